/*
 * Each instance carries its own DanmakuFactory, and create() just returns a new context, so two
 * calls never share a factory.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser.DanmakuFactory;

/**
 * 弹幕的全局设置，持有创建弹幕的工厂
 */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
