// Stand-in for the umeng push SDK's com.umeng.message.IUmengRegisterCallback (not on Maven Central): told the
// registration id once push is enabled.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
