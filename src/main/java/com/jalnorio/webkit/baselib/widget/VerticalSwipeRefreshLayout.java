/*
 * Swipe-to-refresh container that lets mostly horizontal gestures pass to its children instead of
 * turning them into a pull-to-refresh. Interception measures each move against the X of the press.
 * Touch handling measures it against the press point on both axes. Both pass the event to
 * SwipeRefreshLayout only when their horizontal test fails, and presses starting within 50 px of
 * the left edge are declined at once.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent; moves are measured from this press
     * point, not from the previous move.
     */
    private float mPrevX;
    private boolean mDragger;
    private float mStartX, mStartY;
    private boolean horezontalHandlerAction;

    public VerticalSwipeRefreshLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Platform touch slop in pixels, used by both horizontal thresholds below.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = ev.getX();
                // With a touch slop of 24 px the cutoff is 84 px of horizontal travel; below that
                // the superclass still decides whether to intercept.
                float xDiff = Math.abs(eventX - mPrevX);

                // 横向移动超过阈值时不拦截，交给子 View 处理
                if (xDiff > mTouchSlop + 60) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Refresh is switched back on at the start of every gesture.
                setEnabled(true);
                Log.e("onTouchEvent", "ACTION_DOWN");
                mStartY = ev.getY();
                mStartX = ev.getX();
                Log.e("onTouchEvent", "mStartX" + mStartX);
                if (mStartX < 50) {//不拦截左右滑动效果
                    // Returning false for the down event tells the parent this view does not want
                    // the gesture, so its later events are not delivered here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("onTouchEvent", "ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE://不对，如果是上滑到一半，再左右滚动的话，这就会有问题
                Log.e("onTouchEvent", "ACTION_MOVE");
                //判断是否是横向移动
                float currentY = ev.getY();
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(currentY - mStartY);
                // dx > dy means the path is flatter than 45 degrees; such a move is consumed as
                // horizontal and the superclass never sees it.
                if (dx > mTouchSlop && dx > dy) {
                    mDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e("onTouchEvent", "ACTION_CANCEL");
                // Cancel clears the horizontal-drag flag set by moves.
                mDragger = false;
                break;
        }
        // The superclass touch handling runs once, and its result is logged before it is returned.
        boolean handled = super.onTouchEvent(ev);
        Log.e("onTouchEvent", "super.onTouchEvent(ev)" + handled);
        return handled;
    }
}
