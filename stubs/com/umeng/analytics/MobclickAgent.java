// Stand-in for the umeng analytics SDK's com.umeng.analytics.MobclickAgent (not on Maven Central): no analytics
// service is reachable here, so page visits are not reported.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
