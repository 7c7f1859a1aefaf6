package com.obbero.hanneng.view.myview.dataview;

/**
 * 数据绑定
 */
public interface WheelAdapter {
	/**
	 * 获取需要显示内容的长度 长度
	 * @return 数组长度  长度 
	 */
	int getItemsCount();
	
	/**
	 *返回索引对应WheelView可显示的数据。
	 *
	 * @param index 索引
	 */
	String getItem(int index);
	
	/**
	 * 返回最大长度 
	 * 如果返回一个负数或者0的话，这个长度将会根据数的长度计算。  数字格式
	 * @return int
	 */
	int getMaximumLength();
}
