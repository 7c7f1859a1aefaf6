/*
 * Binds a list of ProduceBean items to rows of shopping_cart_list_item, showing name, price,
 * quantity, picture and one line per named attribute. The caller supplies the list through the
 * constructor or setData and toggles the editing flag, and getView reads both each time a row is
 * drawn. A tap on a row's delete icon goes to the MyClicker callback with the row position and the
 * code 1, and the caller does the removal.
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
import com.obbero.hanneng.view.util.MyClicker;

import java.util.ArrayList;
import java.util.List;

/**
 * @file ShoppingCartAdapter.java
 * @brief 购物车适配器
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ProduceBean> array;
	private MyClicker myClicker;
	/**
	 * Swaps in the new list, turning null into an empty list so getCount never fails; it does not
	 * redraw, so callers follow it with notifyDataSetChanged.
	 */
	public void setData(ArrayList<ProduceBean> array) {
		if (array != null) {
			this.array = array;
		} else {
			this.array = new ArrayList<ProduceBean>();
		}
	}

	private Context context;
	/**
	 * getView reads this on every draw, so rows already on screen show or hide the delete icon
	 * only after they are redrawn.
	 */
	private boolean isEditor;
	public boolean isEditor() {
		return isEditor;
	}
	public void setEditor(boolean isEditor) {
		this.isEditor = isEditor;
	}
	public ShoppingCartAdapter(ArrayList<ProduceBean> array,Context context,MyClicker myClicker) {
		this.setData(array);
		this.context = context;
		this.myClicker=myClicker;
		inflater = LayoutInflater.from(context);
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
		// A fresh holder is filled only when a row is newly inflated; a recycled row replaces it
		// with the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_cart_list_item, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rlAttrContainer = (LinearLayout) convertView.findViewById(R.id.rl_attr_container);
			holder.delete_iv=(ImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProduceBean bean = array.get(position);
		holder.tvName.setText(bean.getName());

		List<ProduceBean.Attribute> attr = bean.getAttr();
		
		
		
		holder.tvPrice.setText("￥ 0");
		// A recycled row still holds the previous item's attribute views, so they are removed
		// before the new ones are added.
		holder.rlAttrContainer.removeAllViews();
		if (attr!=null) {
			//添加属性
			for (int i = 0; i < attr.size(); i++) {
				View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
				TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
				TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
				
				ProduceBean.Attribute attribute = attr.get(i);
				// Attributes with an empty name are skipped, and the value shown is the name of
				// the first entry in getAttrs, e.g. a name "Color" with entries Red and Blue shows
				// "Color: Red".
				if (!(attribute.getName().equals(""))) {
					tvKey.setText(attribute.getName()+": ");
					tvValue.setText(attribute.getAttrs().get(0).getName());
					holder.rlAttrContainer.addView(itemAttr);
				}
			}
		}
		holder.tvNum.setText(bean.getGoods_number());
		holder.tvPrice.setText("￥"+bean.getGoods_price());
		
		BitmapUtil.display(new BitmapUtils(context), holder.ivPic, bean.getPic());
		
		if (isEditor) {
			holder.delete_iv.setVisibility(View.VISIBLE);
		}else {
			holder.delete_iv.setVisibility(View.GONE);
		}
		
		// The listener is set again on every draw because it captures this call's position, and a
		// recycled row would otherwise report its old position.
		holder.delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myClicker.myClicker(position, 1);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView ivPic,delete_iv;
		TextView tvName, tvPrice;
		TextView tvNum;
		LinearLayout rlAttrContainer;
	}
	
	
	
}
