/*
 * Adds no behaviour to RelativeLayout: each of the four constructors passes its arguments straight
 * to the matching superclass constructor. The view can therefore be built in code or inflated from
 * XML, with or without style attributes.
 */
package com.jalnorio.univideoplayerkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativelayout extends RelativeLayout {
    public CustomRelativelayout(Context context) {
        super(context);
    }

    public CustomRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRelativelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
