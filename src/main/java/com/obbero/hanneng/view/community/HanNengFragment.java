/*
 * A community news screen shows a pull-to-refresh list of news items under a header that holds an
 * auto-rotating image carousel with dot indicators. Both are filled by HTTP calls whose replies
 * arrive in onSuccessHttp, told apart by result code: 68 for the news list and 69 for the
 * carousel. The pull handlers and the response handler share page and isRefresh. A refresh resets
 * to page 1 and clears news_list before adding, while a pull-up appends the next page. A
 * single-thread scheduler advances currentItem every three seconds and posts to handler, which
 * moves the pager on the main thread.
 */
package com.obbero.hanneng.view.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.HanNengFragmentAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.myview.MyViewPager;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class HanNengFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ArrayList<HashMap<String, String>> news_list;
	private HanNengFragmentAdapter adapter;
	private LayoutInflater inflater;
	private MyViewPager viewPager;// 页卡内容
	private ArrayList<View> pageViews;// Tab页面列表
	private ImageView[] point_imageViews;// 点
	private ImageView point_iv;
	private ViewGroup point_group;
	/**
	 * Written by the scheduler thread in ViewpagerTask and read on the main thread by handler.
	 */
	private int currentItem = 0; // 当前页卡编号
	private ScheduledExecutorService scheduledExecutorService;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	private BitmapUtils bitmapUtils;
	private ArrayList<HashMap<String, String>> upList;
	private View header_view;
	/**
	 * The news page most recently requested, starting at 1, sent to the server as a string.
	 */
	private int page = 1;
	/**
	 * Tells the code 68 response whether to replace news_list (true) or append to it (false).
	 */
	private boolean isRefresh = false;
	private final int DESC_CODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initView finds listView and adds the header, setData then attaches
		// the adapter, and only then are the carousel request and listeners set up.
		View v = inflater.inflate(R.layout.hanneng_fragment, null);
		initView(v);
		setData();
		initViewPager();
		setListener();
		return v;
	}

	private void initView(View v) {
		bitmapUtils = new BitmapUtils(getActivity());
		inflater = getActivity().getLayoutInflater();
		listView = (PullToRefreshListView) v.findViewById(R.id.listView1);
		header_view = inflater.inflate(R.layout.hanneng_fragment_list_header, null);
		// The header is added here, before setData calls setAdapter, which is the order ListView
		// required on older Android versions.
		listView.getRefreshableView().addHeaderView(header_view);
		viewPager = (MyViewPager) header_view.findViewById(R.id.guidePages);
		point_group = (ViewGroup) header_view.findViewById(R.id.viewGroup);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Each new view gets its own executor, which onDestroyView shuts down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 3, 3, TimeUnit.SECONDS);
	}

	private void setListener() {

		listView.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
		// respectively.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

	}

	private void initViewPager() {
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			showWaitDialog();
			// Result code 69 routes the reply to the carousel branch of onSuccessHttp.
			HttpMethod.getShufflings(httpUtils, this, 69);
		} else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}

	}

	private void setData() {
		news_list = new ArrayList<HashMap<String, String>>();

		adapter = new HanNengFragmentAdapter(news_list, getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 and replaces the list, so returning from a detail screen
		// refreshes it.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			isRefresh = true;
			page = 1;
			showWaitDialog();
			HttpMethod.newsList("" + page, httpUtils, this, 68);
		} else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A user who is not logged in is sent to login whichever row they tap.
		if (UserInfoBean.getUserInfo(getActivity()).getIsLogin()) {
			// The list's own item at the clicked row, so the leading rows (one of them header_view)
			// give null and open nothing.
			HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
			if (map != null && map.containsKey("id")) {
				String news_id = map.get("id");
				Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
				intent.putExtra("id", news_id);
				intent.putExtra("is_save", map.get("is_save"));
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 68:
			// Called before parsing, so the pull indicator stops even when state is not 1 or the
			// JSON fails.
			listView.onRefreshComplete();
			Bundle bundle;
			try {
				bundle = ParserJsonBean.parserNewsList(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					// For example, after pull-ups up to page 3, news_list holds pages 1 to 3. A
					// pull-down clears it and then adds page 1 alone.
					if (isRefresh) {
						news_list.clear();
					}
					news_list.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 69:
			try {
				bundle = ParserJsonBean.parserGetShufflings(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// upList keeps the raw entries so that a carousel click can look up the "nid"
					// at the same position.
					upList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					pageViews = new ArrayList<View>();
					for (int i = 0; i < upList.size(); i++) {
						HashMap<String, String> map = upList.get(i);
						ImageView imageView = new ImageView(getActivity());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// An entry without a usable "pic" still gets a blank page, so pages, dots
						// and upList stay index-aligned.
						if (map.containsKey("pic")) {
							String image_url = map.get("pic");
							if (!StringUtil.isEmpty(image_url)) {
								BitmapUtil.display(bitmapUtils, imageView, image_url);
							}
						}
						pageViews.add(imageView);
					}
					// One dot per page, with the first one focused to match pager position 0.
					point_imageViews = new ImageView[pageViews.size()];
					for (int i = 0; i < pageViews.size(); i++) {
						point_iv = new ImageView(getActivity());
						// Layout params are in pixels: 15 by 15 dots with 5 pixels of margin on
						// each side.
						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(15, 15);
						mParams.setMargins(5, 0, 5, 0);
						point_iv.setLayoutParams(mParams);
						point_imageViews[i] = point_iv;
						if (i == 0) {
							// 默认选中第一张图片
							point_imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
						}
						point_group.addView(point_imageViews[i]);
					}
					// The adapter is set only after pageViews is filled, since getCount reads its
					// size.
					viewPager.setAdapter(new GuidePageAdapter());
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
		// Stops the pull indicator for both pull directions.
		listView.onRefreshComplete();
		// A failed pull-up gives its page back, so the next pull-up asks for it again.
		if (!isRefresh && page > 1) {
			page--;
		}
		ToastUtil.makeShortText(getActivity(), "请检查网络");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel timer belongs to this view, which initView makes again with a new timer.
		scheduledExecutorService.shutdown();
	}

	// 轮播切换任务
	class ViewpagerTask implements Runnable {

		@Override
		public void run() {
			// 轮播图未加载时跳过，避免异常终止定时任务
			if (pageViews == null) {
				return;
			}
			// This wraps around. With 3 images, 0 goes to 1, then 2, then back to 0.
			if (currentItem == pageViews.size() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			// Only signals the handler, which reads currentItem itself.
			handler.sendEmptyMessage(0);
		}

	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Focuses the selected dot and resets every other dot to plain, so exactly one dot is
			// highlighted.
			for (int i = 0; i < point_imageViews.length; i++) {
				point_imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	// 指引页面数据适配器
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, the same view that instantiateItem returns.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// Unlike list rows, carousel clicks open the detail screen without a login check,
			// passing the entry's "nid" as "id".
			pageViews.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> map = upList.get(position);
					if (map.containsKey("nid")) {
						String news_id = map.get("nid");
						Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
						intent.putExtra("id", news_id);
						startActivity(intent);
					}
				}
			});
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			isRefresh = true;
			// Same reset as in onResume but without the wait dialog, since the pull indicator
			// already shows progress.
			page = 1;
			HttpMethod.newsList("" + page, httpUtils, this, 68);

		} else {
			// When offline, the indicator is ended at once because no response will end it.
			listView.onRefreshComplete();
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			isRefresh = false;
			// The page number is raised before the request is sent. onFailureHttp lowers it again
			// if the request fails.
			page++;
			HttpMethod.newsList("" + page, httpUtils, this, 68);

		} else {
			listView.onRefreshComplete();
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

}
