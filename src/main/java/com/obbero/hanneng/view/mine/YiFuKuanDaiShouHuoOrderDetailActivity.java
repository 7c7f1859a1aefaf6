/*
 * Shows one paid order that is waiting for delivery and lets the user confirm receipt, ask for a
 * refund or view logistics. onCreate finds the views, binds the clicks and then requests the order
 * detail (code 103) with the id and type taken from the Intent. The detail reply fills the header
 * fields, adds one row per goods entry to product_layout and stores the logistics company and
 * number for the logistics screen. Confirming receipt goes through a dialog that sends request
 * 1558, and its success sets RESULT_OK and closes the screen.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mall.LogisticsActivity;
import com.obbero.hanneng.view.myview.QuerenshouhuoDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class YiFuKuanDaiShouHuoOrderDetailActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Intent extra keys, read in setData; INDENT_ID is also used to pass the order on to the
	 * refund screen.
	 */
	public static final String INDENT_ID = "indent_id";// 订单id
	public static final String TYPE = "type";// 订单类型
	private RelativeLayout querenshouhuo_layout, shengqingtuikuan_layout,
			delete_layout, rl_looklogistics;
	private LinearLayout product_layout;
	private QuerenshouhuoDialog querenshouhuoDialog;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * indent_id first comes from the Intent and is then replaced by the id in the detail reply.
	 */
	private String indent_id, type,indentNumber;

	private TextView tv_goodname,tv_num,tv_price,tv_order_num,tv_payment_time,tv_shouhuoren_name,
	tv_shouhuoren_address,tv_invoice_title, tv_invoice_content,tv_color,tv_size;
	private ImageView iv_pic;
	private String logistics_name, logistics_num;
	/**
	 * Sum of the goods' total_price values, reset on each detail reply; e.g. "10.5" and "4" give
	 * 14.5.
	 */
	private double count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yifukuandaishouhuo_order_detail);
		initView();
		// initView must run first because setListener attaches clicks to the layouts it finds.
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1,
				"", "");
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		querenshouhuo_layout = (RelativeLayout) findViewById(R.id.querenshouhuo_layout);
		shengqingtuikuan_layout = (RelativeLayout) findViewById(R.id.shengqingtuikuan_layout);
		rl_looklogistics = (RelativeLayout) findViewById(R.id.rl_looklogistics);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_payment_time = (TextView) findViewById(R.id.tv_payment_time);
		tv_shouhuoren_name = (TextView) findViewById(R.id.tv_shouhuoren_name);
		tv_shouhuoren_address = (TextView) findViewById(R.id.tv_shouhuoren_address);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
		delete_layout = (RelativeLayout) findViewById(R.id.delete_layout);

		bitmapUtils = new BitmapUtils(this);
	}

	private void setData() {
		Intent in = getIntent();
		// A missing extra leaves its field null, and the detail request is still sent with that
		// value.
		if (in.hasExtra(INDENT_ID))
			indent_id = in.getStringExtra(INDENT_ID);
		if (in.hasExtra(TYPE))
			type = in.getStringExtra(TYPE);
		if (!StringUtil.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络");
		} else {
			showWaitDialog();
			HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), indent_id, type,
					httpUtils, this, 103);
		}
	}


	private View getProductItemView() {
		return inflater.inflate(R.layout.yifukuan_order_detail_item, null);
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		querenshouhuo_layout.setOnClickListener(this);
		shengqingtuikuan_layout.setOnClickListener(this);
		rl_looklogistics.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cancel and confirm ids belong to the receipt dialog, which gets this activity as its
		// click listener, so one method handles both screen and dialog buttons.
		case R.id.quxiao_layout:// 确认收货弹出框取消
			querenshouhuoDialog.dismiss();
			break;
		case R.id.queding_layout:// 确认收货弹出框确定
			querenshouhuoDialog.dismiss();
			showWaitDialog();
			HttpMethod.confirmReceipt(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), indent_id,
					httpUtils, this, 1558);
			break;
		case R.id.left_iv:// 返回
			finish();
			break;
		case R.id.shengqingtuikuan_layout:// 申请退款
			Intent intent = new Intent(this, ShenQingTuiHuanActivity.class);
			intent.putExtra(INDENT_ID, indent_id);
			startActivity(intent);
			// Closes the detail screen so going back from the refund screen does not return here.
			finish();
			break;
		case R.id.rl_looklogistics://查看物流
			Intent intentLogistics = new Intent(this, LogisticsActivity.class);
			// Both values stay null until the detail reply has stored them.
			intentLogistics.putExtra("logistics_company", logistics_name);
			intentLogistics.putExtra("indent_number", logistics_num);
			startActivity(intentLogistics);
			break;
		case R.id.querenshouhuo_layout:// 确认收货
			// A new dialog is built on each tap.
			querenshouhuoDialog = new QuerenshouhuoDialog(this,
					R.style.MyDialog, this);
			querenshouhuoDialog.show();
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 103:// 订单详情
			try {
				Bundle bundle = ParserJsonBean
						.parserIndentDetail(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {// 请求成功
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> goodsList = (ArrayList<HashMap<String, Object>>) bundle
							.getSerializable("goods");
					count = 0;
					for (int i = 0; i < goodsList.size(); i++) {
						HashMap<String, Object> goodMap= goodsList.get(i);
						count += StringUtil.strToDouble(""+goodMap.get("total_price"));
						// Each goods map adds its own inflated row below the previous ones, in
						// list order.
						product_layout.addView(getProductItemView(goodMap));
					}
					indentNumber = bundle.getString("indent_number");
					indent_id = bundle.getString("indent_id");
					logistics_name = bundle.getString("logistics_company");
					logistics_num = bundle.getString("number_logistics");
					tv_order_num.setText("订单号:"+indentNumber);
					tv_payment_time.setText("付款时间："+bundle.getString("pay_time"));
					tv_shouhuoren_name.setText(bundle.getString("name"));
					tv_shouhuoren_address.setText("收货地址:"+bundle.getString("address"));
					tv_invoice_title.setText("抬头:"+bundle.getString("invoice_name"));
					tv_invoice_content.setText("发票内容:"+bundle.getString("invoice_content"));
				} else {
					Log.e("state", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1558:// 确认收货
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {// 请求成功
					ToastUtil.makeShortText(this,"确认收货成功");
					// RESULT_OK tells the starting screen that receipt was confirmed.
					setResult(RESULT_OK);
					finish();
				} else {
					Log.e("state", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		// A failed request only closes the wait dialog; no message is shown.
		dismissDialog();
	}
	/**
	 * The row's views are assigned to the shared fields and filled right away, so each call fills
	 * its own row and the fields end up pointing at the last one.
	 */
	private View getProductItemView(HashMap<String, Object> map) {
		View view = inflater.inflate(R.layout.weifukuan_order_detail_item, null);
		tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		LinearLayout ll_attr_container = (LinearLayout) view
				.findViewById(R.id.ll_attr_container);

		BitmapUtil.display(bitmapUtils, iv_pic, "" + map.get("pic"));
		ArrayList<Map<String,String>> attributeList= (ArrayList<Map<String, String>>) map.get("attribute");
		if (attributeList!=null&&attributeList.size()>0){
			// Clears anything already in the row's attribute container before adding the attribute
			// lines.
			ll_attr_container.removeAllViews();
			for (int i=0;i<attributeList.size();i++){
				View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
				TextView tvKey =(TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue =(TextView) itemAttr.findViewById(R.id.tv_value);
				HashMap<String, String> attrMap = (HashMap<String, String>) attributeList.get(i);
				// Attributes with an empty name are skipped; e.g. name "Color" with son_name "Red"
				// shows "Color: " beside "Red".
				if (!attrMap.get("name").equals("") ) {
					String k = attrMap.get("name");
					String v = attrMap.get("son_name");
					tvKey.setText(k + ": ");
					tvValue.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}

		tv_goodname.setText(""+map.get("goods_name"));
		tv_num.setText(""+map.get("goods_number"));
		// The price is shown as received, after a yuan sign.
		tv_price.setText("￥"+map.get("goods_price"));
		return view;
	}
}
