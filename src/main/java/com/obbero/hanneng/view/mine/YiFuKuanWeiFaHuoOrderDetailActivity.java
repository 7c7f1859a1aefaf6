/*
 * Loads and shows one order's details, and lets the user request cancellation with a refund.
 * onCreate binds the views, reads indent_id from the launching intent and sends the detail request
 * (code 103); onSuccessHttp then fills the product rows, receiver, invoice, order number and
 * payment time from the parsed Bundle. Tapping delete_layout opens a QuXiaoDingDanDialog that
 * sends its button clicks back to onClick, where confirming sends the cancel-and-refund request
 * (code 1557). A successful cancel closes the screen with RESULT_OK, so the calling list reloads.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.QuXiaoDingDanDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class YiFuKuanWeiFaHuoOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Sent as the type argument of the detail request; it is fixed here and not read from the
	 * "type" extra that the caller also passes.
	 */
	private static final String TYPE = "1";
	private RelativeLayout delete_layout,shouhuorenxiangqing_layout,fapiaoxiangqing_layout;
	private LinearLayout product_layout;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private TextView tvShouhuorenName,tvShouhuorenPhone,tvShouhuorenAddress,tvInvoiceTitle,tvInvoiceContent,tvOrderNum,tvPaymentTime;
	private QuXiaoDingDanDialog quXiaoDingDanDialog;
	private String indent_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yifukuanweifahuo_order_detail);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true,false,false,false, R.drawable.back_btn, "订单详情",-1, "", "");
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		delete_layout = (RelativeLayout) findViewById(R.id.delete_layout);
		shouhuorenxiangqing_layout = (RelativeLayout) findViewById(R.id.rl_shouhuorenxiangqing);
		fapiaoxiangqing_layout = (RelativeLayout) findViewById(R.id.rl_fapiaoxiangqing);
		tvShouhuorenName = (TextView) findViewById(R.id.tv_shouhuoren_name);
		tvShouhuorenPhone = (TextView) findViewById(R.id.tv_shouhuoren_phone);
		tvShouhuorenAddress = (TextView) findViewById(R.id.tv_shouhuoren_address);
		tvInvoiceTitle = (TextView) findViewById(R.id.tv_invoice_title);
		tvInvoiceContent = (TextView) findViewById(R.id.tv_invoice_content);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvPaymentTime = (TextView) findViewById(R.id.tv_payment_time);
	}

	/**
	 * indent_id must be set before the request, because the same field is also used for the cancel
	 * request later.
	 */
	private void setData() {
		Intent in = getIntent();
		if(in.hasExtra("indent_id")){
			indent_id = in.getStringExtra("indent_id");
		}
		
		list = new ArrayList<HashMap<String,String>>();
		HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indent_id, TYPE, httpUtils, this, 103);
	}

	/**
	 * Builds one product row from a parsed goods map: name, quantity, total price and picture,
	 * plus one key/value line for each attribute with a non-empty name. Values are read by key and
	 * cast, so each map must hold strings for these keys and an ArrayList of maps under
	 * "attribute".
	 */
	private View getProductItemView(HashMap<String, Object> hashMap) {
		View view = inflater.inflate(R.layout.yifukuan_order_detail_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
		LinearLayout ll_attr_container = (LinearLayout) view.findViewById(R.id.ll_attr_container);
		String goodsName = (String) hashMap.get("goods_name");
		String goodsNumber = (String) hashMap.get("goods_number");
		String totalPrice = (String) hashMap.get("total_price");
		String pic = (String) hashMap.get("pic");
		
		ArrayList<HashMap<String, String>> attrs = (ArrayList<HashMap<String, String>>) hashMap.get("attribute");
		if(attrs != null){
			ll_attr_container.removeAllViews();
			for(int i=0;i<attrs.size();i++){
				View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
				HashMap<String, String> map = attrs.get(i);
				// An attribute with an empty name gets no line; for example, attributes
				// [{name:"size", son_name:"L"}, {name:"", son_name:"x"}] add the single line
				// "size: L".
				if(!map.get("name").equals("")){
					String k = map.get("name");
					String v = map.get("son_name");
					tvKey.setText(k + ": ");
					tvValue.setText(v);
					ll_attr_container.addView(itemAttr);
				}
			}
		}
		tvName.setText(goodsName);
		tvNumber.setText(goodsNumber);
		tvPrice.setText(totalPrice);
		BitmapUtil.display(new BitmapUtils(this), ivPic, pic);
		return view;
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		delete_layout.setOnClickListener(this);
	}

	/**
	 * Handles both this screen's views and the dialog's buttons, because the dialog is created
	 * with this activity as its listener; quxiao_layout only closes the dialog, while
	 * queding_layout closes it and sends the cancel request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_layout:
			quXiaoDingDanDialog.dismiss();
			break;
		case R.id.queding_layout:
			quXiaoDingDanDialog.dismiss();
			HttpMethod.cancelAndRefund(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indent_id, httpUtils, this, 1557);
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.delete_layout:
			// A new dialog is built on each tap, and the field keeps the latest one so the button
			// cases above can dismiss it.
			quXiaoDingDanDialog = new QuXiaoDingDanDialog(this, R.style.MyDialog, this);
			quXiaoDingDanDialog.show();
			break;
		}
	}
	
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		if (resultCode==103) {
			try {
				Bundle bundle = ParserJsonBean.parserIndentDetail(responseInfo);
				if(bundle.getInt("state")==1){
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("goods");
					if(list != null){
						// Product rows are rebuilt from scratch, so a repeated reply does not
						// duplicate them.
						product_layout.removeAllViews();
						for(int i=0;i<list.size();i++){
							product_layout.addView(getProductItemView(list.get(i)));
						}
					}
					
					String payTime = bundle.getString("pay_time");
					String indentNumber = bundle.getString("indent_number");
					String name = bundle.getString("name");
					String phone = bundle.getString("phone");
					String address = bundle.getString("address");
					String addressId = bundle.getString("address_id");
					String invoiceName = bundle.getString("invoice_name");
					String invoiceContent = bundle.getString("invoice_content");
					
					// The invoice block is hidden only when both title and content are empty; if
					// only one is filled, the block shows with the other left blank.
					if(TextUtils.isEmpty(invoiceName)&&TextUtils.isEmpty(invoiceContent)){
						fapiaoxiangqing_layout.setVisibility(View.GONE);
					}else{
						fapiaoxiangqing_layout.setVisibility(View.VISIBLE);
						tvInvoiceTitle.setText(invoiceName);
						tvInvoiceContent.setText(invoiceContent);
					}
					
					// Likewise, the receiver block is hidden only when name, phone and address are
					// all empty.
					if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(phone)&&TextUtils.isEmpty(address)){
						shouhuorenxiangqing_layout.setVisibility(View.GONE);
					}else{
						shouhuorenxiangqing_layout.setVisibility(View.VISIBLE);
						tvShouhuorenName.setText(name);
						tvShouhuorenPhone.setText(phone);
						tvShouhuorenAddress.setText("收货地址:"+address);
					}
					
					tvPaymentTime.setText(payTime);
					tvOrderNum.setText(indentNumber);
					
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(resultCode==1557){
			try {
				// The cancel reply is read with the detail parser, and only its state is used.
				Bundle bundle = ParserJsonBean.parserIndentDetail(responseInfo);
				if(bundle.getInt("state")==1){
					ToastUtil.makeShortText(this, "申请成功");
					// RESULT_OK makes the list fragment's onActivityResult reload page 1 on
					// return.
					this.setResult(Activity.RESULT_OK);
					finish();
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
