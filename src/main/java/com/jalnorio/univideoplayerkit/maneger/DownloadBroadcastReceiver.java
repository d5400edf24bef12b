/*
 * Answers a download-status query broadcast: the status for the given download_info is looked up
 * through ResDownloadManager on ThreadManager's network handler, then posted back through the UI
 * handler as an updata_downloadstatus_broadcast carrying DOWNLOAD_STATUS.
 */
package com.jalnorio.univideoplayerkit.maneger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.service_.ResDownloadManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is ignored, and a null action does not match.
        if (TextUtils.equals(intent.getAction(), "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver")) {
            final String download_info = intent.getStringExtra("download_info");
            ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs after onReceive has returned, so the answer is sent as a
                    // separate broadcast rather than as a result of this one.
                    final String downloadStuta = ResDownloadManager.getInstanceManager(context).getDownloadStuta(download_info);
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("DOWNLOAD_STATUS", downloadStuta);
                            intent.setAction("updata_downloadstatus_broadcast");
                            context.sendBroadcast(intent);
                        }
                    });
                }
            });
        }
    }
}
