/*
 * Animates a view's layout height so it opens from 0 to a configured height, collapses to 0 and is
 * then hidden, or shrinks to a chosen height and stays visible. All three go through
 * animateHeight, which keeps at most one running animator per view in a static map shared by every
 * instance. Starting a new animation on a view first cancels that view's previous one.
 */
package com.jalnorio.webkit.baselib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 播放窗口的展开/收起高度动画
 */
public class HiddenAnimUtils {

    private static final long DEFAULT_DURATION = 500L;

    private final Context mContext;
    private final View mHideView;
    /**
     * The target height when opening. It is also the start height when closing a view that has not
     * yet been laid out.
     */
    private final int mHeight;
    /**
     * Static and shared by all instances, so two helpers animating the same view still replace
     * each other's animator. Weak keys let views that are no longer used be collected.
     */
    private static final Map<View, ValueAnimator> mAnimators = new WeakHashMap<>();

    public static HiddenAnimUtils newInstance(Context context, View hideView, int height) {
        return new HiddenAnimUtils(context, hideView, height);
    }

    private HiddenAnimUtils(Context context, View hideView, int height) {
        this.mContext = context;
        this.mHideView = hideView;
        this.mHeight = height;
    }

    /**
     * 从 0 展开到原高度
     */
    public void openAnim(View view) {
        openAnim(view, DEFAULT_DURATION);
    }

    public void openAnim(View view, long duration) {
        if (view == null) {
            return;
        }
        // The view is made visible before growing from 0, so the expansion can be seen from its
        // first frame.
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, mHeight, duration, false);
    }

    /**
     * 从原高度收起到 0，结束后隐藏
     */
    public void closeAnimate(View view) {
        closeAnimate(view, DEFAULT_DURATION);
    }

    public void closeAnimate(View view, long duration) {
        if (view == null) {
            return;
        }
        // Starts from the measured height when there is one. Before layout, getHeight() is 0, so
        // mHeight is used instead.
        animateHeight(view, view.getHeight() > 0 ? view.getHeight() : mHeight, 0, duration, true);
    }

    /**
     * 从当前高度收到指定高度(px)，视图保持可见
     */
    public void closeAnimate1(View view, long duration, int toHeight) {
        if (view == null) {
            return;
        }
        // For example, a 600px view with toHeight 200 shrinks from 600 to 200 and stays visible,
        // because goneAtEnd is false.
        animateHeight(view, view.getHeight() > 0 ? view.getHeight() : mHeight, toHeight, duration, false);
    }

    private void animateHeight(final View view, int start, final int end, long duration, final boolean goneAtEnd) {
        // The old animator's listeners are removed before cancel(), because cancel also fires
        // onAnimationEnd. Without this, a cancelled close could still hide a view that is now
        // opening.
        ValueAnimator previous = mAnimators.remove(view);
        if (previous != null) {
            previous.removeAllListeners();
            previous.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view with no layout params is skipped rather than failing mid-animation.
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The map entry is removed only if it is still this animator, so a newer animator
                // started for the same view is not dropped.
                if (mAnimators.get(view) == animation) {
                    mAnimators.remove(view);
                }
                if (goneAtEnd) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        mAnimators.put(view, animator);
        animator.start();
    }
}
