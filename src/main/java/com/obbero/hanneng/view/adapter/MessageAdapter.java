/*
 * Shows one conversation per row from ConversationBean objects: avatar, name, last message, time
 * and an unread badge that appears only when the bean reports unread messages. Rows are recycled
 * through a ViewHolder in the view tag, and updateListView replaces the data, then redraws.
 * Divider lines depend on the row's place in the list, so getView sets them on every call rather
 * than only at inflation.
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
import com.obbero.hanneng.view.bean.ConversationBean;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 我的消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * Replaced by setData, which turns null into an empty list so getCount is 0.
	 */
	private ArrayList<ConversationBean> array;// 存放数据的数组
	private LayoutInflater inflater;
	/**
	 * Overwritten with a new LayoutParams on every getView call; it carries nothing from one row
	 * to the next.
	 */
	private RelativeLayout.LayoutParams params;
	private Context context;

	/** 对象持有器 */
	private class ViewHolder {
		TextView tv_name, tv_unread, tv_content, tv_time;
		ImageView iv_head, line_iv1, line_iv2;
	}

	/**
	 * 设置数据
	 * 
	 * @param arrays
	 */
	public void setData(ArrayList<ConversationBean> arrays) {
		if (arrays != null) {
			array = arrays;
		} else {
			array = new ArrayList<ConversationBean>();
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param arrays
	 * @param context
	 */
	public MessageAdapter(ArrayList<ConversationBean> arrays, Context context) {

		setData(arrays);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(ArrayList<ConversationBean> arrays) {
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

			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread_num);

			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.line_iv1 = (ImageView) convertView.findViewById(R.id.line_iv1);
			holder.line_iv2 = (ImageView) convertView.findViewById(R.id.line_iv2);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConversationBean bean = array.get(position);

		// A new BitmapUtils is created from the stored context on every bind.
		BitmapUtil.displayHeader(new BitmapUtils(context), holder.iv_head, bean.getFriend_logo());

		// Visibility is set in both branches because a recycled row may still show the badge of
		// the row it held before.
		if (bean.hasUnreadNum()) {
			holder.tv_unread.setVisibility(View.VISIBLE);
			holder.tv_unread.setText(bean.getNo_read_number());
		} else {
			holder.tv_unread.setVisibility(View.GONE);
		}

		holder.tv_name.setText(bean.getFriend_name());

		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(bean.getAdd_time());

		// Divider rules: the first row shows only line_iv1 at full width; the last row shows both
		// lines with line_iv1 indented by a left margin; every other row shows only line_iv1,
		// indented. A single-row list takes the first branch, so it gets no line_iv2.
		if (position == 0) {
			holder.line_iv1.setVisibility(View.VISIBLE);
			holder.line_iv2.setVisibility(View.GONE);

			// Full width, as in the layout, also on a row recycled from an indented one.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			holder.line_iv1.setLayoutParams(params);
		} else if (position == array.size() - 1) {
			holder.line_iv1.setVisibility(View.VISIBLE);
			holder.line_iv2.setVisibility(View.VISIBLE);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			// Left margin only; the top, right and bottom margins stay 0.
			params.setMargins(ScreenUtil.dip2px(context, 10), 0, 0, 0);
			holder.line_iv1.setLayoutParams(params);

		} else {
			holder.line_iv1.setVisibility(View.VISIBLE);
			holder.line_iv2.setVisibility(View.GONE);
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(ScreenUtil.dip2px(context, 10), 0, 0, 0);
			holder.line_iv1.setLayoutParams(params);

		}

		return convertView;
	}

}
