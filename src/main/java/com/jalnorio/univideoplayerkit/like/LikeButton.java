/*
 * An ImageView that flips a liked flag on each click and mirrors it in the selected state, the
 * content description and one of two optional drawables. Clicks notify OnLikeListener after the
 * state has changed, while setLiked and the drawable setters only redraw.
 */
package com.jalnorio.univideoplayerkit.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 点赞按钮：点击在已赞/未赞之间切换并通知 OnLikeListener，已赞时为 selected 状态
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean isLiked;
    private OnLikeListener likeListener;
    private int likeDrawableRes;
    private int unlikeDrawableRes;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button registers itself as click listener, so a later setOnClickListener from
        // outside replaces the toggle.
        setOnClickListener(this);
        // Starts unliked, which sets selected state and description; no image is set yet because
        // both resource ids are still 0.
        setLiked(false);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        // The state flips before the listener runs, so isLiked() inside liked or unLiked already
        // reports the new value.
        setLiked(!isLiked);
        if (likeListener != null) {
            if (isLiked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    /**
     * 只改变显示状态，不回调
     */
    public void setLiked(Boolean status) {
        // A null status counts as unliked.
        isLiked = status != null && status;
        setSelected(isLiked);
        setContentDescription(isLiked ? "liked" : "unliked");
        int res = isLiked ? likeDrawableRes : unlikeDrawableRes;
        // Id 0 means no drawable was given for this state, and the current image is then left as
        // it is.
        if (res != 0) {
            setImageResource(res);
        }
    }

    public void setLikeDrawableRes(int resId) {
        likeDrawableRes = resId;
        // Redraws at once, so the new resource shows if the current state uses it.
        setLiked(isLiked);
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        setLiked(isLiked);
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
