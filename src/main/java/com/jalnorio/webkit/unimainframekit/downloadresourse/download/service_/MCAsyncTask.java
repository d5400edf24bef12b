/*
 * AsyncTask adapter that forwards each lifecycle step to an MCAsyncTaskInterface: the background
 * work, single progress values and the final string. FAIL and SUCCESS are shared result constants.
 * Execute parameters are not read.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import android.os.AsyncTask;

public class MCAsyncTask extends AsyncTask<Integer, Integer, String> {
	public static final String FAIL = "FAIL";
	public static final String SUCCESS = "SUCCESS";
	private  MCAsyncTaskInterface taskInterface;
	public MCAsyncTask(MCAsyncTaskInterface taskInterface) {
		super();
		this.taskInterface = taskInterface;
	}

	public MCAsyncTask() {
	}

	// single-value overload of the final varargs publishProgress
	protected void publishProgress(Integer progress) {
		super.publishProgress(progress);
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The task passes itself, so the callback gets a handle to this task while it runs in the
		// background.
		return taskInterface.DoInBackground(this);
	}

	@Override
	protected void onPostExecute(String result) {
		// AsyncTask runs this on the main thread after doInBackground, with the string that
		// doInBackground returned.
		taskInterface.DoAfterExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			// Only the first value is forwarded. An empty call throws here and is caught, so no
			// update reaches the callback.
			int max = values[0];
			taskInterface.onProgressUpdate(max);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
