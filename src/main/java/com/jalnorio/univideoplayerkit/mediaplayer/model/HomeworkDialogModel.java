/*
 * Plain mutable holder for a homework dialog's page address and its top and left offsets. Fields
 * stay null or zero until set, and nothing here checks them.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

/**
 * 作业弹窗信息：作业页面地址及弹窗距屏幕上、左的边距
 */
public class HomeworkDialogModel {
    private String workURL;
    private int top;
    private int left;

    public String getWorkURL() {
        return workURL;
    }

    public void setWorkURL(String workURL) {
        this.workURL = workURL;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }
}
