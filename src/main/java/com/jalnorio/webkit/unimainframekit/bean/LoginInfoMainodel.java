/*
 * Holds a domain URL and a login ID as plain strings, set and read through accessors with no
 * checks on either value.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class LoginInfoMainodel {
    private String domainURL ;
    private String loginID;

    public LoginInfoMainodel() {

    }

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
