package com.obbero.hanneng.view.myview.dataview;

/**
 * 主要根据用户选择，进行相应的变更
 */
public interface OnWheelChangedListener {
	
	/**
	 * 回调用户选择的参数更
	 * @param wheel WheelView
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
