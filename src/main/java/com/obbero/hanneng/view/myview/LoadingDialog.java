/*
 * A Dialog whose whole content is the layout resource and theme the caller supplies; the layout is
 * inflated only in onCreate, when the dialog is first shown.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 加载中对话框，内容为传入的布局
 */
public class LoadingDialog extends Dialog {
	private int layoutResId;

	public LoadingDialog(Context context, int layoutResId, int theme) {
		super(context, theme);
		this.layoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(layoutResId);
	}

}
