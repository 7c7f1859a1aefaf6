/*
 * Shows three payment buttons and hands each payment path back to the caller rather than finishing
 * it here. The popup holds the order string and Handler from its constructor. The caller must keep
 * this instance so it can call setTn once the UnionPay transaction number arrives, and getting
 * that number is left to the caller when it receives what 3.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.obbero.hanneng.R;
import com.unionpay.UPPayAssistEx;

/**选择支付方式
 * Alipay pays the order string off the UI thread and posts its raw result to the caller's
 * Handler (what 1); UnionPay asks the caller for a transaction number (what 3), and setTn then
 * starts the UnionPay plug-in, whose answer comes back to the caller's onActivityResult.
 */
public class SelectPayTypePopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Handler what codes that the caller switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_UNIONPAY = 3;
	/** 银联环境: "00" 正式, "01" 测试 */
	private static final String UNIONPAY_MODE = "00";

	private Activity context;
	private String orderInfo;
	private Handler handler;
	private View mMenuView;

	public SelectPayTypePopupWindow(Activity context, String orderInfo, Handler handler) {
		super(context);
		this.context = context;
		this.orderInfo = orderInfo;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_paytype_pop, null);
		((Button) mMenuView.findViewById(R.id.btn_alipay)).setOnClickListener(this);
		((Button) mMenuView.findViewById(R.id.btn_unionpay)).setOnClickListener(this);
		((Button) mMenuView.findViewById(R.id.btn_cancel)).setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alipay:
			// Closed first so the popup is gone while the Alipay screen runs.
			dismiss();
			// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the
			// result reaches the UI thread through the Handler as obj.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = new PayTask(context).pay(orderInfo, true);
					handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
				}
			}).start();
			break;
		case R.id.btn_unionpay:
			// The popup stays open here, since only the caller can supply the transaction number.
			handler.sendEmptyMessage(SDK_UNIONPAY);
			break;
		default:
			// The cancel button.
			dismiss();
			break;
		}
	}

	/** Starts the UnionPay plug-in for the transaction number the server gave. */
	public void setTn(String tn) {
		UPPayAssistEx.startPay(context, null, null, tn, UNIONPAY_MODE);
	}

	/** 支付宝订单信息 */
	public static String getOrderInfo(String outTradeNo, String subject, String body, String price) {
		// Each value is wrapped in double quotes and joined with &, inserted as given: ("A1", "s",
		// "b", "0.01") gives out_trade_no="A1"&subject="s"&body="b"&total_fee="0.01" followed by
		// the fixed fields.
		return "out_trade_no=\"" + outTradeNo + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"" + "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
