/*
 * Hosts four mall tabs in one container and switches between them. The cart icon opens the cart
 * for a logged-in user and the login screen otherwise. A tab click, onResume and onHiddenChanged
 * all go through toTab1 to toTab4. Each of these restyles the tab bar, adds the chosen child
 * fragment once or shows it again, and hides the other tabs, all in one child transaction. The
 * static whichSC remembers the selected tab when this fragment is recreated, and the static
 * instance gives other code the live fragment while its view exists.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.login.LoginActivity;

/**
 * 商城Fragment
 *
 */
public class MallFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tab bar cells. Each toTab method colors the chosen cell and clears the other three.
	 */
	private RelativeLayout tuijian_layout, xinpin_layout, yonghu_layout, shanghu_layout;

	private TextView tuijian_tv, xinpin_tv, yonghu_tv, shanghu_tv;
	private ImageView shopping_cart_iv;
	/**
	 * Opened by each toTab method and filled by hideFragment before the commit, so hideFragment
	 * must run between beginTransaction and commit.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each child fragment stays null until its tab is first chosen, or until it is found again by
	 * its tag after a recreation.
	 */
	private TuijianFragment tuijianFragment;
	private XinpinFragment xinpinFragment;
	private HuyongFragment yonghuFragment;
	private ShangyongFragment shanghuFragment;

	/**
	 * Static, so it outlives this fragment instance. Any value outside 1 to 4 makes reInitTab do
	 * nothing.
	 */
	public static int whichSC = 1;// 哪一个商城页-----1,2,3,4
	/**
	 * Set when the view is built and cleared in onDestroyView, so it is null whenever no view
	 * exists.
	 */
	public static MallFragment instance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mall_fragment, null);
		initView(view);
		setListener();
		// Tabs that the child fragment manager restores after a recreation are taken back by their
		// tags, so they are shown and hidden instead of being added again.
		tuijianFragment = (TuijianFragment) getChildFragmentManager().findFragmentByTag("tuijian");
		xinpinFragment = (XinpinFragment) getChildFragmentManager().findFragmentByTag("xinpin");
		yonghuFragment = (HuyongFragment) getChildFragmentManager().findFragmentByTag("yonghu");
		shanghuFragment = (ShangyongFragment) getChildFragmentManager().findFragmentByTag("shanghu");
		instance = this;
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This runs when the fragment is hidden as well as when it is shown again. Each time, the
		// remembered tab is reapplied and a new child transaction is committed.
		reInitTab();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume the tab saved in whichSC is selected again. Unless a value was kept from an
		// earlier instance, whichSC is 1, so the first tab is added and shown.
		reInitTab();
	}

	/**
	 * 当页面重新显示时,读取当前标签页
	 * 
	 */
	private void reInitTab() {
		switch (whichSC) {
			case 1:
				toTab1();
				break;
			case 2:
				toTab2();
				break;
			case 3:
				toTab3();
				break;
			case 4:
				toTab4();
				break;

			default:
				break;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView(View view) {
		tuijian_layout = (RelativeLayout) view.findViewById(R.id.tuijian_layout);
		xinpin_layout = (RelativeLayout) view.findViewById(R.id.xinpin_layout);
		yonghu_layout = (RelativeLayout) view.findViewById(R.id.yonghu_layout);
		shanghu_layout = (RelativeLayout) view.findViewById(R.id.shanghu_layout);

		shopping_cart_iv = (ImageView) view.findViewById(R.id.shoping_cart_iv);

		tuijian_tv = (TextView) view.findViewById(R.id.tuijian_tv);
		xinpin_tv = (TextView) view.findViewById(R.id.xinpin_tv);
		yonghu_tv = (TextView) view.findViewById(R.id.yonghu_tv);
		shanghu_tv = (TextView) view.findViewById(R.id.shanghu_tv);
	}

	private void setListener() {
		tuijian_layout.setOnClickListener(this);
		xinpin_layout.setOnClickListener(this);
		yonghu_layout.setOnClickListener(this);
		shanghu_layout.setOnClickListener(this);
		shopping_cart_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tuijian_layout:
				toTab1();
				break;

			case R.id.xinpin_layout:
				toTab2();
				break;
			case R.id.yonghu_layout:
				toTab3();
				break;
			case R.id.shanghu_layout:
				toTab4();
				break;
			case R.id.shoping_cart_iv:
				/*
				 * 当用户是游客时,点击购物车跳转登录页 当用户是登录状态时,跳转购物车页面
				 */
				if (!UserInfoBean.getUserInfo(getActivity()).getIsLogin()) {
					// 未登陆,没有操作购物车功能
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
					startActivity(intent);
				}

				break;
			default:
				break;
		}
	}

	public void toTab1() {
		whichSC = 1;
		// Tabs 1 and 4 use drawables when selected, while tabs 2 and 3 use plain white. The
		// unselected cells are made transparent and their text white.
		tuijian_layout.setBackgroundResource(R.drawable.mall_top_back_left_select);
		xinpin_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		yonghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		shanghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		tuijian_tv.setTextColor(getResources().getColor(R.color.red));
		xinpin_tv.setTextColor(getResources().getColor(R.color.white));
		yonghu_tv.setTextColor(getResources().getColor(R.color.white));
		shanghu_tv.setTextColor(getResources().getColor(R.color.white));

		transaction = getChildFragmentManager().beginTransaction();
		// Each child fragment is created and added only once, under its tag, and after that is only
		// shown or hidden, so it keeps its loaded data between switches.
		if (tuijianFragment != null) {
			transaction.show(tuijianFragment);
		} else {
			tuijianFragment = new TuijianFragment();
			transaction.add(R.id.fragment_container, tuijianFragment, "tuijian");
		}
		// hideFragment skips the fragment passed in, so it hides only the other tabs. The show or
		// add and the hides all go out together in one commit.
		hideFragment(tuijianFragment);
		// commitAllowingStateLoss lets a switch from onResume or onHiddenChanged go through even
		// after the state has been saved. Such a change may be lost on restore, and whichSC then
		// reapplies the tab.
		transaction.commitAllowingStateLoss();
	}

	public void toTab2() {
		whichSC = 2;
		tuijian_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		xinpin_layout.setBackgroundColor(getResources().getColor(R.color.white));
		yonghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		shanghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		tuijian_tv.setTextColor(getResources().getColor(R.color.white));
		xinpin_tv.setTextColor(getResources().getColor(R.color.red));
		yonghu_tv.setTextColor(getResources().getColor(R.color.white));
		shanghu_tv.setTextColor(getResources().getColor(R.color.white));

		transaction = getChildFragmentManager().beginTransaction();
		// Same add-once-or-show pattern as the first tab, under the tag xinpin.
		if (xinpinFragment != null) {
			transaction.show(xinpinFragment);
		} else {
			xinpinFragment = new XinpinFragment();
			transaction.add(R.id.fragment_container, xinpinFragment, "xinpin");
		}
		hideFragment(xinpinFragment);
		transaction.commitAllowingStateLoss();
	}

	public void toTab3() {
		whichSC = 3;
		tuijian_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		xinpin_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		yonghu_layout.setBackgroundColor(getResources().getColor(R.color.white));
		shanghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		tuijian_tv.setTextColor(getResources().getColor(R.color.white));
		xinpin_tv.setTextColor(getResources().getColor(R.color.white));
		yonghu_tv.setTextColor(getResources().getColor(R.color.red));
		shanghu_tv.setTextColor(getResources().getColor(R.color.white));

		transaction = getChildFragmentManager().beginTransaction();
		// Same pattern, under the tag yonghu, for the household goods list.
		if (yonghuFragment != null) {
			transaction.show(yonghuFragment);
		} else {
			yonghuFragment = new HuyongFragment();
			transaction.add(R.id.fragment_container, yonghuFragment, "yonghu");
		}
		hideFragment(yonghuFragment);
		transaction.commitAllowingStateLoss();
	}

	public void toTab4() {
		whichSC = 4;
		tuijian_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		xinpin_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		yonghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		shanghu_layout.setBackgroundResource(R.drawable.mall_top_back_right_select);
		tuijian_tv.setTextColor(getResources().getColor(R.color.white));
		xinpin_tv.setTextColor(getResources().getColor(R.color.white));
		yonghu_tv.setTextColor(getResources().getColor(R.color.white));
		shanghu_tv.setTextColor(getResources().getColor(R.color.red));

		transaction = getChildFragmentManager().beginTransaction();
		// Same pattern, under the tag shanghu.
		if (shanghuFragment != null) {
			transaction.show(shanghuFragment);
		} else {
			shanghuFragment = new ShangyongFragment();
			transaction.add(R.id.fragment_container, shanghuFragment, "shanghu");
		}
		hideFragment(shanghuFragment);
		transaction.commitAllowingStateLoss();
	}

	private void hideFragment(Fragment fragment) {
		// Fragment equality is identity, so only the fragment passed in stays visible. Tabs that
		// were never created are still null and are skipped.
		if (tuijianFragment != null && !tuijianFragment.equals(fragment)) {
			transaction.hide(tuijianFragment);
		}
		if (xinpinFragment != null && !xinpinFragment.equals(fragment)) {
			transaction.hide(xinpinFragment);
		}
		if (yonghuFragment != null && !yonghuFragment.equals(fragment)) {
			transaction.hide(yonghuFragment);
		}
		if (shanghuFragment != null && !shanghuFragment.equals(fragment)) {
			transaction.hide(shanghuFragment);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared together with the view, so instance never points to a fragment whose views are
		// gone.
		instance = null;
	}
}
