/*
 * Drives two linked player fragments as one dual-pane lesson player: fm_video_ppt and
 * fm_video_screen, one large and one a small draggable overlay. initView inflates the layout, and
 * initViewWithData looks up both fragments, binds them to each other and registers this view and
 * forwarding callbacks on them. Those callbacks pass buy, seek, lock, like and state events to
 * listener fields that the host sets through the setX methods. setData loads one lesson item and
 * builds its presentation XML URL. OnAnalyzeBackBlock then starts either a video pair
 * ("video_video") or a video with timed slide images. Pane swaps go through zoomOpera, the two
 * zoomOpera1 overloads and zoomOpera_First, and isLessonFullScreen records which fragment is
 * currently large.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragmentVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.MCImageSectionModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.WaterMarkStrokeTextView;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Both player fragments get this instance as their full-screen, seek, play-next and button
 * listener in initViewWithData, so the overrides below run for events coming from either fragment.
 */
public class SmThreeVideoPlayViewVertical extends ThreeVideoBaseViewVertical implements
        View.OnClickListener,
        JalnorioMediaPlayerCommonFragmentVertical.FullScreenHandler,
        JalnorioMediaPlayerCommonFragmentVertical.SeekToHandler,
        JalnorioMediaPlayerCommonFragmentVertical.PlayNextHandler,
        JalnorioMediaPlayerCommonFragmentVertical.SFPbtnOnClickListener {

    public static int LANDSPACE = 0;
    public static int PORTRAIT = 1;

    private ImageView mIvback;
    private ImageView ivfeedback;
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    private RelativeLayout mRl_root;
    private RelativeLayout mRootView;
    /**
     * Lesson rectangle height, taken from the item's rect in setData for non-cached items and
     * passed to both fragments through setHeight. In cache mode it is left unchanged.
     */
    private double height;
    /**
     * Records which fragment holds the large pane. False means fm_video_ppt is large and
     * fm_video_screen is the small overlay; true is the reverse. playNext flips it.
     * onConfigurationChanged reads it to rebuild the layout, and initSmWaterLayout reads it to
     * center the watermark.
     */
    public boolean isLessonFullScreen = false;
    private WaterMarkStrokeTextView sm_water;
    /**
     * Recognizes only flings. onTouchEvent feeds it every touch this view receives, and the fling
     * handler turns a horizontal swipe into a one-slide step through doResult.
     */
    private GestureDetector gestureDetector;

    private PopupWindow chapterPopWindow;
    private PopupWindow thumbsPopWindow;
    private ChapterDirViewVertical chapterDirView;
    private ThumbsViewVertical thumbsView;

    /**
     * Every non-parent node handled by OnAnalyzeBackBlock is appended here. The slide branch then
     * splits it into tempList for chapter nodes and imageList for the rest.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<MCXmlSectionModel>();
    /**
     * Holds chapter nodes only. Its size decides whether the fragments show a chapter control, and
     * it is the list shown by chapterDownloadPop.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<MCXmlSectionModel>();
    /**
     * Holds nodes that carry a thumbnail image; in cache mode their image paths are replaced by
     * local thumbPath entries. Its size drives the thumbnail control, and ThumbsListPop displays
     * it.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<MCXmlSectionModel>();
    private String themeColor;
    /**
     * 播放视频的右方及左方
     */
    final int RIGHT = 0;
    /**
     * The fling handler sends RIGHT for a swipe toward larger X and LEFT for the opposite.
     * doResult maps RIGHT to the previous slide and LEFT to the next one.
     */
    final int LEFT = 1;

    /**
     * Fallback model that OnAnalyzeBackBlock starts when the node list comes back empty but the
     * item carries both a video and a screen URL. Its URLs are filled from the item's M3U8 JSON
     * before startNewVideo runs.
     */
    private MCXmlSectionModel mcXmlSectionModel_base = new MCXmlSectionModel();

    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";

    /**
     * Passes the lesson model to the base class. Unlike the two attribute-set constructors, it
     * does not call initView, so no views or fragments are looked up here.
     */
    public SmThreeVideoPlayViewVertical(Context context, VerticalVideoItemModel videoItemModel) {
        super(context, videoItemModel);
    }

    /**
     * File-video notice panel, with its icon and three text views. setFileVideo shows it and
     * cancelTimerAndGoneFile hides it; tv_file3 acts as a retry link.
     */
    private RelativeLayout rl_file;
    private TextView tv_file1, tv_file2, tv_file3;
    private ImageView iv_file;

    /**
     * Inflation path: the attributes go to the base class, then initView inflates the content and
     * wires both fragments.
     */
    public SmThreeVideoPlayViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Same as the two-argument constructor with a style; initView runs once the base constructor
     * has finished.
     */
    public SmThreeVideoPlayViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout only on the first call, because mRootView is kept afterwards, so a
     * repeated call rewires the fragments without adding a second copy of the content. With a
     * non-null root, inflate attaches the content to this view and returns this view.
     */
    @Override
    public void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) layoutInflater.inflate(
                    R.layout.small_three_video_play_fragment_vertical, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();
    }

    /**
     * Gesture-hint overlay. onConfigurationChanged shows it for five seconds on the first
     * landscape change, and a tap hides it sooner.
     */
    private RelativeLayout rl_ges;

    /**
     * mContext must be the Activity whose layout holds fm_video_screen_vertical and
     * fm_video_ppt_vertical, because both fragments are found through its FragmentManager; any
     * other context fails the cast. The method binds the pair, registers this view and forwarding
     * callbacks on both, and sizes them. Each forwarding callback reads its host listener at call
     * time, so hosts may set listeners after this runs.
     */
    public void initViewWithData() {
        // Creates a fresh section model on each wiring pass. setData fills its id, course and
        // titles, and the SetStartTime listeners add its total and start times.
        mCurrentPlaySection = new MCSectionModel();
        service = new MCCourseService();
        mRl_root = (RelativeLayout) findViewById(R.id.rl_root);
        fm_video_screen = (JalnorioMediaPlayerCommonFragmentVertical) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_screen_vertical);
        // Without a logged-in user status and without trial viewing, the screen fragment's view
        // starts hidden.
        if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
            fm_video_screen.getView().setVisibility(View.GONE);
        }
        fm_video_ppt = (JalnorioMediaPlayerCommonFragmentVertical) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_ppt_vertical);
        fm_video_screen.setFileBackView(mIvback);
        // Only lessons of type video_image react to flings, and the sign of the horizontal travel
        // picks the direction. A swipe from x=500 to x=200 gives endX=-300, which calls
        // doResult(LEFT) and seeks to the next slide. A fling with no horizontal travel does
        // nothing but is still reported as handled.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                float endX = e2.getX() - e1.getX();
                if (sfpItemModel != null && sfpItemModel.getType().equals("video_image")) {
                    if (endX > 0) {
                        doResult(RIGHT);
                    } else if (endX < 0) {
                        doResult(LEFT);
                    }
                }
                return true;
            }
        });
        rl_file = findViewById(R.id.rl_file);
        if (rl_file != null) {
            fm_video_screen.setRlFileView(rl_file);
        }

        if (rl_file != null) {
            fm_video_ppt.setRlFileView(rl_file);
        }
        fm_video_screen.setFileBackView(mIvback);
        fm_video_ppt.setFileBackView(mIvback);
        iv_file = findViewById(R.id.iv_file);
        tv_file1 = findViewById(R.id.tv_file1);
        tv_file2 = findViewById(R.id.tv_file2);
        tv_file3 = findViewById(R.id.tv_file3);
        // The global theme color tints the retry text only in the exact #RRGGBB form: seven
        // characters with a leading hash. #21c761 passes. An eight-digit color with alpha or a
        // color name is skipped, and the layout's color stays.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tv_file3.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }
        // Retry link. It sends a JSON object holding the item id to the shared archive-retry
        // listener, the same payload the timer in setFileVideo sends. If adding the id throws, the
        // exception is dropped and the empty object is sent.
        tv_file3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("id", getItemID());
                } catch (Exception e) {
                }
                VideoConfig.sArchiveRetryEventListener.invoke(data);
            }
        });
        // A file-video item (status "1") shows the file panel and pauses both players. The one
        // exception is when rush level is on and the item forbids learning; then neither happens.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn())) {
            setFileVideo();
            if (fm_video_ppt != null && fm_video_screen != null) {
                fm_video_ppt.pause();
                fm_video_screen.pause();
            }
        }
        // Both fragments route their buy action to the host's buyStatus listener.
        fm_video_screen.setBuy_status(new JalnorioMediaPlayerCommonFragmentVertical.buyStatus() {

            @Override
            public void buy() {
                if (buyStatus != null) {
                    buyStatus.buy();
                }

            }
        });
        fm_video_ppt.setBuy_status(new JalnorioMediaPlayerCommonFragmentVertical.buyStatus() {

            @Override
            public void buy() {
                if (buyStatus != null) {
                    buyStatus.buy();
                }

            }
        });
        // Both fragments get this view and the current vertical-full flag; setBigVideoView can
        // later replace both.
        fm_video_ppt.setVideoPlayerView(this, BaseConstants.isVerticalFull);
        fm_video_screen.setVideoPlayerView(this, BaseConstants.isVerticalFull);
        sm_water = (WaterMarkStrokeTextView) findViewById(R.id.sm_water);
        fm_video_screen.setControllerViewisShowCallBack(new JalnorioMediaPlayerCommonFragmentVertical.ControllerViewisShowCallBack() {

            @Override
            public void control_isShow(boolean isshow) {
                if (isshow && BaseConstants.isFeedBack) {
                    ivfeedback.setVisibility(View.GONE);
                } else {
                    ivfeedback.setVisibility(View.GONE);
                }
            }
        });
        fm_video_ppt.setControllerViewisShowCallBack(new JalnorioMediaPlayerCommonFragmentVertical.ControllerViewisShowCallBack() {

            @Override
            public void control_isShow(boolean isshow) {
                if (isshow && BaseConstants.isFeedBack) {
                    ivfeedback.setVisibility(View.GONE);
                } else {
                    ivfeedback.setVisibility(View.GONE);
                }
            }
        });

        // Seek starts and seek completions from either fragment go to the base-class listeners
        // startSeek and complete, when they are set.
        fm_video_screen.setStartSeek(new JalnorioMediaPlayerCommonFragmentVertical.StartSeek() {

            @Override
            public void startSeek(long position) {
                if (startSeek != null) {
                    startSeek.startSeek(position);
                }

            }
        });
        fm_video_ppt.setStartSeek(new JalnorioMediaPlayerCommonFragmentVertical.StartSeek() {

            @Override
            public void startSeek(long position) {
                if (startSeek != null) {
                    startSeek.startSeek(position);
                }

            }
        });
        fm_video_screen.setSeekComplete(new JalnorioMediaPlayerCommonFragmentVertical.SeekComplete() {

            @Override
            public void seekComplete(long position) {
                if (complete != null) {
                    complete.seekCpmplete(position);
                }

            }
        });
        fm_video_ppt.setSeekComplete(new JalnorioMediaPlayerCommonFragmentVertical.SeekComplete() {

            @Override
            public void seekComplete(long position) {
                if (complete != null) {
                    complete.seekCpmplete(position);
                }

            }
        });
        mIvback = (ImageView) findViewById(R.id.iv_three_back);
        ivfeedback = (ImageView) findViewById(R.id.iv_three_feedback);

        // When the screen is landscape, the main activity is forced back to portrait before the
        // host's feed callback runs. With no feedBack listener set, the click does nothing.
        ivfeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedBack != null) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    feedBack.feed();
                }
            }
        });
        rl_ges = (RelativeLayout) findViewById(R.id.rl_ges_);
        // A tap anywhere on the gesture hint dismisses it.
        rl_ges.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_ges.setVisibility(GONE);

            }
        });

        // Cached playback hides the back icon. Otherwise the icon shows only for a file-video item
        // (status "1"), with the same result whether or not isVerticalFull is set.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(View.GONE);
        } else {
            if (!BaseConstants.isVerticalFull) {
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    mIvback.setVisibility(View.VISIBLE);
                } else {
                    mIvback.setVisibility(View.GONE);
                }
            } else {
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    mIvback.setVisibility(View.VISIBLE);
                } else {
                    mIvback.setVisibility(View.GONE);
                }
            }
        }
        // Lock changes from the screen fragment go to the host's smlock listener. Locking also
        // hides the back and feedback icons.
        fm_video_screen.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragmentVertical.ScreenLoackCallBack() {

            @Override
            public void lock_call(boolean isLock) {
                if (smlock != null) {
                    smlock.sm_lock(isLock);
                }
                if (mIvback != null) {
                    if (isLock) {
                        if (ivfeedback != null) {
                            ivfeedback.setVisibility(View.GONE);
                        }
                        mIvback.setVisibility(View.GONE);
                    } else {
                        if (ivfeedback != null && BaseConstants.isFeedBack) {
                            ivfeedback.setVisibility(View.GONE);
                        }
                        if (BaseConstants.isVerticalFull) {
                            mIvback.setVisibility(View.GONE);
                        } else {
                            mIvback.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Same as the screen fragment's lock callback, but this one changes only the back icon.
        fm_video_ppt.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragmentVertical.ScreenLoackCallBack() {

            @Override
            public void lock_call(boolean isLock) {
                if (smlock != null) {
                    smlock.sm_lock(isLock);
                }
                if (mIvback != null) {
                    if (isLock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        if (BaseConstants.isVerticalFull) {
                            mIvback.setVisibility(View.GONE);
                        } else {
                            mIvback.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // The subtitle view must be found before the layout code runs, because zoomOpera raises it
        // later. changeDoubleVideo gives the initial roles: screen fragment small and draggable,
        // ppt fragment owning the controller. adjustVideoView then sizes and places both panes for
        // the current orientation.
        subtitleView = findViewById(R.id.ali_subtitle);
        changeDoubleVideo();
        adjustVideoView();
        // Only the screen fragment is told to call back for saving learning time; commitLearn_Time
        // lives in the base class.
        fm_video_screen.setSavaLearnTime(new JalnorioMediaPlayerCommonFragmentVertical.SaveLearnTime() {

            @Override
            public void saveLearnTime() {
                commitLearn_Time();

            }

        });
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen_vertical);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt_vertical);
        // The screen fragment's surface is marked as a media overlay, so while it is the small
        // pane it draws above the large pane's surface.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each fragment is bound to the other. afterToggleFullScreen reaches the partner through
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
        // Player events from the ppt fragment. Every callback except completestatusOnly posts to
        // the UI thread, reports a state code with the item id to mBackState, and calls
        // playerStateChangeBlock in the shared web view. Codes: prepared 3, completion 7,
        // buffering 4, playing 5, pause 6, error 2. Buffer completion sends 5 to mBackState but 2
        // to the web view; seek completion sends only 2, and only to the web view.
        fm_video_ppt.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragmentVertical.SFPMediaPlayerListener() {

            @Override
            public void onPrepared() {
                // On prepare: report the state, place the watermark for the current orientation,
                // then start both players and pass the total time to the page. The players start
                // only when the web view exists. The total is the screen fragment's duration in
                // milliseconds under integer division, so 95500 becomes 95.
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        initSmWaterLayout();
                        if (BaseTools.getInstance().mWebView != null) {
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
                    }
                });


            }

            @Override
            public void onCompletion() {

                // Learning records are committed with the complete status on the calling thread,
                // before any UI-thread work is posted.
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        com.jalnorio.univideoplayerkit.utils.LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());

                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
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
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        // The web view hears about an error only while currentModel is set;
                        // mBackState is told in every case.
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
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
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });

            }

            /**
             * 播放完成时只回调状态
             */
            @Override
            public void completestatusOnly() {
                // Runs on the calling thread without posting, and uses call_complete_statusOnly
                // instead of call_state.
                if (mBackState != null) {
                    mBackState.call_complete_statusOnly(getItemID(), "7");
                }

            }
        });
        // Player events from the screen fragment, with the same state codes and web calls as the
        // ppt listener. Its prepare and error callbacks also re-check the file-video condition and
        // call setFileVideo, so the file panel and retry timer return even after
        // cancelTimerAndGoneFile cleared them.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragmentVertical.SFPMediaPlayerListener() {

            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {

                        // setFileVideo schedules a new retry timer only when none exists, so
                        // repeated prepares do not stack timers.
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn())) {
                            setFileVideo();
                        }

                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        initSmWaterLayout();
                        if (BaseTools.getInstance().mWebView != null) {
                            start();
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
                    }
                });


            }

            @Override
            public void onCompletion() {

                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        com.jalnorio.univideoplayerkit.utils.LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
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
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn())) {
                            setFileVideo();
                        }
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
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {

                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });

            }

            /**
             * 播放完成时只回调状态
             */
            @Override
            public void completestatusOnly() {
                if (mBackState != null) {
                    mBackState.call_complete_statusOnly(getItemID(), "7");
                }

            }
        });
        // Start-time report from the screen fragment. An empty value becomes "0". The total time
        // is the screen player's duration in whole seconds. A learning record is added unless the
        // section has no name or its name equals the fixed title checked here. The start time is
        // parsed as an integer, so a value such as "12.5" throws NumberFormatException.
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragmentVertical.SetStartTime() {

            @Override
            public void setStartTime(String startTime) {

                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView()
                        .getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName()) && !mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
        // Same as the screen fragment's start-time listener. The total time still comes from
        // fm_video_screen's duration, and the course id is written back unchanged.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragmentVertical.SetStartTime() {

            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView()
                        .getDuration() / 1000);
                if (!TextUtils.isEmpty(mCurrentPlaySection.getName())) {
                    if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                        LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                    }
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }

            }
        });
    }

    /**
     * Stores the listener that chapterDownloadPop calls when the right-side chapter popup is
     * dismissed.
     */
    public void setHideChapter(hideChapter h) {
        this.hide_chapter = h;
    }

    public interface hideChapter {
        void hideChapter();
    }

    /**
     * Stops the file-video retry timer and hides the file panel and the back icon. Clearing
     * mFileTimer lets a later setFileVideo start a fresh timer rather than skip scheduling.
     */
    public void cancelTimerAndGoneFile() {
        if (mFileTimer != null) {
            mFileTimer.cancel();
            mFileTimer = null;
        }
        if (rl_file != null) {
            rl_file.setVisibility(View.GONE);
        }
        if (mIvback != null) {
            mIvback.setVisibility(View.GONE);
        }
    }

    /**
     * Host listener for positions reported by either fragment's CallPosition callback, wired in
     * setBigVideoView.
     */
    public void setCall_position(Call_Position call) {
        this.call_position = call;
    }

    public interface Call_Position {
        void call_position(int position);
    }

    /**
     * Java picks between the two setCall_position overloads by the argument's interface type, so a
     * host must pass a Call_PositionRush to reach this one.
     */
    public void setCall_position(Call_PositionRush call) {
        this.call_positionrush = call;
    }

    /**
     * Receives the lock state from both fragments' lock callbacks.
     */
    public void setsm_lock(sm_lock s) {
        this.smlock = s;
    }

    public interface sm_lock {
        void sm_lock(boolean isLock);
    }

    /**
     * Host listener for the buy area of either fragment.
     */
    public void setBuyStatus(buyStatus buyStatus) {
        this.buyStatus = buyStatus;
    }

    public interface buyStatus {
        void buy();
    }

    /**
     * Called from the feedback icon and from both fragments' feedback callbacks wired in
     * setBigVideoView.
     */
    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public interface FeedBack {
        void feed();
    }

    /**
     * Receives like, comment and barrage events from both fragments once setBigVideoView has wired
     * them.
     */
    public void setLikeStatus(LikeStatus like) {
        this.like_status = like;
    }

    public interface LikeStatus {
        void like_status(String status);

        void openComment();

        void closeComment();

        void sendBarrage(String result, int curTime);
    }

    /**
     * Forwards to each fragment that exists; each one is checked for null separately.
     */
    public void setDanmuHasList() {
        if (fm_video_screen != null) {
            fm_video_screen.setDanmuHasList();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.setDanmuHasList();
        }

    }

    /**
     * 初始化大屏视频
     */
    public void setBigVideoView(SmThreeVideoPlayViewVertical mViewVertical, boolean isVerticalFull) {
        // Must run after initViewWithData, because it configures the fragments found there. It
        // writes the global isVerticalFull flag, which the layout code in this view reads from
        // then on. The ppt fragment gets like, both position callbacks and feedback. The screen
        // fragment's position and feedback callbacks are also registered inside the ppt null
        // check, so none of them is set when fm_video_ppt is null.
        this.smThreeVideoPlayViewVertical = mViewVertical;
        BaseConstants.isVerticalFull = isVerticalFull;
        if (fm_video_ppt != null) {
            fm_video_ppt.setVideoPlayerView(mViewVertical, BaseConstants.isVerticalFull);
            fm_video_ppt.setLikeStatus(new JalnorioMediaPlayerCommonFragmentVertical.LikeStatus() {

                @Override
                public void like(String status) {
                    if (like_status != null) {
                        like_status.like_status(status);
                    }
                }

                @Override
                public void openComment() {
                    if (like_status != null) {
                        like_status.openComment();
                    }
                }

                @Override
                public void closeComment() {
                    if (like_status != null) {
                        like_status.closeComment();
                    }
                }

                @Override
                public void sendBarrage(String result, int curTime) {
                    if (like_status != null) {
                        like_status.sendBarrage(result, curTime);
                    }
                }
            });
            fm_video_ppt.setCallPosition(new JalnorioMediaPlayerCommonFragmentVertical.CallPosition() {

                @Override
                public void call_position(int position) {
                    if (call_position != null) {
                        call_position.call_position(position);
                    }
                }
            });
            // The CallPositionRush overload of setCallPosition; positions it reports go to
            // call_positionrush.
            fm_video_ppt.setCallPosition(new JalnorioMediaPlayerCommonFragmentVertical.CallPositionRush() {

                @Override
                public void call_position(int position) {
                    if (call_positionrush != null) {
                        call_positionrush.call_position(position);
                    }
                }
            });
            fm_video_ppt.setLin_feedback(new JalnorioMediaPlayerCommonFragmentVertical.FeedBackCallBack() {

                @Override
                public void feedback() {
                    if (feedBack != null) {
                        feedBack.feed();
                    }
                }
            });
            fm_video_screen.setCallPosition(new JalnorioMediaPlayerCommonFragmentVertical.CallPosition() {

                @Override
                public void call_position(int position) {
                    if (call_position != null) {
                        call_position.call_position(position);
                    }
                }
            });
            fm_video_screen.setCallPosition(new JalnorioMediaPlayerCommonFragmentVertical.CallPositionRush() {

                @Override
                public void call_position(int position) {
                    if (call_positionrush != null) {
                        call_positionrush.call_position(position);
                    }
                }
            });
            fm_video_screen.setLin_feedback(new JalnorioMediaPlayerCommonFragmentVertical.FeedBackCallBack() {

                @Override
                public void feedback() {
                    if (feedBack != null) {
                        feedBack.feed();
                    }
                }
            });

        }
        // The screen fragment receives the view just stored in smThreeVideoPlayViewVertical,
        // together with the updated global flag.
        if (fm_video_screen != null) {
            fm_video_screen.setVideoPlayerView(smThreeVideoPlayViewVertical, BaseConstants.isVerticalFull);
            fm_video_screen.setLikeStatus(new JalnorioMediaPlayerCommonFragmentVertical.LikeStatus() {

                @Override
                public void like(String status) {
                    if (like_status != null) {
                        like_status.like_status(status);
                    }
                }

                @Override
                public void openComment() {
                    if (like_status != null) {
                        like_status.openComment();
                    }
                }

                @Override
                public void closeComment() {
                    if (like_status != null) {
                        like_status.closeComment();
                    }
                }

                @Override
                public void sendBarrage(String result, int curTime) {
                    if (like_status != null) {
                        like_status.sendBarrage(result, curTime);
                    }
                }
            });
        }
    }

    /**
     * Passes the same barrage settings to both fragments.
     */
    public void setDanmuDisplay(boolean isLandscape, String path, String size) {
        if (fm_video_ppt != null) {
            fm_video_ppt.setDanmuDisplay(isLandscape, path, size);
        }
        if (fm_video_screen != null) {
            fm_video_screen.setDanmuDisplay(isLandscape, path, size);
        }

    }

    /**
     * Loads one lesson item, and sfpItemModel must not be null because its fields are read before
     * any check. Global drag and largest-time values are reset first. The sequential-learn gate
     * can then end the method early, leaving the task record, speed, watermark, section fields and
     * XML URL untouched. Past the gate, both fragments get speed, autoplay, type and the lesson
     * model; the section is filled; the XML URL is built; and seek time, servers and speed options
     * go to both fragments.
     */
    public void setData(boolean isCache, SFPItemModel sfpItemModel, String videoUrl) {
        // The largest-time value is reset to 0 for every new item, and drag control is taken from
        // the item.
        BaseConstants.LargestTime = 0;
        BaseConstants.dragControl = sfpItemModel.isDragControl();
        subtitle = sfpItemModel.getSubtitle();
        this.isCache = isCache;
        this.sfpItemModel = sfpItemModel;

        if (!isCache) {
            // A non-cached item must carry a rect, and both fragments share its height.
            height = sfpItemModel.getRect().getH();
            fm_video_ppt.setHeight(height);
            fm_video_screen.setHeight(height);
        }
        // 顺序学习且当前不允许学习时，放大左侧视频并显示提示
        if (BaseConstants.sequentialLearn) {
            if (BaseConstants.allowLearn.equals("0")) {
                SurfaceView videoView = fm_video_ppt.getVideoView()
                        .getCurrentView();
                SurfaceView videoVie = fm_video_screen.getVideoView()
                        .getCurrentView();
                zoomOpera(fm_video_ppt, videoView, fm_video_screen, videoVie);
                // Without a lesson model the method stops here: the panes have already been
                // swapped, but no overlay is shown.
                if (sfpItemModel.getVerticalVideoItemModel() == null) {
                    return;
                }
                // The not-allowed overlay is shown and setup stops, except when rush level is on
                // and the lesson forbids learning. In that case setup continues below as for an
                // allowed item.
                if (!BaseConstants.rushLevel || !sfpItemModel.getVerticalVideoItemModel().isProhibitLearn()) {
                    fm_video_ppt.showRlAllowLearn(true);
                    return;
                }
            }
        }
        // startTaskRecord is in the base class and runs only when the gate above did not return.
        startTaskRecord();
        if (this.sfpItemModel != null) {
            if (sfpItemModel.getDoubleSpeed() != null) {
                fm_video_screen.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                fm_video_ppt.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
            } else {
                fm_video_screen.setDoubleSpeed(null);
                fm_video_ppt.setDoubleSpeed(null);
            }
            // The titles go onto the shared mcXmlSectionModel, which OnAnalyzeBackBlock later
            // hands to the screen fragment.
            mcXmlSectionModel.setSectionTitle(sfpItemModel.getSectionTitle());
            mcXmlSectionModel.setChapterTitle(sfpItemModel.getChapterTitle());
            fm_video_screen.setAutoStart(this.sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(this.sfpItemModel.isAutoplay());

            fm_video_ppt.setVideoType(this.sfpItemModel.getType());
            fm_video_screen.setVideoType(this.sfpItemModel.getType());

            // 课时具体信息
            fm_video_ppt.setVerticalItemModel(sfpItemModel.getVerticalVideoItemModel());
            fm_video_screen.setVerticalItemModel(sfpItemModel.getVerticalVideoItemModel());
            fm_video_screen.setCurrentVerticalModel(this.sfpItemModel.getVerticalVideoItemModel());
            fm_video_ppt.setCurrentVerticalModel(this.sfpItemModel.getVerticalVideoItemModel());


        }
        // Watermark rules, skipped entirely for items that forbid learning. A non-empty global
        // watermark wins; otherwise the item's own watermark is used when its content is non-empty
        // and its status is "1". Either way it shows only when the item's watermark status is "1"
        // or empty, since && binds tighter than ||. Example: no global text, item content abc with
        // status "1", item status empty: abc shows after the two-second delay.
        if (this.sfpItemModel != null) {
            if (sfpItemModel != null && !sfpItemModel.isProhibitLearn()) {
                /**************************** 水印 ***************************************/
                if (!TextUtils.isEmpty(BaseConstants.WaterMark)) {
                    if (!TextUtils.isEmpty(this.sfpItemModel.getWaterMarkStatus()) && this.sfpItemModel.getWaterMarkStatus().equals("1") || TextUtils.isEmpty(this.sfpItemModel.getWaterMarkStatus())) {
                        setVisableWaterMarkText(true, BaseConstants.WaterMark);
                    } else {
                        setVisableWaterMarkText(false, "");
                    }

                } else {
                    if (this.sfpItemModel.getWaterMark() != null && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getContent()) && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getStatus())
                            && this.sfpItemModel.getWaterMark().getStatus().equals("1")) {
                        if (!TextUtils.isEmpty(this.sfpItemModel.getWaterMarkStatus()) && this.sfpItemModel.getWaterMarkStatus().equals("1") || TextUtils.isEmpty(this.sfpItemModel.getWaterMarkStatus())) {
                            setVisableWaterMarkText(true, this.sfpItemModel.getWaterMark().getContent());
                        } else {
                            setVisableWaterMarkText(false, "");
                        }

                    } else {
                        setVisableWaterMarkText(false, "");

                    }

                }
            }

        }
        // The section takes id, course and titles from the item; learning records and the
        // SetStartTime listeners read them.
        mCurrentPlaySection.setId(this.sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(this.sfpItemModel.getSectionTitle());
        mCurrentPlaySection.setSectionTitle(this.sfpItemModel.getSectionTitle());
        mCurrentPlaySection.setChapterTitle(this.sfpItemModel.getChapterTitle());
        // Builds the presentation XML location for a non-cached item. If the transcode type is "1"
        // or the item is a contained type, and a metaId is present, ALI_PATH is used with user
        // name, site code, metaId, dirId and cloud path. Every other non-cached case uses
        // YUNPAN_PATH with user name, site code and path. Both end in
        // /Data/jalnorioPresentation.xml.
        if (!isCache) {
            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                if (!TextUtils.isEmpty(this.sfpItemModel.getMetaId())) {
                    url = ThreeVideoConfig.ALI_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&metaId=" + this.sfpItemModel.getMetaId() + "&dirId=" + this.sfpItemModel.getDirId() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                } else {
                    url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath()
                            + "/Data/jalnorioPresentation.xml";
                }
            } else {
                url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath()
                        + "/Data/jalnorioPresentation.xml";
            }

        } else {
            // Cached items take their XML path from the database lookup, which also receives the
            // given video URL.
            url = getXmlPathAndVideoUrlFromDB(this.sfpItemModel.getId(), videoUrl);
        }

        // Sent only after url has been set above. The handler is the base class's static one, and
        // it gets message 0 after 100 ms.
        ThreeVideoBaseViewVertical.mHandler.sendEmptyMessageDelayed(0, 100);
        // The section's seek time is not among the fields filled above, so a value left by an
        // earlier seekTo carries over. When it is empty, the global seekTime is used, converted to
        // text.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? BaseConstants.seekTime + "" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? BaseConstants.seekTime + "" : mCurrentPlaySection.getSeekTime());
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());

        // A null or empty speed config gives both fragments the speed option value "1".
        if (sfpItemModel.getSpeed_config() != null && !TextUtils.isEmpty(sfpItemModel.getSpeed_config())) {
            fm_video_screen.setIsShowSpeed(sfpItemModel.getSpeed_config());
            fm_video_ppt.setIsShowSpeed(sfpItemModel.getSpeed_config());

        } else {
            fm_video_screen.setIsShowSpeed("1");
            fm_video_ppt.setIsShowSpeed("1");
        }
        // Clears the markers on each fragment's AnnProgress bar so lines from the previous item do
        // not remain.
        fm_video_screen.mRootView.<AnnProgress>findViewById(R.id.progress2).clearLines();
        fm_video_ppt.mRootView.<AnnProgress>findViewById(R.id.progress2).clearLines();

    }

    /**
     * Showing is delayed 2000 ms on a Handler bound to the calling thread's looper, so this must
     * be called from a thread that has one. After the delay, the text shows only if the lesson
     * model exists and is not a file video. Hiding happens at once, but a show scheduled less than
     * two seconds earlier still runs afterwards.
     */
    public void setVisableWaterMarkText(boolean isVisable, String waterMark) {

        if (isVisable) {
            if (sm_water != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                            sm_water.setVisibility(View.VISIBLE);
                            sm_water.setText(waterMark);
                        }
                    }
                }, 2000);
            }
        } else {
            if (sm_water != null) {
                sm_water.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places the watermark in raw pixels. Landscape: 220 from the right, 60 from the top. Portrait
     * with vertical-full: 40 from the right, and a top margin that centers it on the large pane.
     * That pane is fm_video_screen when isLessonFullScreen is set, otherwise fm_video_ppt. Screen
     * height 2340 and video height 1316 give (2340 - 1316) / 2 = 512. Any other portrait case: 40
     * and 30.
     */
    private void initSmWaterLayout() {
        if (isFullScreen()) {
            if (sm_water != null) {
                RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                pram.rightMargin = 220;
                pram.topMargin = 60;
                sm_water.setLayoutParams(pram);
            }
        } else {
            if (sm_water != null) {
                if (BaseConstants.isVerticalFull) {
                    RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                    pram.rightMargin = 40;
                    if (isLessonFullScreen) {
                        pram.topMargin = (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_screen.getVideoHeight()) / 2;
                    } else {
                        pram.topMargin = (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_ppt.getVideoHeight()) / 2;
                    }
                    sm_water.setLayoutParams(pram);
                } else {
                    RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                    pram.rightMargin = 40;
                    pram.topMargin = 30;
                    sm_water.setLayoutParams(pram);
                }
            }
        }
    }

    /**
     * Runs after a seek. Video pairs simply restart both players. Slide lessons load the slide
     * covering the seek position into the ppt fragment's image view and keep its index in loaction
     * for doResult. Image loading is posted to the UI thread and skipped once the activity is
     * finishing or destroyed.
     */
    @Override
    public void afterSeekTo(final int position) {
        if (sfpItemModel.getType().equals("video_video")) {
            fm_video_screen.start();
            fm_video_ppt.start();
        } else {
            if (mContext == null)
                return;
            // With no slides, nothing is shown and loaction keeps its value. A single slide is
            // shown for any position, without the destroyed-activity check and without updating
            // loaction.
            if (imageModelList.size() < 1) {
                return;
            } else if (imageModelList.size() == 1) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                                R.drawable.jalnorio_mediaplayer_default_bg);
                    }
                });
            } else {
                // Picks the slide that covers the seek position; imageModelList is read in order
                // and its times must be ascending. Three checks run on each pass: before slide 1's
                // time means slide 0, at or after the last slide's time means the last slide, and
                // otherwise the gap between slide i-1 and slide i. Example: times 0, 10000, 25000
                // and position 12000 give slide 1 and loaction 1. A position that lands exactly on
                // an inner slide's time shows that slide.
                for (int i = 1; i < imageModelList.size(); i++) {
                    if (position < imageModelList.get(1).time) {
                        if (isNetUrl(imageModelList.get(0).filePath)) {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }
                                }
                            });
                        } else {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }
                                }
                            });
                        }
                        loaction = 0;
                        break;
                    }
                    if (position >= imageModelList.get(imageModelList.size() - 1).time) {
                        if (isNetUrl(imageModelList.get(imageModelList.size() - 1).filePath)) {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {

                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }
                                }
                            });

                        } else {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size() - 1).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }
                                }
                            });
                        }
                        loaction = imageModelList.size() - 1;
                        break;
                    }
                    if (position >= imageModelList.get(i - 1).time && position < imageModelList.get(i).time) {
                        if (isNetUrl(imageModelList.get(i - 1).filePath)) {
                            final int finalI = i;
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(finalI - 1).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }
                                }
                            });
                        } else {
                            // Local slide paths are also passed to getLocalBitmap first; the image
                            // view is then filled through ImageLoaderUtil as for network paths.
                            getLocalBitmap(imageModelList.get(i - 1).filePath);
                            final int finalI = i;
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy(((Activity) mContext))) {
                                        ImageLoaderUtil.showImage(((Activity) mContext), fm_video_ppt.getImageView(), imageModelList.get(finalI - 1).filePath,
                                                R.drawable.jalnorio_mediaplayer_default_bg);
                                    }

                                }
                            });
                        }
                        loaction = i - 1;
                        break;
                    }

                }
            }

        }
    }

    /**
     * Index in imageModelList of the slide last picked by afterSeekTo; doResult steps from it.
     */
    private int loaction;

    /**
     * Restores the default arrangement: ppt large, screen small. Landscape: ppt fills the device
     * and screen is 180 by 110 dp at the top. Portrait: ppt spans the width at 16:9 (width 1080
     * gives 607), and screen is 135 by 76 dp, 15 dp down. Under vertical-full, the ppt surface
     * also gets that 16:9 height. The small pane's left margin is width - 700 on screens at least
     * 1920 wide, otherwise width - 380 in portrait and width - 500 in landscape.
     */
    public void adjustVideoView() {
        // 布局还原成初始状态
        LayoutParams relativeParams1 = null;
        LayoutParams relativeParams2 = null;
        int deviceHeight = DisplayUtils.getDpiH(mContext);
        int deviceWidth = DisplayUtils.getDpiW(mContext);
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams1 = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            relativeParams2 = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            relativeParams1.width = deviceWidth;
            relativeParams1.height = deviceHeight;

            relativeParams2.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            relativeParams2.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            relativeParams2.topMargin = (int) getResources().getDimension(
                    R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            relativeParams1 = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            relativeParams2 = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            relativeParams1.width = deviceWidth;
            relativeParams1.height = (int) (DisplayUtils.getDpiW(mContext) * 9 / 16d);
            relativeParams1.leftMargin = 0;
            relativeParams1.topMargin = 0;
            relativeParams1.rightMargin = 0;
            relativeParams1.bottomMargin = 0;
            relativeParams2.height = (int) getResources().getDimension(
                    R.dimen.mooc_76_dp);
            relativeParams2.width = (int) getResources().getDimension(
                    R.dimen.mooc_135_dp);
            relativeParams2.topMargin = (int) getResources().getDimension(
                    R.dimen.mooc_15_dp);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            if (BaseConstants.isVerticalFull) {
                fm_video_ppt.getVideoView()
                        .setSurfaceViewSize(false, 0, (int) (DisplayUtils.getDpiW(mContext) * 9 / 16d));
            } else {
                fm_video_ppt.getVideoView()
                        .setSurfaceViewSize(false, 0, 0);
            }
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            relativeParams2.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                relativeParams2.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                relativeParams2.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        // The large pane's margins are zeroed for both orientations here; the landscape branch
        // above sets none of them.
        relativeParams1.leftMargin = 0;
        relativeParams1.topMargin = 0;
        relativeParams1.rightMargin = 0;
        relativeParams1.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(relativeParams1);

        fm_video_screen.getView().setLayoutParams(relativeParams2);
    }


    /**
     * Makes fm_video_1 the large pane and fm_video_2 the small overlay, both showing video
     * surfaces. Each fragment view is removed, given new parameters and added back, fm_video_2
     * last so it sits above. Surfaces follow the same order: view1 leaves the top layer, and view2
     * goes on top as a media overlay. Nothing changes if fm_video_1, its view or its parent is
     * missing, and the parent must be a RelativeLayout.
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragmentVertical fm_video_1,
                           SurfaceView view1, JalnorioMediaPlayerCommonFragmentVertical fm_video_2,
                           SurfaceView view2) {
        if (fm_video_1 == null) {
            return;
        }
        if (fm_video_1.getView() == null) {
            return;
        }
        if (fm_video_1.getView() == null || fm_video_1.getView().getParent() == null) {
            return;
        }
        RelativeLayout rl_parent = (RelativeLayout) fm_video_1.getView()
                .getParent();
        rl_parent.removeView(fm_video_1.getView());
        RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) fm_video_1.getView()
                .getLayoutParams();
        RelativeLayout.LayoutParams relativeParams2 = null;
        // Landscape: the large pane fills the parent, centered. Portrait: full width, aligned to
        // the top, with the full screen height under vertical-full or a 16:9 height otherwise.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            relativeParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams1.height = DisplayUtils.getDpiH(mContext);
            } else {
                relativeParams1.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
            }

            relativeParams1.width = DisplayUtils.getDpiW(mContext);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        relativeParams1.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        view1.setZOrderOnTop(false);
        view1.getHolder().setFormat(PixelFormat.TRANSPARENT);
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
        } else {
            if (BaseConstants.isVerticalFull) {
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d));
            } else {
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
            }
        }
        fm_video_1.getView().setLayoutParams(relativeParams1);
        // The large pane gets the play button, its root view, ownership of the controller and a
        // fixed position; its controller starts hidden.
        fm_video_1.showSubView();
        fm_video_1.setIbBigplayVisible(true);
        fm_video_1.setRlRootViewVisible(true);
        fm_video_1.setControlShow(true);
        fm_video_1.hideMediaController();
        fm_video_1.bringMediaControlToFront();
        fm_video_1.setChapterAndSectionNameVisable();
        fm_video_1.setCanDrag(false);
        rl_parent.addView(fm_video_1.getView());
        // fm_video_2 is removed and added again after fm_video_1, so it comes later in the
        // parent's drawing order.
        rl_parent.removeView(fm_video_2.getView());
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams2 = new LayoutParams((int) getResources()
                    .getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
            } else {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
            }

        }
        // Small-pane position in pixels. Screens at least 1920 wide: left width - 700, top 0.
        // Portrait without vertical-full: left width - 380, top 15 dp. Portrait with
        // vertical-full: left width - 500, top half the gap above the large video minus 150 dp.
        // With height 2340, video height 1316 and 150 dp at 450 pixels, that top is 512 - 450 =
        // 62; a taller video makes it negative. Landscape: left width - 400.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!BaseConstants.isVerticalFull) {
                    relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
                } else {
                    relativeParams2.setMargins(DisplayUtils.getDpiW(BaseConstants.mainActivity) - 500, (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_1.getVideoHeight()) / 2 - DisplayUtil.dip2px(BaseConstants.mainActivity, 150), 0, 0);
                }
            } else {
                relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 400, 0, 0, 0);
            }
        }
        view2.setZOrderOnTop(true);
        view2.setZOrderMediaOverlay(true);
        view2.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fm_video_2.getView().setLayoutParams(relativeParams2);
        fm_video_2.bringMediaControlToFront();
        fm_video_2.hideSubView();
        // The small pane loses its controller, subtitles, barrage input, play button, root view,
        // and back and feedback icons, and it becomes draggable.
        fm_video_2.hideEtBarrageInput();
        fm_video_2.setIbBigplayVisible(false);
        fm_video_2.setRlRootViewVisible(false);
        fm_video_2.hideVerticalImage();
        fm_video_2.hideBackOrForward();
        fm_video_2.setChapterAndSectionNameVisable();
        fm_video_2.hideBackAndFeedBack();
        fm_video_2.setControlShow(false);
        fm_video_2.setCanDrag(true);
        rl_parent.addView(fm_video_2.getView());
        fm_video_2.setTvName();
        fm_video_2.setDanmakuViewPosition();
        // setThreeType gets true for the large pane and false for the small one.
        fm_video_1.setZoomOperaView();
        fm_video_1.setThreeType(true);
        fm_video_2.setThreeType(false);
        // While sequential learning is blocked, only the large pane shows the not-allowed overlay.
        if (BaseConstants.sequentialLearn) {
            if (BaseConstants.allowLearn.equals("0")) {
                fm_video_1.showRlAllowLearn(true);
                fm_video_2.showRlAllowLearn(false);
            }
        }
        // The icons, subtitles, gesture hint and watermark are raised again because the fragment
        // views were just added back.
        mIvback.bringToFront();
        ivfeedback.bringToFront();
        subtitleView.bringToFront();
        rl_ges.bringToFront();
        sm_water.bringToFront();
    }


    /**
     * Variant for when fm_video_1 shows slides: its image view, not its surface, becomes the large
     * content. The image takes the device size in landscape, or full width at 16:9 in portrait.
     * The surface gets no explicit size, and the image is raised above it. fm_video_2 becomes the
     * small video overlay as in zoomOpera, except that its landscape left margin below 1920 pixels
     * is width - 500.
     */
    private void zoomOpera1(JalnorioMediaPlayerCommonFragmentVertical fm_video_1,
                            ImageView mImageView, JalnorioMediaPlayerCommonFragmentVertical fm_video_2,
                            SurfaceView view2) {
        if (fm_video_1 == null) {
            return;
        }
        if (fm_video_1.getView() == null) {
            return;
        }
        RelativeLayout rl_parent = (RelativeLayout) fm_video_1.getView()
                .getParent();
        rl_parent.removeView(fm_video_1.getView());
        RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) fm_video_1.getView()
                .getLayoutParams();
        RelativeLayout.LayoutParams relativeParams2 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            relativeParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams1.height = DisplayUtils.getDpiH(mContext);
            } else {
                relativeParams1.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
            }

            relativeParams1.width = DisplayUtils.getDpiW(mContext);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        relativeParams1.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ViewGroup.LayoutParams rParams = null;
            rParams = mImageView
                    .getLayoutParams();
            rParams.height = DisplayUtils.getDpiH(mContext);
            rParams.width = DisplayUtils.getDpiW(mContext);
            mImageView.setLayoutParams(rParams);
            fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
        } else {
            if (BaseConstants.isVerticalFull) {
                ViewGroup.LayoutParams rParams = null;
                rParams = mImageView
                        .getLayoutParams();
                rParams.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
                rParams.width = DisplayUtils.getDpiW(mContext);
                mImageView.setLayoutParams(rParams);
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
            } else {
                ViewGroup.LayoutParams rParams = null;
                rParams = mImageView
                        .getLayoutParams();
                rParams.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
                rParams.width = DisplayUtils.getDpiW(mContext);
                mImageView.setLayoutParams(rParams);
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
            }

        }
        mImageView.bringToFront();
        fm_video_1.getView().setLayoutParams(relativeParams1);

        fm_video_1.setControlShow(true);
        fm_video_1.setCanDrag(false);
        fm_video_1.bringMediaControlToFront();
        fm_video_1.toFrontForImage();
        fm_video_1.setIbBigplayVisible(true);
        fm_video_1.setRlRootViewVisible(true);
        fm_video_1.setChapterAndSectionNameVisable();
        rl_parent.addView(fm_video_1.getView());
        rl_parent.removeView(fm_video_2.getView());
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams2 = new LayoutParams((int) getResources()
                    .getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
            } else {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
            }

        }
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (!BaseConstants.isVerticalFull) {
                    relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
                } else {
                    relativeParams2.setMargins(DisplayUtils.getDpiW(BaseConstants.mainActivity) - 500, (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_1.getVideoHeight()) / 2 - DisplayUtil.dip2px(BaseConstants.mainActivity, 150), 0, 0);
                }
            } else {
                relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        view2.setZOrderOnTop(true);
        view2.setZOrderMediaOverlay(true);
        view2.getHolder().setFormat(PixelFormat.TRANSPARENT);

        fm_video_2.getView().setLayoutParams(relativeParams2);
        fm_video_2.hideMediaController();
        fm_video_2.hideSubView();
        fm_video_2.hideEtBarrageInput();
        fm_video_2.setIbBigplayVisible(false);
        fm_video_2.setRlRootViewVisible(false);
        fm_video_2.hideVerticalImage();
        fm_video_2.hideBackOrForward();
        fm_video_2.setChapterAndSectionNameVisable();
        fm_video_2.hideBackAndFeedBack();
        fm_video_2.setControlShow(false);
        fm_video_2.setCanDrag(true);
        rl_parent.addView(fm_video_2.getView());
        fm_video_2.setTvName();
        fm_video_2.setDanmakuViewPosition();
        fm_video_1.setZoomOperaView();
        fm_video_1.setThreeType(true);
        fm_video_2.setThreeType(false);
        if (BaseConstants.sequentialLearn) {
            if (BaseConstants.allowLearn.equals("0")) {
                fm_video_1.showRlAllowLearn(true);
                fm_video_2.showRlAllowLearn(false);
            }
        }
        mIvback.bringToFront();
        ivfeedback.bringToFront();
        subtitleView.bringToFront();
        rl_ges.bringToFront();
    }


    /**
     * Slide layout used by startedVideo when playback first begins. It matches the image-first
     * zoomOpera1 with two differences: in portrait without vertical-full the image view keeps its
     * current size, and the small pane's landscape left margin below 1920 pixels is width - 400.
     */
    private void zoomOpera_First(JalnorioMediaPlayerCommonFragmentVertical fm_video_1,
                                 ImageView mImageView, JalnorioMediaPlayerCommonFragmentVertical fm_video_2,
                                 SurfaceView view2) {
        if (fm_video_1 == null) {
            return;
        }
        if (fm_video_1.getView() == null) {
            return;
        }
        RelativeLayout rl_parent = (RelativeLayout) fm_video_1.getView()
                .getParent();
        rl_parent.removeView(fm_video_1.getView());
        RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) fm_video_1.getView()
                .getLayoutParams();
        RelativeLayout.LayoutParams relativeParams2 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            relativeParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams1.height = DisplayUtils.getDpiH(mContext);
            } else {
                relativeParams1.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
            }

            relativeParams1.width = DisplayUtils.getDpiW(mContext);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        relativeParams1.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ViewGroup.LayoutParams rParams = null;
            rParams = mImageView
                    .getLayoutParams();
            rParams.height = DisplayUtils.getDpiH(mContext);
            rParams.width = DisplayUtils.getDpiW(mContext);
            mImageView.setLayoutParams(rParams);
            fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
        } else {
            if (BaseConstants.isVerticalFull) {
                ViewGroup.LayoutParams rParams = null;
                rParams = mImageView
                        .getLayoutParams();
                rParams.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
                rParams.width = DisplayUtils.getDpiW(mContext);
                mImageView.setLayoutParams(rParams);
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
            } else {
                fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
            }

        }
        mImageView.bringToFront();
        fm_video_1.getView().setLayoutParams(relativeParams1);

        fm_video_1.setControlShow(true);
        fm_video_1.setCanDrag(false);
        fm_video_1.bringMediaControlToFront();
        fm_video_1.toFrontForImage();
        fm_video_1.setIbBigplayVisible(true);
        fm_video_1.setRlRootViewVisible(true);
        fm_video_1.setChapterAndSectionNameVisable();
        rl_parent.addView(fm_video_1.getView());
        rl_parent.removeView(fm_video_2.getView());
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams2 = new LayoutParams((int) getResources()
                    .getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
            } else {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
            }

        }
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (!BaseConstants.isVerticalFull) {
                    relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
                } else {
                    relativeParams2.setMargins(DisplayUtils.getDpiW(BaseConstants.mainActivity) - 500, (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_1.getVideoHeight()) / 2 - DisplayUtil.dip2px(BaseConstants.mainActivity, 150), 0, 0);
                }
            } else {
                relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 400, 0, 0, 0);
            }
        }
        view2.setZOrderOnTop(true);
        view2.setZOrderMediaOverlay(true);
        view2.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fm_video_2.getView().setLayoutParams(relativeParams2);
        fm_video_2.hideMediaController();
        fm_video_2.hideSubView();
        fm_video_2.hideEtBarrageInput();
        fm_video_2.setIbBigplayVisible(false);
        fm_video_2.setRlRootViewVisible(false);
        fm_video_2.hideVerticalImage();
        fm_video_2.hideBackOrForward();
        fm_video_2.setChapterAndSectionNameVisable();
        fm_video_2.hideBackAndFeedBack();
        fm_video_2.setControlShow(false);
        fm_video_2.setCanDrag(true);
        rl_parent.addView(fm_video_2.getView());
        fm_video_2.setTvName();
        fm_video_2.setDanmakuViewPosition();
        fm_video_1.setZoomOperaView();
        fm_video_1.setThreeType(true);
        fm_video_2.setThreeType(false);
        if (BaseConstants.sequentialLearn) {
            if (BaseConstants.allowLearn.equals("0")) {
                fm_video_1.showRlAllowLearn(true);
                fm_video_2.showRlAllowLearn(false);
            }
        }
        mIvback.bringToFront();
        ivfeedback.bringToFront();
        subtitleView.bringToFront();
        rl_ges.bringToFront();
    }


    /**
     * 视频放大，图片缩小到右上角
     */
    private void zoomOpera1(JalnorioMediaPlayerCommonFragmentVertical fm_video_1,
                            SurfaceView view1, JalnorioMediaPlayerCommonFragmentVertical fm_video_2,
                            ImageView mImageView) {
        // Java picks this overload by argument types: a surface for the large fragment and an
        // image view for the small one. The large surface leaves both the top layer and the
        // media-overlay layer. The small pane's image view is resized to 180 by 110 dp in
        // landscape and under vertical-full, else 135 by 76 dp, matching its fragment view. The
        // landscape left margin below 1920 pixels is width - 500.
        if (fm_video_1 == null) {
            return;
        }
        if (fm_video_1.getView() == null) {
            return;
        }
        RelativeLayout rl_parent = (RelativeLayout) fm_video_1.getView()
                .getParent();
        rl_parent.removeView(fm_video_1.getView());
        RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) fm_video_1.getView()
                .getLayoutParams();
        RelativeLayout.LayoutParams relativeParams2 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            relativeParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams1.height = DisplayUtils.getDpiH(mContext);
            } else {
                relativeParams1.height = (int) (DisplayUtils
                        .getDpiW(mContext) * 9 / 16d);
            }

            relativeParams1.width = DisplayUtils.getDpiW(mContext);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        relativeParams1.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        relativeParams1.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        view1.setZOrderOnTop(false);
        view1.setZOrderMediaOverlay(false);
        view1.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fm_video_1.getVideoView().setSurfaceViewSize(false, 0, 0);
        fm_video_1.getView().setLayoutParams(relativeParams1);
        fm_video_1.setChapterAndSectionNameVisable();
        fm_video_1.setIbBigplayVisible(true);
        fm_video_1.setRlRootViewVisible(true);
        fm_video_1.setControlShow(true);
        fm_video_1.setCanDrag(false);
        rl_parent.addView(fm_video_1.getView());
        rl_parent.removeView(fm_video_2.getView());
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams rParams = mImageView.getLayoutParams();
            rParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            rParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            mImageView.setLayoutParams(rParams);
            relativeParams2 = new LayoutParams((int) getResources()
                    .getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                    R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            if (BaseConstants.isVerticalFull) {
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                ViewGroup.LayoutParams rParams = mImageView.getLayoutParams();
                rParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
                rParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                mImageView.setLayoutParams(rParams);
            } else {
                ViewGroup.LayoutParams rParams = mImageView.getLayoutParams();
                rParams.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
                rParams.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
                mImageView.setLayoutParams(rParams);
                relativeParams2 = new LayoutParams((int) getResources()
                        .getDimension(R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
                fm_video_2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(
                        R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
            }

        }
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (!BaseConstants.isVerticalFull) {
                    relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
                } else {
                    relativeParams2.setMargins(DisplayUtils.getDpiW(BaseConstants.mainActivity) - 500, (DisplayUtils.getDpiH(BaseConstants.mainActivity) - fm_video_1.getVideoHeight()) / 2 - DisplayUtil.dip2px(BaseConstants.mainActivity, 150), 0, 0);
                }
            } else {
                relativeParams2.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        fm_video_2.getView().setLayoutParams(relativeParams2);
        fm_video_2.hideMediaController();
        fm_video_2.setControlShow(false);
        fm_video_2.setCanDrag(true);
        fm_video_2.bringMediaControlToFront();
        fm_video_2.toFrontForImage();
        fm_video_2.hideSubView();
        fm_video_2.hideEtBarrageInput();
        fm_video_2.setIbBigplayVisible(false);
        fm_video_2.setRlRootViewVisible(false);
        fm_video_2.hideVerticalImage();
        fm_video_2.hideBackOrForward();
        fm_video_2.setChapterAndSectionNameVisable();
        fm_video_2.hideBackAndFeedBack();
        rl_parent.addView(fm_video_2.getView());
        fm_video_2.setTvName();
        fm_video_2.setDanmakuViewPosition();
        fm_video_1.setZoomOperaView();
        fm_video_1.setThreeType(true);
        fm_video_2.setThreeType(false);
        if (BaseConstants.sequentialLearn) {
            if (BaseConstants.allowLearn.equals("0")) {
                fm_video_1.showRlAllowLearn(true);
                fm_video_2.showRlAllowLearn(false);
            }
        }
        mIvback.bringToFront();
        ivfeedback.bringToFront();
        subtitleView.bringToFront();
        rl_ges.bringToFront();
    }


    /**
     * 播放 视频
     */
    @Override
    public void start() {
        // Called from both onPrepared listeners when the web view exists, so the two panes start
        // together. start, stop and pause all act on ppt first, then screen.
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    /**
     * 停止 视频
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

    /**
     * 暂停 视频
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

    /**
     * 释放资源
     */
    public void release() {
        // Cancels the base class's task and timer records before releasing both players. The
        // file-video timer is cancelled elsewhere, by onDestroy and cancelTimerAndGoneFile.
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

    /**
     * 跳转时长
     */
    @Override
    public void seekTo(int time) {

        // Takes milliseconds. addPreviousRecord runs before the section's times change. The
        // section then stores whole seconds as both seek time and start time, so 83500 becomes
        // "83" and 83. Both fragments get that seek time, then seek to the exact millisecond
        // position.
        addPreviousRecord();
        mCurrentPlaySection.setSeekTime(time / 1000 + "");
        mCurrentPlaySection.setStartTime(time / 1000);
        if (mCurrentPlaySection != null) {

            fm_video_screen.setSeekTime((time / 1000) + "");
            fm_video_ppt.setSeekTime((time / 1000) + "");
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(time);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(time);
        }
    }

    /**
     * 视频开始播放后调整布局
     */
    @Override
    public void startedVideo() {
        // The item's seek time is in seconds and may be fractional, so "12.5" seeks to 12500 ms.
        // The panes are then laid out with ppt large: through zoomOpera for a video pair, or with
        // its slide image through zoomOpera_First. isLessonFullScreen is not changed here.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            seekTo((int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000.0));
        }
        if (sfpItemModel != null && sfpItemModel.getType().equals("video_video")) {
            SurfaceView videoView = fm_video_ppt.getVideoView()
                    .getCurrentView();
            SurfaceView videoVie = fm_video_screen.getVideoView()
                    .getCurrentView();
            zoomOpera(fm_video_ppt, videoView, fm_video_screen, videoVie);
        } else {
            ImageView videoView = fm_video_ppt.getImageView();
            SurfaceView videoVie = fm_video_screen.getVideoView()
                    .getCurrentView();
            zoomOpera_First(fm_video_ppt, videoView, fm_video_screen, videoVie);
        }
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    /**
     * 手机 旋转回调
     */
    @Override
    public void configurationChangedFullScreen() {
        // Re-lays out the panes one second after the rotation callback. Passing false skips the
        // host's toogle calls and the pane swap that adjustVideoViewSm performs for user toggles.
        new Handler().postDelayed(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                adjustVideoViewSm(false);
            }
        }, 1000);
    }

    /**
     * data 与 手势旋转回调
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical videoFragment) {
        // Hides the controller on the toggled fragment and on its bound partner, then re-lays out
        // as a user toggle so the host's toogleScreen is told.
        videoFragment.hideMediaController();
        videoFragment.getBindVideo().hideMediaController();
        adjustVideoViewSm(true);

    }

    /**
     * 切换大小视频
     */
    @Override
    public void playNext() {
        // Swaps the panes and flips isLessonFullScreen. Starting from false, fm_video_screen's
        // video becomes large; the small pane then shows fm_video_ppt's video for a pair or its
        // slide image for a slide lesson. Starting from true, fm_video_ppt becomes large again.
        // The watermark is then repositioned against the new large pane.
        if (isLessonFullScreen) {
            if (sfpItemModel != null && sfpItemModel.getType().equals("video_video")) {
                SurfaceView videoView = fm_video_ppt.getVideoView()
                        .getCurrentView();
                SurfaceView videoVie = fm_video_screen.getVideoView()
                        .getCurrentView();
                zoomOpera(fm_video_ppt, videoView, fm_video_screen, videoVie);
            } else {
                ImageView videoView = fm_video_ppt.getImageView();
                SurfaceView videoVie = fm_video_screen.getVideoView()
                        .getCurrentView();
                zoomOpera1(fm_video_ppt, videoView, fm_video_screen, videoVie);
            }
            isLessonFullScreen = false;
        } else {
            if (sfpItemModel != null && sfpItemModel.getType().equals("video_video")) {
                SurfaceView videoView = fm_video_screen.getVideoView()
                        .getCurrentView();
                SurfaceView videoVie = fm_video_ppt.getVideoView()
                        .getCurrentView();
                zoomOpera(fm_video_screen, videoView, fm_video_ppt, videoVie);
            } else {
                SurfaceView videoView = fm_video_screen.getVideoView()
                        .getCurrentView();
                ImageView videoVie = fm_video_ppt.getImageView();
                zoomOpera1(fm_video_screen, videoView, fm_video_ppt, videoVie);
            }
            isLessonFullScreen = true;
        }
        initSmWaterLayout();

    }

    /**
     * 重播
     */
    @Override
    public void replay() {
        // Resetting CommitStatus makes onDestroy commit learning records again, because it skips
        // that commit only while the status is "complete".
        ThreeVideoConfig.CommitStatus = "default";

    }

    /**
     * Handles the parsed presentation nodes of an item. Video pairs resolve a video URL and a
     * screen URL and call startNewVideo. Slide lessons first collect each node with a file into
     * imageModelList, then call startNewVideo_Image. When neither the item nor the first node
     * supplies a URL, the chapter and thumbnail lists are rebuilt, and non-cached items fetch
     * their URLs through the getVideoPaths or getVideo_ImagePaths family. Non-success result codes
     * only show a toast.
     */
    @Override
    public void OnAnalyzeBackBlock(int lessonItemId, MCServiceResult result, List modelList) {
        LogUtil.e("SDFG", "OnAnalyzeBackBlock   " + sfpItemModel.getType());
        if (sfpItemModel.getType().equals("video_video")) {

            if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                if (modelList != null && modelList.size() > 0) {
                    this.modelList = modelList;
                    // When the item carries both stream descriptions, each is parsed as M3U8Info
                    // JSON, and the first non-null of LD, HD and SD is used. With LD null and HD
                    // set, HD is chosen; when both are null, SD is taken as it is.
                    if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                        VideoItemModel videoModel = new VideoItemModel();
                        videoModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                        if (videoModel.getM3U8Info().getLD() != null) {
                            this.modelList.get(0).setVideoUrl(videoModel.getM3U8Info().getLD());
                        } else if (videoModel.getM3U8Info().getHD() != null) {
                            this.modelList.get(0).setVideoUrl(videoModel.getM3U8Info().getHD());
                        } else {
                            this.modelList.get(0).setVideoUrl(videoModel.getM3U8Info().getSD());
                        }
                        VideoItemModel screenModel = new VideoItemModel();
                        screenModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                        if (screenModel.getM3U8Info().getLD() != null) {
                            this.modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getLD());
                        } else if (screenModel.getM3U8Info().getHD() != null) {
                            this.modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getHD());
                        } else {
                            this.modelList.get(0).setScreenUrl(screenModel.getM3U8Info().getSD());
                        }

                        // The parsed video M3U8 info also goes onto the shared mcXmlSectionModel,
                        // which is handed to the screen fragment before playback starts.
                        mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(this.modelList.get(0));

                    } else if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                        // A first node whose video URL ends in json is started directly.
                        startNewVideo(this.modelList.get(0));
                    } else {
                        // Cached lessons: non-parent nodes are sorted into the lists, and each
                        // node with a thumbnail takes the next thumbPath entry in order, so the
                        // third such node gets thumbPath.get(2). thumbPath needs at least as many
                        // entries as there are thumbnail nodes. The first node then plays the
                        // cached video and screen URLs.
                        if (isCache) {
                            thumbList.clear();
                            sections.clear();
                            int index = 0;
                            for (MCXmlSectionModel model : this.modelList) {
                                if (!model.isParent()) {
                                    childSections.add(model);
                                    if (!TextUtils.isEmpty(model.getThumbImage())) {
                                        thumbList.add(model);
                                        model.setThumbImage(thumbPath.get(index));
                                        thumbList.set(index, model);
                                        index++;
                                    }
                                    if (model.isChapter) {
                                        sections.add(model);
                                    }
                                }
                            }
                            this.modelList.get(0).setVideoUrl(videoUrl);
                            this.modelList.get(0).setScreenUrl(screenUrl);
                            startNewVideo(this.modelList.get(0));
                        } else {
                            // Non-cached lessons fetch URLs through the Ali variant when the item
                            // has a metaId and its transcode type is "1" or it is a contained
                            // type; otherwise through getVideoPaths. The lists are rebuilt after
                            // that call.
                            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                                if (!TextUtils.isEmpty(sfpItemModel.getMetaId())) {
                                    getVideoPaths_Ali();
                                } else {
                                    getVideoPaths();
                                }
                            } else {
                                getVideoPaths();
                            }
                            thumbList.clear();
                            sections.clear();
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
                        }
                    }
                    // Each fragment is told whether any chapter and any thumbnail exist.
                    fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                    fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);


                } else {
                    // Empty node list: the lists keep what they held. Playback falls back to
                    // mcXmlSectionModel_base, with URLs picked from the item in the same LD, HD,
                    // SD order. Without both item URLs, a toast reports the failure instead.
                    fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                    fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);
                    if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                        VideoItemModel videoModel = new VideoItemModel();
                        videoModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                        if (videoModel.getM3U8Info().getLD() != null) {
                            mcXmlSectionModel_base.setVideoUrl(videoModel.getM3U8Info().getLD());
                        } else if (videoModel.getM3U8Info().getHD() != null) {
                            mcXmlSectionModel_base.setVideoUrl(videoModel.getM3U8Info().getHD());
                        } else {
                            mcXmlSectionModel_base.setVideoUrl(videoModel.getM3U8Info().getSD());
                        }
                        VideoItemModel screenModel = new VideoItemModel();
                        screenModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                        if (screenModel.getM3U8Info().getLD() != null) {
                            mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getLD());
                        } else if (screenModel.getM3U8Info().getHD() != null) {
                            mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getHD());
                        } else {
                            mcXmlSectionModel_base.setScreenUrl(screenModel.getM3U8Info().getSD());
                        }
                        mcXmlSectionModel.setVideoM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                        // In this fallback the screen M3U8 info is also set on the shared model,
                        // and the base model receives the video M3U8 info.
                        mcXmlSectionModel.setScreenM3U8Info((com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info) DataFactory.getInstanceByJson(com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info.class, sfpItemModel.getScreenURL()));
                        mcXmlSectionModel_base.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(mcXmlSectionModel_base);
                    } else {
                        MCToast.show(mContext, "节点信息获取失败,请尝试重新加载");
                    }
                }
            } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
                // An empty result code and any other failure each show a toast, and nothing is
                // started.
                MCToast.show(mContext, "节点信息不存在！");
            } else {
                MCToast.show(mContext, "未知错误！");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            // Slide lessons. Each node with a non-null file adds an image entry holding its path
            // and time, appended to imageModelList. For cached lessons the paths are then replaced
            // by filePath in list order, so the second entry takes filePath.get(1); filePath needs
            // at least as many entries as imageModelList.
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                if (!isCache) {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                } else {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                    int index = 0;
                    for (MCImageSectionModel model : imageModelList) {
                        model.filePath = filePath.get(index);
                        index++;
                    }
                }
                // With both item URLs present, the first node takes the item's video URL text as
                // it is, without M3U8 parsing, and starts with the slide list.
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
                        int index = 0;
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                if (!TextUtils.isEmpty(model.getThumbImage())) {
                                    thumbList.add(model);
                                    model.setThumbImage(thumbPath.get(index));
                                    thumbList.set(index, model);
                                    index++;
                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    }

                    // Non-cached slide lessons fetch URLs by the same metaId and transcode rule as
                    // video pairs. Cached ones play the given videoUrl on the first node.
                    if (!isCache) {
                        if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                            if (!TextUtils.isEmpty(sfpItemModel.getMetaId())) {
                                getVideo_ImagePaths_Ali();
                            } else {
                                getVideo_ImagePaths();
                            }
                        } else {
                            getVideo_ImagePaths();
                        }
                    } else {
                        this.modelList.get(0).setVideoUrl(videoUrl);

                        startNewVideo_Image(this.modelList.get(0), imageModelList);
                    }

                }
                // Splits childSections into chapter nodes (tempList) and all other nodes
                // (imageList).
                for (int i = 0; i < childSections.size(); i++) {
                    if (childSections.get(i).isChapter) {
                        tempList.add(childSections.get(i));
                    } else {
                        imageList.add(childSections.get(i));
                    }
                }

                // For slide lessons, only the screen fragment's chapter and thumbnail visibility
                // is updated.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);

            } else {
                // A slide lesson with an empty node list only shows a toast; video pairs can still
                // fall back to the item's own URLs.
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }


    /**
     * Runs on each rotation. Popups are closed and the host hears the new orientation. Once an
     * item is loaded, the watermark, gesture hint, back icon, root size, subtitle margin and pane
     * layout are rebuilt. The pane layout follows isLessonFullScreen and the lesson type, so the
     * same fragment stays large across rotations. Any pending isClickBackFullPlay request is
     * consumed at the end.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();

        sm_water.bringToFront();
        mIvback.bringToFront();


        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }

        if (sfpItemModel == null)
            return;
        initSmWaterLayout();

        // The firstOpenPlayer preference is cleared on the first landscape change, so the gesture
        // hint appears only once; it hides itself after five seconds or on a tap.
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

        if (sfpItemModel == null)
            return;

        // Root sizing happens here only without vertical-full: landscape fills the device, and
        // portrait returns to a 16:9 strip.
        if (isFullScreen()) {
            if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                mIvback.setVisibility(View.GONE);
            }
            if (!BaseConstants.isVerticalFull) {
                setFullScreen();
            }

        } else {
            // In portrait, the back icon is hidden for any non-file item. A missing lesson model
            // or cached playback leaves it as it was.
            if (isCache || verticalVideoItemModel == null || verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    mIvback.setVisibility(View.GONE);
                }
            } else {
                if (BaseConstants.isVerticalFull) {
                    mIvback.setVisibility(View.GONE);
                } else {
                    mIvback.setVisibility(View.GONE);
                }
            }
            if (!BaseConstants.isVerticalFull) {
                setVerticalScreen();
            }
        }
        // The subtitle bottom margin is 30 dp while isFull is false, otherwise 20 dp.
        if (!isFull && subtitleView != null) {
            LayoutParams layoutParams = (LayoutParams) subtitleView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 30);
            subtitleView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams) subtitleView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 20);
            subtitleView.setLayoutParams(layoutParams);
        }
        LogUtil.e("SDFG", "onConfigurationChanged   " + sfpItemModel.getType());
        // A video pair swaps surfaces through zoomOpera. A slide lesson uses the zoomOpera1
        // overload that matches which fragment is large.
        if (sfpItemModel != null && sfpItemModel.getType().equals("video_video")) {
            if (isLessonFullScreen) {
                SurfaceView videoView = fm_video_screen.getVideoView()
                        .getCurrentView();
                SurfaceView videoVie = fm_video_ppt.getVideoView()
                        .getCurrentView();
                zoomOpera(fm_video_screen, videoView, fm_video_ppt, videoVie);
            } else {
                SurfaceView videoView = fm_video_ppt.getVideoView()
                        .getCurrentView();
                SurfaceView videoVie = fm_video_screen.getVideoView()
                        .getCurrentView();
                zoomOpera(fm_video_ppt, videoView, fm_video_screen, videoVie);
            }
        } else {
            if (isLessonFullScreen) {
                SurfaceView videoView = fm_video_screen.getVideoView()
                        .getCurrentView();
                ImageView videoVie = fm_video_ppt.getImageView();
                zoomOpera1(fm_video_screen, videoView, fm_video_ppt, videoVie);
            } else {
                ImageView videoView = fm_video_ppt.getImageView();
                SurfaceView videoVie = fm_video_screen.getVideoView()
                        .getCurrentView();
                zoomOpera1(fm_video_ppt, videoView, fm_video_screen, videoVie);
            }
        }
        // One-shot flag, cleared whether or not it acts. It asks the host to toogle with 2 only
        // when the screen is portrait and vertical-full is set.
        if (BaseConstants.isClickBackFullPlay) {
            BaseConstants.isClickBackFullPlay = false;
            if (!isFullScreen()) {
                if (BaseConstants.isVerticalFull) {
                    toogleScreen.toogle(2);
                }
            }
        }
    }

    /**
     * 截图
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void screenShot() {
        if (fm_video_ppt != null) {
            fm_video_ppt.screenShot();
        }
        if (fm_video_screen != null) {
            fm_video_screen.screenShot();
        }
    }

    /**
     * 显示 是否显示章节
     */
    private PopupWindow chapterDownloadPop(boolean shiftRight) {
        // Builds and shows the chapter list over sections. With shiftRight it slides in from the
        // right, 300 dp wide and full height, and dismissing it calls hide_chapter. Otherwise it
        // rises from the bottom, 450 dp tall and raised 90 pixels, with no dismiss listener. The
        // window is returned so dismissPopWindow can close it.
        chapterDirView = new ChapterDirViewVertical(mContext, sections);
        PopupWindow menuWindow;
        if (shiftRight) {
            int width_SelectPopupWindow = mContext.getResources().getDimensionPixelSize(
                    R.dimen.mooc_300_dp);
            menuWindow = new PopupWindow(chapterDirView, width_SelectPopupWindow,
                    LayoutParams.MATCH_PARENT);
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (hide_chapter != null) {
                        hide_chapter.hideChapter();
                    }

                }
            });
            menuWindow.setClippingEnabled(false);
            chapterDirView.setPop(menuWindow, false);
            // 设置弹出窗体外部可点击
            menuWindow.setOutsideTouchable(true);
            menuWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            menuWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            menuWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_vertical_chapter_dir_layout, null),
                    Gravity.TOP | Gravity.RIGHT, 0, 0);
            menuWindow.setFocusable(true);
        } else {
            int height_SelectPopupWindow = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            menuWindow = new PopupWindow(chapterDirView, LayoutParams.MATCH_PARENT, height_SelectPopupWindow);
            menuWindow.setClippingEnabled(false);
            chapterDirView.setPop(menuWindow, true);
            // 设置弹出窗体外部可点击
            menuWindow.setOutsideTouchable(true);
            menuWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);

            menuWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.color.transparent));
            menuWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_vertical_chapter_dir_layout, null),
                    Gravity.BOTTOM, 0, 90);
            menuWindow.setFocusable(true);
        }
        return menuWindow;
    }

    /**
     * 显示缩略图
     */
    @Override
    public void showThumbs(boolean shiftRight) {
        // Only the right-side form opens; with false nothing opens and thumbsPopWindow keeps its
        // previous value.
        if (shiftRight) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * 设置显示章节
     */
    public interface showChapter {
        void showChapter();
    }

    /**
     * 设置视频横竖显示
     */
    public interface ToogleScreen {
        void toogle(int Orientation);
    }

    //横竖左右移动结果回调，
    //0：向右移动
    //1：向左移动
    public void doResult(int type) {
        // Moves one slide from loaction by seeking the screen fragment. LEFT goes forward and
        // stops at the last slide. RIGHT goes back, and from index 0 or 1 it lands on slide 0.
        // With loaction 3, LEFT seeks to slide 4's time and RIGHT to slide 2's. loaction itself is
        // not changed here, and an empty slide list ignores the call.
        if (imageModelList.isEmpty()) {
            return;
        }
        switch (type) {
            case LEFT:
                if (loaction >= imageModelList.size() - 1) {
                    fm_video_screen.seekTo(imageModelList.get(imageModelList.size() - 1).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction + 1).time);
                }
                break;
            case RIGHT:
                if (loaction <= 1) {
                    fm_video_screen.seekTo(imageModelList.get(0).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction - 1).time);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 系统 获取 当前时间
     */
    public String getCurrentTime() {
        // Whole seconds from the screen fragment's millisecond position, truncated, so 65999 gives
        // "65".
        long time = fm_video_screen.getVideoView().getCurrentPosition();
        String currentTime = String.valueOf(time / 1000);
        return currentTime;
    }

    /**
     * 系统 获取 总时间
     */
    public String getTotalTime() {
        // Applies the same truncation to the screen fragment's duration.
        long time = fm_video_screen.getVideoView().getDuration();
        String currentTime = String.valueOf(time / 1000);
        return currentTime;
    }

    /**
     * 系统调用 设置方向 回调
     */
    public void setOrientation(ScreenOrientation screenOrientation2) {
        this.screenOrientation = screenOrientation2;
    }

    /**
     * 设置方向 接口
     */
    public interface ScreenOrientation {
        void orientationChange(boolean isLand);
    }

    /**
     * 设置切换 视频接口
     */
    public void setToogleScreen(ToogleScreen toogleScreen2) {
        this.toogleScreen = toogleScreen2;
    }

    public void setShowChapter(showChapter chapter2) {
        this.chapter = chapter2;
    }

    /**
     * Host listeners, set through the setters above and read when events arrive.
     */
    public ToogleScreen toogleScreen;
    public ScreenOrientation screenOrientation;
    public showChapter chapter;
    public Call_Position call_position;
    public Call_PositionRush call_positionrush;
    public buyStatus buyStatus;
    public sm_lock smlock;
    public FeedBack feedBack;
    public LikeStatus like_status;
    /**
     * Set by setBigVideoView and passed to the screen fragment there.
     */
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    public hideChapter hide_chapter;

    public interface Call_PositionRush {
        void call_position(int position);
    }


    public VerticalVideoItemModel getVerticalVideoItemModel() {
        return verticalVideoItemModel;
    }

    /**
     * 隐藏缩略图
     */
    private void dismissPopWindow() {
        // Closes any open thumbnail or chapter popup before the rotation relayout and clears both
        // references.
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
     * 显示缩略图
     */
    private PopupWindow ThumbsListPop() {
        // Thumbnail popup, 164 dp wide and full height, sliding in from the right edge. It shows
        // at once and is returned so dismissPopWindow can close it.
        thumbsView = new ThumbsViewVertical(mContext, thumbList);
        int width_SelectPopupWindow = mContext.getResources().getDimensionPixelSize(
                R.dimen.mooc_164_dp);
        PopupWindow menuWindow = new PopupWindow(thumbsView, width_SelectPopupWindow,
                LayoutParams.MATCH_PARENT);
        menuWindow.setClippingEnabled(false);
        thumbsView.setPop(menuWindow);
        // 设置弹出窗体外部可点击
        menuWindow.setOutsideTouchable(true);
        menuWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);

        menuWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        menuWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_vertical_thumb_dir_layout, null),
                Gravity.TOP | Gravity.END, 0, 0);
        menuWindow.setFocusable(true);
        return menuWindow;
    }


    @Override
    public void onClick(View v) {
        // In landscape the back icon returns to portrait through fragmentOnKeyDown; in portrait,
        // passing true asks the host controller to close.
        if (v.getId() == R.id.iv_three_back) {

            fragmentOnKeyDown(true);

        }
    }


    /**
     * Read by onConfigurationChanged for the subtitle margin and by hideVideoViewController, which
     * clears it after toggling both fragments back.
     */
    private boolean isFull = false;

    /**
     * Landscape: on a user toggle, tells the host toogle(1). Without vertical-full it also updates
     * the snap float window when initialized and sizes the root to the device. Portrait, on a user
     * toggle: a video pair puts ppt large, a slide lesson puts the screen's video large, then the
     * host gets toogle(2) for vertical-full or toogle(1). Without vertical-full, the watermark
     * moves to 40 and 20 pixels and the root returns to a 16:9 strip. sfpItemModel must be set for
     * the portrait toggle.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void adjustVideoViewSm(boolean isToogleScreen) {
        if (isFullScreen()) {
            if (toogleScreen != null && isToogleScreen) {
                toogleScreen.toogle(1);

            }
            if (!BaseConstants.isVerticalFull) {
                if (BaseConstants.isSnapInited) {
                    FloatWindowManager.getInstance().snapToogleScreen(1, true);
                }
                setFullScreen();
            }

        } else {
            if (this.toogleScreen != null && isToogleScreen) {
                if (sfpItemModel.getType().equals("video_video")) {
                    SurfaceView videoView = fm_video_ppt.getVideoView()
                            .getCurrentView();
                    SurfaceView videoVie = fm_video_screen.getVideoView()
                            .getCurrentView();
                    zoomOpera(fm_video_ppt, videoView, fm_video_screen, videoVie);
                } else {
                    SurfaceView videoView = fm_video_screen.getVideoView()
                            .getCurrentView();
                    ImageView videoVie = fm_video_ppt.getImageView();
                    zoomOpera1(fm_video_screen, videoView, fm_video_ppt, videoVie);
                }
                if (BaseConstants.isVerticalFull) {
                    toogleScreen.toogle(2);
                } else {
                    toogleScreen.toogle(1);
                }

            }
            if (!BaseConstants.isVerticalFull) {
                RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();
                pram.rightMargin = 40;
                pram.topMargin = 20;
                sm_water.setLayoutParams(pram);
                setVerticalScreen();
            }
        }

    }


    private void setFullScreen() {
        // Posted to the UI thread. The root takes the device size. Layout parameters without
        // margin support are wrapped so a top margin can be set, and that margin is dp2px of 0, so
        // the root sits flush with the top.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                layoutParams.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);

                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams margin;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    margin = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    margin = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                int liuhaiHeight = AppUtils.dp2px(mContext, 0);
                margin.setMargins(0, liuhaiHeight, 0, 0);
                mRootView.setLayoutParams(margin);
            }
        });
    }

    private void setVerticalScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            // Orientation and vertical-full are re-checked when the posted task runs, because
            // either can change between posting and running. The height is the system display
            // width times 9 / 16, so 1080 gives 607. The top margin is the notch height on notched
            // screens, otherwise the status bar height.
            @Override
            public void run() {
                if (!isFullScreen() && !BaseConstants.isVerticalFull) {
                    ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                    layoutParams.height = (Resources.getSystem().getDisplayMetrics().widthPixels * 9) / 16;
                    layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                    mRootView.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams margin;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        margin = (ViewGroup.MarginLayoutParams) layoutParams;
                    } else {
                        margin = new ViewGroup.MarginLayoutParams(layoutParams);
                    }
                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                        margin.setMargins(0, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0, 0);
                    } else {
                        margin.setMargins(0, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity), 0, 0);
                    }
                    mRootView.setLayoutParams(margin);
                }
            }
        });
    }

    /**
     * 刘海屏适配
     */
    private void initLiuHaiAdapter() {
        // Acts only on notched screens. The back icon gets a 25-pixel top margin; the root's top
        // margin is 0 in landscape and the notch height in portrait.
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

    public static boolean isDestroy(Activity act) {
        // A null activity counts as destroyed. isDestroyed is consulted only on API 17 and above,
        // where it exists.
        if (act == null || act.isFinishing() || (android.os.Build.VERSION.SDK_INT >= 17 && act.isDestroyed())) {
            return true;
        }
        return false;
    }


    /**
     * 返回键处理：全屏时退出全屏，否则通知关闭
     */
    public void fragmentOnKeyDown(boolean isLockOperation) {
        // When the screen fragment is full screen, the activity is forced to portrait and both
        // fragments toggle back. Otherwise, with isLockOperation set, the Tools controller
        // listener, if present, receives code 30033 with an empty bundle. Outside full screen with
        // isLockOperation false, nothing happens.
        if (ContextUtils.getContext(mContext) != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        } else {
            if (isLockOperation) {
                if (Tools.getInstance().listener != null) {
                    Bundle bundle = new Bundle();
                    Tools.getInstance().listener.onController(
                            30033, bundle);
                }
            }
        }

    }

    /**
     * 是否横屏
     */
    public boolean isFullScreen() {
        // Landscape as reported by the configuration of the screen fragment's activity; false when
        // the fragment is missing.
        Fragment screenFragment = fm_video_screen;
        return screenFragment != null && ContextUtils.getContext(screenFragment.getActivity()).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 控制条是否 展示
     */
    public boolean MediaControlisShow() {
        // Reports the controller state of whichever fragment owns the controller, checking the
        // screen fragment first; false when neither owns it.
        boolean isShow = false;
        if (fm_video_screen.isControlShow()) {
            isShow = fm_video_screen.mediaControlIsShow();
        } else if (fm_video_ppt.isControlShow()) {
            isShow = fm_video_ppt.mediaControlIsShow();
        }
        return isShow;
    }

    public void showMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.showMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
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

    public void dismissChapterPopwindow() {
        if (fm_video_ppt != null) {
            fm_video_ppt.dismissChapterPopwindow();
        }
        if (fm_video_screen != null) {
            fm_video_screen.dismissChapterPopwindow();
        }
    }

    private void changeDoubleVideo() {
        // Initial roles before any zoom: the screen fragment becomes the small draggable pane,
        // raised to the front with its controller hidden, and the ppt fragment owns the visible
        // controller.
        fm_video_screen.hideSubView();
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    public String getSFPType() {
        // Returns an empty string when no item is loaded or its transcode type is empty.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getTranscodeType())) {
            return sfpItemModel.getTranscodeType();
        }
        return "";
    }

    /**
     * 右边 最下面 有无购买按钮
     */
    public boolean getRL_ToBuyVisibility() {
        // True when either fragment shows its buy area.
        boolean isShow = false;
        if (fm_video_screen.getRL_ToBuyVisibility()) {
            isShow = true;
        } else if (fm_video_ppt.getRL_ToBuyVisibility()) {
            isShow = true;
        }
        return isShow;
    }

    public void playerSubject(boolean b) {
        if (fm_video_ppt != null) {
            fm_video_ppt.playSubject(b);
        }
        if (fm_video_screen != null) {
            fm_video_screen.playSubject(b);
        }
    }

    /**
     * Three-minute archive-retry timer for file videos; its task runs on the Timer's own
     * background thread. setFileVideo creates it, and cancelTimerAndGoneFile and onDestroy cancel
     * it.
     */
    public Timer mFileTimer;

    private void hideVideoViewController() {
        // Acts only while isFull is set: it toggles both fragments and clears the flag.
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = !isFull;
        }

    }

    public void setDirectoryModel(VerticalVideoDirectoryModel dirModel) {
        fm_video_screen.setDirectoryModel(dirModel);
        fm_video_ppt.setDirectoryModel(dirModel);
    }

    public void setRect(int w, int h, int x, int y) {
        // Replaces the item's rect with a new one holding the given size and position;
        // sfpItemModel must be set. setData reads only the rect's height.
        sfpItemModel.setRect(new SFPItemModel.RectBean());
        sfpItemModel.getRect().setH(h);
        sfpItemModel.getRect().setW(w);
        sfpItemModel.getRect().setX(x);
        sfpItemModel.getRect().setY(y);
    }

    public void onDestroy() {
        // Teardown in order: reset the init and prepared flags, save the break point, remove the
        // task, commit learning time, stop the file timer. Learning records are then committed
        // with the default status unless playback already committed complete, and the status is
        // reset for the next item. The child fragment is removed, both players are released, the
        // handler's pending messages are dropped and the handler cleared, and the zoom flag is
        // turned off.
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        commitLearn_Time();
        if (mFileTimer != null) {
            mFileTimer.cancel();
            mFileTimer = null;
        }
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

    @Override
    public void showChapter(boolean zoom) {
        // Only the zoom case opens anything: the host's chapter listener runs first, then the
        // right-side chapter popup opens and is kept for dismissPopWindow.
        if (zoom) {
            if (chapter != null) {
                chapter.showChapter();
            }
            chapterPopWindow = chapterDownloadPop(true);
        }

    }

    /**
     * 文件视频时显示提示并定时重试
     */
    public void setFileVideo() {
        // For file videos (status "1"), shows the file panel and back icon. It also starts one
        // timer, which sends the item id to the archive-retry listener after 180000 ms and then
        // every 180000 ms (three minutes) from a background thread. Later calls while the timer
        // exists only refresh the panel. The icon is picked by substring match on the theme color,
        // using the default color when the global value is not #RRGGBB; with no match it stays
        // unchanged. Other items hide the panel and back icon.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (mFileTimer == null) {
                mFileTimer = new Timer();
                mFileTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        JSONObject data = null;
                        try {
                            data = new JSONObject();
                            data.put("id", getItemID());
                        } catch (Exception e) {
                        }
                        VideoConfig.sArchiveRetryEventListener.invoke(data);
                    }
                }, 180000L, 180000L);
            }
            rl_file.setVisibility(View.VISIBLE);
            if (mIvback != null) {
                mIvback.setVisibility(View.VISIBLE);
            }
            String newcolor = "#21c761";
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                newcolor = BaseConstants.THEMECOLOR_STRING;
            }
            if (newcolor.contains("0e9")) {
                iv_file.setImageResource(R.mipmap.file_blue_orgin);
            } else if (newcolor.contains("12a")) {
                iv_file.setImageResource(R.mipmap.file_green_china);
            } else if (newcolor.contains("21c")) {
                iv_file.setImageResource(R.mipmap.file_green_orgin);
            } else if (newcolor.contains("509")) {
                iv_file.setImageResource(R.mipmap.file_blue_china);
            } else if (newcolor.contains("bd1")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            } else if (newcolor.contains("f01")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            }
        } else {
            rl_file.setVisibility(View.GONE);
            if (mIvback != null) {
                mIvback.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 点击事件处理 回调
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the fling detector, and its result becomes this view's return value.
        return gestureDetector.onTouchEvent(event);
    }

}
