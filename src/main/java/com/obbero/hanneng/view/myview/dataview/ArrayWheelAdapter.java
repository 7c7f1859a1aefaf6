/*
 * Adapts a fixed string array for the wheel. getItem(int) returns the raw text, getEmptyItem
 * builds a styled, centred TextView, and the view overload of getItem fills that view with the
 * text, so real rows and blank rows look the same. The observable only registers and unregisters
 * observers; no code here notifies them.
 */
package com.obbero.hanneng.view.myview.dataview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字数组适配器：每项一行居中的文字。
 */
public class ArrayWheelAdapter implements WheelAdapter, WheelViewAdapter {
	private Context context;
	private String[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null instead of throwing. The view overload then sets null
		// text, which a TextView shows as empty.
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = (TextView) getEmptyItem(convertView, parent);
		tv.setText(getItem(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setText("");
		tv.setTextSize(18);
		tv.setTextColor(0xff333333);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 10, 0, 10);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
