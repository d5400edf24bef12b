/*
 * Describes one downloadable resource by its URL, type, title and image URL. All four are strings,
 * passed through the accessors unchanged, with no check that the URLs are well formed.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class ResDownloadBean {
    private String resourceURL;
    private String type;
    private String title;
    private String imageURL;

    public ResDownloadBean() {

    }

    public String getImageURL() {
        return imageURL;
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

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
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
