/*
 * Returns a usable Context: the one passed in if it is non-null, otherwise the saved main
 * activity, otherwise the saved mContext, which may itself be null if the host has set neither.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 取可用的 Context：传入的为空时退回到宿主保存的页面。
 */
public class ContextUtils {

    public static Context getContext(Context context) {
        if (context != null) {
            return context;
        }
        if (BaseConstants.mainActivity != null) {
            return BaseConstants.mainActivity;
        }
        return BaseConstants.mContext;
    }
}
