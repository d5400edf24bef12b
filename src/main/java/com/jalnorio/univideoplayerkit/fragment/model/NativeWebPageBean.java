/*
 * Holds the settings for opening a web page natively: the page URL, an item ID and several display
 * options. Four of the options (elasticity, right-slide back, system nav bar, system refresh) are
 * stored as Strings. Only the status-style option is a real boolean.
 */
package com.jalnorio.univideoplayerkit.fragment.model;

public class NativeWebPageBean {
    private String webURL;
    private String isWebElasticity;
    private String itemId;
    private String isRightSlideBack;
    private boolean isWebStatusStyle;
    private String isSystemNavBar;
    private String isSystemRefresh;

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public void setIsWebElasticity(String isWebElasticity) {
        this.isWebElasticity = isWebElasticity;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setIsRightSlideBack(String isRightSlideBack) {
        this.isRightSlideBack = isRightSlideBack;
    }

    /**
     * The setter drops the "is" prefix while the field keeps it; both refer to the same boolean.
     */
    public void setWebStatusStyle(boolean webStatusStyle) {
        isWebStatusStyle = webStatusStyle;
    }

    public void setIsSystemNavBar(String isSystemNavBar) {
        this.isSystemNavBar = isSystemNavBar;
    }

    public void setIsSystemRefresh(String isSystemRefresh) {
        this.isSystemRefresh = isSystemRefresh;
    }

    public String getItemId() {
        return itemId;
    }

    public String getWebURL() {
        return webURL;
    }

    /**
     * The string options use "isIs" getters that return the raw String as set, without turning it
     * into a boolean, so callers must compare the text themselves.
     */
    public String isIsWebElasticity() {
        return isWebElasticity;
    }

    public String isIsRightSlideBack() {
        return isRightSlideBack;
    }

    public boolean isWebStatusStyle() {
        return isWebStatusStyle;
    }

    public String isIsSystemNavBar() {
        return isSystemNavBar;
    }

    public String isIsSystemRefresh() {
        return isSystemRefresh;
    }
}
