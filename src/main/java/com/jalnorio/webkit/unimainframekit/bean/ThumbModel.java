/*
 * setThumb_url stores a string in thumb_task_id, and getThumb_url returns it unchanged.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class ThumbModel {
    private String thumb_task_id ;

    public ThumbModel() {

    }

    public String getThumb_url() {
        return thumb_task_id;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_task_id = thumb_url;
    }
}
