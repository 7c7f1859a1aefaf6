/*
 * Shows one return or exchange order in detail and offers actions on it. onCreate reads the
 * indent_id and type extras. initView then sets the status label and bottom bar from type,
 * setListener wires the buttons, and setData asks HttpMethod.indentDetail for the order with
 * request code 103. The reply fills the product rows, the order number, the apply time, the
 * progress text and the logistics fields that the logistics button sends on. Confirming receipt
 * goes through a QuerenshouhuoDialog whose buttons call back into onClick, then a request with
 * code 1558 that sets RESULT_OK and closes the screen on success.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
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

public class TuiHuoChuLiShenHeZhongOrderDetailActivity extends BaseActivity
		implements View.OnClickListener {
	private BitmapUtils bitmapUtils;
	/**
	 * These row views are reassigned for every product row built, so after loading they point at
	 * the last row.
	 */
	private TextView tv_goodname;
	private TextView tv_num;
	private TextView tv_price;
	private TextView tv_order_num;
	private TextView tv_changetime;
	private TextView tv_progress;
	private TextView tv_text;
	private TextView tv_size;
	private TextView tv_color;
	private TextView tv_status;
	private ImageView iv_pic;
	private LayoutInflater inflater;
	private RelativeLayout querenshouhuo_layout;
	private RelativeLayout shengqingtuikuan_layout;
	private LinearLayout product_layout;
	/**
	 * indent_id and type come from the launching Intent, and the detail reply overwrites
	 * indent_id. logistics_num and logistics_name stay null until that reply arrives.
	 */
	private String indent_id, type, indentNumber,logistics_num,logistics_name;
	/**
	 * Sum of total_price across the loaded goods, reset to zero on each detail reply.
	 */
	private double count;
	/**
	 * Created on each confirm-receipt tap and null before the first one.
	 */
	private QuerenshouhuoDialog querenshouhuoDialog;
	private RelativeLayout rl_looklogistics,bottom_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuochuli_shenhezhong_order_detail);
		Intent intent = getIntent();
		// Without these extras the fields stay null and are passed to the detail request as they
		// are.
		if (intent.hasExtra("indent_id")) {
			indent_id = intent.getStringExtra("indent_id");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		// initView must run before setListener, which uses the views it finds, and before setData,
		// whose reply fills them.
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1, "", "");
		inflater = getLayoutInflater();
		product_layout=(LinearLayout)findViewById(R.id.product_layout);
		bitmapUtils=new BitmapUtils(this);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_changetime = (TextView) findViewById(R.id.tv_changetime);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_status = (TextView) findViewById(R.id.tv_status);
		querenshouhuo_layout = (RelativeLayout)findViewById(R.id.querenshouhuo_layout);
		shengqingtuikuan_layout = (RelativeLayout)findViewById(R.id.shengqingtuikuan_layout);
		rl_looklogistics = (RelativeLayout) findViewById(R.id.rl_looklogistics);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// Needs type from onCreate and the tv_status and bottom_layout found above.
		setContent();
	}

	public void setContent() {
		// Type 5 (under review) and type 9 (refunded) hide the bottom action bar, and type 6 (not
		// approved) shows it. Any other type leaves the label and the bar as the layout defines
		// them.
		if("5".equals(type)){
		tv_status.setText("审核中");
		bottom_layout.setVisibility(View.GONE);
		}else if("6".equals(type)){
		tv_status.setText("未通过");
		bottom_layout.setVisibility(View.VISIBLE);
		}else if("9".equals(type)){
			tv_status.setText("已退款");
			bottom_layout.setVisibility(View.GONE);
		}
	}

	private void setData() {
		// With no network nothing is requested, and the screen keeps its layout text.
		if (!StringUtil.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络");
		} else {
			showWaitDialog();
			HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(),
					indent_id,
					type,
					httpUtils, this, 103);
		}
	}

	/**
	 * Builds one product row from a goods map; values are shown through string concatenation, so a
	 * missing key shows as null text.
	 */
	private View getProductItemView(HashMap<String, Object> map) {
		View view = inflater.inflate(R.layout.tuihuochuli_order_detail_item,
				null);
		tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		LinearLayout ll_attr_container= (LinearLayout) view.findViewById(R.id.ll_attr_container);

		BitmapUtil.display(bitmapUtils, iv_pic, ""+map.get("pic"));
		ArrayList<Map<String,String>> attributeList = (ArrayList<Map<String,String>>) map.get("attribute");
		if(attributeList != null && attributeList.size() >0){
			// Clears any children the row layout brings before the attribute rows are added.
			ll_attr_container.removeAllViews();
			for(int i=0;i<attributeList.size();i++){
				View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
				TextView tv_key = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tv_value = (TextView) itemAttr.findViewById(R.id.tv_value);
				HashMap<String, String> attrMap = (HashMap<String, String>) attributeList.get(i);
				// An attribute with an empty name gets no row; a name of colour with a son_name of
				// red shows as colour: red.
				if(!attrMap.get("name").equals("")){
					String k = attrMap.get("name");
					String v = attrMap.get("son_name");
					tv_key.setText(k+": ");
					tv_value.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}
		tv_goodname.setText("" + map.get("goods_name"));
		tv_num.setText("" + map.get("goods_number"));
		tv_price.setText("￥" + map.get("goods_price"));
		return view;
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
		// The dialog's cancel and confirm buttons use this activity as their listener, so their
		// clicks arrive here, and confirm closes the dialog before sending request 1558.
		case R.id.quxiao_layout://取消确认收货
			querenshouhuoDialog.dismiss();
			break;
		case R.id.queding_layout://确定确认收货
			querenshouhuoDialog.dismiss();
			showWaitDialog();
			HttpMethod.confirmReceipt(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), indent_id, httpUtils, this, 1558);
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.shengqingtuikuan_layout://申请退款
			Intent intent = new Intent(TuiHuoChuLiShenHeZhongOrderDetailActivity.this,
					ShenQingTuiHuanActivity.class);
			intent.putExtra("indent_id", indent_id);
			startActivity(intent);
			// Finishing here means that going back from the refund request screen skips this
			// detail screen.
			finish();
			break;
		case R.id.rl_looklogistics:
			intent=new Intent(TuiHuoChuLiShenHeZhongOrderDetailActivity.this, LogisticsActivity.class);
			// These stay null if the detail reply has not arrived or lacked the logistics keys.
			intent.putExtra("logistics_company", logistics_name);
			intent.putExtra("indent_number", logistics_num);
			startActivity(intent);
			break;
		case R.id.querenshouhuo_layout://确认收货
			querenshouhuoDialog = new QuerenshouhuoDialog(this,
					R.style.MyDialog, this);
			querenshouhuoDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 103:
			try {
				Bundle bundle = ParserJsonBean
						.parserIndentDetail(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList<HashMap<String, Object>> goodsList=(ArrayList<HashMap<String, Object>>) bundle.getSerializable("goods");
					count=0;
					for(int i=0;i<goodsList.size();i++){
						HashMap<String, Object> goodMap=goodsList.get(i);
						// Two goods with total_price 12.5 and 7.5 leave count at 20.0, each read
						// from its string form.
						count+=StringUtil.strToDouble(""+goodMap.get("total_price"));
						// Rows are appended to product_layout, so each reply adds to the rows
						// already shown.
						product_layout.addView(getProductItemView(goodMap));
					}
					indentNumber=bundle.getString("indent_number");
					// The reply's indent_id replaces the one from the Intent and is the id later
					// sent for confirm receipt and for the refund request.
					indent_id=bundle.getString("indent_id");
					logistics_name=bundle.getString("logistics_company");
					logistics_num=bundle.getString("number_logistics");
					tv_order_num.setText("订单号:"+indentNumber);
					tv_changetime.setText("申请退换时间："+bundle.getString("apply_time"));
					tv_progress.setText(bundle.getString("content"));
				}else{
					Log.e("state", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			case 1558://确认收货
				try {
					Bundle bundle = ParserJsonBean
							.parserBase(responseInfo);
					int state = bundle.getInt("state");
					if (state == 1) {
						ToastUtil.makeShortText(this, "确认收货成功");
						// RESULT_OK reaches a caller that started this screen for a result.
						setResult(Activity.RESULT_OK);
						finish();
					}else{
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
		// A failed request only closes the wait dialog; no message is shown, and the views stay as
		// they were.
		super.onFailureHttp(error, msg);
		dismissDialog();
	}

}
