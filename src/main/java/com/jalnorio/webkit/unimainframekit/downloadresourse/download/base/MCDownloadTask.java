/*
 * Wraps one download node as a task. It turns the node's addresses into download-engine tasks,
 * records their ids through the download content provider, and starts or stops them depending on
 * stored settings and the network. execute has two paths. A node with a downloadUrl maps to one
 * task kept in the static downloadTask. A node without one expands each section model's video,
 * screen, file, thumb, subtitle and xml addresses into many tasks gathered in the static
 * downloadTaskList. getTaskFromDB rebuilds an SFP node's tasks from the sfpdownloadinfo table, and
 * cancel and startTask rely on it. Most lists are static, so constructors and setModel change what
 * later calls on any instance read.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

public class MCDownloadTask implements Runnable {

	private MCDownloadVideoNode node;
	private boolean isCanceled = false;
	private MCDownloadListener listener;
	private List<List<MCXmlSectionModel>> sectionModels;
	private ResDownloadBean downloadBean;
	/**
	 * Shared by all instances: execute clears and refills it on each run, and it is handed to
	 * MCDownloadVideoNode.downloadTaskList as the same list object.
	 */
	public static List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
	/**
	 * Read only by execute's single-URL path, where the first entry's xml path supplies the node's
	 * filename.
	 */
	public static List<MCXmlSectionModel> modelList = new ArrayList<MCXmlSectionModel>();
	/**
	 * Fallback section models used by execute when an instance has none of its own; the
	 * two-argument constructor overwrites it.
	 */
	public static List<List<MCXmlSectionModel>> totalModelList = new ArrayList<List<MCXmlSectionModel>>();
	/**
	 * Task of the single-URL path, assigned by execute; cancel and startTask use it for non-SFP
	 * nodes, so it holds whatever execute assigned last.
	 */
	public static DownloadTask downloadTask;
	private static final String TAG = MCDownloadTask.class.getSimpleName();
	private MCBaseDefine.MCDownloadNodeType taskType;
	/**
	 * Fallback bean written by setModel; its resource addresses give the sectionId for each outer
	 * index of the section models.
	 */
	public static ResDownloadBean resDownloadBean;
	/**
	 * Created on the first getTaskFromDB call and kept for later queries, together with db below.
	 */
	static DBOpenHelper openHelper;
	private static SQLiteDatabase db;
	/**
	 * pic_list and thumb_list pool task ids across section models until the model's count is
	 * reached, then are written as JSON and cleared.
	 */
	public static List<FilePicModel> pic_list;
	public static List<ThumbModel> thumb_list;
	/**
	 * Single list reused by getTaskFromDB; every call clears and refills it, so an earlier
	 * returned result changes too.
	 */
	private static List<DownloadTask> downloadTasks;
	static {
		// Touches the helper singleton when the class loads, before the lists are created.
		MCDownloadHelper.getInstance();
		pic_list = new ArrayList<FilePicModel>();
		thumb_list = new ArrayList<ThumbModel>();
		downloadTasks = new ArrayList<DownloadTask>();

	}

	public MCDownloadTask(MCDownloadVideoNode node) {
		this(node, null, null);
		// taskType is set after the chained constructor because the three-argument constructor
		// only stores node, models and listener.
		taskType = node.nodeType;
	}

	/**
	 * Besides storing the models on this task, also replaces the shared totalModelList fallback
	 * seen by every instance.
	 */
	public MCDownloadTask(MCDownloadVideoNode node, List<List<MCXmlSectionModel>> totalModel) {
		this(node, totalModel, null);
		taskType = node.nodeType;
		totalModelList = totalModel;
	}

	public MCDownloadTask(MCDownloadVideoNode node, List<List<MCXmlSectionModel>> totalModel, MCDownloadListener listener) {
		this.node = node;
		this.sectionModels = totalModel;
		this.listener = listener;
	}

	/**
	 * Two tasks are equal when their nodes are equal; otherwise the result falls back to
	 * Object.equals, which is identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MCDownloadTask)) {
			return false;
		}

		MCDownloadTask task = (MCDownloadTask) o;
		if (task.node.equals(this.node)) {
			return true;
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Plain nodes stop the task stored under the node's taskId, or the static downloadTask when
	 * none is stored; SFP nodes stop every task rebuilt from the
	 * database. The ifRun argument is not used.
	 */
	public void cancel(boolean ifRun) {
		// Run first so the static downloadTasks holds this node's tasks; for a non-SFP node it
		// only clears that list.
		getTaskFromDB(node);
		if (node.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
			// An empty taskId means no task id was recorded for the node, so the static task from
			// the single-URL path is stopped instead.
			MCDownloadHelper.getInstance().stopTask(TextUtils.isEmpty(node.taskId) ? downloadTask : MCDownloadHelper.getInstance().getDownloadTaskById(node.taskId));
		} else if (downloadTasks != null && downloadTasks.size() > 0) {
			for (int i = 0; i < downloadTasks.size(); i++) {
				MCDownloadHelper.getInstance().stopTask(downloadTasks.get(i));
			}
		}
		isCanceled = true;
	}

	/**
	 * 同一地址已在下载队列中时 addHttpTask 返回 null，此时用队列中该地址的任务
	 */
	private DownloadTask httpTaskFor(String url) {
		DownloadTask downloadTask = MCDownloadHelper.getInstance().addHttpTask(url);
		return downloadTask != null ? downloadTask : MCDownloadHelper.getInstance().getDownloadTaskByUrl(url);
	}

	/**
	 * Builds or looks up the engine tasks for the node, then starts each one or, when settings
	 * forbid downloading, stops them and marks the record. Exceptions are logged or turned into a
	 * cancel, never thrown to the caller.
	 */
	public void execute() {
		isCanceled = false;
		// No single URL means the node is a group of sections, tracked through taskIdList and the
		// section models.
		if (TextUtils.isEmpty(node.downloadUrl)) {
			try {
				// An empty taskIdList means tasks were never created for this node; otherwise the
				// else branch resolves the stored ids again instead of adding tasks.
				if (getNode().taskIdList.size() == 0) {
					downloadTaskList.clear();
					// Data set on this instance wins over the static fallbacks filled by the
					// constructors and setModel.
					List<List<MCXmlSectionModel>> models = sectionModels != null ? sectionModels : totalModelList;
					ResDownloadBean resDownloadBean = downloadBean != null ? downloadBean : MCDownloadTask.resDownloadBean;
					if (models != null && models.size() > 0) {
						// Index i selects both the model list and
						// resDownloadBean.getResourceAddress().get(i), whose id is the sectionId
						// of the row updated; models.get(2) writes to the row for address 2.
						for (int i = 0; i < models.size(); i++) {
							List<MCXmlSectionModel> modeList = models.get(i);
							if (modeList.size() > 0) {
								for (int j = 0; j < modeList.size(); j++) {
									if (!TextUtils.isEmpty(modeList.get(j).getVideoUrl())) {
										DownloadTask downloadTask;
										// Addresses ending in json go through addVideoSegTask;
										// others go through httpTaskFor, which reuses a task
										// already queued for the same URL.
										if (modeList.get(j).getVideoUrl().endsWith("json")) {
											downloadTask = MCDownloadHelper.getInstance().addVideoSegTask(modeList.get(j).getVideoUrl());
										} else {
											downloadTask = httpTaskFor(modeList.get(j).getVideoUrl());
										}
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										downloadTaskList.add(downloadTask);
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										values.put("videoTaskId", downloadTask.getId());
										// The id lands in the row's videoTaskId column, which
										// getTaskFromDB later reads to rebuild the list.
										contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});
									}
									if (!TextUtils.isEmpty(modeList.get(j).getScreenUrl())) {
										DownloadTask downloadTask;
										if (modeList.get(j).getScreenUrl().endsWith("json")) {
											downloadTask = MCDownloadHelper.getInstance().addVideoSegTask(modeList.get(j).getScreenUrl());
										} else {
											downloadTask = httpTaskFor(modeList.get(j).getScreenUrl());
										}
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										downloadTaskList.add(downloadTask);
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										values.put("screenTaskId", downloadTask.getId());
										contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});

									}

									// Each model with a file adds one task. Its id is pooled in
									// pic_list and written to file_pic only when the pool size
									// equals file_count. With file_count 3, the third such model
									// writes the JSON of three ids and clears the pool.
									if (!TextUtils.isEmpty(modeList.get(j).file)) {
										DownloadTask downloadTask = httpTaskFor(modeList.get(j).file);
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										FilePicModel filePicModel = new FilePicModel();
										filePicModel.setPic_url(downloadTask.getId());
										pic_list.add(filePicModel);
										if(pic_list.size()==modeList.get(j).file_count){
											values.put("file_pic", DataFactory.objToJson(pic_list));
											contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});
											pic_list.clear();
										}

										downloadTaskList.add(downloadTask);

									}
									// Same pooling as file pictures, using thumb_list, thumb_count
									// and the thumb column.
									if (!TextUtils.isEmpty(modeList.get(j).getThumbImage())) {
										DownloadTask downloadTask = httpTaskFor(modeList.get(j).getThumbImage());
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										ThumbModel thumbModel = new ThumbModel();
										thumbModel.setThumb_url(downloadTask.getId());
										thumb_list.add(thumbModel);
										if(thumb_list.size()==modeList.get(j).thumb_count){
											values.put("thumb", DataFactory.objToJson(thumb_list));
											contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});
											thumb_list.clear();
										}

										downloadTaskList.add(downloadTask);
									}
									if (!TextUtils.isEmpty(modeList.get(j).getSubtitlePath())) {
										DownloadTask downloadTask = httpTaskFor(modeList.get(j).getSubtitlePath());
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										values.put("subtitleTaskId", downloadTask.getId());
										contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});
										downloadTaskList.add(downloadTask);
									}
									if (!TextUtils.isEmpty(modeList.get(j).getXmlPath())) {
										DownloadTask downloadTask = httpTaskFor(modeList.get(j).getXmlPath());
										if (downloadTask != null)
											getNode().taskIdList.add(downloadTask.getId());
										ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
										ContentValues values = new ContentValues();
										values.put("xmlTaskId", downloadTask.getId());
										contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(resDownloadBean.getResourceAddress().get(i).getId())});
										downloadTaskList.add(downloadTask);
									}
									// Runs after every model so the node class always holds the
									// list being filled.
									MCDownloadVideoNode.downloadTaskList = downloadTaskList;
								}
							}
						}
					}
				} else {
					// Maps each id recorded on an earlier run back to its task through the helper,
					// in the order the ids were stored.
					downloadTaskList.clear();
					for (int i = 0; i < getNode().taskIdList.size(); i++) {
						downloadTaskList.add(MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskIdList.get(i)));
					}
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
				LogUtil.e("======添加失败=======" + e.toString());
			}
			// If nothing was built, or the first entry is null, falls back to the ids stored in
			// sfpdownloadinfo for this node.
			if (downloadTaskList == null || downloadTaskList.size() == 0) {

				downloadTaskList = getTaskFromDB(node);
			} else {
				if (downloadTaskList != null && downloadTaskList.size() > 0 && downloadTaskList.get(0) == null) {
					downloadTaskList = getTaskFromDB(node);
				}
			}
			try {
				if (MCDownloadHelper.getInstance() != null && downloadTaskList != null) {
					if (TextUtils.isEmpty(getNode().getFilename())) {
						try {
							String[] name = getNode().filename.split("/");
							getNode().setFilename(name[name.length - 1]);
						} catch (Exception e) {
						}

					}
					if (downloadTaskList != null && downloadTaskList.size() > 0) {
						for (int i = 0; i < downloadTaskList.size(); i++) {
							// A task starts only when the MEMORY preference (default true) is set
							// and either Wi-Fi is connected or CONTINUE_SWITCH equals 2; otherwise
							// the node's tasks are stopped.
							boolean saveMemory = SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true);
							if (saveMemory && (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2)) {
								MCDownloadHelper.getInstance().startTask(downloadTaskList.get(i));
							} else {
								cancel(true);
								// Unless the node is already marked downloaded, its downloadinfo
								// row is marked with status 1.
								if (downloadTaskList != null && getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED)) {
									updataColumnsById();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while starting is handled like a refused start: stop the tasks and
				// mark the row.
				cancel(true);
				updataColumnsById();

			}
		} else {
			try {
				// A stored taskId means the task was added before, so it is looked up by id rather
				// than added again.
				if (TextUtils.isEmpty(getNode().taskId)) {
					if (node.downloadUrl.endsWith(".json")) {
						downloadTask = MCDownloadHelper.getInstance().addVideoSegTask(node.downloadUrl);
					} else {
						downloadTask = httpTaskFor(node.downloadUrl);
					}
					// An empty id is reported to the listener as a failed add. Otherwise the id is
					// kept on the node and written to TASK_ID in the downloadinfo row matching the
					// node's sectionId.
					if (TextUtils.isEmpty(downloadTask.getId())) {
						if (listener != null)
							listener.errorDownload(node, "添加下载失败");
					} else {
						getNode().taskId = downloadTask.getId();
						ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
						ContentValues values = new ContentValues();
						values.put("TASK_ID", downloadTask.getId());
						contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{node.getSectionId()});

					}
				} else {
					downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId);
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
				LogUtil.e("======添加失败=======" + e.toString());
			}
			// The last path segment of the first shared model's xml path becomes the filename;
			// x/y/z.xml gives z.xml.
			if (modelList != null && modelList.size() > 0) {
				String[] name = modelList.get(0).getXmlPath().split("/");
				getNode().setFilename(name[name.length - 1]);
			}
			try {
				if (MCDownloadHelper.getInstance() != null && downloadTask != null) {

					boolean saveMemory = SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true);
					if (saveMemory && (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2)) {
						MCDownloadHelper.getInstance().startTask(downloadTask);
					} else {
						cancel(true);
						// A task already in the Completed state keeps its record; any other state
						// marks the row.
						if (downloadTask != null && (downloadTask.getState() != DownloadState.Completed)) {
							updataColumnsById();
						}
					}
				}
			} catch (Exception e) {
				cancel(true);
				updataColumnsById();

			}
		}
	}

	public MCDownloadListener getListener() {
		return listener;
	}

	public MCDownloadVideoNode getNode() {
		return node;
	}

	public MCBaseDefine.MCDownloadNodeType getTaskType() {
		return taskType;
	}

	public boolean isCancelled() {
		return isCanceled;
	}

	/**
	 * Only notifies the listener with the node; the progress value itself is not forwarded.
	 */
	public void onTaskProgressUpdate(Integer progress) {
		if (listener != null)
			listener.updateProcess(node);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.preDownload(node);
		}

		if (listener != null && node.isDownloadOver()) {
			listener.finishDownload(node);
		}

		if (node.isDownloadOver()) {
			MCDownloadQueue.getInstance().completeTask(this);
		}
	}

	public void setListener(MCDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the instance bean and the static fallback, so other instances without a bean use it as
	 * well.
	 */
	public void setModel(ResDownloadBean resDownloadBean) {
		MCDownloadTask.resDownloadBean = resDownloadBean;
		this.downloadBean = resDownloadBean;
	}

	public void setNode(MCDownloadVideoNode node) {
		this.node = node;
	}

	public void setTaskType(MCBaseDefine.MCDownloadNodeType taskType) {
		this.taskType = taskType;
	}

	/**
	 * Starts tasks that already exist without adding new ones. Non-SFP nodes start the static
	 * downloadTask, and SFP nodes start each task rebuilt by getTaskFromDB, which refills the same
	 * list on every call. The ifContinue argument is not read.
	 */
	public void startTask(boolean ifContinue) {
		boolean saveMemory = SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true);

		if (saveMemory && (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2)) {
			if (node.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
				MCDownloadHelper.getInstance().startTask(downloadTask);
			} else if (getTaskFromDB(node) != null && getTaskFromDB(node).size() > 0) {
				for (int i = 0; i < getTaskFromDB(node).size(); i++) {
					MCDownloadHelper.getInstance().startTask(getTaskFromDB(node).get(i));
				}
			}
		} else {
			cancel(true);
		}
	}

	// Marks this section's download record with status 1
	private void updataColumnsById() {
		ContentResolver contentResolver = VideoConfig.mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("download_status", Integer.valueOf(1));
		// Matches the downloadinfo row by the node's sectionId, the same row the single-URL path
		// writes TASK_ID to.
		contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{node.getSectionId()});

	}

	/**
	 * Reads each sfpdownloadinfo row whose parentid equals the node's sectionId and maps the
	 * stored ids back to tasks: four fixed ids per row, then one per thumb entry and one per
	 * file-picture entry. A row with 2 thumbs and 3 pictures adds 9 entries. Non-SFP nodes get an
	 * empty list.
	 */
	public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
		if (openHelper == null) {

			// Built with the main activity as its context, not VideoConfig.mContext, which the
			// other methods use.
			openHelper = new DBOpenHelper(BaseConstants.mainActivity);
		}
		if (db == null) {
			db = openHelper.getWritableDatabase();
		}

		downloadTasks.clear();
		if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
			Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
			try {

				while (cursor.moveToNext()) {
					String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
					String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
					String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
					String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
					downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
					downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
					downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
					downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
					List<ThumbModel> thumbs = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("thumb")), ThumbModel.class);
					if (thumbs != null && thumbs.size() > 0) {
						for (int i = 0; i < thumbs.size(); i++) {

							downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbs.get(i).getThumb_url()));
						}
					}
					List<FilePicModel> filepic = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("file_pic")), FilePicModel.class);
					if (filepic != null && filepic.size() > 0) {
						for (int i = 0; i < filepic.size(); i++) {

							downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filepic.get(i).getFilePic_url()));
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so an exception while reading does not leave the cursor open;
				// entries added before the exception stay in the list.
				cursor.close();
			}

		}
		return downloadTasks;
	}
}
