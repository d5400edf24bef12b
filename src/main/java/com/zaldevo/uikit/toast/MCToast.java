/*
 * Static helpers that show a Toast and do nothing when the context is null. The two-argument form
 * always uses LENGTH_SHORT; the other passes the given duration through.
 */
package com.zaldevo.uikit.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class MCToast {

	public static void show(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 指定时长的提示（Toast.LENGTH_SHORT / LENGTH_LONG）
	 */
	public static void show(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
