/*
 * Callback for a click identified by a group position and a child position.
 */
package com.obbero.hanneng.view.util;

/**
 * 自定义点击事件
 */
public interface MyClicker {
	
	public void myClicker(int groupPosition , int childPosition);
}
