/*
 * Gives sessions the application context, a cache folder created on demand, and the WebView
 * cookies for a URL.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * 引擎运行环境：上下文、缓存目录和页面请求所带的 Cookie
 */
public class SonicRuntimeImpl {
	private final Context context;

	public SonicRuntimeImpl(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}

	public File getSonicCacheDir() {
		File dir = new File(context.getCacheDir(), "sonic");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public String getCookie(String url) {
		try {
			// Any exception yields null, so the page request goes out without a Cookie header.
			return CookieManager.getInstance().getCookie(url);
		} catch (Exception e) {
			return null;
		}
	}
}
