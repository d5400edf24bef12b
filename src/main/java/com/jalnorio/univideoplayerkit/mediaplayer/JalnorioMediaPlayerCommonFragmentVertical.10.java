package com.jalnorio.univideoplayerkit.mediaplayer;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ProgressBarView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;

import org.json.JSONObject;

/**
 * 功能描述：视频播放器
 */

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener,Handler.Callback , SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /***********************************************************************************************
     * ----------------------------------------var----------------------------------------
     **********************************************************************************************/

    public int mPlayerState = 0;

    private static boolean screenIsLock;

    private JalnorioMediaPlayerView mPlayerView; // MediaPlayer
    private ImageButton mPlayPauseButton;// 播放、暂停按钮
    private ImageButton mPlayPauseButtonFull;// 播放、暂停按钮 全屏

    private String seekTime;

    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    public VerticalVideoItemModel verticalVideoItemModel;
    private boolean budongClick;
    private boolean otherClick;

    protected RelativeLayout rl_tostudy;//去学习
    protected TextView tv_buy;//电商购买按钮 文本
    protected TextView button_study;
    protected ImageButton ib_back_study;//去学习后退按钮
    protected ImageButton ib_feedback_study;
    protected ImageButton ibSignframe;//去学习 置顶批注按钮
    public RelativeLayout rl_tobuy;//去购买
    public Button button_buy;//去购买或去报名
    public RelativeLayout rl_replay_buy;//再看一次
    public ImageButton ib_feedback_buy;//用户反馈按钮
    public ImageButton ib_back_buy;//后退按钮
    private RelativeLayout rl_fullplay;
    private ImageButton ibShowchaper;

    private RelativeLayout rl_screenshot; // 点击屏幕显示控制器
    private RelativeLayout rl_fullscreen_control;
    private TextView mTvRatio; // 倍速
    private TextView mTvResolution; // 清晰度
    private boolean mIsBig;

    private boolean mIsOpenBarrage = true;
    private RelativeLayout rlBarrage; //弹幕
    private RelativeLayout rlFsBottomControl;//全屏时底部控制器
    private RelativeLayout rlFsTopControl;//全屏时顶部控制器
    private LinearLayout llFsRightLikeControl;//全屏时，右侧点赞、点评、分享
    private ImageButton ibBarrage;
    private ImageButton ibBarrageFull;
    private ImageButton ibLock;
    private ImageButton ibBigplay;
    private EditText etBarrageRelease; //弹幕输入框
    private DanmakuView danmakuView;

    private boolean isFullScreen;//记录是否全屏状态
    private int length;
    private String playingUrl;
    private int currentPosition;
    public buyStatus buy_status;

    public LikeStatus likeStatus;

    public interface FeedBackCallBack {
        void feedback();
    }

    public interface buyStatus {
        void buy();
    }

    public interface LikeStatus {
        void sendBarrage(String barrage, int duration);

        void like(String commentStatus);

        void openComment();

        void closeComment();
    }

    private RelativeLayout rlCompletion;//进度条所在布局
    private FrameLayout flPlayNext;//播放下一个布局
    private RelativeLayout rlPlayNext;

    private int mCompleteCircleProgress = 0;
    public CallPositionRush callPositionRush;

    public interface CallPositionRush {
        void call_position(int position);
    }

    public interface SFPPlayComplete {
        void complete(long startTime, long endTime);
    }

    private SFPPlayComplete complete;

    private static SFPMediaPlayerListener mPlayerViewListener;
    private Activity mActivity;
    public static FeedBackCallBack feedBackCallBack;

    private SpannableFoldTextView tvName;  //title
    private TextView tvFold;   //折叠
    private SpannableFoldTextView tvChapter;//章节
    private LinearLayout llSeektime;//共多少课时部分
    private ProgressBarView progressBarView;


    /***********************************************************************************************
     * ----------------------------------------Handler----------------------------------------
     **********************************************************************************************/
    private MessageHandler mHandler;
    private Handler mCompleteCircleProgressHandler;
    private FullScreenHandler mFullScreenHandler;

    private SFPbtnOnClickListener sfpbtnOnClickListener;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        // Every click is ignored while the completion countdown is showing, except cancel, replay,
        // play-next and the full-screen previous button. Those four are the only ways out of that
        // overlay.
        if (!BaseConstants.isShowCompletionProgress || v.getId() == R.id.rl_cancelplaynext || v.getId() == R.id.iv_full_replay || v.getId() == R.id.fl_playnext || v.getId() == R.id.iv_full_prev) {
            // The small, full-screen and big centre play buttons share one toggle, so their icons
            // and the bound player stay in step whichever one is tapped.
            if (v.getId() == R.id.mediacontroller_play_pause || v.getId() == R.id.mediacontroller_play_pause_full || v.getId() == R.id.ib_bigplay) {
                if (mPlayerView != null) {
                    if (mPlayerView.isPlaying()) {//点击暂停
                        // Constant.ZoomOp is true while paused and false while playing. It is set
                        // before the layout change so changeLayout sees the new value.
                        Constant.ZoomOp = true;
                        // State codes used in this class: 3 is playing, 4 is paused, 6 is
                        // finished.
                        mPlayerState = 4; // 暂停
                        mPlayerView.setPlayState(mPlayerState);
                        mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                        mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);

                        // The layout is switched before the player pauses, so the paused layout
                        // shows at the moment playback stops.
                        changeLayout(true);
                        mPlayerView.pause();
                        // The bound video is paused along with this one, including its barrage, so
                        // the two views never drift apart.
                        if (getBindVideo() != null) {
                            getBindVideo().mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerState = 4;
                            getBindVideo().pause();
                            getBindVideo().danmakuView.pause();
                        }
                        // A global flag that other screens read to know playback was paused by the
                        // user.
                        BaseConstants.isPaused = true;
                        if (danmakuView != null) {
                            danmakuView.pause();
                        }

                        // The big centre play button is shown only in the mode marked by mIsBig.
                        if (mIsBig) {
                            ibBigplay.setVisibility(View.VISIBLE);

                        }
                    } else {
                        Constant.ZoomOp = false;
                        changeLayout(false);
                        mPlayerState = 3; // 播放中
                        mPlayerView.setPlayState(mPlayerState);
                        mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
                        mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);

                        if (mPlayerState == 6) { // 播放完成

                            setVideoPath(playingUrl, null);

                        } else {
                            // The global pause flag is cleared before start, so listeners that
                            // fire on start see the resumed state.
                            BaseConstants.isPaused = false;
                            mPlayerView.start();
                            // The bound player resumes with the same state code 3 as this one, and
                            // its barrage resumes too.
                            if (getBindVideo() != null) {
                                getBindVideo().mPlayerView.setPlayState(3);
                                getBindVideo().mPlayerState = 3;
                                getBindVideo().start();
                                if (getBindVideo().danmakuView != null) {
                                    getBindVideo().danmakuView.resume();
                                }
                            }
                            if (danmakuView != null) {
                                danmakuView.resume();
                            }

                        }
                        ibBigplay.setVisibility(View.GONE);

                    }
                    // Tapping play or pause also shows the controller again, which resets its
                    // auto-hide.
                    showMediaController();

                }

            } else if (v.getId() == R.id.back_to) {
                // While the comment popup is open, back only clears the popup flag and does
                // nothing else.
                if (BaseConstants.isShowCommentPopup) {
                    BaseConstants.isShowCommentPopup = false;
                    return;
                }

                // Going back always clears the vertical configuration-change flag, whatever the
                // mode.
                BaseConstants.isVerticalConfigurationChanged = false;
                // In normal portrait mode, back is handed to the host with controller code 20022.
                if (!BaseConstants.isVerticalFull && !isFullScreen()) {
                    //正常模式
                    Tools.getInstance().listener.onController(20022, new Bundle());
                } else {
                    if (isFullScreen()) {
                        // Leaving landscape full screen forces portrait and marks isClickFullPrev,
                        // so the next layout pass knows the exit came from this button.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        BaseConstants.isVerticalFull = false;
                        BaseConstants.isClickFullPrev = true;
                        // Both this view and the bound view are relaid out, because they share the
                        // same full-screen state.
                        setVerticalVideoView();
                        setLlSeektimeParams();
                        if (getBindVideo() != null) {
                            getBindVideo().setVerticalVideoView();
                            getBindVideo().setLlSeektimeParams();
                        }
                        // toggleFullScreen runs only when a full-screen handler exists.
                        if (mFullScreenHandler != null) {
                            toggleFullScreen();
                        }


                    } else {
                        // In vertical full screen, back shows the chapter button again. The sign
                        // button follows BaseConstants.signStatus.
                        ibShowchaper.setVisibility(View.VISIBLE);
                        if (BaseConstants.signStatus) {
                            ibSignframe.setVisibility(View.VISIBLE);
                        } else {
                            ibSignframe.setVisibility(View.GONE);
                        }
                        // Flips the vertical full-screen flag. The seek-time layout is set before
                        // toggling so the new sizes are already in place.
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
                    // Both exit paths finish by rebuilding the seek bar layout.
                    initRlSeekRelativeLayout();
                }
                // Any back press collapses the title and chapter text and resets the fold label.
                tvFold.setText("展开");
                tvName.setNormalStatus();
                tvChapter.setNormalStatus();
            } else if (v.getId() == R.id.button_study) {
                //去学习
                if (rl_tobuy != null) {
                    // Going to study hides both the buy overlay and the study overlay first.
                    if (rl_tobuy.getVisibility() == View.VISIBLE) {
                        rl_tobuy.setVisibility(View.GONE);
                    }
                }
                if (rl_tostudy != null) {
                    if (rl_tostudy.getVisibility() == View.VISIBLE) {
                        rl_tostudy.setVisibility(View.GONE);
                    }
                }
                if (verticalVideoItemModel != null) {
                    // Three cases lead to study: the item is locked, or learning is blocked for a
                    // multi-node item whose parent is not the placement item, or learning is
                    // blocked for a single-node item that is not itself the placement item.
                    if (verticalVideoItemModel.isLockStatus()) {
                        // Media item types jump inside this pager through callPositionRush. Any
                        // other type is sent to the host's learn listener.
                        if (verticalVideoItemModel.getPushItemType().equals("courseware") || verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio") || verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (callPositionRush != null) {
                                callPositionRush.call_position(verticalVideoItemModel.getItemPosition());
                            }
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                // The JSON carries only the item id. If put fails, an empty object
                                // is still sent.
                                JSONObject json = new JSONObject();

                                try {
                                    if (verticalVideoItemModel != null) {
                                        json.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception e) {

                                }

                                VideoConfig.sLevelToLearnEventListener.invoke(json);
                                // Portrait is forced before the host closes this screen with code
                                // 20022.
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.getItemParentId().equals(VideoConfig.placeMentModel.getItemId()) && verticalVideoItemModel.isMultiNode()) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware") || verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio") || verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {

                            if (callPositionRush != null) {
                                callPositionRush.call_position(verticalVideoItemModel.getItemPosition());
                            }

                        } else {

                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                JSONObject json = new JSONObject();

                                try {
                                    if (verticalVideoItemModel != null) {
                                        json.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception e) {

                                }

                                VideoConfig.sLevelToLearnEventListener.invoke(json);
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()
                            && !verticalVideoItemModel.isMultiNode() && !verticalVideoItemModel
                            .getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware") || verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio") || verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {

                            if (callPositionRush != null) {
                                callPositionRush.call_position(verticalVideoItemModel.getItemPosition());
                            }

                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                JSONObject json = new JSONObject();

                                try {
                                    if (verticalVideoItemModel != null) {
                                        json.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception e) {

                                }

                                VideoConfig.sLevelToLearnEventListener.invoke(json);
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    }
                }


            } else if (v.getId() == R.id.tv_ratio || v.getId() == R.id.tv_ratio_full) {//点击倍速

                // Opening the speed menu also keeps the controller visible.
                choicePlaySpeedPopwindow();
                showMediaController();
            } else if (v.getId() == R.id.tv_resolution || v.getId() == R.id.tv_resolution_full) { //点击分辨率
                // SFP type "1" uses the Ali definition list. Every other value reads definitions
                // from JSON.
                if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                    choiceDefinitionPopWindow_ali();
                } else {
                    choiceDefinitionPopWindow_Json();
                }
                showMediaController();
            } else if (v.getId() == R.id.tv_buy || v.getId() == R.id.button_buy) {//去购买or去报名
                // A locked screen is unlocked before the buy flow, so the controls are usable
                // again when the user comes back.
                if (screenIsLock) {
                    //not lock
                    BaseConstants.isVerticalVideoLock = false;
                    screenIsLock = false;
                    ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                    rlFsTopControl.setVisibility(View.VISIBLE);
                    llFsRightLikeControl.setVisibility(View.VISIBLE);
                    rlFsBottomControl.setVisibility(View.VISIBLE);
                    showMediaController();
                }
                // Full screen drops back to portrait before the buy page opens.
                if (isFullScreen()) {
                    if (getActivity() != null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Playback is paused before the buy callback so the video does not keep playing
                // behind it.
                pause();
                if (buy_status != null) {
                    buy_status.buy();
                }
            } else if (v.getId() == R.id.rl_replay_buy) {//再看一次
                // Watch again hides the buy overlay and restarts from the beginning.
                rl_tobuy.setVisibility(View.GONE);
                seekTo(0);
                start();

            } else if (v.getId() == R.id.ib_feedback || v.getId() == R.id.ib_feedback_buy || v.getId() == R.id.ib_feedback_study) {//跳转至用户反馈界面
                if (feedBackCallBack != null) {
                    feedBackCallBack.feedback();
                }

            } else if (v.getId() == R.id.ib_screenshot) {

                mPlayerView.snapShot();

            } else if (v.getId() == R.id.ib_back || v.getId() == R.id.ib_back_buy || v.getId() == R.id.ib_back_study) {

            } else if (v.getId() == R.id.rl_imagebarrage || v.getId() == R.id.ib_barrage_full || v.getId() == R.id.ib_barrage) {//弹幕相关
                // BaseConstants.bulletSwitch says whether barrage is allowed for this video. When
                // it is off, only a toast is shown.
                if (BaseConstants.bulletSwitch) {
                    // Barrage is turned on only when it is off in both this view and the bound
                    // view. Otherwise both are turned off.
                    if (!mIsOpenBarrage && !getBindVideo().mIsOpenBarrage) {
                        danmakuView.setVisibility(View.VISIBLE);

                        // Icon names end with the theme colour without '#'. For example, "#1E90FF"
                        // selects "verticalvideo_openbarrage_1E90FF".
                        String barragecolor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                        ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage"+"_"+barragecolor, "mipmap"));
                        ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage"+"_"+barragecolor, "mipmap"));
                        getBindVideo().danmakuView.setVisibility(View.VISIBLE);
                        getBindVideo().ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage"+"_"+barragecolor, "mipmap"));
                        getBindVideo().ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage"+"_"+barragecolor, "mipmap"));

                    } else {
                        danmakuView.setVisibility(View.GONE);
                        ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                        ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                        getBindVideo().danmakuView.setVisibility(View.GONE);
                        getBindVideo().ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                        getBindVideo().ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);

                    }
                    // Both flags flip together, which keeps the two views in sync.
                    mIsOpenBarrage = !mIsOpenBarrage;
                    getBindVideo().mIsOpenBarrage = !getBindVideo().mIsOpenBarrage;
                } else {
                    // The toast needs a context. BaseConstants.mainActivity is used if this
                    // fragment has no activity.
                    if (mActivity != null) {
                        Toast.makeText(mActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseConstants.mainActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (v.getId() == R.id.rl_barrage || v.getId() == R.id.rl_barrage_full) {
                showEtBarrageRelease();

            } else if (v.getId() == R.id.rl_cancelplaynext) {
                //取消播放下一个，回到开头并停止
                if (!BaseConstants.isVerticalFull) {
                    hideBindVideoView();
                }

                BaseConstants.isShowCompletionProgress = false;
                // Message 1 drives the countdown. Removing it stops auto-advance before the state
                // is reset.
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                mCompleteCircleProgress = 0;
                // seekTime is a string. "0" marks the start position.
                seekTime = "0";
                mPlayerView.seekTo(0);
                if (getBindVideo() != null) {
                    getBindVideo().seekTo(0);
                }

                if (danmakuView != null) {
                    danmakuView.pause();
                }

                // Cancel leaves both players at position 0 in the finished state 6. Play then
                // reloads from the start.
                mPlayerState = 6; // 播放完成
                if (getBindVideo() != null) {
                    getBindVideo().mPlayerState = 6;
                }
                if (mIsBig) {
                    ibBigplay.setVisibility(View.VISIBLE);
                }

                rlCompletion.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
            } else if (v.getId() == R.id.fl_playnext) {

                // Auto-advance happens only when a later page exists. For example, with 5 videos,
                // positions 0 to 3 advance and position 4 replays.
                if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                    //播放下一个
                    BaseConstants.isShowCompletionProgress = false;
                    mCompleteCircleProgress = 0;
                    flPlayNext.setVisibility(View.GONE);
                    rlPlayNext.setVisibility(View.GONE);
                    progressBarView.setVisibility(View.GONE);
                    if (mCompleteCircleProgressHandler != null) {
                        mCompleteCircleProgressHandler.removeMessages(1);
                    }
                    // Completion is reported before onCompletion, so the host gets start and end
                    // times for the video that just ended.
                    if (complete != null) {
                        complete.complete(currentPosition, mPlayerView.getDuration());
                    }
                    if (mPlayerViewListener != null) {
                        // The shared barrage list is cleared before moving on, so old barrage does
                        // not carry over to the next video.
                        VideoConfig.barrageList.clear();
                        mPlayerViewListener.onCompletion();
                    }
                } else {
                    //已经是最后一个了，重新播放
                    replayCurrentVideo();
                }
            } else if (v.getId() == R.id.iv_full_replay) {

                replayCurrentVideo();

            } else if (v.getId() == R.id.iv_full_prev) {
                // Full-screen previous ends the countdown, rewinds both players, and returns to
                // vertical layout.
                BaseConstants.isShowCompletionProgress = false;
                BaseConstants.isClickFullPrev = true;
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                mCompleteCircleProgress = 0;
                seekTime = "0";
                // This writes to the bound view before its null check further down, so a bound
                // view must exist on this path.
                getBindVideo().seekTime = "0";
                mPlayerView.seekTo(0);
                getBindVideo().mPlayerView.seekTo(0);

                // This player is set to state 3 but not started. The buttons below still show the
                // play icon, while the bound player is paused.
                mPlayerState = 3;
                mPlayerView.setPlayState(mPlayerState);
                if (getBindVideo() != null) {
                    getBindVideo().mPlayerView.pause();
                    getBindVideo().mPlayerState = 3;
                    getBindVideo().mPlayerView.setPlayState(getBindVideo().mPlayerState);
                }
                BaseConstants.isVerticalFull = false;
                BaseConstants.isVerticalConfigurationChanged = false;
                setVerticalVideoView();

                mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);

                rlBarrage.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.VISIBLE);
                llSeektime.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                // Sensor portrait is used here, so either portrait direction is allowed.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                if (mFullScreenHandler != null) {
                    toggleFullScreen();
                }

                rlCompletion.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
            } else if (v.getId() == R.id.rl_screenshot) {

            } else if (v.getId() == R.id.rl_fullplay) {
                // In landscape, this button returns to portrait but keeps vertical full screen.
                // isClickBackFullPlay tells later layout code which path was taken.
                if (isFullScreen()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    BaseConstants.isVerticalFull = true;
                    BaseConstants.isClickBackFullPlay = true;
                    ibShowchaper.setVisibility(View.VISIBLE);
                    if (BaseConstants.signStatus) {
                        ibSignframe.setVisibility(View.VISIBLE);
                    } else {
                        ibSignframe.setVisibility(View.GONE);
                    }

                    tvName.setCustomVisibility(View.VISIBLE);
                    tvChapter.setCustomVisibility(View.VISIBLE);
                    setLlSeektimeParams();
                    setVerticalVideoView();
                    if (getBindVideo() != null) {
                        getBindVideo().setVerticalVideoView();
                        getBindVideo().setLlSeektimeParams();
                    }
                } else {
                    // From portrait, controls meant only for portrait are hidden before rotating
                    // to landscape.
                    rlBarrage.setVisibility(View.GONE);
                    rl_fullscreen_control.setVisibility(View.VISIBLE);
                    llSeektime.setVisibility(View.GONE);
                    mTvRatio.setVisibility(View.GONE);
                    mTvResolution.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }


                initRlSeekRelativeLayout();
            } else if (v.getId() == R.id.ib_showchaper) {

                // Chapter and sign actions are blocked while the comment popup is open.
                if (BaseConstants.isShowCommentPopup) {
                    return;
                }
                showChapterPopWindow();
            } else if (v.getId() == R.id.ib_sign) {
                // The playback position in whole seconds is stored globally for the sign flow. For
                // example, 65400 ms becomes 65.
                BaseConstants.mCurrentPosition = (int) mPlayerView.getCurrentPosition() / 1000;
                budongClick = true;
                otherClick = false;
                if (BaseConstants.isShowCommentPopup) {
                    return;
                }
                // isFastClick is checked so a double tap does not take two snapshots.
                if (!isFastClick()) {
                    mPlayerView.snapShot();
                    if (getBindVideo() != null) {
                        getBindVideo().mPlayerView.snapShot();
                    }
                }
            } else if (v.getId() == R.id.ib_airplay) {
                if (BaseConstants.isShowCommentPopup) {
                    return;
                }
                // Picture-in-picture needs overlay permission on API 23 and above. Below that,
                // this branch does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                        AlertDialog builder = new AlertDialog.Builder(BaseConstants.mainActivity)
                                .setMessage(R.string.pip_overlay_permission_dialog)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));

                                        // Request code 1234 lets the result come back to
                                        // mainActivity's onActivityResult.
                                        BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        builder.show();
                    } else {
                        hideMediaController();
                        // isInPip is set and barrage is hidden before entering picture-in-picture.
                        BaseConstants.isInPip = true;
                        if (danmakuView != null) {
                            danmakuView.setVisibility(View.GONE);
                        }
                        ColorDrawable droidDrawable = new ColorDrawable();
                        // The theme colour is parsed only in "#RRGGBB" form. Any other form falls
                        // back to R.color.theme_color.
                        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                            droidDrawable.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                        } else {
                            droidDrawable.setColor(getResources().getColor(R.color.theme_color));
                        }
                        new ClipDrawable(droidDrawable, Gravity.START,
                                ClipDrawable.HORIZONTAL);
                    }
                }
            } else if (v.getId() == R.id.ib_comment) {
                likeStatus.openComment();
            } else if (v.getId() == R.id.ib_lock) {
                // Lock and unlock are mirrored in both the static screenIsLock and
                // BaseConstants.isVerticalVideoLock.
                if (screenIsLock) {
                    //not lock
                    BaseConstants.isVerticalVideoLock = false;
                    screenIsLock = false;
                    ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                    rlFsTopControl.setVisibility(View.VISIBLE);
                    llFsRightLikeControl.setVisibility(View.VISIBLE);
                    rlFsBottomControl.setVisibility(View.VISIBLE);
                    showMediaController();
                    // After unlocking, the big play button reflects the state: hidden while
                    // playing (3), shown when paused (4) in mIsBig mode.
                    if (mPlayerState == 3) {
                        ibBigplay.setVisibility(View.GONE);
                    } else if (mPlayerState == 4) {
                        if (mIsBig) {
                            ibBigplay.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    //lock
                    BaseConstants.isVerticalVideoLock = true;
                    // Message 3 is removed so the controller's pending auto-hide cannot run while
                    // the screen is locked.
                    if (mHandler != null) {
                        mHandler.removeMessages(3);
                    }

                    screenIsLock = true;
                    ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
                    clickLockHideController();

                    addNotice("已锁屏", false);
                    ibBigplay.setVisibility(View.GONE);
                }

            } else if (v.getId() == R.id.iv_send_barrage) { //发送弹幕
                String barrageContent = etBarrageRelease.getText().toString();
                // Empty input sends nothing, but the controller is hidden either way.
                if (!TextUtils.isEmpty(barrageContent)) {
                    if (likeStatus != null) {
                        // Barrage time is the current whole second plus one. For example, 12800 ms
                        // gives 13.
                        likeStatus.sendBarrage(barrageContent, (int) mPlayerView.getCurrentPosition() / 1000 + 1);
                    }
                    rlFsBottomControl.setVisibility(View.VISIBLE);
                    hideSoftAndGoneBarrageInput();
                }
                hideMediaController();

            } else if (v.getId() == R.id.tv_fold) {
                // The label is decided from the state before toggling. An expanded title gets "展开"
                // because the click folds it.
                if (tvName.isExpand()){
                    tvFold.setText("展开");
                }else{
                    tvFold.setText("收起");
                }
                tvName.setClickStatus();
                tvChapter.setClickStatus();

            } else if (v.getId() == R.id.mediacontroller_fullscreen) {
                if (mFullScreenHandler != null) {
                    // Vertical videos stay in portrait and only switch layout flags. Other videos
                    // rotate the activity.
                    if (isVerticalVideo()) {
                        // The flag is flipped first. The branches below read its new value.
                        BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                        if (BaseConstants.isVerticalFull) {
                            ibShowchaper.setVisibility(View.VISIBLE);
                            if (BaseConstants.signStatus) {
                                ibSignframe.setVisibility(View.VISIBLE);
                            } else {
                                ibSignframe.setVisibility(View.GONE);
                            }

                            tvName.setCustomVisibility(View.VISIBLE);
                            tvChapter.setCustomVisibility(View.VISIBLE);
                            setLlSeektimeParams();
                            if (getBindVideo() != null) {
                                getBindVideo().setLlSeektimeParams();
                            }
                        } else {
                            ibShowchaper.setVisibility(View.GONE);
                            ibSignframe.setVisibility(View.GONE);
                            tvName.setCustomVisibility(View.INVISIBLE);
                            tvChapter.setCustomVisibility(View.INVISIBLE);
                        }
                        setVerticalVideoView();
                        if (getBindVideo() != null) {
                            getBindVideo().setVerticalVideoView();
                        }
                        toggleFullScreen();
                    } else {
                        if (isFullScreen()) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        toggleFullScreen();
                        hideMediaController();
                    }
                }

            } else if (v.getId() == R.id.ib_sectionchapter) {
                if (sfpbtnOnClickListener != null) {
                    // Chapter and thumbnail callbacks fire only in full screen.
                    if (isFullScreen()) {
                        sfpbtnOnClickListener.showChapter(isFullScreen());
                    }
                }
            } else if (v.getId() == R.id.ib_sectionimage) {
                if (sfpbtnOnClickListener != null) {
                    if (isFullScreen()) {
                        sfpbtnOnClickListener.showThumbs(isFullScreen());
                    }
                }
            }
        }
    }

}
