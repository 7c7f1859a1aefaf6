/*
 * Shows the picture-and-text detail of the goods open in ProduceDetailActivity inside a WebView.
 * initView turns on JavaScript and zoom controls, then builds the page address and loads it. The
 * address joins the hanneng.server system property, which has a built-in default base, with the
 * goods id from the activity's static field. MyWebClient keeps followed links inside the same view
 * and hides the progress bar once a page finishes or fails.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.util.StringUtil;

public class ProductDetailTuWenXiangQingFragment extends BaseFragment {
	private WebView webview;
	private String url;
	private ProgressBar progressBar;
	private WebSettings settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.product_detail_tuwenxiangqing_fragment, null);
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		webview = (WebView) view.findViewById(R.id.webView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		webview.setVerticalScrollbarOverlay(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setWebViewClient(new MyWebClient());
		webview.setWebChromeClient(new WebChromeClient());
		// With no goods id nothing is loaded, and the progress bar stays as the layout shows it.
		if (!StringUtil.isEmpty(ProduceDetailActivity.goods_id)) {
			url = System.getProperty("hanneng.server", "http://www.mall.example/") + "index.php?r=default/mall/goodsImageText&goods_id="
					+ ProduceDetailActivity.goods_id;
			webview.loadUrl(url);
		}
	}

	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// An error also hides the progress bar, so it does not stay on screen when no page
			// arrives.
			progressBar.setVisibility(View.GONE);
		}
	}

}
