/*
 * Declares the enums for node type, download status and media label, plus setType, which derives a
 * node type from a download description.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.define;

import android.text.TextUtils;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;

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
				// Compares the trimmed text with each decimal value, so " 2" gives MC_SFP_TYPE;
				// text that is none of 0 to 5 gives null.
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
			// Throws NullPointerException for a null status.
			return status._value;
		}
	}

	public enum MCMediaType {
		MC_VIDEO_TYPE("视频"), MC_PROGRAMME_TYPE("图文"), MC_DOC_TYPE("文档"), MC_RESOURCE_TYPE("资源"), MC_COURSEWARE_TYPE("课件"), MC_HOMEWORK_TYPE("作业"), MC_TOPIC_TYPE("讨论"), MC_EVALUATION_TYPE("测验"), MC_LINK_TYPE("链接"), MC_LIVE_TYPE("直播");
		String _info;

		MCMediaType(String info) {
			_info = info;
		}

		// 章节列表里小节名前的类型说明
		public String typeInfo() {
			return _info;
		}
	}

	/**
	 * 按下载描述判断节点类型：带资源地址列表的是三分屏，否则按资源地址的后缀区分视频、音频和文档
	 */
	public static MCDownloadNodeType setType(ResDownloadBean bean) {
		// A non-empty address list decides SFP before the type or URL is examined.
		if (bean.getResourceAddress() != null && bean.getResourceAddress().size() > 0) {
			return MCDownloadNodeType.MC_SFP_TYPE;
		}
		String type = bean.getType() == null ? "" : bean.getType().toLowerCase();
		String url = bean.getResourceURL() == null ? "" : bean.getResourceURL().toLowerCase();
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		// The order matters: the type text is checked for sfp, then video, then audio, so a type
		// containing video wins over an .mp3 URL. Anything unmatched is a document.
		if (type.contains("sfp")) {
			return MCDownloadNodeType.MC_SFP_TYPE;
		}
		if (type.contains("video") || url.endsWith(".mp4") || url.endsWith(".json") || url.endsWith(".m3u8") || url.endsWith(".flv")) {
			return MCDownloadNodeType.MC_VIDEO_TYPE;
		}
		if (type.contains("audio") || url.endsWith(".mp3") || url.endsWith(".m4a")) {
			return MCDownloadNodeType.MC_AUDIO_TYPE;
		}
		return MCDownloadNodeType.MC_DOC_TYPE;
	}
}
