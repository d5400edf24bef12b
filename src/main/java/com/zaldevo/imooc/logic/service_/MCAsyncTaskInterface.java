/*
 * Three hooks an MCAsyncTask calls: background work returning a status string, a completion
 * handler that receives that string, and progress.
 */
package com.zaldevo.imooc.logic.service_;

/**
 * 异步任务的三段：后台执行、结束后（主线程）、进度
 */
public interface MCAsyncTaskInterface {

	String DoInBackground(MCAsyncTask task);

	void DoAfterExecute(String data);

	void onProgressUpdate(Integer num);
}
