package com.jalnorio.univideoplayerkit.download.define;

import java.io.Serializable;

/**
 * 时长（毫秒）
 */
public class MCTime implements Serializable {
	private long milliseconds;

	public static MCTime timeWithMilliseconds(long milliseconds) {
		MCTime time = new MCTime();
		time.milliseconds = milliseconds;
		return time;
	}

	public long getMilliseconds() {
		return milliseconds;
	}
}
