/*
 * Lists product parameters as name and value pairs taken from string maps under the "name" and
 * "values" keys. setData and updateListView replace the backing list, the latter also redrawing,
 * and getView reuses recycled rows via a ViewHolder in the tag.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.hanneng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品参数列表适配器
 */
public class ProductDetailShangPinCanShuAdapter extends BaseAdapter {

	/**
	 * Never null after setData: a null argument becomes an empty list, so getCount returns 0.
	 */
	private ArrayList<HashMap<String, String>> array;// 存放数据的数组
	private LayoutInflater inflater;

	/** 对象持有器 */
	private class ViewHolder {
		TextView name_tv;
		TextView values_tv;
	}

	/**
	 * 设置数据
	 *
	 * @param arrays
	 */
	public void setData(ArrayList<HashMap<String, String>> arrays) {
		if (arrays != null) {
			array = arrays;
		} else {
			array = new ArrayList<HashMap<String, String>>();
		}
	}

	/**
	 * 构造函数
	 *
	 * @param arrays
	 * @param context
	 */
	public ProductDetailShangPinCanShuAdapter(
			ArrayList<HashMap<String, String>> arrays, Context context) {

		setData(arrays);
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<HashMap<String, String>> arrays) {
		setData(arrays);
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
		// The new holder is discarded when a recycled row supplies its own from the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.product_detail_shangpincanshu_fragment_list_item, null);
			holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
			holder.values_tv = (TextView)convertView.findViewById(R.id.values_tv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		HashMap<String, String> map = array.get(position);
		// A colon is appended to the name, so "Color" shows as "Color:"; the value text is shown
		// as given. Each text is set only when its key is in the map.
		if (map.containsKey("name")) {
			holder.name_tv.setText(map.get("name") +":");
		}

		if (map.containsKey("values")){
			holder.values_tv.setText(map.get("values"));
		}

		return convertView;
	}

}
