/*
 * Throttles orientation sensor events so the listener gets at most one call every 300 ms. The
 * listener is optional and can be replaced at any time.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationHelper extends OrientationEventListener {

    //上次上报的方向变化时间
    private long mLastTime;

    public OrientationHelper(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        long now = System.currentTimeMillis();
        // For example, with events at 1000, 1200 and 1300 ms, the first is forwarded, the second
        // is dropped, and the third is forwarded because 300 ms have passed.
        if (now - mLastTime < 300) {
            return;
        }
        if (mOnOrientationChangeListener != null) {
            mOnOrientationChangeListener.onOrientationChanged(orientation);
        }
        // The timestamp is updated even when no listener is set, so the throttle window still
        // applies.
        mLastTime = now;
    }


    //监听方向改变的接口
    public interface OnOrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

    private OnOrientationChangeListener mOnOrientationChangeListener;

    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        mOnOrientationChangeListener = listener;
    }
}
