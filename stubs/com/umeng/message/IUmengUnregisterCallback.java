// Stand-in for the umeng push SDK's com.umeng.message.IUmengUnregisterCallback (not on Maven Central): told the
// device token once push is disabled.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String deviceToken);
}
