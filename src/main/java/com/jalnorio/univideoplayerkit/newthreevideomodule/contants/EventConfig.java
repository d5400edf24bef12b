/*
 * Holds int codes that tag events for removing, adjusting and handling back-key presses on the
 * three-video views; senders and receivers compare against these constants, and no two values
 * repeat.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.contants;

public class EventConfig {
    public static final int REMOVE_ALITHREEVIDEOVIEW_SMALL = 30000;
    public static final int REMOVE_THREEVIDEOVIEW_SMALL = 30001;
    public static final int REMOVE_THREEVIDEOVIEW_BIG = 30002;

    public static final int ADJUST_ThreeVideoView = 30034;
    public static final int ADJUST_AliThreeVideoView = 30036;

    public static final int BUTTON_KEYBACK = 30033;
    public static final int BUTTON_ALI_KEYBACK = 30035;
    public static final int BUTTON_BIGVIDEOKEYBACK = 20022;
    public static final int BUTTON_Image_KEYBACK = 30069;
}
