/*
 * Holds the ID, resource URL, course ID, title and type of a media item as plain strings, each
 * stored and returned unchanged. The class uses the implicit no-argument constructor.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class MediaPlayerInfoBean {
    private String id ;
    private String resourceURL;
    private String courseID;
    private String title;
    /**
     * type is free text here, not the media type enum used by section models, so any comparison is
     * done on the string.
     */
    private String type;

    public String getCourseID() {
        return courseID;
    }

    public String getId() {
        return id;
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
