/*
 * Integer codes that identify player and app actions. Code that receives them compares them only
 * for equality.
 */
package com.jalnorio.univideoplayerkit.quantity;

/**
 * 标识号
 */
public class EventConfig {
    public static final int OPEN_MAINNATIVAPAGE = 20001;//打开主页面

    public static final int OPEN_SUSPENDION_BOX = 20002;//开启悬浮窗

    public static final int REMOVE_SUSPENDION_BOX = 20003;//关闭悬浮窗

    public static final int DESTROY_AUDIOPLAYER = 20004;//结束音频播放

    public static final int TEST_OPEN_AUDIOPLAYER = 20005;//开启PlayerFragment

    public static final int JUMP_AUDIOPLAYERFRAGMENT = 20006;//跳转音频播放窗口页面

    public static final int OPEN_THREEVIDEO = 20007;//打开视频播放页面

    public static final int INVOKE_APICloud = 20008;//调用APICloud iframe的方法

    public static final int EXECSCRIPT_KIT = 20009;//调用APICloud iframe的方法

    public static final int CLOSE_VIDEOPLAY_KIT = 20010;//关闭Kit视频播放页

    public static final int OPEN_LIVE_KIT = 20011;//打开直播页

    public static final int OPEN_LIVEWATCH_KIT = 20012;//打开直播页

    /**
     * This code and ADJUST_AliVideoView share the value 20023, so a check against one also matches
     * the other.
     */
    public static final int ADJUST_VideoView = 20023;//调整视屏页

    public static final int ADJUST_AliVideoView = 20023;//调整视屏页

    public static final int BUTTON_KEYBACK = 20022;//按钮 keyback

    public static final int FILE_CODE = 45678;//权限

    public static final int BUTTON_KEYBACK_ZHKT = 20024;//知识视频返回按钮

    /**
     * This value lies outside the 200xx range that most other codes use.
     */
    public static final int BUTTON_SFP_KEYBACK=30033; //sfp 视频页面返回时，保存学习记录

    public static final int ZHZJ_CUSTOMCODE=20025;

}
