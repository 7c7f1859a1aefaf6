/*
 * Shows year and month wheels set to the current month, using the shared helpers in
 * SelectDate3PopupWindow; Utils.getMonth formats the result string.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.dataview.WheelView;
import com.obbero.hanneng.view.util.Utils;

import java.util.Calendar;

/**
 * 月份弹窗：年、月两个滚轮，初始为本月。
 */
public class SelectDate2PopupWindow extends PopupWindow {
	private WheelView year, month;

	public SelectDate2PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = SelectDate3PopupWindow.init(this, context, R.layout.select_date2_popupwindow, itemsOnClick);
		Calendar today = Calendar.getInstance();
		year = SelectDate3PopupWindow.yearWheel(menuView, context, today);
		month = SelectDate3PopupWindow.monthWheel(menuView, context, today);
	}

	/** 所选月份，如 "2015-03" */
	public String getDate() {
		// Month indexes run 0 to 11, hence the +1: year index 5 and month index 2 give "2015-3"
		// before formatting.
		return Utils.getMonth((SelectDate3PopupWindow.START_YEAR + year.getCurrentItem()) + "-"
				+ (month.getCurrentItem() + 1));
	}
}
