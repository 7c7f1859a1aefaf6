/*
 * Builds a date picker from static helpers that the one- and two-wheel date popups reuse. init
 * inflates the layout and wires the popup, yearWheel and monthWheel fill and preset their wheels,
 * and numbers makes the labels. Here a day wheel is added, and a listener on the year and month
 * wheels keeps its length in line with the chosen month. The chosen date is read back by turning
 * wheel indexes into numbers.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.dataview.ArrayWheelAdapter;
import com.obbero.hanneng.view.myview.dataview.OnWheelChangedListener;
import com.obbero.hanneng.view.myview.dataview.WheelView;
import com.obbero.hanneng.view.util.Utils;

import java.util.Calendar;

/**
 * 日期弹窗：年、月、日三个滚轮，初始为今天；年份从 START_YEAR 到今年，日数随年月变化。
 */
public class SelectDate3PopupWindow extends PopupWindow {
	/**
	 * Index 0 of every year wheel; shared with the other date popups.
	 */
	static final int START_YEAR = 2010;
	private View mMenuView;
	private WheelView year, month, day;

	public SelectDate3PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = init(this, context, R.layout.select_date3_popupwindow, itemsOnClick);
		Calendar today = Calendar.getInstance();
		year = yearWheel(mMenuView, context, today);
		month = monthWheel(mMenuView, context, today);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		day.setVisibleItems(5);
		// Year and month must already show today, so the day wheel holds this month's days before
		// today's index is set on it.
		updateDays(context);
		day.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(context);
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	/** 日滚轮的天数为所选年月的天数 */
	private void updateDays(Context context) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, so the calendar is exactly day 1 of the chosen
		// month.
		c.clear();
		// The month wheel index equals Calendar's 0-based month: year index 2 and month index 1
		// give February 2012, which has 29 days, so the labels run "1" to "29".
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		day.setViewAdapter(new ArrayWheelAdapter(context, numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
	}

	/** 所选日期，如 "2015-03-08" */
	public String getDate() {
		return Utils.getDate((START_YEAR + year.getCurrentItem()) + "-" + (month.getCurrentItem() + 1) + "-"
				+ (day.getCurrentItem() + 1));
	}

	static String[] numbers(int from, int to) {
		// Both ends are inclusive: numbers(1, 12) gives the 12 labels "1" to "12".
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}

	static WheelView yearWheel(View menuView, Context context, Calendar today) {
		WheelView year = (WheelView) menuView.findViewById(R.id.year);
		year.setViewAdapter(new ArrayWheelAdapter(context, numbers(START_YEAR, today.get(Calendar.YEAR))));
		year.setVisibleItems(5);
		// Selects the last entry, which is the current year.
		year.setCurrentItem(today.get(Calendar.YEAR) - START_YEAR);
		return year;
	}

	static WheelView monthWheel(View menuView, Context context, Calendar today) {
		WheelView month = (WheelView) menuView.findViewById(R.id.month);
		month.setViewAdapter(new ArrayWheelAdapter(context, numbers(1, 12)));
		month.setVisibleItems(5);
		// Calendar.MONTH is 0-based, matching the wheel index.
		month.setCurrentItem(today.get(Calendar.MONTH));
		return month;
	}

	/** 弹窗的公共设置，同 LogisticsTypePopupWindow */
	static View init(final PopupWindow popup, Activity context, int layout, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View menuView = inflater.inflate(layout, null);
		// The layout must provide btn_cancel, btn_comeplet and pop_layout; both buttons report to
		// the caller, which tells them apart by id.
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_comeplet).setOnClickListener(itemsOnClick);
		popup.setContentView(menuView);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击弹出框以外的地方关闭
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release above pop_layout's top dismisses; every touch that reaches this
				// listener is consumed.
				int height = menuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					popup.dismiss();
				}
				return true;
			}
		});
		return menuView;
	}
}
