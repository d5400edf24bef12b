/*
 * Wraps a single play URI string in aliyunPlayURI, which the accessors set and return unchanged.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class SFPAliVideoUrlModel {

    private String aliyunPlayURI;

    public SFPAliVideoUrlModel() {

    }

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }


}
