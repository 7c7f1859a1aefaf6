/*
 * Sorts chart points by their time string read as a number, so "9" comes before "10", which plain
 * string order would reverse.
 */
package com.obbero.hanneng.view.http;

import java.util.Comparator;

import com.obbero.hanneng.view.myview.tubiao.DataContent;

/**
 * 图表数据按横坐标(时、日、月、年)从小到大排序
 */
public class SortByKey implements Comparator<DataContent> {

	@Override
	public int compare(DataContent lhs, DataContent rhs) {
		// A time that is not numeric makes parseDouble throw NumberFormatException, and a null
		// time throws NullPointerException.
		return Double.compare(Double.parseDouble(lhs.getTime()), Double.parseDouble(rhs.getTime()));
	}
}
