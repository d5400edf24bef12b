/*
 * Per-session switch: when supportLocalServer is left false, as the default builder leaves it, a
 * session only prefetches its cache and never serves it.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

/**
 * 会话配置：supportLocalServer 为 true 时，页面先从本地缓存给出，再在后台刷新缓存
 */
public class SonicSessionConfig {
	boolean supportLocalServer = false;

	public static class Builder {
		private final SonicSessionConfig config = new SonicSessionConfig();

		public Builder setSupportLocalServer(boolean support) {
			config.supportLocalServer = support;
			return this;
		}

		public SonicSessionConfig build() {
			return config;
		}
	}
}
