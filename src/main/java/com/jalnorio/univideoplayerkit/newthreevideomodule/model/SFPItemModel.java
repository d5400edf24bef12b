/*
 * Bundles what is needed to play one course video item (identifiers, titles, URLs, server list,
 * playback options, watermark and panorama rectangle) as a Serializable bean of plain getters and
 * setters. Nothing is validated or copied: each setter stores the given value or reference as is
 * and each getter returns it, so arrays and nested objects are shared with callers. The nested
 * WaterMark and RectBean follow the same pattern. No serialVersionUID is declared, so the runtime
 * derives one from the class structure, and adding, removing or retyping a field stops earlier
 * serialized instances from being read back.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;

import java.io.Serializable;

/**
 * Serializable, along with its nested WaterMark and RectBean classes. VerticalVideoItemModel must
 * also be serializable for rect-free items
 * to pass.
 */
public class SFPItemModel implements Serializable {

    private String cloudUserName;
    private String courseID;
    private String id;
    private String metaId;
    private String chapterTitle;
    private String title;
    private String type;
    private String screenURL;
    private String videoURL;
    private RectBean rect;//全景视频参数
    private VerticalVideoItemModel verticalVideoItemModel;
    /**
     * Stored by reference; a caller that edits the array after setServers or getServers changes
     * this model too.
     */
    private String[] servers;
    private WaterMark waterMark;
    private String cloudPath;
    /**
     * Boolean fields, like autoplay and isDragControl below, default to false until a setter runs.
     */
    private boolean prohibitLearn;
    private String transcodeType;
    /**
     * Kept as text, so any consumer must parse it and handle null or a non-numeric value itself.
     */
    private String seekTime;
    private String cloudSiteCode;
    private String dirId;
    private String sectionTitle;
    private String[] doubleSpeed;
    private String speed_config;
    /**
     * The field keeps its "is" prefix while the accessors isContainType/setContainType name the
     * property containType, so code matching by field name and code matching by accessor name see
     * different keys; isDragControl works the same way.
     */
    private boolean isContainType;
    private String xmlPath;
    private String subtitle;
    private boolean autoplay;
    private boolean isDragControl;
    /**
     * Separate from waterMark.status; nothing here keeps the two in sync.
     */
    private String waterMarkStatus;

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getCloudSiteCode() {
        return cloudSiteCode;
    }

    public String getCloudUserName() {
        return cloudUserName;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getDirId() {
        return dirId;
    }

    /**
     * Returns the stored array itself, not a copy, and null when never set.
     */
    public String[] getDoubleSpeed() {
        return doubleSpeed;
    }

    public String getId() {
        return id;
    }

    public String getMetaId() {
        return metaId;
    }

    public RectBean getRect() {
        return rect;
    }

    public String getScreenURL() {
        return screenURL;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSeekTime() {
        return seekTime;
    }

    /**
     * Returns the stored array itself, not a copy, and null when never set.
     */
    public String[] getServers() {
        return servers;
    }

    public String getSpeed_config() {
        return speed_config;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTranscodeType() {
        return transcodeType;
    }

    public String getType() {
        return type;
    }

    public VerticalVideoItemModel getVerticalVideoItemModel() {
        return verticalVideoItemModel;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    public String getWaterMarkStatus() {
        return waterMarkStatus;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isContainType() {
        return isContainType;
    }

    public boolean isDragControl() {
        return isDragControl;
    }

    public boolean isProhibitLearn() {
        return prohibitLearn;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setCloudSiteCode(String cloudSiteCode) {
        this.cloudSiteCode = cloudSiteCode;
    }

    public void setCloudUserName(String cloudUserName) {
        this.cloudUserName = cloudUserName;
    }

    /**
     * Assigns without "this." because the parameter name differs from the field.
     */
    public void setContainType(boolean containType) {
        isContainType = containType;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public void setDragControl(boolean dragControl) {
        isDragControl = dragControl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public void setProhibitLearn(boolean prohibitLearn) {
        this.prohibitLearn = prohibitLearn;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    public void setScreenURL(String screenURL) {
        this.screenURL = screenURL;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public void setSpeed_config(String speed_config) {
        this.speed_config = speed_config;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranscodeType(String transcodeType) {
        this.transcodeType = transcodeType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerticalVideoItemModel(VerticalVideoItemModel verticalVideoItemModel) {
        this.verticalVideoItemModel = verticalVideoItemModel;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    public void setWaterMarkStatus(String waterMarkStatus) {
        this.waterMarkStatus = waterMarkStatus;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    /**
     * Serializable, like RectBean; see the note on the outer class.
     */
    public  static class WaterMark implements Serializable {

        /**
         * Both values are free text; no states are defined or checked here.
         */
        private String status;
        private String content;

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Position and size of the panorama region; x, y and w are ints while h is a double.
     */
    public static class RectBean implements Serializable {

        private int x;
        private int y;
        private double h;
        private int w;

        /**
         * Always a whole number when set through setH, because that setter accepts only int.
         */
        public double getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        /**
         * The int widens into the double field: setH(3) makes getH() return 3.0, so fractional
         * heights cannot be set through this method.
         */
        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

}
