package com.jalnorio.webkit.unimainframekit.i;

import android.os.Bundle;

import java.util.EventListener;

/**
 * 模块开发接口（被传入的listener必须要实现该接口）
 */
public interface UZModuleListener extends EventListener {

    /**
     * 接收到其他模块发出的消息
     */
    public void onController(int type, Bundle info);

    /**
     * 监听返回键
     */
    public void onKeyback();
}
