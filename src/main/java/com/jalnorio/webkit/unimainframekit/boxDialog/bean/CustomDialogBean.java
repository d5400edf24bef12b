/*
 * Holds the settings for a floating web dialog, the page address and its rectangle in dp, as
 * Serializable objects.
 */
package com.jalnorio.webkit.unimainframekit.boxDialog.bean;

import java.io.Serializable;

/**
 * 浮层网页对话框的参数：网页地址和位置大小（dp）
 */
public class CustomDialogBean implements Serializable {
    private String webURL;
    private RectBean rect;

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    /**
     * The getter is named getRectBean while the setter is setRect.
     */
    public RectBean getRectBean() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    /**
     * A position and size given as floats; a freshly created bean is all zeros.
     */
    public static class RectBean implements Serializable {
        private float x;
        private float y;
        private float w;
        private float h;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getW() {
            return w;
        }

        public float getH() {
            return h;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setW(float w) {
            this.w = w;
        }

        public void setH(float h) {
            this.h = h;
        }
    }
}
