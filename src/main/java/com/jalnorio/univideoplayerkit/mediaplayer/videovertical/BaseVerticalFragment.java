/*
 * Provides the shared base for a vertical video or audio player screen: view references, danmaku
 * setup, like and comment counts, a bottom-sheet comment WebView, screen-capture plumbing and
 * layout tweaks for orientation, notch and media type. Nothing in this class assigns the view
 * fields, so they must be bound before the layout and listener methods run, because most of those
 * methods dereference them without null checks. The constructor reads system services from
 * BaseConstants.mainActivity and installs an empty danmaku parser, so every danmaku on screen
 * arrives later through addBarrage. Several fields are static and therefore shared by every
 * instance: the click-debounce time, the trial values, the notice list, the chapter popup and the
 * feedback callback. Screen capture goes through mediaProjectionService; while it is null, capture
 * fails at once and createVirtualDisplay does nothing, and stopService puts it back into that
 * state.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.like.OnLikeListener;
import com.airbnb.lottie.LottieAnimationView;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.RushItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.RushModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.IDanmakus;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.Danmakus;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser.BaseDanmakuParser;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.WaterMarkStrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

import capture.engine.CaptureCallback;
import capture.engine.NotificationEngine;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mediaprojection.service.MediaProjectionService;

/**
 * Extends the platform android.app.Fragment, not the support-library one, so getActivity() and
 * getResources() follow that class's lifecycle.
 */
public class BaseVerticalFragment extends Fragment {
    /**
     * 屏幕录制请求码
     */
    public static final int REQUEST_CODE = 10086;

    /**
     * Message codes. Keep them distinct from one another and from HANDLER_VIDEO_COMPLETE_PROGRESS
     * (1) if they are switched on in the same handler.
     */
    protected static final int LOADING_BEGIN_INT = 7;
    protected static final int AUDIO_JSON_PAUSE = 8;
    protected static final int DANMU_PAUSE = 9;
    protected static final int NO_NEXT_SHOW_COMPLETE = 10;
    protected static final int SET_TV_NAME = 12;
    protected static final int DELAY_IS_SHOW_DEFINITION = 13;
    /**
     * Static, so the value is shared by every instance of this fragment and its subclasses and
     * outlives any single fragment.
     */
    protected static boolean budongClick = false;
    protected static boolean otherClick = false;
    /**
     * Written by setTrialTypeAndDuration from the item model. Because it is static, the most
     * recent call wins across all instances.
     */
    protected static int lessonStatus;//课程状态
    /**
     * Only the value 1 makes setTrialTypeAndDuration write the trial prompt into tv_try.
     */
    protected static int trialType;
    /**
     * A length in seconds, turned into display text by cal. For example, 90 becomes 1分钟30秒.
     */
    public static int trialDuration;//试看时长
    protected static boolean isShowLockNotice = false;
    /**
     * Static, but set through the instance method setLin_feedback, so the callback registered most
     * recently replaces any earlier one for all instances.
     */
    public static FeedBackCallBack feedBackCallBack;
    /**
     * Static list and adapter that onDestroy nulls. Destroying any one instance clears them for
     * every other instance as well.
     */
    protected static RecyclerView rvNotices;
    protected static VideoNoticeAdapter videoNoticeAdapter;
    /**
     * Static popup that dismissChapterPopwindow dismisses and then nulls, so a second dismiss call
     * does nothing.
     */
    protected static PopupWindow chapter_popwindow;
    /**
     * 最短点击间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000; // 这是1000毫秒
    /**
     * 最近一次点击时间
     */
    private static long lastClickTime;
    protected boolean isReceiverRegistered = false;
    /**
     * 视频格式
     */
    protected String mType = "video";
    protected int mVideoWidth = 0, mVideoHeight = 0;
    PowerManager mPowerManager;
    public RushItemModel rushItemModel;

