/*
 * Base for the app's activities: each gets its own HttpUtils for HttpMethod calls, empty
 * ObserverCallBack methods to override, a loading dialog, a title bar binder and page statistics.
 * Page start and end go to MobclickAgent in onResume and onPause under the activity's simple class
 * name. onStop closes any dialog still showing before the activity stops.
 */
package com.obbero.hanneng.view.homepage;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.http.ObserverCallBack;
import com.obbero.hanneng.view.myview.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 模版类，与 BaseFragment 相同：网络请求、标题栏、等待框（可设是否可取消）
 */
public class BaseActivity extends FragmentActivity implements ObserverCallBack {

	/**
	 * Passed to HttpMethod by subclasses; replies arrive through the ObserverCallBack methods
	 * below, which do nothing unless overridden.
	 */
	protected HttpUtils httpUtils = new HttpUtils();

	private LoadingDialog loading_dialog;

	public void showWaitDialog() {
		showWaitDialog(true);
	}

	public void showWaitDialog(boolean cancelable) {
		// Each call builds a new dialog and replaces the field, so dismissDialog reaches only the
		// most recently shown one.
		loading_dialog = new LoadingDialog(this, R.layout.loading,
				R.style.LoadingDialog);
		loading_dialog.setCancelable(cancelable);
		loading_dialog.show();
	}

	public void dismissDialog() {
		if (null != loading_dialog && loading_dialog.isShowing()) {
			loading_dialog.dismiss();
			// Cleared only after a dismiss; a dialog already closed by the back key stays
			// referenced until the next show replaces it.
			loading_dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onStartHttp() {

	}

	@Override
	public void onLoadingHttp(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {

	}

	/**
	 * HttpMethod calls this form only for requests given a non-null extra, so override whichever
	 * form matches how the request was made.
	 */
	@Override
	public void onSuccessHttp(String result, int resultCode, Object extraData) {

	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {

	}

	public TextView left_tv, middle_tv, right_tv;
	public ImageView left_iv, right_iv;

	/**
	 * 标题栏(title_layout)：隐藏的元素为 GONE，其图片或文字参数不用
	 */
	public void initTitle(boolean left_iv_isvisible,
			boolean middle_tv_visible, boolean right_iv_isvisible,
			boolean left_tv_isvisible, boolean right_tv_isvisible,
			int left_image, String middle_str, int right_image,
			String left_str, String right_str) {

		// Call after setContentView with a layout holding all five title views; the casts are
		// unchecked, and the public view fields stay null until this runs.
		left_iv = (ImageView) findViewById(R.id.left_iv);
		right_iv = (ImageView) findViewById(R.id.right_iv);

		left_tv = (TextView) findViewById(R.id.left_tv);
		middle_tv = (TextView) findViewById(R.id.title_tv);
		right_tv = (TextView) findViewById(R.id.right_tv);

		if (left_iv_isvisible) {
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setImageResource(left_image);
		} else {
			left_iv.setVisibility(View.GONE);
		}

		if (middle_tv_visible) {
			middle_tv.setVisibility(View.VISIBLE);
			middle_tv.setText(middle_str);
		} else {
			middle_tv.setVisibility(View.GONE);
		}

		if (right_iv_isvisible) {
			right_iv.setVisibility(View.VISIBLE);
			right_iv.setImageResource(right_image);
		} else {
			right_iv.setVisibility(View.GONE);
		}

		if (left_tv_isvisible) {
			left_tv.setVisibility(View.VISIBLE);
			left_tv.setText(left_str);
		} else {
			left_tv.setVisibility(View.GONE);
		}

		if (right_tv_isvisible) {
			right_tv.setVisibility(View.VISIBLE);
			right_tv.setText(right_str);
		} else {
			right_tv.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStop() {
		// 页面不可见时关闭等待框
		dismissDialog();
		super.onStop();
	}

}
