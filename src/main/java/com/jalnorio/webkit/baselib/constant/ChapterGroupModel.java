/*
 * Holds a group title and two flags fixed at construction; with no setters, a changed state needs
 * a new instance.
 */
package com.jalnorio.webkit.baselib.constant;

/**
 * 单元课程分组的展开状态：分组标题、是否展开、是否为当前播放项所在分组
 */
public class ChapterGroupModel {

    private String title;
    private boolean isOpen;
    private boolean isCurrent;

    public ChapterGroupModel(String title, boolean isOpen, boolean isCurrent) {
        this.title = title;
        this.isOpen = isOpen;
        this.isCurrent = isCurrent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
