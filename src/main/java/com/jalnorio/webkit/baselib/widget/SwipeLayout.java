/*
 * A container for swipe-back: the content view can be dragged right only by a drag that starts at
 * the left edge. On release, ViewDragHelper settles the view either off-screen or back to 0.
 * computeScroll drives that settling frame by frame, and once the view stops after a finishing
 * release, it calls the listener once.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑返回：从左边缘向右拖动页面，松手时超过宽度三分之一或速度足够则滑出并回调 onFinish，否则弹回
 */
public class SwipeLayout extends FrameLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private View mContentView;
    private OnFinishListener mOnFinishListener;
    private final ViewDragHelper mDragHelper;
    /**
     * Set on release and read when the settle animation ends. It is reset before the callback, so
     * onFinish fires once per swipe.
     */
    private boolean mFinishing;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setContentView(View view) {
        // A view can have only one parent, so it is detached from any current parent before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.mOnFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always returns true, so this layout keeps receiving the rest of a gesture once it has
        // begun.
        return true;
    }

    @Override
    public void computeScroll() {
        // While continueSettling reports motion, the next frame is scheduled. When the settle ends
        // and the release chose to finish, the listener is notified.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mFinishing) {
            mFinishing = false;
            if (mOnFinishListener != null) {
                mOnFinishListener.onFinish();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Direct touches never capture a child; capture happens only through onEdgeDragStarted
            // below.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mContentView != null) {
                // Only the view set with setContentView is dragged. Before it is set, edge drags
                // are ignored.
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content can move only right, from 0 up to the layout's width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal movement as a drag.
            return getWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Finishes past a third of the width or on a fast right fling. For example, with a
            // width of 1080 a left of 400 finishes because 400 > 360, and a left of 200 with xvel
            // 1500 px/s also finishes.
            boolean finish = releasedChild.getLeft() > getWidth() / 3 || xvel > 1000;
            mFinishing = finish;
            mDragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            // The invalidate starts the computeScroll loop that carries out the settling.
            invalidate();
        }
    }
}
