/*
 * Bottom popup with take-photo, pick-photo and cancel buttons that all go to the caller's
 * listener. The listener tells the buttons apart by id and does the work; the popup only closes
 * itself on a tap outside its panel.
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

/**拍照或从相册选择
 */
public class SelectPicPopupWindow extends PopupWindow 
{
	private Button btn_take_photo,btn_pick_photo,btn_cancel;
	private View mMenuView;
	
	
	public SelectPicPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) 
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.take_photo_pop, null);
		
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);  
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo); 
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel); 
		
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		//半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//点在选择框外面则关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			// The top of pop_layout, in mMenuView's coordinates like getY, marks where the panel
			// starts.
			int height = mMenuView.findViewById(R.id.pop_layout).getTop();
			int y=(int) event.getY();
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(y<height){
				 dismiss();
				}
			}             
			// Returning true for the down event is what lets the matching up event reach this
			// listener.
			return true;
			}
		});
		
	}

}
