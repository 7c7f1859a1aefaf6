/*
 * Callbacks through which a network request reports its start, progress, success with the caller's
 * request code (optionally with extra data) and failure.
 */
package com.obbero.hanneng.view.http;

import com.lidroid.xutils.exception.HttpException;

/**
 * 网络请求回调
 */
public interface ObserverCallBack {

	void onStartHttp();

	void onLoadingHttp(long total, long current, boolean isUploading);

	void onSuccessHttp(String responseInfo, int resultCode);

	/** 带附加数据的请求(extraData 不为 null)从这里返回 */
	void onSuccessHttp(String result, int resultCode, Object extraData);

	void onFailureHttp(HttpException error, String msg);
}
