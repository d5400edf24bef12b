package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser.BaseDanmakuParser;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.text.DecimalFormat;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements
        OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener, Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private JalnorioMediaPlayerView mPlayerView;

    public int mPlayerState = 0;
    private WebView commentWebView;//评论

    private RelativeLayout rlFsTopControl;
    private RelativeLayout rlFsBottomControl;
    private LinearLayout llFsRightLikeControl;
    private SpannableFoldTextView tvName;
    private SpannableFoldTextView tvChapter;
    private ImageButton ibBarrage;

    public FrameLayout mRootView;

    public CallPosition callPosition;
    public ControllerViewisShowCallBack control_callBack;
    public buyStatus buy_status;

    private String playingUrl;

    private SFPPlayComplete complete;

    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;

    public VerticalVideoItemModel verticalVideoItemModel;

    public String[] doubleSpeed;

    private View mLoadingView;
    private ImageButton ibBigplay;

    private JalnorioMediaPlayerCommonFragmentVertical.MessageHandler mHandler;

    private String mDiscussNum;
    private TextView tvComment;

    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    private boolean mPlayWhenReady;

    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private boolean isFullScreen;
    private boolean isControlShow = true;
    private ImageButton ibLock;
    private static boolean screenIsLock = false;
    private boolean isCanDrag = false;
    private boolean userIsClick = true;//用户点击播放

    private boolean mIsBig;

    private DanmakuView danmakuView;//弹幕
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;

    private EditText etBarrage;//输入弹幕
    private ImageButton ibBarrageFull;
    private EditText etBarrageFullscreen;//输入弹幕
    private long danmakuViewNoPreparedMsec;
    private boolean budongClick;
    private boolean otherClick;

    private boolean isAddedDanmu;

    protected boolean isTeacherScreen;
    public interface CallPosition {
        void call_position(int position);
    }

    public interface buyStatus {
        void buy();
    }

    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean isShow);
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

    private SFPbtnOnClickListener sfpbtnOnClickListener;

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }

    public interface SFPPlayComplete {
        void complete(long duration, long position);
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

    /**
     * This field is static, so the section model is shared by every instance of the fragment.
     */
    static MCXmlSectionModel mcXmlSectionModel;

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


}
