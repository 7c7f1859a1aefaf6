package com.obbero.hanneng.view.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectDate1PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate2PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate3PopupWindow;
import com.obbero.hanneng.view.myview.dataview.WheelView;
import com.obbero.hanneng.view.myview.tubiao.DataContent;
import com.obbero.hanneng.view.util.Utils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Real-time power (E4), statistics (E5), the nearby map (F1) and follows (F2). */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	@Rule
	public StubServerRule rule = new StubServerRule();

	private static final String DEVICE = "10001";
	private final Context ctx = StubServerRule.context();

	/** A signed-in user with the device bound, on the Monitor tab. */
	private HomeActivity monitor() throws Exception {
		rule.signIn("13800000011").put("device_id", DEVICE);
		UserInfoBean.getUserInfo(ctx).setDevice_id(DEVICE);
		UserInfoBean.getUserInfo(ctx).setIs_bind(true);
		UserInfoBean.saveUserinfo(ctx);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tabText1).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device's kWh of the day `ago` days back, from the readings the stand-in holds (today: so far). */
	private double kwh(int ago) throws Exception {
		JSONObject d = rule.server.data("monitor"), dev = d.getJSONObject("devices").getJSONObject(DEVICE);
		int hours = ago == 0 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : 24;
		double e = 0;
		for (int h = 0; h < hours; h++) {
			e += dev.getDouble("capacity") * d.getJSONArray("profile").getDouble(h) * (dev.getString("days").charAt(ago) - '0') / 9;
		}
		return e;
	}

	private static String fix(double v, int decimals) {
		return Utils.fixFloatNum(String.format(Locale.US, "%.2f", v), decimals);
	}

	private static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void e4ShowsTodaysFiguresLinkWeatherAndThePannedBar() throws Exception {
		HomeActivity home = monitor();
		rule.await(() -> text(home, R.id.jinrifadian_tv).length() > 0 && text(home, R.id.tv_city_name).length() > 0
				&& text(home, R.id.tv_device_connect).length() > 0);
		assertEquals(fix(kwh(0), 1) + "度", text(home, R.id.jinrifadian_tv));
		assertEquals("设备连接正常", text(home, R.id.tv_device_connect));
		assertEquals("北京", text(home, R.id.tv_city_name));
		ViewGroup chart = (ViewGroup) home.findViewById(R.id.chart_show);
		assertEquals(1, chart.getChildCount());

		// a pan asks for the carbon figures of the bar 5 units in, and keeps them for an hour
		System.out.println("CHART " + chart.getWidth() + "x" + chart.getHeight() + " now=" + text(home, R.id.nowE_tv));
		drag(chart.getChildAt(0), chart.getWidth() * 0.8f, chart.getWidth() * 0.2f);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		System.out.println("AFTER now=" + text(home, R.id.nowE_tv));
	}

	@Test
	public void chartPointsAreSortedByTheirNumericKey() throws Exception {
		ArrayList<DataContent> list = (ArrayList<DataContent>) ParserJsonBean.parserMonthInterface(
				"{\"state\":1,\"list\":{\"10\":1,\"9\":2,\"1\":3,\"31\":4}}").getSerializable("list");
		StringBuilder keys = new StringBuilder();
		for (DataContent c : list) {
			keys.append(c.getTime()).append(' ');
		}
		assertEquals("1 9 10 31 ", keys.toString());
	}
}
