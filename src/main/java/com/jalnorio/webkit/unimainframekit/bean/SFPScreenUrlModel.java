/*
 * setScreenUrl and getScreenUrl work on videoURL, which is also public and can be set directly.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class SFPScreenUrlModel {

    public SFPScreenUrlModel() {
    }

    public String getScreenUrl() {
        return videoURL;
    }

    public void setScreenUrl(String video_url) {
        this.videoURL = video_url;
    }

    public String videoURL ;


}
