/*
 * Binds order maps to rows of tuihuochuli_order_list_item, showing the order number, a status
 * text, the apply time and a strip of goods thumbnails. Each map supplies "indent_number",
 * "status", "apply_time", "goods" and "goods_count", and "goods" is a list of maps with
 * "goods_pic" and "goods_name". getView rebuilds the strip on every draw with getImageView and
 * getTextView, and updateListView swaps in new data and refreshes the list.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuihuoChuliOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> array;

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of failing.
	 */
	public void setData(ArrayList<HashMap<String, Object>> array) {
		if (array != null) {
			this.array = array;
		} else {
			this.array = new ArrayList<HashMap<String, Object>>();
		}
	}

	private Context context;

	public TuihuoChuliOrderAdapter(ArrayList<HashMap<String, Object>> array,
			Context context) {
		this.setData(array);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<HashMap<String, Object>> array) {
		setData(array);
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.tuihuochuli_order_list_item, null);
			holder.image_layout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_indent_number = (TextView) convertView
					.findViewById(R.id.tv_indent_number);
			holder.tv_exchangetime = (TextView) convertView
					.findViewById(R.id.tv_exchangetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = array.get(position);
		holder.tv_indent_number.setText("" + map.get("indent_number"));
		// The status value is cast to String and parsed with -1 as the fallback passed to
		// Utils.strToInt, and Utils.status turns the number into the text shown.
		int status = Utils.strToInt((String) map.get("status"), -1);
		holder.tv_status.setText(Utils.status(status));

		holder.tv_exchangetime.setText("" + map.get("apply_time"));

		ArrayList<Map<String, String>> goodList = (ArrayList<Map<String, String>>) map
				.get("goods");
		// A recycled row still holds the previous order's thumbnails, so the strip is emptied
		// first; if "goods" is missing, the row stays empty but keeps the visibility of the
		// recycled view.
		holder.image_layout.removeAllViews();
		// Zero goods hides the strip, one shows its picture and name, two show two pictures, and
		// three or more show the first three pictures plus a total from "goods_count", e.g. five
		// goods with goods_count 5 show three thumbnails and "共5件".
		if (goodList != null && goodList.size() == 0) {
			holder.image_layout.setVisibility(View.GONE);
		} else if (goodList != null && goodList.size() == 1) {
			holder.image_layout.setVisibility(View.VISIBLE);
			Map<String, String> goodMap = goodList.get(0);
			holder.image_layout.addView(getImageView(goodMap.get("goods_pic")));
			holder.image_layout
					.addView(getTextView(goodMap.get("goods_name"), 0));
		} else if (goodList != null && goodList.size() == 2) {
			holder.image_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 2; i++) {
				Map<String, String> goodMap = goodList
						.get(i);
				holder.image_layout
						.addView(getImageView(goodMap.get("goods_pic")));
			}
		} else if (goodList != null && goodList.size() >= 3) {
			holder.image_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				Map<String, String> goodMap = goodList
						.get(i);
				holder.image_layout
						.addView(getImageView(goodMap.get("goods_pic")));
			}
			holder.image_layout.addView(getTextView("" + map.get("goods_count"),
					1));
		}

		return convertView;
	}

	private View getImageView(String url) {
		ImageView iv = new ImageView(context);
		// Each thumbnail is a square whose side is the screen width minus 80, divided by 4, e.g.
		// (1080 - 80) / 4 = 250 pixels, with 20-pixel margins on every side except the right.
		int width = (ScreenUtil.getScreenWidth(context) - 80) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(20, 20, 0, 20);
		iv.setLayoutParams(params);
		BitmapUtil.display(new BitmapUtils(context), iv, url);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	/**
	 * Type 0 shows the text as given in gray_black, type 1 puts it into the "共%s件" format in red,
	 * and any other type leaves the view empty; size 13 is in scaled pixels.
	 */
	private View getTextView(String str, int type) {
		TextView tv = new TextView(context);
		switch (type) {
		case 0:
			tv.setTextColor(context.getResources().getColor(R.color.gray_black));
			tv.setText(str);
			break;
		case 1:
			tv.setTextColor(context.getResources().getColor(R.color.red));
			tv.setText(String.format("共%s件", str));
			break;
		}
		tv.setTextSize(13);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 20, 0);
		tv.setLayoutParams(params);
		return tv;
	}

	private class ViewHolder {
		TextView tv_indent_number, tv_status, tv_exchangetime;
		LinearLayout image_layout;
	}
}
