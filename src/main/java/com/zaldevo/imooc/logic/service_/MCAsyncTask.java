/*
 * Runs work on a background thread through AsyncTask and hands each stage to one callback: the
 * background step, the result on the UI thread, and integer progress.
 */
package com.zaldevo.imooc.logic.service_;

import android.os.AsyncTask;

/**
 * 异步任务处理类
 */
public class MCAsyncTask extends AsyncTask<Integer, Integer, String> {
	private MCAsyncTaskInterface taskInterface;
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	public MCAsyncTask() {
		super();
	}
	public MCAsyncTask(MCAsyncTaskInterface gaoKaoAsyncTaskInterface) {
		super();
		this.taskInterface = gaoKaoAsyncTaskInterface;
	}

	protected void publishProgress(Integer value){
		super.publishProgress(value);
	}

	@Override
	protected String doInBackground(Integer... params) {
		// Passing this lets the callback report progress through publishProgress while it runs.
		return taskInterface.DoInBackground(this);
	}
	@Override
	protected void onPostExecute(String result) {
		taskInterface.DoAfterExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		try{
			// Only the first progress value is forwarded, and a call with no values is caught
			// here.
			int number = values[0];
			taskInterface.onProgressUpdate(number);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
