/*
 * Shows two linked video players in one view: a screen player and a slide player. One player fills
 * the main area and the other sits on top as a small draggable overlay. initView inflates the
 * layout and initViewWithData looks up both player fragments, binds each to the other and makes
 * this view their handler for full screen, seek, play-next and button callbacks. setData loads the
 * item model, OnAnalyzeBackBlock receives the section list and starts playback, and startedVideo
 * applies any stored seek and puts the slide player in front. Rotation changes resize this view
 * and swap the layout, while player states are passed to mBackState and to a web page through
 * JavaScript calls.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerAliCommonFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeAliVideoBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fragments report their callbacks to this one object, so a full-screen toggle, seek or
 * play-next from either player is handled here for the pair.
 */
public class SmThreeVideoAliPlayView extends ThreeAliVideoBaseView implements View.OnClickListener, JalnorioMediaPlayerAliCommonFragment.FullScreenHandler, JalnorioMediaPlayerAliCommonFragment.SeekToHandler, JalnorioMediaPlayerAliCommonFragment.PlayNextHandler, JalnorioMediaPlayerAliCommonFragment.SFPbtnOnClickListener {
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    @SuppressLint("StaticFieldLeak")
    private ChapterDirView chapterDirView;
    /**
     * Assigned by showChapter and set back to null by dismissPopWindow.
     */
    private PopupWindow chapterPopWindow;
    /**
     * Receives every non-parent section seen in OnAnalyzeBackBlock.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * 高度
     */
    private double height;
    private ImageView mIvback;
    private RelativeLayout mRl_root;
    /**
     * Assigned in initView from the layout inflation; its layout params are replaced on rotation,
     * which resizes the whole player area.
     */
    private RelativeLayout mRootView;
    /**
     * Read from shared preferences key THEMECOLOR in initView, and null when that key is absent.
     */
    private String themeColor;
    private PopupWindow thumbsPopWindow;
    private ThumbsView thumbsView;
    /**
     * True while the screen fragment is the large one and the slide fragment is the overlay;
     * playNext flips it on each swap.
     */
    private boolean isLessonFullScreen = false;

    public SmThreeVideoAliPlayView(Context context) {
        super(context);
    }

    /**
     * Set true when the display rotates to ROTATION_90. hideVideoViewController and
     * fragmentOnKeyDown set it back to false after toggling both players out of full screen.
     */
    private boolean isFull = false;

