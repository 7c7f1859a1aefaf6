/*
 * Collects a typed reason for an order and submits it with a type code. onCreate binds the views,
 * then the listeners, then reads the order and goods ids from the launching intent. The two option
 * labels switch the highlight and set type. Tapping tuihuanyuanyin_layout checks the reason and
 * sends a request tagged 1556. onSuccessHttp matches that tag and, on state 1, closes the screen
 * with RESULT_OK.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class TuiHuoYuanYinActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView huanhuo_tv;
	private TextView tuihuo_tv;
	private RelativeLayout tuihuanyuanyin_layout;
	private EditText etContent;
	
	/**
	 * indent_id and goods_ids are set only from intent extras, so if a caller leaves an extra out,
	 * null is passed on to the request.
	 */
	private String indent_id;
	private String goods_ids;
	/**
	 * Holds "1" or "2"; initView starts it at "1", the same value a huanhuo_tv tap sets, so a
	 * submit with no tap sends "1".
	 */
	private String type;
	
	private static final String INDENT_ID="indent_id";
	private static final String GOODS_IDS="goods_ids";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuoyuanyin);
		initView();
		// Order matters: setListener uses the views found in initView, and left_iv is inherited
		// from BaseActivity.
		setListener();
		setData();
	}
	private void initView()
	{
		initTitle(true, true, false, false, false, R.drawable.back_btn, "申请退换", -1, "", "");
		huanhuo_tv = (TextView) findViewById(R.id.huanhuo_tv);
		tuihuo_tv = (TextView) findViewById(R.id.tuihuo_tv);
		tuihuanyuanyin_layout = (RelativeLayout) findViewById(R.id.tuihuanyuanyin_layout);
		etContent = (EditText) findViewById(R.id.editText1);
		type="1";
	}
	private void setListener()
	{
		left_iv.setOnClickListener(this);
		huanhuo_tv.setOnClickListener(this);
		tuihuo_tv.setOnClickListener(this);
		tuihuanyuanyin_layout.setOnClickListener(this);
	}
	private void setData()
	{
		Intent in=getIntent();
		if(in.hasExtra(INDENT_ID))
		{
			indent_id=in.getStringExtra(INDENT_ID);
		}
		if(in.hasExtra(GOODS_IDS))
		{
			goods_ids=in.getStringExtra(GOODS_IDS);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.tuihuanyuanyin_layout:
			// Trimmed, so a reason of only spaces counts as empty and nothing is sent.
			String reason = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				ToastUtil.makeShortText(this, "原因不能为空");
				break;
			}
			// User id and token come from the stored UserInfoBean; the 1556 tag lets onSuccessHttp
			// tell this response apart.
			HttpMethod.applicationReturned(UserInfoBean.getUserInfo(this)
					.getId(), UserInfoBean.getUserInfo(this).getToken(),
					indent_id, goods_ids, reason, type, httpUtils,
					TuiHuoYuanYinActivity.this,
					1556);
			break;
		case R.id.huanhuo_tv:
			// The tapped label turns red and the other gray, so exactly one option looks selected;
			// tapping the same label again just reapplies it.
			huanhuo_tv.setBackgroundResource(R.drawable.red_kuang);
			huanhuo_tv.setTextColor(getResources().getColor(R.color.red));
			tuihuo_tv.setBackgroundResource(R.drawable.gray_kuang);
			tuihuo_tv.setTextColor(getResources().getColor(
					R.color.gray_black));
			type="1";
			break;
		case R.id.tuihuo_tv:
			tuihuo_tv.setBackgroundResource(R.drawable.red_kuang);
			tuihuo_tv.setTextColor(getResources().getColor(R.color.red));
			huanhuo_tv.setBackgroundResource(R.drawable.gray_kuang);
			huanhuo_tv.setTextColor(getResources()
					.getColor(R.color.gray_black));
			type="2";
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		switch (resultCode) {
		case 1556:
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				// Only state 1 shows the toast and finishes; any other state is only logged, and a
				// JSON error only prints its stack trace, so the screen stays open.
				if (bundle.getInt("state") == 1)
				{
					ToastUtil.makeShortText(this, "申请成功");
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					Log.e("state", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
