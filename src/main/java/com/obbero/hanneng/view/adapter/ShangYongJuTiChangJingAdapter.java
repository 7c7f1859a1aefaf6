/*
 * Reuses HuyongAdapter's row binding under its own layout and adds updateListView, which swaps in
 * a whole new list and redraws; the old list is left untouched.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;

import com.obbero.hanneng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 具体场景列表: one row per scene, its picture and name.
 */
public class ShangYongJuTiChangJingAdapter extends HuyongAdapter {

	public ShangYongJuTiChangJingAdapter(ArrayList<HashMap<String, String>> array, Context context) {
		super(array, context, R.layout.shangyongjutichangjing_list_item);
	}

	public void updateListView(ArrayList<HashMap<String, String>> array) {
		this.array = array;
		notifyDataSetChanged();
	}
}
