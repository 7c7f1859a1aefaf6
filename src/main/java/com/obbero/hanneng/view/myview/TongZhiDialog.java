/*
 * Keeps the text passed at construction and, when the dialog is first created, writes it into
 * content_tv. The zhidaole_btn button is wired only to dismiss, and nothing is reported back to
 * the caller.
 */
package com.obbero.hanneng.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.hanneng.R;

/**
 * 通知弹窗：显示通知内容，"知道了"关闭。
 */
public class TongZhiDialog extends Dialog {
	private String content;

	public TongZhiDialog(Context context, int theme, String content) {
		super(context, theme);
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tongzhi_dialog);
		((TextView) findViewById(R.id.content_tv)).setText(content);
		((Button) findViewById(R.id.zhidaole_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
