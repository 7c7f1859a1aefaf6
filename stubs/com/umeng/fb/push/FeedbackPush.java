// Stand-in for the umeng feedback SDK's com.umeng.fb.push.FeedbackPush (discontinued, not on Maven Central): no
// feedback push service is reachable here, so init does nothing.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static final FeedbackPush instance = new FeedbackPush();

	public static FeedbackPush getInstance(Context context) {
		return instance;
	}

	public void init(boolean debug) {
	}
}
