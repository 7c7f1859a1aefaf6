package com.obbero.hanneng.view.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanResultActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String url = "http://";
	private WebSettings settings;
	private ImageView iv_back;
	private String schemeRegex;
	private Pattern schemePattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scan_result);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "扫描结果", -1, "", "");

		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
			schemeRegex = "(.*?:\\/\\/)";
			schemePattern = Pattern.compile(schemeRegex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m = schemePattern.matcher(url);
			if (m.find()) {
				String scheme = m.group(1);
				System.out.print("(" + scheme + ")" + "\n");
			} else {
				url = "http://" + url;
			}
		}
		init();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		iv_back = (ImageView) findViewById(R.id.left_iv);
		settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		// JavaScript is on, while access to file and content URLs is turned off.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setAllowContentAccess(false);
		webView.setWebViewClient(new MyWebClient());
		webView.loadUrl(url);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanResultActivity.this.finish();
			}
		});
	}

	class MyWebClient extends WebViewClient {
		// 当页面加载的时候进来的方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Matcher m = schemePattern.matcher(url);
			// Checks the decoded URL: a non-http(s) scheme, or a path ending in ".apk", goes to an
			// ACTION_VIEW intent. If no app can handle it, nothing happens.
			if ((!URLDecoder.decode(url).startsWith("http://") && !URLDecoder.decode(url).startsWith("https://")
					&& m.find()) || URLDecoder.decode(url).endsWith(".apk")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				// Both branches return true, so every navigation is handled here and not by the
				// WebView's default loading.
				view.loadUrl(url);
				return true;
			}
		}

		// 页面加载完的时候执行的动作 ，在此时，进度已经完成了
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		};

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hiding the bar on error too keeps it from spinning forever when a page never
			// finishes loading.
			progressBar.setVisibility(View.GONE);
		};

	}
}
