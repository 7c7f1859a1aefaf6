/*
 * Shows a year wheel running from START_YEAR to the current year. It is built by the shared
 * helpers in SelectDate3PopupWindow, which also wire the caller's cancel and confirm listener.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.dataview.WheelView;

import java.util.Calendar;

/**
 * 年份弹窗：一个年份滚轮，初始为今年。
 */
public class SelectDate1PopupWindow extends PopupWindow {
	private WheelView year;

	public SelectDate1PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = SelectDate3PopupWindow.init(this, context, R.layout.select_date1_popupwindow, itemsOnClick);
		year = SelectDate3PopupWindow.yearWheel(menuView, context, Calendar.getInstance());
	}

	/** 所选年份，如 "2015" */
	public String getDate() {
		// The wheel index counts years from START_YEAR, so index 0 is 2010.
		return (SelectDate3PopupWindow.START_YEAR + year.getCurrentItem()) + "";
	}
}
