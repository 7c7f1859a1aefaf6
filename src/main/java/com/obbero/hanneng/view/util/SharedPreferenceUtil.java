/*
 * Wraps one SharedPreferences file opened by name and mode through the Context; put writes one
 * string and commits it at once, while getString and contains read the same file back.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写
 */
public class SharedPreferenceUtil {

	private SharedPreferences sp;

	private SharedPreferenceUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SharedPreferenceUtil init(Context context, String fileName, int mode) {
		return new SharedPreferenceUtil(context.getSharedPreferences(fileName, mode));
	}

	public void put(String key, String value) {
		// commit() writes synchronously on the calling thread, so a getString made right after put
		// already sees the new value.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 没有时为 ""
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}
}
