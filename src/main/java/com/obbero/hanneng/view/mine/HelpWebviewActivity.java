/*
 * Loads the server's help page into a WebView; the base address is the hanneng.server system
 * property or its default. The back icon closes the screen.
 */
package com.obbero.hanneng.view.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

/**
 * 帮助：服务器上的帮助页
 */
public class HelpWebviewActivity extends BaseActivity {

	private WebView wv_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "帮助", -1, "", "");
		wv_help = (WebView) findViewById(R.id.wv_help);
		// A plain WebViewClient keeps links inside this view; JavaScript stays at its default of
		// off, since the settings are never changed.
		wv_help.setWebViewClient(new WebViewClient());
		wv_help.loadUrl(System.getProperty("hanneng.server", "http://www.app-host.example/")
				+ "index.php?r=default/users/helpContent");
		left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
