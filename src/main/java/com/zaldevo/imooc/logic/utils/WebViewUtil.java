/*
 * WebView helpers: opening a link in the system browser, showing an HTML fragment scaled to the
 * screen, and tearing a WebView down.
 */
package com.zaldevo.imooc.logic.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;

/**
 * WebView 工具
 */
public class WebViewUtil {

	/**
	 * 用系统浏览器打开地址
	 */
	public static void openSystemWebView(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the start goes through the application context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MoocApplication.getInstance().startActivity(intent);
	}

	/**
	 * 显示带图片的 html 内容，图片按屏宽缩放
	 */
	public static void loadContentWithPic(String body, WebView web, Activity activity) {
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (body == null ? "" : body) + "</body></html>";
		// The viewport and max-width rule keep images inside the screen width; a null body becomes
		// an empty page.
		web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * 从父布局移除并销毁 WebView
	 */
	public static void DestoryWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		// The view is detached from its parent before destroy, so the layout no longer holds a
		// destroyed view.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
	}
}
