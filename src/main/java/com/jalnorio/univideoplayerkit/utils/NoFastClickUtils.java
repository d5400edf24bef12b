/*
 * Throttles clicks through one static timestamp shared by every caller, so a click on one control
 * blocks clicks on all others for a second.
 */
package com.jalnorio.univideoplayerkit.utils;

/**
 * 防止连续点击
 */
public class NoFastClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * 距上次有效点击超过 1 秒时返回 true 并记下本次时间，否则返回 false
     */
    public static boolean noFastClick() {
        long currentTime = System.currentTimeMillis();
        // The first call always passes, because lastClickTime starts at 0.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
}
