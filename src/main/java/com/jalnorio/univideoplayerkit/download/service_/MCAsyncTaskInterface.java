/*
 * Callbacks MCAsyncTask drives: DoInBackground on a worker thread, the others on the main thread.
 */
package com.jalnorio.univideoplayerkit.download.service_;

public interface MCAsyncTaskInterface {

    String DoInBackground(MCAsyncTask task);  //异步操作

    void DoAfterExecute(String data);

    void onProgressUpdate(Integer num);  //更新进度

}
