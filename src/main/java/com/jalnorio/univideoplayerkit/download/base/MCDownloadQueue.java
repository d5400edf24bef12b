/*
 * Schedules download tasks. Every task is registered in the static map by section id and is kept
 * in one of four lists: downloading, waiting, paused or finished. addTask, completeTask,
 * failedTask and pauseDownLoadingTask move tasks between the lists, and most of them then refill
 * free slots through startNext, which starts waiting tasks in first-in order. Every state change
 * goes through setStatus, which updates the task's node and, when a context is set, its database
 * row. initQueue rebuilds the lists from the download table, and the methods that change the lists
 * are synchronized on the singleton.
 */
package com.jalnorio.univideoplayerkit.download.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.univideoplayerkit.maneger.DownloadManager;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列：按小节 id 保存全部任务，并把任务分在下载中、等待、暂停、已完成四个列表里。
 * 同时下载的任务最多 MAX_DOWNLOADING 个，有空位时按加入的先后启动等待中的任务。
 */
public class MCDownloadQueue {
	/**
	 * Cap on running tasks: addTask and startNext start a task only while downloadingList is
	 * smaller than this.
	 */
	public static final int MAX_DOWNLOADING = 3;
	/**
	 * Public and static so that ResDownloadManager can look tasks up by section id; a later task
	 * with the same section id replaces the earlier entry.
	 */
	public static Map<String, MCDownloadTask> mDownloadTasks = new LinkedHashMap<String, MCDownloadTask>();
	private static MCDownloadQueue instance;

	/**
	 * Tasks that are currently running; startNext compares its size with MAX_DOWNLOADING.
	 */
	private final List<MCDownloadTask> downloadingList = new ArrayList<MCDownloadTask>();
	/**
	 * First-in queue: index 0 starts first, and pauseDownLoadingTask pushes stopped tasks back
	 * onto the front.
	 */
	private final List<MCDownloadTask> waitingList = new ArrayList<MCDownloadTask>();
	/**
	 * Paused or failed tasks; within this class only completeTask removes a task from here.
	 */
	private final List<MCDownloadTask> pauseList = new ArrayList<MCDownloadTask>();
	/**
	 * Finished tasks; isTaskDownloaded answers from this list alone.
	 */
	private final List<MCDownloadTask> downloadedList = new ArrayList<MCDownloadTask>();

	/**
	 * Lazily creates the single queue; because the method is synchronized on the class, concurrent
	 * first calls cannot create two.
	 */
	public static synchronized MCDownloadQueue getInstance() {
		if (instance == null) {
			instance = new MCDownloadQueue();
		}
		return instance;
	}

	/**
	 * 加入队列；已在队列中的任务不再重复加入
	 */
	public synchronized void addTask(MCDownloadTask task) {
		// Tasks without a node are ignored, because both the map key and setStatus need the node.
		if (task == null || task.getNode() == null) {
			return;
		}
		// A task that contains finds in any list is not queued again and only its map entry is
		// refreshed, so adding a paused task again does not restart it.
		if (downloadingList.contains(task) || waitingList.contains(task) || pauseList.contains(task) || downloadedList.contains(task)) {
			mDownloadTasks.put(task.getNode().getSectionId(), task);
			return;
		}
		mDownloadTasks.put(task.getNode().getSectionId(), task);
		// Example: with two tasks running, a third starts at once; with three running, a fourth is
		// marked waiting.
		if (downloadingList.size() < MAX_DOWNLOADING) {
			start(task);
		} else {
			waitingList.add(task);
			setStatus(task, MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING);
		}
	}

	/**
	 * Moves a finished task into downloadedList from wherever it was, marks it downloaded, and
	 * then hands its slot to the next waiting task.
	 */
	public synchronized void completeTask(MCDownloadTask task) {
		if (task == null) {
			return;
		}
		downloadingList.remove(task);
		waitingList.remove(task);
		pauseList.remove(task);
		// This check stops a second completeTask call for the same task from adding it twice.
		if (!downloadedList.contains(task)) {
			downloadedList.add(task);
		}
		setStatus(task, MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED);
		startNext();
	}

	/**
	 * 下载失败的任务转为暂停，由用户重新开始
	 */
	public synchronized void failedTask(MCDownloadTask task) {
		if (task == null) {
			return;
		}
		// Removing the task from the running list frees the slot that startNext fills at the end;
		// the task is not removed from downloadedList.
		downloadingList.remove(task);
		waitingList.remove(task);
		if (!pauseList.contains(task)) {
			pauseList.add(task);
		}
		setStatus(task, MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE);
		startNext();
	}

	/**
	 * Only checks list membership; ResDownloadManager.isDownloaded also checks isDownloadOver for
	 * finished tasks that never went through completeTask.
	 */
	public synchronized boolean isTaskDownloaded(MCDownloadTask task) {
		return task != null && downloadedList.contains(task);
	}

