/*
 * Supplies ViewPager pages from the caller's list, position for position. FragmentPagerAdapter
 * calls getItem only for a page it has not created yet, so replacing a list entry later does not
 * replace a page already built.
 */
package com.obbero.hanneng.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页卡适配器：按列表顺序提供ViewPager的各个Fragment
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentsList;

	public OrderFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
