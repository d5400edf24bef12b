/*
 * Fixes the start-up order for activities: platform onCreate, then the layout from
 * setRootLayoutId, then the no-argument onCreate, so views exist when subclasses look them up.
 */
package com.jalnorio.webkit.baselib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基类：先放入 setRootLayoutId() 给出的布局，再调用无参的 onCreate() 初始化页面
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootLayoutId());
        onCreate();
    }

    /**
     * 页面布局
     */
    public abstract int setRootLayoutId();

    /**
     * 布局放好后初始化
     */
    public abstract void onCreate();
}
