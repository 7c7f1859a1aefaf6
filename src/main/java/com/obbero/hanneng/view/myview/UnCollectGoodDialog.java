/*
 * Shows a caller-supplied message in a confirmation dialog and hands taps on both the confirm and
 * cancel layouts to one caller listener. That listener must tell the layouts apart by view id and
 * dismiss the dialog itself, since nothing here does.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;

/**
 * 取消收藏确认框：显示提示文字，确定(queding_layout)和取消(quxiao_layout)交给调用者处理
 */
public class UnCollectGoodDialog extends Dialog {
	private RelativeLayout queding_layout, quxiao_layout;
	/**
	 * Held until onCreate, where it is written into content_tv once, when the dialog is first
	 * created.
	 */
	private String message;
	private View.OnClickListener itemsOnClick;

	public UnCollectGoodDialog(Context context, int theme, String message,
			View.OnClickListener itemsOnClick) {
		super(context, theme);
		this.message = message;
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uncollect_good_dialog);
		((TextView) findViewById(R.id.content_tv)).setText(message);
		queding_layout = (RelativeLayout) findViewById(R.id.queding_layout);
		quxiao_layout = (RelativeLayout) findViewById(R.id.quxiao_layout);

		queding_layout.setOnClickListener(itemsOnClick);
		quxiao_layout.setOnClickListener(itemsOnClick);
	}

}
