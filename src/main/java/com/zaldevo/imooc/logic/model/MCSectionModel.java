/*
 * Models one course section, such as a video, document, test or link. modelWithData turns JSON
 * into a new instance: it maps the "type" and "status" strings to enums, builds the media URL from
 * the link against the RequestUrl base, and sets duration and progress for videos. Fields such as
 * lastdate, mediaSize and isFocused are not filled by the parser and rely on their setters.
 * orgName and orgStatus start equal to name and status, so the parsed values are kept apart from
 * later changes.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCMediaType;
import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCDate;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCTime;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable {


    public static enum MCCourseFocusStatus {
        // 收藏状态
        MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0), MC_COURSE_UNFOCUSED(
                "MC_COURSE_UNFOCUSED", 1);
        /**
         * The constructor ignores both arguments, so the name string and number given to each
         * constant are not stored.
         */
        MCCourseFocusStatus(String ks, int vl) {
        }
    }

    /**
     * 小节状态
     */
    public static enum MCSectionStatus {
        // 未播放
        MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0),
        // 播放中
        MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1),
        // 已播放
        MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2),
        // 已完成
        MC_SECTION_FINISH("MC_SECTION_FINISH", 3);

        /**
         * key is stored but never read here; only value() exposes the number.
         */
        private String key;
        private int    value;

        private MCSectionStatus(String key, int value) {
            this.key = key;
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private String              name;
    private String              orgName;
    private int                 seq;
    private MCMediaType         type;
    private String              mediaUrl;
    private MCTime              duration;
    private MCTime              progress;
    private MCSectionStatus     status;
    private MCSectionStatus     orgStatus;
    private MCDate              lastdate;
    private long                mediaSize;
    private long                downloadMediaSize;
    private MCCourseFocusStatus isFocused;
    private String              note;
    private String              sharedUrl;
    private int                 chapterId;
    private int                 chapterSeq;
    private String				courseId;
    private String id;

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterSeq() {
        return chapterSeq;
    }
    
    public String getCourseId() {
		return courseId;
	}
    
    
	public long getDownloadMediaSize() {
        return downloadMediaSize;
    }

    public MCTime getDuration() {
        return duration;
    }
    
    public String getId() {
        return id;
    }

    public MCCourseFocusStatus getIsFocused() {
        return isFocused;
    }

    public MCDate getLastdate() {
        return lastdate;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrgName() {
        return orgName;
    }

    public MCSectionStatus getOrgStatus() {
        return orgStatus;
    }

    public MCTime getProgress() {
        return progress;
    }
    
    public int getSeq() {
        return seq;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
    
    public MCSectionStatus getStatus() {
        return status;
    }

    public MCMediaType getType() {
        return type;
    }
    
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterSeq(int chapterSeq) {
        this.chapterSeq = chapterSeq;
    }
    
    public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
    
	public void setDownloadMediaSize(long downloadMediaSize) {
        this.downloadMediaSize = downloadMediaSize;
    }
	
    public void setDuration(MCTime duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFocused(MCCourseFocusStatus isFocused) {
        this.isFocused = isFocused;
    }

    public void setLastdate(MCDate lastdate) {
        this.lastdate = lastdate;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgStatus(MCSectionStatus orgStatus) {
        this.orgStatus = orgStatus;
    }

    public void setProgress(MCTime progress) {
        this.progress = progress;
    }
    
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setStatus(MCSectionStatus status) {
        this.status = status;
    }

    public void setType(MCMediaType type) {
        this.type = type;
    }

    /**
     * 通过json字符串 初始化MCSectionModel
     * 
     * @param data
     *            json字符串
     * @return MCSectionModel or null
     */
    @Override
    public MCSectionModel modelWithData(Object data) {
        // Stays null when data is null, and also when the text fails to parse as JSON, because the
        // instance is created only after parsing succeeds. If a later step throws, the partly
        // filled model is returned.
        MCSectionModel model = null;
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data.toString());
                model = new MCSectionModel();
                // Every key is optional and checked with has(), so a missing key leaves that field
                // at its default.
                if (obj.has("id")) {
                    model.setId(obj.getString("id"));
                }

                if (obj.has("title")) {
                    model.setName((obj.getString("title")));
                    model.setOrgName(obj.getString("title"));
                }

                if (obj.has("type")) {
                    model.setType(convertMediaTypeFromString(obj
                            .getString("type")));
                }

                // The link is handled according to the type, so "type" must be read before this
                // block.
                if (obj.has("link")) {
                    String uri = obj.getString("link");

                    // A null or non-video type takes the else branch, which also sets the share
                    // URL.
                    if (model.getType() == MCMediaType.MC_VIDEO_TYPE) {
                        // A leading slash is dropped so it is not doubled when the base is
                        // prepended. For example, "/v/a.mp4" becomes MODEL_BASE + "v/a.mp4".
                        if (uri.startsWith("/")) {
                            uri = uri.substring(1, uri.length());
                        }

                        // Only relative .mp4 paths are prefixed. Other relative video links are
                        // kept as they are, and "http:" and "https:" links are seen as absolute.
                        if (uri.endsWith(".mp4") && !uri.startsWith("http:") && !uri.startsWith("https:")) {
                        	
                            uri = RequestUrl.getInstance().MODEL_BASE + uri;
                        }
                        model.setMediaUrl((uri));
                    } else {
                        // Any link that does not start with "http:" or "https:" is treated as
                        // relative. The same URL is also used as the share link.
                        if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                            // Here no leading slash is stripped, so "p.html" becomes MODEL_BASE +
                            // "p.html".
                            uri = RequestUrl.getInstance().MODEL_BASE + uri;
                        } else if (uri.contains("http://www.courseplatform.example")) {
                            uri = uri.replace("http://www.courseplatform.example",
                                    "http://www.courseplatform.example/learning");
                        }

                        model.setMediaUrl(uri);
                        model.setSharedUrl(uri);
                    }
                }

                // A JSON null is skipped, so note stays null.
                if (obj.has("note") && !obj.isNull("note")) {
                    String note = obj.getString("note");
                    model.setNote(note);
                }
                
                if(model.getType() == MCMediaType.MC_COURSEWARE_TYPE){
                	if(model.getName().contains("FLASH")){
                		
                	}
                }

                // optString returns "" when "status" is missing, and convertStatusFromString maps
                // that to MC_SECTION_UNPLAY.
                model.setStatus(this.convertStatusFromString(obj
                        .optString("status")));
                model.setOrgStatus(model.getStatus());
                // For videos, "time" is taken as seconds, so 90 gives a duration of 90000 ms.
                // Progress starts at zero, and downloadMediaSize is set to 1. A non-numeric time
                // makes getInt throw, which leaves these fields unset.
                if (model.getType() == MCMediaType.MC_VIDEO_TYPE) {
                    int time = obj.has("time") ? obj.getInt("time") : 0;

                    model.setDuration(MCTime.timeWithMilliseconds(time * 1000));
                    model.setProgress(MCTime.timeWithMilliseconds(0));
                    model.setDownloadMediaSize(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    // 课程收藏状态转化
    MCCourseFocusStatus convertCourseFocusStatusFromInt(int n) {
        // Only 1 maps to focused; any other value, 0 included, gives unfocused.
        return (n == 1 ? MCCourseFocusStatus.MC_COURSE_FOCUSED
                : MCCourseFocusStatus.MC_COURSE_UNFOCUSED);
    }

    // 文件类型转化
    MCMediaType convertMediaTypeFromString(String type) {
        // Matches are exact and case-sensitive. "text" maps to the programme type and "test" to
        // the evaluation type. Any other string, or null, returns null.
        MCMediaType result = null;
        if ("video".equals(type)) {
            result = MCMediaType.MC_VIDEO_TYPE;
        } else if ("text".equals(type)) {
            result = MCMediaType.MC_PROGRAMME_TYPE;
        } else if ("doc".equals(type)) {
            result = MCMediaType.MC_DOC_TYPE;
        } else if ("resource".equals(type)) {
            result = MCMediaType.MC_RESOURCE_TYPE;
        } else if ("courseware".equals(type)) {
            result = MCMediaType.MC_COURSEWARE_TYPE;
        } else if ("homework".equals(type)) {
            result = MCMediaType.MC_HOMEWORK_TYPE;
        } else if ("topic".equals(type)) {
            result = MCMediaType.MC_TOPIC_TYPE;
        } else if ("test".equals(type)) {
            result = MCMediaType.MC_EVALUATION_TYPE;
        } else if ("link".equals(type)) {
            result = MCMediaType.MC_LINK_TYPE;
        }
        return result;
    }

    // 小节状态转化
    MCSectionStatus convertStatusFromString(String status) {
        // Starts as UNPLAY, so "untouch", unknown text, "" and null all give MC_SECTION_UNPLAY.
        // "incomplete" gives PLAYED, and this method never returns PLAYING.
        MCSectionStatus result = MCSectionStatus.MC_SECTION_UNPLAY;
        if ("untouch".equals(status)) {
            result = MCSectionStatus.MC_SECTION_UNPLAY;
        } else if ("incomplete".equals(status)) {
            result = MCSectionStatus.MC_SECTION_PLAYED;
        } else if ("completed".equals(status)) {
            result = MCSectionStatus.MC_SECTION_FINISH;
        }

        return result;
    }

}
