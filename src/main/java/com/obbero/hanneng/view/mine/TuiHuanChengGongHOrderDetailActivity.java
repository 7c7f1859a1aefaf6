/*
 * Shows one order's detail and lets the user open its logistics or its apply screen. The order id
 * and type come from intent extras, and setData requests the detail under code 103 behind a wait
 * dialog. The 103 handler adds one inflated row per returned good to product_layout, fills the
 * indent_number, apply_time and content texts, and keeps return_company and return_logistics for
 * the logistics row. Until that answer arrives, those two values are null when the logistics row
 * is tapped. An OK result from the apply screen closes this screen with RESULT_OK as well.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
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

public class TuiHuanChengGongHOrderDetailActivity extends BaseActivity
		implements View.OnClickListener {
	private RelativeLayout shengqingtuikuan_layout;
	private RelativeLayout chakanwuliu_layout;
	private LinearLayout product_layout;
	private TextView tv_order_num, tv_changetime, tv_progress, tv_status;
	/**
	 * Both are null when their extras are absent. indent_id is overwritten with the server's value
	 * in the 103 handler, and that value is the one the apply row passes on.
	 */
	private String type;
	private String indent_id;
	private BitmapUtils bitmapUtils;
	/**
	 * The sum of total_price over all goods, rebuilt on each 103 answer; for example, "10.5" and
	 * "4" give 14.5.
	 */
	private double count;
	private String return_company;
	private String return_logistics;
	private String indentNumber;
	/**
	 * Request code for the apply screen, checked in onActivityResult.
	 */
	private final int CHANGE_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuanchenggong_h_order_detail);
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("indent_id")) {
			indent_id = intent.getStringExtra("indent_id");
		}
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				"订单详情", -1, "", "");
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		chakanwuliu_layout = (RelativeLayout) findViewById(R.id.chakanwuliu_layout);
		shengqingtuikuan_layout = (RelativeLayout) findViewById(R.id.shengqingtuikuan_layout);

		bitmapUtils = new BitmapUtils(this);
		tv_order_num = (TextView) findViewById(R.id.tv_ordernum);
		tv_changetime = (TextView) findViewById(R.id.tv_changetime);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	private void setData() {
		// Without a network, only a toast is shown: no request goes out and no wait dialog
		// appears.
		if (!StringUtil.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络");
		} else {
			// The wait dialog is closed in both onSuccessHttp and onFailureHttp.
			showWaitDialog();
			HttpMethod.indentDetail(
					UserInfoBean.getUserInfo(TuiHuanChengGongHOrderDetailActivity.this).getId(),
					UserInfoBean.getUserInfo(TuiHuanChengGongHOrderDetailActivity.this).getToken(),
					indent_id, type, httpUtils, this, 103);

		}
	}

	/**
	 * These view fields are reassigned by every getProductItemView call, so after the last call
	 * they point at the last row's views.
	 */
	private LayoutInflater inflater;
	private TextView tv_goodname, tv_num, tv_price, tv_color, tv_size;
	private ImageView iv_pic;

	@SuppressWarnings({ "unchecked" })
	private View getProductItemView(HashMap<String, Object> map) {
		// Inflating with a null parent means the item root's layout_ attributes are not applied,
		// and product_layout gives the row default layout params.
		View view = inflater.inflate(R.layout.tuihuochuli_order_detail_item,
				null);
		tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		LinearLayout ll_attr_container = (LinearLayout) view
				.findViewById(R.id.ll_attr_container);
		// A missing pic is turned into the text "null" by the concatenation.
		BitmapUtil.display(bitmapUtils, iv_pic, map.get("pic") + "");
		ArrayList<Map<String, String>> attributeList = (ArrayList<Map<String, String>>) map
				.get("attribute");
		// Attribute rows are built only for a non-empty list; the container is cleared first so
		// the item's own contents don't mix with the attributes.
		if (attributeList != null && attributeList.size() > 0) {
			ll_attr_container.removeAllViews();
			for (int i = 0; i < attributeList.size(); i++) {
				View itemAttr = inflater.inflate(
						R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr
						.findViewById(R.id.tv_value);
				HashMap<String, String> attrMap = (HashMap<String, String>) attributeList
						.get(i);
				// Attributes whose name is "" get no row; the others show as "name: son_name".
				if (!attrMap.get("name").equals("")) {
					String k = attrMap.get("name");
					String v = attrMap.get("son_name");
					tvKey.setText(k + ": ");
					tvValue.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}
		tv_goodname.setText(map.get("goods_name") + "");
		// 数量
		tv_num.setText(map.get("goods_number") + "");
		// goods_price is shown as returned, prefixed with ￥, with no number formatting.
		tv_price.setText("￥" + map.get("goods_price"));

		return view;
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		chakanwuliu_layout.setOnClickListener(this);
		shengqingtuikuan_layout.setOnClickListener(this);
		chakanwuliu_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.quxiao_layout:
			if (querenshouhuoDialog != null && querenshouhuoDialog.isShowing()) {
				querenshouhuoDialog.dismiss();
			}
			break;
		case R.id.queding_layout:
			if (querenshouhuoDialog != null && querenshouhuoDialog.isShowing()) {
				querenshouhuoDialog.dismiss();
			}
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.chakanwuliu_layout:
			// The return shipment's company and number go out under the keys logistics_company and
			// indent_number.
			intent = new Intent(this, LogisticsActivity.class);
			intent.putExtra("logistics_company", return_company);
			intent.putExtra("indent_number", return_logistics);
			startActivity(intent);
			break;
		case R.id.shengqingtuikuan_layout:
			intent = new Intent(
					TuiHuanChengGongHOrderDetailActivity.this,
					ShenQingTuiHuanActivity.class);
			intent.putExtra("indent_id", indent_id);
			startActivityForResult(intent, CHANGE_CODE);
			break;
		default:
			break;
		}
	}

	private QuerenshouhuoDialog querenshouhuoDialog;

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The wait dialog is closed before any parsing, whatever the result code.
		dismissDialog();
		switch (resultCode) {
		case 103: {
			try {
				Bundle bundle = ParserJsonBean
						.parserIndentDetail(responseInfo);
				int state = bundle.getInt("state");
				// With any state other than 1, nothing is shown and no message is given.
				if (state == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> goodsList = (ArrayList<HashMap<String, Object>>) bundle
							.getSerializable("goods");

					// count is reset so that it holds the total of this answer alone.
					count = 0;
					HashMap<String, Object> goodMap;
					for (int i = 0; i < goodsList.size(); i++) {
						goodMap = goodsList.get(i);
						count += StringUtil.strToDouble(goodMap
								.get("total_price") + "");
						product_layout.addView(getProductItemView(goodMap));
					}
					return_company = bundle.getString("return_company");
					return_logistics = bundle.getString("return_logistics");

					indentNumber = bundle.getString("indent_number");
					// Replaces the id from the intent with the one in the answer.
					indent_id = bundle.getString("indent_id");
					tv_order_num.setText("订单号:" + indentNumber);
					tv_changetime.setText("申请退换时间："
							+ bundle.getString("apply_time"));
					tv_progress.setText("处理进度:" + bundle.getString("content"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHANGE_CODE:
			// Only an OK result is passed on and closes the screen; any other result leaves it
			// open.
			if(RESULT_OK==resultCode){
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
