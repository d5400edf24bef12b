/*
 * Runs a synchronized course player built from two JalnorioImageMediaPlayerCommonFragment
 * instances: fm_video_screen plays the video, and fm_video_ppt shows slide images that follow its
 * position. setData builds the current section and the request url. OnAnalyzeBackBlock turns the
 * parsed XML nodes into timed image, chapter and thumbnail lists, and afterSeekTo maps each
 * reported position to the slide to display. The zoomOpera overloads, adjustVideoView and
 * onConfigurationChanged decide which fragment fills the frame and which floats as a small
 * draggable window, and size both for the current orientation. Player events go to listeners, to a
 * WebView through JavaScript calls and to learning-record helpers; initView must run before the
 * other methods.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioImageMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.MCImageSectionModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterImageDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoImageBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsImageView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放同步播放器界面类（视频与图片，ppt文档，通过xml同步播放）
 */
public class SmThreeImagePlayerView extends ThreeVideoImageBaseView implements
        View.OnClickListener, JalnorioImageMediaPlayerCommonFragment.FullScreenHandler,
        JalnorioImageMediaPlayerCommonFragment.SeekToHandler, JalnorioImageMediaPlayerCommonFragment.PlayNextHandler,
        JalnorioImageMediaPlayerCommonFragment.SFPbtnOnClickListener, View.OnTouchListener,
        JalnorioImageMediaPlayerCommonFragment.BufferingUpdateHandler {

    /**
     * Orientation constants. LANDSPACE keeps the int default of 0, so the pair reads 1 for
     * portrait and 0 for landscape.
     */
    public static int PORTRAIT = 1;
    public static int LANDSPACE;
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";

    /**
     * Reports whether an activity can no longer take UI work: true for null, for finishing, or for
     * destroyed. The destroyed test runs only on API 17 and later, where Activity.isDestroyed
     * exists. The slide-loading runnables in afterSeekTo check this before handing the activity to
     * the image loader, because they run later on the UI thread and the activity may have closed
     * in the meantime.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<Integer, Double>();
    @SuppressLint("StaticFieldLeak")
    private RelativeLayout mRootView; // 视图

    @SuppressLint("StaticFieldLeak")
    private StrokeTextView sm_image_water;

    /**
     * True while the video fragment fills the frame and the slide fragment floats small. playNext
     * flips it, and onConfigurationChanged reads it to rebuild the same arrangement after
     * rotation.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set to true in onConfigurationChanged when the display turns to 90 or 270 degrees.
     * fragmentOnKeyDown and hideVideoViewController clear it, and the latter also toggles the
     * video fragment back out of full screen.
     */
    private boolean isFull = false;

    // 章节目录区

    @SuppressLint("StaticFieldLeak")
    private ChapterImageDirView chapterDirView; // 章节目录列表
    @SuppressLint("StaticFieldLeak")
    private ImageView mIvback, mIvFeedBack; // 返回键与反馈键
    @SuppressLint("StaticFieldLeak")
    private RelativeLayout rl_ges_image;
    private RelativeLayout mRl_root;
    @SuppressLint("StaticFieldLeak")
    private ThumbsImageView thumbsView; // 缩略图列表

    private GestureDetector gestureDetector;

    /**
     * Current thumbnail popup, or null. showThumbs sets it, and dismissPopWindow dismisses it and
     * clears it.
     */
    private PopupWindow thumbsPopWindow;
    /**
     * OnAnalyzeBackBlock fills these lists. childSections takes every non-parent XML node,
     * sections only the nodes marked isChapter, and thumbList only the nodes with a thumbnail
     * image. The chapter popup reads sections and the thumbnail popup reads thumbList.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<MCXmlSectionModel>();
    protected List<MCXmlSectionModel> sections = new ArrayList<MCXmlSectionModel>();
    protected List<MCXmlSectionModel> thumbList = new ArrayList<MCXmlSectionModel>();

    private String themeColor;
    /**
     * Fling directions passed to doResult: RIGHT for a swipe with positive horizontal travel, LEFT
     * for negative travel.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    /**
     * Height taken from the item's rect in setData and handed to the video fragment.
     */
    private double height;

    private PopupWindow chapterPopWindow;// 章节目录Pop
    /**
     * Index into imageModelList of the slide that afterSeekTo last chose. doResult steps one slide
     * back or forward from it.
     */
    public int loaction;
    public showChapter chapter;
    public hideChapter hide_chapter;

    public ToogleScreen toogleScreen;
    public sm_lock smlock;

    public interface ToogleScreen {
        public void toogle(int screen_oriention);
    }

    public void setToogleScreen(ToogleScreen toogle) {
        this.toogleScreen = toogle;
    }

    /**
     * Notified by showChapter just before the full-screen chapter popup opens.
     */
    public interface showChapter {
        public void showChapter();
    }

    public void setShowChapter(showChapter show) {
        this.chapter = show;
    }

    /**
     * Called from the full-screen chapter popup's dismiss listener, so it runs whenever that popup
     * closes, including when dismissPopWindow closes it.
     */
    public interface hideChapter {
        public void hideChapter();
    }

    public void setHideChapter(hideChapter hide) {
        this.hide_chapter = hide;
    }

    /**
     * Receives the lock state from either fragment's screen-lock callback, before the back and
     * feedback buttons are shown or hidden.
     */
    public interface sm_lock {
        public void sm_lock(boolean lock);
    }

    public void setsm_lock(sm_lock lock) {
        this.smlock = lock;
    }

    /**
     * orientationChange receives isFullScreen(), which is true in landscape, each time
     * onConfigurationChanged runs.
     */
    public interface ScreenOrientation {

        public void orientationChange(boolean isTransverse);
    }

    public ScreenOrientation screenOrientation;

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;

    }

    /**
     * feed is called from the feedback button's click handler. If the activity was in landscape,
     * it is first asked to return to portrait.
     */
    public interface FeedBack {
        public void feed();
    }

    public FeedBack feedBack;

    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    /**
     * Unlike the other two constructors, this one does not call initView, so the layout and
     * fragments stay unwired until initView is called explicitly.
     */
    public SmThreeImagePlayerView(Context context) {
        super(context);
    }

    public SmThreeImagePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeImagePlayerView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 展示缩略图列表
     */
    private PopupWindow ThumbsListPop() {
        // Builds a new ThumbsImageView over thumbList on each call. It shows the view in a popup
        // whose width comes from R.dimen.mooc_164_dp, at full height, anchored top-right and
        // sliding in from the right. The view receives the popup so it can dismiss it.
        thumbsView = new ThumbsImageView(mContext, thumbList);
        PopupWindow popThumbs = new PopupWindow(thumbsView, mContext.getResources()
                .getDimensionPixelSize(R.dimen.mooc_164_dp), ViewGroup.LayoutParams.MATCH_PARENT);
        popThumbs.setClippingEnabled(false);
        thumbsView.setPop(popThumbs);
        popThumbs.setOutsideTouchable(true);
        popThumbs.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        popThumbs.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.color.transparent));
        View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popThumbs.showAtLocation(parent, Gravity.TOP | Gravity.END, 0, 0);
        // Focus is enabled after showAtLocation. The decor view's system UI flags are then applied
        // again, so the activity stays in immersive full screen while the popup is open.
        popThumbs.setFocusable(true);

        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        return popThumbs;
    }

    private void changeDoubleVideo() {


        // Sets the starting arrangement. The video fragment becomes the small draggable window
        // with its controller hidden and is raised above its siblings. The slide fragment owns the
        // visible controller and cannot be dragged. initViewWithData calls this before
        // adjustVideoView sizes both fragments.
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);

    }

    /**
     * 章节目录展现的pop
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private PopupWindow chapterDownloadPop(boolean isFullScreen) {
        PopupWindow pop = null;
        // A fresh ChapterImageDirView over sections is created on each call, so the chapter data
        // is read at the moment the popup is shown.
        chapterDirView = new ChapterImageDirView(mContext, sections);
        if (isFullScreen == true) {
            // Full-screen form: a side panel with width from R.dimen.mooc_300_dp at full height,
            // placed top-right and sliding in from the right. Its dismiss listener notifies
            // hide_chapter.
            pop = new PopupWindow(chapterDirView, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.mooc_300_dp),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hide_chapter != null) {
                        hide_chapter.hideChapter();
                    }
                }
            });

            pop.setClippingEnabled(false);
            // The boolean passed to setPop differs by form: false for this side panel, true for
            // the bottom sheet below.
            chapterDirView.setPop(pop, false);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.color.transparent));
            View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pop.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, 0);
            pop.setFocusable(true);

            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            // Portrait form: full width, height from R.dimen.mooc_450_dp, sliding up from the
            // bottom and placed 90 px above the bottom edge. No dismiss listener is set in this
            // form, so hide_chapter is not notified.
            pop = new PopupWindow(chapterDirView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelSize(
                            R.dimen.mooc_450_dp));

            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.color.transparent));
            View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                    90);
            pop.setFocusable(true);
        }
        return pop;
    }

    /**
     * 隐藏popupWindow
     */
    private void dismissPopWindow() {
        // Both fields are set to null even when already null. Repeated calls therefore do nothing
        // extra, and the show methods always build fresh popups.
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;

        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }
        chapterPopWindow = null;

    }

    private void hideVideoViewController() {
        // Acts only when isFull is set. It toggles the video fragment out of full screen and flips
        // isFull back to false, so a second call does nothing.
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * 刘海屏适配
     **/
    private void initLiuHaiAdapter() {
        // Runs only on notched screens. In landscape the content root loses its top margin; in
        // portrait it is pushed down by the notch height. In both cases the back button gets a 25
        // px top margin. The params objects are changed and then set again so the layout picks up
        // the change.
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams layoutChange = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams layoutBack = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutChange.topMargin = 0;
                layoutBack.topMargin = 25;
            } else {
                layoutChange.leftMargin = 0;
                layoutChange.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                layoutBack.topMargin = 25;
            }
            mRl_root.setLayoutParams(layoutChange);
            mIvback.setLayoutParams(layoutBack);
        }

    }

    /**
     * 初始化视频播放器（2个bar）
     */
    private void initViewWithData() {
        // 初始化service
        service = new MCCourseService();
        // mRootView must already be inflated, which initView does, because every lookup below goes
        // through it or through this view.
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root_);

        // 实例化视频播放器
        fm_video_ppt = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt_);
        // Both players are fragments found through the activity's FragmentManager. mContext must
        // therefore be an Activity whose inflated layout declares fragments with these IDs.
        fm_video_screen = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen_);
        sm_image_water = mRootView.findViewById(R.id.sm_image_water);
        // The detector is fed from onTouchEvent. A fling's direction comes only from the
        // horizontal travel between its first and last events, so a fling with zero x change picks
        // no direction but is still reported as consumed.
        gestureDetector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        float x = e2.getX() - e1.getX();
                        if (x > 0) {
                            doResult(RIGHT);
                        } else if (x < 0) {
                            doResult(LEFT);
                        }
                        return true;
                    }
                });

        // When either fragment shows or hides its controller, the feedback icon follows it. The
        // icon is shown only when BaseConstants.isFeedBack is set.
        fm_video_screen.setControllerViewisShowCallBack(new JalnorioImageMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean isShow) {
                if (isShow) {
                    if (BaseConstants.isFeedBack) {
                        mIvFeedBack.setVisibility(View.VISIBLE);
                    } else {
                        mIvFeedBack.setVisibility(View.GONE);

                    }

                } else {
                    mIvFeedBack.setVisibility(View.GONE);
                }
            }
        });
        fm_video_ppt.setControllerViewisShowCallBack(new JalnorioImageMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean isShow) {
                if (isShow) {
                    if (BaseConstants.isFeedBack) {
                        mIvFeedBack.setVisibility(View.VISIBLE);
                    } else {
                        mIvFeedBack.setVisibility(View.GONE);

                    }

                } else {
                    mIvFeedBack.setVisibility(View.GONE);
                }
            }
        });
        // Seek start and seek completion from either fragment are forwarded unchanged to the
        // startSeek and complete listeners when those are set. Callers receive them no matter
        // which fragment is enlarged.
        fm_video_screen.setStartSeek(new JalnorioImageMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long time) {
                if (startSeek != null) {
                    startSeek.startSeek(time);
                }
            }
        });

        fm_video_ppt.setStartSeek(new JalnorioImageMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long time) {
                if (startSeek != null) {
                    startSeek.startSeek(time);
                }

            }
        });
        fm_video_screen.setSeekComplete(new JalnorioImageMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long time) {
                if (complete != null) {
                    complete.seekCpmplete(time);
                }
            }
        });

        fm_video_ppt.setSeekComplete(new JalnorioImageMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long time) {
                if (complete != null) {
                    complete.seekCpmplete(time);
                }

            }
        });
        mIvback = (ImageView) mRootView.findViewById(R.id.iv_three_back);
        mIvFeedBack = (ImageView) mRootView.findViewById(R.id.iv_threeimage_feedback);
        // Nothing happens when no FeedBack listener is set. In landscape, the activity held by
        // BaseConstants.mainActivity is asked for portrait before feed runs.
        mIvFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedBack != null) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    feedBack.feed();
                }

            }
        });
        rl_ges_image = (RelativeLayout) mRootView.findViewById(R.id.rl_ges_image);
        // In cache mode the back button starts hidden. onConfigurationChanged applies the same
        // rule when the screen returns to portrait.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(View.GONE);
        } else {
            mIvback.setVisibility(View.VISIBLE);
        }
        // The smlock listener hears the state first. Locking from the video fragment hides the
        // back and feedback buttons. Unlocking always shows the back button, and shows feedback
        // only when BaseConstants.isFeedBack is set.
        fm_video_screen.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean isLock) {
                if (smlock != null) {
                    smlock.sm_lock(isLock);
                }
                if (mIvback != null) {
                    if (isLock) {
                        if (mIvFeedBack != null) {
                            mIvFeedBack.setVisibility(View.GONE);
                        }
                        mIvback.setVisibility(View.GONE);
                    } else {
                        if (mIvFeedBack != null) {
                            if (BaseConstants.isFeedBack) {
                                mIvFeedBack.setVisibility(View.VISIBLE);
                            }
                        }
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The slide fragment's lock handler forwards the state the same way but toggles only the
        // back button, leaving the feedback icon as it was.
        fm_video_ppt.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean isLock) {
                if (smlock != null) {
                    smlock.sm_lock(isLock);
                }
                if (mIvback != null) {
                    if (isLock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Looked up on this view rather than on mRootView. The layout is inflated into this view,
        // so both searches cover the same tree.
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle_image);
        tv_subtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle);
        // 更换层次和关注点
        changeDoubleVideo();
        // changeDoubleVideo must come before adjustVideoView. The first fixes which fragment
        // floats; the second sizes the slide fragment to the frame and the video fragment to the
        // small window.
        adjustVideoView();

        // 设置全屏监听
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        mIvback.setOnClickListener(this);

        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // The video fragment's surface is marked as a media overlay so it draws above the slide
        // fragment while it is the small window. Each fragment is then bound to the other, and
        // afterToggleFullScreen uses that link to hide both controllers.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        fm_video_screen.setBindVideo(fm_video_ppt);
        fm_video_ppt.setBindVideo(fm_video_screen);

        // 设置播放回调
        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);

        // 设置目录与缩略图按钮的监听
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
        // Only the video fragment's playback events are observed here. Each one is posted to the
        // UI thread. There it reports a state string with getItemID() to mBackState, and calls
        // playerStateChangeBlock on the shared WebView when one exists.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioImageMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onBuffering() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "4");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
                        }
                    }
                });

            }

            @Override
            public void onBufferComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });

            }

            @Override
            public void onPlaying() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(5)");
                        }
                    }
                });

            }

            @Override
            public void onPause() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "6");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(6)");
                        }
                    }
                });

            }

            @Override
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });

            }

            @Override
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });

            }

            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            // Playback is started here only when a WebView is present. The page
                            // then gets the prepared state and the duration in whole seconds; for
                            // example, 125400 ms is sent as 125 because of integer division.
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
                    }
                });


            }

            @Override
            public void onCompletion() {
                // Learning records are committed with status complete on the listener's own
                // thread, before the UI work is posted. The log line reads mCurrentPlaySection, so
                // setData must already have set it.
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                        }
                    }
                });


            }
        });
        // Runs when the video fragment reports its start time. An empty value becomes 0, and the
        // total time is set from the video duration in seconds. A learning record is then added
        // unless the section is named 宣传视频, and finally the start time is stored. The text must
        // parse as an int, or Integer.parseInt throws NumberFormatException.
        fm_video_screen.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                String times = "0";
                if (TextUtils.isEmpty(time)) {
                    time = times;
                }
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                // 宣传视频不需要学习轨迹
                if (!(mCurrentPlaySection.getName()).equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));
                }
            }
        });
        // Same flow for the slide fragment. The duration is still read from fm_video_screen, the
        // fragment that plays the media.
        fm_video_ppt.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                String times = "0";
                if (TextUtils.isEmpty(time)) {
                    time = times;
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                // 宣传视频不需要学习轨迹
                if (!(mCurrentPlaySection.getName()).equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));
                }

            }
        });

    }

    /**
     * Asks whichever fragment currently owns the controller, as set by setControlShow in the
     * layout methods, whether that controller is visible. Returns false when neither fragment owns
     * it.
     */
    public boolean MediaControlisShow() {
        if (fm_video_screen.isControlShow()) {
            return fm_video_screen.mediaControlIsShow();
        } else if (fm_video_ppt.isControlShow()) {
            return fm_video_ppt.mediaControlIsShow();
        } else {
            return false;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event to other handlers. Swipes are handled through
        // onTouchEvent instead.
        return false;
    }

    // 播放器和ppt的切换
    private void zoomOpera(final JalnorioImageMediaPlayerCommonFragment zoomVideo,
                           ImageView zoomIv, final JalnorioImageMediaPlayerCommonFragment changeVideo, SurfaceView zoomSurfaceView) {
        // Slide-enlarged arrangement: zoomVideo fills the frame and changeVideo becomes the small
        // window. Java picks this overload when the second argument is an ImageView; a SurfaceView
        // in that position selects the video-enlarged overload. Callers pass changeVideo's surface
        // as zoomSurfaceView. Only zoomVideo is null-checked, so changeVideo must have a view in
        // the same parent.
        if (zoomVideo == null) {
            return;
        }
        if (zoomVideo.getView() == null) {
            return;
        }
        // Both fragment views are removed and added back in this order. The enlarged view ends up
        // first and the small window last, so the small window draws above it.
        RelativeLayout mRootView = (RelativeLayout) zoomVideo.getView().getParent();
        mRootView.removeView(zoomVideo.getView());

        RelativeLayout.LayoutParams zoomVideoLayOutParams = (RelativeLayout.LayoutParams) zoomVideo
                .getView().getLayoutParams();
        // Landscape replaces the layout params with a new centered MATCH_PARENT pair, dropping
        // earlier rules. Portrait edits the existing params instead: width is DisplayUtils.getDpiW
        // and height is 9/16 of that, aligned to the top. For example, 1080 gives (int) 607.5 =
        // 607.
        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            zoomVideoLayOutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            zoomVideoLayOutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else {
            zoomVideoLayOutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            zoomVideoLayOutParams.width = DisplayUtils.getDpiW(mContext);
            zoomVideoLayOutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
        }
        zoomVideoLayOutParams.leftMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.topMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.rightMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.bottomMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);
        // The zoomIv image is raised before the view is added back. The enlarged fragment then
        // takes the controller, stops being draggable, and raises its controller, loading,
        // right-side and no-wifi views.
        zoomIv.bringToFront();

        zoomVideo.getView().setLayoutParams(zoomVideoLayOutParams);
        zoomVideo.setControlShow(true);
        zoomVideo.setCanDrag(false);
        zoomVideo.bringMediaControlToFront();
        zoomVideo.setMLoadingViewVisblity();
        zoomVideo.bringRightToFont();
        zoomVideo.bringNoWifiToFont();
        mRootView.addView(zoomVideo.getView());
        // 然后移除另外一个
        mRootView.removeView(changeVideo.getView());

        RelativeLayout.LayoutParams changeVideoLayoutParams;

        // The small window uses the 180 x 110 dp dimension resources in landscape and 135 x 76 in
        // portrait. The same size is pushed to the fragment's surface so the video renders at the
        // window size.
        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }


        // The left margin positions the small window. A getScreenWidth of 1920 or more uses width
        // − 700, so 2400 gives 1700. Narrower portrait screens use width − 380 with a 15 dp top
        // margin, so 1080 gives 700. Narrower landscape screens use width − 500.
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 380,
                    (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
        } else {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        }
        // The small fragment's surface is put on top with a transparent format, so it shows over
        // the enlarged fragment's content.
        zoomSurfaceView.setZOrderOnTop(true);
        zoomSurfaceView.setZOrderMediaOverlay(true);
        zoomSurfaceView.getHolder().setFormat(
                PixelFormat.TRANSPARENT);

        changeVideo.getView().setLayoutParams(changeVideoLayoutParams);
        changeVideo.hideMediaController();
        changeVideo.setControlShow(false);
        changeVideo.setCanDrag(true);
        mRootView.addView(changeVideo.getView());

        // The overlay controls are raised last so the re-added fragment views do not cover the
        // back, feedback, subtitle and gesture-hint views.
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();

    }

    // 播放器和ppt的切换
    private void zoomOpera_First(final JalnorioImageMediaPlayerCommonFragment zoomVideo,
                                 ImageView zoomIv, final JalnorioImageMediaPlayerCommonFragment changeVideo, SurfaceView zoomSurfaceView) {
        // Same slide-enlarged arrangement as the ImageView overload of zoomOpera, called from
        // startedVideo. It also calls showMediaController_Zoom on the enlarged fragment. On
        // narrower landscape screens the small window sits at width − 400 instead of width − 500.
        if (zoomVideo == null) {
            return;
        }
        if (zoomVideo.getView() == null) {
            return;
        }
        RelativeLayout mRootView = (RelativeLayout) zoomVideo.getView().getParent();
        mRootView.removeView(zoomVideo.getView());

        RelativeLayout.LayoutParams zoomVideoLayOutParams = (RelativeLayout.LayoutParams) zoomVideo
                .getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            zoomVideoLayOutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            zoomVideoLayOutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else {
            zoomVideoLayOutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            zoomVideoLayOutParams.width = DisplayUtils.getDpiW(mContext);
            zoomVideoLayOutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
        }
        zoomVideoLayOutParams.leftMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.topMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.rightMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.bottomMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);
        zoomIv.bringToFront();

        zoomVideo.getView().setLayoutParams(zoomVideoLayOutParams);
        zoomVideo.showMediaController_Zoom();
        zoomVideo.setControlShow(true);
        zoomVideo.setCanDrag(false);
        zoomVideo.bringMediaControlToFront();
        zoomVideo.setMLoadingViewVisblity();
        zoomVideo.bringRightToFont();
        zoomVideo.bringNoWifiToFont();
        mRootView.addView(zoomVideo.getView());
        // 然后移除另外一个
        mRootView.removeView(changeVideo.getView());

        RelativeLayout.LayoutParams changeVideoLayoutParams;

        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }


        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 380,
                    (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
        } else {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 400, 0, 0, 0);
        }
        zoomSurfaceView.setZOrderOnTop(true);
        zoomSurfaceView.setZOrderMediaOverlay(true);
        zoomSurfaceView.getHolder().setFormat(
                PixelFormat.TRANSPARENT);

        changeVideo.getView().setLayoutParams(changeVideoLayoutParams);
        changeVideo.hideMediaController();
        changeVideo.setControlShow(false);
        changeVideo.setCanDrag(true);
        mRootView.addView(changeVideo.getView());

        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();

    }

    // 视频放大、ppt缩小的切换
    private void zoomOpera(final JalnorioImageMediaPlayerCommonFragment zoomVideo,
                           SurfaceView zoomSurfaceView, final JalnorioImageMediaPlayerCommonFragment changeVideo, ImageView changeIv) {
        // Video-enlarged arrangement: zoomVideo fills the frame and changeVideo becomes the small
        // window. The same null checks apply, and both views must share one parent.
        if (zoomVideo == null) {
            return;
        }
        if (zoomVideo.getView() == null) {
            return;
        }
        RelativeLayout mRootView = (RelativeLayout) zoomVideo.getView().getParent();
        mRootView.removeView(zoomVideo.getView());

        RelativeLayout.LayoutParams zoomVideoLayOutParams = (RelativeLayout.LayoutParams) zoomVideo
                .getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            zoomVideoLayOutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            zoomVideoLayOutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else {
            zoomVideoLayOutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            zoomVideoLayOutParams.width = DisplayUtils.getDpiW(mContext);
            zoomVideoLayOutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
        }
        zoomVideoLayOutParams.leftMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.topMargin = (int) getResources().getDimension(
                R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.rightMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);
        zoomVideoLayOutParams.bottomMargin = (int) getResources()
                .getDimension(R.dimen.mooc_0_dp);

        // The big surface stops drawing on top, and setSurfaceViewSize(false, 0, 0) clears its
        // size override so it lays out to the full frame. The small slide window and the overlay
        // controls can then draw above it.
        zoomSurfaceView.setZOrderOnTop(false);
        zoomSurfaceView.setZOrderMediaOverlay(false);
        zoomSurfaceView.getHolder().setFormat(
                PixelFormat.TRANSPARENT);
        zoomVideo.getVideoView().setSurfaceViewSize(false, 0,
                0);

        zoomVideo.getView().setLayoutParams(zoomVideoLayOutParams);
        zoomVideo.setControlShow(true);
        com.jalnorio.univideoplayerkit.utils.LogUtil.e("DFGB", "--->444");
        zoomVideo.setCanDrag(false);
        mRootView.addView(zoomVideo.getView());
        // 然后移除另外一个
        mRootView.removeView(changeVideo.getView());

        RelativeLayout.LayoutParams changeVideoLayoutParams;

        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {

            changeVideoLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            changeVideo.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }


        // Same margin rule as the other layouts, except that the width check reads getScreenWidth
        // on mContext directly.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 380,
                    (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
        } else {
            changeVideoLayoutParams.setMargins(
                    DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        }

        changeVideo.getView().setLayoutParams(changeVideoLayoutParams);
        changeVideo.hideMediaController();
        changeVideo.setControlShow(false);
        changeVideo.setCanDrag(true);
        // Here the small fragment, not the enlarged one, has its controller, right-side, no-wifi
        // and loading views raised and refreshed, while its controller stays hidden.
        changeVideo.bringMediaControlToFront();
        changeVideo.bringRightToFont();
        changeVideo.bringNoWifiToFont();
        changeVideo.setMLoadingViewVisblity();
        mRootView.addView(changeVideo.getView());

        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();

    }

    @Override
    public void OnAnalyzeBackBlock(int requestCode, MCServiceResult result,
                                   final List clearPathList) {
        // Receives the parsed presentation nodes. Only a success code with a non-empty list is
        // processed. An empty list, the empty-result code and any other code each show a different
        // toast and change nothing.
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (clearPathList != null && clearPathList.size() > 0) {
                modelList = clearPathList;
                if (!isCache) {
                    // Each node with a non-null file becomes a timed slide, holding a file path
                    // and a start time, appended to imageModelList. Nodes without a file are
                    // skipped, and the list is appended to rather than replaced.
                    for (int i = 0; i < modelList.size(); i++) {
                        if (modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = modelList.get(i).file;
                            imageModel.time = modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                } else {
                    for (int i = 0; i < modelList.size(); i++) {
                        if (modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = modelList.get(i).file;
                            imageModel.time = modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }

                    // In cache mode the paths are then replaced by position from filePath.
                    // filePath must hold at least as many entries as there are slides, in slide
                    // order, or get throws IndexOutOfBoundsException.
                    int itemCount = 0;
                    for (MCImageSectionModel itemModel : imageModelList) {
                        itemModel.filePath = filePath.get(itemCount);
                        itemCount = itemCount + 1;
                    }
                }
                // If the item lacks its video URL or its screen URL, setup depends on the first
                // node. An empty video URL, or one not ending in json, needs the chapter and
                // thumbnail lists and a URL lookup; a json URL starts playback at once. If both
                // item URLs are present, the item's video URL is put on the first node and
                // playback starts.
                if ((TextUtils.isEmpty(sfpItemModel.getVideoURL()) || TextUtils.isEmpty(sfpItemModel.getScreenURL()))) {

                    if (TextUtils.isEmpty(modelList.get(0).getVideoUrl()) || !modelList.get(0).getVideoUrl().endsWith("json")) {
                        if (!isCache) {
                            thumbList.clear();
                            sections.clear();
                            for (MCXmlSectionModel model : modelList) {
                                if (!model.isParent()) {
                                    childSections.add(model);
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                    }
                                    if (model.isChapter) {
                                        sections.add(model);
                                    }
                                }
                            }
                        } else {

                            // Cache mode also swaps each thumbnail for the next entry of
                            // thumbPath, counted by ge. thumbPath therefore needs one entry per
                            // node with a thumbnail, in the same order.
                            thumbList.clear();
                            sections.clear();
                            int ge = 0;
                            for (MCXmlSectionModel model : modelList) {
                                if (!model.isParent()) {
                                    childSections.add(model);
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                        model.setThumbImage(thumbPath.get(ge));
                                        thumbList.set(ge, model);
                                        ge = ge + 1;
                                    }
                                    if (model.isChapter) {
                                        sections.add(model);
                                    }
                                }
                            }
                        }

                        if (!isCache) {
                            // Online items with transcode type 1 or a container type use the Ali
                            // lookup when a metaId is present. Every other online item uses
                            // getVideo_ImagePaths.
                            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                                //判断是不是阿里视频
                                if (TextUtils.isEmpty(sfpItemModel.getMetaId())) {
                                    getVideo_ImagePaths();
                                } else {
                                    getVideo_ImagePaths_Ali();
                                }

                            } else {
                                getVideo_ImagePaths();
                            }

                        } else {
                            // Cached items already hold videoUrl, so playback starts directly with
                            // the slides.
                            modelList.get(0).setVideoUrl(videoUrl);
                            startNewVideo_Image(modelList.get(0), imageModelList);
                        }
                    } else {
                        startNewVideo_Image(modelList.get(0), imageModelList);
                    }

                } else {
                    modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    startNewVideo_Image(modelList.get(0), imageModelList);
                }
                // childSections is split into tempList for chapter nodes and imageList for the
                // rest. The video fragment is then told whether any chapters and any thumbnails
                // exist.
                for (int i = 0; i < childSections.size(); i++) {
                    if (childSections.get(i).isChapter) {
                        tempList.add(childSections.get(i));

                    } else {
                        imageList.add(childSections.get(i));
                    }
                }
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0 ? true : false);
            } else {
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");

        } else {
            MCToast.show(mContext, "未知错误！");

        }
    }

    /**
     * Sets the starting sizes with the slide fragment enlarged. In landscape the slide fragment
     * spans getDpiW by getDpiH, and the video window is 180 x 110 dp at the top. In portrait it
     * spans the width at 16:9, and the video window is 135 x 76 dp, 15 dp down. The window's left
     * margin follows the same 1920, portrait or landscape rule as zoomOpera, so 1080 in portrait
     * gives 700.
     */
    public void adjustVideoView() {
        int higth = DisplayUtils.getDpiH(mContext);
        int width = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams ZoomVideoParams;
        RelativeLayout.LayoutParams screenVideoParams;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏

            ZoomVideoParams = (RelativeLayout.LayoutParams) fm_video_ppt
                    .getView().getLayoutParams();

            screenVideoParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            ZoomVideoParams.width = width;
            ZoomVideoParams.height = higth;

            screenVideoParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            screenVideoParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            screenVideoParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            ZoomVideoParams = (RelativeLayout.LayoutParams) fm_video_ppt
                    .getView().getLayoutParams();

            screenVideoParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            ZoomVideoParams.width = width;
            ZoomVideoParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);

            ZoomVideoParams.leftMargin = 0;
            ZoomVideoParams.topMargin = 0;
            ZoomVideoParams.rightMargin = 0;
            ZoomVideoParams.bottomMargin = 0;

            screenVideoParams.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            screenVideoParams.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);

            screenVideoParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            ZoomVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            screenVideoParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            screenVideoParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
        } else {
            screenVideoParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
        }

        // The enlarged fragment's margins are zeroed in both orientations before the params are
        // applied.
        ZoomVideoParams.leftMargin = 0;
        ZoomVideoParams.topMargin = 0;
        ZoomVideoParams.rightMargin = 0;
        ZoomVideoParams.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(ZoomVideoParams);

        fm_video_screen.getView().setLayoutParams(screenVideoParams);
    }

    @Override
    public void afterBufferingUpdate(int i) {
        // Passes its value straight to afterSeekTo, which reads it as a play position in
        // milliseconds and picks the slide again on each update.
        afterSeekTo(i);
    }

    /**
     * Maps a play position in milliseconds to the slide that should be shown. Each entry's time is
     * the moment its image starts. With times 0, 10000 and 20000, a position of 15000 matches the
     * between-two case at i = 2, so image 1 is shown and loaction becomes 1. A position exactly
     * equal to a middle start time (10000) shows that slide, image 1.
     */
    @Override
    public void afterSeekTo(int time) {
        if (mContext == null) {
            return;
        }
        // Needs a Context and at least one slide. With exactly one slide, that image is shown
        // whatever the time, without the destroyed-activity check and without touching loaction.
        if (imageModelList.size() < 1) {
            return;
        }

        if (imageModelList.size() == 1) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) mContext,
                            fm_video_ppt.getImageView(),
                            imageModelList.get(0).filePath,
                            R.drawable.jalnorio_mediaplayer_default_bg);
                }
            });
            return;
        }
        for (int i = 1; i < imageModelList.size(); i++) {
            // Before the second slide starts, image 0 is shown and loaction is set to 0. doResult
            // treats any loaction of 1 or less as the first slide when seeking back.
            if (time < imageModelList.get(1).time) {
                if (!isNetUrl(imageModelList.get(0).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(0).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(0).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                }
                loaction = 0;
                return;
            } else if (time >= imageModelList.get(imageModelList.size() - 1).time) {
                if (!isNetUrl(imageModelList.get(imageModelList.size() - 1).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(imageModelList.size() - 1).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(imageModelList.size() - 1).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = imageModelList.size() - 1;
                return;
            } else if (time >= imageModelList.get(i - 1).time
                    && time < imageModelList.get(i).time) {
                // Local paths call getLocalBitmap first. Local and network paths are then shown by
                // the same ImageLoaderUtil call, with the default background as placeholder,
                // posted to the UI thread and skipped if the activity is gone.
                if (!isNetUrl(imageModelList.get(i - 1).filePath)) {
                    getLocalBitmap(imageModelList.get(i - 1).filePath);
                    // i is copied to a final local because an anonymous Runnable can capture only
                    // effectively final values, and the runnable runs after the loop has ended.
                    final int finalI = i;
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(finalI - 1).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                } else {
                    final int finalI1 = i;
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext,
                                        fm_video_ppt.getImageView(),
                                        imageModelList.get(finalI1 - 1).filePath,
                                        R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = i - 1;
                return;
            }
        }
    }

    @Override
    public void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment fullScreenVideo) {
        // Hides the controller of the fragment that toggled and of its bound partner.
        fullScreenVideo.hideMediaController();
        fullScreenVideo.getBindVideo().hideMediaController();
    }

    // 左滑右滑时跳转到相邻图片的时间点
    public void doResult(int action) {
        // Needs at least one slide. RIGHT steps back: with starts 0, 10000, 20000 and 30000 and
        // loaction 3, it seeks to 20000, while loaction 0 or 1 seeks to the first start. LEFT
        // steps forward and stays on the last start once loaction reaches the end. The seek goes
        // straight to the video fragment, bypassing this class's seekTo, so no record or seek time
        // is stored and loaction is not changed here.
        if (imageModelList.isEmpty()) {
            return;
        }
        switch (action) {
            case RIGHT:
                if (loaction <= 1) {
                    fm_video_screen.seekTo((int) imageModelList
                            .get(0).time);
                } else {
                    fm_video_screen.seekTo((int) imageModelList
                            .get(loaction - 1).time);
                }
                break;
            case LEFT:
                if (loaction >= imageModelList.size() - 1) {
                    fm_video_screen.seekTo((int) imageModelList
                            .get(imageModelList.size() - 1).time);
                } else {
                    fm_video_screen.seekTo((int) imageModelList
                            .get(loaction + 1).time);
                }
                break;
        }
    }

    public void fragmentOnKeyDown(boolean iscall) {
        // From full screen, the back action forces portrait, toggles the video fragment out of
        // full screen and clears isFull. Otherwise it acts only when iscall is true, sending code
        // 30069 with an empty Bundle to Tools' listener.
        if (ContextUtils.getContext(mContext) != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext))
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            isFull = false;
        } else {
            if (iscall) {
                Bundle bundle = new Bundle();
                Tools.getInstance().listener.onController(30069, bundle);
            }
        }
    }

    public String getCurrentTime() {
        // Current position in whole seconds as text, truncated by integer division, so 65999 ms
        // gives "65". getTotalTime does the same with the duration.
        return String.valueOf((fm_video_screen.getVideoView().getCurrentPosition()/1000));
    }


    public String getTotalTime() {
        return String.valueOf((fm_video_screen.getVideoView().getDuration()/1000));
    }

    /**
     * Hides the controller of both fragments, skipping any fragment that is null.
     */
    public void hideMediaControl() {
        if (fm_video_screen != null && fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null && fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    @Override
    public void initView(Context mContext) {
        // The context is stored first because initViewWithData reads mContext. The layout is
        // inflated into this view only once, guarded by mRootView, so a repeated call runs the
        // wiring again on the same views. themeColor is null when the THEMECOLOR preference is
        // absent.
        this.mContext = mContext;
        if (mRootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) layoutInflater.inflate(
                    R.layout.small_three_image_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(this.mContext, "THEMECOLOR", null);
        initViewWithData();
    }

    public boolean isFullScreen() {
        // Full screen here means the fragment's activity is in landscape, judged from its
        // configuration and not from isFull. It is false when the video fragment is null.
        return fm_video_screen != null && ContextUtils.getContext(
                fm_video_screen.getActivity()).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 返回键
     */
    @Override
    public void onClick(View view) {
        // The back icon goes through the same path as a hardware back key, with iscall set so
        // portrait mode can notify Tools' listener.
        if (view.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups sized for the old orientation are closed, and the back and feedback buttons
        // raised, before listeners hear the new state through orientationChange.
        dismissPopWindow();
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }
        // The gesture hint is shown only on the first landscape entry. The firstOpenPlayer
        // preference defaults to true and is saved as false at once, and the hint hides itself
        // after 5 seconds. Every other call keeps it hidden.
        if (isFullScreen() && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity,
                "firstOpenPlayer", true)) {
            com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity,
                    "firstOpenPlayer", false);
            rl_ges_image.bringToFront();
            rl_ges_image.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rl_ges_image.setVisibility(View.GONE);
                }

            }, 5 * 1000);
        } else {
            rl_ges_image.setVisibility(View.GONE);

        }

        // Without an item from setData, the remaining layout work stops here.
        if (sfpItemModel == null) {
            return;
        }

        if (isFullScreen()) {
            // The watermark's right margin is 220 px in landscape and 40 px in portrait.
            if (sm_image_water != null) {
                RelativeLayout.LayoutParams imagelayu = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                imagelayu.rightMargin = 220;
                sm_image_water.setLayoutParams(imagelayu);
            }
        } else {
            if (sm_image_water != null) {
                RelativeLayout.LayoutParams imagelayu = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                imagelayu.rightMargin = 40;
                sm_image_water.setLayoutParams(imagelayu);
            }
        }
        // The content root fills the parent in landscape. In portrait it is full width and 211 dp
        // high, and the back button is hidden in cache mode.
        if (isFullScreen()) {
            ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(
                    0,
                    0,
                    0,
                    0);
            mRl_root.setLayoutParams(lp);
            mIvback.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(ContextUtils.getContext(mContext), 211.0f));
            lp.setMargins(
                    0,
                    0,
                    0,
                    0);
            mRl_root.setLayoutParams(lp);
            if (!isCache) {
                mIvback.setVisibility(View.VISIBLE);
            } else {
                mIvback.setVisibility(View.GONE);

            }

        }
        if (isFull || subtitleView == null) {
            RelativeLayout.LayoutParams relas = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            relas.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 20.0f);
            subtitleView.setLayoutParams(relas);
        } else {
            RelativeLayout.LayoutParams relas = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            relas.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 30.0f);
            subtitleView.setLayoutParams(relas);
        }

        // When VideoConfig.videoShow is false, the two fragments keep their positions and the root
        // layout below is not touched.
        if (!VideoConfig.videoShow) {
            return;
        }
        // The current arrangement is rebuilt for the new orientation: video enlarged when
        // isLessonFullScreen is true, slides enlarged otherwise.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }
        // The root window layout follows the display rotation reported by the default display.
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:

                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // Upright: the root takes its size and position from the item rect, converted from
                // dp. Its height is 210 dp when the rect is missing or its height is not positive,
                // so rect h 0 gives 210 dp. x and y, or 0 without a rect, become margins.
                // hideVideoViewController then leaves full screen if isFull was set.
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(mContext, sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? (float) sfpItemModel.getRect().getH() : 210.0f));
                lps.setMargins(
                        AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0),
                        AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0),
                        0,
                        0);
                mRootView.setLayoutParams(lps);

                hideVideoViewController();

                break;
            case Surface.ROTATION_90:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

                // Rotated 90 or 270 degrees: immersive flags are set, the root fills the screen,
                // isFull is set, and code 30034 goes to Tools' listener. 180 degrees changes
                // nothing.
                ViewGroup.MarginLayoutParams lp1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp1.setMargins(
                        0,
                        0,
                        0,
                        0);
                mRootView.setLayoutParams(lp1);
                isFull = true;
                Bundle bundle3 = new Bundle();
                Tools.getInstance().listener.onController(30034, bundle3);


                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

                ViewGroup.MarginLayoutParams lp3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp3.setMargins(
                        0,
                        0,
                        0,
                        0);
                mRootView.setLayoutParams(lp3);
                isFull = true;
                Bundle bundle0 = new Bundle();
                Tools.getInstance().listener.onController(30034, bundle0);
                break;

        }
    }

    public void onDestroy() {
        // The break point is saved and tasks are removed before records are committed. Records are
        // committed with default status only when CommitStatus is not already complete, and the
        // status is then reset to default.
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();

        // Only the video fragment is released here. mHandler is cleared and set to null, so
        // setData, which posts through mHandler, must not run afterwards.
        fm_video_screen.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        Constant.ZoomOp=false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this view goes to the fling detector, and its result says whether the
        // touch was consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void pause() {
        // Only the video fragment is paused. The slides follow its position, and start and stop
        // likewise drive only this fragment.
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    @Override
    public void playNext() {
        // Swaps the arrangement on each call and records it in isLessonFullScreen. It enlarges the
        // slides when the video was enlarged, and the video otherwise.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
            isLessonFullScreen = true;
        }


    }

    public void release() {
        // Releases both fragments, unlike onDestroy, which releases only the video fragment.
        if (fm_video_screen != null) {
            fm_video_screen.release();
        }

        if (fm_video_ppt != null) {
            fm_video_ppt.release();
        }
    }

    @Override
    public void replay() {
        // Resetting CommitStatus lets onDestroy commit records again after a replay.
        ThreeVideoConfig.CommitStatus = "default";
    }

    @Override
    public void seekTo(int time) {
        // The previous record is added before the position changes. time is in milliseconds. The
        // section and the fragment's seek time store seconds by integer division, so 95500 becomes
        // 95, while the fragment seeks to the exact milliseconds.
        addPreviousRecord();
        mCurrentPlaySection.setSeekTime(String.valueOf(time / 1000));
        mCurrentPlaySection.setStartTime(time / 1000);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(time / 1000));
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(time);
        }
    }

    public void setData(boolean isCache, SFPItemModel model, String mTitle) {
        // Must run after initView. Stores the item and the cache flag and starts task recording.
        // For online items it copies the speed options, or null, to both fragments and the rect
        // height to the video fragment.
        sfpItemModel = model;
        this.isCache = isCache;
        subtitle = model.getSubtitle();
        startTaskRecord();
        if (!isCache) {
            if (sfpItemModel != null) {
                if (sfpItemModel.getDoubleSpeed() != null) {
                    fm_video_screen.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                    fm_video_ppt.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                } else {
                    fm_video_screen.setDoubleSpeed(null);
                    fm_video_ppt.setDoubleSpeed(null);
                }
                height = sfpItemModel.getRect().getH();
                fm_video_screen.setHeight(height);
            }
        }

        if (sfpItemModel != null) {
            // The watermark is shown only when it has non-empty content and status 1; otherwise it
            // is hidden.
            if (sfpItemModel.getWaterMark() != null && !TextUtils.isEmpty(sfpItemModel.getWaterMark().getContent()) && !TextUtils.isEmpty(sfpItemModel.getWaterMark().getStatus()) && sfpItemModel.getWaterMark().getStatus().equals("1")) {
                setVisableWaterMarkText(true, sfpItemModel.getWaterMark().getContent());
            } else {
                setVisableWaterMarkText(false, "");
            }
        }

        if (sfpItemModel != null) {
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());

            // The item is copied into a new MCSectionModel, which later callbacks use as
            // mCurrentPlaySection.
            MCSectionModel section = new MCSectionModel();
            section.setId(sfpItemModel.getId());
            section.setCourseId(sfpItemModel.getCourseID());
            section.setName(sfpItemModel.getTitle());
            section.setSeekTime(sfpItemModel.getSeekTime());
            mCurrentPlaySection = section;
            if (!isCache) {
                // Online URLs end with the presentation XML path under the cloud path. Transcode
                // type 1 or a container type uses ALI_PATH with metaId and dirId; other types use
                // YUNPAN_PATH. Cached items get the URL from the database by id and title. In
                // every case mHandler gets message 0 after 100 ms, once url is set.
                if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                    url = ThreeVideoConfig.ALI_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode() + "&metaId=" + sfpItemModel.getMetaId() + "&dirId=" + sfpItemModel.getDirId() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                } else {
                    url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                }
                mHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                url = getXmlPathAndVideoUrlFromDB(sfpItemModel.getId(), mTitle);
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            // 设置播放
            fm_video_screen.setSeekTime(TextUtils.isEmpty(section.getSeekTime()) ? "0" : section.getSeekTime());
            // Both fragments receive the item's seek time, or 0 when it is empty. The services
            // list is handed to the video fragment, and the lines on its progress bar are cleared.
            fm_video_ppt.setSeekTime(TextUtils.isEmpty(section.getSeekTime()) ? "0" : section.getSeekTime());
            fm_video_screen.setServices(model.getServers());
            AnnProgress annProgress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            annProgress.clearLines();

        }
    }

    public void setVisableWaterMarkText(boolean isVisable, final String content) {
        // Showing waits 2 seconds before setting the text and visibility, while hiding is
        // immediate. A show still pending when hide runs takes effect when its delay ends.
        if (isVisable) {
            if (sm_image_water != null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sm_image_water.setVisibility(View.VISIBLE);
                        sm_image_water.setText(content);

                    }
                }, 2000);
            }
        } else {
            if (sm_image_water != null) {
                sm_image_water.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void showChapter(boolean isfull) {
        // Only full screen opens the chapter popup. Otherwise nothing happens, not even the
        // listener call.
        if (!isfull) {
            return;
        }
        if (chapter != null) {
            chapter.showChapter();
        }
        chapterPopWindow = chapterDownloadPop(true);
    }

    public void showMediaControl() {
        // Shows the controllers of both fragments, skipping any fragment that is null.
        if (fm_video_screen != null) {
            fm_video_screen.showMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
        }
    }

    @Override
    public void showThumbs(boolean isfull) {
        // Only full screen opens the thumbnail popup; otherwise nothing happens.
        if (!isfull) {
            return;
        }
        thumbsPopWindow = ThumbsListPop();
    }

    @Override
    public void start() {
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void startedVideo() {
        // The item's seek time is read as seconds, possibly fractional, and converted to
        // milliseconds before seeking, so "12.5" gives 12500.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            long seektimeTemp = (long) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            seekTo((int) seektimeTemp);
        }
        // The initial slide-enlarged layout is then applied, and the back-key handler is armed
        // when one is present.
        zoomOpera_First(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    @Override
    public void stop() {
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }

    }


}
