/*
 * Runs a single retried fetch of one url on its own thread and passes the result to a callback,
 * unless the thread was cancelled first.
 */
package com.jalnorio.mediaplayer;

class FetchThread extends LoaderThread {
    String url;
    FetchCallback callback;

    interface FetchCallback
    {
        void onFetched(FetchThread thread, SegmentLoader.LoadResult result);
    }
    public FetchThread(ServerSelector serverSelector, ServerList serverList, BlackServerList cache, boolean paused, String url, FetchCallback callback) {
        super(serverSelector, serverList, cache, paused);
        this.url = url;
        this.callback = callback;
    }
    @Override
    public void cancel() {
        // The callback is cleared before the loader is cancelled, so a fetch that finishes
        // afterwards has nobody to report to.
        callback = null;
        super.cancel();
    }
    @Override
    public void run() {
        SegmentLoader.LoadResult result = loader.fetchWithRetry(url);
        // The callback is read once into a local, so a cancel on another thread cannot null it
        // between the check and the call.
        FetchCallback currentCallback = callback;
        if (!stopped && currentCallback != null){
            currentCallback.onFetched(this, result);
        }
    }
}
