/*
 * Describes a video item: id, title, type, resource URL, screen mode and course id, plus a
 * RectBean for position and size, a ResourceAddressBean pointing to local and cloud locations, and
 * a list of playback speeds. All members are plain accessors with no checks, so each field stays
 * null or zero until it is set. MCSectionModel stores its rect using this class's RectBean.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.model;

import java.util.List;

public class VideoItemModel {

    private RectBean rect;
    private String id;
    private String resourceUrl;
    private String title;
    private String screenMode;
    private String type;
    private ResourceAddressBean resourceAddress;
    /**
     * Speeds are kept as strings rather than numbers, so callers parse them themselves, and the
     * list is null until set.
     */
    private List<String> doubleSpeed;

    private String courseID;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ResourceAddressBean getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(ResourceAddressBean resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    public List<String> getDoubleSpeed() {
        return doubleSpeed;
    }

    public void setDoubleSpeed(List<String> doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * Four ints x, y, w and h that default to 0 and are unchecked, so zero or negative sizes pass
     * through.
     */
    public static class RectBean {

        private int w;
        private int h;
        private int x;
        private int y;

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Groups a local and a cloud address; either one is null until set.
     */
    public static class ResourceAddressBean {

        private LocalAddressBean localAddress;
        private CouldAddressBean couldAddress;

        public LocalAddressBean getLocalAddress() {
            return localAddress;
        }

        public void setLocalAddress(LocalAddressBean localAddress) {
            this.localAddress = localAddress;
        }

        public CouldAddressBean getCouldAddress() {
            return couldAddress;
        }

        public void setCouldAddress(CouldAddressBean couldAddress) {
            this.couldAddress = couldAddress;
        }

        /**
         * Declares no fields, so a LocalAddressBean carries no data beyond whether one is present.
         */
        public static class LocalAddressBean {
        }

        /**
         * Unlike ResDownloadBean's type of the same name, this one holds only site code, user name
         * and path, with no directory or meta ids.
         */
        public static class CouldAddressBean {

            private String cloudSiteCode;
            private String cloudUserName;
            private String cloudPath;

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

            public String getCloudPath() {
                return cloudPath;
            }

            public void setCloudPath(String cloudPath) {
                this.cloudPath = cloudPath;
            }
        }
    }
}
