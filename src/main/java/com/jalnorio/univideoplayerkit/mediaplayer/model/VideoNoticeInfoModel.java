/*
 * Pairs a notice's text with whether it can be clicked; both are set by the constructor and can be
 * replaced later through the setters.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

public class VideoNoticeInfoModel {
    private String text; // 提示内容
    private boolean canClick; // 是否表示可以点击

    public VideoNoticeInfoModel(String text, boolean canClick) {
        this.text = text;
        this.canClick = canClick;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
