/*
 * Carries app update details as strings with no parsing: download URL, description, importance,
 * current version, app type, size and the enforeUpdate value.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class UpdateApkBean {
    private String apkUrl ;
    private String desc ;
    /**
     * isImportant and enforeUpdate are text, not booleans, so their meaning depends on how callers
     * compare them.
     */
    private String isImportant ;
    private String curAppVersion ;
    private String appType ;
    /**
     * appSize is a string, so callers must parse it before any numeric use.
     */
    private String appSize ;
    private String enforeUpdate ;

    public UpdateApkBean() {

    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppType() {
        return appType;
    }

    public String getCurAppVersion() {
        return curAppVersion;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnforeUpdate() {
        return enforeUpdate;
    }

    public String getIsImportant() {
        return isImportant;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCurAppVersion(String curAppVersion) {
        this.curAppVersion = curAppVersion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnforeUpdate(String enforeUpdate) {
        this.enforeUpdate = enforeUpdate;
    }

    public void setIsImportant(String isImportant) {
        this.isImportant = isImportant;
    }
}
