/*
 * Bean with two string properties that describe the client and server for a failed record
 * submission, filled through setters and read through getters.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

/**
 * 提交失败学习记录的附加信息（otherInfo 字段）
 */
public class FailedRecordsOtherInfoModel {
    private String userAgent;
    private String serverInfo;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }
}
