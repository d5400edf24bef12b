/*
 * Holds one node of a course resource tree used for m3u8 playback. A node carries chapter and
 * section titles, a duration, video and screen addresses with their own stream sets, a thumbnail,
 * and flags for parent, playing and local state. A node may point to another node through
 * parentModel, so callers can build and walk a tree, but nothing here keeps parentModel and the
 * isParent flag in step. Some fields are private behind accessors and others are public and set
 * directly, so both styles must be searched when tracing a value.
 */
package com.jalnorio.univideoplayerkit.download.model;

/**
 * 课资源m3U8章节节点信息
 */
public class MCXmlSectionModel {
    private String chapter_title;
    private String id;
    private String section_title;
    private String title;
    /**
     * Duration as an int, kept alongside strTime with no conversion between the two.
     */
    private int time;
    private String type;
    private String videoUrl;
    /**
     * The video and screen stream sets are separate types of the same shape, so one cannot be
     * assigned to the other.
     */
    private VideoM3U8Info videom3U8Info;
    private String screenUrl;
    private ScreenM3U8Info screenm3U8Info;
    private String thumbImage;
    private boolean isParent;
    private boolean isPlaying;
    /**
     * Link to the enclosing node; it stays null until a caller sets it.
     */
    private MCXmlSectionModel parentModel;
    private boolean isLocal;
    /**
     * These public fields have no accessors and are read and written directly by callers.
     */
    public boolean isChapter;
    public boolean isVideo_Image;
    public String file;
    public String filePicName;//视频截图的名字
    public String elementId;
    public String taskId;
    public String thumbName;

    public String getChapterTitle() {
        return chapter_title;
    }

    public String getId() {
        return id;
    }

    public String getSectionTitle() {
        return section_title;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoM3U8Info getVideoM3U8Info() {
        return videom3U8Info;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public ScreenM3U8Info getScreenM3U8Info() {
        return screenm3U8Info;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public boolean isParent() {
        return isParent;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public MCXmlSectionModel getParentModel() {
        return parentModel;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setChapterTitle(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSectionTitle(String section_title) {
        this.section_title = section_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoM3U8Info(VideoM3U8Info videom3U8Info) {
        this.videom3U8Info = videom3U8Info;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public void setScreenM3U8Info(ScreenM3U8Info screenm3U8Info) {
        this.screenm3U8Info = screenm3U8Info;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    /**
     * Sets only the isParent flag; the parent node itself is set through setParentModel.
     */
    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setParentModel(MCXmlSectionModel parentModel) {
        this.parentModel = parentModel;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Time as display text, stored independently of the int time field.
     */
    private String strTime;

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    /**
     * Three stream addresses, LD, SD and HD, held as plain strings, each null until set.
     */
    public static class VideoM3U8Info {
        private String LD;
        private String SD;
        private String HD;

        public String getLD() {
            return LD;
        }

        public String getSD() {
            return SD;
        }

        public String getHD() {
            return HD;
        }

        public void setLD(String LD) {
            this.LD = LD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }
    }

    /**
     * Same layout as VideoM3U8Info but a distinct type, used for the screen stream.
     */
    public static class ScreenM3U8Info {
        private String LD;
        private String SD;
        private String HD;

        public String getLD() {
            return LD;
        }

        public String getSD() {
            return SD;
        }

        public String getHD() {
            return HD;
        }

        public void setLD(String LD) {
            this.LD = LD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }
    }
}
