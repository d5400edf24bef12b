/*
 * A loading placeholder that draws a translucent white band moving left to right across its
 * children in a loop. The animator runs only while the view is attached and shown: attach, detach
 * and visibility changes all go through updateAnimation. Each animation frame stores a progress
 * from 0 to 1 and redraws, and dispatchDraw turns that progress into the band's position.
 */
package com.jalnorio.webkit.baselib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 加载占位：可见时一道高光从左到右循环扫过子布局
 */
public class ShimmerLayout extends FrameLayout {

    private static final long DURATION = 1200L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the no-draw flag that a FrameLayout starts with, so the layout's own drawing pass
        // is not skipped.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes. isShown() in updateAnimation checks
        // the whole chain of parents.
        updateAnimation();
    }

    public void startShimmerAnimation() {
        // Calling this repeatedly is harmless; while an animator exists, no second one is created.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopShimmerAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the reference lets a later start build a fresh animator. It also makes
            // dispatchDraw stop drawing the band.
            mAnimator = null;
        }
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            startShimmerAnimation();
        } else {
            stopShimmerAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the band is painted over them.
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // No band is drawn while stopped, or before the view has a size.
        if (mAnimator == null || w == 0 || h == 0) {
            return;
        }
        float band = w / 3f;
        // The band is a third of the width wide and moves from fully off the left edge to fully
        // off the right. For example, with w = 300 the band is 100: progress 0 gives left = -100,
        // and progress 1 gives left = 300.
        float left = -band + (w + band) * mProgress;
        // CLAMP stretches the transparent end colours beyond the gradient, so only the band itself
        // shows on the full-size rectangle.
        mPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mPaint);
    }
}
