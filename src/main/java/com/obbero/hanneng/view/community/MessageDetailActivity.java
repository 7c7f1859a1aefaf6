/*
 * Shows one news item in a WebView and lets the user share it or toggle whether it is collected.
 * onCreate finds the views, attaches the click handlers, then loadData opens the page and requests
 * the item's detail with request code 72. Collecting and uncollecting send codes 70 and 71. Every
 * response comes back through onSuccessHttp, which switches on that code and keeps the is_save
 * field and the collect_iv image in step with the server's answer.
 */
package com.obbero.hanneng.view.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SharePopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity implements
		OnClickListener {

	private ImageView share_iv;
	public ImageView collect_iv, left_iv;
	private WebView webview;
	private WebSettings settings;
	/**
	 * news_id comes from the "id" intent extra; id and token are the current user's values from
	 * UserInfoBean, and each request method reads all three again just before sending.
	 */
	private String news_id, id, token;
	private ProgressBar progressBar;
	/**
	 * Page address built in loadData and later handed to the share popup; it stays null if
	 * loadData skipped building it.
	 */
	private String url;

	/**
	 * Collect state as a string: "0" means not collected, so the next tap collects; "1" means
	 * collected, so the next tap uncollects. Any other value, including null, makes the collect
	 * tap do nothing.
	 */
	private String is_save;

	private SharePopupWindow sharePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		// initView must run first, since setListener and loadData both use the views it looks up.
		initView();
		setListener();
		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		webview = (WebView) findViewById(R.id.webView1);
		share_iv = (ImageView) findViewById(R.id.share_iv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条
		// MyWebClient keeps followed links inside this WebView and hides the progress bar once
		// loading ends or fails.
		webview.setWebViewClient(new MyWebClient());

		// This is only the starting collect state; a successful detail response (code 72) replaces
		// it with the server's value.
		if (getIntent().hasExtra("is_save")) {
			is_save = getIntent().getStringExtra("is_save");
		}
	}

	private void loadData() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			if (getIntent().hasExtra("id")) {
				news_id = getIntent().getStringExtra("id");

				id = UserInfoBean.getUserInfo(MessageDetailActivity.this).getId();
				token = UserInfoBean.getUserInfo(MessageDetailActivity.this)
						.getToken();
				// All three values must be non-empty; otherwise neither the page nor the detail
				// request is started and the user sees no message.
				if (!StringUtil.isEmpty(news_id) && !StringUtil.isEmpty(id)
						&& !StringUtil.isEmpty(token)) {
					url = System.getProperty("hanneng.server", "http://www.news-portal.example/") + "index.php?r=default/community/newsContent&id="
							+ news_id;
					webview.loadUrl(url);
					// Request code 72 is how onSuccessHttp recognises this detail response.
					HttpMethod.newDetail(id, token, news_id, httpUtils,
							MessageDetailActivity.this,
							72);
				}
			}
		} else {
			ToastUtil.makeShortText(MessageDetailActivity.this, "请检查网络!");
		}

	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		collect_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.share_iv:
			showShare();
			break;
		case R.id.collect_iv:
			if ("0".equals(is_save)) {
				// The icon is not changed here; only a successful response in onSuccessHttp flips
				// is_save and the image.
				collectNews();
			} else if ("1".equals(is_save)) {
				unCollectNews();
			}
			break;
		default:
			break;
		}
	}

	private void collectNews() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			if (getIntent().hasExtra("id")) {
				news_id = getIntent().getStringExtra("id");

				id = UserInfoBean.getUserInfo(MessageDetailActivity.this).getId();
				token = UserInfoBean.getUserInfo(MessageDetailActivity.this)
						.getToken();
				if (!StringUtil.isEmpty(news_id) && !StringUtil.isEmpty(id)
						&& !StringUtil.isEmpty(token)) {
					// The wait dialog opened here is closed by dismissDialog at the top of
					// onSuccessHttp.
					showWaitDialog();
					HttpMethod.colNews(id, token, news_id, httpUtils,
							MessageDetailActivity.this,
							70);

				}
			}
		} else {
			ToastUtil.makeShortText(MessageDetailActivity.this, "请检查网络!");
		}
	}

	private void unCollectNews() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			if (getIntent().hasExtra("id")) {
				news_id = getIntent().getStringExtra("id");

				id = UserInfoBean.getUserInfo(MessageDetailActivity.this).getId();
				token = UserInfoBean.getUserInfo(MessageDetailActivity.this)
						.getToken();
				if (!StringUtil.isEmpty(news_id) && !StringUtil.isEmpty(id)
						&& !StringUtil.isEmpty(token)) {
					showWaitDialog();
					HttpMethod.unColNews(id, token, news_id, httpUtils,
							MessageDetailActivity.this,
							71);
				}
			}
		} else {
			ToastUtil.makeShortText(MessageDetailActivity.this, "请检查网络!");
		}
	}

	/**
	 * 显示分享内容
	 */
	private void showShare() {
		// A new popup is built on each tap so it always carries the current url.
		sharePopupWindow = new SharePopupWindow(this, url);
		sharePopupWindow.showAtLocation((View) this.findViewById(R.id.share_iv),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// Runs for every response, including code 72, for which no wait dialog was opened.
		dismissDialog();
		switch (resultCode) {
		case 72:
			try {
				Bundle bundle = ParserJsonBean.parserNewDetail(responseInfo);
				int state = bundle.getInt("state");
				// State 1 means success; any other state only logs the server's message and leaves
				// is_save and the icon as they were.
				if (state == 1) {

					collect_iv.setOnClickListener(this);

					// Server value overrides whatever came in the intent extra.
					is_save = bundle.getString("is_save");
					// 收藏
					if ("0".equals(is_save)) {
						collect_iv.setImageResource(R.drawable.uncollect_icon);
					} else if ("1".equals(is_save)) {
						collect_iv.setImageResource(R.drawable.collect_icon);
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 70:
			try {
				Bundle bundle = ParserJsonBean.parserGetHouseholdList(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {// 收藏成功
					// Flipped locally on success without fetching the detail again, so the next
					// tap sends an uncollect request.
					is_save = "1";
					collect_iv.setImageResource(R.drawable.collect_icon);
				} else {
					Log.e("message:", bundle.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 71:
			try {
				Bundle bundle = ParserJsonBean.parserGetCityList(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// Mirror of the collect case: the next tap will send a collect request.
					is_save = "0";
					collect_iv.setImageResource(R.drawable.uncollect_icon);
				} else {
					Log.e("message:", bundle.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// Web视图
	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading the URL here keeps navigation inside this WebView
			// rather than handing the link to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
