/*
 * Key events and back navigation, each returning whether it was handled.
 */
package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

/**
 * 网页的返回键处理
 */
public interface IEventHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean back();
}
