/*
 * Shows the web page named by the "url" extra, with JavaScript on and a progress bar that hides
 * when loading finishes or fails. The back icon closes the screen.
 */
package com.obbero.hanneng.view.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

/**
 * 网页：显示首页轮播图的链接 (extra "url")。
 */
public class WebActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "详情", -1, "", "");
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps links opening inside this WebView instead of in an outside
		// browser; both callbacks hide the bar so it never spins after an error.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
		left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
