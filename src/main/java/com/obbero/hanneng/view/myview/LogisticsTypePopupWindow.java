/*
 * Shows a full-width popup built from select_logistics_pop, with three buttons all routed to the
 * caller's single listener. That listener must check the clicked id and dismiss the popup itself.
 * A touch released above the pop_layout panel also dismisses it.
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

/**物流类型选择
 */
public class LogisticsTypePopupWindow extends PopupWindow 
{
	private Activity context;
	private Button btn_shang,btn_cancel,btn_hu;
	private View mMenuView;
	
	
	public LogisticsTypePopupWindow(Activity context,
			View.OnClickListener itemsOnClick) 
	{
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_logistics_pop, null);
		
		btn_shang = (Button) mMenuView.findViewById(R.id.btn_shang);  
		btn_hu = (Button) mMenuView.findViewById(R.id.btn_hu); 
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel); 
		
		// None of the three buttons dismisses the popup here; itemsOnClick is left to do that.
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_shang.setOnClickListener(itemsOnClick);
		btn_hu.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		//实例化一个ColorDrawable颜色为半透明
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));          //设置弹出窗体的背景  
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// pop_layout's top and event.getY() are both measured in mMenuView's coordinates, so
			// with a top of 300 a release at y 120 dismisses the popup. Returning true consumes
			// every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {
			
			int height = mMenuView.findViewById(R.id.pop_layout).getTop();
			int y=(int) event.getY();
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(y<height){
				 dismiss();
				}
			}             
			return true;
			}
		});
		
	}

}
