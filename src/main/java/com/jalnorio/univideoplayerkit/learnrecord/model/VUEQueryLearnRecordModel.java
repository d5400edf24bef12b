/*
 * Holds a query result: a code, a message and a success value, next to a DataBean. The DataBean
 * holds study and video totals, a distinct study total, a percent and a list of RecordsBean
 * entries. Each entry has start and end times, a left position, a percent, an int length and a
 * type.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

import java.util.List;

public class VUEQueryLearnRecordModel {

    /**
     * None of these fields has a default, so all start null.
     */
    private String code;
    private DataBean data;
    private String message;
    private String success;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared to return Object even though the stored field is a String, so using it as text
     * needs a cast or toString.
     */
    public Object getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored success text rather than a boolean, so any check on it is a string
     * comparison.
     */
    public String isSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public static class DataBean {

        /**
         * The two counts are ints that default to 0. The distinct total and the percent are
         * strings that stay null until set.
         */
        private int studyTotalTimes;
        private String studyTotalTimesForDistinct;
        private String studyTotalPercent;
        private int videoTotalTimes;
        /**
         * Null until set rather than an empty list, so code that reads records must allow for
         * null.
         */
        private List<RecordsBean> records;

        public int getStudyTotalTimes() {
            return studyTotalTimes;
        }

        public void setStudyTotalTimes(int studyTotalTimes) {
            this.studyTotalTimes = studyTotalTimes;
        }

        public String getStudyTotalTimesForDistinct() {
            return studyTotalTimesForDistinct;
        }

        public void setStudyTotalTimesForDistinct(String studyTotalTimesForDistinct) {
            this.studyTotalTimesForDistinct = studyTotalTimesForDistinct;
        }

        public String getStudyTotalPercent() {
            return studyTotalPercent;
        }

        public void setStudyTotalPercent(String studyTotalPercent) {
            this.studyTotalPercent = studyTotalPercent;
        }

        public int getVideoTotalTimes() {
            return videoTotalTimes;
        }

        public void setVideoTotalTimes(int videoTotalTimes) {
            this.videoTotalTimes = videoTotalTimes;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Every field except timeLong is a string kept exactly as given; nothing here parses or
         * checks the times or the percent.
         */
        public static class RecordsBean {

            private String endTime;
            private String leftPos;
            private String percent;
            private String startTime;
            /**
             * An int, so it reads 0 when never set.
             */
            private int timeLong;
            private String type;

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getLeftPos() {
                return leftPos;
            }

            public void setLeftPos(String leftPos) {
                this.leftPos = leftPos;
            }

            public String getPercent() {
                return percent;
            }

            public void setPercent(String percent) {
                this.percent = percent;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public int getTimeLong() {
                return timeLong;
            }

            public void setTimeLong(int timeLong) {
                this.timeLong = timeLong;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
