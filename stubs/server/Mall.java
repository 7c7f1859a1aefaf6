/*
 * Stand-in server: the mall actions (see StubServer). The catalogue (goods with their spec groups, pictures and
 * parameters, goods classes, scene classes and scenes, mall activities, provinces with their cities) is the seed
 * data/mall.json; the seed comments join s.data("comments"), where reviews are added. The state kept in
 * s.data("mall"): collections, consultations, intentions, carts and addresses; orders go to the shared s.orders.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class Mall {
	static final int PAGE_SIZE = 10;
	private static final Random random = new Random();

	static void register(StubServer s) {
		JSONObject m = s.data("mall");
		JSONArray comments = s.data("comments").optJSONArray("list");
		try {
			JSONArray seed = m.optJSONArray("comments");
			for (int i = 0; seed != null && i < seed.length(); i++) {
				comments.put(seed.getJSONObject(i));
			}
			for (String k : new String[] { "collections", "consultations", "intentions", "carts", "addresses" }) {
				m.put(k, new JSONArray());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// browsing
		s.on("getNewGoods", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : page(q, m.getJSONArray("goods_classes"))) {
				JSONObject g = goods(m, c.optString("goods_id"));
				out.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
						.put("goods_id", g.optString("id")).put("pic", firstPic(g)));
			}
			return StubServer.ok("").put("list", out);
		});
		s.on("getNewGoodsMore", q -> {
			String classId = q.need("class_id");
			return StubServer.ok("").put("list", goodsRows(q, m, g -> classId.equals(g.optString("class_id")), false));
		});
		s.on("getMallHouseholdPage", q -> StubServer.ok("").put("list",
				goodsRows(q, m, g -> "1".equals(g.optString("household")), true)));
		s.on("getMallBusinessPage", q -> StubServer.ok("").put("list", rows(page(q, m.getJSONArray("scene_classes")))));
		s.on("getSpecificScenes", q -> {
			String classId = q.need("class_id");
			JSONArray of = new JSONArray();
			for (JSONObject sc : each(m.getJSONArray("scenes"))) {
				if (classId.equals(sc.optString("class_id"))) {
					of.put(sc);
				}
			}
			return StubServer.ok("").put("list", rows(page(q, of)));
		});
		s.on("sceneContent", q -> {
			JSONObject u = q.user();
			String sceneId = scene(m, q.need("s_id")).optString("id");
			return StubServer.ok("").put("is_save", collected(m, u, sceneId, "2") != null ? "1" : "0");
		});
		s.on("goodsDetail", q -> {
			JSONObject g = goods(m, q.need("goods_id"));
			JSONObject r = StubServer.ok("");
			for (String k : new String[] { "name", "subtitle", "price", "number" }) {
				r.put(k, g.optString(k));
			}
			boolean saved = !opt(q.str("token")).isEmpty() && collected(m, q.user(), g.optString("id"), "1") != null;
			return r.put("is_save", saved ? "1" : "0").put("pics", g.getJSONArray("pics"))
					.put("attribute", g.optJSONArray("attribute") == null ? new JSONArray() : g.getJSONArray("attribute"));
		});
		s.on("commodityParameterPage", q -> {
			JSONObject g = goods(m, q.need("goods_id"));
			JSONArray out = new JSONArray(), params = g.optJSONArray("parameters");
			for (int i = 0; params != null && i < params.length(); i++) {
				out.put(new JSONObject(params.getJSONObject(i).toString()).put("goods_id", g.optString("id")));
			}
			return StubServer.ok("").put("list", out);
		});
		s.on("commentList", q -> {
			String goodsId = goods(m, q.need("goods_id")).optString("id");
			JSONArray of = new JSONArray();
			for (int i = comments.length() - 1; i >= 0; i--) {
				if (goodsId.equals(comments.getJSONObject(i).optString("goods_id"))) {
					of.put(comments.getJSONObject(i));
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject c : page(q, of)) {
				out.put(c);
			}
			return StubServer.ok("").put("list", out);
		});
		s.on("goodsImageText", q -> {
			JSONObject g = goods(m, q.need("goods_id"));
			StringBuilder b = new StringBuilder("<html><body><h3>" + g.optString("name") + "</h3><p>"
					+ g.optString("content") + "</p>");
			for (JSONObject p : each(g.getJSONArray("pics"))) {
				b.append("<img src=\"" + p.optString("pic") + "\" width=\"100%\"/>");
			}
			return StubServer.html(b.append("</body></html>").toString());
		});
		s.on("sceneDetail", q -> {
			JSONObject sc = scene(m, q.need("s_id"));
			return StubServer.html("<html><body><h3>" + sc.optString("name") + "</h3><img src=\"" + sc.optString("pic")
					+ "\" width=\"100%\"/><p>" + sc.optString("content") + "</p></body></html>");
		});
		s.on("activityDetail", q -> {
			JSONObject a = StubServer.find(m.getJSONArray("activities"), "id", q.need("id"));
			if (a == null) {
				throw new StubServer.Fail("活动不存在");
			}
			return StubServer.html("<html><body><h3>" + a.optString("name") + "</h3><img src=\"" + a.optString("pic")
					+ "\" width=\"100%\"/><p>" + a.optString("content") + "</p></body></html>");
		});

		// collections: type "1" goods, "2" scene
		s.on("colGoods", q -> {
			JSONObject u = q.user();
			String type = q.need("type");
			String id = ("2".equals(type) ? scene(m, q.need("goods_id")) : goods(m, q.need("goods_id"))).optString("id");
			if (collected(m, u, id, type) != null) {
				throw new StubServer.Fail("已收藏");
			}
			m.getJSONArray("collections").put(new JSONObject().put("user_id", u.optString("id")).put("goods_id", id)
					.put("type", type).put("add_time", Orders.now()));
			return StubServer.ok("收藏成功");
		});
		s.on("unColGoods", q -> {
			JSONObject c = collected(m, q.user(), q.need("goods_id"), q.need("type"));
			if (c == null) {
				throw new StubServer.Fail("没有收藏");
			}
			remove(m.getJSONArray("collections"), c);
			return StubServer.ok("取消收藏成功");
		});

		// consultations: from_type "0" the user, "1" the shop; page 1 is the newest
		s.on("onlineConsultation", q -> {
			JSONObject u = q.user();
			String type = "2".equals(q.str("type")) ? "2" : "1";
			JSONObject info = new JSONObject();
			String id = q.need("goods_id");
			if (type.equals("1")) {
				JSONObject g = goods(m, id);
				info.put("id", g.optString("id")).put("name", g.optString("name")).put("pic", firstPic(g))
						.put("price", g.optString("price")).put("subtitle", g.optString("subtitle"))
						.put("url", s.url() + "index.php?r=default/mall/goodsImageText&goods_id=" + g.optString("id"));
			} else {
				JSONObject sc = scene(m, id);
				info.put("id", sc.optString("id")).put("name", sc.optString("name")).put("pic", sc.optString("pic"))
						.put("price", sc.optString("price")).put("subtitle", sc.optString("subtitle"))
						.put("url", s.url() + "index.php?r=default/mall/sceneDetail&s_id=" + sc.optString("id"));
			}
			info.put("pic_ids", "").put("content", "");
			JSONArray mine = new JSONArray(), all = m.getJSONArray("consultations");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if (c.optString("user_id").equals(u.optString("id")) && c.optString("goods_id").equals(info.optString("id"))
						&& c.optString("goods_type").equals(type)) {
					mine.put(c);
				}
			}
			JSONObject shop = m.getJSONObject("shop");
			JSONArray out = new JSONArray();
			for (JSONObject c : page(q, mine)) {
				out.put(new JSONObject(c.toString()).put("logo", shop.optString("logo"))
						.put("nickname", shop.optString("nickname")).put("photo", u.optString("logo")));
			}
			return StubServer.ok("").put("info", info).put("list", out);
		});
		s.on("sendConsultation", q -> {
			JSONObject u = q.user();
			String type = "2".equals(q.str("type")) ? "2" : "1";
			String id = ("2".equals(type) ? scene(m, q.need("goods_id")) : goods(m, q.need("goods_id"))).optString("id");
			byte[] file = q.file("pic");
			String pic = file != null ? s.storeFile(file, file.length > 4 && file[1] == 'P' ? "png" : "jpg")
					: (q.str("pic") == null ? "" : q.str("pic"));
			String content = q.str("content") == null ? "" : q.str("content").trim();
			if (file != null && file.length == 0) {
				throw new StubServer.Fail("文件错误");
			}
			if (content.isEmpty() && pic.isEmpty()) {
				throw new StubServer.Fail("请输入文字");
			}
			String now = Orders.now();
			m.getJSONArray("consultations").put(new JSONObject().put("id", s.nextId()).put("user_id", u.optString("id"))
					.put("service_id", "").put("from_type", "0").put("goods_id", id).put("goods_type", type)
					.put("content", content).put("pic", pic).put("add_time", now).put("time", now.substring(11, 16)));
			return StubServer.ok("发送成功").put("pic", pic);
		});

		s.on("fillInSingleIntention", q -> {
			JSONObject u = q.user();
			JSONObject sc = scene(m, q.need("ss_id"));
			String phone = q.need("phone");
			if (!phone.matches("1\\d{10}")) {
				throw new StubServer.Fail("请输入正确的手机号");
			}
			city(m, q.need("city_id"));
			m.getJSONArray("intentions").put(new JSONObject().put("id", s.nextId()).put("user_id", u.optString("id"))
					.put("ss_id", sc.optString("id")).put("name", q.need("name")).put("phone", phone)
					.put("city_id", q.str("city_id")).put("content", q.str("content") == null ? "" : q.str("content"))
					.put("add_time", Orders.now()));
			return StubServer.ok("填写成功");
		});

		s.on("getCityList", q -> StubServer.ok("").put("city_list", m.getJSONArray("provinces")));

		// cart: a row is one goods with one choice of options; attrs is "group,option,group,option"
		s.on("addToCart", q -> {
			JSONObject u = q.user();
			JSONObject g = goods(m, q.need("goods_id"));
			int number = number(q.need("number"));
			JSONObject chosen = options(g, q.str("attrs"));
			JSONObject row = null;
			for (JSONObject c : cart(m, u)) {
				if (c.optString("goods_id").equals(g.optString("id")) && c.getJSONObject("chosen").toString().equals(chosen.toString())) {
					row = c;
				}
			}
			if (row == null) {
				row = new JSONObject().put("id", s.nextId()).put("user_id", u.optString("id")).put("goods_id", g.optString("id"))
						.put("goods_number", 0).put("chosen", chosen);
				m.getJSONArray("carts").put(row);
			}
			row.put("goods_number", row.getInt("goods_number") + number);
			return StubServer.ok("已加入购物车").put("money", money(price(g) * row.getInt("goods_number")));
		});
		s.on("cartsList", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : cart(m, q.user())) {
				JSONObject g = goods(m, c.optString("goods_id"));
				JSONObject line = line(g, c.getJSONObject("chosen"), c.getInt("goods_number"));
				out.put(new JSONObject().put("id", c.optString("id")).put("user_id", c.optString("user_id"))
						.put("goods_id", g.optString("id")).put("goods_number", line.optString("goods_number"))
						.put("goods_price", line.optString("goods_price")).put("total_price", line.optString("total_price"))
						.put("name", g.optString("name")).put("pic", firstPic(g))
						.put("goods_attribute", g.optJSONArray("attribute") == null ? new JSONArray() : g.getJSONArray("attribute"))
						.put("attribute", new JSONArray().put(line.getJSONObject("attribute"))));
			}
			return StubServer.ok("").put("list", out);
		});
		s.on("editCart", q -> {
			JSONObject u = q.user();
			JSONArray edits = new JSONArray(q.need("attrs"));
			for (int i = 0; i < edits.length(); i++) {
				JSONObject e = edits.getJSONObject(i);
				JSONObject row = cartRow(m, u, e.optString("id"));
				row.put("chosen", options(goods(m, row.optString("goods_id")), e.optString("attrs")))
						.put("goods_number", number(e.optString("number")));
			}
			return StubServer.ok("修改成功");
		});
		s.on("deletetCart", q -> {
			remove(m.getJSONArray("carts"), cartRow(m, q.user(), q.need("cart_id")));
			return StubServer.ok("删除成功");
		});

		// orders: from the whole cart, or one goods bought at once
		s.on("submitOrders", q -> {
			JSONObject u = q.user();
			JSONArray lines = new JSONArray();
			for (JSONObject c : cart(m, u)) {
				lines.put(line(goods(m, c.optString("goods_id")), c.getJSONObject("chosen"), c.getInt("goods_number")));
			}
			if (lines.length() == 0) {
				throw new StubServer.Fail("购物车为空");
			}
			JSONObject o = order(s, m, q, u, lines);
			for (JSONObject c : cart(m, u)) {
				remove(m.getJSONArray("carts"), c);
			}
			return StubServer.ok("下单成功").put("indent_id", o.optString("id")).put("indent_number", o.optString("indent_number"))
					.put("money", o.optString("total_price"));
		});
		s.on("toBuy", q -> {
			JSONObject u = q.user();
			JSONObject g = goods(m, q.need("goods_id"));
			JSONObject o = order(s, m, q, u,
					new JSONArray().put(line(g, options(g, q.str("attrs")), number(q.need("number")))));
			// the app takes money as the unit price
			return StubServer.ok("下单成功").put("indent_id", o.optString("id")).put("indent_number", o.optString("indent_number"))
					.put("money", money(price(g)));
		});
		s.on("setDeliveryAddress", q -> {
			JSONObject u = q.user();
			JSONObject o = Orders.order(q, "0");
			JSONObject a = address(m, u, q.need("address_id"));
			String invoiceType = q.str("invoice_type") == null ? "" : q.str("invoice_type");
			if (!invoiceType.isEmpty() && !invoiceType.equals("0") && !invoiceType.equals("1")) {
				throw new StubServer.Fail("参数错误");
			}
			o.put("address_id", a.optString("id")).put("address", snapshot(a)).put("invoice_type", invoiceType)
					.put("invoice_name", invoiceType.isEmpty() ? "" : opt(q.str("invoice_name")))
					.put("invoice_content", invoiceType.isEmpty() ? "" : opt(q.str("invoice_content")));
			return StubServer.ok("提交成功");
		});
		s.on("getUnionPayTN", q -> {
			JSONObject o = unpaid(q);
			String tn = String.valueOf(100000000000L + (long) (random.nextDouble() * 899999999999L));
			o.put("tn", tn);
			return StubServer.ok("").put("tn", tn);
		});
		s.on("confirmationPayment", q -> {
			JSONObject o = unpaid(q);
			String status = q.need("status");
			String payType = q.need("pay_type");
			if (!payType.equals("1") && !payType.equals("2")) {
				throw new StubServer.Fail("参数错误");
			}
			if (status.equals("1")) {
				o.put("status", "1").put("pay_time", Orders.now()).put("pay_type", payType);
				return StubServer.ok("支付成功");
			}
			if (status.equals("2")) {
				// a failed payment leaves the order unpaid; the app takes state 1 as paid
				throw new StubServer.Fail("支付失败");
			}
			throw new StubServer.Fail("参数错误");
		});

		// recipient addresses; the default one is also the user's recipient (mname, mphone, maddress, mcity)
		s.on("getAddressList", q -> {
			JSONObject u = q.user();
			JSONArray mine = new JSONArray();
			for (JSONObject a : each(m.getJSONArray("addresses"))) {
				if (a.optString("user_id").equals(u.optString("id"))) {
					mine.put(a);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject a : page(q, mine)) {
				out.put(new JSONObject(a.toString()).put("default_address",
						a.optString("id").equals(u.optString("address_id")) ? "1" : "0"));
			}
			return StubServer.ok("").put("list", out);
		});
		s.on("addAddress", q -> {
			JSONObject u = q.user();
			JSONObject a = new JSONObject().put("id", s.nextId()).put("user_id", u.optString("id"));
			fill(m, a, q);
			m.getJSONArray("addresses").put(a);
			if (u.optString("address_id").isEmpty()) {
				setDefault(u, a);
			}
			return StubServer.ok("保存成功").put("address_id", a.optString("id"));
		});
		s.on("editAddress", q -> {
			JSONObject u = q.user();
			JSONObject a = address(m, u, q.need("address_id"));
			fill(m, a, q);
			if (a.optString("id").equals(u.optString("address_id"))) {
				setDefault(u, a);
			}
			return StubServer.ok("保存成功");
		});
		s.on("setDefaultAddress", q -> {
			JSONObject u = q.user();
			JSONObject a = address(m, u, q.need("address_id"));
			setDefault(u, a);
			return StubServer.ok("设置成功").put("list", new JSONArray().put(new JSONObject().put("mname", u.optString("mname"))
					.put("mphone", u.optString("mphone")).put("maddress", u.optString("maddress"))
					.put("mcity", u.optString("mcity"))));
		});
		s.on("delAddress", q -> {
			JSONObject u = q.user();
			JSONObject a = address(m, u, q.need("address_id"));
			remove(m.getJSONArray("addresses"), a);
			if (a.optString("id").equals(u.optString("address_id"))) {
				for (String k : new String[] { "address_id", "mname", "mphone", "maddress", "mcity" }) {
					u.put(k, "");
				}
			}
			return StubServer.ok("删除成功");
		});
	}

	interface Filter {
		boolean of(JSONObject o) throws Exception;
	}

	static Iterable<JSONObject> each(JSONArray a) throws Exception {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** The request's page ("page", from 1) of the list. */
	static Iterable<JSONObject> page(StubServer.Request q, JSONArray all) throws Exception {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(q.str("page") == null ? "1" : q.str("page")));
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("参数错误");
		}
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = (page - 1) * PAGE_SIZE; i < all.length() && l.size() < PAGE_SIZE; i++) {
			l.add(all.getJSONObject(i));
		}
		return l;
	}

	static JSONArray rows(Iterable<JSONObject> from) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : from) {
			out.put(new JSONObject().put("id", o.optString("id")).put("name", o.optString("name")).put("pic", o.optString("pic")));
		}
		return out;
	}

	static JSONArray goodsRows(StubServer.Request q, JSONObject m, Filter t, boolean withGoodsId) throws Exception {
		JSONArray of = new JSONArray();
		for (JSONObject g : each(m.getJSONArray("goods"))) {
			if (t.of(g)) {
				of.put(g);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject g : page(q, of)) {
			JSONObject r = new JSONObject().put("id", g.optString("id")).put("name", g.optString("name")).put("pic", firstPic(g));
			out.put(withGoodsId ? r.put("goods_id", g.optString("id")) : r);
		}
		return out;
	}

	static JSONObject goods(JSONObject m, String id) throws Exception {
		JSONObject g = StubServer.find(m.getJSONArray("goods"), "id", id);
		if (g == null) {
			throw new StubServer.Fail("商品不存在");
		}
		return g;
	}

	static JSONObject scene(JSONObject m, String id) throws Exception {
		JSONObject sc = StubServer.find(m.getJSONArray("scenes"), "id", id);
		if (sc == null) {
			throw new StubServer.Fail("场景不存在");
		}
		return sc;
	}

	/** The city and its province, as {id, name, province_id, province_name}. */
	static JSONObject city(JSONObject m, String id) throws Exception {
		for (JSONObject p : each(m.getJSONArray("provinces"))) {
			JSONObject c = StubServer.find(p.getJSONArray("list"), "id", id);
			if (c != null) {
				return new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
						.put("province_id", p.optString("id")).put("province_name", p.optString("name"));
			}
		}
		throw new StubServer.Fail("请选择城市");
	}

	static String cityIdByName(JSONObject m, String name) throws Exception {
		for (JSONObject p : each(m.getJSONArray("provinces"))) {
			JSONObject c = StubServer.find(p.getJSONArray("list"), "name", name);
			if (c != null) {
				return c.optString("id");
			}
		}
		return "";
	}

	static String firstPic(JSONObject g) throws Exception {
		JSONArray pics = g.getJSONArray("pics");
		return pics.length() > 0 ? pics.getJSONObject(0).optString("pic") : "";
	}

	static JSONObject collected(JSONObject m, JSONObject u, String id, String type) throws Exception {
		for (JSONObject c : each(m.getJSONArray("collections"))) {
			if (c.optString("user_id").equals(u.optString("id")) && c.optString("goods_id").equals(id)
					&& c.optString("type").equals(type)) {
				return c;
			}
		}
		return null;
	}

	static void remove(JSONArray a, JSONObject o) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	static int number(String v) {
		try {
			int n = Integer.parseInt(v.trim());
			if (n >= 1) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new StubServer.Fail("数量错误");
	}

	static double price(JSONObject g) {
		return Double.parseDouble(g.optString("price"));
	}

	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.US, "%.2f", v);
	}

	/**
	 * The chosen options, group name -> {id, son_id, son_name}, from "group,option,..." pairs: one option of
	 * each spec group of the goods, each option of its own group.
	 */
	static JSONObject options(JSONObject g, String attrs) throws Exception {
		JSONArray groups = g.optJSONArray("attribute") == null ? new JSONArray() : g.getJSONArray("attribute");
		String[] ids = attrs == null || attrs.trim().isEmpty() ? new String[0] : attrs.split(",");
		JSONObject chosen = new JSONObject();
		if (ids.length % 2 != 0) {
			throw new StubServer.Fail("请选择属性");
		}
		for (int i = 0; i < ids.length; i += 2) {
			JSONObject group = StubServer.find(groups, "id", ids[i].trim());
			JSONObject option = group == null ? null : StubServer.find(group.getJSONArray("list"), "id", ids[i + 1].trim());
			if (option == null || chosen.has(group.optString("name"))) {
				throw new StubServer.Fail("请选择属性");
			}
			chosen.put(group.optString("name"), new JSONObject().put("id", group.optString("id"))
					.put("son_id", option.optString("id")).put("son_name", option.optString("name")));
		}
		if (chosen.length() != groups.length()) {
			throw new StubServer.Fail("请选择属性");
		}
		return chosen;
	}

	/** An order line of the goods: chosen options under "attribute", prices from the goods' price. */
	static JSONObject line(JSONObject g, JSONObject chosen, int number) throws Exception {
		return new JSONObject().put("goods_id", g.optString("id")).put("goods_name", g.optString("name"))
				.put("goods_pic", firstPic(g)).put("goods_number", String.valueOf(number))
				.put("goods_price", money(price(g))).put("total_price", money(price(g) * number))
				.put("status", "0").put("reason", "").put("attribute", chosen);
	}

	static Iterable<JSONObject> cart(JSONObject m, JSONObject u) throws Exception {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (JSONObject c : each(m.getJSONArray("carts"))) {
			if (c.optString("user_id").equals(u.optString("id"))) {
				l.add(c);
			}
		}
		return l;
	}

	static JSONObject cartRow(JSONObject m, JSONObject u, String id) throws Exception {
		for (JSONObject c : cart(m, u)) {
			if (c.optString("id").equals(id)) {
				return c;
			}
		}
		throw new StubServer.Fail("购物车中没有该商品");
	}

	/** A new unpaid order of the lines, for the recipient the request names. */
	static JSONObject order(StubServer s, JSONObject m, StubServer.Request q, JSONObject u, JSONArray lines)
			throws Exception {
		String id = s.nextId();
		double total = 0;
		for (int i = 0; i < lines.length(); i++) {
			lines.getJSONObject(i).put("id", s.nextId()).put("indent_id", id).put("user_id", u.optString("id"));
			total += Double.parseDouble(lines.getJSONObject(i).optString("total_price"));
		}
		JSONObject address = new JSONObject().put("name", q.need("mname")).put("phone", q.need("mphone"))
				.put("address", q.need("maddress")).put("city_id", cityIdByName(m, q.need("mcity")));
		JSONObject o = new JSONObject().put("id", id).put("user_id", u.optString("id"))
				.put("indent_number", Orders.indentNumber(id)).put("status", "0").put("add_time", Orders.now())
				.put("pay_time", "").put("hidden", "0").put("address_id", u.optString("address_id")).put("address", address)
				.put("invoice_type", "").put("invoice_name", "").put("invoice_content", "").put("goods", lines)
				.put("total_price", money(total));
		s.orders.put(o);
		return o;
	}

	/** The user's unpaid order named by indent_number. */
	static JSONObject unpaid(StubServer.Request q) throws Exception {
		String uid = q.user().optString("id");
		JSONObject o = StubServer.find(q.server.orders, "indent_number", q.need("indent_number"));
		if (o == null || !uid.equals(o.optString("user_id")) || "1".equals(o.optString("hidden"))) {
			throw new StubServer.Fail("订单不存在");
		}
		if (!"0".equals(o.optString("status"))) {
			throw new StubServer.Fail("订单已支付");
		}
		return o;
	}

	static JSONObject address(JSONObject m, JSONObject u, String id) throws Exception {
		JSONObject a = StubServer.find(m.getJSONArray("addresses"), "id", id);
		if (a == null || !a.optString("user_id").equals(u.optString("id"))) {
			throw new StubServer.Fail("收货地址不存在");
		}
		return a;
	}

	static void fill(JSONObject m, JSONObject a, StubServer.Request q) throws Exception {
		String phone = q.need("phone");
		if (!phone.matches("1\\d{10}")) {
			throw new StubServer.Fail("请输入正确的手机号");
		}
		JSONObject c = city(m, q.need("city_id"));
		a.put("name", q.need("name")).put("phone", phone).put("address", q.need("address")).put("city_id", c.optString("id"))
				.put("city_name", c.optString("name")).put("province_name", c.optString("province_name"));
	}

	static void setDefault(JSONObject u, JSONObject a) throws Exception {
		u.put("address_id", a.optString("id")).put("mname", a.optString("name")).put("mphone", a.optString("phone"))
				.put("maddress", a.optString("address")).put("mcity", a.optString("city_name"));
	}

	static JSONObject snapshot(JSONObject a) throws Exception {
		return new JSONObject().put("name", a.optString("name")).put("phone", a.optString("phone"))
				.put("address", a.optString("address")).put("city_id", a.optString("city_id"));
	}

	static String opt(String v) {
		return v == null ? "" : v;
	}
}
