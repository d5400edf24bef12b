/*
 * Static bridge between queued download tasks and a bound DownloadService. bindService builds the
 * service listener, then binds; on connection the service is stored, configured, given the
 * listener, and a pending one-shot callback runs. Each service event is matched by task id to an
 * MCDownloadTask in MCDownloadQueue. That task's node sizes and status are written to the
 * database, and its MCDownloadListener is given the state. All state is static and shared.
 */
package com.jalnorio.univideoplayerkit.download.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.univideoplayerkit.maneger.DownloadManager;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;

import java.util.Map;

/*
 文件下载处理类。*/

public class MCDownloadHelper {

    public static String TAG = "MCDownloadHelper";
    /**
     * Null until onServiceConnected runs, which Android delivers after bindService returns; a
     * disconnect leaves the old reference in place.
     */
    public static DownloadService mService;

    public static boolean isBind = false;

    /**
     * This listener is used to add to DownloadService<br>
     * Call it before add DownloadService.<br>
     */
    private static DownloadService.Listener mListener;
    /**
     * One-shot: cleared after it runs on a connection, so a later connection does not repeat it.
     */
    private static AfterBindCallBack callBack;

    public interface AfterBindCallBack {
        void afterBind();
    }

    public static void bindService() {
        initListener();
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((DownloadService.ServiceBinder) service).getService();
                isBind = true;
                // The service is configured and given the listener before afterBind runs, so the
                // callback can use it right away.
                mService.setMaxRunningTask(3);
                mService.startAll();
                mService.addListener(mListener);
                mService.setAllowsCellularAccess(true);
                if (callBack != null){
                    callBack.afterBind();
                }
                callBack = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isBind = false;
            }
        };
        Intent intent = new Intent(VideoConfig.mContext,
                NFDownloadService.class);
        // BIND_AUTO_CREATE has the system create the service if needed; the result arrives later
        // on sc.
        VideoConfig.mContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns null until the first connection completes, and each call made meanwhile starts
     * another bindService with a new listener and connection.
     */
    public static DownloadService getInstance() {
        if (mService == null) {
            bindService();
        }
        return mService;
    }

    /**
     * Scans every queued task and returns the first whose node taskId equals the service task's
     * id; tasks without a node are skipped, and null means no queued task matches.
     */
    private static MCDownloadTask getMatchTask(DownloadTask downloadTask) {
        Map<String, MCDownloadTask> task = MCDownloadQueue.mDownloadTasks;
        for(String key : task.keySet()) {
            MCDownloadTask value = task.get(key);
            if (value.getNode() != null && downloadTask.getId().equals(value.getNode().taskId)){
                return value;
            }
        }
        return null;
    }

    /**
     * Init the DownloadService listener.
     */
    public static void initListener() {
        mListener = new DownloadService.Listener() {
            @Override
            public void onProgress(DownloadTask downloadTask) {
                updateDownloadInfo(downloadTask);
            }

            @Override
            public void onTaskListChanged() {
            }

            @Override
            public void onDownloadStateChanged(DownloadTask downloadTask) {
                updateDownloadState(downloadTask);
                // Completion runs updateDownloadState first, so finishDownload is called before
                // the final sizes below are stored on the node.
                if (downloadTask.getState() == DownloadState.Completed){
                    MCDownloadTask mcDownloadTask = getMatchTask(downloadTask);
                    if (mcDownloadTask == null){
                        return;
                    }
                    mcDownloadTask.getNode().setDownloadSize(downloadTask.getDownloadSize());
                    mcDownloadTask.getNode().setFileSize(downloadTask.getTotalSize());
                    mcDownloadTask.getNode().updateVideoNodeInDB();
                    DownloadManager.getInstance(VideoConfig.mContext).noticeIsDownloaded();
                }
            }
        };
    }

    /**
     * Stores the callback even when already bound; then it only runs on a later
     * onServiceConnected.
     */
    public static void initWithCallBack(AfterBindCallBack callBack){
        MCDownloadHelper.callBack = callBack;
        if (isBind == false){
            bindService();
        }
    }

    /**
     * Each progress event writes sizes and the downloading status to the database and then
     * notifies the listener; unlike updateDownloadState, the database write happens even without a
     * listener.
     */
    private static void updateDownloadInfo(DownloadTask downloadTask) {
        MCDownloadTask mcDownloadTask = getMatchTask(downloadTask);
        if (mcDownloadTask == null){
            return;
        }
        mcDownloadTask.getNode().setDownloadSize(downloadTask.getDownloadSize());
        mcDownloadTask.getNode().setFileSize(downloadTask.getTotalSize());
        mcDownloadTask.getNode().updateVideoNodeInDB();

        mcDownloadTask.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
        if (mcDownloadTask.getListener() != null){
            mcDownloadTask.getListener().updateProcess(mcDownloadTask.getNode());
        }
    }

    /**
     * Maps the service state to one listener callback; any state other than Running, Completed,
     * Stopped or Error goes to preDownload. Nothing happens without a matched task and listener.
     */
    private static void updateDownloadState(DownloadTask downloadTask) {
        MCDownloadTask mcDownloadTask = getMatchTask(downloadTask);
        if (mcDownloadTask == null || mcDownloadTask.getListener() == null){
            return;
        }
        if (downloadTask.getState() == DownloadState.Running) {
            mcDownloadTask.getListener().updateProcess(mcDownloadTask.getNode());
        }else if (downloadTask.getState() == DownloadState.Completed) {
            mcDownloadTask.getListener().finishDownload(mcDownloadTask.getNode());
        }else if (downloadTask.getState() == DownloadState.Stopped) {
            mcDownloadTask.getListener().stopDownload(mcDownloadTask.getNode());
            // Stopped also cancels the task, which asks the service to stop it again and marks it
            // cancelled.
            mcDownloadTask.cancel(true);
        }else if (downloadTask.getState() == DownloadState.Error) {
            mcDownloadTask.getListener().errorDownload(mcDownloadTask.getNode(), "下载失败!");
        }else {
            mcDownloadTask.getListener().preDownload(mcDownloadTask.getNode());
        }
    }
}
