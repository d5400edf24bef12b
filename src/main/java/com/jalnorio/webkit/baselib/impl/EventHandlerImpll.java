/*
 * Maps the back key onto one WebView's page history: onKeyDown passes only KEYCODE_BACK to back(),
 * which steps the WebView back and returns true only when it had an earlier page; otherwise false.
 */
package com.jalnorio.webkit.baselib.impl;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalnorio.webkit.baselib.i.IEventHandler;

public class EventHandlerImpll implements IEventHandler {
	private WebView mWebView;

	public EventHandlerImpll(WebView webView) {
		this.mWebView = webView;
	}

	public final static EventHandlerImpll getInstantce(WebView webView) {
		return new EventHandlerImpll(webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return back();
		}
		return false;
	}

	@Override
	public boolean back() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}
	}
}
