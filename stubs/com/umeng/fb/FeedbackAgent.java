// Stand-in for the umeng feedback SDK's com.umeng.fb.FeedbackAgent (discontinued, not on Maven Central): the
// feedback service and its screen are not available here, so these calls do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void openFeedbackPush() {
	}

	public void startFeedbackActivity() {
	}
}