    /**
     * Child sections flagged isChapter; these feed the chapter popup and the chapter button
     * visibility.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Child sections with a non-empty thumbnail image; these feed the thumbnail popup and the
     * thumbnail button visibility.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();

    /**
     * Builds a new ThumbsView from the current thumbList on each call and shows it as a side panel
     * at the top end of the screen. The panel is the mooc_164_dp dimension wide and full height.
     * After showing it, the immersive full-screen flags are set again on the activity decor view,
     * so the system bars stay hidden while the panel is open.
     */
    private PopupWindow ThumbsListPop() {
        PopupWindow pop;
        thumbsView = new ThumbsView(mContext, thumbList);
        /*获取menu的宽度*/
        int campusWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        pop = new PopupWindow(thumbsView, campusWidth, WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping off, the popup may extend past the screen bounds, so the full-height panel
        // can cover the status bar area.
        pop.setClippingEnabled(false);
        // Gives the thumbnail view a reference to its popup.
        thumbsView.setPop(pop);
        // 设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A background drawable must be set for outside touches to dismiss a PopupWindow.
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        pop.showAtLocation(parent, Gravity.END | Gravity.TOP, 0, 0);
        pop.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return pop;
    }

    /**
     * Initial arrangement before any layout sizing: the screen fragment becomes a draggable
     * overlay with its controller hidden and is raised above the slide fragment, which keeps its
     * controls and is fixed in place.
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
     * Builds a chapter list popup over the current sections. With isHor set, it is a right-side
     * panel of 300dp by full height that reapplies immersive flags. Otherwise it is a full-width
     * sheet 450dp tall that slides up from the bottom. The method is private, and its only caller
     * in this class, showChapter, passes true.
     */
    private PopupWindow chapterDownloadPop(boolean isHor) {
        PopupWindow pop;
        chapterDirView = new ChapterDirView(mContext, sections);
        // The two branches differ in size, animation, anchor gravity and the flag passed to
        // setPop; both create a new view and popup on every call.
        if (isHor) {
            /*获取menu的宽度*/
            int campusWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pop = new PopupWindow(chapterDirView, campusWidth, WindowManager.LayoutParams.MATCH_PARENT);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, false);
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pop.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 0);
            pop.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            /*获取menu的高度*/
            int campusHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pop = new PopupWindow(chapterDirView, WindowManager.LayoutParams.MATCH_PARENT, campusHeight);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, true);
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View parent = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            // Shown 90 pixels above the bottom edge in the vertical layout.
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 90);
            pop.setFocusable(true);
        }
        return pop;
    }

    /**
     * Closes and forgets both popups, and tolerates either one being null. It runs on every
     * configuration change, so no popup survives a rotation and showChapter or showThumbs must be
     * called again to reopen one.
     */
    private void dismissPopWindow() {
        if (null != thumbsPopWindow) {
            thumbsPopWindow.dismiss();
        }
        this.thumbsPopWindow = null;
        if (null != chapterPopWindow) {
            chapterPopWindow.dismiss();
        }
        this.chapterPopWindow = null;
    }

    /**
     * Does something only when isFull is true: it toggles both fragments out of full screen
     * together and clears the flag. When isFull is false it does nothing, which avoids toggling
     * the players into full screen by mistake.
     */
    private void hideVideoViewController() {
        if (isFull) { //恢复
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * Runs only on devices reported as having a notch. In landscape, the root top margin is
     * cleared. In portrait, the root is pushed down by the notch height and its left margin is
     * cleared. In both orientations the back icon gets a fixed 25-pixel top margin.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen(((Activity) mContext))) {
            RelativeLayout.LayoutParams rl_rootLayoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams iv_backLayoutParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_rootLayoutParams.topMargin = 0;
                iv_backLayoutParams.topMargin = 25;
            } else {
                rl_rootLayoutParams.leftMargin = 0;
                rl_rootLayoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(((Activity) mContext));
                iv_backLayoutParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(rl_rootLayoutParams);
            mIvback.setLayoutParams(iv_backLayoutParams);
        }
    }

    /**
     * Both fragments must be found before changeDoubleVideo and adjustVideoView run, because those
     * methods dereference them. Only the screen fragment gets the SFPMediaPlayerListener, so
     * reported player states follow the screen player. Both fragments get a start-time listener.
     */
    private void initViewWithData() {
        service = new MCCourseService();
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root);
        // The fragments come from the framework FragmentManager of the activity, so mContext must
        // be the Activity whose layout holds fm_video_screen and fm_video_ppt; any other Context
        // fails the cast.
        fm_video_screen = (JalnorioMediaPlayerAliCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerAliCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mIvback = (ImageView) mRootView.findViewById(R.id.iv_three_back);
        changeDoubleVideo();
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Puts the screen player's surface in the media overlay layer so it can draw above the
        // slide player's surface.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each fragment holds its partner, which lets afterToggleFullScreen reach the other player
        // through getBindVideo.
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

        // Each callback posts its work to the UI handler because WebView methods must run on the
        // UI thread. Each one sends a state code string to mBackState with getItemID() and calls
        // the page's playerStateChangeBlock. The null checks let the view work with no state
        // listener or no web view attached.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerAliCommonFragment.SFPMediaPlayerListener() {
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
            public void onCompletion() {
                // The learning record is committed on the calling thread before the UI task is
                // posted. onDestroy skips its own commit when ThreeVideoConfig.CommitStatus equals
                // "complete".
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        // At completion the page is notified only if currentModel has been set.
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

            // Once prepared, both players are started and the page gets the total length in whole
            // seconds, but only when a web view is present. Without a web view, only the state
            // code is sent. Integer division truncates, so 125400 ms is reported as 125.
            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" +
                                    fm_video_screen.getVideoView().getDuration() / 1000 + ")");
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

        // An empty start time becomes "0" before parsing. Integer.parseInt throws
        // NumberFormatException on a non-integer value such as "12.5". The section total time is
        // stored in whole seconds. A section with an empty name, or one named 宣传视频, is kept out of
        // the learning records, as the existing comment says.
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerAliCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                //设置视频总时长
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                //宣传视频不需要加入学习记录
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
        // Same steps as the screen listener, but the total time still comes from the screen
        // fragment, so both listeners store the same duration.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerAliCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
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
     * 将第一个视频铺满为主画面，第二个视频缩小为可拖动的浮窗
     */
    private void zoomOpera(JalnorioMediaPlayerAliCommonFragment big, SurfaceView bigFragment, JalnorioMediaPlayerAliCommonFragment smallFragment, SurfaceView smallSurface) {
        // A null big fragment leaves the layout unchanged. Both fragments must share the same
        // RelativeLayout parent, because the small one is removed from and re-added to rl, the big
        // fragment's parent.
        if (big == null) {
            return;
        }
        RelativeLayout rl = (RelativeLayout) big.getView().getParent();
        // Removing and re-adding a view moves it to the end of the child order. Adding big first
        // and small second leaves the overlay drawn above the main picture.
        rl.removeView(big.getView());
        RelativeLayout.LayoutParams big_layoutParams = (RelativeLayout.LayoutParams) big.getView().getLayoutParams();
        // In landscape the big fragment gets new MATCH_PARENT params, centered. In portrait its
        // existing params are kept, with width set to the screen width and height set to 9/16 of
        // it; for example, 1080 gives 607.5, which is truncated to 607.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            big_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
            big_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            big_layoutParams.height = (int) ((double) DisplayUtils.getDpiW(mContext) * 9 / 16);
            big_layoutParams.width = DisplayUtils.getDpiW(mContext);
            big_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        // Zero margins clear any offset left from when this fragment was the dragged overlay.
        big_layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        big_layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        big_layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        big_layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        // The big surface is taken off the top layer, while the small surface is put on top
        // further down, so the overlay's video is not hidden behind the main one.
        bigFragment.setZOrderOnTop(false);
        bigFragment.getHolder().setFormat(PixelFormat.TRANSPARENT);
        big.getVideoView().setSurfaceViewSize(false, 0, 0);
        big.getView().setLayoutParams(big_layoutParams);
        big.showMediaController();
        big.setControlShow(true);
        big.setCanDrag(false);
        rl.addView(big.getView());


        rl.removeView(smallFragment.getView());
        RelativeLayout.LayoutParams small_layoutParams;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The overlay is 180x110dp in landscape and 135x76dp in portrait, and its surface is
            // given the same size as its layout box.
            small_layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            smallFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            small_layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            smallFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        // The left margin places the overlay near the right edge. Screens 1920 pixels or wider use
        // width minus 700, so 1920 gives 1220. Narrower portrait screens use width minus 380 plus
        // a 30dp top margin, and other screens use width minus 500. The width test comes first, so
        // a portrait screen at least 1920 wide gets no top margin.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            small_layoutParams.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            small_layoutParams.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_30_dp), 0, 0);
        } else {
            small_layoutParams.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        }
        smallSurface.setZOrderOnTop(true);//使surfaceView放到顶层
        smallSurface.setZOrderMediaOverlay(true);//使保持在surfaceView正常的位置，即保持在前端
        smallSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);//使surfaceView透明
        smallFragment.getView().setLayoutParams(small_layoutParams);
        smallFragment.hideMediaController();
        smallFragment.setControlShow(false);
        smallFragment.setCanDrag(true);
        rl.addView(smallFragment.getView());
        // The re-added video views would otherwise cover the back icon.
        mIvback.bringToFront();//返回键放在最前面
    }

    @Override
    public void OnAnalyzeBackBlock(int requestID, MCServiceResult result, List dataList) {
        // The result code is checked first: an empty result and any other failure each only show a
        // toast and leave the lists and playback untouched.
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {//请求成功
            if (dataList != null && dataList.size() > 0) {
                modelList = dataList;
                // If the item model lacks either URL, the first section is started directly when
                // its video URL ends in json; otherwise getVideoPaths runs. When the item has both
                // URLs, they are copied onto the first section before it starts.
                if (TextUtils.isEmpty(sfpItemModel.getVideoURL()) || TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    if (!TextUtils.isEmpty(modelList.get(0).getVideoUrl()) && modelList.get(0).getVideoUrl().endsWith("json")) {
                        startNewVideo(modelList.get(0));
                    } else {
                        getVideoPaths();
                    }
                } else {
                    modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    modelList.get(0).setScreenUrl(sfpItemModel.getScreenURL());
                    startNewVideo(modelList.get(0));
                }
                // thumbList and sections are rebuilt from the new list, so a second response
                // replaces the earlier chapter and thumbnail entries.
                thumbList.clear();
                sections.clear();
                for (MCXmlSectionModel sectionModel : modelList) {
                    if (sectionModel.isParent() == false) {//是子章节
                        childSections.add(sectionModel);
                        if (!TextUtils.isEmpty(sectionModel.getThumbImage())) {
                            thumbList.add(sectionModel);
                        }
                        if (sectionModel.isChapter == true) {
                            sections.add(sectionModel);
                        }
                    }
                }
                // Each fragment is told whether any chapters and any thumbnails exist, which
                // decides if its two buttons are shown.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);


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
     * Sizes one fragment from device metrics. In full screen, the screen fragment shrinks to a
     * 180x120dp draggable overlay and the slide fragment fills the device. Out of full screen, the
     * width equals the device width. If vRatio is below 0.1, the height is half the height left
     * after the status bar, so 1920 minus 72 gives 924. Otherwise the height is width times
     * vRatio, so 1080 times 0.5625 gives 607. A null vRatio fails on unboxing.
     */
    public void adjustVideoView(JalnorioMediaPlayerAliCommonFragment videoFragment, final Double vRatio) {

        int screenHeight = MCResolution.getInstance(mContext).getDevHeight(mContext);
        int screenWidth = MCResolution.getInstance(mContext).getDevWidth(mContext);
        View surfaceRootView = videoFragment.getView();
        RelativeLayout.LayoutParams surfaceLp = (RelativeLayout.LayoutParams) surfaceRootView.getLayoutParams();
        if (videoFragment.isFullScreen()) {
            if (videoFragment.getParentViewId() == R.id.fm_video_screen) {
                surfaceLp.height = (int) getResources().getDimension(R.dimen.mooc_120_dp);
                surfaceLp.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                videoFragment.hideMediaController();
                videoFragment.setControlShow(false);
                videoFragment.setCanDrag(true);
                videoFragment.getView().bringToFront();
            } else {
                surfaceLp.height = screenHeight;
                surfaceLp.width = screenWidth;
                videoFragment.setControlShow(true);
                // A BELOW rule with anchor 0 removes the anchor, so the full-screen slide player
                // is no longer placed under the screen player.
                surfaceLp.addRule(RelativeLayout.BELOW, 0);
            }
        } else {
            surfaceLp.width = screenWidth;
            if (vRatio < 0.1) {
                surfaceLp.height = (screenHeight - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + surfaceLp.width + " - " + surfaceLp.height);
            } else {
                surfaceLp.height = (int) (surfaceLp.width * vRatio);
            }
            if (videoFragment.getParentViewId() == R.id.fm_video_ppt) {
                videoFragment.hideMediaController();
                videoFragment.setControlShow(false);
                // Out of full screen, the slide player stacks under the screen player with its
                // controls hidden.
                surfaceLp.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {
                surfaceLp.leftMargin = 0;
                surfaceLp.topMargin = 0;
                surfaceLp.bottomMargin = 0;
                surfaceLp.rightMargin = 0;
                videoFragment.setControlShow(true);
                videoFragment.setCanDrag(false);
            }
        }
        surfaceRootView.setLayoutParams(surfaceLp);
        // The current inner view is redrawn only if one exists, since it can be null before
        // playback starts.
        if (videoFragment.getVideoView().getCurrentView() != null) {
            videoFragment.getVideoView().getCurrentView().invalidate();
        }
        surfaceRootView.invalidate();
    }

    /**
     * After any seek, both players are restarted so they keep playing together, whichever one
     * handled the seek.
     */
    @Override
    public void afterSeekTo(int msec) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    /**
     * Depends on setBindVideo from initViewWithData; without a bound partner, getBindVideo would
     * give nothing to hide.
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerAliCommonFragment videoFragment) {
        videoFragment.hideMediaController();
        videoFragment.getBindVideo().hideMediaController();
    }

    /**
     * When the screen fragment is in full screen, back forces portrait, toggles both players out
     * of full screen, clears isFull and returns without leaving. This branch needs
     * BaseConstants.mainActivity to be set. Otherwise, a true isBack sends code 30035 with an
     * empty bundle to the Tools listener.
     */
    public void fragmentOnKeyDown(boolean isBack) {
        if (BaseConstants.mainActivity != null) {
            if (fm_video_screen != null && fm_video_screen.isFullScreen()) { //控制全屏的事件
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fm_video_screen.toggleFullScreen();
                fm_video_ppt.toggleFullScreen();
                isFull = false;
                return;
            }
        }
        if (isBack) {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(30035, bundle);
        }
    }

    /**
     * Read from the screen player and truncated to whole seconds, so 65900 ms returns "65".
     */
    public String getCurrentTime() {
        int currentTime = fm_video_screen.getVideoView().getCurrentPosition() / 1000;
        return String.valueOf(currentTime);
    }

    /**
     * Same truncation as getCurrentTime, applied to the screen player's duration.
     */
    public String getTotalTime() {
        int totalTime = fm_video_screen.getVideoView().getDuration() / 1000;
        return String.valueOf(totalTime);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // mRootView refers to this view itself. The null check keeps a repeated initView from
        // inflating a second copy.
        this.mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.ali_samll_three_video_play_fragment, this);
        }
        // The data steps run on every initView call, even when inflation is skipped.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; it takes the same path as a
        // hardware back with isBack true.
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    /**
     * 当屏幕方向改变时
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups are closed and the back icon is raised before the videoShow check, so both happen
        // even when video is hidden.
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();

        mIvback.bringToFront();
        if (!VideoConfig.videoShow) return;
        // Every rotation makes the slide player the big one and the screen player the overlay.
        zoomOpera(fm_video_ppt, (SurfaceView) fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, (SurfaceView) fm_video_screen.getVideoView().getCurrentView());
        // Only ROTATION_0 and ROTATION_90 are handled; other rotations keep the layout set by
        // zoomOpera but leave the root size and UI flags as they were.
        switch (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The rect is given in dp. A missing rect, or a height of zero or less, falls back
                // to 210dp tall; a missing rect also gives margins of 0.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? (float) sfpItemModel.getRect().getH() : 210));
                params.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? (float) sfpItemModel.getRect().getX() : 0), AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? (float) sfpItemModel.getRect().getY() : 0), 0, 0);
                mRootView.setLayoutParams(params);
                // Returning to portrait also drops any player full-screen state.
                hideVideoViewController();
                break;
            case Surface.ROTATION_90:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(params2);
                isFull = true;
                Bundle bundle = new Bundle();
                // The controller receives code 30036 with an empty bundle once the landscape
                // layout is applied.
                Tools.getInstance().listener.onController(30036, bundle);
                break;
        }
    }

    //销毁
    public void onDestroy() {
        // The break point is saved and the timer task removed before the final commit, so the
        // commit sees the last position.
        saveVideoBreakPoint();
        //移除计时线程
        removeTask();
        // Skips a second commit when completion already committed, and resets the status so the
        // next video starts as "default".
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        // The handler is nulled after its pending messages are cleared, so setData must not be
        // called on this view afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // Each player is null-checked, so pausing before initView finishes does not throw.
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * Used as a swap: each call trades which fragment is big and which is the overlay, and flips
     * isLessonFullScreen to match.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) { //此时直播画面全屏，点击切换为ppt全屏
            zoomOpera(fm_video_ppt,
                    (SurfaceView) fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen,
                    (SurfaceView) fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else { //此时ppt画面全屏，点击切换为直播全屏
            zoomOpera(fm_video_screen,
                    (SurfaceView) fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt,
                    (SurfaceView) fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    @Override
    public void replay() {
        // Resetting the status lets the next completion or destroy commit a record again.
        ThreeVideoConfig.CommitStatus = "default";
    }

    @Override
    public void seekTo(int msec) {
        // The previous record is added before the section's time is changed. The seek is stored in
        // whole seconds, so 90500 ms becomes 90, while both players seek to the exact
        // milliseconds, the slide player first.
        addPreviousRecord();
        int seekTime = msec / 1000;
        mCurrentPlaySection.setSeekTime(String.valueOf(seekTime));
        mCurrentPlaySection.setStartTime(seekTime);

        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(seekTime));
            fm_video_ppt.setSeekTime(String.valueOf(seekTime));
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(msec);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(msec);
        }
    }

    /**
     * sfpItemModel, its rect and its screen URL must be non-null, because all three are
     * dereferenced. A new section model is built on each call from the item's id, course id and
     * title. A screen URL containing m3u8 posts handler message 2 after 100 ms; any other posts
     * message 0. Both progress bars then have their drawn lines cleared.
     */
    public void setData(SFPItemModel sfpItemModel) {
        this.sfpItemModel = sfpItemModel;
        height = sfpItemModel.getRect().getH();
        fm_video_ppt.setHeight(height);
        fm_video_screen.setHeight(height);
        if (this.sfpItemModel != null) {
            fm_video_screen.setAutoStart(this.sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(this.sfpItemModel.isAutoplay());
        }

        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(this.sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(this.sfpItemModel.getTitle());


        url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        if (sfpItemModel.getScreenURL().contains("m3u8")) { //如果是直播视频
            mHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
        // Falls back to "0" when the section carries no seek time.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());
        ((AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp)).clearLines();
        ((AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp)).clearLines();
    }

    @Override
    public void showChapter(boolean show) {
        // Passing false does nothing and does not close an open popup. Each true call builds a new
        // landscape-style panel and replaces the stored reference.
        if (show == true) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    @Override
    public void showThumbs(boolean show) {
        // Each true call builds a new thumbnail panel; false leaves any open one alone.
        if (show == true) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * 开始播放视频
     */
    @Override
    public void start() {
        // The slide player starts before the screen player; each is null-checked.
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void startedVideo() {
        // The stored seek time is in seconds and may be fractional, so "12.5" becomes 12500 ms.
        // parseDouble throws on text that is not a number.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            int seekTime = (int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            seekTo(seekTime);
        }
        //进入视频时切换为ppt全屏
        zoomOpera(fm_video_ppt, (SurfaceView) fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, (SurfaceView) fm_video_screen.getVideoView().getCurrentView());
        // Registers the back-key hook after the layout is set up, and only when a handler is
        // present.
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }

    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // The slide player stops before the screen player; each is null-checked.
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }


    /**
     * Initial layout, called once from initViewWithData: the slide player is big and the screen
     * player is the overlay. Unlike zoomOpera, it only changes layout params and does not remove
     * and re-add views, so the draw order comes from changeDoubleVideo. In landscape the slide
     * player fills the display, and the overlay is 180x110dp. In portrait the slide player is the
     * display width by 9/16 of it, and the overlay is 135x76dp with a 30dp top margin.
     */
    public void adjustVideoView() {
        int screenHeight = DisplayUtils.getDpiH(mContext);
        int screenWidth = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams ppt_lp;
        RelativeLayout.LayoutParams smallSurfaceLp;
        //如果是横屏
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ppt_lp = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            smallSurfaceLp = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            ppt_lp.width = (int) screenWidth;
            ppt_lp.height = screenHeight;

            smallSurfaceLp.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            smallSurfaceLp.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            smallSurfaceLp.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            ppt_lp = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            smallSurfaceLp = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            ppt_lp.width = (int) screenWidth;
            ppt_lp.height = (int) ((double) DisplayUtils.getDpiW(mContext) * 9 / 16);
            ppt_lp.leftMargin = 0;
            ppt_lp.topMargin = 0;
            ppt_lp.rightMargin = 0;
            ppt_lp.bottomMargin = 0;

            smallSurfaceLp.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            smallSurfaceLp.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            smallSurfaceLp.topMargin = (int) getResources().getDimension(R.dimen.mooc_30_dp);
            ppt_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        // Same right-edge placement as zoomOpera: 1920 pixels or wider uses width minus 700,
        // narrower portrait screens use width minus 380, and other screens use width minus 500.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            smallSurfaceLp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            smallSurfaceLp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
        } else {
            smallSurfaceLp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
        }


        // The slide player's margins are zeroed for both orientations, which in landscape clears
        // any margins left from an earlier layout.
        ppt_lp.leftMargin = 0;//左侧添加的距离
        ppt_lp.topMargin = 0;//顶部添加的距离
        ppt_lp.rightMargin = 0;//右侧添加的距离
        ppt_lp.bottomMargin = 0;//底部添加的距离
        fm_video_ppt.getView().setLayoutParams(ppt_lp);
        fm_video_screen.getView().setLayoutParams(smallSurfaceLp);
    }
}
