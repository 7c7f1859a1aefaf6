/*
 * Bottom popup offering male, female and cancel. All three buttons share the caller's listener,
 * which reads the choice from the button id, so the popup stores no selection of its own.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;

/**性别选择：男(btn_nan)、女(btn_nv)、取消(btn_cancel)
 */
public class SelectSexPopupWindow extends PopupWindow 
{
	private Button btn_nan,btn_cancel,btn_nv;
	private View mMenuView;
	
	
	public SelectSexPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) 
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_sex_pop, null);
		
		btn_nan = (Button) mMenuView.findViewById(R.id.btn_nan);  
		btn_nv = (Button) mMenuView.findViewById(R.id.btn_nv); 
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel); 
		
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_nan.setOnClickListener(itemsOnClick);
		btn_nv.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		//半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//点击选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are compared against the top of pop_layout; only a release above it,
				// outside the panel, closes the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}             
				// Consuming every touch here means the up event arrives after the down event, and
				// nothing behind the popup receives the touch.
				return true;
			}
		});
		
	}

}
