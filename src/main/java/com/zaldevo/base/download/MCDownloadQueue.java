/*
 * Singleton download queue that keeps every task in one of several lists and starts waiting tasks
 * whenever a slot frees up. On first use it rebuilds tasks from the download table and files each
 * one as downloaded, paused or waiting. State changes go through synchronized methods that move a
 * task between lists, write its status to the table, and then call startNext. Only
 * insertToDownloading lets a new start push the oldest running task back to the front of the
 * waiting list.
 */
package com.zaldevo.base.download;

import android.content.Context;
import android.database.Cursor;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列：最多 MAX_DOWNLOADING 个同时下载，其余等待；任务按小节编号存在 mDownloadTasks。
 * 第一次取队列时从下载表恢复任务（已下完的、暂停的、等待的）
 */
public class MCDownloadQueue {
	public static final int MAX_DOWNLOADING = 3;
	/**
	 * Public and static, so code outside the queue shares it. Restoring skips section ids already
	 * present, and deleteTaskBySectionId removes entries from it.
	 */
	public static Map<String, MCDownloadTask> mDownloadTasks = new LinkedHashMap<String, MCDownloadTask>();
	private static MCDownloadQueue instance;

	/**
	 * startNext and insertToDownloading keep this list at most MAX_DOWNLOADING long.
	 */
	private final List<MCDownloadTask> downloadingList = new ArrayList<MCDownloadTask>();
	private final List<MCDownloadTask> waitingList = new ArrayList<MCDownloadTask>();
	private final List<MCDownloadTask> pauseList = new ArrayList<MCDownloadTask>();
	/**
	 * Only addToFailedList fills this list; failedTask files tasks under pauseList instead.
	 */
	private final List<MCDownloadTask> failedList = new ArrayList<MCDownloadTask>();
	private final List<MCDownloadTask> downloadedList = new ArrayList<MCDownloadTask>();

