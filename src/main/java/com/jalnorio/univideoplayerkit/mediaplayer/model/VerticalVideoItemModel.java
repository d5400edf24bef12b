/*
 * Holds the data for one entry in a vertical video list. The entry's own fields cover progress,
 * lock, trial, challenge and push-item details, and a ResInfo tree describes the playable
 * resource: ResInfo holds a VideoConfg and a VideoInfo, and VideoInfo holds a CloudFileInfo. Every
 * accessor only stores or returns its field as given, with no validation, conversion or derived
 * values. The nested classes are inner (non-static) classes, so each instance can only be created
 * through an instance of its enclosing class. The type also implements Parcelable, and CREATOR
 * builds instances through the Parcel constructor.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds the fields below on top of whatever VideoItemModel carries; Parcelable is declared again
 * here alongside the superclass.
 */
public class VerticalVideoItemModel  extends VideoItemModel implements Parcelable {

    /**
     * Public and starting at -1, so callers can read it directly or through getItemPosition. Until
     * setItemPosition or a direct write assigns a real index, the value stays -1, which no
     * zero-based list position can equal.
     */
    public int itemPosition = -1;
    private int challengeMode;
    private int challengeNumber;
    private String completeStatus;
    private String courseWarePath;
    private boolean flag;
    private int groupPosition;
    private boolean isMultiNode;
    private String itemId;
    private String itemParentId;
    private String itemType;
    private String learnPercent;
    /**
     * This int is separate from the boolean lockStatus1 below. setLockStatus(int) and
     * getLockStatus() use this field only.
     */
    private int lockStatus;
    private int number;
    private boolean prohibitLearn;
    private int pushItemChallengeNum;
    private String pushItemId;
    private String pushItemTitle;
    private String pushItemType;
    private ResInfo resInfo;
    private String resTotalTime;
    private int sequence;
    private int status;
    private int trialDuration;
    private int trialType;
    /**
     * These six status strings start as "" rather than null, so their getters return an empty
     * string until a setter runs. Every other String field here starts as null, including
     * waterMarkStatus.
     */
    private String fileVideoStatus = "";
    private String deepFileVideoStatus = "";
    private String deepHeadVideoStatus = "";
    private String headVideoStatus = "";
    private String footVideoStatus = "";
    private String deepFootVideoStatus = "";
    /**
     * The boolean lock flag read by isLockStatus and written by setLockStatus(boolean). It is
     * stored independently of the int lockStatus, and neither setter touches the other field.
     */
    private boolean lockStatus1;
    private String waterMarkStatus;

    /**
     * Leaves every field at the defaults declared above: itemPosition -1, six status strings "",
     * and all other fields null, 0 or false.
     */
    public VerticalVideoItemModel() {
    }

    /**
     * Called by CREATOR.createFromParcel when Android rebuilds an instance from a Parcel.
     */
    public VerticalVideoItemModel(Parcel in) {
    }

    public int getChallengeMode() {
        return this.challengeMode;
    }

    public int getChallengeNumber() {
        return this.challengeNumber;
    }

    public String getCompleteStatus() {
        return this.completeStatus;
    }

    public String getCourseWarePath() {
        return this.courseWarePath;
    }

    public String getDeepFileVideoStatus() {
        return this.deepFileVideoStatus;
    }

    public String getDeepFootVideoStatus() {
        return this.deepFootVideoStatus;
    }

    public String getDeepHeadVideoStatus() {
        return this.deepHeadVideoStatus;
    }

    public String getFileVideoStatus() {
        return this.fileVideoStatus;
    }

