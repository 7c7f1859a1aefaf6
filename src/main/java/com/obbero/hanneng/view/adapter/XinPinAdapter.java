/*
 * Binds maps with "name" and "pic" keys to rows of xinpin_fragment_list_item, showing a name and a
 * picture loaded through one BitmapUtils made in the constructor. Taps go to the MyClicker
 * callback with the row position and a code for the control that was hit: 1 for more_tv and 2 for
 * back_layout. updateListView swaps in a new list, turning null into an empty one, and redraws.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.MyClicker;

import java.util.ArrayList;
import java.util.HashMap;

public class XinPinAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> array;
	private MyClicker myClicker;
	/**
	 * This alone does not redraw the list; updateListView adds notifyDataSetChanged.
	 */
	public void setData(ArrayList<HashMap<String, String>> array) {
		if (array != null) {
			this.array = array;
		} else {
			this.array = new ArrayList<HashMap<String, String>>();
		}
	}

	private BitmapUtils bitmapUtils;

	public XinPinAdapter(ArrayList<HashMap<String, String>> array,
			Context context,MyClicker myClicker) {
		this.setData(array);
		this.myClicker=myClicker;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	public void updateListView(ArrayList<HashMap<String, String>> array) {
		this.setData(array);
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

	/**
	 * Ids equal positions, so an item's id changes when items before it are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.xinpin_fragment_list_item, null);
			holder.more_tv = (TextView) convertView.findViewById(R.id.more_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.back_layout = (RelativeLayout) convertView
					.findViewById(R.id.back_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items are read by key and may lack either entry; a key that is present with a null value
		// is passed on as null.
		HashMap<String, String> item = array.get(position);
		
		// An item without a name or picture shows an empty name or the placeholder, so a recycled
		// row keeps nothing of the previous row.
		String name = "";
		if (item.containsKey("name")) {
			name = item.get("name");
		}
		holder.name_tv.setText(name);
		if (item.containsKey("pic")) {
			BitmapUtil.display(bitmapUtils, holder.pic_iv, item.get("pic"));
		} else {
			BitmapUtil.display(bitmapUtils, holder.pic_iv, null);
		}

		// Both listeners are set again on every draw because they capture this call's position,
		// which changes when a row is recycled.
		holder.more_tv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myClicker.myClicker(position, 1);
			}
		});
		
		holder.back_layout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myClicker.myClicker(position, 2);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView pic_iv;
		TextView name_tv, more_tv;
		RelativeLayout back_layout;
	}
}
