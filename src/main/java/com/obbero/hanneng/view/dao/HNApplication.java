package com.obbero.hanneng.view.dao;

import android.app.Application;

import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;

/**
 * 应用程序
 */
public class HNApplication extends Application {
	private HNApplication instance;
	public static boolean isTemp = false;
	public static boolean isDemo = false;
	public static String deviceId;

	/**
	 * Runs once per process before any activity, so feedback push and the push agent are set up
	 * before HomeActivity enables them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FeedbackPush.getInstance(this).init(true);
		PushAgent.getInstance(this).setDebugMode(true);
	}

}
