package com.jalnorio.univideoplayerkit.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.jalnorio.univideoplayerkit.download.define.MCBaseDefine;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;

import java.io.File;
import java.io.Serializable;

/**
 * 一个资源的下载节点：课程、小节信息及下载任务 id，状态保存在下载表中（按 sectionId）
 */
public class MCDownloadVideoNode extends MCDownloadNode implements Serializable {
    private static String TAG = MCDownloadVideoNode.class.getSimpleName();
    public String filePath;
    public String taskId;
    private String courseId;
    private String itemId;
    private String localPath;
    private String courseName;
    private String courseImageUrl;
    private int download_status;
    private transient Context mContext;

    public MCDownloadVideoNode(Context context) {
        this.mContext = context;
    }

    /**
     * 实际下载由下载服务完成（见 MCDownloadTask.execute）
     */
    @Override
    public long download(MCDownloadTask task) throws Exception {
        return 0L;
    }

    @Override
    public void cancel() {
    }

    /**
     * 先删下载表中的记录，再删本地文件
     */
    @Override
    public void deleteFileFromLocal() {
        this.mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
        if (localPath == null || getFilename() == null) {
            return;
        }
        try {
            File file = new File(localPath, getFilename());
            if (!file.exists()) {
                LogUtil.d(TAG, " 删除文件：" + file.getAbsolutePath() + ", 不存在该文件！！！");
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCourseId() {
        return this.courseId;
    }

    public String getCourseImageUrl() {
        return this.courseImageUrl;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public int getDownload_status() {
        return this.download_status;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getTaskId() {
        return this.taskId;
    }

    /**
     * 新节点入库，状态为等待（1）；同一 sectionId 的旧记录先删除
     */
    public void saveInitVideoNodeToDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("courseId", getCourseId());
        values.put("courseName", getCourseName());
        values.put("courseImageUrl", getCourseImageUrl());
        values.put("chapter_seq", 0);
        values.put("section_seq", 0);
        values.put("downloadUrl", getDownloadUrl());
        values.put("sectionName", getSectionName());
        values.put("sectionId", getSectionId());
        values.put("type", Integer.valueOf(getNodeType().value()));
        values.put("fileSize", Long.valueOf(getFileSize()));
        values.put("itemId", getItemId());
        values.put("localPath", this.filePath);
        values.put("filename", this.filename);
        values.put("download_status", (Integer) 1);
        cr.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
        cr.insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values);
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void updateDownloadSizeInDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("downloadSize", Long.valueOf(getDownloadSize()));
        values.put("fileSize", Long.valueOf(this.fileSize));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }

    public void updateStatusInDB(int status) {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(status));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }

    public void updateVideoNodeInDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("filename", this.filename);
        values.put("localPath", this.filePath);
        values.put("type", Integer.valueOf(getNodeType().value()));
        values.put("fileSize", Long.valueOf(getFileSize()));
        values.put("downloadSize", Long.valueOf(getDownloadSize()));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }
}
