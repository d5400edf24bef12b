/*
 * Callbacks MCDownloadHelper fires for a node's combined state: waiting, progress, completion,
 * error with a message, or stop.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.base;

public interface MCDownloadListener {
    void preDownload(MCDownloadVideoNode node);

    void updateProcess(MCDownloadVideoNode node);

    void finishDownload(MCDownloadVideoNode node);

    void errorDownload(MCDownloadVideoNode node, String msg);

    void stopDownload(MCDownloadVideoNode node);
}
