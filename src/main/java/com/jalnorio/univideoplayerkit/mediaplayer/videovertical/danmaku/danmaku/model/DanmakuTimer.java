/*
 * A mutable holder of one timeline position in milliseconds, passed to Callback.updateTimer.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model;

/**
 * 弹幕时间轴的当前时间（毫秒）
 */
public class DanmakuTimer {

    public long currMillisecond;

    public DanmakuTimer(long currMillisecond) {
        this.currMillisecond = currMillisecond;
    }
}
