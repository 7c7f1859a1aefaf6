/*
 * Drives the checkout screen for an order that was already created: it lists the products passed
 * in the Intent, shows the order number and total, and collects recipient and invoice details from
 * two screens it starts for a result. Pressing pay first sends the delivery and invoice data to
 * the server; only a state of 1 in that reply opens the pay-type popup, which is given mHandler.
 * Alipay results arrive through mHandler, and results from other started screens arrive in
 * onActivityResult; both report success or failure to the server. All HTTP replies come back
 * through onSuccessHttp, where the integer tag passed with each request selects the branch.
 */
package com.obbero.hanneng.view.mall;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.alipay.PayResult;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mine.InvoiceActivity;
import com.obbero.hanneng.view.mine.RecipientAddressActivity;
import com.obbero.hanneng.view.mine.YiFuKuanWeiFaHuoOrderDetailActivity;
import com.obbero.hanneng.view.myview.SelectPayTypePopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 商品结算类
 */
public class ShangPinJieSuanActivity extends BaseActivity implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private TextView tvOrder;
	private TextView tvCost;
	private RelativeLayout set_shouhuorenxinxi_layout, shouhuorenxinxi_layout;
	private RelativeLayout set_fapiaoxinxi_layout, fapiaoxinxi_layout;
	private Button btn_payment;
	private LinearLayout product_layout;
	private RelativeLayout llRecipientDetail;
	private LinearLayout llInvoiceDetail;
	private TextView tvRecipientName;
	private TextView tvRecipientPhone;
	private TextView tvRecipientAddress;
	private TextView tvInvoiceName;
	private TextView tvInvoiceContent;
	/**
	 * Order string built from the order number, the first product's name and the cost text once
	 * the delivery address is saved; it is handed to the pay-type popup.
	 */
	private String orderInfo = "";
	/**
	 * 商品的信息
	 */
	private ArrayList<ProduceBean> list;
	/**
	 * 请求的收货人编码
	 */
	private static final int REQUEST_CODE_RECIPIENT = 0;
	/**
	 * Request codes keep the recipient and invoice screen results apart in onActivityResult; any
	 * other request code is read as a payment result.
	 */
	private static final int REQUEST_CODE_INVOICE = 1;
	/**
	 * 添加订单后返回的ID
	 */
	private String indentId;
	
	/**
	 * Order number from the Intent; it is shown on screen and sent with every payment confirmation
	 * and union-pay request.
	 */
	private String indentNumber;
	/**
	 * Sent as the invoice type: "0" for 个人 and "1" for 单位, and left empty when no invoice was
	 * chosen.
	 */
	private String invoiceType="";
	private String invoiceTitle="";
	private String invoiceContent="";
	/**
	 * Set only by setRecipientView; payment is refused while it is empty.
	 */
	private String recipientAddressId;
	/**
	 * Payment status values sent to confirmationPayment; the pay-type argument after them is "1"
	 * in the handler and "2" in onActivityResult.
	 */
	private static final String STATUS_SUCCESS = "1";
	private static final String  STATUS_FALSE= "2";

	/**
	 * Amount from the Intent; it is shown when calculatePrice fails and is always the amount sent
	 * when asking for a union-pay tn.
	 */
	private String money;
	private Activity ctx;


	/**
	 * Main-thread handler that showShare passes to the pay-type popup; it branches on msg.what
	 * using the SDK_* constants below.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				// For SDK_PAY_FLAG, msg.obj must be the result string that PayResult parses; a
				// null or non-String value would fail the cast above.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(ShangPinJieSuanActivity.this).getId(), UserInfoBean.getUserInfo(ShangPinJieSuanActivity.this).getToken(),
							indentNumber, STATUS_SUCCESS, "1", httpUtils,
							ShangPinJieSuanActivity.this, 1312);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// A result of 8000 only shows a pending toast and reports nothing to the
					// server; any other non-9000 result is reported as failed with tag 1313.
					Toast.makeText(ShangPinJieSuanActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(ShangPinJieSuanActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(ShangPinJieSuanActivity.this).getId(), UserInfoBean.getUserInfo(ShangPinJieSuanActivity.this).getToken(),
							indentNumber, STATUS_FALSE, "1", httpUtils,
							ShangPinJieSuanActivity.this, 1313);

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ShangPinJieSuanActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case SDK_UNIONPAY:
				// Asks for a union-pay tn tagged 0, dismisses the popup and shows a wait dialog;
				// the reply is handled in onSuccessHttp, which passes the tn back to the same
				// popup object.
				HttpMethod.getUnionPayTN(UserInfoBean.getUserInfo(ctx).getId(), UserInfoBean.getUserInfo(ctx).getToken(), indentNumber, money, new HttpUtils(), ShangPinJieSuanActivity.this, 0);
				selectPayType.dismiss();

				showWaitDialog();

				break;
			default:
				break;
			}
		};
	};
	/**
	 * Created anew in showShare on each successful address submit; SDK_UNIONPAY and the tag-0
	 * reply both assume it is already set.
	 */
	private SelectPayTypePopupWindow selectPayType;
	private static final String PAY_TYPE_UNION = "2";
	private static final String PAY_TYPE_ALIPAY = "1";
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	public static final int SDK_UNIONPAY = 3;
	private String goodName;
	/**
	 * Set by the union-pay result branch of onActivityResult.
	 */
	private boolean paySucc;
	private String goodDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinjiesuan);
		ctx = this;
		// The order matters: setListener needs the views found by initView, and setData needs
		// product_layout and the text views.
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				"商品结算", -1, "", "");
		// Kept so that setData and getProductItemView can inflate product rows and attribute rows.
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		tvOrder = (TextView) findViewById(R.id.tv_order_num);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		set_shouhuorenxinxi_layout = (RelativeLayout) findViewById(R.id.set_shouhuorenxinxi_layout);
		set_fapiaoxinxi_layout = (RelativeLayout) findViewById(R.id.set_fapiaoxinxi_layout);
		btn_payment = (Button) findViewById(R.id.btn_payment);

		llRecipientDetail = (RelativeLayout) findViewById(R.id.ll_shouhuorenxiangxi);
		llInvoiceDetail = (LinearLayout) findViewById(R.id.ll_fapiaoxiangxi);
		tvRecipientName = (TextView) findViewById(R.id.tv_shouhuoren_name);
		tvRecipientPhone = (TextView) findViewById(R.id.tv_shouhuoren_phone);
		tvRecipientAddress = (TextView) findViewById(R.id.tv_shouhuoren_address);
		tvInvoiceName = (TextView) findViewById(R.id.tv_fapiao_name);
		tvInvoiceContent = (TextView) findViewById(R.id.tv_fapiao_content);
	}

	private void setData() {
		// 获取上一界面传过来的数据
		Intent in = getIntent();
		// The list must be non-empty; otherwise the screen shows 无数据 and closes before any other
		// field is filled.
		list = (ArrayList<ProduceBean>) in.getSerializableExtra("list");
		indentId = in.getStringExtra("indent_id");
		indentNumber = in.getStringExtra("indent_number");
		money = in.getStringExtra("money");
		if(list != null&& list.size()>0){
			// Only the first product's name is used in the order info, for both name and
			// description.
			goodName = list.get(0).getName();
			for (int i = 0; i < list.size(); i++) {
				product_layout.addView(getProductItemView(list.get(i)));
			}
		}else{
			ToastUtil.makeShortText(this, "无数据");
			finish();
			return;
		}
		tvOrder.setText(indentNumber);
		
		// The computed total wins over the passed-in money; for example, total_price values "12.5"
		// and "7.5" display as "20.0".
		if(!TextUtils.isEmpty(calculatePrice())){
			tvCost.setText(calculatePrice());
		}else{
			tvCost.setText(money);
		}
		
		// Pre-fills the recipient from saved user info only when address, name and phone are all
		// non-empty, so a returning user can pay without opening the address screen.
		if(!TextUtils.isEmpty(UserInfoBean.getUserInfo(this).getmAddress())&&!TextUtils.isEmpty(UserInfoBean.getUserInfo(this).getmName())&&!TextUtils.isEmpty(UserInfoBean.getUserInfo(this).getmPhone())){
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("name", UserInfoBean.getUserInfo(this).getmName());
			map.put("phone", UserInfoBean.getUserInfo(this).getmPhone());
			map.put("address", UserInfoBean.getUserInfo(this).getmAddress());
			map.put("id", UserInfoBean.getUserInfo(this).getAddress_id());
			setRecipientView(map);
		}
	}
	
	/**
	 * @Title: calculatePrice 
	 * @Description: 计算订单总额
	 * @return String money, or "" when a price does not parse, so that the money passed in is shown
	 */
	private String calculatePrice() {
		// Sums each product's total_price as a float; one unparsable price makes the whole result
		// "", so the caller falls back to money instead of showing a partial sum.
		float totalPrice = 0.0f;
		for (int i = 0; i < list.size(); i++) {
			ProduceBean bean = list.get(i);
			String strPrice = bean.getTotal_price();
			try {
				Float valueOf = Float.valueOf(strPrice);
				totalPrice += valueOf;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "";
			}
			
		}
		return String.valueOf(totalPrice);
	}

	/**
	 * Builds one product row; each attribute with a non-empty name adds a "name: value" line that
	 * uses only the first option in getAttrs().
	 */
	private View getProductItemView(ProduceBean bean) {
		View view = inflater.inflate(R.layout.shangpinjiesuan_product_item,
				null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
		LinearLayout rlAttrContainer = (LinearLayout) view
				.findViewById(R.id.rl_attr_container);
		tvName.setText(bean.getName());
		List<ProduceBean.Attribute> attr = bean.getAttr();
		if (attr != null) {
			for (int i = 0; i < attr.size(); i++) {
				View itemAttr = inflater
						.inflate(R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr
						.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr
						.findViewById(R.id.tv_value);
				ProduceBean.Attribute attribute = attr.get(i);
				// Attributes with an empty name are skipped and add no line.
				if (!attribute.getName().equals("")) {
					String k = attribute.getName();
					String v = attribute.getAttrs().get(0)
							.getName();

					tvKey.setText(k + ": ");
					tvValue.setText(v);
					rlAttrContainer.addView(itemAttr);
				}
			}
		}

		tvNum.setText(bean.getGoods_number());
		tvPrice.setText("￥" + bean.getGoods_price());
		// Each row uses its own BitmapUtils instance to load the picture.
		BitmapUtil.display(new BitmapUtils(this), ivPic, bean.getPic());
		return view;
	}

	private void setListener() {
		// left_iv is inherited from BaseActivity and is assumed to exist once initTitle has run in
		// initView.
		left_iv.setOnClickListener(this);
		set_shouhuorenxinxi_layout.setOnClickListener(this);
		set_fapiaoxinxi_layout.setOnClickListener(this);
		btn_payment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();

			break;
		// Payment first requires the order id from the Intent and a chosen recipient address, and
		// shows a toast naming whichever is missing.
		case R.id.btn_payment:
			//支付
			if(TextUtils.isEmpty(indentId)){
				ToastUtil.makeShortText(this, "订单id为空");
				break;
			}else if (TextUtils.isEmpty(recipientAddressId)) {
				ToastUtil.makeShortText(this, "收货地址不能为空");
				break;
			}else {
				// Spaces are removed from the address id and invoice title before they are sent;
				// for example, "1 2" becomes "12".
				if(recipientAddressId.contains(" ")){
					recipientAddressId = recipientAddressId.replace(" ", "");
				}
				if(invoiceTitle.contains(" ")){
					invoiceTitle = invoiceTitle.replace(" ", "");
				}
				// Sends the delivery and invoice data tagged 1305 and uses the recipient fields
				// saved in UserInfoBean, which setRecipientView keeps in sync with the screen.
				HttpMethod.setDeliveryAddress(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indentId,
						recipientAddressId, invoiceType, invoiceTitle, UserInfoBean.getUserInfo(this).getmName(), UserInfoBean.getUserInfo(this).getmPhone(), UserInfoBean.getUserInfo(this).getmAddress(), UserInfoBean.getUserInfo(this).getmCity(),invoiceContent, httpUtils, this,1305);
			}
			break;
		case R.id.set_shouhuorenxinxi_layout:
			// 设置收货人信息
			Intent intent = new Intent(this, RecipientAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_RECIPIENT);
			break;
		case R.id.set_fapiaoxinxi_layout:
			// 设置发票信息
			Intent intent2 = new Intent(this, InvoiceActivity.class);
			startActivityForResult(intent2, REQUEST_CODE_INVOICE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// Tag 1305 is the address-save reply; a state of 1 builds the order info from the
		// displayed cost and opens the pay-type popup.
		if (resultCode == 1305) {
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if(state==1){
					//提交成功
					orderInfo = SelectPayTypePopupWindow.getOrderInfo(indentNumber, goodName, goodName, tvCost.getText().toString());
					showShare(orderInfo, mHandler);
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (resultCode == 1312) {
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				// Tag 1312 is a confirmed success; it opens the order detail screen for indentId
				// and closes checkout, so the user cannot return and pay again.
				if(state==1){
					//提交成功
					Toast.makeText(this, "支付成功", 0).show();
					Intent intent = new Intent(this, YiFuKuanWeiFaHuoOrderDetailActivity.class);
					intent.putExtra("indent_id", indentId);
					startActivity(intent);
					finish();
					
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else
		if (resultCode == 0){
			try {
				// Tag 0 is the union-pay tn reply, parsed with its own parser; an empty tn only
				// shows a retry toast.
				Bundle bundle = ParserJsonBean.parserGetTN(responseInfo);
				int state = bundle.getInt("state");
				if(state==1){
					String tn = (String) bundle.getString("tn");
					if(TextUtils.isEmpty(tn)){
						ToastUtil.makeShortText(ctx, "获取订单信息失败,请稍后重试");
					}else{
						selectPayType.setTn(tn);
					}
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Shows the popup anchored at the bottom centre of the window, using the pay button's view to
	 * reach the window.
	 */
	private void showShare(String orderInfo,Handler handler) {
		selectPayType = new SelectPayTypePopupWindow(ShangPinJieSuanActivity.this, orderInfo, handler);
		// 显示窗口
		selectPayType.showAtLocation((View) findViewById(R.id.btn_payment),
				 Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recipient and invoice results are used only with RESULT_OK and a non-null "data" map; a
		// cancelled screen leaves the current values unchanged.
		if(requestCode == REQUEST_CODE_RECIPIENT && resultCode == RESULT_OK){
			HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("data");
			if(map!=null){
				setRecipientView(map);
			}
		}else if(requestCode == REQUEST_CODE_INVOICE && resultCode == RESULT_OK){
			HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("data");
			if(map!=null){
				setInvoiceView(map);
			}
		}else{
			// Any other result with data is treated as a payment result whose "pay_result" extra
			// is matched to success, fail or cancel without regard to case.
			if(data!= null){
				String msg = "";
				/*
				 * 处理交易结果： 1、后台处理 2、前台处理 注意：为安全起见，以后台处理的结果为准
				 */
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					// 结果result为成功时，去商户后台查询一下再展示成功
					msg = "支付成功！";
					paySucc=true;

					// A success is reported tagged 1312, so the same onSuccessHttp branch as
					// Alipay opens the order detail.
					HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indentNumber, STATUS_SUCCESS, "2", httpUtils, this, 1312);

				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					paySucc=false;
					HttpMethod.confirmationPayment(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indentNumber, STATUS_FALSE, "2", httpUtils, this, 1313);

				} else if (str.equalsIgnoreCase("cancel")) {
					// Cancel reports nothing to the server and only shows the dialog.
					msg = "用户取消了支付";
					paySucc=false;
				}

				// 结果展示出来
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
				// The result dialog is shown with msg, which stays empty if pay_result matched
				// none of the three values.
				builder.create().show();

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}

		}
	}

	/**
	 * Makes the invoice block visible and saves type, title and content for the next address
	 * submit; a type other than the two known labels keeps the previous invoiceType.
	 */
	private void setInvoiceView(HashMap<String, String> map) {
		llInvoiceDetail.setVisibility(View.VISIBLE);
		
		String type = map.get("type");
		if(type.equals("个人")){
			invoiceType = "0";
		}else if(type.equals("单位")){
			invoiceType = "1";
		}
		invoiceTitle = map.get("title");
		tvInvoiceName.setText(invoiceTitle);
		
		invoiceContent = map.get("content");
		tvInvoiceContent.setText(invoiceContent);
	}

	/**
	 * Shows the recipient and copies name, phone, address and id back into UserInfoBean, so that
	 * payment sends them and the next visit pre-fills them in setData.
	 */
	private void setRecipientView(HashMap<String, String> map) {
		llRecipientDetail.setVisibility(View.VISIBLE);
		String name = map.get("name");
		tvRecipientName.setText(name);
		String phone = map.get("phone");
		tvRecipientPhone.setText(phone);
		String address = map.get("address");
		tvRecipientAddress.setText("收货地址:" + address);
		recipientAddressId = map.get("id");
		UserInfoBean.getUserInfo(this).setmName(name);
		UserInfoBean.getUserInfo(this).setmPhone(phone);
		UserInfoBean.getUserInfo(this).setmAddress(address);
		UserInfoBean.getUserInfo(this).setAddress_id(recipientAddressId);
	}
}
