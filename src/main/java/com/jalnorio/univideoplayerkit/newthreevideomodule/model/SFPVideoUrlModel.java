/*
 * Wraps one private videoURL string behind getVideoUrl and setVideoUrl; it stays null until set.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

public class SFPVideoUrlModel {

    private String videoURL;

    public String getVideoUrl() {
        return videoURL;
    }

    public void setVideoUrl(String videoURL) {
        this.videoURL = videoURL;
    }
}
