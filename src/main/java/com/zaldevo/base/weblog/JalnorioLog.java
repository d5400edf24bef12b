/*
 * Records an entry time per page name in a static map, and at the end logs the elapsed
 * milliseconds through MCLog.
 */
package com.zaldevo.base.weblog;

import android.content.Context;

import com.zaldevo.base.log.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面埋点：记下页面进入时间，离开时输出停留时长
 */
public class JalnorioLog {

	private static final String TAG = "JalnorioLog";
	private static final Map<String, Long> START = new HashMap<String, Long>();

	public static void LoadAnalyze(Context context, String name) {
		START.put(name, System.currentTimeMillis());
	}

	public static void EndAnalyze(Context context, String name) {
		// remove lets each start be used once, so a second EndAnalyze for the same name logs
		// nothing. A repeated LoadAnalyze overwrites the earlier start.
		Long start = START.remove(name);
		if (start != null) {
			MCLog.i(TAG, name + " 停留 " + (System.currentTimeMillis() - start) + "ms");
		}
	}
}
