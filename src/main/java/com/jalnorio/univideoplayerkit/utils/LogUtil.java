/*
 * Thin wrappers over android.util.Log at four levels, all gated by the static DEBUG flag. The
 * one-argument forms log under the tag "LogUtil".
 */
package com.jalnorio.univideoplayerkit.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不打印
 */
public class LogUtil {

    /**
     * Public and non-final, so callers can switch all output on or off at runtime. It is true by
     * default.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, Object msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
