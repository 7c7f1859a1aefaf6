/*
 * Lays out category entries from string maps as rows with a picture and a label, reading the "pic"
 * and "name" keys. setData and updateListView swap the backing list, the latter also triggering a
 * redraw, and getView reuses recycled rows through a ViewHolder in the tag.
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
import com.obbero.hanneng.view.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品分类更多界面的adapter类
 */
public class ProductClassifyMoreAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> array;// 存放数据的数组
	private Context context;
	private LayoutInflater inflater;// 转换View的布局器
	/**
	 * Created once in the constructor and shared by every row's image load.
	 */
	private BitmapUtils bitmapUtils;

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
	public ProductClassifyMoreAdapter(
			ArrayList<HashMap<String, String>> arrays, Context context) {

		setData(arrays);
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.product_classify_more_list_item, null);
			holder.photo_iv = (ImageView) convertView
					.findViewById(R.id.photo_iv);
			holder.tv_label = (TextView) convertView
					.findViewById(R.id.tv_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Picture height is half the screen width minus 30, with integer division: a width of 1080
		// gives (1080 - 30) / 2 = 525, and 1081 also gives 525. Width stays MATCH_PARENT. It is
		// reapplied on every bind, including recycled rows.
		int sWidth = (ScreenUtil.getScreenWidth(context) - 30) / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				sWidth);
		holder.photo_iv.setLayoutParams(params);

		// Missing keys give null here, which is passed on to the image loader and to setText
		// unchanged.
		Map<String, String> map = array.get(position);
		BitmapUtil.display(bitmapUtils, holder.photo_iv, map.get("pic"));
		holder.tv_label.setText(map.get("name"));

		return convertView;
	}

	private class ViewHolder {
		ImageView photo_iv;
		TextView tv_label;
	}

}
