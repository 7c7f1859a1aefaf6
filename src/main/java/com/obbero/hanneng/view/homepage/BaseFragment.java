/*
 * Base fragment that gives each screen its own HttpUtils, a loading dialog and a title-bar helper,
 * and reports page start and end to Umeng analytics on resume and pause. It implements the HTTP
 * callback interface with empty methods, so a subclass overrides only the ones it uses. The
 * loading dialog is dismissed in both onStop and onDestroyView.
 */
package com.obbero.hanneng.view.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.http.ObserverCallBack;
import com.obbero.hanneng.view.myview.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 写 模版 类
 */

public class BaseFragment extends Fragment implements ObserverCallBack {

	protected HttpUtils httpUtils = new HttpUtils();

	protected RequestParams params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Fragment's default returns null, so a subclass must override this to supply its layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private LoadingDialog loading_dialog;

	/**
	 * Each call builds a fresh dialog and keeps only the newest one in loading_dialog, which
	 * dismissDialog closes.
	 */
	public void showWaitDialog() {

		loading_dialog = new LoadingDialog(getActivity(), R.layout.loading,
				R.style.LoadingDialog);
		loading_dialog.show();
	}

	public void dismissDialog() {
		// Only a showing dialog is dismissed and cleared, so the second call from onStop and then
		// onDestroyView does nothing.
		if (null != loading_dialog && loading_dialog.isShowing()) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the runtime subclass's simple name, so each subclass counts as its own
		// page, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	public void onPause() {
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

	@Override
	public void onSuccessHttp(String result, int resultCode, Object extraData) {

	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {

	}

	public TextView left_tv, middle_tv, right_tv;
	public ImageView left_iv, right_iv;

	/**
	 * Each flag drives one widget: true makes it visible and sets its image or text, false sets it
	 * GONE and ignores that value argument. root_view must contain left_iv, right_iv, left_tv,
	 * title_tv and right_tv, or findViewById returns null and setVisibility throws.
	 */
	public void initTitle(View root_view, boolean left_iv_isvisible,
			boolean middle_tv_visible, boolean right_iv_isvisible,
			boolean left_tv_isvisible, boolean right_tv_isvisible,
			int left_image, String middle_str, int right_image,
			String left_str, String right_str) {

		left_iv = (ImageView) root_view.findViewById(R.id.left_iv);
		right_iv = (ImageView) root_view.findViewById(R.id.right_iv);

		left_tv = (TextView) root_view.findViewById(R.id.left_tv);
		middle_tv = (TextView) root_view.findViewById(R.id.title_tv);
		right_tv = (TextView) root_view.findViewById(R.id.right_tv);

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
	public void onStop() {
		// The dialog is closed before the superclass stops, and again in onDestroyView, where the
		// cleared field makes the call do nothing.
		dismissDialog();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissDialog();
	}

}
