/*
 * Holds the engine's limit on preloaded sessions; the Builder has no setters and returns the
 * defaults.
 */
package com.jalnorio.webkit.unimainframekit.sdk.sonic;

/**
 * 引擎配置：同时保留的预建会话上限
 */
public class SonicConfig {
	int maxPreloadSessionCount = 5;

	public static class Builder {
		private final SonicConfig config = new SonicConfig();

		public SonicConfig build() {
			return config;
		}
	}
}
