/*
 * Decides whether the shared download queue runs or pauses, based on Wi-Fi state and three stored
 * settings, and tells the open download screens to refresh. setSDListener starts the queue and a
 * 2.5-second polling loop that watches free storage. The loop flips the MEMORY setting when space
 * runs out or comes back and then reapplies changeDownloadStatus; removeAll stops it. adb gives
 * the user feedback when a download is added off Wi-Fi.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.maneger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;

import java.lang.ref.WeakReference;

/***
 * 下载管理类
 */

public class DownloadManager {
    private Context mContext;
    private static DownloadManager instance;

    private DownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Unlike DialogManager, this keeps the context from the first call and ignores contexts passed
     * later.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void adb() {
        if (!MCNetwork.isWifiContected(mContext)) {
            // Example: off Wi-Fi, with WIFISWITCH true and CONTINUE_SWITCH still 0, the continue
            // dialog appears. With CONTINUE_SWITCH at 2 or WIFISWITCH false, the toast is shown
            // instead. On Wi-Fi nothing happens.
            if ((SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false) && (SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0) == 0))) {
                DialogManager.getInstance(mContext).showDownloadDialog();
            } else {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            }
        }
    }

    public void changeDownloadStatus() {
        Boolean isWifiSwitchOn = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false);
        Boolean isContinueSwitchOn = (SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2);
        // The queue runs only when MEMORY is true and either Wi-Fi is up or WIFISWITCH is on; off
        // Wi-Fi it also needs CONTINUE_SWITCH at 2. Example: MEMORY true, no Wi-Fi, WIFISWITCH
        // true and CONTINUE_SWITCH 0 pauses; the same settings with CONTINUE_SWITCH 2 call
        // initQueue.
        if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true) && (MCNetwork.isWifiContected(mContext) || isWifiSwitchOn)) {
            if ((!isContinueSwitchOn) && (!MCNetwork.isWifiContected(mContext))) {
                MCDownloadQueue.getInstance().pauseDownLoadingTask();
            } else {
                MCDownloadQueue.getInstance().initQueue();
            }
        } else {
            MCDownloadQueue.getInstance().pauseDownLoadingTask();
        }
        noticeIsDownloaded();
    }

    public void noticeIsDownloaded() {
        if (DownLoadCenterActivity.mHandler != null) {
            DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            DownLoadCenterActivity.mHandler.sendEmptyMessage(0);
        }
        if (DownloadingActivity.mHandler != null) {
            DownloadingActivity.mHandler.sendEmptyMessage(0);
        }
        if (DownloadDetailActivity.mHandler != null) {
            DownloadDetailActivity.mHandler.sendEmptyMessage(0);
        }
    }

    private MyHandler mHandler;

    /**
     * Inner class that reads the outer mContext and mHandler. It is built with no Looper argument,
     * so it runs on the thread that first calls setSDListener.
     */
    class MyHandler extends Handler {
        WeakReference<DownloadManager> mActivity;

        public MyHandler(DownloadManager spaceActivity) {
            mActivity = new WeakReference<DownloadManager>(spaceActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
                    if (!FileUtil.isAvaiableSpace()) {
                        SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, false);
                        changeDownloadStatus();
                    }
                } else {
                    if (FileUtil.isAvaiableSpace()) {
                        SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, true);
                        changeDownloadStatus();
                    }
                }
                // Reschedules itself, so the check repeats every 2500 ms until removeAll clears
                // message 1. changeDownloadStatus runs only when the free-space state changes.
                mHandler.sendEmptyMessageDelayed(1, 2500);
            }
        }
    }

    public void removeAll() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    public void setSDListener() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        mHandler.sendEmptyMessageDelayed(1, 2500);
        MCDownloadQueue.getInstance().initQueue();
    }


}
