/*
 * Before each touch event reaches the pager, the pager asks its parent to stop intercepting, so
 * once a gesture starts on the pager the parent cannot take it over, in any direction.
 */
package com.obbero.hanneng.view.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture carousel: a ViewPager that keeps its horizontal drags from the scrolling parent
 * it sits in.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
