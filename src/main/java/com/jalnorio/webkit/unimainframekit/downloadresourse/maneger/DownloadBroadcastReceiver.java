/*
 * Answers a download-status query broadcast by looking up the status off the UI thread and
 * broadcasting the result back.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.maneger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;

/***
 * 下载消息广播接受器
 */

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();

        // Broadcasts with any other action are ignored.
        if (TextUtils.equals(action, "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver")) {

            // May be null if the sender left out the extra; it is passed to the lookup as is.
            final String download_info = intent.getStringExtra("download_info");

            // The status lookup goes to the network handler thread so onReceive returns quickly.
            // The result is then posted back to the UI handler and broadcast under
            // updata_downloadstatus_broadcast with key DOWNLOAD_STATUS.
            ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
                @Override
                public void run() {
                    final String downloadStuta = ResDownloadManager.getInstanceManager(context).getDownloadStuta(download_info);

                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            Intent my_intent = new Intent();
                            my_intent.putExtra("DOWNLOAD_STATUS", downloadStuta);
                            my_intent.setAction("updata_downloadstatus_broadcast");
                            context.sendBroadcast(my_intent);
                        }
                    });
                }
            });
        }
    }
}
