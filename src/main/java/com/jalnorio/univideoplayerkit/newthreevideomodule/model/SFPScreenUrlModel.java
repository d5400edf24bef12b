/*
 * Wraps one URL; getScreenUrl and setScreenUrl read and write the public videoURL field, which
 * callers may also touch directly.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

public class SFPScreenUrlModel {
    public String videoURL;
    public String getScreenUrl() {
        return videoURL;
    }
    public void setScreenUrl(String videoURL) {
        this.videoURL = videoURL;
    }
}
