package com.jalnorio.webkit.unimainframekit.view.camera_model;

/**
 * 相机组件的位置参数（frameRect：w、h 为 dp，x、y 为字符串形式的 dp）
 */
public class CameraItemModel {
    private RectBean rect;

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    public static class RectBean {
        private int w;
        private double h;
        private String x;
        private String y;

        public int getW() {
            return w;
        }

        public double getH() {
            return h;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setH(double h) {
            this.h = h;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }
    }
}
