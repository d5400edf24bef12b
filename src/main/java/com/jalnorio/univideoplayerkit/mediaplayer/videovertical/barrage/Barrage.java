/*
 * A plain mutable holder with no logic of its own. The constructor sets only the content, so both
 * login ids start as null and timePoint starts as 0 until their setters are called.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage;

/**
 * 一条弹幕数据：内容、发送者登录id、当前用户登录id和出现的秒数
 */
public class Barrage {

    private String content;
    private String curLoginId;
    private String loginId;
    /**
     * Seconds, not milliseconds, per the class comment; nothing here checks the range, so any int
     * a caller stores is kept.
     */
    private int timePoint;

    public Barrage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCurLoginId() {
        return curLoginId;
    }

    public void setCurLoginId(String curLoginId) {
        this.curLoginId = curLoginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }
}
