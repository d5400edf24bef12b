/*
 * Runs a two-pane lesson player inside a RelativeLayout. fm_video_screen plays the video and
 * fm_video_ppt shows slide images; one fills the pane while the other floats above it as a small
 * draggable window. setData stores the item, builds the presentation XML URL and posts a delayed
 * handler message. When the parsed sections reach OnAnalyzeBackBlock, the slide list with its
 * times is built and playback starts. During playback afterSeekTo picks the slide for the current
 * position and stores its index in loaction, which horizontal flings read to seek to a
 * neighbouring slide. Player events go to mBackState and to the shared WebView, and rotation, the
 * swap action and startup rebuild both panes through the zoomOpera methods.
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
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoImageBaseViewCache;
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
 * Serves as the full-screen, seek, play-next, SFP-button and buffering handler for both player
 * fragments at once. initViewWithData registers this instance on fm_video_screen and fm_video_ppt,
 * so a callback from either pane ends up in the same methods and acts on both.
 */
public class SmThreeImagePlayerViewCache extends ThreeVideoImageBaseViewCache implements View.OnClickListener, JalnorioImageMediaPlayerCommonFragment.FullScreenHandler, JalnorioImageMediaPlayerCommonFragment.SeekToHandler, JalnorioImageMediaPlayerCommonFragment.PlayNextHandler, JalnorioImageMediaPlayerCommonFragment.SFPbtnOnClickListener, View.OnTouchListener, JalnorioImageMediaPlayerCommonFragment.BufferingUpdateHandler {


    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";

    /**
     * Both popup fields stay null until showThumbs or showChapter opens a popup. dismissPopWindow
     * closes them and resets them to null, so every later show builds a new popup.
     */
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    private ThumbsImageView thumbsView;
    private ChapterImageDirView chapterDirView;
    private GestureDetector gestureDetector;
    /**
     * mRootView is the layout that initView inflates into this view. mRl_root is the container
     * inside it whose layout params are changed for notch screens and on rotation.
     */
    private RelativeLayout mRootView, mRl_root;
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * When false, the slide pane fills the area and the video is the small window. When true it is
     * the other way round. playNext flips it, and onConfigurationChanged reads it to rebuild the
     * same arrangement for the new orientation.
     */
    private boolean isLessonFullScreen = false;
    private ImageView mIvback;
    /**
     * Set to true when the display turns to ROTATION_90 and back to false by a back press or by
     * hideVideoViewController. onConfigurationChanged also reads it to choose the subtitle bottom
     * margin.
     */
    private boolean isFull = false;
    /**
     * childSections receives every non-parent section from OnAnalyzeBackBlock. sections receives
     * only the chapter entries, which the chapter popup lists. thumbList receives the entries that
     * have a thumbnail image, which the thumbnail popup lists.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    private String themeColor;

    /**
     * Copied from the item's rect height in setData and passed to fm_video_screen. It is only set
     * when not in cache mode.
     */
    private double height;

    /**
     * Callback that receives the screen-lock state from whichever fragment reports it; the
     * argument is true while locked.
     */
    public interface sm_lock {
        void sm_lock(boolean t);
    }

    /**
     * Index into imageModelList of the slide shown now. afterSeekTo writes it whenever it picks a
     * slide, and doResult reads it to find the previous or next slide to seek to.
     */
    public int loaction;

    public SmThreeImagePlayerViewCache(Context mContext) {
        super(mContext);
    }

