/*
 * Callback pair that reports whether a location request got a fix.
 */
package com.obbero.hanneng.view.util;

/**
 * 自动定位
 */
public interface LocationResultListener {
	
	/**
	 * Neither callback carries data; they only signal the outcome.
	 */
	public void success();//定位成功
	
	public void fail();//定位失败

}
