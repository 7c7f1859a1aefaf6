/*
 * Shows an unpaid order and lets the user pay it. setData reads the order id and type from the
 * intent and requests the details tagged 103; the reply fills the header views and adds one row
 * per goods item, summing total_price into count. Tapping rl_toapy builds an order info string and
 * shows SelectPayTypePopupWindow, which is given mHandler. SDK_PAY_FLAG messages report the result
 * through confirmationPayment tagged 1312. SDK_UNIONPAY requests a TN tagged 0 and hands it to the
 * popup, and the result that comes back through onActivityResult is reported the same way. A state
 * 1 reply to 1312 sets RESULT_OK and finishes.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.alipay.PayResult;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectPayTypePopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.LogUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 待付款订单
 */
public class WeiFuKuanOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys that callers use to pass the order id and type to this screen.
	 */
	public static final String INDENT_ID="indent_id";
	public static final String TYPE="type";
	public static final String REQUEST_CODE_WEIFUKUAN = "1";
	
	/**
	 * Values of Message.what that mHandler dispatches on; for SDK_PAY_FLAG the message obj must be
	 * the result string.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	public static final int SDK_UNIONPAY=3;
	/**
	 * Sent to confirmationPayment: status "1" or "2" for success or failure, pay type "1" from the
	 * SDK_PAY_FLAG path and "2" from the onActivityResult path.
	 */
	private static final String STATUS_SUCCESS="1";
	private static final String STATUS_FALSE="2";
	private static final String PAY_TYPE_ALIPAY="1";
	private static final String PAY_TYPE_UNION="2";
	
	private String indent_id;
	private String type;
	
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private String orderInfo;
	private SelectPayTypePopupWindow selectPayType;
	private Activity ctx;
	private LinearLayout product_layout;
	private RelativeLayout rl_toapy;
	private TextView tv_indent_number;
	private TextView tv_shouhuoName;
	private TextView tv_address;
	private TextView tv_fapiao;
	private TextView tv_head;
	/**
	 * indentNumber and count are set only by the 103 response; before it arrives they are null and
	 * 0.0.
	 */
	private String indentNumber;
	private double count;
	/**
	 * These row fields are overwritten by every getProductItemView call, so after loading they
	 * point at the last row built.
	 */
	private TextView tv_goodname;
	private TextView tv_num;
	private TextView tv_price;
	private ImageView iv_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weifukuan_order_detail);
		ctx=this;
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1, "", "");
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		rl_toapy = (RelativeLayout) findViewById(R.id.rl_toapy);
		tv_indent_number = (TextView) findViewById(R.id.tv_indent_number);
		tv_shouhuoName = (TextView) findViewById(R.id.tv_shouhuoName);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);
		tv_head = (TextView) findViewById(R.id.tv_head);
		bitmapUtils=new BitmapUtils(this);
	}

	private void setData() {
		
		Intent in=getIntent();
		if(in.hasExtra(INDENT_ID))
		{
			indent_id=in.getStringExtra(INDENT_ID);
		}
		if(in.hasExtra(TYPE))
		{
			type=in.getStringExtra(TYPE);
		}
		// The wait dialog is closed by dismissDialog at the top of onSuccessHttp, whatever
		// response arrives.
		showWaitDialog();
		HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),
				UserInfoBean.getUserInfo(this).getToken(), indent_id,type,
				httpUtils, this,  103);
	}
	/**
	 * Builds one goods row from a map; values are turned into strings with +"", so goods_price
	 * 12.5 shows as "￥12.5". The attribute value must be an ArrayList of String maps, and only
	 * entries whose name is non-empty are added, each as "name: son_name".
	 */
	private View getProductItemView(HashMap<String, Object> map)
	{
		View view=inflater.inflate(R.layout.weifukuan_order_detail_item, null);
		tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
		LinearLayout ll_attr_container = (LinearLayout) view
				.findViewById(R.id.ll_attr_container);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		
		BitmapUtil.display(bitmapUtils, iv_pic, map.get("pic")+"");
		tv_goodname.setText(map.get("goods_name")+"");
		tv_num.setText(map.get("goods_number")+"");
		tv_price.setText("￥"+map.get("goods_price"));
		
		// 属性容器
		ArrayList<HashMap<String, String>> attrs = (ArrayList<HashMap<String, String>>) map
				.get("attribute");
		if (attrs != null) {
			ll_attr_container.removeAllViews();
			for (int i = 0; i < attrs.size(); i++) {
				View itemAttr = inflater.inflate(
						R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr
						.findViewById(R.id.tv_value);
				HashMap<String, String> attrMap = attrs.get(i);
				if (!attrMap.get("name").equals("")) {
					String k = attrMap.get("name");
					String v = attrMap.get("son_name");
					tvKey.setText(k + ": ");
					tvValue.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}
		return view;
	}
	private void setListener() {
		left_iv.setOnClickListener(this);
		rl_toapy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		// count becomes text through string concatenation, so a total of 25.5 is passed as "25.5".
		case R.id.rl_toapy:
			orderInfo = SelectPayTypePopupWindow.getOrderInfo(indentNumber,
					"示例购物", "示例购物", count+"");
			showShare(orderInfo, mHandler);

			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		int state;
		dismissDialog();
		if (resultCode==103) 
		{
			try {
				Bundle bundle=ParserJsonBean.parserIndentDetail(responseInfo);
				state = bundle.getInt("state");
				if(state==1)
				{
					// count is reset before summing, so it equals the sum of total_price over all
					// goods, e.g. 10 and 15.5 give 25.5.
					ArrayList<HashMap<String, Object>> goodsList =(ArrayList<HashMap<String, Object>>)bundle.getSerializable("goods");
					count=0;
					for(int i=0;i<goodsList.size();i++)
					{
						 HashMap<String ,Object> goodMap=goodsList.get(i);
						 count+=StringUtil.strToDouble(goodMap.get("total_price")+"");
						 product_layout.addView(getProductItemView(goodMap));
					}
					indentNumber = bundle.getString("indent_number");
					// indent_id is replaced by the server's value.
					indent_id = bundle.getString("indent_id");
					tv_indent_number.setText(indentNumber);
					//收货人姓名
					tv_shouhuoName.setText(bundle.getString("name"));
					tv_address.setText("收货地址:"+bundle.getString("address"));
					tv_head.setText("抬头:"+bundle.getString("invoice_name"));
					tv_fapiao.setText("发票内容:"+bundle.getString("invoice_content"));
				}
				else
				{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (1312==resultCode) 
		{
			try {
				Bundle bundle=ParserJsonBean.parserIndentDetail(responseInfo);
				state = bundle.getInt("state");
				if(state==1)
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (resultCode==0) {
			try {
				Bundle bundle=ParserJsonBean.parserGetTN(responseInfo);
				state = bundle.getInt("state");
				if(state==1)
				{
					String tn=bundle.getString("tn");
					if(TextUtils.isEmpty(tn))
					{
						ToastUtil.makeShortText(ctx, "获取订单信息失败,请稍后重试");
					}else
					{
						selectPayType.setTn(tn);
					}
				}
				else
				{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created in a field initializer of the activity, so it runs on the main thread; it is passed
	 * only to the popup in showShare.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: 
			{
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					HttpMethod.confirmationPayment(
							UserInfoBean.getUserInfo(WeiFuKuanOrderDetailActivity.this)
									.getId(),
							UserInfoBean.getUserInfo(WeiFuKuanOrderDetailActivity.this)
									.getToken(), indentNumber, STATUS_SUCCESS, PAY_TYPE_ALIPAY,
							httpUtils, WeiFuKuanOrderDetailActivity.this,
							1312);
				} else {
					// “8000”代表支付结果确认中，其他代表支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(WeiFuKuanOrderDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(WeiFuKuanOrderDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						HttpMethod.confirmationPayment(
								UserInfoBean.getUserInfo(WeiFuKuanOrderDetailActivity.this)
										.getId(),
								UserInfoBean.getUserInfo(WeiFuKuanOrderDetailActivity.this)
										.getToken(), indentNumber, STATUS_FALSE, PAY_TYPE_ALIPAY,
								httpUtils, WeiFuKuanOrderDetailActivity.this,
								1312);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(WeiFuKuanOrderDetailActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case SDK_UNIONPAY: {
				// Uses a fresh HttpUtils and tag 0, then closes the popup and shows the wait
				// dialog, which onSuccessHttp dismisses.
				HttpMethod.getUnionPayTN(
						UserInfoBean.getUserInfo(ctx)
								.getId(), UserInfoBean.getUserInfo(ctx)
								.getToken(), indentNumber, count+"", new HttpUtils(),
						WeiFuKuanOrderDetailActivity.this, 0);
				selectPayType.dismiss();
				showWaitDialog();
				break;
			}
			default:
				break;
			}
		};
	};
	private boolean paySucc;

	/**
	 * The popup is created on the first call only; later calls reuse that instance with the
	 * orderInfo and handler it was built with, and it is shown only if it is not already showing.
	 */
	private void showShare(String orderInfo, Handler handler) {

		if (selectPayType == null)
			selectPayType = new SelectPayTypePopupWindow(this, orderInfo, handler);
		if (!selectPayType.isShowing()) {
			selectPayType.showAtLocation((View) findViewById(R.id.rl_toapy),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		// The dismiss listener only logs.
		selectPayType.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				LogUtil.e("selectPayType onDismiss");
			}
		});
	}
	/**
	 * 支付信息回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result data, nothing is reported and no dialog is shown.
		if (data == null) {
			return;
		}
		String msg = "";
		// pay_result is compared ignoring case. "success" and "fail" are reported with
		// PAY_TYPE_UNION under tag 1312, "cancel" only sets the message, and any other value
		// leaves msg empty, so the dialog shows no text.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			paySucc=true;
			HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(ctx).getId(),
					UserInfoBean.getUserInfo(ctx).getToken(), indentNumber, STATUS_SUCCESS,PAY_TYPE_UNION,
					httpUtils, WeiFuKuanOrderDetailActivity.this,
					1312);

		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			paySucc=false;
			HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(ctx).getId(),
					UserInfoBean.getUserInfo(ctx).getToken(), indentNumber, STATUS_FALSE,PAY_TYPE_UNION,
					httpUtils, WeiFuKuanOrderDetailActivity.this,
					1312);

		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			paySucc=false;
		}
		// The dialog only informs the user; its button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

}
