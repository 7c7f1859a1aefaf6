/*
 * Shows Content entries in list order, each row with a name, a header picture, and a letter
 * heading over the first row of each letter. As a SectionIndexer keyed by the letter's character
 * code, it lets a side bar jump to a letter's first row. New rows use getItemLayout, which
 * subclasses may override.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.sortlistview.Content;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 我的粉丝列表适配器：列表已按首字母排好序，每个字母的第一行显示字母标题
 */
public class MyFansAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<Content> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	private class ViewHolder {
		TextView catalog, title;
		ImageView img;
	}

	public MyFansAdapter(ArrayList<Content> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	/** 列表项布局 */
	protected int getItemLayout() {
		return R.layout.my_fans_list_item;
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
			convertView = inflater.inflate(getItemLayout(), null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row is compared only with the row above, so each letter's rows must sit together,
		// or that letter gets more than one heading.
		Content c = list.get(position);
		// 该字母的第一行显示字母标题
		if (position == 0 || !c.getLetter().equals(list.get(position - 1).getLetter())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(c.getLetter());
		} else {
			// Hidden explicitly because a recycled view may still show the heading from an earlier
			// row.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(c.getName());
		BitmapUtil.displayHeader(bitmapUtils, holder.img, c.getLogo());
		return convertView;
	}

	/** 以该字母开头的第一行，没有则为-1 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the first match wins; for example, section 66, cast to
		// 'B', returns the first row whose letter is "B".
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLetter().equals(String.valueOf((char) section))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = list.get(position).getLetter();
		// An empty letter maps to the code of '#' instead of failing at charAt(0); for "Ab" only
		// 'A' counts.
		return letter.length() > 0 ? letter.charAt(0) : '#';
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
