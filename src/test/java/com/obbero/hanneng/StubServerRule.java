/*
 * JUnit rule that gives each test a fresh StubServer and a signed-out app, and helps tests wait
 * for the app's network work. before() starts the server, sets the hanneng.server property to its
 * URL and logs the stored user out; after() stops the server and waits up to ten seconds for
 * request threads to finish. await and settle drive the main looper until a condition holds or no
 * request is left; signIn stages the same user on the server and in UserInfoBean.
 */
package com.obbero.hanneng;

import static org.junit.Assert.fail;

import android.content.Context;

import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.util.UploadImageUtil;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StubServer;

/** Starts the server stand-in for a test, points the app at it, and waits for the app's answers. */
public class StubServerRule extends ExternalResource {
	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
		System.setProperty("hanneng.server", server.url());
		// Logging out here means every test starts signed out, whatever an earlier test saved.
		UserInfoBean.userLogout(context());
	}

	@Override
	protected void after() {
		server.stop();
		// the answers still on their way reach the looper now, which Robolectric clears before the next test
		try {
			// The looper is not idled here; the loop only waits, up to ten seconds, until no
			// thread still runs request code.
			for (long end = System.currentTimeMillis() + 10000; requesting() && System.currentTimeMillis() < end;) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Whether a request, an upload or an image load still runs on a thread of its own. */
	private static boolean requesting() {
		// Scans the stack of every live thread; a single frame from the xutils package or from
		// UploadImageUtil anywhere counts as work in progress.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith("com.lidroid.xutils.") || e.getClassName().startsWith(UploadImageUtil.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public void await(Callable<Boolean> condition) throws Exception {
		// The looper is idled before each check, so posted work runs at least once even when the
		// condition is already true; after ten seconds the test fails with "timed out".
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/** Waits until no request is on its way and the screens have handled the answers that came. */
	public void settle() throws Exception {
		// Loops because handling one answer on the main looper can start another request, which
		// has to be waited for too.
		do {
			await(() -> !requesting());
			ShadowLooper.idleMainLooper();
		} while (requesting());
	}

	/** A user held by the stand-in and signed in on the app, as a login leaves it. */
	public JSONObject signIn(String phone) throws Exception {
		// The id comes from the server and the other fields are derived from it: for an id "5" the
		// token is "t5" and the nickname "用户5", with the password fixed to "123456".
		String id = server.nextId();
		JSONObject u = new JSONObject().put("id", id).put("phone", phone).put("pwd", "123456")
				.put("token", "t" + id).put("nickname", "用户" + id);
		server.users.put(u);
		UserInfoBean bean = UserInfoBean.getUserInfo(context());
		bean.setId(id);
		bean.setToken(u.getString("token"));
		bean.setPhone(phone);
		bean.setNickname(u.getString("nickname"));
		// The stored user is saved, so screens created after this read the signed-in state.
		UserInfoBean.saveUserinfo(context());
		return u;
	}
}
