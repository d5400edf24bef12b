/*
 * Callbacks driven by MCAsyncTask: background work returning a result string, progress values,
 * then completion.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

public interface MCAsyncTaskInterface {
	public String DoInBackground(MCAsyncTask task);
	public void onProgressUpdate(Integer values);
	public void DoAfterExecute(String result);
}
