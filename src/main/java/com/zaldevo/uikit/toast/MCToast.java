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
}
