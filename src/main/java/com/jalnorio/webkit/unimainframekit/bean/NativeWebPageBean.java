/*
 * Holds how a native page should show a web URL: an item ID, the URL and several display flags.
 * Most flags are stored as strings, so callers compare them as text. Only isWebStatusStyle is a
 * boolean.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public class NativeWebPageBean {
    private String itemId ;
    private String webURL;
    private String isWebElasticity;
    private String isSystemNavBar;
    private String isSystemRefresh;
    private String isRightSlideBack;
    private boolean isWebStatusStyle;
    /**
     * isHorizontalScreen is text too, and stays null until its setter runs.
     */
    private String isHorizontalScreen;


    public NativeWebPageBean() {

    }

    public String getIsHorizontalScreen() {
        return isHorizontalScreen;
    }

    public String getItemId() {
        return itemId;
    }

    public String getWebURL() {
        return webURL;
    }

    /**
     * The isIs... accessors return the stored String, not a boolean, and give null for any flag
     * that was never set.
     */
    public String isIsRightSlideBack() {
        return isRightSlideBack;
    }

    public String isIsSystemNavBar() {
        return isSystemNavBar;
    }

    public String isIsSystemRefresh() {
        return isSystemRefresh;
    }

    public String isIsWebElasticity() {
        return isWebElasticity;
    }

    public boolean isWebStatusStyle() {
        return isWebStatusStyle;
    }

    public void setIsHorizontalScreen(String isHorizontalScreen) {
        this.isHorizontalScreen = isHorizontalScreen;
    }

    public void setIsRightSlideBack(String isRightSlideBack) {
        this.isRightSlideBack = isRightSlideBack;
    }

    public void setIsSystemNavBar(String isSystemNavBar) {
        this.isSystemNavBar = isSystemNavBar;
    }

    public void setIsSystemRefresh(String isSystemRefresh) {
        this.isSystemRefresh = isSystemRefresh;
    }

    public void setIsWebElasticity(String isWebElasticity) {
        this.isWebElasticity = isWebElasticity;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Writes the one boolean flag, which defaults to false when never set.
     */
    public void setWebStatusStyle(boolean webStatusStyle) {
        isWebStatusStyle = webStatusStyle;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
