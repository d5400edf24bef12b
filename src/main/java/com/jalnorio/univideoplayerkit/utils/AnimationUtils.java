/*
 * Starts a 500 ms horizontal slide on a view, with offsets given as fractions of the view's own
 * width and no vertical movement. The two methods differ only in fill: translateAnimation lets the
 * view snap back to its laid-out spot when the slide ends, while translateAnimationTry holds the
 * final offset on screen. Neither changes the view's real layout position or touch area.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * view动画移动
     * @param view
     * @param fromXDelta X轴的起始位置
     * @param toXDelta X轴的结束位置
     */
    public static void translateAnimation(View view, float fromXDelta , float toXDelta ){
        AnimationSet set = new AnimationSet(true);
        // RELATIVE_TO_SELF makes 0 to 1 slide right by one full view width, and 0 to -1 slide left
        // by one width.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        set.setFillAfter(false);
        view.startAnimation(set);
    }

    public static void translateAnimationTry(View view, float fromXDelta , float toXDelta ){
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
    }
}
