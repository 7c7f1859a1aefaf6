/*
 * Shows a list of SixinBean items, each drawn from a left or right layout depending on
 * isComingMessage, with a picture or a text body chosen by type, plus an avatar. Instead of
 * reusing convertView, it keeps one inflated view per position in viewMap, so a position's layout
 * is chosen once and reused until notifys clears the cache and refreshes the list.
 */
package com.obbero.hanneng.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.SixinBean;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @file SixinAdapter.java
 * @brief 私信列表适配器
 */
@SuppressLint("UseSparseArrays")
public class SixinAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SixinBean> list;
	/**
	 * Keys are list positions and entries stay until notifys runs, so if the list changes without
	 * notifys, a position can keep a layout chosen for an earlier item.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context context;

	public SixinAdapter(Context context, ArrayList<SixinBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public void notifys() {
		viewMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// convertView is ignored; each position gets its own view the first time it is drawn, and
		// later draws take that view from the map.
		if (viewMap.get(position) == null) {
			SixinBean item = list.get(position);
			holder = new ViewHolder();
			
			//TODO 接收的私信在前的布局
			if (item.isComingMessage(context)) {
				view = inflater.inflate(R.layout.sixin_list_item_left, null);
			}else{
			//TODO 发送的私信在前的布局
				view = inflater.inflate(R.layout.sixin_list_item_right, null);
			}
			holder.text_tv = (TextView) view.findViewById(R.id.text_tv);
			holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
			view.setTag(holder);
			viewMap.put(position, view);
		} else {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		
		SixinBean item = list.get(position);
		// Type 1 shows only the picture and type 2 only the text; any other type leaves visibility
		// as the layout or an earlier draw set it.
		switch (item.getType()) {
		case 1:
			//TODO 图片设置
			holder.pic_iv.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			BitmapUtil.display(new BitmapUtils(context), holder.pic_iv, item.getPic());
			break;
		case 2:
			//TODO 文字设置
			holder.text_tv.setVisibility(View.VISIBLE);
			holder.pic_iv.setVisibility(View.GONE);
			holder.text_tv.setText(item.getContent());
			break;
		}
		
		//头像设置
		BitmapUtil.displayHeader(new BitmapUtils(context), holder.ivHead, item.getLogo());
		return view;
	}
	
	class ViewHolder{
		TextView text_tv;
		ImageView pic_iv,ivHead;
	}
	
	
}
