package com.jalnorio.univideoplayerkit.download.network;

public class MCNetworkDefine {
	public enum MCMimeType {
		MC_MIME_TYPE_UNKNOWN, MC_MIME_TYPE_JPEG, MC_MIME_TYPE_GIF
	}

	/**
	 * value() gives a stable number for each status: none 0, Wi-Fi 1, WWAN 2.
	 */
	public enum MCNetworkStatus {
		MC_NETWORK_STATUS_NONE(0), MC_NETWORK_STATUS_WIFI(1), MC_NETWORK_STATUS_WWAN(
				2);
		int _value;

		MCNetworkStatus(int value) {
			_value = value;
		}

		public int value() {
			return _value;
		}
	}
}
