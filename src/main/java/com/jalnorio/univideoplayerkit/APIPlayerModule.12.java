package com.jalnorio.univideoplayerkit;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.audioplayer.Const;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.download.model.ResDownloadBean;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import org.json.JSONException;

/**
 * 视频播放
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    // 播放器类型
    private static String type;
    // 横竖屏播放器
    private AliBigVideoPlayView mAliBigVideoPlayView;
    /**
     * Exactly one of these horizontal players is expected to be live; methods that query them fall
     * through to the second null check, so if both are set the callback fires twice.
     */
    private BigVideoPlayView mBigVideoPlayView;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;

    // 回调事件
    private static UniJSCallback sCurrentTimeEventModuleContext;
    private static UniJSCallback sCommentEventModuleContext;
    private static UniJSCallback sCommentNumberEventListener;
    private static UniJSCallback sPlayerEventModuleContext;
    private static UniJSCallback sRotateScreenModuleContext;
    private static UniJSCallback sSelectIndexPathEventListener;
    private static UniJSCallback sFeedbackEventModuleContext;
    private static UniJSCallback sStartDragListenerModuleContext;
    private static UniJSCallback sEndDragListenerModuleContext;
    private static UniJSCallback sPlayVideoConfigListener;
    private static UniJSCallback sGotishiOrbijiEventListener;
    private static UniJSCallback sWindowSizeListenerModuleContext;
    private static UniJSCallback sArchiveRetryEventListener;


    // 是否初始化ViewPager
    private boolean isViewPagerInit = false;
    // 上次播放item的位置
    private int mViewPagerLastPosition = 0;
    // ViewPager Item view 集合
    private List<View> mViewPagerViews;
    private PagerAdapter mPagerAdapter;

    // 视频目录model
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    private VerticalVideoItemModel currentVideoItemModel;
    // 当前视频类型
    private int currentVideoType;

    // 当前片尾需要使用的item对象
    private static VideoItemModel mPlayerCreditsModel;

    // 根布局
    private RelativeLayout videoVerticalViewPagerLayout;

    /**
     * Courseware page placed into the ViewPager when the selected item type is "courseware".
     */
    private CourseWareView coursewareView;

    /**
     * Static, so the audio item data outlives this module instance; jsmethod_close clears it when
     * audio is closed.
     */
    private static AudioPlayBean.DataBean dataBean;

    /**
     * 关闭视频的触发回调
     */
    private static JSONObject closeEventResult;


    // Handler
    private Handler mCompleteCircleProgressHandler;

    //是否切换完数据
    private boolean isSetCurrentItem;

    /**
     * Teardown order matters: chapter popups are dismissed and player views removed before the
     * shared static state in BaseConstants and VideoConfig is reset, because those views may still
     * read that state while being removed.
     */
    @Override
    public void destroy() {
        // Only force portrait when the host is in landscape and none of the horizontal-screen or
        // ZHKT/ZHKS modes asked to keep it.
        if (BaseConstants.mainActivity != null) {
            // 设置竖屏
            if (BaseConstants.mainActivity.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !BaseConstants.isHorizontalScreen && !BaseConstants.isZHKT && !BaseConstants.isZHKS) {
                BaseConstants.mainActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Const state is cleared first, before any player view is dismissed.
        removeConst();
        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.dismissChapterPopwindow();
        }
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.dismissChapterPopwindow();
        }

        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.dismissChapterPopwindow();
        }

        // type decides which engine to release; when type is null, neither branch runs, and only
        // the title and vertical views are removed.
        if (TextUtils.equals(type, "video")) {
            if (mAliBigVideoPlayView != null) {
                // Drops the static state callback so the Ali view cannot report into a destroyed
                // module.
                AliJalnorioVideoView.callBackState = null;
            }
            removeVideoPlayView();
        } else if (TextUtils.equals(type, "audio")) {
            Bundle b = new Bundle();
            destroyAudioPlayer(b);
        }
        removeVideoPlayViewTitle();
        removeVideoPlayViewVertical();
        if (videoVerticalViewPagerLayout != null) {
            removeViewFromCurWindow(videoVerticalViewPagerLayout);
        }
        // Reset so a later module instance starts with no player type; type is static and would
        // otherwise leak across instances.
        type = null;
        isViewPagerInit = false;
        mViewPagerLastPosition = 0;

        // -1 marks that no ViewPager page is selected.
        BaseConstants.viewPagerPosition = -1;
        VideoConfig.isAutoPlayNext = false;

        //动态横竖屏
        BaseConstants.isVerticalFull = false;

        //是否触发正文切换
        BaseConstants.isNewVertical = false;

        BaseConstants.currentItemId = "";

        VideoConfig.moduleContext = null;
        // These lists are shared statics; clearing them here prevents item ids and completion
        // flags from one course appearing in the next.
        BaseConstants.itemIdList.clear();
        BaseConstants.completeStatusList.clear();
        if (BaseConstants.chapterGroupOpenList != null) {
            BaseConstants.chapterGroupOpenList.clear();
            BaseConstants.chapterGroupOpenList = null;
        }
        mVerticalVideoDirectoryModel = null;
        mPlayerCreditsModel = null;
        // Static callbacks hold references to JS contexts, so they are cleared to avoid invoking a
        // closed page. sGotishiOrbijiEventListener and sArchiveRetryEventListener are not cleared
        // here.
        sStartDragListenerModuleContext=null;
        sEndDragListenerModuleContext=null;
        sRotateScreenModuleContext=null;
        sPlayerEventModuleContext=null;
        sCurrentTimeEventModuleContext=null;
        sFeedbackEventModuleContext=null;
        sWindowSizeListenerModuleContext=null;
        sSelectIndexPathEventListener=null;
        sPlayVideoConfigListener=null;
        sCommentEventModuleContext=null;
        sCommentNumberEventListener=null;
        // Pending page-switch messages (what 10001) are dropped so handleMessage never runs
        // against nulled models.
        if(mCompleteCircleProgressHandler!=null){
            mCompleteCircleProgressHandler.removeMessages(10001);
            mCompleteCircleProgressHandler=null;
        }
    }

    /**
     * type selects which player receives the seek listener: 1 for the Ali horizontal view, 0 for
     * the JSON horizontal view, 3 for the three-video vertical view. Any other value does nothing.
     * The matching view must already exist, because it is not null-checked.
     */
    public void endDragEventListener(final int type) {
        if (type == 1) {
            mAliBigVideoPlayView.setSeekState(new AliJalnorioVideoView.AliseekComplete() {
                @Override
                public void seekComplete(long duration) {
                    // The listener may be registered after the seek hook is installed, so it is
                    // checked on every completion rather than once.
                    if (sEndDragListenerModuleContext != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("time", duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // invokeAndKeepAlive keeps the JS callback usable for later seeks instead
                        // of firing once.
                        sEndDragListenerModuleContext.invokeAndKeepAlive(ret);

                    }
                }
            });

        } else if (type == 0) {
            mBigVideoPlayView.setSeekState(new JalnorioVideoView.BigseekState() {
                @Override
                public void seekComplete(long duration) {
                    if (sEndDragListenerModuleContext != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("time", duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sEndDragListenerModuleContext.invokeAndKeepAlive(ret);

                    }
                }
            });
        }else if(type == 3){
            smThreeVideoPlayViewVertical.setSeekComplete(new ThreeVideoBaseViewVertical.ThreeSeekComplete() {
                @Override
                public void seekCpmplete(long duration) {
                    if (sEndDragListenerModuleContext != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("time", duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sEndDragListenerModuleContext.invokeAndKeepAlive(ret);

                    }
                }
            });
        }

    }

    /**
     * Runs the deferred vertical page switch. msg.arg1 carries the target page index, and
     * currentVideoItemModel must already hold that page's item.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // 10001 is the only message this handler acts on. Any other message falls through and
            // returns false.
            case 10001:
                int position = msg.arg1;
                // Stored globally first, because the view replacement below indexes
                // mViewPagerViews with this value.
                BaseConstants.viewPagerPosition = position;
                // 竖屏视频章节切换
                if (currentVideoItemModel.getType().equals("video")) {
                    // For video, an m3u8 URL means the Ali player, a non-m3u8 URL ending in "json"
                    // means the JSON player, and anything else (such as mp4) goes to the Ali
                    // player. currentVideoType records 1 for Ali, 0 for JSON, and 2 for
                    // three-video, and other methods branch on it.
                    if (currentVideoItemModel.getResourceUrl().contains("m3u8")) {
                        //阿里m3u8
                        currentVideoType = 1;
                        initAliBigVideoPlayViewVertical(currentVideoItemModel, true);
                        // Video pages go through setCreditsViewPager, while audio and other pages
                        // replace the list entry directly.
                        setCreditsViewPager(mAliBigVideoPlayViewVertical);
                    } else if (!currentVideoItemModel.getResourceUrl().contains("m3u8")
                            && currentVideoItemModel.getResourceUrl().endsWith("json")) {
                        //json
                        currentVideoType = 0;
                        initJsonBigVideoPlayViewVertical(currentVideoItemModel, true);
                        setCreditsViewPager(mBigVideoPlayViewVertical);
                    } else {
                        //阿里mp4
                        currentVideoType = 1;
                        initAliBigVideoPlayViewVertical(currentVideoItemModel, true);
                        setCreditsViewPager(mAliBigVideoPlayViewVertical);
                    }
                } else if (currentVideoItemModel.getType().equals("audio")) {
                    //根据地址判断播放器类型
                    if (currentVideoItemModel.getResourceUrl().contains("json")) {
                        //json
                        currentVideoType = 0;
                        initJsonBigVideoPlayViewVertical(currentVideoItemModel, true);
                        mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                    } else {
                        //阿里
                        currentVideoType = 1;
                        initAliBigVideoPlayViewVertical(currentVideoItemModel, true);
                        mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                    }
                } else if (currentVideoItemModel.getType().equals("video_video") || currentVideoItemModel.getType().equals("video_image")) {
                    currentVideoType = 2;
                    // Flags the init path as a page selection rather than a fresh open.
                    BaseConstants.isPageSelect = true;
                    initSmThreeVideoPlayViewVertical(currentVideoItemModel, true);
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, smThreeVideoPlayViewVertical);
                } else if (currentVideoItemModel.getType().equals("courseware")) {
                    // Courseware leaves currentVideoType unchanged, so later comment calls still
                    // target the previous player kind.
                    initCourseWareView(false, currentVideoItemModel);
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, coursewareView);
                }
                // The switch is complete; the position is remembered, and the adapter is told to
                // rebuild pages showing the replaced view.
                isSetCurrentItem = false;
                mViewPagerLastPosition = BaseConstants.viewPagerPosition;
                mPagerAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    public void jsmethod_apiCloseFrameFunction(JSONObject jsonObject) {
        // While in picture-in-picture or the comment panel, JS frame open/close events must not
        // show or hide the player.
        if(!BaseConstants.isInPip&&!BaseConstants.isClickComment){
            jsmethod_show(null);
        }
    }

    public void jsmethod_apiOpenFrameFunction(JSONObject jsonObject) {
        if(!BaseConstants.isInPip&&!BaseConstants.isClickComment){
            hidePlayer(null, true);
        }
    }


    /**
     * 错误播放时的重试按钮    关闭错误播放控件的回调
     *
     * @param uzModuleContext
     */
    public void jsmethod_archiveRetryEventListener(UniJSCallback uzModuleContext) {
        sArchiveRetryEventListener = uzModuleContext;
        VideoConfig.sArchiveRetryEventListener=uzModuleContext;
    }

    /**
     * 关闭视频
     *
     * @param moduleContext
     */
    public void jsmethod_close(JSONObject moduleContext) {
        // With no vertical directory model, the page was opened in the horizontal single-player
        // mode, so the plain view or audio box is closed.
        if (mVerticalVideoDirectoryModel == null) {
            if (TextUtils.equals(type, "video")) {
                removeVideoPlayView();
            } else if (TextUtils.equals(type, "audio")) {
                // Marks the audio service as destroyed before the stop state is broadcast.
                Const.isDestory = true;
                dataBean = null;
                Bundle b = new Bundle();
                removeSuspensionBox(b);
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Stop, new Bundle());
            }
        } else {
            if ((TextUtils.equals(type, "video") || TextUtils.equals(type, "audio"))
                    && !BaseConstants.isVerticalFull && !BaseConstants.isFullScreen) {
                // This repeats the outer checks on isVerticalFull and isFullScreen. Of its
                // conditions, only isAutoPlayNext can stop the removal here.
                if (BaseConstants.isVerticalFull || BaseConstants.isFullScreen || VideoConfig.isAutoPlayNext) {
                    return;
                }
                removeVideoPlayViewVertical();
            }
        }
    }

    /**
     * 关闭事件的回调
     *
     * @param moduleContext
     */
    public void jsmethod_closeEventListener(UniJSCallback moduleContext) {
        // Only the id is captured now; closeEventResult is static and is what is reported when the
        // player later closes. If both horizontal views exist, the Ali id overwrites the JSON one.
        VideoConfig.moduleContext = moduleContext;
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                try {
                    closeEventResult = new JSONObject();
                    closeEventResult.put("id", mBigVideoPlayView.getItemID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mAliBigVideoPlayView != null) {
                try {
                    closeEventResult = new JSONObject();
                    closeEventResult.put("id", mAliBigVideoPlayView.getItemID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "audio")) {
            try {
                closeEventResult = new JSONObject();
                closeEventResult.put("id", AudioPlayService.getItemID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 截屏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_closeSnap(JSONObject jsonObject) {
        // Snapshot teardown is skipped while the app is in the background.
        if (!BaseConstants.isAppOnForeground) {
            return;
        }
        destroySnap();
    }

    /**
     * 评论的回调
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void jsmethod_commentEventListener(JSONObject commentUrl, UniJSCallback uzModuleContext) {
        // An empty commentUrl means "register the callback". A non-empty one is pushed to the
        // current vertical player. Any type other than 0 or 1 goes to the three-video view, so
        // that view must exist in that case.
        if (TextUtils.isEmpty(commentUrl.getString("commentUrl"))) {
            sCommentEventModuleContext = uzModuleContext;
        } else {
            BaseConstants.isShowCommentPopup = true;
            String url = commentUrl.getString("commentUrl");
            if (currentVideoType == 0) {
                mBigVideoPlayViewVertical.setCommentUrl(url);
            } else if (currentVideoType == 1) {
                mAliBigVideoPlayViewVertical.setCommentUrl(url);
            } else {
                smThreeVideoPlayViewVertical.setCommentUrl(url);
            }
        }
    }

    /**
     * 评论数的设置
     *
     * @param commentNumber
     * @param uzModuleContext
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void jsmethod_commentNumberEventListener(JSONObject commentNumber, UniJSCallback uzModuleContext) {
        // Same register-or-set split as the comment URL: empty registers the callback, non-empty
        // updates the count on the player chosen by currentVideoType.
        if (TextUtils.isEmpty(commentNumber.getString("commentNumber"))) {
            sCommentNumberEventListener = uzModuleContext;
        } else {
            String number = commentNumber.getString("commentNumber");
            if (currentVideoType == 0) {
                mBigVideoPlayViewVertical.setCommentNumbers(number);
            } else if (currentVideoType == 1) {
                mAliBigVideoPlayViewVertical.setCommentNumbers(number);
            } else {
                smThreeVideoPlayViewVertical.setCommentNumbers(number);
            }
        }
    }

    /**
     * 当前时间事件的回调
     *
     * @param uzModuleContext
     */
    public void jsmethod_currentTimeEventListener(UniJSCallback uzModuleContext) {
        sCurrentTimeEventModuleContext = uzModuleContext;
    }

    public void jsmethod_customEventListener(UniJSCallback uzModuleContext) {
        sGotishiOrbijiEventListener = uzModuleContext;
    }

    /**
     * 离线缓存
     *
     * @param courseId
     */
    public void jsmethod_downloadResourcesKit(JSONObject courseId) {
        // The return value is ignored; only the course, section and title fields go into the
        // download bean.
        courseId.getString("task_info");
        String course = courseId.getString("courseId_info");
        String section = courseId.getString("sectionId_info");
        String title = courseId.getString("title_info");
        ResDownloadBean bean = new ResDownloadBean();
        bean.setCourseID(course);
        bean.setId(section);
        bean.setTitle(title);
        // Round-tripping through org.json makes a malformed serialization throw JSONException, so
        // the download lookup is skipped.
        String map = DataFactory.objToJson(bean);
        try {
            // 校验生成的数据是否为合法的JSON
            new org.json.JSONObject(map);
            boolean isDone = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded(map, "");
            // Already-downloaded resources go to the offline check, and the rest go to the
            // download action.
            if (isDone) {
                offlineOfCheck(map);
            } else {
                actionStatus(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动结束监听
     *
     * @param uzModuleContext
     */
    public void jsmethod_endDragEventListener(UniJSCallback uzModuleContext) {
        sEndDragListenerModuleContext = uzModuleContext;
    }

    /**
     * 反馈事件的回调
     *
     * @param uzModuleContext
     */
    public void jsmethod_feedbackEventListener(UniJSCallback uzModuleContext) {
        sFeedbackEventModuleContext = uzModuleContext;
    }


    /**
     * currentTime is reported in whole seconds: 65432 ms gives 65. For audio, the service's value
     * is passed through without that division.
     */
    public void jsmethod_getCurrentTime(UniJSCallback moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mBigVideoPlayView.getItemID());
                    result.put("currentTime", mBigVideoPlayView.getCurrentPosition() / 1000);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (mAliBigVideoPlayView != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mAliBigVideoPlayView.getItemID());
                    result.put("currentTime", mAliBigVideoPlayView.getCurrentPosition() / 1000);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
        } else if (TextUtils.equals(type, "audio")) {
            JSONObject result = new JSONObject();
            try {
                result.put("id", AudioPlayService.getItemID());
                result.put("currentTime", AudioPlayService.getPlayCurrentPostion());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            moduleContext.invokeAndKeepAlive(result);
        }
    }


    /**
     * Reports "play" or "pause" only; a stopped or unprepared player is also reported as "pause".
     */
    public void jsmethod_getPlayState(UniJSCallback moduleContext) {

        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {

                JSONObject result = new JSONObject();
                try {
                    result.put("id", mBigVideoPlayView.getItemID());
                    result.put("playState", mBigVideoPlayView.isPlaying() ? "play" : "pause");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (mAliBigVideoPlayView != null) {

                JSONObject result = new JSONObject();
                try {
                    result.put("id", mAliBigVideoPlayView.getItemID());
                    result.put("playState", mAliBigVideoPlayView.isPlaying() ? "play" : "pause");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
        } else if (TextUtils.equals(type, "audio")) {
            JSONObject result = new JSONObject();
            try {
                result.put("id", AudioPlayService.getItemID());
                result.put("playState", AudioPlayService.getPlayStatus() ? "play" : "pause");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            moduleContext.invokeAndKeepAlive(result);
        }
    }

    /**
     * 插入视图到屏幕
     */
    public void insertViewToCurWindow(View v, ViewGroup.LayoutParams params) {

        // Attaches to whichever activity is currently on top, not necessarily the main activity. A
        // null activity or view is silently ignored.
        Activity currentActivity = Utils.getTopActivity();
        if (null == currentActivity || null == v) {
            return;
        }
        ViewGroup decorView = (ViewGroup) currentActivity.getWindow().getDecorView();
        ViewGroup content;
        content = decorView.findViewById(android.R.id.content);

        // 移除子View的parent view
        if (v.getParent() != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.removeView(v);
        }
        content.addView(v, params);
    }
}
