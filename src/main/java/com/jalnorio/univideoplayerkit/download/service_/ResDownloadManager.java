/*
 * Answers download questions about a resource that is described either by a JSON object with an id
 * field or by a bare section id. Each lookup checks the in-memory task map of MCDownloadQueue
 * first and falls back to the download table, so rows that were never restored into the queue are
 * still found. getDownloadStuta combines these checks into the JSON status string for the page.
 */
package com.jalnorio.univideoplayerkit.download.service_;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.univideoplayerkit.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;

import org.json.JSONObject;

/**
 * 按下载描述（ResDownloadBean 的 JSON）或小节 id 查询资源的下载情况
 */
public class ResDownloadManager {
	private static ResDownloadManager instance;
	private Context mContext;

	private ResDownloadManager(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The first caller's context is kept, and later context arguments are ignored.
	 */
	public static ResDownloadManager getInstanceManager(Context context) {
		if (instance == null) {
			instance = new ResDownloadManager(context);
		}
		return instance;
	}

	/**
	 * 小节 id：下载描述 JSON 中的 id；不是 JSON 时把参数本身当作 id
	 */
	private String sectionIdOf(String info) {
		// Null or empty input gives null, which every public method treats as not queued and not
		// downloaded.
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		try {
			// A JSON object without an id gives null. Text that does not parse as a JSON object is
			// used as the id itself, so "12345" gives "12345".
			return new JSONObject(info).optString("id", null);
		} catch (Exception e) {
			return info;
		}
	}

	/**
	 * 下载表中的节点；不在表中返回 null。参数可以是小节 id 或资源地址
	 */
	private MCDownloadVideoNode queryNode(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Cursor cur = null;
		try {
			// The key is matched against either column, so a download URL also works as a key;
			// only the first matching row is used.
			cur = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					"sectionId=? or downloadUrl=?", new String[]{key, key}, null);
			if (cur != null && cur.moveToFirst()) {
				MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
				node.setSectionId(cur.getString(cur.getColumnIndex("sectionId")));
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
				node.setDownload_status(cur.getInt(cur.getColumnIndex("download_status")));
				return node;
			}
		} catch (Exception e) {
			// A query error is printed and treated as no row, so callers get null.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public boolean isInDownloadQueue(String info) {
		String sectionId = sectionIdOf(info);
		// True if the queue holds a task for the id or the table has a row for it, whatever its
		// status.
		return sectionId != null && (MCDownloadQueue.mDownloadTasks.containsKey(sectionId) || queryNode(sectionId) != null);
	}

	public MCDownloadVideoNode getTaskNode(String info) {
		String sectionId = sectionIdOf(info);
		// The queue's node is preferred because the queue updates its status in memory; the table
		// row is used only when there is no task.
		MCDownloadTask task = sectionId == null ? null : MCDownloadQueue.mDownloadTasks.get(sectionId);
		if (task != null) {
			return task.getNode();
		}
		return queryNode(sectionId);
	}

	public boolean isDownloaded(String info) {
		String sectionId = sectionIdOf(info);
		MCDownloadTask task = sectionId == null ? null : MCDownloadQueue.mDownloadTasks.get(sectionId);
		// Checked in this order: the queue's finished list, then the node's own completion, then
		// the table row's stored status or completion.
		if (task != null && (MCDownloadQueue.getInstance().isTaskDownloaded(task) || task.getNode().isDownloadOver())) {
			return true;
		}
		MCDownloadVideoNode node = queryNode(sectionId);
		return node != null && (node.getDownload_status() == MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value() || node.isDownloadOver());
	}

	/**
	 * 下载状态，交给页面的 updatedDownloadStatuClick：
	 * {"id":小节id,"status":-1 未下载/0 下载中/1 等待/2 暂停/3 已完成,"progress":百分比}
	 */
	public String getDownloadStuta(String info) {
		String sectionId = sectionIdOf(info);
		JSONObject json = new JSONObject();
		try {
			MCDownloadVideoNode node = getTaskNode(info);
			if (node == null) {
				// An unknown resource returns the parsed id, which may be null, with status -1 and
				// progress 0.
				json.put("id", sectionId);
				json.put("status", -1);
				json.put("progress", 0);
			} else {
				// isDownloaded is checked again because a node can report completion while its
				// stored status is still a different value; in that case the status becomes the
				// downloaded value and progress is forced to 100.
				int status = isDownloaded(node.getSectionId()) ? MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value() : node.getDownload_status();
				json.put("id", node.getSectionId());
				json.put("status", status);
				json.put("progress", status == MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value() ? 100 : node.getDownloadProgress());
			}
		} catch (Exception e) {
			// After a JSON error, whatever fields were already put are returned, which may be an
			// empty object.
			e.printStackTrace();
		}
		return json.toString();
	}
}
