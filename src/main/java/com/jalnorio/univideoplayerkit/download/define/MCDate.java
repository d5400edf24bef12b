package com.jalnorio.univideoplayerkit.download.define;

import java.io.Serializable;
import java.util.Date;

/**
 * 日期（毫秒时间戳）
 */
public class MCDate extends Date implements Serializable {

	public MCDate(long milliseconds) {
		super(milliseconds);
	}

	public static MCDate dateWithMilliseconds(long milliseconds) {
		return new MCDate(milliseconds);
	}
}
