package com.jalnorio.univideoplayerkit.download.base;

import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.define.MCBaseDefine;

import java.io.Serializable;

/**
 * 下载节点：一个小节（sectionId）对应一个节点，节点相等即 sectionId 相等
 */
public abstract class MCDownloadNode implements Serializable {
	public String sectionId;
	public String sectionName;
	public String filename;
	public String downloadUrl;
	public MCBaseDefine.MCDownloadNodeType nodeType;
	public long fileSize;
	public long downloadSize;
	public boolean isDownloading = false;

	public abstract long download(MCDownloadTask task) throws Exception;

	public abstract void cancel();

	public abstract void deleteFileFromLocal();

	public abstract void updateDownloadSizeInDB();

	/**
	 * 已知总大小且已下载到总大小即视为下载完成
	 */
	public boolean isDownloadOver() {
		return fileSize > 0 && downloadSize >= fileSize;
	}

	/**
	 * 下载进度百分比 0-100
	 */
	public int getDownloadProgress() {
		if (fileSize <= 0) {
			return 0;
		}
		return (int) Math.min(100, downloadSize * 100 / fileSize);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MCDownloadNode)) {
			return false;
		}
		return TextUtils.equals(sectionId, ((MCDownloadNode) o).sectionId);
	}

	@Override
	public int hashCode() {
		return sectionId == null ? 0 : sectionId.hashCode();
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public MCBaseDefine.MCDownloadNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(MCBaseDefine.MCDownloadNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
