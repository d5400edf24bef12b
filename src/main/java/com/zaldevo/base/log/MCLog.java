/*
 * Thin wrappers over android.util.Log that log the text "null" in place of a null message.
 */
package com.zaldevo.base.log;

import android.util.Log;

/**
 * 日志输出
 */
public class MCLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg == null ? "null" : msg);
	}
}
