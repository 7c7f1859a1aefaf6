/*
 * Feeds a list view one row per map in the given list. Each row shows the map's "name" value as
 * text and loads its "pic" value into the image through BitmapUtil, using one BitmapUtils made per
 * adapter. The item layout is fixed at construction, so subclasses reuse this binding with their
 * own layouts. Each inflated row keeps a holder in its tag, so its two child views are looked up
 * only once.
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
 * 户用商品列表: one row per goods, its picture and name.
 */
public class HuyongAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Protected so a subclass can point the adapter at a new list; getCount and getView read this
	 * field on every call.
	 */
	protected ArrayList<HashMap<String, String>> array;
	private BitmapUtils bitmapUtils;
	private int layout;

	public HuyongAdapter(ArrayList<HashMap<String, String>> array, Context context) {
		this(array, context, R.layout.huyong_fragment_list_item);
	}

	/** The same rows in another list's item layout (with pic_iv and name_tv). */
	protected HuyongAdapter(ArrayList<HashMap<String, String>> array, Context context, int layout) {
		// The layout id is only stored here and is inflated later in getView, once for each row
		// view the list cannot recycle.
		this.array = array;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = array.get(position);
		holder.name_tv.setText(item.get("name"));
		BitmapUtil.display(bitmapUtils, holder.pic_iv, item.get("pic"));
		return convertView;
	}

	private class ViewHolder {
		ImageView pic_iv;
		TextView name_tv;
	}
}
