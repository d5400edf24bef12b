/*
 * Hosts two linked player fragments in one view: fm_video_ppt, the large main picture at first,
 * and fm_video_screen, a small draggable overlay at first. initViewWithData finds both fragments
 * in the hosting Activity, wires their callbacks back to this view and lays them out. setData then
 * builds the lesson XML URL and posts message 0 to mHandler, and OnAnalyzeBackBlock turns the
 * parsed section list into video and screen URLs, chapter and thumbnail lists, and a startNewVideo
 * call. Seeks, start, pause, stop and release always go to both fragments, and zoomOpera swaps
 * which one is large. fm_video_screen's player events are relayed to mBackState and to a web view
 * through JavaScript.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.utils.CommonUtils;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmThreeVideoPlayView extends ThreeVideoBaseView implements View.OnClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    /**
     * Not final and never assigned here, so it keeps the int default 0. It and PORTRAIT are the
     * values passed to toogleScreen.toogle after an orientation change.
     */
    public static int LANDSPACE;
    public static int PORTRAIT = 1;
    /**
     * Called from the dismiss listener of the portrait chapter popup built in chapterDownloadPop.
     */
    public hideChapter hide_chapter;
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * Created by showThumbs and dismissed in dismissPopWindow, which runs on every configuration
     * change.
     */
    private PopupWindow thumbsPopWindow;
    private ImageView mIvback;
    private ThumbsView thumbsView;
    private PopupWindow chapterPopWindow;
    private TextView tv_file1;
    private TextView tv_file2;
    private ImageView iv_file;
    private RelativeLayout rl_file;
    private ImageView ivfeedback;
    /**
     * Taken from the item rect height in setData and passed to both fragments, but only when not
     * in cache mode.
     */
    private double height;
    /**
     * Records which fragment is the large one. playNext sets it to true after making
     * fm_video_screen the main view and to false after making fm_video_ppt the main view.
     * onConfigurationChanged reads it to rebuild the same arrangement.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set to true when the display rotates to 90 or 270 degrees. It is cleared by
     * hideVideoViewController and fragmentOnKeyDown after both fragments toggle back out of full
     * screen.
     */
    private boolean isFull = false;
    private ChapterDirView chapterDirView;
    /**
     * Receives every non-parent model found by OnAnalyzeBackBlock, in list order.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent models whose isChapter flag is set. They feed ChapterDirView, and a non-empty
     * list is reported to both fragments through setVisibility.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent models that have a thumbnail image. They feed ThumbsView, and their count tells
     * both fragments whether to offer thumbnails.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    private String themeColor;//主题颜色
    /**
     * Gesture hint overlay. It is only shown on the first landscape change, while the
     * "firstOpenPlayer" preference is still true.
     */
    private RelativeLayout rl_ges;
    /**
     * Watermark text, set through setVisableWaterMarkText from the item's watermark settings.
     */
    private StrokeTextView sm_water;
    public FeedBack feedBack;
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    /**
     * Used as the model for startNewVideo when the section list is empty but the item carries both
     * video and screen URL JSON.
     */
    private MCXmlSectionModel mcXmlSectionModel_base = new MCXmlSectionModel();

    /**
     * Told about every lock or unlock reported by either fragment.
     */
    public sm_lock smlock;


    /**
     * Receives true when a fragment reports its screen locked and false when unlocked.
     */
    public interface sm_lock {
        void sm_lock(boolean lock);
    }

    /**
     * Invoked by the feedback icon. If the screen is landscape, the main activity is forced back
     * to portrait first.
     */
    public interface FeedBack {
        void feed();
    }

    /**
     * Fired when the portrait chapter popup is dismissed, whether by an outside tap or by the
     * popup itself.
     */
    public interface hideChapter {
        void hideChapter();
    }

    /**
     * Fired by showChapter just before the portrait chapter popup is built.
     */
    public interface showChapter {
        void showChapter();
    }

    public showChapter chapter;
    public void setShowChapter(showChapter chapter) {
        this.chapter = chapter;
    }
    public void setHideChapter(hideChapter hide_chapter) {
        this.hide_chapter = hide_chapter;
    }
    private RelativeLayout mRl_root;
    private RelativeLayout mRootView;

    /**
     * Receives LANDSPACE in landscape and PORTRAIT otherwise, but only after setData has provided
     * an item.
     */
    public interface ToogleScreen {
        void toogle(int s);
    }

    /**
     * Receives isFullScreen(), which is true in landscape, on every configuration change, even
     * before setData has run.
     */
    public interface ScreenOrientation {
        void orientationChange(boolean w2h);
    }

    public ToogleScreen toogleScreen;
    public ScreenOrientation screenOrientation;

    public void setToogleScreen(ToogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // The null check keeps a second initView call from inflating the layout again into the
        // same view.
        if (mRootView == null) {
            mRootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.small_three_video_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();

    }


    /**
     * Builds a popup 164 dp wide and full height, anchored top-end, listing thumbList in a new
     * ThumbsView. It then sets immersive full-screen flags on the Activity decor view so the
     * system bars stay hidden while the popup is up.
     */
    private PopupWindow ThumbsListPop() {
        thumbsView = new ThumbsView(mContext, thumbList);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        final PopupWindow popupWindow = new PopupWindow(thumbsView, width, WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping off, the popup may extend past the screen edges instead of being pushed
        // inside them.
        popupWindow.setClippingEnabled(false);
        thumbsView.setPop(popupWindow);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it. Transparent keeps ThumbsView's own look.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View chapter = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popupWindow.showAtLocation(chapter, Gravity.TOP | Gravity.END, 0, 0);
        popupWindow.setFocusable(true);
        int flat = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flat);

        return popupWindow;
    }

    /**
     * 主子播放位置
     */
    private void changeDoubleVideo() {
        fm_video_screen.hideSubView();
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);//默认主播放为ppt
        // Both fragment views share one parent. Bringing the small overlay to the front keeps it
        // drawn over the full-size ppt view.
        fm_video_screen.getView().bringToFront();

        fm_video_ppt.showMediaController();//子view，显示controller
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    /**
     * Builds the chapter list popup over sections. With isPortrait true it slides in from the
     * right, 300 dp wide and full height, reports its dismissal to hide_chapter and hides the
     * system bars. Otherwise it rises from the bottom, full width and 450 dp tall, offset 90 px
     * up, with no dismiss listener. The flag is also passed to ChapterDirView.setPop, inverted.
     */
    private PopupWindow chapterDownloadPop(boolean isPortrait) {
        chapterDirView = new ChapterDirView(mContext, sections);
        if (isPortrait) {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            final PopupWindow popupWindow = new PopupWindow(chapterDirView, width, WindowManager.LayoutParams.MATCH_PARENT);
            // Lets the host undo whatever it did in showChapter once the list closes.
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
            View chapter = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(chapter, Gravity.RIGHT | Gravity.TOP, 0, 0);
            popupWindow.setFocusable(true);
            int flat = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flat);
            return popupWindow;
        } else {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            final PopupWindow popupWindow = new PopupWindow(chapterDirView, WindowManager.LayoutParams.MATCH_PARENT, width);
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View chapter = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(chapter, Gravity.BOTTOM, 0, 90);
            popupWindow.setFocusable(true);
            return popupWindow;
        }
    }

    /**
     * Dismisses both popups so none sized for the old orientation stays open. Each field is null
     * afterwards, so a later show starts from a new popup.
     */
    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;
        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
            chapterPopWindow = null;
        }
    }

    /**
     * Only acts while isFull is set. It toggles both fragments so they leave full screen together
     * and clears the flag so a repeat call does nothing.
     */
    private void hideVideoViewController() {
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * Runs only on notched screens. In landscape it zeroes the root top margin. In portrait it
     * zeroes the left margin and pushes the root down by the notch height. In both cases the back
     * button gets a 25 px top margin.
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
     * Finds views and both fragments, then registers this view and anonymous callbacks on each
     * fragment. Because the fragment lookups cast mContext to Activity and the fragments are
     * dereferenced straight away, both must exist before this runs. changeDoubleVideo and
     * adjustVideoView then set the starting small and large arrangement.
     */
    public void initViewWithData() {
        service = new MCCourseService();
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root);
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        sm_water = (StrokeTextView) mRootView.findViewById(R.id.sm_water);
        rl_file = (RelativeLayout) mRootView.findViewById(R.id.rl_file);
        iv_file = (ImageView) mRootView.findViewById(R.id.iv_file);
        tv_file1 = (TextView) mRootView.findViewById(R.id.tv_file1);
        tv_file2 = (TextView) mRootView.findViewById(R.id.tv_file2);
        // The file panel starts hidden. Nothing below makes it visible again.
        rl_file.setVisibility(GONE);
        // When either fragment shows or hides its controller, the feedback icon follows, but it
        // only appears when BaseConstants.isFeedBack is set. ivfeedback is assigned further down,
        // and the callback reads the field only when it fires.
        fm_video_screen.setControllerViewisShowCallBack(new JalnorioMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean isshow) {
                if (isshow && BaseConstants.isFeedBack) {
                    ivfeedback.setVisibility(VISIBLE);
                } else {
                    ivfeedback.setVisibility(GONE);
                }
            }
        });
        fm_video_ppt.setControllerViewisShowCallBack(new JalnorioMediaPlayerCommonFragment.ControllerViewisShowCallBack() {
            @Override
            public void control_isShow(boolean isshow) {
                if (isshow && BaseConstants.isFeedBack) {
                    ivfeedback.setVisibility(VISIBLE);
                } else {
                    ivfeedback.setVisibility(GONE);
                }
            }
        });
        // Seek start and seek completion from either fragment go to the same base-view listeners.
        // A seek reported by either player is therefore seen once per report.
        fm_video_screen.setStartSeek(new JalnorioMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long time) {
                if (startSeek != null) {
                    startSeek.startSeek(time);
                }
            }
        });
        fm_video_ppt.setStartSeek(new JalnorioMediaPlayerCommonFragment.StartSeek() {
            @Override
            public void startSeek(long time) {
                if (startSeek != null) {
                    startSeek.startSeek(time);
                }
            }
        });
        fm_video_screen.setSeekComplete(new JalnorioMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long time) {
                if (complete != null) {
                    complete.seekCpmplete(time);
                }
            }
        });
        fm_video_ppt.setSeekComplete(new JalnorioMediaPlayerCommonFragment.SeekComplete() {
            @Override
            public void seekComplete(long time) {
                if (complete != null) {
                    complete.seekCpmplete(time);
                }
            }
        });
        mIvback = (ImageView) mRootView.findViewById(R.id.iv_three_back);
        ivfeedback = (ImageView) mRootView.findViewById(R.id.iv_three_feedback);
        // Feedback forces portrait before calling feed, so the feedback screen opens in portrait.
        ivfeedback.setOnClickListener(new OnClickListener() {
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
        rl_ges = (RelativeLayout) mRootView.findViewById(R.id.rl_ges_);
        // In cache mode the back button stays hidden. onConfigurationChanged applies the same rule
        // in portrait.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(GONE);
        } else {
            mIvback.setVisibility(View.VISIBLE);
        }
        // A lock from fm_video_screen hides both the back and feedback icons. An unlock shows the
        // back icon and shows feedback again only if BaseConstants.isFeedBack is set.
        fm_video_screen.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean iscall) {
                if (smlock != null) {
                    smlock.sm_lock(iscall);
                }
                if (mIvback != null) {
                    if (iscall) {
                        if (ivfeedback != null) {
                            ivfeedback.setVisibility(GONE);
                        }
                        mIvback.setVisibility(GONE);
                    } else {
                        if (ivfeedback != null) {
                            if (BaseConstants.isFeedBack) {
                                ivfeedback.setVisibility(VISIBLE);
                            }
                        }
                        mIvback.setVisibility(VISIBLE);
                    }

                }
            }
        });
        // The ppt fragment's lock callback only toggles the back icon. The feedback icon is left
        // as it was.
        fm_video_ppt.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean iscall) {
                if (smlock != null) {
                    smlock.sm_lock(iscall);
                }
                if (mIvback != null) {
                    if (iscall) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle);
        //播放器位置
        changeDoubleVideo();
        // Runs after changeDoubleVideo so the small and large sizes match the roles just assigned.
        adjustVideoView();
        //设置学习记录回调
        fm_video_screen.setSavaLearnTime(new JalnorioMediaPlayerCommonFragment.SaveLearnTime() {
            @Override
            public void saveLearnTime() {
                commitLearn_Time();
            }
        });
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Media overlay places this surface above the other, ordinary SurfaceView of fm_video_ppt,
        // while still below the window's normal views.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Binding each fragment to the other lets afterToggleFullScreen reach the partner through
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
        // Only fm_video_screen's player reports state here. Each event posts to the UI thread,
        // sends a string code to mBackState and, when BaseTools has a web view, calls
        // playerStateChangeBlock with a number. Buffering end sends "5" and 2, buffering "4" and
        // 4, completion "7" and 7, error "2" and 2, pause "6" and 6, playing "5" and 5, prepared
        // "3" and 3, and seek completion "2" and 2.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragment.SFPMediaPlayerListener() {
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
                // The "complete" record is committed on the calling thread before the UI-thread
                // work is posted.
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null) {
                            // The completion and error calls into the web view are skipped when
                            // currentModel is null. The native mBackState code is still sent.
                            if (currentModel != null) {
                                BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                            }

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

                        if (BaseTools.getInstance().mWebView != null) {
                            if (currentModel != null) {
                                BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                            }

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
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            // Both players are started here, but only when a web view exists. The
                            // total duration then goes to the page in whole seconds, so for
                            // example 125900 ms gives 125.
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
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
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }
        });

        // An empty start time becomes "0". The section's total time is fm_video_screen's duration
        // in whole seconds. A learning record is added unless the title is empty or equals the
        // promo title. The start time is finally parsed as an int, so a value like "12.5" throws
        // NumberFormatException.
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
        // The ppt fragment's start-time callback also takes the total time from fm_video_screen,
        // so both record the same duration.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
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
     * Showing waits 2000 ms and then sets the text. Hiding takes effect at once. new Handler()
     * binds to the calling thread's Looper, so this must be called on a Looper thread such as the
     * main thread.
     */
    public void setVisableWaterMarkText(boolean visable, final String msg) {

        if (visable) {

            if (sm_water != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        sm_water.setVisibility(VISIBLE);
                        sm_water.setText(msg);
                    }
                }, 2000);

            }

        } else {
            if (sm_water != null) {
                sm_water.setVisibility(GONE);
            }
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int taskHandle, MCServiceResult serviceResult, List currentList) {
        if (serviceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {

            if (currentList != null && currentList.size() > 0) {
                modelList = currentList;
                // When the item carries both video and screen URL JSON, those override whatever
                // the first parsed section held.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    // Quality is chosen LD first, then HD, then SD. For example, with LD null and
                    // HD present, HD is used. SD is taken without a null check when neither of the
                    // others exists.
                    if (videoItemModel.getM3U8Info().getLD() != null) {
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getHD());
                    } else {
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getSD());
                    }
                    VideoItemModel screenModel = new VideoItemModel();
                    screenModel.setM3U8Info((VideoItemModel.M3U8Info) (DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL())));
                    if (screenModel.getM3U8Info().getLD() != null) {
                        modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getLD());
                    } else if (screenModel.getM3U8Info().getHD() != null) {
                        modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getHD());
                    } else {
                        modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getSD());
                    }
                    // Only the video M3U8 info is attached here. The empty-list branch below
                    // attaches screen info as well.
                    mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(modelList.get(0));
                } else {
                    // A first-section video URL ending in "json" is played directly, skipping both
                    // path fetching and the chapter and thumbnail rebuild.
                    if (!TextUtils.isEmpty(modelList.get(0).getVideoUrl()) && modelList.get(0).getVideoUrl().endsWith("json")) {
                        startNewVideo(modelList.get(0));
                    } else {
                        if (!isCache) {

                            // The Ali fetch is used only when the transcode type is "1" or
                            // isContainType is set, and a metaId exists. Every other case uses
                            // getVideoPaths.
                            if(sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()){
                                if(TextUtils.isEmpty(sfpItemModel.getMetaId())){
                                    getVideoPaths();
                                }else{
                                    getVideoPaths_Ali();
                                }
                            }else{
                                getVideoPaths();
                            }
                            // Cleared first so a repeated analysis does not duplicate chapters or
                            // thumbnails in the popups.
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
                            thumbList.clear();
                            sections.clear();
                            int count = 0;
                            for (MCXmlSectionModel model : modelList) {
                                if (!model.isParent()) {
                                    childSections.add(model);
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                        //没网络的时候获取缩略图地址
                                        model.setThumbImage(thumbPath.get(count));
                                        thumbList.set(count, model);
                                        count++;
                                    }
                                    if (model.isChapter) {
                                        sections.add(model);
                                    }
                                }
                            }

                            // Offline playback uses the videoUrl and screenUrl fields held by the
                            // base view instead of any URL in the parsed list.
                            modelList.get(0).setVideoUrl(videoUrl);
                            modelList.get(0).setScreenUrl(screenUrl);
                            startNewVideo(modelList.get(0));
                        }
                    }
                }
                // Tells each fragment whether chapter and thumbnail entries exist, for example
                // (false, true) when only thumbnails were found.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);
            } else {
                // With an empty list nothing was rebuilt, so these flags reflect whatever the
                // lists held before.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    if (videoItemModel.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getLD());
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getSD());
                    }
                    VideoItemModel screenModel = new VideoItemModel();
                    screenModel.setM3U8Info((VideoItemModel.M3U8Info) (DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL())));
                    if (screenModel.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getLD());
                    } else if (screenModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getSD());
                    }
                    // Both video and screen M3U8 info go to fm_video_screen through
                    // mcXmlSectionModel, while playback starts from mcXmlSectionModel_base.
                    mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    mcXmlSectionModel.setScreenM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info.class, sfpItemModel.getScreenURL()));
                    mcXmlSectionModel_base.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(mcXmlSectionModel_base);
                } else {
                    // The toast text depends on whether deleting the directory at
                    // CommonUtils.basePath succeeded.
                    if (FileUtils.deleteDirWihtFile(new File(CommonUtils.basePath))) {
                        MCToast.show(mContext, "节点信息获取失败,请尝试重新加载");
                    } else {
                        MCToast.show(mContext, "没有节点信息");
                    }
                }
            }
        } else if (serviceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }

    @Override
    public void seekTo(int time) {
        //点击进度之前,记录上次记录的播放记录
        addPreviousRecord();
        //点击进度，记录本次播放的位置，作为下次开始的记录
        mCurrentPlaySection.setSeekTime(String.valueOf(time / 1000));
        mCurrentPlaySection.setStartTime(time / 1000);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(time / 1000));
            fm_video_ppt.setSeekTime(String.valueOf(time / 1000));
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(time);
        }

        if (fm_video_screen != null) {
            fm_video_screen.seekTo(time);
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
    public void pause() {
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }

        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    @Override
    public void showChapter(boolean isPortrait) {
        if (isPortrait) {
            if (chapter != null) {
                chapter.showChapter();
            }
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    @Override
    public void showThumbs(boolean isPortrait) {
        if (isPortrait) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    @Override
    public void replay() {
        ThreeVideoConfig.CommitStatus = "default";
    }

    /**
     * Cancels the record timer and its task, then releases both players. Unlike onDestroy, it
     * commits no learning time or records.
     */
    public void release() {

        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        ivfeedback.bringToFront();

        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }

        // Reading and then saving false means this hint path fires on a single landscape change
        // per install, as long as the preference is never reset.
        if (isFullScreen() && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true)) {
            com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
            rl_ges.bringToFront();
            rl_ges.setVisibility(VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_ges.setVisibility(GONE);
                }
            }, 5000);
        } else {
            rl_ges.setVisibility(GONE);
        }
        // Without an item from setData, nothing past the hint handling can run, since later steps
        // read sfpItemModel's rect.
        if (sfpItemModel == null) {
            return;
        }
        // The watermark keeps 220 px from the right edge in landscape and 40 px in portrait.
        if (isFullScreen()) {
            if (sm_water != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                layoutParams.rightMargin = 220;
                sm_water.setLayoutParams(layoutParams);
            }
        } else {
            if (sm_water != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                layoutParams.rightMargin = 40;
                sm_water.setLayoutParams(layoutParams);
            }
        }


        if (isFullScreen() && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true)) {
            com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
            rl_ges.bringToFront();
            rl_ges.setVisibility(VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_ges.setVisibility(GONE);
                }
            }, 2000);
        } else {
            rl_ges.setVisibility(GONE);
        }
        if (sfpItemModel == null) {
            return;
        }
        if (isFullScreen()) {
            if (toogleScreen != null) {
                toogleScreen.toogle(LANDSPACE);
            }
            mIvback.setVisibility(VISIBLE);
        } else {
            if (toogleScreen != null) {
                toogleScreen.toogle(PORTRAIT);
            }
            // In portrait the back icon follows the cache rule used in initViewWithData: hidden in
            // cache mode.
            if (!isCache) {
                mIvback.setVisibility(VISIBLE);
            } else {
                mIvback.setVisibility(GONE);
            }

        }


        // isFull is updated further down in the rotation switch, so here it still holds the state
        // from before this change. The subtitle sits 30 dp above the bottom when it was false and
        // 20 dp when it was true.
        if (!isFull && subtitleView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            params.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 30);
            subtitleView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            params.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 20);
            subtitleView.setLayoutParams(params);
        }
        // When VideoConfig.videoShow is false, the layout is not rebuilt for the new orientation.
        if (!VideoConfig.videoShow) {
            return;
        }
        // Re-applies the current arrangement so the main view and overlay get the sizes for the
        // new orientation. fm_video_screen is main when isLessonFullScreen is true.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }

        // 安全的布局参数处理
        try {
            // Uses the display rotation instead of the configuration orientation, so 90 and 270
            // are both handled as landscape.
            int orientation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
            switch (orientation) {
                case Surface.ROTATION_0:
                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    if (mRootView != null) {
                        // 竖屏高度取配置区域高度，缺省为 210dp
                        float rootHeight = (float) (sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0.0 ? sfpItemModel.getRect().getH() : 210.0);
                        ViewGroup.MarginLayoutParams params;
                        // The params class must match the parent's layout type. Otherwise the
                        // parent would fail when casting them during layout.
                        if (mRootView.getParent() instanceof FrameLayout) {
                            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, rootHeight));
                        } else {
                            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, rootHeight));
                        }
                        params.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0.0F),
                                AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0.0F), 0, 0);
                        mRootView.setLayoutParams(params);
                    }
                    // Leaving landscape also takes both fragments out of full screen if isFull was
                    // set.
                    hideVideoViewController();
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    if (mRootView != null) {
                        ViewGroup.MarginLayoutParams params;
                        if (mRootView.getParent() instanceof FrameLayout) {
                            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        } else {
                            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        }
                        params.setMargins(0, 0, 0, 0);
                        mRootView.setLayoutParams(params);
                    }
                    isFull = true;
                    // Passes 30034 with an empty Bundle to the shared Tools listener after
                    // entering landscape.
                    Tools.getInstance().listener.onController(30034, new Bundle());
                    break;
            }
        } catch (ClassCastException e) {
            // 捕获LayoutParams转换异常，记录错误但不崩溃
            LogUtil.e(TAG, "LayoutParams conversion error: " + e.getMessage());

            // 尝试设置合适的布局参数
            if (mRootView != null) {
                try {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mRootView.setLayoutParams(layoutParams);
                } catch (Exception ex) {
                    LogUtil.e(TAG, "Fallback LayoutParams also failed: " + ex.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Error in onConfigurationChanged: " + e.getMessage());
        }
    }

    /**
     * Reports landscape orientation of fm_video_screen's Activity, not the fragment's own
     * full-screen flag. It is false when the fragment is null.
     */
    public boolean isFullScreen() {
        Fragment fm_video_screen = this.fm_video_screen;
        if (fm_video_screen != null) {
            Configuration configuration = ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration();
            //判断当前屏幕是否横屏
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        }
        return false;
    }

    /**
     * When fm_video_screen is full screen, it forces portrait, toggles both fragments out of full
     * screen and clears isFull. Otherwise, and only if isPortrait is true, it passes 30033 with an
     * empty Bundle to the Tools listener.
     */
    public void fragmentOnKeyDown(boolean isPortrait) {
        if (ContextUtils.getContext(mContext)
                != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = false;
        } else if (isPortrait) {
            Bundle acountBundle = new Bundle();
            Tools.getInstance().listener.onController(30033, acountBundle);
        }

    }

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
     * Must run after initView, since it uses both fragments and mHandler. It copies the item's
     * speed, autoplay and watermark settings to both players and creates a new current section
     * from the item's id, course id and title. It then builds the XML url and posts message 0 to
     * mHandler after 100 ms. Finally it resets seek times, servers and annotation lines on both
     * progress bars.
     */
    public  void setData(boolean isCache, SFPItemModel sfpItemModel, String threeVideoXmlPath) {
        subtitle = sfpItemModel.getSubtitle();
        this.isCache = isCache;
        this.sfpItemModel = sfpItemModel;
        if (!isCache) {
            // The rect is read only outside cache mode, so cached items may lack it.
            this.height = sfpItemModel.getRect().getH();
            fm_video_ppt.setHeight(height);
            fm_video_screen.setHeight(height);
        }
        startTaskRecord();
        if (sfpItemModel != null) {
            if (sfpItemModel.getDoubleSpeed() != null) {
                fm_video_screen.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                fm_video_ppt.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
            } else {
                fm_video_screen.setDoubleSpeed(null);
                fm_video_ppt.setDoubleSpeed(null);
            }
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(sfpItemModel.isAutoplay());
        }
        if (this.sfpItemModel != null) {
            // The watermark is shown only when its content is non-empty and its status is exactly
            // "1". Any other value hides it.
            if (this.sfpItemModel.getWaterMark() != null && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getContent()) && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getStatus()) && this.sfpItemModel.getWaterMark().getStatus().equals("1")) {
                setVisableWaterMarkText(true, this.sfpItemModel.getWaterMark().getContent());
            } else {
                setVisableWaterMarkText(false, "");
            }
        }
        // A new section model per call means no seek time is carried over from a previous item.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(this.sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(this.sfpItemModel.getTitle());
        if (!isCache) {
            // The Ali URL form, which adds metaId and dirId parameters, is built only when the
            // transcode type is "1" or isContainType is set, and a metaId exists. Every other case
            // builds the cloud-drive form from user name, site code and path.
            if(sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()){
                if(TextUtils.isEmpty(sfpItemModel.getMetaId())){
                    //老转码url方式
                    url = ThreeVideoConfig.YUNPAN_PATH
                            + this.sfpItemModel.getCloudUserName()
                            + "/"
                            + this.sfpItemModel.getCloudSiteCode()
                            + "&path="
                            + this.sfpItemModel.getCloudPath()
                            + "/Data/jalnorioPresentation.xml";
                }else{
                    //ali转码url方式
                    url = ThreeVideoConfig.ALI_PATH
                            + this.sfpItemModel.getCloudUserName()
                            + "/"
                            + this.sfpItemModel.getCloudSiteCode()
                            + "&metaId="
                            + this.sfpItemModel.getMetaId()
                            + "&dirId="
                            + this.sfpItemModel.getDirId()
                            + "&path="
                            + this.sfpItemModel.getCloudPath()
                            + "/Data/jalnorioPresentation.xml";
                }

            }else{
                //云盘方式
                url = ThreeVideoConfig.YUNPAN_PATH
                        + this.sfpItemModel.getCloudUserName()
                        + "/"
                        + this.sfpItemModel.getCloudSiteCode()
                        + "&path="
                        + this.sfpItemModel.getCloudPath()
                        + "/Data/jalnorioPresentation.xml";
            }
            // The message is posted after url is set, so the delayed handler sees the new value.
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            // In cache mode the url comes from the local database lookup for this item id and XML
            // path.
            url = getXmlPathAndVideoUrlFromDB(this.sfpItemModel.getId(), threeVideoXmlPath);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
        // Falls back to "0" when the new section carries no seek time.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());
        ((AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp)).clearLines();
        ((AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp)).clearLines();
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment fragment) {
        fragment.hideMediaController();
        fragment.getBindVideo().hideMediaController();
    }

    @Override
    public void afterSeekTo(int time) {
        fm_video_screen.start();
        fm_video_ppt.start();

    }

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
     * Makes main fill the shared parent and sub a small draggable overlay in one corner. Each view
     * is removed and re-added, main first and then sub, so sub is the later child and is drawn on
     * top. Nothing happens when main is null or detached. The parent must be a RelativeLayout that
     * also holds sub's view.
     */
    private void zoomOpera(final JalnorioMediaPlayerCommonFragment main, final SurfaceView mainSurface, final JalnorioMediaPlayerCommonFragment sub, final SurfaceView subSurface) {
        if (main == null)
            return;
        if (main.getView() != null && main.getView().getParent() != null) {
            final RelativeLayout bottomView = (RelativeLayout) main.getView().getParent();
            // Removing and re-adding the view changes its position among the parent's children,
            // which sets the drawing order.
            bottomView.removeView(main.getView());
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) main.getView().getLayoutParams();
            // In landscape the main view fills the parent and is centered. In portrait it is
            // screen-width wide at 16:9.
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else {
                // For example, a width of 1080 px gives 9 * 1080 / 16.0 = 607.5, which truncates
                // to 607 px.
                bottomParams.height = (int) (9 * DisplayUtils.getDpiW(mContext) / 16.0);
                bottomParams.width = DisplayUtils.getDpiW(mContext);
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            bottomParams.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            bottomParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            bottomParams.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            bottomParams.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            // The main surface is kept off the top layer and sub's is put on top, so the small
            // picture is not hidden behind the large one.
            mainSurface.setZOrderOnTop(false);
            mainSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
            main.getVideoView().setSurfaceViewSize(false, 0, 0);
            main.getView().setLayoutParams(bottomParams);
            main.showSubView();
            main.setControlShow(true);
            main.bringMediaControlToFront();
            main.setCanDrag(false);
            bottomView.addView(main.getView());
            bottomView.removeView(sub.getView());
            RelativeLayout.LayoutParams topParams;
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Sub is 180 x 110 dp in landscape and 135 x 76 dp in portrait. The surface is
                // told the same size so the picture fits the smaller box.
                topParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
                sub.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            } else {
                topParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
                sub.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));

            }
            // The left margin places the overlay near the right edge: screen width minus 700 px
            // when the width is 1920 or more, minus 380 in portrait, and minus 400 otherwise. For
            // example, a width of 1080 in portrait gives 700 px.
            if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
                topParams.setMargins((DisplayUtils.getScreenWidth(mContext) - 700), 0, 0, 0);
            } else if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                topParams.setMargins((DisplayUtils.getScreenWidth(mContext) - 380), (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                topParams.setMargins((DisplayUtils.getScreenWidth(mContext) - 400), 0, 0, 0);
            }
            subSurface.setZOrderOnTop(true);
            subSurface.setZOrderMediaOverlay(true);
            subSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
            sub.getView().setLayoutParams(topParams);
            sub.bringMediaControlToFront();
            sub.hideMediaController();
            // The overlay drops replay, sub view and controls, and becomes draggable, since only
            // the main view shows a controller.
            sub.goneReplay();
            sub.hideSubView();
            sub.setControlShow(false);
            sub.setCanDrag(true);
            bottomView.addView(sub.getView());

            // These overlays are re-raised because adding the two player views again put them on
            // top of everything.
            mIvback.bringToFront();
            ivfeedback.bringToFront();
            subtitleView.bringToFront();

            rl_ges.bringToFront();
        }
    }


    /**
     * Reports the controller visibility of whichever fragment has controls enabled, checking
     * fm_video_screen first. It returns false when neither has.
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
     * Whole seconds from fm_video_screen's position, for example 90500 ms gives "90".
     */
    public String getCurrentTime() {
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    /**
     * Whole seconds from fm_video_screen's duration, as a string.
     */
    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    /**
     * Both inflating constructors call initView at once, so layout and wiring are ready before
     * setData.
     */
    public SmThreeVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SmThreeVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unlike the other constructors this one skips initView, so code creating the view this way
     * has to call initView itself before using it.
     */
    public SmThreeVideoPlayView(Context context) {
        super(context);
    }

    @Override
    public void startedVideo() {

        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            seekTo((int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000));
        }

        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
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
     * Runs the teardown in order. It saves the break point and stops the task, then commits
     * learning time, commits a "default" record unless the status is already "complete", and
     * resets the status. It then removes the child fragment, releases both players and clears
     * mHandler. Because mHandler becomes null, setData cannot be called on this view afterwards.
     */
    public void onDestroy() {
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        //结束之前记录当前播放的位置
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
     * Sets the starting layout with fm_video_ppt large and fm_video_screen small, using the same
     * overlay sizes as zoomOpera. In landscape the ppt view takes the full display width and
     * height. In portrait it takes the full width at 16:9 and is pinned to the top.
     */
    public void adjustVideoView() {
        final int height = DisplayUtils.getDpiH(mContext);
        final int width = DisplayUtils.getDpiW(mContext);

        RelativeLayout.LayoutParams pptlayoutParams;
        RelativeLayout.LayoutParams sfplayoutParams;

        // 横屏
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pptlayoutParams = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            sfplayoutParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            pptlayoutParams.width = width;
            pptlayoutParams.height = height;
            sfplayoutParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            sfplayoutParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            sfplayoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));

        } else {
            pptlayoutParams = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            sfplayoutParams = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            pptlayoutParams.width = width;

            pptlayoutParams.height = (int) (9 * DisplayUtils.getDpiW(mContext) / 16.0);
            pptlayoutParams.leftMargin = 0;
            pptlayoutParams.topMargin = 0;
            pptlayoutParams.rightMargin = 0;
            pptlayoutParams.bottomMargin = 0;

            sfplayoutParams.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            sfplayoutParams.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            sfplayoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            // The top-alignment rule is added only in portrait. In landscape the ppt view keeps
            // whatever rules its layout already had.
            pptlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The overlay's left margin is screen width minus 700 px at 1920 or more, minus 380 in
        // portrait, and minus 500 otherwise. For example, a width of 1280 in landscape gives 780
        // px.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            sfplayoutParams.leftMargin = (DisplayUtils.getScreenWidth(mContext) - 700);
        } else if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sfplayoutParams.leftMargin = (DisplayUtils.getScreenWidth(mContext) - 380);
        } else {
            sfplayoutParams.leftMargin = (DisplayUtils.getScreenWidth(mContext) - 500);
        }
        // The ppt margins are zeroed again after the orientation branch, so the landscape case,
        // which did not set them, also ends with no margins.
        pptlayoutParams.leftMargin = 0;
        pptlayoutParams.topMargin = 0;
        pptlayoutParams.rightMargin = 0;
        pptlayoutParams.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(pptlayoutParams);
        fm_video_screen.getView().setLayoutParams(sfplayoutParams);
    }

}
