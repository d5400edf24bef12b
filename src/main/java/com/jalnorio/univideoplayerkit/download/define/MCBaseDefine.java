package com.jalnorio.univideoplayerkit.download.define;

import android.text.TextUtils;

/**
 * 下载相关的类型定义
 */
public class MCBaseDefine {

	/**
	 * 下载节点类型，value() 存入下载表的 type 列
	 */
	public enum MCDownloadNodeType {
		MC_VIDEO_TYPE(0), MC_DOC_TYPE(1), MC_SFP_TYPE(2), MC_SCORM_TYPE(3), MC_AUDIO_TYPE(4), MC_SFP_AND_VIDEO_TYPE(5);
		int _value;

		MCDownloadNodeType(int value) {
			_value = value;
		}

		public int value() {
			return _value;
		}

		// 由 type 列的值还原类型，未知值返回 null
		public static MCDownloadNodeType initWithString(String value) {
			if (TextUtils.isEmpty(value)) {
				return null;
			}
			for (MCDownloadNodeType type : values()) {
				if (String.valueOf(type._value).equals(value.trim())) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * 下载状态，与下载中列表状态图标的 level 一致：0 下载中，1 等待，2 暂停，3 已完成
	 */
	public enum MCDownloadStatus {
		MC_DOWNLOADING(0), MC_DOWNLOAD_WAITING(1), MC_DOWNLOAD_PAUSE(2), MC_DOWNLOADED(3);
		int _value;

		MCDownloadStatus(int value) {
			_value = value;
		}

		public int value() {
			return _value;
		}

		public static int initWithType(MCDownloadStatus status) {
			return status._value;
		}
	}

	public enum MCMediaType {
		MC_VIDEO_TYPE, MC_PROGRAMME_TYPE, MC_DOC_TYPE, MC_RESOURCE_TYPE, MC_COURSEWARE_TYPE, MC_HOMEWORK_TYPE, MC_TOPIC_TYPE, MC_EVALUATION_TYPE, MC_LINK_TYPE, MC_LIVE_TYPE
	}
}
