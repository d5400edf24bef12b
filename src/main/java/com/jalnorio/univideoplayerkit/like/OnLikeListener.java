/*
 * Receives a LikeButton's new state after a click has already flipped it.
 */
package com.jalnorio.univideoplayerkit.like;

/**
 * 点赞按钮状态切换回调
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
