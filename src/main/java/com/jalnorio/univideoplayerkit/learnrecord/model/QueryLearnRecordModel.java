/*
 * Holds the query response: a code, a message and a list of time ranges, each with start, end and
 * type strings.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

import java.util.List;

/**
 * 查询学习记录的返回：data 为已学时间段列表
 */
public class QueryLearnRecordModel {

    private String code;
    private String message;
    /**
     * May be null when the response has no data; LearnRecordManager.parseRecords turns that into
     * an empty list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一段学习记录，开始、结束时间为 hh:mm:ss；type 为 "undo" 的段不画
     */
    public static class DataBean {
        /**
         * The times stay as strings here, and the code that uses them must parse them.
         */
        private String startTime;
        private String endTime;
        private String type;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
