/*
 * Shows the update_version_dialog layout as a dialog and sends clicks on both queding_layout and
 * quxiao_layout to the one listener the caller supplies, so that listener must tell the two apart
 * by the clicked view.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;

/**
 * 版本更新
 */
public class UpdateVersionDialog extends Dialog {
	
	Context context;
	
	private View.OnClickListener itemsOnClick;
	
	private RelativeLayout queding_layout;
	private RelativeLayout quxiao_layout;


	public UpdateVersionDialog(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	public UpdateVersionDialog(Context context, int theme, View.OnClickListener itemsOnClick) {
		super(context, theme);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, otherwise findViewById returns null and
		// setting the listeners throws.
		this.setContentView(R.layout.update_version_dialog);

		this.queding_layout = (RelativeLayout) this.findViewById(R.id.queding_layout);
		this.quxiao_layout = (RelativeLayout) this.findViewById(R.id.quxiao_layout);
		
		queding_layout.setOnClickListener(itemsOnClick);
		quxiao_layout.setOnClickListener(itemsOnClick);
	}
}
