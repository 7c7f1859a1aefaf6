/*
 * Binds order maps to rows of weifukuan_order_list_item, showing the order number, a status text
 * and a strip of goods thumbnails chosen by the number of goods. Each map supplies
 * "indent_number", "status", "goods" and "goods_count", and "goods" holds maps with "goods_pic"
 * and "goods_name". Taps and long presses on a row go to the OnItemClickListener and
 * OnItemLongClickListener the caller sets. getView calls both without a check, so both must be set
 * before rows can be touched. One BitmapUtils, created in the constructor, loads every thumbnail.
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

public class WeiFuKuanOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> array;
	private BitmapUtils bitmapUtils;
	private OnItemClickListener listener;
	private OnItemLongClickListener longClickListener;


	/**
	 * The caller implements this to handle a long press; the position and id it receives are equal
	 * because getItemId returns the position.
	 */
	public interface OnItemLongClickListener{
		public void onItemLongClick(View v, int position, long id);
	}
	
	public void setLongClickListener(OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View parent,int position,long id);
	}

	/**
	 * A null argument becomes an empty list; updateListView pairs this with notifyDataSetChanged
	 * so the list redraws.
	 */
	public void setData(ArrayList<HashMap<String, Object>> array) {
		if (array != null) {
			this.array = array;
		} else {
			this.array = new ArrayList<HashMap<String, Object>>();
		}
	}

	private Context context;

	public WeiFuKuanOrderAdapter(ArrayList<HashMap<String, Object>> array,
			Context context) {
		this.setData(array);
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weifukuan_order_list_item,
					null);
			holder.image_layout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			holder.tv_indent_number = (TextView) convertView
					.findViewById(R.id.tv_indent_number);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = array.get(position);
		holder.tv_indent_number
				.setText("订单号: " + map.get("indent_number"));

		// The status is turned into a string before parsing, so a missing value becomes "null" and
		// parseInt throws NumberFormatException, as it does for any non-numeric text.
		int status = Integer.parseInt("" + map.get("status"));
		holder.tv_status.setText(Utils.status(status));

		// A recycled row still holds the previous order's thumbnails, so the strip is cleared
		// before a layout is chosen; a missing "goods" list leaves the strip empty with the
		// recycled row's visibility.
		holder.image_layout.removeAllViews();
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, String>> goodList = (ArrayList<Map<String, String>>) map
				.get("goods");
		// Zero goods hides the strip, one shows its picture and name, two show two pictures, and
		// three or more show the first three pictures and a "共%s件" label, e.g. goods_count 7 gives
		// three thumbnails and "共7件".
		if (goodList != null && goodList.size() == 0) {
			holder.image_layout.setVisibility(View.GONE);
		} else if (goodList != null && goodList.size() == 1) {
			holder.image_layout.setVisibility(View.VISIBLE);
			holder.image_layout.removeAllViews();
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
		// Both listeners are set again on every draw so they report this call's position, not one
		// left over from a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, getItemId(position));
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				longClickListener.onItemLongClick(v, position, getItemId(position));
				// Returning true consumes the long press, so the click listener does not also fire
				// when the finger lifts.
				return true;
			}
		});
		
		return convertView;
	}

	private View getImageView(String url) {
		ImageView iv = new ImageView(context);
		// The thumbnail side is (screen width - 80) / 4 pixels, e.g. 250 on a 1080-pixel screen,
		// with 20-pixel margins on every side except the right.
		int width = (ScreenUtil.getScreenWidth(context) - 80) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(20, 20, 0, 20);
		iv.setLayoutParams(params);
		BitmapUtil.display(bitmapUtils, iv, url);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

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
		TextView tv_indent_number, tv_status;
		LinearLayout image_layout;
	}

	public OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
