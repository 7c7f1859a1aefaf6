/*
 * Lets a user reset a forgotten password by phone number. The get-code button checks the number,
 * sends a request tagged 35, then disables itself and starts a 60-second TimeCounter. The confirm
 * button sends phone, code and new password in a request tagged 36. Both replies come back through
 * onSuccessHttp or onFailureHttp, which close the wait dialog; the tag picks the parser, and a
 * state of 1 on the reset reply closes the screen. TimeCounter rewrites the get-code label every
 * second and is the only thing that re-enables the button.
 */
package com.obbero.hanneng.view.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private EditText password_et;
	private Button sure_btn;
	private CheckBox show_password_cb;

	private EditText et_phone, et_code;
	private Button btn_getCode;
	/**
	 * Created once in initView and restarted by each get-code tap; the button is re-enabled only
	 * by its onFinish.
	 */
	private TimeCounter timer;
	private String phone, code, newPwd;
	private ImageView iv_setting;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "找回密码", -1, "", "");
		sure_btn = (Button) findViewById(R.id.bt_sure);
		show_password_cb = (CheckBox) findViewById(R.id.iv_showpassword);
		password_et = (EditText) findViewById(R.id.register_password);
		btn_getCode=(Button)findViewById(R.id.bt_yanzhengma);
		iv_setting=(ImageView)findViewById(R.id.right_iv);
		et_phone=(EditText)findViewById(R.id.login_tel);
		et_code=(EditText)findViewById(R.id.register_yanzhengma);
		// 60000 ms total in 1000 ms ticks, so the label counts down one second per tick before
		// onFinish restores the button.
		timer=new TimeCounter(60000, 1000);
	}

	private void setListener() {
		// left_iv is inherited from BaseActivity, not looked up in this class; setListener runs
		// after initView, so every field used here is already bound.
		left_iv.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		show_password_cb.setOnCheckedChangeListener(this);
		btn_getCode.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_iv:
			finish();
			break;
		// 找回密码
		case R.id.bt_sure: {
			// The network check comes before any field is read, so an offline tap shows one toast
			// and never validates input.
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}

			// Each value is trimmed, and each empty field stops with its own toast before a
			// request is sent; the phone format is not checked on this path, unlike the get-code
			// path.
			String phone = et_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();
			newPwd = password_et.getText().toString().trim();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入注册手机号");
				return;
			}

			if (StringUtil.isEmpty(code)) {
				ToastUtil.makeShortText(this, "请输入验证码");
				 return;
			}

			if (StringUtil.isEmpty(newPwd)) {
				ToastUtil.makeShortText(this, "请设置新密码");
				return;
			}
			// The dialog stays up until onSuccessHttp or onFailureHttp dismisses it; tag 36 routes
			// the reply to the reset branch.
			showWaitDialog();
			HttpMethod.getPwd(phone, code, newPwd, httpUtils, this, 36);
			break;
		}
		//获取验证码	
		case R.id.bt_yanzhengma: {
			// Not trimmed here, so isPhoneNumber judges the number exactly as typed.
			String phone = et_phone.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(FindPasswordActivity.this, "请输入手机号");
				return;
			}
			if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(FindPasswordActivity.this, "请输入正确的手机号");
				return;
			}
			
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}
			
			showWaitDialog();
			HttpMethod.getPwdCode(phone, httpUtils, this, 35);
			// The button is locked and the timer started right after sending, not on reply, so
			// even a failed request keeps it locked for the full minute.
			btn_getCode.setEnabled(false);
			timer.start();
			break;
		}

		default:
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
		// Dismissed before parsing, so a JSONException below still leaves no dialog showing.
		dismissDialog();
		switch (resultCode) {
		case 35:
			try {
				Bundle bundle = ParserJsonBean
						.parserGetRegCode(responseInfo);
				int state=bundle.getInt("state");
				// A state of 1 means the code was sent and only logs; any other state shows the
				// server's message.
				if(state==1){
					Log.e("getpwdcode", "code received");
				}else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 36:
			try {
				Bundle bundle=ParserJsonBean.parserGetPwd(responseInfo);
				int state=bundle.getInt("state");
				// Only a state of 1 closes the screen; otherwise the fields stay filled so the
				// user can try again.
				if(state==1){
					ToastUtil.makeShortText(this, "找回密码成功");
					finish();
				}else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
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
		dismissDialog();
		// Failures of either request land here; if the get-code request failed, the timer keeps
		// running anyway.
		ToastUtil.makeShortText(this, msg);
	}

	class TimeCounter extends CountDownTimer
	{

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 59500 ms remaining shows 59.
			btn_getCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			btn_getCode.setEnabled(true);
			btn_getCode.setText("重新获取");
		}
	}
}
