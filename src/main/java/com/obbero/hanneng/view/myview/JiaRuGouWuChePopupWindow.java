/*
 * Builds a popup that shows one row of selectable options per attribute group in the caller's
 * list, plus a quantity counter starting at 1. The option maps are changed in place: each gets an
 * "is_checked" flag of "0" or "1", and picking an option rebuilds every row. The confirm button
 * calls the caller's listener only once every group has a choice. The caller then reads
 * getAttributeIdStr, getAttribute and getNumber.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** 加入购物车规格选择 
 */
public class JiaRuGouWuChePopupWindow extends PopupWindow  
{  
private View mMenuView; 
private LinearLayout attribute_layout;
private Button btn_queding;
private TextView number_tv;
private ImageView btn_close,jia_iv,jian_iv;
private LayoutInflater inflater;
/**
 * This is the caller's own list, held by reference, so the "is_checked" flags written here show up
 * in it, and reopening with the same list keeps the earlier picks.
 */
private ArrayList<HashMap<String, Object>> attribute_list;
private ViewGroup.LayoutParams params ;
/**
 * The quantity never drops below 1 because jian_iv decrements only while it is above 1; jia_iv has
 * no upper limit.
 */
private int number=1;  


  
public JiaRuGouWuChePopupWindow(final Activity context,final View.OnClickListener itemsOnClick,ArrayList<HashMap<String, Object>> list)  
{  
	super(context);  
	attribute_list=list;
	inflater = (LayoutInflater) context  
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	mMenuView = inflater.inflate(R.layout.jiarugouwuche_popupwindow, null);  
	
	btn_queding = (Button) mMenuView.findViewById(R.id.btn_queding);  
	btn_close= (ImageView) mMenuView.findViewById(R.id.btn_close);  
	attribute_layout =(LinearLayout) mMenuView.findViewById(R.id.attribute_layout);
	jia_iv =(ImageView) mMenuView.findViewById(R.id.jia_iv);
	jian_iv =(ImageView) mMenuView.findViewById(R.id.jian_iv);
	number_tv=(TextView) mMenuView.findViewById(R.id.number_tv);
	
	btn_close.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			 dismiss();
		}
	});
	
	jia_iv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			number++;
			number_tv.setText(number+"");
		}
	});
	
	jian_iv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(number>1)
			{
				number--;
				number_tv.setText(number+"");
			}
			
		}
	});
	
	
	for(int i=0;i<attribute_list.size();i++)
	{
		HashMap<String, Object> item=attribute_list.get(i);
		attribute_layout.addView(getAttributeItemView(item,i));
	}
	
	btn_queding.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			
			// Each checked option adds two tokens (group id and option id), so half the token
			// count is the number of choices. For example, "3,7,5,9" gives 4 tokens, 4/2 = 2,
			// which passes for two groups. An empty string splits to one token, 1/2 = 0, which
			// passes only when the list is empty.
			if((getAttributeIdStr().split(",").length/2)>=attribute_list.size())
			{
				itemsOnClick.onClick(v);
			}
			else
			{
				ToastUtil.makeShortText(context, "请选择属性");
			}
			
		}
	});
	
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
		// pop_layout's top and event.getY() are both relative to mMenuView, so a release above the
		// panel dismisses the popup; returning true consumes every touch on the root.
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

/**
 * Builds one group row with its name and one option view per child map inside a FlowLayout. A
 * missing "is_checked" flag is set to "0" first, so every option map carries the flag after the
 * first build.
 */
private View getAttributeItemView(HashMap<String, Object> item,int position)
{
	View view = inflater.inflate(R.layout.attribute_item_layout, null);
	TextView name_tv=(TextView) view.findViewById(R.id.name_tv);
	FlowLayout attribute_child_layout=(FlowLayout) view.findViewById(R.id.attrobute_child_layout);
	if(item.containsKey("name"))
	{
		name_tv.setText(item.get("name").toString());
	}
	if(item.containsKey("list"))
	{
		ArrayList<HashMap<String, String>> list= (ArrayList<HashMap<String, String>>) item.get("list");
		for(int i=0;i<list.size();i++)
		{
			if(!list.get(i).containsKey("is_checked"))
			{
				list.get(i).put("is_checked", "0");
			}
			attribute_child_layout.addView(getAttributeChildItemView(list,i,position,attribute_child_layout));
		}
	}
	return view;
}

