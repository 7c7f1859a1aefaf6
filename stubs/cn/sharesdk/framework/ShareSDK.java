// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not on Maven Central): hands out a Platform by name;
// no sharing service is reachable here (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
