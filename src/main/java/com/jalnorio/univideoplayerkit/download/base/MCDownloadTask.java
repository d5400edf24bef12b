/*
 * Wraps one video node as a download unit. execute either registers a new service task for the
 * node's URL, saving its id on the node and in the content provider, or looks the task up by the
 * saved id. It then starts the task only if settings and network allow; otherwise it cancels the
 * task and marks the row. A node without a URL runs on a new thread that only reports a finished
 * download. Loading the class calls MCDownloadHelper.getInstance.
 */
package com.jalnorio.univideoplayerkit.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;

/*
 文件下载任务类。*/

public class MCDownloadTask implements Runnable {

	private static String TAG = MCDownloadTask.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and holds only the most recently added or
	 * looked-up service task; each instance starts and stops its own task from mDownloadTask.
	 */
	public static DownloadTask downloadTask;
	private DownloadTask mDownloadTask;
	private boolean isCanceled = false;
	private MCDownloadListener listener;
	private MCDownloadVideoNode node;
	/**
	 * Set by the one-node constructor or setTaskType; the two-argument constructor leaves it null.
	 */
	private MCBaseDefine.MCDownloadNodeType taskType;

	public MCDownloadTask(MCDownloadVideoNode node){
		this(node, null);
		this.taskType = node.nodeType;
	}

	public MCDownloadTask(MCDownloadVideoNode node, MCDownloadListener listener ) {
		this.node = node;
		this.listener = listener;
	}

	static {
		// 类加载时绑定下载服务
		MCDownloadHelper.getInstance();
	}

	/**
	 * Sets download_status to 1 on every row with this node's sectionId; execute calls it whenever
	 * it does not start the task.
	 */
	private void updataColumnsById() {
		ContentResolver resolver = VideoConfig.mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("download_status", 1);
		String clause = "sectionId=?";
		resolver.update(
				DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, clause,
				new String[]{String.valueOf(node.getSectionId())});
	}

	public void cancel(boolean b) {
		MCDownloadHelper.getInstance().stopTask(mDownloadTask);
		this.isCanceled = true;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof MCDownloadTask){
			if (((MCDownloadTask)o).node.equals(this.node)) {
				return true;
			}else {
				return super.equals(o);
			}
			
		}
		return false;
	}

	public void execute() {
		isCanceled = false;
		if (this.node.downloadUrl == null) {
			// The thread runs run(); the start step below still runs, but acts only if an earlier
			// execute set mDownloadTask.
			new Thread(this).start();
		}else {
			try {
				// An empty taskId means the node was never registered; a URL ending in .json is
				// added as a segmented video task, anything else as an HTTP task.
				if (TextUtils.isEmpty(getNode().taskId)){
					if (this.node.downloadUrl.endsWith(".json")) {
						downloadTask = MCDownloadHelper.getInstance().addVideoSegTask(this.node.downloadUrl);
					}else {
						downloadTask = MCDownloadHelper.getInstance().addHttpTask(this.node.downloadUrl);
					}
					mDownloadTask = downloadTask;
					// An empty id is reported as a failure and leaves taskId empty, so the next
					// execute tries to add again.
					if (TextUtils.isEmpty(downloadTask.getId())){
						if (this.listener != null){
							listener.errorDownload(this.node, "添加下载失败");
						}
					}else {
						getNode().taskId = downloadTask.getId();

						ContentResolver resolver = VideoConfig.mContext.getContentResolver();
						ContentValues values = new ContentValues();
						values.put("TASK_ID", downloadTask.getId());
						String clause = "sectionId=?";
						resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, clause,
								new String[]{String.valueOf(this.node.getSectionId())});

					}
				}else {
					downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId);
					mDownloadTask = downloadTask;
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
				LogUtil.e("======添加失败=======" + e.toString());
				// The service is not bound yet (getInstance answers null) or the add failed: the
				// listener is told, as for a task added without an id.
				if (this.listener != null){
					listener.errorDownload(this.node, "添加下载失败");
				}
			}
		}

		try {
			if (MCDownloadHelper.getInstance() != null) {
				if (mDownloadTask != null) {
					if (TextUtils.isEmpty(getNode().getFilename())){
						try {
							// Last path segment becomes the name: for a/b/clip.mp4 it is clip.mp4,
							// and for a/b/ split drops the trailing empty string and gives b;
							// failures are ignored and the name stays empty.
							String[] temp = getNode().downloadUrl.split("/");
							getNode().setFilename(temp[temp.length - 1]);
						} catch (Exception e) {

						}

					}

					// The MEMORY flag defaults to true; when it is set, the task starts on Wi-Fi
					// or when CONTINUE_SWITCH equals 2, and in every other case it is cancelled
					// and its row marked.
					if (SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true) ){
						if (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0)==2){
							MCDownloadHelper.getInstance().startTask(mDownloadTask);
						}else {
							cancel(true);
							updataColumnsById();
						}

					}else {
						cancel(true);
						updataColumnsById();
					}
				}
			}
		} catch (Exception e) {
			cancel(true);
			updataColumnsById();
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

	public void onTaskProgressUpdate(Integer progress) {
		if (listener != null) {
			listener.updateProcess(node);
		}
	}
	

	@Override
	public void run() {
		// preDownload always fires; finishDownload and completeTask follow only when the node is
		// already fully downloaded, and the queue is told even without a listener.
		if (this.listener != null) {
			listener.preDownload(this.node);
		}
		if ((this.listener != null) && this.node.isDownloadOver()){
			this.listener.finishDownload(this.node);
		}
		if (this.node.isDownloadOver()){
			MCDownloadQueue.getInstance().completeTask(this);
		}
		
	}

	public void setListener(MCDownloadListener listener) {
		this.listener = listener;
	}

	public void setNode(MCDownloadVideoNode node) {
		this.node = node;
	}

	public void setTaskType(MCBaseDefine.MCDownloadNodeType taskType) {
		this.taskType = taskType;
	}
}
