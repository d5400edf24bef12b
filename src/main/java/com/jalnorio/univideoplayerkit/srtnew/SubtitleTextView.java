/*
 * Single-line white subtitle text with a red glow that reports finger down and up to a
 * SubtitleClickListener. The view registers itself as its own touch listener in the constructor,
 * and a listener set later through setSubtitleOnTouchListener receives the events. Other touch
 * actions, such as move or cancel, are ignored.
 */
package com.jalnorio.univideoplayerkit.srtnew;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SubtitleTextView extends TextView implements View.OnTouchListener {
    private Context context;
    private SubtitleClickListener listener;

    public SubtitleTextView(Context context) {
        this(context, null);
    }

    public SubtitleTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // 设置样式
        this.setTextColor(Color.WHITE);
        this.setSingleLine(true);
        // Radius 3 with zero offset spreads the shadow evenly around the glyphs, so it reads as an
        // outline.
        this.setShadowLayer(3, 0, 0, Color.RED);
        // 设置触摸监听
        this.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.ClickDown();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.ClickUp();
                break;
        }
        // Consuming every event keeps the gesture with this view; returning false on DOWN would
        // stop the later UP from arriving.
        return true;
    }

    public void setSubtitleOnTouchListener(SubtitleClickListener onTouchListener) {
        this.listener = onTouchListener;
    }

}
