/*
 * Loads the download records from the content provider into list, copies the finished ones into
 * downLoadedList, and deletes checked finished entries together with their download tasks.
 * getAllDownloadCourse is the entry point: it rebuilds list, then getDownLoadFinish fills
 * downLoadedList and tells the DownLoadCenterActivity controller which view to show. deleteAll
 * works on downLoadedList, so that pass must have run first. An SFP entry owns several child tasks
 * listed in the sfpdownloadinfo table. deleteTaskFromDB opens the shared static database, collects
 * those tasks through getTaskFromDB and then deletes them one by one.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.univideoplayerkit.utils.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载完成列表的数据操作
 */
public class DownLoadListModel extends BaseModel {

    /**
     * Holds every record of the last query, one per section. Each getAllDownloadCourse call
     * replaces it with a new list, so a reference kept elsewhere goes stale after a reload.
     */
    public  List<MCDownloadVideoNode> list = new ArrayList<>();
    /**
     * Holds the subset of list that getDownLoadFinish judges finished; deleteAll reads its checked
     * flags and prunes it.
     */
    public  List<MCDownloadVideoNode> downLoadedList = new ArrayList<>();
    /**
     * The controller cast in the constructor; it receives the empty, error and update view calls.
     */
    private DownLoadCenterActivity activity;
    /**
     * Holds the unfinished nodes; only getInDownLoadList rebuilds it, and only for its count.
     */
    private List<MCDownloadVideoNode> downLoadingList = new ArrayList<>();
    /**
     * Shared across all instances and calls: getTaskFromDB clears, refills and returns this one
     * list, so a caller must use the result before the next call.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    public DownLoadListModel(ControllerInterface controller) {
        super(controller);
        // The cast throws ClassCastException unless the controller is a DownLoadCenterActivity.
        activity = (DownLoadCenterActivity) controller;
    }

    /**
     * deleteTaskFromDB opens the helper and the database lazily from BaseConstants.mainActivity;
     * both are then kept for the life of the class.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;

    /**
     * Builds a raw WHERE fragment. The combined type expands to an OR over the SFP, video and
     * SCORM type values, and any other argument yields the SFP filter alone. In this class it is
     * only called with the combined type.
     */
    private String createSqlByType(MCBaseDefine.MCDownloadNodeType type) {
        if (type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
            return " (type='" + MCDownloadNodeType.MC_SFP_TYPE.value() + "' or type = '"
                    + MCDownloadNodeType.MC_VIDEO_TYPE.value() + "' or type = '"
                    + MCDownloadNodeType.MC_SCORM_TYPE.value() + "')  ";
        }
        return " type='" + MCDownloadNodeType.MC_SFP_TYPE.value() + "' ";
    }

