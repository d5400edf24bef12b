/*
 * Plays two synchronized video streams for one lesson item: one in a full-size main slot and one
 * in a small draggable overlay, inside a RelativeLayout inflated from a layout resource. Setup
 * (initView, then initViewWithData) finds the two JalnorioMediaPlayerCommonFragment instances,
 * binds them to each other and registers this object as their full-screen, seek, play-next and
 * button handler. setData stores the item and builds the presentation URL. OnAnalyzeBackBlock then
 * receives the parsed section list, picks stream URLs, fills the chapter and thumbnail lists and
 * starts playback. Main/overlay swaps go through zoomOpera, which is driven by startedVideo,
 * playNext and rotation. Player events are relayed as numeric state codes to a back-state callback
 * and to a WebView script.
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewCache;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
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
 * View that owns both player fragments and coordinates them. It answers their full-screen, seek,
 * play-next and button callbacks, relays their lock state through smlock, and reports their
 * playback events. Most methods act on both fm_video_screen and fm_video_ppt, so those fields must
 * be set by initViewWithData before anything else runs.
 */
public class SmThreeVideoPlayViewCache extends ThreeVideoBaseViewCache implements View.OnClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {
    /**
     * Optional listener told each time either fragment locks or unlocks its screen. When it is
     * null, the lock state only changes the back button.
     */
    public sm_lock smlock;
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();//存放视频播放器高宽比
    private String themeColor;
    private RelativeLayout mRootView;
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    /**
     * Also records which fragment holds the main slot. It is true after playNext has moved
     * fm_video_screen into the full-size slot, and onConfigurationChanged reads it to rebuild the
     * same arrangement.
     */
    private boolean isLessonFullScreen = false; //是否在全屏状态下点击课件切换按钮
    /**
     * Set true when the display rotates to ROTATION_90, and cleared when fragmentOnKeyDown or
     * hideVideoViewController leaves full screen. It also chooses the subtitle bottom margin.
     */
    private boolean isFull = false;
    private ThumbsView thumbsView;
    private ChapterDirView chapterDirView;
    /**
     * Filled by OnAnalyzeBackBlock with each non-parent entry of modelList.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();//所有视频列表
    /**
     * Non-parent entries whose isChapter flag is set. Its size decides whether the chapter button
     * is shown, and it feeds ChapterDirView.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();//章节目录
    /**
     * Non-parent entries with a non-empty thumb image. It feeds ThumbsView and decides whether the
     * thumbnail button is shown.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();//缩略图目录
    /**
     * Height taken from the item's rect and passed to both fragments by setData; it is left
     * untouched for cached items.
     */
    private double height;
    private RelativeLayout mRl_root;
    private ImageView mIvback;
    /**
     * Stand-alone section used only when the parsed list is empty but the item carries its own
     * video and screen URL JSON.
     */
    private MCXmlSectionModel mcXmlSectionModel_base = new MCXmlSectionModel();
    /**
     * Unlike the other constructors this one does not call initView, so the fragments and root
     * layout stay unset until initView is called.
     */
    public SmThreeVideoPlayViewCache(Context context) {
        super(context);

    }

