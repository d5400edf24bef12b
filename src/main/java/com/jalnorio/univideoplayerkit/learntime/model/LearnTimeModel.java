/*
 * Plain holder for one learning-time entry: a login id, a course id and a learn time, all kept as
 * Strings with no parsing or checks, so callers convert learnTime themselves.
 */
package com.jalnorio.univideoplayerkit.learntime.model;

/**
 * 一次学习时长（秒）
 */
public class LearnTimeModel {
    private String loginId;
    private String courseId;
    private String learnTime;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }
}
