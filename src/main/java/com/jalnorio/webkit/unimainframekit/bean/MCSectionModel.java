/*
 * Describes one course section and builds it from a JSON item in modelWithData. That method maps
 * the item's type and status words to enums through the convert helpers, rewrites the link into a
 * playable or shareable URL, and for videos seeds duration, progress and download size. Link
 * handling reads the learning space address from SharedPreferences and writes it into
 * ConstantConfig.LEARNSPACEADRESS, so parsing also changes global state. The type has to be parsed
 * before the link, because the link rules depend on it.
 */
package com.jalnorio.webkit.unimainframekit.bean;

import android.text.TextUtils;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCDate;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCTime;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable {

    /**
     * Playback state of a section. value() gives its int position, from 0 for unplayed to 3 for
     * finished.
     */
    public enum MCSectionStatus {
        MC_SECTION_UNPLAY("MC_SECTION_UNPLAY",0), MC_SECTION_PLAYING("MC_SECTION_PLAYING",1), MC_SECTION_PLAYED("MC_SECTION_PLAYED",2), MC_SECTION_FINISH("MC_SECTION_FINISH",3);
        private String key;
        private int value;

        MCSectionStatus(String str, int v) {
            key = str;
            value = v;
        }

        public int value() {
            return value;
        }
    }

    public enum MCCourseFocusStatus {
        MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0), MC_COURSE_UNFOCUSED("MC_COURSE_UNFOCUSED",1);

        MCCourseFocusStatus(String str, int v) {
        }

    }

    /**
     * Only 1 yields MC_COURSE_FOCUSED; every other int yields MC_COURSE_UNFOCUSED.
     */
    MCCourseFocusStatus convertCourseFocusStatusFromInt(int value) {
        MCCourseFocusStatus status = MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
        if (value == 1) {
            status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
        }
        return status;
    }

    /**
     * Maps the status word: "untouch" gives UNPLAY, "incomplete" gives PLAYED and "completed"
     * gives FINISH. Null, empty or unknown text also gives UNPLAY, and MC_SECTION_PLAYING is never
     * returned here.
     */
    MCSectionStatus convertStatusFromString(String str) {
        MCSectionStatus status = MCSectionStatus.MC_SECTION_UNPLAY;
        if ("untouch".equals(str)) {
            status = MCSectionStatus.MC_SECTION_UNPLAY;
        } else if ("incomplete".equals(str)) {
            status = MCSectionStatus.MC_SECTION_PLAYED;
        } else if ("completed".equals(str)) {
            status = MCSectionStatus.MC_SECTION_FINISH;
        }
        return status;
    }

    /**
     * Maps a type word to a media type, so "text" gives MC_PROGRAMME_TYPE and "test" gives
     * MC_EVALUATION_TYPE. Null or an unknown word returns null, and later == checks against any
     * type then fail.
     */
    MCBaseDefine.MCMediaType convertMediaTypeFromString(String str) {
        MCBaseDefine.MCMediaType type = null;
        if ("video".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
        } else if ("text".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
        } else if ("doc".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_DOC_TYPE;
        } else if ("resource".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
        } else if ("courseware".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
        } else if ("homework".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
        } else if ("topic".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
        } else if ("test".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
        } else if ("link".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_LINK_TYPE;
        } else if ("live".equals(str)) {
            type = MCBaseDefine.MCMediaType.MC_LIVE_TYPE;
        }
        return type;
    }

    private String id;
    private String courseId;
    private String sectionTimeTotal;
    private int chapterSeq;

    private MCCourseFocusStatus isFocused;
    private MCDate lastdate;

    /**
     * Only modelWithData fills duration and progress, and only for video sections; other types
     * leave both null.
     */
    private MCTime duration;
    private MCTime progress;

    /**
     * name and orgName both start as the JSON title, so orgName keeps that title even if setName
     * changes name later.
     */
    private String name;
    private String orgName;
    private String mediaUrl;
    private String sharedUrl;
    /**
     * startTime, endTime and totalTime start at 0 and change only through their setters.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long totalTime = 0;

    private MCBaseDefine.MCMediaType type; //资源类型
    private int seq;
    private int chapterId;
    private String time;
    /**
     * modelWithData sets downloadMediaSize to 1 for each parsed video section; mediaSize changes
     * only through its setter.
     */
    private long downloadMediaSize;
    private long mediaSize;
    private String note;
    /**
     * orgStatus keeps the status parsed from JSON, while status can be changed later, so callers
     * can compare the two.
     */
    private MCSectionModel.MCSectionStatus status;
    private MCSectionModel.MCSectionStatus orgStatus;
    private String seekTime;

    public MCSectionModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MCTime getDuration() {
        return duration;
    }

    public void setDuration(MCTime duration) {
        this.duration = duration;
    }

    public MCTime getProgress() {
        return progress;
    }

    public void setProgress(MCTime progress) {
        this.progress = progress;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public MCSectionStatus getStatus() {
        return status;
    }

    public void setStatus(MCSectionStatus status) {
        this.status = status;
    }

    /**
     * Builds and returns a new model instead of filling this one, and expects the input's
     * toString() to be JSON object text. Null input returns null, and so does text that cannot be
     * parsed. A failure after parsing returns the model filled up to the failing key, and the
     * stack trace is printed.
     */
    public MCSectionModel modelWithData(Object jsonObject) {
        MCSectionModel sectionModel = null;
        try {
            if (jsonObject != null) {
                JSONObject itemObject = new JSONObject(jsonObject.toString());
                sectionModel = new MCSectionModel();
                if (itemObject.has("id")) {
                    sectionModel.setId(itemObject.getString("id"));
                }

                if (itemObject.has("title")) {
                    sectionModel.setName(itemObject.getString("title"));
                    sectionModel.setOrgName(itemObject.getString("title"));
                }
                // This runs before the link is read because the link branch tests the type. An
                // absent or unknown type leaves type null, and the link then takes the non-video
                // path.
                if (itemObject.has("type")) {
                    sectionModel.setType(convertMediaTypeFromString(itemObject.getString("type")));
                }

                if (itemObject.has("link")) {
                    String mediaUrl = itemObject.getString("link");
                    if (sectionModel.getType()==MCBaseDefine.MCMediaType.MC_VIDEO_TYPE){
                        // Drops one leading slash so the path can be joined after BASE_PATH and
                        // "/" without a doubled slash.
                        if (mediaUrl.startsWith("/")){
                            mediaUrl= mediaUrl.substring(1,mediaUrl.length());
                        }
                        // relative mp4 paths are resolved against the stored learning space address
                        if (mediaUrl.endsWith(".mp4")&&!StringUtils.isNetUrl(mediaUrl)){
                            // The stored value goes into the shared ConstantConfig field before
                            // any scheme is added. If nothing is stored, the address is empty and
                            // the result is just BASE_PATH + "/" + path.
                            String learnspace=SharedPreferencesUtil.getStringData(BaseConstants.mainActivity,"learnspaceaddress","");
                            ConstantConfig.LEARNSPACEADRESS=learnspace;
                            if (!TextUtils.isEmpty(learnspace) && !learnspace.startsWith("http://") && !learnspace.startsWith("https://")) {
                                learnspace="http://"+learnspace;
                            }
                            mediaUrl=learnspace+ConstantConfig.BASE_PATH+"/"+mediaUrl;
                        }
                        // Video sections set only mediaUrl, so sharedUrl stays null for them.
                        sectionModel.setMediaUrl(mediaUrl);
                    }else {
                        // A link that is not a network URL is logged and still stored as given.
                        if (!StringUtils.isNetUrl(mediaUrl)) {
                            LogUtil.i("错误的地址");
                        } else if(mediaUrl.contains("http://www.portal.example")&&!mediaUrl.contains("/learning")){
                            mediaUrl = mediaUrl.replace("http://www.portal.example", "http://www.portal.example/learning");
                        }
                        sectionModel.setMediaUrl(mediaUrl);
                        sectionModel.setSharedUrl(mediaUrl);
                    }

                }

                // Skips both a missing key and an explicit JSON null, leaving sectionTimeTotal
                // null.
                if (itemObject.has("timeInHMS") && !itemObject.isNull("timeInHMS")) {
                    String timeStr = itemObject.optString("timeInHMS");
                    sectionModel.setSectionTimeTotal(timeStr);
                }

                if (itemObject.has("note") && !itemObject.isNull("note")) {
                    sectionModel.setNote(itemObject.getString("note"));
                }

                if (sectionModel.getType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE) {
                    if (sectionModel.getName().contains("FLASH")) {

                    }
                }


                // optString gives "" when "status" is missing, and that maps to MC_SECTION_UNPLAY.
                String statusStr = itemObject.optString("status");
                sectionModel.setStatus(convertStatusFromString(statusStr));
                sectionModel.setOrgStatus(sectionModel.getStatus());

                if (sectionModel.getType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
                    int time = 0;
                    // "time" is read in whole seconds. A missing key gives a zero duration, and a
                    // non-integer value throws, which ends parsing with the model as built so far.
                    // Example: 90 becomes MCTime of 90000 ms.
                    if (itemObject.has("time")) {
                        time = itemObject.getInt("time");
                    }
                    MCTime duration =  MCTime.timeWithMilliseconds(time*1000);
                    sectionModel.setDuration(duration);
                    // A freshly parsed video starts with zero progress and a download size of 1.
                    MCTime progress = MCTime.timeWithMilliseconds(0L);
                    sectionModel.setProgress(progress);
                    sectionModel.setDownloadMediaSize(1L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sectionModel;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MCDate getLastdate() {
        return lastdate;
    }

    public void setLastdate(MCDate lastdate) {
        this.lastdate = lastdate;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSectionTimeTotal() {
        return sectionTimeTotal;
    }

    public void setSectionTimeTotal(String sectionTimeTotal) {
        this.sectionTimeTotal = sectionTimeTotal;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterSeq() {
        return chapterSeq;
    }

    public void setChapterSeq(int chapterSeq) {
        this.chapterSeq = chapterSeq;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public MCCourseFocusStatus getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(MCCourseFocusStatus isFocused) {
        this.isFocused = isFocused;
    }

    public MCBaseDefine.MCMediaType getType() {
        return type;
    }

    public void setType(MCBaseDefine.MCMediaType type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDownloadMediaSize() {
        return downloadMediaSize;
    }

    public void setDownloadMediaSize(long downloadMediaSize) {
        this.downloadMediaSize = downloadMediaSize;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public MCSectionStatus getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(MCSectionStatus orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
