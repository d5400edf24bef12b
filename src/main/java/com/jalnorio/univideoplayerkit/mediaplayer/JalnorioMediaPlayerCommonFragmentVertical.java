package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.like.OnLikeListener;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.VideoNoticeAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;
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
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import java.util.ArrayList;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ChapterProgressBarView;
import java.util.Arrays;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Formatter;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import android.os.Message;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliFragmentVertical;
import android.graphics.drawable.GradientDrawable;
import android.view.SurfaceView;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import com.jalnorio.univideoplayerkit.utils.Tools;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.OrientationEventListener;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser.BaseDanmakuParser;
import java.text.DecimalFormat;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import android.graphics.drawable.Drawable;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.OSViewHolder;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import android.content.BroadcastReceiver;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import java.lang.ref.WeakReference;

/**
 * One onClick, one handleMessage and the orientation and soft keyboard callbacks serve every
 * control, so each added view must be told apart by id in those handlers.
 *
 * Vertical player fragment; a like toggled here is mirrored onto the fragment returned by
 * getBindVideo(), so both show the same state and count.
 *
 * Fragment hosting one vertical player. It can be paired with a second instance (bindVideo), and
 * most state changes are mirrored to that partner. Several fields are static, so every instance
 * shares the lock flag, the chapter popup and the outer listener.
 *
 * 功能描述：视频播放器
 *
 * This is the vertical video player fragment. It switches between the portrait and full-screen
 * control layouts on configuration changes, follows sensor rotation unless the screen is locked,
 * and shares its state with other screens through static BaseConstants flags.
 *
 * 管理开量播放器的类。主要负责管理播放器view
 */
