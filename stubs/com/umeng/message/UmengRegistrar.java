// Stand-in for the umeng push SDK's com.umeng.message.UmengRegistrar (not on Maven Central): gives the
// registration id PushAgent stored when push was enabled, or "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return PushAgent.prefs(context).getString(PushAgent.KEY_ID, "");
	}
}
