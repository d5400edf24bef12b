/*
 * Keeps at most one loading spinner per key in a static map. initLoading adds a centered
 * ProgressBar to the given root and records it, and removeLoading takes it out of both the map and
 * its parent. Calling initLoading again with the same key first removes the old spinner.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载提示：按 key 在页面根布局上盖一个转圈，removeLoading 时去掉
 */
public class MCTipManager {

	/**
	 * Static, so each spinner stays referenced until removeLoading is called for its key.
	 */
	private static final Map<String, View> LOADINGS = new HashMap<String, View>();

	/**
	 * @param type 0 无标题栏页面，1 带标题栏页面（提示下移到标题栏之下）
	 */
	public static void initLoading(Context context, String key, View root, int type) {
		// A root that is not a ViewGroup cannot hold the spinner; the call then does nothing and
		// records nothing.
		if (!(root instanceof ViewGroup)) {
			return;
		}
		removeLoading(key);
		ProgressBar loading = new ProgressBar(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		if (type == 1) {
			// 48dp converted with the screen density, e.g. 48 × 2.0 = 96 px, which pushes the
			// spinner below the title bar.
			params.topMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		}
		((ViewGroup) root).addView(loading, params);
		LOADINGS.put(key, loading);
	}

	public static void removeLoading(String key) {
		View loading = LOADINGS.remove(key);
		if (loading != null && loading.getParent() instanceof ViewGroup) {
			((ViewGroup) loading.getParent()).removeView(loading);
		}
	}
}
