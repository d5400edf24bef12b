/*
 * Plain bean holding course, item and login identifiers and a time, all as strings, with getters
 * and setters.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

public class BreakPiontModel {
    private String courseId;
    private String itemId;
    private String loginId;
    /**
     * The time is kept as a string; any parsing into a number is left to the caller.
     */
    private String time;

    public String getCourseId() {
        return courseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getTime() {
        return time;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
