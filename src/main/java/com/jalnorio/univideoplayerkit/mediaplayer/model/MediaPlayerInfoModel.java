/*
 * Bean with six string fields: course, id, item, resource URL, title and type. Each field is null
 * until its setter is called, and the getters return exactly the stored value with no defaults or
 * checks.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

public class MediaPlayerInfoModel {

    private String courseID;
    private String id;
    private String itemID;
    private String resourceURL;
    private String title;
    private String type;

    public String getCourseID() {
        return courseID;
    }

    public String getId() {
        return id;
    }

    public String getItemID() {
        return itemID;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
