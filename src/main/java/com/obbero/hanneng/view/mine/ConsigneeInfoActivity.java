/*
 * Shows a consignee form whose address row opens SelectAddressPopupWindow; the popup's completion
 * button writes the chosen address into address_tv. The save button and the back icon both just
 * finish the activity, and nothing here sends or stores the entered data.
 */
package com.obbero.hanneng.view.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;

/**
 * 收货人信息界面
 * 
 */
public class ConsigneeInfoActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout address_layout;
	private TextView address_tv;
	private Button save_btn;

	private SelectAddressPopupWindow selectAddressPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consignee_info);

		initView();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				"收货人信息", -1, "", "");
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		address_tv = (TextView) findViewById(R.id.address_tv);
		save_btn = (Button) findViewById(R.id.save_btn);
	}

	private void setListener() {
		address_layout.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			// A new popup is built on each tap, with addressItemsOnClick handling its buttons.
			selectAddressPopupWindow = new SelectAddressPopupWindow(
					ConsigneeInfoActivity.this, addressItemsOnClick);
			// 显示窗口
			selectAddressPopupWindow.showAtLocation(
					(View) findViewById(R.id.address_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.save_btn:

			finish();
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener addressItemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Every popup click closes it; only the completion button updates the address text.
			selectAddressPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_comeplet:

				address_tv.setText(selectAddressPopupWindow.getAddress());
				break;
			default:
				break;
			}
		}
	};
}
