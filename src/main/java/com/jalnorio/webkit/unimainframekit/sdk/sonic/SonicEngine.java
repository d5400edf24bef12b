/*
 * Keeps one process-wide engine that creates a page session per URL. Up to maxPreloadSessionCount
 * preloaded sessions wait, keyed by URL, until createSession claims them. Every instance method
 * locks, so preloading, claiming and cache cleanup never interleave.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面加速引擎（单例）：为 URL 建会话；预建的会话在 createSession 时直接取用。
 */
public class SonicEngine {
	private static SonicEngine instance;
	private final SonicRuntimeImpl runtime;
	private final SonicConfig config;
	private final Map<String, SonicSession> preloadSessions = new LinkedHashMap<String, SonicSession>();

	private SonicEngine(SonicRuntimeImpl runtime, SonicConfig config) {
		this.runtime = runtime;
		this.config = config;
	}

	/**
	 * 引擎已创建时为 true
	 */
	public static synchronized boolean isGetInstanceAllowed() {
		return instance != null;
	}

	/**
	 * Later calls return the first engine and ignore their arguments.
	 */
	public static synchronized SonicEngine createInstance(SonicRuntimeImpl runtime, SonicConfig config) {
		if (instance == null) {
			instance = new SonicEngine(runtime, config);
		}
		return instance;
	}

	public static synchronized SonicEngine getInstance() {
		if (instance == null) {
			throw new IllegalStateException("页面加速引擎尚未创建：先调用 SonicEngine.createInstance");
		}
		return instance;
	}

	public SonicRuntimeImpl getRuntime() {
		return runtime;
	}

	/**
	 * 预建会话：提前在后台取页面；超过上限或已预建时返回 false
	 */
	public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
		// With the default limit of 5 and five sessions waiting, a sixth URL is refused until one
		// is claimed or cleanCache runs.
		if (url == null || preloadSessions.containsKey(url) || preloadSessions.size() >= config.maxPreloadSessionCount) {
			return false;
		}
		SonicSession session = new SonicSession(this, url, sessionConfig);
		preloadSessions.put(url, session);
		session.start();
		return true;
	}

	/**
	 * 取预建的会话，没有时新建；URL 为空时返回 null
	 */
	public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// Removing the entry means a preloaded session is handed out only once; a destroyed one is
		// replaced, and a claimed one keeps the config it was preloaded with.
		SonicSession session = preloadSessions.remove(url);
		if (session == null || session.isDestroyed()) {
			session = new SonicSession(this, url, sessionConfig);
			session.start();
		}
		return session;
	}

	/**
	 * 清空页面缓存和预建会话
	 */
	public synchronized boolean cleanCache() {
		for (SonicSession session : preloadSessions.values()) {
			session.destroy();
		}
		preloadSessions.clear();
		File dir = runtime.getSonicCacheDir();
		File[] files = dir.listFiles();
		boolean ok = true;
		if (files != null) {
			for (File f : files) {
				// A failed delete, for example of a non-empty subfolder, makes the result false
				// while the loop goes on.
				ok &= f.delete();
			}
		}
		return ok;
	}
}
