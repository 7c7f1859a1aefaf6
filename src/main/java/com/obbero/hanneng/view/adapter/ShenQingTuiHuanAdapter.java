/*
 * Lists products for a return or exchange request, each with picture, name, quantity, price, its
 * attributes and a check mark. A Boolean list parallel to the products records which rows are
 * checked: setSelect and getSelect write and read it by position, and getView draws the check mark
 * from it. updateListView replaces both lists and redraws.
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
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退换列表适配器
 */
public class ShenQingTuiHuanAdapter extends BaseAdapter {
	private ArrayList<ProduceBean> array;// 存放数据的数组
	/**
	 * Indexed like array; getView reads state.get(position), so a supplied list must be at least
	 * as long as the product list.
	 */
	private ArrayList<Boolean> state;//保存每个item的是否选中
	private LayoutInflater inflater;
	private Context context;

	/** 对象持有器 */
	private class ViewHolder {

		ImageView checked_iv;
		TextView tvName, tvNumber, tvPrice;
		TextView tvColor,tvSize;
		ImageView ivPic;
		LinearLayout ll_attr_container;
	}

	/**
	 * 设置数据
	 * 
	 * @param arrays
	 * @param state_item
	 */
	public void setData(ArrayList<ProduceBean> arrays,ArrayList<Boolean> state_item) {
		if (arrays != null) {
			array = arrays;
		} else {
			array = new ArrayList<ProduceBean>();
		}
		// When no state list is given, a fresh one is made with one false entry per product, so
		// every row starts unchecked.
		if(state_item != null){
			state = state_item;
		}else {
			state = new ArrayList<Boolean>();
			for (int i = 0;i<array.size();i++){
				state.add(false);
			}
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param arrays
	 * @param state_item
	 * @param context
	 */
	public ShenQingTuiHuanAdapter(ArrayList<ProduceBean> arrays,ArrayList<Boolean> state_item, Context context) {
		setData(arrays,state_item);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<ProduceBean> arrays,ArrayList<Boolean> state_item) {
		setData(arrays,state_item);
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
		// Replaced by the tag's holder when a row is recycled.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.shenqingtuihuan_list_item,
					null);

			holder.checked_iv = (ImageView)convertView.findViewById(R.id.checked_iv);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvNumber = (TextView)convertView.findViewById(R.id.tv_number);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.ivPic  = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.ll_attr_container  = (LinearLayout)convertView.findViewById(R.id.ll_attr_container);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProduceBean bean = array.get(position);
		// Attributes with an empty or "null" name are skipped; for the rest only the first
		// sub-attribute is shown, so getAttrs() must hold at least one entry. Each shown attribute
		// adds one inflated key and value view.
		List<ProduceBean.Attribute> attr = bean.getAttr();

		holder.tvPrice.setText("￥ 0");

		// A recycled row drops its earlier attribute views, also when this product has none.
		holder.ll_attr_container.removeAllViews();
		if (attr != null) {
			for (int i = 0; i < attr.size(); i++) {
				View itemAttr = inflater.inflate(
						R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
				ProduceBean.Attribute attribute = attr.get(i);
				if (attribute.getName().equals("")||"null".equals(attribute.getName())){
					continue;
				}
				ProduceBean.Attribute.SubAttribute subAttribute = attribute.getAttrs().get(0);

				tvKey.setText(attribute.getName() + ": ");
				tvValue.setText(subAttribute.getName());

				holder.ll_attr_container.addView(itemAttr);
			}
		}

		BitmapUtil.display(new BitmapUtils(context),holder.ivPic,bean.getPic());
		holder.tvName.setText(bean.getName());
		holder.tvNumber.setText(bean.getGoods_number());

		holder.tvPrice.setText(bean.getGoods_price());


		// The image is set in both branches, since a recycled row may still show the previous
		// row's check mark.
		if(state.get(position)){
			holder.checked_iv.setImageResource(R.drawable.checked_icon);
		}else{
			holder.checked_iv.setImageResource(R.drawable.unchecked_icon);
		}

		return convertView;
	}

	/**
	 * Positions past the end of the state list are ignored; the change is not drawn until
	 * notifyDataSetChanged is called.
	 */
	public void setSelect(int position, boolean b) {
		if(state != null && state.size()> position){
			state.set(position,b);
		}
	}

	/**
	 * Returns false for a position past the end of the state list instead of throwing.
	 */
	public boolean getSelect(int position) {
		if(state != null && state.size()> position){
			return state.get(position);
		}else {
			return false;
		}
	}
}
