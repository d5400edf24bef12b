/*
 * Plays two videos of one lesson together: a main "ppt" player filling the video area and a small,
 * draggable "screen" player laid over it. onViewCreated builds the current section and a
 * presentation XML URL from the "sfpModel" argument, then initView finds both player fragments,
 * binds them to each other and registers this fragment as their full-screen, seek, play-next and
 * side-button handler. The server's section list arrives in OnAnalyzeBackBlock and is sorted into
 * lists that feed the chapter and thumbnail popups. adjustVideoView places the players once at
 * start, and zoomOpera re-lays them out whenever playback starts, the orientation changes or
 * playNext swaps which player is main.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描 述：多角度视频播放Fragment
 */
public class SmThreeVideoPlayFragment extends ThreeVideoBaseFragment implements MCAnalyzeBackBlock, View.OnClickListener
        , JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler,
        JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {
    private static final String TAG = "WTYThreeVideoKit.ThreeVideoPlayFragment";

    /**
     * Root layout whose top and left margins initLiuHaiAdapter changes on notched screens.
     */
    private RelativeLayout mRl_root;
    private ThumbsView thumbsView;
    private ChapterDirView chapterDirView;
    /**
     * Popups created by showThumbs and showChapter; null while nothing is shown, so
     * dismissPopWindow can close whichever one is open.
     */
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    private ImageView mIvback;
    /**
     * Loaded in onViewCreated from the shared preferences key "THEMECOLOR"; null when that key has
     * no value.
     */
    private String themeColor;
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * Tracks which player is main: false while ppt is main (the starting layout), true after
     * playNext has made the screen player main.
     */
    private boolean isLessonFullScreen = false;

    /**
     * All non-parent sections from the last server result, filled in OnAnalyzeBackBlock.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Chapter sections only; handed to ChapterDirView when that view is first built.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Sections that have a non-empty thumbnail image; handed to ThumbsView when that view is first
     * built.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();


    /**
     * Builds a new landscape thumbnail popup, 164dp wide and full height, at the top end corner,
     * on each call. The ThumbsView is created once, so later calls reuse the same view.
     */
    private PopupWindow ThumbsListPop() {
        if (thumbsView == null) {
            thumbsView = new ThumbsView(mContext, thumbList);
        }
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow mPopWindow = new PopupWindow(thumbsView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setClippingEnabled(false);
        // Hands the new popup to the view, so the view works with the popup of the latest call.
        thumbsView.setPop(mPopWindow);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A background drawable is set together with outside-touchable so that a tap outside can
        // dismiss the popup on platform versions that require a background for this.
        mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        mPopWindow.showAtLocation(LayoutInflater.from(mContext)
                .inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.END | Gravity.TOP, 0, 0);
        mPopWindow.setFocusable(true);
        // Re-applies immersive full-screen flags so the system bars stay hidden while the
        // landscape popup is shown.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return mPopWindow;
    }

    /**
     * 两个视频的初始状态设置
     */
    private void changeDoubleVideo() {
        // screen 视频作为可拖动的小窗口显示在前面
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        // bringToFront only changes the order of views in the layout; the surface of the screen
        // player is raised separately in initView with setZOrderMediaOverlay.
        fm_video_screen.getView().bringToFront();

        // ppt 视频作为主窗口显示控制栏
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    /**
     * Builds the chapter popup. When full is true it is 300dp wide and full height, sliding in
     * from the right; otherwise it is full width and 450dp tall at the bottom. The ChapterDirView
     * is created once and reused, and setPop receives false in landscape and true in portrait.
     * Here only showChapter calls it, and only with true.
     */
    private PopupWindow chapterDownloadPop(boolean full) {

        if (chapterDirView == null) {
            chapterDirView = new ChapterDirView(mContext, sections);
        }
        PopupWindow mPopWindow = null;
        //横屏
        if (full) {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            mPopWindow = new PopupWindow(chapterDirView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setClippingEnabled(false);
            chapterDirView.setPop(mPopWindow, false);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            mPopWindow.showAtLocation(LayoutInflater.from(mContext)
                    .inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.RIGHT | Gravity.TOP, 0, 0);
            mPopWindow.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        //竖屏
        else {
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            mPopWindow = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            mPopWindow.setClippingEnabled(false);
            chapterDirView.setPop(mPopWindow, true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            mPopWindow.showAtLocation(LayoutInflater.from(mContext)
                    .inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            mPopWindow.setFocusable(true);
        }
        return mPopWindow;
    }


    /**
     * 隐藏popupwindow
     */
    private void dismissPopWindow() {
        // Each popup is dismissed and its field set to null, so the next show builds a popup sized
        // for the current orientation. Calling it with nothing open does nothing.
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
     * Android刘海屏适配所需要做的一些操作
     */
    private void initLiuHaiAdapter() {

        // Runs at start and after each configuration change, so the margins match the current
        // orientation. On a notched screen in landscape the root keeps a top margin of 0; in
        // portrait the root is moved down by the notch height. In both cases the back icon gets a
        // 25-pixel top margin. On screens without a notch nothing changes.
        Activity mainActivity = getActivity();
        if (AndroidLiuHaiUtils.hasNotchScreen(mainActivity)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            int mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = 0;
                layoutParams2.topMargin = 25;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(mainActivity);
                layoutParams2.topMargin = 25;
            }
            // The changed params objects are set back on the views so the new margins take effect
            // in the next layout pass.
            mRl_root.setLayoutParams(layoutParams);
            mIvback.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Requires rootView to be inflated and both player fragments to be present in the layout.
     * mRl_root and mIvback must be found before initLiuHaiAdapter, and both players must be found
     * before changeDoubleVideo and adjustVideoView, which use them.
     */
    private void initView() {
        service = new MCCourseService();
        mRl_root = rootView.findViewById(R.id.rl_root);

        fm_video_screen = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mIvback = rootView.findViewById(R.id.iv_three_back);

        initLiuHaiAdapter();

        // 初始化播放器状态,mediaController的设置
        changeDoubleVideo();
        // 调整Video的位置
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        mIvback.setOnClickListener(this);
        // Each player is told the layout ID that holds it.
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Puts the small screen player's surface above the ppt surface, so the overlay stays
        // visible while both play.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each player keeps the other as its partner; afterToggleFullScreen reaches the partner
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
    }


    /**
     * Makes mainVideo fill the video area and subVideo a small draggable overlay. Both views are
     * removed and added again, main first and sub second, so the sub view is the later child and
     * draws on top; the back icon is then raised above both. Both player views must share the same
     * RelativeLayout parent.
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment mainVideo, SurfaceView mainSurView,
                           JalnorioMediaPlayerCommonFragment subVideo, SurfaceView subSurView) {
        RelativeLayout layout = (RelativeLayout) mainVideo.getView().getParent();
        layout.removeView(subVideo.getView());
        layout.removeView(mainVideo.getView());

        RelativeLayout.LayoutParams ppLpp = (RelativeLayout.LayoutParams) mainVideo.getView().getLayoutParams();

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the main player gets new MATCH_PARENT params centered in the parent. In
            // portrait its current params are reused at full screen width and 16:9 height, e.g. a
            // width of 1080 gives 1080 * 9 / 16 = 607.5, cast to 607.
            ppLpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ppLpp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            ppLpp.height = (int) (DisplayUtils.getDpiW(mContext) * 9d / 16);
            ppLpp.width = DisplayUtils.getDpiW(mContext);
            ppLpp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        ppLpp.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLpp.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLpp.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLpp.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        // The main surface sits below and the sub surface above (setZOrderOnTop plus
        // setZOrderMediaOverlay), so the small video shows over the large one.
        mainSurView.setZOrderOnTop(false);
        mainSurView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mainVideo.getVideoView().setSurfaceViewSize(false, 0, 0);
        mainVideo.getView().setLayoutParams(ppLpp);
        mainVideo.showMediaController();
        mainVideo.setControlShow(true);
        mainVideo.setCanDrag(false);
        RelativeLayout.LayoutParams wsLpp;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Sub size is 180x110dp in landscape and 135x76dp in portrait. The surface is given
            // the same size as the view.
            wsLpp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            subVideo.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            wsLpp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            subVideo.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The sub window's left margin is measured from the screen width. A width of 1920 or more
        // gives width - 700 (2340 gives 1640). Otherwise portrait gives width - 380 with a 30dp
        // top margin (1080 gives 700), and landscape gives width - 500.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            wsLpp.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                wsLpp.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_30_dp), 0, 0);
            } else {
                wsLpp.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        subSurView.setZOrderOnTop(true);
        subSurView.setZOrderMediaOverlay(true);
        subSurView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        subVideo.getView().setLayoutParams(wsLpp);
        subVideo.hideMediaController();
        subVideo.setControlShow(false);
        subVideo.setCanDrag(true);
        layout.addView(mainVideo.getView());
        layout.addView(subVideo.getView());
        mIvback.bringToFront();
    }


    /**
     * 服务器请求结果的回调
     */
    @Override
    public void OnAnalyzeBackBlock(int requesstId, MCServiceResult requestResult,
                                   List modelList) {
        // On success with a non-empty list, the list is stored, getVideoPaths runs, and each
        // non-parent section is sorted. Every such section goes into childSections; it is also
        // added to thumbList if it has a thumbnail and to sections if it is a chapter, so one
        // section can appear in all three lists. Parent sections are skipped. An empty or null
        // list, an EMPTY result code, or any other code only shows a toast.
        if (requestResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null &&
                    modelList.size() > 0) {
                this.modelList = modelList;
                getVideoPaths();
                for (MCXmlSectionModel section : this.modelList) {

                    if (section.isParent())
                        continue;

                    childSections.add(section);

                    if (!TextUtils.isEmpty(section.getThumbImage()))
                        thumbList.add(section);

                    if (section.isChapter)
                        sections.add(section);
                }
            } else {
                MCToast.show(getActivity(), "没有节点信息");
            }
        } else if (requestResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {// 失败
            MCToast.show(getActivity(), "节点信息不存在！");
        } else {
            MCToast.show(getActivity(), "未知错误！");
        }

    }


    /**
     * Sets the starting layout with ppt as main and screen as sub. It changes the existing layout
     * params in place, unlike zoomOpera, which removes and re-adds the views. Landscape gives ppt
     * the full display width and height; portrait gives full width at 16:9 with ALIGN_PARENT_TOP.
     */
    public void adjustVideoView() {
        // 初始化多个视频播放的位置的调整
        int screenH = DisplayUtils.getDpiH(mContext);
        int screenW = DisplayUtils.getDpiW(mContext);

        RelativeLayout.LayoutParams ppLpp;
        RelativeLayout.LayoutParams wsLpp;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏设置
            ppLpp = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            wsLpp = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            ppLpp.width = screenW;
            ppLpp.height = screenH;

            wsLpp.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            wsLpp.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            wsLpp.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            //竖屏
            ppLpp = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            wsLpp = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            ppLpp.width = screenW;
            ppLpp.height = (int) (DisplayUtils.getDpiW(mContext) * 9d / 16);
            ppLpp.leftMargin = 0;
            ppLpp.topMargin = 0;
            ppLpp.rightMargin = 0;
            ppLpp.bottomMargin = 0;

            wsLpp.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            wsLpp.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            wsLpp.topMargin = (int) getResources().getDimension(R.dimen.mooc_30_dp);
            ppLpp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        // 布局的调整
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            // Uses the same left-margin rule as zoomOpera. Only leftMargin is set here, so the top
            // margin set above is kept: 0 in landscape, 30dp in portrait.
            wsLpp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                wsLpp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                wsLpp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }

        // The ppt margins are zeroed for both orientations before the params are set back.
        ppLpp.leftMargin = 0;
        ppLpp.topMargin = 0;
        ppLpp.rightMargin = 0;
        ppLpp.bottomMargin = 0;

        fm_video_ppt.getView().setLayoutParams(ppLpp);
        fm_video_screen.getView().setLayoutParams(wsLpp);
    }


    /**
     * After a seek on either player both are started, so they resume together; position is not
     * used.
     */
    @Override
    public void afterSeekTo(int position) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    /**
     * Hides the controllers of the toggled player and of its partner, which is bound in initView.
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment jalnorioMediaPlayerCommonFragment) {
        jalnorioMediaPlayerCommonFragment.hideMediaController();
        jalnorioMediaPlayerCommonFragment.getBindVideo().hideMediaController();
    }


    /**
     * Back handling. If the screen player is full screen, the activity is forced to portrait and
     * both players are toggled so they leave full screen together; only the screen player's state
     * is checked. Otherwise, or when mainActivity is null, ScreenManager.pullScreen runs.
     */
    @Override
    public void fragmentOnKeyDown() {
        if (BaseConstants.mainActivity != null) {
            if (fm_video_screen != null && fm_video_screen.isFullScreen()) {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fm_video_screen.toggleFullScreen();
                fm_video_ppt.toggleFullScreen();
                return;
            }
        }
        ScreenManager.pullScreen();
    }


    /**
     * The layout must contain rl_root, iv_three_back and the two player fragments that initView
     * looks up by ID.
     */
    @Override
    public int getContentLayout() {
        return R.layout.small_three_video_play_fragment;
    }


    /**
     * The back icon goes through the same path as the hardware back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown();
        }
    }


    /**
     * Called only when the activity handles orientation changes itself. Popups sized for the old
     * orientation are closed, notch margins are recomputed, and zoomOpera puts ppt back as main.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        initLiuHaiAdapter();
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        int rota = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // Rotation 0 (natural portrait) keeps the status bar visible with layout-only flags.
        // Rotation 1 (90 degrees) hides the bars in immersive sticky mode. Other rotations leave
        // the flags unchanged.
        switch (rota) {
            case 0:    //正
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case 1://左
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            default:
                break;
        }

    }


    /**
     * Child fragments are removed and both players released before super.onDestroy. Clearing the
     * handler drops pending messages, including the delayed one posted in onViewCreated.
     */
    @Override
    public void onDestroy() {
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects an arguments bundle with the key "sfpModel". If that value is null,
        // mCurrentPlaySection stays an empty model and url is not set here.
        sfpItemModel = (SFPItemModel) getArguments().getSerializable("sfpModel");


        mCurrentPlaySection = new MCSectionModel();
        if (sfpItemModel != null) {
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());

            // Url路径的拼接
            url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" +
                    sfpItemModel.getCloudSiteCode() + "&path=" +
                    sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        }


        initView();
        // Message 0 is posted 300 ms later, and only after initView has wired both players.
        mHandler.sendEmptyMessageDelayed(0, 300);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
    }


    @Override
    public void replay() {

    }

    /**
     * Swaps which player is main. With the flag false, the screen player becomes main and the flag
     * becomes true; the next call restores ppt as main and sets the flag back to false.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) {

            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    /**
     * When playback starts, the layout is reset with ppt as main and screen as the overlay.
     */
    @Override
    public void startedVideo() {
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
    }

    @Override
    public void showChapter(boolean isLandScape) {
        // Only landscape opens the chapter popup; portrait requests do nothing. The popup is
        // stored so dismissPopWindow can close it.
        if (isLandScape) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    @Override
    public void showThumbs(boolean isLandScape) {
        // Only landscape opens the thumbnail popup; the popup is stored for dismissPopWindow.
        if (isLandScape) {
            thumbsPopWindow = ThumbsListPop();
        }
    }
}
