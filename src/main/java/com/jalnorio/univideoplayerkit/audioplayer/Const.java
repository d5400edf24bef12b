/*
 * Process-wide mutable flags kept in static fields; background play and foreground display default
 * to true.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

public class Const {
    public static boolean isDestory;//是否完全退出
    public static boolean isBackGroundPlay = true;//是否允许后台播放
    public static boolean isAli;//ali加密文件标识
    public static boolean isForground = true;//播放器界面是否在前台展示
}
