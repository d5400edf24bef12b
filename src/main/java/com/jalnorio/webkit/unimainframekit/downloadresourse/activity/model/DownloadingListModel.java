/*
 * Loads the download records from the content provider, keeps the unfinished ones in
 * downLoadingList for the DownloadingActivity controller, and deletes checked entries with their
 * download tasks. getDownloadingList is the entry point: it rebuilds list, then getDownLoadFinish
 * filters it and chooses the empty or update view. downLoadingList stays null until that filter
 * has run, and deleteAll iterates it, so deletion needs a prior load. SFP entries are deleted
 * through their child rows in sfpdownloadinfo, using the static database that deleteTaskFromDB
 * opens and getTaskFromDB reads.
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
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListModel extends BaseModel {
    /**
     * Holds the unfinished nodes from the last filter pass; it is null before getDownLoadFinish
     * first runs.
     */
    public List<MCDownloadVideoNode> downLoadingList;
    /**
     * Holds every record of the last query and is replaced on each getDownloadingList call;
     * getDownLoadedSize sums over it.
     */
    public List<MCDownloadVideoNode> list = new ArrayList<>();
    private DownloadingActivity activity;
    /**
     * Shared by all instances of this class and separate from DownLoadListModel's list;
     * getTaskFromDB clears and returns this same object.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    private final MCDownloadQueue queue;

    public DownloadingListModel(ControllerInterface controller) {
        super(controller);
        // The cast throws ClassCastException unless the controller is a DownloadingActivity.
        activity = (DownloadingActivity) controller;
        queue = MCDownloadQueue.getInstance();
    }

    /**
     * deleteTaskFromDB opens the helper and the database lazily; both are then kept for the life
     * of the class.
     */
    static DBOpenHelper openHelper ;
    private static SQLiteDatabase db ;

    /**
     * Builds a raw WHERE fragment. The combined type becomes an OR over the SFP, video and SCORM
     * values, while SFP or any other argument yields the SFP-only filter.
     */
    private String createSqlByType(MCBaseDefine.MCDownloadNodeType type){
        if(type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
            return " (type='"+ MCDownloadNodeType.MC_SFP_TYPE.value() +"' or type = '"+MCDownloadNodeType.MC_VIDEO_TYPE.value()+"' or type = '"+ MCDownloadNodeType.MC_SCORM_TYPE.value()+"')  ";
        }
        return " type='"+ MCDownloadNodeType.MC_SFP_TYPE.value() +"' " ;
    }


    /**
     * Gathers an SFP node's tasks from the sfpdownloadinfo rows whose parentid is the node's
     * section id. Other node types get the cleared, empty list. It needs db opened by
     * deleteTaskFromDB first.
     */
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node){
        downloadTasks.clear();
        if(node.nodeType!=null && node.nodeType == MCDownloadNodeType.MC_SFP_TYPE){
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?",new String[]{node.getSectionId()});
            try{
                while (cursor.moveToNext()){
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    // The video id is looked up without an emptiness check, and whatever the
                    // lookup returns is added; deleteTaskFromDB skips null entries. Screen, xml
                    // and subtitle tasks follow only for non-empty ids, then one lookup per thumb
                    // and per file_pic URL.
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if(!TextUtils.isEmpty(screenTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    if(!TextUtils.isEmpty(xmlTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    if(!TextUtils.isEmpty(subtitleTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));

                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbModels = DataFactory.jsonToArrayList(thumb,ThumbModel.class);
                    if(thumbModels!=null&&thumbModels.size()>0){
                        for (int i = 0 ; i < thumbModels.size();i++){
                            String thumb_url = thumbModels.get(i).getThumb_url();
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumb_url));
                        }
                    }

                    // Example: a row with all four ids, one thumb and one file_pic yields six
                    // lookups.
                    List<FilePicModel> thumbModels2 = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("file_pic")),FilePicModel.class);
                    if(thumbModels2!=null&&thumbModels2.size()>0){
                        for (int i = 0 ; i < thumbModels2.size();i++){
                            String thumb_url = thumbModels2.get(i).getFilePic_url();
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumb_url));
                        }
                    }
                }
            }catch (Exception e){

            }finally {
                // Closing in finally releases the cursor on every path; tasks gathered before an
                // exception stay in the returned list.
                cursor.close();
            }
        }
        return downloadTasks;
    }

    /**
     * Deletes the checked rows of downLoadingList. Non-SFP or untyped nodes go by their own task
     * id, and SFP nodes go through deleteTaskFromDB. Each node gets its own try, so one failure
     * does not stop the rest.
     */
    public void deleteAll() {
        MCDownloadQueue mcDownloadQueue = MCDownloadQueue.getInstance();  //下载任务队列
        List<MCDownloadVideoNode> delList = new ArrayList<>();
        List<MCDownloadVideoNode> delDBList = new ArrayList<>();
        for (MCDownloadVideoNode node : downLoadingList) { //现在需要删除的下载条目遍历
             if(node.isChecked() &&  node.getNodeType()!=MCDownloadNodeType.MC_SFP_TYPE) {
                delList.add(node);
            } else if (node.isChecked()) {
                 delDBList.add(node);
             }
        }
        for (MCDownloadVideoNode downloadNode : delList) { //循环遍历删除的任务
            try {
                DownloadTask data = MCDownloadHelper.getInstance().getDownloadTaskById(downloadNode.getTaskId());
                // When the task id resolves to null, neither the helper nor the queue entry is
                // touched, but the node is still removed from downLoadingList below.
                if(data!=null){
                    MCDownloadHelper.getInstance().deleteTask(data);
                    mcDownloadQueue.deleteTaskBySectionId(downloadNode.getSectionId());
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        for (MCDownloadVideoNode downloadNode : delDBList) { //循环遍历删除的任务
            try {
                deleteTaskFromDB(downloadNode);
                mcDownloadQueue.deleteTaskBySectionId(downloadNode.getSectionId());
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        // Only downLoadingList is pruned. list keeps these nodes until getDownloadingList reloads
        // it, so getDownLoadedSize still counts them.
        downLoadingList.removeAll(delList);
        downLoadingList.removeAll(delDBList);
        // The empty view is shown only when no unfinished node remains.
        if(downLoadingList.size()==0){
            activity.emptyUpdateView();
        }
    }

    public void deleteTaskFromDB(MCDownloadVideoNode downloadNode) {
        // The helper and database are static, so the first call from any instance opens them from
        // BaseConstants.mainActivity and later calls reuse them; getTaskFromDB relies on this.
        if(openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        if(db == null)
            db = openHelper.getWritableDatabase();

        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        tasks =getTaskFromDB(downloadNode);

        // Each non-null task is looked up again by its id and then deleted.
        if(tasks.size()>0) {
            for (int i = 0; i < tasks.size(); i++){
                if(tasks.get(i)!=null){
                    DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(tasks.get(i).getId());
                    MCDownloadHelper.getInstance().deleteTask(downloadTask);
                }
            }
        }
    }

    /**
     * 筛选未完成的下载任务并更新
     */
    public void getDownLoadFinish(){
        // Keeps the unfinished nodes of list, each at most once by equals. It then shows the empty
        // view if none are left, or the update view otherwise.
        downLoadingList = new ArrayList<>();
        for(MCDownloadVideoNode downloadNode : list ){
            if(!downloadNode.isDownloadOver() && !downLoadingList.contains(downloadNode))
                downLoadingList.add((MCDownloadVideoNode) downloadNode);
        }
        if(downLoadingList.size() == 0){
            activity.emptyUpdateView();
        }else{
            activity.updateView();
        }
    }

    /**
     * Sums downloadSize over every node in list, finished or not, and an empty list gives 0.
     * Example: nodes with sizes 300 and 700 give 1000.
     */
    public long getDownLoadedSize(){
        long size = 0;
        if(list.size()!=0){
            for(int i =0 ; i < list.size() ; i++ ){
                size+=list.get(i).getDownloadSize();
            }
        }

        return size;
    }

    /**
     * Runs the same provider query as the finished-list loader but also reads download_status. A
     * null context returns before list is replaced.
     */
    public void getDownloadingList(MCBaseDefine.MCDownloadNodeType type, Context context) {

        if (context == null)
            return;
        Cursor cur = null;
        list = new ArrayList<>();
        try {
            String where = "";
            if (type != null) {
                // SFP gives a plain SFP filter, and the combined type is expanded to its
                // member types, as in the finished list.
                if (type == MCDownloadNodeType.MC_SFP_TYPE || type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
                    where += createSqlByType(type) + "  ";

                } else {
                    where += "type='" + type.value() + "'  ";
                }

            } else {
                where += "   1=1 ";
            }
            // While this is empty, the site_code clause below is not added.
            String userCode = "";

            if (!TextUtils.isEmpty(userCode)) {
                where += " and site_code='" + userCode + "' ";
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
                    node.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cur.getString(cur.getColumnIndex("type"))));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));


                    node.setTaskId(cur.getString(cur.getColumnIndex("TASK_ID")));
                    node.setFilename(cur.getString(cur.getColumnIndex("filename")));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));
                    node.setFileSize(cur.getLong(cur.getColumnIndex("fileSize")));
                    node.setDownloadSize(cur.getLong(cur.getColumnIndex("downloadSize")));
                    node.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));
                    node.setDownloadUrl(cur.getString(cur.getColumnIndex("downloadUrl")));
                    // download_status is read only by this loader, not by the finished-list one.
                    node.setDownload_status(cur.getInt(cur.getColumnIndex("download_status")));
                    list.add(node);
                }
        } catch (Exception e) {
            e.printStackTrace();
            // If a cursor was obtained before the error, execution continues after finally, and
            // the size check below may also switch the view.
            activity.netErrorUpdateView();
            // 查询未能返回游标时不再刷新列表视图
            if (cur == null)
                return;

        } finally {
            if (cur != null)
                cur.close();
        }
        // If rows were read, the unfinished ones are filtered out; if none were read, the empty
        // view is shown.
        if (list.size() > 0) {
            getDownLoadFinish();
        } else {
            activity.emptyUpdateView();
        }

    }

}
