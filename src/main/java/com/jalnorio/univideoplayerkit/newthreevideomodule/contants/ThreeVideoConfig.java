/*
 * Keeps process-wide mutable settings in static fields shared by every caller: the context, the
 * host activity, two content path prefixes, a small-screen flag and an upload status string.
 * Nothing is synchronized or validated.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.contants;

import android.app.Activity;
import android.content.Context;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 存放控件使用到的变量
 */
public class ThreeVideoConfig {

    /**
     * Read once when this class is first loaded, so a later change to BaseConstants.mContext is
     * not reflected here.
     */
    public static Context mContext = BaseConstants.mContext;
    /**
     * Null until a caller assigns it.
     */
    public static Activity mainActivity;
    public static String YUNPAN_PATH = "https://yunpan.sdk.example/api/getFileContent?token=";
    /**
     * Same prefix as YUNPAN_PATH; both end in "token=", so callers append a token value.
     */
    public static String ALI_PATH = "https://yunpan.sdk.example/api/getFileContent?token=";
    //通知smthreevideo当前配置是小屏
    public static boolean SmThreeVideo = true;
    //上传的状态
    public static String CommitStatus = "";
}
