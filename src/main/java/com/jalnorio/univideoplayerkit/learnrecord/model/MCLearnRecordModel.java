/*
 * Holds one learning session: login, course and item ids, a record id, start, end and total times
 * as longs, a produce time and a save flag. Values are only stored and read back, with no checks
 * and no derived fields.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

public class MCLearnRecordModel {
    /**
     * id and recordId are separate ints, and no code here links them.
     */
    private int id;
    private String loginId;
    private String courseId;
    private String itemId;
    private int recordId;
    private long startTime;
    private long endTime;
    /**
     * Stored as given. Nothing here computes it from startTime and endTime, so the three values
     * can disagree.
     */
    private long totalTime;
    private String produceTime;
    private String saveStudyTimeFlag;

    /**
     * Leaves the ints and longs at 0 and the strings null, so every field must be filled through
     * the setters.
     */
    public MCLearnRecordModel() {
    }


    public String getCourseId() {
        return courseId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getSaveStudyTimeFlag() {
        return saveStudyTimeFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setProduceTime(String produceTime) {
        this.produceTime = produceTime;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setSaveStudyTimeFlag(String saveStudyTimeFlag) {
        this.saveStudyTimeFlag = saveStudyTimeFlag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }


    /**
     * Prints all ten fields, including the two that the long constructor does not set, so fields
     * left at their defaults show up.
     */
    @Override
    public String toString() {
        return "MCLearnRecordModel{" +
                "id=" + id +
                ", loginId='" + loginId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", recordId=" + recordId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", totalTime=" + totalTime +
                ",saveStudyTimeFlag=" + saveStudyTimeFlag +
                ", produceTime=" + produceTime +
                '}';
    }

    /**
     * Sets eight fields but not id or saveStudyTimeFlag. Those stay 0 and null until setId and
     * setSaveStudyTimeFlag are called.
     */
    public MCLearnRecordModel(String loginId, String courseId, String itemId, int recordId, long startTime, long endTime, long totalTime, String produceTime) {
        this.loginId = loginId;
        this.courseId = courseId;
        this.itemId = itemId;
        this.recordId = recordId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.produceTime = produceTime;
    }
}
