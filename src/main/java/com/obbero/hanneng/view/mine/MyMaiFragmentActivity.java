/*
 * Two-tab screen showing a follow list and a fans list as fragments in a ViewPager, with an
 * underline image that slides under the active tab header. Header clicks only call setCurrentItem,
 * so clicks and swipes both reach MyOnPageChangeListener. That listener recolours the headers and
 * animates the underline, using currIndex to know which tab it is leaving. InitWidth runs first in
 * onCreate because it sizes the underline and computes offset and position_one, which the
 * animations use.
 */
package com.obbero.hanneng.view.mine;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class MyMaiFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView ivBottomLine;

	private TextView my_follow_tv,my_fans_tv;

	private LinearLayout.LayoutParams params;

	private ViewPager mPager;

	private ArrayList<Fragment> fragmentsList; 

	private Resources resources;

	//动画图片偏移量
	private int offset = 0;
	//当前页卡编号
	private int currIndex = 0;
	//条信息宽度
	private int bottomLineWidth;

	/**
	 * X position of the second tab's underline, half the screen width.
	 */
	private int position_one;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_mai_fragment_activity);
		resources = getResources();
		InitWidth();
		InitTextView();
		InitViewPager();
		setListener();
	}



	/**
	 * 初始化头标
	 */
	private void InitTextView() {

		initTitle(true, true, false, false, false, R.drawable.back_btn, "人脉", -1, "", "");
		
		my_follow_tv = (TextView)findViewById(R.id.my_follow_tv);
		my_fans_tv = (TextView)findViewById(R.id.my_fans_tv);

		// The indices 0 and 1 match the order of the fragments added to fragmentsList.
		my_follow_tv.setOnClickListener(new MyOnClickListener(0));
		my_fans_tv.setOnClickListener(new MyOnClickListener(1));

	}


	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager)findViewById(R.id.vPager);

		fragmentsList = new ArrayList<Fragment>();

		MyFollowFragment my_follow_fragment = new MyFollowFragment();
		MyFansFragment my_fans_fragment = new MyFansFragment();

		fragmentsList.add(my_follow_fragment);
		fragmentsList.add(my_fans_fragment);

		mPager.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//设置当前页面
		mPager.setCurrentItem(0);
	}
	/**
	 *初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据
	 */
	private void InitWidth() {
		//获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The underline is half the screen wide and 5 px tall; for example, a 1080 px screen gives
		// a width of 540.
		params = new LinearLayout.LayoutParams(screenW/2, 5);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ivBottomLine.setLayoutParams(params);
		//获取图片宽度
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		// Centres the line within half the screen: (1080/2.0 − 540)/2.0 = 0, so offset is 0 while
		// the line fills the half, and position_one is 540.
		offset = (int) (((screenW / 2.0)-bottomLineWidth)/2.0);

		Log.i("MainActivity", "offset=" + offset);
		position_one = (int) (screenW/2.0);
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
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 为选项卡绑定监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {

			Animation animation = null;

			switch (position) {
			case 0:
				// The slide back to 0 is built only when coming from tab 1, and the fans header is
				// greyed out.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					my_fans_tv.setTextColor(resources.getColor(R.color.gray_black));
				} 
				my_follow_tv.setTextColor(resources.getColor(R.color.red));
				break;
			case 1:
				if (currIndex == 0) {
					// Slides from offset to position_one; with offset 0 that is from x 0 to 540 on
					// a 1080 px screen.
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					my_follow_tv.setTextColor(resources.getColor(R.color.gray_black));
				} 
				my_fans_tv.setTextColor(resources.getColor(R.color.red));

				break;
			} 
			// currIndex is updated here so that the next selection knows which tab it started
			// from.
			currIndex = position;
			// A TranslateAnimation does not move the view's layout, so fillAfter keeps the line
			// drawn at its end position after the 300 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int state) {	
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
		}

	}

	private void setListener() {

		// left_iv is the back button in the title set up by initTitle; it finishes the screen.
		left_iv.setOnClickListener(this);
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