    /**
     * The XML-inflation constructors call initView straight away. That inflates the layout and
     * looks up both player fragments, so the hosting Activity must already contain them when this
     * view is built.
     */
    public SmThreeImagePlayerViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeImagePlayerViewCache(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 缩略图列表弹窗
     */
    private PopupWindow ThumbsListPop() {
        // Builds the thumbnail popup from thumbList: 164dp wide, full height, placed at the top
        // end of the screen. The popup is given to the ThumbsImageView before it is shown, so the
        // view holds the popup it appears in.
        thumbsView = new ThumbsImageView(mContext, thumbList);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow pop = new PopupWindow(thumbsView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setClippingEnabled(false);
        thumbsView.setPop(pop);
        pop.setOutsideTouchable(true);
        //设置具体动画
        pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A transparent background drawable is set together with setOutsideTouchable(true), so a
        // touch outside the popup can close it.
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.TOP | Gravity.END, 0, 0);
        //设置焦点
        pop.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return pop;
    }

    /**
     * 屏幕视频设为可拖动的小窗，PPT 显示控制栏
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
     * 章节目录
     */
    private PopupWindow chapterDownloadPop(boolean isPort) {

        // Builds the chapter popup from sections. For isPort true it is 300dp wide, full height
        // and slides in from the right. For false it is full width, 450dp high, slides up from the
        // bottom and sits 90 pixels above the bottom edge. The boolean given to setPop is the
        // inverse of isPort.
        chapterDirView = new ChapterImageDirView(mContext, sections);

        PopupWindow pop;
        if (isPort) {

            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pop = new PopupWindow(chapterDirView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, false);
            pop.setOutsideTouchable(true);
            //设置具体动画
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);

            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.TOP | Gravity.RIGHT, 0, 0);
            //设置焦点
            pop.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pop = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, true);
            pop.setOutsideTouchable(true);
            //设置具体动画
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);

            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            //设置焦点
            pop.setFocusable(true);
        }

        return pop;
    }

    /**
     * Activity 是否为空、正在结束或已销毁
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed only exists from API 17, so on older devices only a null or finishing
        // Activity counts as destroyed. Slide-loading runnables check this first so they never
        // load an image into a dead Activity.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        // Both fields are reset to null even when they were already null, so later code sees no
        // popup as open.
        thumbsPopWindow = null;

        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }
        chapterPopWindow = null;
    }

    /**
     * Only acts while isFull is true: it makes the video fragment leave full screen and clears the
     * flag. onConfigurationChanged calls it when the display returns to ROTATION_0.
     */
    private void hideVideoViewController() {
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * Only changes anything on notch screens. In landscape the container's top margin goes to 0.
     * In portrait the container moves down by the notch height and its left margin is cleared. In
     * both cases the back button's top margin becomes 25 pixels.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams iv_back_params = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = 0;
                iv_back_params.topMargin = 25;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                iv_back_params.topMargin = 25;
            }
            mRl_root.setLayoutParams(layoutParams);
            mIvback.setLayoutParams(iv_back_params);
        }
    }

    /**
     * 初始化页面
     */
    private void initViewWithData() {
        // Fragment lookup goes through the Activity's fragment manager, so mContext has to be an
        // Activity. Both fragments are looked up before changeDoubleVideo and adjustVideoView are
        // called, because those two methods read them.
        service = new MCCourseService();
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root_);
        fm_video_ppt = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt_);
        fm_video_screen = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen_);
        // The fling direction depends only on the horizontal distance. A fling to the right
        // (positive x) goes to RIGHT, which seeks to an earlier slide. A fling to the left goes to
        // LEFT, which seeks to a later slide. A fling with no horizontal movement seeks nowhere
        // but still counts as handled.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x = e2.getX() - e1.getX();

                if (x > 0) {
                    doResult(RIGHT);
                }
                else if (x < 0) {
                    doResult(LEFT);
                }
                return true;
            }
        });

        mIvback = (ImageView) mRootView.findViewById(R.id.iv_three_back);
        // In cache mode the back button starts hidden. The lock callbacks below can show it again
        // later.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(GONE);

        } else {
            mIvback.setVisibility(VISIBLE);

        }
        // Both fragments get the same lock handling: the state goes on to the outside smlock
        // listener, if one is set, and the back button is hidden while the screen is locked.
        fm_video_screen.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean type) {
                if (smlock != null) {
                    smlock.sm_lock(type);
                }
                if (mIvback != null) {
                    if (type) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });
        fm_video_ppt.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean type) {
                if (smlock != null) {
                    smlock.sm_lock(type);
                }
                if (mIvback != null) {
                    if (type) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle_image);
        tv_subtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle);
        changeDoubleVideo();
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);

        // With media-overlay z-order, the small video surface is drawn above the slide pane's
        // surface instead of behind it.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);

        // Each fragment is bound to the other, so a call such as afterToggleFullScreen can reach
        // the partner through getBindVideo.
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
        // Every player event below is posted to the UI thread. There it reports a status code to
        // mBackState with getItemID and calls playerStateChangeBlock in the shared WebView. Some
        // events also need currentModel to be non-null before the WebView call is made.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioImageMediaPlayerCommonFragment.SFPMediaPlayerListener() {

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
            public void onCompletion() {
                // The learning record is committed with "complete" on the calling thread before
                // anything is posted. onDestroy later uses ThreeVideoConfig.CommitStatus to decide
                // whether to commit again.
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
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            // Playback starts as soon as the video is prepared, but only when the
                            // shared WebView exists. After that the WebView gets the total time in
                            // whole seconds: a duration of 125400 ms is sent as 125.
                            SmThreeImagePlayerViewCache.this.start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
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
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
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
        });

        fm_video_screen.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                // An empty value counts as a start of 0. Any other value must be an integer
                // string, because Integer.parseInt throws NumberFormatException for text such as
                // "12.5".
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                // The total time is stored in seconds from the video's duration. A learning record
                // is added unless the section name is empty or equals the fixed title string
                // checked here.
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }

                if (mCurrentPlaySection != null) mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
            }
        });
        fm_video_ppt.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                // Even the slide-pane listener takes the total time from fm_video_screen, since
                // only that fragment plays the timed video.
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
            }
        });
    }

    /**
     * Used once from startedVideo to build the first layout. It matches the first zoomOpera
     * overload, except that the enlarged pane's controller is shown with showMediaController_Zoom.
     * shrinkFragment is the pane that ends up filling the area, and expandFragment becomes the
     * small draggable window.
     */
    private void zoomOpera_First(JalnorioImageMediaPlayerCommonFragment shrinkFragment, ImageView shrinkView, JalnorioImageMediaPlayerCommonFragment expandFragment, SurfaceView expandView) {
        if (shrinkFragment == null) {
            return;
        }
        if (shrinkFragment.getView() == null) {
            return;

        }
        // The fragment view is taken out of its parent and added again after its params change.
        // Because the later addView puts it after the other children, it is re-stacked in the
        // RelativeLayout.
        RelativeLayout relativeLayout = (RelativeLayout) shrinkFragment.getView().getParent();
        relativeLayout.removeView(shrinkFragment.getView());

        // getLayoutParams still returns the old params after removeView. In portrait they are
        // edited in place, so existing rules stay. In landscape they are replaced by a fresh
        // centered MATCH_PARENT set.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shrinkFragment.getView().getLayoutParams();

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            // In portrait the large pane is full width with a 16:9 height. For a width of 1080
            // pixels that gives (int)(1080 * 9.0 / 16.0) = 607.
            params.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            params.width = DisplayUtils.getDpiW(mContext);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        params.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        shrinkView.bringToFront();
        shrinkFragment.getView().setLayoutParams(params);
        shrinkFragment.showMediaController_Zoom();
        shrinkFragment.setControlShow(true);
        shrinkFragment.setCanDrag(false);
        shrinkFragment.bringMediaControlToFront();
        shrinkFragment.setMLoadingViewVisblity();
        shrinkFragment.bringRightToFont();
        shrinkFragment.bringNoWifiToFont();
        relativeLayout.addView(shrinkFragment.getView());
        // The small pane is removed and added after the large one, so it is the last child and
        // stays on top where it can be dragged.
        relativeLayout.removeView(expandFragment.getView());

        RelativeLayout.LayoutParams param;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The small window is 180×110dp in landscape and 135×76dp in portrait. The surface
            // inside is given the same size, so the video fills the box.
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The left margin sets the window's horizontal position from the screen width. At 1920
        // pixels or more it is width minus 700. Below that it is width minus 380 in portrait, with
        // a 15dp top margin, and width minus 500 in landscape. For example, 1080 in portrait gives
        // a left margin of 700.
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            param.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }

        }
        // The small pane's SurfaceView is put on top with a transparent format, so it is drawn
        // over the full-size image pane.
        expandView.setZOrderOnTop(true);
        expandView.setZOrderMediaOverlay(true);
        expandView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        expandFragment.getView().setLayoutParams(param);
        expandFragment.hideMediaController();
        expandFragment.setControlShow(false);
        expandFragment.setCanDrag(true);
        relativeLayout.addView(expandFragment.getView());

        // The back button and the subtitles are brought to the front after both panes are added
        // again, because the re-adds would otherwise cover them.
        mIvback.bringToFront();
        subtitleView.bringToFront();

    }

    /**
     * Makes the slide pane large and the video small. Rotation uses it while isLessonFullScreen is
     * false, and playNext uses it to switch back to that arrangement. The steps match
     * zoomOpera_First, except that the enlarged pane's controller is not shown here.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment shrinkFragment, ImageView shrinkView, JalnorioImageMediaPlayerCommonFragment expandFragment, SurfaceView expandView) {
        if (shrinkFragment == null) {
            return;
        }
        if (shrinkFragment.getView() == null) {
            return;

        }
        RelativeLayout relativeLayout = (RelativeLayout) shrinkFragment.getView().getParent();
        relativeLayout.removeView(shrinkFragment.getView());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shrinkFragment.getView().getLayoutParams();

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            params.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            params.width = DisplayUtils.getDpiW(mContext);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        params.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        shrinkView.bringToFront();
        shrinkFragment.getView().setLayoutParams(params);
        shrinkFragment.setControlShow(true);
        shrinkFragment.setCanDrag(false);
        shrinkFragment.bringMediaControlToFront();
        shrinkFragment.setMLoadingViewVisblity();
        shrinkFragment.bringRightToFont();
        shrinkFragment.bringNoWifiToFont();
        relativeLayout.addView(shrinkFragment.getView());
        relativeLayout.removeView(expandFragment.getView());

        RelativeLayout.LayoutParams param;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            param.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }

        }
        expandView.setZOrderOnTop(true);
        expandView.setZOrderMediaOverlay(true);
        expandView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        expandFragment.getView().setLayoutParams(param);
        expandFragment.hideMediaController();
        expandFragment.setControlShow(false);
        expandFragment.setCanDrag(true);
        relativeLayout.addView(expandFragment.getView());

        mIvback.bringToFront();
        subtitleView.bringToFront();

    }

    /**
     * Makes the video pane large and the slide image small. The video surface loses its on-top and
     * media-overlay z-order and its fixed surface size (setSurfaceViewSize false, 0, 0), so it
     * fills the large pane and no longer covers the small image window.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment shrinkFragment, SurfaceView shrinkView, JalnorioImageMediaPlayerCommonFragment expandFragment, ImageView expandView) {
        if (shrinkFragment == null) {
            return;
        }
        if (shrinkFragment.getView() == null) {
            return;

        }
        RelativeLayout relativeLayout = (RelativeLayout) shrinkFragment.getView().getParent();
        relativeLayout.removeView(shrinkFragment.getView());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shrinkFragment.getView().getLayoutParams();

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            params.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            params.width = DisplayUtils.getDpiW(mContext);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        params.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        shrinkView.setZOrderOnTop(false);
        shrinkView.setZOrderMediaOverlay(false);
        shrinkView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The surface size is cleared here because the small-window methods had fixed it to the
        // box size. Without this the enlarged video would keep the small dimensions.
        shrinkFragment.getVideoView().setSurfaceViewSize(false, 0, 0);
        shrinkFragment.getView().setLayoutParams(params);
        shrinkFragment.setControlShow(true);
        com.jalnorio.univideoplayerkit.utils.LogUtil.e("DFGB", "--->444");
        shrinkFragment.setCanDrag(false);
        relativeLayout.addView(shrinkFragment.getView());
        relativeLayout.removeView(expandFragment.getView());

        RelativeLayout.LayoutParams param;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            expandFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            param.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                param.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }

        }
        expandFragment.getView().setLayoutParams(param);
        expandFragment.hideMediaController();
        expandFragment.setControlShow(false);
        expandFragment.setCanDrag(true);
        // The small pane in this arrangement is the slide fragment. Its controller layers, extra
        // views and loading view are brought forward after the new params are set.
        expandFragment.bringMediaControlToFront();
        expandFragment.bringRightToFont();
        expandFragment.bringNoWifiToFont();
        expandFragment.setMLoadingViewVisblity();
        relativeLayout.addView(expandFragment.getView());

        mIvback.bringToFront();
        subtitleView.bringToFront();

    }

    /**
     * Controls are enabled on one pane at a time by the zoom methods. This returns the controller
     * visibility of the first pane, video before slides, that has controls enabled, and false when
     * neither has.
     */
    public boolean MediaControlisShow() {
        if (fm_video_screen.isControlShow()) {
            return fm_video_screen.mediaControlIsShow();
        } else if (fm_video_ppt.isControlShow()) {
            return fm_video_ppt.mediaControlIsShow();
        }
        return false;
    }

    /**
     * Handles the parsed section list. The slide images and their times go into imageModelList; in
     * cache mode each image path is swapped for the local path at the same index in filePath.
     * Playback then starts at once if the item has both URLs or the first section's URL ends in
     * "json". Otherwise sections, thumbnails and chapters are collected and the video paths are
     * fetched, or read from cache. A non-success result only shows a toast.
     */
    @Override
    public void OnAnalyzeBackBlock(int id, MCServiceResult result, List modelList) {
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;

                // Only sections with a non-null file become slides, so imageModelList can be
                // shorter than modelList. Its order follows modelList, which is the order
                // afterSeekTo expects the times to rise in.
                if (!isCache) {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null)
                        {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;

                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }

                } else {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null)
                        {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;

                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                    // 缓存模式下图片改用本地路径
                    int s = 0;
                    // The n-th slide gets the n-th entry of filePath, so that list must have at
                    // least as many entries as there are slides.
                    for (MCImageSectionModel bean : imageModelList) {
                        bean.filePath = filePath.get(s);
                        s++;
                    }
                }
                // When the item has both a video URL and a screen URL, the first section takes the
                // item's video URL and playback starts without collecting chapters or thumbnails.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    this.modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else {
                    if (!isCache) {
                        thumbList.clear();
                        sections.clear();
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                {
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                    }

                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    } else {
                        thumbList.clear();
                        sections.clear();
                        int s = 0;
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                {
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        // thumbList was cleared above and s counts how many
                                        // thumbnails were added, so index s is the entry just
                                        // added; set puts back the same model after its thumbnail
                                        // has been replaced by the s-th cached path.
                                        thumbList.add(model);
                                        model.setThumbImage(thumbPath.get(s));
                                        thumbList.set(s, model);
                                        s++;
                                    }

                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    }

                    if (!isCache) {

                        // Transcode type "1" or a contained type chooses the Ali path loader; any
                        // other type chooses the default loader. Both run only when not in cache
                        // mode.
                        if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                            getVideo_ImagePaths_Ali();
                        } else {
                            getVideo_ImagePaths();
                        }

                    } else {

                        // In cache mode the video URL read from the database by setData goes on
                        // the first section, and playback starts straight away.
                        this.modelList.get(0).setVideoUrl(videoUrl);
                        startNewVideo_Image(this.modelList.get(0), imageModelList);

                    }
                }

                // childSections is split into chapter entries (tempList) and all other entries
                // (imageList).
                for (int i = 0; i < childSections.size(); i++) {

                    if (childSections.get(i).isChapter) {
                        tempList.add(childSections.get(i));
                    } else {
                        imageList.add(childSections.get(i));
                    }

                }
                // The video fragment's chapter and thumbnail controls are shown only when at least
                // one chapter or thumbnail was found.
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
     * 适配视频尺寸
     */
    public void adjustVideoView() {
        // Sets the default layout: slide pane large and video pane small in the same sizes and
        // positions that the zoom methods use. It only changes the existing params of both
        // fragment views, without removing and adding them again, so the stacking order stays the
        // same.
        RelativeLayout.LayoutParams layoutParams_ppt;
        RelativeLayout.LayoutParams layoutParams_screen;
        int heightPixels = DisplayUtils.getDpiH(mContext);
        int widthPixels = DisplayUtils.getDpiW(mContext);
        // In landscape the slide pane takes the full display width and height; in portrait it
        // takes the full width with a 16:9 height.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams_ppt = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            layoutParams_screen = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            layoutParams_ppt.width = widthPixels;
            layoutParams_ppt.height = heightPixels;

            layoutParams_screen.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            layoutParams_screen.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);

            layoutParams_screen.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            layoutParams_ppt = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            layoutParams_screen = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            layoutParams_ppt.width = widthPixels;
            layoutParams_ppt.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);

            layoutParams_ppt.leftMargin = 0;
            layoutParams_ppt.topMargin = 0;
            layoutParams_ppt.rightMargin = 0;
            layoutParams_ppt.bottomMargin = 0;

            layoutParams_screen.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            layoutParams_screen.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);

            layoutParams_screen.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            layoutParams_ppt.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The small window's left margin uses the same rule as the zoom methods: screen width
        // minus 700 at 1920 pixels or more, otherwise minus 380 in portrait or minus 500 in
        // landscape.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            layoutParams_screen.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams_screen.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;

            } else {
                layoutParams_screen.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        layoutParams_ppt.leftMargin = 0;
        layoutParams_ppt.topMargin = 0;
        layoutParams_ppt.rightMargin = 0;
        layoutParams_ppt.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(layoutParams_ppt);
        fm_video_screen.getView().setLayoutParams(layoutParams_screen);
    }

    /**
     * Passes the value it receives straight to afterSeekTo as the position, so the slide is chosen
     * again on each buffering update.
     */
    @Override
    public void afterBufferingUpdate(int percent) {
        afterSeekTo(percent);
    }

    /**
     * Shows the slide whose time range holds msec and stores its index in loaction. Image loads
     * are posted to the UI thread and skipped once the Activity is destroyed. An empty slide list
     * does nothing, and a single slide is always shown without changing loaction.
     */
    @Override
    public void afterSeekTo(int msec) {
        if (mContext == null) {
            return;
        }
        if (!(imageModelList.size() >= 1)) {
            return;
        }
        if (imageModelList.size() == 1) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                }
            });

        } else {
            // The first two tests do not depend on i, so they are settled in the first pass. The
            // third test looks for the range [time[i-1], time[i]). Example with times 0, 10000,
            // 20000, 30000 and msec 15000: in pass 1 the position is not under 10000, not 30000 or
            // more and not in [0, 10000); in pass 2 it falls in [10000, 20000), so slide 1 is
            // shown and loaction becomes 1.
            for (int i = 1; i < imageModelList.size(); i++) {
                // Any position before the second slide's time shows slide 0, and loaction is set
                // to 0.
                if (msec < imageModelList.get(1).time) {
                    if (!isNetUrl(imageModelList.get(0).filePath)) {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });


                    } else {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });

                    }
                    loaction = 0;
                    return;
                } else if (msec >= imageModelList.get(imageModelList.size() - 1).time) {
                    if (!isNetUrl(imageModelList.get(imageModelList.size() - 1).filePath)) {
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });

                    } else {

                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });

                    }
                    loaction = imageModelList.size() - 1;
                    return;
                } else if (msec >= imageModelList.get(i - 1).time && msec < imageModelList.get(i).time) {
                    if (!isNetUrl(imageModelList.get(i - 1).filePath)) {
                        // For a local path getLocalBitmap is called with it first; the image view
                        // is then filled through ImageLoaderUtil, the same as for a network URL.
                        getLocalBitmap(imageModelList.get(i - 1).filePath);
                        final int finalI = i;
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(finalI - 1).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        });

                    } else {
                        final int finalI1 = i;
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy((Activity) mContext))
                                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(finalI1 - 1).filePath, R.drawable.jalnorio_mediaplayer_default_bg);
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
     * Hides the controllers on the pane that changed full-screen state and on its bound partner,
     * so neither is left showing after the change.
     */
    @Override
    public void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment video) {
        video.hideMediaController();
        video.getBindVideo().hideMediaController();
    }

    /**
     * Direction codes passed to doResult by the fling listener.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    /**
     * Seeks the video to the start time of a neighbouring slide. RIGHT steps back: loaction 3
     * seeks to slide 2's time. LEFT steps forward, never past the last slide: with 5 slides,
     * loaction 4 or more seeks to slide 4, and loaction 2 seeks to slide 3. Nothing happens when
     * there are no slides.
     */
    public void doResult(int action) {
        if (imageModelList.size() == 0) {
            return;
        }
        switch (action) {
            case RIGHT:
                // loaction of 1 or less maps to slide 0. afterSeekTo stores 0 while the first
                // slide is showing.
                if (loaction <= 1) {
                    fm_video_screen.seekTo(imageModelList.get(0).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction - 1).time);

                }
                break;
            case LEFT:
                // Any loaction at or past the last index seeks to the last slide's time, so a
                // forward fling there goes no further.
                if (loaction >= imageModelList.size() - 1) {

                    fm_video_screen.seekTo(imageModelList.get(imageModelList.size() - 1).time);

                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction + 1).time);
                }

                break;
            default:
                break;
        }
    }

    public void fragmentOnKeyDown(boolean isPage) {
        if (ContextUtils.getContext(mContext) != null) {
            // While the video fragment is in full screen, a back press forces portrait, leaves
            // full screen and clears isFull, and it returns before the page event is sent.
            if (fm_video_screen != null && fm_video_screen.isFullScreen()) {
                ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                fm_video_screen.toggleFullScreen();
                isFull = false;
                return;
            }
        }
        // When isPage is true, and the first branch did not return, the outside controller
        // listener gets code 30069 with an empty bundle.
        if (isPage) {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(30069, bundle);
        }
    }

    public String getCurrentTime() {
        // Uses integer division, so the seconds are truncated: 65999 ms gives "65".
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    /**
     * Each fragment is checked for null separately, so this can be called before the fragments are
     * found.
     */
    public void hideMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * The layout is inflated into this view only while mRootView is null, so a second call does
     * not add it twice. Each call still reads the theme colour and runs initViewWithData again,
     * which sets up the fragments and their listeners anew.
     */
    @Override
    public void initView(Context context) {

        mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.small_three_image_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();

    }

    /**
     * Full screen here only means the fragment's Activity is in landscape orientation. With no
     * video fragment the answer is false.
     */
    public boolean isFullScreen() {
        if (fm_video_screen != null) {
            return ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return false;
        }

    }

    /**
     * The back button behaves like a page back press: it leaves full screen first, or otherwise
     * reports the page event.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    /**
     * Closes open popups, because they were sized for the old orientation. Then it sizes the root
     * container, sets the subtitle margin, rebuilds both panes in the current arrangement and
     * reacts to the new display rotation. Nothing after the popup step runs before setData has
     * stored an item.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        if (sfpItemModel == null) {
            return;
        }

        // In landscape the inner container fills the view. In portrait it is 211dp high and the
        // back button is hidden in cache mode.
        if (isFullScreen()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(layoutParams);
            mIvback.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(ContextUtils.getContext(mContext), 211));
            layoutParams.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(layoutParams);
            if (!isCache) {
                mIvback.setVisibility(VISIBLE);
            } else {
                mIvback.setVisibility(GONE);

            }
        }
        // isFull still holds its value from before this rotation, since the switch further down
        // updates it. The subtitle bottom margin is 30dp when the view was not full and 20dp when
        // it was.
        if (isFull != true && subtitleView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 30);
            subtitleView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 20);
            subtitleView.setLayoutParams(layoutParams);
        }
        // When VideoConfig.videoShow is false, the panes are not rebuilt and the rotation handling
        // below does not run.
        if (!VideoConfig.videoShow) {
            return;
        }
        // The flag is read here without being flipped, so the same pane stays large after the
        // rotation.
        if (isLessonFullScreen)

        {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
        } else

        {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }
        int rotate = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation(); // 横竖屏判断
        switch (rotate)

        {
            // At ROTATION_90 the view becomes immersive, fills the screen, sets isFull and sends
            // controller code 30034 with an empty bundle. ROTATION_180 and ROTATION_270 match no
            // case and change nothing here.
            case Surface.ROTATION_90:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(layoutParams);
                isFull = true;
                Bundle bundle = new Bundle();
                Tools.getInstance().listener.onController(30034, bundle);

                break;
            case Surface.ROTATION_0:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // At ROTATION_0 the view goes back to the item's rect, turned from dp into pixels.
                // The height is 210dp when the rect is missing or its height is 0 or less. The
                // left and top margins come from the rect's X and Y, or are 0 when there is no
                // rect.
                RelativeLayout.LayoutParams layoutParams_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? sfpItemModel.getRect().getH() : 210)));
                layoutParams_p.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0), AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0), 0, 0);

                mRootView.setLayoutParams(layoutParams_p);
                // If the view had been made full, this ends the video fragment's full-screen state
                // as well and clears isFull.
                hideVideoViewController();

                break;
        }
    }

    /**
     * The breakpoint is saved and tasks are removed before the learning record is committed. The
     * commit with "default" is skipped when CommitStatus already says complete. The status is then
     * reset for the next item. Clearing the handler also drops the delayed message posted by
     * setData if it has not run yet.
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

    /**
     * All touches on this view go to the gesture detector, whose onFling handler seeks between
     * slides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void pause() {
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * Swaps the large and small panes and flips isLessonFullScreen to match. When it is true, the
     * slide pane is enlarged again; otherwise the video is enlarged.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
            isLessonFullScreen = true;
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

    /**
     * Resetting the commit status means the next play, or onDestroy, commits the learning record
     * again.
     */
    @Override
    public void replay() {
        ThreeVideoConfig.CommitStatus = "default";
    }

    /**
     * addPreviousRecord runs before the new position is stored. The position in milliseconds is
     * kept in seconds as both seek time and start time, so 90500 ms becomes 90.
     */
    @Override
    public void seekTo(int msec) {
        addPreviousRecord();
        mCurrentPlaySection.setSeekTime(String.valueOf(msec / 1000));
        mCurrentPlaySection.setStartTime(msec / 1000);
        if (mCurrentPlaySection != null) fm_video_screen.setSeekTime(String.valueOf(msec / 1000));
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(msec);
        }
    }

    /**
     * Set through setsm_lock; may stay null, and the lock callbacks check for that.
     */
    public sm_lock smlock;

    /**
     * The entry point for a new item. It must be called after initView, because it uses both
     * fragments and the handler. Outside cache mode the item must have a rect, whose height is
     * read here. The presentation XML URL is built from the item's cloud fields, or read from the
     * database in cache mode, and a message is posted to the handler after 100ms.
     */
    public void setData(boolean isCache, SFPItemModel sfpItemModel, String filePath) {
        this.sfpItemModel = sfpItemModel;
        this.isCache = isCache;
        subtitle = sfpItemModel.getSubtitle();
        startTaskRecord();
        if (!isCache) {
            height = this.sfpItemModel.getRect().getH();
            fm_video_screen.setHeight(height);
        }

        if (sfpItemModel != null) {
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
        }

        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(sfpItemModel.getTitle());
        mCurrentPlaySection.setSeekTime(sfpItemModel.getSeekTime());

        if (!isCache) {
            // Transcode type "1" or a contained type uses the Ali base path with metaId and dirId.
            // Other types use the other base path. Both URLs end with the same presentation XML
            // path under the item's cloud path.
            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                url = ThreeVideoConfig.ALI_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&metaId="
                        + this.sfpItemModel.getMetaId() + "&dirId=" + this.sfpItemModel.getDirId() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            } else {
                url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            }

            mHandler.sendEmptyMessageDelayed(0, 100);

        } else {
            url = getXmlPathAndVideoUrlFromDB(this.sfpItemModel.getId(), filePath);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
        // Both fragments get the saved seek time, or "0" when it is empty.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(!TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? mCurrentPlaySection.getSeekTime() : "0");
        fm_video_screen.setServices(sfpItemModel.getServers());
        // The progress bar's marker lines are cleared so none are left over from an earlier item.
        AnnProgress progress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        progress.clearLines();
    }

    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    /**
     * Only the isPort true case opens a popup, and it always uses the 300dp side layout. The popup
     * is kept so that a rotation can dismiss it.
     */
    @Override
    public void showChapter(boolean isPort) {
        {
            if (isPort) {
                chapterPopWindow = chapterDownloadPop(true);
            }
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

    /**
     * Opens the thumbnail popup only when isPort is true, and keeps it so dismissPopWindow can
     * close it.
     */
    @Override
    public void showThumbs(boolean isPort) {

        if (isPort) {
            thumbsPopWindow = ThumbsListPop();
        }

    }

    @Override
    public void start() {
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    /**
     * The item's seek time is in seconds and may have a fraction; it becomes milliseconds, so
     * "12.5" seeks to 12500. The panes are then set to the first layout, slides large and video
     * small, and the back-key handler is told, if one is set.
     */
    @Override
    public void startedVideo() {
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            int time = (int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            seekTo(time);
        }
        zoomOpera_First(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        if (BaseTools.getInstance().keyBackEventHandler != null)
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
    }

    @Override
    public void stop() {
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

}
