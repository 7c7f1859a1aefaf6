/*
 * Stand-in for the app's server, which can't be had: the JDK's HTTP server on 127.0.0.1, its state in memory,
 * seeded from the plain JSON files in stubs/server/data. It answers POST (or GET) /index.php with
 * r=default/<controller>/<action> and the arguments, form-encoded or multipart, dispatching on the action, and
 * serves stored and seed files by path. Each area of the app registers its actions from its own class.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	/** One action of the server. */
	public interface Action {
		Object run(Request q) throws Exception;
	}

	/** A refusal: answered as {"state":0,"message":...}. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	/** An HTML page, answered as it is. */
	public static class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	public static final File DATA = new File(System.getProperty("hanneng.data", "stubs/server/data"));

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	public final JSONArray users;
	public final JSONArray orders = new JSONArray();

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		users = data("users").optJSONArray("list");
		Account.register(this);
		Community.register(this);
		Orders.register(this);
		Mall.register(this);
		Home.register(this);
		Monitor.register(this);
	}

	/** Starts the stand-in on a free port of this machine. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	/** The seed file data/<name>.json, read once and then held (and changed) in memory. */
	public synchronized JSONObject data(String name) {
		JSONObject o = data.get(name);
		if (o == null) {
			try {
				File f = new File(DATA, name + ".json");
				o = f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
						: new JSONObject();
				if (!o.has("list")) {
					o.put("list", new JSONArray());
				}
			} catch (IOException | JSONException e) {
				throw new IllegalStateException(name, e);
			}
			data.put(name, o);
		}
		return o;
	}

	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** The user with this id, or null. */
	public JSONObject user(String id) {
		return find(users, "id", id);
	}

	/** The first object of the list whose key holds the value, or null. */
	public static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; value != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/** Stores an uploaded file and gives the relative path it is served under. */
	public synchronized String storeFile(byte[] bytes, String ext) {
		String path = "uploads/" + nextId() + "." + ext;
		files.put(path, bytes);
		return path;
	}

	public static JSONObject ok(String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("state", 1).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static Html html(String text) {
		return new Html(text);
	}

	/** The arguments of one request. */
	public static class Request {
		public final StubServer server;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> parts = new HashMap<String, byte[]>();

		Request(StubServer server) {
			this.server = server;
		}

		public String str(String name) {
			return params.get(name);
		}

		public String need(String name) {
			String v = params.get(name);
			if (v == null || v.trim().length() == 0 || "null".equals(v)) {
				throw new Fail("参数错误");
			}
			return v;
		}

		public byte[] file(String name) {
			return parts.get(name);
		}

		/** The user whose id and token the request carries. */
		public JSONObject user() {
			JSONObject u = server.user(params.get("id"));
			if (u == null || !u.optString("token").equals(params.get("token"))) {
				throw new Fail("请重新登录");
			}
			return u;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = readAll(ex.getRequestBody());
			if (!path.equals("index.php")) {
				byte[] file;
				synchronized (this) {
					file = files.get(path);
				}
				File f = new File(DATA, path);
				if (file == null && f.isFile() && f.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
					file = Files.readAllBytes(f.toPath());
				}
				reply(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
				return;
			}
			Request q = new Request(this);
			parseForm(ex.getRequestURI().getRawQuery(), q.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), q);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), q.params);
			}
			String r = q.params.get("r");
			Action a = r == null ? null : actions.get(r.substring(r.lastIndexOf('/') + 1));
			Object out;
			if (a == null) {
				out = new JSONObject().put("state", 0).put("message", "没有这个接口: " + r);
			} else {
				try {
					synchronized (this) {
						out = a.run(q);
					}
				} catch (Fail f) {
					out = new JSONObject().put("state", 0).put("message", f.getMessage());
				}
			}
			if (out instanceof Html) {
				reply(ex, 200, "text/html; charset=utf-8", ((Html) out).text.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body into text arguments and file parts. */
	private static void parseMultipart(byte[] body, String boundary, Request q) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				q.parts.put(m.group(1), bytes);
			} else {
				q.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
