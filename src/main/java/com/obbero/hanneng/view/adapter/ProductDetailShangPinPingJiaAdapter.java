/*
 * Shows product reviews from string maps: reviewer avatar, nickname, comment text, time, an
 * optional shop reply and two star ratings, one for the goods and one for delivery. setData and
 * updateListView replace the backing list, the latter also redrawing. getView binds every field on
 * every call and reuses recycled rows through a ViewHolder in the tag.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.RoundImageView;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品评价列表适配器
 */
public class ProductDetailShangPinPingJiaAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> array;// 存放数据的数组
	private LayoutInflater inflater;
	/**
	 * One instance from the constructor loads every avatar.
	 */
	private BitmapUtils bitmapUtils;
	/** 对象持有器 */
	private class ViewHolder {
		TextView tv_name,tv_comm,tv_commtime,tv_reply;
		RatingBar rb_good,rb_logistics;
		RoundImageView iv_headpic;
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
	public ProductDetailShangPinPingJiaAdapter(
			ArrayList<HashMap<String, String>> arrays, Context context) {

		setData(arrays);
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
					R.layout.product_detail_shangpinpingjia_fragment_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comm = (TextView) convertView.findViewById(R.id.tv_comm);
			holder.tv_commtime = (TextView) convertView.findViewById(R.id.tv_commtime);
            holder.rb_good = (RatingBar)convertView.findViewById(R.id.rb_good);
			holder.rb_logistics = (RatingBar)convertView.findViewById(R.id.rb_logistics);
			holder.iv_headpic = (RoundImageView)convertView.findViewById(R.id.iv_headpic);
			holder.tv_reply = (TextView)convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Map.get returns null for an absent key; these texts are set without a containsKey check.
		Map<String, String> map = array.get(position);
		BitmapUtil.display(bitmapUtils,holder.iv_headpic,map.get("logo"));
		holder.tv_name.setText(map.get("nickname"));
		holder.tv_comm.setText(map.get("content"));
		holder.tv_commtime.setText(map.get("add_time"));
		// An empty or missing "mall_reply" hides the reply line; otherwise it is shown with a
		// fixed prefix. Both branches set visibility, since a recycled row may still show another
		// review's reply.
		String reply=map.get("mall_reply");
		if(!TextUtils.isEmpty(reply)){
			holder.tv_reply.setText("汉能商城: "+reply);
			holder.tv_reply.setVisibility(View.VISIBLE);
		}else{
			holder.tv_reply.setVisibility(View.GONE);
		}
		// Both ratings must be whole-number strings: Integer.parseInt throws NumberFormatException
		// for a missing key (null) or for text such as "4.5", while "4" sets a rating of 4.0.
		String goodsEvaluation=map.get("goods_evaluation");
		String logisticsEvaluation=map.get("logistics_evaluation");
		holder.rb_good.setRating(Integer.parseInt(goodsEvaluation));
		holder.rb_logistics.setRating(Integer.parseInt(logisticsEvaluation));

		return convertView;
	}

}
