/*
 * Prefetches one http(s) page on a daemon thread and stores it in a cache file named from the
 * URL's hash. It can serve that file to the WebView as the main-page response until the page first
 * finishes loading. It works through its bound client: clientReady starts the load, resource
 * requests and page-finished events come back through the client, and destroy cuts the session
 * off.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个 URL 的会话：后台取页面并写入缓存文件；supportLocalServer 时 WebView 请求这个 URL 会先拿到缓存。
 */
public class SonicSession {
	private final SonicEngine engine;
	private final String url;
	private final SonicSessionConfig config;
	private SonicSessionClientImpll client;
	/**
	 * Volatile because these are written by callers such as the UI thread and read on the fetch
	 * thread and the WebView's request thread.
	 */
	private volatile boolean destroyed = false;
	private volatile boolean pageFinished = false;

	SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
		this.engine = engine;
		this.url = url;
		this.config = config;
	}

	File getCacheFile() {
		return new File(engine.getRuntime().getSonicCacheDir(), Integer.toHexString(url.hashCode()) + ".html");
	}

	/**
	 * 只缓存 http(s) 页面，在后台线程里刷新缓存
	 */
	void start() {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				refreshCache();
			}
		}, "sonic-session");
		t.setDaemon(true);
		t.start();
	}

	private void refreshCache() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			String cookie = engine.getRuntime().getCookie(url);
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// A non-200 reply, or a session destroyed in the meantime, leaves the existing cache
			// file untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || destroyed) {
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// Writing a temp file and renaming it means a reader sees either the old page or the
			// new one, never a half-written file.
			File tmp = new File(getCacheFile().getPath() + ".tmp");
			FileOutputStream fos = new FileOutputStream(tmp);
			fos.write(out.toByteArray());
			fos.close();
			tmp.renameTo(getCacheFile());
		} catch (Exception e) {
			// 取不到时沿用已有缓存，页面照常由 WebView 自己加载
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean bindClient(SonicSessionClientImpll client) {
		// A session accepts one client only; a second bind, or any bind after destroy, returns
		// false.
		if (destroyed || this.client != null) {
			return false;
		}
		this.client = client;
		client.bindSession(this);
		return true;
	}

	public SonicSessionClientImpll getSessionClient() {
		return client;
	}

	/**
	 * 客户端就绪后开始加载页面
	 */
	void onClientReady() {
		if (!destroyed && client != null) {
			client.loadUrl(url);
		}
	}

	/**
	 * WebView 请求资源：本会话的 URL 且有缓存时返回缓存的页面，否则返回 null 交给 WebView 自己请求
	 */
	Object onClientRequestResource(String requestUrl) {
		// Only the session's exact URL is served from cache, and only before its first
		// onPageFinished, so later reloads go to the network.
		if (destroyed || !config.supportLocalServer || pageFinished || !url.equals(requestUrl)) {
			return null;
		}
		File cache = getCacheFile();
		if (!cache.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(cache);
			byte[] data = new byte[(int) cache.length()];
			int off = 0;
			// Reads until the file's length is filled or the stream ends early, and serves the off
			// bytes actually read.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			in.close();
			return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(data, 0, off));
		} catch (Exception e) {
			return null;
		}
	}

	void onPageFinished(String finishedUrl) {
		if (url.equals(finishedUrl)) {
			pageFinished = true;
		}
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void destroy() {
		destroyed = true;
		client = null;
	}
}