    /**
     * Constructor used on layout inflation. initView inflates the content and wires both
     * fragments, so the hosting Context must be an Activity whose FragmentManager already holds
     * the two player fragments.
     */
    public SmThreeVideoPlayViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeVideoPlayViewCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }



    /**
     * Receives the parsed section list for the current item and decides which URLs to play. On
     * success with a non-empty list it does one of three things: takes URLs from the item's own
     * video/screen JSON, plays a first entry whose URL ends in "json" as is, or builds the chapter
     * and thumbnail lists (online or cached). With an empty list it falls back to
     * mcXmlSectionModel_base. An empty result code or any other failure only shows a toast.
     */
    @Override
    public void OnAnalyzeBackBlock(int whatCode, MCServiceResult result, List modelList) {

        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;

                // Both URLs must be non-empty. Each is a JSON string parsed into an M3U8Info, and
                // the first entry of the list receives the chosen streams.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    // Picks one stream by fixed preference: LD if present, else HD, else SD with
                    // no further check. Example: JSON with only HD and SD filled yields the HD
                    // URL.
                    if (videoItemModel.getM3U8Info().getLD() != null) {//如果有ld则使用标注画质地址
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());//视频
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getHD());//视频
                    } else {
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getSD());//视频
                    }


                    VideoItemModel videoItemModel1 = new VideoItemModel();
                    videoItemModel1.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    // The screen stream uses the same LD, then HD, then SD order, parsed from the
                    // screen URL JSON.
                    if (videoItemModel1.getM3U8Info().getLD() != null) {//如果有ld则使用标注画质地址
                        this.modelList.get(0).setScreenUrl(videoItemModel1.getM3U8Info().getLD());
                    } else if (videoItemModel1.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setScreenUrl(videoItemModel1.getM3U8Info().getHD());

                    } else {
                        this.modelList.get(0).setScreenUrl(videoItemModel1.getM3U8Info().getSD());
                    }

                    // The video JSON is parsed a second time into the download package's
                    // VideoM3U8Info. That model is handed to the screen fragment via
                    // setXmlSectionModel before startNewVideo runs.
                    mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(this.modelList.get(0));

                } else {

                    // A first entry whose video URL ends with "json" is played directly after a
                    // toast, without building the chapter or thumbnail lists.
                    if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                        ToastUtils.showLong("暂无节点信息!!!");
                        startNewVideo(this.modelList.get(0));
                    } else {
                        // For online items the URLs are fetched: transcode type "1" or
                        // isContainType selects getVideoPaths_Ali, anything else selects
                        // getVideoPaths. This branch does not call startNewVideo itself.
                        if (!isCache) {  //判断是否是本地缓存视频
                            if (sfpItemModel.getTranscodeType().equals("1")|| sfpItemModel.isContainType()) {//阿里云视频
                                getVideoPaths_Ali();

                            } else {
                                getVideoPaths();
                            }
                            thumbList.clear();
                            sections.clear();
                            // Parent entries are skipped. Each child goes to childSections, also
                            // to thumbList if it has a thumb image, and to sections if it is a
                            // chapter, so one entry can sit in both lists.
                            for (MCXmlSectionModel model : this.modelList) {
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
                            // Cached items rebuild the same lists, but each thumbnail entry's
                            // image is replaced, in order, by the matching entry of thumbPath.
                            // thumbPath must therefore hold at least as many paths as there are
                            // thumbnail entries.
                            thumbList.clear();
                            sections.clear();
                            int i_thum = 0;
                            for (MCXmlSectionModel model : this.modelList) {
                                if (!model.isParent()) {
                                    childSections.add(model);
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                        // i_thum counts thumbnail entries only. With thumbs on the
                                        // 2nd and 5th child, they take thumbPath.get(0) and
                                        // thumbPath.get(1), and thumbList.set overwrites the slot
                                        // just added with the same model.
                                        model.setThumbImage(thumbPath.get(i_thum));
                                        thumbList.set(i_thum,model);
                                        i_thum++;
                                    }
                                    if (model.isChapter) {
                                        sections.add(model);
                                    }
                                }
                            }
                            // The videoUrl and screenUrl fields replace the first entry's URLs
                            // before it is played.
                            this.modelList.get(0).setVideoUrl(videoUrl);

                            this.modelList.get(0).setScreenUrl(screenUrl);
                            startNewVideo(this.modelList.get(0));
                        }
                    }

                }
                // Both fragments get the same two flags: the chapter button when sections is
                // non-empty, and the thumbnail button when thumbList is non-empty. This runs for
                // every non-empty list, including the branches that only start playback.
                fm_video_screen.setVisibility((sections.size() > 0), (thumbList.size() > 0));
                fm_video_ppt.setVisibility((sections.size() > 0), (thumbList.size() > 0 ? true : false));

            } else {

                // Empty list: the item's own JSON URLs are still required, and without both only a
                // toast is shown and nothing plays.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    if (videoItemModel.getM3U8Info().getLD() != null) {//如果有ld则使用标注画质地址
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getLD());//视频
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getHD());//视频
                    } else {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getSD());//视频
                    }

                    VideoItemModel videoItemModel1 = new VideoItemModel();
                    videoItemModel1.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    if (videoItemModel1.getM3U8Info().getLD() != null) {//如果有ld则使用标注画质地址
                        mcXmlSectionModel_base.setScreenUrl(videoItemModel1.getM3U8Info().getLD());
                    } else if (videoItemModel1.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(videoItemModel1.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setScreenUrl(videoItemModel1.getM3U8Info().getSD());
                    }

                    mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    mcXmlSectionModel.setScreenM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info.class, sfpItemModel.getScreenURL()));
                    // mcXmlSectionModel, given to the screen fragment, gets both video and screen
                    // M3U8 info. mcXmlSectionModel_base, the model actually played, gets only the
                    // video info alongside its chosen URLs.
                    mcXmlSectionModel_base.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));

                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(mcXmlSectionModel_base);

                } else {
                    MCToast.show(mContext, "没有节点信息");
                }
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            // An empty result code and any other failure code each end with a toast and leave
            // playback untouched.
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }

    }

    /**
     * 显示章节目录popupwindow
     */
    private PopupWindow chapterDownloadPop(boolean isVideo) {
        // Builds a ChapterDirView over sections and shows it at once; the caller keeps the
        // returned window so dismissPopWindow can close it. With isVideo true it is a right-side
        // drawer 300dp wide and full height. With false it is a full-width panel 450dp high
        // anchored at the bottom, raised by 90px.
        chapterDirView = new ChapterDirView(mContext, sections);
        int menuWidth;
        PopupWindow popupWindow;
        if (isVideo) {
            //横屏的宽高
            menuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            popupWindow = new PopupWindow(chapterDirView, menuWidth,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            //把popupWindow的边框覆盖
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, false);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            // 显示弹出框
            popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.RIGHT | Gravity.TOP, 0, 0);
            // After showing, the decor view is switched to layout-stable, full-screen and
            // immersive-sticky flags while the drawer is open.
            popupWindow.setFocusable(true); //让pop获取焦点

            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            //竖屏的宽高
            menuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);

            popupWindow = new PopupWindow(chapterDirView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, menuWidth);
            //把popupWindow的边框覆盖
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, true);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            // 显示弹出框
            popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            popupWindow.setFocusable(true); //让pop获取焦点
        }

        return popupWindow;
    }

    /**
     * 缩略图列表pop
     */
    private PopupWindow ThumbsListPop() {
        // Builds a ThumbsView over thumbList in a 164dp-wide, full-height drawer on the end edge.
        // It uses the same transparent background, outside touch and immersive flags as the
        // landscape chapter drawer.
        thumbsView = new ThumbsView(mContext, thumbList);
        int menuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);

        PopupWindow popupWindow = new PopupWindow(thumbsView, menuWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        //把popupWindow的边框覆盖
        popupWindow.setClippingEnabled(false);
        thumbsView.setPop(popupWindow);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        // 显示弹出框
        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.END | Gravity.TOP, 0, 0);
        popupWindow.setFocusable(true); //让pop获取焦点

        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return popupWindow;
    }
    /**
     * 关闭popupwindow
     */
    private void dismissPopWindow() {
        // Dismisses whichever popups exist and clears both fields, so a later show creates fresh
        // windows; onConfigurationChanged calls this on each change.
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
     * 全屏状态下退出全屏
     */
    private void hideVideoViewController() {
        // Acts only while isFull is set: both fragments leave full screen together and the flag
        // flips back to false.
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * 刘海屏适配
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootParams.topMargin = 0;
                backParams.topMargin = 25;
            } else {
                rootParams.leftMargin = 0;
                rootParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                backParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(rootParams);
            mIvback.setLayoutParams(backParams);
        }
    }

    /**
     * Reports the controller visibility of the fragment that currently owns the controls, checking
     * fm_video_screen first. Returns false when neither fragment reports isControlShow.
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

    /**
     * Stores the context, inflates the layout into this view, reads the saved theme color and then
     * wires the fragments.
     */
    @Override
    public void initView(Context context) {
        mContext = context;

        // The null check keeps a second initView call from inflating the layout into this view
        // again.
        if(mRootView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.small_three_video_play_fragment_cache, this);//增加小窗布局
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext,"THEMECOLOR",null);

        initViewWithData();
    }

    /**
     * Wires both fragments. It must run after inflation, since it casts mContext to Activity and
     * looks the fragments up by id in that Activity's FragmentManager. Roles and sizes are set by
     * changeDoubleVideo and adjustVideoView before the handlers and bindings are registered.
     */
    public void initViewWithData() {
        service = new MCCourseService();

        mRl_root = mRootView.findViewById(R.id.rl_root_cache);

        fm_video_screen = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen_cache);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt_cache);

        mIvback = mRootView.findViewById(R.id.iv_three_back);
        // The back button is hidden for cached playback according to the global
        // BaseConstants.isCache flag, not this view's isCache field, which setData fills later.
        if (BaseConstants.isCache){
            mIvback.setVisibility(GONE);
        }else{
            mIvback.setVisibility(VISIBLE);
        }

        // While locked the back button is hidden, and it reappears on unlock; the state is also
        // forwarded to smlock if one is set. fm_video_ppt gets an identical handler below, so
        // either fragment's lock drives the same UI.
        fm_video_screen.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean islock) {
                if (smlock != null){
                    smlock.sm_lock(islock);
                }

                if (mIvback != null){
                    if (islock){

                        mIvback.setVisibility(GONE);
                    }else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }

            }
        });

        fm_video_ppt.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean islock) {
                if (smlock != null){
                    smlock.sm_lock(islock);
                }

                if (mIvback != null){
                    if (islock){

                        mIvback.setVisibility(GONE);
                    }else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }

            }
        });
        // Looked up before any zoomOpera call, which brings this view to the front after each
        // swap.
        subtitleView = findViewById(R.id.ali_subtitle);
        changeDoubleVideo();
        adjustVideoView();

        // Only fm_video_screen gets this callback; each call commits the learn time through
        // commitLearn_Time.
        fm_video_screen.setSavaLearnTime(new JalnorioMediaPlayerCommonFragment.SaveLearnTime() {
            @Override
            public void saveLearnTime() {
                commitLearn_Time();
            }
        });

        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);

        fm_video_screen.setParentViewId(R.id.fm_video_screen_cache);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt_cache);
        // The screen video's surface is marked as a media overlay so it can draw above the other
        // fragment's surface while it is the small window.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // 互相绑定
        fm_video_screen.setBindVideo(fm_video_ppt);
        // Each fragment holds the other through setBindVideo; afterToggleFullScreen uses
        // getBindVideo to hide the partner's controller.
        fm_video_ppt.setBindVideo(fm_video_screen);

        // This view handles seek, full-screen, play-next and SFP button events for both fragments;
        // the full-screen handler is registered again here with the same object.
        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);

        // Playback events come only from fm_video_screen. Each handler posts to the UI thread and
        // reports a state code twice: to mBackState with getItemID(), and to the page through
        // playerStateChangeBlock(n) when BaseTools holds a WebView. Codes: buffering 4, prepared
        // 3, seek complete 2, error 2, completion 7, playing 5, pause 6.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            //缓冲
            @Override
            public void onBuffering() {

                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"4");
                        }

                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
                        }
                    }
                });
            }

            //准备完成
            @Override
            public void onPrepared() {

                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"3");
                        }

                        // Both players are started here only when a WebView is present. The total
                        // time is then sent in whole seconds; for example, a 125,400 ms duration
                        // is reported as 125.
                        if (BaseTools.getInstance().mWebView != null) {
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");

                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock("+(fm_video_screen.getVideoView().getDuration()/1000)+")");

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
                            mBackState.call_state(getItemID(),"2");
                        }

                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            //播放失败
            @Override
            public void onError() {

                // Error reports code 2, the same as seek completion, and the page is notified only
                // while currentModel is set.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"2");
                        }

                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });


            }

            @Override
            public void onCompletion() {
                // The learn record is committed with "complete" on the callback's own thread,
                // before the UI post that reports code 7.
                commitLearnRecords("complete");

                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());


                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                        }
                    }
                });


            }

            //播放中
            @Override
            public void onPlaying() {

                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(5)");
                        }

                    }
                });


            }

            @Override
            public void onBufferComplete() {

                // Buffer completion reports 5 to mBackState but 2 to the page.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(),"5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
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
                            mBackState.call_state(getItemID(),"6");
                        }

                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(6)");
                        }

                    }
                });
            }
        });

        //保存上次播放记录，单位：S
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            // Receives the last position in seconds as text, where an empty value means 0. It
            // stamps the section's total time from fm_video_screen's duration and stores a learn
            // record unless the name is empty or equals the excluded title string. It then keeps
            // the start time, so seekTime must be an integer string: Integer.parseInt throws on a
            // value such as "12.5".
            @Override
            public void setStartTime(String seekTime) {

                if (TextUtils.isEmpty(seekTime)){
                    seekTime = "0";
                }
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }
            }
        });

        // Same steps as the screen fragment's handler; the total time still comes from
        // fm_video_screen's duration.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {

                if (TextUtils.isEmpty(seekTime)){
                    seekTime = "0";
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }
            }
        });
    }

    /**
     * Decides from the activity's current orientation, not from isFull: landscape counts as full
     * screen, and a null fm_video_screen gives false.
     */
    public boolean isFullScreen() {

        return fm_video_screen != null && ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only the back arrow is handled; it acts as a back press that may exit.
     */
    @Override
    public void onClick(View view) {
       if (view.getId() == R.id.iv_three_back){
           fragmentOnKeyDown(true);
       }
    }

    /**
     * Back handling. If fm_video_screen is in full screen, the activity is forced to portrait,
     * both fragments leave full screen and the call ends, consuming the press. Otherwise, with
     * isExit true, controller code 30033 is sent with an empty Bundle, and with false nothing
     * happens.
     */
    public void fragmentOnKeyDown(boolean isExit) {
        if (ContextUtils.getContext(mContext) != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = false;
            return;
        }

        if (isExit){
            Tools.getInstance().listener.onController(30033, new Bundle());
        }

    }
    /**
     * Sets the starting roles. fm_video_screen becomes the draggable small window, without
     * controller or sub view, and is brought in front. fm_video_ppt shows the controller and stays
     * fixed.
     */
    private void changeDoubleVideo() {
        fm_video_screen.hideSubView();
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();


        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    /**
     * Sizes both fragment views for the current orientation. In landscape, fm_video_ppt fills the
     * screen and fm_video_screen is 180x110dp. In portrait, fm_video_ppt is full width at 16:9 and
     * fm_video_screen is 135x76dp, 15dp from the top.
     */
    public void adjustVideoView() {

        int screenHeight = DisplayUtils.getDpiH(mContext);
        int screenWidth = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams screenParams;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏情况下为小窗口模式
            params = ((RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams());
            screenParams = ((RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams());

            params.width = screenWidth;
            params.height = screenHeight;
            screenParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            screenParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            screenParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            // fm_video_ppt's surface gets no fixed size (false, 0, 0), while the overlay's surface
            // is sized to its window in pixels converted from the dp resources.
            fm_video_ppt.getVideoView().setSurfaceViewSize(false,0,0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,(int)getResources().getDimension(R.dimen.mooc_180_dp),(int)getResources().getDimension(R.dimen.mooc_110_dp));


        } else {

            //竖屏为正常模式
            params = ((RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams());
            screenParams = ((RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams());

            params.width = screenWidth;
            // 16:9 height from the width: 1080px wide gives 1080*9/16 = 607.5, truncated to 607.
            params.height = (int) ((double) DisplayUtils.getDpiW(mContext) * 9 / 16);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;


            screenParams.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            screenParams.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            screenParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false,0,0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true,(int)getResources().getDimension(R.dimen.mooc_135_dp),(int)getResources().getDimension(R.dimen.mooc_76_dp));

        }
        int screenWidthp = 0;
        // The width threshold is checked before orientation: 1920px or wider subtracts 700,
        // otherwise portrait subtracts 380 and landscape 500. Example: a portrait 1080px screen
        // gives a left margin of 1080 - 380 = 700, and a 2340px screen gives 2340 - 700 = 1640.
        if (DisplayUtils.getScreenWidth(mContext)>=1920){//分辨率大于等于1920的全面屏
            screenWidthp = 700;
            screenParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - screenWidthp;
        }else if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidthp = 380;
            screenParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - screenWidthp;
        }else {
            screenWidthp = 500;
            screenParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - screenWidthp;
        }
        // The main view's margins are zeroed again after either branch, so the landscape case also
        // ends with no margins.
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;

        fm_video_ppt.getView().setLayoutParams(params);
        fm_video_screen.getView().setLayoutParams(screenParams);

    }
    /**
     * Runs once playback has started. It applies the item's seek time, converting seconds to
     * milliseconds ("12.5" becomes 12500), then puts fm_video_ppt in the main slot and
     * fm_video_screen in the overlay. Finally it notifies the back-key handler if one is set.
     */
    @Override
    public void startedVideo() {
        if (sfpItemModel != null && (!TextUtils.isEmpty(sfpItemModel.getSeekTime()))) {
            seekTo((int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000));
        }


        //以课件模式为主模式
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                fm_video_screen, fm_video_screen.getVideoView().getCurrentView());

        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    /**
     * Moves fragment1 into the main slot and fragment2 into the small overlay of the same
     * RelativeLayout by removing and re-adding their views with new LayoutParams. main and sub are
     * the SurfaceViews of fragment1 and fragment2. Nothing is moved when fragment1's view is
     * missing or detached.
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment fragment1, final SurfaceView main, final JalnorioMediaPlayerCommonFragment fragment2, SurfaceView sub) {
        LogUtil.e("FGLL", "fragmentId1cache-=--->" + fragment1.getId() + "---------" + fragment1.getParentViewId());
        LogUtil.e("FGLL", "fragmentId2cache-=--->" + fragment2.getId() + "---------" + fragment2.getParentViewId());
        if (fragment1 == null) {
            return;
        }

        // fragment2's view must share this parent, since it is removed from and added to
        // mMainContainer below.
        if ((fragment1.getView() != null) && (fragment1.getView().getParent() != null)) {//实际为页面容器


            RelativeLayout mMainContainer = (RelativeLayout) fragment1.getView().getParent();//mainContainer

            // Removing and re-adding sets the draw order: fragment1 is added first and fragment2
            // last, so the small window sits above the main one.
            mMainContainer.removeView(fragment1.getView());
            RelativeLayout.LayoutParams fragmentParams1 = (RelativeLayout.LayoutParams) fragment1.getView().getLayoutParams();

            //横屏为小窗口
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape: the main video fills and centers in the parent; the existing params
                // are replaced, dropping earlier rules such as ALIGN_PARENT_TOP.
                fragmentParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this and the
                // ALIGN_PARENT_TOP rule below are set as ordinary true flags.
                fragmentParams1.addRule(RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //竖屏为全屏
            } else {
                // Portrait: full width with a 16:9 height pinned to the top; a 1080px width gives
                // (int)(1080*9/16.0) = 607.
                fragmentParams1.height = (int) (DisplayUtils.getDpiW(mContext) * 9 / 16.0);
                fragmentParams1.width = DisplayUtils.getDpiW(mContext);
                fragmentParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, ViewGroup.LayoutParams.MATCH_PARENT);

            }
            fragmentParams1.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fragmentParams1.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fragmentParams1.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fragmentParams1.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            // The main surface is taken off the top z-order and made transparent, so the overlay
            // surface can be layered above it.
            main.setZOrderOnTop(false);
            main.getHolder().setFormat(PixelFormat.TRANSPARENT);

            // The main surface's fixed size is cleared so it follows the new LayoutParams.
            fragment1.getVideoView().setSurfaceViewSize(false, 0, 0);

            fragment1.getView().setLayoutParams(fragmentParams1);
            fragment1.showSubView();
            fragment1.setControlShow(true);
            fragment1.bringMediaControlToFront();

            fragment1.setCanDrag(false);
            mMainContainer.addView(fragment1.getView());

            RelativeLayout.LayoutParams smallParams;
            mMainContainer.removeView(fragment2.getView());

            //小屏幕视频的宽、高
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                smallParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fragment2.getVideoView().setSurfaceViewSize(true,(int)getResources().getDimension(R.dimen.mooc_180_dp),(int)getResources().getDimension(R.dimen.mooc_110_dp));
            } else {
                smallParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
                fragment2.getVideoView().setSurfaceViewSize(true,(int)getResources().getDimension(R.dimen.mooc_135_dp),(int)getResources().getDimension(R.dimen.mooc_76_dp));

            }
            //设置左、上、右、下边距
            int screenWidthp = 0;
            // Same left-margin rule as adjustVideoView, width threshold first and then
            // orientation; only portrait adds the 15dp top margin.
            if (DisplayUtils.getScreenWidth(mContext)>=1920){
                screenWidthp = 700;
                smallParams.setMargins(DisplayUtils.getScreenWidth(mContext)-screenWidthp, 0, 0, 0);
            }else if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenWidthp = 380;
                smallParams.setMargins(DisplayUtils.getScreenWidth(mContext)-screenWidthp, (int)getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            }else {
                screenWidthp = 500;
                smallParams.setMargins(DisplayUtils.getScreenWidth(mContext)-screenWidthp, 0, 0, 0);
            }
            // The overlay surface is put on top and marked as a media overlay, since SurfaceView
            // surfaces are layered by these flags rather than by view order.
            sub.setZOrderOnTop(true);
            sub.setZOrderMediaOverlay(true);
            sub.getHolder().setFormat(PixelFormat.TRANSPARENT);

            fragment2.getView().setLayoutParams(smallParams);
            fragment2.bringMediaControlToFront();
            fragment2.hideMediaController();
            fragment2.hideSubView();
            fragment2.setControlShow(false);
            fragment2.setCanDrag(true);
            mMainContainer.addView(fragment2.getView());

            // The back button and subtitle view are raised last so the re-added fragment views do
            // not cover them.
            mIvback.bringToFront();
            subtitleView.bringToFront();

        }

    }

    /**
     * Pauses fm_video_ppt, then fm_video_screen, skipping a null fragment; start and stop below
     * follow the same order.
     */
    @Override
    public void pause() {
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    @Override
    public void start() {
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void stop() {
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * Only resets ThreeVideoConfig.CommitStatus to "default", which makes onDestroy commit a learn
     * record again; it does not restart either player.
     */
    @Override
    public void replay() {
        ThreeVideoConfig.CommitStatus = "default";
    }

    /**
     * Hides both controllers, and showMediaControl below shows both; either fragment may be null.
     */
    public void hideMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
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
     * seek时调用
     */
    @Override
    public void seekTo(int seekTime) {
        // Saves the previous record first. It then stores the new position in seconds on the
        // section and both fragments, and seeks both players in milliseconds. Seconds use integer
        // division: 65,432 ms becomes "65". mCurrentPlaySection must already be set, which setData
        // does.
        addPreviousRecord();
        mCurrentPlaySection.setSeekTime(String.valueOf(seekTime / 1000));
        mCurrentPlaySection.setStartTime(seekTime / 1000);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(seekTime / 1000));
            fm_video_ppt.setSeekTime(String.valueOf(seekTime / 1000));
        }

        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(seekTime);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(seekTime);
        }

    }

    /**
     * After a seek both players are started, screen first, so the pair resumes together.
     */
    @Override
    public void afterSeekTo(int position) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    /**
     * Creates and shows the thumbnail drawer on true; false does nothing, and closing is left to
     * the popup or to dismissPopWindow.
     */
    @Override
    public void showThumbs(boolean showThumb) {
        if (showThumb) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * This call site uses the landscape-style drawer (isVideo true).
     */
    @Override
    public void showChapter(boolean showChapter) {
        if (showChapter) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    /**
     * Hides the controller of the toggled fragment and of its bound partner.
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment video) {
        video.hideMediaController();
        video.getBindVideo().hideMediaController();
    }

    /**
     * Registered as the play-next handler, but here it swaps the two videos. If fm_video_screen is
     * main, fm_video_ppt returns to main and the flag clears; otherwise fm_video_screen becomes
     * main and the flag is set.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) {

            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {

            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }

    }


    /**
     * Teardown, in order: reset the global init and prepared flags, save the breakpoint, remove
     * the task, commit learn time, and commit a "default" learn record unless CommitStatus is
     * "complete". Then reset CommitStatus, remove child fragments, release both players and drop
     * the handler. mHandler is null afterwards, so setData must not be called on this instance
     * again.
     */
    public void onDestroy() {
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        commitLearn_Time();
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Constant.ZoomOp = false;
    }

    /**
     * Playback position of fm_video_screen in whole seconds as text: 65,432 ms gives "65".
     * getTotalTime below does the same for the duration.
     */
    public String getCurrentTime() {
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    /**
     * Loads an item: stores the cache flag, subtitle and item, sets heights for online items,
     * starts the record task and applies autoplay. It then creates a fresh MCSectionModel for the
     * item and builds url. It must run after initViewWithData, since both fragments are used
     * directly.
     */
    public void setData(boolean isCache, SFPItemModel itemModel, String videoUrl) {
        subtitle = itemModel.getSubtitle();
        this.isCache = isCache;
        sfpItemModel = itemModel;
        if (!isCache) {
            // Online items need a non-null rect; cached items keep the previous height.
            height = itemModel.getRect().getH();
            fm_video_ppt.setHeight(height);
            fm_video_screen.setHeight(height);
        }

        // The record task is started before mCurrentPlaySection is replaced below.
        startTaskRecord();
        if (sfpItemModel != null) {
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(sfpItemModel.isAutoplay());
        }
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(sfpItemModel.getTitle());
        if (!isCache) {
            // Transcode type "1" or isContainType picks ALI_PATH and adds metaId and dirId;
            // otherwise YUNPAN_PATH is used. Both end with the cloud path plus the presentation
            // file, so path "c1" gives "&path=c1/Data/jalnorioPresentation.xml".
            if (itemModel.getTranscodeType().equals("1")|| itemModel.isContainType()) {//1,aliyun 0,weiwo
                url = ThreeVideoConfig.ALI_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode() + "&metaId=" + sfpItemModel.getMetaId() + "&dirId=" + sfpItemModel.getDirId() +
                        "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            } else {
                url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode() +
                        "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            }
            // The URL is not loaded here; an empty message 0 is sent to mHandler with a 100 ms
            // delay.
            mHandler.sendEmptyMessageDelayed(0, 100);
        }else {

            // Cached items take their URL from the database lookup keyed by item id and the given
            // videoUrl.
            String xmlPathAndVideoUrlFromDB = getXmlPathAndVideoUrlFromDB(sfpItemModel.getId(), videoUrl);

            url = xmlPathAndVideoUrlFromDB;
            mHandler.sendEmptyMessageDelayed(0, 100);
        }

        // The section was just created, so these read its initial seek time, and an empty value
        // becomes "0" for both fragments.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(!TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? mCurrentPlaySection.getSeekTime() : "0");
        fm_video_screen.setServices(itemModel.getServers());
        fm_video_ppt.setServices(itemModel.getServers());

        // Annotation lines on both progress bars are cleared so marks from the previous item are
        // not carried over.
        fm_video_screen.mRootView.<AnnProgress>findViewById(R.id.progress_sfp).clearLines();
        fm_video_ppt.mRootView.<AnnProgress>findViewById(R.id.progress_sfp).clearLines();

    }

    /**
     * Cancels the record TimerTask and Timer and releases both players, without the learn-record
     * commits that onDestroy performs.
     */
    public void release() {
        if (taskRecord!=null){//取消播放器所需的TimerTask
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord!=null){//取消播放器所需的Timer
            timerRecord.cancel();
            timerRecord = null;
        }
        if (fm_video_screen != null) {
            fm_video_screen.release();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.release();
        }
    }



    //旋转屏幕时进入
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open popups are closed on each configuration change and the back button is raised; with
        // no item loaded the method stops there.
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        if (sfpItemModel == null) {
            return;
        }

        // The back button shows in landscape or for online items; it is hidden only for cached
        // items in portrait.
        if (isFullScreen()){
            mIvback.setVisibility(View.VISIBLE);
        }else if (!isCache){
            mIvback.setVisibility(View.VISIBLE);
        }else {
            mIvback.setVisibility(View.GONE);
        }

        // 字幕底边距：非全屏30，全屏20
        if ((!isFull)&&subtitleView!=null) {
            // isFull still holds its value from before this change, since ROTATION_90 sets it
            // further down. So the margin is 30dp unless the view was already full screen, in
            // which case it is 20dp.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams(); //取字幕控件当前的布局参数
            linearParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 30f);
            subtitleView.setLayoutParams(linearParams); //使设置好的布局参数应用到字幕控件
        } else {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams(); //取字幕控件当前的布局参数
            linearParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 20f);
            subtitleView.setLayoutParams(linearParams); //使设置好的布局参数应用到字幕控件
        }

        // When the global VideoConfig.videoShow flag is off, layout swapping and rotation handling
        // are skipped.
        if (!VideoConfig.videoShow) {
            return;
        }

        // Rebuilds the same main/overlay arrangement for the new orientation; isLessonFullScreen
        // true keeps fm_video_screen in the main slot.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen, fm_video_screen.getVideoView().getCurrentView());

        }

        // The switch uses the display rotation, not the orientation: ROTATION_0 restores the
        // embedded size, ROTATION_90 goes full screen, and 180 and 270 change nothing.
        int ori = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (ori) {
            case Surface.ROTATION_0:    // Normal: 0 degree.
                ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                // The embedded size comes from the item's rect in dp: height H when a rect exists
                // and H > 0, else 210dp. X and Y become the left and top margins, or 0 without a
                // rect. Example: X=0, Y=56, H=0 gives a 210dp height placed 56dp from the top.
                RelativeLayout.MarginLayoutParams mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect()!=null&&sfpItemModel.getRect().getH()>0?sfpItemModel.getRect().getH():210)));
                mlp.setMargins(AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect()!=null?sfpItemModel.getRect().getX():0)),
                        AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect()!=null?sfpItemModel.getRect().getY():0)),
                        0, 0);
                mRootView.setLayoutParams(mlp);

                // Leaves full screen on both fragments if isFull was set.
                hideVideoViewController();

                break;
            case Surface.ROTATION_90:   // Rotate 90 degrees

                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // Full screen: the root fills its parent with zero margins, isFull is set and
                // controller code 30034 is sent.
                ViewGroup.MarginLayoutParams sup = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                sup.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(sup);
                isFull = true;
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
            case Surface.ROTATION_180:   // Rotate 180 Turn Upside-down
                break;
            case Surface.ROTATION_270:  //Rotate 270 Left

                break;
        }


    }

    /**
     * Setter for the lock listener; passing null stops the forwarding, since both lock handlers
     * check for null.
     */
    public void setsm_lock(sm_lock smlock){
        this.smlock = smlock;

    }

    /**
     * Callback receiving true when either player fragment locks its screen and false when it
     * unlocks.
     */
    public interface sm_lock{
        public void sm_lock(boolean islock);
    }


}
