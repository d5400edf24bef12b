/*
 * setVideoUrl stores a string in videoURL, and getVideoUrl returns it unchanged.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class SFPVideoUrlModel {
    private String videoURL ;

    public SFPVideoUrlModel() {

    }

    public String getVideoUrl() {
        return videoURL;
    }

    public void setVideoUrl(String video_url) {
        this.videoURL = video_url;
    }
}