    protected BroadcastReceiver screenReceiver;
    protected KeyguardManager keyguardManager;
    public RushModel rushModel;
    public List<RushItemModel> itemModelList;
    public int rushNum;
    public String rush_ItemId;
    public String rush_ItemType;
    /**
     * Set to true by the constructor. No method here changes it afterwards.
     */
    public boolean currentLevelState;
    /**
     * Becomes true the first time addBarrage hands a danmaku to a non-null danmakuView. Nothing in
     * this class resets it.
     */
    protected boolean isAddedDanmu;
    protected long danmakuViewNoPreparedMsec = 0;
    protected int length = 14;
    /**
     * The constructor assigns a parser whose parse() returns an empty Danmakus, so the danmaku
     * view starts with no preloaded items.
     */
    protected BaseDanmakuParser parser;
    protected DanmakuView danmakuView;
    protected DanmakuContext danmakuContext;
    protected VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    protected RecyclerAdapter adapter;
    protected RelativeLayout rl_cancel_playnext;
    protected ImageButton mPlayPauseButton, mPlayPauseButtonFull, ibFeedback, ibLock, ibComment;
    protected ImageButton ibSignframe, ivSendBarrage, ibBarrage, ibBarrageFull, ibBigplay;
    protected ImageButton ibAirplay, ibBack, ibScreenShot, ibFeedback_buy, ibBack_buy, ibShowchaper;
    public LottieAnimationView ivAudioEllipse;
    protected TextView mCurrentTime, mCurrentTimeFull, mEndTime, mEndTimeFull, mTvResolution, mTvResolutionFull, mTvRatio, mPrepareFailed;
    protected TextView mTvRatioFull, mDownloadSpeed, tv_seek_currentTime, tv_seek_totalTime, tvLike, tvComment, tvNext;
    protected SpannableFoldTextView tvChapter, tvName;
    protected TextView tvFold, tvFullNext, tvFullPrev, tvFullReplay, tv_buy, tv1_study, tv2_study, tv_course_title, tv_right;
    protected TextView button_buy, button_study, tv_left, tv_section_name;
    protected TextView mNetworkInfoView;
    protected View mLoadingView;
    protected View ll_control_title_view;
    protected ImageView mBackGroundView;
    protected ImageView ivPlayNext, ivFullReplay, ivFullPrev, iv_right, iv_screenshot, iv_back_new;
    protected ImageView iv_pip_pause, iv_pip_rewind, iv_pip_forword, mIvLock_screen;
    protected ImageView iv_left;
    protected ImageButton ib_feedback_study, ib_back_study;
    protected EditText etBarrage, etBarrageFullscreen, etBarrageRelease;
    protected FrameLayout flPlayNext, mFrProgress, light_frame, vol_frame;
    protected RelativeLayout rlAllowLearn, rlCompletion, rlControl, rlFsTopControl;
    protected RelativeLayout rlFsBottomControl, rlPlayNext, rlNotices;
    protected RelativeLayout rl_fullplay, rl_fullscreen_control, rl_imageBarrage, rl_screenshot, rl_screenshot_text;
    protected RelativeLayout rlBarrage, rlBarrageFull, rlBarrageInput, rl_fs_rightcontrol, rl_right, rl_left;
    protected RelativeLayout rl_tryWatch, rl_replay_buy, rl_tostudy, rl_tobuy;
    protected LinearLayout llFsRightControl, lin_seek_parent, llSeektime, lin_vertical, llFsRightLikeControl;
    protected LinearLayout mLock_screen;
    protected ArrayList<MobileOS> mobileOSes;
    protected RecyclerView recyclerView_chapter;
    protected RelativeLayout rl_pip_control, mRlSeekRelative;
    protected WaterMarkStrokeTextView waterMarkStrokeTextView;
    protected AnnProgress progressPaint;
    protected TextView tv_try;
    protected ProgressBar light_pb, vol_pb, pipProgressbar, mProgress;
    public VerticalVideoItemModel verticalVideoItemModel;
    public PlaceMentModel placeMentModel;
    protected FrameLayout mRootView;
    protected LikeButton likeButton;
    /**
     * Host callback that may be null. Each use in the like listener checks it before calling.
     */
    public LikeStatus likeStatus;
    protected boolean canVisibilityTvFold;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager.LayoutParams returnLayoutParams;
    protected WindowManager.LayoutParams closeLayoutParams;
    protected WebView commentWebView;
    protected ChapterProgressBarView progressBarView;

    protected SoftKeyboardStateHelper helper;

    /**
     * Holds the raw count as a decimal string, for example "12345", not the abbreviated display
     * text. The like and unlike handlers parse it and write it back after changing it by one.
     */
    protected String mLikeStatus;
    protected String mLikeNum;
    protected String mDiscussNum;
    /**
     * Passed to the service by createVirtualDisplay. stopService sets it to null, so it must be
     * assigned again before the next virtual display is created.
     */
    public DisplayMetrics displayMetrics;
    /**
     * While this is null, capture reports onFail immediately and createVirtualDisplay returns
     * without doing anything. stopService is the only method here that touches it, and it sets it
     * to null.
     */
    public MediaProjectionService mediaProjectionService;
    public ServiceConnection serviceConnection;
    public NotificationEngine notificationEngine;
    protected final int HANDLER_VIDEO_COMPLETE_PROGRESS = 1;

    private static final String TAG = "BaseVerticalFragment";

    /**
     * Callbacks into the host. like receives "1" when the user likes and "0" when the user
     * unlikes. The other three methods are not called in this class.
     */
    public interface LikeStatus {
        void like(String status);

        void sendBarrage(String text, int time);

        void openComment();

        void closeComment();
    }

    /**
     * Requires BaseConstants.mainActivity to be set before any instance is created, because both
     * system services are fetched from it during construction.
     */
    public BaseVerticalFragment() {
        keyguardManager = (KeyguardManager) BaseConstants.mainActivity.getSystemService(Context.KEYGUARD_SERVICE);
        mPowerManager = (PowerManager) BaseConstants.mainActivity.getSystemService(Context.POWER_SERVICE);
        currentLevelState = true;
        // Returning an empty collection means the danmaku view has no initial content. Every
        // danmaku shown is added at runtime by addBarrage.
        parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
    }


