/*
 * Holds the fields of one audio item: image URL, index, item ID, resource URL and title, each a
 * plain String with a getter and setter. It also holds two flags, prepared and playEnd, that start
 * false and change only through their setters.
 */
package com.jalnorio.univideoplayerkit.fragment.model;

public class AudioSwitchBean {
    /**
     * Both flags start false, so a new bean reads as not prepared and not finished until a caller
     * sets them.
     */
    private boolean prepared = false;
    private boolean playEnd = false;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    private String imageURL;
    private String index;
    private String itemID;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String resourceURL;
    private String title;

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlayEnd() {
        return playEnd;
    }

    public void setPlayEnd(boolean playEnd) {
        this.playEnd = playEnd;
    }
}