    public String getFootVideoStatus() {
        return this.footVideoStatus;
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    public String getHeadVideoStatus() {
        return this.headVideoStatus;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemParentId() {
        return this.itemParentId;
    }

    /**
     * Returns the same value that callers can also read directly through the public field.
     */
    public int getItemPosition() {
        return this.itemPosition;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getLearnPercent() {
        return this.learnPercent;
    }

    /**
     * Returns the int field. After setLockStatus(true) this still returns whatever int was last
     * set, or 0.
     */
    public int getLockStatus() {
        return this.lockStatus;
    }

    public int getNumber() {
        return this.number;
    }

    public int getPushItemChallengeNum() {
        return this.pushItemChallengeNum;
    }

    public String getPushItemId() {
        return this.pushItemId;
    }

    public String getPushItemTitle() {
        return this.pushItemTitle;
    }

    public String getPushItemType() {
        return this.pushItemType;
    }

    public ResInfo getResInfo() {
        return this.resInfo;
    }

    public String getResTotalTime() {
        return this.resTotalTime;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTrialDuration() {
        return this.trialDuration;
    }

    public int getTrialType() {
        return this.trialType;
    }

    public String getWaterMarkStatus() {
        return this.waterMarkStatus;
    }

    public boolean isFlag() {
        return this.flag;
    }

    /**
     * Reads lockStatus1, not the int lockStatus. For example, after setLockStatus(1) this still
     * returns false, because only setLockStatus(true) changes it.
     */
    public boolean isLockStatus() {
        return this.lockStatus1;
    }

    /**
     * Pairs with setMultiNode, whose name drops the "is" prefix of the field.
     */
    public boolean isMultiNode() {
        return this.isMultiNode;
    }

    public boolean isProhibitLearn() {
        return this.prohibitLearn;
    }

    public void setChallengeMode(int challengeMode) {
        this.challengeMode = challengeMode;
    }

    public void setChallengeNumber(int challengeNumber) {
        this.challengeNumber = challengeNumber;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setCourseWarePath(String courseWarePath) {
        this.courseWarePath = courseWarePath;
    }

    public void setDeepFileVideoStatus(String deepFileVideoStatus) {
        this.deepFileVideoStatus = deepFileVideoStatus;
    }

    public void setDeepFootVideoStatus(String deepFootVideoStatus) {
        this.deepFootVideoStatus = deepFootVideoStatus;
    }

    public void setDeepHeadVideoStatus(String deepHeadVideoStatus) {
        this.deepHeadVideoStatus = deepHeadVideoStatus;
    }

    public void setFileVideoStatus(String fileVideoStatus) {
        this.fileVideoStatus = fileVideoStatus;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setFootVideoStatus(String footVideoStatus) {
        this.footVideoStatus = footVideoStatus;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setHeadVideoStatus(String headVideoStatus) {
        this.headVideoStatus = headVideoStatus;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemParentId(String itemParentId) {
        this.itemParentId = itemParentId;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLearnPercent(String learnPercent) {
        this.learnPercent = learnPercent;
    }

    /**
     * Overloaded with setLockStatus(boolean): a call with 1 picks this method and writes the int
     * field, while a call with true writes lockStatus1. Each call therefore updates only one of
     * the two lock values.
     */
    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setMultiNode(boolean isMultiNode) {
        this.isMultiNode = isMultiNode;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setProhibitLearn(boolean prohibitLearn) {
        this.prohibitLearn = prohibitLearn;
    }

    public void setPushItemChallengeNum(int pushItemChallengeNum) {
        this.pushItemChallengeNum = pushItemChallengeNum;
    }

    public void setPushItemId(String pushItemId) {
        this.pushItemId = pushItemId;
    }

    public void setPushItemTitle(String pushItemTitle) {
        this.pushItemTitle = pushItemTitle;
    }

    public void setPushItemType(String pushItemType) {
        this.pushItemType = pushItemType;
    }

    /**
     * Stores the reference as passed, so later changes made through that ResInfo object are seen
     * by getResInfo; passing null clears it.
     */
    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public void setResTotalTime(String resTotalTime) {
        this.resTotalTime = resTotalTime;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrialDuration(int trialDuration) {
        this.trialDuration = trialDuration;
    }

    public void setTrialType(int trialType) {
        this.trialType = trialType;
    }

    public void setWaterMarkStatus(String waterMarkStatus) {
        this.waterMarkStatus = waterMarkStatus;
    }

    /**
     * Boolean overload that writes lockStatus1, the field read by isLockStatus. The int lockStatus
     * and getLockStatus are left unchanged.
     */
    public void setLockStatus(boolean lockStatus) {
        this.lockStatus1 = lockStatus;
    }


    /**
     * Because this is an inner class, a new ResInfo needs an existing item, as in item.new
     * ResInfo(). Each ResInfo keeps a hidden reference to the item that created it.
     */
    public class ResInfo {
        /**
         * An int here, while VideoInfo keeps its own seekTime as a String. The two are separate
         * values, and neither setter updates the other.
         */
        private int seekTime;
        private VideoConfg videoConfig;
        private VideoInfo videoInfo;

        public int getSeekTime() {
            return this.seekTime;
        }

        public VideoConfg getVideoConfig() {
            return this.videoConfig;
        }

        public VideoInfo getVideoInfo() {
            return this.videoInfo;
        }

        public void setSeekTime(int seekTime) {
            this.seekTime = seekTime;
        }

        public void setVideoConfig(VideoConfg videoConfig) {
            this.videoConfig = videoConfig;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        /**
         * All five playback settings are kept as raw strings with no parsing. Any caller that
         * needs a number or flag from them must convert it itself. Creating one needs a ResInfo
         * instance, as in resInfo.new VideoConfg().
         */
        public class VideoConfg {
            private String seek_forward_forbidden;
            private String video_begin_end;
            private String video_speed;
            private String waterInfo;
            private String watermark;

            public String getSeek_forward_forbidden() {
                return this.seek_forward_forbidden;
            }

            public String getVideo_begin_end() {
                return this.video_begin_end;
            }

            public String getVideo_speed() {
                return this.video_speed;
            }

            public String getWaterInfo() {
                return this.waterInfo;
            }

            public String getWatermark() {
                return this.watermark;
            }

            public void setSeek_forward_forbidden(String seek_forward_forbidden) {
                this.seek_forward_forbidden = seek_forward_forbidden;
            }

            public void setVideo_begin_end(String video_begin_end) {
                this.video_begin_end = video_begin_end;
            }

            public void setVideo_speed(String video_speed) {
                this.video_speed = video_speed;
            }

            public void setWaterInfo(String waterInfo) {
                this.waterInfo = waterInfo;
            }

            public void setWatermark(String watermark) {
                this.watermark = watermark;
            }

        }

        /**
         * Describes the media resource itself. Creating one needs a ResInfo instance, as in
         * resInfo.new VideoInfo().
         */
        public class VideoInfo {
            private boolean autoplay;
            private String captionUrl;
            /**
             * This string is independent of the CloudFileInfo object mCloudFileInfo below. Setting
             * one never fills in or parses the other.
             */
            private String cloudFileInfo;
            private String cloudPath;
            private String cloudSiteCode;
            private String cloudUserName;
            private String courseID;
            private String groupId;
            private String id;
            private String isArchive;
            private CloudFileInfo mCloudFileInfo;
            private String name;
            private String origin;
            private String screenURL;
            /**
             * A String, unlike the int seekTime held by the enclosing ResInfo.
             */
            private String seekTime;
            /**
             * Holds the array reference exactly as given to setServers.
             */
            private String[] servers;
            private String subtitle;
            private String title;
            private String transcodeType;
            private String type;
            private String videoJpg;
            private String videoTime;
            /**
             * videoURL and videoUrl are two distinct fields whose names differ only in case, each
             * with its own getter and setter. Setting one leaves the other unchanged, for example
             * null.
             */
            private String videoURL;
            private String videoUrl;
            private String xmlPath;

            public String getCaptionUrl() {
                return this.captionUrl;
            }

            public String getCloudFileInfo() {
                return this.cloudFileInfo;
            }

            public String getCloudPath() {
                return this.cloudPath;
            }

            public String getCloudSiteCode() {
                return this.cloudSiteCode;
            }

            public String getCloudUserName() {
                return this.cloudUserName;
            }

            public String getCourseID() {
                return this.courseID;
            }

            public String getGroupId() {
                return this.groupId;
            }

            public String getId() {
                return this.id;
            }

            public String getIsArchive() {
                return this.isArchive;
            }

            public String getName() {
                return this.name;
            }

            public String getOrigin() {
                return this.origin;
            }

            public String getScreenURL() {
                return this.screenURL;
            }

            public String getSeekTime() {
                return this.seekTime;
            }

            /**
             * Returns the stored array itself, so changing an element through the result also
             * changes this object's servers.
             */
            public String[] getServers() {
                return this.servers;
            }

            public String getSubtitle() {
                return this.subtitle;
            }

            public String getTitle() {
                return this.title;
            }

            public String getTranscodeType() {
                return this.transcodeType;
            }

            public String getType() {
                return this.type;
            }

            public String getVideoJpg() {
                return this.videoJpg;
            }

            public String getVideoTime() {
                return this.videoTime;
            }

            public String getVideoURL() {
                return this.videoURL;
            }

            public String getVideoUrl() {
                return this.videoUrl;
            }

            public String getXmlPath() {
                return this.xmlPath;
            }

            /**
             * Returns the structured cloud file object, not the cloudFileInfo string returned by
             * getCloudFileInfo.
             */
            public CloudFileInfo getmCloudFileInfo() {
                return this.mCloudFileInfo;
            }

            public boolean isAutoplay() {
                return this.autoplay;
            }

            public void setAutoplay(boolean autoplay) {
                this.autoplay = autoplay;
            }

            public void setCaptionUrl(String captionUrl) {
                this.captionUrl = captionUrl;
            }

            public void setCloudFileInfo(String cloudFileInfo) {
                this.cloudFileInfo = cloudFileInfo;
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

            public void setCourseID(String courseID) {
                this.courseID = courseID;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsArchive(String isArchive) {
                this.isArchive = isArchive;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public void setScreenURL(String screenURL) {
                this.screenURL = screenURL;
            }

            public void setSeekTime(String seekTime) {
                this.seekTime = seekTime;
            }

            /**
             * Keeps the caller's array reference, so later changes the caller makes to that array
             * show up through getServers.
             */
            public void setServers(String[] servers) {
                this.servers = servers;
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

            public void setVideoJpg(String videoJpg) {
                this.videoJpg = videoJpg;
            }

            public void setVideoTime(String videoTime) {
                this.videoTime = videoTime;
            }

            public void setVideoURL(String videoURL) {
                this.videoURL = videoURL;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public void setXmlPath(String xmlPath) {
                this.xmlPath = xmlPath;
            }

            public void setmCloudFileInfo(CloudFileInfo mCloudFileInfo) {
                this.mCloudFileInfo = mCloudFileInfo;
            }

            /**
             * Its cloudSiteCode and cloudUserName are separate from the VideoInfo fields with the
             * same names, and nothing here copies values between them. Creating one needs a
             * VideoInfo instance, as in videoInfo.new CloudFileInfo().
             */
            public class CloudFileInfo {
                private String cloudSiteCode;
                private String cloudUserName;
                private String dirId;
                private String metaId;
                private String path;

                public String getCloudSiteCode() {
                    return this.cloudSiteCode;
                }

                public String getCloudUserName() {
                    return this.cloudUserName;
                }

                public String getDirId() {
                    return this.dirId;
                }

                public String getMetaId() {
                    return this.metaId;
                }

                public String getPath() {
                    return this.path;
                }

                public void setCloudSiteCode(String cloudSiteCode) {
                    this.cloudSiteCode = cloudSiteCode;
                }

                public void setCloudUserName(String cloudUserName) {
                    this.cloudUserName = cloudUserName;
                }

                public void setDirId(String dirId) {
                    this.dirId = dirId;
                }

                public void setMetaId(String metaId) {
                    this.metaId = metaId;
                }

                public void setPath(String path) {
                    this.path = path;
                }

            }
        }

    }
    /**
     * Android's Parcelable pattern requires a public static CREATOR to rebuild objects.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<VerticalVideoItemModel> CREATOR = new Creator<VerticalVideoItemModel>() {
        @Override
        public VerticalVideoItemModel createFromParcel(Parcel in) {
            return new VerticalVideoItemModel(in);
        }

        @Override
        public VerticalVideoItemModel[] newArray(int size) {
            return new VerticalVideoItemModel[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
