package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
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

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 视频播放的核心类(竖屏)(暂停、播放、下载、查看等操作)
public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View
        .OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static boolean screenIsLock = false;
    private AliBigVideoPlayViewVertical mBigVideoPlayerView;// 播放器view
    public CallPosition callPosition;
    public ClickPip clickPip;
    public long mCurrentPosition;
    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());
    ChangeOri changeOri;
    public String[] doubleSpeed;
    public buyStatus buy_status;
    public View backView;
    String[] qingxidu;
    AliPlayComplete complete;
    MCSectionModel mcSectionModel;
    private PopupWindow menu_definition_window_new;
    private PopupWindow menu_window_new;
    Map<String, String> defition = new HashMap<>();
    protected boolean allowsCellularAccess;// 允许使用移动数据
    protected FullScreenHandlerTitle mFullScreenHandler;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;

    protected PlayerHandler mHandler;
    protected AliPlayer mPlayer;
    public int mPlayerState = 0;
    protected boolean mPlayWhenReady = true;
    private int selectedIndex = -1;
    public void openPipWindow() {
        if (BaseConstants.playerPageDestroy) {
            return;
        }
        if (BaseConstants.isInPip) {
            return;
        }
        // Picture-in-picture needs API 26 or later and the overlay permission; without either the
        // call does nothing, so the player stays in its current layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            return;
        }
        // This check always holds once the O check above has passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (VideoConfig.sPipStatusEventListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VideoConfig.sPipStatusEventListener.invoke(jsonObject);
            }
            hideMediaController_();
            // The flag is set before the delayed task is posted, because the task checks it and
            // gives up if PiP was left during the one-second wait.
            BaseConstants.isInPip = true;
            if (danmakuView != null) {
                danmakuView.setVisibility(View.GONE);
            }
            ibBigplay.setVisibility(View.GONE);
            // The PiP forward and rewind buttons are shown only when dragging is allowed, so the
            // floating window cannot seek when seeking is locked.
            if (!BaseConstants.dragControl) {
                iv_pip_forword.setVisibility(View.GONE);
                iv_pip_rewind.setVisibility(View.GONE);
            } else {
                iv_pip_forword.setVisibility(View.VISIBLE);
                iv_pip_rewind.setVisibility(View.VISIBLE);
            }
            pipProgressbar.setVisibility(View.VISIBLE);
            // With a max of 1000 the bar shows progress in tenths of a percent; for example 250
            // means a quarter of the video.
            pipProgressbar.setMax(1000);
            LayerDrawable progressDrawable = (LayerDrawable) pipProgressbar.getProgressDrawable();
            ColorDrawable gradientDrawable = new ColorDrawable();
            // Only a seven-character "#RRGGBB" theme string is parsed, for example "#1E90FF". Any
            // other form falls back to the theme color resource, so Color.parseColor never sees a
            // short or alpha form.
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants
                    .THEMECOLOR_STRING.length() == 7) {
                gradientDrawable.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                gradientDrawable.setColor(getResources().getColor(R.color.theme_color));
            }
            // The theme color is wrapped in a horizontal ClipDrawable so the progress layer fills
            // from the start edge in proportion to the level.
            ClipDrawable clipDrawable = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            progressDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
            // Each floating view (the video, close and return buttons) gets its own window layout
            // parameters, selected by index 1, 2 and 3.
            layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
            closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
            returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);
            // The floating window opens one second later. The task checks the view, page
            // destruction and the PiP flag again, because any of these may have changed during the
            // delay.
            pipWindowHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBigVideoPlayerView == null) {
                        return;
                    }
                    if (BaseConstants.playerPageDestroy) {
                        return;
                    }
                    if (!BaseConstants.isInPip) {
                        return;
                    }
                    showFloatingWindow(mBigVideoPlayerView);
                }
            }, 1000);
        }
    }

    public void pauseForPageHide() {
        // Position and state are captured before pausing, so returning to the page can restore
        // them.
        capturePlaybackBeforeBackgroundPause();
        pause_(true);
    }
    public void pause_() {
        pause_(false);
    }
    public void playSubject(boolean isCourseAudition) {
        // Passing true locks the screen: popups, chapter list and big play button are hidden, and
        // the lock state is kept both statically and in BaseConstants.
        if (isCourseAudition == true) {// 加锁
            setDanmuAndSpeedAndDefitionGone();
            dismissPopWindow();
            dismissChapterPopwindow();

            BaseConstants.isVerticalVideoLock = true;
            screenIsLock = true;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
            clickLockHideController();
            ibBigplay.setVisibility(View.GONE);
        } else {// 解锁
            BaseConstants.isVerticalVideoLock = false;
            screenIsLock = false;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
            rlFsTopControl.setVisibility(View.VISIBLE);
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            showMediaController();
            // The big play button follows the player state: hidden for state 3, shown for state 4,
            // and left unchanged for other states.
            if (mPlayerState == 3) {
                ibBigplay.setVisibility(View.GONE);
            } else if (mPlayerState == 4) {
                ibBigplay.setVisibility(View.VISIBLE);
            }
        }

    }
    public void screenShot() {
        if (!isFastClick()) {
            if (null != mPlayer) {
                // These flags are set before snapshot(), which completes asynchronously, so the
                // snapshot handler can tell how it was triggered.
                budongClick = true;
                otherClick = false;
                mPlayer.snapshot();
            }
        }
    }

    private boolean isComplete;
    public void seekToAtEnd(int position) {
        // isComplete is set before the seek so listeners can treat the seek as end-of-playback.
        // The loading view is hidden so no spinner stays over the final frame.
        isComplete = true;
        if (null != mLoadingView && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(position);
    }
    public void seekTo_(int msec) {
        changeLayout(false);
        if (null != danmakuView) {
            // If the danmaku view is not yet prepared, the target time is stored and prepared()
            // applies it later.
            if (danmakuView.isPrepared()) {
                danmakuView.seekTo((long) msec);
            } else {
                this.danmakuViewNoPreparedMsec = msec;
            }
        }
        // seekTo_ is an accurate user seek, so it clears the end-of-playback flag that seekToAtEnd
        // sets.
        isComplete = false;
        mPlayer.seekTo(msec, IPlayer.SeekMode.Accurate);
    }
    public void setAllowsCellularAccess_(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
    }
    public void setAutoStart_(boolean autoStart) {
        this.mPlayWhenReady = autoStart;
    }
    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }
    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }
    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }
    public void setClickPip(ClickPip clickPip) {
        this.clickPip = clickPip;
    }

    // 设置评论数
    public void setCommentNumber(String discuss) {
        this.mDiscussNum = discuss;
        if (null != tvComment) {
            // Counts below 10000 are shown as they are; larger ones are shown in units of 万 with
            // one decimal, for example 123456 becomes "12.3万". Input that is not numeric throws
            // NumberFormatException.
            if (Integer.parseInt(discuss) < 10000) {
                tvComment.setText(discuss);
            } else {
                DecimalFormat df = new DecimalFormat("##0.0");
                String ccc = df.format(Float.parseFloat(discuss) / 10000f);
                tvComment.setText(ccc + "万");
            }
        }

    }
    private WebView commentWebView;
    private View commentOutsideMaskView; // 评论区域以外的屏蔽view，用于点击隐藏评论区域webview
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = 19)
    public void setCommentUrl(String commentUrl) {
        if (TextUtils.isEmpty(commentUrl)) {
            return;
        }
        boolean verticalFull = BaseConstants.isVerticalFull;
        // Any earlier comment WebView and mask are removed before new ones are added, so repeated
        // calls never stack panels on the root view.
        if (commentWebView != null && commentWebView.getParent() == mRootView) {
            mRootView.removeView(commentWebView);
            commentWebView = null;
        }
        if (commentOutsideMaskView != null && commentOutsideMaskView.getParent() == mRootView) {
            mRootView.removeView(commentOutsideMaskView);
            commentOutsideMaskView = null;
        }
        commentWebView = new WebView(getActivity(), null);
        commentWebView.requestFocus();
        commentWebView.setFocusable(true);
        WebSettings wSet = commentWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        commentWebView.loadUrl(commentUrl);
        // The WebView takes the bottom 70% of the screen height and the mask takes the top 30%, so
        // the two together cover the whole screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.7));
        layoutParams.gravity = Gravity.BOTTOM;
        commentWebView.setLayoutParams(layoutParams);
        mRootView.addView(commentWebView);
        commentOutsideMaskView = new View(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
        lp.gravity = Gravity.TOP;
        commentOutsideMaskView.setLayoutParams(lp);
        // The mask is clickable so touches outside the comment panel close it instead of reaching
        // the player below.
        commentOutsideMaskView.setClickable(true);
        commentOutsideMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseConstants.isClickComment = false;
                hideCommentPanel();
            }
        });
        mRootView.addView(commentOutsideMaskView);
        // The back button reads this flag; the first back press while the panel is shown only
        // clears the flag.
        BaseConstants.isShowCommentPopup = true;
    }

    public void setCompleteListener(AliPlayComplete complete) {
        this.complete = complete;
    }
    public void setControllerViewHideShowListener_(ControllerViewHideShowListener controllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = controllerViewHideShowHandler;
    }
    // 设置播放的数据
    public void setCurrentModel(MCSectionModel mcSectionModel) {
        if (mcSectionModel == null) {
            return;
        }
        this.mcSectionModel = mcSectionModel;
        tvName.setText(mcSectionModel.getName());
        if (BaseConstants.isVerticalFull) {
            tvName.setText(mcSectionModel.getName());
            tvChapter.setText(mcSectionModel.getSectionName());
        }
        if (isFullScreen_()) {
            tv_section_name.setText(mcSectionModel.getName());
        }
        tvChapter.setText(mcSectionModel.getSectionName());
        if (!TextUtils.isEmpty(mcSectionModel.getVideoJpg())) {
            // 预加载图片
            ImageLoaderUtil.showImageNormal(mBackGroundView, mcSectionModel.getVideoJpg(), R.mipmap
                    .verticalvideo_bg);
        }
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (m3U8Info == null) {
            return;
        }
        // Each available stream is stored under its display label. The map is never cleared, so
        // labels from an earlier model stay in it.
        if (null != m3U8Info.getHD()) {
            defition.put("超清", m3U8Info.getHD());
        }
        if (null != m3U8Info.getSD()) {
            defition.put("高清", m3U8Info.getSD());
        }
        if (null != m3U8Info.getLD()) {
            defition.put("标清", m3U8Info.getLD());
        }
        // The label list depends on how many streams exist and always ends with "自动". When both LD
        // and another stream exist, LD is labeled "流畅" instead of "标清".
        if (defition.size() == 1) {
            if (m3U8Info.getLD() != null) {
                qingxidu = new String[]{"标清", "自动"};
            } else if (m3U8Info.getHD() != null) {
                qingxidu = new String[]{"超清", "自动"};
            } else if (m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "自动"};
            }
        }
        if (defition.size() == 2) {
            if (m3U8Info.getLD() != null && m3U8Info.getHD() != null) {
                qingxidu = new String[]{"超清", "流畅", "自动"};
            } else if (m3U8Info.getLD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "流畅", "自动"};
            } else if (m3U8Info.getHD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"超清", "高清", "自动"};
            }
        }
        // When the map has none of the sizes 1 to 3, qingxidu keeps its previous value, which may
        // be null.
        if (defition.size() == 3) {
            qingxidu = new String[]{"超清", "高清", "流畅", "自动"};
        }
    }
    public void setCurrentPosition(long position) {
        this.mCurrentPosition = position;
    }
    // 根据弹幕开关初始化弹幕视图
    public void setDanMuHasList() {
        if (danmakuView == null || VideoConfig.barrageList == null) {
            return;
        }
        if (!BaseConstants.bulletSwitch) {
            etBarrage.setEnabled(false);
            etBarrageFullscreen.setEnabled(false);
            ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
            ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
            danmakuView.setVisibility(View.GONE);
        } else {
            if (BaseConstants.isVerticalFull) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            // The theme color without its "#" is used to look up color-specific icons, for example
            // "verticalvideo_openbarrage_1E90FF". The icon must exist for each theme color.
            String riceColor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
            ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants
                    .mainActivity, "verticalvideo_openbarrage_" + riceColor, "mipmap"));
            ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants
                    .mainActivity, "fullscreen_openbarrage_" + riceColor, "mipmap"));
            danmakuView.enableDanmakuDrawingCache(true);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }
                @Override
                public void drawingFinished() {

                }
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }
                @Override
                public void prepared() {
                    if (VideoConfig.barrageList == null || VideoConfig.barrageList.size() == 0) { // 如果没有弹幕
                        return;
                    }
                    // The list is added only once. After adding, the view seeks to the current
                    // position, then to any seek saved before it was prepared, and then resets the
                    // saved value to 0. A saved seek to 0 is therefore never applied.
                    if (!isAddedDanmu) {
                        for (int i = 0; i < VideoConfig.barrageList.size(); i++) {
                            Barrage barrage = VideoConfig.barrageList.get(i);
                            // Whether the item is the viewer's own is decided by comparing login
                            // ids. A null current login id throws here.
                            addBarrage(barrage.getContent(), barrage.getCurLoginId().equals(barrage.getLoginId()),
                                    barrage
                                            .getTimePoint());
                        }
                        danmakuView.seekTo(mCurrentPosition);
                        if (danmakuViewNoPreparedMsec != 0) {
                            danmakuView.seekTo(danmakuViewNoPreparedMsec);
                            danmakuViewNoPreparedMsec = 0;
                        }
                        // Drawing resumes only while the player is in state 3. In state 4, message
                        // 9 is sent after 500 ms so the player handler can act on the paused
                        // state.
                        if (mPlayerState == 3) {
                            danmakuView.resume();
                        } else if (mPlayerState == 4) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(9, 500);
                            }
                        }
                    }
                }
            });
            danmakuContext = DanmakuContext.create();
            danmakuView.prepare(parser, danmakuContext);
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
    public void setDanmuDisplay(boolean isOpen, String text, String filterWords) {
        // When the switch is off, filtered text is never shown and a "***" placeholder is added
        // instead. With no filter words nothing is shown.
        if (isOpen) {
            addDanmuContent(text);
        } else {
            if (!TextUtils.isEmpty(filterWords)) {
                addDanmuContent("***");
            }
        }
    }
    // 设置倍速
    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    // 左上角的返回按钮
    public void setFileBackView(View view) {
        this.backView = view;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (BaseConstants.isVerticalFull) {
                        // In vertical full mode an open comment popup takes the first back press,
                        // which only clears the flag.
                        if (BaseConstants.isShowCommentPopup) {
                            BaseConstants.isShowCommentPopup = false;
                            return;
                        }
                        BaseConstants.isVerticalConfigurationChanged = false;
                        // This branch cannot run, because the enclosing branch requires
                        // isVerticalFull to be true.
                        if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        } else {
                            // 全屏模式，切换竖屏
                            if (isFullScreen_()) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                BaseConstants.isVerticalFull = false;
                                BaseConstants.isClickFullPrev = true;
                                setVerticalVideoView();
                                setLlSeektimeParams();
                                if (mFullScreenHandler != null) {
                                    mFullScreenHandler.toggleFullScreen_();
                                }
                            } else {
                                ibShowchaper.setVisibility(View.VISIBLE);
                                if (BaseConstants.signStatus) {
                                    ibSignframe.setVisibility(View.VISIBLE);
                                } else {
                                    ibSignframe.setVisibility(View.GONE);
                                }
                                // The vertical-full flag is flipped before the layout is rebuilt,
                                // because setLlSeektimeParams and setVerticalVideoView read it.
                                BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                setLlSeektimeParams();
                                mFullScreenHandler.toggleFullScreen_(); // 切换全屏头
                                setVerticalVideoView();// 非全屏发生变化
                                hideMediaController_();
                            }
                            initRlSeekRelativeLayout();
                            if (mHandler != null) {
                                // Message 8 is delayed 500 ms, so the player handler acts on it
                                // only after the layout change.
                                mHandler.sendEmptyMessageDelayed(8, 500);
                            }
                        }
                    } else {
                        if (isFullScreen_()) {
                            // 需要横屏-》竖屏
                            BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams
                                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo
                                    .SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            // Code 20022 is passed to the host controller when back is pressed in
                            // the normal portrait layout.
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        }
                    }
                }
            });
        }
    }
    public interface AliPlayComplete {
        void complete(long position, long duration, boolean is_need_intent);
        void error();
        void pause();
        void prepared(boolean isSeekWhenNotStart);
        void allComplete(long position, long duration);
        void completeStatusOnly();
        void skip(int skipTime, int nowPosition);
        void play();
    }

    // 全屏的头部控制
    public interface FullScreenHandlerTitle {
        void toggleFullScreen();
        void toggleFullScreen_();
        boolean isFullScreen_();
        void toggleToVertical_();
        void configurationChangedFullScreen(); // 强制更换全屏头
    }

    public interface ControllerViewHideShowListener {
        void onShowMediaController();
        void onHideMediaController();
    }

    public interface CallPosition {
        void call_position(int position);
    }

    public interface buyStatus {
        void buy();
    }

    public interface ChangeOri {
        void changeOri();
    }

    public interface ClickPip {
        void clickPip();
    }


}
