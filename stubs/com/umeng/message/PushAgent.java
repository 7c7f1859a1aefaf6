// Stand-in for the umeng push SDK's com.umeng.message.PushAgent (not on Maven Central): no push service is
// reachable here. Enabling gives this install a registration id of its own (kept in preferences) and answers the
// callbacks on the main thread, so the app's push switch works; no message is ever pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

	static final String KEY_ID = "registration_id";

	private final Context context;

	/**
	 * Ignored; umeng limits update checks to Wi-Fi.
	 */
	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable() {
		registrationId();
	}

	public void enable(final IUmengRegisterCallback callback) {
		final String id = registrationId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(id);
			}
		});
	}

	public void disable(final IUmengUnregisterCallback callback) {
		final String token = UmengRegistrar.getRegistrationId(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onUnregistered(token);
			}
		});
	}

	private String registrationId() {
		String id = prefs(context).getString(KEY_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
