/*
 * Holds a screen's colour depth and resolution as public fields, with setters that return the same
 * instance so calls can be chained.
 */
package com.zaldevo.base.weblog;

public class BeanScreen {
    public int colorDepth ;
    public int height     ;//分辨率高
    public int width      ;//分辨率宽

    public BeanScreen setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
        return this;
    }

    public BeanScreen setHeight(int height) {
        this.height = height;
        return this;
    }

    public BeanScreen setWidth(int width) {
        this.width = width;
        return this;
    }
}
