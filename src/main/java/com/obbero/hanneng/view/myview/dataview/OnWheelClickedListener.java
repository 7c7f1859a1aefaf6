/*
 * Callback that receives a WheelView and the index of a clicked item.
 */
package com.obbero.hanneng.view.myview.dataview;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
