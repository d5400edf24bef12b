/*
 * Describes one tab by name, URL, two icons and two image URLs, and can be passed between Android
 * components as a Parcelable. Only four of the six fields are carried through a Parcel, so the two
 * image URLs have to be set again on the receiving side.
 */
package com.jalnorio.webkit.unimainframekit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicConfigBean implements Parcelable{

    private String tabName ;
    private String tabURL ;
    private String selectIamgeUrl;
    private String defaultImageUrl;
    private String tabIcon;
    private String selectIcon;


    /**
     * Rebuilds instances through the protected Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<BasicConfigBean> CREATOR = new Creator<BasicConfigBean>() {
        @Override
        public BasicConfigBean createFromParcel(Parcel in) {
            return new BasicConfigBean(in);
        }

        @Override
        public BasicConfigBean[] newArray(int size) {
            return new BasicConfigBean[size];
        }
    };

    public BasicConfigBean() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them (tabName, tabURL, tabIcon,
     * selectIcon). Changing one order without the other moves values into the wrong fields.
     */
    protected BasicConfigBean(Parcel in) {
        tabName = in.readString();
        tabURL = in.readString();
        tabIcon = in.readString();
        selectIcon = in.readString();
    }

    /**
     * getImageUrl and setImageUrl work on the defaultImageUrl field.
     */
    public String getImageUrl() {
        return defaultImageUrl;
    }

    public String getSelectIamgeUrl() {
        return selectIamgeUrl;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabURL() {
        return tabURL;
    }

    public void setImageUrl(String imageUrl) {
        this.defaultImageUrl = imageUrl;
    }

    public void setSelectIamgeUrl(String selectIamgeUrl) {
        this.selectIamgeUrl = selectIamgeUrl;
    }

    public void setSelectIcon(String selectIcon) {
        this.selectIcon = selectIcon;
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



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * selectIamgeUrl and defaultImageUrl are not written, so an instance read back from a Parcel
     * has both as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabName);
        dest.writeString(tabURL);
        dest.writeString(tabIcon);
        dest.writeString(selectIcon);
    }
}
