/*
 * Shows a mall activity's detail page loaded from the server, titled with the "name" extra, with
 * JavaScript on and a progress bar that hides once loading finishes or fails.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

/**
 * 活动详情: the page of the mall activity "activity_id", titled with its "name".
 */
public class ActivityDetailActivity extends BaseActivity {
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initTitle(true, true, false, false, false, R.drawable.back_btn, getIntent().getStringExtra("name"), -1, "", "");
		left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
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
		// The server base comes from the hanneng.server system property, or the built-in default.
		// The activity_id extra becomes the id parameter: an id of 12 ends the address with
		// &id=12, and a missing extra appends the text "null".
		webView.loadUrl(System.getProperty("hanneng.server", "http://www.app-host.example/")
				+ "index.php?r=default/mall/activityDetail&id=" + getIntent().getStringExtra("activity_id"));
	}
}
