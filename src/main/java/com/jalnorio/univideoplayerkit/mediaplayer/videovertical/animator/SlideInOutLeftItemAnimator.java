/*
 * Replaces DefaultItemAnimator's add and remove animations with horizontal slides. Each slide
 * covers the RecyclerView's current width, while moves and changes keep the inherited behaviour.
 * Each started slide raises a private counter and each finished one lowers it. isRunning combines
 * that counter with the parent's state.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 新条目从左侧滑入，移除的条目向左滑出
 */
public class SlideInOutLeftItemAnimator extends DefaultItemAnimator {

    private final RecyclerView mRecyclerView;
    private int mRunning;

    public SlideInOutLeftItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        // The view starts one full list width to the left and slides back to 0. If the width is
        // still 0, the add shows no motion.
        view.setTranslationX(-mRecyclerView.getWidth());
        mRunning++;
        dispatchAddStarting(holder);
        view.animate().translationX(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                mRunning--;
                dispatchAddFinished(holder);
            }
        }).start();
        // Returning false means no later runPendingAnimations pass is needed, because the slide
        // has already started here.
        return false;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        mRunning++;
        dispatchRemoveStarting(holder);
        view.animate().translationX(-mRecyclerView.getWidth()).setDuration(getRemoveDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                mRunning--;
                // Translation is reset before the finish is dispatched, so a recycled holder is
                // not bound again while still off-screen.
                view.setTranslationX(0);
                dispatchRemoveFinished(holder);
            }
        }).start();
        return false;
    }

    @Override
    public boolean isRunning() {
        // Reports running while any slide of this class is unfinished or any inherited animation
        // is pending.
        return mRunning > 0 || super.isRunning();
    }
}