	/**
	 * 网络或存储不允许时停下所有下载中的任务，按原顺序放回等待列表的前面
	 */
	public synchronized void pauseDownLoadingTask() {
		// A copy is taken before clearing so that each task can be stopped after its slot is
		// emptied. No startNext follows, so nothing restarts until a later completeTask,
		// failedTask or initQueue call.
		List<MCDownloadTask> running = new ArrayList<MCDownloadTask>(downloadingList);
		downloadingList.clear();
		// Walking backwards while inserting at index 0 keeps the running order: running A, B, C
		// are placed as A, B, C ahead of the tasks that were already waiting.
		for (int i = running.size() - 1; i >= 0; i--) {
			MCDownloadTask task = running.get(i);
			// An exception from cancel is only printed, and the task is put back in the queue
			// anyway.
			stop(task);
			waitingList.add(0, task);
			setStatus(task, MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING);
		}
	}

	/**
	 * 从下载表恢复队列中还没有的任务，再启动等待中的任务
	 */
	public synchronized void initQueue() {
		// Without a context the table is not read, and only the waiting list is drained.
		Context context = VideoConfig.mContext;
		if (context != null) {
			Cursor cur = null;
			try {
				ContentResolver cr = context.getContentResolver();
				// Rows are read in _id order, which sets the order in which restored waiting tasks
				// start.
				cur = cr.query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects, null, null, "_id");
				while (cur != null && cur.moveToNext()) {
					String sectionId = cur.getString(cur.getColumnIndex("sectionId"));
					// Section ids already in the map are skipped, so a repeated initQueue does not
					// create duplicate tasks; rows with no section id are ignored.
					if (sectionId == null || mDownloadTasks.containsKey(sectionId)) {
						continue;
					}
					MCDownloadVideoNode node = new MCDownloadVideoNode(context);
					node.setSectionId(sectionId);
					node.setSectionName(cur.getString(cur.getColumnIndex("sectionName")));
					node.setCourseId(cur.getString(cur.getColumnIndex("courseId")));
					node.setCourseName(cur.getString(cur.getColumnIndex("courseName")));
					node.setCourseImageUrl(cur.getString(cur.getColumnIndex("courseImageUrl")));
					node.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cur.getString(cur.getColumnIndex("type"))));
					node.setTaskId(cur.getString(cur.getColumnIndex("TASK_ID")));
					node.setFilename(cur.getString(cur.getColumnIndex("filename")));
					node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));
					node.setDownloadUrl(cur.getString(cur.getColumnIndex("downloadUrl")));
					node.setFileSize(cur.getLong(cur.getColumnIndex("fileSize")));
					node.setDownloadSize(cur.getLong(cur.getColumnIndex("downloadSize")));
					int status = cur.getInt(cur.getColumnIndex("download_status"));
					node.setDownload_status(status);
					MCDownloadTask task = new MCDownloadTask(node);
					mDownloadTasks.put(sectionId, task);
					// A row counts as finished if its stored status says so or the node reports
					// completion. Any other row that is not paused, including one stored as
					// downloading, is queued as waiting.
					if (status == MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value() || node.isDownloadOver()) {
						downloadedList.add(task);
					} else if (status == MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value()) {
						pauseList.add(task);
					} else {
						waitingList.add(task);
					}
				}
			} catch (Exception e) {
				// A failure stops reading further rows but keeps the tasks restored so far, and
				// finally still closes the cursor.
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		// Runs even when the context is null or the query failed, so up to MAX_DOWNLOADING waiting
		// tasks are started.
		startNext();
	}

	/**
	 * 通知下载相关界面刷新
	 */
	public void notifyChanged() {
		// Not called by any method of this class and not synchronized; only the download screens
		// are told to refresh.
		if (VideoConfig.mContext != null) {
			DownloadManager.getInstance(VideoConfig.mContext).noticeIsDownloaded();
		}
	}

	/**
	 * Relies on the caller holding the queue lock; it is only called from synchronized methods.
	 */
	private void startNext() {
		// Example: with one task running and three waiting, two are started and one stays waiting.
		while (downloadingList.size() < MAX_DOWNLOADING && waitingList.size() > 0) {
			start(waitingList.remove(0));
		}
	}

	/**
	 * The task is placed in downloadingList and marked downloading before it starts, so an
	 * exception while starting is only printed and the task keeps its slot.
	 */
	private void start(MCDownloadTask task) {
		downloadingList.add(task);
		setStatus(task, MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING);
		try {
			task.execute();
			task.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stop(MCDownloadTask task) {
		try {
			task.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The in-memory node is updated first. The database row is written only when
	 * VideoConfig.mContext is set, and a database failure is printed without undoing the in-memory
	 * status.
	 */
	private void setStatus(MCDownloadTask task, MCBaseDefine.MCDownloadStatus status) {
		MCDownloadVideoNode node = task.getNode();
		node.setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(status));
		if (VideoConfig.mContext != null) {
			try {
				node.updateStatusInDB(MCBaseDefine.MCDownloadStatus.initWithType(status));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
