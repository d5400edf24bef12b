/*
 * Callbacks for a node's download lifecycle: before start, progress, completion, failure with a
 * message, and stop; MCDownloadHelper and MCDownloadTask call them.
 */
package com.jalnorio.univideoplayerkit.download.base;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;

/*
 文件下载完成的回调接口。*/

public interface MCDownloadListener {
	public void preDownload(MCDownloadVideoNode node);
	public void updateProcess(MCDownloadVideoNode node);
	public void finishDownload(MCDownloadVideoNode node);
	public void errorDownload(MCDownloadVideoNode node, String error);
	public void stopDownload(MCDownloadVideoNode node);
}
