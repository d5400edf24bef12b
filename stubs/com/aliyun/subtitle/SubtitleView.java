// Stand-in for the Aliyun player SDK view com.aliyun.subtitle.SubtitleView (not served): shows each subtitle
// line it is given as a TextView until it is dismissed by id.
package com.aliyun.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SubtitleView extends LinearLayout {
    private final Map<String, View> shown = new HashMap<>();
    private int textSize = 16;

    public SubtitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static class Subtitle {
        public String id;
        public String content;
    }

    public static class DefaultValueBuilder {
        int size = 16;

        public DefaultValueBuilder setSize(int size) {
            this.size = size;
            return this;
        }
    }

    public void setDefaultValue(DefaultValueBuilder builder) {
        textSize = builder.size;
    }

    public void show(Subtitle subtitle) {
        dismiss(subtitle.id);
        TextView tv = new TextView(getContext());
        tv.setText(subtitle.content);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        shown.put(subtitle.id, tv);
        addView(tv);
    }

    public void dismiss(String id) {
        View v = shown.remove(id);
        if (v != null) {
            removeView(v);
        }
    }
}
