/*
 * Binds each map in a list to one collected-news row: the "pic" value is loaded through
 * BitmapUtil, and the "title", "nums" and "time" values become text. Each inflated row keeps a
 * holder in its tag, so the four child views are found once and reused when the list recycles the
 * row.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻收藏列表适配器：图片、标题、浏览数、时间
 */
public class InfoCollectAdapter extends BaseAdapter {
	/**
	 * Held by reference only, so edits to the caller's list show after notifyDataSetChanged is
	 * called on this adapter.
	 */
	private ArrayList<HashMap<String, String>> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_title, tv_collect_num, tv_time;
	}

	public InfoCollectAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_info_list_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// The count view is found under R.id.tv_colllect_num and is later filled from the
			// map's "nums" key.
			holder.tv_collect_num = (TextView) convertView.findViewById(R.id.tv_colllect_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A key missing from the map gives null, which TextView.setText shows as empty text.
		HashMap<String, String> map = list.get(position);
		BitmapUtil.display(bitmapUtils, holder.iv_pic, map.get("pic"));
		holder.tv_title.setText(map.get("title"));
		holder.tv_collect_num.setText(map.get("nums"));
		holder.tv_time.setText(map.get("time"));
		return convertView;
	}
}
