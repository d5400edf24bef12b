package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import androidx.annotation.RequiresApi;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements
        View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener
        , View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());

    protected boolean allowsCellularAccess;
    private PlayerBackgroundObserver backgroundObserver;
    public CallPosition callPosition;
    public ChangeOri changeOri;
    public ClickPip clickPip;
    private boolean isClickEtBarrage;
    private boolean isComplete;
    private BigVideoPlayViewVertical mBigVideoPlayerView;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected PlayerHandler mHandler;
    protected JalnorioMediaPlayer mPlayer;
    protected FrameLayout mRootView;
    protected StrokeTextView mSubtitle;
    private PopupWindow menu_definition_window_new;
    private PopupWindow menu_window_new;
    private String seekTime;
    protected boolean mPlayWhenReady = true;
    protected boolean mPaused = false;
    private int lastIndex = -1;
    private int progress;

    public buyStatus buy_status;

    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }

    public interface buyStatus {
        void buy();
    }

    public GoneWaterMark goneWaterMark;

    public interface GoneWaterMark {
        void goneWater(boolean gone);
    }

    private static boolean screenIsLock = false;

    private WebView commentWebView;
    private View commentOutsideMaskView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String commentUrl) {
        // An empty or null URL leaves any open comment panel in place; only a non-empty URL
        // replaces it.
        if (TextUtils.isEmpty(commentUrl)) {
            return;
        }
        // A previous panel is removed only while still attached to mRootView; if it was detached
        // elsewhere the field keeps pointing at it and is simply overwritten below.
        if (commentWebView != null) {
            if (commentWebView.getParent() == mRootView) {
                mRootView.removeView(commentWebView);
                commentWebView = null;
            }
        }
        if (commentOutsideMaskView != null) {
            if (commentOutsideMaskView.getParent() == mRootView) {
                mRootView.removeView(commentOutsideMaskView);
                commentOutsideMaskView = null;
            }
        }
        commentWebView = new WebView(getActivity(), null);
        commentWebView.requestFocus();
        commentWebView.setFocusable(true);
        WebSettings settings = commentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        commentWebView.loadUrl(commentUrl);
        // The web panel takes the bottom 70% of the screen height and the mask below takes the top
        // 30%, so together they cover the full height. For a 2000 px tall display: 1400 px panel,
        // 600 px mask.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
        FrameLayout.LayoutParams commentWebLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        commentWebLayoutParams.gravity = Gravity.BOTTOM;
        commentWebView.setLayoutParams(commentWebLayoutParams);
        mRootView.addView(commentWebView);
        commentOutsideMaskView = new View(getActivity());
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
        maskLayoutParams.gravity = Gravity.TOP;
        commentOutsideMaskView.setLayoutParams(maskLayoutParams);
        // The mask is clickable so touches on the top 30% are consumed here and close the panel
        // instead of reaching the player controls underneath.
        commentOutsideMaskView.setClickable(true);
        commentOutsideMaskView.setBackgroundColor(BaseConstants.mainActivity.getResources().getColor(R.color.blue_color));
        commentOutsideMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseConstants.isClickComment = false;
                hideCommentPanel();
            }
        });
        mRootView.addView(commentOutsideMaskView);
        // The global flag is set only after both views are attached, so readers never see it true
        // while the panel is half built.
        BaseConstants.isShowCommentPopup = true;
    }

    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams returnLayoutParams;
    private WindowManager.LayoutParams closeLayoutParams;

    @Override
    public void onResume() {
        super.onResume();
        // Pending delayed picture-in-picture openings are dropped on resume, so a window scheduled
        // before the page went to the background cannot appear after the user returns.
        pipWindowHandler.removeCallbacksAndMessages(null);
        unregisterScreenReceiver();
        mPaused = false;
        BaseConstants.playerPageDestroy = false;
        // The background observer is created once per fragment and only when an activity is
        // attached; it opens picture-in-picture automatically when the app goes to the background.
        if (backgroundObserver == null) {
            if (getActivity() != null) {
                backgroundObserver = new PlayerBackgroundObserver(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        openAutomaticPipWindow();
                    }
                });
            }
        }
        // Returning to the page while in picture-in-picture closes the floating window through its
        // own close button, so the same teardown path runs as a user tap.
        if (BaseConstants.isInPip) {//如果正在画中画,直接关闭
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            PIPWindowManager.getInstance().getIvClose().performClick();
        } else {
            if (danmakuView != null) {
                if (danmakuView.getVisibility() == View.VISIBLE && mPlayer.isPlaying()) {
                    danmakuView.resume();
                }
            }
            // The full-screen controls are restored only when the screen is not locked; a locked
            // screen keeps them hidden.
            if (isFullScreen_() && !screenIsLock) {
                rl_fullplay.setVisibility(View.VISIBLE);
                setRlFullPlayParams();
            }
        }
        updatePausedOrPlay();
    }

    @Override
    public void onSoftKeyboardClosed() {
        isClickEtBarrage = false;
        hideSoftAndGoneBarrageInput();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        isClickEtBarrage = true;
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer jalnorioMediaPlayer, final String s1) {
        if (!BaseConstants.isInPip) {
            mSubtitle.setText(s1);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer jalnorioMediaPlayer) {
        updateBackGroundView();
        adjustVideoSize();
    }

    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }

    public void openPipWindow() {
        // Guards against opening picture-in-picture twice or after the player page has been
        // destroyed.
        if (BaseConstants.playerPageDestroy || BaseConstants.isInPip) {//播放器关闭了页面 或者 已经在画中画种
            return;
        }
        // Overlay windows need API 26 or later and the draw-over-apps permission; without either
        // the call does nothing. Because this check already excludes everything below API 26, the
        // following API 23 check can never be true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (VideoConfig.sPipStatusEventListener != null) {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Listeners are told that picture-in-picture started before the player state changes;
            // if building the JSON fails, the object is still sent without the status key.
            VideoConfig.sPipStatusEventListener.invoke(jsonObject);
        }
        hideMediaController();
        BaseConstants.isInPip = true;
        mPlayer.start();
        iv_pip_pause.setImageResource(R.mipmap.pip_pause);
        if (!BaseConstants.dragControl) {
            iv_pip_forword.setVisibility(View.GONE);
            iv_pip_rewind.setVisibility(View.GONE);
        } else {
            iv_pip_forword.setVisibility(View.VISIBLE);
            iv_pip_rewind.setVisibility(View.VISIBLE);
        }
        pipProgressbar.setVisibility(View.VISIBLE);
        // The progress bar works on a 0 to 1000 scale, so progress must be sent as thousandths of
        // the duration. Halfway through a video is 500.
        pipProgressbar.setMax(1000);
        LayerDrawable layerDrawable = (LayerDrawable) pipProgressbar.getProgressDrawable();
        ColorDrawable colorDrawable = new ColorDrawable();
        // Only a "#RRGGBB" theme string is parsed; any other form, including "#AARRGGBB", falls
        // back to the theme colour resource so Color.parseColor is never given a malformed value.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            int color = Color.parseColor(BaseConstants.THEMECOLOR_STRING);
            colorDrawable.setColor(color);
        } else {
            colorDrawable.setColor(getResources().getColor(R.color.theme_color));
        }
        layerDrawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL));
        // Window parameters 1, 2 and 3 are kept in separate fields for the video, close and return
        // windows respectively.
        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);
        // The floating window opens after a one-second delay; the guard inside checks the state
        // again, because the page may have been destroyed or picture-in-picture exited during that
        // second. onResume removes this callback if the page returns first.
        pipWindowHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBigVideoPlayerView == null || BaseConstants.playerPageDestroy || !BaseConstants.isInPip) {//保证画中画不会重复打开或者在播放退出后启动
                    return;
                }
                showFloatingWindow(mBigVideoPlayerView);
            }
        }, 1000);

    }

    public void pause() {
        if (mPlayer != null) {
            // The big play button changes only while it is not already visible: it stays hidden
            // for users who are not logged in and not in trial mode, and is shown otherwise.
            if (ibBigplay != null && ibBigplay.getVisibility() != View.VISIBLE) {
                if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
                    ibBigplay.setVisibility(View.GONE);
                } else {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            }
            mPlayer.pause();
            if (isFullScreen()) {
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            } else {
                // In vertical full mode the small play and pause button is left unchanged.
                if (!BaseConstants.isVerticalFull) {
                    mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                }
            }
            changeLayout(true);
            mLoadingView.setVisibility(View.GONE);
        }
        // The audio animation is paused even when mPlayer is null.
        if (getType().equals("audio") && ivAudioEllipse != null) {
            ivAudioEllipse.pauseAnimation();
        }
    }

    boolean isShowCommentPopup;


    protected void playComplete() {
        if (mHandler != null) {
            // Message 8 is sent on every completion, including the trial branch that returns
            // early.
            mHandler.sendEmptyMessageDelayed(8, 500);
        }
        screenIsLock = false;
        BaseConstants.isVerticalVideoLock = false;
        ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
        // When a trial ends for a user who is not logged in, and the trial type is not 2, the
        // player pauses, shows the purchase layer and stops here; none of the completion handling
        // below runs.
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus && BaseVerticalFragment.trialType != 2) {
            pause();
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(true);
            }
            return;
        }

        setDanmuAndSpeedAndDefitionGone();
        // In picture-in-picture, or when an end segment has not been skipped on a video that is
        // not audio, playback rewinds to 0 and pauses. Otherwise the completion screen is shown.
        if (BaseConstants.isInPip || (BaseConstants.hasVideoFoot && !BaseConstants.isSkippedFoot && !getType().equals("audio"))) {
            if (videoNoticeAdapter != null) {
                videoNoticeAdapter.removeAllNotice();
            }
            seekTime = "0";
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            iv_pip_pause.setImageResource(R.mipmap.pip_play);
            rlCompletion.setVisibility(View.GONE);
            // complete must be set before playback reaches this branch, or a NullPointerException
            // is thrown.
            complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
            // Message 10 is queued only on the last page of the view pager, and only when not in
            // picture-in-picture.
            if (!BaseConstants.isInPip && BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(10, 1000);
                }
            }
            seekTo(0);
            pipPause();
        } else {
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            hideSoftAndGoneBarrageInput();
            showCompleteProgressUI();
            seekTime = "0";
            if (danmakuView != null) {
                danmakuView.seekTo(0L);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(9, 500);
            }
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    public interface ChangeOri {
        void changeOri();
    }

    public void setClickPip(ClickPip clickPip) {
        this.clickPip = clickPip;
    }

    public interface ClickPip {
        void clickPip();
    }

    public void playSubject(boolean lock) {
        // Unlocking restores all three full-screen control bars and then hides the media
        // controller, so the bars are ready without being shown at once. Locking closes every
        // popup first so nothing stays open above the locked screen.
        if (!lock) {
            BaseConstants.isVerticalVideoLock = false;
            screenIsLock = false;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
            rlFsTopControl.setVisibility(View.VISIBLE);
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            hideMediaController();
        } else {
            setDanmuAndSpeedAndDefitionGone();
            dismissPopWindow();
            dismissChapterPopwindow();
            BaseConstants.isVerticalVideoLock = true;
            screenIsLock = true;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
            clickLockHideController();
            ibBigplay.setVisibility(View.GONE);
        }
    }

    /**
     * 截取当前画面
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void screenShot() {
        if (isFastClick()) {
            return;
        }
        budongClick = true;
        otherClick = false;
        captureSurfaceView();
    }

    public void seekTo(int mesc) {
        // Danmaku can only seek once prepared; an earlier target is stored in
        // danmakuViewNoPreparedMsec and applied by the prepared callback in setDanMuHasList.
        changeLayout(false);
        if (danmakuView != null) {
            if (danmakuView.isPrepared()) {
                danmakuView.seekTo((long) mesc);
            } else {
                danmakuViewNoPreparedMsec = mesc;
            }
        }
        isComplete = false;
        mPlayer.seekTo(mesc);
    }

    /**
     * Unlike seekTo, this marks playback as complete and leaves the danmaku position and layout
     * alone.
     */
    public void seekToAtEnd(int mesc) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(mesc);
    }

    public interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
    }

    public interface CallPosition {
        void call_position(int position);
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener listener) {
        mControllerViewHideShowHandler = listener;
    }

    public void setAllowsCellularAccess(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
        updateShouldAllowNetworkLoading();
    }

    public void setAutoStart(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }

    public interface JsonPlayComplete {
        void complete(long currentPostion, long totalPostion, boolean newQuantity);

        void completeStatusOnly();

        void skip(int index, int fromIndex);

        void play();

        void pause();

        void allComplete(long currentPostion, long totalPostion);

        void prepared(boolean noBottomVideoFoot);
    }

    JsonPlayComplete complete;

    public void setCompleteListener(JsonPlayComplete j) {
        this.complete = j;
    }

    public void setCommentNumber(String mDiscussNum) {
        this.mDiscussNum = mDiscussNum;
        if (tvComment != null) {
            // mDiscussNum must be an integer string, or parseInt throws NumberFormatException.
            // Values of 10000 or more are shown in units of ten thousand with one decimal: 12345
            // becomes "1.2" followed by the unit character.
            if (Integer.parseInt(mDiscussNum) < 10000) {
                tvComment.setText(mDiscussNum);
            } else {
                // 超过一万时以“万”为单位显示
                String number = new DecimalFormat("##0.0").format(Float.parseFloat(mDiscussNum) / 10000.0F);
                tvComment.setText(number + "\u4e07");
            }
        }
    }

    public void setDanMuHasList() {
        if (danmakuView != null && VideoConfig.barrageList != null) {
            if (BaseConstants.bulletSwitch) {
                if (BaseConstants.isVerticalFull) {
                    danmakuView.setVisibility(View.VISIBLE);
                }
                // Barrage icons are looked up by the theme colour hex without "#", so a mipmap
                // must exist for every theme colour that is used.
                String themeColor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                        "verticalvideo_openbarrage_" + themeColor, "mipmap"));
                ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                        "fullscreen_openbarrage_" + themeColor, "mipmap"));
                danmakuView.enableDanmakuDrawingCache(true);
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void prepared() {
                        List<Barrage> barrageList = VideoConfig.barrageList;
                        // The isAddedDanmu check is meant to stop the barrage list from being
                        // added again when prepared fires more than once.
                        if (barrageList != null && barrageList.size() != 0 && !isAddedDanmu) {
                            for (int i = 0; i < VideoConfig.barrageList.size(); i++) {
                                Barrage barrage = VideoConfig.barrageList.get(i);
                                addBarrage(barrage.getContent(),
                                        barrage.getCurLoginId().equals(barrage.getLoginId()), barrage.getTimePoint());
                            }
                            // The danmaku timeline is first aligned to the current player
                            // position; a stored earlier seek then overrides it. A stored value of
                            // 0 is treated as no pending seek.
                            danmakuView.seekTo(mPlayer.getCurrentPosition());
                            // 弹幕未准备好时记录的跳转位置，准备好后再跳转
                            if (danmakuViewNoPreparedMsec != 0L) {
                                danmakuView.seekTo(danmakuViewNoPreparedMsec);
                                danmakuViewNoPreparedMsec = 0L;
                            }
                            danmakuView.resume();
                        }
                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {
                    }

                    @Override
                    public void drawingFinished() {
                    }

                    @Override
                    public void updateTimer(DanmakuTimer timer) {
                    }
                });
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

    public void setDanmuAndSpeedAndDefitionGone() {
        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }
        if (rlBarrageInput != null) {
            rlBarrageInput.setVisibility(View.GONE);
            hideSoftAndGoneBarrageInput();
        }
    }

    public void setDanmuDisplay(boolean passed, String content, String rejectedContent) {
        if (passed) {
            addDanmuContent(content);
        } else if (!TextUtils.isEmpty(rejectedContent)) {
            // Rejected content is shown as a masked placeholder; an empty rejected string adds
            // nothing.
            addDanmuContent("***");
        }
    }
}
