/*
 * Describes one downloadable course resource: ids, title, type, cover image and resource URL, plus
 * a list of ResourceAddressBean entries, each carrying a CouldAddressBean with cloud storage
 * details. Every member is a plain accessor except getTitle. getTitle rewrites a title whose last
 * dot-separated piece is json into a .mp4 name and stores the result, so the first read changes
 * the field itself.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.model;

import android.text.TextUtils;

import java.util.List;

public class ResDownloadBean {

    private String courseID;
    private String id;
    private String title;
    private String type;
    private String imageURL;
    private int currentCheck;
    private String resourceURL;
    /**
     * Null until setResourceAddress is called; the getter hands back the same list reference it
     * was given, so callers' changes to it show here.
     */
    private List<ResourceAddressBean> resourceAddress;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // 以.json结尾的标题改为首段加.mp4
    public String getTitle() {
       // Null or empty titles are returned unchanged.
       if(!TextUtils.isEmpty(title)){
           // Splits on literal dots. For example, lesson.part.json gives lesson, part and json;
           // the last piece matches, and the title becomes lesson.mp4, dropping every segment
           // after the first.
           String[] split = title.split("\\.");
           if(TextUtils.equals(split[split.length-1],"json")){
              // Overwrites the field, so later calls see lesson.mp4 and leave it alone; titles
              // such as clip.mp4 or notes.txt are never changed.
              title = split[0]+".mp4";
           }
       }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getCurrentCheck() {
        return currentCheck;
    }

    public void setCurrentCheck(int currentCheck) {
        this.currentCheck = currentCheck;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public List<ResourceAddressBean> getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(List<ResourceAddressBean> resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    /**
     * One address entry for the resource, with its own id, type and title, an origin string, a
     * subtitle URL and a cloud location.
     */
    public static class ResourceAddressBean {

        private String id;
        private String type;
        private String title;
        private String origin;
        private String subtitleURL;
        private CouldAddressBean couldAddress;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getSubtitleURL() {
            return subtitleURL;
        }

        public void setSubtitleURL(String subtitleURL) {
            this.subtitleURL = subtitleURL;
        }

        public CouldAddressBean getCouldAddress() {
            return couldAddress;
        }

        public void setCouldAddress(CouldAddressBean couldAddress) {
            this.couldAddress = couldAddress;
        }

        /**
         * Cloud location as plain strings (site code, user name, path, directory id and meta id)
         * with no validation.
         */
        public static class CouldAddressBean {

            private String cloudSiteCode;
            private String cloudUserName;
            private String cloudPath;
            private String dirId;
            private String metaId;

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

            public String getDirId() {
                return dirId;
            }

            public void setDirId(String dirId) {
                this.dirId = dirId;
            }

            public String getMetaId() {
                return metaId;
            }

            public void setMetaId(String metaId) {
                this.metaId = metaId;
            }
        }
    }
}
