/*
 * Hosts a two-pane player in which fm_video_screen plays the video and fm_video_ppt shows slide
 * images chosen by playback time, with one pane full size and the other a small draggable window.
 * playNext swaps the two panes and orientation changes resize them. The constructors that take an
 * AttributeSet inflate the layout and wire both fragments to each other and to this view. setData
 * then builds the presentation url, and OnAnalyzeBackBlock turns the parsed sections into the
 * image timeline, thumbnail list and chapter list. Player events go to mBackState and, as
 * JavaScript calls, to a WebView, while seeks, buffering updates and swipes keep loaction and the
 * shown slide in step.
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
import android.view.WindowManager;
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
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoImageBaseViewVertical;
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

public class SmThreeImagePlayerViewVertical extends ThreeVideoImageBaseViewVertical implements View.OnClickListener, JalnorioImageMediaPlayerCommonFragment.FullScreenHandler
        , JalnorioImageMediaPlayerCommonFragment.SeekToHandler, JalnorioImageMediaPlayerCommonFragment.PlayNextHandler, JalnorioImageMediaPlayerCommonFragment.SFPbtnOnClickListener
        , View.OnTouchListener, JalnorioImageMediaPlayerCommonFragment.BufferingUpdateHandler {
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";


    public static int LANDSPACE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private RelativeLayout mRootView;
    public ToogleScreen toogleScreen;
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * Built in initViewWithData. onTouchEvent hands every touch to it, so a horizontal fling
     * anywhere on this view steps the slides through doResult.
     */
    private GestureDetector gestureDetector;
    /**
     * True once playNext has made the video pane the large one. onConfigurationChanged reads it to
     * keep the same pane large when it lays the panes out for a new orientation.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set true when the device turns to 90 or 270 degrees while VideoConfig.videoShow is on.
     * hideVideoViewController and fragmentOnKeyDown clear it. It also picks the subtitle bottom
     * margin.
     */
    private boolean isFull = false;
    /**
     * Rect height from the model. setData copies it here for online playback and hands it to
     * fm_video_screen.
     */
    private double height;
    /**
     * Gets every non-parent section on each successful OnAnalyzeBackBlock that reaches the
     * thumbnail branch. Afterwards it is split into tempList for chapters and imageList for the
     * rest.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent sections whose isChapter flag is set. It is cleared and refilled per result, and
     * the chapter popup lists it.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent sections that carry a thumbnail image. The thumbnail popup lists them, and in
     * cached mode their images are swapped for local paths.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    private ImageView mIvback;
    private ImageView mIvFeedBack;
    private String themeColor;
    public ScreenOrientation screenOrientation;
    /**
     * Container looked up by rl_root_. onConfigurationChanged switches its params between filling
     * the parent and a 211 dp tall strip.
     */
    private RelativeLayout mRl_root;
    /**
     * Overlay with a gesture hint. It is raised above the panes after every relayout and shown for
     * five seconds on the first landscape change only.
     */
    private RelativeLayout rl_ges_image;
    /**
     * Host callbacks set through the setters further down. Each of these four is null-checked
     * before it is called, so leaving one unset just skips that notification.
     */
    public showChapter chapter;
    public hideChapter hide_chapter;
    public sm_lock smlock;
    public FeedBack feedBack;
    private ThumbsImageView thumbsView;
    private ChapterImageDirView chapterDirView;
    /**
     * The popups currently open. dismissPopWindow closes both and nulls them, and it does so on
     * every configuration change, so a popup never survives a rotation.
     */
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    /**
     * Watermark text over the slides. setVisableWaterMarkText shows or hides it, and
     * onConfigurationChanged moves its right margin.
     */
    private StrokeTextView sm_image_water;

    /**
     * Index into imageModelList of the slide that afterSeekTo showed last. doResult steps from
     * this value. It starts at 0 and doResult itself never changes it.
     */
    public int loaction;

    /**
     * Action codes for doResult. RIGHT comes from a fling with positive x travel and moves back a
     * slide. LEFT comes from negative x travel and moves forward.
     */
    final int RIGHT = 0x00;
    final int LEFT = 0x01;

    /**
     * Does not call initView, so nothing is inflated and both fragment fields stay unset. Any
     * later call that touches the panes needs one of the other constructors.
     */
    public SmThreeImagePlayerViewVertical(Context context) {
        super(context);
    }

    /**
     * Used for inflation from XML. initView runs after the base constructor, so mContext, the
     * layout and both fragments are ready before any other method is called.
     */
    public SmThreeImagePlayerViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeImagePlayerViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds a popup 164 dp wide and full height that holds a new ThumbsImageView over thumbList.
     * It shows the popup at the top end edge at once and returns it for thumbsPopWindow, so every
     * call makes a fresh view from the current list.
     */
    private PopupWindow ThumbsListPop() {
        thumbsView = new ThumbsImageView(mContext, thumbList);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow popupWindow = new PopupWindow(thumbsView, width, WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping off the popup may extend past the screen bounds, which matters because the
        // activity runs in immersive full screen while it is open.
        popupWindow.setClippingEnabled(false);
        thumbsView.setPop(popupWindow);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A background drawable, here transparent, is set so that touches outside the popup can
        // dismiss it.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        // A freshly inflated layout is passed as the parent view for showAtLocation, and the popup
        // is placed with zero offsets from the chosen gravity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popupWindow.showAtLocation(view, Gravity.END | Gravity.TOP, 0, 0);
        // After the popup shows, sticky immersive full-screen flags are applied again to the
        // activity's decor view. mContext must therefore be an Activity.
        popupWindow.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return popupWindow;
    }

    /**
     * Sets the starting roles of the panes. The video fragment loses its controller, becomes
     * draggable and is drawn in front. The slide fragment keeps the controller and stays fixed.
     * initViewWithData calls this before adjustVideoView sizes the panes.
     */
    private void changeDoubleVideo() {
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    /**
     * Builds the chapter popup over sections. With showRight it is a 300 dp wide, full-height
     * panel from the right, and dismissing it calls hide_chapter. Otherwise it is a full-width
     * sheet 450 dp tall, shown at the bottom and lifted 90 px. showChapter always passes true.
     */
    private PopupWindow chapterDownloadPop(boolean showRight) {
        chapterDirView = new ChapterImageDirView(mContext, sections);
        PopupWindow popupWindow;
        View view;
        if (showRight) {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            popupWindow = new PopupWindow(chapterDirView, width, WindowManager.LayoutParams.MATCH_PARENT);
            // Only the right-hand panel reports its dismissal, so the host is told the chapter
            // list closed whether it was tapped outside, picked or dismissed by a rotation.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hide_chapter != null) {
                        hide_chapter.hideChapter();
                    }
                }
            });
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, 0);
            popupWindow.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // The bottom sheet variant leaves the system UI flags untouched and has no dismiss
            // listener.
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            popupWindow = new PopupWindow(chapterDirView,
                    WindowManager.LayoutParams.MATCH_PARENT, width);
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 90);
            popupWindow.setFocusable(true);
        }
        return popupWindow;
    }

    /**
     * Closes whichever popups are open and clears both fields even when they were already null, so
     * the next showThumbs or showChapter always builds new ones.
     */
    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }

        thumbsPopWindow = null;

        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }

        chapterPopWindow = null;

    }

    /**
     * Leaves full screen only when isFull says it is on. It toggles fm_video_screen and flips
     * isFull back to false. onConfigurationChanged calls it when the device returns to its natural
     * rotation.
     */
    private void hideVideoViewController() {
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            isFull = !isFull;
        }

    }

    /**
     * On notched screens, landscape gives the root no top margin, while portrait pushes it down by
     * the notch height and zeroes its left margin. The back icon gets a 25 px top margin in both
     * cases. Nothing changes when there is no notch.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams layoutParams_root = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams_back = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams_root.topMargin = 0;
                layoutParams_back.topMargin = 25;
            } else {
                layoutParams_root.leftMargin = 0;
                layoutParams_root.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                layoutParams_back.topMargin = 25;
            }
            mRl_root.setLayoutParams(layoutParams_root);
            mIvback.setLayoutParams(layoutParams_back);
        }
    }

    /**
     * Finds both player fragments through the activity's fragment manager by id. The layout
     * inflated in initView must already sit in an Activity context, or the cast fails. It then
     * hooks up the listeners, binds each fragment to the other, sets the starting roles and sizes,
     * and registers this view as the handler for seek, full screen, next and the SFP buttons.
     */
    private void initViewWithData() {
        service = new MCCourseService();
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root_);
        //初始化基础数据
        fm_video_ppt = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_ppt_);
        fm_video_screen = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_screen_);
        sm_image_water = mRootView.findViewById(R.id.sm_image_water);
        // Only onFling is overridden. The distance in x decides the direction and velocity is
        // ignored. A fling with no x travel changes nothing but still reports the event as
        // consumed.
        gestureDetector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // 从左往右滑，后退
                        float deltaX = e2.getX() - e1.getX();
                        // For example, a fling from x 100 to x 300 gives deltaX 200, so RIGHT
                        // seeks back one slide. From 300 to 100 gives deltaX -200, so LEFT moves
                        // forward.
                        if (deltaX > 0) {
                            doResult(RIGHT);
                        } else if (deltaX < 0) {
                            doResult(LEFT);
                        }

                        return true;
                    }

                });

        // Both fragments report controller visibility the same way. The feedback icon shows only
        // while a controller is visible and BaseConstants.isFeedBack is set, and it hides in every
        // other case.
        fm_video_screen.setControllerViewisShowCallBack(new JalnorioImageMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean show) {
                if (show && BaseConstants.isFeedBack) {
                    mIvFeedBack.setVisibility(View.VISIBLE);
                } else {
                    mIvFeedBack.setVisibility(View.GONE);
                }
            }
        });

        fm_video_ppt.setControllerViewisShowCallBack(new JalnorioImageMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean show) {
                if (show && BaseConstants.isFeedBack) {
                    mIvFeedBack.setVisibility(View.VISIBLE);
                } else {
                    mIvFeedBack.setVisibility(View.GONE);
                }
            }
        });

        // Seek starts and seek completions from either fragment are passed to the startSeek and
        // complete listeners held by the base class, when those are set. The two panes therefore
        // look like one player to the listener.
        fm_video_screen.setStartSeek(new JalnorioImageMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long currentPosition) {
                if (startSeek != null) {
                    startSeek.startSeek(currentPosition);
                }
            }
        });

        fm_video_ppt.setStartSeek(new JalnorioImageMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long currentPosition) {
                if (startSeek != null) {
                    startSeek.startSeek(currentPosition);
                }
            }
        });

        fm_video_screen.setSeekComplete(new JalnorioImageMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long seekTime) {
                if (complete != null) {
                    complete.seekCpmplete(seekTime);
                }
            }
        });

        fm_video_ppt.setSeekComplete(new JalnorioImageMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long seekTime) {
                if (complete != null) {
                    complete.seekCpmplete(seekTime);
                }
            }
        });

        mIvback = (ImageView) mRootView.findViewById(R.id.iv_three_back);
        mIvFeedBack = mRootView.findViewById(R.id.iv_threeimage_feedback);
        // When the device is in landscape, the main activity is first asked for portrait, then
        // feedBack.feed runs. With no feedBack set, a tap does nothing at all, not even the
        // rotation.
        mIvFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedBack != null) {
                    if (isFullScreen())
                        BaseConstants.mainActivity.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    feedBack.feed();
                }

            }
        });
        rl_ges_image = mRootView.findViewById(R.id.rl_ges_image);
        // The back icon starts hidden for cached playback and visible otherwise.
        // onConfigurationChanged applies the same rule again in portrait.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(GONE);
        } else {
            mIvback.setVisibility(VISIBLE);
        }
        // Locking from the video fragment hides both the back and feedback icons. Unlocking shows
        // back, and shows feedback only when isFeedBack is set. The slide fragment's handler below
        // only toggles the back icon.
        fm_video_screen.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean lock) {
                if (smlock != null) {
                    smlock.sm_lock(lock);
                }
                if (mIvback != null) {
                    if (lock) {

                        if (mIvFeedBack != null) {
                            mIvFeedBack.setVisibility(GONE);
                        }
                        mIvback.setVisibility(GONE);
                    } else {
                        if (mIvFeedBack != null && BaseConstants.isFeedBack) {
                            mIvFeedBack.setVisibility(VISIBLE);
                        }
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });
        fm_video_ppt.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean lock) {
                if (smlock != null) {
                    smlock.sm_lock(lock);
                }
                if (mIvback != null) {
                    if (lock) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });

        // The subtitle view is looked up on this view, and the plain subtitle text on the inflated
        // root. Both must exist before the pane setup that follows, which raises subtitleView.
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle_image);
        tv_subtitle = mRootView.findViewById(R.id.subtitle);
        //转变为双视频播放模式
        changeDoubleVideo();
        //调整视频宽高
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        // Each fragment is given the id of its own pane container.
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Puts the video surface in the media overlay layer, so it draws above the slide pane's
        // surface while it is the small window.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each fragment keeps the other as its partner. afterToggleFullScreen uses getBindVideo to
        // hide both controllers together.
        fm_video_screen.setBindVideo(fm_video_ppt);
        fm_video_ppt.setBindVideo(fm_video_screen);
        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
        // Only fm_video_screen gets these callbacks, so state reporting follows the video and
        // never the slide pane. Each callback moves to the UI thread, passes a state string with
        // getItemID to mBackState, and calls playerStateChangeBlock on the WebView with its own
        // code. The two codes do not always match, as onBufferComplete shows.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioImageMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onBufferComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 2 + ")");
                    }
                });

            }

            @Override
            public void onBuffering() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "4");
                        }
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 4 + ")");
                    }
                });
            }

            @Override
            public void onCompletion() {
                // The learn record is committed with "complete" on the calling thread before the
                // UI work is posted. onDestroy checks that status so it does not commit a second
                // time.
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        // Unlike the buffering, pause and playing callbacks, completion and error
                        // tell the page only when currentModel is set.
                        if (BaseTools.getInstance().mWebView != null && currentModel != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 7 + ")");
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

                        if (BaseTools.getInstance().mWebView != null && currentModel != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 2 + ")");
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
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 6 + ")");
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
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 5 + ")");
                    }
                });
            }

            @Override
            public void onPrepared() {
                // start() runs only when a WebView exists, so without one a prepared video is not
                // started from here. The total time sent is the duration in whole seconds: 125400
                // ms gives 125.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 3 + ")");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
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
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(" + 2 + ")");
                    }
                });
            }
        });
        // An empty seek time becomes "0" before parsing, and the value must be an integer string
        // or Integer.parseInt throws. The section's total time is set to the video's duration in
        // seconds. A learn record is added unless the section name is empty or equals one fixed
        // title string.
        fm_video_screen.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {
                String startTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
        // The slide fragment's handler does the same work. It also reads the duration from
        // fm_video_screen, since that fragment is the one playing the video.
        fm_video_ppt.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {
                String startTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
    }

    /**
     * Treats a null or finishing activity as gone, and on API 17 and up a destroyed one as well.
     * afterSeekTo checks this inside each posted task, because the activity may finish between
     * posting and running.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chosen by argument types when an ImageView comes second. It makes zoomFragment, the slide
     * pane, the large pane and playFragment the small video window. Each view is removed from the
     * shared RelativeLayout, given new params and added back, and the small one is added last so
     * it draws on top. It returns early when zoomFragment or its view is missing.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment zoomFragment, ImageView zoomview, JalnorioImageMediaPlayerCommonFragment playFragment, SurfaceView surfaceView) {
        if (zoomFragment == null) {
            return;
        }
        if (zoomFragment.getView() == null) {
            return;
        }
        // The parent must be a RelativeLayout, since the params built below are RelativeLayout
        // params.
        RelativeLayout rootView = (RelativeLayout) zoomFragment.getView().getParent();
        rootView.removeView(zoomFragment.getView());
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)
                zoomFragment.getView().getLayoutParams();
        // Landscape fills the parent, centred. Portrait keeps the existing params but sets the
        // width to DisplayUtils.getDpiW and the height to 9/16 of it, pinned to the top. A width
        // of 1080 gives a height of 607.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            rl.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            rl.width = DisplayUtils.getDpiW(mContext);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        rl.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        zoomview.bringToFront();
        zoomFragment.getView().setLayoutParams(rl);
        zoomFragment.setControlShow(true);
        zoomFragment.setCanDrag(false);
        zoomFragment.bringMediaControlToFront();
        zoomFragment.setMLoadingViewVisblity();
        zoomFragment.bringRightToFont();
        zoomFragment.bringNoWifiToFont();
        rootView.addView(zoomFragment.getView());

        // The small window is 180 by 110 dp in landscape and 135 by 76 dp in portrait, and its
        // surface is told the same size so the video scales to the window.
        rootView.removeView(playFragment.getView());
        RelativeLayout.LayoutParams rl1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // Screens 1920 px wide or more place the small window at width minus 700. Narrower
        // portrait screens use width minus 380 plus a 15 dp top margin, and narrower landscape
        // ones width minus 500. A 1080 px portrait screen gives a left margin of 700.
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == 1) {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        // The small video surface is set on top of the window with a transparent format, so it
        // shows over the large slide pane.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        playFragment.getView().setLayoutParams(rl1);
        playFragment.hideMediaController();
        playFragment.setControlShow(false);
        playFragment.setCanDrag(true);
        rootView.addView(playFragment.getView());
        // The back, feedback, subtitle and hint overlays are raised last so they stay above both
        // panes that were just added back.
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();
    }

    /**
     * Chosen when a SurfaceView comes second. This is the reverse swap: the video fragment becomes
     * the large pane and the slide fragment the small window, with the same size and margin rules
     * as the other overload.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment zoomFragment, SurfaceView surfaceView, JalnorioImageMediaPlayerCommonFragment playFragment, ImageView imageView) {
        if (zoomFragment == null) {
            return;
        }
        if (zoomFragment.getView() == null) {
            return;
        }
        RelativeLayout rootView = (RelativeLayout) zoomFragment.getView().getParent();
        rootView.removeView(zoomFragment.getView());
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)
                zoomFragment.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            rl.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            rl.width = DisplayUtils.getDpiW(mContext);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        rl.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        // the video becomes the main view, so it no longer sits above other surfaces
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The large video surface gets false and zero sizes, where the small window gets true and
        // its dp sizes.
        zoomFragment.getVideoView().setSurfaceViewSize(false, 0, 0);
        zoomFragment.getView().setLayoutParams(rl);
        zoomFragment.setControlShow(true);
        com.jalnorio.univideoplayerkit.utils.LogUtil.e("DFGB", "--->444");
        zoomFragment.setCanDrag(false);
        rootView.addView(zoomFragment.getView());

        rootView.removeView(playFragment.getView());
        RelativeLayout.LayoutParams rl1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == 1) {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        // Here the small slide pane, not the large one, gets its controller, side panel and
        // no-wifi views raised.
        playFragment.getView().setLayoutParams(rl1);
        playFragment.hideMediaController();
        playFragment.setControlShow(false);
        playFragment.setCanDrag(true);
        playFragment.bringMediaControlToFront();
        playFragment.bringRightToFont();
        playFragment.bringNoWifiToFont();
        playFragment.setMLoadingViewVisblity();
        rootView.addView(playFragment.getView());
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();
    }

    /**
     * Lays the panes out like the first zoomOpera overload. startedVideo calls it once. It also
     * calls showMediaController_Zoom on the large pane, and narrower landscape screens use width
     * minus 400 instead of 500 for the small window.
     */
    private void zoomOpera_First(JalnorioImageMediaPlayerCommonFragment zoomFragment, ImageView zoomview, JalnorioImageMediaPlayerCommonFragment playFragment, SurfaceView surfaceView) {
        if (zoomFragment == null) {
            return;
        }
        if (zoomFragment.getView() == null) {
            return;
        }
        RelativeLayout rootView = (RelativeLayout) zoomFragment.getView().getParent();
        rootView.removeView(zoomFragment.getView());
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)
                zoomFragment.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            rl.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            rl.width = DisplayUtils.getDpiW(mContext);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        rl.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        rl.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        zoomview.bringToFront();
        zoomFragment.getView().setLayoutParams(rl);
        zoomFragment.showMediaController_Zoom();
        zoomFragment.setControlShow(true);
        zoomFragment.setCanDrag(false);
        zoomFragment.bringMediaControlToFront();
        zoomFragment.setMLoadingViewVisblity();
        zoomFragment.bringRightToFont();
        zoomFragment.bringNoWifiToFont();
        rootView.addView(zoomFragment.getView());

        rootView.removeView(playFragment.getView());
        RelativeLayout.LayoutParams rl1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            rl1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            playFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == 1) {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                rl1.setMargins(DisplayUtils.getScreenWidth(mContext) - 400, 0, 0, 0);
            }
        }
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);


        playFragment.getView().setLayoutParams(rl1);
        playFragment.hideMediaController();
        playFragment.setControlShow(false);
        playFragment.setCanDrag(true);
        rootView.addView(playFragment.getView());
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();
        subtitleView.bringToFront();
        rl_ges_image.bringToFront();
    }

    /**
     * Asks whichever fragment owns the controller, checking the video fragment first. It returns
     * false when neither owns one, and also when the owner's controller is hidden.
     */
    public boolean MediaControlisShow() {
        boolean isShowControler = false;
        if (fm_video_screen.isControlShow()) {
            isShowControler = fm_video_screen.mediaControlIsShow();
        } else {
            if (fm_video_ppt.isControlShow()) {
                isShowControler = fm_video_ppt.mediaControlIsShow();
            }
        }
        return isShowControler;
    }

    /**
     * Handles the parsed section list. On success with entries it builds imageModelList from the
     * sections that carry a file. If the model has both a video and a screen url, or the first
     * section's url ends in json, playback starts at once. Otherwise thumbnails and chapters are
     * collected, then the paths are fetched online or the stored videoUrl is used for cache. Empty
     * or failed results only show a toast.
     */
    @Override
    public void OnAnalyzeBackBlock(int requestId, MCServiceResult result,
                                   List modelList) {
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                // Online mode keeps the remote file path and the slide's start time for each
                // section that has a file. Entries are appended to imageModelList.
                if (!isCache) {//在线资源
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                } else {//缓存资源
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                    // Cached mode then swaps each path by position for one from filePath. filePath
                    // needs at least as many entries as imageModelList, and its i-th entry belongs
                    // to the i-th section that has a file.
                    int i = 0;
                    for (MCImageSectionModel model : imageModelList) {
                        model.filePath = filePath.get(i);
                        i++;
                    }
                }

                // When the model supplies both urls, its video url replaces the first section's
                // before playback starts with the image timeline.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    this.modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else {
                    // Only this branch fills childSections, thumbList and sections. The two
                    // earlier branches leave them as they were, so the chapter and thumbnail
                    // popups stay empty for those sources.
                    if (!isCache) {
                        thumbList.clear();
                        sections.clear();
                        for (MCXmlSectionModel xmlSectionModel : this.modelList) {
                            if (!xmlSectionModel.isParent()) {
                                childSections.add(xmlSectionModel);
                                if (!TextUtils.isEmpty(xmlSectionModel.getThumbImage()))
                                    thumbList.add(xmlSectionModel);
                                if (xmlSectionModel.isChapter)//筛选非目录的章节
                                    sections.add(xmlSectionModel);
                            }
                        }
                    } else {
                        thumbList.clear();
                        sections.clear();
                        // In cache mode the i-th section with a thumbnail gets thumbPath.get(i).
                        // Sections A (thumb), B (none) and C (thumb) give A thumbPath[0] and C
                        // thumbPath[1]. thumbList.set writes the same object back at the index it
                        // was just added at, which holds because thumbList was cleared first.
                        int i = 0;
                        for (MCXmlSectionModel xmlSectionModel : this.modelList) {
                            if (!xmlSectionModel.isParent()) { //筛选非目录的缩略图
                                childSections.add(xmlSectionModel);
                                if (!TextUtils.isEmpty(xmlSectionModel.getThumbImage())) {
                                    thumbList.add(xmlSectionModel);
                                    xmlSectionModel.setThumbImage(thumbPath.get(i));//缓存
                                    thumbList.set(i, xmlSectionModel);
                                    i++;
                                }
                                if (xmlSectionModel.isChapter) { //筛选非目录的章节
                                    sections.add(xmlSectionModel);
                                }
                            }
                        }
                    }
                    // Online sources pick the fetch by the same test that setData uses to choose
                    // ALI_PATH: transcode type "1" or isContainType. Cached sources start at once
                    // with the stored videoUrl.
                    if (!isCache) {
                        if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                            getVideo_ImagePaths_Ali();
                        } else {
                            getVideo_ImagePaths();
                        }
                    } else {
                        this.modelList.get(0).setVideoUrl(videoUrl);
                        startNewVideo_Image(this.modelList.get(0), imageModelList);
                    }
                }
                // childSections is split again into chapters for tempList and other sections for
                // imageList. Both lists are appended to on each call.
                for (int i = 0; i < childSections.size(); i++) {
                    if (childSections.get(i).isChapter) {
                        tempList.add(childSections.get(i));
                    } else {
                        imageList.add(childSections.get(i));
                    }
                }
                // The video fragment is told whether there are any chapters and any thumbnails,
                // which decides whether its SFP buttons have anything to open.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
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
     * Sets the starting layout with the slide pane large and the video pane small. In landscape
     * the slide pane takes the screen size and the video window is 180 by 110 dp at the top. In
     * portrait the slide pane is full width and 9/16 as tall, and the video window is 135 by 76
     * dp, 15 dp down. A 1280 px landscape screen gives the video a left margin of 780.
     */
    public void adjustVideoView() {
        int h = DisplayUtils.getDpiH(mContext);
        int w = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams parent_layoutParams;
        RelativeLayout.LayoutParams child2_layoutParams;

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parent_layoutParams = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            child2_layoutParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            parent_layoutParams.width = w;
            parent_layoutParams.height = h;
            child2_layoutParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            child2_layoutParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            child2_layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));

        } else {
            parent_layoutParams = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            child2_layoutParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            parent_layoutParams.width = w;
            parent_layoutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            parent_layoutParams.leftMargin = 0;
            parent_layoutParams.topMargin = 0;
            parent_layoutParams.rightMargin = 0;
            parent_layoutParams.bottomMargin = 0;

            child2_layoutParams.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            child2_layoutParams.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            child2_layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            parent_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,
                    (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));

        }
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            child2_layoutParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == 1) {
                child2_layoutParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                child2_layoutParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }

        // The slide pane's margins are zeroed for both orientations, so a margin left over from an
        // earlier layout cannot shift it.
        parent_layoutParams.leftMargin = 0;
        parent_layoutParams.topMargin = 0;
        parent_layoutParams.rightMargin = 0;
        parent_layoutParams.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(parent_layoutParams);
        fm_video_screen.getView().setLayoutParams(child2_layoutParams);


    }

    /**
     * Buffering position updates reuse afterSeekTo, so the slide follows normal playback as well
     * as explicit seeks.
     */
    @Override
    public void afterBufferingUpdate(int currentPoistion) {
        afterSeekTo(currentPoistion);
    }

    /**
     * Shows the image whose time range holds seekTime, and stores its index in loaction. With
     * times [0, 10, 20], seekTime 15 shows index 1. Anything before index 1's time shows index 0,
     * and anything at or after the last time shows the last image. A time exactly equal to an
     * inner boundary, such as 10, shows the image that starts there.
     */
    @Override
    public void afterSeekTo(int seekTime) {
        if (mContext == null) return;
        if (imageModelList.size() < 1) {
            return;
        }
        // A single image is shown whatever seekTime is, and loaction is left as it was.
        if (imageModelList.size() == 1) {//一张图片，一视频
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                }
            });
        } else {
            // Each pass checks the first and last ranges again before testing the range from i-1
            // up to i, so those two cases return on the first pass and the loop only advances for
            // inner times. With times [0, 10, 20, 30], seekTime 25 fails at i 1 and 2 and matches
            // at i 3, which shows index 2.
            for (int i = 1; i < imageModelList.size(); i++) {
                if (seekTime < imageModelList.get(1).time) {
                    if (!isNetUrl(imageModelList.get(0).filePath)) {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    } else {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    }
                    // loaction is 0 here, the first image. doResult treats every value up to 1 as
                    // "at the start".
                    loaction = 0;
                    return;
                } else if (seekTime >= imageModelList.get(imageModelList.size() - 1).time) {
                    if (!isNetUrl(imageModelList.get(imageModelList.size() - 1).filePath)) {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    } else {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    }
                    // Seeking at or past the last start time leaves loaction on the final index,
                    // so a following LEFT swipe seeks to that same time.
                    loaction = imageModelList.size() - 1;

                    return;
                } else if (seekTime >= imageModelList.get(i - 1).time && seekTime < imageModelList.get(i).time) {
                    if (!isNetUrl(imageModelList.get(i - 1).filePath)) {
                        getLocalBitmap(imageModelList.get(i - 1).filePath);

                        // The loop index is copied into a final local because the posted Runnable
                        // runs later and Java lets it capture only effectively final values.
                        int finalI = i;
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(finalI - 1).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    } else {
                        int finalI1 = i;
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(finalI1 - 1).filePath,R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });
                    }
                    loaction = i - 1;
                    return;
                }
            }

        }

    }

    /**
     * Hides the controller on the toggled fragment and on its bound partner, so neither pane's
     * controller stays over the other after the change.
     */
    @Override
    public void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment waithControlFragment) {
        waithControlFragment.hideMediaController();
        waithControlFragment.getBindVideo().hideMediaController();
    }

    /**
     * RIGHT seeks to the previous image's time and LEFT to the next one's. Both stop at the first
     * and last entries. An empty imageModelList does nothing.
     */
    public void doResult(int action) {
        if (imageModelList.isEmpty()) {
            return;
        }
        switch (action) {
            case RIGHT: {
                // With times [0, 10, 20] and loaction 2, RIGHT seeks to 10 and LEFT to 20. Seeks
                // always go through fm_video_screen, and the slide follows through afterSeekTo.
                if (loaction <= 1) {
                    fm_video_screen.seekTo(imageModelList.get(0).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction - 1).time);
                }
            }
            break;
            case LEFT: {
                if (loaction >= imageModelList.size() - 1) {
                    fm_video_screen.seekTo(imageModelList.get(imageModelList.size() - 1).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction + 1).time);
                }
            }
        }
    }

    /**
     * Back handling. In full screen, the activity is turned to portrait, the fragment leaves full
     * screen, isFull is cleared and the method returns. Otherwise, when isBack is true, controller
     * code 30069 goes to the listener held by Tools. With isBack false and no full screen, nothing
     * happens.
     */
    public void fragmentOnKeyDown(boolean isBack) {
        if (ContextUtils.getContext(mContext) != null) {
            // leave full screen first instead of going back
            if (fm_video_screen != null && fm_video_screen.isFullScreen()) {
                ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fm_video_screen.toggleFullScreen();
                isFull = false;
                return;
            }
        }
        if (isBack) {
            Tools.getInstance().listener.onController(30069, new Bundle());
        }
    }

    /**
     * The position in whole seconds as a string, truncated: 65900 ms gives "65".
     */
    public String getCurrentTime() {
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    /**
     * The duration in whole seconds, truncated the same way as getCurrentTime.
     */
    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    public void hideMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }

        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * The layout is inflated into this view only the first time, because mRootView is kept.
     * initViewWithData runs on every call and registers every listener again.
     */
    @Override
    public void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater
                    .inflate(R.layout.small_three_image_play_fragment, this);
        }
        // The theme colour is read from shared preferences and is null when none was saved.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();
    }

    /**
     * Full screen here means only that the video fragment's activity is in landscape. It reads
     * neither isFull nor the fragment's own full-screen flag, and it is false when fm_video_screen
     * is null.
     */
    public boolean isFullScreen() {
        if (fm_video_screen != null) {
            if (ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                return true;
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    /**
     * On each orientation change it closes the popups, notifies screenOrientation and shows the
     * gesture hint once. It then moves the watermark, resizes the root and subtitles, and, when
     * VideoConfig.videoShow is set, lays the panes out again and applies system UI flags for the
     * current rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        mIvFeedBack.bringToFront();

        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }

        // The firstOpenPlayer flag is saved as false before the hint shows, so it appears only on
        // the first landscape change ever. A Handler on the current thread hides it after 5000 ms.
        if (isFullScreen() && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true)) {
            com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
            rl_ges_image.bringToFront();
            rl_ges_image.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_ges_image.setVisibility(View.GONE);

                }
            }, 5000);
        } else {
            rl_ges_image.setVisibility(GONE);
        }
        // Everything below needs sfpItemModel, which setData supplies. A rotation before setData
        // stops here, after the popups and hint are handled.
        if (sfpItemModel == null) return;
        if (isFullScreen()) {
            if (sm_image_water != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                // The watermark sits 220 px from the right edge in landscape and 40 px in
                // portrait.
                lp.rightMargin = 220;
                sm_image_water.setLayoutParams(lp);
            }
        } else {
            if (sm_image_water != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                lp.rightMargin = 40;
                sm_image_water.setLayoutParams(lp);
            }
        }
        // In landscape the root fills the parent and the back icon always shows. In portrait the
        // root is 211 dp tall and the back icon follows the cache flag.
        if (isFullScreen()) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(rl);
            mIvback.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(ContextUtils.getContext(mContext), 211));
            rl.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(rl);
            if (!isCache) {
                mIvback.setVisibility(VISIBLE);
            } else {
                mIvback.setVisibility(GONE);
            }
        }
        // isFull is read here before the rotation switch below updates it, so it reflects the
        // state before this change. The subtitle sits 30 dp up when it is false and 20 dp when it
        // is true.
        if (!isFull && subtitleView != null) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            rl.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 30);
            subtitleView.setLayoutParams(rl);
        } else {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            rl.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 20);
            subtitleView.setLayoutParams(rl);
        }
        if (VideoConfig.videoShow) {
            if (!isLessonFullScreen) {
                // Keeps whichever pane playNext made large. The slide pane stays large while
                // isLessonFullScreen is false and the video pane otherwise, each sized for the new
                // orientation.
                zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            } else {
                zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
            }
            int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getRotation();
            // At ROTATION_0 the root takes the model's rect in dp. The height falls back to 210 dp
            // when the rect is missing or not positive, and x and y fall back to 0 without a rect.
            // At 90 or 270 it goes immersive, fills the parent, sets isFull and sends code 30034.
            // ROTATION_180 matches no case.
            switch (rotation) {
                case Surface.ROTATION_0:                    //表示手机处于正常状态
                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    ViewGroup.MarginLayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? (float) sfpItemModel.getRect().getH() : 210));
                    marginLayoutParams.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0),
                            AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0), 0, 0);
                    mRootView.setLayoutParams(marginLayoutParams);
                    hideVideoViewController();
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:               //表示手机处于横屏状态
                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    marginLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    mRootView.setLayoutParams(marginLayoutParams);
                    isFull = true;
                    Tools.getInstance().listener.onController(30034, new Bundle());
                    break;
            }
        }
    }

    /**
     * Resets the init flags, saves the break point and removes tasks, then commits the learn
     * record unless ThreeVideoConfig.CommitStatus already reads "complete". Next it resets that
     * status, removes child fragments and releases the video. Pending mHandler messages are
     * dropped and the handler is nulled, so no delayed load runs after destruction.
     */
    public void onDestroy() {
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();
        fm_video_screen.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Constant.ZoomOp = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Every touch reaching this view goes to the gesture detector, and its result decides whether
     * the event counts as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void pause() {
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * Swaps the large and small panes and flips isLessonFullScreen. The argument order picks the
     * zoomOpera overload: video first makes the video large, slide first makes the slides large.
     */
    @Override
    public void playNext() {
        if (!isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
            isLessonFullScreen = true;
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        }
    }

    public void release() {
        if (fm_video_screen != null) {
            fm_video_screen.release();
        }

        if (fm_video_ppt != null) {
            fm_video_ppt.release();
        }
    }

    @Override
    public void replay() {
        // Resetting the status lets onDestroy commit a learn record again after a replay that
        // follows a completion.
        ThreeVideoConfig.CommitStatus = "default";
    }

    @Override
    public void seekTo(int progress) {
        // addPreviousRecord runs before the section's times are overwritten, so it still sees the
        // old position.
        addPreviousRecord();
        // progress is in milliseconds: 95500 gives a seekDuration of 95. That value becomes the
        // section's seek and start time and is passed to the video fragment, which is then sought
        // to the full millisecond value.
        int seekDuration = progress / 1000;
        mCurrentPlaySection.setSeekTime(String.valueOf(seekDuration));
        mCurrentPlaySection.setStartTime(seekDuration);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(seekDuration));
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(progress);
        }

    }

    /**
     * Call after construction, before playback. model is read at once for its subtitle, so it must
     * not be null. It stores the model and cache flag, starts task recording, and applies speed,
     * height, watermark and autoplay. It then builds mCurrentPlaySection and the presentation url,
     * and sends message 0 to mHandler after 100 ms.
     */
    public void setData(boolean isCache, SFPItemModel model, String videoPath) {
        this.sfpItemModel = model;
        this.isCache = isCache;
        subtitle = this.sfpItemModel.getSubtitle();
        startTaskRecord();
        if (!isCache) {
            if (sfpItemModel != null) {
                // A null speed setting is passed on as null to both fragments, not skipped.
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
            // The watermark shows only when content and status are both present and the status is
            // "1". Any other case hides it.
            if (sfpItemModel.getWaterMark() != null && !TextUtils.isEmpty(sfpItemModel.getWaterMark().getContent()) && !TextUtils.isEmpty(sfpItemModel.getWaterMark().getStatus())) {
                String status = sfpItemModel.getWaterMark().getStatus();
                if (status.equals("1")) {
                    setVisableWaterMarkText(true, sfpItemModel.getWaterMark().getContent());
                } else {
                    setVisableWaterMarkText(false, "");
                }
            } else {
                setVisableWaterMarkText(false, "");
            }
        }
        if (sfpItemModel != null) {
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
            mCurrentPlaySection = new MCSectionModel();
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());
            mCurrentPlaySection.setSeekTime(sfpItemModel.getSeekTime());
            if (!isCache) {
                // Both urls end in the presentation xml under the cloud path's Data folder. The
                // ALI_PATH form also carries metaId and dirId.
                if ((sfpItemModel.getTranscodeType().equals("1")) || sfpItemModel.isContainType()) {
                    url = ThreeVideoConfig.ALI_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode()
                            + "&metaId=" + sfpItemModel.getMetaId() + "&dirId=" + sfpItemModel.getDirId()
                            + "&path=" + sfpItemModel.getCloudPath()
                            + "/Data/jalnorioPresentation.xml";

                } else {
                    url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode()
                            + "&path=" + sfpItemModel.getCloudPath()
                            + "/Data/jalnorioPresentation.xml";
                }
                mHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                // Cached playback gets its xml path from the local database by section id, and the
                // stored video url comes from videoPath.
                url = getXmlPathAndVideoUrlFromDB(sfpItemModel.getId(), videoPath);
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            // Both fragments start from the model's seek time, or "0" when it is empty.
            fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0"
                    : mCurrentPlaySection.getSeekTime());
            fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0"
                    : mCurrentPlaySection.getSeekTime());
            fm_video_screen.setServices(model.getServers());
            // The progress bar inside the video fragment has its marker lines cleared for the new
            // item.
            AnnProgress apg = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            apg.clearLines();
        }
    }

    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;

    }

    public void setHideChapter(hideChapter hideChapter) {
        this.hide_chapter = hideChapter;
    }

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setShowChapter(showChapter chapter) {
        this.chapter = chapter;
    }

    public void setToogleScreen(ToogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Showing waits 2000 ms before it makes the text visible and sets it, while hiding takes
     * effect at once. Nothing happens when the watermark view was not found.
     */
    public void setVisableWaterMarkText(boolean isShoW, String text) {
        if (isShoW) {
            if (sm_image_water != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sm_image_water.setVisibility(View.VISIBLE);
                        sm_image_water.setText(text);
                    }
                }, 2000);
            }
        } else {
            if (sm_image_water != null) {
                sm_image_water.setVisibility(View.GONE);
            }
        }
    }

    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    /**
     * Only true does anything. It notifies chapter, then opens the right-hand chapter panel and
     * keeps it in chapterPopWindow so dismissPopWindow can close it.
     */
    @Override
    public void showChapter(boolean isShow) {
        if (isShow) {
            if (chapter != null) {
                chapter.showChapter();
            }

            chapterPopWindow = chapterDownloadPop(true);

        }
    }

    public void showMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.showMediaController();
        }

        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
        }
    }

    @Override
    public void showThumbs(boolean isShow) {
        // Only true does anything. A new thumbnail popup is built from the current thumbList each
        // time.
        if (isShow) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    @Override
    public void start() {
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void startedVideo() {
        // The model's seek time is in seconds and may have a fraction: "12.5" becomes 12500 ms.
        // Afterwards the slide pane is made the large one through zoomOpera_First, and the
        // back-key handler is notified when one is set.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            seekTo((int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000));
        }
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

    /**
     * Gets isFullScreen() on every configuration change.
     */
    public interface ScreenOrientation {
        void orientationChange(boolean isOrientationChange);
    }

    public interface showChapter {
        void showChapter();
    }

    /**
     * Called when the right-hand chapter panel is dismissed.
     */
    public interface hideChapter {
        void hideChapter();
    }

    /**
     * Receives the lock state from either fragment, before the back and feedback icons are
     * updated.
     */
    public interface sm_lock {
        void sm_lock(boolean islock);
    }

    public interface FeedBack {
        void feed();
    }

    public interface ToogleScreen {
        void toogle(int screen);
    }
}
