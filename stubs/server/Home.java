/*
 * Stand-in server: the start's actions (see StubServer) — device login, binding, the demo device and the ranking;
 * the mall's recommended page; the personal centre, the goods collections list, the share-location switch, the
 * version check and the help page. Seed data: data/home.json (devices with their owners, the demo device, mall
 * banners, the latest version, the help text); goods, activities and collections are the mall's (s.data("mall")),
 * private messages the community's.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class Home {

	static void register(StubServer s) {
		JSONObject h = s.data("home");
		JSONObject m = s.data("mall");

		s.on("doLoginSheBei", q -> {
			JSONObject d = StubServer.find(h.getJSONArray("devices"), "account", q.need("account"));
			if (d == null || !d.optString("pwd").equals(q.need("pwd"))) {
				throw new StubServer.Fail("设备账号或密码错误");
			}
			return StubServer.ok("登录成功").put("id", d.optString("id")).put("lng", d.optString("lng"))
					.put("lat", d.optString("lat")).put("city_id", d.optString("city_id"));
		});
		s.on("bindDevice", q -> {
			JSONObject u = q.user();
			JSONObject d = device(s, q.need("device_id"));
			String owner = d.optString("user_id");
			if (!owner.isEmpty() && !owner.equals(u.optString("id"))) {
				throw new StubServer.Fail("该设备已被其他账号绑定");
			}
			d.put("user_id", u.optString("id"));
			u.put("device_id", d.optString("id")).put("lng", d.optString("lng")).put("lat", d.optString("lat"))
					.put("city_id", d.optString("city_id"));
			return StubServer.ok("绑定成功").put("phone", d.optString("phone")).put("gateway_id", d.optString("gateway_id"));
		});
		s.on("editFacility", q -> StubServer.ok("").put("type", h.optString("demo_device")));
		s.on("calTop", q -> {
			q.user();
			// the device's generation so far, as the monitor reads it, against every other device's
			JSONObject r = s.data("monitor");
			double mine = generated(s, device(s, q.need("did")).optString("id"));
			JSONArray all = h.getJSONArray("devices");
			int below = 0;
			for (JSONObject o : Mall.each(all)) {
				if (generated(s, o.optString("id")) < mine) {
					below++;
				}
			}
			double count = all.length() > 1 ? below * 100.0 / (all.length() - 1) : 100;
			return StubServer.ok("").put("tree_nums", (int) (mine * r.getDouble("co2_per_kwh") / r.getDouble("tree_co2")))
					.put("TotalE", String.format(Locale.ROOT, "%.2f", mine)).put("count", String.format(Locale.ROOT, "%.1f", count));
		});

		s.on("recommendedPage", q -> {
			JSONArray activities = new JSONArray();
			for (JSONObject a : Mall.each(m.getJSONArray("activities"))) {
				activities.put(new JSONObject().put("id", a.optString("id")).put("name", a.optString("name"))
						.put("pic", a.optString("pic")));
			}
			// the blocks: the first two goods classes (their goods), then the commercial scene classes
			JSONArray classes = new JSONArray();
			JSONArray goodsClasses = m.getJSONArray("goods_classes");
			for (int i = 0; i < goodsClasses.length() && i < 2; i++) {
				JSONObject c = goodsClasses.getJSONObject(i);
				JSONArray list = new JSONArray();
				for (JSONObject g : Mall.each(m.getJSONArray("goods"))) {
					if (c.optString("id").equals(g.optString("class_id")) && list.length() < 4) {
						list.put(new JSONObject().put("id", g.optString("id")).put("class_id", c.optString("id"))
								.put("goods_id", g.optString("id")).put("pic", Mall.firstPic(g)));
					}
				}
				classes.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")).put("list", list));
			}
			JSONArray scenes = new JSONArray();
			for (JSONObject c : Mall.each(m.getJSONArray("scene_classes"))) {
				if (scenes.length() < 4) {
					scenes.put(new JSONObject().put("id", c.optString("id")).put("class_id", "scene")
							.put("goods_id", c.optString("id")).put("pic", c.optString("pic")));
				}
			}
			classes.put(new JSONObject().put("id", "scene").put("name", h.optString("scene_block")).put("list", scenes));
			return StubServer.ok("").put("shuffling_list", h.getJSONArray("mall_banners"))
					.put("activitie_list", activities).put("class_list", classes);
		});

		s.on("individualCenter", q -> {
			JSONObject u = q.user();
			int unread = 0;
			JSONArray messages = s.data("community").optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject msg = messages.getJSONObject(i);
				if (u.optString("id").equals(msg.optString("to_id")) && !msg.optBoolean("read")) {
					unread++;
				}
			}
			return StubServer.ok("").put("uid", u.optString("id")).put("logo", u.optString("logo"))
					.put("nickname", u.optString("nickname")).put("news_count", String.valueOf(unread));
		});
		s.on("goodCollections", q -> {
			JSONObject u = q.user();
			// the latest collected first
			JSONArray mine = new JSONArray();
			JSONArray all = m.getJSONArray("collections");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if (u.optString("id").equals(c.optString("user_id")) && "1".equals(c.optString("type"))) {
					mine.put(c);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : Mall.page(q, mine)) {
				JSONObject g = Mall.goods(m, c.optString("goods_id"));
				list.put(new JSONObject().put("id", g.optString("id")).put("name", g.optString("name"))
						.put("subtitle", g.optString("subtitle")).put("pic", Mall.firstPic(g)));
			}
			return StubServer.ok("").put("list", list);
		});
		s.on("yesOrNoShare", q -> {
			// share "0" means the location is shared
			JSONObject u = q.user();
			boolean on = !"0".equals(u.optString("share", "0"));
			u.put("share", on ? "0" : "1");
			return StubServer.ok("").put("content", on ? "打开分享位置成功" : "关闭分享位置成功");
		});
		s.on("updataVersion", q -> {
			JSONObject v = h.getJSONObject("version");
			int mine;
			try {
				mine = Integer.parseInt(q.need("version"));
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("参数错误");
			}
			if (mine >= v.getInt("code")) {
				return new JSONObject().put("state", 2).put("message", "当前已经是最新版本");
			}
			return StubServer.ok("发现新版本").put("version", v.optString("name")).put("apk", s.url() + v.optString("apk"));
		});
		s.on("helpContent", q -> StubServer.html("<html><body>" + h.optString("help") + "</body></html>"));
	}

	/** The kWh the device has made, from the monitor's readings. */
	static double generated(StubServer s, String id) throws Exception {
		JSONObject r = s.data("monitor").getJSONObject("devices").optJSONObject(id);
		return r == null ? 0 : Monitor.total(s.data("monitor"), r);
	}

	/** The device with this id. */
	static JSONObject device(StubServer s, String id) {
		JSONObject d = StubServer.find(s.data("home").optJSONArray("devices"), "id", id);
		if (d == null) {
			throw new StubServer.Fail("设备不存在");
		}
		return d;
	}
}