    /**
     * 拼接时间
     */
    public static String cal(int seconds) {
        int hour = seconds % (60 * 60);
        int hm;
        int ss;
        // Produces minutes and seconds with Chinese units. The minutes are not wrapped at 60 and
        // no hour unit is produced. Examples: 3725 gives 62分钟5秒, 120 gives 2分钟, 45 gives 45秒 and 0
        // gives 0秒. A negative input takes the under-60 branch, so -5 gives -5秒.
        if (seconds >= 60) {
            hm = seconds / 60;
            ss = seconds % 60;
            if (ss == 0) {
                ss = 0;
            }
            if (ss == 0) {
                return hm + "分钟";
            } else {
                return hm + "分钟" + ss + "秒";
            }
        } else {
            ss = seconds % 60;
            if (ss == 0) {
                ss = 0;
            }
            return ss + "秒";
        }
    }

    /**
     * Attaches a WebViewClient that keeps all navigation inside the WebView and a WebChromeClient
     * that handles permission prompts. It then configures the settings the comment page relies on:
     * JavaScript, DOM storage, no caching and a fitted viewport.
     */
    private void initWebView(final WebView commentWebView) {
        //设置WebViewClient来处理页面加载
        commentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成
            }

            // Returning false lets the WebView load every link itself, so the comment sheet never
            // hands a URL to another app.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 所有链接的跳转监听回调
                return false;
            }
        });
        commentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 同意当前页面自身发起的权限请求
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Grants every requested resource only when the requester shares scheme, host
                    // and port with the loaded page. Any other origin is denied. Below Lollipop
                    // the request is left unanswered.
                    if (isPageOrigin(commentWebView, request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {

            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                return true;
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        WebSettings settings = commentWebView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用JavaScript

        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 可以让JavaScript打开窗口

        // Scripts running from file URLs cannot reach other origins or other files, while plain
        // file access and content access are set to true a few lines below.
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images and media, while still blocking insecure scripts.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets media on the comment page start without a tap inside the WebView.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setDomStorageEnabled(true); // 启用DOM storage API
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // 启用 Web 存储
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setAppCacheEnabled(true);
        // 不需要记住密码
        settings.setSavePassword(false);
        // 表单数据
        settings.setSaveFormData(false);
        settings.setAllowContentAccess(true);

        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A wide viewport combined with overview mode scales the page so its width fits the
        // WebView.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 设置 LayoutAlgorithm 为 'SINGLE_COLUMN'
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private static boolean isPageOrigin(WebView webView, Uri origin) {
        String pageUrl = webView.getUrl();
        if (pageUrl == null || origin == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        return TextUtils.equals(page.getScheme(), origin.getScheme())
                && TextUtils.equals(page.getHost(), origin.getHost())
                && page.getPort() == origin.getPort();
    }

    /**
     * 防抖
     */
    public static boolean isFastClick() {
        // Returns true, meaning the click should be ignored, when this call comes within 1000 ms
        // of the previous call. lastClickTime starts at 0, so the first call is allowed. Because
        // the time is stored on every call, including rejected ones, taps every 500 ms are all
        // rejected after the first. The timestamp is static, so every button and instance that
        // uses this method shares one window.
        long currentTime = System.currentTimeMillis();// 当前系统时间
        boolean isAllowClick;// 是否允许点击
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return !isAllowClick;
    }

    /**
     * Returns true only when all eleven views are bound. showRlAllowLearn then does all of its
     * work or none of it.
     */
    private boolean judgeNullPointException() {
        if (mBackGroundView != null && rlAllowLearn != null && ibShowchaper != null && ivAudioEllipse != null &&
                ibBigplay != null && rlBarrage != null && rlBarrageFull != null && likeButton != null &&
                ibComment != null && etBarrage != null && etBarrageFullscreen != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弹幕
     *
     * @param DMcontent 弹幕内容
     * @param hasBoard  是否有边框
     * @param time_sec  时间
     */
    protected void addBarrage(String DMcontent, boolean hasBoard, int time_sec) {
        // danmakuContext must already be set, because it is dereferenced before any null check.
        // The danmaku scrolls from right to left, and its time is converted from seconds to
        // milliseconds, so 12 becomes 12000 on the danmaku timeline. If danmakuView is null, the
        // danmaku is built but dropped and isAddedDanmu keeps its previous value.
        BaseDanmaku barrage = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (barrage != null) {
            barrage.text = DMcontent;
            barrage.padding = 5;
            barrage.textSize = 60f;
            barrage.priority = 1;
            barrage.textColor = Color.WHITE;
            barrage.setTime(time_sec * 1000);
            // Only bordered danmaku get a white border. Otherwise the border color the factory
            // produced is left unchanged.
            if (hasBoard) {
                barrage.borderColor = Color.WHITE;
            }
        }
        if (danmakuView != null && barrage != null) {
            isAddedDanmu = true;
            danmakuView.addDanmaku(barrage);
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT inserts line
     * breaks into long output, so the returned string spans several lines.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void capture(CaptureCallback callback) {
        // With no service bound, the callback receives onFail synchronously and nothing else is
        // attempted.
        if (mediaProjectionService == null) {
            callback.onFail();
            return;
        }
        mediaProjectionService.capture(callback);
    }

    /**
     * Chapter mode makes the bar 6 dp tall with a 13 dp top margin. Otherwise the bar is 3 dp tall
     * with a 15 dp top margin. The centre line barely moves between the two (16 dp versus 16.5
     * dp). lin_vertical and progressPaint always receive the same height and margin, so they stay
     * stacked on top of each other.
     */
    public void changeLayout(boolean isChapter) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lin_vertical.getLayoutParams();
        if (isChapter) {
            layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6.0f);
            layoutParams.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13.0F);
            lin_vertical.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams progressPaintParams = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
            progressPaintParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6.0f);
            progressPaintParams.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13.0F);
            progressPaint.setLayoutParams(progressPaintParams);
            mProgress.setScrollBarStyle(R.style.CustomSeekbarStyleVertical);
        } else {
            layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3.0f);
            layoutParams.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15.0F);
            lin_vertical.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams progressPaintParams = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
            progressPaintParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3.0f);
            progressPaintParams.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15.0F);
            progressPaint.setLayoutParams(progressPaintParams);
            mProgress.setScrollBarStyle(R.style.CustomSeekbarStyle);
        }
    }

    @RequiresApi(21)
    public void createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean isFullScreen, boolean showNotificationWhenTouch) {
        // Acts only when the service exists, the request code equals REQUEST_CODE and the result
        // is RESULT_OK. Any other combination returns silently. The displayMetrics field is passed
        // as it currently stands, so it must be set before this call.
        if (mediaProjectionService == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mediaProjectionService.createVirtualDisplay(resultCode, data, displayMetrics, isFullScreen, showNotificationWhenTouch);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works on the static popup, so it closes a chapter popup opened by any instance.
     */
    public void dismissChapterPopwindow() {
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
            chapter_popwindow = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void doScreenCapture() {
        // Both callbacks only defer to the base CaptureCallback. The captured bitmap is not stored
        // or used here.
        capture(new CaptureCallback() {
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                super.onSuccess(bitmap);
            }
        });
    }

    public String getType() {
        return mType;
    }

    public VerticalVideoDirectoryModel getVerticalVideoDirectoryModel() {
        return mVerticalVideoDirectoryModel;
    }

    protected void hideSoftAndGoneBarrageInput() {
        // Resets the bottom margin to 0, undoing the keyboard offset that showEtBarrageRelease
        // applied. It then clears focus, hides the input row and closes the keyboard using the
        // edit text's window token.
        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) rlBarrageInput.getLayoutParams();
        inputLayoutParams.bottomMargin = 0;
        rlBarrageInput.setLayoutParams(inputLayoutParams);
        etBarrageRelease.clearFocus();
        rlBarrageInput.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) ContextUtils.getContext(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etBarrageRelease.getWindowToken(), 0);
    }

    public void initData() {
        //通知栏
        setNotificationEngine(new NotificationEngine() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public Notification getNotification() {
                String CHANNEL_ONE_ID = "channel_id";
                String CHANNEL_ONE_NAME = "channel_name";
                NotificationChannel notificationChannel;

                notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);

                NotificationManager manager = BaseConstants.mainActivity.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
                return new Notification.Builder(BaseConstants.mainActivity, CHANNEL_ONE_ID)
                        .build();
            }
        });
        // On Android 10 and above this only logs whether legacy external storage is in effect. It
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LogUtil.i("Environment.isExternalStorageLegacy: " + Environment.isExternalStorageLegacy());
        }

    }

    protected void initOnClickListener() {
        // A null or empty mLikeNum counts as 0, so the first like from "" shows 1 and stores "1".
        // The new count is written as a plain number, so a count of 12000 becomes "12001" rather
        // than the 万 form that setLikeAndDiscussNumber shows.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                likeButton.setLiked(true);
                likeButton.setLikeDrawableRes(R.mipmap.verticalvideo_likeselect);
                if (likeStatus != null) {
                    likeStatus.like("1");
                }
                int currentLikeNum = TextUtils.isEmpty(mLikeNum) ? 0 : Integer.parseInt(mLikeNum);
                tvLike.setText((currentLikeNum + 1) + "");
                mLikeNum = String.valueOf(currentLikeNum + 1);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                likeButton.setLiked(false);
                likeButton.setUnlikeDrawableRes(R.mipmap.verticalvideo_like);
                if (likeStatus != null) {
                    likeStatus.like("0");
                }
                // mLikeNum must hold a number here. The count never goes below zero: from "3" it
                // becomes "2", while "0" is left unchanged.
                if (Integer.parseInt(mLikeNum) > 0) {
                    tvLike.setText((Integer.parseInt(mLikeNum) - 1) + "");
                    mLikeNum = String.valueOf(Integer.parseInt(mLikeNum) - 1);
                }
            }
        });
    }

    /**
     * The bottom margin is 0 in landscape or when BaseConstants.isVerticalFull is set. Otherwise
     * it is 20, given in raw pixels rather than dp.
     */
    protected void initRlSeekRelativeLayout() {
        RelativeLayout.LayoutParams mRlSeekRelativeParams = (RelativeLayout.LayoutParams) mRlSeekRelative.getLayoutParams();
        if (isFullScreen_()) {
            mRlSeekRelativeParams.bottomMargin = 0;
            mRlSeekRelative.setLayoutParams(mRlSeekRelativeParams);
        } else {
            if (BaseConstants.isVerticalFull) {
                mRlSeekRelativeParams.bottomMargin = 0;
                mRlSeekRelative.setLayoutParams(mRlSeekRelativeParams);
            } else {
                mRlSeekRelativeParams.bottomMargin = 20;
                mRlSeekRelative.setLayoutParams(mRlSeekRelativeParams);
            }
        }
    }

    /**
     * Fullscreen is judged only by landscape orientation of the host activity. A fragment that is
     * not attached reports false.
     */
    public boolean isFullScreen_() {
        if (getActivity() == null) {
            return false;
        }
        boolean isFullScreen = false;
        isFullScreen = this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isFullScreen;
    }

    /**
     * Nulls the static notice list and adapter so they do not outlive the fragment. It also stops
     * the audio animation view and drops this instance's reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        rvNotices = null;
        videoNoticeAdapter = null;

        if (ivAudioEllipse != null) {
            ivAudioEllipse.clearAnimation();
            ivAudioEllipse.destroyDrawingCache();
            ivAudioEllipse = null;
        }
    }

    /**
     * 设置评论url
     *
     * @param url 评论页地址
     */

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String url) {
        // A null or empty URL does nothing. Otherwise it adds a full-screen transparent container
        // to mRootView with the WebView pinned to the bottom at 70% of screen height. It sets
        // BaseConstants.isShowCommentPopup to true, and closing the sheet sets it back to false.
        if (!TextUtils.isEmpty(url)) {
            // 创建FrameLayout作为容器
            FrameLayout container = new FrameLayout(getActivity());

            // 创建WebView并配置
            commentWebView = new WebView(getActivity(), null);
            commentWebView.requestFocus();
            commentWebView.setFocusable(true);
            initWebView(commentWebView);
            commentWebView.loadUrl(url);

            // 设置WebView的布局参数，使其位于底部
            FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (getResources().getDisplayMetrics().heightPixels * 0.7)); // 设置WebView高度
            // With bottom gravity, the 70% sheet sits against the bottom edge and leaves the top
            // 30% of the container as a tap-to-close area.
            webViewParams.gravity = Gravity.BOTTOM;
            commentWebView.setLayoutParams(webViewParams);

            container.addView(commentWebView);

            FrameLayout.LayoutParams webViewContainerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置容器布局参数并设置点击事件监听器来关闭
            container.setLayoutParams(webViewContainerParams);
            // A tap on the container outside the sheet closes it. The WebView is removed from its
            // parent before destroy() is called, and the field is nulled so the keyboard listener
            // stops resizing it.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查WebView是否仍然存在
                    if (commentWebView != null) {
                        // 关闭WebView并从布局中移除
                        container.removeView(commentWebView);
                        mRootView.removeView(container);
                        commentWebView.destroy();
                        commentWebView = null;

                        BaseConstants.isShowCommentPopup = false;
                    }
                }
            });

            // Giving the WebView its own click listener makes it clickable, so taps on the sheet
            // are handled there instead of reaching the container's close handler.
            commentWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            SoftKeyboardStateHelper keyboardHelper = new SoftKeyboardStateHelper(container);
            // 软键盘弹出时调整WebView高度和底部边距
            keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                // Remembers the first keyboard height reported. A later report that differs by
                // more than 100 px is replaced by the remembered value, while a smaller change is
                // accepted and stored. For example, after 800, a report of 950 is used as 800, and
                // a report of 850 is accepted.
                int lastKeyboardHeight = 0;

                @Override
                public void onSoftKeyboardOpened(int keyboardHeight) {
                    if (commentWebView != null) {
                        if (lastKeyboardHeight > 0 && Math.abs(keyboardHeight - lastKeyboardHeight) > 100) {
                            keyboardHeight = lastKeyboardHeight;
                        } else {
                            lastKeyboardHeight = keyboardHeight;
                        }
                        ViewGroup.LayoutParams params = commentWebView.getLayoutParams();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                        // The sheet shrinks by the keyboard height but never below 30% of the
                        // screen, plus 30 px. On a 2000 px screen, an 800 px keyboard gives
                        // max(600, 600) + 30 = 630, and a 1200 px keyboard also gives 630. The
                        // bottom margin equal to the keyboard height lifts the sheet above the
                        // keyboard.
                        int newHeight = Math.max((int) (getResources().getDisplayMetrics().heightPixels * 0.7) - keyboardHeight, (int) (getResources().getDisplayMetrics().heightPixels * 0.3)) + 30;
                        params.height = newHeight;
                        LogUtil.e("onSoftKeyboardOpened", "newHeight----->" + newHeight);
                        layoutParams.bottomMargin = keyboardHeight;
                        LogUtil.e("onSoftKeyboardOpened", "keyboardHeight----->" + keyboardHeight);
                        commentWebView.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (commentWebView != null) {
                        ViewGroup.LayoutParams params = commentWebView.getLayoutParams();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                        // Restores the original 70% height and a zero margin, the same values set
                        // when the sheet was created.
                        int newHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
                        params.height = newHeight;
                        LogUtil.e("onSoftKeyboardClosed", "params.height----->" + params.height);
                        layoutParams.bottomMargin = 0;
                        commentWebView.setLayoutParams(layoutParams);
                    }
                }
            });

            // 将容器添加到根布局
            mRootView.addView(container);
            BaseConstants.isShowCommentPopup = true;
            // For each input and textarea present when the script runs, focusing the element
            // scrolls the window so the element's top sits 90 CSS pixels below the top of the
            // viewport.
            String js = "javascript: var inputs = document.getElementsByTagName('input');" +
                    "var textareas = document.getElementsByTagName('textarea');" +
                    "for(var i = 0; i < inputs.length; i++) {" +
                    "    inputs[i].addEventListener('focus', function() {" +
                    "        window.scrollTo(0, this.offsetTop - 90);"+
                    "    });"+
                    "}"+
                    "for(var i = 0; i < textareas.length; i++) {" +
                    "    textareas[i].addEventListener('focus', function() {" +
                    "        window.scrollTo(0, this.offsetTop - 90);"+
                    "    });"+
                    "}";
            commentWebView.evaluateJavascript(js, null);
        }
    }

    public void setCurrentItemModel(VerticalVideoItemModel verticalVideoItemModel) {

        this.verticalVideoItemModel = verticalVideoItemModel;

    }


    public void setDirectoryModel(VerticalVideoDirectoryModel verticalVideoDirectoryModel) {
        mVerticalVideoDirectoryModel = verticalVideoDirectoryModel;
    }

    /**
     * The raw strings are stored before any view check, so the like handlers use them even when
     * the text views are not bound yet. A value below 10000 is shown as it is. Anything larger is
     * divided by 10000 and shown with one decimal, so 12345 becomes 1.2万 and 123456 becomes 12.3万.
     * Text that cannot be parsed, including values beyond the int range, leaves the label
     * unchanged.
     */
    public void setLikeAndDiscussNumber(String likeStatus, String likeNum, String discussNum) {
        mLikeStatus = likeStatus;
        mLikeNum = likeNum;
        mDiscussNum = discussNum;
        if (tvLike != null && !TextUtils.isEmpty(likeNum)) {
            try {
                if (Integer.parseInt(likeNum) < 10000) {
                    tvLike.setText(likeNum);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                    float a = Float.parseFloat(likeNum) / 10000;
                    String c = decimalFormat.format(a);
                    tvLike.setText(c + "万");
                }
            } catch (Exception e) {

            }
        }
        if (tvComment != null && !TextUtils.isEmpty(discussNum)) {
            // Returning here also skips the like-button state update at the end of the method, so
            // a discussNum containing that word leaves the button's liked state as it was.
            if (discussNum.contains("native")) {
                return;
            }
            try {
                if (Integer.parseInt(discussNum) < 10000) {
                    tvComment.setText(discussNum);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                    float a = Float.parseFloat(discussNum) / 10000;
                    String c = decimalFormat.format(a);
                    tvComment.setText(c + "万");
                }
            } catch (Exception e) {

            }
        }
        // likeButton must already be bound when this runs. A missing likeStatus (the page gave no
        // play configuration) shows the button as not liked.
        if ("1".equals(likeStatus)) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
    }

    /**
     * Replaces the callback that the like handlers call with "1" or "0". Passing null turns those
     * calls off.
     */
    public void setLikeStatus(LikeStatus likeStatus1) {
        likeStatus = likeStatus1;
    }

    /**
     * An instance setter that writes the static field, so the last fragment to call it decides the
     * feedback callback for all instances.
     */
    public void setLin_feedback(FeedBackCallBack feedBackCallBack1) {
        feedBackCallBack = feedBackCallBack1;
    }

    /**
     * In vertical fullscreen, a negative right margin of 44 dp pushes the seek-time row 44 dp past
     * its parent's right edge. Otherwise all margins are zero.
     */
    protected void setLlSeektimeParams() {
        RelativeLayout.LayoutParams llSeektimeParams = (RelativeLayout.LayoutParams) llSeektime.getLayoutParams();
        if (BaseConstants.isVerticalFull) {
            llSeektimeParams.setMargins(0, 0, -DensityUtil.dip2px(BaseConstants.mainActivity, 44f), 0);
        } else {
            llSeektimeParams.setMargins(0, 0, 0, 0);
        }
        llSeektime.setLayoutParams(llSeektimeParams);
    }

    public void setNotificationEngine(NotificationEngine notificationEngine) {
        this.notificationEngine = notificationEngine;
    }

    /**
     * Undoes setPageScrollAlpha. Text returns to white and the barrage background returns to fully
     * opaque (255). tvFold uses the theme string only when it has the form "#RRGGBB", for example
     * "#FF5500". A short "#FFF" or a 9-character ARGB value falls back to R.color.theme_color.
     */
    public void setOriginalAlpha() {
        tvName.setTextColor(Color.WHITE);
        tvChapter.setTextColor(Color.WHITE);
        mCurrentTime.setTextColor(Color.WHITE);
        mEndTime.setTextColor(Color.WHITE);
        mTvResolution.setTextColor(Color.WHITE);
        mTvRatio.setTextColor(Color.WHITE);
        rlBarrage.getBackground().setAlpha(255);
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            tvFold.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Dims the same views that setOriginalAlpha restores. The barrage background alpha of 100 out
     * of 255 is about 39% opacity.
     */
    public void setPageScrollAlpha() {
        tvName.setTextColor(getResources().getColor(R.color.video_no_next));
        tvChapter.setTextColor(getResources().getColor(R.color.video_no_next));
        tvFold.setTextColor(getResources().getColor(R.color.video_no_next));
        mCurrentTime.setTextColor(getResources().getColor(R.color.video_no_next));
        mEndTime.setTextColor(getResources().getColor(R.color.video_no_next));
        mTvResolution.setTextColor(getResources().getColor(R.color.video_no_next));
        mTvRatio.setTextColor(getResources().getColor(R.color.video_no_next));
        rlBarrage.getBackground().setAlpha(100);
    }

    /**
     * Skips the change when the right-side control column is not bound. Otherwise it sets a 30 dp
     * right margin.
     */
    protected void setRlFightControl() {
        if (llFsRightControl != null) {
            RelativeLayout.LayoutParams llFsRightControlParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            llFsRightControlParams.setMargins(0, 0, AppUtils.dp2px(getActivity(), 30f), 0);
            llFsRightControl.setLayoutParams(llFsRightControlParams);
        }
    }

    /**
     * Landscape and portrait each get their own background image for the fullscreen play panel.
     */
    protected void setRlFullPlayParams() {
        if (isFullScreen_()) {
            rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_backfull);
        } else {
            rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_fullbg);
        }
    }

    /**
     * Writes the three static trial fields and changes tv_try only when trialType is 1. The
     * wording depends on mType, so setVideoType must run first for audio to get the listening
     * prompt. For example, a 90-second video trial reads 试看1分钟30秒 followed by the purchase prompt.
     */
    public void setTrialTypeAndDuration(int trial_type_out, VerticalVideoItemModel verticalVideoItemModel, AliFragmentVertical aliFragmentVertical, JalnorioJsonPlayPlayerFragmentVertical verticalVideoJsonFragment) {
        lessonStatus = verticalVideoItemModel.getStatus();
        trialType = verticalVideoItemModel.getTrialType();
        trialDuration = verticalVideoItemModel.getTrialDuration();
        if (trialType == 1) {
            if (mType.equals("audio")) {
                tv_try.setText("试听" + cal(trialDuration) + "，学习全部课程内容请 ");
            } else {
                tv_try.setText("试看" + cal(trialDuration) + "，学习全部课程内容请 ");
            }
        }
    }

    /**
     * type must be non-null, because mType.equals is called on it. On notch screens, and only when
     * the play button, fullscreen barrage bar and progress frame are all bound, landscape widens
     * the barrage bar to 400 dp and shifts the play button and progress 48 dp right, while
     * portrait gives the progress a 10 dp left margin. Any type other than "video" is treated as
     * audio.
     */
    public void setVideoType(String type) {
        mType = type;
        if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
            if (mPlayPauseButtonFull != null && rlBarrageFull != null && mFrProgress != null) {
                if (isFullScreen_()) {
                    RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                    RelativeLayout.LayoutParams barrageParams = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                    RelativeLayout.LayoutParams mProgressParams = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                    barrageParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 400f);
                    rlBarrageFull.setLayoutParams(barrageParams);
                    playParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48f), 0,
                            0, 0);
                    mProgressParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48f), 0,
                            0, 0);
                    mPlayPauseButtonFull.setLayoutParams(playParams);
                    mFrProgress.setLayoutParams(mProgressParams);
                } else {
                    RelativeLayout.LayoutParams mProgressParams = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                    mProgressParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 10f), 0,
                            0, 0);
                    mFrProgress.setLayoutParams(mProgressParams);
                }
            }
        }

        if (mType.equals("video")) {
            ivAudioEllipse.setVisibility(View.GONE);
            // The picture-in-picture button appears only when both BaseConstants.userStatus and
            // BaseConstants.isSupportPIP are true.
            if (!BaseConstants.userStatus) {
                ibAirplay.setVisibility(View.GONE);
            } else {
                if (BaseConstants.isSupportPIP) {
                    ibAirplay.setVisibility(View.VISIBLE);
                } else {
                    ibAirplay.setVisibility(View.GONE);
                }
            }
        } else {
            if (mTvResolutionFull != null && mTvResolution != null) {
                mTvResolution.setVisibility(View.GONE);
                mTvResolutionFull.setVisibility(View.INVISIBLE);
                if (mTvResolutionFull != null && mTvRatioFull != null) {
                    mTvResolutionFull.setVisibility(View.INVISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvRatioFull.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    mTvRatioFull.setLayoutParams(layoutParams);
                }
            }
            // The audio branch dereferences the animation, resolution, screenshot, airplay, ratio
            // and background views without checks, so all of them must be bound. Right-aligning
            // the ratio label fills the space left by the hidden resolution label.
            ivAudioEllipse.setVisibility(View.VISIBLE);
            mTvResolution.setVisibility(View.GONE);
            ibScreenShot.setVisibility(View.GONE);
            ibAirplay.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mTvRatioParams = (RelativeLayout.LayoutParams) mTvRatio.getLayoutParams();
            mTvRatioParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTvRatio.setLayoutParams(mTvRatioParams);

            mBackGroundView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when BaseConstants.bulletSwitch is off. Otherwise it hides the fullscreen play
     * panel, the progress and the bottom and right controls, focuses the input and shows the
     * keyboard. The input row appears immediately, and its bottom margin is set 500 ms later.
     */
    protected void showEtBarrageRelease() {
        if (!BaseConstants.bulletSwitch) {
            return;
        }
        if (rl_fullplay != null && rl_fullplay.getVisibility() == View.VISIBLE) {
            rl_fullplay.setVisibility(View.GONE);
        }
        if (mFrProgress != null && mFrProgress.getVisibility() == View.VISIBLE) {
            mFrProgress.setVisibility(View.GONE);
        }
        etBarrageRelease.setFocusable(true);
        etBarrageRelease.setFocusableInTouchMode(true);
        etBarrageRelease.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etBarrageRelease.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘控制类是InputMethodManager
        inputManager.showSoftInput(etBarrageRelease, 0);
        rlFsBottomControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBarrageInput.getLayoutParams();
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stored height is truncated at the decimal point, so "812.5" or "812.0" gives
                // a margin of 812 px, while a whole "812" is used as it is.
                String BroadHeight = String.valueOf(BaseConstants.keyBroadHeight);
                if (BroadHeight.contains(".")) {
                    String strs[] = BroadHeight.split("\\.");
                    layoutParams.bottomMargin = Integer.parseInt(strs[0]);
                    rlBarrageInput.setLayoutParams(layoutParams);
                } else {
                    layoutParams.bottomMargin = Integer.parseInt(BroadHeight);
                    rlBarrageInput.setLayoutParams(layoutParams);
                }
            }
        }, 500);
        rlBarrageInput.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the screen into a locked state. It shows the background and the allow-learn panel,
     * hides the chapter and big-play buttons and the audio animation, removes the click and like
     * listeners and disables both barrage inputs. If any of the eleven views is missing, nothing
     * changes.
     */
    public void showRlAllowLearn() {
        if (judgeNullPointException()) {
            mBackGroundView.setVisibility(View.VISIBLE);
            rlAllowLearn.setVisibility(View.VISIBLE);
            ibShowchaper.setVisibility(View.GONE);
            ivAudioEllipse.setVisibility(View.GONE);
            ibShowchaper.setOnClickListener(null);
            ibBigplay.setOnClickListener(null);
            rlBarrage.setOnClickListener(null);
            rlBarrageFull.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeButton.setOnLikeListener(null);
            ibComment.setOnClickListener(null);
            etBarrage.setEnabled(false);
            etBarrageFullscreen.setEnabled(false);
            ibBigplay.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the service reference first, unbinds only when a connection exists and then drops the
     * metrics. A second call finds the connection null and skips unbinding. Afterwards capture
     * fails and createVirtualDisplay does nothing until the service is set again.
     */
    public void stopService(Context context) {
        mediaProjectionService = null;
        if (serviceConnection != null) {
            MediaProjectionService.unbindService(context, serviceConnection);
            serviceConnection = null;
        }
        displayMetrics = null;
    }

    @RequiresApi(21)
    public void startService(Activity activity) {
    }

    /**
     * Held in the static feedBackCallBack field, so a single implementation serves all instances.
     */
    public interface FeedBackCallBack {
        public void feedback();
    }
}
