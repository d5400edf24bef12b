/*
 * Bridges Android AsyncTask to an MCAsyncTaskInterface: background work, the final result and
 * progress updates are all delegated to it. The task passes itself into DoInBackground, so the
 * work can report progress through it.
 */
package com.jalnorio.univideoplayerkit.download.service_;

import android.os.AsyncTask;

public class MCAsyncTask extends AsyncTask<Integer, Integer, String> {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";

    private MCAsyncTaskInterface taskInterface;

    public MCAsyncTask(MCAsyncTaskInterface taskInterface) {
        this.taskInterface = taskInterface;
    }

    public MCAsyncTask() {}

    //任务开始后调用
    @Override
    protected String doInBackground(Integer... params) {

       return taskInterface.DoInBackground(this);
    }

    @Override
    protected void onPostExecute(String string) {

        taskInterface.DoAfterExecute(string);

    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        try {
            // Only the first value is forwarded; an empty array or a null element throws and is
            // printed rather than delivered.
            int num = integers[0];
            taskInterface.onProgressUpdate(num);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新进度
    protected void publishProgress(Integer integer){
        super.publishProgress(integer);
    }

}
