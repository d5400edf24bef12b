/*
 * A list adapter that shows the service's tasks newest first, with one row view per task. It
 * registers a listener with the service when built. A task-list change marks the cached array
 * dirty, so the next access fetches a new snapshot; progress and state changes only redraw.
 * Subclasses supply the row content by overriding setUpeDownloadItemView and, if needed,
 * createDownloadItemView.
 */
package com.jalnorio.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DownloadServiceAdapter extends BaseAdapter {
    protected final DownloadService downloadService;
    DownloadTask[] tasks;
    boolean dirty = true;
    DownloadService.Listener listener = new DownloadService.Listener() {
        @Override
        public void onProgress(DownloadTask task) {
            notifyDataSetChanged();
        }

        @Override
        public void onDownloadStateChanged(DownloadTask subTask) {
            notifyDataSetChanged();
        }

        @Override
        public void onTaskListChanged() {
            dirty = true;
            notifyDataSetChanged();
        }
    };
    Context context;
    LayoutInflater inflater;
    int layoutResId;

    public DownloadServiceAdapter(Context context, DownloadService downloadService, int layoutResId){
        super();
        this.downloadService = downloadService;
        this.context = context;
        this.layoutResId =layoutResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadService.addListener(listener);
    }

    /**
     * The snapshot is copied in reverse so the newest task comes first. For example, insertion
     * order [A, B, C] is shown as [C, B, A].
     */
    DownloadTask[] getTasks(){
        if(dirty){
            DownloadTask[] srcTasks = downloadService.getTaskArray();
            DownloadTask[] rt = new DownloadTask[srcTasks.length];
            //reverse order.
            for(int i = 0; i < srcTasks.length; ++i){
                rt[i] = srcTasks[srcTasks.length - i - 1];
            }
            tasks = rt;
            dirty = false;
        }
        return tasks;
    }

    @Override
    public int getCount() {
        return getTasks().length;
    }

    @Override
    public Object getItem(int position) {
        return getTasks()[position];
    }

    @Override
    public long getItemId(int position) {
        // Derived from the task id, so the row id of a task stays the same when its position
        // changes.
        return getTasks()[position].id.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    protected void setUpeDownloadItemView(DownloadTask st, View view, ViewGroup parent){}
    protected View createDownloadItemView(ViewGroup parent){
        return inflater.inflate(layoutResId, parent, false);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadTask st = getTasks()[position];
        if(convertView == null){
            convertView = createDownloadItemView(parent);
        }
        // Checked because a subclass's createDownloadItemView may return null.
        if(convertView != null)
            setUpeDownloadItemView(st, convertView, parent);
        return convertView;
    }

}
