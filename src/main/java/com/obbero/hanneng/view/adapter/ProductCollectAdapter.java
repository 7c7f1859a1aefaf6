/*
 * Binds each map in a list to one collected-goods row, showing its "name" and "subtitle" values
 * and loading its "pic" value through BitmapUtil. Row views are recycled through a holder in the
 * view's tag, so the three child views are found only once per inflated row.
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
 * 商品收藏列表
 */
public class ProductCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference with no setter, so the list must be changed in place and followed by
	 * notifyDataSetChanged to show new rows.
	 */
	private ArrayList<HashMap<String, String>> array;
	private BitmapUtils bitmapUtils;

	public ProductCollectAdapter(ArrayList<HashMap<String, String>> array, Context context) {
		this.array = array;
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
			// The inflated layout must hold iv_pic, tv_title and tv_subtitle, since the lookups
			// below cast them without checks.
			convertView = inflater.inflate(R.layout.product_collect_list_iteml, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = array.get(position);
		holder.tv_title.setText(item.get("name"));
		holder.tv_subtitle.setText(item.get("subtitle"));
		BitmapUtil.display(bitmapUtils, holder.iv_pic, item.get("pic"));
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_title, tv_subtitle;
	}
}
