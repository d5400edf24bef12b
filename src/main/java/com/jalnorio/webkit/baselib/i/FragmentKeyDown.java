/*
 * Key callback for a fragment; returning true stops further handling.
 */
package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

/**
 * 页面自己处理按键，返回 true 表示已消费
 */
public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
