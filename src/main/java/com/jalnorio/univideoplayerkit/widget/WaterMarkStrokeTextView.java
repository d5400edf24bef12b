/*
 * Sets a StrokeTextView to half opacity and turns off click and focus handling on construction.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频水印文字：半透明的描边文字，不拦截触摸
 */
public class WaterMarkStrokeTextView extends StrokeTextView {

    public WaterMarkStrokeTextView(Context context) {
        this(context, null);
    }

    public WaterMarkStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0.5f);
        setClickable(false);
        setFocusable(false);
    }
}
