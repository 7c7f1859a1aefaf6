/*
 * Static string checks: a blank test, an eleven-digit phone pattern and lenient double parsing,
 * plus a network check that only hands the call on to NetWorkUtil.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtil.isNetworkConnected(context);
	}

	/**
	 * 11 位手机号，1 开头，第二位 3-9
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 不是数字时为 0
	 */
	public static double strToDouble(String str) {
		try {
			// trim() on a null string throws, so null input, like text that is not a number, falls
			// into the catch and gives 0.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
