/*
 * A dialog with a confirm row and a cancel row, both reporting to the single click listener the
 * caller passes in. The caller tells the two apart by view id and decides whether to dismiss. The
 * content view and listeners are wired only in onCreate, so the rows exist once the dialog is
 * first shown.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;

public class ClearCacheDialog extends Dialog {
	private RelativeLayout queding_layout, quxiao_layout;

	
	Context context;
	private View.OnClickListener itemsOnClick;

	public ClearCacheDialog(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	/**
	 * Same as the constructor above, plus a style resource for the window.
	 */
	public ClearCacheDialog(Context context, int theme,
			View.OnClickListener itemsOnClick) {
		super(context, theme);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.clear_carsh_dialog);
		queding_layout = (RelativeLayout) findViewById(R.id.queding_layout);
		quxiao_layout = (RelativeLayout) findViewById(R.id.quxiao_layout);
		
		queding_layout.setOnClickListener(itemsOnClick);
		quxiao_layout.setOnClickListener(itemsOnClick);

	}

}
