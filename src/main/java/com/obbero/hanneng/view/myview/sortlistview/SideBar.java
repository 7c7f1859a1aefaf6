/*
 * Draws the 27 index characters evenly down its height and maps each touch to one of them by
 * vertical position. While a finger is down, it darkens its background, shows the chosen character
 * in the optional TextView and moves the optional list to that section's first row. Lifting or
 * cancelling hides the TextView and clears the background.
 */
package com.obbero.hanneng.view.myview.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑动到某个字母时，在浮动的TextView里显示该字母，并让列表跳到以该字母开头的第一行
 */
public class SideBar extends View {
	public static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
	private ListView listView;
	/** 1 = 我关注的列表, 2 = 我的粉丝列表 */
	private int type;
	private TextView mDialogText;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	public void setListView(ListView listView, int type) {
		this.listView = listView;
		this.type = type;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch halfway down a 540px bar gives 270 / 540 * 27 = 13.5, which is cast to 13, the
		// letter N. The clamp covers drags above or below the view.
		int idx = (int) (event.getY() / getHeight() * LETTERS.length);
		idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x33000000);
		if (mDialogText != null) {
			mDialogText.setText(String.valueOf(LETTERS[idx]));
			mDialogText.setVisibility(View.VISIBLE);
		}
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			// The char is widened to its character code as the section number, so the adapter must
			// number sections by character code. A result of -1 leaves the list where it is.
			int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[idx]);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		paint.setColor(0xff666666);
		paint.setAntiAlias(true);
		paint.setTextSize(h * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}
}
