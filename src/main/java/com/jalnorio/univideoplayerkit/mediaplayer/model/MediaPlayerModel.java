/*
 * Bean with ten string fields describing one player request: course and item IDs, resource URL,
 * title, type, a seek time, and a left, top, width and height.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

public class MediaPlayerModel {

    private String courseID;
    /**
     * Geometry and seek time are all stored as strings, so callers must parse them into numbers
     * and handle null or malformed values themselves.
     */
    private String height;
    private String itemID;
    private String left;
    private String resourceURL;
    private String seekTime;
    private String title;
    private String top;
    private String type;
    private String width;

    public String getCourseID() {
        return courseID;
    }

    public String getHeight() {
        return height;
    }

    public String getItemID() {
        return itemID;
    }

    public String getLeft() {
        return left;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
