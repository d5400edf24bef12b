/*
 * Global mutable static state shared across the player: input-ban flags, the danmaku on/off flag,
 * and an Activity reference.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;

public final class Constant {
    public static boolean mInputAllBan = false;
    //弹幕打开或者关闭
    public static boolean mDanmuOpen;
    //true禁言 false不禁言
    public static boolean mInputBan = false;

    public static Activity mainActivity;
}
