/*
 * Single, lazily created instance, built on first use of the nested class, that holds the listener
 * the module's components call. Its helpers pass through to BaseTools or parse a color string.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.i.UZModuleListener;

/**
 * 网页框架的全局持有者：网页桥接、下载中心和标签页经 listener 通知网页框架模块；另有地址、颜色、图标小工具
 */
public class Tools {
    public UZModuleListener listener;

    private static class Holder {
        private static final Tools INSTANCE = new Tools();
    }

    public static Tools getInstance() {
        return Holder.INSTANCE;
    }

    private Tools() {
    }

    public boolean isValid(String url) {
        return BaseTools.getInstance().isValid(url);
    }

    public int getColorResource(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(color);
    }

    public Drawable getAlphaBitmap(Activity activity, int iconId, String color) {
        return BaseTools.getInstance().getAlphaBitmap(activity, iconId, color);
    }
}
