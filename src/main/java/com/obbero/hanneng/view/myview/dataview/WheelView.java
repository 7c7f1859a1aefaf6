/*
 * Rebuilds its child rows from the adapter whenever the adapter, current item, visible count or
 * cyclic flag changes, with the current item in the middle row and blank rows past the ends unless
 * cyclic. A drag moves the rows with the finger and steps the current item once per full row
 * height through setCurrentItem, which notifies listeners. Release snaps the scroll back to zero.
 */
package com.obbero.hanneng.view.myview.dataview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obbero.hanneng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示适配器中的 visibleItems 行，当前项在中间一行；上下拖动按整行改变当前项。
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Drawable centerDrawable;
	private float lastY;
	private float scrolled;

	/**
	 * Any data change reported by the adapter rebuilds the rows, so the wheel follows adapter
	 * updates without a separate call.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}

		@Override
		public void onInvalidated() {
			buildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
			// 新数据较短时，当前项落到最后一项
			currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		}
		buildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；不循环时超出范围的值不起作用，循环时按总数取余。
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo also wraps negative values. With count 5, index -1 gives (-1 % 5 +
			// 5) % 5 = 4, and index 7 gives 2.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on a real change, after the rows are rebuilt, and receive both the
		// old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 重新生成可见的各行，当前项在中间。 */
	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// An even visibleItems still yields an odd row count. A value of 4 gives half 2, so rows
		// run from currentItem-2 to currentItem+2, five in all.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = isCyclic && count > 0 ? ((i % count) + count) % count : i;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View center = getChildAt(visibleItems / 2);
		if (center != null) {
			// 拖动时各行移动，中间的选中框不动
			centerDrawable.setBounds(0, center.getTop() + getScrollY(), getWidth(), center.getBottom() + getScrollY());
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		// Row height is the view height split evenly over the rows: 250px with five rows gives
		// 50px. The floor of 1 stops the step loop below from spinning forever on a zero-height
		// view.
		int itemHeight = Math.max(1, getHeight() / getChildCount());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolled = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrolled += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖一行显示前一项，向上拖一行显示后一项
			while (Math.abs(scrolled) >= itemHeight) {
				int step = scrolled > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				// Consumes one row of offset per step. A +120px drag with 50px rows steps back
				// twice and leaves +20px.
				scrolled += step * itemHeight;
				// At a non-cyclic end setCurrentItem does nothing, so the leftover offset is
				// dropped instead of looping forever.
				if (before == currentItem) {
					scrolled = 0;
				}
			}
			// Scrolling by the negated offset makes the rows follow the finger. A finger 20px
			// below its last step scrolls to y = -20, which draws the rows 20px lower.
			scrollTo(0, (int) -scrolled);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrolled = 0;
			scrollTo(0, 0);
			break;
		}
		return true;
	}
}
