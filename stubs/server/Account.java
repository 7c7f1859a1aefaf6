/*
 * Stand-in server: the account actions (see StubServer). Users live in s.users; the SMS codes, which no SMS
 * carries here, are kept in the state s.data("account") under "register_codes" and "reset_codes" (phone -> code).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

class Account {
	private static final SecureRandom random = new SecureRandom();

	static void register(StubServer s) {
		s.on("getCode", q -> {
			String phone = q.need("phone");
			if (byPhone(s, phone) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			// the app compares the typed code itself, so this reply carries it
			return StubServer.ok("验证码已发送").put("code", newCode(s, "register_codes", phone));
		});
		s.on("registeUser", q -> {
			String phone = q.need("phone");
			String pwd = q.need("pwd");
			checkCode(s, "register_codes", phone, q.need("code"));
			if (byPhone(s, phone) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			JSONObject u = new JSONObject().put("id", s.nextId()).put("phone", phone).put("pwd", pwd)
					.put("nickname", q.need("nickname")).put("gender", "2".equals(q.str("gender")) ? "2" : "1")
					.put("logo", Mall.opt(q.str("logo"))).put("lng", Mall.opt(q.str("lng"))).put("lat", Mall.opt(q.str("lat")))
					.put("city_id", "").put("address_id", "").put("device_id", "0").put("share", "0")
					.put("token", newToken());
			s.users.put(u);
			return profile(u, "注册成功");
		});
		s.on("doLogin", q -> {
			JSONObject u = byPhone(s, q.need("phone"));
			if (u == null || !u.optString("pwd").equals(q.need("pwd"))) {
				throw new StubServer.Fail("手机号或密码错误");
			}
			u.put("token", newToken());
			JSONObject reply = profile(u, "登录成功").put("share", u.optString("share"));
			if (u.optString("mname").length() > 0) {
				reply.put("list", new JSONArray().put(new JSONObject().put("mname", u.optString("mname"))
						.put("mphone", u.optString("mphone")).put("maddress", u.optString("maddress"))
						.put("mcity", u.optString("mcity"))));
			}
			return reply;
		});
		s.on("setLogTime", q -> {
			q.user().put("log_time", System.currentTimeMillis() / 1000);
			return StubServer.ok("");
		});
		s.on("getPwdCode", q -> {
			String phone = q.need("phone");
			if (byPhone(s, phone) == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			newCode(s, "reset_codes", phone);
			return StubServer.ok("验证码已发送");
		});
		s.on("getPwd", q -> {
			String phone = q.need("phone");
			JSONObject u = byPhone(s, phone);
			if (u == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			checkCode(s, "reset_codes", phone, q.need("code"));
			// the old sessions end with the old password
			u.put("pwd", q.need("new_pwd")).put("token", newToken());
			return StubServer.ok("找回密码成功");
		});
		s.on("uploadPic", q -> {
			byte[] pic = q.file("pic");
			if (pic == null || pic.length == 0) {
				throw new StubServer.Fail("文件错误");
			}
			boolean png = pic.length > 4 && pic[1] == 'P' && pic[2] == 'N' && pic[3] == 'G';
			return StubServer.ok("上传成功").put("pic", s.storeFile(pic, png ? "png" : "jpg"));
		});
	}

	static JSONObject byPhone(StubServer s, String phone) {
		return StubServer.find(s.users, "phone", phone);
	}

	private static String newCode(StubServer s, String kind, String phone) throws Exception {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes(s, kind).put(phone, code);
		return code;
	}

	/** A code is good once: the right one is used up, a wrong one refused. */
	private static void checkCode(StubServer s, String kind, String phone, String code) {
		if (!code.equals(codes(s, kind).optString(phone))) {
			throw new StubServer.Fail("验证码错误");
		}
		codes(s, kind).remove(phone);
	}

	private static JSONObject codes(StubServer s, String kind) {
		JSONObject state = s.data("account");
		JSONObject codes = state.optJSONObject(kind);
		if (codes == null) {
			codes = new JSONObject();
			try {
				state.put(kind, codes);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return codes;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The keys login and register answer with. */
	private static JSONObject profile(JSONObject u, String message) throws Exception {
		JSONObject o = StubServer.ok(message);
		for (String k : new String[] { "id", "token", "phone", "nickname", "gender", "logo", "lng", "lat", "city_id",
				"address_id" }) {
			o.put(k, u.optString(k));
		}
		// "0" is the app's word for no bound device
		o.put("device_id", u.optString("device_id", "0"));
		return o;
	}
}
