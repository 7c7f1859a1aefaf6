/*
 * Draws an on/off switch as one of two bitmaps and flips its state on every click, then tells an
 * optional listener. setCheck changes the state without notifying, for updates made in code.
 */
package com.obbero.hanneng.view.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obbero.hanneng.R;

/**
 * 滑动开关：点击切换开/关，并通知监听者
 */
public class SlipButton extends View implements View.OnClickListener {

	private boolean nowChoose = false;
	private OnChangedListener changedListener;
	private Bitmap bg_on, bg_off;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.split_right_off);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so wrap_content, match_parent and fixed sizes in the
		// layout all end up as the on bitmap's pixel size.
		setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(nowChoose ? bg_on : bg_off, 0, 0, null);
	}

	/** 设置开关状态，不通知监听者 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the callback receives the new state.
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(nowChoose);
		}
	}

	public void SetOnChangedListener(OnChangedListener l) {
		changedListener = l;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
