/*
 * Wraps one string: setPic_url stores it in file_task_id, and getFilePic_url returns it unchanged.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class FilePicModel {
    private String file_task_id ;

    public FilePicModel() {

    }

    public String getFilePic_url() {
        return file_task_id;
    }

    public void setPic_url(String pic_url) {
        this.file_task_id = pic_url;
    }
}
