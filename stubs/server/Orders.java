/*
 * Stand-in server: the order and after-sales actions (see StubServer), over the shared list of orders that
 * checkout (Mall) fills; data/orders.json seeds orders in the later states that only the seller's side makes.
 * Status: 0 unpaid, 1 paid, 2 shipped, 3 return/exchange in review, 4 rejected, 5 exchange under way,
 * 6 return/exchange done, 7 refunded, 8 completed, 10 return under way; return_status "1" exchange, "2" return.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

class Orders {
	static final int PAGE_SIZE = 10;

	static void register(StubServer s) {
		JSONArray seed = s.data("orders").optJSONArray("list");
		for (int i = 0; i < seed.length(); i++) {
			s.orders.put(seed.optJSONObject(i));
		}
		s.on("noPaymentList", q -> list(q, "0"));
		s.on("paymentList", q -> list(q, "1", "2", "8"));
		s.on("exchangeList", q -> list(q, "3", "4", "5", "6", "7", "9", "10"));
		s.on("logisticsList", q -> list(q, "1", "2", "8"));
		s.on("indentDetail", q -> detail(order(q)));
		s.on("delIndent", q -> {
			order(q, "0", "8").put("hidden", "1");
			return StubServer.ok("删除成功");
		});
		s.on("cancelAndRefund", q -> {
			// an order not yet shipped is refunded at once
			order(q, "1").put("status", "7").put("apply_time", now()).put("content", "订单已取消，货款已退回");
			return StubServer.ok("申请成功");
		});
		s.on("confirmReceipt", q -> {
			order(q, "2", "4").put("status", "8");
			return StubServer.ok("确认收货成功");
		});
		s.on("againBuy", q -> {
			JSONObject o = order(q);
			JSONObject copy = new JSONObject(o.toString());
			String id = s.nextId();
			for (String k : new String[] { "pay_time", "pay_type", "apply_time", "return_status", "logistics_company",
					"number_logistics", "return_logistics", "return_company", "content", "communt", "tn" }) {
				copy.remove(k);
			}
			copy.put("id", id).put("indent_number", indentNumber(id)).put("status", "0").put("add_time", now())
					.put("hidden", "0");
			JSONArray goods = copy.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				goods.getJSONObject(i).put("id", s.nextId()).put("indent_id", id).put("status", "0").put("reason", "");
			}
			s.orders.put(copy);
			return StubServer.ok("下单成功").put("indent_id", id);
		});
		s.on("applyList", q -> StubServer.ok("").put("goods", lines(order(q))));
		s.on("applicationReturned", q -> {
			JSONObject o = order(q, "2", "4", "6");
			String type = q.need("type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new StubServer.Fail("参数错误");
			}
			String reason = q.need("content");
			java.util.List<String> ids = Arrays.asList(q.need("goods_ids").split(","));
			JSONArray goods = o.getJSONArray("goods");
			int chosen = 0;
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				boolean in = ids.contains(g.optString("goods_id"));
				g.put("status", in ? "1" : "0").put("reason", in ? reason : "");
				chosen += in ? 1 : 0;
			}
			if (chosen == 0) {
				throw new StubServer.Fail("您还没有选择商品");
			}
			o.put("status", "3").put("return_status", type).put("apply_time", now()).put("content", reason)
					.put("return_logistics", "").put("return_company", "");
			return StubServer.ok("申请成功");
		});
		s.on("quitLogistics", q -> {
			order(q, "5", "10").put("return_logistics", q.need("return_logistics"))
					.put("return_company", q.need("return_company"));
			return StubServer.ok("提交成功");
		});
		s.on("huanfirmReceipt", q -> {
			JSONObject o = order(q, "5");
			if (!"1".equals(o.optString("return_status"))) {
				throw new StubServer.Fail("该订单不是换货订单");
			}
			o.put("status", "6");
			return StubServer.ok("确认收货成功");
		});
		s.on("addComment", q -> {
			JSONObject o = order(q, "8");
			if ("1".equals(o.optString("communt"))) {
				throw new StubServer.Fail("该订单已评价");
			}
			JSONObject u = q.user();
			JSONArray comments = s.data("comments").getJSONArray("list");
			java.util.List<String> ids = Arrays.asList(q.need("goods_ids").split(","));
			JSONArray goods = o.getJSONArray("goods");
			int added = 0;
			for (int i = 0; i < goods.length(); i++) {
				String goodsId = goods.getJSONObject(i).optString("goods_id");
				if (ids.contains(goodsId)) {
					comments.put(new JSONObject().put("id", s.nextId()).put("goods_id", goodsId).put("uid", u.optString("id"))
							.put("nickname", u.optString("nickname")).put("logo", u.optString("logo"))
							.put("content", q.need("content")).put("goods_evaluation", stars(q.str("goods_evaluation")))
							.put("logistics_evaluation", stars(q.str("logistics_evaluation"))).put("mall_reply", "")
							.put("add_time", now()));
					added++;
				}
			}
			if (added == 0) {
				throw new StubServer.Fail("参数错误");
			}
			o.put("communt", "1");
			return StubServer.ok("评价成功");
		});
	}

	/** One page of the user's visible orders in the given states, newest first. */
	static JSONObject list(StubServer.Request q, String... states) throws Exception {
		String uid = q.user().optString("id");
		int page = Math.max(1, number(q.str("page") == null ? "1" : q.str("page")));
		JSONArray all = q.server.orders, out = new JSONArray();
		int skip = (page - 1) * PAGE_SIZE;
		for (int i = all.length() - 1; i >= 0 && out.length() < PAGE_SIZE; i--) {
			JSONObject o = all.getJSONObject(i);
			if (uid.equals(o.optString("user_id")) && !"1".equals(o.optString("hidden"))
					&& Arrays.asList(states).contains(o.optString("status")) && skip-- <= 0) {
				JSONObject item = new JSONObject();
				for (String k : new String[] { "id", "indent_number", "status", "user_id", "pay_time", "return_status",
						"apply_time", "add_time", "hidden", "address_id", "invoice_type", "invoice_name",
						"invoice_content", "logistics_company", "number_logistics", "return_logistics" }) {
					item.put(k, o.optString(k));
				}
				JSONArray goods = new JSONArray();
				int count = 0;
				JSONArray lines = o.getJSONArray("goods");
				for (int j = 0; j < lines.length(); j++) {
					JSONObject g = lines.getJSONObject(j);
					goods.put(new JSONObject().put("goods_id", g.optString("goods_id"))
							.put("goods_name", g.optString("goods_name")).put("goods_pic", pic(g)));
					count += g.optInt("goods_number", 1);
				}
				out.put(item.put("goods_count", String.valueOf(count)).put("goods", goods));
			}
		}
		return StubServer.ok("").put("list", out);
	}

	static JSONObject detail(JSONObject o) throws Exception {
		JSONObject r = StubServer.ok("").put("indent_id", o.optString("id"));
		for (String k : new String[] { "status", "indent_number", "pay_time", "apply_time", "add_time" }) {
			r.put(k, o.optString(k));
		}
		r.put("goods", lines(o)).put("communt", o.optString("communt", "0"));
		JSONObject a = o.optJSONObject("address");
		if (a != null) {
			r.put("address", new JSONArray().put(new JSONObject().put("id", o.optString("address_id"))
					.put("user_id", o.optString("user_id")).put("name", a.optString("name"))
					.put("phone", a.optString("phone")).put("address", a.optString("address"))
					.put("city_id", a.optString("city_id"))));
		}
		JSONObject e = new JSONObject();
		for (String k : new String[] { "content", "return_status", "return_logistics", "return_company", "invoice_name",
				"invoice_content", "logistics_company", "number_logistics" }) {
			e.put(k, o.optString(k));
		}
		return r.put("expansion", e);
	}

	/** The order's lines as detail and applyList show them: picture under "pic", options keyed by group. */
	static JSONArray lines(JSONObject o) throws Exception {
		JSONArray out = new JSONArray(), goods = o.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i), line = new JSONObject();
			for (String k : new String[] { "id", "user_id", "indent_id", "goods_id", "goods_name", "goods_number",
					"goods_price", "total_price", "status", "reason" }) {
				line.put(k, g.optString(k));
			}
			JSONObject attrs = new JSONObject(), from = g.optJSONObject("attribute");
			for (Iterator<String> it = from == null ? null : from.keys(); it != null && it.hasNext();) {
				String group = it.next();
				if (from.optJSONObject(group) != null) {
					attrs.put(group, from.getJSONObject(group));
				}
			}
			out.put(line.put("user_id", o.optString("user_id")).put("indent_id", o.optString("id"))
					.put("pic", pic(g)).put("attribute", attrs));
		}
		return out;
	}

	/** The user's visible order named by indent_id, which must be in one of the given states (any if none). */
	static JSONObject order(StubServer.Request q, String... states) {
		String uid = q.user().optString("id");
		JSONObject o = StubServer.find(q.server.orders, "id", q.need("indent_id"));
		if (o == null || !uid.equals(o.optString("user_id")) || "1".equals(o.optString("hidden"))) {
			throw new StubServer.Fail("订单不存在");
		}
		if (states.length > 0 && !Arrays.asList(states).contains(o.optString("status"))) {
			throw new StubServer.Fail("订单当前状态不能进行此操作");
		}
		return o;
	}

	static String pic(JSONObject line) {
		return line.has("goods_pic") ? line.optString("goods_pic") : line.optString("pic");
	}

	/** A rating of 0 to 5 stars. */
	static String stars(String v) {
		return String.valueOf(Math.max(0, Math.min(5, number(v))));
	}

	static int number(String v) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("参数错误");
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String indentNumber(String id) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
	}
}
