/*
 * Stages of one download: before start, progress updates, completion and error with a message.
 */
package com.zaldevo.base.download;

/**
 * 下载进度回调（在下载线程上调用）
 */
public interface MCDownloadListener {

	void preDownload(MCDownloadNode download);

	void updateProcess(MCDownloadNode download);

	void finishDownload(MCDownloadNode download);

	void errorDownload(MCDownloadNode download, String msg);
}
