/*
 * The follow layout must hold catalog, img and title views, because the inherited getView looks up
 * exactly those ids in every new row.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.sortlistview.Content;

import java.util.ArrayList;

/**
 * 我关注的列表适配器：与粉丝列表相同，只是列表项布局不同
 */
public class MyFollowAdapter extends MyFansAdapter {

	public MyFollowAdapter(ArrayList<Content> list, Context context) {
		super(list, context);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.my_follow_list_item;
	}
}
