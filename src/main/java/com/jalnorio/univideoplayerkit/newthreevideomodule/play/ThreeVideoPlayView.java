/*
 * Shows two linked media player fragments, fm_video_screen and fm_video_ppt, in one custom view
 * and keeps their start, pause, stop and seek in step. In portrait it stacks them one above the
 * other; in landscape it shows one full-size with the other as a small draggable window. initView
 * inflates the layout and registers this view as every callback of both fragments.
 * OnAnalyzeBackBlock then splits the loaded section list into chapters and thumbnail items, which
 * feed a chapter directory popup and a horizontal thumbnail strip. A runnable reposted every
 * second on mhandle reads the main video's position and highlights and scrolls to the latest
 * thumbnail reached.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbListAdapter;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.widget.TabTextView;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the bottom tabs and the back icon, and clicks on thumbnail items. For both
 * player fragments it is also the full-screen, seek, play-next and SFP-button handler, which
 * initViewWithData registers on each fragment.
 */
public class ThreeVideoPlayView extends ThreeVideoBaseView implements View.OnClickListener,
        ThumbListAdapter.OnItemClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler,
        JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler,
        JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    private static final String TAG = "WTYThreeVideoKit.ThreeVideoPlayView";

    /**
     * Maps a fragment container id to its height/width ratio. initViewWithData stores 9/16 for
     * both containers, and afterToggleFullScreen looks the ratio up by fm.getParentViewId().
     */
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();


    /**
     * 横向列表 ListView
     */
    private RecyclerView mHorizontal_listView;
    /**
     * 小节目录 底部切换view
     */
    private LinearLayout mll_bottom_dir;
    /**
     * 文字截图 底部切换view
     */
    private LinearLayout mll_bottom_thumb;
    /**
     * 文字/截图切换 下面的view
     */
    private LinearLayout mll_three_bottom;

    /**
     * 小节目录文字view
     */
    private TabTextView mTv_bottom_dir;
    /**
     * 文字截图文字view
     */
    private TabTextView mTv_bottom_thumb;
    /**
     * 根布局view
     */
    private RelativeLayout mRl_root;

    /**
     * Chooses which fragment playNext makes full-size through zoomOpera; adjustVideoView resets it
     * to false.
     */
    private boolean isLessonFullScreen = false;
    /**
     * 横向列表Adapter
     */
    private ThumbListAdapter thumbListAdapter;
    /**
     * 小节PopupWindow
     */
    private PopupWindow chapterPopWindow;
    /**
     * 列表PopupWindow
     */
    private PopupWindow thumbsPopWindow;
    /**
     * 课堂截图view
     */
    private ThumbsView thumbsView;
    /**
     * 小节目录view
     */
    private ChapterDirView chapterDirView;
    /**
     * The inflated three_video_play_fragment layout, attached to this view; initView inflates it
     * only while it is still null.
     */
    private RelativeLayout rootView;
    /**
     * Every non-parent item from the last analysed block list. Like sections and thumbList, it is
     * only appended to, in OnAnalyzeBackBlock.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent items with isChapter set; they feed ChapterDirView.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent items with a non-empty thumb image. The adapter receives this same list, so an
     * index here is also a strip position, as onItemClick and thumbIndex assume.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    private RelativeLayout mRl_third_area;
    private ImageView mIvback;
    /**
     * Runs the once-a-second thumbnail tracker; a no-argument Handler binds to the looper of the
     * thread that constructs this view.
     */
    private Handler mhandle = new Handler();
    /**
     * True only while the user drags the thumbnail strip, so the tracker does not move the
     * highlight or scroll against the user.
     */
    private boolean isPause = false;
    /**
     * Read from shared preferences under "THEMECOLOR". It is used only when it is seven characters
     * and starts with "#"; otherwise R.color.theme_color applies.
     */
    private String themeColor;

    /**
     * Strip position of the highlighted thumbnail; the tracker and onItemClick set it, and
     * setScrollTo reads it.
     */
    private int thumbIndex = 0;

    public ThreeVideoPlayView(Context context) {
        super(context);
    }

    /**
     * Scans thumbList in order, looking only at items whose parent id equals currentModel's parent
     * id. It keeps the last one whose time is not past the playback position and stops at the
     * first one that is. Example: times 0, 30000, 60000 at position 45000 select index 1. Because
     * of the early break, items of one parent must be in ascending time order. An exception ends
     * the scan but keeps the match found so far.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                int pos = fm_video_screen.getVideoView().getCurrentPosition();
                MCXmlSectionModel item = null;
                for (int j = 0; j < thumbList.size(); j++) {
                    try {
                        if (thumbList != null &&
                                thumbList.get(j).getParentModel().getId().equals(currentModel.getParentModel().getId())) {
                            if (thumbList.get(j).getTime() > pos) {
                                break;
                            } else {
                                item = thumbList.get(j);
                                thumbIndex = j;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Compares by reference, so the adapter is redrawn and scrolled only when the
                // matched thumbnail changes, not on every tick.
                if (item != null && currentThumbModel != item) {
                    currentThumbModel = item;
                    thumbListAdapter.notifyDataSetChanged();
                    setScrollTo();
                }
            }
            // Reposts itself on every run, even while paused, so the loop continues until
            // stopPushStreamTime removes the callback.
            mhandle.postDelayed(this, 1000);
        }
    };

    /**
     * 设置截图列表横向滚动
     */
    public void setScrollTo() {
        //以原列表可见Item为参照
        int firstIndex = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(0));
        // firstIndex and lastIndex are the adapter positions of the first and last attached
        // children. The method aims to bring thumbIndex to the strip's left edge.
        int lastIndex = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(mHorizontal_listView.getChildCount() - 1));
        int width = 0;
        width = (int) (DisplayUtils.getInstance(mContext).getDevWidth(mContext) - 140) / 2;
        // Before the visible range, smoothScrollToPosition brings the item on screen. Inside the
        // range, the list scrolls by the child's left offset. Example: firstIndex 3, thumbIndex 5
        // gives n = 2; if that child's left is 240 px, the list scrolls 240 px.
        if (thumbIndex < firstIndex) {
            //当要置顶的项在当前显示的第一个项的前面时
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
        } else if (thumbIndex <= lastIndex) {
            //当要置顶的项已经在屏幕上显示时
            int n = thumbIndex - firstIndex;
            if (0 <= n && n < mHorizontal_listView.getChildCount()) {
                int left = mHorizontal_listView.getChildAt(n).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
            // The bounds check keeps getChildAt to attached children only.
            int n = thumbIndex - firstIndex;
            if (0 <= n && n < mHorizontal_listView.getChildCount()) {
                int left = mHorizontal_listView.getChildAt(n).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        }
    }

    /**
     * 课堂截图列表
     */
    private PopupWindow ThumbsListPop() {

        // thumbsView is built once and reused by later popups, holding the same thumbList
        // reference.
        if (thumbsView == null) {
            thumbsView = new ThumbsView(mContext, thumbList);
        }
        // The side panel is mooc_164_dp wide and full height, shown at the top-end corner without
        // offset.
        int screenWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow popupWindow = new PopupWindow(thumbsView, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);// 取得popupwindow
        popupWindow.setClippingEnabled(false);

        // Gives thumbsView the window it lives in.
        thumbsView.setPop(popupWindow);
        popupWindow.setOutsideTouchable(true);// 设置popupwindow弹出窗体可点击
        popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);// 设置popupwindow弹出窗体动画
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));// 透明背景
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.END, 0, 0);
        // Keeps the activity in immersive full screen while the landscape panel is open.
        popupWindow.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Closing the panel always restores the tabs to thumbnail selected and chapter unselected.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //窗口关闭事件
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });
        return popupWindow;
    }

    /**
     * 小节目录
     */
    private PopupWindow chapterDownloadPop(boolean isHorScreen) {
        // Needs chapterDirView, which OnAnalyzeBackBlock creates. Landscape gives a mooc_300_dp
        // wide, full-height panel sliding from the right. Portrait gives a full-width sheet
        // mooc_450_dp high, shown 90 px above the bottom and animated from the bottom.
        PopupWindow popupWindow;
        if (isHorScreen) {
            int screenWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);

            popupWindow = new PopupWindow(chapterDirView, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);// 取得popupwindow
            popupWindow.setClippingEnabled(false);

            // The second argument is false for the landscape panel and true for the portrait
            // sheet.
            chapterDirView.setPop(popupWindow, false);
            popupWindow.setOutsideTouchable(true);// 设置popupwindow弹出窗体可点击
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);// 设置popupwindow弹出窗体动画
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));// 透明背景
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, 0, 0);
            popupWindow.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            int screenheight = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            popupWindow = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, screenheight);// 取得popupwindow
            popupWindow.setClippingEnabled(false);

            chapterDirView.setPop(popupWindow, true);
            popupWindow.setOutsideTouchable(true);// 设置popupwindow弹出窗体可点击
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);// 设置popupwindow弹出窗体动画
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));// 透明背景
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 90);
            popupWindow.setFocusable(true);
        }

        // As with the thumbnail panel, dismissal resets the tabs to thumbnail selected.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //窗口关闭事件
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });

        return popupWindow;
    }

    /**
     * 关闭PopupWindow
     */
    private void dismissPopWindow() {
        // Both fields are nulled after dismissal, so fragmentOnKeyDown finds no stale popup.
        // onConfigurationChanged calls this because popup sizes depend on orientation.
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
     * 将毫秒转化成:小时:分钟:秒的字符串
     *
     * @param timeMillis 毫秒
     */
    public static String getFormatHMS(long timeMillis) {
        // Integer division drops the milliseconds, and hours are not wrapped. Example: 3,725,000
        // ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as "01:02:05".
        long totalSeconds = timeMillis / 1000;

        int seconds = (int) (totalSeconds % 60);             // 秒
        int minutes = (int) ((totalSeconds / 60) % 60);    // 分
        int hours = (int) (totalSeconds / 3600);             // 小时

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private void initLiuHaiAdapter() {
        // Margins change only when AndroidLiuHaiUtils.hasNotchScreen reports true. Landscape
        // clears the root's top margin; portrait pushes the root down by getNotchScreenHeight and
        // clears its left margin. The back icon gets a 25 px top margin either way.
        // onConfigurationChanged calls this again after each rotation.
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {//有刘海设置margin适配
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.topMargin = 0;
                backParams.topMargin = 25;
            } else {
                params.leftMargin = 0;
                params.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                backParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(params);
            mIvback.setLayoutParams(backParams);
        }
    }

    /**
     * Precondition: rootView is inflated and mContext is an Activity, since both player fragments
     * are looked up through the activity's fragment manager by the ids in that layout.
     */
    private void initViewWithData() {
        service = new MCCourseService();
        mRl_root = rootView.findViewById(R.id.rl_root);
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt);

        //底部切换Button
        //小节目录
        mTv_bottom_dir = (TabTextView) rootView.findViewById(R.id.tv_bottom_dir);
        //文字截图
        mTv_bottom_thumb = (TabTextView) rootView.findViewById(R.id.tv_bottom_thumb);
        //小节目录view
        mll_bottom_dir = (LinearLayout) rootView.findViewById(R.id.ll_bottom_dir);
        //文字截图view
        mll_bottom_thumb = (LinearLayout) rootView.findViewById(R.id.ll_bottom_thumb);
        //文字、截图切换 下面的布局view
        mll_three_bottom = (LinearLayout) rootView.findViewById(R.id.ll_three_bottom);
        //横向列表 ListView
        mHorizontal_listView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        //第三区域布局
        mRl_third_area = (RelativeLayout) rootView.findViewById(R.id.rl_third_area);
        //返回键
        mIvback = (ImageView) rootView.findViewById(R.id.iv_three_back);
        //初始化刘海屏幕适配
        initLiuHaiAdapter();
        //设置下视频播放界面和PPT播放界面方向切换监听事件
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mll_bottom_dir.setOnClickListener(this);//小节目录 点击事件
        mll_bottom_thumb.setOnClickListener(this);//文字截图 点击事件
        mIvback.setOnClickListener(this);

        // A horizontal LinearLayoutManager makes the RecyclerView a sideways thumbnail strip.
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontal_listView.setLayoutManager(ms);
        thumbListAdapter = new ThumbListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        mHorizontal_listView.setAdapter(thumbListAdapter);
        // Any state other than dragging, including settling after a fling, clears isPause.
        mHorizontal_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });
        // A 9/16 ratio makes each portrait container's height width × 0.5625; for example, 1080 px
        // wide gives 607 px after the int cast.
        videoSizeMap.put(R.id.fm_video_screen, (double) (9f / 16f));
        videoSizeMap.put(R.id.fm_video_ppt, (double) (9f / 16f));

        // adjustVideoView uses this id to tell the two fragments apart, and afterToggleFullScreen
        // uses it as the videoSizeMap key.
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);

        // Lays out both containers in portrait form before any section data arrives.
        adjustVideoView(fm_video_screen, videoSizeMap.get(R.id.fm_video_screen));
        adjustVideoView(fm_video_ppt, videoSizeMap.get(R.id.fm_video_ppt));

        // Marks the main video surface as a media overlay so it can draw above the other video
        // surface.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);

        // Pairs the fragments with each other; afterToggleFullScreen reaches the partner through
        // getBindVideo.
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
     * 开启定时器
     */
    private void setPushStreamTime() {
        // stopPushStreamTime may have nulled mhandle, so it is recreated before the first tick is
        // posted one second ahead.
        if (mhandle == null) {
            mhandle = new Handler();
        }
        mhandle.postDelayed(runnable, 1000);
    }

    /**
     * 底部Tab选中变色
     */
    private void setTintForSelect(TabTextView tab, boolean state) {

        // A selected tab takes the theme colour, and an unselected one takes txt_black. Colours
        // come from BaseConstants.mainActivity, which must be set.
        if (state) {
            if (themeColor != null && themeColor.startsWith("#")&&themeColor.length()==7) {
                tab.setTintColor(BaseTools.getInstance().getColorResource(themeColor));
            } else {
                tab.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.theme_color));
            }
        } else {
            tab.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.txt_black));

        }
    }

    /**
     * 关闭定时器
     */
    private void stopPushStreamTime() {
        // Removing the pending tick stops the runnable from reposting itself.
        mhandle.removeCallbacks(runnable);
        if (mHandler != null) {
            mhandle = null;
        }
    }

    //放大缩小切换方法
    private void zoomOpera(JalnorioMediaPlayerCommonFragment fullFm, SurfaceView fullView, JalnorioMediaPlayerCommonFragment smallFm, SurfaceView smallView) {

        // Both fragment views must share one RelativeLayout parent. Both are removed, and the
        // full-size one is re-added first, so the small one is added last and sits above it in
        // child order.
        RelativeLayout rootView = (RelativeLayout) fullFm.getView().getParent();
        rootView.removeView(fullFm.getView());
        rootView.removeView(smallFm.getView());


        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // -1 is RelativeLayout.TRUE, which turns centring on.
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        //视频层级设置
        // 设置layout布局
        fullView.setZOrderOnTop(false);
        // The full-size surface stays below the small one, with a transparent pixel format.
        fullView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fullFm.getView().setLayoutParams(videoParams);
        fullFm.showMediaController();
        fullFm.setControlShow(true);
        fullFm.setCanDrag(false);
        rootView.addView(fullFm.getView()); //add view must after the fullFm.getView().setLayoutParams(videoParams);
        fullFm.getVideoView().setSurfaceViewSize(false, 0, 0);


        // The small window is mooc_180_dp by mooc_110_dp. Its left margin is the screen width
        // minus 700 on screens at least 1920 px wide, otherwise minus 500; for example, 2340 gives
        // 1640.
        RelativeLayout.LayoutParams miniVideoParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        miniVideoParams.setMargins(DisplayUtils.getScreenWidth(mContext) >= 1920 ? DisplayUtils.getScreenWidth(mContext) - 700 : DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        //视频层级设置
        // 设置layout布局
        smallView.setZOrderOnTop(true);
        smallView.setZOrderMediaOverlay(true);
        smallView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        smallFm.getView().setLayoutParams(miniVideoParams);
        smallFm.hideMediaController();
        smallFm.setControlShow(false);
        // The small window hides its controls and can be dragged.
        smallFm.setCanDrag(true);
        rootView.addView(smallFm.getView()); //add view must after the smallFm.getView().setLayoutParams(miniVideoParams);
        smallFm.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
    }

    /**
     * In full screen, the bottom tabs are hidden. The main video container becomes a mini window
     * at the right with controls, is made draggable and is brought to the front, while the ppt
     * container fills the display. Outside full screen, both containers span the display width and
     * their margins are cleared.
     */
    public void adjustVideoView(JalnorioMediaPlayerCommonFragment fm, Double videoRatio) {
        //可用屏幕宽度
        int displayHeight = DisplayUtils.getDpiH(mContext);
        int displayWidth = DisplayUtils.getDpiW(mContext);
        View view = fm.getView();

        RelativeLayout.LayoutParams params;
        params = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        if (fm.isFullScreen()) {
            mll_three_bottom.setVisibility(View.GONE);
            if (fm.getParentViewId() == R.id.fm_video_screen) {//视频全屏
                params.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
                params.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
                    params.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
                } else {
                    params.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
                }
                fm.showMediaController();
                fm.setControlShow(true);
                fm.setCanDrag(true);
                fm.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fm.getView().bringToFront();
            } else {//备播全屏，竖屏
                params.height = displayHeight;
                params.width = displayWidth;
                fm.setControlShow(true);//竖屏
                // Anchor 0 removes the BELOW rule that portrait layout adds to the ppt container.
                params.addRule(RelativeLayout.BELOW, 0);
            }
        } else {//竖屏
            // The bottom tabs reappear only if both thumbnails and chapters exist, matching
            // OnAnalyzeBackBlock.
            if(thumbList.size()!=0&&sections.size()!=0){
                mll_three_bottom.setVisibility(View.VISIBLE);
            }
            params.width = displayWidth;
            // A ratio below 0.1 means half of the height left after the status bar. Example:
            // display 2340 and status bar 80 give (2340 − 80) / 2 = 1130.
            if (videoRatio < 0.1) {
                params.height = (displayHeight - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + params.width + " - " + params.height);
            } else {
                params.height = (int) (params.width * videoRatio);
            }
            // In portrait, ppt sits below the main video with its controls hidden, while the main
            // video aligns to the top.
            if (fm.getParentViewId() == R.id.fm_video_ppt) {//备播竖屏
                fm.hideMediaController();
                fm.setControlShow(false);
                params.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {//视频竖屏
                fm.getVideoView().setSurfaceViewSize(false, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                //视频竖屏添加控件显示
                fm.setControlShow(true);
            }
            params.leftMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            fm.setCanDrag(false);
        }

        view.setLayoutParams(params);
        view.invalidate();

        // After any relayout, the next playNext makes fm_video_screen full-size.
        isLessonFullScreen = false;
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment fm) {
        // The fragment calls this after switching mode. It relayouts that fragment using its
        // container's ratio and hides the controllers of both it and its partner.
        adjustVideoView(fm, videoSizeMap.get(fm.getParentViewId()));
        fm.hideMediaController();
        fm.getBindVideo().hideMediaController();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups are closed because their sizes and anchors are orientation-specific.
        dismissPopWindow();
        // Keeps the back icon above the video views that zoomOpera may re-add.
        mIvback.bringToFront();
        initLiuHaiAdapter();
        // Rotation 0 restores normal system bars, keeping a stable full-screen layout. Rotation 1
        // makes ppt full-size with the main video small and hides the bars in immersive mode.
        // Other rotation values get only the steps before the switch.
        int choice = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        //当choice等于0时是竖屏,1时是横屏（逆时针旋转的横屏),3时横屏顺时针旋转的横屏
        switch (choice) {
            //竖屏时
            case 0:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            //横屏时（逆时针）
            case 1:
                //小屏是老师，大屏是静态图
                zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
        }
    }

    public void onDestroy() {
        // Releases both players and stops the tracker. It also clears mHandler's pending messages,
        // such as the delayed one from setData.
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        stopPushStreamTime();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 视频暂停
     */
    @Override
    public void pause() {
        // Each call is passed to ppt and then to the main video, skipping a null fragment; start,
        // stop and seekTo follow the same pattern.
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * 开始播放视频
     */
    @Override
    public void start() {
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    /**
     * 重新开始播放视频
     */
    @Override
    public void replay() {
    }

    /**
     * 停止播放视频
     */
    @Override
    public void stop() {
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    @Override
    public void seekTo(int time) {
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(time);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(time);
        }
    }

    @Override
    public void startedVideo() {
    }

    /**
     * 播放机回退键
     */
    public void fragmentOnKeyDown() {
        // Back handling takes one action per call, in order. It first closes an open chapter
        // popup, then an open thumbnail popup, then leaves full screen. Otherwise it leaves the
        // screen.
        if (chapterPopWindow != null) {
            chapterPopWindow.setFocusable(true);
            if (chapterPopWindow.isShowing()) {
                chapterPopWindow.dismiss();
                return;
            }
        }
        if (thumbsPopWindow != null) {
            thumbsPopWindow.setFocusable(true);
            if (thumbsPopWindow.isShowing()) {
                thumbsPopWindow.dismiss();
                return;
            }
        }
        // Full screen is judged from fm_video_screen only, but both fragments are toggled so they
        // stay in the same mode; orientation is forced to portrait first.
        if (BaseConstants.mainActivity != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        } else {
            // When leaving, a previous record is added, the screen is popped and players and
            // timers are released.
            addPreviousRecord();
            ScreenManager.pullScreen();
            onDestroy();
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int n, MCServiceResult ret, List blocks) {
        // Success with a non-empty list stores it, derives video paths and sorts each non-parent
        // item into the lists. Items are appended, and nothing here clears the lists first. An
        // item with a thumbnail that is also a chapter goes into both lists.
        if (ret.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (blocks != null && blocks.size() > 0) {
                this.modelList = blocks;
                getVideoPaths();
                for (MCXmlSectionModel item : this.modelList) {
                    if (!item.isParent()) {
                        childSections.add(item);
                        if (!TextUtils.isEmpty(item.getThumbImage())) {
                            thumbList.add(item);
                        }
                        if (item.isChapter) {
                            sections.add(item);
                        }
                    }
                }

                // Built here so chapterDownloadPop has content; it needs sections filled first.
                chapterDirView = new ChapterDirView(mContext, sections);
                if (thumbListAdapter != null) {
                    thumbListAdapter.setData(thumbList);
                    setTintForSelect(mTv_bottom_thumb, true);
                    setTintForSelect(mTv_bottom_dir, false);
                }
                // If either list is empty, the tabs are hidden. With chapters but no thumbnails,
                // the strip is replaced by an inline ChapterDirView. Example: 0 thumbnails and 5
                // chapters show the inline list; 12 thumbnails and 0 chapters keep the strip
                // without tabs.
                if (thumbList.size() == 0 || sections.size() == 0) {
                    mll_three_bottom.setVisibility(View.GONE);
                    if (sections.size() > 0) {
                        mHorizontal_listView.setVisibility(View.GONE);
                        mRl_third_area.addView(new ChapterDirView(mContext, sections));
                    }
                }
                // Tells both fragments whether chapters and thumbnails exist.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0 ? true : false);//显示隐藏视频进度条隐藏
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0 ? true : false);
            } else {
                // Success with no blocks, an EMPTY result code and any other code each show a
                // different toast.
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (ret.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }


    /**
     * list 列表点击事件
     *
     * @param view 点击的item
     * @param i    截图位置
     */
    @Override
    public void onItemClick(View view, int i) {
        // Tints the clicked thumbnail at once, before the adapter redraw below.
        ImageView ImageView = (ImageView) view.findViewById(R.id.iv_ppt_thumb);
        if (themeColor != null && themeColor.startsWith("#") &&themeColor.length()==7) {
            ImageView.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
        } else {
            ImageView.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
        // Both fragments seek to the thumbnail's time and resume. Setting currentThumbModel and
        // thumbIndex makes the tracker treat this item as current, so its next tick does not
        // redraw unless playback moves to a different item.
        MCXmlSectionModel item = thumbList.get(i);
        fm_video_screen.seekTo(item.getTime());//视频跳转
        fm_video_ppt.seekTo(item.getTime());//PPT跳转
        fm_video_screen.start();//视频播放
        fm_video_ppt.start();//PPT播放

        currentThumbModel = item;
        thumbIndex = i;
        thumbListAdapter.notifyDataSetChanged();
    }


    @Override
    public void showChapter(boolean isHorScreen) {
        // Acts only for landscape; the portrait chapter sheet opens from the ll_bottom_dir tab in
        // onClick.
        if (isHorScreen) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    @Override
    public void showThumbs(boolean isHorScreen) {
        // Like showChapter, opens its panel only for landscape.
        if (isHorScreen) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    @Override
    public void playNext() {
        // Alternates which fragment zoomOpera makes full-size. With the flag false,
        // fm_video_screen becomes full-size and ppt small, and the flag is set; the next call
        // reverses this.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    @Override
    public void afterSeekTo(int time) {
        // Called after a seek, this resumes both fragments so they play on together.
        fm_video_screen.start();
        fm_video_ppt.start();
    }


    @Override
    public void initView(Context context) {
        // Order matters: the context and layout come first, and initViewWithData follows. The
        // tracker's first tick is one second later, after initViewWithData has synchronously set
        // up the fragments and the adapter it uses.
        this.mContext = context;
        if (rootView == null) {
            rootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.three_video_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        setPushStreamTime();
        initViewWithData();
    }

    public void setData(SFPItemModel sfpItemModel) {
        // Builds mCurrentPlaySection from the item. url joins YUNPAN_PATH, the cloud user name,
        // the site code and the cloud path, with a fixed file path at the end. With a null item,
        // the section stays empty and url is left as it was.
        this.sfpItemModel = sfpItemModel;
        mCurrentPlaySection = new MCSectionModel();
        if (this.sfpItemModel != null) {
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());
            url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/"
                    + this.sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        }
        // Sends message 0 to mHandler after 300 ms, even when the item is null.
        mHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The thumbnail tab only retints, since the strip is always on screen. The chapter tab
        // opens the portrait chapter sheet and highlights itself. The back icon behaves like the
        // back key.
        if (id == R.id.ll_bottom_thumb) {
            setTintForSelect(mTv_bottom_thumb, true);
            setTintForSelect(mTv_bottom_dir, false);
        } else if (id == R.id.ll_bottom_dir) {
            chapterPopWindow = chapterDownloadPop(false);
            setTintForSelect(mTv_bottom_thumb, false);
            setTintForSelect(mTv_bottom_dir, true);
        } else if (id == R.id.iv_three_back) {
            fragmentOnKeyDown();
        }
    }

}
