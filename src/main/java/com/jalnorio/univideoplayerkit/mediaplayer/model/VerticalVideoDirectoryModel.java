/*
 * Serializable bean for one directory entry. It holds string ids, a name, type, size, total time
 * and completion status, a nested list of section models, and two inner beans for ad videos and
 * skip status. It also keeps a failure flag, which defaults to false. The inner classes are
 * non-static, so each instance is tied to an enclosing instance.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;
import java.util.List;

public class VerticalVideoDirectoryModel implements Serializable {

    private String completeStatus;
    private CourseAdVideo courseAdVideo;
    private String itemId;
    /**
     * The nested section list is stored and returned by reference and is null until it is set.
     */
    private List<VerticalVideoSectionListModel> itemList;
    private String itemName;
    private String itemParentId;
    private String itemType;
    private String resSize;
    /**
     * Size and total time are strings; converting them to numbers is left to the caller.
     */
    private String resTotalTime;
    private SkipStatusMap skipStatusMap;

    /**
     * The setter for this flag is named setDirectoryFail, so bean-style tools that match names see
     * the property as directoryFail.
     */
    private boolean isDirectoryFail;

    public String getCompleteStatus() {
        return completeStatus;
    }

    public CourseAdVideo getCourseAdVideo() {
        return courseAdVideo;
    }

    public String getItemId() {
        return itemId;
    }

    public List<VerticalVideoSectionListModel> getItemList() {
        return itemList;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemParentId() {
        return itemParentId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getResSize() {
        return resSize;
    }

    public String getResTotalTime() {
        return resTotalTime;
    }

    public SkipStatusMap getSkipStatusMap() {
        return skipStatusMap;
    }

    public boolean isDirectoryFail() {
        return isDirectoryFail;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setCourseAdVideo(CourseAdVideo courseAdVideo) {
        this.courseAdVideo = courseAdVideo;
    }

    public void setDirectoryFail(boolean directoryFail) {
        isDirectoryFail = directoryFail;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemList(List<VerticalVideoSectionListModel> itemList) {
        this.itemList = itemList;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemParentId(String itemParentId) {
        this.itemParentId = itemParentId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setResSize(String resSize) {
        this.resSize = resSize;
    }

    public void setResTotalTime(String resTotalTime) {
        this.resTotalTime = resTotalTime;
    }

    public void setSkipStatusMap(SkipStatusMap skipStatusMap) {
        this.skipStatusMap = skipStatusMap;
    }

    /**
     * As a non-static inner class, it can only be created through an enclosing instance (outer.new
     * CourseAdVideo()), and serializing it also writes out the enclosing object.
     */
    public class CourseAdVideo implements Serializable {
        private String courseId;
        /**
         * The distribute statuses are ints that default to 0; the opening and ending videos are
         * strings that stay null until set.
         */
        private int endingDistributeStatus;
        private String endingVideo;
        private int openingDistributeStatus;
        private String openingVideo;


        public String getCourseId() {
            return courseId;
        }

        public int getEndingDistributeStatus() {
            return endingDistributeStatus;
        }

        public String getEndingVideo() {
            return endingVideo;
        }

        public int getOpeningDistributeStatus() {
            return openingDistributeStatus;
        }

        public String getOpeningVideo() {
            return openingVideo;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setEndingDistributeStatus(int endingDistributeStatus) {
            this.endingDistributeStatus = endingDistributeStatus;
        }

        public void setEndingVideo(String endingVideo) {
            this.endingVideo = endingVideo;
        }

        public void setOpeningDistributeStatus(int openingDistributeStatus) {
            this.openingDistributeStatus = openingDistributeStatus;
        }

        public void setOpeningVideo(String openingVideo) {
            this.openingVideo = openingVideo;
        }
    }

    /**
     * Non-static like CourseAdVideo, so the same rule holds: it needs an enclosing instance to be
     * created and carries that instance when serialized.
     */
    public class SkipStatusMap implements Serializable {
        private String beginStatus;
        private String endStatus;
        /**
         * The archived head and foot values are ints that default to 0, while the begin and end
         * statuses are strings that stay null until set.
         */
        private int isArchivedFoot;
        private int isArchivedHead;


        public String getBeginStatus() {
            return beginStatus;
        }

        public String getEndStatus() {
            return endStatus;
        }

        public int getIsArchivedFoot() {
            return isArchivedFoot;
        }

        public int getIsArchivedHead() {
            return isArchivedHead;
        }

        public void setBeginStatus(String beginStatus) {
            this.beginStatus = beginStatus;
        }

        public void setEndStatus(String endStatus) {
            this.endStatus = endStatus;
        }

        public void setIsArchivedFoot(int isArchivedFoot) {
            this.isArchivedFoot = isArchivedFoot;
        }

        public void setIsArchivedHead(int isArchivedHead) {
            this.isArchivedHead = isArchivedHead;
        }
    }
}
