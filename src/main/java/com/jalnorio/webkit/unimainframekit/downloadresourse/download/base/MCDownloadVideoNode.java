/*
 * Keeps one downloadable video section in sync between its local files and the rows the app's
 * content provider keeps about downloads. Each write or delete is keyed on the section id, so one
 * node maps to one row in the main download table. An SFP node also has child rows in a separate
 * table, linked back to it through the parentid column. Typical use is to fill the node through
 * the setters, then call saveInitVideoNodeToDB, then the update methods as the download moves on,
 * and finally deleteFileFromLocal or deleteFile to remove both the files and the rows.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCDownloadService;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MCDownloadVideoNode extends MCDownloadNode implements Serializable {
    private static final int BUFFER_SIZE = 81920;
    /**
     * Static, so every node instance sees the same list; taskIdList and downloadTasks further down
     * belong to a single node.
     */
    public static List<DownloadTask> downloadTaskList = new ArrayList();
    private static String TAG = MCDownloadVideoNode.class.getSimpleName();
    public List<String> taskIdList = new ArrayList();
    public String filePath;
    public String filePicName;
    public String task_id;
    public String thumbName;
    private String courseId;
    private String wareXmlPath;
    public String taskId;
    private int chapter_seq;
    private int section_seq;
    private String itemId;
    private String localPath;
    private String courseName;
    private String courseImageUrl;
    private boolean isChecked = false;
    public List<DownloadTask> downloadTasks = new ArrayList();
    private int download_status;
    private int currentCheck;
    private String sfpInfo;
    private String resourceSection;
    private MCDownloadTask task;
    private Context mContext;

    public MCDownloadVideoNode(Context context) {
        this.mContext = context;
    }

    @Override
    public long download(MCDownloadTask task) throws Exception {
        return 0L;
    }

    @Override
    public void cancel() {
    }

    /**
     * Removes one file named fileName inside directory path. A missing file is only logged, and
     * any exception from the file system is printed and swallowed, so callers never see a failure
     * here.
     */
    private void deleteFileByPathAndName(String path, String fileName) {
        try {
            File file = new File(path, fileName);
            if (!file.exists()) {
                LogUtil.d(TAG, " 删除文件：" + file.getAbsolutePath() + ", 不存在该文件！！！");
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the database row first, outside the try block, so the row is gone even when the file
     * step fails. If filePath is null, the File constructor throws a NullPointerException, which
     * the catch block prints.
     */
    public void deleteFile() {
        ContentResolver cr = this.mContext.getContentResolver();
        cr.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                LogUtil.d(TAG, " 删除文件：" + file.getAbsolutePath() + ", 不存在该文件！！！");
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between two deletion layouts by node type: an SFP section is a directory named by
     * its section id, and any other node is a single file directly under the base download path.
     */
    @Override
    public void deleteFileFromLocal() {
        if (this.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
            MCDownloadService service = new MCDownloadService();
            final String sectionId = getSectionId();
            // The directory and both tables are cleared inside this callback rather than before
            // the method returns, so they are gone only once the service invokes
            // OnAnalyzeBackBlock.
            service.getSFPFilenameBySectionId(sectionId, new MCAnalyzeBackBlock() {
                @Override
                public void OnAnalyzeBackBlock(MCServiceResult serviceResult, List result) {
                    // For section id 42 this targets BASE_DOWNLOAD_PATH + "/video/42". deleteAll
                    // clears the contents first, and only then can the directory itself be
                    // deleted.
                    File file = new File(VideoConfig.BASE_DOWNLOAD_PATH + "/video/" + sectionId);
                    FileUtil.deleteAll(file);
                    file.delete();
                    // Removes the parent row by sectionId and every child row whose parentid
                    // equals the same id, so no SFP child entries outlive their section.
                    MCDownloadVideoNode.this.mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{sectionId});
                    MCDownloadVideoNode.this.mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, "parentid=?", new String[]{sectionId});
                }
            }, this.mContext);
            return;
        }
        // The non-SFP path deletes the row first and then the file named by getFilename() under
        // the base download path.
        this.mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
        deleteFileByPathAndName(VideoConfig.BASE_DOWNLOAD_PATH, getFilename());
    }

    public int getChapter_seq() {
        return this.chapter_seq;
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

    public int getCurrentCheck() {
        return this.currentCheck;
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

    public String getResourceSection() {
        return this.resourceSection;
    }

    public int getSection_seq() {
        return this.section_seq;
    }

    public String getSfpInfo() {
        return this.sfpInfo;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getWareXmlPath() {
        return this.wareXmlPath;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Stops the running task by calling cancel(true). isDownloading is cleared only when a task
     * exists, so a node that never got a task keeps whatever flag it already had.
     */
    public void release() {
        if (this.task != null) {
            this.task.cancel(true);
            this.isDownloading = false;
        }
    }

    /**
     * Inserts a child row for an SFP section into the SFP table. Nothing is written when
     * screenAndVideo is null or empty, and only the first entry supplies the video and screen
     * URLs.
     */
    public void saveInitSFPChildVideoNodeToDB(ResDownloadBean bean, List<MCXmlSectionModel> screenAndVideo) {
        if (screenAndVideo != null && screenAndVideo.size() > 0) {
            ContentResolver cr = this.mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("parentid", bean.getId());
            values.put("videourl", screenAndVideo.get(0).getVideoUrl());
            values.put("screenurl", screenAndVideo.get(0).getScreenUrl());
            // The per-task id columns and the thumb and picture columns start as empty strings,
            // not null.
            values.put("xmlTaskId", "");
            values.put("courseId", bean.getCourseID());
            // Each cloud field comes from the resource address at index bean.getCurrentCheck().
            // For example, a value of 1 selects the second address entry, and that entry also
            // supplies the filename, origin and sectionId columns below. The index must lie within
            // the list.
            values.put("cloudPath", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getCouldAddress().getCloudPath());
            values.put("cloudSiteCode", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getCouldAddress().getCloudSiteCode());
            values.put("cloudUserName", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getCouldAddress().getCloudUserName());
            values.put("courseName", bean.getTitle());
            values.put("subtitleTaskId", "");
            values.put("videoTaskId", "");
            values.put("screenTaskId", "");
            values.put("filename", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getTitle());
            values.put("thumb", "");
            values.put("origin", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getOrigin());
            values.put("file_pic", "");
            values.put("sectionId", ((ResDownloadBean.ResourceAddressBean) bean.getResourceAddress().get(bean.getCurrentCheck())).getId());
            cr.insert(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values);
        }
    }

    /**
     * Builds a full main-table row from this node's fields and getters. The node must be populated
     * before this is called, because unset fields are written as they stand.
     */
    public void saveInitVideoNodeToDB(ResDownloadBean bean, List<MCXmlSectionModel> screenAndVideo) {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("courseId", getCourseId());
        values.put("courseName", getCourseName());
        values.put("courseImageUrl", getCourseImageUrl());
        values.put("chapter_seq", Integer.valueOf(getChapter_seq()));
        values.put("section_seq", Integer.valueOf(getSection_seq()));
        values.put("downloadUrl", getDownloadUrl());
        values.put("sectionName", getSectionName());
        values.put("sectionId", getSectionId());
        values.put("resourceSection", getResourceSection());
        values.put("type", Integer.valueOf(getNodeType().value()));
        values.put("fileSize", Long.valueOf(getFileSize()));
        values.put("xmlPath", getWareXmlPath());
        values.put("itemId", getItemId());
        values.put("file_pic", this.filePicName);
        values.put("thumb", this.thumbName);
        values.put("localPath", this.filePath);
        values.put("filename", this.filename);
        // Every new row starts with download_status 1, whatever this node's download_status field
        // holds. updateStatusInDB changes it later.
        values.put("download_status", (Integer) 1);
        // Deleting any row with the same sectionId before inserting keeps at most one row per
        // section, even when the same section is saved again.
        cr.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
        cr.insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values);
    }

    public void setChapter_seq(int chapter_seq) {
        this.chapter_seq = chapter_seq;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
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

    public void setCurrentCheck(int currentCheck) {
        this.currentCheck = currentCheck;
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

    public void setResourceSection(String resourceSection) {
        this.resourceSection = resourceSection;
    }

    public void setSection_seq(int section_seq) {
        this.section_seq = section_seq;
    }

    public void setSfpInfo(String sfpInfo) {
        this.sfpInfo = sfpInfo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setWareXmlPath(String wareXmlPath) {
        this.wareXmlPath = wareXmlPath;
    }

    /**
     * Writes the current progress, so the stored downloadSize is whatever getDownloadSize()
     * reports at the moment of the call.
     */
    @Override
    public void updateDownloadSizeInDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("downloadSize", Long.valueOf(getDownloadSize()));
        values.put("fileSize", Long.valueOf(this.fileSize));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }

    /**
     * Sets downloadSize equal to fileSize, for example 5000 and 5000, so a reader comparing the
     * two columns sees the download as complete without waiting for a progress update.
     */
    public void updateDownloadSizeToFileSizeInDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("downloadSize", Long.valueOf(this.fileSize));
        values.put("fileSize", Long.valueOf(this.fileSize));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }

    /**
     * Changes only download_status and leaves every other column of the section's row as it is.
     */
    public void updateStatusInDB(int status) {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(status));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }

    /**
     * Refreshes the columns that can change after the first save. An SFP node stores its section
     * name as the filename, because its files sit in a directory named by the section id rather
     * than in one named file.
     */
    public void updateVideoNodeInDB() {
        ContentResolver cr = this.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        if (getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
            values.put("filename", getSectionName());
        } else {
            values.put("filename", this.filename);
        }
        values.put("localPath", this.filePath);
        values.put("type", Integer.valueOf(getNodeType().value()));
        values.put("fileSize", Long.valueOf(getFileSize()));
        values.put("downloadSize", Long.valueOf(getDownloadSize()));
        cr.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{getSectionId()});
    }
}
