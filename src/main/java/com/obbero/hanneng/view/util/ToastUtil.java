/*
 * Shows the given text as a toast for a short or a long time; show is the short form, and every
 * call builds and shows a new toast.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	public static void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, String text) {
		makeShortText(context, text);
	}
}
