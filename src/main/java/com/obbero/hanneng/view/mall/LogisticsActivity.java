/*
 * Shows the parcel-tracking web page in a WebView, filled with the carrier and tracking number
 * from the intent when both are present. onCreate reads the extras and sets unSpecified, and init
 * uses that flag to load either the plain address or the prefilled one. MyWebClient keeps followed
 * links inside the WebView and hides the progress bar when loading ends or fails. onKeyUp steps
 * back through the page history before closing.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

/**
 * 物流详情
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class LogisticsActivity extends BaseActivity {

	private String logistics_name = "";
	private String indent_num = "";
	private WebView webView;
	private WebSettings settings;
	private ProgressBar progressbar;
	private ImageView iv_back;
	/**
	 * True when either extra is missing or empty. The page then opens with nothing filled in.
	 */
	private boolean unSpecified;// 是否指定网页的内容:即快递的公司和单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logistics);
		if (getIntent().hasExtra("logistics_company")) {
			// 快递公司/服务商
			logistics_name = getIntent().getStringExtra("logistics_company");
		}
		if (getIntent().hasExtra("indent_number")) {
			// 快递/物流编号
			indent_num = getIntent().getStringExtra("indent_number");
		}
		// 当快递公司或者单号为空时
		if (TextUtils.isEmpty(logistics_name) || TextUtils.isEmpty(indent_num)) {
			unSpecified = true;
		} else {
			unSpecified = false;
		}
		initTitle(true, true, false, false, false, R.drawable.back_btn, "查询结果", -1, "", "");
		init();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.webView1);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		iv_back = (ImageView) findViewById(R.id.left_iv);
		settings = webView.getSettings();

		// 启用JavaScript
		settings.setJavaScriptEnabled(true);
		// 滚动条覆盖在内容外侧
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new MyWebClient());
		String url;
		if (unSpecified) {
			// 没有指定特殊网页
			url = "http://m.kuaidi100.com/index_all.html";
			webView.loadUrl(url);
		} else {
			// 指定网页
			url = String.format(
					"http://m.kuaidi100.com/index_all.html?type=%1$s&postid=%2$s",
					logistics_name, indent_num);
			// %1$s takes the carrier and %2$s the tracking number, in that order, inserted exactly
			// as they were passed in.
			webView.loadUrl(url);
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	/* 实现返回 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when no history is left is the
		// WebView destroyed and the screen finished. Every other key returns false.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		// 无法后退时销毁WebView并关闭页面
		else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.destroy();
			finish();
		}
		return false;
	}

	/**
	 * 浏览器的WebViewClient,监听网页的加载情况
	 * 
	 */
	class MyWebClient extends WebViewClient {
		// 所有跳转的链接都在此方法中回调
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this same view and returning true keeps navigation inside the
			// screen.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完成
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// An error also ends the load, so the bar is hidden in both cases.
			progressbar.setVisibility(View.GONE);
		}
	}
}
