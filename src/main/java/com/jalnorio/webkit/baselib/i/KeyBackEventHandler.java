/*
 * Back-key handler that can reattach its key listener when asked.
 */
package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

/**
 * 返回键处理者：onKeyDown 处理按键，setOnKeyDown 重新挂上按键监听
 */
public interface KeyBackEventHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    void setOnKeyDown();
}
