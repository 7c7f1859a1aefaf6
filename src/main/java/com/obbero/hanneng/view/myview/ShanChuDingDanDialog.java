/*
 * Shows a confirmation dialog in which the confirm layout and the cancel layout both report to one
 * caller-supplied click listener. The listener tells the two apart by view id, and the dialog code
 * never dismisses itself.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;

/**
 * 删除订单确认框：取消、确定两个按钮交给调用者的监听处理
 */
public class ShanChuDingDanDialog extends Dialog {
	private RelativeLayout queding_layout, quxiao_layout;

	/**
	 * Shared by both layouts. It is only attached in onCreate, so it must be passed in before the
	 * dialog is shown.
	 */
	private View.OnClickListener itemsOnClick;

	public ShanChuDingDanDialog(Context context, int theme,
			View.OnClickListener itemsOnClick) {
		super(context, theme);
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shanchudingdan_dialog);
		queding_layout = (RelativeLayout) findViewById(R.id.queding_layout);
		quxiao_layout = (RelativeLayout) findViewById(R.id.quxiao_layout);

		queding_layout.setOnClickListener(itemsOnClick);
		quxiao_layout.setOnClickListener(itemsOnClick);
	}

}
