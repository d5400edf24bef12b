package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment hosting one vertical player. It can be paired with a second instance (bindVideo), and
 * most state changes are mirrored to that partner. Several fields are static, so every instance
 * shares the lock flag, the chapter popup and the outer listener.
 */
public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {
    public static boolean canZoom;
    /**
     * Static, so whichever instance is reacting to an error or a prepare can dismiss the popup,
     * whichever instance opened it.
     */
    private static PopupWindow chapter_popwindow;
    /**
     * Static outer listener. The last assignment wins for every instance, and each callback below
     * null-checks it before forwarding.
     */
    private static SFPMediaPlayerListener mPlayerViewListener;
    /**
     * Shared across instances. While true, taps do not swipe to the next item and moves do not
     * scrub or change volume or brightness. Completion always clears it.
     */
    private static boolean screenIsLock;
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;
    protected TextView button_study;
    private boolean checkResolution;
    private DanmakuView danmakuView;
    private RelativeLayout fl_left;
    private RelativeLayout fl_right;
    private ImageButton ibBigplay;
    private ImageButton ibLock;
    private boolean isFullScreen;
    private boolean isPass;
    private boolean isPreparedForPlayer;
    protected boolean isTeacherScreen;
    protected boolean isTouchMoving;
    private ImageView ivPlayNext;
    public LikeStatus likeStatus;
    private LinearLayout llFsRightLikeControl;
    private View mBackGroundView;
    private boolean mDragging;
    private boolean mIsBig;
    private float mLastMotionX;
    private float mLastMotionY;
    private View mLoadingView;
    private View.OnTouchListener mOnTouchListener;
    private PlayNextHandler mPlayNextListener;
    private ImageButton mPlayPauseButton;
    private JalnorioMediaPlayerView mPlayerView;
    private ProgressBar mProgress;
    private TextView mSeekInfo;
    private SeekToHandler mSeekToHandler;
    private TextView mTvResolution;
    private TextView mTvResolutionFull;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private List<Map<String, String>> qualityListData1;
    private RelativeLayout rlFsTopControl;
    private View rl_file;
    public RelativeLayout rl_tobuy;
    protected RelativeLayout rl_tostudy;
    public SeekComplete seekComplete;
    private String seekTime;
    public SetStartTime setStartTime;
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    public StartSeek startSeek;
    private MCTimeInterface timeInterface;
    protected TextView tv1_study;
    protected TextView tv2_study;
    private StrokeTextView tv_test;
    private StrokeTextView tv_test_full;
    public VerticalVideoItemModel verticalVideoItemModel;
    /**
     * Values set by the callbacks in this class: 2 prepared, 3 playing, 4 paused, 6 completed, 7
     * error. Each change is copied to the bound instance, so the pair report the same state.
     */
    public int mPlayerState = 0;
    private boolean isControlShow = true;
    private boolean isCanDrag = false;
    private boolean isDraging = false;
    private boolean isStart = false;
    private long exitTime = 0L;
    private boolean userIsClick = true;
    /**
     * Pixel distance a finger must move on one axis before a move is treated as a gesture. See the
     * direction rules in the touch listener.
     */
    private int threshHold = 54;
    private int length;
    private double height;
    private boolean mPlayWhenReady;
    private MessageHandler mHandler;
    public FrameLayout mRootView;

    /**
     * Receives the new start position in seconds, as a string, after a horizontal scrub.
     */
    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    /**
     * Receives the scrub target in seconds when a horizontal scrub ends.
     */
    public interface SeekComplete {
        void seekComplete(long seconds);
    }

    /**
     * Receives the current position in seconds when a touch starts.
     */
    public interface StartSeek {
        void startSeek(long seconds);
    }

    // 关闭点赞框
    public interface LikeStatus {
        void closeComment();
        void like(String likeType);
        void openComment();
        void sendBarrage(String sendContent, int position);
    }

    /**
     * Builds the player callbacks and the touch listener. It must run before the player view is
     * given playerViewListener, or the view has no callbacks to report through.
     */
    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {

            @Override
            public void onBufferComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBufferComplete===" + isTeacherScreen);
                // Buffering ended, so both the spinner and the cover come down. Message 7 is
                // cancelled so the delayed check queued by onBuffering never fires.
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }
                if (mHandler != null) {
                    mHandler.removeMessages(7);
                }
            }

            @Override
            public void onBuffering() {
                if (mHandler != null) {
                    // Arms message 7 for five seconds from now. onBufferComplete and onPrepared
                    // remove it, so it fires only if buffering is still going on after five
                    // seconds.
                    mHandler.sendEmptyMessageDelayed(7, 5000);
                }
                // Cleared here so the pair's auto-start check in onPrepared waits until this side
                // is prepared again.
                isPreparedForPlayer = false;
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onCompletion() {
                // 如果点赞界面弹起来了，隐藏它。
                if (BaseConstants.isShowCommentPopup){
                    if (likeStatus!=null){
                        likeStatus.closeComment();
                    }
                    BaseConstants.isShowCommentPopup = false;
                }
                // 播放结束后释放锁屏按钮
                screenIsLock = false;
                BaseConstants.isVerticalVideoLock = false;
                if (isAdded()){
                    ibLock.setImageDrawable(BaseConstants.mainActivity.getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                }
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                hideSoftAndGoneBarrageInput();

                // While this flag is set, ACTION_DOWN returns at once and ACTION_UP does not move
                // to the next item, so the completion countdown cannot be skipped by a tap.
                BaseConstants.isShowCompletionProgress = true;
                setCompleteProgressUI();

                // Items other than the last one get the play-next countdown. The last item instead
                // posts message 11 after 100 ms. Only the large (mIsBig) instance does either, and
                // the small one returns early.
                if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize -1){
                    if(!mIsBig){
                        return;
                    }
                    if (mPlayerViewListener != null) {
                        mPlayerViewListener.completestatusOnly();
                    }
                    // 强行将大小压缩到固定值
                    ivPlayNext.setImageResource(R.mipmap.playnext);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                    layoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 31);
                    layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 27);
                    ivPlayNext.setLayoutParams(layoutParams);

                    if (getActivity() != null){
                        // Posted to the UI thread because this callback may come from the player
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initCircleProgress();
                            }
                        });
                    }
                } else {
                    // 滑动到最底部时
                    if(!mIsBig){
                        return;
                    }
                    if(mHandler != null){
                        mHandler.sendEmptyMessageDelayed(11,100);
                    }
                }
                // From here on, the player and its partner are rewound to 0 and paused, the
                // danmaku timeline restarts, and both show the replay UI. The next play then
                // starts from the beginning.
                if(danmakuView!=null) {
                    danmakuView.seekTo(0);
                }
                mPlayerState = 6;
                if(getBindVideo()!=null) {
                    getBindVideo().mPlayerState = 6;
                }
                tv_test.setText("");
                tv_test_full.setText("");
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onCompletion===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                pause();
                seekTo(0);
                setReplay();
                if(getBindVideo()!=null){
                    getBindVideo().setReplay();
                }
            }

            @Override
            public void onError() {
                // Only in rushLevel mode are locked or forbidden items checked here. Every
                // matching branch pauses both players and returns before the state is set to
                // error.
                if (BaseConstants.rushLevel) {
                    String colorString;
                    // The theme color is only used if it has the seven-character "#RRGGBB" form.
                    // Otherwise a fixed green is used, so Color.parseColor gets a string it can
                    // parse.
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        colorString = BaseConstants.THEMECOLOR_STRING;
                    } else {
                        colorString = "#21C761";
                    }
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }
                    // With no item model there is nothing to check, and the error is not reported.
                    if (verticalVideoItemModel == null) {
                        return;
                    }
                    // 被锁定时走这里
                    if (verticalVideoItemModel.isLockStatus()) {
                        // Any push type outside these five media types gets the "go back to the
                        // table of contents" wording. The media types get the shorter wording.
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            // value is 1 for a one-digit challenge number and 2 for any longer
                            // number. It picks how many characters after the fixed prefix are
                            // colored.
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            // Only the large instance with a partner shows the study overlay. It
                            // hides the partner's view and its current surface so that nothing
                            // plays behind the overlay.
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                // The prefix "内容未解锁\n请回到【目录】，先完成" is 17 chars (5+1+3+4+1+3), so
                                // digit 3 sits at index 17 and is colored by 17..18, and "12" by
                                // 17..19.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                // "内容未解锁，请先完成第" is 11 chars, so the number starts at index 11. One
                                // digit is colored by 11..12 and two digits by 11..13.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }
                    /**
                     * 是否允许跳转以及被锁定了走这里,第一种
                     */
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.getItemParentId().equals(VideoConfig.placeMentModel.getItemId()) && verticalVideoItemModel.isMultiNode()) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                // "请回到【目录】，先完成第" is 12 chars, so a one-digit number is colored by
                                // 12..13.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                // "请先完成第" is 5 chars, so the number spans 5..6 for one digit and
                                // 5..7 for two.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }
                    // 是否允许跳转以及被锁定了走这里，第二种
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.isMultiNode() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }
                }

                // Reached only when no lock branch returned. The state and the partner's state
                // become error.
                mPlayerState = 7;
                if(getBindVideo()!=null) {
                    getBindVideo().mPlayerState = 7;
                }
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onError===" + isTeacherScreen);
                // After playback has started, a failure shows a toast, using the main activity if
                // this fragment is detached. Before that, the seek bar and play button are
                // disabled instead.
                if (isStart) {
                    if (getActivity()==null){
                        Toast.makeText(BaseConstants.mainActivity, "该视频不能播放！", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
            }

            @Override
            public void onPause() {
                mPlayerState = 4;
                if(getBindVideo()!=null) {
                    getBindVideo().mPlayerState = 4;
                }
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPause===" + isTeacherScreen);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            public void onPlaying() {
                // Any SFP type other than "1" rebuilds the full-screen overlay layout each time
                // playback starts.
                if (!smThreeVideoPlayViewVertical.getSFPType().equals("1")){
                    // -----------------------全屏播放器--------------------
                    setRlFullPlay();
                    setRlFullPlayParams();
                    // -----------------------全屏播放器--------------------
                }
                if (BaseConstants.isPageSelect){
                    if (BaseConstants.isVerticalFull){
                        // isPass makes this resize run only once per fragment. The PPT surface
                        // gets full width at 16:9, and the screen surface gets a small window
                        // whose size depends on orientation.
                        if (!isPass){
                            isPass = true;
                            ThreeVideoBaseViewVertical.fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, (int) (DisplayUtils.getDpiW(getActivity())*9.0/16.0));
                            if (ContextUtils.getContext(BaseConstants.mainActivity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().setSurfaceViewSize(true,
                                        (int) getResources().getDimension(R.dimen.mooc_180_dp),
                                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                            }else {
                                ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().setSurfaceViewSize(true,
                                        (int) getResources().getDimension(R.dimen.mooc_135_dp),
                                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
                            }
                        }
                    }
                }

                // Starting this player also starts the partner, so a resume from either side
                // drives both.
                mPlayerState = 3;
                if(getBindVideo()!=null) {
                    getBindVideo().mPlayerState = 3;
                }
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                if(bindVideo != null){
                    bindVideo.start();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onPrepared() {
                // File status "1" means the file overlay is shown. Both players are paused and the
                // rest of the prepare work is skipped, unless rushLevel with prohibited learning
                // applies, in which case the lock checks below take priority. Note that the pause
                // only happens when the outer listener is set.
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") &&
                        !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())) {
                    if (mPlayerViewListener != null) {
                        mPlayerViewListener.onPrepared();
                        pause();
                        if(getBindVideo()!=null){
                            getBindVideo().pause();
                        }
                    }
                    return;
                }
                // Same lock and prohibition checks as onError. Each branch pauses both players and
                // returns before the player is marked prepared.
                if (BaseConstants.rushLevel) {
                    String colorString;
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        colorString = BaseConstants.THEMECOLOR_STRING;
                    } else {
                        colorString = "#21C761";
                    }
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }
                    if (verticalVideoItemModel == null) {
                        return;
                    }
                    // 被锁定时走这里
                    if (verticalVideoItemModel.isLockStatus()) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }

                    /**
                     * 是否允许跳转以及被锁定了走这里,第三种
                     */
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.getItemParentId().equals(VideoConfig.placeMentModel.getItemId()) && verticalVideoItemModel.isMultiNode()) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }
                    // 是否允许跳转以及被锁定了走这里，第四种
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.isMultiNode() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video")
                                && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")
                                && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 12, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int value = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            if (mIsBig && bindVideo != null) {
                                LogUtil.e("ASCV", "-----go here");
                                rl_tostudy.setVisibility(View.VISIBLE);
                                bindVideo.getView().setVisibility(View.GONE);
                                bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                            } else {
                                rl_tostudy.setVisibility(View.GONE);
                            }
                            SpannableStringBuilder style = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (value == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                        return;
                    }
                }
                // Not a trial and not a paid user: the buy panel is shown on the large instance,
                // and playback plus danmaku are paused before the player is marked prepared.
                if (!BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }
                    if(mIsBig) {
                        ibBigplay.setVisibility(View.GONE);
                        rl_tobuy.setVisibility(View.VISIBLE);
                    }
                    mPlayerView.pause();
                    if(getBindVideo()!=null) {
                        getBindVideo().pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    return;
                }

                rl_tobuy.setVisibility(View.GONE);
                // Quality labels come from the partner when the lesson is full screen, and
                // otherwise from this player.
                if (!smThreeVideoPlayViewVertical.getSFPType().equals("1")){
                    if (mPlayerView != null) {
                        qualityListData1 = new ArrayList<>();
                        String[] sss;
                        if (smThreeVideoPlayViewVertical.isLessonFullScreen){
                            sss = getBindVideo().mPlayerView.getQualityLevels();
                        }else {
                            sss = mPlayerView.getQualityLevels();
                        }
                        initDefinatinos(sss, qualityListData1, "DEFINITION");
                        // With exactly two entries the first label is shown. With more, the second
                        // to last is shown, for example index 2 of 4. With fewer than two, "自动" is
                        // shown.
                        if (qualityListData1.size() == 2){
                            mTvResolution.setText(qualityListData1.get(0).get("DEFINITION"));
                            mTvResolutionFull.setText(qualityListData1.get(0).get("DEFINITION"));
                        }else {
                            if (qualityListData1.size() > 2){
                                mTvResolution.setText(qualityListData1.get(qualityListData1.size() - 2).get("DEFINITION"));
                                mTvResolutionFull.setText(qualityListData1.get(qualityListData1.size() - 2).get("DEFINITION"));
                            }else {
                                mTvResolution.setText("自动");
                                mTvResolutionFull.setText("自动");
                            }
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.removeMessages(7);
                }
                if (ibBigplay != null) {
                    ibBigplay.setVisibility(View.GONE);
                }
                // Marks this side ready. The auto-start check below also needs the partner's
                // isPreparedForPlayer and mPlayWhenReady.
                mPlayerState = 2;
                if(getBindVideo()!=null) {
                    getBindVideo().mPlayerState = 2;
                }
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPrepared===" + isTeacherScreen);
                JalnorioMediaPlayerView playerView = mPlayerView;
                // Auto-start happens in any of three cases. On Wi-Fi, both sides must be prepared
                // and want to play. Off Wi-Fi, the user must have tapped. Or the saved ALLOWSWITCH
                // preference is set. bindVideo is dereferenced without a null check in the Wi-Fi
                // case.
                if ((MCNetwork.isWifiContected(getActivity()) && bindVideo.isPreparedForPlayer && mPlayWhenReady && bindVideo.mPlayWhenReady) || (!MCNetwork.isWifiContected(getActivity())
                        && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);
                    start();
                    if(bindVideo != null){
                        bindVideo.start();
                    }
                    // 自动播放后，开启更新播放进度的定时器。
                    startSeekTimer();
                }
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
                // -----------------------全屏播放器--------------------
                setRlFullPlay();
                setRlFullPlayParams();
                // -----------------------全屏播放器--------------------
                if (checkResolution){
                    checkResolution = false;
                }else {
                    // seekTime is in whole seconds, for example "90" becomes seekTo(90000) ms.
                    // Empty or "0" skips the seek, and a non-numeric value would throw.
                    if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) != 0) {
                        if(mIsBig) {
                            addNotice("正在为您定位至" + TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)),false);
                        }
                        seekTo(Integer.parseInt(seekTime) * 1000);
                    }

                    if (SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
                        if(mIsBig) {
                            addNotice("当前处于静音状态",false);
                        }
                    }
                }


                // Runs after start(): a file-status item is paused again, so it ends up stopped
                // even if auto-start fired.
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    if (mPlayerView != null) {
                        mPlayerView.pause();
                        if(getBindVideo()!=null) {
                            getBindVideo().pause();
                        }
                    }
                }
            }

            @Override
            public void onSeekComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onSeekComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }
        };
        // One listener handles two modes. When isCanDrag is set, a touch moves the floating
        // window. Otherwise it runs the tap, scrub, volume and brightness gestures. It always
        // consumes the event.
        mOnTouchListener = new View.OnTouchListener() {

            private int _x;
            private int _xDelta;
            private int _y;
            private int _yDelta;
            float fStartX;
            long new_pos;
            float startX;
            float startY;
            long start_pos;
            float stopX;
            float stopY;
            boolean x_scroll_start;

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                if (isCanDrag) {
                    // Raw screen coordinates are used so the offsets stay valid while the view
                    // itself is moving under the finger.
                    int X = (int) event.getRawX();
                    int Y = (int) event.getRawY();
                    final int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (BaseConstants.isShowCompletionProgress) {
                                return true;
                            }

                            // While the comment popup is open, a tap in the top 70% of the screen
                            // closes it, for example below y = 1400 on a 2000 px screen. Any tap
                            // is consumed either way.
                            if (BaseConstants.isShowCommentPopup) {
                                // 相当于关闭竖屏点赞弹窗
                                int rightY = (int) event.getY();
                                if( rightY< (int) (getResources().getDisplayMetrics().heightPixels * 0.7)){
                                    likeStatus.closeComment();
                                    BaseConstants.isShowCommentPopup = false;
                                }
                                return true;
                            }

                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            // Finger offset from the window's top-left, kept so that MOVE keeps
                            // the same grab point.
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release with no drag counts as a tap on the floating window. It
                            // resets the margins and moves to the next item, unless the screen is
                            // locked or the completion progress is showing.
                            if (!isDraging && !screenIsLock) {

                                if (BaseConstants.isShowCompletionProgress) {
                                    break;
                                }
                                if (canZoom || BaseConstants.isCache) {
                                    lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                    lParams.leftMargin = 0;
                                    lParams.topMargin = 0;
                                    lParams.rightMargin = 0;
                                    lParams.bottomMargin = 0;
                                    mRootView.setLayoutParams(lParams);
                                    mPlayNextListener.playNext();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int bottom;
                            // The lower limit for the window is the screen height in vertical full
                            // mode. Otherwise it is the height field converted from dp, and 0 when
                            // detached.
                            if (BaseConstants.isVerticalFull) {
                                bottom = DisplayUtils.getDpiH(BaseConstants.mainActivity);
                            } else {
                                if (getActivity()!=null){
                                    bottom = AppUtils.dp2px(getActivity(), (float) height);
                                }else {
                                    bottom = 0;
                                }
                            }
                            // 移动超过阈值才拖动窗口
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                // Negative right and bottom margins stop the parent from squeezing
                                // the window when it is pushed near the edges.
                                layoutParams.rightMargin = 0 - layoutParams.width;
                                layoutParams.bottomMargin = 0 - layoutParams.height;
                                // The window is clamped to the left and top edges, then to the
                                // right edge and to the bottom limit, so it always stays fully on
                                // screen.
                                if (layoutParams.leftMargin < 0) {
                                    layoutParams.leftMargin = 0;
                                }
                                if (layoutParams.topMargin < 0) {
                                    layoutParams.topMargin = 0;
                                }
                                if (getActivity()==null){
                                    if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width;
                                    }
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height;
                                        }
                                    } else {
                                        if (layoutParams.topMargin > (bottom - layoutParams.height)) {
                                            layoutParams.topMargin = bottom - layoutParams.height;
                                        }
                                    }
                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;
                                }else {
                                    if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width;
                                    }
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height;
                                        }
                                    } else {
                                        if (layoutParams.topMargin > (bottom - layoutParams.height)) {
                                            layoutParams.topMargin = bottom - layoutParams.height;
                                        }
                                    }
                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;
                                }
                            }
                            break;
                    }
                    mRootView.invalidate();
                    return true;
                }
                // While the controls are marked hidden, every touch is consumed without effect.
                if (!isControlShow) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    // update progress bar
                    case MotionEvent.ACTION_MOVE:
                        if(screenIsLock){
                            break;
                        }
                        if(getActivity()==null){
                            break;
                        }
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);

                        boolean isMoveRight = false;

                        // Direction rules. If both axes pass threshHold, the larger one wins. If
                        // only one passes, that one is used. If neither passes, the move is
                        // ignored. isMoveRight is true when the vertical movement dominates.
                        if (absDeltaX > threshHold && absDeltaY > threshHold) {
                            if (absDeltaX < absDeltaY) {
                                isMoveRight = true;
                            } else {
                                isMoveRight = false;
                            }
                        } else if (absDeltaX < threshHold
                                && absDeltaY > threshHold) {
                            isMoveRight = true;

                        } else if (absDeltaX > threshHold
                                && absDeltaY < threshHold) {
                            isMoveRight = false;

                        } else {
                            break;
                        }


                        if (isMoveRight) {
                            // 竖屏不允许调整亮度和声音
                            if ((!BaseConstants.isVerticalFull) || ((BaseConstants.isVerticalFull) && BaseConstants.isFullScreen && Math.abs(deltaY) > 10)) {
                                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                // A 100 px upward swipe gives deltaY = -100, so the adjustment is
                                // +0.2. The sign is flipped so that moving up raises the value.
                                // Right half of the screen is volume, left half is brightness.
                                float detaY = deltaY * 0.002F;
                                if (x > screenWidth / 2) {
                                    // 右侧调整声音
                                    changeVolumeSlide(-detaY);
                                } else {
                                    // 左侧调整亮度
                                    changeBrightnessSlide(-detaY);
                                }
                            }

                        } else {
                            // 竖屏不允许通过滑动调整播放进度
                            if ((BaseConstants.isVerticalFull) && !BaseConstants.isFullScreen) {
                                break;
                            }
                            isTouchMoving = true;
                            mDragging = true;
                            // Coordinates are scaled by 200, so each pixel of horizontal travel is
                            // worth 200 position units. A 50 px drag moves the target by 10000,
                            // which is 10 s if positions are in ms.
                            stopX = event.getX()*200;
                            stopY = event.getY()*200;
                            // Scrubbing begins only after 15 px of horizontal travel (3000 / 200)
                            // and only if that travel is larger than the vertical travel. Once
                            // begun, it stays on until the next DOWN.
                            if (!x_scroll_start && Math.abs(stopX - startX) >= 3000
                                    && Math.abs(stopX - startX) > Math.abs(stopY
                                    - startY) && mPlayerView != null) {
                                x_scroll_start = true;
                            }
                            if (x_scroll_start) {
                                // The target is clamped to the range from 0 to the duration.
                                new_pos = (long) Math.min(mPlayerView.getDuration(),
                                        Math.max(0.0F, start_pos + stopX - startX));
                                // The arrow follows the direction of the latest step, compared
                                // with the previous sample in fStartX, not with the starting
                                // point. Only the large instance shows it.
                                if(stopX > fStartX) {
                                    if(mIsBig){
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                    } else {
                                        fl_right.setVisibility(View.INVISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                    }

                                } else {
                                    if(mIsBig){
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                    } else {
                                        fl_left.setVisibility(View.INVISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                    }
                                }
                                showMediaController();
                            }
                            fStartX = event.getX()*200;
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        int downX = (int) event.getX();
                        int downY = (int) event.getY();
                        if (BaseConstants.isShowCompletionProgress) {
                            return true;
                        }
                        if (BaseConstants.isShowCommentPopup) {
                            // 相当于关闭竖屏点赞弹窗
                            if( downY< (int) (getResources().getDisplayMetrics().heightPixels * 0.7)){
                                likeStatus.closeComment();
                                BaseConstants.isShowCommentPopup = false;
                            }
                            return true;
                        }
                        hideSoftAndGoneBarrageInput();

                        mLastMotionX = downX;
                        mLastMotionY = downY;

                        if (startSeek!=null){
                            startSeek.startSeek(mPlayerView.getCurrentPosition()/1000);
                        }
                        // 记录已播放到的最大位置
                        if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime){
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }
                        if (getBindVideo().mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime){
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }

                        // 双击切换播放与暂停
                        if (System.currentTimeMillis() - exitTime < 500 && !screenIsLock) {
                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                                if (rl_file != null && rl_file.getVisibility() != View.GONE ||
                                        (getBindVideo().rl_file != null && getBindVideo().rl_file.getVisibility() != View.GONE)) {
                                    return true;
                                }
                            }
                            if (verticalVideoItemModel != null && verticalVideoItemModel.isProhibitLearn()) {
                                return true;
                            }
                            if (mPlayerView != null) {
                                if (mPlayerView.isPlaying()) {
                                    ibBigplay.setVisibility(View.VISIBLE);
                                    BaseConstants.isPaused = true;
                                    Constant.ZoomOp = true;
                                    mPlayerState = 4;
                                    mPlayerView.setPlayState(4);
                                    if(getBindVideo()!=null) {
                                        getBindVideo().mPlayerView.setPlayState(4);
                                        getBindVideo().mPlayerState = 4;
                                    }
                                    mPlayerView.pause();
                                    if (danmakuView != null) {
                                        danmakuView.pause();
                                    }
                                    if (getBindVideo()!=null){
                                        getBindVideo().pause();
                                        if (getBindVideo().danmakuView!=null){
                                            getBindVideo().danmakuView.pause();
                                        }
                                    }
                                    changeLayout(true);
                                } else {
                                    ibBigplay.setVisibility(View.GONE);
                                    BaseConstants.isPaused = false;
                                    Constant.ZoomOp = false;
                                    mPlayerState = 3;
                                    mPlayerView.setPlayState(3);
                                    if(getBindVideo()!=null) {
                                        getBindVideo().mPlayerView.setPlayState(3);
                                        getBindVideo().mPlayerState = 3;
                                    }
                                    mPlayerView.start();
                                    if (danmakuView != null) {
                                        danmakuView.resume();
                                    }
                                    if (getBindVideo()!=null){
                                        getBindVideo().start();
                                        if (getBindVideo().danmakuView!=null){
                                            getBindVideo().danmakuView.resume();
                                        }
                                    }
                                    changeLayout(false);
                                }
                                if(mPlayerView.isPlaying()) {
                                    showMediaController();
                                }
                                return true;
                            }
                        }
                        // Recorded only when the tap was not a double tap, so a third quick tap
                        // starts a new pair.
                        exitTime = System.currentTimeMillis();
                        if (rlFsTopControl != null && mPlayerView != null) {
                            if (rlFsTopControl.getVisibility() == View.VISIBLE) {
                                hideMediaController();
                            } else {
                                // A single tap toggles the controls. Items that prohibit learning
                                // keep them hidden.
                                if (verticalVideoItemModel!=null && !verticalVideoItemModel.isProhibitLearn()){
                                    showMediaController();
                                } else {
                                    hideMediaController();
                                }
                            }
                        }

                        // The scrub baseline: the scaled touch point and the position at
                        // touch-down.
                        startX = event.getX()*200;
                        startY = event.getY()*200;
                        start_pos = mPlayerView.getCurrentPosition();
                        x_scroll_start = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        mDragging = false;
                        stopX = event.getX()*200;
                        stopY = event.getY()*200;
                        // The seek is applied only if the scrub had started and ended at least 5
                        // px (1000 / 200) from where it began.
                        if (x_scroll_start && Math
                                .abs(stopX - startX) >= 1000) {
                            new_pos = (long) Math.min(mPlayerView.getDuration(),
                                    Math.max(0.0F, start_pos + stopX - startX));
                            if (seekComplete!=null){
                                seekComplete.seekComplete(new_pos/1000);
                            }
                            // When dragging is restricted, a target at or past LargestTime is
                            // pulled back to LargestTime and a toast is shown. Otherwise the seek
                            // goes to the requested target.
                            if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime) {
                                BaseConstants.setNewStartTime = true;
                                hideMediaController();
                                seekTo((int) BaseConstants.LargestTime);
                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()){
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~",true);
                                }else {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~",false);
                                }
                            } else {
                                BaseConstants.setNewStartTime = false;
                                hideMediaController();
                                seekTo((int) new_pos);
                            }
                            // The result is stored in seconds, for example 125000 becomes "125".
                            // It is passed to setStartTime, to the partner and to the seek
                            // handler.
                            seekTime = String.valueOf(new_pos/1000);
                            if (setStartTime!=null){
                                setStartTime.setStartTime(seekTime);
                            }
                            if (bindVideo != null) {
                                bindVideo.seekTo((int) new_pos);
                            }
                            if (mSeekToHandler != null){
                                mSeekToHandler.afterSeekTo((int) new_pos);
                            }
                        }
                        if (mSeekInfo != null){
                            mSeekInfo.setVisibility(View.GONE);
                        }
                        if (fl_left!= null && fl_right!=null){
                            fl_left.setVisibility(View.GONE);
                            fl_right.setVisibility(View.GONE);
                        }
                        break;

                }

                return true;
            }
        };
    }
}
