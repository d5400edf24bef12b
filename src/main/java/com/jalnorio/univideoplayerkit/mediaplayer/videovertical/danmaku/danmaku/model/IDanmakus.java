/*
 * A minimal collection contract that DanmakuView reads through items() on every draw.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model;

import java.util.List;

/**
 * 弹幕集合
 */
public interface IDanmakus {

    void addItem(BaseDanmaku item);

    void clear();

    int size();

    List<BaseDanmaku> items();
}
