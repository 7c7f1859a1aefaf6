/*
 * Shows the user's orders on three pages: paid, unpaid and returns. The screen width is measured
 * first, so the underline and each page's offset are one third of it. Tabs and pages share the
 * index order 0 to 2: a tab click only sets the pager's page, and the page-change listener slides
 * the underline and recolors the tab texts. currIndex records the page on display.
 */
package com.obbero.hanneng.view.mine;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.OrderFragmentAdapter;
import com.obbero.hanneng.view.homepage.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 我的订单：已付款、未付款、退货处理三个页卡，下划线随页卡滑动
 */
public class MyOrderFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView ivBottomLine;

	private TextView[] tabs;

	private ViewPager mPager;

	private ArrayList<Fragment> fragmentsList;

	private Resources resources;

	//当前页卡编号
	private int currIndex = 0;
	//一个页卡的宽度
	private int position_one;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order_fragment_activity);
		resources = getResources();
		// InitWidth must run first, because position_one is 0 until it does.
		InitWidth();
		InitTextView();
		InitViewPager();
		left_iv.setOnClickListener(this);
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "我的订单", -1, "", "");

		// Order must match fragmentsList, since a tab's array index is used as its page index.
		tabs = new TextView[] { (TextView) findViewById(R.id.yifukuan_tv),
				(TextView) findViewById(R.id.weifukuan_tv),
				(TextView) findViewById(R.id.tuihuochuli_tv) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new MyOnClickListener(i));
		}
	}

	/**
	 * 初始化ViewPager，页卡顺序与头标顺序一致
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);

		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new YiFuKuanFragment());
		fragmentsList.add(new WeiFuKuanOrderFragment());
		fragmentsList.add(new TuiHuoChuLiFragment());

		mPager.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Page 0 is already current, so this does not fire onPageSelected; the first tab's
		// starting color comes from the layout.
		mPager.setCurrentItem(0);
	}

	/**
	 * 下划线宽度为屏幕的三分之一
	 */
	private void InitWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Height 5 is in pixels. On a 1080-pixel-wide screen the line is 360 pixels wide.
		ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(screenW / 3, 5));
		// Also the underline's step: page n sits at x = n * position_one.
		position_one = screenW / 3;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Goes through the pager so onPageSelected moves the underline; tapping the current
			// tab changes nothing.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听：下划线从原页卡滑到新页卡，选中的头标变红
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			// Slides from the old page to the new one: going from 0 to 2 on a 1080-pixel screen
			// moves x from 0 to 720.
			Animation animation = new TranslateAnimation(position_one * currIndex, position_one * position, 0, 0);
			tabs[currIndex].setTextColor(resources.getColor(R.color.gray_black));
			tabs[position].setTextColor(resources.getColor(R.color.red));
			// Updated only after the old index has been used for the start point and for resetting
			// the old tab's color.
			currIndex = position;
			// Fill-after keeps the line drawn at its end point while the view itself stays put.
			// That is why the start point is recomputed from currIndex each time.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
