/*
 * Caches the result of parse(): the first getDanmakus() call runs it, and later calls return that
 * same collection.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.IDanmakus;

/**
 * 弹幕数据解析器，子类在 parse() 中给出初始弹幕
 */
public abstract class BaseDanmakuParser {

    private IDanmakus mDanmakus;

    public IDanmakus getDanmakus() {
        // If parse() returns null, the field stays null and parse() runs again on the next call.
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
