/*
 * Mutable bean holding everything one playable item carries: identifiers, source URLs, media type,
 * flags for skipping the opening and closing segments, speed options, layout rectangle, watermark
 * and per-quality stream URLs. Each accessor stores or returns the field exactly as given, with no
 * validation or copying, so arrays and nested beans passed in stay shared with the caller.
 * Settings sit beside progress flags such as prepared, playEnd and isAlreadySkip, so one instance
 * holds both and is changed only through its setters. The nested static beans group layout, source
 * address, watermark and M3U8 quality data.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable data model for one playable item. Nested beans (RectBean, ResourceAddressBean,
 * WaterMark, M3U8Info) also implement Serializable, so an instance with any of them set can be
 * serialized.
 */
public class VideoItemModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping any field here changes it, and instances serialized before the change no longer
     * deserialize. The codes are kept as text, so checks must compare strings such as "1", not
     * integers.
     */
    private String transcodeType;//1:多语言切换 2:码率切换
    private String courseID;
    private String itemID;
    private String title;
    private String itemName;
    private String resourceUrl;//视频地址
    /**
     * Stored as a String, so a video check compares against "0", not 0.
     */
    private String type;//0:视频，1:图片，2:音频
    private String screenMode;//lanscape:横屏，vertical:竖屏
    private String imageURL;
    private String videoJpg;  // 视频封面图;
    /**
     * Array reference kept as passed; a caller that edits the array after setServers changes what
     * getServers returns.
     */
    private String[] servers;
    /**
     * These skip settings are int codes rather than booleans, so callers test for 1; an unset
     * field reads as 0, which means not allowed or not skipped.
     */
    private int isAllowSkip;// 是否允许跳片头片尾 0:不允许 1:允许
    private int isSkippedHead;// 默认是否跳过片头, 0 不跳, 1 跳过
    private int isSkippedFoot;// 默认是否跳过片尾， 0不跳 1 跳过
    /**
     * No values are documented for this int; it starts at 0 and changes only through
     * setAlreadySkip.
     */
    private int isAlreadySkip; // 是否已经跳过播放片头
    private String videoHeaderURL;// 片头地址
    private String videoFootURL;   // 片尾地址
    private String resourceSubtitle;  //字幕地址
    private boolean autoplay;//是否自动播放
    private List<String> doubleSpeed;
    /**
     * Backing store for getDoubleSpeed and setDoubleSpeed; those accessors read and write this
     * array, not the List field above.
     */
    private String[] doubleSpeed_;
    /**
     * Kept as text; nothing in this class parses it into a time value.
     */
    private String seekTime;
    private boolean isHorizontalScreen;
    private RectBean rect;
    private double radius;
    private WaterMark waterMarkModel;    // 水印model
    private boolean isDragControl;  // 是否禁止拖动进度条
    /**
     * Both flags start false on a new instance and change only through setPrepared and setPlayEnd.
     */
    private boolean prepared = false;//是否准备完成
    private boolean playEnd = false;// 播放完一集
    private M3U8Info m3U8Info;
    private boolean hideBack; // 隐藏前进后退按钮;


    // 视频源信息
    private ResourceAddressBean resourceAddress;
    private String sectionName;//课节名称

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String[] getDoubleSpeed() {
        return doubleSpeed_;
    }

    /**
     * getId and getItemID both read itemID, and setId and setItemID both write it, so the names
     * are aliases: setId("a") followed by getItemID() returns "a".
     */
    public String getId() {
        return itemID;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setId(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getVideoJpg() {
        return videoJpg;
    }

    public void setVideoJpg(String videoJpg) {
        this.videoJpg = videoJpg;
    }

    public String[] getServers() {
        return servers;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    /**
     * Despite the is-prefix this returns the int code, so callers compare it with 1 instead of
     * using it as a condition.
     */
    public int isAllowSkip() {
        return isAllowSkip;
    }

    public void setAllowSkip(int allowSkip) {
        isAllowSkip = allowSkip;
    }

    public int getIsSkippedHead() {
        return isSkippedHead;
    }

    public void setIsSkippedHead(int isSkippedHead) {
        this.isSkippedHead = isSkippedHead;
    }

    public int getIsSkippedFoot() {
        return isSkippedFoot;
    }

    public void setIsSkippedFoot(int isSkippedFoot) {
        this.isSkippedFoot = isSkippedFoot;
    }

    /**
     * Returns the int stored by setAlreadySkip, not a boolean.
     */
    public int isAlreadySkip() {
        return isAlreadySkip;
    }

    public void setAlreadySkip(int alreadySkip) {
        isAlreadySkip = alreadySkip;
    }

    public String getVideoHeaderURL() {
        return videoHeaderURL;
    }

    public void setVideoHeaderURL(String videoHeaderURL) {
        this.videoHeaderURL = videoHeaderURL;
    }

    public String getVideoFootURL() {
        return videoFootURL;
    }

    public void setVideoFootURL(String videoFootURL) {
        this.videoFootURL = videoFootURL;
    }

    public String getResourceSubtitle() {
        return resourceSubtitle;
    }

    public void setResourceSubtitle(String resourceSubtitle) {
        this.resourceSubtitle = resourceSubtitle;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public boolean isHorizontalScreen() {
        return isHorizontalScreen;
    }

    public void setHorizontalScreen(boolean horizontalScreen) {
        isHorizontalScreen = horizontalScreen;
    }

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Writes doubleSpeed_, the same array getDoubleSpeed returns, keeping the caller's reference.
     */
    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed_ = doubleSpeed;
    }

    public WaterMark getWaterMarkModel() {
        return waterMarkModel;
    }

    public void setWaterMarkModel(WaterMark waterMarkModel) {
        this.waterMarkModel = waterMarkModel;
    }

    public boolean isDragControl() {
        return isDragControl;
    }

    public void setDragControl(boolean dragControl) {
        isDragControl = dragControl;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlayEnd() {
        return playEnd;
    }

    public void setPlayEnd(boolean playEnd) {
        this.playEnd = playEnd;
    }

    public M3U8Info getM3U8Info() {
        return m3U8Info;
    }

    public void setM3U8Info(M3U8Info m3U8Info) {
        this.m3U8Info = m3U8Info;
    }

    public ResourceAddressBean getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(ResourceAddressBean resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    public boolean isHideBack() {
        return hideBack;
    }

    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }

    public String getTranscodeType() {
        return transcodeType;
    }

    public void setTranscodeType(String transcodeType) {
        this.transcodeType = transcodeType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Field types differ: x and y are text, w is a whole number and h a double, so code turning
     * these into screen positions must parse x and y, and h can carry a fraction such as 360.4.
     */
    public static class RectBean implements Serializable {
        /**
         * x : 94
         * y : 151
         * w : 640
         * h : 360.4
         */

        private String x;
        private String y;
        private int w;
        private double h;

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public double getH() {
            return h;
        }

        public void setH(double h) {
            this.h = h;
        }
    }

    /**
     * Groups the direct URLs with a cloud-storage descriptor and a local descriptor; any of the
     * four may be null when not set.
     */
    public static class ResourceAddressBean implements Serializable {

        private String videoURL;
        private String screenURL;
        private CouldAddressBean couldAddress;
        private LocalAddressBean localAddress;

        public String getVideoURL() {
            return videoURL;
        }

        public void setVideoURL(String videoURL) {
            this.videoURL = videoURL;
        }

        public String getScreenURL() {
            return screenURL;
        }

        public void setScreenURL(String screenURL) {
            this.screenURL = screenURL;
        }

        public CouldAddressBean getCouldAddress() {
            return couldAddress;
        }

        public void setCouldAddress(CouldAddressBean couldAddress) {
            this.couldAddress = couldAddress;
        }

        public LocalAddressBean getLocalAddress() {
            return localAddress;
        }

        public void setLocalAddress(LocalAddressBean localAddress) {
            this.localAddress = localAddress;
        }

        /**
         * Text fields that together describe where the item lives in cloud storage; none are
         * checked or combined here.
         */
        public static class CouldAddressBean implements Serializable {

            private String metaId;
            private String dirId;
            private String cloudPath;
            private String cloudSiteCode;
            private String cloudUserName;

            public String getMetaId() {
                return metaId;
            }

            public void setMetaId(String metaId) {
                this.metaId = metaId;
            }

            public String getDirId() {
                return dirId;
            }

            public void setDirId(String dirId) {
                this.dirId = dirId;
            }

            public String getCloudPath() {
                return cloudPath;
            }

            public void setCloudPath(String cloudPath) {
                this.cloudPath = cloudPath;
            }

            public String getCloudSiteCode() {
                return cloudSiteCode;
            }

            public void setCloudSiteCode(String cloudSiteCode) {
                this.cloudSiteCode = cloudSiteCode;
            }

            public String getCloudUserName() {
                return cloudUserName;
            }

            public void setCloudUserName(String cloudUserName) {
                this.cloudUserName = cloudUserName;
            }
        }

        /**
         * Has no fields, so a serialized instance records only that a local address object was
         * present.
         */
        public static class LocalAddressBean implements Serializable {
        }
    }

    /**
     * status is text, so the documented show and hide codes are matched as "0" and "1".
     */
    public static class WaterMark implements Serializable {
        /**
         * status : 水印显示 0: 显示水印 1：不显示水印
         * content : 水印内容
         */
        private String content;
        private String status;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Each quality level is a separate string that stays null until its setter is called, so a
     * quality picker must skip levels that were never filled.
     */
    public static class M3U8Info implements Serializable {
        /**
         * LD	String	低清地址
         * SD	String	标清
         * HD	String	高清
         * FHD	String	超高清
         */
        private String LD;
        private String SD;
        private String HD;
        private String FHD;

        public String getLD() {
            return LD;
        }

        public void setLD(String LD) {
            this.LD = LD;
        }

        public String getSD() {
            return SD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public String getHD() {
            return HD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }

        public String getFHD() {
            return FHD;
        }

        public void setFHD(String FHD) {
            this.FHD = FHD;
        }
    }
}
