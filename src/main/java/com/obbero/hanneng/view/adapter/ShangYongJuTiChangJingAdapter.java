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
 * 具体场景列表: one row per scene, its picture and name.
 */
public class ShangYongJuTiChangJingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> array;
	private BitmapUtils bitmapUtils;

	public ShangYongJuTiChangJingAdapter(ArrayList<HashMap<String, String>> array, Context context) {
		this.array = array;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	public void updateListView(ArrayList<HashMap<String, String>> array) {
		this.array = array;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.shangyongjutichangjing_list_item, null);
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
