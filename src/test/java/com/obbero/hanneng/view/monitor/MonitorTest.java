/*
 * Robolectric tests drive HomeActivity through the Monitor tab (today's power chart and the day,
 * month, year and total statistics) and the nearby map tab, against JSON data held by the rule's
 * server. monitor() and statistics() bring the screen to a known page. hour(), kwh() and fix()
 * rebuild each expected figure from that same JSON, so the assertions track whatever readings the
 * data holds. Replies arrive off the main thread, so every step that waits on one polls with
 * rule.await and then runs posted work with ShadowLooper.idleMainLooper. Chart caches are watched
 * through the shared preferences named after DEVICE.
 */
package com.obbero.hanneng.view.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.FuJinFragment;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectDate1PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate2PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate3PopupWindow;
import com.obbero.hanneng.view.myview.dataview.WheelView;
import com.obbero.hanneng.view.myview.tubiao.DataContent;
import com.obbero.hanneng.view.util.Utils;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Real-time power (E4), statistics (E5), the nearby map (F1) and follows (F2). */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	/**
	 * Every test signs in, reads server data and polls through this rule, so each test depends on
	 * its per-test setup.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * Key of the device under "devices" in the monitor data, and the prefix of every chart cache
	 * preferences file.
	 */
	private static final String DEVICE = "10001";
	/**
	 * Used both to write the local user record and to read the chart caches the app stores in
	 * shared preferences.
	 */
	private final Context ctx = StubServerRule.context();

	/** A signed-in user with the device bound, on the Monitor tab. */
	private HomeActivity monitor() throws Exception {
		// signIn returns the server's user object, and the device is attached to it there. The
		// local UserInfoBean is then bound to the same device and saved, and only after that is
		// the activity built.
		rule.signIn("13800000011").put("device_id", DEVICE);
		UserInfoBean.getUserInfo(ctx).setDevice_id(DEVICE);
		UserInfoBean.getUserInfo(ctx).setIs_bind(true);
		UserInfoBean.saveUserinfo(ctx);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tabText1).performClick();
		// Runs the work posted by the tab click so the Monitor page is in place when the caller
		// looks up its views.
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Opens the statistics page and waits for its first figure. */
	private View statistics(HomeActivity home) throws Exception {
		home.findViewById(R.id.tongji_layout).performClick();
		ShadowLooper.idleMainLooper();
		// The statistics page is the grandparent of the day tab, and later lookups are scoped to
		// it so they find this page's nowE_tv.
		View page = (View) home.findViewById(R.id.ri_tv).getParent().getParent();
		// An empty nowE_tv means the first reply has not been drawn yet.
		rule.await(() -> text(page, R.id.nowE_tv).length() > 0);
		return page;
	}

	/**
	 * Looks the id up from the window's decor view; a view that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The device's kWh in hour h of the day `ago` days back, from the readings the stand-in holds. */
	private double hour(int ago, int h) throws Exception {
		// The expected kWh is capacity × profile[h] × digit / 9, where the digit is the character
		// at index ago of "days". For example, capacity 10, profile 0.2 and digit '9' give 2.0,
		// while a '0' gives 0.
		JSONObject d = rule.server.data("monitor"), dev = d.getJSONObject("devices").getJSONObject(DEVICE);
		return dev.getDouble("capacity") * d.getJSONArray("profile").getDouble(h) * (dev.getString("days").charAt(ago) - '0') / 9;
	}

	/** The day's kWh (today: so far). */
	private double kwh(int ago) throws Exception {
		double e = 0;
		// Today is summed only through the current hour inclusive: at 14:xx HOUR_OF_DAY is 14, so
		// hours 0–14 make 15 terms. Every other day sums all 24 hours.
		for (int h = 0; h < (ago == 0 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : 24); h++) {
			e += hour(ago, h);
		}
		return e;
	}

	private static String fix(double v, int decimals) {
		// Locale.US keeps a '.' decimal point under any default locale. The two-decimal string
		// then goes through Utils.fixFloatNum with the wanted decimals to form the expected text.
		return Utils.fixFloatNum(String.format(Locale.US, "%.2f", v), decimals);
	}

	/**
	 * Down, move and up at y = 10, 50 ms apart; a move from 150 to 149 shifts the chart by only
	 * one pixel.
	 */
	private static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void e4ShowsTodaysFiguresLinkWeatherAndThePannedBarsCarbon() throws Exception {
		HomeActivity home = monitor();
		// The day's figure, the weather city and the link state come from separate replies, so the
		// test waits for all three.
		rule.await(() -> text(home, R.id.jinrifadian_tv).length() > 0 && text(home, R.id.tv_city_name).length() > 0
				&& text(home, R.id.tv_device_connect).length() > 0);
		// The figure is today's kWh to one decimal, followed by the unit suffix.
		assertEquals(fix(kwh(0), 1) + "度", text(home, R.id.jinrifadian_tv));
		assertEquals("设备连接正常", text(home, R.id.tv_device_connect));
		assertEquals("北京", text(home, R.id.tv_city_name));

		// a pan that leaves the bar of this hour 5 units in asks for its carbon figures
		View page = (View) home.findViewById(R.id.jinrifadian_tv).getParent();
		View chart = ((ViewGroup) page.findViewById(R.id.chart_show)).getChildAt(0);
		// renderer is a private field of GraphicalView, so it is reached by reflection. This
		// assumes the first child of chart_show is a GraphicalView.
		Field f = GraphicalView.class.getDeclaredField("renderer");
		f.setAccessible(true);
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) f.get(chart);
		// Today shows one bar per hour so far, so the current hour's bar sits at x = bars. The
		// window [bars − 5.3, bars + 5.7] is 11 units wide; at 14:xx bars is 15 and the range is
		// 9.7 to 20.7.
		int bars = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
		r.setXAxisMin(bars - 5.3);
		r.setXAxisMax(bars + 5.7);
		((TextView) page.findViewById(R.id.nowE_tv)).setText("");
		drag(chart, 150, 149);
		rule.await(() -> text(page, R.id.nowE_tv).length() > 0);
		// The current hour is bars − 1, and its kWh is shown to two decimals.
		String e = fix(hour(0, bars - 1), 2);
		assertEquals(e + "度", text(page, R.id.nowE_tv));
		// Carbon is worked out from the rounded kWh string, not the raw double, and then rounded
		// to two decimals again.
		assertEquals(fix(Double.parseDouble(e) * rule.server.data("monitor").getDouble("co2_per_kwh"), 2) + "公斤",
				text(page, R.id.nowReduceEmissions_tv));
	}

	@Test
	public void e5StatisticsByDayMonthYearAndTotal() throws Exception {
		HomeActivity home = monitor();
		View page = statistics(home);
		Calendar c = Calendar.getInstance();
		// The day tab opens on today, in yyyy-MM-dd form and the default locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(page, R.id.current_date_tv));
		assertEquals(fix(kwh(0), 2) + "度", text(page, R.id.nowE_tv));

		// each longer period holds at least the shorter one's kWh
		double last = kwh(0);
		String year = new SimpleDateFormat("yyyy").format(c.getTime());
		int[] tabs = { R.id.yue_tv, R.id.nian_tv, R.id.zong_tv };
		// The month cache is keyed by yyyy-MM, while the year and total caches are both keyed by
		// the year.
		String[] caches = { "monthly_cache_" + new SimpleDateFormat("yyyy-MM").format(c.getTime()), "yearly_cache_" + year, "total_cache_" + year };
		for (int i = 0; i < tabs.length; i++) {
			String cache = DEVICE + "_chart_" + caches[i];
			home.findViewById(tabs[i]).performClick();
			// A "data" entry in the tab's cache file shows its reply has been stored. The looper
			// is idled after this so the posted redraw runs before nowE_tv is read.
			rule.await(() -> ctx.getSharedPreferences(cache, 0).contains("data"));
			ShadowLooper.idleMainLooper();
			// The unit suffix is stripped so the figure can be compared as a number.
			double now = Double.parseDouble(text(page, R.id.nowE_tv).replace("度", ""));
			assertTrue(now >= last);
			last = now;
		}
		// The total tab has no date to choose, so the date row is hidden.
		assertFalse(page.findViewById(R.id.date_layout).isShown());

		// the day tab's picker: yesterday
		home.findViewById(R.id.ri_tv).performClick();
		home.findViewById(R.id.current_date_tv).performClick();
		// Clicking the date opens the day picker, which is taken as the application's latest popup
		// window.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof SelectDate3PopupWindow && pop.isShowing());
		// Calendar rolls the month or year back when today is the 1st.
		c.add(Calendar.DAY_OF_MONTH, -1);
		pick(pop, c);
		pop.getContentView().findViewById(R.id.btn_comeplet).performClick();
		assertFalse(pop.isShowing());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(page, R.id.current_date_tv));
		// Yesterday's figure is the full 24-hour sum.
		rule.await(() -> text(page, R.id.nowE_tv).equals(fix(kwh(1), 2) + "度"));
	}

	@Test
	public void e5AChartAnsweredAfterItsTabWasLeftIsNotDrawn() throws Exception {
		HomeActivity home = monitor();
		View page = statistics(home);
		String year = new SimpleDateFormat("yyyy").format(new Date());
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		home.findViewById(R.id.nian_tv).performClick();
		// The year's reply is cached first, so a later visit to the year tab can answer from that
		// copy.
		rule.await(() -> ctx.getSharedPreferences(DEVICE + "_chart_yearly_cache_" + year, 0).contains("data"));
		ShadowLooper.idleMainLooper();

		// back to the year before the month's answer is in: the year's copy answers at once
		home.findViewById(R.id.yue_tv).performClick();
		home.findViewById(R.id.nian_tv).performClick();
		ViewGroup charts = (ViewGroup) page.findViewById(R.id.chart_show);
		View chart = charts.getChildAt(0);
		// Taken at once: the year's copy must already be drawn.
		String shown = text(page, R.id.nowE_tv);
		rule.await(() -> ctx.getSharedPreferences(DEVICE + "_chart_monthly_cache_" + month, 0).contains("data"));
		ShadowLooper.idleMainLooper();
		// After the month reply lands, the chart view and the figure must still be the year's.
		assertSame(chart, charts.getChildAt(0));
		assertEquals(shown, text(page, R.id.nowE_tv));
	}

	@Test
	public void e4e5ARecreatedMonitorShowsTheRealTimePageAlone() throws Exception {
		// Called only to sign in and bind the device; a second activity is then built and driven.
		monitor();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		c.get().findViewById(R.id.tabText1).performClick();
		ShadowLooper.idleMainLooper();
		c.get().findViewById(R.id.tongji_layout).performClick();
		ShadowLooper.idleMainLooper();
		// Confirms the statistics page is open before the activity is recreated.
		assertTrue(c.get().findViewById(R.id.ri_tv).isShown());
		rule.settle();
		HomeActivity home = c.recreate().get();
		home.findViewById(R.id.tabText1).performClick();
		ShadowLooper.idleMainLooper();
		// After recreation the Monitor tab shows the real-time page, and the statistics tabs are
		// hidden.
		assertTrue(home.findViewById(R.id.jinrifadian_tv).isShown());
		assertFalse(home.findViewById(R.id.ri_tv).isShown());
	}

	/** Sets the popup's wheels to the date. */
	private static void pick(PopupWindow pop, Calendar c) {
		View v = pop.getContentView();
		((WheelView) v.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 2010);
		// The month and day wheels are optional, so the same helper also sets the month-only and
		// year-only popups.
		if (v.findViewById(R.id.month) != null) {
			((WheelView) v.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		}
		if (v.findViewById(R.id.day) != null) {
			((WheelView) v.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		}
	}

	@Test
	public void theDatePopupsOfferTheYearsSince2010AndTheDaysOfTheChosenMonth() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar c = Calendar.getInstance();
		SelectDate3PopupWindow day = new SelectDate3PopupWindow(a, null);
		WheelView years = (WheelView) day.getContentView().findViewById(R.id.year);
		// The year wheel holds every year from 2010 through the current one inclusive, hence the +
		// 1.
		assertEquals(c.get(Calendar.YEAR) - 2010 + 1, years.getViewAdapter().getItemsCount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), day.getDate());
		// A leap day checks that the day wheel follows the chosen month.
		c.set(2024, Calendar.FEBRUARY, 29);
		pick(day, c);
		assertEquals(29, ((WheelView) day.getContentView().findViewById(R.id.day)).getViewAdapter().getItemsCount());
		assertEquals("2024-02-29", day.getDate());
		((WheelView) day.getContentView().findViewById(R.id.year)).setCurrentItem(2023 - 2010);
		assertEquals("2023-02-28", day.getDate());
		// An index out of range leaves the chosen date unchanged.
		years.setCurrentItem(-1);
		assertEquals("2023-02-28", day.getDate());

		// c still holds 2024-02-29, so the month and year popups are checked against the same
		// date.
		SelectDate2PopupWindow month = new SelectDate2PopupWindow(a, null);
		pick(month, c);
		assertEquals("2024-02", month.getDate());
		SelectDate1PopupWindow year = new SelectDate1PopupWindow(a, null);
		pick(year, c);
		assertEquals("2024", year.getDate());
	}

	@Test
	public void aChartIsReusedForAnHourThenAskedAgain() throws Exception {
		HomeActivity home = monitor();
		View page = statistics(home);
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		home.findViewById(R.id.yue_tv).performClick();
		rule.await(() -> ctx.getSharedPreferences(DEVICE + "_chart_monthly_cache_" + month, 0).contains("data"));
		ShadowLooper.idleMainLooper();
		String shown = text(page, R.id.nowE_tv);

		// the readings change: a fresh copy still answers, one older than an hour is asked again
		rule.server.data("monitor").getJSONObject("devices").getJSONObject(DEVICE).put("days", "0");
		home.findViewById(R.id.nian_tv).performClick();
		// The year tab has no fresh copy, so it fetches again and shows zero.
		rule.await(() -> text(page, R.id.nowE_tv).equals("0.00度"));
		home.findViewById(R.id.yue_tv).performClick();
		// The month copy is under an hour old, so it is shown without a new request.
		assertEquals(shown, text(page, R.id.nowE_tv));
		// The copy's timestamp is pushed back one hour and 1 ms, stored as a millisecond string.
		// commit() writes it before the next click reads it.
		ctx.getSharedPreferences(DEVICE + "_chart_monthly_cache_" + month, 0).edit()
				.putString("date", System.currentTimeMillis() - 3600 * 1000 - 1 + "").commit();
		home.findViewById(R.id.nian_tv).performClick();
		((TextView) page.findViewById(R.id.nowE_tv)).setText("");
		home.findViewById(R.id.yue_tv).performClick();
		rule.await(() -> text(page, R.id.nowE_tv).equals("0.00度"));
	}

	@Test
	public void chartPointsAreSortedByTheirNumericKey() throws Exception {
		// parserMonthInterface returns a Bundle whose "list" entry holds the parsed points.
		ArrayList<DataContent> list = (ArrayList<DataContent>) ParserJsonBean.parserMonthInterface(
				"{\"state\":1,\"list\":{\"10\":1,\"9\":2,\"1\":3,\"31\":4}}").getSerializable("list");
		StringBuilder keys = new StringBuilder();
		for (DataContent c : list) {
			keys.append(c.getTime()).append(' ');
		}
		// Numeric order gives 1 9 10 31, where string order would give 1 10 31 9.
		assertEquals("1 9 10 31 ", keys.toString());
	}

	@Test
	public void f1f2TheMapShowsSharedDevicesNearbyAndFollowsTheirOwner() throws Exception {
		JSONObject owner = rule.signIn("13800000012");
		// The device is handed to the first user, so the second user sees it as someone else's
		// shared device.
		StubServer.find(rule.server.data("home").getJSONArray("devices"), "id", DEVICE).put("user_id", owner.getString("id"));
		JSONObject me = rule.signIn("13800000013");
		// Permissions are granted before the activity is built so the nearby tab can ask for
		// location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tabText2).performClick();
		ShadowLooper.idleMainLooper();

		// a fix where the device stands: the map centres on it and the device's marker lies on top
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		View map = home.findViewById(R.id.map);
		// Real time passes before polling starts.
		Thread.sleep(300);
		// The tap is repeated until the owner's card opens, because the marker may not be placed
		// on the first tries.
		rule.await(() -> {
			tap(map);
			return home.findViewById(R.id.top_layout2).isShown();
		});
		assertEquals(owner.getString("nickname"), text(home, R.id.user_name_tv));
		assertEquals("+关注", text(home, R.id.is_attention_btn));
		assertTrue(((ViewGroup) map).getChildCount() > 0);

		home.findViewById(R.id.is_attention_btn).performClick();
		rule.await(() -> text(home, R.id.is_attention_btn).equals("取消关注"));
		// Following writes one record, follower to owner, into the community data; unfollowing
		// removes it again.
		JSONObject follow = rule.server.data("community").getJSONArray("follows").getJSONObject(0);
		assertEquals(me.getString("id"), follow.getString("user_id"));
		assertEquals(owner.getString("id"), follow.getString("follow_id"));
		home.findViewById(R.id.is_attention_btn).performClick();
		rule.await(() -> text(home, R.id.is_attention_btn).equals("+关注"));
		assertEquals(0, rule.server.data("community").getJSONArray("follows").length());

		// the switch to the device's position needs a stored position
		home.findViewById(R.id.home_iv).performClick();
		// No position is stored for this user, so the switch only shows a toast.
		assertEquals("您还没有绑定设备", ShadowToast.getTextOfLatestToast());
	}

	private static List<Marker> markers(View map) {
		// Reads the private "markers" field of the map object by reflection.
		return ReflectionHelpers.getField(((MapView) map).getMap(), "markers");
	}

	private static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}

	@Test
	public void f1TheMapShowsOneQuerysMarkersAndAShakeSwitchesOnce() throws Exception {
		JSONObject owner = rule.signIn("13800000012");
		StubServer.find(rule.server.data("home").getJSONArray("devices"), "id", DEVICE).put("user_id", owner.getString("id"));
		// Both devices belong to the owner, so a query near Beijing returns two markers.
		StubServer.find(rule.server.data("home").getJSONArray("devices"), "id", "10002").put("user_id", owner.getString("id"));
		rule.signIn("13800000013");
		// The stored position is what the device mode switches to.
		UserInfoBean.getUserInfo(ctx).setLat("39.915");
		UserInfoBean.getUserInfo(ctx).setLng("116.404");
		UserInfoBean.saveUserinfo(ctx);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the tab opens so the fragment can register on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		home.findViewById(R.id.tabText2).performClick();
		ShadowLooper.idleMainLooper();
		LocationManager location = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		View map = home.findViewById(R.id.map);

		// a fix at the device in Beijing, then the screen comes back in Guangzhou: only the new query's device shows
		shadowOf(location).simulateLocation(fix(39.915, 116.404));
		rule.await(() -> markers(map).size() == 2);
		rule.await(() -> {
			tap(map);
			return home.findViewById(R.id.top_layout2).isShown();
		});
		// On resume a new query runs for the Guangzhou fix, and the wait ends when its last marker
		// has a title at 23.129.
		screen.pause().resume();
		shadowOf(location).simulateLocation(fix(23.129, 113.264));
		rule.await(() -> {
			Marker last = markers(map).get(markers(map).size() - 1);
			return last.getTitle() != null && last.getOptions().getPosition().latitude == 23.129;
		});
		// Still two markers means the Beijing query's markers were cleared, not added to. The
		// owner card from before is closed as well.
		assertEquals(2, markers(map).size());
		assertFalse(home.findViewById(R.id.top_layout2).isShown());

		// one shake gives two readings over the limit: the map switches once, to the device's position
		FuJinFragment nearby = null;
		// The fragment is found among the sensor listeners; if it has not registered, nearby stays
		// null.
		for (SensorEventListener l : shadowOf(sensors).getListeners()) {
			if (l instanceof FuJinFragment) {
				nearby = (FuJinFragment) l;
			}
		}
		// Two readings of the same shake both pass the limit, yet the mode must change only once.
		nearby.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 9.8f, 0 }).build());
		nearby.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { -19, 9.8f, 0 }).build());
		assertEquals("当前：设备位置，摇一摇查看您所处位置附近", text(home, R.id.top_tv));
		// Device mode shows only the marker at the stored position.
		rule.await(() -> markers(map).size() == 1);
		// back on the screen in this mode no fix comes, so the device markers stay alone
		screen.pause().resume();
		shadowOf(location).simulateLocation(fix(23.129, 113.264));
		ShadowLooper.idleMainLooper();
		assertEquals(1, markers(map).size());
		// The single marker sits at the stored latitude.
		assertEquals(39.915, markers(map).get(0).getOptions().getPosition().latitude, 1e-9);
	}

	private static void tap(View v) {
		// Down and up are sent at the map's centre, then the looper is idled so the marker click
		// handler runs.
		long t = SystemClock.uptimeMillis();
		// just above the point: a marker's icon stands on its position
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f - 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f - 4, 0));
		ShadowLooper.idleMainLooper();
	}
}
