/*
 * Holds one item's study state as text: an item id, a video index, a study time and a total
 * resource time. It also holds a list of StudyRecordsBean entries, each with a start, end and
 * produce time and a save flag.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

public class MCItemLearnRecordModel {

    private String itemId;
    /**
     * These three counters start as the string "0" rather than null, so a fresh model reads as
     * zero before any setter runs.
     */
    private String videoIndex = "0";
    private String studyTime = "0";
    private String resourceTotalTime = "0";
    /**
     * Starts as an empty ArrayList, and the getter returns this same list, so records can be
     * appended to it directly. setStudyRecords replaces the list and accepts null.
     */
    private List<StudyRecordsBean> studyRecords = new ArrayList<>();

    public String getItemId() {
        return itemId;
    }

    public String getResourceTotalTime() {
        return resourceTotalTime;
    }

    public List<StudyRecordsBean> getStudyRecords() {
        return studyRecords;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getVideoIndex() {
        return videoIndex;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setResourceTotalTime(String resourceTotalTime) {
        this.resourceTotalTime = resourceTotalTime;
    }

    public void setStudyRecords(List<StudyRecordsBean> studyRecords) {
        this.studyRecords = studyRecords;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public void setVideoIndex(String videoIndex) {
        this.videoIndex = videoIndex;
    }

    /**
     * The four-argument constructor is the only one, so every record is built with all four values
     * up front. Any of them may still be null, and the setters can change them later.
     */
    public static class StudyRecordsBean {

        private String startTime;
        private String endTime;
        private String saveStudyTimeFlag;
        private String produceTime;


        public StudyRecordsBean(String startTime, String endTime, String saveStudyTimeFlag, String produceTime) {
            // Calls Object's constructor explicitly, which does nothing beyond the implicit call.
            super();

            this.startTime = startTime;
            this.endTime = endTime;
            this.saveStudyTimeFlag = saveStudyTimeFlag;
            this.produceTime = produceTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getProduceTime() {
            return produceTime;
        }

        public String getSaveStudyTimeFlag() {
            return saveStudyTimeFlag;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setProduceTime(String produceTime) {
            this.produceTime = produceTime;
        }

        public void setSaveStudyTimeFlag(String saveStudyTimeFlag) {
            this.saveStudyTimeFlag = saveStudyTimeFlag;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