private View getAttributeChildItemView(final ArrayList<HashMap<String, String>> child_list,final int child_position,final int position,FlowLayout flowLayout)
{
	final HashMap<String, String> child_item=child_list.get(child_position);
	View view = inflater.inflate(R.layout.shouyisusuan_shangyong_item, null);
	TextView tv=(TextView) view.findViewById(R.id.textview);
	if(child_item.containsKey("name"))
	{
		tv.setText(child_item.get("name").toString());
	}
	
	// Each option gets freshly generated WRAP_CONTENT params; the field holds them only until
	// setLayoutParams below.
	params = flowLayout.generateDefaultLayoutParams();
	params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
	params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**是否选中
	 */
	if(child_item.containsKey("is_checked"))
	{
		// A flag of "0" shows gray_kuang and any other value shows red_kuang.
		if(child_item.get("is_checked").equals("0"))
		{
			tv.setBackgroundResource(R.drawable.gray_kuang);
		}
		else
		{
			tv.setBackgroundResource(R.drawable.red_kuang);
		}
	}
	
	
	view.setLayoutParams(params);
	view.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Only one option per group can be chosen: the clicked one becomes "1" and its
				// siblings "0". All rows are then removed and rebuilt from attribute_list, which
				// redraws the highlights with new views and listeners for every group.
				for(int i=0;i<child_list.size();i++)
				{
					if(i==child_position)
					{
						child_list.get(i).put("is_checked", "1");
					}
					else
					{
						child_list.get(i).put("is_checked", "0");
					}
				}
				attribute_list.get(position).put("list", child_list);
				attribute_layout.removeAllViews();
				for(int i=0;i<attribute_list.size();i++)
				{
					HashMap<String, Object> item=attribute_list.get(i);
					attribute_layout.addView(getAttributeItemView(item,i));
				}
		}
	});
	
	
	
	return view;
}

//获取属性ID
public  String getAttributeIdStr()
{
	// Joins the group id and option id of every checked option, e.g. "3,7,5,9". The final
	// substring cuts the trailing comma, and nothing checked returns "".
	StringBuilder attribute_str=new StringBuilder("");
	for(int i=0;i<attribute_list.size();i++)
	{
		HashMap<String, Object> item=attribute_list.get(i);
		if(item.containsKey("list"))
		{
			ArrayList<HashMap<String, String>> list= (ArrayList<HashMap<String, String>>) item.get("list");
			for(int j=0;j<list.size();j++)
			{
				HashMap<String, String> child_item=list.get(j);
				if(child_item.containsKey("is_checked")&&child_item.get("is_checked").equals("1"))
				{
					attribute_str.append(item.get("id")+","+child_item.get("id")+",");
				}
			}
		}
	}
	if(attribute_str.length()>0)
	{
		return attribute_str.substring(0,attribute_str.length()-1);
	}
	else
	{
		return "";
	}
	
}
public int getNumber(){
	return number;
}
/**
 * Adds one map per checked option, with the group's name as "item" and the option's name as
 * "value", in group order; groups without a choice add nothing.
 */
public ArrayList<HashMap<String, String>> getAttribute(){
	ArrayList<HashMap<String, String>> attrList = new ArrayList<HashMap<String,String>>();
	for(int i=0;i<attribute_list.size();i++)
	{	
		HashMap<String, String> m = new HashMap<String, String>();
		HashMap<String, Object> item=attribute_list.get(i);
		if(item.containsKey("list"))
		{
			ArrayList<HashMap<String, String>> list= (ArrayList<HashMap<String, String>>) item.get("list");
			for(int j=0;j<list.size();j++)
			{
				HashMap<String, String> child_item=list.get(j);
				if(child_item.containsKey("is_checked")&&child_item.get("is_checked").equals("1"))
				{
					m.put("item",(String) item.get("name") );
					m.put("value",child_item.get("name") );
					attrList.add(m);
				}
			}
		}
	}
	return attrList;
	
}
}
