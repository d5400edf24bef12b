/*
 * Carries one danmaku's public style fields and a private start time, and answers whether it is on
 * screen at a given timeline millisecond.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model;

/**
 * 一条弹幕：文字、样式和出现时间（毫秒）。
 */
public class BaseDanmaku {

    /** 从右向左滚动 */
    public static final int TYPE_SCROLL_RL = 1;

    /** 滚动弹幕在屏幕上停留的时间（毫秒） */
    public static final long DURATION_SCROLL = 3800;

    public int type = TYPE_SCROLL_RL;
    public CharSequence text;
    public int padding;
    public float textSize;
    public byte priority;
    public int textColor;
    public int borderColor;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** 在时间点 now 时是否在屏幕上 */
    public boolean isShownAt(long now) {
        // The window is half-open: with time 1000 the item is shown for now from 1000 up to 4799,
        // and at 4800 it is already gone.
        return now >= time && now < time + DURATION_SCROLL;
    }
}
