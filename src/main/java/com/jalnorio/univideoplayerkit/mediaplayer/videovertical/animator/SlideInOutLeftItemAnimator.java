package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator;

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
        view.setTranslationX(-mRecyclerView.getWidth());
        mRunning++;
        dispatchAddStarting(holder);
        view.animate().translationX(0).setDuration(getAddDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                mRunning--;
                dispatchAddFinished(holder);
            }
        }).start();
        return false;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        mRunning++;
        dispatchRemoveStarting(holder);
        view.animate().translationX(-mRecyclerView.getWidth()).setDuration(getRemoveDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                mRunning--;
                view.setTranslationX(0);
                dispatchRemoveFinished(holder);
            }
        }).start();
        return false;
    }

    @Override
    public boolean isRunning() {
        return mRunning > 0 || super.isRunning();
    }
}
