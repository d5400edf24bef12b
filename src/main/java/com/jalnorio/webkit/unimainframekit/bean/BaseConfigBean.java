/*
 * Holds a theme color string and an ordered list of tab entries, each entry giving a tab's icon,
 * name and URL as plain strings, with no checks or defaults.
 */
package com.jalnorio.webkit.unimainframekit.bean;

import java.util.List;

public class BaseConfigBean {

    private String themeColor;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * One tab entry. getData returns the same list object that setData stored, so changes made
     * through either reference are seen by every holder.
     */
    public static class DataBean {
        private String tabIcon;
        private String tabName;
        private String tabURL;


        public String getTabIcon() {
            return tabIcon;
        }

        public String getTabName() {
            return tabName;
        }

        public String getTabURL() {
            return tabURL;
        }

        public void setTabIcon(String tabIcon) {
            this.tabIcon = tabIcon;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setTabURL(String tabURL) {
            this.tabURL = tabURL;
        }
    }
}
