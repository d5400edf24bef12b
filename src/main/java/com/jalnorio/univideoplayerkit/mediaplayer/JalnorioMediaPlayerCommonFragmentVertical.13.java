package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.VideoNoticeAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.text.DecimalFormat;

/**
 * 管理开量播放器的类。主要负责管理播放器view
 */

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * 播放器listener
     */
    private static SFPMediaPlayerListener mPlayerViewListener;

    private static String mLikeNum;

    protected ImageButton ibSignframe;
    private ImageButton ibShowchaper;
    private ImageButton ibComment;
    private ImageButton ibBigplay;

    public NoWifiCallBack callBack;

    private SubtitleView sanfenping_subtitle_ali;

    public String sub;

    private String seekTime;

    private TextView tvFold;
    private TextView tvLike;
    private TextView tvComment;
    private SpannableFoldTextView tvName;
    private SpannableFoldTextView tvChapter;
    private LinearLayout llSeektime;
    private TextView tv_section_name;
    public static FeedBackCallBack feedBackCallBack;

    private int parentViewId;


    private LikeButton likeButton;
    private String mLikeStatus;
    private String mDiscussNum;
    public SetStartTime setStartTime;
    private TextView mTvResolution;
    private TextView mTvRatio;
    private RelativeLayout rlBarrage;

    public SeekComplete seekComplete;


    public LikeStatus likeStatus;
    /**
     * 界面的activity
     */
    private Activity mActivity;

    private ImageButton mPlayPauseButton;

    private JalnorioMediaPlayerView mPlayerView;
    public int mPlayerState = 0;
    /**
     * 播放器控制界面总时间
     */
    private TextView mEndTime;
    private TextView mCurrentTime;

    private TextView mTvResolutionFull;
    private TextView mTvRatioFull;
    private RelativeLayout rlFsTopControl;
    private LinearLayout llFsRightControl;
    private RelativeLayout rlFsBottomControl;
    private RelativeLayout rl_fs_rightcontrol;
    private RelativeLayout rl_fullscreen_control;

    boolean isFromUser;

    private boolean isFullScreen;

    private ImageButton mFullScreen;
    public static boolean isShowSpeedVertical;


    private VideoNoticeAdapter videoNoticeAdapter;
    private String mType = "video_video";
    private boolean mIsBig;

    public ScreenLoackCallBack screenLoackCallBack;
    /**
     * 页面回退按钮
     */
    public View backView;

    public interface SFPbtnOnClickListener {

        public void replay();

        public void showChapter(boolean isShow);

        public void showThumbs(boolean isShow);

    }

    private SFPbtnOnClickListener sfpbtnOnClickListener;

    public interface SetStartTime {
        public void setStartTime(String time);
    }

    static MCXmlSectionModel mcXmlSectionModel;
    private View rl_file;
    private StrokeTextView tv_subtitle;

    /**
     * 保存学习记录
     */
    public interface SFPSaveRecordInterface {
        /**
         * 拖动进度条时回调
         *
         * @param seekBar
         * @param progress
         */
        public void trackSeekBar(SeekBar seekBar, long progress);

        /**
         * 拖动进度条结束后回调
         *
         * @param seekBar
         * @param progress
         */
        public void afterTrackSeekbar(SeekBar seekBar, long progress);

        /**
         * 进度改变时回调
         *
         * @param seekBar
         * @param progress
         * @param fromuaser
         */
        public void progressChanged(SeekBar seekBar, long progress, boolean fromuaser);
    }

    public void setSavaLearnTime(SaveLearnTime learnTime1) {
        learnTime = learnTime1;

    }

    public interface SaveLearnTime {
        void saveLearnTime();
    }

    private SFPSaveRecordInterface saveRecordInterface;
    public SaveLearnTime learnTime;

    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveSFPRecordListener) {
        saveRecordInterface = saveSFPRecordListener;
    }

    /**
     * 开始seek时的回调接口
     */
    public interface StartSeek {
        public void startSeek(long time);
    }

    public StartSeek startSeek;


    interface NoWifiCallBack {
        public void nowifi();
    }

    public interface ScreenLoackCallBack {
        public void lock_call(boolean isFull);
    }


    public interface FeedBackCallBack {
        public void feedback();
    }

    public interface SeekComplete {
        public void seekComplete(long time);
    }

    public interface LikeStatus {
        public void like(String isLike);

        public void closeComment();

        public void openComment();

        public void sendBarrage(String message, int access);
    }

    /**
     * 播放器回调接口.用于获得播放器状态
     */
    public interface SFPMediaPlayerListener {
        public void onPlaying();

        public void onCompletion();

        public void onPause();

        public void onPrepared();

        public void onError();

        public void completestatusOnly();

        public void onSeekComplete();

        public void onBuffering();

        public void onBufferComplete();
    }

    /**
     * 播放器缓冲进度回调接口
     */
    public interface BufferingUpdateHandler {
        public void afterBufferingUpdate(int percent);
    }

    private BufferingUpdateHandler mBufferingUpdateHandler;

    public interface SeekToHandler {
        public void afterSeekTo(int position);
    }


    private SeekToHandler mSeekToHandler;

    public interface PlayNextHandler {
        public void playNext();
    }

    private PlayNextHandler mPlayNextListener;

    /**
     * 全屏幕回调接口
     */
    public interface FullScreenHandler {
        public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical jalnorioMediaPlayerCommonFragment);

        public void configurationChangedFullScreen();
    }

    private FullScreenHandler mFullScreenHandler;


    public void setSubTitle(String sub) {
        this.sub = sub;
    }

    public void setTV_SubTitle(StrokeTextView tv_subtitle) {
        this.tv_subtitle = tv_subtitle;
    }

    public void setSeekComplete(SeekComplete compelete) {

        this.seekComplete = compelete;

    }

    public void setStartSeek(StartSeek seek) {
        this.startSeek = seek;
    }

    public void setFromUser(boolean fromUser) {
        this.isFromUser = fromUser;
    }

    public void setScreenLoackCallBack(ScreenLoackCallBack screenLoackCallBack) {
        this.screenLoackCallBack = screenLoackCallBack;

    }


    public void setSetStartTimeListener(SetStartTime listener) {
        this.setStartTime = listener;
    }

    /**
     * 设置视频开始seekTo时间
     *
     * @param time
     */
    public void setSeekTime(String time) {
        this.seekTime = time;
        // mPlayerView must already exist; calling this before the view is bound throws.
        mPlayerView.setSeekTime(seekTime);
    }

    public void setLin_feedback(FeedBackCallBack feedBackCallBack) {
        JalnorioMediaPlayerCommonFragmentVertical.feedBackCallBack = feedBackCallBack;
    }

    public void setLikeStatus(LikeStatus likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * 设置点赞状态、点赞数和评论数，超过一万时以“万”为单位显示
     */
    public void setLikeAndDiscussNumber(String mLikeStatus, String mLikeNum, String mDiscussNum) {
        this.mLikeStatus = mLikeStatus;
        // mLikeNum is static, so the last value set is shared by every instance of this fragment.
        JalnorioMediaPlayerCommonFragmentVertical.mLikeNum = mLikeNum;
        this.mDiscussNum = mDiscussNum;
        if (tvLike != null) {
            // Both counts must be plain decimal integer text: Integer.parseInt throws on anything
            // else, and the like count is parsed before tvComment is checked, so a bad value stops
            // every later update in this call.
            if (Integer.parseInt(mLikeNum) < 10000) {
                tvLike.setText(mLikeNum);
                // Each count is written twice, to this fragment's view and to the bound video's
                // view, so getBindVideo() must be non-null whenever tvLike is set.
                getBindVideo().tvLike.setText(mLikeNum);
            } else {
                // Counts of 10000 or more are shown in units of 10000 with one decimal, e.g.
                // "123456" gives 12.3456, formatted "12.3" and shown as "12.3万"; values below
                // 10000 are shown unchanged.
                String likeText = new DecimalFormat("##0.0").format(Float.parseFloat(mLikeNum) / 10000.0F);
                tvLike.setText(likeText + "万");
                getBindVideo().tvLike.setText(likeText + "万");
            }
        }
        if (tvComment != null) {
            // A discuss value containing "native" ends the method here, so the like button state
            // below is not updated in that case.
            if (mDiscussNum.contains("native")) {
                return;
            }
            if (Integer.parseInt(mDiscussNum) < 10000) {
                tvComment.setText(mDiscussNum);
                getBindVideo().tvComment.setText(mDiscussNum);
            } else {
                String discussText = new DecimalFormat("##0.0").format(Float.parseFloat(mDiscussNum) / 10000.0F);
                tvComment.setText(discussText + "万");
                getBindVideo().tvComment.setText(discussText + "万");
            }
        }
        // Only the exact string "1" marks the video as liked; any other value, including an empty
        // string, shows it as not liked, and a null status throws.
        if (mLikeStatus.equals("1")) {
            likeButton.setLiked(Boolean.TRUE);
            getBindVideo().likeButton.setLiked(Boolean.TRUE);
        } else {
            likeButton.setLiked(Boolean.FALSE);
            getBindVideo().likeButton.setLiked(Boolean.FALSE);
        }
    }

    /**
     * 全屏，右侧标题，章节小图标的布局设置
     */

    public void setFullChapterClickToChangeLayout() {

        // The flag is global state read by the rest of the player, so it is set before any view
        // change in this layout switch.
        BaseConstants.isFullScreen = true;
        tv_section_name.setVisibility(View.VISIBLE);
        if (mcXmlSectionModel != null && !TextUtils.isEmpty(mcXmlSectionModel.getTitle())) {

            tv_section_name.setText(mcXmlSectionModel.getTitle());

        }
        rlFsTopControl.setVisibility(View.VISIBLE);
        rl_fs_rightcontrol.setVisibility(View.VISIBLE);
        rlFsBottomControl.setVisibility(View.VISIBLE);
        mTvResolution.setVisibility(View.GONE);
        mTvRatio.setVisibility(View.GONE);
        rlBarrage.setVisibility(View.GONE);
        llSeektime.setVisibility(View.GONE);
        rl_fullscreen_control.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.INVISIBLE);
        tvName.setCustomVisibility(View.INVISIBLE);
        tvChapter.setCustomVisibility(View.INVISIBLE);
        mPlayPauseButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
        lp.setMargins(0, 0, AppUtils.dp2px(getActivity(), 16.0F), 0);
        llFsRightControl.setLayoutParams(lp);

        likeButton.setVisibility(View.GONE);
        ibComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);

        // The null check only covers the "video_image" case; with "video_video" the subtitle view
        // must already exist.
        if(mType.equals("video_video") || (mType.equals("video_image") && sanfenping_subtitle_ali != null)) {
            sanfenping_subtitle_ali.setGravity(Gravity.BOTTOM);
            sanfenping_subtitle_ali.setPadding(0, 0, 0, 30);
        }
        setRlFullPlayParams();

        // Raises the notice list 60dp above the bottom so it stays clear of the full-screen bottom
        // controls shown above.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
        lp1.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60.0F));
        rlNotices.setLayoutParams(lp1);
    }

    /**
     * 按钮显示 竖屏全屏显示
     *
     * @param rlRootView
     */
    public void setRlRootViewVisible(boolean rlRootView) {
        if (rlRootView) {
            // Controls are only shown in one of the two full-screen modes; in the normal layout a
            // true argument does nothing.
            if (BaseConstants.isVerticalFull || isFullScreen()) {
                // Returns quietly when the views are not bound yet, so this can be called before
                // the layout exists.
                if (rlFsTopControl == null || llFsRightControl == null || rlFsBottomControl == null) {
                    return;
                }
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightControl.setVisibility(View.VISIBLE);
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);

            }

        } else {

            if (rlFsTopControl == null || llFsRightControl == null || rlFsBottomControl == null) {
                return;
            }
            rlFsTopControl.setVisibility(View.GONE);
            rl_fs_rightcontrol.setVisibility(View.GONE);
            llFsRightControl.setVisibility(View.GONE);
            rlFsBottomControl.setVisibility(View.GONE);

        }

    }

    /**
     * 根据竖屏全屏状态设置进度时间布局的右边距
     */
    protected void setLlSeektimeParams() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llSeektime.getLayoutParams();
        if (BaseConstants.isVerticalFull) {
            // The negative right margin moves the time layout 44dp past its parent's right edge in
            // vertical full screen.
            lp.setMargins(0, 0, -DensityUtil.dip2px(mActivity, 44.0F), 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        llSeektime.setLayoutParams(lp);
    }

    /**
     * Leaving the big mode closes an open comment popup, clears its global flag and removes all
     * notices; likeStatus and videoNoticeAdapter must be set before a false argument is passed.
     */
    public void setThreeType(boolean is) {
        mIsBig = is;
        if (!mIsBig) {
            if (BaseConstants.isShowCommentPopup) {
                likeStatus.closeComment();
                BaseConstants.isShowCommentPopup = false;
            }
            videoNoticeAdapter.removeAllNotice();
        }
    }

    public void setIsShowSpeed(String isShow) {
        // Only "0" hides the speed control; every other value shows it, and a null argument
        // throws.
        if (isShow.equals("0")) {
            isShowSpeedVertical = false;
        } else {
            isShowSpeedVertical = true;

        }

    }

    public void setIbBigplayVisible(boolean isShow) {
        // Brought to the front first so the purchase layout keeps drawing above the play button
        // whatever the visibility ends up being.
        rl_tobuy.bringToFront();
        if (isShow) {
            // 播放器状态为 4 时显示大播放按钮
            if (ibBigplay != null && mPlayerView != null && mPlayerState == 4) {
                ibBigplay.setVisibility(View.VISIBLE);
            } else {
                // If the big play button view is null while the state is not 4, this branch throws
                // when reaching setVisibility.
                if(BaseConstants.continueStudyDialogIsShow) {
                    ibBigplay.setVisibility(View.VISIBLE);
                } else {
                    ibBigplay.setVisibility(View.GONE);
                }
            }
        } else {
            ibBigplay.setVisibility(View.GONE);
        }
    }

    public RelativeLayout rl_tobuy;


    private RelativeLayout rlNotices;

    private MCTimeInterface timeInterface;

    public void setMCTimeListener(MCTimeInterface mcTimeListener) {
        timeInterface = mcTimeListener;
    }

    /**
     * 解析失败时隐藏大播放按钮并显示购买布局
     */
    public void setOnAnalyzeBackBlockFail() {
        // The purchase layout is only shown when the big play button is bound, so both views
        // change together.
        if (ibBigplay != null) {
            ibBigplay.setVisibility(View.GONE);
            rl_tobuy.setVisibility(View.VISIBLE);
        }
    }


    public void setSFPMediaPlayerListener(SFPMediaPlayerListener playerViewListener) {
        mPlayerViewListener = playerViewListener;
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener listener) {
        sfpbtnOnClickListener = listener;
    }


    public void setFullScreenHandler(FullScreenHandler handler) {
        mFullScreenHandler = handler;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {

        this.callBack = callBack;
    }

    public void setSpeedText(String speedText) {
        if (mTvRatio != null) {
            mTvRatio.setText(speedText);
        }
        if (mTvRatioFull != null) {
            mTvRatioFull.setText(speedText);
        }
    }

    public void setResolutionText(String resolutionText) {
        if (mTvResolution != null) {
            mTvResolution.setText(resolutionText);
        }
        if (mTvResolutionFull != null) {
            mTvResolutionFull.setText(resolutionText);
        }

    }

    /**
     * 暴露mPlayNextListener出去
     *
     * @param nextHandler
     */
    public void setPlayNextHandler(PlayNextHandler nextHandler) {
        mPlayNextListener = nextHandler;
    }

    public void setServices(String[] base_urls) {
        mPlayerView.setServers(base_urls);
    }


    public void setOnBufferingUpdate(BufferingUpdateHandler handler) {
        mBufferingUpdateHandler = handler;
    }

    public void setSeekToHandler(SeekToHandler handler) {
        mSeekToHandler = handler;
    }

    public void setFileBackView(View view) {
        backView = view;
        if (null != view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order matters in vertical full screen: an open comment popup is closed
                    // first, and that back press does nothing else.
                    if (BaseConstants.isVerticalFull) {
                        if (BaseConstants.isShowCommentPopup) {
                            BaseConstants.isShowCommentPopup = false;
                            return;
                        }
                        BaseConstants.isVerticalConfigurationChanged = false;
                        // isVerticalFull is known to be true here, so this branch never runs and
                        // the else branch always handles the press.
                        if (!BaseConstants.isVerticalFull && !isFullScreen()) {
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        } else {
                            if (isFullScreen()) {

                                // Landscape full screen: force portrait, clear the vertical flag
                                // and relayout both this fragment and the bound video before
                                // toggling full screen.
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                BaseConstants.isVerticalFull = false;
                                BaseConstants.isClickFullPrev = true;
                                setVerticalVideoView();
                                setLlSeektimeParams();

                                if (getBindVideo() != null) {
                                    getBindVideo().setVerticalVideoView();
                                    getBindVideo().setLlSeektimeParams();
                                }

                                if (null != mFullScreenHandler) {
                                    // toggleFullScreen is skipped when no handler is set, so the
                                    // layout may stay in full screen in that case.
                                    toggleFullScreen();
                                }
                            } else {
                                ibShowchaper.setVisibility(View.VISIBLE);
                                if (BaseConstants.signStatus) {
                                    ibSignframe.setVisibility(View.VISIBLE);
                                } else {
                                    ibSignframe.setVisibility(View.GONE);
                                }
                                // Flips the vertical full screen flag off before the margins and
                                // views are recomputed, because setLlSeektimeParams reads it.
                                BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                setLlSeektimeParams();
                                toggleFullScreen();
                                setVerticalVideoView();
                                if (getBindVideo() != null) {
                                    getBindVideo().setVerticalVideoView();
                                    getBindVideo().setLlSeektimeParams();
                                }
                                hideMediaController();
                            }
                            initRlSeekRelativeLayout();
                        }
                        // Both branches reset the folded title and chapter text to their collapsed
                        // state.
                        tvFold.setText("展开");
                        tvName.setNormalStatus();
                        tvChapter.setNormalStatus();

                    } else if (isFullScreen()) {

                        // Normal landscape full screen returns to portrait and leaves full screen;
                        // outside full screen the back press is passed to the global controller
                        // with code 20022.
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        toggleFullScreen();

                    } else {
                        if ((Tools.getInstance().listener)!=null){
                            (Tools.getInstance().listener).onController(20022, new Bundle());
                        }

                    }


                }
            });


        }
    }

    /**
     * 恢复文字颜色和弹幕背景的原始透明度
     */
    public void setOriginalAlpha() {
        tvName.setTextColor(Color.WHITE);
        tvChapter.setTextColor(Color.WHITE);
        mCurrentTime.setTextColor(Color.WHITE);
        mEndTime.setTextColor(Color.WHITE);
        mTvResolution.setTextColor(Color.WHITE);
        mTvRatio.setTextColor(Color.WHITE);
        // 255 is fully opaque, undoing the 100 set by setPageScrollAlpha.
        rlBarrage.getBackground().setAlpha(255);
        // The theme colour is used only when it is a "#RRGGBB" string of exactly seven characters;
        // otherwise the bundled theme colour resource is used, so Color.parseColor is never given
        // a malformed value.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            tvFold.setTextColor(getResources().getColor(R.color.theme_color));
        }

    }

    /**
     * 将文字颜色改为灰色，并降低弹幕背景透明度
     */
    public void setPageScrollAlpha() {
        tvName.setTextColor(getResources().getColor(R.color.video_no_next));
        tvChapter.setTextColor(getResources().getColor(R.color.video_no_next));
        tvFold.setTextColor(getResources().getColor(R.color.video_no_next));
        mCurrentTime.setTextColor(getResources().getColor(R.color.video_no_next));
        mEndTime.setTextColor(getResources().getColor(R.color.video_no_next));
        mTvResolution.setTextColor(getResources().getColor(R.color.video_no_next));
        mTvRatio.setTextColor(getResources().getColor(R.color.video_no_next));
        // Alpha 100 of 255 dims the barrage background while the page is scrolling;
        // setOriginalAlpha restores it.
        rlBarrage.getBackground().setAlpha(100);
    }

    public void setRlFileView(View rl_file) {
        this.rl_file = rl_file;
    }


    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }


}
