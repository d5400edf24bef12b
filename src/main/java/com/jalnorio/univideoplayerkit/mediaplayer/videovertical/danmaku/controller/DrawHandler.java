/*
 * Declares only the Callback interface that a danmaku view reports through; DanmakuView calls just
 * prepared(), posted to the main thread once prepare() has run.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;

/**
 * 弹幕绘制的回调
 */
public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
