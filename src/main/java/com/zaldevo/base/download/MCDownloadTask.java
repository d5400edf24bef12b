/*
 * Runs one node's download on its own thread and reports the outcome to an optional listener and
 * to the shared MCDownloadQueue. start() creates a worker thread that calls node.download(this).
 * That call checks isCancelled() on every read and reports progress back through
 * onTaskProgressUpdate. A cancelled run returns without touching the database or the queue. A
 * start() that arrives while a cancelled thread is still finishing is remembered, and that thread
 * starts the new one as it exits.
 */
package com.zaldevo.base.download;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;

/**
 * 一个节点的下载任务：在下载线程上下载，结果告诉监听和下载队列
 */
public class MCDownloadTask implements Runnable {

	private MCDownloadVideoNode node;
	/**
	 * Volatile, and copied into a local before each use, so clearing the listener from another
	 * thread between the null check and the call cannot cause a NullPointerException.
	 */
	private volatile MCDownloadListener listener;
	private volatile boolean cancelled;
	private Thread thread;
	private boolean restartPending;

	public MCDownloadTask(MCDownloadVideoNode node) {
		this.node = node;
	}

	public MCDownloadVideoNode getNode() {
		return node;
	}

	public MCDownloadListener getListener() {
		return listener;
	}

	public void setListener(MCDownloadListener listener) {
		this.listener = listener;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 开一个线程下载；已在下载时不重复开始
	 */
	public synchronized void start() {
		// While the old thread is alive, a second thread would write the same file at the same
		// time. A start after cancel is deferred through restartPending instead.
		if (thread != null && thread.isAlive()) {
			if (cancelled) {
				restartPending = true;
			}
			return;
		}
		restartPending = false;
		cancelled = false;
		thread = new Thread(this, "MCDownloadTask-" + node.getSectionId());
		thread.start();
	}

	public synchronized void cancel() {
		// Only sets the flag; the running download stops at its next buffer read, so cancel does
		// not wait for it.
		cancelled = true;
		restartPending = false;
	}

	private synchronized void restartIfPending() {
		if (restartPending) {
			restartPending = false;
			cancelled = false;
			thread = new Thread(this, "MCDownloadTask-" + node.getSectionId());
			thread.start();
		}
	}

	public void onTaskProgressUpdate(Integer progress) {
		MCDownloadListener l = listener;
		if (l != null) {
			l.updateProcess(node);
		}
	}

	@Override
	public void run() {
		MCDownloadListener l = listener;
		if (l != null) {
			l.preDownload(node);
		}
		try {
			node.download(this);
			// A cancelled download leaves the status, the queue and the listener untouched, apart
			// from a possible restart.
			if (cancelled) {
				restartIfPending();
				return;
			}
			node.updateStatusInDB(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value());
			MCDownloadQueue.getInstance().completeTask(this);
			l = listener;
			if (l != null) {
				l.finishDownload(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception lands here, including the HTTP status error thrown by download; the
			// database status is not set to downloaded on this path.
			MCDownloadQueue.getInstance().failedTask(this);
			l = listener;
			if (l != null) {
				l.errorDownload(node, e.toString());
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash follow the node only, so two tasks for the same node count as one
		// entry in hash-based collections.
		return o instanceof MCDownloadTask && node.equals(((MCDownloadTask) o).node);
	}

	@Override
	public int hashCode() {
		return node.hashCode();
	}
}
