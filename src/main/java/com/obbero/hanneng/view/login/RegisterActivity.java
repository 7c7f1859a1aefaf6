/*
 * Collects phone, verification code and password for a new account and passes them to
 * RegisterNextActivity. The get-code button sends a request tagged 1 and starts a 60-second
 * TimeCounter, and a successful reply stores the server's code in returnCode. The next button
 * checks the input. It requires the typed code to equal returnCode and the password to have at
 * least six characters. It then starts RegisterNextActivity with phone, code and pwd as extras and
 * closes this screen.
 */
package com.obbero.hanneng.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText phone_et, et_code, et_pwd;
	private Button next_btn, get_code_btn;
	private EditText password_et;
	private CheckBox show_password_cb;
	private TimeCounter timer;

	private String phone = "";
	private String code = "";
	private String pwd = "";
	/**
	 * Set only by a get-code reply with state 1; the next step compares the typed code against it.
	 */
	private String returnCode = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		setListener();
	}

	private void initView() {
		// 60000 ms total in 1000 ms ticks, created before the views are looked up.
		timer = new TimeCounter(60000, 1000);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "注册",
				-1, "", "");
		next_btn = (Button) findViewById(R.id.bt_next);
		show_password_cb = (CheckBox) findViewById(R.id.iv_showpassword);
		// password_et and et_pwd below both look up R.id.register_password, so the visibility
		// toggle and the length check act on the same field.
		password_et = (EditText) findViewById(R.id.register_password);

		phone_et = (EditText) findViewById(R.id.phone_et);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		et_code = (EditText) findViewById(R.id.register_yanzhengma);
		et_pwd = (EditText) findViewById(R.id.register_password);

	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		show_password_cb.setOnCheckedChangeListener(this);
		get_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_iv:
			finish();
			break;
		// 获取验证码
		case R.id.get_code_btn: {

			// Here the network check comes first, before the number is read, while the
			// find-password screen checks the number first.
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}

			// Untrimmed, unlike the trimmed phone used by the next step.
			String phone = phone_et.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}

			if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(this, "请输入正确手机号");
				return;
			}

			showWaitDialog();
			HttpMethod.getCode(phone, httpUtils, this, 1);
			// Locked before the reply arrives; only TimeCounter.onFinish unlocks it, after the
			// full minute.
			get_code_btn.setEnabled(false);
			timer.start();
			break;
		}
		// 按钮下一步
		case R.id.bt_next:
			// Assigned to fields, not locals, so the extras sent below are the same trimmed values
			// checked here.
			phone = phone_et.getText().toString().trim();
			code = et_code.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}

			if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(this, "请输入正确手机号");
				return;
			}

			if (StringUtil.isEmpty(code)) {
				ToastUtil.makeShortText(this, "请输入验证码");
				return;
			}

			// Exact string match; each newer successful reply replaces returnCode, so only the
			// latest code passes.
			if (!code.equals(returnCode)) {
				ToastUtil.makeShortText(this, "验证码输入错误");
				return;
			}

			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.makeShortText(this, "请输入密码");
				return;
			}

			// Length is counted after trimming, so "12345 " with a trailing space has 5 characters
			// and fails.
			if (pwd.length() < 6) {
				ToastUtil.makeShortText(this, "密码不能少于6位");
				return;
			}

			// The typed code is forwarded with phone and pwd; finish removes this screen, so
			// pressing back from the next step skips it.
			Intent intent = new Intent(this, RegisterNextActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("code", code);
			intent.putExtra("pwd", pwd);
			startActivity(intent);
			finish();
			break;
		}

	}

	// 切换密码的明文显示
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) { // 显示密码
			password_et.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else { // 隐藏密码
			password_et.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 1:
			try {
				Bundle bundle = ParserJsonBean
						.parserGetRegCode(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// Overwrites any earlier code; when state is not 1, the previous returnCode is
					// kept.
					returnCode = bundle.getString("code");
				} else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
				}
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
		ToastUtil.makeShortText(this, msg);
	}

	class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncated seconds: 59999 ms left shows 59.
			get_code_btn.setText((millisUntilFinished / 1000) + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			get_code_btn.setEnabled(true);
			get_code_btn.setText("重新获取");
		}
	}

}
