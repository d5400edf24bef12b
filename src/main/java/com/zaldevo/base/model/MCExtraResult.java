/*
 * Serializable holder for a single long timestamp attached to a request result.
 */
package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * 请求结果的扩展属性（服务器时间戳）
 */
public class MCExtraResult implements Serializable {

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
