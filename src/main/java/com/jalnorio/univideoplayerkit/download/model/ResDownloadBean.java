/*
 * Holds one downloadable resource: its id, type, title, image and resource addresses, and the id
 * of its course. Every member is a plain accessor except getTitle, which turns a .json title into
 * an .mp4 name when read.
 */
package com.jalnorio.univideoplayerkit.download.model;

import android.text.TextUtils;

public class ResDownloadBean {
    private String id;
    private String type;
    private String title;
    private String imageURL;
    private String resourceURL;
    private String courseID;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Splits on dots; if the last piece is exactly "json", it keeps only the first piece plus
     * ".mp4" and writes that back to the field. For example, "a.b.json" becomes "a.mp4" for this
     * read and every later one.
     */
    public String getTitle() {
        // 以.json结尾的标题显示为同名的.mp4
        if (!TextUtils.isEmpty(title)){
            String[] strArr=title.split("\\.");
            if (TextUtils.equals(strArr[strArr.length-1],"json"))
                title=strArr[0]+".mp4";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }
}
