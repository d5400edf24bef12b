/*
 * Decides whether queued downloads run or pause from three stored flags (free storage, off-Wi-Fi
 * allowed, continue caching) plus the current Wi-Fi state, and prompts the user when off Wi-Fi.
 * setSDListener starts a 2.5-second poll of free space that flips the storage flag on each change
 * and reruns changeDownloadStatus; removeAll stops it.
 */
package com.jalnorio.univideoplayerkit.maneger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.jalnorio.univideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class DownloadManager {

    private static DownloadManager instance;
    /**
     * Kept from the first getInstance call only; later callers' Contexts are ignored.
     */
    private Context mContext;
    private MyHandler mHandler;


    private DownloadManager(Context context) {
        mContext = context;
    }

    public static DownloadManager getInstance(Context context){
        if (instance == null) {
            instance =new DownloadManager(context);
        }
        return instance;
    }

    /*
 *弹出Wifi弹窗或提示信息
  * */
    public void checkWifiAndPromptDownload() {

        // On Wi-Fi neither the prompt nor the toast appears.
        if (!MCNetwork.isWifiContected(mContext)) {
            if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false) && SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0) == 0) {
                DialogManager.getInstance(mContext).showDownloadDialog();
            } else {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            }
        }
    }

    /*
 *开始或暂停下载
  * */
    public void changeDownloadStatus(){
        Boolean wifiswitch = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false);
        // Only the value 2, written by DialogManager's confirm button, counts as continue; 0 or
        // any other value does not.
        Boolean continueSwitch = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0)==2?true:false;
        //有内存空间
        if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
            //有WiFi或设置允许非WiFi下载
            if (MCNetwork.isWifiContected(mContext) || wifiswitch) {
                //未选择继续缓存且没有wifi
                if (!continueSwitch && !MCNetwork.isWifiContected(mContext)) {
                    // Example: storage free, no Wi-Fi, off-Wi-Fi allowed but continue value 0
                    // gives a pause; with value 2 the queue starts instead.
                    MCDownloadQueue.getInstance().pauseDownLoadingTask();
                } else {
                    MCDownloadQueue.getInstance().initQueue();
                }
                //无WiFi且不允许非WiFi下载
            } else {
                MCDownloadQueue.getInstance().pauseDownLoadingTask();
            }
            //内存没有空间，暂停下载
        } else {
            MCDownloadQueue.getInstance().pauseDownLoadingTask();
        }
        noticeIsDownloaded();
    }


    public void removeAll(){
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }
    public void setSDListener() {
        if (mHandler == null) {
            // Created lazily on the calling thread's Looper, so the first call must come from a
            // thread that has one.
            mHandler = new MyHandler(this);
        }
        // Each call adds another self-repeating message chain, so repeated calls poll more often
        // until removeAll.
        mHandler.sendEmptyMessageDelayed(1, 2500);
        MCDownloadQueue.getInstance().initQueue();
    }

    class MyHandler extends Handler {

        WeakReference<DownloadManager> mActivity;

        public MyHandler(DownloadManager mediaActivity) {
            mActivity = new WeakReference<>(mediaActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Work is done only when free space disagrees with the stored flag, so
                // changeDownloadStatus runs once per change rather than every tick.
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
                // Reschedules itself, so polling continues until removeAll drops the pending
                // message.
                mHandler.sendEmptyMessageDelayed(1, 2500);
            }
        }
    }

    public void noticeIsDownloaded() {
    }
}