	public static synchronized MCDownloadQueue getInstance() {
		if (instance == null) {
			instance = new MCDownloadQueue();
			// If the application instance is null, initQueue returns with empty lists, and it is
			// not retried because instance is already set.
			instance.initQueue(MoocApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 从下载表恢复还不在队列中的任务，再开始等待中的任务
	 */
	private synchronized void initQueue(Context context) {
		if (context == null) {
			return;
		}
		// Rows are sorted by _id, so restored waiting tasks start in the order they were inserted
		// into the table.
		Cursor cur = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, null, null, null, "_id");
		try {
			while (cur != null && cur.moveToNext()) {
				MCDownloadVideoNode node = nodeFromCursor(context, cur);
				if (node.getSectionId() == null || mDownloadTasks.containsKey(node.getSectionId())) {
					continue;
				}
				MCDownloadTask task = new MCDownloadTask(node);
				mDownloadTasks.put(node.getSectionId(), task);
				int status = cur.getInt(cur.getColumnIndex("download_status"));
				// Byte counts that show completion override the stored status; for example, a row
				// marked paused with downloadSize equal to fileSize goes to downloadedList.
				if (status == MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value() || node.isDownloadOver()) {
					downloadedList.add(task);
				} else if (status == MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value()) {
					pauseList.add(task);
				} else {
					waitingList.add(task);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Starts up to MAX_DOWNLOADING of the restored waiting tasks.
		startNext();
	}

	/**
	 * 下载表的一行转为节点（下载表中的行都是小节的父节点）
	 */
	public static MCDownloadVideoNode nodeFromCursor(Context context, Cursor cur) {
		MCDownloadVideoNode node = new MCDownloadVideoNode(context);
		node.sectionId = cur.getString(cur.getColumnIndex("sectionId"));
		node.sectionName = cur.getString(cur.getColumnIndex("sectionName"));
		node.filename = cur.getString(cur.getColumnIndex("filename"));
		node.downloadUrl = cur.getString(cur.getColumnIndex("downloadUrl"));
		node.nodeType = MCBaseDefine.MCDownloadNodeType.initWithString(cur.getString(cur.getColumnIndex("type")));
		node.fileSize = cur.getLong(cur.getColumnIndex("fileSize"));
		node.downloadSize = cur.getLong(cur.getColumnIndex("downloadSize"));
		node.setCourseId(cur.getString(cur.getColumnIndex("courseId")));
		node.setCourseName(cur.getString(cur.getColumnIndex("courseName")));
		node.setCourseImageUrl(cur.getString(cur.getColumnIndex("courseImageUrl")));
		node.setChapter_seq(cur.getInt(cur.getColumnIndex("chapter_seq")));
		node.setSection_seq(cur.getInt(cur.getColumnIndex("section_seq")));
		node.setResourceSection(cur.getString(cur.getColumnIndex("resourceSection")));
		// Every node restored from the table is marked as a parent node.
		node.setParent(true);
		return node;
	}

	public synchronized boolean isTaskDownloading(MCDownloadTask task) {
		return downloadingList.contains(task);
	}

	public synchronized boolean isTaskWaiting(MCDownloadTask task) {
		return waitingList.contains(task);
	}

	/**
	 * 下载中的任务数；MC_SFP_AND_VIDEO_TYPE 计全部
	 */
	public synchronized int getDownloadingSize(MCBaseDefine.MCDownloadNodeType type) {
		int count = 0;
		for (MCDownloadTask task : downloadingList) {
			// The combined type counts every running task whatever its own type.
			if (type == MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE || task.getNode().nodeType == type) {
				count++;
			}
		}
		return count;
	}

	public synchronized boolean isCourseDownloading(String courseId) {
		for (MCDownloadTask task : downloadingList) {
			// A null courseId never matches.
			if (courseId != null && courseId.equals(task.getNode().getCourseId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Frees a download slot, so the next waiting task starts at once.
	 */
	public synchronized void completeTask(MCDownloadTask task) {
		downloadingList.remove(task);
		if (!downloadedList.contains(task)) {
			downloadedList.add(task);
		}
		startNext();
	}

	/**
	 * 下载出错：停下，记入暂停，由用户重新开始
	 */
	public synchronized void failedTask(MCDownloadTask task) {
		// A failed task is filed as paused, and its status is saved as paused, so it restarts only
		// through insertTaskFromPauseToDownloading.
		downloadingList.remove(task);
		waitingList.remove(task);
		if (!pauseList.contains(task)) {
			pauseList.add(task);
		}
		task.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value());
		startNext();
	}

	/**
	 * 记下失败的任务（界面收到出错时）
	 */
	public synchronized void addToFailedList(MCDownloadTask task) {
		if (!failedList.contains(task)) {
			failedList.add(task);
		}
	}

	public synchronized void insertTaskFromDownloadingToPause(String sectionId) {
		MCDownloadTask task = mDownloadTasks.get(sectionId);
		if (task == null) {
			return;
		}
		// cancel is called only when the task was running; for a waiting task it is enough to move
		// it.
		if (downloadingList.remove(task)) {
			task.cancel();
		}
		waitingList.remove(task);
		if (!pauseList.contains(task)) {
			pauseList.add(task);
		}
		task.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value());
		startNext();
	}

	public synchronized void insertTaskFromWaitingToDownloading(String sectionId) {
		MCDownloadTask task = mDownloadTasks.get(sectionId);
		// Acts only on a task that is currently waiting; paused or unknown ids are ignored.
		if (task != null && waitingList.remove(task)) {
			insertToDownloading(task);
		}
	}

	/**
	 * 暂停（或还没有开始过）的任务开始下载
	 */
	public synchronized void insertTaskFromPauseToDownloading(String sectionId) {
		MCDownloadTask task = mDownloadTasks.get(sectionId);
		// Running or completed tasks are left alone; a task in no list at all, such as a new one,
		// can start from here.
		if (task != null && !downloadingList.contains(task) && !downloadedList.contains(task)) {
			pauseList.remove(task);
			waitingList.remove(task);
			failedList.remove(task);
			insertToDownloading(task);
		}
	}

	/**
	 * 插队：下载中已满时最早开始的任务停下，回到等待列表最前
	 */
	private void insertToDownloading(MCDownloadTask task) {
		// Private and unsynchronized; it relies on the lock held by its synchronized callers.
		// Example: with A, B and C running and D inserted, A is cancelled and goes to the front of
		// waitingList, and B, C and D run.
		if (downloadingList.size() >= MAX_DOWNLOADING) {
			MCDownloadTask first = downloadingList.remove(0);
			first.cancel();
			waitingList.add(0, first);
		}
		start(task);
	}

	/**
	 * 删除任务：停止下载，删掉本地文件和下载表中的记录
	 */
	public synchronized void deleteTaskBySectionId(String sectionId) {
		// The table row is deleted even when no task with this id is known.
		MCDownloadTask task = mDownloadTasks.remove(sectionId);
		if (task != null) {
			if (downloadingList.remove(task)) {
				task.cancel();
			}
			waitingList.remove(task);
			pauseList.remove(task);
			failedList.remove(task);
			downloadedList.remove(task);
			task.getNode().deleteFileFromLocal();
		}
		Context context = MoocApplication.getInstance();
		if (context != null) {
			context.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{sectionId});
		}
		startNext();
	}

	private void startNext() {
		// Fills free slots from the front of waitingList, so tasks pushed back by
		// insertToDownloading resume first.
		while (downloadingList.size() < MAX_DOWNLOADING && waitingList.size() > 0) {
			start(waitingList.remove(0));
		}
	}

	/**
	 * The task is listed and its status saved before it starts.
	 */
	private void start(MCDownloadTask task) {
		downloadingList.add(task);
		task.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING.value());
		task.start();
	}
}
