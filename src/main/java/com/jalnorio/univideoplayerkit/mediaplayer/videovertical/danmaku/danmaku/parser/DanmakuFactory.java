/*
 * Creates danmaku objects by type code; the context argument is never read.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;

/**
 * 按类型创建弹幕；只有从右向左滚动一种类型
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        // Any type other than TYPE_SCROLL_RL yields null, so callers must check the result before
        // setting fields on it.
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type);
    }
}
