/*
 * Connects app-level download nodes to the download service. It binds the service, lazily opens
 * the SQLite database, and turns per-file DownloadTask events into node-level progress, state and
 * sizes. Service events arrive through one listener; onProgress and onDownloadStateChanged find
 * the queued MCDownloadTask that owns the file via getMatchTask, rebuild the node's task list and
 * sizes from the database, then notify that task's MCDownloadListener. All state is static and
 * shared. getInstance must have opened the database before any SFP-type node is read, and the
 * service reference stays null until the asynchronous bind completes.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE;

public class MCDownloadHelper {

    public static String TAG = MCDownloadHelper.class.getSimpleName();
    /**
     * Null until onServiceConnected runs; getInstance can still return null here because Android
     * binding completes asynchronously.
     */
    public static DownloadService mService;
    /**
     * Set true on connection and false on disconnect; initWithCallBack uses it to decide whether
     * to fire its callback immediately.
     */
    public static boolean isBind = false;
    /**
     * Pending one-shot callback: only the latest one passed to initWithCallBack before connecting
     * is kept, and it is cleared after it runs.
     */
    private static AfterBindCallBack callBack;
    /**
     * Replaced by initListener on every bindService call and registered with the service when the
     * connection arrives.
     */
    private static DownloadService.Listener mListener;
    /**
     * Opened by getInstance; the three FromDB readers query it for SFP nodes without opening it
     * themselves, so getInstance must run first.
     */
    private static SQLiteDatabase db;
    static DBOpenHelper openHelper;
    static MCDownloadTask task;
    /**
     * Single shared list that getDownloadTaskIdFromDB clears and refills on each call, so a
     * reference it returned changes on the next call.
     */
    public static List<String> downloadTaskId = new ArrayList<>();

    public interface AfterBindCallBack {
        void afterBind();
    }


    /**
     * Builds a fresh listener, then asks Android to bind NFDownloadService with BIND_AUTO_CREATE;
     * mService and isBind are set only later, inside the connection callback.
     */
    public static void bindService() {
        initListener();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((DownloadService.ServiceBinder) service).getService();
                isBind = true;
                //在service层做监听
                mService.setMaxRunningTask(5);
                // On connect the service is limited to five concurrent tasks, resumes all tasks,
                // receives the listener and may use cellular data, and then the pending callback
                // runs once.
                mService.startAll();
                mService.addListener(mListener);
                mService.setAllowsCellularAccess(true);
                if (callBack != null) {
                    callBack.afterBind();
                }
                // Cleared so a later reconnection does not replay the same callback.
                callBack = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isBind = false;
            }
        };

        Intent intent = new Intent(VideoConfig.mContext, NFDownloadService.class);
        VideoConfig.mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    //获取下载的大小
    public static long getDownloadSizeFromDB(MCDownloadVideoNode node) {
        // Sums downloaded bytes over every file of the node. Each sfpdownloadinfo row under an SFP
        // node's section adds a video, an xml, an optional screen and subtitle, and one task per
        // thumb and file_pic URL parsed from the JSON columns. Other nodes use their single
        // taskId. The list is stored on node.downloadTasks, which getDownloadStatus reads later.
        long downloadSize = 0;
        List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        if (node.nodeType != null && node.nodeType == MC_SFP_TYPE) {
            // Example: one row with video and xml ids, empty screen and subtitle ids, two thumbs
            // and no file pics gives four task lookups.
            Cursor query = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?",
                    new String[]{node.getSectionId()});
            if (query == null) {
                return 0;
            }
            try {
                while (query.moveToNext()) {

                    String videoTaskId = query.getString(query.getColumnIndex("videoTaskId"));
                    String screenTaskId = query.getString(query.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = query.getString(query.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = query.getString(query.getColumnIndex("xmlTaskId"));
                    // Whatever getDownloadTaskById returns is added, null included; the summing
                    // loop skips nulls, but getDownloadStatus treats any null as Waiting.
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    }
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    if (!TextUtils.isEmpty(subtitleTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    }


                    List<ThumbModel> thumbs = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumbs != null && thumbs.size() > 0) {
                        for (int j = 0; j < thumbs.size(); j++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbs.get(j).getThumb_url()));
                        }
                    }

                    List<FilePicModel> filePic = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("file_pic")), FilePicModel.class);
                    if (filePic != null && filePic.size() > 0) {
                        for (int j = 0; j < filePic.size(); j++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePic.get(j).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // Any exception while reading rows ends the loop silently; tasks gathered so far
                // are kept and the cursor is closed in every case.
                query.close();
            }
            node.downloadTasks = downloadTasks;
        } else {
            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(node.taskId));
            node.downloadTasks = downloadTasks;
        }

        // Example: tasks with 300 and 50 downloaded bytes plus one null entry give 350.
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (downloadTasks.get(i) != null) {
                downloadSize += downloadTasks.get(i).getDownloadSize();
            }
        }
        return downloadSize;
    }

    //获取文件总大小
    public static long getFileSizeFromDB(MCDownloadVideoNode node) {
        // Collects the same tasks as getDownloadSizeFromDB, in a different order that does not
        // affect the sum, but totals each task's full size; it also overwrites node.downloadTasks.
        long fileSize = 0;
        List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        if (node.nodeType != null && node.nodeType == MC_SFP_TYPE) {
            Cursor query = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?",
                    new String[]{node.getSectionId()});
            if (query == null) {
                return 0;
            }
            try {
                while (query.moveToNext()) {

                    String videoTaskId = query.getString(query.getColumnIndex("videoTaskId"));
                    String screenTaskId = query.getString(query.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = query.getString(query.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = query.getString(query.getColumnIndex("xmlTaskId"));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    }
                    if (!TextUtils.isEmpty(subtitleTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    }
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));

                    List<ThumbModel> thumbs = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumbs != null && thumbs.size() > 0) {
                        for (int j = 0; j < thumbs.size(); j++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbs.get(j).getThumb_url()));
                        }
                    }

                    List<FilePicModel> filePic = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("file_pic")), FilePicModel.class);
                    if (filePic != null && filePic.size() > 0) {
                        for (int j = 0; j < filePic.size(); j++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePic.get(j).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                query.close();
            }
            node.downloadTasks = downloadTasks;
        } else {
            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(node.taskId));
            node.downloadTasks = downloadTasks;
        }

        // Example: a 1000-byte video, a 20-byte xml and a null entry total 1020.
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (downloadTasks.get(i) != null) {
                fileSize += downloadTasks.get(i).getTotalSize();
            }
        }
        return fileSize;
    }

    //获取下载任务id列表
    public static List<String> getDownloadTaskIdFromDB(MCDownloadVideoNode node) {
        // Gathers the IDs, not the tasks, of an SFP node's files in video, subtitle, xml, screen,
        // thumb, file_pic order. A non-SFP node gets the shared list back empty; a null cursor
        // returns null instead of a list.
        downloadTaskId.clear();
        if (node.nodeType != null && node.nodeType == MC_SFP_TYPE) {
            Cursor query = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?",
                    new String[]{node.getSectionId()});
            if (query == null) {
                return null;
            }
            try {
                while (query.moveToNext()) {

                    String videoTaskId = query.getString(query.getColumnIndex("videoTaskId"));
                    String screenTaskId = query.getString(query.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = query.getString(query.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = query.getString(query.getColumnIndex("xmlTaskId"));
                    // Video and xml IDs are added even when empty; only subtitle and screen IDs
                    // are skipped when empty.
                    downloadTaskId.add(videoTaskId);

                    if (!TextUtils.isEmpty(subtitleTaskId)) {
                        downloadTaskId.add(subtitleTaskId);
                    }
                    downloadTaskId.add(xmlTaskId);

                    if (!TextUtils.isEmpty(screenTaskId)) {
                        downloadTaskId.add(screenTaskId);
                    }
                    List<ThumbModel> thumbs = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumbs != null && thumbs.size() > 0) {
                        for (int j = 0; j < thumbs.size(); j++) {

                            // Thumb and file-pic URLs act as task IDs, the same way the size
                            // readers look them up.
                            downloadTaskId.add(thumbs.get(j).getThumb_url());
                        }
                    }

                    List<FilePicModel> filePic = DataFactory.jsonToArrayList(query.getString(query.getColumnIndex("file_pic")), FilePicModel.class);
                    if (filePic != null && filePic.size() > 0) {
                        for (int j = 0; j < filePic.size(); j++) {

                            downloadTaskId.add(filePic.get(j).getFilePic_url());
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                query.close();
            }
        }

        return downloadTaskId;
    }

    /**
     * 获取已下载的完备课的状态
     *
     * @param node 下载节点
     * @return 下载状态
     */
    public static DownloadState getDownloadStatus(MCDownloadVideoNode node) {
        // Collapses per-file states into one, in priority order Error, Stopped, Running, Waiting;
        // Completed requires every task to count as complete. It reads node.downloadTasks as last
        // filled by a FromDB reader, so that list must be non-null for a non-null node.
        int running = 0;
        int waite = 0;
        int completed = 0;
        int error = 0;
        int stopped = 0;
        if (node != null && node.downloadTasks.size() > 0) {
            for (int i = 0; i < node.downloadTasks.size(); i++) {
                if (node.downloadTasks.get(i) == null) {
                    // A single missing task makes the whole node Waiting at once, before any Error
                    // can be counted.
                    return DownloadState.Waiting;
                }


                // Files whose URL ends in jpg, png or srt count as complete whatever their state.
                if (node.downloadTasks.get(i).getUrl().endsWith("jpg") || node.downloadTasks.get(i).getUrl().endsWith("png") || node.downloadTasks.get(i).getUrl().endsWith("srt")) {
                    completed++;
                    continue;
                } else if (node.downloadTasks.get(i).getState() == DownloadState.Error) {
                    LogUtil.e("DCNK", "count---" + node.downloadTasks.get(i).getUrl());
                    error++;
                    // The first Error stops the scan, so later tasks are not counted.
                    break;
                } else if (node.downloadTasks.get(i).getState() == DownloadState.Stopped) {
                    stopped++;
                } else if (node.downloadTasks.get(i).getState() == DownloadState.Running) {
                    running++;
                } else if (node.downloadTasks.get(i).getState() == DownloadState.Waiting) {
                    waite++;
                } else {
                    completed++;
                }
            }
        }
        // The counts are concatenated, not summed: running 1, error 0, stopped 0, waiting 2,
        // completed 3 logs count---10023.
        LogUtil.e("DCNK", "count---" + running + error + stopped + waite + completed);

        if (error != 0) {
            return DownloadState.Error;
        } else if (stopped != 0) {
            return DownloadState.Stopped;
        } else if (running != 0) {
            return DownloadState.Running;
        } else if (waite != 0) {
            return DownloadState.Waiting;
        } else if (node != null && node.downloadTasks.size() > 0 && node.downloadTasks.size() == completed) {
            return DownloadState.Completed;
        } else {
            // Only a null node or an empty task list reaches here, since every counted task raises
            // exactly one counter.
            return DownloadState.Running;
        }
    }

    /**
     * Lazy entry point: starts binding if there is no service yet, and opens the database once
     * through DBOpenHelper on the main activity. It returns mService, which remains null on early
     * calls until the connection arrives.
     */
    public static DownloadService getInstance() {
        if (mService == null) {
            bindService();
        }

        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        return mService;
    }

    /**
     * When already bound, the callback runs at once; otherwise it fires on the next
     * connection.
     */
    public static void initWithCallBack(AfterBindCallBack callBack) {
        if (isBind) {
            if (callBack != null) {
                callBack.afterBind();
            }
            return;
        }
        // Each call made while unbound starts another bind; this field holds one callback, so only
        // the last one is kept.
        MCDownloadHelper.callBack = callBack;
        bindService();
    }

    public static void clearDownloadTask() {
    }

    /**
     * Runs on each progress event: refreshes downloaded and total sizes, which also rebuilds
     * node.downloadTasks, saves the node, marks it downloading in the database and notifies the
     * listener. The log line queries the downloaded size a second time.
     */
    private static void updateDownloadInfo(MCDownloadTask task) {
        if (task == null) {
            return;
        }
        task.getNode().setDownloadSize(getDownloadSizeFromDB(task.getNode()));
        LogUtil.e("ERHJK", "updateDownloadInfo------------" + getDownloadSizeFromDB(task.getNode()));
        task.getNode().setFileSize(getFileSizeFromDB(task.getNode()));
        task.getNode().updateVideoNodeInDB();
        task.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
        if (task.getListener() != null) {
            task.getListener().updateProcess(task.getNode());
        }
    }

    /**
     * Maps the combined state to one listener callback; any other state, such as Waiting, goes to
     * preDownload. Nothing happens when there is no listener.
     */
    private static void updateDownloadState(MCDownloadTask task, DownloadState state) {
        if (task == null) {
            return;
        }
        if (task.getListener() == null) {
            return;
        }
        if (state == DownloadState.Running) {
            task.getListener().updateProcess(task.getNode());
        } else if (state == DownloadState.Completed) {
            task.getListener().finishDownload(task.getNode());
        } else if (state == DownloadState.Stopped) {

            task.getListener().stopDownload(task.getNode());
            // Stopped is the only state that also cancels the queued task after notifying.
            task.cancel(true);
        } else if (state == DownloadState.Error) {
            task.getListener().errorDownload(task.getNode(), "下载失败!");
        } else {
            task.getListener().preDownload(task.getNode());
        }
    }

    /**
     * Builds the service listener that routes per-file events to the queued task that owns them.
     */
    public static void initListener() {
        mListener = new DownloadService.Listener() {
            @Override
            public void onDownloadStateChanged(DownloadTask task) {
                // task1 is null when no queued task owns this file; the status is then computed
                // for a null node, giving Running, and updateDownloadState ignores it.
                MCDownloadTask task1 = getMatchTask(task);
                if (task1 != null) {
                    // 节点的任务列表平时在进度事件里填；没有进度就失败(如 404)的下载在这里填
                    getDownloadSizeFromDB(task1.getNode());
                }
                DownloadState status = getDownloadStatus(task1 != null ? task1.getNode() : null);
                updateDownloadState(task1, status);
                if (task1 != null) {
                    MCBaseDefine.MCDownloadNodeType nodeType = task1.getNode().getNodeType();
                    if (nodeType == MC_SFP_TYPE) {


                    }
                }
                // Recomputed after notifying, and only Completed leads to further work.
                status = getDownloadStatus(task1 != null ? task1.getNode() : null);
                if (status == DownloadState.Completed) {
                    if (task1 == null) return;
                    if (task1.getNode().nodeType != null && task1.getNode().nodeType == MC_SFP_TYPE) {
                        task1.getNode().setDownloadSize(getDownloadSizeFromDB(task1.getNode()));
                        task1.getNode().setFileSize(getFileSizeFromDB(task1.getNode()));
                        task1.getNode().updateVideoNodeInDB();
                    } else {
                        task1.getNode().setDownloadSize(getDownloadSizeFromDB(task1.getNode()));
                        // For non-SFP nodes the file size is set from the downloaded size, so both
                        // values match on completion.
                        task1.getNode().setFileSize(getDownloadSizeFromDB(task1.getNode()));
                        task1.getNode().updateVideoNodeInDB();
                    }
                    DownloadManager downloadManager = DownloadManager.getInstance(VideoConfig.mContext);
                    downloadManager.noticeIsDownloaded();
                }
            }

            @Override
            public void onTaskListChanged() {

            }

            @Override
            public void onProgress(DownloadTask task) {
                // Progress for a file with no owning task passes null, which updateDownloadInfo
                // ignores.
                MCDownloadTask task1 = getMatchTask(task);
                updateDownloadInfo(task1);
            }
        };
    }

    /**
     * Finds the queued task whose node owns a service task ID. A node without a taskId matches
     * against its taskIdList; an SFP node with an empty taskIdList matches against IDs read from
     * the database; any other node compares its own taskId. Returns null when nothing matches.
     */
    private static MCDownloadTask getMatchTask(DownloadTask task) {
        Map<String, MCDownloadTask> mDownloadTasks = MCDownloadQueue.mDownloadTasks;
        MCDownloadTask result = null;
        for (Object key : mDownloadTasks.keySet()) {
            MCDownloadTask task1 = mDownloadTasks.get(key);
            // Each queued entry must have a node, since taskId is read from it before the null
            // checks below.
            if (task1.getNode().taskId == null) {
                if (task1.getNode() != null && task1.getNode().taskIdList != null && task1.getNode().taskIdList.size() > 0) {
                    for (int i = 0; i < task1.getNode().taskIdList.size(); i++) {
                        //如果子视频的taskid相同
                        if (task.getId().equals(task1.getNode().taskIdList.get(i))) {
                            result = task1;
                            // This break leaves only the inner loop, so the scan continues and a
                            // later matching entry replaces result.
                            break;
                        }
                    }
                } else if (task1.getNode() != null && task1.getNode().getNodeType() == MC_SFP_TYPE && task1.getNode().taskIdList != null && task1.getNode().taskIdList.size() == 0) {
                    List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
                    // Reading the IDs this way clears and refills the shared downloadTaskId list.
                    List<String> downloadTaskId = getDownloadTaskIdFromDB(task1.getNode());
                    if (downloadTaskId != null && downloadTaskId.size() > 0) {
                        for (int i = 0; i < downloadTaskId.size(); i++) {
                            //如果子视频的taskid相同
                            if (task.getId().equals(downloadTaskId.get(i))) {
                                result = task1;
                                break;
                            }
                        }
                    }
                }
            } else {
                if (task1.getNode() != null) {
                    if (task.getId().equals(task1.getNode().taskId)) {
                        result = task1;
                        // Only a direct taskId match stops the whole scan.
                        break;
                    }
                }
            }
        }
        return result;
    }

}
