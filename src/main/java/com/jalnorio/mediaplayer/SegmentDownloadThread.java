/*
 * Keeps the FetchThread callback contract but takes segment data from a download task runner
 * instead of the network. The inherited loader is built with null servers and is never used to
 * fetch. After preparing the download, the thread polls the runner's cache once a second. Cached
 * bytes are reported as a finished segment. A task that stops running without data is reported as
 * a failure. Any exception is also reported as a failure unless the thread was stopped.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.download.DownloadState;

class SegmentDownloadThread extends FetchThread{
    JalnorioSegDownloadTaskRunner taskRunner;
    public SegmentDownloadThread(JalnorioSegDownloadTaskRunner taskRunner, FetchThread.FetchCallback callback){
        super(null, null, null, false, null, callback);
        this.taskRunner = taskRunner;
    }
    @Override
    public void run() {
        try {
            taskRunner.prepareDownload();
            while (!this.stopped) {
                byte[] data = taskRunner.readCachedSegment();
                if (data != null) {
                    if (!this.stopped){
                        this.callback.onFetched(this, new SegmentLoader.LoadResult
                                (SegmentLoader.LoadState.SuccessAndCurrentSegFinished, data));
                    }
                    return;
                } else if (this.stopped == false
                    && taskRunner.getDownloadState() != DownloadState.Running) {
                    this.callback.onFetched(this, new SegmentLoader.LoadResult
                            (SegmentLoader.LoadState.LoadFailed, null));
                    return;
                } else {
                    //sleep and retry later
                    try {
                        // An interrupt from cancel or setPaused cuts this sleep short, so the loop
                        // sees a stop on its next check.
                        if (this.stopped == false)
                            Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    }
                }
            }
        }catch (Exception e){
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
            if (!this.stopped){
                this.callback.onFetched(this, new SegmentLoader.LoadResult
                        (SegmentLoader.LoadState.LoadFailed, null));
            }
        }
    }
}
