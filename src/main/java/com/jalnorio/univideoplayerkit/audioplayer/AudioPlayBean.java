/*
 * Serializable model of an audio playlist: a top-level audio URL, an index, a course ID and a list
 * of DataBean items. Each DataBean holds an item's image and resource URLs, title, type, autoplay
 * flag and optional AudioM3U8Info resolution. It also holds two state flags, playEnd and prepared,
 * which start false and change only through their setters.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import java.io.Serializable;
import java.util.List;

public class AudioPlayBean implements Serializable {

    private String audioURL;
    private int index;
    private String courseID;
    private List<DataBean> data;

    public String getAudioURL() {
        return audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        /**
         * imageURL :
         * courseID :
         * autoplay :
         * type :
         * resourceURL :
         * title :
         */

        private String imageURL;
        private String courseID;
        private String type;
        private String resourceURL;
        private String title;
        private boolean autoplay;
        /**
         * Two separate fields that differ only in case. Their accessor names are crossed, so each
         * value is written and read through methods of different case.
         */
        private String itemId;
        private String itemID;
        private AudioM3U8Info audioM3U8Info;
        private boolean playEnd = false;
        private boolean prepared = false;

        public AudioM3U8Info getAudioM3U8Info() {
            return audioM3U8Info;
        }

        public void setAudioM3U8Info(AudioM3U8Info audioM3U8Info) {
            this.audioM3U8Info = audioM3U8Info;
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

        /**
         * Reads itemId, the field written by setItemID.
         */
        public String getItemID() {
            return itemId;
        }

        /**
         * Writes itemID, which getItemId returns.
         */
        public void setItemId(String itemID){
            this.itemID = itemID;
        }

        /**
         * Reads itemID, the field written by setItemId.
         */
        public String getItemId() {
            return itemID;
        }

        /**
         * Writes itemId, which getItemID returns.
         */
        public void setItemID(String itemId){
            this.itemId = itemId;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getResourceURL() {
            return resourceURL;
        }

        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Holds only a resolution string for the item's M3U8 stream.
         */
        public static class AudioM3U8Info implements Serializable{
            private String resolution;

            public String getResolution() {
                return resolution;
            }

            public void setResolution(String resolution) {
                this.resolution = resolution;
            }
        }
    }
}
