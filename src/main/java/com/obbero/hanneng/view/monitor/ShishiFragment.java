/*
 * Shows the real-time monitoring screen for one device: today's generation, emission savings, tree
 * count, profit, instantaneous values, a bar chart, the device and network link status, and local
 * weather. setData runs on creation, each time the fragment is shown again, and on
 * pull-to-refresh. It updates the network status and sends requests 784 (device link), 8738 (city
 * number) and 50 (page data). Replies arrive in onSuccessHttp, where 8738 leads on to the signed
 * weather request 69905 and 50 builds the chart. Panning the chart picks a bar and looks up its
 * values through request 51, served from a one-hour SharedPreferences cache when possible. A
 * one-shot timer repeats the link check after five minutes.
 */
package com.obbero.hanneng.view.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.tubiao.Data;
import com.obbero.hanneng.view.myview.tubiao.DataContent;
import com.obbero.hanneng.view.myview.tubiao.BarChartBuilder;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.json.JSONException;

/**
 * 功能描述： 监测->实时页面
 */
public class ShishiFragment extends BaseFragment implements PanListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Shows today's generation, with only the number part enlarged by a span; it is filled from
	 * request 50.
	 */
	private TextView jinrifadian_tv;
	private TextView todayReduceEmissions_tv, totalReduceEmissions_tv,
			trees_tv, profit_tv;// 公斤,棵,人民币
	private TextView nowE_tv, nowReduceEmissions_tv, nowProfit_tv;// 瞬时功率(度),瞬时减排(公斤)，瞬时净收益(元)
	/**
	 * Rebuilt on every request-50 reply.
	 */
	private SpannableString msp = null;
	private ImageView scan;
	/**
	 * Pull-to-refresh wrapper; its spinner is stopped by the request-50 reply, by onFailureHttp,
	 * or directly in onRefresh when offline.
	 */
	private PullToRefreshScrollView ptrScroll;
	private TextView tvDeviceConnect; // 设备链接状态
	private TextView tvCommunicationConnect; // 通讯链接状态
	private LinearLayout tubiao_layout;
	/**
	 * Holds the list handed to BarChartBuilder; it is refilled, not recreated, on each request-50
	 * reply.
	 */
	private Data localData;
	private GraphicalView graphical_view;
	private BarChartBuilder barChartBuilder;
	/**
	 * Indexes line up with the chart series points, because panApplied reads both by the same
	 * index k.
	 */
	private ArrayList<DataContent> data_List;
	/**
	 * Kept so that panApplied can read the visible x-axis minimum after a pan.
	 */
	XYMultipleSeriesRenderer renderer;

	private TextView tvCityName, tvPublishTime, tvPublishHour, tvTemperature;
	private ImageView ivWeather;

	/**
	 * Device id shared by realTimePage, calculationSaveCarbon and the timer task; it is
	 * HNApplication.deviceId in demo mode and otherwise comes from the stored user info.
	 */
	private String id;// 设备id

	/**
	 * Prefix of the SharedPreferences file names; each device id and bar value pair gets its own
	 * file, so the reader and the writer must build the name the same way.
	 */
	private static final String CHART_CARBON_CACHE = "chart_carbon_cache";

	/**
	 * Scheduled once in setListener; cancelled and cleared in onDestroy.
	 */
	private TimerTask task;
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initView must find the views and create the timer before setListener
		// schedules on it, and setData needs those views to show results.
		View view = inflater.inflate(R.layout.shishi_fragment_layout, null);
		initView(view);
		setListener();
		setData();
		return view;
	}

	/**
	 * City number from request 8738, used to build the signed weather request.
	 */
	private String areaid = ""; // 城市ID

	private void initView(View view) {
		localData = new Data();
		ptrScroll = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);
		// Only a pull down from the top triggers onRefresh.
		ptrScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrScroll.setOnRefreshListener(this);
		// 控件信息
		jinrifadian_tv = (TextView) view.findViewById(R.id.jinrifadian_tv);
		todayReduceEmissions_tv = (TextView) view
				.findViewById(R.id.todayReduceEmissions_tv);
		totalReduceEmissions_tv = (TextView) view
				.findViewById(R.id.totalReduceEmissions_tv);
		trees_tv = (TextView) view.findViewById(R.id.trees_tv);
		profit_tv = (TextView) view.findViewById(R.id.profit_tv);
		nowE_tv = (TextView) view.findViewById(R.id.nowE_tv);
		nowReduceEmissions_tv = (TextView) view
				.findViewById(R.id.nowReduceEmissions_tv);
		nowProfit_tv = (TextView) view.findViewById(R.id.nowProfit_tv);
		tvCommunicationConnect = (TextView) view
				.findViewById(R.id.tv_communication_connect);
		tvDeviceConnect = (TextView) view.findViewById(R.id.tv_device_connect);
		scan = (ImageView) view.findViewById(R.id.scan);
		tubiao_layout = (LinearLayout) view.findViewById(R.id.chart_show);

		tvCityName = (TextView) view.findViewById(R.id.tv_city_name);
		tvPublishTime = (TextView) view.findViewById(R.id.tv_publish_time);
		tvPublishHour = (TextView) view.findViewById(R.id.tv_publish_hour);
		tvTemperature = (TextView) view.findViewById(R.id.tv_temperature);
		ivWeather = (ImageView) view.findViewById(R.id.iv_temperature);
		// Created here so that setListener, which runs right after initView, can schedule on it.
		timer = new Timer();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {// 页面状态重新调整
		super.onHiddenChanged(hidden);
		// Reloads everything each time the fragment becomes visible again, on top of the first
		// load done in onCreateView.
		if (!hidden) {
			setData();
		}
	}

	/**
	 * 设置通讯连接状态
	 */
	private void setConnectStatus() {
		Resources res = getResources();
		Drawable drawable;
		String status;
		// Reflects only the phone's own network state, unlike the device status set from request
		// 784.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			drawable = res.getDrawable(R.drawable.green_small_circle);
			status = "通讯连接正常";
		} else {
			drawable = res.getDrawable(R.drawable.red_small_circle);
			status = "通讯连接异常";
		}
		// Bounds must be set first, because setCompoundDrawables draws a drawable using the bounds
		// it already has.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvCommunicationConnect.setCompoundDrawables(drawable, null, null, null);
		tvCommunicationConnect.setText(status);
		tvCommunicationConnect.setCompoundDrawablePadding(5);
	}

	/* 状态部分 */
	public void realTimePage() {// 请求实时页面网络
		// When offline nothing is sent and only a toast is shown.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			// The device id is read again on each call, so a change of user or of demo mode takes
			// effect on the next refresh.
			if (HNApplication.isDemo) {
				id = HNApplication.deviceId;
			} else {
				id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
			}
			if (!StringUtil.isEmpty(id)) {
				// 发送设备链接状态
				HttpMethod.linkAbnormal(id, httpUtils, this, 784);
			}
			
			HttpMethod.getCityNum(id, httpUtils, this, 8738);
			
			if (!StringUtil.isEmpty(id)) {
				// The reply arrives in onSuccessHttp case 50, which also ends the pull-to-refresh
				// spinner.
				HttpMethod.realTimePage(id, httpUtils, this, 50);
			}
		} else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	/**
	 * E is the panned bar's value as text; it is part of the cache key, so each distinct bar value
	 * is cached separately for each device.
	 */
	private void calculationSaveCarbon(String E) {
		// 维护一份缓存
		if (HNApplication.isDemo) {
			id = HNApplication.deviceId;
		} else {
			id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
		}
		// Example: device abc and E 12.5 give the key abc_12.5 and the file
		// chart_carbon_cache_abc_12.5.
		String cacheKey = id + "_" + E;
		SharedPreferenceUtil util = SharedPreferenceUtil.init(getActivity(),
				CHART_CARBON_CACHE + "_" + cacheKey, Context.MODE_PRIVATE);
		String date = util.getString("date");
		if (!TextUtils.isEmpty(date)) {
			long dateTime = Long.valueOf(date);
			// The cache is used only if it was written less than one hour ago: one saved 10
			// minutes ago is shown, one saved 61 minutes ago falls through to the network.
			if (System.currentTimeMillis() - dateTime < 3600 * 1000L) {
				String cache = util.getString("data");
				// A fresh timestamp with empty data also falls through to a new request.
				if (!TextUtils.isEmpty(cache)) {
					inflaterSaveCarbonView(cache);
					return;
				}
			}
		}
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(E)) {
				// cacheKey is passed as the request tag so the reply can be cached under the same
				// key.
				HttpMethod.calculationSaveCarbon(id, E, httpUtils, this, 51, cacheKey);
			} else {
				ToastUtil.makeShortText(getActivity(), "数据为空，无法计算!");
			}
		} else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	private void setListener() {
		// 五分钟后更新一次链接状态
		task = new TimerTask() {
			
			@Override
			public void run() {
				// The TimerTask runs on the Timer's background thread, not on the UI thread.
				if (!StringUtil.isEmpty(id)) {
					// 发送设备链接状态
					HttpMethod.linkAbnormal(id, httpUtils, ShishiFragment.this, 784);
				}
			}
			
		};
		// schedule with only a delay runs the task once, 300000 ms (five minutes) after the view
		// is created; it does not repeat.
		timer.schedule(task, 300000L);
	}

	/**
	 * Called from onCreateView, onHiddenChanged and onRefresh.
	 */
	private void setData() { // 设置信息
		setConnectStatus();
		realTimePage();
	}

	@Override
	public void onSuccessHttp(String result, int requestCode) {
		super.onSuccessHttp(result, requestCode);
		// 此请求必有回调,所以在此处做个dismiss();
		dismissDialog();
		Bundle resultBundle = null;
		// Each request code matches one request: 50 page data, 784 device link, 8738 city number,
		// 69905 weather; any other code is ignored here.
		switch (requestCode) {
		case 50:
			// Ended before parsing so the spinner stops whether or not parsing succeeds.
			if (ptrScroll.isRefreshing()) {
				ptrScroll.onRefreshComplete();
			}
			try {
				resultBundle = ParserJsonBean.parserRealTimePage(result);
				int state = resultBundle.getInt("state");
				if (state == 1) {// 解析正确
					data_List = (ArrayList<DataContent>) resultBundle
							.getSerializable("list");
					if (data_List == null || data_List.size() == 0) {
						ToastUtil.makeShortText(getActivity(), "没有相关数据");
						// With an empty list the previous chart, if there is one, stays in the
						// layout; only the scan image is hidden.
						scan.setVisibility(View.GONE);
					} else {
						localData.setDataList(data_List);
						double x_max = 5.0;
						// A new builder and chart view are made on every reply, replacing the
						// previous ones.
						barChartBuilder = new BarChartBuilder(getActivity(),
								localData, x_max);
						graphical_view = barChartBuilder.getView(getActivity());
						renderer = barChartBuilder.getRenderer();
						int padding = BarChartBuilder.dip2px(getActivity(), 15.0F);
						renderer.setMargins(new int[] { padding, padding,
								padding, padding });
						barChartBuilder.setXtitle("时");
						// Clearing first keeps only one chart in the layout across refreshes.
						tubiao_layout.removeAllViews();
						tubiao_layout.addView(graphical_view);
						scan.setVisibility(View.VISIBLE);
						// The pan listener is attached only here, so panApplied runs only after
						// barChartBuilder, renderer and data_List are set.
						graphical_view.addPanListener(this);
					}
					// 解析其余内容
					String DayE = resultBundle.getString("DayE"); // 今日发电
					String todayReduceEmissions = resultBundle
							.getString("todayReduceEmissions");
					String totalReduceEmissions = resultBundle
							.getString("totalReduceEmissions");
					String trees = resultBundle.getString("trees");
					String profit = resultBundle.getString("profit");
					String nowE = resultBundle.getString("nowE");
					String nowReduceEmissions = resultBundle
							.getString("nowReduceEmissions");
					String nowProfit = resultBundle.getString("nowProfit");
					DayE = Utils.fixFloatNum(DayE, 1);
					// The span covers exactly the formatted digits: if the formatted value is
					// 12.3, it covers 12.3 and leaves the unit 度 at normal size.
					msp = new SpannableString(DayE + "度");
					msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(
							getActivity(), 30.0F)), 0, DayE.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					jinrifadian_tv.setText(msp);

					todayReduceEmissions = Utils.fixFloatNum(
							todayReduceEmissions, 2);
					todayReduceEmissions_tv.setText(todayReduceEmissions);
					totalReduceEmissions = Utils.fixFloatNum(
							totalReduceEmissions, 2);
					totalReduceEmissions_tv.setText(totalReduceEmissions);
					trees = Utils.fixFloatNum(trees, 0);
					trees_tv.setText("×" + trees);
					profit = Utils.fixFloatNum(profit, 1);
					profit_tv.setText("￥" + profit);
					// These instantaneous fields are overwritten by inflaterSaveCarbonView when
					// the chart is panned to a bar.
					nowE = Utils.fixFloatNum(nowE, 2);
					nowE_tv.setText(nowE + "度");
					nowReduceEmissions = Utils.fixFloatNum(nowReduceEmissions,
							2);
					nowReduceEmissions_tv
							.setText(nowReduceEmissions + "公斤");
					nowProfit = Utils.fixFloatNum(nowProfit, 2);
					nowProfit_tv.setText(nowProfit + "元");

				} else {// 解析错误
					// A state other than 1 leaves all views as they were.
					Log.e("message:", resultBundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 784:// 解析链接数据
			try {
				resultBundle = ParserJsonBean.parserLinkAbnormal(result);
				int state = resultBundle.getInt("state");
				if (state == 1) {// 解析正确
					int type = resultBundle.getInt("type");
					Resources res = getResources();
					Drawable drawable;
					String status;
					// Any type other than 1 is shown as abnormal.
					if (type == 1) {
						drawable = res.getDrawable(R.drawable.green_small_circle);
						status = "设备连接正常";
					} else {
						drawable = res.getDrawable(R.drawable.red_small_circle);
						status = "设备连接异常";
					}
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvDeviceConnect.setCompoundDrawables(drawable, null, null, null);
					tvDeviceConnect.setText(status);
					tvDeviceConnect.setCompoundDrawablePadding(5);
				} else {// 解析错误
					Log.e("message:", resultBundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8738:
			try {
				resultBundle = ParserJsonBean.parserGetCityNum(result);
				int state = resultBundle.getInt("state");
				if (state == 1) {// 解析正确
					try {
						// Stored in areaid and used both inside the signed string and as a request
						// parameter.
						areaid = resultBundle.getString("number");
						long millSecond = new Date().getTime();
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
						// Computed once so that the minute-precision date in the signed string is
						// the same one sent with the request.
						String date = format.format(millSecond);
						// The signature covers the area id, the data type, the date and the full
						// app id string, keyed with the private key string; the request itself
						// carries only the token and a shortened app id.
						String token = Utils.computeSignature(String.format(
								"http://open.weather.com.cn/data/?areaid=%1$s&type=%2$s&date=%3$s&appid=%4$s",
								areaid, "forecast_v", date, "YOUR_APP_ID"),
								"YOUR_PRIVATE_KEY");
						// Only the first six characters of the app id string are sent.
						String appid = "YOUR_APP_ID".substring(0, 6);
						HttpMethod.getWeatherInfo(areaid, "forecast_v", date,
								appid, token, httpUtils, ShishiFragment.this, 69905);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (GeneralSecurityException e2) {
						e2.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 69905:// 天气信息
			try {
				// No state field is checked for the weather reply.
				resultBundle = ParserJsonBean.parserWeather(result);
				String city_name = resultBundle.getString("city_name"); // 城市
				String weather_num = resultBundle.getString("weather_num");
				String daytime_temperature = resultBundle
						.getString("daytime_temperature");
				String night_temperature = resultBundle
						.getString("night_temperature");
				String publish_time = resultBundle.getString("publish_time");

				// publish_time is parsed in the same twelve-digit yyyyMMddHHmm form used for the
				// request date, then split into a yyyy-MM-dd day and an HH:mm hour.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
				try {
					Date d = format.parse(publish_time);
					SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
					String date = dayFormat.format(d);
					String hour = hourFormat.format(d);
					tvPublishTime.setText(date);
					tvPublishHour.setText(
							hour + "发布"); 
					// The hour label is filled and then hidden, so only the day is visible.
					tvPublishHour.setVisibility(View.GONE);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The night temperature is shown first, as the lower end of the range.
				String temperature = String.format("%1$s°C - %2$s°C",
						night_temperature, daytime_temperature);
				tvTemperature.setText(temperature);
				tvCityName.setText(city_name);
				ivWeather.setImageResource(Utils.getWeatherIcon(weather_num));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Used both by the cache path in calculationSaveCarbon and by the request-51 reply, so both
	 * show the same formatting.
	 */
	private void inflaterSaveCarbonView(String result) {
		Bundle resultBundle;
		try {
			resultBundle = ParserJsonBean.parserCalculationSaveCarbon(result);
			int state = resultBundle.getInt("state");
			if (state == 1) {// 解析正确
				String E = resultBundle.getString("E");
				String reduceEmissions = resultBundle
						.getString("reduceEmissions");
				String profit = resultBundle.getString("profit");

				E = Utils.fixFloatNum(E, 2);
				nowE_tv.setText(E + "度");
				reduceEmissions = Utils.fixFloatNum(reduceEmissions, 2);
				nowReduceEmissions_tv.setText(reduceEmissions + "公斤");
				profit = Utils.fixFloatNum(profit, 2);
				nowProfit_tv.setText(profit + "元");
			} else {// 解析错误
				Log.e("message:", resultBundle.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessHttp(String result, int requestCode, Object tag) {
		super.onSuccessHttp(result, requestCode, tag);
		// 此请求必有回调,所以在此处做个dismiss();
		dismissDialog();
		switch (requestCode) {
		case 51:
			// The tag is the cache key passed with request 51 in calculationSaveCarbon.
			// The reply is cached before it is parsed, so a reply whose state is not 1 is also
			// replayed from cache for the next hour.
			saveCacheSaveCarbon(result, (String) tag);
			// 按时间计算节能减排得分
			inflaterSaveCarbonView(result);
			break;
		}
	}

	private void saveCacheSaveCarbon(String result, String cacheKey) {
		SharedPreferenceUtil util = SharedPreferenceUtil.init(getActivity(),
				CHART_CARBON_CACHE + "_" + cacheKey, Context.MODE_PRIVATE);
		// The timestamp is stored as a decimal string because calculationSaveCarbon reads it back
		// with Long.valueOf.
		util.put("date", "" + System.currentTimeMillis());
		util.put("data", result);
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		// No request code is passed here, so a failure of any request is handled the same way; the
		// spinner is stopped here because no success reply will come to end it.
		super.onFailureHttp(error, msg);
		// 此请求必有回调,所以在此处做个dismiss();
		dismissDialog();
		ToastUtil.makeShortText(getActivity(), msg);
		if (ptrScroll.isRefreshing()) {
			ptrScroll.onRefreshComplete();
		}
	}

	@Override
	// 拖动完成调用
	public void panApplied() {
		// Set when the chart was built in onSuccessHttp case 50.
		XYMultipleSeriesDataset dataset = barChartBuilder
				.getDataSet();
		// The bar five units right of the visible axis minimum is picked. For example, a minimum
		// of 3.2 gives x = 8.2, and a bar at x = 8 matches because |8 - 8.2| < 0.5. onSuccessHttp
		// passes the same 5.0 to BarChartBuilder as x_max.
		double x = 5.0
				+ renderer.getXAxisMin(); // x轴最小值向右偏移5个单位处的柱
		XYSeries series = dataset.getSeriesAt(0);
		// Bounded by both sizes in case the series and the list differ in length.
		for (int k = 0; k < series.getItemCount()
				&& k < data_List.size(); k++) {
			// Every bar within the tolerance starts its own lookup, because no break follows a
			// match.
			if (Math.abs(series.getX(k) - x) < 0.5) {
				DataContent content = data_List.get(k);
				// The numeric value becomes text here; that same text is part of the cache key and
				// the request parameter.
				String E = "" + content.getValue();
				/* 请求按时间计算E完成真实值用 */
				calculationSaveCarbon(E);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// When offline the spinner is ended at once, since no reply would end it.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			setData();
		} else {
			ptrScroll.onRefreshComplete();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the task and the timer stops a pending link check from running after the
		// fragment is destroyed.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