    /**
     * Collects the download tasks that make up an SFP node by reading its child rows in
     * sfpdownloadinfo, where parentid equals the node's section id. A non-SFP or untyped node gets
     * the cleared, empty list. db must already be open, which deleteTaskFromDB ensures before
     * calling.
     */
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
        downloadTasks.clear();
        if (node.nodeType != null && node.nodeType == MCDownloadNodeType.MC_SFP_TYPE) {
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    // Each row adds the video, screen and xml tasks when their ids are non-empty,
                    // then one lookup per thumb and per file_pic entry using the URL as the task
                    // id, then the subtitle task. Example: a row with video and screen ids, two
                    // thumbs and no file_pic gives four lookups.
                    if (!TextUtils.isEmpty(videoTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    if (!TextUtils.isEmpty(xmlTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));

                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbModels = DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                    if (thumbModels != null && thumbModels.size() > 0) {
                        for (int i = 0; i < thumbModels.size(); i++) {
                            String thumb_url = thumbModels.get(i).getThumb_url();
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumb_url));
                        }
                    }

                    List<FilePicModel> thumbModels2 = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("file_pic")), FilePicModel.class);
                    if (thumbModels2 != null && thumbModels2.size() > 0) {
                        for (int i = 0; i < thumbModels2.size(); i++) {
                            String thumb_url = thumbModels2.get(i).getFilePic_url();
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumb_url));
                        }
                    }

                    if (!TextUtils.isEmpty(subtitleTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                }
            } catch (Exception e) {

            } finally {
                // Closing in finally releases the cursor even when parsing stops early; tasks
                // added before an exception stay in the returned list.
                cursor.close();
            }

        }
        return downloadTasks;
    }

    /**
     * 全部删除
     */
    public void deleteAll() {
        MCDownloadQueue mcDownloadQueue = MCDownloadQueue.getInstance();  //下载任务队列

        List<MCDownloadVideoNode> del = new ArrayList<>();
        List<MCDownloadVideoNode> del2 = new ArrayList<>();
        for (MCDownloadVideoNode node : downLoadedList) { //现在需要删除的下载条目遍历
            // Checked non-SFP nodes, including ones whose type is null, are deleted through their
            // single taskId. Checked SFP nodes go to del2 because their child tasks must be found
            // through the database. Unchecked nodes are kept.
            if (node.isChecked() && node.getNodeType() != MCDownloadNodeType.MC_SFP_TYPE) {
                del.add(node);
            } else {
                if (node.isChecked())
                    del2.add(node);
            }
        }
        for (MCDownloadVideoNode downloadNode : del) { //循环遍历删除的任务
            // Each node gets its own try, so one failed deletion is logged and the rest still run.
            try {
                DownloadTask data = MCDownloadHelper.getInstance().getDownloadTaskById(downloadNode.getTaskId());
                MCDownloadHelper.getInstance().deleteTask(data);
                mcDownloadQueue.deleteTaskBySectionId(downloadNode.getSectionId());//删除下载表
            } catch (Exception e) {
              LogToFile.e("DownLoadListModel",e.toString());
            }
        }
        for (MCDownloadVideoNode downloadNode : del2) { //循环遍历删除的任务
            try {
                // Deletes every child task first, then the queue entry for the section.
                deleteTaskFromDB(downloadNode);
                mcDownloadQueue.deleteTaskBySectionId(downloadNode.getSectionId());//删除下载表
            } catch (Exception e) {
                LogToFile.e("DownLoadListModel",e.toString());
            }
        }
        // The nodes leave both lists even when their deletion threw above.
        downLoadedList.removeAll(del);
        list.removeAll(del); //移除任务和任务界面

        downLoadedList.removeAll(del2);
        list.removeAll(del2); //移除任务和任务界面
        // Only an empty list switches the view; otherwise no view method is called here.
        if (list.size() == 0) {
            activity.emptyUpdateView();
        }
    }

    /**
     * 删除数据库记录
     *
     * @param downloadNode
     */
    public void deleteTaskFromDB(MCDownloadVideoNode downloadNode) {
        // openHelper and db are static, so the first call from any instance opens the database
        // from BaseConstants.mainActivity and later calls reuse it; getTaskFromDB depends on this.
        if (openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        if (db == null)
            db = openHelper.getWritableDatabase();

        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // tasks is the shared static list returned by getTaskFromDB, not a separate list.
        tasks = getTaskFromDB(downloadNode);

        if (tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                // Each task is looked up again by its id before deletion; a null entry from
                // getTaskFromDB is skipped so the remaining deletes still run.
                if (tasks.get(i) == null)
                    continue;
                DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(tasks.get(i).getId());
                MCDownloadHelper.getInstance().deleteTask(downloadTask);
            }
        }
    }

    /**
     * Queries the download records through the content provider and builds one MCDownloadVideoNode
     * per returned row into a fresh list. It then either filters the finished items or shows the
     * empty view. A null context returns before list is replaced, so the previous records remain.
     */
    public void getAllDownloadCourse(MCDownloadNodeType type, Context context) {
        if (context == null)
            return;
        Cursor cur = null;
        list = new ArrayList<>();
        try {
            String where = "";
            // A null type selects every row through 1=1, the combined type uses the OR fragment,
            // and any other type matches its own value.
            if (type != null) {
                if (type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
                    where += createSqlByType(type) + "  ";

                } else {
                    where += "type='" + type.value() + "'  ";
                }

            } else {
                where += "   1=1 ";
            }
            // While this is empty, the site_code clause below is not added.
            String site_code = "";

            if (!TextUtils.isEmpty(site_code)) {
                where += " and site_code='" + site_code + "' ";
            }
            where += "  group by sectionId ";
            // The selection carries group by sectionId after the filter, with no selection
            // arguments or sort order.
            cur = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects, where, null, null);

            if (cur != null)

                while (cur.moveToNext()) {
                    MCDownloadVideoNode node;
                    node = new MCDownloadVideoNode(context);
                    node.setCourseId(cur.getString(cur.getColumnIndex("courseId")));
                    node.setCourseName(cur.getString(cur.getColumnIndex("courseName")));
                    node.setCourseImageUrl(cur.getString(cur.getColumnIndex("courseImageUrl")));
                    node.setSectionId(cur.getString(cur.getColumnIndex("sectionId")));
                    node.setSectionName(cur.getString(cur.getColumnIndex("sectionName")));
                    // Maps the stored type string back to the enum; the later SFP checks in
                    // deleteAll and getTaskFromDB compare against this value.
                    node.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cur.getString(cur.getColumnIndex("type"))));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));


                    node.setTaskId(cur.getString(cur.getColumnIndex("TASK_ID")));
                    node.setFilename(cur.getString(cur.getColumnIndex("filename")));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));
                    node.setFileSize(cur.getLong(cur.getColumnIndex("fileSize")));
                    node.setDownloadSize(cur.getLong(cur.getColumnIndex("downloadSize")));
                    node.setDownloadUrl(cur.getString(cur.getColumnIndex("downloadUrl")));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));

                    list.add(node);
                }
        } catch (Exception e) {
            e.printStackTrace();
            // If a cursor was obtained before the error, execution continues after finally, and
            // the list-size check below may also switch the view.
            activity.netErrorUpdateView();
            // 查询未能返回游标时不再刷新列表视图
            if (cur == null)
                return;

        } finally {
            // Runs before the early return as well, so any obtained cursor is closed on every
            // path.
            if (cur != null)
                cur.close();
        }
        // If rows were read, the finished ones are picked out; if none were read, the empty view
        // is shown.
        if (list.size() > 0) {
            getDownLoadFinish();
        } else {
            activity.emptyUpdateView();
        }

    }

    /**
     * 筛选下载完成任务并更新
     */
    public void getDownLoadFinish() {
        // Rebuilt from scratch on each call. A node counts as finished when the queue reports its
        // task as downloaded, with the task looked up in the static map by section id. It also
        // counts when the node itself says its download is over, and in that case completeTask is
        // called so the queue records it.
        downLoadedList = new ArrayList<>();
        MCDownloadQueue instance = MCDownloadQueue.getInstance();//获取下载队列
        for (MCDownloadNode downloadNode : list) {
            MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(downloadNode.getSectionId());
            if (instance.isTaskDownloaded(task))
                downLoadedList.add((MCDownloadVideoNode) downloadNode);
            // The contains check stops a node that passed the first test from being added twice.
            if (downloadNode.isDownloadOver() && !downLoadedList.contains(downloadNode)) {
                downLoadedList.add((MCDownloadVideoNode) downloadNode);
                MCDownloadQueue.getInstance().completeTask(task);
            }
        }


        // With no finished node, no view method is called here.
        if (downLoadedList.size() > 0) {
            activity.updateView();
        }
    }

    /**
     * Counts the unfinished nodes in list and rebuilds downLoadingList; nodes equal by equals are
     * counted once, and an empty list gives 0.
     */
    public int getInDownLoadList() {
        downLoadingList = new ArrayList<>();
        for (MCDownloadVideoNode downloadNode : list) {
            if (!downloadNode.isDownloadOver() && !downLoadingList.contains(downloadNode))
                downLoadingList.add((MCDownloadVideoNode) downloadNode);
        }
        return downLoadingList.size();
    }
}
