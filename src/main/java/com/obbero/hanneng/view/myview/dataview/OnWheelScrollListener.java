package com.obbero.hanneng.view.myview.dataview;

/**
 *  滚动监听
 */
public interface OnWheelScrollListener {
	
	/**
	 * 开始滚动的时候调用
	 * @param wheel WheelView
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成 调用
	 * @param wheel WheelView
	 */
	void onScrollingFinished(WheelView wheel);
}
