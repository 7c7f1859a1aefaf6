/*
 * Lets the signed-in user change their password. The confirm button checks the two fields in
 * order, then sends the old and new passwords with the stored id and token as request 1574. On
 * success, the stored session is logged out and cleared and the login screen replaces this one.
 * The checkbox only toggles whether the new-password field shows its text.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class ModifyPwdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private EditText et_newPwd;
    private EditText et_currentPwd;
	private Button btn_confirm;
	/**
	 * Holds the trimmed field values read when confirm is tapped.
	 */
	private String oldPwd="";
	private String newPwd="";
	private String myPsw;
	private ImageView iv_back;
	private CheckBox iv_showpassword ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modfiy_pwd);
		initTitle(true, true, false, false,false, R.drawable.back_btn, "修改密码", -1, "", "");
		init();
		initListener();
	}

	private void init(){
		et_currentPwd=(EditText) findViewById(R.id.et_oldpwd);//原密码
		et_newPwd=(EditText) findViewById(R.id.et_newpwd);//新密码
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		iv_back = (ImageView) findViewById(R.id.left_iv);
		iv_showpassword=(CheckBox) findViewById(R.id.iv_showpassword);
	}
	
	private void initListener() {
		iv_showpassword.setOnCheckedChangeListener(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so surrounding spaces are neither sent nor counted.
				oldPwd=et_currentPwd.getText().toString().trim();
				newPwd=et_newPwd.getText().toString().trim();
				// Checks run in this order: empty old password, empty new password, then a new
				// password shorter than 6. For example, "  abc12 " trims to length 5 and is
				// rejected without a request.
				if(StringUtil.isEmpty(oldPwd)){
					ToastUtil.makeShortText(ModifyPwdActivity.this, "请输入当前密码");
					return;
				}else if(StringUtil.isEmpty(newPwd)){
					ToastUtil.makeShortText(ModifyPwdActivity.this, "请输入新密码");
				}else if(newPwd.length()<6){
					ToastUtil.makeShortText(ModifyPwdActivity.this, "密码不能少于6位");
				}else{
					// The network check comes only after validation, so input errors are reported
					// even when offline.
					if (!StringUtil.isNetworkConnected(ModifyPwdActivity.this)) {
						ToastUtil.makeShortText(ModifyPwdActivity.this, "请检查网络");
						return;
					}
					showWaitDialog();
					HttpMethod.resetPwd(UserInfoBean.getUserInfo(ModifyPwdActivity.this).getId(),
							UserInfoBean.getUserInfo(ModifyPwdActivity.this).getToken(),
							oldPwd, newPwd, httpUtils, ModifyPwdActivity.this, 1574);
				}
			}
		});
		
		
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 1574:
			try {
				Bundle resetPwdBundle = ParserJsonBean.parserReSetPwd(responseInfo);
				int resetPwdState=resetPwdBundle.getInt("state");
				if(resetPwdState==1){
					// The session is logged out and cleared before the login screen opens, and
					// finish() removes this screen so Back cannot return to it.
					UserInfoBean.userLogout(ModifyPwdActivity.this);
					UserInfoBean.clearUserInfo(ModifyPwdActivity.this);
					ToastUtil.makeShortText(this, "修改成功,请重新登录");
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					// On failure the server's message is both shown and logged, and the user stays
					// here to retry.
					ToastUtil.makeShortText(ModifyPwdActivity.this, resetPwdBundle.getString("message"));
					Log.e("message:",resetPwdBundle.getString("message"));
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
		{
			// The visible variation is set without TYPE_CLASS_TEXT, while the else branch restores
			// class plus password; the old-password field is never changed.
			et_newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			et_newPwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
}
