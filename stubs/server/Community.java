/*
 * Stand-in server: the community actions (see StubServer) — password change and profile edit, private messages
 * between two users (text, and pictures sent as the multipart upload), conversations with unread counts, follows
 * and fans, and news (banners, list, detail page, collections). Seed news and banners: data/community.json.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Community {
	/** Rows a list page holds. */
	static final int PAGE = 5;

	static void register(StubServer s) {
		JSONObject d = s.data("community");
		JSONArray news = d.optJSONArray("list");
		JSONArray messages = array(d, "messages");
		JSONArray follows = array(d, "follows");
		JSONArray collects = array(d, "collects");

		s.on("resetPwd", q -> {
			JSONObject u = q.user();
			if (!u.optString("pwd").equals(q.str("old_pwd"))) {
				throw new StubServer.Fail("当前密码错误");
			}
			u.put("pwd", q.need("new_pwd"));
			// the client logs out, and the old session ends here
			u.put("token", UUID.randomUUID().toString());
			return StubServer.ok("修改成功");
		});
		s.on("editUser", q -> {
			JSONObject u = q.user();
			u.put("nickname", q.need("nickname"));
			u.put("logo", q.str("logo") == null ? "" : q.str("logo"));
			u.put("gender", q.need("gender"));
			return StubServer.ok("保存成功");
		});

		s.on("sendMessage", q -> {
			JSONObject u = q.user();
			JSONObject friend = s.user(q.need("friend_id"));
			if (friend == null) {
				throw new StubServer.Fail("用户不存在");
			}
			byte[] file = q.file("pic");
			String pic = file != null ? s.storeFile(file, "jpg") : "";
			String content = q.str("content") == null ? "" : q.str("content");
			if (pic.isEmpty() && content.trim().isEmpty()) {
				throw new StubServer.Fail("请输入文字");
			}
			Date now = new Date();
			messages.put(new JSONObject().put("id", s.nextId()).put("from_id", u.getString("id"))
					.put("to_id", friend.getString("id")).put("content", pic.isEmpty() ? content : "").put("pic", pic)
					.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now))
					.put("time", String.valueOf(now.getTime() / 1000)).put("read", false));
			return StubServer.ok("发送成功").put("pic", pic);
		});
		s.on("messageDetail", q -> {
			String me = q.user().getString("id");
			String friend = q.need("friend_id");
			List<JSONObject> talk = new ArrayList<JSONObject>();
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (between(m, me, friend)) {
					talk.add(m);
				}
			}
			// page 1 = the latest 20, oldest first; page 2 the 20 before them ...
			int page = Math.max(1, parse(q.str("page")));
			int end = Math.max(0, talk.size() - 20 * (page - 1));
			JSONArray list = new JSONArray();
			for (JSONObject m : talk.subList(Math.max(0, end - 20), end)) {
				if (m.getString("to_id").equals(me)) {
					m.put("read", true);
				}
				JSONObject from = s.user(m.getString("from_id"));
				list.put(new JSONObject(m.toString()).put("logo", from.optString("logo"))
						.put("nickname", from.optString("nickname")).put("no_read_number", "0"));
			}
			return StubServer.ok("").put("list", list);
		});
		s.on("messageList", q -> {
			String me = q.user().getString("id");
			Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
			Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				String friend = me.equals(m.getString("from_id")) ? m.getString("to_id")
						: me.equals(m.getString("to_id")) ? m.getString("from_id") : null;
				if (friend != null) {
					last.remove(friend);
					last.put(friend, m);
					int n = unread.containsKey(friend) ? unread.get(friend) : 0;
					unread.put(friend, n + (m.getString("to_id").equals(me) && !m.getBoolean("read") ? 1 : 0));
				}
			}
			// the latest conversation first
			List<String> friends = new ArrayList<String>(last.keySet());
			JSONArray list = new JSONArray();
			for (int i = friends.size() - 1; i >= 0; i--) {
				JSONObject m = last.get(friends.get(i));
				JSONObject f = s.user(friends.get(i));
				list.put(new JSONObject().put("friend_id", f.getString("id")).put("friend_name", f.optString("nickname"))
						.put("friend_logo", f.optString("logo")).put("no_read_number", String.valueOf(unread.get(friends.get(i))))
						.put("add_time", m.getString("add_time"))
						.put("content", m.getString("pic").isEmpty() ? m.getString("content") : "[图片]")
						.put("pic", m.getString("pic")));
			}
			return StubServer.ok("").put("list", list);
		});

		s.on("setAttention", q -> {
			String me = q.user().getString("id");
			String other = q.need("user_id");
			if (s.user(other) == null || other.equals(me)) {
				throw new StubServer.Fail("用户不存在");
			}
			if (follows(s, me, other) < 0) {
				follows.put(new JSONObject().put("user_id", me).put("follow_id", other));
			}
			return StubServer.ok("关注成功");
		});
		s.on("unsetAttention", q -> {
			int i = follows(s, q.user().getString("id"), q.need("user_id"));
			if (i >= 0) {
				follows.remove(i);
			}
			return StubServer.ok("取消关注成功");
		});
		s.on("attentionListByAnd", q -> people(s, follows, q.user().getString("id"), "user_id", "follow_id"));
		s.on("beAttentionListByAnd", q -> people(s, follows, q.user().getString("id"), "follow_id", "user_id"));

		s.on("getShufflings", q -> StubServer.ok("").put("list", array(d, "banners")));
		s.on("newsList", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject n : page(news, q.str("page"))) {
				list.put(row(n, "id", "title", "intro", "pic", "time", "nums").put("is_save", "0"));
			}
			return StubServer.ok("").put("list", list);
		});
		s.on("newDetail", q -> {
			String me = q.user().getString("id");
			JSONObject n = news(news, q.need("news_id"));
			n.put("nums", String.valueOf(parse(n.optString("nums")) + 1));
			return StubServer.ok("").put("is_save", collected(collects, me, n.getString("id")) >= 0 ? "1" : "0");
		});
		s.on("newsContent", q -> {
			JSONObject n = news(news, q.need("id"));
			return StubServer.html("<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
					+ n.getString("title") + "</h3><p>" + n.getString("time") + "</p><img src=\"/" + n.getString("pic")
					+ "\" width=\"100%\"/><p>" + n.getString("content") + "</p></body></html>");
		});
		s.on("colNews", q -> {
			String me = q.user().getString("id");
			String id = news(news, q.need("news_id")).getString("id");
			if (collected(collects, me, id) < 0) {
				collects.put(new JSONObject().put("user_id", me).put("news_id", id));
			}
			return StubServer.ok("收藏成功");
		});
		s.on("unColNews", q -> {
			int i = collected(collects, q.user().getString("id"), q.need("news_id"));
			if (i < 0) {
				throw new StubServer.Fail("没有收藏该资讯");
			}
			collects.remove(i);
			return StubServer.ok("取消收藏成功");
		});
		s.on("newsCollections", q -> {
			String me = q.user().getString("id");
			JSONArray mine = new JSONArray();
			// the latest collected first
			for (int i = collects.length() - 1; i >= 0; i--) {
				if (me.equals(collects.getJSONObject(i).getString("user_id"))) {
					mine.put(row(news(news, collects.getJSONObject(i).getString("news_id")), "id", "title", "time", "pic", "nums"));
				}
			}
			return StubServer.ok("").put("list", new JSONArray(page(mine, q.str("page"))));
		});
	}

	/** Index of the follow a → b, or -1. */
	static int follows(StubServer s, String a, String b) throws JSONException {
		JSONArray follows = array(s.data("community"), "follows");
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (f.getString("user_id").equals(a) && f.getString("follow_id").equals(b)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject people(StubServer s, JSONArray follows, String me, String mine, String theirs)
			throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			JSONObject u = me.equals(f.getString(mine)) ? s.user(f.getString(theirs)) : null;
			if (u != null) {
				list.put(row(u, "id", "nickname", "logo"));
			}
		}
		return StubServer.ok("").put("list", list);
	}

	private static boolean between(JSONObject m, String a, String b) throws JSONException {
		return m.getString("from_id").equals(a) && m.getString("to_id").equals(b)
				|| m.getString("from_id").equals(b) && m.getString("to_id").equals(a);
	}

	private static int collected(JSONArray collects, String user, String newsId) throws JSONException {
		for (int i = 0; i < collects.length(); i++) {
			JSONObject c = collects.getJSONObject(i);
			if (c.getString("user_id").equals(user) && c.getString("news_id").equals(newsId)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject news(JSONArray news, String id) {
		JSONObject n = StubServer.find(news, "id", id);
		if (n == null) {
			throw new StubServer.Fail("资讯不存在");
		}
		return n;
	}

	/** The rows of one page ("1" is the first). */
	private static List<JSONObject> page(JSONArray all, String page) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int from = (Math.max(1, parse(page)) - 1) * PAGE;
		for (int i = from; i < all.length() && i < from + PAGE; i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	private static JSONObject row(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, o.optString(k));
		}
		return r;
	}

	private static JSONArray array(JSONObject d, String key) {
		JSONArray a = d.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			try {
				d.put(key, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	private static int parse(String n) {
		try {
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
