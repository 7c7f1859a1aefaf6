/*
 * Shows a paid, completed order and lets the user review its goods, delete it, or buy the same
 * goods again. onCreate reads indent_id and type from the launching intent, binds the views, then
 * setData requests the order detail under code 103. Every server reply comes back through
 * onSuccessHttp, which branches on the request code: 103 fills the goods rows and text fields,
 * 1559 confirms a deletion, and 1319 opens the order created by buying again. The detail reply
 * also fills goods_id and indent_id, which the later review, delete and buy-again requests reuse.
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
import com.obbero.hanneng.view.myview.ShanChuDingDanDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 已付款已完成订单详情
 */
public class YiFuKuanYiWanChengOrderDetailActivity extends BaseActivity
		implements View.OnClickListener {
	private LayoutInflater inflater;
	private LinearLayout product_layout;
	private RelativeLayout pingjiashangpin_layout;
	private RelativeLayout shanchudingdan_layout;
	private RelativeLayout zaicigoumai_layout;
	private TextView tv_shouhuoren_name;
	private TextView tv_shouhuoren_address;
	private TextView tv_invoice_title;
	private TextView tv_invoice_content;
	private TextView tv_order_num;
	private TextView tv_pay_time;
	private BitmapUtils bitmapUtils;
	private ImageView iv_pic;
	private TextView tv_goodname;
	private TextView tv_num;
	private TextView tv_price;
	/**
	 * Running sum of each goods entry's total_price, reset to zero at the start of every detail
	 * reply.
	 */
	private double count;
	private String goods_id;
	private String indentNumber;
	private String indent_id;
	private String type;
	private ShanChuDingDanDialog shanChuDingDanDialog;
	private String logistics_name,logistics_num;
	/**
	 * Request code for the review screen; onActivityResult matches it before disabling the review
	 * button.
	 */
	private static final int REQUEST_CODE_COMMENT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yifukuanyiwancheng_order_detail);

		Intent intent = getIntent();
		// Both extras are optional; when absent, the field stays null and is passed to the detail
		// request as-is.
		if (intent.hasExtra("indent_id")) {
			indent_id = intent.getStringExtra("indent_id");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}

		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1,
				"", "");

		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		pingjiashangpin_layout = (RelativeLayout) findViewById(R.id.pingjiashangpin_layout);
		// Disabled until the detail reply reports the order unreviewed, so a click before loading
		// cannot open the review screen while goods_id is still null.
		pingjiashangpin_layout.setEnabled(false);
		shanchudingdan_layout = (RelativeLayout) findViewById(R.id.shanchudingdan_layout);
		zaicigoumai_layout = (RelativeLayout) findViewById(R.id.zaicigoumai_layout);

		tv_shouhuoren_name = (TextView) findViewById(R.id.tv_shouhuoren_name);
		tv_shouhuoren_address = (TextView) findViewById(R.id.tv_shouhuoren_address);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);

		bitmapUtils = new BitmapUtils(this);
	}

	private void setData() {
		// When offline, only a toast appears: no wait dialog is shown and no request is sent.
		if (!StringUtil.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络");
		} else {
			showWaitDialog();
			// The 103 passed here is the code onSuccessHttp checks to route this reply to the
			// detail-parsing branch.
			HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), indent_id, type,
					httpUtils, this,
					103);

		}
	}

	private View getProductItemView() {
		return inflater.inflate(R.layout.yifukuan_order_detail_item, null);
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		pingjiashangpin_layout.setOnClickListener(this);
		shanchudingdan_layout.setOnClickListener(this);
		zaicigoumai_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The quxiao and queding cases are the delete dialog's cancel and confirm buttons; the
		// dialog is built with this activity as its third argument.
		switch (v.getId()) {
			case R.id.quxiao_layout:
				shanChuDingDanDialog.dismiss();
				break;
			case R.id.queding_layout:
				shanChuDingDanDialog.dismiss();
				showWaitDialog();
				// Uses the indent_id that the detail reply may have replaced; the reply comes back
				// under code 1559.
				HttpMethod.delIndent(UserInfoBean.getUserInfo(this).getId(),
						UserInfoBean.getUserInfo(this).getToken(),
						indent_id, httpUtils, this,
						1559);
				break;
			case R.id.left_iv:
				finish();
				break;
			case R.id.pingjiashangpin_layout:
				// goods_id holds every goods id in the order, comma-joined, as built in the detail
				// branch.
				Intent intent = new Intent(this, PingJiaShangPinActivity.class);
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("indent_id", indent_id);
				startActivityForResult(intent, REQUEST_CODE_COMMENT);
				break;
			case R.id.zaicigoumai_layout:
				showWaitDialog();
				// The reply comes back under code 1319, and on success the new order's detail
				// screen opens.
				HttpMethod.againBuy(UserInfoBean.getUserInfo(this).getId(),
						UserInfoBean.getUserInfo(this).getToken(),
						indent_id, httpUtils, this,
						1319);
				break;
			case R.id.shanchudingdan_layout:
				// A new dialog is created on each click; the field keeps the latest one so the
				// confirm and cancel cases can dismiss it.
				shanChuDingDanDialog = new ShanChuDingDanDialog(this,
						R.style.MyDialog, this);
				shanChuDingDanDialog.show();
				break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The wait dialog is dismissed before branching, so every request code clears it.
		dismissDialog();
		if (103 == resultCode) {

			try {
				Bundle bundle = ParserJsonBean
						.parserIndentDetail(responseInfo);
				if (bundle.getInt("state") == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> goodsList = (ArrayList<HashMap<String, Object>>) bundle
							.getSerializable("goods");
					count = 0;
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < goodsList.size(); i++) {
						HashMap<String, Object> goodMap = goodsList.get(i);
						// Example: total_price values "12.5" and "3" give a count of 15.5 when
						// strToDouble parses them as numbers.
						count = count
								+ StringUtil.strToDouble(""
								+ goodMap.get("total_price"));
						product_layout
								.addView(getProductItemView(goodMap));
						/** 取订单中的商品id */
						buffer.append(goodMap.get("goods_id")).append(",");
					}
					// Drops the trailing comma: ids 5 and 8 build "5,8," and become "5,8"; a
					// single id "5," becomes "5". An empty goods list leaves goods_id as an empty
					// string.
					if (buffer.length() > 1)
						buffer.deleteCharAt(buffer.length() - 1);
					goods_id = buffer.toString();

					indentNumber = bundle.getString("indent_number");
					// Overwrites the id received from the intent with the server's value, which
					// later delete, buy-again and review calls send.
					indent_id = bundle.getString("indent_id");
					logistics_name = bundle.getString("logistics_company");
					logistics_num = bundle.getString("number_logistics");
					tv_order_num.setText("订单号:" + indentNumber);
					tv_pay_time.setText("付款时间："
							+ bundle.getString("pay_time"));
					tv_shouhuoren_name.setText(bundle.getString("name"));
					tv_shouhuoren_address.setText("收货地址:"
							+ bundle.getString("address"));
					tv_invoice_title.setText("抬头:"
							+ bundle.getString("invoice_name"));
					tv_invoice_content.setText("发票内容:"
							+ bundle.getString("invoice_content"));

					// Only the string "1" marks the order as reviewed; any other value, including
					// a missing key, enables the review button.
					String isComment = bundle.getString("communt");
					if ("1".equals(isComment)) {
						pingjiashangpin_layout.setEnabled(false);
					} else {
						pingjiashangpin_layout.setEnabled(true);
					}
				} else {
					// A non-success state is only logged; the screen keeps its empty fields.
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (1559 == resultCode) {
			try {
				// The delete reply is parsed with the detail parser; only its state and message
				// are read.
				Bundle bundle = ParserJsonBean
						.parserIndentDetail(responseInfo);
				if (bundle.getInt("state") == 1) {
					ToastUtil.makeShortText(this, "已删除");
					// RESULT_OK tells the screen that started this one that the order was removed.
					setResult(RESULT_OK);
					finish();
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (1319 == resultCode) {
			try {
				Bundle bundle = ParserJsonBean
						.parserAgainBuy(responseInfo);
				if (bundle.getInt("state") == 1) {
					// This local variable shadows the field; it carries the new order's id, which
					// is opened as type "4".
					String indent_id = bundle.getString("indent_id");
					Intent intent = new Intent(this,
							WeiFuKuanOrderDetailActivity.class);
					intent.putExtra("indent_id", indent_id);
					intent.putExtra("type", "4");
					startActivity(intent);
				} else {
					// Unlike the other branches, a buy-again failure shows the server message to
					// the user as well as logging it.
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
	}

	/**
	 * Builds one goods row; the tv_* and iv_pic fields are reassigned on each call, so afterwards
	 * they point at the last row's views.
	 */
	private View getProductItemView(HashMap<String, Object> map) {
		View view = inflater.inflate(R.layout.yifukuan_order_detail_item, null);
		tv_goodname = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.tv_number);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		LinearLayout ll_attr_container = (LinearLayout) view.findViewById(R.id.ll_attr_container);

		BitmapUtil.display(bitmapUtils, iv_pic, map.get("pic") + "");
		ArrayList<HashMap<String, String>> attrs = (ArrayList<HashMap<String, String>>) map
				.get("attribute");
		// The attribute list is optional; attributes whose name is empty get no row.
		if (attrs != null) {
			ll_attr_container.removeAllViews();
			for (int i = 0; i < attrs.size(); i++) {
				View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
				HashMap<String, String> attrMap = attrs.get(i);
				if (!(attrMap.get("name").equals(""))) {
					String k = attrMap.get("name");
					String v = attrMap.get("son_name");
					tvKey.setText(k + ": ");
					tvValue.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}
		tv_goodname.setText(map.get("goods_name") + "");
		tv_num.setText(map.get("goods_number") + "");
		tv_price.setText(map.get("goods_price") + "");
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the review screen disables the button, so the order cannot
		// be reviewed twice.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COMMENT) {
			pingjiashangpin_layout.setEnabled(false);
		}
	}
}
