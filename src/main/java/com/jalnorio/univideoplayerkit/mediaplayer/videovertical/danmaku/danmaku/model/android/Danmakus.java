/*
 * A list-backed IDanmakus whose methods all lock on the instance, so adds, clears and reads from
 * different threads do not interleave.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

/**
 * 按加入顺序保存的弹幕列表
 */
public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized List<BaseDanmaku> items() {
        // Returns a copy, so a caller such as DanmakuView.onDraw can iterate while other threads
        // add or clear items without a concurrent-modification failure.
        return new ArrayList<>(items);
    }
}
