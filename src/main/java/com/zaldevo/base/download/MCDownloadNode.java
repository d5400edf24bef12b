/*
 * Base download item with its file, URL, type and byte counts. Subclasses perform the transfer in
 * download. Progress and completion come only from fileSize and downloadSize. Equality and hashing
 * use sectionId alone, so lists and maps treat two nodes with the same section as one task.
 */
package com.zaldevo.base.download;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;

import java.io.Serializable;

/**
 * 一个下载节点：小节、文件、地址、类型和已下载/总大小；同一小节（sectionId）视为同一节点
 */
public abstract class MCDownloadNode implements Serializable {
	public String sectionId;
	public String sectionName;
	public String filename;
	public String downloadUrl;
	public MCBaseDefine.MCDownloadNodeType nodeType;
	public long fileSize;
	public long downloadSize;

	/**
	 * 把文件下载到本地，返回已下载的字节数
	 */
	public abstract long download(MCDownloadTask task) throws Exception;

	public boolean isDownloadOver() {
		// A zero or unknown file size never counts as finished.
		return fileSize > 0 && downloadSize >= fileSize;
	}

	/**
	 * 下载百分比（0-100）
	 */
	public int getDownloadProgress() {
		if (fileSize <= 0) {
			return 0;
		}
		// The multiplication is done in long before dividing; for example, 512 of 2048 bytes gives
		// 51200 / 2048 = 25. The result can exceed 100 if downloadSize grows past fileSize.
		return (int) (downloadSize * 100 / fileSize);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A node with a null sectionId equals only itself, and hashCode gives it 0, which stays
		// consistent with equals.
		if (!(o instanceof MCDownloadNode) || sectionId == null) {
			return false;
		}
		return sectionId.equals(((MCDownloadNode) o).sectionId);
	}

	@Override
	public int hashCode() {
		return sectionId == null ? 0 : sectionId.hashCode();
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getFilename() {
		return filename;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}
}
