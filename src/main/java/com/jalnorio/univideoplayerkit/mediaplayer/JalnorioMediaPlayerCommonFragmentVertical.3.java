package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Fragment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.like.OnLikeListener;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.VideoNoticeAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

/**
 * Vertical player fragment; a like toggled here is mirrored onto the fragment returned by
 * getBindVideo(), so both show the same state and count.
 */
public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements
        OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener,
        Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Static, so the count is shared by every instance; each toggle reads and rewrites it, e.g.
     * "12" becomes "13" on like.
     */
    private static String mLikeNum;
    private LikeButton likeButton;
    private RelativeLayout rlNotices;
    /**
     * Static, so it keeps the RecyclerView from the most recent initNoticesLayout call across
     * instances.
     */
    private static RecyclerView rvNotices;
    private TextView tvLike;
    private VideoNoticeAdapter videoNoticeAdapter;
    public LikeStatus likeStatus;


    private void initNoticesLayout(FrameLayout layout) {

        videoNoticeAdapter = new VideoNoticeAdapter(BaseConstants.mainActivity);
        rvNotices = layout.findViewById(R.id.rv_notices);
        rlNotices = layout.findViewById(R.id.rl_notices);
        rvNotices.setItemAnimator(new SlideInOutLeftItemAnimator(rvNotices));
        rvNotices.setLayoutManager(new LinearLayoutManager(BaseConstants.mainActivity));
        rvNotices.setAdapter(videoNoticeAdapter);
    }

    private void initOnClickListener() {
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                likeButton.setLiked(true);
                getBindVideo().likeButton.setLiked(true);
                likeButton.setLikeDrawableRes(R.mipmap.verticalvideo_likeselect);
                getBindVideo().likeButton.setLikeDrawableRes(R.mipmap.verticalvideo_likeselect);
                // Listener is optional; without one the toggle changes only the local UI and the
                // count, with "1" sent for like and "0" for unlike.
                if (likeStatus != null)
                    likeStatus.like("1");

                // Integer.parseInt throws NumberFormatException if mLikeNum is null or not a plain
                // integer, before either label is updated.
                tvLike.setText("" + (Integer.parseInt(mLikeNum) + 1));
                getBindVideo().tvLike.setText("" + (Integer.parseInt(mLikeNum) + 1));
                mLikeNum = String.valueOf(Integer.parseInt(mLikeNum) + 1);
            }

            @Override
            public void unLiked(LikeButton button) {
                likeButton.setLiked(false);
                getBindVideo().likeButton.setLiked(false);
                likeButton.setUnlikeDrawableRes(R.mipmap.verticalvideo_like);
                getBindVideo().likeButton.setUnlikeDrawableRes(R.mipmap.verticalvideo_like);
                if (likeStatus != null)
                    likeStatus.like("0");

                // Guard keeps the count from going below zero; at "0" an unlike still flips the
                // button but leaves both labels unchanged.
                if (Integer.parseInt(mLikeNum) > 0) {
                    tvLike.setText("" + (Integer.parseInt(mLikeNum) - 1));
                    getBindVideo().tvLike.setText("" + (Integer.parseInt(mLikeNum) - 1));
                    mLikeNum = String.valueOf(Integer.parseInt(mLikeNum) - 1);
                }
            }
        });

    }

    /**
     * Callbacks from this fragment; like() receives "1" or "0".
     */
    public interface LikeStatus{
        public void like(String type);
        public void openComment();
        public void closeComment();
        public void sendBarrage(String barrageTxt,int type);
    }



}
