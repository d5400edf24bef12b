/*
 * Throttles device-orientation events so the registered listener hears at most one every 300 ms;
 * events that arrive sooner are dropped, not queued.
 */
package com.jalnorio.webkit.unimainframekit.i;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听手机物理方向
 */
public class OrientationHelper extends OrientationEventListener {

    private OnOrientationChangeListener mOnOrientationChangeListener;
    private long mLastTime;

    public OrientationHelper(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        long currentTime = System.currentTimeMillis();
        // mLastTime moves only when an event passes, even with no listener set: for events at 0,
        // 100 and 350 ms, the first and third are delivered.
        if (currentTime - mLastTime < 300)
            return;
        if (null != mOnOrientationChangeListener) {
            mOnOrientationChangeListener.onOrientationChanged(orientation);
        }
        mLastTime = currentTime;
    }

    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        mOnOrientationChangeListener = listener;
    }

    public interface OnOrientationChangeListener {
        void onOrientationChanged(int orientation);
    }
}
