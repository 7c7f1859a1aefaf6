/*
 * Shows a chat-style history of ZiXunBean messages, each either text or an image, with the
 * sender's avatar. Instead of ListView recycling, it keeps one inflated row per position in
 * viewMap, so a position keeps its layout until notifys clears the cache and redraws.
 * addAllFromHead prepends entries to the shared list and shifts positions, so calling notifys
 * afterwards drops cached rows that no longer match their positions.
 */
package com.obbero.hanneng.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.ZiXunBean;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class ShangPinZiXunAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 转换View的布局器
	private ArrayList<ZiXunBean> list;
	private Context context;

	public ShangPinZiXunAdapter(Context context, ArrayList<ZiXunBean> list) {
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so addAllFromHead changes the caller's list too.
		this.list = list;
		this.context = context;
	}

	/** 数据集合刷新数据源 */
	public void notifys() {
		viewMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keyed by list position; convertView is ignored, so every cached row stays in memory until
	 * notifys clears the map.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		
		if (viewMap.get(position) == null) {

			ZiXunBean bean = list.get(position);
			holder = new ViewHolder();
			// A from_type of "0" uses the right-hand layout and any other value the left-hand one;
			// the choice is fixed once the row is cached.
			if (bean.getFrom_type().equals("0")) {
				view = inflater.inflate(R.layout.sixin_list_item_right, null);
			} else {
				view = inflater.inflate(R.layout.sixin_list_item_left, null);
			}
			holder.text_tv = (TextView) view.findViewById(R.id.text_tv);
			holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);

			view.setTag(holder);
			viewMap.put(position, view);
		} else {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		ZiXunBean bean = list.get(position);
		
		// The text branch runs only when both picture fields are empty; if either is set, the
		// image branch loads getPicPath().
		if(TextUtils.isEmpty(bean.getPic())&&TextUtils.isEmpty(bean.getPicPath())){
			holder.text_tv.setVisibility(View.VISIBLE);
			holder.pic_iv.setVisibility(View.GONE);
		
		// An address runs from the scheme up to the first character that is not a letter, digit,
		// underscore, dot, hyphen, slash or colon, so a space or '?' ends the link.
		Pattern pattern = Pattern
				.compile("(http://|https://){1}[\\w\\.\\-/:]+");
		Matcher matcher = pattern.matcher(bean.getContent());

		// Each http or https address in the content becomes a link to that address; the words
		// around it stay plain text.
		if (matcher.find()) {
			System.out.println(bean.getContent());
			SpannableString sp = new SpannableString(bean.getContent());
			do {
				sp.setSpan(new URLSpan(matcher.group()), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} while (matcher.find());
			holder.text_tv.setText(sp);
			holder.text_tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.text_tv.setText(bean.getContent());
		}
		}else{
			holder.pic_iv.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			BitmapUtil.display(new BitmapUtils(context), holder.pic_iv, bean.getPicPath());
		}
		// The avatar comes from getLogo() when from_type is "1", otherwise from getPhoto().
		if (bean.getFrom_type().equals("1")) {
			BitmapUtil.displayHeader(new BitmapUtils(context), holder.ivHead,
					bean.getLogo());
		} else {
			BitmapUtil.displayHeader(new BitmapUtils(context), holder.ivHead,
					bean.getPhoto());
		}
		return view;
	}

	class ViewHolder {
		TextView text_tv;
		ImageView pic_iv,ivHead;
	}

	public void addAllFromHead(ArrayList<ZiXunBean> allData) {
		if (list != null && allData != null && allData.size() > 0) {
			// Old entries are copied before clear so they can be appended after the new ones: [c,
			// d] with allData [a, b] becomes [a, b, c, d]. A null or empty allData leaves the list
			// unchanged.
			ArrayList<ZiXunBean> existing = (ArrayList<ZiXunBean>) list.clone();
			list.clear();
			list.addAll(allData);
			if (existing != null && existing.size() > 0) {
				list.addAll(existing);
			}
		}
	}

}
