/*
 * Shows the chakanwuliu_dialog layout with two text fields and two buttons that share the caller's
 * single listener. That listener can tell the buttons apart by the clicked view's id and reads the
 * fields through getIndentnum and getLogisticsName; the dialog never dismisses itself.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;

public class ChanKanWuLiuDialog extends Dialog {
	private RelativeLayout queding_layout, quxiao_layout;
	private EditText et_logistics_name,et_indentnum;
	
	Context context;
	private View.OnClickListener itemsOnClick;

	public ChanKanWuLiuDialog(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	public ChanKanWuLiuDialog(Context context, int theme,
			View.OnClickListener itemsOnClick) {
		super(context, theme);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chakanwuliu_dialog);
		queding_layout = (RelativeLayout) findViewById(R.id.queding_layout);
		quxiao_layout = (RelativeLayout) findViewById(R.id.quxiao_layout);
		
		et_indentnum=(EditText) findViewById(R.id.et_indentnum);
		et_logistics_name=(EditText) findViewById(R.id.et_logistics_name);
		
		queding_layout.setOnClickListener(itemsOnClick);
		quxiao_layout.setOnClickListener(itemsOnClick);

	}
	/**获取物流单号
	 */
	public String getIndentnum(){
		// et_indentnum is assigned only in onCreate, so calling this before the dialog is first
		// shown throws a NullPointerException; empty input returns an empty string.
		return et_indentnum.getText().toString();
	}
	/**获取物流名字
	 */
	public String getLogisticsName(){
		// Same precondition as getIndentnum: the field exists only after onCreate has run.
		return et_logistics_name.getText().toString();
	}

}
