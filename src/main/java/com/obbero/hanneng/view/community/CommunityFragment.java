/*
 * Hosts three child tabs in one container and switches between them by showing the chosen child
 * and hiding the others, rather than replacing them. onCreateView finds the views, wires the three
 * tab layouts to onClick, then opens the nearby tab. Each switch begins a child transaction in the
 * shared transaction field, adds or shows the chosen tab, lets hideFragment queue hides on the
 * rest, and commits. When this fragment itself is hidden or shown, the nearby tab's sensor
 * listening is stopped or restarted to match.
 */
package com.obbero.hanneng.view.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseFragment;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared with hideFragment, which queues its hides on whatever transaction was last begun
	 * here, so it must be set before each hideFragment call and committed after.
	 */
	private FragmentTransaction transaction;
	private FuJinFragment fuJinFragment ;
	private PaiHangBangFragment paiHangBangFragment;
	private HanNengFragment hanNengFragment;
	private RelativeLayout fujin_layout,paihangbang_layout,hanneng_layout;
	private TextView fujin_tv,paihangbang_tv,hanneng_tv;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views must be found before setListener runs, since the listeners are set on these
		// fields.
		View view = inflater.inflate(R.layout.community_fragment, null);
		initView(view);
		setListener();
		initFragment();
		return view;
	}

	private void initView(View view) {
		fujin_layout=(RelativeLayout) view.findViewById(R.id.fujin_layout);
		paihangbang_layout=(RelativeLayout) view.findViewById(R.id.paihangbang_layout);
		hanneng_layout=(RelativeLayout) view.findViewById(R.id.hanneng_layout);
		
		fujin_tv=(TextView) view.findViewById(R.id.fujin_tv);
		paihangbang_tv=(TextView) view.findViewById(R.id.paihangbang_tv);
		hanneng_tv=(TextView) view.findViewById(R.id.hanneng_tv);
	}

	private void setListener() {
		fujin_layout.setOnClickListener(this);
		paihangbang_layout.setOnClickListener(this);
		hanneng_layout.setOnClickListener(this);
	}
	/**
	 * Only the nearby tab gets these calls, and only once it exists; the other two tabs are not
	 * told when this fragment is hidden or shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden&&fuJinFragment!=null){
			fuJinFragment.destroySensorManager();
		}else if(!hidden&&fuJinFragment!=null){
			fuJinFragment.registerListenerSensorManager();
		}
	}
	
	/**
	 * 加载fragment的方法
	 */
	private void initFragment() {
		// 启动时，默认加载附近fragment
		// A restored child manager already holds the tabs opened before, so they are found again
		// by tag, and a tab already added (the view made again) is only shown.
		if (fuJinFragment == null) {
			// These tags must match the ones passed to add below and in onClick, or a restored tab
			// would not be found and a second copy would be added.
			fuJinFragment = (FuJinFragment) getChildFragmentManager().findFragmentByTag("fujin");
			paiHangBangFragment = (PaiHangBangFragment) getChildFragmentManager().findFragmentByTag("paihangbang");
			hanNengFragment = (HanNengFragment) getChildFragmentManager().findFragmentByTag("hanneng");
		}
		if (fuJinFragment == null) {
			fuJinFragment = new FuJinFragment();
		}
		transaction = getChildFragmentManager().beginTransaction();
		// Adding a fragment already in the manager would fail, so a tab found by tag is only
		// shown.
		if (!fuJinFragment.isAdded()) {
			transaction.add(R.id.fragment_container, fuJinFragment, "fujin");
		}
		transaction.show(fuJinFragment);
		// Hides any restored ranking or energy tab, so that only the nearby tab is visible on
		// start.
		hideFragment(fuJinFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fujin_layout:
			// Each case marks its own tab in red with a selected background and resets the other
			// two; the edge tabs use left or right drawables, the middle one a plain white colour.
			fujin_layout.setBackgroundResource(R.drawable.mall_top_back_left_select);
			paihangbang_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			hanneng_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			fujin_tv.setTextColor(getResources().getColor(R.color.red));
			paihangbang_tv.setTextColor(getResources().getColor(R.color.white));
			hanneng_tv.setTextColor(getResources().getColor(R.color.white));
			// A tab is added the first time it is picked, and later picks only show it, so its
			// state is kept while hidden.
			transaction = getChildFragmentManager().beginTransaction();
			if (fuJinFragment != null) {
				transaction.show(fuJinFragment);
			} else {
				fuJinFragment = new FuJinFragment();
				transaction.add(R.id.fragment_container, fuJinFragment, "fujin");
			}
			hideFragment(fuJinFragment);
			transaction.commit();
			break;
		case R.id.paihangbang_layout:
			fujin_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			paihangbang_layout.setBackgroundColor(getResources().getColor(R.color.white));
			hanneng_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			fujin_tv.setTextColor(getResources().getColor(R.color.white));
			paihangbang_tv.setTextColor(getResources().getColor(R.color.red));
			hanneng_tv.setTextColor(getResources().getColor(R.color.white));
			transaction = getChildFragmentManager().beginTransaction();
			if (paiHangBangFragment != null) {
				transaction.show(paiHangBangFragment);
			} else {
				paiHangBangFragment = new PaiHangBangFragment();
				transaction.add(R.id.fragment_container, paiHangBangFragment, "paihangbang");
			}
			hideFragment(paiHangBangFragment);
			transaction.commit();
			break;
		case R.id.hanneng_layout:
			fujin_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			paihangbang_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			hanneng_layout.setBackgroundResource(R.drawable.mall_top_back_right_select);
			fujin_tv.setTextColor(getResources().getColor(R.color.white));
			paihangbang_tv.setTextColor(getResources().getColor(R.color.white));
			hanneng_tv.setTextColor(getResources().getColor(R.color.red));
			transaction = getChildFragmentManager().beginTransaction();
			if (hanNengFragment != null) {
				transaction.show(hanNengFragment);
			} else {
				hanNengFragment = new HanNengFragment();
				transaction.add(R.id.fragment_container, hanNengFragment, "hanneng");
			}
			hideFragment(hanNengFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every created tab except the given one, comparing by equals, so tabs never created are
	 * skipped; for example, after picking ranking when energy was never opened, only the nearby
	 * tab is hidden.
	 */
	private void hideFragment(Fragment fragment) {
		if (fuJinFragment != null && !fuJinFragment.equals(fragment))
			transaction.hide(fuJinFragment);
		if (hanNengFragment != null && !hanNengFragment.equals(fragment))
			transaction.hide(hanNengFragment);
		if (paiHangBangFragment != null && !paiHangBangFragment.equals(fragment))
			transaction.hide(paiHangBangFragment);
	}
	/**
	 * Writes a fixed line to the error log and touches no state.
	 */
	public void print() {
		Log.e("eeeeeeeee", "eeeeeeeee");
	}
}
