/*
 * Shows a one-button dialog whose text joins the current account's phone from
 * UserInfoBean.getUserInfo(context) with device_account. The caller's listener handles the button
 * and must dismiss the dialog itself.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;

public class BindDeviceDialog extends Dialog {
	private RelativeLayout zhidaole_layout;
	private TextView content_tv;

	private String device_account;
	Context context;
	private View.OnClickListener itemsOnClick;

	/**
	 * This constructor leaves device_account and itemsOnClick null, so the button gets no
	 * listener.
	 */
	public BindDeviceDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BindDeviceDialog(Context context, int theme,
			View.OnClickListener itemsOnClick, String device_account) {
		super(context, theme);
		this.context = context;
		this.device_account=device_account;
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bind_device_dialog);
		zhidaole_layout = (RelativeLayout) findViewById(R.id.zhidaole_layout);
		content_tv=(TextView) findViewById(R.id.content_tv);
		// The text is built once, when onCreate first runs, so later changes to the phone or
		// device_account are not shown by this dialog instance.
		content_tv.setText("App账号："+UserInfoBean.getUserInfo(context).getPhone()+"已与设备号："+device_account+"绑定成功。");

		zhidaole_layout.setOnClickListener(itemsOnClick);

	}

}
