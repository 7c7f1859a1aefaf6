/*
 * Stand-in server: the monitoring actions (see StubServer) — a device's readings by hour, day, month and year and
 * their sums, its link status, carbon and tree figures, devices near a position, the city's weather area and the
 * weather (standing in for open.weather.com.cn); the home page's banner, notice, index goods and cumulative
 * generation; the returns calculator's lists and benefits. Seed data: data/monitor.json (each device's capacity,
 * hourly profile and one sun digit a day, today first; weather areas; calculator tables). Devices, their owners
 * and positions are the start's (data/home.json), follows the community's, goods and cities the mall's.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Monitor {

	static void register(StubServer s) {
		JSONObject d = s.data("monitor");

		s.on("realTimePage", q -> {
			JSONObject dev = readings(d, q.need("device_id"));
			double[] today = hours(d, dev, 0);
			JSONObject list = new JSONObject();
			double dayE = 0;
			for (int h = 0; h < today.length; h++) {
				list.put(String.valueOf(h), round(today[h]));
				dayE += today[h];
			}
			double total = total(d, dev);
			double nowE = today.length > 0 ? today[today.length - 1] : 0;
			return figures(d, StubServer.ok(""), "now", nowE).put("DayE", round(dayE))
					.put("todayReduceEmissions", round(dayE * d.getDouble("co2_per_kwh")))
					.put("totalReduceEmissions", round(total * d.getDouble("co2_per_kwh")))
					.put("trees", round(total * d.getDouble("co2_per_kwh") / d.getDouble("tree_co2")))
					.put("profit", round(total * d.getDouble("price"))).put("list", list);
		});
		s.on("dailyInterface", q -> chart(d, q, "yyyy-MM-dd", Calendar.DAY_OF_MONTH));
		s.on("monthInterface", q -> chart(d, q, "yyyy-MM", Calendar.MONTH));
		s.on("yearInterface", q -> chart(d, q, "yyyy", Calendar.YEAR));
		s.on("allInterfaces", q -> chart(d, q, null, 0));
		s.on("calculationSaveCarbon", q -> {
			readings(d, q.need("device_id"));
			double e;
			try {
				e = Double.parseDouble(q.need("E"));
			} catch (NumberFormatException ex) {
				throw new StubServer.Fail("参数错误");
			}
			return StubServer.ok("").put("E", round(e)).put("reduceEmissions", round(e * d.getDouble("co2_per_kwh")))
					.put("profit", round(e * d.getDouble("price")));
		});
		s.on("sumDayE", q -> StubServer.ok("").put("TotalE", round(total(d, readings(d, q.need("device_id"))))));
		s.on("linkAbnormal", q -> StubServer.ok("").put("type", readings(d, q.need("device_id")).optBoolean("online") ? 1 : 0));
		s.on("getCityNum", q -> {
			String number = d.getJSONObject("cities").optString(Home.device(s, q.need("device_id")).optString("city_id"));
			if (number.isEmpty()) {
				throw new StubServer.Fail("没有该城市的天气");
			}
			return StubServer.ok("").put("number", number);
		});
		s.on("getWeatherInfo", q -> {
			JSONObject area = d.getJSONObject("weather").optJSONObject(q.need("areaid"));
			if (area == null) {
				throw new StubServer.Fail("没有该地区的天气");
			}
			// published each day at 08:00; the forecast of the next three days from the area's climate
			Calendar c = Calendar.getInstance();
			if (c.get(Calendar.HOUR_OF_DAY) < 8) {
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
			c.set(Calendar.HOUR_OF_DAY, 8);
			c.set(Calendar.MINUTE, 0);
			String published = new SimpleDateFormat("yyyyMMddHHmm").format(c.getTime());
			JSONArray days = new JSONArray();
			String sky = area.getString("sky");
			for (int i = 0; i < 3; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
				JSONArray t = area.getJSONArray("temps").getJSONArray(c.get(Calendar.MONTH));
				days.put(new JSONObject().put("fa", String.format("%02d", sky.charAt(c.get(Calendar.DAY_OF_YEAR) % sky.length()) - '0'))
						.put("fc", String.valueOf(t.getInt(0))).put("fd", String.valueOf(t.getInt(1))));
			}
			return new JSONObject().put("c", new JSONObject().put("c1", q.need("areaid")).put("c3", area.getString("name")))
					.put("f", new JSONObject().put("f0", published).put("f1", days));
		});
		s.on("getDevicesByUser", q -> near(s, d, q));
		s.on("getDevicesByDevice", q -> near(s, d, q));

		s.on("shuffling", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject b : Mall.each(d.getJSONArray("banners"))) {
				String url = b.getString("url");
				list.put(new JSONObject(b.toString()).put("url", url.isEmpty() || url.contains("://") ? url : s.url() + url));
			}
			return StubServer.ok("").put("list", list);
		});
		s.on("getNotice", q -> {
			// a guest sees the latest notice every time, a user once
			JSONArray notices = d.getJSONArray("notices");
			JSONObject n = notices.length() > 0 ? notices.getJSONObject(notices.length() - 1) : null;
			JSONObject u = q.str("token") == null || q.str("token").isEmpty() ? null : q.user();
			if (n == null || u != null && u.optString("read_notice").equals(n.getString("id"))) {
				throw new StubServer.Fail("暂无公告");
			}
			if (u != null) {
				u.put("read_notice", n.getString("id"));
			}
			return StubServer.ok("").put("content", n.getString("content")).put("add_time", n.getString("add_time"));
		});
		s.on("getIndexGoods", q -> {
			JSONArray list = new JSONArray();
			JSONArray ids = d.getJSONArray("index_goods");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject g = Mall.goods(s.data("mall"), ids.getString(i));
				list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("goods_id", g.getString("id")).put("pic", Mall.firstPic(g)));
			}
			return StubServer.ok("").put("list", list);
		});

		s.on("getHouseholdList", q -> StubServer.ok("").put("hs_list", d.getJSONArray("hs_list"))
				.put("al_list", d.getJSONArray("al_list")).put("sc_list", d.getJSONArray("sc_list")));
		s.on("getAppScene", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject sc : Mall.each(d.getJSONArray("scenes"))) {
				if (sc.getString("pid").equals(q.need("pid"))) {
					list.put(sc);
				}
			}
			return StubServer.ok("").put("list", list);
		});
		s.on("getCommercialEffect", q -> {
			scene(d, q.need("cs_id"));
			return StubServer.ok("").put("list", d.getJSONArray("effects"));
		});
		s.on("getHouseholdBenefit", q -> {
			double selfUse = item(d, "hs_list", q.need("hs_id")).getDouble("self_use");
			double factor = item(d, "al_list", q.need("al_id")).getDouble("factor");
			JSONObject sc = item(d, "sc_list", q.need("sc_id"));
			return benefit(s, d, q, sc.getDouble("kw"), sc.getString("name"), factor, selfUse, d.getDouble("household_cost"));
		});
		s.on("getCommercialBenefit", q -> {
			JSONObject sc = scene(d, q.need("ss_id"));
			if (!sc.getString("pid").equals(q.need("as_id"))) {
				throw new StubServer.Fail("请选择具体场景");
			}
			double area;
			try {
				area = Double.parseDouble(q.need("i_area"));
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("请输入正确的面积");
			}
			double kw = area * sc.getDouble("kw_per_m2");
			double selfUse = item(d, "effects", q.need("ed_id")).getDouble("self_use");
			return benefit(s, d, q, kw, round(kw) + "千瓦", 1, selfUse, d.getDouble("commercial_cost"));
		});
	}

	/**
	 * The returns of kw kilowatts in the chosen city: yearly sun hours × orientation × system efficiency give the
	 * yearly generation; the part used at home saves the electricity price, the rest sells at the feed-in price,
	 * and every kWh earns the state's and the province's subsidies.
	 */
	private static JSONObject benefit(StubServer s, JSONObject d, StubServer.Request q, double kw, String rc, double factor,
			double selfUse, double costPerKw) throws Exception {
		JSONObject city = Mall.city(s.data("mall"), q.need("c_id"));
		if (!city.getString("province_id").equals(q.need("p_id"))) {
			throw new StubServer.Fail("请选择城市");
		}
		JSONObject p = d.getJSONObject("provinces").getJSONObject(q.need("p_id"));
		double hours = d.getJSONObject("sun_hours").getDouble(q.need("c_id")) * factor;
		double yearly = kw * hours * d.getDouble("efficiency");
		double gs = d.getDouble("state_subsidy");
		double ls = p.getDouble("local");
		double income = yearly * (selfUse * p.getDouble("price") + (1 - selfUse) * p.getDouble("feed") + gs + ls);
		double investment = kw * costPerKw;
		double co2 = yearly * d.getDouble("co2_per_kwh");
		return StubServer.ok("").put("RC", rc).put("EGT", round(hours)).put("GEP", round(p.getDouble("price")))
				.put("GS", round(gs)).put("LS", round(ls)).put("TAPG", round(yearly)).put("TAPGB", round(income))
				.put("TTAOI", round(investment)).put("CRP", round(investment / income)).put("ACER", round(co2))
				.put("tree_num", String.valueOf(Math.round(co2 / d.getDouble("tree_co2"))));
	}

	private static JSONObject item(JSONObject d, String table, String id) throws Exception {
		JSONObject o = StubServer.find(d.getJSONArray(table), "id", id);
		if (o == null) {
			throw new StubServer.Fail("参数错误");
		}
		return o;
	}

	/** A specific scene (one under an application scene). */
	private static JSONObject scene(JSONObject d, String id) throws Exception {
		JSONObject sc = item(d, "scenes", id);
		if ("0".equals(sc.getString("pid"))) {
			throw new StubServer.Fail("请选择具体场景");
		}
		return sc;
	}

	/** How far "near" reaches, in km. */
	static final double RADIUS = 100;

	/**
	 * The devices within RADIUS km of lng/lat whose owners share their position (share "0"), nearest first, with
	 * their totals and whether the caller follows the owner.
	 */
	private static JSONObject near(StubServer s, JSONObject d, StubServer.Request q) throws Exception {
		String me = q.user().getString("id");
		double lng, lat;
		try {
			lng = Double.parseDouble(q.need("lng"));
			lat = Double.parseDouble(q.need("lat"));
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("参数错误");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject dev : Mall.each(s.data("home").getJSONArray("devices"))) {
			JSONObject owner = s.user(dev.optString("user_id"));
			JSONObject r = d.getJSONObject("devices").optJSONObject(dev.getString("id"));
			if (owner == null || r == null || !"0".equals(owner.optString("share", "0"))) {
				continue;
			}
			double km = distance(lat, lng, dev.getDouble("lat"), dev.getDouble("lng"));
			if (km > RADIUS) {
				continue;
			}
			double total = total(d, r);
			found.add(new JSONObject().put("id", dev.getString("id"))
					.put("lng", dev.getString("lng")).put("lat", dev.getString("lat")).put("distance", round(km))
					.put("TotalE", round(total)).put("trees", round(total * d.getDouble("co2_per_kwh")))
					.put("profit", round(total * d.getDouble("price"))).put("total_power", round(r.getDouble("capacity")))
					.put("user_info", new JSONObject().put("user_id", owner.getString("id"))
							.put("user_name", owner.optString("nickname")).put("user_logo", owner.optString("logo"))
							.put("is_attention", Community.follows(s, me, owner.getString("id")) >= 0 ? "1" : "0")));
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
			}
		});
		return StubServer.ok("").put("list", new JSONArray(found));
	}

	/** Great-circle distance in km. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/**
	 * A chart of one period (format of "time"; null = all years): the sums of the day's hours, the month's days,
	 * the year's months or each year, over the readings held, with the period's total figures.
	 */
	private static JSONObject chart(JSONObject d, StubServer.Request q, String format, int field) throws Exception {
		JSONObject dev = readings(d, q.need("device_id"));
		Calendar from = Calendar.getInstance();
		if (format != null) {
			try {
				from.setTime(new SimpleDateFormat(format).parse(q.need("time")));
			} catch (java.text.ParseException e) {
				throw new StubServer.Fail("参数错误");
			}
		}
		Map<Integer, Double> sums = new LinkedHashMap<Integer, Double>();
		if (field == Calendar.DAY_OF_MONTH) {
			double[] hours = hours(d, dev, daysAgo(from));
			for (int h = 0; h < hours.length; h++) {
				sums.put(h, hours[h]);
			}
		} else {
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < dev.getString("days").length(); i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
				if (field != 0 && (day.get(Calendar.YEAR) != from.get(Calendar.YEAR)
						|| field == Calendar.MONTH && day.get(Calendar.MONTH) != from.get(Calendar.MONTH))) {
					continue;
				}
				int key = field == Calendar.MONTH ? day.get(Calendar.DAY_OF_MONTH)
						: field == Calendar.YEAR ? day.get(Calendar.MONTH) + 1 : day.get(Calendar.YEAR);
				double e = 0;
				for (double h : hours(d, dev, i)) {
					e += h;
				}
				sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + e);
			}
		}
		JSONObject list = new JSONObject();
		double total = 0;
		for (Map.Entry<Integer, Double> e : sums.entrySet()) {
			list.put(String.valueOf(e.getKey()), round(e.getValue()));
			total += e.getValue();
		}
		return figures(d, StubServer.ok(""), "now", total).put("list", list);
	}

	/** E, its CO2 cut and its profit under prefix+"E", prefix+"ReduceEmissions", prefix+"Profit". */
	private static JSONObject figures(JSONObject d, JSONObject o, String prefix, double e) throws Exception {
		return o.put(prefix + "E", round(e)).put(prefix + "ReduceEmissions", round(e * d.getDouble("co2_per_kwh")))
				.put(prefix + "Profit", round(e * d.getDouble("price")));
	}

	/** Days between the date and today (0 = today; negative for the future). */
	private static int daysAgo(Calendar date) {
		Calendar today = Calendar.getInstance();
		Calendar c = (Calendar) date.clone();
		c.set(Calendar.HOUR_OF_DAY, 12);
		today.set(Calendar.HOUR_OF_DAY, 12);
		return (int) Math.round((today.getTimeInMillis() - c.getTimeInMillis()) / 86400000.0);
	}

	/** The hourly readings of the day `ago` days back: up to the present hour today, none outside the days held. */
	static double[] hours(JSONObject d, JSONObject dev, int ago) throws Exception {
		String days = dev.getString("days");
		if (ago < 0 || ago >= days.length()) {
			return new double[0];
		}
		JSONArray profile = d.getJSONArray("profile");
		int n = ago == 0 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : profile.length();
		double sun = (days.charAt(ago) - '0') / 9.0;
		double[] out = new double[n];
		for (int h = 0; h < n; h++) {
			out[h] = dev.getDouble("capacity") * profile.getDouble(h) * sun;
		}
		return out;
	}

	/** All the device's readings so far. */
	static double total(JSONObject d, JSONObject dev) throws Exception {
		double total = 0;
		for (int i = 0; i < dev.getString("days").length(); i++) {
			for (double h : hours(d, dev, i)) {
				total += h;
			}
		}
		return total;
	}

	private static JSONObject readings(JSONObject d, String deviceId) throws Exception {
		JSONObject dev = d.getJSONObject("devices").optJSONObject(deviceId);
		if (dev == null) {
			throw new StubServer.Fail("设备不存在");
		}
		return dev;
	}

	private static String round(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
