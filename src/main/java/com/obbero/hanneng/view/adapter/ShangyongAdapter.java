/*
 * Only the layout differs from HuyongAdapter; rows still read the "name" and "pic" keys and need
 * views with ids pic_iv and name_tv.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;

import com.obbero.hanneng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商用场景分类列表: one row per scene class, its picture and name.
 */
public class ShangyongAdapter extends HuyongAdapter {

	public ShangyongAdapter(ArrayList<HashMap<String, String>> array, Context context) {
		super(array, context, R.layout.shangyong_fragment_list_item);
	}
}
