/*
 * A device-connection screen lets the user either log into a device with an account and password
 * (result 49) or start a demo (result 1593). After a device login, a logged-in user has the device
 * bound to their account (result 56), which stores device id and coordinates in UserInfoBean and
 * shows a dialog; dismissing that dialog closes the screen and switches home to the monitor. A
 * user who is not logged in goes straight to the monitor with HNApplication.isTemp set. The demo
 * and 785 paths put the device id only into HNApplication and set isDemo. Any HTTP failure shows
 * the same network toast.
 */
package com.obbero.hanneng.view.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.BindDeviceDialog;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class LianJieSheBeiActivity extends BaseActivity implements View.OnClickListener {

	private EditText account_et, pwd_et;
	private String account;
	private String pwd;
	private Button login_shebei_btn;
	private String id;
	/**
	 * device_id, device_lat and device_lng are kept from the 49 response until the 56 response
	 * writes them into UserInfoBean.
	 */
	private String device_id;
	private String device_lat;
	private String device_lng;
	private String token;
	private BindDeviceDialog bindDeviceDialog;
	private Button btnDemo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianjieshebei);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "连接设备", -1, "",
				"");
		account_et = (EditText) findViewById(R.id.account_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		login_shebei_btn = (Button) findViewById(R.id.login_shebei_btn);
		btnDemo = (Button) findViewById(R.id.btn_demo);
	}

	private void setListener() {
		login_shebei_btn.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		btnDemo.setOnClickListener(this);
	}

	private void doLogin() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			
			account = account_et.getText().toString();
			pwd = pwd_et.getText().toString();
			// The account is checked before the password, so only one toast shows at a time.
			if (StringUtil.isEmpty(account)) {
				ToastUtil.makeShortText(LianJieSheBeiActivity.this, "请输入账号!");
			} else if(StringUtil.isEmpty(pwd)) {
				ToastUtil.makeShortText(LianJieSheBeiActivity.this, "请输入密码!");
			}else {
				showWaitDialog();
				HttpMethod.doLoginSheBei(account, pwd, httpUtils, this, 49);
			}	
			
			
		} else {
			ToastUtil.makeShortText(this, "请检查网络!");
		}
	}

	private void bindDevice() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			id = UserInfoBean.getUserInfo(this).getId();
			token = UserInfoBean.getUserInfo(this).getToken();
			// If any of the three values is empty, nothing is sent and no message is shown.
			if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(token) && !StringUtil.isEmpty(device_id)) {
				showWaitDialog();
				HttpMethod.bindDevice(id, token, device_id, httpUtils, this, 56);
			}

		} else {
			ToastUtil.makeShortText(this, "请检查网络!");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.login_shebei_btn:{
			doLogin();
			break;
		}	
		
		case R.id.btn_demo:{
			
			showWaitDialog();
			// Result code 1593 routes the reply to the demo branch of onSuccessHttp.
			HttpMethod.editFacility(httpUtils, this, 1593,null);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 49:
			try {
				Bundle bundle = ParserJsonBean.parserDoLogin(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					device_id = bundle.getString("id");
					device_lng = bundle.getString("lng");
					device_lat = bundle.getString("lat");
					bundle.getString("city_id");
					// The device id is saved right away, before binding, so it persists even for a
					// user who is not logged in.
					UserInfoBean.getUserInfo(this).setDevice_id(device_id);
					UserInfoBean.saveUserinfo(this);
					if (UserInfoBean.getUserInfo(this).getIsLogin()) {
						bindDevice();
					} else {
						finish();
						// HomeActivity.instance is a static reference, so it stays usable after
						// finish() has been called.
						HNApplication.isTemp = true;
						HomeActivity.instance.toMonitor();
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 785:{
			try {
				Bundle bundle = ParserJsonBean.parserDoLogin(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					device_id = bundle.getString("id");
					bundle.getString("lng");
					bundle.getString("lat");
					bundle.getString("city_id");
					HNApplication.deviceId=device_id;
					HNApplication.isDemo=true;
					HomeActivity.instance.toMonitor();
					finish();
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
		case 56:

			try {
				Bundle bundle = ParserJsonBean.parserBindDevice(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					bundle.getString("phone");
					bundle.getString("gateway_id");
					UserInfoBean.getUserInfo(this).setIs_bind(true);
					UserInfoBean.getUserInfo(this).setDevice_id(device_id);
					UserInfoBean.getUserInfo(this).setLat(device_lat);
					UserInfoBean.getUserInfo(this).setLng(device_lng);
					// isDemo is cleared so that the monitor uses the bound device rather than a
					// demo one.
					HNApplication.isDemo = false;
					UserInfoBean.saveUserinfo(this);
					// The device account the user typed becomes the dialog's text.
					showBindDeviceSuccessDialog(account);
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;
		case 1593:{
			
			try {
				Bundle bundle = ParserJsonBean.parserEditFacility(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// Here the device id comes from the response's "type" field. As in the demo
					// login, it goes only into application state, so the user's own device stays.
					device_id=bundle.getString("type");
					HNApplication.deviceId=device_id;
					HNApplication.isDemo=true;
					HomeActivity.instance.toMonitor();
					finish();
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
			
		}
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
		ToastUtil.makeShortText(this, "请检查网络");
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.zhidaole_layout: {
				// Dismissing the dialog here triggers the dismiss listener set in
				// showBindDeviceSuccessDialog.
				bindDeviceDialog.dismiss();
				break;
			}
			default:
				break;
			}

		}

	};

	private void showBindDeviceSuccessDialog(String device_account) {

		bindDeviceDialog = new BindDeviceDialog(this, R.style.MyDialog, itemsOnClick, device_account);
		bindDeviceDialog.show();
		// The listener reacts to any dismissal, so the screen closes and the home screen switches
		// to the monitor however the dialog is closed.
		bindDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LianJieSheBeiActivity.this.finish();
				HomeActivity.instance.toMonitor();
			}
		});
	}

}
