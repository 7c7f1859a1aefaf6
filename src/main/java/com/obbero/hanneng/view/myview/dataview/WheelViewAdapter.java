package com.obbero.hanneng.view.myview.dataview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheelview 适配器
 */
public interface WheelViewAdapter {
	/**
	 * 获取需要显示内容的总长度 长度
	 * @return 数组长度  长度
	 */
	public int getItemsCount();
	
	/**
	 *返回索引对应WheelView可显示的视图。
	 *
	 * @param index 索引
	 * @param convertView 复用视图
     * @param parent 父级视图
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 返回一个空视图居中的WheelView。
	 * @param convertView  
	 * @param parent 
     * @return 
     * View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个观察者，观察轮观察者的变化在adapter中。
	 * @param observer 
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销注册的观察者
	 * @param observer 
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
