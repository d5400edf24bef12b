/*
 * Links one session to one WebView: the session starts loading through loadUrl, and the WebView's
 * resource requests and page-finished events go back to the session. Each method does nothing, or
 * returns null, until the matching bind call has run.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

import android.webkit.WebView;

/**
 * 会话与 WebView 之间的桥：会话通过它让 WebView 加载页面，WebView 的资源请求和加载完成经它交回会话
 */
public class SonicSessionClientImpll {
	private SonicSession session;
	private WebView webView;

	void bindSession(SonicSession session) {
		this.session = session;
	}

	public void bindWebView(WebView webView) {
		this.webView = webView;
	}

	public void clientReady() {
		if (session != null) {
			session.onClientReady();
		}
	}

	void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	public Object requestResource(String url) {
		return session == null ? null : session.onClientRequestResource(url);
	}

	public void pageFinish(String url) {
		if (session != null) {
			session.onPageFinished(url);
		}
	}
}
