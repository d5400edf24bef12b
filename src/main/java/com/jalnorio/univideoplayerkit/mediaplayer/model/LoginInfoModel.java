/*
 * Bean pairing a domain URL string with a login ID string.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

public class LoginInfoModel {

    private String domainURL;
    private String loginID;

    public String getDomainURL() {
        return domainURL;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }
}
