/*
 * Thin wrapper over android.util.Log that tags each message with a class's simple name; the
 * one-argument forms use LogUtil as the tag.
 */
package com.obbero.hanneng.view.util;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        i(LogUtil.class, msg);
    }

    public static void e(String msg) {
        e(LogUtil.class, msg);
    }

    public static void i(Class<?> c, String msg) {
        Log.i(c.getSimpleName(), msg);
    }

    public static void e(Class<?> c, String msg) {
        Log.e(c.getSimpleName(), msg);
    }
}