public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private RelativeLayout rlFsTopControl;
    private ImageButton ibBack, ibFeedback, ibAirplay, ibShowchaper, ibLock, ibComment;
    protected ImageButton ib_back_study, ib_feedback_study, ibSignframe;
    public FrameLayout mRootView;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen;
    public Button button_buy;
    public RelativeLayout rl_tobuy;
    public RelativeLayout rl_replay_buy;
    public ImageButton ib_back_buy, ib_feedback_buy;
    protected TextView tv_buy, tv_try;
    private ImageButton mPlayPauseButtonFull;
    private ImageButton ibBigplay;
    private RelativeLayout rl_fullplay;
    private RelativeLayout rlCompletion;
    private ImageView ivFullReplay;
    private ImageView ivFullPrev;
    private FrameLayout flPlayNext;
    private RelativeLayout rl_cancel_playnext;
    private TextView mTvRatio, mTvResolution, mTvResolutionFull, mTvRatioFull, tvFold;
    private ImageButton ibSectionImage, ibSectionChapter;
    private ImageButton ibBarrage, ibBarrageFull;//弹幕按钮
    private ImageButton ivSendBarrage;
    private RelativeLayout rlBarrageInput;//全屏弹幕视图内容
    private EditText etBarrageFullscreen;//输入弹幕

    boolean containBase;
    boolean baseBelongHD;
    List<String> listResult;
    
    /**
     * The buy views are looked up here, but the other views must already be assigned before this
     * runs, or the setOnClickListener calls throw a NullPointerException.
     */
    private void initClickListener() {
        rl_tobuy = (RelativeLayout) mRootView.findViewById(R.id.rl_tobuy);
        ib_back_buy = (ImageButton) mRootView.findViewById(R.id.ib_back_buy);
        ib_feedback_buy = (ImageButton) mRootView.findViewById(R.id.ib_feedback_buy);
        button_buy = (Button) mRootView.findViewById(R.id.button_buy);
        rl_replay_buy = (RelativeLayout) mRootView.findViewById(R.id.rl_replay_buy);
        tv_buy = (TextView) mRootView.findViewById(R.id.tv_buy);
        tv_try = (TextView) mRootView.findViewById(R.id.tv_try);
        ib_back_buy.setOnClickListener(this);
        ib_feedback_buy.setOnClickListener(this);
        button_buy.setOnClickListener(this);
        rl_replay_buy.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        rlFsTopControl.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibFeedback.setOnClickListener(this);
        ib_back_study.setOnClickListener(this);
        ib_feedback_study.setOnClickListener(this);
        ibAirplay.setOnClickListener(this);
        ibShowchaper.setOnClickListener(this);
        ibSignframe.setOnClickListener(this);
        ibLock.setOnClickListener(this);
        ibComment.setOnClickListener(this);
        mPlayPauseButton.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mPlayPauseButtonFull.setOnClickListener(this);
        ibBarrage.setOnClickListener(this);
        ibBarrageFull.setOnClickListener(this);
        rlBarrageInput.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        ivSendBarrage.setOnClickListener(this);
        rl_fullplay.setOnClickListener(this);
        ibBigplay.setOnClickListener(this);
        rlCompletion.setOnClickListener(this);
        ivFullReplay.setOnClickListener(this);
        ivFullPrev.setOnClickListener(this);
        flPlayNext.setOnClickListener(this);
        rl_cancel_playnext.setOnClickListener(this);
        // Setting the same listener again replaces the earlier one, so these repeated calls change
        // nothing.
        rlFsTopControl.setOnClickListener(this);
        rlFsTopControl.setOnClickListener(this);
        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        tvFold.setOnClickListener(this);
        mTvResolutionFull.setOnClickListener(this);
        mTvRatioFull.setOnClickListener(this);
        ibSectionImage.setOnClickListener(this);
        ibSectionChapter.setOnClickListener(this);
    }

    private void initDefinatinos(String[] vtUrl, List<Map<String, String>> list, String resolutioin) {
        // With fewer than two entries no choices are built, and the list ends up holding only the
        // "自动" entry added below.
        if (null != vtUrl && vtUrl.length >= 2) {
            for (int i = 0; i < vtUrl.length; i++) {
                Map<String, String> map = new HashMap<>();
                // Each source entry is mapped against the results already collected, and its
                // result is appended to listResult even when empty or duplicated, so listResult
                // grows by one per entry in vtUrl.
                String res = matchResultJson(listResult, vtUrl[i]);
                map.put(resolutioin, res);
                // HashMap equality compares contents, so this skips a single-entry map whose key
                // and value match one already listed; an empty result is never offered as a
                // choice.
                if (!TextUtils.isEmpty(res) && !list.contains(map)) {
                    list.add(map);
                }
                listResult.add(res);
                // containBase is only ever set to true here and never cleared in this method, so a
                // value from an earlier call carries over.
                if (TextUtils.equals(vtUrl[i], "原画")) {
                    containBase = true;
                }
            }
        }
        // The "自动" entry is always appended last, once per call, even when it is already in the
        // list.
        Map<String, String> map = new HashMap<>();//自动
        map.put(resolutioin, "自动");
        list.add(map);
        // This is reset on every call, regardless of what the loop found.
        baseBelongHD = false;
    }

    public View mRlCommon_top;
    /**
     * Values set by the callbacks in this class: 2 prepared, 3 playing, 4 paused, 6 completed, 7
     * error. Each change is copied to the bound instance, so the pair report the same state.
     */
    /***********************************************************************************************
     * ----------------------------------------var----------------------------------------
     **********************************************************************************************/

    public int mPlayerState = 0;
    /***
     * 是否大视窗 *
     */
    private boolean mIsBig;

    private JalnorioMediaPlayerView mPlayerView;
    private ImageView mIvThumbs, mIvChapter;
    private TextView mSeekInfo;
    private LinearLayout lin_seek_parent;
    private ImageView mIvMini_screen;
    protected boolean isTouchMoving;

    /***********************************************************************************************
     * ----------------------------------------Handler----------------------------------------
     **********************************************************************************************/
    private MessageHandler mHandler;
    private boolean isFullScreen;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    private SeekToHandler mSeekToHandler;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    boolean isFromUser;

    private AnnProgress progressPaint;
    private SFPSaveRecordInterface saveRecordInterface;//记录seekbar的回调
    private String seekTime;

    private boolean onSeekcomplte;
    private TextView tv_seek_currentTime;
    private TextView tv_seek_totalTime;
    private TextView mCurrentTimeFull;
    private TextView mEndTimeFull;

    private SpannableFoldTextView tvName;
    private SpannableFoldTextView tvChapter;
    private RelativeLayout rlBarrage;
    // 竖屏播放器，便于同步状态等
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;

    private TextView mCurrentTime;
    private RelativeLayout fl_left;
    private RelativeLayout fl_right;
    // 判断是否拖动了
    private boolean mDragging;
    private LinearLayout llFsRightControl;

    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private void initEvents() {
        initPlayerListener();

        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            // Saved in onStartTrackingTouch and compared in onProgressChanged to tell forward from
            // backward drags.
            float progressFromuser = 0; //拖动开始时的进度，用来判断快进还是快退

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressFromuser = seekBar.getProgress();

                // Every view must exist before any visibility is swapped, so the layout never ends
                // up half switched.
                if (lin_seek_parent != null && llFsRightControl != null &&
                        tvName != null && tvChapter != null && rlBarrage != null
                        && mTvRatio != null && mTvResolution != null) {
                    // In vertical full mode but not landscape full screen, the title, chapter,
                    // barrage and side controls are hidden during the drag and the seek panel is
                    // shown; onStopTrackingTouch reverses this.
                    if (BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            lin_seek_parent.setVisibility(View.VISIBLE);
                            tvName.setCustomVisibility(View.INVISIBLE);
                            tvChapter.setCustomVisibility(View.INVISIBLE);
                            rlBarrage.setVisibility(View.INVISIBLE);
                            mTvRatio.setVisibility(View.INVISIBLE);
                            mTvResolution.setVisibility(View.INVISIBLE);
                            llFsRightControl.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                changeLayout(true);

                //更新下最大的LargestTime
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                onSeekcomplte = false;
                showMediaController();
                mDragging = true;
                if (mHandler != null) {
                    // Message 2 is removed at the start and at the end of the drag so it does not
                    // fire while the user is dragging.
                    mHandler.removeMessages(2);
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.VISIBLE);
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.trackSeekBar(seekBar, mPlayerView.getDuration());
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //优先用本播放器的时长，取不到时用绑定播放器的时长
                if (isFullScreen()) {
                    progressPaint.setBarWidth(seekBar.getWidth());
                } else {
                    progressPaint.setBarWidth(seekBar.getWidth());
                }
                long VideoTime = mPlayerView.getDuration();
                // A duration of zero or less means this player has none yet, so the bound player's
                // duration is used; if there is no bound player the position stays 0.
                if (VideoTime <= 0) {
                    if (getBindVideo() != null) {
                        VideoTime = getBindVideo().mPlayerView.getDuration();
                    }
                }
                // SeekBar progress is on a 0–1000 scale, so position = duration × progress / 1000;
                // e.g. 600000 ms at progress 250 gives 150000 ms. Multiplying before dividing
                // keeps the precision that integer division would drop.
                long newPosition = VideoTime * seekBar.getProgress() / 1000L;
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newPosition));
                }
                if (mCurrentTime != null && getBindVideo() != null) {
                    getBindVideo().mCurrentTime.setText(stringForTime((int) newPosition));
                }

                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();

                // isFromUser only latches true here and is reset at the end of this callback, so a
                // change counts as from the user only for this one call.
                if (fromUser) {
                    isFromUser = true;
                }

                if (bindVideo != null)
                    bindVideo.setFromUser(isFromUser);
                if (isFromUser) {
                    // Compares with the progress saved when the drag began: higher means
                    // fast-forward, and the right indicator is shown only in the big full-screen
                    // layout.
                    if (seekBar.getProgress() > progressFromuser) { //大调时间 快进
                        if (isFullScreen()) {
                            if (mIsBig) {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.VISIBLE);
                            } else {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else { //小调时间 快退
                        if (isFullScreen()) {
                            if (mIsBig) {
                                fl_left.setVisibility(View.VISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            } else {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    showMediaController();
                } else if (seekTime != null && !isTouchMoving) {
                    if (!onSeekcomplte) {
                        // seekTime holds whole seconds (see where it is set on release), so it is
                        // scaled back to milliseconds; e.g. "150" becomes 150000.
                        sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        sfpMediaLineModel.endIndex = newPosition;
                    } else {
                        sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        sfpMediaLineModel.endIndex = Long.parseLong(seekTime) * 1000L;
                    }

                    // Clears onSeekcomplte after 2 seconds so later progress ticks draw segments
                    // again. A new Handler is posted on every tick that reaches here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    }, 2000);//2秒后执行Runnable中的run方法

                    sfpMediaLineModel.duration = VideoTime;
                    // Empty or reversed ranges are skipped, so backward seeks never add a segment.
                    // The same model object goes into both progress bars.
                    if (sfpMediaLineModel.startIndex < sfpMediaLineModel.endIndex) {
                        progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                        progressPaint.update();
                        if (getBindVideo() != null) {
                            getBindVideo().progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                            getBindVideo().progressPaint.update();
                        }
                    }
                }

                if (saveRecordInterface != null) {
                    // Progress is not reported to the record callback while the touch is still
                    // moving.
                    if (!isTouchMoving) {
                        saveRecordInterface.progressChanged(seekBar, mPlayerView.getDuration(), fromUser);
                    }
                }
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newPosition));
                }
                if (mCurrentTime != null && getBindVideo() != null) {
                    getBindVideo().mCurrentTime.setText(stringForTime((int) newPosition));
                }

                if (tv_seek_currentTime != null) {
                    tv_seek_currentTime.setText(stringForTime((int) newPosition));
                }

                if (tv_seek_totalTime != null) {
                    tv_seek_totalTime.setText(stringForTime((int) VideoTime));
                }

                if (mCurrentTimeFull != null) {
                    mCurrentTimeFull.setText(stringForTime((int) newPosition));
                }
                if (mEndTimeFull != null) {
                    mEndTimeFull.setText(stringForTime((int) VideoTime));
                }
                if (getBindVideo() != null && mEndTimeFull != null) {
                    getBindVideo().mEndTimeFull.setText(stringForTime((int) VideoTime));
                }
                // Reset at the end of each call so the flag does not carry over into later ticks.
                isFromUser = false;
            }

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (lin_seek_parent != null && llFsRightControl != null &&
                        tvName != null && tvChapter != null && rlBarrage != null
                        && mTvRatio != null && mTvResolution != null) {
                    if (BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            lin_seek_parent.setVisibility(View.GONE);
                            tvName.setCustomVisibility(View.VISIBLE);
                            tvChapter.setCustomVisibility(View.VISIBLE);
                            rlBarrage.setVisibility(View.VISIBLE);
                            mTvRatio.setVisibility(View.VISIBLE);
                            mTvResolution.setVisibility(View.VISIBLE);
                            llFsRightControl.setVisibility(View.VISIBLE);
                        }
                    }
                }

                changeLayout(false);
                if (mHandler != null) {
                    mHandler.removeMessages(2);
                }
                mDragging = false;
                long VideoTime = mPlayerView.getDuration();
                if (VideoTime <= 0) {
                    if (getBindVideo() != null) {
                        VideoTime = getBindVideo().mPlayerView.getDuration();
                    }
                }
                // Same 0–1000 scale as while dragging; the duration again falls back to the bound
                // player when this one reports zero or less.
                long newPosition = VideoTime * seekBar.getProgress() / 1000L;
                // When dragging is restricted, the user may only seek up to the furthest point
                // reached so far; anything at or past it is clamped back to LargestTime.
                if (!BaseConstants.dragControl) { //true为没有限制，可以随时拖动
                    // Equal to LargestTime also counts as too far, so a drag ending exactly at the
                    // limit still takes the clamp path and shows the toast.
                    if (newPosition >= BaseConstants.LargestTime) {
                        BaseConstants.setNewStartTime = true;
                        seekTo((int) BaseConstants.LargestTime);
                        hideMediaController();
                        // The clamped value replaces the dragged one so the bound player, the seek
                        // handler and seekTime below all use the limit, not the position the user
                        // released at.
                        newPosition = BaseConstants.LargestTime;
                        if (isFullScreen()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    } else {
                        BaseConstants.setNewStartTime = false;
                        BaseConstants.isPaused = false;
                        seekTo((int) newPosition);
                        // States 4 and 6 are restarted after a seek and both players are moved to
                        // state 3 together. This path calls getBindVideo() without a null check,
                        // so a bound player is required here.
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            mPlayerView.start();
                            getBindVideo().mPlayerView.start();
                            mPlayerState = 3;
                            getBindVideo().mPlayerState = 3;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            Constant.ZoomOp = false;
                        }
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    seekTo((int) newPosition);
                    if (mPlayerState == 4 || mPlayerState == 6) {
                        mPlayerView.start();
                        getBindVideo().mPlayerView.start();
                        mPlayerState = 3;
                        getBindVideo().mPlayerState = 3;
                        mPlayerView.setPlayState(3);
                        getBindVideo().mPlayerView.setPlayState(3);
                        Constant.ZoomOp = false;
                    }
                }

                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newPosition);
                }

                if (bindVideo != null) {
                    bindVideo.seekTo((int) newPosition);
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.GONE);
                }

                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }

                if (saveRecordInterface != null) {
                    saveRecordInterface.afterTrackSeekbar(seekBar, mPlayerView.getDuration());
                }
                // Stored in whole seconds; sub-second precision is dropped, e.g. 150999 ms becomes
                // "150".
                seekTime = String.valueOf(newPosition / 1000);

                if (bindVideo != null) {
                    bindVideo.setSeekTime(seekTime);
                }

                // Adds a zero-length marker at the new position, used as the start point for
                // segment drawing.
                SFPMediaLineModel sfpMediaLineModel2 = new SFPMediaLineModel(newPosition, newPosition, VideoTime);
                progressPaint.sfpDrawRecordList.add(sfpMediaLineModel2);
                progressPaint.update();

                updatePausePlay();

                if (bindVideo != null) {
                    bindVideo.updatePausePlay();
                }
            }

        };

        //消费顶部区域的触摸事件并显示控制栏
        if (mRlCommon_top != null) {
            // Returning true consumes the touch so it does not reach views below the top area.
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the bound player's view. This assumes bindVideo is set when the
                    // mini-screen button exists.
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.GONE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null) {
                        // Thumbnails and chapters only open in full screen; taps in other layouts
                        // are ignored.
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showThumbs(isFullScreen());
                        }
                    }
                }
            });
        }

        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showChapter(isFullScreen());
                        }
                    }
                }
            });
        }

        mPlayerView.setPlayerViewListener(playerViewListener);
    }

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
    /**
     * These fields are static, so every instance shares the same notice list and lock-notice flag.
     * The last fragment to assign them wins.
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
    // 关闭点赞框
    public interface LikeStatus{
        public void like(String type);
        public void openComment();
        public void closeComment();
        public void sendBarrage(String barrageTxt,int type);
    }
    public static boolean canZoom;
    /**
     * Static, so whichever instance is reacting to an error or a prepare can dismiss the popup,
     * whichever instance opened it.
     */
    /**
     * Static fields are shared by every instance, so all players see one chapter popup, one
     * listener and one quality list.
     */
    private static PopupWindow chapter_popwindow;
    /**
     * Static outer listener. The last assignment wins for every instance, and each callback below
     * null-checks it before forwarding.
     */
    /**
     * 播放器listener
     */
    private static SFPMediaPlayerListener mPlayerViewListener;
    /**
     * Shared across instances. While true, taps do not swipe to the next item and moves do not
     * scrub or change volume or brightness. Completion always clears it.
     */
    //屏幕锁定时不会执行OrientationEventListener方法
    private static boolean screenIsLock = false;
    protected TextView button_study;
    private boolean checkResolution;
    private DanmakuView danmakuView;
    private boolean isPass;
    private boolean isPreparedForPlayer;
    protected boolean isTeacherScreen;
    private ImageView ivPlayNext;
    private LinearLayout llFsRightLikeControl;
    private View mBackGroundView;
    private float mLastMotionX;
    private float mLastMotionY;
    private View mLoadingView;
    private View.OnTouchListener mOnTouchListener;
    private PlayNextHandler mPlayNextListener;
    private ProgressBar mProgress;
    private List<Map<String, String>> qualityListData1;
    private View rl_file;
    protected RelativeLayout rl_tostudy;
    /**
     * 视频设置进度
     */
    public SeekComplete seekComplete;
    public SetStartTime setStartTime;
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    /**
     * 视频左右滑动快进监听
     */
    public StartSeek startSeek;
    private MCTimeInterface timeInterface;
    protected TextView tv1_study;
    protected TextView tv2_study;
    private StrokeTextView tv_test;
    private StrokeTextView tv_test_full;
    public VerticalVideoItemModel verticalVideoItemModel;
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

    /**
     * Receives the new start position in seconds, as a string, after a horizontal scrub.
     */
    /**
     * 获得开始拉动进度条时的停止位置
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
    /**
     * 开始seek时的回调接口
     */
    public interface StartSeek {
        void startSeek(long seconds);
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
    /*预防短时间内双击*/
    private static long lastClickTime = 0;//记录用户最后一次的点击时间
    private RelativeLayout rlPlayNext;//下一集
    private TextView tvNext;
    protected RelativeLayout rlAllowLearn;

    private LinearLayout lin_vertical;
    private FrameLayout mFrProgress;

    private RelativeLayout rlBarrageFull;

    private RelativeLayout mRlSeekRelative;


    private LinearLayout llSeektime;
    private LinearLayout ll_seektime_full;

    private LinearLayout lin_seek;

    private TextView tv_section_name;
    /**
     * 播放器控制界面总时间
     */
    private TextView mEndTime;//总进度
    private ChapterProgressBarView progressBarView;//进度条
    protected RelativeLayout rlControl;//Control控制中心
    private RelativeLayout rlFsBottomControl;//底部控制条
    private TextView tvComment;
    private EditText etBarrage;//弹幕
    private EditText etBarrageRelease;//弹幕输入框
    private boolean tvChapterVisibilityTvFold;
    private boolean canVisibilityTvFold;
    private TextView tvFullReplay;
    private TextView tvFullPrev;//全屏上一集按钮
    private TextView tvFullNext;//全屏下一集按钮
    private RelativeLayout rl_fs_rightcontrol;//全屏右边控制部分
    private RelativeLayout rl_screenshot;
    private ImageView iv_screenshot;
    private RelativeLayout rl_screenshot_text;
    private ImageButton ibScreenShot;
    private RelativeLayout rl_imageBarrage;

    private RelativeLayout rl_fullscreen_control;

    //键盘监听
    private SoftKeyboardStateHelper helper;
    /***
     * 视频播放完成回调
     */
    private SFPPlayComplete complete;
    private ImageView image_seek;
    boolean containBase_Ali;



    /**
     * The seek bar sits flush with the bottom in fullscreen and in the vertical-full layout.
     * Otherwise it is raised 20 px, a raw pixel value not scaled by density. The layout params
     * must be RelativeLayout ones or the cast fails.
     */
    private void initRlSeekRelativeLayout() {

        RelativeLayout.LayoutParams mRlSeekParams = (RelativeLayout.LayoutParams) mRlSeekRelative.getLayoutParams();
        if (isFullScreen()){
            mRlSeekParams.bottomMargin = 0;
            mRlSeekRelative.setLayoutParams(mRlSeekParams);
        } else {
            if (BaseConstants.isVerticalFull){
                mRlSeekParams.bottomMargin = 0;
                mRlSeekRelative.setLayoutParams(mRlSeekParams);
            }else {
                mRlSeekParams.bottomMargin = 20;
                mRlSeekRelative.setLayoutParams(mRlSeekParams);
            }

        }
    }

    private void initVerticalViews(FrameLayout view) {

        initNoticesLayout(view);

        // rl_control and rl_allowLearn are read from mRootView, not from the passed view, so
        // mRootView must be set before this call.
        rlControl = (RelativeLayout) mRootView.findViewById(R.id.rl_control);
        rlFsTopControl = (RelativeLayout) view.findViewById(R.id.rl_fs_topcontrol);
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        tv_section_name = (TextView) view.findViewById(R.id.tv_section_name);
        ibFeedback = (ImageButton) view.findViewById(R.id.ib_feedback);
        ibAirplay = (ImageButton) view.findViewById(R.id.ib_airplay);
        ibShowchaper = (ImageButton) view.findViewById(R.id.ib_showchaper);
        ibSignframe = (ImageButton) view.findViewById(R.id.ib_sign);
        ibSectionChapter = (ImageButton) view.findViewById(R.id.ib_sectionchapter);
        ibSectionImage = (ImageButton) view.findViewById(R.id.ib_sectionimage);
        rl_fs_rightcontrol = (RelativeLayout) view.findViewById(R.id.rl_fs_rightcontrol);
        rl_screenshot = (RelativeLayout) view.findViewById(R.id.rl_screenshot);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        rl_screenshot_text = (RelativeLayout) view.findViewById(R.id.rl_screenshot_text);
        llFsRightControl = (LinearLayout) view.findViewById(R.id.ll_fs_rightcontrol);
        ibLock = (ImageButton) view.findViewById(R.id.ib_lock);
        ibScreenShot = (ImageButton) view.findViewById(R.id.ib_screenshot);

        // The screenshot button is found but kept invisible, not gone, so it still reserves its
        // space in the layout.
        ibScreenShot.setVisibility(View.INVISIBLE);
        llFsRightLikeControl = (LinearLayout) view.findViewById(R.id.ll_fs_rightlikecontrol);
        likeButton = (LikeButton) view.findViewById(R.id.likeButton);
        tvLike = (TextView) view.findViewById(R.id.tv_like);
        ibComment = (ImageButton) view.findViewById(R.id.ib_comment);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        rvNotices = (RecyclerView) view.findViewById(R.id.rv_notices);
        rlFsBottomControl = (RelativeLayout) view.findViewById(R.id.rl_fs_bottomcontrol);
        tvFold = (TextView) view.findViewById(R.id.tv_fold);
        // Only a "#RRGGBB" theme string is used. Anything else, such as an 8-digit ARGB value,
        // falls back to a fixed green so that parseColor is not handed an unexpected format.
        if (!BaseConstants.THEMECOLOR_STRING.startsWith("#") || BaseConstants.THEMECOLOR_STRING.length() != 7) {
            tvFold.setTextColor(Color.parseColor("#ff4BB250"));
        } else {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }
        tvName = (SpannableFoldTextView) view.findViewById(R.id.tv_name);
        tvName.isThreeVideo(true);
        tvChapter = (SpannableFoldTextView) view.findViewById(R.id.tv_chapter);
        tvChapter.isThreeVideo(true);
        // The fold toggle stays visible while either text is folded. Each listener hides it only
        // if the other text's flag is false. tvChapterVisibilityTvFold and canVisibilityTvFold
        // record the chapter and name state respectively. Visibility changes apply only in the
        // non-fullscreen vertical-full layout.
        tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isfold) {
                if (isfold) {
                    tvChapterVisibilityTvFold = true;
                    if (!isFullScreen() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!canVisibilityTvFold) {
                        tvChapterVisibilityTvFold = false;
                        if (!isFullScreen() && BaseConstants.isVerticalFull) {
                            tvFold.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        tvName.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isfold) {
                if (isfold) {
                    canVisibilityTvFold = true;
                    if (!isFullScreen() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!tvChapterVisibilityTvFold) {
                        canVisibilityTvFold = false;
                        if (!isFullScreen() && BaseConstants.isVerticalFull) {
                            tvFold.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mRlSeekRelative = (RelativeLayout) view.findViewById(R.id.seek_relative);
        mPlayPauseButton = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause);
        mFullScreen = (ImageButton) view.findViewById(R.id.mediacontroller_fullscreen);
        llSeektime = (LinearLayout) view.findViewById(R.id.ll_seektime);
        mCurrentTime = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        mEndTime = (TextView) view.findViewById(R.id.mediacontroller_time_total);

        mFrProgress = (FrameLayout) view.findViewById(R.id.fr);
        lin_vertical = (LinearLayout) view.findViewById(R.id.lin_ver);
        progressPaint = (AnnProgress) view.findViewById(R.id.progress2);


        // The listener is attached only when the view is a SeekBar, but the max is set for any
        // ProgressBar. Positions are therefore handled on a 0 to 1000 scale, not in milliseconds.
        mProgress = view.findViewById(R.id.mediacontroller_seekbar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                // mSeekListener must be assigned before this method runs, or a null listener is
                // installed.
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }


        rl_fullscreen_control = (RelativeLayout) view.findViewById(R.id.rl_fullscreen_control);
        mPlayPauseButtonFull = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause_full);
        ll_seektime_full = (LinearLayout) view.findViewById(R.id.ll_seektime_full);
        mCurrentTimeFull = (TextView) view.findViewById(R.id.mediacontroller_time_current_full);
        mEndTimeFull = (TextView) view.findViewById(R.id.mediacontroller_time_total_full);
        ibBarrageFull = (ImageButton) view.findViewById(R.id.ib_barrage_full);
        rlBarrageFull = (RelativeLayout) view.findViewById(R.id.rl_barrage_full);
        etBarrageFullscreen = (EditText) view.findViewById(R.id.et_barrage_fullscreen);


        // seek_relative is looked up again from mRootView right before its margin is adjusted, so
        // initRlSeekRelativeLayout works on the root's view.
        mRlSeekRelative = (RelativeLayout) mRootView.findViewById(R.id.seek_relative);
        initRlSeekRelativeLayout();
        mTvRatioFull = (TextView) view.findViewById(R.id.tv_ratio_full);
        mTvResolutionFull = (TextView) view.findViewById(R.id.tv_resolution_full);
        mTvResolution = (TextView) view.findViewById(R.id.tv_resolution);
        mTvRatio = (TextView) view.findViewById(R.id.tv_ratio);

        // Initial labels show normal speed and the "流畅" quality until the actual values are known.
        mTvRatio.setText("1.0X");
        mTvRatioFull.setText("1.0X");
        mTvResolution.setText("流畅");
        mTvResolutionFull.setText("流畅");

        rlBarrage = (RelativeLayout) view.findViewById(R.id.rl_barrage);
        etBarrage = (EditText) view.findViewById(R.id.et_barrage);
        etBarrage.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        // Focus changes in either inline barrage field switch to the release input, whether focus
        // is gained or lost.
        etBarrageFullscreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });

        etBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });

        rl_imageBarrage = (RelativeLayout) view.findViewById(R.id.rl_imagebarrage);
        ibBarrage = (ImageButton) view.findViewById(R.id.ib_barrage);
        rlBarrageInput = (RelativeLayout) view.findViewById(R.id.rl_barrage_input);
        // Keyboard show and hide events are tracked on the barrage input container and reported to
        // this fragment.
        helper = new SoftKeyboardStateHelper(rlBarrageInput);
        helper.addSoftKeyboardStateListener(this);
        etBarrageRelease = (EditText) view.findViewById(R.id.et_barrage_release);
        ivSendBarrage = (ImageButton) view.findViewById(R.id.iv_send_barrage);
        // The send icon resource name is built from the theme color without its "#". For example,
        // "#4BB250" looks up "verticalvideo_sendbarrage_4BB250" in mipmap, so each theme color
        // needs a matching drawable.
        ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));
        danmakuView = (DanmakuView) view.findViewById(R.id.barrageView);
        rl_fullplay = (RelativeLayout) view.findViewById(R.id.rl_fullplay);
        ibBigplay = (ImageButton) view.findViewById(R.id.ib_bigplay);
        ibBigplay.setVisibility(View.GONE);
        rlCompletion = view.findViewById(R.id.rl_completion);
        ivFullReplay = view.findViewById(R.id.iv_full_replay);
        tvFullReplay = view.findViewById(R.id.tv_full_replay);
        ivFullPrev = view.findViewById(R.id.iv_full_prev);
        tvFullPrev = view.findViewById(R.id.tv_full_prev);
        flPlayNext = (FrameLayout) view.findViewById(R.id.fl_playnext);
        progressBarView = (ChapterProgressBarView) view.findViewById(R.id.circularProgressBar);
        ivPlayNext = (ImageView) view.findViewById(R.id.iv_playnext);
        rlPlayNext = (RelativeLayout) view.findViewById(R.id.rl_playnext);
        tvNext = (TextView) view.findViewById(R.id.tv_next);
        rl_cancel_playnext = (RelativeLayout) view.findViewById(R.id.rl_cancelplaynext);
        tvFullNext = (TextView) view.findViewById(R.id.tv_full_next);

        lin_seek_parent = (LinearLayout) view.findViewById(R.id.lin_seek_parent);
        image_seek = (ImageView) view.findViewById(R.id.image_seek);
        lin_seek = (LinearLayout) view.findViewById(R.id.lin_seek);
        tv_seek_currentTime = (TextView) view.findViewById(R.id.seek_currenttime);
        tv_seek_totalTime = (TextView) view.findViewById(R.id.seek_totaltime);

        //正文权限
        rlAllowLearn = (RelativeLayout) mRootView.findViewById(R.id.rl_allowLearn);
        // Listeners are attached last, after every view they reference has been looked up.
        initClickListener();
        initOnClickListener();

    }

    /**
     * Returns true when this call comes less than 1000 ms after the previous one. The timestamp is
     * updated on every call, including fast ones, so repeated taps keep extending the window.
     * lastClickTime is static, so the window is shared by all instances.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = true;
        // 两次点击间隔小于1秒视为快速点击
        if (time - lastClickTime < 1000L) {
            flag = false;
        }
        lastClickTime = time;
        return !flag;
    }

    /**
     * Decides portrait orientation from width/height below 1.0. A zero width gives 0 and 0/0 gives
     * NaN, and both count as not vertical. When getSFPType() is not "1", the ratio is consulted
     * only if both sizes report -1, and that ratio is 1.0, so this branch returns false.
     */
    private boolean isVerticalVideo() {
        float v;
        if (smThreeVideoPlayViewVertical != null) {
            // equals is called on getSFPType(), so it must not return null here.
            if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                v = getVideoWidth() / (float) getVideoHeight();
                if (v == 0 || Double.isNaN(v)) {
                    return false;
                } else {
                    return v < 1.0F ? true : false;
                }
            } else {
                if (getVideoWidth() == -1 && getVideoHeight() == -1) {
                    v = getVideoWidth() / (float) getVideoHeight();
                    if (v == 0 || Double.isNaN(v)) {
                        return false;
                    } else {
                        return v < 1.0F ? true : false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            v = getVideoWidth() / (float) getVideoHeight();
            if (v == 0 || Double.isNaN(v)) {
                return false;
            } else {
                return v < 1.0F ? true : false;
            }
        }
    }

    /**
     * Turns a raw stream name into the display label. The branch order matters: the "240P"/"144P"
     * and "480P"/"360P" checks come before the containBase rule, so those names keep their labels.
     * Any other non-"原画" name, including "720P", becomes "高清" when no "超清" label is in the list.
     * It returns null for names no branch covers.
     */
    private String matchResult(List<String> list, String qualityname) {
        String result = null;
        if (TextUtils.equals("240P", qualityname) || TextUtils.equals("144P", qualityname)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", qualityname) || TextUtils.equals("360P", qualityname)) {
            result = "高清";
        } else if (!list.contains("超清") && containBase && !TextUtils.equals("原画", qualityname)) {
            result = "高清";
        } else if (TextUtils.equals("720P", qualityname)) {
            result = "超清";
        } else if (containBase && TextUtils.equals("原画", qualityname)) {
            result = "超清";
        }
        return result;
    }

    /**
     * Maps a displayed quality label back to an index into qualityNames, the raw stream names. The
     * result is always a valid index only when qualityNames is non-empty. An empty or null array
     * still returns 0, which the caller must not use to index it.
     */
    private int matchResult1(List<String> list, String qualityname, String[] qualityNames) {
        int index = 0;
        String result = null;
        if (TextUtils.equals("流畅", qualityname)) {//流畅
            if (Arrays.asList(qualityNames).contains("240P")) {
                result = "240P";
            } else if (Arrays.asList(qualityNames).contains("144P")) {
                result = "144P";
            }
        } else if (TextUtils.equals("高清", qualityname)) {
            // When the list has no "超清" but a base stream exists, "高清" stands for the "原画" stream.
            // This mirrors matchResult, which labels non-"原画" names as "高清" in the same case, so
            // both directions must change together.
            if (!list.contains("超清") && containBase) {
                result = "原画";
            } else if (Arrays.asList(qualityNames).contains("480P")) {
                result = "480P";
            } else if (Arrays.asList(qualityNames).contains("360P")) {
                result = "360P";
            }
        } else if (TextUtils.equals("超清", qualityname)) {
            // With containBase_Ali set, "超清" always selects "原画" even if a "720P" entry exists.
            if (!containBase_Ali) {
                if (Arrays.asList(qualityNames).contains("720P")) {
                    result = "720P";
                }
            } else {
                result = "原画";
            }
        }

        // The loop keeps the last index whose name equals the chosen quality, and stays at 0 when
        // nothing matches or when the result is null. Index 0 is therefore the fallback, so
        // reordering qualityNames changes which stream a failed match plays.
        for (int i = 0; qualityNames != null && i < qualityNames.length; i++) {
            if (TextUtils.equals(result, qualityNames[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Variant for sources whose stream names are already the display labels. The result starts as
     * "流畅" but every branch reassigns it, and an unknown label becomes null and so falls back to
     * index 0.
     */
    private int matchResult1_ali(List<String> list, String qualityname, String[] qualityNames) {
        int index = 0;
        String result = "流畅";
        if (TextUtils.equals("流畅", qualityname)) {//流畅
            if (Arrays.asList(qualityNames).contains("流畅") || Arrays.asList(qualityNames).contains("流畅")) {
                result = "流畅";
            } else {
                result = null;
            }
        } else if (TextUtils.equals("高清", qualityname)) {
            // Keeps the same rule as matchResult1: without a "超清" label and with a base stream,
            // "高清" is served by the "超清" entry.
            if (!list.contains("超清") && containBase) {
                result = "超清";
            } else {
                if (Arrays.asList(qualityNames).contains("高清") || Arrays.asList(qualityNames).contains("高清")) {
                    result = "高清";
                } else {
                    result = null;
                }
            }
        } else if (TextUtils.equals("超清", qualityname)) {
            if (containBase_Ali || Arrays.asList(qualityNames).contains("超清")) {
                result = "超清";
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        // Same fallback rule as matchResult1: the last equal entry wins, and a null result leaves
        // index 0. For example, asking for "超清" with containBase_Ali false and no "超清" entry in
        // qualityNames yields 0.
        for (int i = 0; i < qualityNames.length; i++) {
            if (TextUtils.equals(result, qualityNames[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Label mapping for the JSON source. Unlike matchResult, it ignores containBase, keeps "原画" as
     * its own label and treats "音频" as "流畅". Unmatched names give null.
     */
    private String matchResultJson(List<String> list, String qualityname) {
        String result = null;
        if (TextUtils.equals("240P", qualityname) || TextUtils.equals("144P", qualityname) || TextUtils.equals("音频", qualityname)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", qualityname) || TextUtils.equals("360P", qualityname)) {
            result = "高清";
        } else if (TextUtils.equals("720P", qualityname)) {
            result = "超清";
        } else if (TextUtils.equals("原画", qualityname)) {
            result = "原画";
        }

        return result;
    }
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private String playingUrl;
    private String mType = "video_video";//获取管理的类型
    private Handler mCompleteCircleProgressHandler;
    private int mCompleteCircleProgress = 0;
    private long image_Duration, image_currentPosition;
    private com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    public static boolean isShowLockNotice = false;
    private SubtitleView sanfenping_subtitle_ali;

    private ArrayList<MobileOS> mobileOSes;
    /**
     * The section model and the chapter popup are static, so they are shared by every instance of
     * this fragment.
     */
    /**
     * This field is static, so the section model is shared by every instance of the fragment.
     */
    /***
     * 设置xml章节model *
     */
    static MCXmlSectionModel mcXmlSectionModel;

    /**
     * Maps a quality label to the one to show. If the list has no "超清", containBase is set and the
     * label is not "原画", it maps to "高清". An unknown label gives null.
     */
    private String matchResult_ali(List<String> list, String str1) {
        String result = null;
        if (TextUtils.equals("流畅", str1) || TextUtils.equals("流畅", str1)) {
            result = "流畅";
        } else if (TextUtils.equals("高清", str1) || TextUtils.equals("高清", str1)) {
            result = "高清";
        } else if (!list.contains("超清") && containBase && !TextUtils.equals("原画", str1)) {
            result = "高清";
        } else if (TextUtils.equals("超清", str1) || containBase_Ali && TextUtils.equals("超清", str1)) {
            result = "超清";
        } else if (TextUtils.equals("自动", str1)) {
            result = "自动";
        }
        return result;
    }


    /**
     * Restarts the current section from 0. The countdown message 1 is removed first, so the auto
     * play next countdown cannot fire after the replay.
     */
    private void replayCurrentVideo() {
        BaseConstants.isShowCompletionProgress = false;
        if (mCompleteCircleProgressHandler != null) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        seekTime = "0";
        // The seeks to 0 (this view, the bound fragment, the danmaku) come before start(), so
        // playback and comments begin together from the start.
        mPlayerView.seekTo(0);
        if (getBindVideo() != null)
            getBindVideo().seekTo(0);
        if (danmakuView != null)//重置弹幕
            danmakuView.seekTo(0L);
        mPlayerView.start();//从头播放当前视频
        if (getBindVideo() != null) {
            getBindVideo().start();
        }
        // State 3 is copied to the bound fragment too, so both players report the same state.
        mPlayerState = 3;
        mPlayerView.setPlayState(mPlayerState);
        if (getBindVideo() != null) {
            getBindVideo().mPlayerState = 3;
            getBindVideo().mPlayerView.setPlayState(mPlayerState);
        }
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

    /**
     * Builds the end-of-section panel. It only runs for the big player.
     */
    private void setCompleteProgressUI() {
        if (!mIsBig)
            return;
        rlCompletion.setVisibility(View.VISIBLE);
        if (isFullScreen()) {
            rlPlayNext.setVisibility(View.GONE);
            ivFullReplay.setVisibility(View.VISIBLE);
            ivFullPrev.setVisibility(View.VISIBLE);
            tvFullNext.setVisibility(View.VISIBLE);
            tvFullPrev.setVisibility(View.VISIBLE);
            tvFullReplay.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams FlPlayNextLayoutParams = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            FlPlayNextLayoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(FlPlayNextLayoutParams);
            RelativeLayout.LayoutParams tvFullNextLayoutParams = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvFullNextLayoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24), 0, 0);
            tvFullNext.setLayoutParams(tvFullNextLayoutParams);
            // The section counts as the last one when viewPagerPosition is at or past
            // viewPagerVideoSize - 1. In that case next has no click listener and its label reads
            // "最后一节".
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                flPlayNext.setVisibility(View.VISIBLE);
                flPlayNext.setOnClickListener(null);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                tvFullNext.setText("最后一节");
                tvFullNext.setTextColor(getResources().getColor(R.color.video_no_next));//字体颜色
            } else {
                flPlayNext.setVisibility(View.VISIBLE);
            }

        } else {
            if (!BaseConstants.isVerticalFull)//隐藏绑定的视频
                hideBindVideoView();
            flPlayNext.setVisibility(View.VISIBLE);
            rlPlayNext.setVisibility(View.VISIBLE);
            hideMediaController();
            ivFullReplay.setVisibility(View.GONE);
            ivFullPrev.setVisibility(View.GONE);
            tvFullNext.setVisibility(View.GONE);
            tvFullPrev.setVisibility(View.GONE);
            tvFullReplay.setVisibility(View.GONE);

            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.VISIBLE);
                tvNext.setText("即将播放下一节");
            } else {
                progressBarView.setVisibility(View.GONE);
                tvNext.setText("已看完最后一节");
            }
            RelativeLayout.LayoutParams llPlayNextParams = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            llPlayNextParams.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(llPlayNextParams);
            RelativeLayout.LayoutParams tvFullNextLayoutParams = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvFullNextLayoutParams.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(tvFullNextLayoutParams);
            // On the last section the next button turns into a larger 72 dp replay button that
            // answers clicks through this fragment.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams ivPlayNextLayoutParams = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                ivPlayNextLayoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNextLayoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(ivPlayNextLayoutParams);
            }
        }

    }

    /**
     * Builds the chapter groups only when mobileOSes is empty. Sections without chapters are
     * skipped and do not use up a group number.
     */
    private void setData() {//按章节整理目录数据
        if (mobileOSes == null || mobileOSes.size() == 0) {
            List<com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel> sectionList = mVerticalVideoDirectoryModel.getItemList();
            int groupPosition = -1;
            for (int i = 0; i < sectionList.size(); i++) {
                com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel itemModel = sectionList.get(i);
                List<VerticalVideoItemModel> chapterList = itemModel.getItemList();
                if (chapterList == null || chapterList.size() == 0) {
                    continue;
                }
                // groupPosition counts only non-empty sections, e.g. sections with 2, 0 and 1
                // chapters get groups 0, none and 1.
                groupPosition++;
                int chapterSize = chapterList.size();
                for (int j = 0; j < chapterSize; j++) {
                    chapterList.get(j).setGroupPosition(groupPosition);
                }
                mobileOSes.add(new MobileOS(itemModel.getItemName(), chapterList));
            }

        }
    }

    /**
     * The speed is applied to the bound fragment only when this fragment has a player view.
     */
    private void setPlayBackRate(double speed, String speedStr) {
        if (mPlayerView != null) {
            mPlayerView.setPlayBackRate(speed);
            setSpeedText(speedStr);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setPlayBackRate(speed);
                getBindVideo().setSpeedText(speedStr);
            }
        }
    }

    public void SetCustomSubTitle(SubtitleView testsubtitle) {
        sanfenping_subtitle_ali = testsubtitle;
    }

    /**
     * Refreshes the progress bar and time labels and returns the position shown. It returns 0 and
     * changes nothing while mPlayerView is null or the user is dragging, so the drag position is
     * not overwritten.
     */
    private long setProgress() {
        if (mType.equals("video_image")) {//如果是视频轮播模式
            if (mPlayerView == null || mDragging) {
                return 0;
            }
            if (getBindVideo() != null) {
                image_currentPosition = getBindVideo().mPlayerView.getCurrentPosition();
                image_Duration = getBindVideo().mPlayerView.getDuration();
            }
            // In "video_image" mode the bound video's position is used when this view reports
            // nothing yet (0 or less). It is also always used when playingUrl contains "json".
            long position = mPlayerView.getCurrentPosition() <= 0 && image_currentPosition > 0 ? image_currentPosition : !TextUtils.isEmpty(playingUrl) && playingUrl.contains("json") ? image_currentPosition : (long) mPlayerView.getCurrentPosition();
            // The duration falls back to the bound video's duration in the same way when this view
            // has no duration yet.
            long duration = mPlayerView.getDuration() <= 0 && image_Duration > 0 ? image_Duration : (long) mPlayerView.getDuration();

            if (mProgress != null && duration > 0) {
                // The bar has 1000 steps, e.g. position 30000 of duration 120000 gives 250. The
                // duration > 0 check keeps this from dividing by zero.
                mProgress.setProgress((int) (1000 * position / duration));//进度条按1000等分,提高精度

            }
            if (mEndTime != null) {
                mEndTime.setVisibility(View.VISIBLE);
                mEndTime.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }
            return position;
        } else {
            if (mPlayerView == null || mDragging) {
                return 0;
            }

            long position;
            if (bindVideo != null && bindVideo.getVideoView() != null) {
                // A position of 0 here means this view has not started reporting, so the bound
                // video's position is shown instead.
                if (mPlayerView.getCurrentPosition() == 0) {
                    position = bindVideo.getVideoView().getCurrentPosition();
                } else {
                    position = mPlayerView.getCurrentPosition();
                }
            } else {
                position = mPlayerView.getCurrentPosition();
            }

            long duration = mPlayerView.getDuration();
            if (mProgress != null && duration > 0) {
                mProgress.setProgress((int) (1000 * position / duration));//进度条按1000等分,提高精度
            }
            if (mEndTime != null) {
                mEndTime.setVisibility(View.VISIBLE);
                mEndTime.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }

            if (mEndTimeFull != null) {
                mEndTimeFull.setVisibility(View.VISIBLE);
                mEndTimeFull.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTimeFull != null) {
                mCurrentTimeFull.setText(stringForTime(position));
            }
            return position;
        }
    }

    private void setRlFightControl() {
        if (llFsRightControl != null) {
            RelativeLayout.LayoutParams LayoutParams;
            LayoutParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            LayoutParams.setMargins(0, 0, AppUtils.dp2px(getActivity(), 30), 0);
            llFsRightControl.setLayoutParams(LayoutParams);
        }
    }

    /**
     * Does nothing while the right control bar is hidden. Otherwise the full-play layer is hidden
     * only for vertical video in vertical full mode when not full screen.
     */
    private void setRlFullPlay() {
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video_video") || mType.equals("video_image")) {
            if (!isFullScreen() && BaseConstants.isVerticalFull) {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }

            } else if (isFullScreen()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        } else {
            if (BaseConstants.isVerticalFull)
                rl_fullplay.setVisibility(View.VISIBLE);
            else {
                rl_fullplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The full-screen background is set only for the big player. Outside full screen the normal
     * background is always used.
     */
    private void setRlFullPlayParams() {
        if (isFullScreen()) {//如果是全屏模式---切换背景

            if (mIsBig) {
                rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_backfull);
            }


        } else {
            rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_fullbg);
        }
    }

    /**
     * Sets quality on this player, then mirrors the same index and label to the bound fragment
     * when it has a video view.
     */
    private void setmQuality(int qualityIndex, String qualityStr) {
        if (mPlayerView != null) {
            mPlayerView.setCurrentQuality(qualityIndex, true);
            setResolutionText(qualityStr);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                getBindVideo().setResolutionText(qualityStr);
            }
        }
    }

    /**
     * Applies a quality choice to this player and to the bound one. When SFP type is "1" the Ali
     * stream URL is picked from mcXmlSectionModel, and any label other than "高清" or "超清" picks LD.
     */
    private void setmQuality_ali(int qualityIndex, String qualityStr, boolean mboolean) {

        Constant.ZoomOp = false;
        if (!smThreeVideoPlayViewVertical.isLessonFullScreen) {

            if (mPlayerView != null) {
                if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                    if (qualityStr.equals("高清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
                    } else if (qualityStr.equals("超清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
                    } else
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);

                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        if (qualityStr.equals("高清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                        } else if (qualityStr.equals("超清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                        } else
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);

                        getBindVideo().setResolutionText(qualityStr);
                    }

                } else {
                    mPlayerView.setCurrentQuality(qualityIndex, true);
                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                        getBindVideo().setResolutionText(qualityStr);
                    }
                }
            }

        } else {
            if (mPlayerView != null) {

                if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                    if (qualityStr.equals("高清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                    } else if (qualityStr.equals("超清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                    } else
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);

                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        if (qualityStr.equals("高清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
                        } else if (qualityStr.equals("超清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
                        } else
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);

                        getBindVideo().setResolutionText(qualityStr);
                    }

                } else {
                    mPlayerView.setCurrentQuality(qualityIndex, true);
                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                        getBindVideo().setResolutionText(qualityStr);
                    }
                }

            }

        }
        if (qualityStr.equals("自动") && mPlayerView != null && getBindVideo() != null && getBindVideo().mPlayerView != null)
            showMediaController();
        // If mboolean is true, this fragment's own resolution label is left unchanged.
        if (!mboolean)
            setResolutionText(qualityStr);
    }

    private void showEtBarrageRelease() {
        if (rl_fullplay != null && rl_fullplay.getVisibility() == View.VISIBLE)//弹幕输入框显示时 隐藏播放按钮
            rl_fullplay.setVisibility(View.GONE);

        if (mFrProgress != null && mFrProgress.getVisibility() == View.VISIBLE)//弹幕输入框显示时 隐藏视频进度条
            mFrProgress.setVisibility(View.GONE);

        // Focus has to be allowed and taken before showSoftInput, or the keyboard may not open for
        // this field.
        etBarrageRelease.setFocusable(true);
        etBarrageRelease.setFocusableInTouchMode(true);
        etBarrageRelease.requestFocus();

        InputMethodManager manager = (InputMethodManager) etBarrageRelease.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(etBarrageRelease, 0);

        rlFsBottomControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBarrageInput.getLayoutParams();
        // 等软键盘弹出后,把输入框抬到键盘上方
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String str = String.valueOf(BaseConstants.keyBroadHeight);
                // The height may print with a fraction. Only the whole part before "." is kept,
                // e.g. "812.0" gives a bottom margin of 812.
                if (str.contains(".")) {
                    String[] heights = str.split("\\.");
                    layoutParams.bottomMargin = Integer.parseInt(heights[0]);
                    rlBarrageInput.setLayoutParams(layoutParams);
                } else {
                    layoutParams.bottomMargin = Integer.parseInt(str);
                    rlBarrageInput.setLayoutParams(layoutParams);
                }
            }
        }, 500);

        rlBarrageInput.setVisibility(View.VISIBLE);

    }

    /**
     * Formats a millisecond time as hours, minutes and seconds, e.g. 3725000 ms gives 3725 s and
     * "01:02:05". Hours do not wrap at 24.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears mFormatBuilder first, so the returned text holds only this time and not the times
        // formatted on earlier calls.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * When this fragment is neither big nor attached, the notice is dropped.
     */
    public void addNotice(String content, boolean isImportent) {
        if (!mIsBig && !isAdded()) return;

        // The lock notice is shown once only. The static flag is shared by every instance of this
        // fragment.
        if (content.equals("已锁屏")) {
            if (isShowLockNotice)
                return;
            isShowLockNotice = true;
        }
        videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(content, isImportent));
        if (mHandler != null) {
            // Message 5 is sent 5 s after each notice is added, one per notice.
            mHandler.sendEmptyMessageDelayed(5, 5000);
        }

    }
    private AudioManager mAudioManager;

    private View re_subtitle_ali_re;
    private int current_volume = -1;
    private float current_brightness = -1;
    private float volume_changed = 0;

    private FrameLayout vol_frame;
    private FrameLayout light_frame;
    private ProgressBar vol_pb;
    private ProgressBar light_pb;
    private int mMaxVolume;
    private ListView listView;
    boolean isShowDefinition;
    private List<Map<String, String>> qualityListData;
    private String themeColor;

    private RecyclerAdapter adapter;
    int definePosition;//选中条目的位置
    boolean isShowDefinition_new;

    private int mAutoQualityPosition;


    public void bringMediaControlToFront() {
        bringSubTitleViewToFont();
    }

    public void bringSubTitleViewToFont() {
        if (re_subtitle_ali_re != null) {
            if (sanfenping_subtitle_ali != null) {
                sanfenping_subtitle_ali.bringToFront();
            }
            re_subtitle_ali_re.bringToFront();
        }
    }

      /***  第三方阿里播放器与选课播放器  start  **/
    /**
     * 改变亮度slide
     *
     * @param percent slide百分比
     */
    public void changeBrightnessSlide(float percent) {
        Activity mAty = getActivity();
        current_brightness = mAty.getWindow().getAttributes().screenBrightness;
        // WindowManager reports -1 when the window has no brightness override and follows the
        // system setting, so the slide starts from 0.50 instead of adding the percent to -1.
        if (current_brightness == -1) {
            current_brightness = 0.50f;
        }
        WindowManager.LayoutParams lpa = mAty.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        // Computed before clamping, so it is only used in the in-range branch. Example: 0.50 +
        // 0.23 = 0.73 gives progress 73.
        int i =  (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = (float) 0.01;
            light_pb.setProgress(1);
        }else {
            light_pb.setMax(100);
            light_pb.setProgress(i);
        }
        mAty.getWindow().setAttributes(lpa);
    }

    /**
     * 竖直显示与横屏显示与竖屏显示进度条不一样
     *
     * @param isVertical 是否竖直播放
     */
    public void changeLayout(final boolean isVertical){
        // This goes through the main activity's UI thread, so the method can be called from any
        // thread. The layout changes themselves must run on the UI thread.
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVertical){
                    // Both bars get the same height and margin, so the custom progress drawing
                    // stays lined up with lin_vertical. The vertical layout uses 6dp tall and 13dp
                    // down; the other uses 3dp and 15dp.
                    FrameLayout.LayoutParams lp_lin_vertical = (FrameLayout.LayoutParams) lin_vertical.getLayoutParams();
                    lp_lin_vertical.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6);
                    lp_lin_vertical.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13);
                    lin_vertical.setLayoutParams(lp_lin_vertical);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
                    lp.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6);
                    lp.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13);
                    progressPaint.setLayoutParams(lp);

                    mProgress.setScrollBarStyle(R.style.CustomSeekbarStyleVertical);
                }else {
                    FrameLayout.LayoutParams lp_lin_vertical = (FrameLayout.LayoutParams) lin_vertical.getLayoutParams();
                    lp_lin_vertical.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3);
                    lp_lin_vertical.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15);
                    lin_vertical.setLayoutParams(lp_lin_vertical);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
                    lp.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3);
                    lp.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15);
                    progressPaint.setLayoutParams(lp);

                    mProgress.setScrollBarStyle(R.style.CustomSeekbarStyle);
                }
            }
        });
    }

    /**
     * 改变音量slide
     *
     * @param percent slide百分比
     */
    public void changeVolumeSlide(float percent) {
        //获取当前音量
        int streamVolume_current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        current_volume = streamVolume_current;
        // Slides smaller than one volume step are stored here and added up across calls until
        // their total passes 1. Example: with mMaxVolume 15, three slides of 0.03 add 0.45 each,
        // giving 1.35.
        volume_changed += (percent * mMaxVolume);

        // This is the percent the progress bar shows. Example: volume 7 plus 1.35 pending, with
        // maximum 15, gives (8.35 * 100 / 15) = 55.
        int current_volume_percent = (int) ((streamVolume_current + volume_changed) * 100f / mMaxVolume);
        if (current_volume_percent > 100) {
            current_volume_percent = 100;
        } else if (current_volume_percent < 0) {
            current_volume_percent = 0;
        }
        // The stream volume is only written once at least one whole step has built up. Smaller
        // changes stay in volume_changed until then.
        if (Math.abs(volume_changed) > 1) {
            // The cast truncates toward zero, so a pending 1.35 raises the volume by 1 step and
            // -1.35 lowers it by 1.
            int volume_target = (int) volume_changed + current_volume;
            //音量控件
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (volume_target > mMaxVolume) {
                vol_pb.setProgress(100);
                volume_target = mMaxVolume;
            } else if (volume_target < 0) {
                // Progress shows 1 rather than 0 at the lower bound, matching the brightness bar's
                // floor.
                vol_pb.setProgress(1);
                volume_target = 0;
            } else {
                vol_pb.setProgress(current_volume_percent);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_target, 0);
            // Any fraction left after truncation is dropped, so the next slide starts counting
            // from zero.
            volume_changed = 0;
        }
    }


    /***
     * 点击清晰度弹出popup窗口，选择清晰度后切换
     * 设置清晰度（单独显示一行，方便切换）
     * 阿里播放器
     */
    public void choiceDefinitionPopWindow() {
        // The flag is cleared only by the dismiss listener, so this prevents a second popup while
        // one is showing.
        if (!isShowDefinition) {
            final List<Map<String, String>> listData = new ArrayList<>();
            // listResult is kept parallel to the player's quality levels, one mapped label per
            // level and duplicates included. The click handler depends on these positions.
            listResult.clear();
            View contentView = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] definitions = null;
            if (mPlayerView != null) {
                definitions = mPlayerView.getQualityLevels();
            }
            // With fewer than two levels, no list of choices is built from the player.
            if (definitions != null && definitions.length >= 2) {
                for (int i = 0; i < definitions.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    String result = matchResult(listResult, definitions[i]);
                    map.put("DEFINITION", result);
                    //不重复的清晰度才加入展示集合
                    if (!TextUtils.isEmpty(result) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult.add(result);
                    // containBase stays true once it is set. It is never reset in this method.
                    if (TextUtils.equals(definitions[i], "原画")) {
                        containBase = true;
                    }
                }
            }
            // When a "原画" level exists and no level maps to "高清", an extra "高清" row is added.
            // baseBelongHD records that choice.
            if (!listResult.contains("高清") && containBase) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD = true;
            } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD = false;
            }


            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentView.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    //界面展现
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    // Only a color in the 7-character "#RRGGBB" form is used. Any other value
                    // falls back to the theme color resource.
                    if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_definition_window.dismiss();
                    // The row's label is mapped back to an index in the player's quality levels
                    // before the quality is switched.
                    int qualityIndex = matchResult1(listResult, listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality(qualityIndex, listData.get(position).get("DEFINITION"));

                }
            });
            // The post runs after the ListView has laid out its rows, so getChildAt can return
            // them. The row for the quality that is currently playing is then highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView != null) {
                        String[] definitions = mPlayerView.getQualityLevels();
                        int current_quality = mPlayerView.getCurrentQuality();
                        text = matchResult(listResult, definitions[current_quality]);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", text);
                        // indexOf returns -1 if the current label is not among the rows. Unlike
                        // the _Json variant, there is no check for that here.
                        int position = listData.indexOf(map);
                        TextView tv = (TextView) listView.getChildAt(position).findViewById(R.id.onlytextview);
                        if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                            tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });
            int with = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(contentView, with, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            menu_definition_window.setOutsideTouchable(true);//设置触屏消失
            //使用style定义动画效果   从右侧划出
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);

            // A background drawable is set together with outside-touchable so that tapping outside
            // the popup dismisses it.
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

            // A newly inflated, unattached view is passed only to supply a window token for
            // showAtLocation. The popup is placed at the top-right edge.
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            isShowDefinition = true;
            // Resetting the flag on dismiss lets the popup be opened again.
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }


    /***
     * 选课  清晰度选择
     */
    public void choiceDefinitionPopWindow_Json() {
        if (!isShowDefinition_new) {
            qualityListData = new ArrayList<>();
            View contentView = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] definitions = null;
            if (mPlayerView != null) {
                // In lesson full screen, the quality levels are read from the bound video's player
                // instead of this one.
                if (smThreeVideoPlayViewVertical.isLessonFullScreen){
                    definitions = getBindVideo().mPlayerView.getQualityLevels();
                }else {
                    definitions = mPlayerView.getQualityLevels();
                }
                LogUtil.e("SDFG","清晰度数组的长度--->  "+(definitions != null ? definitions.length : 0));
            }
            // initDefinatinos fills qualityListData with the rows under the "DEFINITION" key.
            initDefinatinos(definitions, qualityListData, "DEFINITION");


            // When there are 2 to 5 rows, definitions is rebuilt from the displayed rows, so
            // finalDefinitions1 indexes match list positions. Any other count keeps the player's
            // raw array.
            if (qualityListData.size() == 5) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION"), qualityListData.get(3).get("DEFINITION"),qualityListData.get(4).get("DEFINITION")};
            } else if (qualityListData.size() == 4) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION"), qualityListData.get(3).get("DEFINITION")};
            } else if (qualityListData.size() == 3) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION")};
            } else if (qualityListData.size() == 2) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION")};
            }

            final String[] finalDefinitions1 = definitions;
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), qualityListData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentView.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // definePosition is kept in a field, so the highlight in the next popup marks
                    // the last chosen row.
                    definePosition = position;
                    //界面展现
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }

                    String currentDefination = qualityListData.get(definePosition).get("DEFINITION");
                    // The chosen label is saved under "json_currentDefination", so the choice is
                    // kept between sessions.
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json_currentDefination", currentDefination);
                    //当前不是自动清晰度
                    if (!currentDefination.equals("自动")) {
                        // Choosing any label other than "自动" sets mAutoQualityPosition to -1.
                        mAutoQualityPosition = -1;
                    }

                    menu_definition_window.dismiss();
                    int qualityIndex = matchResult1(listResult, qualityListData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality_ali(qualityIndex, qualityListData.get(position).get("DEFINITION"), false);

                }
            });
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView != null) {
                        // Positions above 4 fall outside the at most five rebuilt labels. Instead,
                        // the second-to-last entry of qualityListData1 is highlighted, or "自动"
                        // when that list has two entries or fewer. A position past this menu's
                        // array (picked in a longer list, or no levels at all) highlights nothing.
                        if (definePosition > 4){
                            if (qualityListData1.size() > 2) {
                                text = qualityListData1.get(qualityListData1.size() - 2).get("DEFINITION");
                            }else {
                                text = "自动";
                            }
                        }else if (finalDefinitions1 != null && definePosition < finalDefinitions1.length) {
                            text =finalDefinitions1[definePosition];
                        }
                    }
                    if (!TextUtils.isEmpty(text)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", text);
                        int position = qualityListData.indexOf(map);
                        // Guards against a label that is not among the rows, where indexOf returns
                        // -1.
                        if (position >= 0) {
                            TextView tv = (TextView) listView.getChildAt(position).findViewById(R.id.onlytextview);
                            if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                                tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });
            int with = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            // In full screen the popup slides in from the right at 300dp wide. Otherwise it rises
            // from the bottom at full width and 300dp tall.
            if (isFullScreen()) {
                menu_definition_window = new PopupWindow(contentView, with, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);//设置触屏消失
                //使用style定义动画效果   从右侧划出
                menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());

                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_definition_window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, with);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);//设置触屏消失
                //使用style定义动画效果
                menu_definition_window.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());

                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.BOTTOM, 0, 0);
            }
            // Focusable is set after the popup is shown. The flag below blocks a second popup
            // until dismiss resets it.
            menu_definition_window.setFocusable(true);
            isShowDefinition_new = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;
                }
            });
        }
    }
    public static boolean isShowSpeedVertical;
    static String[] qingxidu;
    protected AliFragmentVertical.ControllerViewHideShowListener mControllerViewHideShowHandler;
    private ImageView image_surface_view;
    //窗口
    private PopupWindow menu_window, menu_definition_window;
    private int mVideoWidth;
    private int mVideoHeight;
    boolean isShowSpeed;
    boolean baseBelongHD_Ali;
    List<String> listResult_ali;
    private ListView speed_list_view;
    public String[] doubleSpeed;
    int speedPosition;
    private int parentViewId;

    public void choiceDefinitionPopWindow_ali() {
        // This guard stops a second definition menu from opening while one is shown. The flag is
        // cleared only by the dismiss listener.
        if(!isShowDefinition) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            // listResult_ali is rebuilt on every call, so the matching below only sees this call's
            // results. It must already be non-null.
            listResult_ali.clear();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] qingxidu = null;
            if (mPlayerView != null) {
                qingxidu = this.qingxidu;
            }
            // Each quality name is mapped with matchResult_ali, and empty results are left out of
            // the menu. Because HashMap equality compares contents, the contains check drops
            // duplicate labels. listResult_ali still gets every result, empty ones included, so it
            // stays aligned with the qingxidu indexes.
            if (qingxidu != null && qingxidu.length >= 1) {
                for (int i = 0; i < qingxidu.length; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    String matchListData = matchResult_ali(listResult_ali, qingxidu[i]);
                    map.put("DEFINITION", matchListData);
                    if (!TextUtils.isEmpty(matchListData) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult_ali.add(matchListData);
                    if (TextUtils.equals(qingxidu[i], "原画")) {
                        containBase_Ali = true;
                    }
                }
            }
            // "原画" is not an entry of its own. When the list has no "高清", it is offered as "高清".
            // When "高清" is present but "超清" is not, it is offered as "超清". Neither containBase_Ali
            // nor baseBelongHD_Ali is reset in this method, so values from an earlier call carry
            // over.
            if (!listResult_ali.contains("高清") && containBase_Ali) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD_Ali = true;
            } else if (listResult_ali.contains("高清") && !listResult_ali.contains("超清") && containBase_Ali && !baseBelongHD_Ali) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD_Ali = false;
            }

            qualityListData = listData;
            final String[] finalDefinitions = qingxidu;
            SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{
                    "DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(mSimpleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    checkResolution = true;
                    definePosition = position;
                    // The chosen position is mirrored into the bound fragment so both players
                    // highlight the same definition. getBindVideo must not return null here.
                    JalnorioMediaPlayerCommonFragmentVertical fragment = getBindVideo();
                    fragment.definePosition = position;

                    TextView onlytextview = (TextView) view.findViewById(R.id.onlytextview);
                    // A theme color is used only in the "#RRGGBB" form, which is exactly 7
                    // characters. Any other form falls back to the app's theme_color resource.
                    // themeColor must be non-null.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        final int color = BaseTools.getInstance().getColorResource(themeColor);
                        onlytextview.setTextColor(color);
                    } else {
                        final int color = getResources().getColor(R.color.theme_color);
                        onlytextview.setTextColor(color);
                    }

                    String definition= (String) qualityListData.get(position).get("DEFINITION");
                    // The chosen label is stored under "currentDefination" so later sessions can
                    // read the last choice.
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination", definition);

                    // Choosing any label other than "自动" sets mAutoQualityPosition to -1, which
                    // marks that no automatic quality is in use.
                    if (!definition.equals("自动")) {
                        mAutoQualityPosition = -1;
                    }
                    menu_definition_window.dismiss();
                    setmQuality_ali(matchResult1_ali(listResult_ali, (String) listData.get(position).get("DEFINITION"), finalDefinitions), (String) listData.get(position).get("DEFINITION"), false);
                }
            });
            // Posting waits until the list has laid out its rows, so getChildAt can return the row
            // to highlight. getChildAt only covers rows currently on screen.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String matchListData = null;
                    if (mPlayerView != null) {
                        // A definePosition above 4 falls back to highlighting "流畅". Otherwise
                        // definePosition is used to index finalDefinitions, so it must be smaller
                        // than that array's length.
                        if (definePosition > 4) {
                            matchListData = matchResult_ali(listResult_ali, "流畅");
                        } else {
                            String value = finalDefinitions[definePosition];
                            matchListData = matchResult_ali(listResult_ali, value);
                        }
                    }
                    if (!TextUtils.isEmpty(matchListData)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DEFINITION", matchListData);
                        int indexOf = listData.indexOf(map);
                        View childAt = listView.getChildAt(indexOf);
                        TextView onlytextview = (TextView) childAt.findViewById(R.id.onlytextview);

                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            final int color = BaseTools.getInstance().getColorResource(themeColor);
                            onlytextview.setTextColor(color);
                        } else {
                            final int color = getResources().getColor(R.color.theme_color);
                            onlytextview.setTextColor(color);
                        }
                    }
                }
            });
            int menuwidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            // In full screen the menu slides in from the right at 300dp wide and full height.
            // Otherwise it is full width and 300dp tall, anchored to the bottom.
            if (isFullScreen()) {
                menu_definition_window = new PopupWindow(view, menuwidth, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);
                menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R
                                .layout.listview_menu,
                        null), Gravity.TOP | Gravity.END, 0, 0); // 设置layout在PopupWindow中显示的位置
            } else {
                menu_definition_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, menuwidth);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);
                menu_definition_window.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R
                                .layout.listview_menu,
                        null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
            menu_definition_window.setFocusable(true);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }

    }

    public void choicePlaySpeedPopwindow() {
        // This guard stops a second speed menu from opening while one is shown. The dismiss
        // listener clears it.
        if(!isShowSpeed) {
        // A missing or empty speed list gets a default. Four speeds are offered only when
        // isShowSpeedVertical is set; otherwise only normal speed is offered.
        if (doubleSpeed == null || (doubleSpeed != null && doubleSpeed.length < 1)) {
            if (isShowSpeedVertical) {
                doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
            } else {
                doubleSpeed = new String[]{"1.0"};
            }
        }
        int length = doubleSpeed.length;
        final Double[] speeds = new Double[length];
        // Each entry must parse as a double, or Double.valueOf throws NumberFormatException.
        for (int i = 0; i < doubleSpeed.length; i++) {
            Double value = Double.valueOf(doubleSpeed[i]);
            speeds[i] = value;
        }
        final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
        View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
        for (int i = 0; i < length; i++) {
            Map<String, Double> map = new HashMap<String, Double>();
            map.put("SPEED", speeds[i]);
            listData.add(map);
        }
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{
                "SPEED"}, new int[]{R.id.onlytextview_speed});
        speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
        speed_list_view.setAdapter(mSimpleAdapter);
        speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                speedPosition = position;
                TextView onlytextview_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                TextView tv_x = (TextView) view.findViewById(R.id.tv_x);

                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    final int color = BaseTools.getInstance().getColorResource(themeColor);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                } else {
                    final int color = getResources().getColor(R.color.theme_color);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                }
                menu_window.dismiss();
                // The label appends "X" to the Double's string form, so 1.25 becomes "1.25X" and
                // "1.0" becomes "1.0X".
                setPlayBackRate((Double) listData.get(position).get("SPEED"), listData.get
                        (position).get("SPEED") + "X");
            }
        });
        speed_list_view.post(new Runnable() {
            @Override
            public void run() {
                // speedPosition is kept from the last selection, so reopening the menu highlights
                // the speed in use. It must stay within the current speeds array.
                double value = speeds[speedPosition];
                Map<String, Double> map = new HashMap<String, Double>();
                map.put("SPEED", value);
                int indexOf = listData.indexOf(map);
                View childAt = speed_list_view.getChildAt(indexOf);
                TextView onlytextview_speed = (TextView) childAt.findViewById(R.id.onlytextview_speed);
                TextView tv_x = (TextView) childAt.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    final int color = BaseTools.getInstance().getColorResource(themeColor);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                } else {
                    final int color = getResources().getColor(R.color.theme_color);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                }
            }
        });
        int menuwidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

        if (isFullScreen()) {
            menu_window = new PopupWindow(view, menuwidth, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window.setBackgroundDrawable(new BitmapDrawable());
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu,
                    null), Gravity.TOP | Gravity.END, 0, 0); // 设置layout在PopupWindow中显示的位置
        } else {
            menu_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, menuwidth);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.DialogShowStyle);
            menu_window.setBackgroundDrawable(new BitmapDrawable());
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu,
                    null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
        menu_window.setFocusable(true);
        isShowSpeed = true;
        menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowSpeed = false;
            }
        });
    }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            SFPMediaPlayerListener mediaPlayerListener = mPlayerViewListener;
            // Only progress values below 98 keep the countdown running. Each tick adds 2 and
            // re-posts itself 50 ms later, so a countdown that starts at 0 reaches 98 after 49
            // ticks, about 2.45 seconds.
            if (mCompleteCircleProgress < 98) {
                // A null handler means the countdown was never set up for this fragment, so the
                // message is ignored.
                if (mCompleteCircleProgressHandler == null) {
                    return false;
                }
                // While the continue-study dialog is shown, the countdown stops and pending ticks
                // are dropped. The progress keeps its value, so a later message on what 1 resumes
                // from that point.
                if (BaseConstants.continueStudyDialogIsShow) {
                    if (mCompleteCircleProgressHandler != null) {
                        mCompleteCircleProgressHandler.removeMessages(1);
                    }
                    return false;
                }
                // The next tick is queued before the progress is increased. When this tick brings
                // the value to 98, one more message is already pending, and that message takes the
                // else branch, which resets the progress.
                mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
                mCompleteCircleProgress += 2;
                progressBarView.setProgress(mCompleteCircleProgress);
                progressBarView.invalidate();
                // While the countdown is still running in portrait mode, both this player and the
                // bound vertical player are paused, and the bound fragment's views are hidden. The
                // bound fragment and its view must be non-null here.
                if (mCompleteCircleProgress < 98) {
                    if (!BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            mPlayerView.pause();
                            //暂停竖屏界面的视频
                            bindVideo.mPlayerView.pause();
                            bindVideo.getView().setVisibility(View.GONE);
                            bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Completion happens once the progress reaches 98. It hides the overlay, sets
                // state 6 on both fragments, clears the shared barrage list, and notifies the
                // complete callback and the static listener.
                if (mCompleteCircleProgress >= 98) {
                    boolean isUseSDK = BaseConstants.isVerticalFull;
                    BaseConstants.isShowCompletionProgress = false;
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    mPlayerState = 6;
                    if (getBindVideo() != null) {
                        getBindVideo().mPlayerState = 6;
                    }
                    if (JalnorioMediaPlayerCommonFragmentVertical.this.complete != null) {
                        JalnorioMediaPlayerCommonFragmentVertical.this.complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                    }
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onCompletion();
                    }
                }

            } else {
                // Any progress at or above 98 ends the countdown. Queued ticks are removed and the
                // progress goes back to 0 so the next completion starts fresh.
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
            }
        }
        return false;
    }

    public JalnorioMediaPlayerCommonFragmentVertical getBindVideo() {
        return bindVideo;
    }

    public ImageView getImageView() {
        return image_surface_view;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    /**
     * A missing purchase layout counts as not visible.
     */
    public boolean getRL_ToBuyVisibility() {
        return rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE;
    }

    public String getType() {
        return mType;
    }

    public VerticalVideoDirectoryModel getVerticalVideoDirectoryModel() {
        return mVerticalVideoDirectoryModel;
    }

    /**
     * Zero means not yet known, so the player is queried again until it reports a nonzero height.
     * The value is then cached. Without a player this returns 0.
     */
    public int getVideoHeight() {
        if (mPlayerView != null) {
            if (mVideoHeight == 0) {
                mVideoHeight = mPlayerView.getVideoHeight();
            }
            return mVideoHeight;
        } else {
            return 0;
        }
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    /**
     * This follows the same rule as getVideoHeight: the width is cached once nonzero, and 0 is
     * returned without a player.
     */
    public int getVideoWidth() {
        if (mPlayerView != null) {
            if (mVideoWidth == 0) {
                mVideoWidth = mPlayerView.getVideoWidth();
            }
            return mVideoWidth;
        } else {
            return 0;
        }
    }

    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    public void hideBackAndFeedBack() {
        if (rlFsTopControl != null) {
            rlFsTopControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All four control views must already be inflated, since none is null-checked here.
     */
    public void clickLockHideController() {
        rlFsTopControl.setVisibility(View.GONE);
        llFsRightLikeControl.setVisibility(View.INVISIBLE);
        rlFsBottomControl.setVisibility(View.GONE);

        rl_fullplay.setVisibility(View.GONE);
        if (mControllerViewHideShowHandler != null) {
            mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    /**
     * Clearing the reference makes repeated calls do nothing after the first dismiss.
     */
    public void dismissChapterPopwindow() {
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
            chapter_popwindow = null;
        }
    }

    /**
     * 播放器回调接口.用于获得播放器状态
     */
    public interface SFPMediaPlayerListener {
        void onPrepared();

        void onPlaying();

        void onPause();

        void onBuffering();

        void onBufferComplete();

        void onError();

        void onCompletion();

        void onSeekComplete();

        void completestatusOnly();
    }

    /**
     * The complete callback receives the player's current position and total duration at the
     * moment the completion countdown finishes.
     */
    public interface SFPPlayComplete {
        void complete(long currentPosition, long totalPosition);
    }
    public String sub;
    public ControllerViewisShowCallBack control_callBack;
    protected RelativeLayout rl_tryWatch;
    private TextView mDownloadSpeed;
    /**
     * 是否是m3u8，mp4结尾的播放地址
     */
    private boolean isM3U8;
    /**
     * 是否是json结尾的播放地址
     */
    private boolean isJson;
    private SurfaceView ali_surface_view, json_surface_view;
    private TextView mTvCommon_title;
    private StrokeTextView tv_subtitle;
    private TextView tv_left, tv_right;


    /**
     * 放入播放器播放之前初始化页面
     *
     * @param play_url
     * @param ranEntity
     */
    public void initBeforePlay(String play_url, com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner ranEntity) {
        // Only the part before the first "?" is tested, so a query string cannot hide the ".json",
        // "m3u8" or ".mp4" suffix. For example "a/b.m3u8?t=1" is tested as "a/b.m3u8".
        if (play_url != null && play_url.contains("?")) {
            play_url = play_url.substring(0, play_url.indexOf("?"));
        }
        // A null URL goes to the JSON player only when a segment task runner is given. A null URL
        // with a null runner falls to the next branch, which calls endsWith on null and throws
        // NullPointerException.
        if ((play_url != null && play_url.endsWith(".json")) || (play_url == null && ranEntity != null)) {
            isJson = true;
            isM3U8 = false;
            // An existing JSON player is reused as it is, so its listener and subtitle view are
            // not set again.
            if (mPlayerView != null && mPlayerView instanceof JalnorioJSONPlayerView) {

            } else {
                // Without both surface views a new player cannot be built, and every step in this
                // block is skipped.
                if (filterSurfaceViewIsNull()) {
                    if (mPlayerView != null) {
                        mPlayerView.release();
                    }
                    mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                    // BaseConstants.is is a process-wide flag. After one player has taken a
                    // subtitle view, later players made in any fragment get none until that flag
                    // is cleared.
                    if (tv_subtitle != null && !BaseConstants.is) {
                        mPlayerView.setTV_Sub(tv_subtitle);
                        BaseConstants.is=true;
                    }
                    mPlayerView.setPlayerViewListener(playerViewListener);
                    json_surface_view.setVisibility(View.VISIBLE);
                    ali_surface_view.setVisibility(View.GONE);
                    mRootView.setOnTouchListener(mOnTouchListener);
                }
            }
        } else if (play_url.endsWith("m3u8") || play_url.endsWith(".mp4")) {
            isJson = false;
            isM3U8 = true;
            if (filterSurfaceViewIsNull()) {
                if (mPlayerView != null && mPlayerView instanceof JalnorioAliPlayerView) {
                } else {
                    if (mPlayerView != null) {
                        mPlayerView.release();
                    }
                    mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, verticalVideoItemModel);
                    if (sanfenping_subtitle_ali != null && !BaseConstants.is) {
                        BaseConstants.is=true;
                        mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                    }
                    ((JalnorioAliPlayerView) mPlayerView).setCallBack_sub(new JalnorioAliPlayerView.callBack_Sub() {
                        @Override
                        public void call_back_sub(int time) {
                            // This runs on every subtitle time callback. It moves the subtitle
                            // view to that time and shows the shared BaseConstants.sub text in the
                            // caption view for the current orientation.
                            sanfenping_subtitle_ali.seekTo(time);
                            if (isFullScreen()) {
                                tv_test_full.setText(BaseConstants.sub);
                            } else {
                                tv_test.setText(BaseConstants.sub);
                            }
                        }
                    });
                    mPlayerView.setPlayerViewListener(playerViewListener);
                }
                // This runs for a reused Ali player as well as a new one, so a changed item model
                // still reaches it.
                if (mPlayerView != null) {
                    mPlayerView.setVerticalItemModel(verticalVideoItemModel);
                }
                if (verticalVideoItemModel != null) {
                    mPlayerView.setVerticalModel(verticalVideoItemModel);
                }
                json_surface_view.setVisibility(View.GONE);
                ali_surface_view.setVisibility(View.VISIBLE);
                mRootView.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    /**
     * Full screen means landscape here. Before this fragment is attached, the main activity's
     * configuration is read instead, so BaseConstants.mainActivity must not be null at that point.
     */
    public boolean isFullScreen() {
        int orientation = 0;
        if (getActivity() == null) {
            orientation = BaseConstants.mainActivity.getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = getActivity().getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

    }

    /**
     * Call this after mRootView is set. The views looked up here are the ones that initBeforePlay
     * and the hide methods depend on.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        //给mRootView添加setOnTouchListener事件
        mRootView.setOnTouchListener(mOnTouchListener);

        // The theme colour is taken only in the "#RRGGBB" form, e.g. "#1A2B3C". Any other value
        // leaves themeColor as it was.
        if(BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length()==7){
            themeColor = BaseConstants.THEMECOLOR_STRING;
        }

        //study
        rl_tostudy = mRootView.findViewById(R.id.rl_tostudy);
        ib_back_study = mRootView.findViewById(R.id.ib_back_study);
        ib_feedback_study = mRootView.findViewById(R.id.ib_feedback_study);
        tv1_study = mRootView.findViewById(R.id.tv1_study);
        tv2_study = mRootView.findViewById(R.id.tv2_study);
        button_study = mRootView.findViewById(R.id.button_study);
        GradientDrawable gd1 = new GradientDrawable();
        // A radius of 100 px is larger than half the button height, so the ends are drawn fully
        // round.
        gd1.setCornerRadius(100);                                        //设置四个角的弧度
        gd1.setColor(Color.parseColor(themeColor));                     //想要的颜色
        button_study.setBackground(gd1);
        button_study.setOnClickListener(this);

        //竖屏控件初始化
        initVerticalViews(mRootView);

        rl_tobuy = mRootView.findViewById(R.id.rl_tobuy);
        ib_back_buy = mRootView.findViewById(R.id.ib_back_buy);
        ib_feedback_buy = mRootView.findViewById(R.id.ib_feedback_buy);
        button_buy = mRootView.findViewById(R.id.button_buy);

        /**  重置观看浮层  */
        rl_replay_buy = mRootView.findViewById(R.id.rl_replay_buy);
        // The replay layer stays hidden only when the user status is false and trial watching is
        // off.
        if (BaseConstants.userStatus == false && !BaseConstants.isTryWatch) {
            rl_replay_buy.setVisibility(View.GONE);
        } else {
            rl_replay_buy.setVisibility(View.VISIBLE);
        }

        tv_buy = mRootView.findViewById(R.id.tv_buy);
        /**  试看结束浮层  */
        tv_try = mRootView.findViewById(R.id.tv_try);
        rl_tryWatch = mRootView.findViewById(R.id.rl_trywatch);
        rl_tryWatch.setVisibility(View.GONE);


        //竖屏显示
        json_surface_view = mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = mRootView.findViewById(R.id.ali_surface_view);
        image_surface_view = mRootView.findViewById(R.id.image_surface_view);
        //控制 loading、缓冲条、拖动位置
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.GONE);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        // A default Ali player is created here every time. initBeforePlay later swaps it for a
        // JSON player when the URL requires one.
        mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, verticalVideoItemModel);

        //整个顶部ui
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);
        mIvChapter = mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = mRootView.findViewById(R.id.iv_thumbs);
        // mTvResolution is never assigned in this method. For cached playback it must already be
        // set, or setText fails.
        if (BaseConstants.isCache) {
            mTvResolution.setText("本地");
        }


        // Zooming is turned off only on a non-Wi-Fi network when the user has not allowed
        // switching. canZoom is static, so this value is shared by every instance.
        if (!MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            canZoom = false;
        } else {
            canZoom = true;
        }
        //ali
        sanfenping_subtitle_ali = (SubtitleView) mRootView.findViewById(R.id.subtitle_ali_whatycommon);
        tv_test = mRootView.findViewById(R.id.tv_test);
        tv_test_full = mRootView.findViewById(R.id.tv_test_full);
        re_subtitle_ali_re = (View) mRootView.findViewById(R.id.subtitle_ali_re);
        //light
        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        if (getActivity() != null) {
            AndroidLiuHaiUtils.hasNotchScreen(getActivity());
        }
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public boolean isPreparedForPlayer() {
        return isPreparedForPlayer;
    }

    /**
     * The callback and rlControl are always cleared. The full-screen bars and the top bar are left
     * alone while the vertical lock is on.
     */
    public void hideMediaController() {
        if (control_callBack != null) {
            control_callBack.control_isShow(false);
        }
        if (rlControl != null) {
            rlControl.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.color.video_rl_control_normel);
        }
        /**
         * 屏锁后仅控制二者对底部、顶部ui的干预
         */

        if (BaseConstants.isVerticalVideoLock) {
            return;
        }

        if (rlFsBottomControl != null) {
            rlFsBottomControl.setVisibility(View.INVISIBLE);
        }
        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.INVISIBLE) {
            rlFsTopControl.setVisibility(View.INVISIBLE);
        }

        if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE) {
            rl_fs_rightcontrol.setVisibility(View.GONE);
            // llFsRightControl is hidden together with its container and is assumed non-null
            // whenever rl_fs_rightcontrol is.
            llFsRightControl.setVisibility(View.GONE);
        }
        // rl_fullplay is not null-checked, so it must already be set before this method runs.
        rl_fullplay.setVisibility(View.GONE);

        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both seek hint frames are hidden together, and only when both exist.
     */
    public void hideBackOrForward() {
        if (fl_left != null && fl_right != null) {
            fl_left.setVisibility(View.INVISIBLE);
            fl_right.setVisibility(View.INVISIBLE);
        }
    }

    public void hideSubView() {
        if (tv_test != null) {
            tv_test.setVisibility(View.GONE);
        }
        if (tv_test_full != null) {
            tv_test_full.setVisibility(View.GONE);
        }
    }

    public void hideEtBarrageInput() {
        if (rlBarrageInput != null && rlBarrageInput.getVisibility() == View.VISIBLE) {
            rlBarrageInput.setVisibility(View.GONE);
        }
    }

    public void hideTopControlLayout() {
        if (rlFsTopControl != null) {
            rlFsTopControl.setVisibility(View.GONE);
        }
    }
    /**
     * ivFullReplay and rl_fullplay must be non-null when this is called.
     */
    public void hideVerticalImage() {
        ivFullReplay.setVisibility(View.GONE);
        rl_fullplay.setVisibility(View.GONE);
    }

    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean b);
    }
    private boolean budongClick;
    private boolean otherClick;

    private boolean mIsOpenBarrage = true;
    private int currentPosition;
    public buyStatus buy_status;

    public interface FeedBackCallBack {
        void feedback();
    }

    public interface buyStatus {
        void buy();
    }
    public CallPositionRush callPositionRush;

    public interface CallPositionRush {
        void call_position(int position);
    }
    /**
     * 界面的activity
     */
    private Activity mActivity;
    public static FeedBackCallBack feedBackCallBack;
    private FullScreenHandler mFullScreenHandler;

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

    private NetWorkBroadCastReceiver mReceiver;
    private OrientationHelper mOr;
    /**
     * mOrientation holds the last accepted sensor band: 0, 90 or 270, or ORIENTATION_UNKNOWN.
     */
    private int mOrientation; // 重力感应横竖屏事件添加,记录当前orientation信息

    private boolean isAddedDanmu;
    private DanmakuContext danmakuContext;
    private TimerTask seekTask;
    private Timer seekTimer;
    private TimerTask taskRecord;
    private Timer timerRecord;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;

    /**
     * 全屏幕回调接口
     */
    public interface FullScreenHandler {
        void configurationChangedFullScreen();

        void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical view);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open barrage input and the soft keyboard are closed first, because both layouts are
        // rebuilt below.
        hideSoftAndGoneBarrageInput();
        rlFsTopControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
        }
        if (BaseConstants.isShowCompletionProgress) {
            setCompleteProgressUI();
        }
        if (isFullScreen()) {

            // The full-screen state of the vertical layout is recorded before the landscape
            // controls are rebuilt, so later code can tell which mode the rotation came from.
            BaseConstants.isVerticalConfigurationChanged = BaseConstants.isVerticalFull;

            if (chapterIsShow) ibSectionChapter.setVisibility(View.VISIBLE);
            else ibSectionChapter.setVisibility(View.GONE);

            if (thumbIsShow) ibSectionImage.setVisibility(View.VISIBLE);
            else ibSectionImage.setVisibility(View.GONE);

            tv_section_name.setVisibility(View.VISIBLE);

            if (mcXmlSectionModel != null && !TextUtils.isEmpty(mcXmlSectionModel.getSectionTitle()))
                tv_section_name.setText(mcXmlSectionModel.getSectionTitle());

            BaseConstants.isFullScreen = true;
            //横屏时的控制栏

            rlFsTopControl.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.VISIBLE);

            rlFsBottomControl.setVisibility(View.VISIBLE);
            rlControl.setVisibility(View.VISIBLE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            // The full-screen bottom bar is set on the bound video's view, not on this fragment's
            // own view, and is stretched to the physical display width.
            ViewGroup.LayoutParams layoutParams = getBindVideo().rlFsBottomControl.getLayoutParams();
            // Resources.getSystem() reports the display metrics as the system sees them after
            // rotation. In landscape, widthPixels is the longer side.
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            getBindVideo().rlFsBottomControl.setLayoutParams(layoutParams);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);
            llSeektime.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.VISIBLE);
            mFullScreen.setVisibility(View.INVISIBLE);

            //隐藏标签和简介
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);

            setRlFightControl();
            likeButton.setVisibility(View.GONE);
            ibComment.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);

            //全屏播放界面部分按钮布局
            if (mType.equals("video_video") || mType.equals("video_image")) {
                if (mTvResolutionFull != null) mTvResolutionFull.setVisibility(View.VISIBLE);
            }
            if (rl_fullplay != null) {
                rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_backfull);
                rl_fullplay.setVisibility(View.VISIBLE);
            }
            ibShowchaper.setVisibility(View.VISIBLE);
            if (BaseConstants.signStatus) {
                ibSignframe.setVisibility(View.VISIBLE);
            } else {
                ibSignframe.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParams1);

            // On notched screens, the play button and progress bar are pushed 48dp in from the
            // left edge so the cutout does not cover them. The full-screen barrage input is fixed
            // at 400dp wide.
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams layoutParamsBT = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                layoutParamsBT.width = DensityUtil.dip2px(BaseConstants.mainActivity, 400);
                rlBarrageFull.setLayoutParams(layoutParamsBT);
                layoutParams4.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                layoutParams6.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                mPlayPauseButtonFull.setLayoutParams(layoutParams4);
                mFrProgress.setLayoutParams(layoutParams6);
            }


            if (danmakuView != null && mIsOpenBarrage) {
                danmakuView.setVisibility(View.VISIBLE);
                updatePausePlay();
            }

            // A comment popup that was open in portrait is closed when switching to landscape, and
            // its shared flag is reset so that it is not reopened.
            if (BaseConstants.isShowCommentPopup) {
                likeStatus.closeComment();
                BaseConstants.isShowCommentPopup = false;
            }

            if (mFullScreenHandler != null) {
                mFullScreenHandler.configurationChangedFullScreen();
            }
            // When the shared bullet switch is off, the full-screen barrage input is disabled. It
            // is not re-enabled here when the switch is on.
            if (!BaseConstants.bulletSwitch) {
                etBarrageFullscreen.setEnabled(false);
            }

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 10), 0, 0, 0);
            mFrProgress.setLayoutParams(layoutParams);
            tv_section_name.setVisibility(View.GONE);
            BaseConstants.isFullScreen = false;
            //竖屏时的控制栏
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            rl_fullscreen_control.setVisibility(View.GONE);

            ibSectionChapter.setVisibility(View.GONE);
            ibSectionImage.setVisibility(View.GONE);

            // isVerticalFull separates two cases when returning to portrait. When it is false, the
            // fragment resets its own and the bound video's layout, then leaves full-screen mode
            // through the handler. When it is true, only the seek-time bar is shown again.
            if (!BaseConstants.isVerticalFull) {
                BaseConstants.isClickFullPrev = true;
                setVerticalVideoView();
                setLlSeektimeParams();
                if (getBindVideo() != null) {
                    getBindVideo().setVerticalVideoView();
                    getBindVideo().setLlSeektimeParams();
                }

                if (mFullScreenHandler != null) {
                    toggleFullScreen();
                }
            } else {
                llSeektime.setVisibility(View.VISIBLE);
            }

            // isClickFullPrev is set just above on the non-full path. Together the two flags
            // decide what isVerticalFull becomes after this portrait change. Both are shared
            // static flags, so the order of these assignments matters to other screens.
            if (BaseConstants.isClickFullPrev) {
                BaseConstants.isVerticalFull = false;
                BaseConstants.isClickFullPrev = false;
            } else {
                BaseConstants.isVerticalFull = true;
            }

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, 0);
            llFsRightControl.setLayoutParams(layoutParams1);
            setVerticalVideoView();
            if (mHandler != null) {
                // Message 6 is posted one second after returning to portrait. If mHandler has
                // already been cleared by onDestroy, nothing is posted.
                mHandler.sendEmptyMessageDelayed(6, 1000);
            }


        }

        initRlSeekRelativeLayout();
        setRlFullPlay();
        setRlFullPlayParams();


        // The fold text and the labels are reset to their collapsed state on every rotation,
        // because their measured widths change.
        tvFold.setText("展开");
        tvName.setNormalStatus();
        tvChapter.setNormalStatus();
        // The screen lock only applies in landscape, so leaving full screen always clears it.
        if (!isFullScreen()) {
            screenIsLock = false;
        }

        if (isFullScreen()) {
            tv_test.setVisibility(View.GONE);//竖屏顶部提示
        } else {
            tv_test_full.setVisibility(View.GONE);//横屏顶部提示
        }

        // Rotation can happen while this view or the bound video was hidden, for example on the
        // to-buy screen. Both are made visible again so the surface shows after the layout
        // changes.
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // bindVideo is dereferenced here without a null check, so it must already be set before
        // any configuration change reaches this method.
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // If the play-next overlay is showing, the bound video is hidden again right after being
        // made visible above.
        if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
            hideBindVideoView();
        }

        if (menu_window != null) {
            menu_window.dismiss();
        }
        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // The connectivity receiver is registered on the context from ContextUtils. It is
        // unregistered through getActivity() in onDestroy, so both must refer to the same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        ContextUtils.getContext(getActivity()).registerReceiver(mReceiver, filter);

        mActivity = (Activity) ContextUtils.getContext(getActivity());

        // The orientation helper is enabled as soon as the fragment is created and is only
        // disabled in onDestroy, so rotation events can arrive before the views exist.
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music-stream volume is cached once here. It is not read again later.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public SaveLearnTime learnTime;

    /***
     * 自动保存学习记录
     ****/
    public interface SaveLearnTime {

        void saveLearnTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment_vertical,
                container, false);

        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", BaseConstants.THEMECOLOR_STRING_Default);
        initViews();
        initEvents();
        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BaseConstants.bitmaps != null) BaseConstants.bitmaps.clear();
        if (BaseConstants.itemIdList != null) BaseConstants.itemIdList.clear();
        if (BaseConstants.completeStatusList != null) BaseConstants.completeStatusList.clear();
        if (mRootView != null) mRootView.setOnTouchListener(null);
        if (json_surface_view != null) {
            json_surface_view.setOnTouchListener(null);
            json_surface_view = null;
        }
        if (ali_surface_view != null) {
            ali_surface_view.setOnTouchListener(null);
            ali_surface_view = null;
        }
        if (mOnTouchListener != null) {
            mOnTouchListener = null;
        }

        if (chapter_popwindow != null && chapter_popwindow.isShowing())
            chapter_popwindow.dismiss();

        screenIsLock = false;
        BaseConstants.isPageSelect = false;
        BaseConstants.isVerticalVideoLock = false;
        BaseConstants.isShowCommentPopup = false;
        // Completion progress is turned off only when leaving from the vertical full-screen state.
        if (BaseConstants.isVerticalFull) BaseConstants.isShowCompletionProgress = false;
        mCompleteCircleProgressHandler = null;

        hideSoftAndGoneBarrageInput();
        if (mOr != null) mOr.disable();
        getActivity().unregisterReceiver(mReceiver);
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer = null;
        }
        // Pending handler messages, such as the delayed message 6, are removed before the handler
        // is dropped, so none are delivered after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (tvName != null) {
            tvName.cancelTimer();
        }
        if (tvChapter != null) {
            tvChapter.cancelTimer();
        }
        BaseConstants.isPaused = false;
        if (danmakuView != null) {
            // Danmaku is released only when barrages were loaded. clear() and dropping the
            // callback always run. The shared barrage list is then emptied, so
            // VideoConfig.barrageList must not be null at this point.
            if (VideoConfig.barrageList != null && VideoConfig.barrageList.size() > 0) {
                danmakuView.release();
            }
            danmakuView.clear();
            danmakuView.setCallback(null);
            VideoConfig.barrageList.clear();
            danmakuView = null;
            isAddedDanmu = false;
            danmakuContext = null;
        }
        canVisibilityTvFold = false;
        // The stored definition choice is removed so that the next player starts without it.
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.removeData(getActivity(), "currentDefination");
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Sensor events can still arrive while the activity is finishing. Requesting an
        // orientation then would only restart a dying activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // While the screen is locked, sensor rotation is ignored completely. The lock is cleared
        // when leaving full screen and in onDestroy.
        if (screenIsLock) return;
        try {
            // If the system auto-rotate setting is off, rotation is not applied from the sensor.
            // When the setting cannot be read, the code falls through and rotation is handled as
            // if auto-rotate were on.
            int isRotation = Settings.System.getInt(
                    mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (isRotation == 0) { // 不自动旋转
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int tempOrientation = mOrientation;
        // An unknown reading clears the remembered band. The next valid reading in any band then
        // counts as a change, even if it is the band used before.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }
        // Readings within 10 degrees of 0 count as portrait, and 80–100 and 260–280 count as the
        // two landscapes. Readings outside these bands change nothing, so the screen does not flip
        // back and forth near a boundary.
        if ((orientation > 350 || orientation < 10)) {
            //设置竖屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || tempOrientation != 0) {
                // mOrientation keeps the last band acted on, so repeated sensor events inside the
                // same band return early and call setRequestedOrientation only once per band
                // change.
                if (mOrientation != 0)
                    mOrientation = 0;
                else return;
                onOrientationPortrait(mActivity);
            } else {
                return;
            }
        } else if (orientation > 80 && orientation < 100) {
            //设置反向横屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || tempOrientation != 90) {
                if (mOrientation != 90)
                    mOrientation = 90;
                else return;
                onOrientationReverseLandscape(mActivity);
            } else {
                return;
            }
        } else if (orientation > 260 && orientation < 280) {
            //设置横屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || tempOrientation != 270) {
                if (mOrientation != 270)
                    mOrientation = 270;
                else return;
                onOrientationLandscape(mActivity);
            } else {
                return;
            }
        }

    }

    protected void onOrientationLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(final Activity activity) {
        // The lock is checked again here because subclasses or other callers may request portrait
        // directly.
        if (screenIsLock) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Learning time is saved before playback pauses, so the recorded position matches where
        // the video stopped.
        if (learnTime != null) learnTime.saveLearnTime();
        if (mPlayerView != null) {
            updatePausePlay();
            pause();


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            // Playback resumes only in trial mode or for an entitled user. Otherwise the to-buy
            // panel replaces the bound video, and every player, including danmaku, stays paused.
            if (BaseConstants.isTryWatch || BaseConstants.userStatus) {
                rl_tobuy.setVisibility(View.GONE);
                // A pause made by the user survives onResume. While the continue-study dialog is
                // showing, only the big play button is offered instead of starting playback
                // automatically.
                if (!BaseConstants.isPaused) {
                    if (!BaseConstants.continueStudyDialogIsShow)
                        start();
                    else {
                        if (ibBigplay != null && ibBigplay.getVisibility() == View.GONE && mIsBig) {
                            ibBigplay.setVisibility(View.VISIBLE);
                        }
                    }
                }
                updatePausePlay();
            } else {
                //锁定状态
                if (mIsBig && bindVideo != null) {
                    rl_tobuy.setVisibility(View.VISIBLE);
                    bindVideo.getView().setVisibility(View.GONE);
                    bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                }

                mPlayerView.pause();
                if (getBindVideo() != null) {
                    getBindVideo().pause();
                }
                if (danmakuView != null) {
                    danmakuView.pause();
                }
            }
        }

    }

    @Override
    public void onSoftKeyboardClosed() {
        hideSoftAndGoneBarrageInput();
    }
    private WebView commentWebView;//评论

    public CallPosition callPosition;

    private String mDiscussNum;

    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    private BaseDanmakuParser parser;
    private long danmakuViewNoPreparedMsec;
    public interface CallPosition {
        void call_position(int position);
    }


    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }

    public void pause() {
        // The big play button is only touched when it is not already visible and this is the big
        // player. Under rushLevel it is hidden for locked items or incomplete flagged items. With
        // no item model, or when rushLevel is off, it is shown.
        if (ibBigplay != null && ibBigplay.getVisibility() != View.VISIBLE && mIsBig) {
            if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
                ibBigplay.setVisibility(View.GONE);
            } else {
                if (verticalVideoItemModel != null && BaseConstants.rushLevel) {
                    // 锁定或未完成的模拟考试时隐藏播放按钮
                    if (verticalVideoItemModel.isLockStatus() || verticalVideoItemModel.isFlag() && verticalVideoItemModel.getCompleteStatus().equals("incomplete"))
                    {
                        ibBigplay.setVisibility(View.GONE);
                    }
                } else {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            }

        }
        mPlayerView.pause();
        changeLayout(true);
        mLoadingView.setVisibility(View.GONE);

        //弹幕
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void play(String url, JalnorioSegDownloadTaskRunner runner, boolean isTeacherScreen) {
        if (!TextUtils.isEmpty(url)) {
            this.isTeacherScreen = isTeacherScreen;
            // Playing the same URL again only resumes this player and the bound player without
            // reloading. Any other URL is recorded in playingUrl before the network check. If
            // playback is then declined, a later call with the same URL just resumes and never
            // sets the path.
            if (playingUrl != null && playingUrl.equals(url)) {
                mPlayerView.start();
                if (bindVideo != null) {
                    if (bindVideo.getVideoView() != null) {
                        bindVideo.getVideoView().start();
                    }
                }
            } else {
                playingUrl = url;
                // 如果可以联网播放或者网络为wifi。则直接播放，不需要显示网络警告提示框
                if (BaseConstants.isCache || MCNetwork.isWifiContected(getActivity())
                        || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    setVideoPath(url, null);
                } else {
                    if (!userIsClick && !isCanDrag) {
                        hideMediaController();
                    }
                }
            }
        } else {
            // With an empty URL, playback goes through the segment download runner. A runner equal
            // to the current one means resume, not reload.
            this.isTeacherScreen = isTeacherScreen;
            if (jalnorioSegDownloadTaskRunner != null && jalnorioSegDownloadTaskRunner.equals(runner)) {
                mPlayerView.start();
                if (bindVideo != null) {
                    if (bindVideo.getVideoView() != null) {
                        bindVideo.getVideoView().start();
                    }
                }
            } else {
                // 如果可以联网播放或者网络为wifi。则直接播放，不需要显示网络警告提示框
                if (BaseConstants.isCache || MCNetwork.isWifiContected(getActivity())
                        || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    this.jalnorioSegDownloadTaskRunner = runner;
                    setVideoPath(url, runner);
                } else {
                    // Unlike the URL branch, this path still sets the video path when playback was
                    // not started by the user. Only the runner field stays unchanged.
                    if (!userIsClick) {
                        setVideoPath(url, runner);
                        if (!isCanDrag) {
                            hideMediaController();
                        }
                    }
                }
            }
        }
    }

    public void preparePlay(String url, boolean isTeacherScreen) {
        play(url, null, isTeacherScreen);
    }

    public void preparePlayisCache(String url, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        play(url, jalnorioSegDownloadTaskRunner, isTeacherScreen);
    }

    /**
     * Pending messages 2 and 3 are dropped before the player is released, so their handlers do not
     * run against a released player.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
        }
        mPlayerView.release();
    }

    public void setAutoStart(boolean mPlayWhenReady) {
        this.mPlayWhenReady = mPlayWhenReady;
    }

    /**
     * If the danmaku view is not prepared yet, the seek target is parked in
     * danmakuViewNoPreparedMsec and the prepared() callback applies it later. The player itself
     * always seeks at once.
     */
    public void seekTo(int msec) {
        if (danmakuView != null) {
            if (danmakuView.isPrepared()) {
                danmakuView.seekTo((long) msec);
            } else {
                danmakuViewNoPreparedMsec = msec;
            }
        }

        mPlayerView.seekTo(msec);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void screenShot() {

        budongClick = true;
        otherClick = false;
        // The position is stored in whole seconds, because getCurrentPosition() is divided by
        // 1000. For example, 65432 ms becomes 65.
        BaseConstants.mCurrentPosition = mPlayerView.getCurrentPosition() / 1000;
        // Rapid repeat taps are ignored. When a snapshot is taken, the bound player takes one too.
        if (!isFastClick()) {
            mPlayerView.snapShot();
            if(getBindVideo() != null)
                getBindVideo().mPlayerView.snapShot();
        }
    }

    //底部状态栏 双向绑定
    public interface SFPbtnOnClickListener {

        void showThumbs(boolean mIsLike);

        void showChapter(boolean flag);

        void replay();
    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }


    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            if (sfpbtnOnClickListener != null) {
                sfpbtnOnClickListener.replay();
            }

            // The seek time is reset to "0" before seeking and starting, so a saved position
            // cannot resume mid-video.
            this.setSeekTime("0");
            mPlayerView.seekTo(0);
            this.start();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String commentUrl) {
        // Only the big player hosts the comment WebView. Each call adds a new WebView to
        // mRootView.
        if (!mIsBig)
            return;

        commentWebView = new WebView(getActivity(), null);
        commentWebView.requestFocus();
        commentWebView.setFocusable(true);
        commentWebView.getSettings().setJavaScriptEnabled(true);
        commentWebView.loadUrl(commentUrl);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The panel is 70% of the screen height, pinned to the bottom. For example, 2000 px gives
        // 1400 px.
        int commentWebViewHeight = (int) (dm.heightPixels * .7);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, commentWebViewHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        commentWebView.setLayoutParams(layoutParams);
        mRootView.addView(commentWebView);
        BaseConstants.isShowCommentPopup = true;
    }

    public void setChapterAndSectionNameVisable() {
        if (mcXmlSectionModel != null) {
            // The names are shown only when neither is already visible and the player is not in
            // full screen. When isVerticalFull is false both become INVISIBLE. That branch does
            // not null-check tvName or tvChapter.
            if (BaseConstants.isVerticalFull && tvChapter != null && tvName != null) { // 供~第n章 / n.n.n节   从横屏转竖屏控制
                if (!isFullScreen()) {
                    if (tvChapter.getVisibility() != View.VISIBLE && tvName.getVisibility() != View.VISIBLE) {
                        tvName.setCustomVisibility(View.VISIBLE);
                        tvChapter.setCustomVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (!BaseConstants.isVerticalFull) {
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
        }
    }

    public void setCommentNumber(String discussNum) {
        mDiscussNum = discussNum;
        if (tvComment != null) {
            // discussNum must be an integer string, or parseInt throws. Counts of 10000 or more
            // are shown in units of 万 with one decimal. For example, 12345 becomes "1.2万".
            if (Integer.parseInt(discussNum) < 10000) {
                tvComment.setText(discussNum);
            } else {
                DecimalFormat format = new DecimalFormat("##0.0");
                String dis = format.format((Float.parseFloat(discussNum) / 10000));
                tvComment.setText(dis + "万");
            }

        }

    }

    public void setDirectoryModel(VerticalVideoDirectoryModel verticalVideoDirectoryModel) {
        mVerticalVideoDirectoryModel = verticalVideoDirectoryModel;

    }

    public void setCurrentVerticalModel(VerticalVideoItemModel itemModel) {
        verticalVideoItemModel = itemModel;
    }

    public void setBindVideo(JalnorioMediaPlayerCommonFragmentVertical video) {
        this.bindVideo = video;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public void playSubject(boolean islock) {
        if (!islock) {
            BaseConstants.isVerticalVideoLock = false;
            screenIsLock = false;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
            rlFsTopControl.setVisibility(View.VISIBLE);
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);

            showMediaController();
            // On unlock the controls come back. The big play button is hidden for state 3 and
            // shown for state 4, but only on the big player.
            if (mPlayerState == 3) {
                ibBigplay.setVisibility(View.GONE);
            } else if (mPlayerState == 4) {
                if (mIsBig) {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            BaseConstants.isVerticalVideoLock = true;
            // On lock, pending message 3 is cancelled before the controller is hidden.
            // screenIsLock is static, so the lock applies to all instances.
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }

            screenIsLock = true;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
            clickLockHideController();
            ibBigplay.setVisibility(View.GONE);
        }
    }

    public void setControllerViewisShowCallBack(ControllerViewisShowCallBack callBack) {
        this.control_callBack = callBack;

    }

    public void setControlShow(boolean controlShow) {
        isControlShow = controlShow;
    }

    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    /**
     * getBindVideo() is dereferenced in the first block without a null check. A bound video is
     * required whenever danmakuView is non-null.
     */
    public void setDanmakuViewPosition() {
        // 当前弹幕隐藏，绑定视图的弹幕显示，并各自同步到对方的播放进度
        if (danmakuView != null) {
            danmakuView.hide();
            danmakuView.seekTo((long) getBindVideo().mPlayerView.getCurrentPosition());
        }
        if (getBindVideo() != null && getBindVideo().danmakuView != null) {
            getBindVideo().danmakuView.show();
            getBindVideo().danmakuView.seekTo((long) mPlayerView.getCurrentPosition());
        }
        // In state 4, message 8 is posted 100 ms later.
        if (mPlayerState == 4) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(8, 100L);
            }
        }
    }

    public void setDanmuDisplay(boolean switchClosed, String displayContent, String hiddenContent) {

        //开启并设置内容弹幕
        if (switchClosed) {
            addDanmuContent(displayContent);
        } else {
            if (!TextUtils.isEmpty(hiddenContent)) {
                // A closed switch with hidden content shows a masked "***" barrage. With no hidden
                // content, nothing is added.
                addDanmuContent("***");
            }
        }
    }

    public void setDanmuHasList() {
        if (danmakuView != null) {
            // 弹幕
            if (VideoConfig.barrageList == null) {
                return;
            }

            if (BaseConstants.bulletSwitch) {  // 默认开启
                if (BaseConstants.isVerticalFull) {
                    danmakuView.setVisibility(View.VISIBLE);
                }

                etBarrage.setEnabled(true);

                // The icon resource names are built from the theme color without its '#'. For
                // example, "#FF0000" gives "verticalvideo_openbarrage_FF0000". A matching mipmap
                // must exist.
                String mThemeColor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage_" + mThemeColor, "mipmap"));
                ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage_" + mThemeColor, "mipmap"));

                danmakuView.enableDanmakuDrawingCache(true);
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void updateTimer(DanmakuTimer timer) {

                    }

                    @Override
                    public void drawingFinished() {

                    }

                    @Override
                    public void prepared() {
                        if (danmakuView == null) {
                            return;
                        }
                        if (VideoConfig.barrageList == null || VideoConfig.barrageList.size() == 0) {
                            return;
                        }
                        // This guard keeps barrages from being added twice if prepared() fires
                        // again. No line in this class sets isAddedDanmu, so the guard only holds
                        // if it is set elsewhere.
                        if (isAddedDanmu) {
                            return;
                        }

                        for (int i = 0; i < VideoConfig.barrageList.size(); i++) {
                            Barrage barrage = VideoConfig.barrageList.get(i);
                            // Each barrage is marked as the user's own when its current login id
                            // equals its author's login id.
                            addBarrage(barrage.getContent(), barrage.getCurLoginId().equals(barrage.getLoginId()), barrage.getTimePoint());
                        }
                        danmakuView.seekTo((long) mPlayerView.getCurrentPosition());
                        // A seek made before preparation wins over the player position set just
                        // above. Zero doubles as "nothing pending", so a pending seek to 0 is
                        // never replayed here.
                        if (danmakuViewNoPreparedMsec != 0) {
                            danmakuView.seekTo(danmakuViewNoPreparedMsec);
                            danmakuViewNoPreparedMsec = 0;
                        }
                        // Danmaku playback follows the player state. State 3 resumes the danmaku
                        // at once. State 4 posts message 8 after 500 ms, and its handling is not
                        // in this class.
                        if (mPlayerState == 3) {
                            danmakuView.resume();
                        } else if (mPlayerState == 4) {
                            if (mHandler != null)
                                mHandler.sendEmptyMessageDelayed(8, 500);
                        }
                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {
                    }
                });

                // The callback is registered before prepare(), so prepared() is received.
                danmakuContext = DanmakuContext.create();
                danmakuView.prepare(parser, danmakuContext);

            } else {

                etBarrage.setEnabled(false);
                etBarrageFullscreen.setEnabled(false);

                ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);

                danmakuView.setVisibility(View.GONE);
            }
        }
    }

    public NoWifiCallBack callBack;
    private String mLikeStatus;

    public ScreenLoackCallBack screenLoackCallBack;
    /**
     * 页面回退按钮
     */
    public View backView;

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

    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveSFPRecordListener) {
        saveRecordInterface = saveSFPRecordListener;
    }


    /***
     * 剩余流量确认使用
     */
    interface NoWifiCallBack {
        public void nowifi();
    }

    public interface ScreenLoackCallBack {
        public void lock_call(boolean isFull);
    }

    /**
     * 播放器缓冲进度回调接口
     */
    /***
     * 进度更新Handler接口 **/
    public interface BufferingUpdateHandler {
        public void afterBufferingUpdate(int percent);
    }

    /***
     * 进度更新handler *
     */
    private BufferingUpdateHandler mBufferingUpdateHandler;

    public interface SeekToHandler {
        public void afterSeekTo(int position);
    }

    public interface PlayNextHandler {
        public void playNext();
    }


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
    static Map<String, String> defition = new HashMap<>();



    /**
     * Stretches the bound video's bottom bar, name and chapter views to the full physical screen
     * width, then shows the fold toggle if any text can fold. Does nothing unless mIsBig is set or
     * when there is no bound video.
     */
    public void setTvName() {
        if(getBindVideo() !=null){

            if(!mIsBig){
                return;
            }

            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = getBindVideo().rlFsBottomControl.getLayoutParams();
            layoutParams.width = screenWidth;
            getBindVideo().rlFsBottomControl.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = getBindVideo().tvName.getLayoutParams();
            layoutParams1.width = screenWidth;
            getBindVideo().tvName.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = getBindVideo().tvChapter.getLayoutParams();
            layoutParams2.width = screenWidth;
            getBindVideo().tvChapter.setLayoutParams(layoutParams2);

            // The fold toggle is shown if either fragment reports foldable name or chapter text,
            // and only in vertical full mode outside fullscreen.
            if( (canVisibilityTvFold || getBindVideo().canVisibilityTvFold || tvChapterVisibilityTvFold || getBindVideo().tvChapterVisibilityTvFold ) && !isFullScreen()  && BaseConstants.isVerticalFull){
                tvFold.setVisibility(View.VISIBLE);
                getBindVideo().tvFold.setVisibility(View.VISIBLE);
            }

            if( mHandler !=null ){
                // Message 6 is posted after a 500 ms delay so the new widths have been laid out
                // before the handler acts on them.
                mHandler.sendEmptyMessageDelayed(6,500);
            }
        }
    }

    public void setVerticalItemModel(VerticalVideoItemModel verticalVideoItemModel) {
        this.verticalVideoItemModel = verticalVideoItemModel;
    }

    /**
     * Switches controls among three layouts: fullscreen, vertical full (portrait feed style) and
     * the plain inline player. The branches set mostly opposite visibilities, so a view added to
     * one should be handled in the others.
     */
    public void setVerticalVideoView() {
        if(isFullScreen()){
            setFullChapterClickToChangeLayout();
        }else if(BaseConstants.isVerticalFull){
            tv_section_name.setVisibility(View.GONE);
            likeButton.setVisibility(View.VISIBLE);
            ibComment.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.VISIBLE);
            rlFsTopControl.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            mTvRatio.setVisibility(View.VISIBLE);
            rlBarrage.setVisibility(View.VISIBLE);

            mFullScreen.setVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);
            tvName.setCustomVisibility(View.VISIBLE);
            tvChapter.setCustomVisibility(View.VISIBLE);

            ibShowchaper.setVisibility(View.VISIBLE);
            if(BaseConstants.signStatus){
                ibSignframe.setVisibility(View.VISIBLE);
            }else{
                ibSignframe.setVisibility(View.GONE);
            }
            if(danmakuView !=null){
                if(mIsOpenBarrage){
                    danmakuView.setVisibility(View.VISIBLE);
                }else{
                    danmakuView.setVisibility(View.GONE);
                }
            }

            // In vertical full mode the notices sit 200 dp above the bottom, and the danmaku
            // starts 100 dp from the top; the inline layout uses 50 dp and 70 dp.
            setRlFullPlay();
            if(mType.equals("video_video") || mType.equals("video_image") ){
                mTvResolution.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            // This check can never be true here because the outer branch already excluded
            // fullscreen, so the 60 dp margin is not reached from this path.
            if(isFullScreen()){
                lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,60));
            }else{
                lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,200));

            }

            rlNotices.setLayoutParams(lp);
            if(danmakuView !=null){
                RelativeLayout.LayoutParams lpdan = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                lpdan.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity,100), 0,0);
                danmakuView.setLayoutParams(lpdan);
            }

            if(getBindVideo() !=null){
                if( (canVisibilityTvFold || getBindVideo().canVisibilityTvFold || tvChapterVisibilityTvFold || getBindVideo().tvChapterVisibilityTvFold ) && !isFullScreen()   ){
                    tvFold.setVisibility(View.VISIBLE);
                    getBindVideo().tvFold.setVisibility(View.VISIBLE);
                }
            }

        }else{
            tv_section_name.setVisibility(View.GONE);
            mFullScreen.setVisibility(View.VISIBLE);

            rl_fs_rightcontrol.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);

            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            tvFold.setVisibility(View.GONE);
            // Collapsing resets the toggle label to "展开" and both fold texts to their normal
            // state, so the next expansion starts from the folded form.
            tvFold.setText("展开");
            tvName.setNormalStatus();
            tvChapter.setNormalStatus();
            mPlayPauseButton.setVisibility(View.VISIBLE);

            ibShowchaper.setVisibility(View.GONE);
            ibSignframe.setVisibility(View.GONE);


            rl_fullscreen_control.setVisibility(View.GONE);
            rl_fullplay.setVisibility(View.GONE);


            if(danmakuView !=null){
                danmakuView.setVisibility(View.GONE);
            }
            llSeektime.setVisibility(View.VISIBLE);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,50));

            rlNotices.setLayoutParams(lp);
            if(danmakuView !=null){
                RelativeLayout.LayoutParams lpdan = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                lpdan.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity,70), 0,0);
                danmakuView.setLayoutParams(lpdan);
            }

        }
    }


    /**
     * Clears the prepared flag before starting a new source so state from the previous video is
     * not used; the background view is hidden before the player loads the path.
     */
    public  void setVideoPath(String path,JalnorioSegDownloadTaskRunner taskRunner){
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(path,taskRunner);
        mPlayerView.setVideoPath(taskRunner,path,sub);
        startTaskRecord();
    }

    /**
     * The vertical flag is global through BaseConstants, so it affects every fragment that reads
     * it, not just this one. Layout is rebuilt before the controller is hidden and the seek bar
     * placed.
     */
    public void setVideoPlayerView(SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical, boolean isVertical) {
        this.smThreeVideoPlayViewVertical = smThreeVideoPlayViewVertical;
        BaseConstants.isVerticalFull = isVertical;
        setVerticalVideoView();
        hideMediaController();
        setLlSeektimeParams();

        if(isFullScreen()){
            setRlFightControl();
        }

        // A new player view always starts with the completion overlay hidden.
        if(rlCompletion != null){
            if(rlCompletion.getVisibility() == View.VISIBLE){
                rlCompletion.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Image-type videos get the default background drawn on the UI thread, since this setter may
     * be called from elsewhere.
     */
    public void setVideoType(String type) {
        mType = type;
        if(mType.equals("video_image")){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) ContextUtils.getContext(getActivity()), getImageView(),"",R.drawable.jalnorio_mediaplayer_default_bg);

                }
            });

        }
        LogUtil.e("SDFG","setVideoType   "+ mType);
        // On notched screens in fullscreen, the play button and progress bar are pushed 48 dp
        // right and the barrage bar is fixed to 400 dp wide, so they stay clear of the cutout;
        // outside fullscreen only a 10 dp progress margin is applied.
        if(AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){

        if(mPlayPauseButtonFull !=null && rlBarrageFull !=null && mFrProgress !=null){
            if(isFullScreen()){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();

                lp1.width = DensityUtil.dip2px(BaseConstants.mainActivity,400);
                rlBarrageFull.setLayoutParams(lp1);
                lp.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,48), 0, 0,0);
                lp2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,48), 0, 0,0);

                mPlayPauseButtonFull.setLayoutParams(lp);
                mFrProgress.setLayoutParams(lp2);
            }else{
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                lp2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,10), 0, 0,0);
                mFrProgress.setLayoutParams(lp2);
            }
        }

        }


        // The airplay button is hidden for both plain video and image-type video.
        if(mType.equals("video_video") || mType.equals("video_image")){
            ibAirplay.setVisibility(View.GONE);
        }
    }

    /**
     * The flags are stored even when not in fullscreen, so a later layout pass can use them; the
     * buttons show only in fullscreen and when their flag is true.
     */
    public void setVisibility(boolean chapterIsShow, boolean thumbIsShow) {
        this.chapterIsShow = chapterIsShow;
        this.thumbIsShow = thumbIsShow;
        if(isFullScreen() && ibSectionChapter !=null && this.chapterIsShow){
            ibSectionChapter.setVisibility(View.VISIBLE);

        }else{
            ibSectionChapter.setVisibility(View.GONE);
        }

        if(isFullScreen() && ibSectionImage !=null && this.thumbIsShow){
            ibSectionImage.setVisibility(View.VISIBLE);
        }else{
            ibSectionImage.setVisibility(View.GONE);
        }

    }
    public void setXmlSectionModel(MCXmlSectionModel sectionModel) {
        // Stored in a static field, so the last section set is shared by every instance of this
        // fragment.
        JalnorioMediaPlayerCommonFragmentVertical.mcXmlSectionModel = sectionModel;

        // The titles are written to the bound video's views, not this fragment's own, and only in
        // vertical full mode. The null check is on this fragment's tvName, so getBindVideo() must
        // be non-null whenever tvName is set.
        if(tvName !=null && BaseConstants.isVerticalFull){
            getBindVideo().tvName.setText(mcXmlSectionModel.getSectionTitle());

            getBindVideo().tvChapter.setText(mcXmlSectionModel.getChapterTitle());
        }


        // Quality menus are built only when the player reports SFP type "1"; other types keep the
        // previous qingxidu and defition values untouched.
        if(!smThreeVideoPlayViewVertical.getSFPType().equals("1")){
            return;
        }

        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = sectionModel.getVideoM3U8Info();

        if (videoM3U8Info == null) {
            return;
        }

        // Keys are display labels mapped to stream URLs; a later section overwrites an earlier URL
        // under the same label but never removes a label.
        if (videoM3U8Info.getHD() != null) {
            defition.put("超清", videoM3U8Info.getHD());
        }


        if (videoM3U8Info.getSD() != null) {
            defition.put("高清", videoM3U8Info.getSD());
        }


        if (videoM3U8Info.getLD() != null) {
            defition.put("标清", videoM3U8Info.getLD());
        }


        // The defition map is static and only ever gains keys, so its size counts every quality
        // seen by any section since class load, not just this one; the menu choice below depends
        // on that accumulated count.
        if (defition.size() == 1) {
            if(videoM3U8Info.getLD()!=null ){
                qingxidu = new String[]{"标清", "自动"};
            }else if (videoM3U8Info.getHD()!=null){
                qingxidu = new String[]{"超清", "自动"};
            }else if (videoM3U8Info.getSD()!=null ) {
                qingxidu = new String[]{"高清", "自动"};
            }
        }
        // With two qualities, an LD stream is labelled "流畅" rather than "标清"; each pair of LD, SD
        // and HD gets its own fixed order, always ending with "自动".
        if(defition.size() == 2 ){
            if(videoM3U8Info.getLD() !=null && videoM3U8Info.getHD()!=null){
                qingxidu = new String[]{"超清","流畅", "自动"} ;
            }else if(videoM3U8Info.getLD()!=null && videoM3U8Info.getSD()!=null ){
                qingxidu = new String[]{"高清","流畅", "自动"};
            }else if (videoM3U8Info.getHD()!=null && videoM3U8Info.getSD()!=null ){
                qingxidu = new String[]{"超清", "高清","自动"};
            }
        }

        // All three qualities present gives the full four-entry menu, highest quality first and
        // "自动" last.
        if (defition.size() == 3) {
            qingxidu = new String[]{"超清", "高清","流畅", "自动"};
        }
    }

    /**
     * Collapses both fold texts and resets the toggle label, without changing any visibility.
     */
    public void setZoomOperaView() {
       tvFold.setText("展开");
       tvName.setNormalStatus();
       tvChapter.setNormalStatus();

    }



    /**
     * Prefers the fragment's activity for the notch check and falls back to the main activity when
     * the fragment is detached. On a notch screen the title top margin is set to 17 raw pixels,
     * not dp.
     */
    public void setmTopTitle(String title) {
        if(mTvCommon_title != null){
            mTvCommon_title.setText(title);

            if(getActivity() == null){
                if(AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                    lp.topMargin =17;
                    mTvCommon_title.setLayoutParams(lp);
                }
            }else if(AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                lp.topMargin =17;
                mTvCommon_title.setLayoutParams(lp);
            }



        }

    }
    RecyclerView recyclerView_chapter;

    /**
     * Blocking learning hides playback entry points and removes their click, like and comment
     * listeners. Passing false only hides the notice and does not restore the listeners or the
     * hidden buttons.
     */
    public void showRlAllowLearn(boolean isAllowLearn) {
        if (isAllowLearn) {
            hideBindVideoView();
            mBackGroundView.setVisibility(View.GONE);
            rlAllowLearn.setVisibility(View.VISIBLE);
            ibShowchaper.setVisibility(View.GONE);//隐藏分集
            ibSignframe.setVisibility(View.GONE);//隐藏标框按钮
            ibShowchaper.setOnClickListener(null);
            ibBigplay.setOnClickListener(null);
            ibBigplay.setVisibility(View.GONE);//隐藏播放按钮
            rlBarrage.setOnClickListener(null);
            rlBarrageFull.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeButton.setOnLikeListener(null);
            ibComment.setOnClickListener(null);
            etBarrage.setEnabled(false);
            etBarrageFullscreen.setEnabled(false);
        } else {
            rlAllowLearn.setVisibility(View.GONE);
        }

    }

    /**
     * 显示选集弹窗
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        final View view = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView course_name = (TextView) view.findViewById(R.id.coursename);
        view.setBackgroundColor(Color.parseColor("#E6040404"));

        recyclerView_chapter = (RecyclerView) view.findViewById(R.id.chapter_list_menu);
        mobileOSes = new ArrayList<MobileOS>();
        setData();
        course_name.setText(mVerticalVideoDirectoryModel.getItemName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_chapter.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        BaseConstants.chapterGroupOpenList = new ArrayList<ChapterGroupModel>();
        for (int i = 0; i < mobileOSes.size(); i++) {
            final int finalI = i;
            final List<VerticalVideoItemModel> items = mobileOSes.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                final VerticalVideoItemModel verticalVideoItemModel = items.get(j);
                // Calls equals on the item id, so an item with a null id throws here; a null
                // current item id simply never matches.
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (adapter == null || adapter.getOsViewHolders() == null) {
                                return;
                            }
                            if (adapter.getOsViewHolders().size() <= 0) {
                                return;
                            }
                            // The handler runs 500 ms after the list is built so the adapter has
                            // had time to create its group view holders; when none exist yet it
                            // silently does nothing, as it does once the popup is dismissed (adapter
                            // cleared). The index used is the item's group position,
                            // which is assumed to be a valid index into the holder list.
                            OSViewHolder osViewHolder = (OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition());
                            osViewHolder.collapse();
                            // The list is reset to empty before the loop, so after this call it
                            // holds at most one entry per matched group, marking the current
                            // item's group as open.
                            BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(mobileOSes.get(finalI).getTitle(), true, true));
                            adapter.onGroupClick(verticalVideoItemModel.getGroupPosition());
                        }
                    }, 500);
                    // Only the first item whose id equals the current item id schedules the expand
                    // for its group; later items in the same group are skipped, although other
                    // groups are still scanned.
                    break;
                }
            }
        }
        adapter.setCallBackPosition(new RecyclerAdapter.CallBackPosition() {
            @Override
            public void position(int position) {
                if (callPosition != null) {
                    callPosition.call_position(position);
                }

            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The popup is 300 dp wide and as tall as its parent; it is anchored to the top right when
        // shown below.
        chapter_popwindow = new PopupWindow(view, width, height);

        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        Drawable drawable = getActivity().getResources().getDrawable(R.color.transparent);
        chapter_popwindow.setBackgroundDrawable(drawable);

        // In full screen the title gets a fixed 5 dp top margin. Otherwise it is pushed below the
        // notch, plus the bottom bar height when a navigation bar exists.
        if (isFullScreen()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) course_name.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5);
            course_name.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) course_name.getLayoutParams();
            if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                course_name.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                course_name.setLayoutParams(layoutParams);
            }
        }
        // With a navigation bar, full screen shifts the popup left by the bar height, and portrait
        // shifts it up by the same amount. Without one, only a notched device in full screen at
        // orientation 90 is offset by the notch height.
        if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            if (isFullScreen()) {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);
            } else {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, -com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity));
            }

        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen()) {
                if (mOrientation == 90) {
                    View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, 0);
                }
            } else {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, 0);
            }
        }
        // Focus is set after showing, so it applies to later updates of the popup rather than the
        // first display.
        chapter_popwindow.setFocusable(true);
        // isShowSpeed stays true for as long as the chapter popup is showing and is cleared only
        // by the dismiss listener.
        isShowSpeed = true;
        chapter_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup drops the list, data and adapter so they are rebuilt on the
                // next show; a delayed expand still pending after dismissal finds adapter null.
                recyclerView_chapter = null;
                mobileOSes = null;
                adapter = null;
                isShowSpeed = false;
            }
        });

    }

    public void showMediaController() {
        if (control_callBack != null)
            control_callBack.control_isShow(true);
        // A locked screen notifies the callback but does not show the controls or start the 3000
        // ms auto-hide.
        if (screenIsLock) {
        } else {
            showMediaController(3000);
        }
    }

    /**
     * Shows only the subtitle view that matches the current mode, the full-screen one or the
     * normal one; a view that is null is skipped.
     */
    public void showSubView() {
        if (!isFullScreen()) {
            if (tv_test != null) {
                tv_test.setVisibility(View.VISIBLE);
            }
        }
        if (isFullScreen()) {
            if (tv_test_full != null) {
                tv_test_full.setVisibility(View.VISIBLE);
            }
        }
    }

    public void start() {
        if (ibBigplay != null) {
            ibBigplay.setVisibility(View.GONE);// 大播放按钮隐藏
        }
        if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
            flPlayNext.setVisibility(View.GONE);
        }
        if (rlPlayNext != null && rlPlayNext.getVisibility() == View.VISIBLE) {
            rlPlayNext.setVisibility(View.GONE);
        }
        // Built on the UI thread through runOnUiThread because start may be called from elsewhere;
        // it is skipped when detached.
        if (BaseConstants.isShowCompletionProgress && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initCircleProgress();
                }
            });
        }
        mProgress.setEnabled(true);// 设置进度条可用
        changeLayout(false);
        isStart = true;
        mPlayPauseButton.setEnabled(true);//暂停按钮可用
        mPlayerView.start();// 开始播放
        // The bound video is started together with this one so both players begin at the same
        // time.
        if (getBindVideo() != null) {
            getBindVideo().mPlayerView.start();// 开始播放
        }
    }

    public void startSeekTimer() {
        // Any earlier task is cancelled so that only one periodic task reports at a time; the
        // Timer itself is reused.
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }

        // Runs once a second on a timer thread and posts its work to the UI thread; it returns
        // early once the fragment is detached.
        seekTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSeekToHandler != null) {
                            // Only the video_image type reports progress. The main player's
                            // position is preferred, and the bound video's position is used only
                            // while the main position is still 0.
                            if (mType.equals("video_image")) {
                                if (mPlayerView.getCurrentPosition() > 0) {
                                    mSeekToHandler.afterSeekTo(mPlayerView.getCurrentPosition());
                                } else {
                                    if (getBindVideo() != null) {
                                        if (getBindVideo().mPlayerView.getCurrentPosition() > 0) {
                                            mSeekToHandler.afterSeekTo(getBindVideo().mPlayerView.getCurrentPosition());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        if (seekTimer == null) {
            seekTimer = new Timer();
        }
        seekTimer.schedule(seekTask, 0, 1000);
    }

    //启动录播时记录进度
    public void startTaskRecord() {
        // Cancels the previous record task before scheduling a new one so repeated setVideoPath
        // calls do not stack tasks on the shared timer.
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }

        // Every 2 s, while this is the teacher screen and playing, a stopped bound video is seeked
        // to this player's position. bindVideo must be set whenever isTeacherScreen is true, or
        // this throws on the timer thread.
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                if (isTeacherScreen && isPlaying()) {
                    if (!bindVideo.isPlaying()){
                        bindVideo.seekTo(mPlayerView.getCurrentPosition());
                    }

                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }

    public void stop() {
        isStart = false; // 停止播放
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);

    }

    public void setCallPosition(CallPositionRush callPositon) {
        this.callPositionRush = callPositon;
    }

    /**
     * 设置或显示控制条
     *
     * @param timeout 设置0常驻，默认3000毫秒没操作就自行隐藏
     */
    public void showMediaController(int timeout) {
        // Does nothing when control display is turned off, which also skips the progress and
        // button refresh below.
        if (!isControlShow) {
            return;
        }
        if (rlFsTopControl != null) {
            if (rlFsTopControl.getVisibility() != View.VISIBLE) {
                rlFsTopControl.setVisibility(View.VISIBLE);
            }
        }

        if (rlFsBottomControl != null) {
            if (rlFsBottomControl.getVisibility() != View.VISIBLE) {
                rlFsBottomControl.setVisibility(View.VISIBLE);
            }
        }

        // The right-side controls also appear in vertical full mode, not only in real full screen;
        // llFsRightControl is only made visible when rl_fs_rightcontrol was hidden.
        if (BaseConstants.isVerticalFull || isFullScreen()) {
            if (rl_fs_rightcontrol != null) {
                if (rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                    rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                    llFsRightControl.setVisibility(View.VISIBLE);
                }
            }
        }


        if (isFullScreen()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }
            if (rl_fs_rightcontrol != null) {
                if (rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                    rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            }

        }
        setRlFullPlay();
        if (mFrProgress != null) {
            if (mFrProgress.getVisibility() != View.VISIBLE) {
                mFrProgress.setVisibility(View.VISIBLE);
            }
        }
        setProgress();
        updatePausePlay();
        // Message 3 is removed first so any pending hide is cancelled and the hide timer restarts.
        // Message 2 is sent at once, and a timeout of 0 schedules no hide so the controls stay
        // visible.
        if (mHandler != null) {
            mHandler.removeMessages(3);
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
            if (timeout != 0) {
                mHandler.sendEmptyMessageDelayed(3, timeout);
            }
        }
    }

    public void removeReplay() {

    }

    public void setReplay() {

    }

    public void setSwitchSizeLogo(int logo) {

    }

    public boolean mediaControlIsShow() {
        return true;
    }

    public void setVideoPath(JalnorioSegDownloadTaskRunner segDownloadTaskRunner) {
        // Without a playing URL nothing is prepared and the record timer is not started.
        if (TextUtils.isEmpty(playingUrl)) {
            return;
        }
        // Marked unprepared before the new source is set, so anything checking it waits for the
        // new video.
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(playingUrl, segDownloadTaskRunner);
        mPlayerView.setVideoPath(segDownloadTaskRunner, playingUrl, sub);
        startTaskRecord();
    }

    public void toFrontForImage() {
        showMediaController();
        if (rlFsTopControl != null) {
            rlFsTopControl.bringToFront();
        }
        if (rlFsBottomControl != null) {
            rlFsBottomControl.bringToFront();
        }
        // Reads the isFullScreen field directly, while other methods call isFullScreen().
        if (BaseConstants.isVerticalFull || isFullScreen) {
            rl_fullplay.setVisibility(View.VISIBLE);
            rl_fullplay.bringToFront();
        }
    }

    public void bringMediaControlToFrontForImage() {

    }

    public void setHeight(double r) {

    }

    /**
     * The handler is told first, so updateControlView receives the state after the handler has
     * toggled.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    public void updateControlView(boolean isFull) {

    }

    /**
     * 根据播放状态指定播放暂停画面
     */
    public void updatePausePlay() {
        // An item whose file video status is "1" keeps its current button images and big play
        // button unchanged.
        if (verticalVideoItemModel != null) {
            if (verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                return;
            }
        }
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
            ibBigplay.setVisibility(View.GONE);// 大播放按钮隐藏
        } else {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            // The big play button is shown only in the big layout and when the screen is not
            // locked; a locked screen leaves it as it was.
            if (mIsBig && !screenIsLock) {
                ibBigplay.setVisibility(View.VISIBLE);// 大播放按钮显示

            }
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }

    /**
     * 控制栏显示或隐藏监听
     **/
    public interface ControllerViewHideShowListener {
        public void onShowMediaController();

        public void onHideMediaController();
    }

    /**
     * This is an inner, non-static class, so besides the weak reference it also reads the outer
     * instance's fields directly, such as the notice views, danmakuView and
     * mBufferingUpdateHandler.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioMediaPlayerCommonFragmentVertical> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerCommonFragmentVertical mediaController) {
            video_fragment_ref = new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerCommonFragmentVertical video = video_fragment_ref.get();
            // The fragment is held weakly so queued or delayed messages do not keep it alive; once
            // it is collected, every message is dropped here.
            if (video_fragment_ref.get() == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case 2: //更新进度
                    pos = video.setProgress();
                    // Ticks are rescheduled only while the user is not dragging the seek bar, so a
                    // drag stops the loop and something else must post message 2 again to restart
                    // it.
                    if (!video.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        // With a buffering handler the delay is a flat 1000 ms with no alignment,
                        // and the int cast of pos assumes positions fit in an int.
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    } else {
                        if (!video.mDragging) {
                            msg = obtainMessage(2);
                            // Without a buffering handler the next tick is aligned to the next
                            // whole second of playback; for example, pos 2350 gives a delay of
                            // 1000 - 350 = 650 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                    }
                    break;
                case 3: //隐藏操作栏
                    video.hideMediaController();
                    break;
                case 4: //开始播放
                    video.start();
                    break;
                case 5: //收起提示列表
                     isShowLockNotice=false;
                     // The list height is converted from pixels to dip before the comparison. The
                     // slide-away animation only runs when the notice list is shorter than 50 dip.
                     int rvHeight = DensityUtil.px2dip(BaseConstants.mainActivity,rvNotices.getLayoutManager().getHeight());

                    if(rvHeight < 50){
                        AnimationUtils.translateAnimation(rvNotices, 0.05f, -1.1f);
                    }
                    // The first notice is removed 500 ms later through message 10, which calls
                    // removeNotice(0). That removal happens even when no animation ran.
                    sendEmptyMessageDelayed(10,500);
                    break;
                case 6: //显示章节标题
                    // The titles are set on the main activity's UI thread, and they are taken from
                    // the static section model shared by all instances.
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getBindVideo()!=null && mcXmlSectionModel!=null){
                                getBindVideo().tvName.setText(mcXmlSectionModel.getSectionTitle());
                                getBindVideo().tvChapter.setText(mcXmlSectionModel.getChapterTitle());
                            }
                        }
                    });
                    break;
                case 7: //卡顿自动调整播放清晰度

                    // This returns from handleMessage without auto switching when no quality list
                    // has been set.
                    if(video == null || video.qualityListData == null) return;

                    String strCurDefinition = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(
                            BaseConstants.mainActivity,"currentDefination","DEFINITION");
                    // Only the stored "自动" setting steps the quality down by itself; any other
                    // setting just shows a notice asking the user to switch.
                    if(strCurDefinition.equals("自动")){
                        // mAutoQualityPosition is -1 until the first stall and then moves one
                        // entry further on each stall. It never resets here.
                        if(video.mAutoQualityPosition == -1){
                            video.mAutoQualityPosition = 0;
                        }else {
                            video.mAutoQualityPosition++;
                        }

                        // The last entry of the list is never chosen. With 4 entries, only
                        // positions 0, 1 and 2 switch quality, and later stalls still raise the
                        // counter but change nothing.
                        if(video.mAutoQualityPosition < video.qualityListData.size() - 1){
                            video.setmQuality_ali(0,video.qualityListData.get(video.mAutoQualityPosition).get("DEFINITION"),true);
                        }
                    }else {
                        video.addNotice("播放卡顿，建议切换清晰度",false);
                    }
                    break;
                // Both this fragment's danmaku view and the bound fragment's view are paused, so
                // the two stay in step.
                case 8: //暂停弹幕
                    if(danmakuView!=null){
                        danmakuView.pause();
                    }
                    if(getBindVideo()!=null && getBindVideo().danmakuView!=null){
                        getBindVideo().danmakuView.pause();
                    }

                    break;
                case 10: //删除提示
                    videoNoticeAdapter.removeNotice(0);
                    break;
                case 11: //显示播放完成进度条
                    video.setCompleteProgressUI();
                    // In full screen the next button is shown as a disabled "最后一节" with its click
                    // listener cleared. Otherwise the icon becomes replay and this fragment
                    // handles the click.
                    if(video.isFullScreen()){
                        video.flPlayNext.setVisibility(View.VISIBLE);
                        video.tvFullNext.setVisibility(View.VISIBLE);
                        video.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                        video.flPlayNext.setOnClickListener(null);
                        video.tvFullNext.setText("最后一节");
                        video.tvFullNext.setTextColor(video.getResources().getColor(R.color.video_no_next));
                    }else{
                        video.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                        video.rlPlayNext.setOnClickListener(video);
                    }
                    video.progressBarView.setVisibility(View.GONE);
                    // The next or replay icon is resized to 72 dp after the progress bar is
                    // hidden.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video.ivPlayNext.getLayoutParams();
                    layoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                    layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                    video.ivPlayNext.setLayoutParams(layoutParams);
                    break;

            }
        }
    }
    /**
     * This receiver reacts only to connectivity changes. It keeps the playback position before
     * deciding anything, so playback can resume from that point.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mPlayerView == null) {
                    return;
                }
                currentPosition=mPlayerView.getCurrentPosition();
                // While the app is in the background the position is still recorded, but nothing
                // is paused or shown.
                if (!BaseConstants.isAppOnForeground) {
                    // app 进入后台
                    return;
                }
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    // On a non-Wi-Fi network, playback is paused unless mobile data use is allowed
                    // by the ALLOWSWITCH preference. The notice includes the resource size when
                    // the model has one.
                    if (!MCNetwork.isWifiContected(BaseConstants.mainActivity)
                            && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        pause();

                        if(getVerticalVideoDirectoryModel() != null){
                            String resSize = getVerticalVideoDirectoryModel().getResSize();
                            if(TextUtils.isEmpty(resSize)) {
                                addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_wifi_no_params), false);
                            }else {
                                addNotice(String.format(BaseConstants.mainActivity.getString(R.string.notices_no_wifi),resSize), false);
                            }
                        }

                        // The controller is hidden only when dragging is not allowed.
                        if (!isCanDrag) {
                            if (!BaseConstants.isCache) {
                                MCNetwork.checkedNetwork(BaseConstants.mainActivity);
                            }
                            hideMediaController();
                        }
                    } else
                    {
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                                //不是wifi提示
                                VideoToastUtils.getInstance()
                                        .showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // A nonzero saved position resumes playback at that point unless the user
                        // had paused. A position of 0 goes through the purchase check instead.
                        if(currentPosition!=0){
                            if (!BaseConstants.isPaused) {
                                seekTo(currentPosition);
                                start();
                            }
                        }else{
                            // If the user may not try the content and has no access, the purchase
                            // overlay is shown in the large window and all players and danmaku are
                            // paused. The method then returns without starting playback.
                            if(!BaseConstants.isTryWatch && !BaseConstants.userStatus){
                                if(mIsBig && bindVideo!=null){
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                    bindVideo.getView().setVisibility(View.GONE);
                                    bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                                }
                                mPlayerView.pause();
                                if(getBindVideo()!=null){
                                    getBindVideo().pause();
                                }
                                if(danmakuView!=null){
                                    danmakuView.pause();
                                }
                                return;
                            }else{
                                rl_tobuy.setVisibility(View.GONE);
                                if(!BaseConstants.isPaused){
                                    start();
                                }
                            }
                        }

                    }
                } else {
                    // With no network at all, playback is paused and a no-network notice is added.
                    pause();
                    addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_network), false);

                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            MCNetwork.checkedNetwork(BaseConstants.mainActivity);
                        }
                        hideMediaController();
                    }
                }
            }
        }
    }

    /**
     * 弹幕
     *
     * @param DMcontent 弹幕内容
     * @param hasBoard  是否有边框
     * @param time_sec  时间
     */
    private void addBarrage(String DMcontent, boolean hasBoard, int time_sec) {
        BaseDanmaku barrage = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (barrage != null) {
            barrage.text = DMcontent;
            barrage.padding = 5;
            barrage.textSize = 60f;
            barrage.priority = 1;
            barrage.textColor = Color.WHITE;
            barrage.setTime(time_sec * 1000);
            if (hasBoard) {
                barrage.borderColor = Color.WHITE;
            }
        }
        if (danmakuView != null && barrage != null) {
            danmakuView.addDanmaku(barrage);
        }
    }

    private void addDanmuContent(String s) {
        // 弹幕放在当前播放秒数的后一秒
        addBarrage(s, true, (int) (mPlayerView.getCurrentPosition() / 1000 + 1));
        etBarrageRelease.setText("");
        if (danmakuView != null) {
            danmakuView.start(mPlayerView.getCurrentPosition());
        }
    }

    /**
     * 两个播放视图都在时才能创建播放器
     */
    private boolean filterSurfaceViewIsNull() {
        return ali_surface_view != null && json_surface_view != null;
    }

    /**
     * 隐藏绑定的视频
     */
    private void hideBindVideoView() {
        if (bindVideo != null) {
            bindVideo.getView().setVisibility(View.GONE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
        }
    }

    private void hideSoftAndGoneBarrageInput() {
        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) rlBarrageInput.getLayoutParams();
        inputLayoutParams.bottomMargin = 0;
        rlBarrageInput.setLayoutParams(inputLayoutParams);
        etBarrageRelease.clearFocus();
        rlBarrageInput.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) ContextUtils.getContext(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etBarrageRelease.getWindowToken(), 0);
    }

    private void initCircleProgress() {
        // 消息1驱动完成倒计时，50毫秒后开始
        mCompleteCircleProgressHandler = new Handler(this);
        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
    }
}
