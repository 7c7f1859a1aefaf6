// Stand-in for the umeng update SDK's com.umeng.update.UmengUpdateAgent (discontinued, not on Maven Central): no
// update service is reachable here, so no update is ever offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
