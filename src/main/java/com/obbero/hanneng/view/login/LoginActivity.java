/*
 * Signs a user in with phone and password. On start it fills in the last account saved in the
 * account_info preferences, and it closes at once if UserInfoBean already reports a login. The
 * login button checks the input and sends a request tagged 33. On a reply with state 1,
 * onSuccessHttp copies every returned field into the object from UserInfoBean.getUserInfo, saves
 * it, stores the phone as the last account, sends a follow-up request tagged 37 and finishes. The
 * register link replaces this screen, while the forgot-password link opens on top of it.
 */
package com.obbero.hanneng.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button login_btn;
	private TextView find_password_tv;
	private EditText et_phone, et_pwd;
	private SharedPreferenceUtil spUtil;
	/**
	 * phone is kept in a field at button press so onSuccessHttp can save the same value as the
	 * account when the reply arrives.
	 */
	private String phone, pwd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, true, R.drawable.back_btn, "登录", -1, "", "注册");
		// account_info holds the phone of the last successful sign-in; it is written only in
		// onSuccessHttp.
		spUtil = SharedPreferenceUtil.init(this, "account_info",
				Context.MODE_APPEND);
		login_btn = (Button) findViewById(R.id.bt_login);
		find_password_tv = (TextView) findViewById(R.id.forget_password);

		et_phone = (EditText) findViewById(R.id.login_tel);
		et_pwd = (EditText) findViewById(R.id.login_password);

		String account = spUtil.getString("account");
		if (!StringUtil.isEmpty(account)) {
			et_phone.setText(account);
			// Placing the cursor at the end lets the user edit the filled-in number directly.
			et_phone.setSelection(account.length());
		}
		
		UserInfoBean.getUserInfo(this);
		// If a session is already marked as logged in, the screen closes right after its views are
		// set up.
		if (UserInfoBean.getUserInfo(this).getIsLogin()) {
			finish();
		}
	}

	private void setListener() {
		right_tv.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		find_password_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.right_tv:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Finishing here means pressing back from registration does not return to this login
			// screen.
			finish();
			break;
		// 返回
		case R.id.left_iv:
			finish();
			break;
		// 忘记密码
		case R.id.forget_password:
			// 跳转到忘记密码界面
			Intent intent2 = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			// Not finished, so returning from password recovery lands back here.
			startActivity(intent2);
			break;
		case R.id.bt_login:
			// Checks run in the order phone empty, phone format, password empty, network; the
			// first failure shows a toast and stops.
			phone = et_phone.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}

			if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(this, "请输入正确手机号");
				return;
			}

			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.makeShortText(this, "请输入密码");
				return;
			}
			
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}
			// Tag 33 routes the reply to the login branch; the dialog closes there or in
			// onFailureHttp.
			showWaitDialog();
			HttpMethod.doLogin(phone, pwd, httpUtils, this, 33);
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 33:
			try {
				Bundle bundle = ParserJsonBean.parserLogin(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// Every value is written to the object returned by getUserInfo and is
					// persisted only by saveUserinfo below, so the order of these setters does not
					// matter.
					UserInfoBean.getUserInfo(this).setId(bundle.getString("id"));
					UserInfoBean.getUserInfo(this).setNickname(bundle.getString("nickname"));
					UserInfoBean.getUserInfo(this).setAddress_id(bundle.getString("address_id"));
					UserInfoBean.getUserInfo(this).setCity_id(bundle.getString("city_id"));
					UserInfoBean.getUserInfo(this).setGender(bundle.getString("gender"));
					UserInfoBean.getUserInfo(this).setLat(bundle.getString("lat"));
					UserInfoBean.getUserInfo(this).setLng(bundle.getString("lng"));
					UserInfoBean.getUserInfo(this).setLogo(bundle.getString("logo"));
					UserInfoBean.getUserInfo(this).setToken(bundle.getString("token"));
					UserInfoBean.getUserInfo(this).setPhone(bundle.getString("phone"));
					UserInfoBean.getUserInfo(this).setmName(bundle.getString("mname"));
					UserInfoBean.getUserInfo(this).setmPhone(bundle.getString("mphone"));
					UserInfoBean.getUserInfo(this).setmAddress(bundle.getString("maddress"));
					UserInfoBean.getUserInfo(this).setmCity(bundle.getString("mcity"));
					String share=bundle.getString("share");
					// A share value of "0" turns the electricity setting on; null or any other
					// value turns it off.
					if (null!=share&&share.equals("0")) {
						UserInfoBean.getUserInfo(this).setElectricitySetting(true);
					}else {
						UserInfoBean.getUserInfo(this).setElectricitySetting(false);
					}
					String device_id=bundle.getString("device_id");
					// A device_id of "0" leaves the stored binding as it was; any other value
					// records the device, marks the account bound and clears HNApplication's demo
					// flag and device id.
					if (!device_id.equals("0")) {
						UserInfoBean.getUserInfo(this).setDevice_id(device_id);
						UserInfoBean.getUserInfo(this).setIs_bind(true);
			
						HNApplication.isDemo =false;
						HNApplication.deviceId="";
						
					}
					// Saved before finish, so screens that read UserInfoBean afterwards see the
					// new session.
					UserInfoBean.saveUserinfo(this);
					spUtil.put("account", phone);
					// Sent with the id and token just stored; finish follows at once without
					// waiting for the tag 37 reply.
					HttpMethod.setLogTime(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), httpUtils, this, 37);
					finish();
				} else {
					// Any state other than 1 shows the server message and keeps the entered values
					// for another try.
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 37:
			try {
				Bundle bundle=ParserJsonBean.parserGetHouseholdList(responseInfo);
				bundle.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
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
		// The msg from the HTTP layer is shown as it is, for both request tags.
		ToastUtil.makeShortText(this, msg);
	}

}
