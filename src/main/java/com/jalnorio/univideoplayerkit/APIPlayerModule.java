package com.jalnorio.univideoplayerkit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.dialog.ContinueStudyDialog;
import com.jalnorio.univideoplayerkit.dialog.SerialOrderLearningDialog;
import com.jalnorio.univideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.univideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliJalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.webkit.unimainframekit.view.RoundImageView;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.unimainframekit.utils.Utils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.ViewGroup;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import android.content.ComponentName;
import android.os.Build;
import com.jalnorio.univideoplayerkit.utils.Tools;
import io.dcloud.PandoraEntry;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import android.annotation.SuppressLint;
import android.view.animation.TranslateAnimation;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.utils.ResolutionUtil;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.Toast;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.univideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.univideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliJalnorioVideoViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.JalnorioVideoViewTitle;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.univideoplayerkit.dialog.DialogOnClickListener;
import com.jalnorio.univideoplayerkit.dialog.OnTwoBtnOnClickListener;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;
import android.view.animation.AnimationUtils;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.jalnorio.univideoplayerkit.audioplayer.Const;
import com.jalnorio.univideoplayerkit.download.model.ResDownloadBean;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import org.json.JSONArray;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.webkit.baselib.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * 原生插件
 * 类描述: UNI方法扩展Module
 * Uni-app module that puts a native video view over the current window and reports player state
 * back to JavaScript through the stored callback.
 * Uni-app module that drives the video views from script. Here it wires the callbacks of the
 * opening/closing clip views so the main views resume and the script side is told when a clip
 * finishes or is skipped.
 * Uni-app module that owns the native player, audio and dialog views it adds to the current
 * window, and removes them again.
 * 视频播放模块，分别处理阿里云播放视图和普通播放视图
 * Player module: vertical video screen switching, the vertical view pager and its page
 * callbacks, window size reporting, bitmap conversion helpers, content panel animation
 * and current-time event registration.
 * 视频播放
 * Bridge module exposing player controls to JavaScript. Callbacks and the player type are static,
 * so they outlive one module instance and the last registration wins.
 * Bridge module that the JS side drives through jsmethod_* calls. The static type field picks
 * which branch of show/start runs; it only matches "video" or "audio", so any other value makes
 * those calls do nothing.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private static final int VIEWPAGER_SEQUENTIAL_LEARN_DELAY = 10001;

    //是否可以收起三分屏内容view
    private boolean mCanCloseContent = false;
    private static UniJSCallback mFaceDetectionInitModuleContext;
    /**
     * Callback that receives player state events. While it is null, those events are dropped.
     */
    private UniJSCallback static_moduleContext;
    private TimerTask mFaceDetectionTask, mSnapTask;
    private Timer mFaceDetectionTimer, mSnapTimer;
    private ContinueStudyDialog mContinueStudyDialog;
    /**
     * Courseware page placed into the ViewPager when the selected item type is "courseware".
     */
    private CourseWareView coursewareView;

    /**
     * 关闭视频的触发回调
     */
    private static JSONObject closeEventResult;

    private static AudioPlayBean playBean;
    //对应audio里面的信息
    /**
     * Static, so the audio item data outlives this module instance; jsmethod_close clears it when
     * audio is closed.
     */
    private static AudioPlayBean.DataBean dataBean ;
    //当前小节类型
    // 播放器类型
    /**
     * 判断音频播放状态
     */
  /**
   * This is static, so every instance of the module reads and writes the same value.
   */
    private static String type;

    /****片尾视频 **/
    // 当前片尾需要使用的item对象
    // 视频片头片尾模型
    private static VideoItemModel mPlayerCreditsModel;
    //用来记录跳转的时间
    /**
     * Static and shared. A value of 0 is one of the conditions that lets the played-head notice
     * appear on the main view.
     */
    private static int seekTime;

    private VideoItemModel mCurrentModel;

    public Activity mContext;
    private InfoReceiver infoReceiver;
    private JalnorioAudioView jalnorioAudioView;
    //当前视频数据
    private VerticalVideoItemModel currentVideoItemModel;
    //当前竖屏视频播放类型--0-暴风，1-阿里，其他-三分屏
    // 当前视频类型
    private int currentVideoType;
    //上次播放的时间
    // 快进值
    private int mSeconds;

    private DetectCameraView mCameraView;

    //竖屏点赞/评论
    private LinearLayout mLlContent;
    //点赞图片
    //收起图片
    private ImageView iv_arrow, iv_point;
    private TextView contentText;
    private RoundImageView mIvDefault;
    private RelativeLayout rl_bottom_zhuapai;

    //视频列表数据
    private List<VerticalVideoItemModel> mModelList;
    //垂直短视频的行为数据对象
    // 视频目录model
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    //竖屏viewpage布局
    // 根布局
    private RelativeLayout videoVerticalViewPagerLayout;
    //关于上下滑动的属性
    //私有viewpage
    private VerticalViewPager2 mVerticalViewPager;
    //适配器
    private PagerAdapter mPagerAdapter;
    //ViewPager当前View列表集合
    //视频列表对应view
    // ViewPager Item view 集合
    private List<View> mViewPagerViews;
    //是否需要setCurrentItem
    //是否初始化过竖屏viewpage
    // 是否初始化ViewPager
    //是否已重新设置过当前页
    //是否切换完数据
    private boolean isSetCurrentItem, isViewPagerInit = false;
    //viewpage上下滑动位置
    // 上次播放item的位置
    private int mViewPagerLastPosition = 0;

    //切换页面后发送播放消息
    // Handler
    private Handler mCompleteCircleProgressHandler;

    //视频位置和尺寸
    /**
     * Size and margins used to place the player. leftInfo is only assigned in the portrait branch,
     * so in landscape it keeps its earlier value, or 0 if it was never set.
     */
    //播放器宽度
    private int w;
    //播放器高度
    //视频的长宽
    private int h;
    //屏幕刘海屏状态的高度信息
    //视图距屏幕顶部距离
    private int topInfo = 0;
    // 刘海屏左内边距
    //视图距屏幕左侧距离
    private int leftInfo = 0;

    //关于屏幕状态与横屏
    // 回调，用于player事件的监听
    /**
     * Static and shared. The list-mode closing-clip branch calls it without a null check, so it
     * must be set before a closing clip can finish in list mode.
     */
    private static UniJSCallback sPlayerEventModuleContext;

    private static UniJSCallback sFeedbackEventModuleContext;

    //评论点击回调
    private static UniJSCallback sCommentEventModuleContext;

    private static UniJSCallback sStartDragListenerModuleContext;
    private static UniJSCallback sEndDragListenerModuleContext;
    private static UniJSCallback sRotateScreenModuleContext;
    //当前时间回调模块上下文对象
    // 回调事件
    private static UniJSCallback sCurrentTimeEventModuleContext;
    private static UniJSCallback sLearnPurchaseEventListener;
    private static UniJSCallback sGotishiOrbijiEventListener;
    private static UniJSCallback sCommentNumberEventListener;
    //点赞和弹幕的回调
    /**
     * Static, so every instance of this module shares it. It receives the skip-status updates sent
     * by the "9"/"10" branches.
     */
    private static UniJSCallback sPlayVideoConfigListener;
    //画中画状态
    private static UniJSCallback sPipStatusEventListener;
    private static UniJSCallback sSelectIndexPathEventListener;
    private static UniJSCallback sArchiveRetryEventListener;
    //回调，视频尺寸
    //获取播放器高度回调
    private static UniJSCallback sWindowSizeListenerModuleContext;

    private UniJSCallback mUZModuleContext;
    public AudioPlayerFragment audioPlayerFragment;
    public PlaceMentModel placeMentModel;

    public MediaAndWebFragment mediaAndWebFragment;
    private boolean isShowSerialOrderLearningDialog = false;
    private boolean isShowContinueStudyDialog = false;

    private SerialOrderLearningDialog mSerialOrderLearningDialog;

    //小窗返回原始大小
    private int originalHeight;
    //视频播放组件
    // 横竖屏播放器
    private AliBigVideoPlayView mAliBigVideoPlayView;
    //视频播放组件
    /**
     * Exactly one of these horizontal players is expected to be live; methods that query them fall
     * through to the second null check, so if both are set the callback fires twice.
     */
    /**
     * 常规普通播放器
     */
    private BigVideoPlayView mBigVideoPlayView;

    private BigVideoPlayViewTitle mBigVideoPlayViewTitle ;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle ;

    //竖屏视频播放器
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    //阿里竖屏视频播放器
    /**
     * 竖版课程空间
     */
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    //三分屏竖屏播放器
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;

    //从画中画返回页面内播放
    private void PIPReturnView(final View bigVideoPlayView) {
        // Tells the page that picture-in-picture is now off before any view is moved back.
        if (VideoConfig.sPipStatusEventListener != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("status", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoConfig.sPipStatusEventListener.invokeAndKeepAlive(result);
        }

        // The back button is hidden in full screen and shown otherwise, for whichever player kind
        // exists.
        if (mAliBigVideoPlayView != null) {
            if (mAliBigVideoPlayView.isFullScreen_()) {
                mAliBigVideoPlayView.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mAliBigVideoPlayView.getFixed_back_to().setVisibility(View.VISIBLE);
            }
        }
        if (mBigVideoPlayView != null) {
            if (mBigVideoPlayView.isFullScreen()) {
                mBigVideoPlayView.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mBigVideoPlayView.getFixed_back_to().setVisibility(View.VISIBLE);
            }
        }

        // A null view still clears the picture-in-picture flag at the end, but nothing is moved
        // back.
        if (bigVideoPlayView != null) {
            // The view is taken out of the floating window before being inserted again, and the
            // drag handling set up for that window is removed.
            PIPWindowManager.getInstance().removeViewLayout(bigVideoPlayView);
            bigVideoPlayView.setLongClickable(false);
            bigVideoPlayView.setOnTouchListener(null);

            // Starts from the saved in-page size; a full-screen player instead takes the whole
            // display with zero margins.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            if (mBigVideoPlayView != null) {
                if (mBigVideoPlayView.isFullScreen()) {
                    layoutParams.height = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiH(BaseConstants.mainActivity);
                    layoutParams.width = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiW(BaseConstants.mainActivity);
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.width = w;
                    layoutParams.height = h;
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
            }
            // When both player kinds exist, this branch runs last, so the Ali player's full-screen
            // state decides the final layout.
            if (mAliBigVideoPlayView != null) {
                if (mAliBigVideoPlayView.isFullScreen()) {
                    layoutParams.height = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiH(BaseConstants.mainActivity);
                    layoutParams.width = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiW(BaseConstants.mainActivity);
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.width = w;
                    layoutParams.height = h;
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
            }

            // While in picture-in-picture, the move is posted with a zero delay so it runs after
            // the current message has been handled, not inside it.
            if (BaseConstants.isInPip) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAliBigVideoPlayView != null) {
                            mAliBigVideoPlayView.gone_pipLayout();
                        }
                        if (mBigVideoPlayView != null) {
                            mBigVideoPlayView.gone_pipLayout();
                        }
                        // In offline picture-in-picture only the floating controls are hidden; the
                        // view is not put back into the page.
                        if (!BaseConstants.isInOfflinePip) {
                            insertViewToCurWindow(bigVideoPlayView, layoutParams);
                        }
                    }
                }, 0);
            } else {
                insertViewToCurWindow(bigVideoPlayView, layoutParams);
            }
        }
        // The flag is cleared right away, before the posted move runs, so code running in between
        // already sees picture-in-picture as off.
        BaseConstants.isInPip = false;
    }

    /**
     * Clears the static audio data, removes the floating box and stops the audio service found
     * through the configured component.
     */
    private void destroyAudioPlayer(Bundle bundle) {

        dataBean = null ;

        removeSuspensionBox(bundle);
        Intent intent = new Intent();
        intent.setComponent(VideoConfig.getComponent());
        BaseConstants.mainActivity.stopService(intent);
    }

    //销毁人脸检测相关资源
    @RequiresApi(api = 21)
    private void destroySnap() {
        // Resets the shared snap and face-detection state so a later start begins from nothing.
        BaseConstants.isSnapInited = false;
        BaseConstants.misFaceDetectionTimerOver = false;
        BaseConstants.base64Data = "";

        // Resets the floating window's origin code and hides its message text; the display view is
        // cleared only if one is set.
        FloatWindowManager.getInstance().setCodeOrigin(0);
        FloatWindowManager.getInstance().setIsContentTextShow(false);

        if (FloatWindowManager.getInstance().getmDisplayView() != null) {
            FloatWindowManager.getInstance().setmDisplayViewNull();
        }

        //释放拍摄类
        if (mCameraView != null) {
            mCameraView.releaseCamera();
            mCameraView.releaseTimer();
        }
        //释放定时器和轮询
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
            mFaceDetectionTask = null;
        }
        if (mFaceDetectionTimer != null) {
            mFaceDetectionTimer.cancel();
            mFaceDetectionTimer = null;
        }
        if (mSnapTask != null) {
            mSnapTask.cancel();
        }
        if (mSnapTimer != null) {
            mSnapTimer.cancel();
        }
        // Drops the stored initialization callback so no further results are sent to it.
        mFaceDetectionInitModuleContext = null;
    }

    /**
     * Shows the placeholder avatar in place of the camera preview and, when a message is given,
     * shows it in the content panel.
     */
    private void faceDetectionInvalidUI(int code, final String message) {
        //3s后自动收起
        mCanCloseContent = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentAnimation(mLlContent, true);
            }
        }, 3000);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvDefault.getLayoutParams();


        //横竖屏显示不同的ui界面
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape the avatar is 50 dp in course-space mode and 44 dp otherwise.
            if (BaseConstants.isVerticalCourseSpace) {
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
            } else {
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
            }

            layoutParams.gravity = Gravity.CENTER;
            iv_arrow.setVisibility(View.GONE);
            iv_point.setVisibility(View.VISIBLE);
            contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));

        } else {

            if (BaseConstants.isVerticalFull) {

                // In full vertical mode the size changes only in course-space mode; otherwise the
                // size already on the view is kept.
                if (BaseConstants.isVerticalCourseSpace) {
                    layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                    layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                }
                layoutParams.gravity = Gravity.CENTER;
                iv_arrow.setVisibility(View.GONE);
                iv_point.setVisibility(View.VISIBLE);
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));

            } else {

                iv_arrow.setVisibility(View.VISIBLE);
                iv_point.setVisibility(View.GONE);
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                contentText.setTextColor(Color.WHITE);
            }

        }

        mIvDefault.setLayoutParams(layoutParams);
        mIvDefault.setVisibility(View.VISIBLE);

        ImageLoaderUtil.showCircleImage(mIvDefault, R.mipmap.snap_default);
        mCameraView.setVisibility(View.GONE);
        // An empty or null message hides the panel instead of showing blank text.
        if (TextUtils.isEmpty(message)) {
            mLlContent.setVisibility(View.GONE);
        } else {

            // The panel is animated only when its text is not already shown, so a repeated message
            // does not replay the animation.
            if (!FloatWindowManager.getInstance().getIsContentTextShow()) {
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }

            contentText.setText(message);
            iv_point.setImageResource(R.mipmap.white_point);

        }

    }

    /**
     * Builds the player item for one vertical video from the cloud file info stored as JSON in the
     * item.
     */
    private SFPItemModel analysisUrl(VerticalVideoItemModel model) {
        VerticalVideoItemModel.ResInfo.VideoInfo.CloudFileInfo item = DataFactory.getInstanceByJson(VerticalVideoItemModel.ResInfo.VideoInfo.CloudFileInfo.class, model.getResInfo().getVideoInfo().getCloudFileInfo());
        String cloudUserName = item.getCloudUserName();
        String cloudSiteCode = item.getCloudSiteCode();
        String metaId = item.getMetaId();
        String dirId = item.getDirId();
        String path = item.getPath();

        SFPItemModel itemModel = new SFPItemModel();
        // Learning limits, watermark and speed settings are copied from the source item unchanged.
        itemModel.setDragControl(model.isDragControl());

        itemModel.setVerticalVideoItemModel(model);


        itemModel.setProhibitLearn(model.isProhibitLearn());
        itemModel.setWaterMarkStatus(model.getWaterMarkStatus());
        itemModel.setSpeed_config(model.getResInfo().getVideoConfig().getVideo_speed());
        itemModel.setId(model.getItemId());
        itemModel.setSectionTitle(model.getItemName());
        itemModel.setChapterTitle(model.getSectionName());

        String subtitle = model.getResInfo().getVideoInfo().getCaptionUrl();
        itemModel.setCloudUserName(cloudUserName);
        itemModel.setCloudPath(path);
        itemModel.setCloudSiteCode(cloudSiteCode);
        itemModel.setMetaId(metaId);
        itemModel.setDirId(dirId);
        itemModel.setSubtitle(subtitle);
        // Both play URLs are left empty here; the item is located through the cloud user, site,
        // path, meta id and dir id.
        itemModel.setVideoURL("");
        itemModel.setScreenURL("");
        itemModel.setAutoplay(true);

        // Position and size come from the module's saved w, h, leftInfo and topInfo, so these must
        // be set before this runs.
        itemModel.setRect(new SFPItemModel.RectBean());
        itemModel.getRect().setW(w);
        itemModel.getRect().setH(h);
        itemModel.getRect().setX(leftInfo);
        itemModel.getRect().setY(topInfo);
        itemModel.setVerticalVideoItemModel(model);
        // An origin of "3" gives transcode type "1"; any other origin, empty or null gives "0".
        if (!TextUtils.isEmpty(model.getResInfo().getVideoInfo().getOrigin())) {
            if (model.getResInfo().getVideoInfo().getOrigin().equals("3")) {
                itemModel.setTranscodeType("1");
            } else {
                itemModel.setTranscodeType("0");
            }
        } else {
            itemModel.setTranscodeType("0");
        }

        // The item counts as containing a cloud resource only when both dir id and meta id are
        // non-empty.
        if (!TextUtils.isEmpty(item.getDirId()) && !TextUtils.isEmpty(item.getMetaId())) {
            itemModel.setContainType(true);
        } else {
            itemModel.setContainType(false);
        }

        SFPItemModel.WaterMark waterMark = new SFPItemModel.WaterMark();
        waterMark.setContent(model.getResInfo().getVideoConfig().getWaterInfo());
        waterMark.setStatus(model.getResInfo().getVideoConfig().getWatermark());
        itemModel.setWaterMark(waterMark);

        // Any type other than "video_video" is treated as "video_image".
        if (model.getType().equals("video_video")) {
            itemModel.setType("video_video");
        } else {
            itemModel.setType("video_image");
        }
        return itemModel;
    }

    /**
     * Forwards likes, comment actions and barrage messages from the vertical Ali player to the
     * page callbacks.
     */
    private void aliVideoVerticalClickListener() {
        mAliBigVideoPlayViewVertical.setLikeStatus(new AliJalnorioVideoViewVertical.LikeStatus() {
            @Override
            public void like_status(String like) {
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    // likeState is true only when the player reports "1".
                    result.put("likeState", like.equals("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null) sPlayVideoConfigListener.invokeAndKeepAlive(result);

            }

            @Override
            public void openComment() {


                // Opening the comment panel sends an empty object; the page only needs the event.
                if (sCommentEventModuleContext != null)

                    sCommentEventModuleContext.invokeAndKeepAlive(new JSONObject());

            }

            @Override
            public void closeComment() {
                if (sCommentNumberEventListener != null) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject();
                        result.put("closeComment", true)
                        ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sCommentNumberEventListener.invokeAndKeepAlive(result);
                }


            }

            @Override
            public void sendBarrage(String s, int i) {
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    result.put("barrageStr", s);
                    result.put("barrageTime", i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null)
                    sPlayVideoConfigListener.invokeAndKeepAlive(result);
            }
        });

        mAliBigVideoPlayViewVertical.setObtainState(new AliJalnorioVideoViewVertical.ObtainState() {
            @Override
            public void obtainState(int state, boolean isLocalVideo) {
                // Credit state from the player is passed on together with whether the video is
                // local.
                setVerticalPlayerCreditsStatus(state, isLocalVideo);
            }
        });
    }

    /**
     * Registers the page callbacks that match the stored play type; a type other than audio, video
     * or video_video registers nothing.
     */
    private void addEventListener(int originType) {

        if (TextUtils.equals(type, "audio")) {

            // Audio always registers its play and current-time events with origin type 2, whatever
            // originType was passed.
            playerEventListener(2);
            //返回秒数
            currentTimeEventListener(2);

        } else if (TextUtils.equals(type, "video")) {
            //开始拖动时调用
            startDragEventListener(originType);
            //结束拖动时调用
            endDragEventListener(originType);
            //点击旋转按钮调用
            rotateScreenEventListener(originType);
            // Feedback events are registered only when feedback is turned on.
            if (BaseConstants.isFeedBack) {
                feedbackEventListener(originType);
            }
            playerEventListener(originType);
            //返回秒数
            currentTimeEventListener(originType);

        } else if (TextUtils.equals(type, "video_video")) {

            //播放类型为垂直课件模式
            //开始拖动时调用
            startDragEventListener(3);
            //结束拖动时调用
            endDragEventListener(3);
            //点击旋转按钮调用
            rotateScreenEventListener(3);
            if (BaseConstants.isFeedBack) {
                feedbackEventListener(3);
            }
            playerEventListener(3);
            //返回秒数
            currentTimeEventListener(3);
        }

    }


    private void faceDetectionSuccessUI(int screenOrientation,String statusContent) {
        // Set before the delayed collapse so other code can tell the content panel may now be
        // closed; faceDetectioningUI clears it again.
        mCanCloseContent = true;
        final Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so this must run on a thread with a
        // looper, normally the main thread. The collapse is not cancelled if detection restarts
        // within the 3 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 3秒后收起提示内容
                contentAnimation(mLlContent, true);
            }
        }, 3000);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvDefault.getLayoutParams();

        // Landscape and full-screen vertical use a centred icon with a point marker; plain
        // portrait uses the arrow and white text instead.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (BaseConstants.isVerticalCourseSpace){
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
            }else {
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
            }
            layoutParams.gravity = Gravity.CENTER;

            iv_arrow.setVisibility(View.GONE);
            iv_point.setVisibility(View.VISIBLE);
            // Only 3 and 4 change the text colour; other values keep whatever colour was set
            // before.
            if (screenOrientation == 3) {
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));
            } else if (screenOrientation == 4) {
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_green));
            }

        } else {
            // In full-screen vertical without course space, the icon size is left unchanged and
            // only the gravity is set.
            if (BaseConstants.isVerticalFull){
                if (BaseConstants.isVerticalCourseSpace){
                    layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                    layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                }
                layoutParams.gravity = Gravity.CENTER;

                iv_arrow.setVisibility(View.GONE);
                iv_point.setVisibility(View.VISIBLE);
                if (screenOrientation == 3) {
                    contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));
                } else if (screenOrientation == 4) {
                    contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_green));
                }
            }else {
                iv_arrow.setVisibility(View.VISIBLE);
                iv_point.setVisibility(View.GONE);
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                contentText.setTextColor(Color.WHITE);
            }

        }

        mIvDefault.setLayoutParams(layoutParams);

        mIvDefault.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.GONE);


        // An empty status hides the content panel; otherwise the panel is animated open only if
        // the float window says it is not already shown.
        if (TextUtils.isEmpty(statusContent)) {
            mLlContent.setVisibility(View.GONE);
        } else {
            if (!FloatWindowManager.getInstance().getIsContentTextShow()) {
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
            contentText.setText(statusContent);
            iv_point.setImageResource(R.mipmap.white_point);
        }
    }

    private void faceDetectioningUI(int screenOrientation) {
        // Cleared while detection is running so the panel stays open until faceDetectionSuccessUI
        // sets it again.
        mCanCloseContent = false;
        mLlContent.setVisibility(View.VISIBLE);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_yellow));
        }else {
            if (BaseConstants.isVerticalFull){
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_yellow));
            }else {
                contentText.setTextColor(Color.WHITE);
            }

        }

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_arrow.setVisibility(View.GONE);
            iv_point.setVisibility(View.VISIBLE);
        } else {
            if (BaseConstants.isVerticalFull){
                iv_arrow.setVisibility(View.GONE);
                iv_point.setVisibility(View.VISIBLE);
            }else {
                iv_point.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 1 is the Ali player, 0 the standard player and 3 the three-video vertical player; other
     * values register nothing. The chosen view must be non-null or this throws.
     */
    private void feedbackEventListener(int type) {
        if (type == 1) {
            mAliBigVideoPlayView.setFeedBack(new AliJalnorioVideoView.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        org.json.JSONObject ret = new org.json.JSONObject();
                        // invokeAndKeepAlive keeps the JS callback open so every feedback event
                        // can reach it, not just the first.
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        } else if (type == 0) {
            mBigVideoPlayView.setFeedBack(new JalnorioVideoView.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        org.json.JSONObject ret = new org.json.JSONObject();
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        } else if (type == 3){
            smThreeVideoPlayViewVertical.setFeedBack(new SmThreeVideoPlayViewVertical.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        // This branch sends a fastjson JSONObject, while the other two send
                        // org.json objects; both carry an empty payload.
                        JSONObject ret = new JSONObject();
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        }
    }

    /**
     * Builds a black full-size page showing the cover image of mModelList at position, with a
     * placeholder while it loads. position must be a valid index.
     */
    private RelativeLayout getVideoJpgImg(int position) {
        RelativeLayout relativeLayout = new RelativeLayout(BaseConstants.mainActivity);
        relativeLayout.setBackgroundColor(0xFF000000);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(BaseConstants.mainActivity);
        relativeLayout.addView(imageView);
        // The params can be cast to RelativeLayout.LayoutParams only because addView on a
        // RelativeLayout has already set that type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        ImageLoaderUtil.showImageNormal(imageView, mModelList.get(position).getVideoJpg(), R.mipmap.verticalvideo_bg);
        return relativeLayout;
    }

    private ViewGroup.LayoutParams getViewLayoutParams(boolean portrait) {
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && !portrait) {
            h = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels);
            // Height keeps a 16:9 ratio to the screen width in dp; for example a 360 dp wide
            // screen gives 360 * 9 / 16 = 202 dp. Integer division drops any fraction.
            h = screenWidth * 9 / 16;
            int statusBarHeight ;
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                statusBarHeight = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
            }else {
                statusBarHeight = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
            }
            // topInfo is only refreshed on this branch; on the full-height branch the margin code
            // below reuses whatever value an earlier call left, or 0 if none has run.
            topInfo = statusBarHeight;
        }

        // Listeners get h before the params are built, so on the landscape branch they receive
        // MATCH_PARENT (-1) rather than a pixel height.
        windowSizeListener(h);

        // w is never assigned in this class, so unless set elsewhere it stays 0; h is a dp value
        // here, while LayoutParams reads it as pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // In portrait the view sits below the status bar or notch, using the height cached in
            // topInfo.
            layoutParams.setMargins(0, topInfo, 0, 0);
        }
        return layoutParams;
    }



    private ViewGroup.LayoutParams getViewLayoutParamsCourseWare(boolean portrait) {
        // Same orientation rule as getViewLayoutParams: SENSOR_LANDSCAPE counts only when portrait
        // is false.
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && !portrait) {
            h = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels);
            h = screenWidth * 9 / 16;
            int statusBarHeight ;
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                // Unlike getViewLayoutParams, this height stays in raw pixels, and both branches
                // read the notch height.
                statusBarHeight = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            }else {
                statusBarHeight = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            }
            topInfo = statusBarHeight;
        }
        windowSizeListener(h);
        // The height here is a fixed 607 pixels, not h; h only reaches windowSizeListener.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, 607);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, topInfo, 0, 0);
        }
        return layoutParams;
    }

    private void hidePlayer(JSONObject jsonObject, boolean isFromPageHide) {
        String time;
        if(jsonObject == null){
            time = "";
        }else {
            time = jsonObject.getString("time");
        }
        if (TextUtils.equals(type, "video")){
            if (null != mBigVideoPlayView) {
                // The close animation needs the model's rect height; without a rect the view is
                // only paused and VideoConfig.videoShow is left unchanged.
                if (null != mCurrentModel && null != mCurrentModel.getRect()) {
                    if (TextUtils.isEmpty(time)){
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView);//设置toggleView的高度
                    }else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView, Long.parseLong(time));//设置toggleView的高度
                    }
                    VideoConfig.videoShow = false;
                }
                mBigVideoPlayView.pause();
            }

            // Every non-null player is handled, not just the first match, so several views can be
            // paused and hidden in one call.
            if (null != mBigVideoPlayViewVertical) {
                mBigVideoPlayViewVertical.pause();
                mBigVideoPlayViewVertical.setVisibility(View.GONE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.GONE);
                }
            }

            if (null != mAliBigVideoPlayView) {
                if (null != mCurrentModel && null != mCurrentModel.getRect()) {
                    if (TextUtils.isEmpty(time)){
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView);//设置toggleView的高度
                    }else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView, Long.parseLong(time));//设置toggleView的高度
                    }
                    VideoConfig.videoShow = false;
                }
                mAliBigVideoPlayView.pause();
            }

            if (null != mAliBigVideoPlayViewVertical) {
                // A page-hide pause goes through pauseForPageHide so the vertical Ali player can
                // tell it apart from a user pause.
                if (isFromPageHide){
                    mAliBigVideoPlayViewVertical.pauseForPageHide();
                }else {
                    mAliBigVideoPlayViewVertical.pause();
                }
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.GONE);
                }
            }
        }else if (TextUtils.equals(type, "audio")){
            if (null != jalnorioAudioView) {
                jalnorioAudioView.setVisibility(View.GONE);
            }
        }

    }

    /*****************阿里ali视频定制 begin**************************************************/
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initAliBigVideoPlayViewVertical(VerticalVideoItemModel model, boolean startAt0) {
        //拖拽标记
        if (model.getItemType().equals("audio")){
            // Audio items always allow dragging. Video items take the configured video drag
            // setting.
            BaseConstants.dragControl=true;
        }else {
            BaseConstants.dragControl = BaseConstants.dragControl_Video;
        }


        // The player view and all of its listeners are set up only once. Later calls only
        // re-register the click listener and swap the data.
        if (mAliBigVideoPlayViewVertical == null) {

            mAliBigVideoPlayViewVertical = new AliBigVideoPlayViewVertical(BaseConstants.mainActivity, model.isHideBack(), model);
            if (sLearnPurchaseEventListener != null) {
                jsmethod_learnPurchaseEventListener(sLearnPurchaseEventListener);
            }

            aliVideoVerticalClickListener();
            mAliBigVideoPlayViewVertical.setAliPipClick(new AliJalnorioVideoViewVertical.AliPipClick() {
                @Override
                public void ali_click() {
                }
            });
            mAliBigVideoPlayViewVertical.setOrientation(new AliJalnorioVideoViewVertical.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isLandscape) {
                }
            });
            //切换刷新
            mAliBigVideoPlayViewVertical.setCall_position(new AliJalnorioVideoViewVertical.Call_Position() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(int position) {
                    // Position changes are ignored while the buy panel is showing, so the current
                    // item stays on screen.
                    if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    if (mVerticalViewPager == null) {
                        //没有viewPager
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", null);
                    } else {
                        mVerticalViewPager.setCurrentItem(position);
                    }
                }
            });

            mAliBigVideoPlayViewVertical.setCall_position(new AliJalnorioVideoViewVertical.Call_PositionRush() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(int position) {
                    if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    // The pager is used only in full screen. Otherwise the item is selected and
                    // played directly, which needs mModelList to hold the position.
                    if (mVerticalViewPager != null && (BaseConstants.isVerticalFull || mAliBigVideoPlayViewVertical.isFullScreen())) {
                        mVerticalViewPager.setCurrentItem(position);
                    } else {
                        APIPlayerModule.this.selectIndexPathEventSuccess(position, mModelList.get(position).getItemId());
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", new JSONObject());
                    }
                }
            });

            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                        startAt0);
            }

            //关闭按钮(关闭小窗)
            PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.pause();
                    }
                    // The request for portrait orientation is made before the view is restored, so
                    // the vertical layout is rebuilt in portrait.
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                                false);
                        //隐藏后再次调用竖屏
                        verticalPipReturnView(mAliBigVideoPlayViewVertical);
                    }
                    BaseConstants.isVerticalFull = false;
                    // The player collapses over 200 ms to originalHeight, which is converted from
                    // dp to px. The script is then told the height in dp.
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                }
            });

            //反馈事件
            mAliBigVideoPlayViewVertical.setFeedBack(new AliJalnorioVideoViewVertical.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        sFeedbackEventModuleContext.invokeAndKeepAlive(new JSONObject());
                    }
                }
            });



            //回到app
            PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                                false);
                        //隐藏后再次调用竖屏
                        verticalPipReturnView(mAliBigVideoPlayViewVertical);

                    }

                    BaseConstants.isVerticalFull = false;
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                    // When the app is in the background, the launcher entry activity is started to
                    // bring the app back to the front.
                    if (!BaseConstants.isAppOnForeground) {
                        Intent intent1 = new Intent();
                        intent1.setComponent(new ComponentName(BaseConstants.mainActivity
                                .getPackageName(), PandoraEntry.class.getName()));
                        intent1.setAction(Intent.ACTION_MAIN);
                        BaseConstants.mainActivity.startActivity(intent1);
                    }
                }
            });

            /**
             * 切换横竖屏
             */
            mAliBigVideoPlayViewVertical.setToogleScreen(new AliBigVideoPlayViewVertical.toogleScreen() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogleScreen(int currentPos) {
                    // Screen toggling is suppressed in picture-in-picture. The floating snap
                    // window is toggled as well when it exists.
                    if (!BaseConstants.isInPip) {
                        verticalToogleScreen(currentPos, 1);
                    }
                    if (BaseConstants.isSnapInited) {
                        FloatWindowManager.getInstance().snapToogleScreen(1, false);
                    }
                }
            });

            // originalHeight is taken from h here so that later collapse animations return to the
            // height the view was created with.
            originalHeight = h;
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(w,
                    (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 9f / 16f));

            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams1.setMargins(leftInfo, 0, 0, 0);
            } else {
                // 处理异形屏高度
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    if (AndroidLiuHaiUtils.getSystemModel().contains("Redmi") && AndroidLiuHaiUtils.getSystemModel().contains("8A"))
                        layoutParams1.setMargins(leftInfo, 48, 0, 0);
                    else
                        layoutParams1.setMargins(leftInfo, 96, 0, 0);
                } else {
                    layoutParams1.setMargins(leftInfo, AndroidLiuHaiUtils.getNotchScreenHeight
                            (BaseConstants.mainActivity), 0, 0);
                }
            }
            // The view is only attached when not in vertical full screen. In full screen the pager
            // hosts the playback.
            if (!BaseConstants.isVerticalFull) {
                insertViewToCurWindow(mAliBigVideoPlayViewVertical, layoutParams1);
            }
            // While an opening clip plays, the main view keeps its data but stays hidden and
            // paused until that clip finishes.
            if (BaseConstants.isPlayingVideoHead) {
                mAliBigVideoPlayViewVertical.setData(model);
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                mAliBigVideoPlayViewVertical.pause();
            } else {
                mAliBigVideoPlayViewVertical.setData(model);

            }
            mAliBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);

        } else {
            aliVideoVerticalClickListener();

            if (BaseConstants.isPlayingVideoHead) {
                mAliBigVideoPlayViewVertical.setData(model);
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                mAliBigVideoPlayViewVertical.pause();
            } else {
                mAliBigVideoPlayViewVertical.setData(model);
            }
            mAliBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);

        }

        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.setDanMuHasList();
        }
        playerTitleEventListener(sPlayerEventModuleContext);

        verticalCurrentTimeEventListener(1);
        mAliBigVideoPlayViewVertical.setCallBackState(new AliJalnorioVideoViewVertical.CallBackState() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void call_back_state(String cid, String state) {
                // With no script listener registered, every state change is dropped, including
                // auto-advance and the closing clip.
                if(sPlayerEventModuleContext == null)
                    return;
                //播放结束后播放片尾视频
                if (state.equals("7") && BaseConstants.hasVideoFoot &&
                        !(BaseConstants.isSkippedFoot) && !TextUtils.equals(type, "audio")) {

                    if(BaseConstants.isInPip)
                        return;
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        // The height is recomputed in dp as a 16:9 frame over the screen width.
                        // For example, a 360 dp wide screen gives 360 * 9 / 16 = 202 dp. This
                        // replaces originalHeight so the collapse animation and the size listener
                        // both use the same value.
                        h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
                        originalHeight = h;
                    }

                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,
                            mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px
                            (BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);

                    // Hiding the view is posted to the UI thread because this callback may arrive
                    // from the player off the main thread.
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAliBigVideoPlayViewVertical != null) {
                                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);

                            }

                        }
                    });
                    // The foot flag is set before the closing clip is inserted, so the title
                    // listener registered next sees that the foot clip is playing.
                    BaseConstants.isPlayingVideoFoot = true;
                    insertVideoViewTitle(mPlayerCreditsModel, null, false);
                    playerTitleEventListener(sPlayerEventModuleContext);
                }

                else {
                    // On state "3" the directory list is attached and, unless the screen is
                    // landscape, the player collapses to h. The new height is then reported
                    // through the window size callback.
                    if (state.equals("3")) {
                        //设置列表
                        if (mAliBigVideoPlayViewVertical != null) {
                            mAliBigVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                        }

                        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation !=
                                Configuration.ORIENTATION_LANDSCAPE) {
                            HiddenAnimUtils.newInstance(BaseConstants.mainActivity,
                                    mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px
                                    (BaseConstants.mainActivity, h));
                        }
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("videoHeight", h);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sWindowSizeListenerModuleContext != null) {
                            sWindowSizeListenerModuleContext.invokeAndKeepAlive(jsonObject);
                        }
                    } else if (state.equals("7") || state.equals("9")) {

                        if(BaseConstants.isInPip)
                            return;


                        // In vertical full screen the pager owns navigation, so advancing is done
                        // by moving the page. Outside full screen, the next item is built by hand
                        // below.
                        if (BaseConstants.isVerticalFull) {
                            if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            }
                            if (mVerticalViewPager != null) {
                                mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition+1);
                            }
                        } else {
                            if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            }
                            //自动播放下一个
                            BaseConstants.viewPagerPosition++;
                            VideoConfig.isAutoPlayNext=true;
                            // This uses >= so that mModelList.get below is only called with an
                            // index inside the list.
                            if(BaseConstants.viewPagerPosition>=mModelList.size()){
                                return;
                            }
                            // The current vertical view is removed before the next item is
                            // inserted, so the next item is inserted into a window without it.
                            removeVideoPlayViewVertical();
                            VerticalVideoItemModel next = mModelList.get(BaseConstants.viewPagerPosition);
                            setStudyTryAttribute(next);
                            // The static type is refreshed before insertion because the
                            // end-of-play branch above reads it to skip the closing clip for audio
                            // items.
                            type=next.getType();
                            if(next.getType().equals("video")){
                                setVerticalPlayerCredits(next, mVerticalVideoDirectoryModel.getCourseAdVideo(),next.getResInfo().getVideoConfig().getVideo_begin_end());
                            }
                            insertVerticalVideoView(next, null);
                            selectIndexPathEventSuccess(BaseConstants.viewPagerPosition, next.getItemID());
                        }

                    }
                    JSONObject jsonObject = new JSONObject();

                    try {
                        if (!state.equals("7") && !state.equals("9")) {
                            jsonObject.put("state", state);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every state except the ones handled by the early returns reaches the script
                    // callback here. States "7" and "9" are sent as an empty object, so the script
                    // sees that an item finished without a state value. The early returns above
                    // (picture-in-picture, buy panel showing, or the list index running past the
                    // end) skip this callback entirely.
                    sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                }


            }

            @Override
            public void call_status_only(String cid, String state) {
                // Both "7" and "9" are reported to the script as "7". This path only notifies and
                // never changes playback.
                if (state.equals("7") || state.equals("9")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (state.equals("7") || state.equals("9")) {
                            jsonObject.put("state", "7");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                }
            }
        });
        // Showing this player hides the live page and marks video as shown.
        BaseConstants.ThreeVideoIsShow = false;//隐藏直播页
        VideoConfig.videoShow = true;
    }

    /******************阿里ali视频定制 end*******************************************************************/




    private void initCourseWareView(boolean isAddToWindow, VerticalVideoItemModel itemModel) {
        coursewareView = new CourseWareView(BaseConstants.mainActivity,itemModel);
        if (sLearnPurchaseEventListener != null) {
            jsmethod_learnPurchaseEventListener(sLearnPurchaseEventListener);
        }
        coursewareView.setCourseWarePath(itemModel, itemModel.getCourseWarePath());
        if (isAddToWindow) {
            insertViewToCurWindow(coursewareView, (RelativeLayout.LayoutParams) getViewLayoutParamsCourseWare(false));
        }
        coursewareView.setCallPosition(new CourseWareView.CallPosition() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_positionRush(int position) {
                    // The pager is used only in full screen. Otherwise the item is selected and
                    // played directly.
                    if (mVerticalViewPager != null && (BaseConstants.isVerticalFull || mBigVideoPlayViewVertical.isFullScreen())) {
                        mVerticalViewPager.setCurrentItem(position);
                    } else {
                        APIPlayerModule.this.selectIndexPathEventSuccess(position, mModelList.get(position).getItemId());
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", new JSONObject());
                    }
                }
        });

        coursewareView.setFixBtnCallBack(new CourseWareView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                // The back button first forces portrait. If the layout was full screen or
                // landscape, the pager is removed and the courseware is re-added with its
                // full-screen-off layout.
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (BaseConstants.isVerticalFull || BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    
                    if(videoVerticalViewPagerLayout != null)
                        removeViewFromCurWindow(videoVerticalViewPagerLayout);
                    if(coursewareView != null){
                        removeViewFromCurWindow(coursewareView);
                        // Re-insertion and clearing the full-screen flag are posted to the UI
                        // thread, so they run after the removal has been queued.
                        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                insertViewToCurWindow(coursewareView, (RelativeLayout.LayoutParams) getViewLayoutParamsCourseWare(true));
                                BaseConstants.isVerticalFull = false;
                            }
                        });
                    }
                } else {
                    // Outside full screen, the back action is passed to the shared controller
                    // listener.
                    Tools.getInstance().listener.onController(20022, new Bundle());
                }
            }
        });
    }

    /**
     * 滚动--播放第一个视频
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initJsonBigVideoPlayViewVertical(final VerticalVideoItemModel model, boolean needUpgrade) {
        // Audio items can always be dragged. Video items use the drag setting kept for video.
        if (model.getItemType().equals("audio")){
            BaseConstants.dragControl = true;
        }else{
            BaseConstants.dragControl = BaseConstants.dragControl_Video;
        }
        // The view and all its listeners are created only once. Later calls just rebind the click
        // listener and load the new model.
        if (mBigVideoPlayViewVertical == null){
            mBigVideoPlayViewVertical = new BigVideoPlayViewVertical(BaseConstants.mainActivity, model.isHideBack(),model);
            if (sLearnPurchaseEventListener != null) {
                jsmethod_learnPurchaseEventListener(sLearnPurchaseEventListener);
            }
            mBigVideoPlayViewVertical.setJSonPipClick(new JalnorioVideoViewVertical.JsonPipClick() {
                @Override
                public void json_click() {

                }
            });

            jsonVideoVerticalClickListener();

            //横竖屏切换
            mBigVideoPlayViewVertical.setOrientation(new JalnorioVideoViewVertical.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isVertical) {
                }
            });


            //点击了大视频列表里的item
            mBigVideoPlayViewVertical.setCall_position(new JalnorioVideoViewVertical.Call_Position() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(final int position) {
                    // Item clicks are ignored while the purchase prompt is showing.
                    if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    // Without a pager the item is played directly. With a pager, changing the page
                    // is expected to start playback.
                    if (mVerticalViewPager == null) {
                        playTheVideoAtIndexPath(position, "",null);
                    } else {
                        mVerticalViewPager.setCurrentItem(position);//定位到点击的item
                    }
                }
            });

            //点击了大视频列表里的item
            mBigVideoPlayViewVertical.setCall_position(new JalnorioVideoViewVertical.Call_PositionRush() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(int position) {
                    if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    //点击了列表的item,再次播放其他视频
                    if (mVerticalViewPager != null && (BaseConstants.isVerticalFull || mBigVideoPlayViewVertical.isFullScreen())) {//当前已经是全屏状态
                        mVerticalViewPager.setCurrentItem(position);//定位到点击的item
                    } else {
                        //更新已选中的itemid
                        selectIndexPathEventSuccess(position, mModelList.get(position).getItemId());
                        playTheVideoAtIndexPath(position, "",new JSONObject());
                    }
                }
            });

            if (mBigVideoPlayViewVertical != null){
                mBigVideoPlayViewVertical.setBigVideoView(mBigVideoPlayViewVertical, needUpgrade);
            }

            //小窗关闭事件
            PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    if (mBigVideoPlayViewVertical != null){
                        mBigVideoPlayViewVertical.pause();
                    }
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if(mBigVideoPlayViewVertical != null){
                        mBigVideoPlayViewVertical.setBigVideoView(mBigVideoPlayViewVertical, false);
                        verticalPipReturnView(mBigVideoPlayViewVertical);
                    }
                    BaseConstants.isVerticalFull = false;
                    // The player collapses back to the height saved when it was created, and the
                    // new height is reported to JS.
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200L, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                }
            });

            //小窗返回全屏事件
            PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if(mBigVideoPlayViewVertical != null){
                        mBigVideoPlayViewVertical.setBigVideoView(mBigVideoPlayViewVertical, false);
                        verticalPipReturnView(mBigVideoPlayViewVertical);
                    }
                    BaseConstants.isVerticalFull = false;
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200L, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);

                    // Coming back from the small window while the app is in the background brings
                    // the main entry activity to the front.
                    if (!BaseConstants.isAppOnForeground){
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName(BaseConstants.mainActivity.getPackageName(), PandoraEntry.class.getName());
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.MAIN");
                        BaseConstants.mainActivity.startActivity(intent);
                    }

                }
            });

            mBigVideoPlayViewVertical.setFeedBack(new JalnorioVideoViewVertical.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        JSONObject ret = new JSONObject();
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });

            mBigVideoPlayViewVertical.setToogleScreen(new BigVideoPlayViewVertical.toogleScreen() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogleScreen(int status) {
                    // Full-screen toggling is skipped in picture-in-picture. The floating snap
                    // window is always told to toggle when it has been set up.
                    if(!BaseConstants.isInPip){
                        verticalToogleScreen(status,0);
                    }
                    if(BaseConstants.isSnapInited) FloatWindowManager.getInstance().snapToogleScreen(1,false);
                }
            });

            // Player height in dp is screen width at 16:9, e.g. 360dp wide gives 360 * 9 / 16 =
            // 202. It is kept as originalHeight so closing or returning from the small window can
            // restore it. The integer division rounds down.
            h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
            originalHeight = h;
            // The layout height is computed in pixels from the same 16:9 ratio, e.g. 1080px wide
            // gives 607.5, truncated to 607. The width w is used as it stands, and it is never
            // assigned here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 9.0f / 16.0f));
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏的时候
                layoutParams.setMargins(leftInfo, 0, 0, 0);
            }else{
                // In portrait the top margin depends on the notch: a fixed 48 for models whose
                // name contains both "Redmi" and "8A", otherwise 96. Without a notch the margin is
                // the value getNotchScreenHeight returns.
                if(AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                    if(AndroidLiuHaiUtils.getSystemModel().contains("Redmi") && AndroidLiuHaiUtils.getSystemModel().contains("8A")){
                        layoutParams.setMargins(leftInfo, 48, 0, 0);
                    }else{
                        layoutParams.setMargins(leftInfo, 96, 0, 0);
                    }
                }else{
                    layoutParams.setMargins(leftInfo, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0, 0);
                }
            }
            // The view is only added to the window when not in vertical full screen. It is still
            // created and wired either way, so a later call reuses it through the else branch.
            if (!BaseConstants.isVerticalFull) {
                insertViewToCurWindow(mBigVideoPlayViewVertical, layoutParams);
            }
        } else{
            jsonVideoVerticalClickListener();
        }


        // When a leading clip is playing, the main player gets its data loaded but is paused and
        // hidden until that clip ends.
        if(BaseConstants.isPlayingVideoHead){
            mBigVideoPlayViewVertical.setData(model);
            mBigVideoPlayViewVertical.pause();
            mBigVideoPlayViewVertical.setVisibility(View.GONE);
        }else{
            mBigVideoPlayViewVertical.setData(model);
            mBigVideoPlayViewVertical.pause();
        }

        mBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus, BaseConstants.likeNumber, BaseConstants.discussNumber);

        if (mBigVideoPlayViewVertical != null){
            mBigVideoPlayViewVertical.setDanMuHasList();
        }

        playerTitleEventListener(sPlayerEventModuleContext);

        verticalCurrentTimeEventListener(0);

        //监听播放完成和播放失败
        mBigVideoPlayViewVertical.setCallBackState(new JalnorioVideoViewVertical.CallBackState() {
            @Override
            public void call_status_only(String oringe, String status) {
                JSONObject json = new JSONObject();
                try {
                    // Both "7" and "9" are reported to JS as state "7". Any other status sends an
                    // empty object.
                    if (status.equals("7") || status.equals("9")) {
                        json.put("state", "7");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when sPlayerEventModuleContext is null. call_back_state checks
                // that first.
                sPlayerEventModuleContext.invokeAndKeepAlive(json);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void call_back_state(String oringe, String status) {

                if(sPlayerEventModuleContext == null) return;

                //播放完成，且片尾需要播放
                if (status.equals("7") && BaseConstants.hasVideoFoot && !BaseConstants.isSkippedFoot && !TextUtils.equals(type, "audio")) {
                    // Nothing happens while in picture-in-picture, and the trailing clip is not
                    // started.
                    if(BaseConstants.isInPip) return;
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏的时候
                        // The height is only recomputed in portrait. In landscape the width is the
                        // long side, which would give a wrong 16:9 height.
                        h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;/**16:9 */
                        originalHeight = h;
                    }
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200L, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                    // Hiding the view is posted to the UI thread because this callback may arrive
                    // off it. It is checked for null again because the view can be removed before
                    // the runnable runs.
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mBigVideoPlayViewVertical != null){
                                mBigVideoPlayViewVertical.setVisibility(View.GONE);
                            }
                        }
                    });
                    // This flag must be set before insertVideoViewTitle, so the inserted title
                    // view is treated as the trailing clip.
                    BaseConstants.isPlayingVideoFoot = true;
                    insertVideoViewTitle(mPlayerCreditsModel, null, false);
                    playerTitleEventListener(sPlayerEventModuleContext);
                    return;
                } else if (status.equals("3")){

                    if (mBigVideoPlayViewVertical != null){
                        mBigVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                    }

                    // The collapse animation to the stored height h runs only when not in
                    // landscape, so a full-screen landscape view is not shrunk.
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200L, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                    }

                    JSONObject ret = new JSONObject();
                    try {
                        ret = new JSONObject();
                        ret.put("videoHeight", h);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(sWindowSizeListenerModuleContext != null)sWindowSizeListenerModuleContext.invokeAndKeepAlive(ret);
                }else if ((status.equals("7") || status.equals("9"))){

                    if (BaseConstants.isInPip){
                        return;
                    }

                    // In vertical full screen, advancing goes through the pager by moving one
                    // page. Otherwise the index is advanced by hand and the next view is rebuilt.
                    if (BaseConstants.isVerticalFull){
                        if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                            return;
                        }
                        if (mVerticalViewPager != null){
                            mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition + 1);
                        }
                    }else{
                        if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                            return;
                        }
                        // The index is incremented before the bounds check. After the last item it
                        // stays at mModelList.size(), and nothing more plays.
                        BaseConstants.viewPagerPosition += 1;//设置为下一个
                        VideoConfig.isAutoPlayNext = true;
                        if (BaseConstants.viewPagerPosition >= mModelList.size()) {
                            return;
                        }
                        // The current view is removed before the next model is inserted, so only
                        // one player view is in the window at a time.
                        removeVideoPlayViewVertical();
                        //获取下一个model
                        VerticalVideoItemModel model = mModelList.get(BaseConstants.viewPagerPosition);
                        type = model.getType();
                        // Opening and closing credits are set only for items of type "video".
                        // Other types are inserted without them.
                        if (model.getType().equals("video")) {
                            setVerticalPlayerCredits(model, mVerticalVideoDirectoryModel.getCourseAdVideo(), model.getResInfo().getVideoConfig().getVideo_begin_end());
                        }
                        //加入新view
                        insertVerticalVideoView(model,null);
                        selectIndexPathEventSuccess(BaseConstants.viewPagerPosition,model.getItemID());
                    }
                }

                // Status "7" and "9" leave the JSON empty, because the end state was already
                // reported through call_status_only. Every other status is forwarded as is.
                JSONObject json = new JSONObject();
                try {
                    if (status.equals("7") || status.equals("9")) {
                    }else{
                        json.put("state", status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sPlayerEventModuleContext.invokeAndKeepAlive(json);
            }
        });
        // These flags are set last, after every listener is attached, marking the vertical player
        // as the one showing.
        BaseConstants.ThreeVideoIsShow = false;
        VideoConfig.videoShow = true;
    }

    /**
     * 设置播放参数
     */
    private void initOpenPlayerModuleContext(JSONObject jsonObject) {
        // A missing or empty errorInfo resets the stored message to an empty string, so nothing
        // carries over from the last player.
        if (!TextUtils.isEmpty(jsonObject.getString("errorInfo"))) {
            BaseConstants.errorInfo = jsonObject.getString("errorInfo");
        } else {
            BaseConstants.errorInfo = "";
        }
        BaseConstants.isPaused = false;
        BaseConstants.LargestTime = 0;
        BaseConstants.setNewStartTime = false;
        // The dragControl option applies only when no playList is given. Only the exact string
        // "false" disables dragging, and a missing key allows it.
        if (TextUtils.isEmpty(jsonObject.getString("playList"))) {
            if(jsonObject.getString("dragControl") == null || !jsonObject.getString("dragControl").equals("false")){
                BaseConstants.dragControl = true;//可以拖动进度条
            }else{
                BaseConstants.dragControl = false;//不可以拖动进度条
            }
        }
        // Picture-in-picture defaults to on when the key is missing, but it is always off below
        // API 26 (O).
        if(jsonObject.getBoolean("supportPIP") == null || jsonObject.getBoolean("supportPIP")){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                BaseConstants.isSupportPIP = false;
            }else{
                BaseConstants.isSupportPIP = true;
            }
        }else{
            BaseConstants.isSupportPIP = false;
        }
        BaseConstants.watchFromCache = false;
        SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity,"firstStart",false);

        BaseConstants.is_sfp = false;

        //初始化字幕
        BaseConstants.sub = "";
        if (!TextUtils.isEmpty(jsonObject.getString("resourceSubtitle"))) {
            SubtitlesCoding.code_srt(jsonObject.getString("resourceSubtitle"));
        }
        //初始化头信息
        JalnorioIsHeader.header_key_list = new ArrayList<>();
        JalnorioIsHeader.header_value_list = new ArrayList<>();
        String httpHeaders = jsonObject.getString("httpHeaders");
        if (!TextUtils.isEmpty(httpHeaders)) {
            org.json.JSONObject jsonObj = null;
            try {
                jsonObj = new org.json.JSONObject(httpHeaders);
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObj.getString(key);
                    JalnorioIsHeader.header_key_list.add(key);
                    JalnorioIsHeader.header_value_list.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JalnorioIsHeader.header_key_list = null;
            JalnorioIsHeader.header_value_list = null;
        }

        // This module registers itself as the listener only if none is set, so an earlier
        // registered listener stays in place.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }

        type = jsonObject.getString("type");

        // sequentialLearn is changed only when the key is present. Otherwise the earlier value is
        // kept.
        if (jsonObject.getBoolean("sequentialLearn") != null){
            BaseConstants.sequentialLearn = jsonObject.getBoolean("sequentialLearn");
        }
    }

    /**
     * Creates the three-view player on first use and only reloads its data on later calls. This
     * keeps listeners and layout from being attached twice. It also sets the global drag flag from
     * the item type.
     */
    private void initSmThreeVideoPlayViewVertical(final VerticalVideoItemModel videoItemModels, boolean isCourseware) {
        //video_video和video_image类型允许拖拽
        if (videoItemModels.getItemType().equals("video_video") || videoItemModels.getItemType().equals("video_image")) {
            // The global BaseConstants.dragControl is overwritten on every call, so it always
            // reflects the most recently inserted item.
            BaseConstants.dragControl = true;
        } else {
            BaseConstants.dragControl = BaseConstants.dragControl_Video;
        }
        //初始化播放类
        if (null == smThreeVideoPlayViewVertical) {
            smThreeVideoPlayViewVertical = new SmThreeVideoPlayViewVertical(BaseConstants.mainActivity, videoItemModels);
            if (sLearnPurchaseEventListener != null) {
                jsmethod_learnPurchaseEventListener(sLearnPurchaseEventListener);
            }
            //设置监听事件
            threeVideoVerticalClickListener();
            smThreeVideoPlayViewVertical.setToogleScreen(new SmThreeVideoPlayViewVertical.ToogleScreen() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogle(int isFull) {
                    // 2 identifies the three-view player type, the same value that
                    // currentVideoType is given for it.
                    verticalToogleScreen(isFull, 2);
                    if (BaseConstants.isSnapInited) {
                        // Both branches pass the same arguments, so snapToogleScreen is called
                        // identically whatever isFull is.
                        if (isFull == 0) {
                            FloatWindowManager.getInstance().snapToogleScreen(1, true);
                        } else {
                            FloatWindowManager.getInstance().snapToogleScreen(1, true);
                        }
                    }
                    // Chapter show and hide handlers are installed only when isFull is 0. They are
                    // replaced each time this toggle fires.
                    if (isFull == 0) {
                        smThreeVideoPlayViewVertical.setShowChapter(new SmThreeVideoPlayViewVertical.showChapter() {
                            @Override
                            public void showChapter() {
                                // Slides the root display left by 50 units scaled to the device
                                // width over 300 ms. setFillAfter keeps it at the shifted position
                                // after the animation ends.
                                TranslateAnimation mShowAnimation = new TranslateAnimation(0, -ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50), 0, 0);
                                mShowAnimation.setDuration(300);
                                mShowAnimation.setFillEnabled(true);
                                mShowAnimation.setFillAfter(true);
                                mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(mShowAnimation);
                            }
                        });
                        smThreeVideoPlayViewVertical.setHideChapter(new SmThreeVideoPlayViewVertical.hideChapter() {
                            @Override
                            public void hideChapter() {
                                // This is the reverse of the show animation. It moves the root
                                // display from -50 back to 0 so the two stay symmetric.
                                TranslateAnimation mShowAnimation = new TranslateAnimation(-ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50), 0, 0, 0);
                                mShowAnimation.setDuration(300);
                                mShowAnimation.setFillEnabled(true);
                                mShowAnimation.setFillAfter(true);
                                mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(mShowAnimation);
                            }
                        });


                    }
                }
            });

            //初始化视频播放类
            smThreeVideoPlayViewVertical.setBigVideoView(smThreeVideoPlayViewVertical, isCourseware);
            //设置当前被点击的视频的三视同播地址
            smThreeVideoPlayViewVertical.setData(false, analysisUrl(videoItemModels), "");
            //设置当前视频布局位置
            ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(w, 607);
            //横屏时不留顶部边距
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.setMargins(leftInfo, 0, 0, 0);
            } else {
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    // Redmi 8A models with a notch get half the top margin of other notched
                    // devices, 48 instead of 96 px.
                    if (AndroidLiuHaiUtils.getSystemModel().contains("Redmi") && AndroidLiuHaiUtils.getSystemModel().contains("8A")) {
                        layoutParams.setMargins(leftInfo, 48, 0, 0);
                    } else {
                        layoutParams.setMargins(leftInfo, 96, 0, 0);
                    }
                } else {
                    // On devices without a notch, the top margin comes from the notch-height
                    // helper.
                    int notchScreenHeight = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                    layoutParams.setMargins(leftInfo, notchScreenHeight, 0, 0);
                }

            }

            //非全屏时才插入视图
            if (!BaseConstants.isVerticalFull){
                insertViewToCurWindow(smThreeVideoPlayViewVertical, layoutParams);
            }
        } else {
            //设置视频播放类内地址
            smThreeVideoPlayViewVertical.setData(false, analysisUrl(videoItemModels), "");
        }
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.setDanmuHasList();
        }
        // 2 identifies the three-view player type when registering the current-time event
        // listener.
        verticalCurrentTimeEventListener(2);
        //点赞评论数
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus, BaseConstants.likeNumber, BaseConstants.discussNumber);
            smThreeVideoPlayViewVertical.setCallBackState(new ThreeVideoBaseViewVertical.CallBackState() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_state(String activityName, String completeStatus) {
                    // Status "3" attaches the directory model and reports the current video height
                    // h to the window-size listener.
                    if (completeStatus.equals("3")) {
                        if (smThreeVideoPlayViewVertical != null)
                            smThreeVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                        JSONObject info = new JSONObject();
                        try {
                            info = new JSONObject();
                            // h is the value last computed by insertVerticalVideoView. In portrait
                            // it is width in dp times 9/16, for example a 360dp wide screen gives
                            // 202. In landscape it is FILL_PARENT (-1).
                            info.put("videoHeight", h);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sWindowSizeListenerModuleContext != null) {
                            sWindowSizeListenerModuleContext.invokeAndKeepAlive(info);
                        }
                    } else if (completeStatus.equals("7")) {
                        // While in picture-in-picture, end-of-video status "7" does not advance
                        // the playlist and sends no player event.
                        if (BaseConstants.isInPip) {
                            return;
                        }
                        // In full vertical mode the ViewPager drives paging, so the next item is
                        // selected by moving the pager. Otherwise the view is removed and rebuilt
                        // by hand for the next model.
                        if (BaseConstants.isVerticalFull) {
                            // While the buy panel is visible, auto-advance is suppressed and no
                            // event is sent.
                            if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            }
                            if (mVerticalViewPager != null) {
                                mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition + 1);
                            }
                        } else {
                            if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            } else {
                                BaseConstants.viewPagerPosition++;
                                VideoConfig.isAutoPlayNext = true;
                                // Bounds check runs after the increment, so on the last item
                                // viewPagerPosition ends one past the end of mModelList. Nothing
                                // is swapped and the callback returns without sending a player
                                // event.
                                if (BaseConstants.viewPagerPosition < mModelList.size()) {
                                    removeVideoPlayViewVertical();
                                    VerticalVideoItemModel vVideoItemModels = (VerticalVideoItemModel) mModelList.get(BaseConstants.viewPagerPosition);
                                    insertVerticalVideoView(vVideoItemModels, null);
                                    selectIndexPathEventSuccess(BaseConstants.viewPagerPosition, vVideoItemModels.getItemID());
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                    JSONObject playerEvent = new JSONObject();
                    try {
                        // Status "7" is never forwarded from this path, so the JS side receives an
                        // empty event object for it. Only call_complete_statusOnly reports "7" as
                        // a state.
                        if (!completeStatus.equals("7") ) {
                            playerEvent.put("state", completeStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // sPlayerEventModuleContext is dereferenced without a null check, unlike
                    // sWindowSizeListenerModuleContext above. An event that arrives before the JS
                    // side registers its listener throws here.
                    sPlayerEventModuleContext.invokeAndKeepAlive(playerEvent);
                }

                @Override
                public void call_complete_statusOnly(String activityName, String completeStatus) {
                    JSONObject playerEvent = new JSONObject();
                    try {
                        if (completeStatus.equals("7")) {
                            playerEvent.put("state", completeStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sPlayerEventModuleContext.invokeAndKeepAlive(playerEvent);
                }
            });

        }
    }
    /**
     * Normalises one backend item and appends it to mModelList. Courseware items return early with
     * only their type and id set. Items whose parsing throws are logged and never added to the
     * list.
     */
    private void initVerticalVideoList(VerticalVideoItemModel model, String sectionName) {
        VerticalVideoItemModel.ResInfo resInfo = model.getResInfo();
        if (model.getItemType().equals("courseware")) {
            model.setType(model.getItemType());
            model.setId(model.getItemId());
            mModelList.add(model);
            return;
        }
        // Seeking forward is blocked only when seek_forward_forbidden is "1" and the item type is
        // video, video_video or video_image. Every other case, including a missing config or an
        // empty value, allows dragging.
        VerticalVideoItemModel.ResInfo.VideoConfg videoConfg = resInfo.getVideoConfig();
        if (videoConfg != null) {
            if (videoConfg.getSeek_forward_forbidden() != null) {
                if (!TextUtils.isEmpty(videoConfg.getSeek_forward_forbidden())) {
                    if (videoConfg.getSeek_forward_forbidden().equals("1")) {
                        if (model.getItemType().equals("video")) {
                            model.setDragControl(false);
                        } else {
                            if (model.getItemType().equals("video_video") || model.getItemType().equals("video_image")) {
                                model.setDragControl(false);
                            } else {
                                model.setDragControl(true);
                            }
                        }
                    } else {
                        model.setDragControl(true);
                    }
                } else {
                    model.setDragControl(true);
                }
            } else {
                model.setDragControl(true);
            }
        } else {
            model.setDragControl(true);
        }
        VerticalVideoItemModel.ResInfo.VideoInfo videoInfo = resInfo.getVideoInfo();
        try {
            String url = videoInfo.getVideoUrl();
            // An m3u8 video URL holds a JSON map of quality keys. For the video type the first
            // non-empty of LD, HD, SD, FHD is chosen. Other types check for the key names
            // appearing anywhere in the raw string, in the order 160, LD, HD, SD.
            if (url.contains("m3u8")) {
                {
                    if (model.getItemType().equals("video")) {
                        model.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, url));
                        VideoItemModel.M3U8Info m3U8Info = model.getM3U8Info();
                        model.setM3U8Info(m3U8Info);
                        if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                            model.setResourceUrl(m3U8Info.getLD());
                        } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                            model.setResourceUrl(m3U8Info.getHD());
                        } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                            model.setResourceUrl(m3U8Info.getSD());
                        } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                            model.setResourceUrl(m3U8Info.getFHD());
                        }
                    } else {
                        // getString throws when the chosen key is absent. That aborts the whole
                        // item, and the model is not added.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(url);
                        String url1 = "";
                        if (url.contains("160")) {
                            url1 = jsonObject.getString("160");
                        } else if (url.contains("LD")) {
                            url1 = jsonObject.getString("LD");
                        } else if (url.contains("HD")) {
                            url1 = jsonObject.getString("HD");
                        } else {
                            url1 = jsonObject.getString("SD");
                        }

                        model.setResourceUrl(url1);
                    }
                }
                model.setType(model.getItemType());
                model.setTranscodeType("1");
            } else {
                // Non-m3u8 URLs that mention a quality key are parsed the same way. 160 counts
                // only when "meta.json" is absent. For non-video types the preference order here
                // is HD, LD, SD, then 160.
                if (!videoInfo.getVideoUrl().contains("m3u8") && (videoInfo.getVideoUrl().contains("160") && !videoInfo.getVideoUrl().contains("meta.json")
                        || videoInfo.getVideoUrl().contains("LD") || videoInfo.getVideoUrl().contains("HD")
                        || videoInfo.getVideoUrl().contains("SD") || videoInfo.getVideoUrl().contains("FHD"))) {
                    {
                        if (model.getItemType().equals("video")) {
                            model.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, videoInfo.getVideoUrl()));
                            VideoItemModel.M3U8Info m3U8Info = model.getM3U8Info();
                            model.setM3U8Info(m3U8Info);
                            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                                model.setResourceUrl(m3U8Info.getLD());
                            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                                model.setResourceUrl(m3U8Info.getHD());
                            } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                                model.setResourceUrl(m3U8Info.getSD());
                            } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                                model.setResourceUrl(m3U8Info.getFHD());
                            }
                        } else {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(url);

                            String url1 = "";
                            if (url.contains("HD")) {
                                url1 = jsonObject.getString("HD");
                            } else if (url.contains("LD")) {
                                url1 = jsonObject.getString("LD");
                            } else if (url.contains("SD")) {
                                url1 = jsonObject.getString("SD");
                            } else {
                                url1 = jsonObject.getString("160");
                            }

                            model.setResourceUrl(url1);
                        }
                    }
                    model.setType(model.getItemType());
                    model.setTranscodeType("1");
                } else {
                    // For imsmanifest packages no resource URL is set. Origin "3", or a missing
                    // origin, marks the item as transcoded ("1"); any other origin marks it "0".
                    if (url.contains("imsmanifest")) {
                        model.setType(model.getItemType());
                        if (!TextUtils.isEmpty(model.getResInfo().getVideoInfo().getOrigin())) {
                            if (model.getResInfo().getVideoInfo().getOrigin().equals("3")) {
                                model.setTranscodeType("1");
                            } else {
                                model.setTranscodeType("0");

                            }
                        } else {
                            model.setTranscodeType("1");
                        }
                    } else {
                        // A plain URL is used as is and marked untranscoded.
                        model.setResourceUrl(videoInfo.getVideoUrl());
                        model.setType(model.getItemType());
                        model.setTranscodeType("0");
                    }
                }
            }


            model.setResourceSubtitle(videoInfo.getCaptionUrl());
            model.setCourseID(videoInfo.getGroupId());
            model.setId(model.getItemId());
            model.setTitle(model.getItemName());
            model.setSectionName(sectionName);
            model.setVideoJpg(videoInfo.getVideoJpg());

            model.setHideBack(true);
            model.setResInfo(resInfo);
            // Also updates the static seekTime, which all module instances share, with this item's
            // value.
            model.setSeekTime(String.valueOf(seekTime = resInfo.getSeekTime()));
            // mCurrentModel ends up as the last non-courseware item that parsed successfully.
            mCurrentModel = model;
            mModelList.add(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void insertVerticalVideoView(VerticalVideoItemModel videoItemModels, JSONObject param) {
        // Courseware bypasses the size calculation and player selection below.
        if (videoItemModels.getType().equals("courseware")) {
            initCourseWareView(true, videoItemModels);
            return;
        }
        // FILL_PARENT equals MATCH_PARENT (-1), so the width always spans the parent.
        w = ViewGroup.LayoutParams.FILL_PARENT;
        //非横屏时视频高度按16:9计算
        if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Converts the screen width to dp before applying 16:9, so h is in dp. For example,
            // 1080 px at density 3 gives 360 × 9 / 16 = 202.
            h = DensityUtil.px2dip(BaseConstants.mainActivity, deviceWidth) * 9 / 16;
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                // topInfo holds the notch height, or the status bar height when there is no notch,
                // converted to dp.
                topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
            } else {
                topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
            }
            leftInfo = 0;
        } else {
            h = ViewGroup.LayoutParams.FILL_PARENT;
            // leftInfo is not reset in landscape. It keeps whatever value it had before.
            topInfo = 0;
        }
        //阿里播放器播发类型
        if (videoItemModels.getType().equals("video")) {
            if (videoItemModels.getResourceUrl().contains("m3u8")) {
                currentVideoType = 1;
                initAliBigVideoPlayViewVertical(videoItemModels, false);
            } else if (!videoItemModels.getResourceUrl().contains("m3u8") && videoItemModels.getTranscodeType().equals("1")) {
                currentVideoType = 1;
                initAliBigVideoPlayViewVertical(videoItemModels, false);
            } else {
                currentVideoType = 0;
                initJsonBigVideoPlayViewVertical(videoItemModels, false);
            }
        } else if (videoItemModels.getType().equals("video_video") || videoItemModels.getType().equals("video_image")) {
            currentVideoType = 2;
            initSmThreeVideoPlayViewVertical(videoItemModels, false);
        } else {
            // For other types, a resource URL containing "json" goes to the JSON player, and
            // anything else goes to the Ali player.
            if (videoItemModels.getResourceUrl().contains("json")) {
                currentVideoType = 0;
                initJsonBigVideoPlayViewVertical(videoItemModels, false);
            } else {
                currentVideoType = 1;
                initAliBigVideoPlayViewVertical(videoItemModels, false);
            }
        }
    }

    /**
     * Chooses the player type from the model. A URL containing "m3u8", or a transcode type of "1",
     * uses the Ali view with listener type 1. Anything else uses BigVideoPlayView with listener
     * type 0. The view is created and wired only once and is then reused for later models.
     */
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void insertVideoView(VideoItemModel model) {
        w = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both landscape modes fill the screen and add no top offset, so the player can cover the
        // status bar area.
        if ( BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
            topInfo = 0;
        } else if(BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            h = ViewGroup.LayoutParams.MATCH_PARENT;
            topInfo = 0;
        } else {
            // This height is worked out in dp from the screen width, for example 1080 px at
            // density 3 gives 360 dp and then 202. The layout params below do not use it: they
            // take their height from pixels instead.
            int videoWidth = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels);
            h = videoWidth * 9 / 16;
            // In portrait the player is pushed down by the notch height when there is a notch, or
            // by the status bar height otherwise, so it is not drawn under either.
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                topInfo = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            } else {
                topInfo = AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
            }
            leftInfo = 0;
        }
        // This branch and the next build the Ali view in the same way. Only the condition that
        // selects them differs.
        if(model.getResourceUrl().contains("m3u8")){
            if(mAliBigVideoPlayView == null){
                mAliBigVideoPlayView = new AliBigVideoPlayView(BaseConstants.mainActivity,model.isHideBack());
                // The skip notice is shown only if the head was skipped and one of these holds:
                // seekTime is 0, the foot is archived (1), or the head is archived (1).
                if(BaseConstants.isSkippedHead){
                    if(seekTime==0){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchivedFoot==1){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchiveHead==1){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }
                }
                // Listeners are attached only when the view is first created. A reused view keeps
                // the ones set here.
                mAliBigVideoPlayView.setBigVideoView(mAliBigVideoPlayView);
                mAliBigVideoPlayView.setObtainState(new AliJalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state,boolean isHead) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("state",state);
                            // The value is inverted for JavaScript: true becomes 0 and false
                            // becomes 1.
                            json.put("isHead",isHead?0:1);
                            if(static_moduleContext != null){
                                // invokeAndKeepAlive keeps the JS callback usable, so it can
                                // receive every state change and not just the first.
                                static_moduleContext.invokeAndKeepAlive(json);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // These handlers are on the shared PIP window singleton. Whichever branch runs
                // last replaces the handlers set by earlier calls.
                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both player types are paused, because either one may be the one
                        // currently shown in the PIP window.
                        if(mBigVideoPlayView != null){
                            mBigVideoPlayView.pause();
                        }
                        if(mAliBigVideoPlayView != null){
                            mAliBigVideoPlayView.pause();
                        }
                        PIPReturnView(mAliBigVideoPlayView);
                    }
                });
                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PIPReturnView(mAliBigVideoPlayView);
                        // If the app is in the background, the entry activity is launched so the
                        // returned player is visible again.
                        if (!BaseConstants.isAppOnForeground) {
                            Intent intentToMe = new Intent();
                            intentToMe.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), PandoraEntry.class.getName()));
                            intentToMe.setAction(Intent.ACTION_MAIN);
                            BaseConstants.mainActivity.startActivity(intentToMe);
                        }
                    }
                });
                mAliBigVideoPlayView.setToogleScreen(new AliBigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int type) {
                        // Screen toggles are ignored until snapping has been initialised.
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(type, false);
                    }
                });
                // The height is 16:9 of the physical screen width in pixels. For example, 1080 px
                // gives 607 (607.5 truncated), whatever the orientation.
                RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(w, (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 9.0f / 16.0f));
                if( BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else if( BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else{
                    // Only portrait applies topInfo, so the player sits below the notch or status
                    // bar.
                    rllp2.setMargins(leftInfo, topInfo, 0, 0);
                }
                insertViewToCurWindow(mAliBigVideoPlayView, rllp2);
                //正在播放片头时，隐藏视频并暂停
                if(BaseConstants.isPlayingVideoHead){
                    mAliBigVideoPlayView.setData(model);
                    // For the Ali view it is hidden first and then paused. BigVideoPlayView below
                    // is paused first and then hidden.
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                }else{
                    mAliBigVideoPlayView.setData(model);
                }
            }else{
                if(BaseConstants.isPlayingVideoHead){
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                }else{
                    mAliBigVideoPlayView.setData(model);
                }
            }
            //添加监听
            addEventListener(1);
            // After insertion, the third-party video is marked as hidden and this module's video
            // as shown.
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        }else if(!model.getResourceUrl().contains("m3u8") && model.getTranscodeType().equals("1")){
            if(mAliBigVideoPlayView == null){
                mAliBigVideoPlayView = new AliBigVideoPlayView(BaseConstants.mainActivity,model.isHideBack());
                if(BaseConstants.isSkippedHead){
                    if(seekTime==0){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchivedFoot==1){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchiveHead==1){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }
                }
                mAliBigVideoPlayView.setBigVideoView(mAliBigVideoPlayView);
                mAliBigVideoPlayView.setObtainState(new AliJalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state,boolean isHead) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("state",state);
                            // The value is inverted for JavaScript: true becomes 0 and false
                            // becomes 1.
                            json.put("isHead",isHead?0:1);
                            if(static_moduleContext != null){
                                static_moduleContext.invokeAndKeepAlive(json);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mBigVideoPlayView != null){
                            mBigVideoPlayView.pause();
                        }
                        if(mAliBigVideoPlayView != null){
                            mAliBigVideoPlayView.pause();
                        }
                        PIPReturnView(mAliBigVideoPlayView);
                    }
                });
                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PIPReturnView(mAliBigVideoPlayView);
                        if (!BaseConstants.isAppOnForeground) {
                            Intent intentToMe = new Intent();
                            intentToMe.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), PandoraEntry.class.getName()));
                            intentToMe.setAction(Intent.ACTION_MAIN);
                            BaseConstants.mainActivity.startActivity(intentToMe);
                        }
                    }
                });
                mAliBigVideoPlayView.setToogleScreen(new AliBigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int type) {
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(type, false);
                    }
                });
                RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(w, (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 9.0f / 16.0f));
                if( BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else if( BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else{
                    rllp2.setMargins(leftInfo, topInfo, 0, 0);
                }
                insertViewToCurWindow(mAliBigVideoPlayView, rllp2);
                //正在播放片头时，隐藏视频并暂停
                if(BaseConstants.isPlayingVideoHead){
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                }else{
                    mAliBigVideoPlayView.setData(model);
                }
            }else{
                if(BaseConstants.isPlayingVideoHead){
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                }else{
                    mAliBigVideoPlayView.setData(model);
                }
            }
            //添加监听
            addEventListener(1);
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        }else{
            if(mBigVideoPlayView == null){
                mBigVideoPlayView = new BigVideoPlayView(BaseConstants.mainActivity,model.isHideBack());
                if(BaseConstants.isSkippedHead){
                    if(seekTime==0){
                        mBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchivedFoot==1){
                        mBigVideoPlayView.visableNoticeLayout(true);
                    }else if(BaseConstants.isArchiveHead==1){
                        mBigVideoPlayView.visableNoticeLayout(true);
                    }
                }else if(BaseConstants.isSkippedFoot){
                }
                mBigVideoPlayView.setBigVideoView(mBigVideoPlayView);
                mBigVideoPlayView.setObtainState(new JalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state,boolean isHead) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("state",state);
                            json.put("isHead",isHead?0:1);
                            if(static_moduleContext != null){
                                static_moduleContext.invokeAndKeepAlive(json);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mBigVideoPlayView != null){
                            mBigVideoPlayView.pause();
                        }
                        if(mAliBigVideoPlayView != null){
                            mAliBigVideoPlayView.pause();
                        }
                        // The close button pauses both players and then returns the
                        // BigVideoPlayView from the PIP window.
                        PIPReturnView(mBigVideoPlayView);
                    }
                });
                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PIPReturnView(mBigVideoPlayView);
                        if (!BaseConstants.isAppOnForeground) {
                            Intent intentToMe = new Intent();
                            intentToMe.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), PandoraEntry.class.getName()));
                            intentToMe.setAction(Intent.ACTION_MAIN);
                            BaseConstants.mainActivity.startActivity(intentToMe);
                        }
                    }
                });
                mBigVideoPlayView.setToogleScreen(new BigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int type) {
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(type, false);
                    }
                });
                RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(w, (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 9.0f / 16.0f));
                if( (BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE)){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else if( (BaseConstants.mainActivity.getRequestedOrientation() == SCREEN_ORIENTATION_SENSOR_LANDSCAPE)){
                    rllp2.setMargins(leftInfo, 0, 0, 0);
                }else{
                    rllp2.setMargins(leftInfo, topInfo, 0, 0);
                }
                insertViewToCurWindow(mBigVideoPlayView, rllp2);
                //正在播放片头时，隐藏视频并暂停
                if(BaseConstants.isPlayingVideoHead){
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                    mBigVideoPlayView.setVisibility(View.GONE);
                }else{
                    mBigVideoPlayView.setData(model);
                    // Unlike the Ali view, this player is always paused after setData, even when
                    // no head video is playing. Playback has to be started elsewhere.
                    mBigVideoPlayView.pause();
                }
            }else{
                if(BaseConstants.isPlayingVideoHead){
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                    mBigVideoPlayView.setVisibility(View.GONE);
                }else{
                    mBigVideoPlayView.setData(model);
                    // A reused view is paused in the same way when it is given a new model.
                    mBigVideoPlayView.pause();
                }
            }
            //添加监听
            addEventListener(0);
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void insertVideoViewTitle(final VideoItemModel videoItemModel, final JSONObject moduleObj, boolean isStartHeadVideo) {
        w = ViewGroup.LayoutParams.MATCH_PARENT;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // In landscape the player fills the window and sits at the top, so the values from the
            // caller's rect are ignored.
            h = ViewGroup.LayoutParams.MATCH_PARENT;
            topInfo = 0;
        } else {//竖屏
            if (mVerticalVideoDirectoryModel == null) {
                // Without a directory model the height comes from the caller's rect, and 210 is
                // used when no rect is given or its height is not positive.
                h = videoItemModel.getRect() != null && videoItemModel.getRect().getH() > 0 ? (int) videoItemModel.getRect().getH() : 210; //不传，默认210
                // The Y coordinate may arrive as a decimal string such as "64.5"; only the integer
                // part before the dot is kept, so the top margin becomes 64. Unlike the lines
                // around it, this check does not guard against a null rect or a null Y.
                if (videoItemModel.getRect().getY().contains(".")) {
                    topInfo = Integer.parseInt(videoItemModel.getRect().getY().split("\\.")[0]);
                } else {
                    topInfo = videoItemModel.getRect() != null && videoItemModel.getRect().getY() != null ? Integer.parseInt(videoItemModel.getRect().getY()) : 0;
                }
                leftInfo = videoItemModel.getRect() != null && videoItemModel.getRect().getX() != null ? Integer.parseInt(videoItemModel.getRect().getX()) : 0;
            } else {
                // With a directory model the player height follows a 16:9 frame across the full
                // screen width in dp; a 360 dp wide screen gives 360 * 9 / 16 = 202.
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16; //阿里动态的高度
                // The top offset clears the notch when the device has one and otherwise the status
                // bar, converted from pixels to dp.
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
                } else {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
                leftInfo = 0;
            }
        }

        // The header URL field is reused to hold whichever clip is due, the head clip or the foot
        // clip, so both branches below read only getVideoHeaderURL.
        if (isStartHeadVideo) {
            videoItemModel.setVideoHeaderURL(videoItemModel.getVideoHeaderURL());
        } else {
            videoItemModel.setVideoHeaderURL(videoItemModel.getVideoFootURL());
        }
        // m3u8 and mp4 sources go to the Ali title player and sources ending in "json" go to the
        // other player; any other URL shows no title player at all.
        if ((!TextUtils.isEmpty(videoItemModel.getVideoHeaderURL()) && videoItemModel.getVideoHeaderURL().contains("m3u8")) || videoItemModel.getVideoHeaderURL().endsWith("mp4")) {
            // The title view is built and inserted only once; later calls just hand it the new
            // model, so its size and margins stay as they were first set.
            if (mAliBigVideoPlayViewTitle == null) {
                mAliBigVideoPlayViewTitle = new AliBigVideoPlayViewTitle(BaseConstants.mainActivity, videoItemModel.isHideBack());
                mAliBigVideoPlayViewTitle.setBigVideoView(mAliBigVideoPlayViewTitle);
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    layoutParams.setMargins(0, topInfo, 0, 0);
                } else {
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
                // A vertical player that is still attached is taken out first so the title clip is
                // not stacked over it.
                if (mAliBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
                }
                if (mBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mBigVideoPlayViewVertical);
                }
                // In vertical full screen the title view replaces the page at the current pager
                // position instead of being added to the window, and notifyDataSetChanged makes
                // the pager pick up the swapped page.
                if (BaseConstants.isVerticalFull) {
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewTitle);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    insertViewToCurWindow(mAliBigVideoPlayViewTitle, layoutParams);
                }
                mAliBigVideoPlayViewTitle.setData(videoItemModel);
                mAliBigVideoPlayViewTitle.setToogleScreen(new AliBigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int i) {
                    }
                });
            } else {
                mAliBigVideoPlayViewTitle.setData(videoItemModel);
            }
            playerTitleEventListener(sPlayerEventModuleContext);
        } else if (!TextUtils.isEmpty(videoItemModel.getVideoHeaderURL()) && videoItemModel.getVideoHeaderURL().endsWith("json")) {
            if (mBigVideoPlayViewTitle == null) {
                mBigVideoPlayViewTitle = new BigVideoPlayViewTitle(BaseConstants.mainActivity, videoItemModel.isHideBack());
                mBigVideoPlayViewTitle.setBigVideoView(mBigVideoPlayViewTitle);
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                // Only the two landscape request modes drop the top margin here, while the Ali
                // branch above drops the left margin for every mode except portrait.
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) { //横屏
                    layoutParams.setMargins(leftInfo, 0, 0, 0);
                } else { //竖屏
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
                if (mAliBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
                }
                if (mBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mBigVideoPlayViewVertical);
                }
                if (BaseConstants.isVerticalFull) {
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewTitle);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    insertViewToCurWindow(mBigVideoPlayViewTitle, layoutParams);
                }
                mBigVideoPlayViewTitle.setData(videoItemModel);
                mBigVideoPlayViewTitle.setToogleScreen(new BigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int i) {
                    }
                });
            } else {
                mBigVideoPlayViewTitle.setData(videoItemModel);
            }
        }
    }

    private void jsonVideoVerticalClickListener() {
        mBigVideoPlayViewVertical.setLikeStatus(new JalnorioVideoViewVertical.LikeStatus() {
            @Override
            public void closeComment() {
                if (sCommentNumberEventListener != null) {
                    JSONObject ret = null;
                    try {
                        ret = new JSONObject();
                        ret.put("closeComment", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sCommentNumberEventListener.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void like_status(final String likeState) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject();
                    ret.put("likeState", likeState.equals("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void openComment() {
                if (sCommentEventModuleContext != null) {
                    sCommentEventModuleContext.invokeAndKeepAlive(new JSONObject());
                }
            }

            @Override
            public void sendBarrage(String barrageStr, int barrageTime) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject();
                    ret.put("barrageStr", barrageStr);
                    ret.put("barrageTime", barrageTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(ret);
                }
            }
        });
        mBigVideoPlayViewVertical.setObtainState(new JalnorioVideoViewVertical.ObtainState() {
            @Override
            public void obtainState(int coursewareIndex, boolean isPropertytSuccess) {
                setVerticalPlayerCreditsStatus(coursewareIndex, isPropertytSuccess);
            }
        });
    }

    private void jumpToAudioFragment(Bundle info) {
        FragmentManager fragmentManager = BaseConstants.fragmentManager;
        // The top back stack entry decides the route; getBackStackEntryAt needs at least one entry
        // on the back stack.
        boolean isDetailBrowser = TextUtils.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName(), "com.jalnorio.wtyvideoplayerkit.fragment.DetailBrowserFragment");
        // When the audio screen was already pushed, or the detail browser is on top, the audio
        // screen is brought back with pullScreen instead of attaching the fragment again.
        if (VideoConfig.audioFragmentIsPush || isDetailBrowser) {
            ScreenManager.pullScreen();
        } else {
            Bundle bundle = new Bundle();
            if (playBean != null) {
                bundle.putString("Play_info", playBean.getAudioURL());
                bundle.putString("courseId", playBean.getCourseID());
            }

            FragmentTransaction ft = BaseConstants.mainActivity.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The fragment's class name is the back stack entry name, so a later pop can match it
            // by name.
            ft.addToBackStack(audioPlayerFragment.getClass().getName());
            ft.attach(audioPlayerFragment);
            ft.commit();
            BaseConstants.audioFragmentIsHidden = false;
        }
    }

    private void offlineOfCheck(String taskId) {
        // Only finished downloads open; anything else just shows a toast pointing to the offline
        // center.
        if (ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded(taskId, "")) {
            MCDownloadVideoNode nodeTask = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).getTaskNode(taskId, "");
            if (nodeTask.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(nodeTask.getTaskId());
                Intent intent;
                // Downloads whose URL contains "json" open in MediaOfflineActivity, and every
                // other video, including one with no download task, opens in the Ali offline
                // activity.
                if (task != null && task.getUrl().contains("json")) {
                    intent = new Intent(BaseConstants.mainActivity, MediaOfflineActivity.class);
                } else {
                    intent = new Intent(BaseConstants.mainActivity, AliMediaOfflineActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("task_info", nodeTask.getTaskId());
                bundle.putSerializable("courseId_info", nodeTask.getCourseId());
                bundle.putSerializable("sectionId_info", nodeTask.getSectionId());
                bundle.putSerializable("title_info", nodeTask.getCourseName());
                intent.putExtra("INFO", bundle);
                BaseConstants.mainActivity.startActivity(intent);
            } else if (nodeTask.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                // For offline audio, any current playback is paused by broadcast before the audio
                // service is started on the local file.
                Intent intent = new Intent();
                intent.putExtra("MODULE_METHOD", "pause");
                intent.setAction("module_method_broadcast");
                BaseConstants.mainActivity.sendBroadcast(intent);
                Intent intentAudioService = new Intent("com.jalnorio.audio.PLAY_ACTION");
                intentAudioService.setComponent(VideoConfig.getComponent());
                //API 26 及以上用前台服务
                if (Build.VERSION.SDK_INT >= 26) {
                    BaseConstants.mainActivity.startForegroundService(intentAudioService);
                } else {
                    BaseConstants.mainActivity.startService(intentAudioService);
                }
                AudioPlayBean.DataBean bean = new AudioPlayBean.DataBean();
                try {
                    bean.setResourceURL(nodeTask.getDownloadUrl());
                    bean.setCourseID(nodeTask.getCourseId());
                    bean.setItemID(nodeTask.getSectionId());
                    bean.setTitle(nodeTask.getCourseName());
                    bean.setImageURL(nodeTask.getCourseImageUrl());
                    bean.setAutoplay(true);
                    // The static dataBean is set only when every field copies without error; if
                    // one throws, the bundles below still carry the previous value.
                    dataBean = bean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bundle bundle1 = new Bundle();
                bundle1.putSerializable("INFO", dataBean);
                bundle1.putInt("index", 0);
                // The Preparing state, carrying the track at index 0, is sent 600 ms after the
                // service start request, as openPlayer does: the service sets the listener when it
                // starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle1);
                    }
                }, 600);

                Bundle bundle = new Bundle();
                openSuspensionBox(bundle);
            } else {
                // Any other node type is a plain resource, previewed through its task id used as a
                // file path.
                String filePath = nodeTask.getTaskId();
                FileUtil.resPreview(BaseConstants.mainActivity, filePath);
            }
        } else {
            Toast.makeText(BaseConstants.mainActivity, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSuspensionBox(Bundle bundle) {
        bundle.putSerializable("play_info", dataBean);
        // The floating audio view leaves 51 at the bottom unless a play_config JSON carries a
        // "bottom" value. A config that is not valid JSON keeps 51, but a "bottom" that is not a
        // number throws NumberFormatException.
        int bottom = 51;
        String config = bundle.getString("play_config");
        if (!TextUtils.isEmpty(config)) {
            org.json.JSONObject jsonObject = null;
            try {
                jsonObject = new org.json.JSONObject(config);
                bottom = Integer.parseInt(jsonObject.getString("bottom"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only one floating audio view is created; later calls just give it the new bundle.
        if (jalnorioAudioView == null) {
            jalnorioAudioView = new JalnorioAudioView(BaseConstants.mainActivity);
            jalnorioAudioView.setBundleInfo(bundle);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = bottom;
            insertViewToCurWindow(jalnorioAudioView, layoutParams);
        } else {
            jalnorioAudioView.setBundleInfo(bundle);
        }
    }

    private void openView(String url, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", url);
        if (!TextUtils.isEmpty(courseId)) {
            bundle.putString("courseId", courseId);
        }
        ScreenManager.pushScreen(AudioPlayerFragment.class, bundle);
        // This flag sends later audio requests through pullScreen rather than a new fragment
        // attach.
        VideoConfig.audioFragmentIsPush = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void playTheVideoAtIndexPath(int indexPath, String itemId, JSONObject moduleObj) {
        // indexPath must be a valid index into mModelList.
        VerticalVideoItemModel model = mModelList.get(indexPath);
        // A null moduleObj is treated as an internal call and skips the check that the item id
        // matches the model at that index.
        if ((model.getId() != null && model.getId().equals(itemId)) || moduleObj == null) {
            //竖版学习顺序学习逻辑
            if ((!model.isProhibitLearn() || !BaseConstants.rushLevel) && BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0")) {
                showSerialOrderLearningDialog();

                if (mAliBigVideoPlayViewTitle != null) {
                    mAliBigVideoPlayViewTitle.release();
                }
                if (mBigVideoPlayViewTitle != null) {
                    mBigVideoPlayViewTitle.release();
                }
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.release();
                }
                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.release(model);
                }
                if (smThreeVideoPlayViewVertical != null) {
                    smThreeVideoPlayViewVertical.release();
                }
                return;
            }

            // Asking for the page already showing only updates the current item id, so the running
            // player is not rebuilt.
            if (indexPath == BaseConstants.viewPagerPosition) {
                BaseConstants.currentItemId = itemId;
                LogUtil.w("TAG", "jsmethod_playTheVideoAtIndexPath4: return " + indexPath);
                return;
            }

            setStudyTryAttribute(model);

            // Internal calls have no item id from the caller, so the model's own id is used.
            if (moduleObj == null) {
                itemId = model.getItemId();
            }

            // The last played second is carried into the new model as its seek time.
            model.setSeekTime(String.valueOf(mSeconds));
            // Outside vertical full screen the old player view is removed before the new one is
            // inserted.
            if (!BaseConstants.isVerticalFull) {
                LogUtil.w("TAG", "jsmethod_playTheVideoAtIndexPath4: ");
                removeVideoPlayView();
            }

            BaseConstants.viewPagerPosition = indexPath;
            type = model.getType();

            // The chapter click flag is read and cleared here, so it only applies to one call.
            boolean isClick = BaseConstants.isClickChapter;
            BaseConstants.isClickChapter = false;
            BaseConstants.currentItemId = itemId;
            LogUtil.w("APIPlayerModule", "jsmethod_playTheVideoAtIndexPath  viewPagerPosition: " + BaseConstants.viewPagerPosition + "======getType: " + model.getType() + "======currentItemId: " + BaseConstants.currentItemId);

            if (!BaseConstants.isVerticalFull) {
                // Credits come from the directory model here, so mVerticalVideoDirectoryModel must
                // be set before a video item plays.
                if (model.getType().equals("video")) {
                    setVerticalPlayerCredits(model, mVerticalVideoDirectoryModel.getCourseAdVideo(), model.getResInfo().getVideoConfig().getVideo_begin_end());
                } else if (model.getType().equals("audio")) {
                    BaseConstants.isPlayingVideoHead = false;
                }
                insertVerticalVideoView(model, moduleObj);
                // Only internal calls report the selected index back to the script side.
                if (moduleObj == null) {
                    selectIndexPathEventSuccess(indexPath, model.getItemID());
                }
            }
        }
    }

    //片头/片尾视频的播放状态回调：播放结束后切回正片，跳过时同步跳过状态
    private void playerTitleEventListener(UniJSCallback uniCallback) {

        // Callbacks are only attached when an opening or closing clip is configured. Otherwise the
        // title views get no listener and none of the switching below ever runs.
        if (BaseConstants.hasVideoFoot || BaseConstants.hasVideoHead) {
            if (mBigVideoPlayViewTitle != null) {
                // The branches below compare status with equals on the status string, so a null
                // status would throw before any branch runs.
                mBigVideoPlayViewTitle.setCallBackState(new JalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String id, String status) {
                        if (status.equals("8")) {//表示播放完毕
                            // The "state 0" event is only sent when a skip flag is set. isHead is
                            // 0 for the opening clip and 1 for the closing clip. If both
                            // conditions hold, put replaces the value and 1 wins. If neither
                            // holds, the object carries no isHead key.
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {//结束后直接回调
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("state", 0);
                                    if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead) { //播放头尾
                                        jsonObject.put("isHead", 0);
                                    }
                                    if (BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot) {
                                        jsonObject.put("isHead", 1);
                                    }

                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // All view changes are posted to the main activity's UI thread. The
                            // flags they read are the values at the time the runnable runs, not
                            // when the callback fired.
                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //效果切换回视频页面  播放头尾结束之后回到正常的播放
                                    if (mBigVideoPlayViewTitle != null) {
                                        // Stop the clip first, then detach it, hide it and drop
                                        // its fragment, so a removed view is never left playing.
                                        mBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mBigVideoPlayViewTitle);
                                        mBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mBigVideoPlayViewTitle.removeFragment();
                                    }
                                    // A null directory model means the single-video layout. A
                                    // non-null model means the vertical list layout with a
                                    // ViewPager.
                                    if (mVerticalVideoDirectoryModel == null) {

                                        if (mAliBigVideoPlayView != null) {
                                            // This test must run before isPlayingVideoHead is
                                            // cleared below. Once the flag is false, the notice
                                            // can no longer be shown.
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mAliBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mAliBigVideoPlayView.setVisibility(View.VISIBLE);

                                            // Clearing the flag after the first startPlay means
                                            // that, if both an Ali and a plain view exist, only
                                            // the first one is started.
                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            // Dropping the reference makes a repeated finish event
                                            // skip the teardown above, because that teardown
                                            // checks for null.
                                            mBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayView != null) {
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mBigVideoPlayView.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mBigVideoPlayViewTitle = null;
                                        }

                                    } else {
                                        if (mAliBigVideoPlayViewVertical != null) {
                                            // In full-screen list mode the main view is put back
                                            // into its pager slot and the adapter is refreshed.
                                            // viewPagerPosition must be a valid index into
                                            // mViewPagerViews, or set throws.
                                            if (BaseConstants.isVerticalFull) {
                                                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mBigVideoPlayViewTitle = null;
                                        }
                                    }

                                    // Closing-clip completion is reported in two ways. Single mode
                                    // sends id and state "7" through this call's uniCallback. List
                                    // mode sends state "7" through the shared
                                    // sPlayerEventModuleContext.
                                    if (BaseConstants.isPlayingVideoFoot) {//播放尾巴
                                        if (mVerticalVideoDirectoryModel == null) {

                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("id", id);
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            uniCallback.invokeAndKeepAlive(jsonObject);
                                        } else {
                                            //播放学习任务列表视频
                                            if (BaseConstants.isInPip) {
                                                return;
                                            }
                                            removeVideoPlayViewTitle();//移除之前的
                                            // Clamps the position to the last item. With 5 items,
                                            // position 7 becomes 4. With an empty list, it becomes
                                            // -1.
                                            if (BaseConstants.viewPagerPosition >= mModelList.size() - 1) {
                                                BaseConstants.viewPagerPosition = mModelList.size() - 1;
                                            }
                                            // This runs while already on the UI thread, so
                                            // Activity.runOnUiThread executes it at once, before
                                            // the flag reset and the event below.
                                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mAliBigVideoPlayViewVertical != null) {
                                                        // The completion UI is shown to a user with
                                                        // userStatus, or when whole-lesson trial or trial
                                                        // watching is off. In every other case the purchase
                                                        // prompt is shown instead.
                                                        if (BaseConstants.userStatus || !BaseConstants.isCanTryLessonAll || !BaseConstants.isTryWatch) {
                                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                            if (!BaseConstants.isVerticalFull) {
                                                                // The view is only inserted into the window when not
                                                                // in full-screen list mode. In full-screen mode it
                                                                // lives in the pager instead.
                                                                insertViewToCurWindow(mAliBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                            }
                                                            mAliBigVideoPlayViewVertical.showCompleteProgressUI();
                                                        }else {
                                                            mAliBigVideoPlayViewVertical.setRL_ToBuyVisiable();
                                                        }
                                                    }
                                                    if (mBigVideoPlayViewVertical != null) {
                                                        if (BaseConstants.userStatus || !BaseConstants.isCanTryLessonAll || !BaseConstants.isTryWatch) {
                                                            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                            if (!BaseConstants.isVerticalFull) {
                                                                insertViewToCurWindow(mBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                            }
                                                            mBigVideoPlayViewVertical.showCompleteProgressUI();
                                                        }else {
                                                            mBigVideoPlayViewVertical.setRL_ToBuyVisiable();
                                                        }

                                                    }
                                                }
                                            });

                                            BaseConstants.isPlayingVideoFoot = false;
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Not null-checked. A finish in list mode with no
                                            // registered player-event callback throws on the UI
                                            // thread.
                                            sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                                        }


                                        BaseConstants.isPlayingVideoFoot = false;
                                        BaseConstants.isPaused = false;
                                    }
                                }
                            });
                        } else if (status.equals("9") || status.equals("10")) {//表示跳过片头或者片尾

                            // Skip events only update state in list mode. In single mode they are
                            // ignored without any callback.
                            if (mVerticalVideoDirectoryModel == null) {
                                return;
                            }
                            // If the model has no skip map, the setter throws, the exception is
                            // caught, and an empty JSON object is still sent to the config
                            // listener.
                            VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                if (status.equals("9")) {
                                    // Status "9" marks the opening clip as skipped ("0") and adds
                                    // the played-head notice to the vertical views. Any other
                                    // status reaching this branch marks the closing clip instead.
                                    skipStatusMap.setBeginStatus("0");
                                    jsonObject.put("beginStatus", "0");
                                    //播放完片头，接着播放主视频之前，增加播放提示
                                    if (mAliBigVideoPlayViewVertical != null) {
                                        mAliBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }
                                    if (mBigVideoPlayViewVertical != null) {
                                        mBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }

                                } else {
                                    skipStatusMap.setEndStatus("0");
                                    jsonObject.put("endStatus", "0");
                                }
                                // The map is written back so later reads of the model see the
                                // updated skip status.
                                mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent only when a config listener is registered. Otherwise the model
                            // change stays local.
                            if (sPlayVideoConfigListener != null) {
                                sPlayVideoConfigListener.invokeAndKeepAlive(jsonObject);
                            }
                        }
                    }
                });
            }

            if (mAliBigVideoPlayViewTitle != null) {
                // Same flow as the listener above, for the Ali title view. Only that view's
                // reference is torn down and cleared.
                mAliBigVideoPlayViewTitle.setCallBackState(new AliJalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String id, String status) {
                        if (status.equals("8")) {//表示播放完毕
                            // Unlike the listener above, static_moduleContext receives this event
                            // once here.
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {//结束后直接回调
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("state", 0);
                                    if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead) { //播放头尾
                                        jsonObject.put("isHead", 0);
                                    }
                                    if (BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot) {
                                        jsonObject.put("isHead", 1);
                                    }

                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                // The annotation only informs lint. It adds no runtime check of
                                // the platform version.
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void run() {
                                    //效果切换回视频页面  播放头尾结束之后回到正常的播放
                                    if (mAliBigVideoPlayViewTitle != null) {
                                        mAliBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
                                        mAliBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mAliBigVideoPlayViewTitle.removeFragment();
                                    }
                                    if (mVerticalVideoDirectoryModel == null) {

                                        if (mAliBigVideoPlayView != null) {
                                            // As above, this must be evaluated before
                                            // isPlayingVideoHead is cleared a few lines down.
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mAliBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mAliBigVideoPlayView.setVisibility(View.VISIBLE);

                                            // Only the first existing main view is started,
                                            // because the flag is cleared right after.
                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            // Clearing the Ali title reference makes a repeated
                                            // finish event skip the teardown.
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayView != null) {
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mBigVideoPlayView.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }

                                    } else {
                                        if (mAliBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                // viewPagerPosition must index an existing pager
                                                // slot, or set throws.
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                    }

                                    if (BaseConstants.isPlayingVideoFoot) {//播放尾巴
                                        if (mVerticalVideoDirectoryModel == null) {

                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("id", id);
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            uniCallback.invokeAndKeepAlive(jsonObject);
                                        } else {
                                            //播放学习任务列表视频
                                            if (BaseConstants.isInPip) {
                                                return;
                                            }
                                            removeVideoPlayViewTitle();//移除之前的
                                            // Clamped to the last item, and to -1 for an empty
                                            // list.
                                            if (BaseConstants.viewPagerPosition >= mModelList.size() - 1) {
                                                BaseConstants.viewPagerPosition = mModelList.size() - 1;
                                            }
                                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This variant has no purchase check. The completion
                                                    // UI is always shown on the vertical views.
                                                    if (mAliBigVideoPlayViewVertical != null) {
                                                        mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                        if (!BaseConstants.isVerticalFull) {
                                                            insertViewToCurWindow(mAliBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                        }
                                                        mAliBigVideoPlayViewVertical.showCompleteProgressUI();
                                                    }
                                                    if (mBigVideoPlayViewVertical != null) {
                                                        mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                        if (!BaseConstants.isVerticalFull) {
                                                            insertViewToCurWindow(mBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                        }
                                                        mBigVideoPlayViewVertical.showCompleteProgressUI();
                                                    }
                                                }
                                            });

                                            BaseConstants.isPlayingVideoFoot = false;
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Called without a null check, as in the listener
                                            // above.
                                            sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                                        }


                                        BaseConstants.isPlayingVideoFoot = false;
                                        BaseConstants.isPaused = false;
                                    }
                                }
                            });
                        } else if (status.equals("9") || status.equals("10")) {//表示跳过片头或者片尾

                            // Skip events are ignored when no directory model is set.
                            if (mVerticalVideoDirectoryModel == null) {
                                return;
                            }
                            // A missing skip map leads to an empty JSON object being sent.
                            VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                if (status.equals("9")) {
                                    skipStatusMap.setBeginStatus("0");
                                    jsonObject.put("beginStatus", "0");
                                    //播放完片头，接着播放主视频之前，增加播放提示
                                    if (mAliBigVideoPlayViewVertical != null) {
                                        mAliBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }
                                    if (mBigVideoPlayViewVertical != null) {
                                        mBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }

                                } else {
                                    skipStatusMap.setEndStatus("0");
                                    jsonObject.put("endStatus", "0");
                                }
                                mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only sent when a config listener has been registered.
                            if (sPlayVideoConfigListener != null) {
                                sPlayVideoConfigListener.invokeAndKeepAlive(jsonObject);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The floating audio view is released and the music callbacks go back to the fragment. With no
     * audio view, nothing changes.
     */
    private void removeSuspensionBox(Bundle extras) {
        if (jalnorioAudioView != null) {
            removeViewFromCurWindow(jalnorioAudioView);
            jalnorioAudioView.release();
            jalnorioAudioView = null;
            // hand the music callbacks back to the audio fragment
            if (audioPlayerFragment != null) {
                Tools.getInstance().setMusicCallViewListener(audioPlayerFragment);
            }
        }
    }

    /**
     * Tears down every player variant. Each field is nulled after onDestroy, so repeated calls do
     * nothing for views already removed.
     */
    private void removeVideoPlayView() {
        // While picture-in-picture is active the main players stay attached. Title, three-video
        // and courseware views below are still removed regardless of that flag.
        if (mBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mBigVideoPlayView);
            mBigVideoPlayView.onDestroy();
            mBigVideoPlayView = null;
        }
        removeVideoPlayViewTitle();
        if (mAliBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mAliBigVideoPlayView);
            mAliBigVideoPlayView.onDestroy();
            mAliBigVideoPlayView = null;
        }
        removeVideoPlayViewVertical();
    }

    private void removeVideoPlayViewTitle() {
        if (mBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mBigVideoPlayViewTitle);
            mBigVideoPlayViewTitle.onDestroy();
            mBigVideoPlayViewTitle = null;
        }
        if (mAliBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
            mAliBigVideoPlayViewTitle.onDestroy();
            mAliBigVideoPlayViewTitle = null;
        }
    }

    /**
     * Vertical players have their callbacks cleared before onDestroy, so a destroyed view cannot
     * call back into this module.
     */
    private void removeVideoPlayViewVertical() {
        // Same picture-in-picture rule as the main players: the vertical views survive while it is
        // active.
        if (mAliBigVideoPlayViewVertical != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
            // Only the Ali variant has an Ali listener to clear. The three-video view clears no
            // full-screen or fix-button callback.
            mAliBigVideoPlayViewVertical.setLikeStatus(null);
            mAliBigVideoPlayViewVertical.setCallBackTime(null);
            mAliBigVideoPlayViewVertical.setToogleScreen(null);
            mAliBigVideoPlayViewVertical.setCallBackState(null);
            mAliBigVideoPlayViewVertical.setFeedBack(null);
            mAliBigVideoPlayViewVertical.setFullScreenCallBack(null);
            mAliBigVideoPlayViewVertical.setAliLisener(null);
            mAliBigVideoPlayViewVertical.setFixBtnCallBack(null);
            mAliBigVideoPlayViewVertical.onDestroy();
            mAliBigVideoPlayViewVertical = null;
        }
        if (mBigVideoPlayViewVertical != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mBigVideoPlayViewVertical);
            mBigVideoPlayViewVertical.setLikeStatus(null);
            mBigVideoPlayViewVertical.setCallBackTime(null);
            mBigVideoPlayViewVertical.setToogleScreen(null);
            mBigVideoPlayViewVertical.setCallBackState(null);
            mBigVideoPlayViewVertical.setFeedBack(null);
            mBigVideoPlayViewVertical.setFullScreenCallBack(null);
            mBigVideoPlayViewVertical.setFixBtnCallBack(null);
            mBigVideoPlayViewVertical.onDestroy();
            mBigVideoPlayViewVertical = null;
        }
        if (smThreeVideoPlayViewVertical != null) {
            removeViewFromCurWindow(smThreeVideoPlayViewVertical);
            smThreeVideoPlayViewVertical.setLikeStatus(null);
            smThreeVideoPlayViewVertical.setCallBackTime(null);
            smThreeVideoPlayViewVertical.setToogleScreen(null);
            smThreeVideoPlayViewVertical.setCallBackState(null);
            smThreeVideoPlayViewVertical.setFeedBack(null);
            smThreeVideoPlayViewVertical.onDestroy();
            smThreeVideoPlayViewVertical = null;
        }
        if (coursewareView != null) {
            removeViewFromCurWindow(coursewareView);
            coursewareView.onDestroy();
            coursewareView = null;
        }
    }

    /**
     * Detaches a view from whatever parent holds it. A null view or one without a parent is left
     * alone.
     */
    private void removeViewFromCurWindow(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Reports a chosen list item to the script side as indexPath and itemID. If building the JSON
     * throws, the listener receives null.
     */
    private void selectIndexPathEventSuccess(int indexPath, String itemId) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("indexPath", Integer.valueOf(indexPath));
            object.put("itemID", itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is static and shared by all module instances, so it is read once into a
        // local. invokeAndKeepAlive leaves it usable for later events.
        JSCallback listener = sSelectIndexPathEventListener;
        if (listener != null) {
            listener.invokeAndKeepAlive(object);
        }
    }

    /**
     * BaseConstants.viewPagerPosition must be a valid index of mViewPagerViews, which must be
     * non-null. set replaces that slot and does not insert.
     */
    private void setCreditsViewPager(View view) {
        // a title view, if present, takes the current pager slot instead of the given view
        if (mAliBigVideoPlayViewTitle != null) {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewTitle);
        } else if (mBigVideoPlayViewTitle != null) {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewTitle);
        } else {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, view);
        }
    }

    private void setEventCallMothed(String method, Bundle extras) {
        String param = extras.getString("param");
        try {
            new JSONObject().put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEventCallNativePage(Bundle extras) {
        String webInfo = extras.getString("WEB_INFO");
        try {
            new JSONObject().put("param", webInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than 0, 1 or 2 leaves both flags as they were. For a trial, a trialType
     * other than 1 or 2 keeps the previous isCanTryLessonAll.
     */
    private void setStudyTryAttribute(VerticalVideoItemModel model) {
        // status 0: full access; 1 or 2: trial, trialType decides whether the whole lesson can be tried
        if (model.getStatus() == 0) {
            BaseConstants.isTryWatch = false;
        } else if (model.getStatus() == 1 || model.getStatus() == 2) {
            BaseConstants.isTryWatch = true;
            if (model.getTrialType() == 1) {
                BaseConstants.isCanTryLessonAll = false;
            } else if (model.getTrialType() == 2) {
                BaseConstants.isCanTryLessonAll = true;
            }
        }
    }

    /**
     * Requires mVerticalVideoDirectoryModel and its skip-status map to be non-null. The model
     * stores the given status as text, for example 3 becomes "3".
     */
    private void setVerticalPlayerCreditsStatus(int status, boolean isBegin) {
        VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
        if (isBegin) {
            skipStatusMap.setBeginStatus(String.valueOf(status));
        } else {
            skipStatusMap.setEndStatus(String.valueOf(status));
        }
        mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
        JSONObject object = null;
        try {
            object = new JSONObject();
            // The script side gets only the flag for the side that changed, always with the value
            // "1", whatever status was stored.
            if (isBegin) {
                object.put("beginStatus", "1");
            } else {
                object.put("endStatus", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSCallback listener = sPlayVideoConfigListener;
        if (listener != null) {
            listener.invokeAndKeepAlive(object);
        }
    }

    /**
     * Shows a modal that resumes playback and then answers the script callback. callBack must be
     * non-null because it is invoked on every accepted click.
     */
    private void showDialogContinueStudy(String prompt, UniJSCallback callBack) {
        // Raised before the dialog exists. It is cleared only on a positive click while
        // playerSubjectStatus is false.
        BaseConstants.continueStudyDialogIsShow = true;
        mContinueStudyDialog = new ContinueStudyDialog(BaseConstants.mainActivity, new DialogOnClickListener() {
            @Override
            public void OnPositiveBtnClick() {
                // do nothing while any player still shows its buy prompt
                if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                // Vertical players stay paused while an opening or closing clip is playing. The
                // other players check only playerSubjectStatus.
                if (mBigVideoPlayViewVertical != null && !BaseConstants.isPlayingVideoFoot
                        && !BaseConstants.isPlayingVideoHead && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayViewVertical.startPlay();
                }
                if (mBigVideoPlayView != null && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayView.startPlay();
                }
                if (mBigVideoPlayViewTitle != null && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayViewTitle.startPlay();
                }
                if (mAliBigVideoPlayViewVertical != null && !BaseConstants.isPlayingVideoFoot
                        && !BaseConstants.isPlayingVideoHead && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayViewVertical.startPlay();
                }
                if (mAliBigVideoPlayView != null && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayView.startPlay();
                }
                if (mAliBigVideoPlayViewTitle != null && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayViewTitle.startPlay();
                }
                if (smThreeVideoPlayViewVertical != null && !BaseConstants.playerSubjectStatus) {
                    // The three-video view resumes through start, not startPlay.
                    smThreeVideoPlayViewVertical.start();
                }
                // Playback is resumed before the dialog closes. The callback then gets an empty
                // JSON object.
                mContinueStudyDialog.dismiss();
                mContinueStudyDialog.cancel();
                org.json.JSONObject object = new org.json.JSONObject();
                callBack.invokeAndKeepAlive(object);
                if (!BaseConstants.playerSubjectStatus) {
                    BaseConstants.continueStudyDialogIsShow = false;
                }
            }
        }, prompt);
        // The dialog was assigned just above, so only the window can be null here. Without a
        // window the dialog is never shown.
        Window window = mContinueStudyDialog.getWindow();
        if (mContinueStudyDialog != null && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
            }
            // swallow the back key so the dialog cannot be dismissed with it
            mContinueStudyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            mContinueStudyDialog.show();
        }
    }

    /**
     * The flag keeps a second dialog from stacking on top of one already open. Both buttons reset
     * it.
     */
    private void showSerialOrderLearningDialog() {
        if (isShowSerialOrderLearningDialog) {
            return;
        }
        mSerialOrderLearningDialog = new SerialOrderLearningDialog(BaseConstants.mainActivity, new OnTwoBtnOnClickListener() {
            @Override
            public void OnNegativeBtnClick() {
                mSerialOrderLearningDialog.dismiss();
                mSerialOrderLearningDialog.cancel();
                isShowSerialOrderLearningDialog = false;
            }

            @Override
            public void OnPositiveBtnClick() {
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.dismissChapterPopwindow();
                }
                if (smThreeVideoPlayViewVertical != null) {
                    smThreeVideoPlayViewVertical.dismissChapterPopwindow();
                }
                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.dismissChapterPopwindow();
                }
                // Tools.getInstance().listener must be set, or this click throws before the dialog
                // is dismissed.
                Tools.getInstance().listener.onController(20022, new Bundle());
                mSerialOrderLearningDialog.dismiss();
                mSerialOrderLearningDialog.cancel();
                isShowSerialOrderLearningDialog = false;
            }
        });
        Window window = mSerialOrderLearningDialog.getWindow();
        if (mSerialOrderLearningDialog != null && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
            }
            mSerialOrderLearningDialog.show();
        }
        isShowSerialOrderLearningDialog = true;
    }

    /**
     * Binds the floating snapshot window's views and wires its callbacks. A result is sent to
     * mFaceDetectionInitModuleContext only after the countdown has set misFaceDetectionTimerOver.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showSnap(JSONObject moduleContext) {
        FloatWindowManager.getInstance().init(moduleContext);
        mLlContent = (LinearLayout) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.ll_content);
        mCameraView = (DetectCameraView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.cameraView);
        mIvDefault = (RoundImageView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_default);
        contentText = (TextView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.contentText);
        iv_point = (ImageView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_point);
        iv_arrow = (ImageView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_arrow);
        rl_bottom_zhuapai = (RelativeLayout) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.rl_bottom_zhuapai);
        // The theme is applied only when THEMECOLOR_STRING has the "#RRGGBB" form (7 characters).
        // This keeps Color.parseColor away from other formats.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(20);
            // A non-empty themeColor in moduleContext selects the fixed colour. An empty or
            // missing one selects BaseConstants.THEMECOLOR_STRING.
            if (TextUtils.isEmpty(moduleContext.getString("themeColor"))) {
                gradientDrawable.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                gradientDrawable.setColor(Color.parseColor("#45c01a"));
            }
            rl_bottom_zhuapai.setBackground(gradientDrawable);
        }
        Button btn_coverage =(Button) FloatWindowManager.getInstance().getmCoverageDisplayView().findViewById(R.id.btn_coverage);
        btn_coverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
        });
        mCameraView.setCallScannerResultBack(new DetectCameraView.Call_Scanner4_ResultBack() {
            @Override
            public void call_result_back(String base64Data, Bitmap bitmap, int baidu_status) {
                // The latest frame is stored only while the app is in the foreground. Otherwise
                // the previously stored base64Data is kept and reported.
                if (BaseConstants.isAppOnForeground) {
                    BaseConstants.base64Data = "";
                    BaseConstants.base64Data = base64Data;
                }
                // The flag is cleared before reporting, so at most one result is sent per finished
                // countdown. Frames that arrive after that are ignored until the flag is set
                // again.
                if (BaseConstants.misFaceDetectionTimerOver) {
                    BaseConstants.misFaceDetectionTimerOver = false;
                    if (BaseConstants.isSnapInited) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("base64", BaseConstants.base64Data);
                            // An exception while writing the bitmap is caught, so the callback
                            // still fires. In that case ret may lack "fsDir", or contain only
                            // "base64".
                            ret.put("fsDir",bitmap2Path1(bitmap, BaseConstants.fsDir) + "/image.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // invokeAndKeepAlive keeps the JS callback registered, so later countdowns
                        // can report through it again.
                        mFaceDetectionInitModuleContext.invokeAndKeepAlive(ret);
                        // View changes and stopping the camera are posted to the UI thread. The
                        // displayed image is decoded from the stored base64Data, not from the
                        // bitmap argument.
                        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                mIvDefault.setVisibility(View.VISIBLE);
                                mIvDefault.setImageBitmap(base2Bitmap(BaseConstants.base64Data));
                                mCameraView.stopCamera();
                            }
                        });
                    }
                }
            }
        });
        mCameraView.setCameraStatus(new DetectCameraView.CameraStatus() {
            @Override
            public void camera_status(int status) {
                // Status 2 stops the countdown at once. If the countdown had already finished, the
                // last stored base64Data is reported without an "fsDir" entry.
                if(status==2) {
                    if (mFaceDetectionTask != null) {
                        mFaceDetectionTask.cancel();
                        mFaceDetectionTask = null;
                    }
                    if (mFaceDetectionTimer != null) {
                        mFaceDetectionTimer.cancel();
                        mFaceDetectionTimer = null;
                    }
                    if (BaseConstants.misFaceDetectionTimerOver) {
                        BaseConstants.misFaceDetectionTimerOver = false;
                        if (BaseConstants.isSnapInited) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("base64", BaseConstants.base64Data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mFaceDetectionInitModuleContext.invokeAndKeepAlive(ret);
                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    mIvDefault.setVisibility(View.VISIBLE);
                                    mIvDefault.setImageBitmap(base2Bitmap(BaseConstants.base64Data));
                                    mCameraView.stopCamera();
                                }
                            });
                        }
                    }
                }
                org.json.JSONObject ret = new org.json.JSONObject();
                try {
                    ret.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 启动音频播放服务并打开播放界面
     */
    private void testOpenAudioPlayer(Bundle configuration) {
        // On API 26 and above, a service started from the background must be started with
        // startForegroundService. Older versions use startService.
        Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
        intent.setComponent(VideoConfig.getComponent());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseConstants.mainActivity.startForegroundService(intent);
        } else {
            BaseConstants.mainActivity.startService(intent);
        }
        // openView is called right after the service start request, without waiting for the
        // service to come up.
        openView(configuration.getString("url"), configuration.getString("courseId"));
    }

    /**
     * 点赞、弹幕、评论及选集的监听
     */
    private void threeVideoVerticalClickListener() {
        smThreeVideoPlayViewVertical.setLikeStatus(new SmThreeVideoPlayViewVertical.LikeStatus() {
            @Override
            public void like_status(String status) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    // Only the exact string "1" counts as liked. Any other value sends likeState
                    // false. A null status throws before any JSON is built.
                    if (status.equals("1")) {
                        obj.put("likeState", true);
                    } else {
                        obj.put("likeState", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Like and barrage events share sPlayVideoConfigListener. They are dropped when no
                // listener is registered.
                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(obj);
                }

            }

            @Override
            public void openComment() {
                if (sCommentEventModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    sCommentEventModuleContext.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void sendBarrage(String barrageStr, int barrageTime) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject();
                    ret.put("barrageStr", barrageStr);
                    ret.put("barrageTime", barrageTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void closeComment() {
                if (sCommentNumberEventListener != null) {
                    JSONObject ret = null;
                    try {
                        ret = new JSONObject();
                        ret.put("closeComment", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sCommentNumberEventListener.invokeAndKeepAlive(ret);
                }
            }
        });
        smThreeVideoPlayViewVertical.setCall_position(new SmThreeVideoPlayViewVertical.Call_Position() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void call_position(int index) {
                // 如果弹出了购买界面，那么点击item失效
                if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                // 没有竖屏ViewPager时直接播放指定位置，否则切换到该页
                if (mVerticalViewPager == null) {
                    playTheVideoAtIndexPath(index, "", null);
                } else {
                    mVerticalViewPager.setCurrentItem(index);
                }
            }
        });
        smThreeVideoPlayViewVertical.setCall_position(new SmThreeVideoPlayViewVertical.Call_PositionRush() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void call_position(int index) {
                // 如果弹出了购买界面，那么点击item失效
                if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                // In full screen, the pager is switched and the page change drives playback.
                // Otherwise the selection is reported to JS first and then played directly. This
                // path needs mModelList to hold an entry at index.
                if (mVerticalViewPager != null && (BaseConstants.isVerticalFull||smThreeVideoPlayViewVertical.isFullScreen())) {
                    mVerticalViewPager.setCurrentItem(index);
                } else {
                    selectIndexPathEventSuccess(index, mModelList.get(index).getItemId());
                    playTheVideoAtIndexPath(index, "", new JSONObject());
                }
            }
        });
    }

    // 根据传入的秒数每秒倒计时并更新提示文字
    private void timerSchedule(int timerSchedule,String callText) {
       // Start the countdown from the given number of seconds. Only the task is replaced here; the
       // new Timer below is created on every call.
       BaseConstants.mFaceDetectionTimerCount = timerSchedule;
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
        }
        // Each tick is posted to the UI handler because the Timer runs on its own thread, and
        // contentText can only be touched on the UI thread.
        mFaceDetectionTask = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // The count stops at 1 and never reaches 0. For example, timerSchedule(5,
                        // text) shows "4s", "3s" and "2s" on the first three ticks, then "1s" on
                        // the fourth tick, which also ends the countdown.
                        if (BaseConstants.mFaceDetectionTimerCount > 1) {
                            BaseConstants.mFaceDetectionTimerCount--;
                        }
                        // Reaching 1 sets misFaceDetectionTimerOver, which allows the next camera
                        // result or status 2 to be reported. The task and timer are then cancelled
                        // so no further ticks run.
                        if (BaseConstants.mFaceDetectionTimerCount == 1) {
                            BaseConstants.misFaceDetectionTimerOver = true;
                            if (mFaceDetectionTask != null) {
                                mFaceDetectionTask.cancel();
                                mFaceDetectionTask = null;
                            }
                            if (mFaceDetectionTimer != null) {
                                mFaceDetectionTimer.cancel();
                                mFaceDetectionTimer = null;
                            }
                        }
                        // This runs on every tick, including the last one, so the text always
                        // matches the counter.
                        contentText.setText(BaseConstants.mFaceDetectionTimerCount + "s" + callText);
                    }
                });

            }
        };
        mFaceDetectionTimer = new Timer();
        // The first tick fires 1000 ms after scheduling and then every 1000 ms. The starting value
        // is never shown before the first tick.
        mFaceDetectionTimer.schedule(mFaceDetectionTask, 1000, 1000);
    }

    /**
     * 设置播放进度回调，把当前播放时间传给前端
     */
    private void verticalCurrentTimeEventListener(int video_type) {
        // video_type selects the player: 0 is BigVideoPlayViewVertical, 1 is
        // AliBigVideoPlayViewVertical, 2 is SmThreeVideoPlayViewVertical. Any other value
        // registers nothing.
        if (video_type == 0) {
            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.setCallBackTime(new JalnorioVideoViewVertical.CallBackTime() {
                    @Override
                    public void call_back_time(String subId, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("id", subId);
                                ret.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(ret);
                        }
                    }
                });
            }
        } else if (video_type == 1) {
            if (mAliBigVideoPlayViewVertical != null) {
                // The old callback is cleared before the new one is set, so repeated calls leave a
                // single listener.
                mAliBigVideoPlayViewVertical.setCallBackTime(null);
                mAliBigVideoPlayViewVertical.setCallBackTime(new AliJalnorioVideoViewVertical.CallBackTime() {
                    @Override
                    public void call_back_time(String subId, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("id", subId);
                                ret.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(ret);
                        }
                    }
                });
            }
        } else if (video_type == 2) {
            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.setCallBackTime(null);
                smThreeVideoPlayViewVertical.setCallBackTime(new ThreeVideoBaseViewVertical.CallBackTime() {
                    @Override
                    public void call_Time(String subId, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("id", subId);
                                ret.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(ret);
                        }
                    }
                });
                // Only the three-video player also gets the feedback listener, with type 3.
                feedbackEventListener(3);
            }
        }
    }

    /**
     * 从画中画返回，把播放视图放回当前窗口
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void verticalPipReturnView(View bigVideoView) {
        // The layout is updated and JS is told status false before the view is moved back.
        // Listeners therefore see PiP end even when bigVideoView is null.
        updateLayout();
        if (VideoConfig.sPipStatusEventListener != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoConfig.sPipStatusEventListener.invokeAndKeepAlive(ret);
        }
        if (null != bigVideoView) {
            PIPWindowManager.getInstance().removeViewLayout(bigVideoView);
            // This removes the long-press and touch handlers that were used for dragging the PiP
            // window.
            bigVideoView.setLongClickable(false);
            bigVideoView.setOnTouchListener(null);

            w = ViewGroup.LayoutParams.MATCH_PARENT;
            if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {// 横屏
                h = ViewGroup.LayoutParams.FILL_PARENT;
                topInfo = 0;
            } else {
                // In portrait, the height is 9/16 of the screen width in dp. For example, a 1080
                // px wide screen at density 3 is 360 dp, giving a height of 202 with integer
                // division.
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
                } else {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
                leftInfo = 0;
            }

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {// 横屏
                layoutParams.setMargins(leftInfo, 0, 0, 0);
            } else {
                // The portrait top margin uses the notch height in raw pixels, while topInfo is
                // stored in dp.
                layoutParams.setMargins(leftInfo, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0, 0);
            }
            if (BaseConstants.isInPip) {
                // Posting with zero delay runs the re-insert on the next loop pass, after the
                // current PiP exit has been handled. Only this path hides the PiP layout first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The vertical pager layout is removed before the big player is inserted,
                        // so only the player occupies the window.
                        if (videoVerticalViewPagerLayout != null) {
                            removeViewFromCurWindow(videoVerticalViewPagerLayout);
                        }
                        if (mAliBigVideoPlayViewVertical != null) {
                            mAliBigVideoPlayViewVertical.gone_pipLayout();
                            mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical, false);
                            insertViewToCurWindow(mAliBigVideoPlayViewVertical, layoutParams);
                        }
                        if (mBigVideoPlayViewVertical != null) {
                            mBigVideoPlayViewVertical.gone_pipLayout();
                            mBigVideoPlayViewVertical.setBigVideoView(mBigVideoPlayViewVertical, false);
                            insertViewToCurWindow(mBigVideoPlayViewVertical, layoutParams);
                        }
                    }
                }, 0);
            } else {
                if (videoVerticalViewPagerLayout != null) {
                    removeViewFromCurWindow(videoVerticalViewPagerLayout);
                }
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical, false);
                    insertViewToCurWindow(mAliBigVideoPlayViewVertical, layoutParams);
                }
                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.setBigVideoView(mBigVideoPlayViewVertical, false);
                    insertViewToCurWindow(mBigVideoPlayViewVertical, layoutParams);
                }
            }
        }
        // This is cleared on every call, including when bigVideoView is null. The posted runnable
        // has already captured the branch it takes.
        BaseConstants.isInPip = false;
    }

    //竖屏全屏切换
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void verticalToogleScreen(int direction, int verticalVideoType) {
        // A configuration change flagged elsewhere consumes exactly one toggle call: the flag is
        // cleared and nothing is moved, so the next call proceeds normally.
        if (BaseConstants.isVerticalConfigurationChanged) {
            BaseConstants.isVerticalConfigurationChanged = false;
            return;
        }

        //移除当前视频播放器
        if (verticalVideoType == 0) {
            // Only the player matching verticalVideoType is detached here; the other two player
            // fields are left where they are.
            removeViewFromCurWindow(mBigVideoPlayViewVertical);
        } else if (verticalVideoType == 1) {
            removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
        } else {
            removeViewFromCurWindow(smThreeVideoPlayViewVertical);
        }

        // direction 1 restores the small inline player; any other value shows the full-screen
        // vertical pager.
        if (direction == 1) {
            removeViewFromCurWindow(videoVerticalViewPagerLayout);
            // When the activity is not requested landscape, the screen width is the short side, so
            // the 16:9 player height is derived from it.
            if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // Height is in dp: 1080 px wide at density 3 gives 360 dp, and 360 * 9 / 16 = 202
                // dp (integer division truncates).
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
                //有刘海屏时顶部留出刘海高度，否则留出状态栏高度
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    // The notch height is converted from px to dp so it matches the dp units of h
                    // and leftInfo.
                    topInfo = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
                } else {
                    topInfo = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
            } else {
                // In landscape the height of the display metrics is taken as the base instead of
                // the width.
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().heightPixels) * 9 / 16;
            }

            // Reports the new dp height to the registered JS callback before the view is
            // re-inserted.
            windowSizeListener(h);

            // w and h are dp values here while LayoutParams expects pixels; the animation below
            // converts h back with dip2px.
            ViewGroup.MarginLayoutParams mMarginLayoutParams = new RelativeLayout.LayoutParams(w, h);

            // The top offset is applied only in portrait; landscape keeps the player flush with
            // the top edge.
            if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mMarginLayoutParams.setMargins(leftInfo, topInfo, 0, 0);
            } else {
                mMarginLayoutParams.setMargins(leftInfo, 0, 0, 0);
            }

            // While the tail clip is playing, the player is not re-inserted into the window.
            if (!BaseConstants.isPlayingVideoFoot) {
                if (verticalVideoType == 0) {
                    insertViewToCurWindow(mBigVideoPlayViewVertical, mMarginLayoutParams);
                    // Animates the player to its pixel height over 200 ms after insertion.
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                } else if (verticalVideoType == 1) {
                    insertViewToCurWindow(mAliBigVideoPlayViewVertical, mMarginLayoutParams);
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                } else if (verticalVideoType == 2) {
                    // Type 2 is matched explicitly here, unlike the removal branch above where
                    // every non-0, non-1 value falls to the three-screen player.
                    insertViewToCurWindow(smThreeVideoPlayViewVertical, mMarginLayoutParams);
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, smThreeVideoPlayViewVertical, 0).closeAnimate1(smThreeVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                }
            }
        } else {
            //如果未初始化，则进行初始化
            if (!isViewPagerInit) {
                // The pager is marked initialised only when the directory load did not fail, so a
                // failed load rebuilds it on the next full-screen toggle.
                if (!BaseConstants.isDirectoryFail) {
                    isViewPagerInit = true;
                }
                // The layout and pager are inflated anew each time this branch runs, and the view
                // list is rebuilt from mModelList.
                videoVerticalViewPagerLayout = (RelativeLayout) BaseConstants.mainActivity.getLayoutInflater().inflate(R.layout.video_verticalviewpager_layout, null);
                mVerticalViewPager = videoVerticalViewPagerLayout.findViewById(R.id.verticalViewPager);
                mViewPagerViews = new ArrayList<>();
                // mModelList must be set before this point; each index gets either the live player
                // or a cover image, so the view list size always equals the model count.
                for (int i = 0; i < mModelList.size(); i++) {
                    // Only the page at the incoming index hosts the live player; all other pages
                    // are static cover images.
                    if (i == BaseConstants.viewPagerPosition) {
                        //传过来的当前索引
                        mViewPagerLastPosition = i;
                        if (verticalVideoType == 0) {
                            mViewPagerViews.add(mBigVideoPlayViewVertical);
                        } else if (verticalVideoType == 1) {
                            mViewPagerViews.add(mAliBigVideoPlayViewVertical);
                        } else {
                            mViewPagerViews.add(smThreeVideoPlayViewVertical);

                        }
                    } else {
                        mViewPagerViews.add(getVideoJpgImg(i));
                    }
                }
                // The adapter is created once and reused; later rebuilds only notify it of the new
                // view list, which it reads through the field.
                if (mPagerAdapter == null) {
                    mPagerAdapter = new PagerAdapter() {

                        @Override
                        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                            // Removes by index from the current list, so the view list must not
                            // shrink between instantiate and destroy calls.
                            container.removeView(mViewPagerViews.get(position));
                        }

                        @Override
                        public int getCount() {
                            return mViewPagerViews.size();
                        }

                        @NonNull
                        @Override
                        public Object instantiateItem(@NonNull ViewGroup container, int position) {
                            View childView = mViewPagerViews.get(position);
                            // A view can be attached only to one parent; the player may still sit
                            // in the window or on another page, so it is detached first.
                            ViewGroup parent = (ViewGroup) childView.getParent();
                            if (parent != null) {
                                parent.removeView(childView);
                            }
                            container.addView(mViewPagerViews.get(position));
                            return mViewPagerViews.get(position);
                        }

                        @Override
                        public int getItemPosition(Object object) {
                            // Returning POSITION_NONE makes every notifyDataSetChanged
                            // re-instantiate all pages, which is needed because the player view
                            // moves between indices.
                            return PagerAdapter.POSITION_NONE;
                        }

                        @Override
                        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                            return view == object;
                        }
                    };
                } else {
                    mPagerAdapter.notifyDataSetChanged();
                }
                // Listener and adapter are attached only when the inflated layout actually
                // contains the pager.
                if (mVerticalViewPager != null) {
                    //给 ViewPager 设置适配器
                    mVerticalViewPager.setAdapter(mPagerAdapter);
                    //设置当前需要显示第几页
                    mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition);

                    //监听
                    mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (currentVideoType == 0) {
                                //暴风
                                if (mBigVideoPlayViewVertical != null) {
                                    // Backward scrolling or a settled page keeps the player fully
                                    // visible; only forward drags from the current index change
                                    // its alpha.
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        mBigVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        mBigVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }

                            } else if (currentVideoType == 1) {
                                //阿里
                                if (mAliBigVideoPlayViewVertical != null) {
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        mAliBigVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        mAliBigVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }

                            } else {
                                //三分屏
                                if (smThreeVideoPlayViewVertical != null) {
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        smThreeVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        smThreeVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onPageSelected(int position) {
                            // The shared index is updated first so later scroll callbacks compare
                            // against the newly selected page.
                            BaseConstants.viewPagerPosition = position;
                            if (mAliBigVideoPlayViewVertical != null) {
                                mAliBigVideoPlayViewVertical.setOriginalAlpha();
                            }
                            if (mBigVideoPlayViewVertical != null) {
                                mBigVideoPlayViewVertical.setOriginalAlpha();
                            }
                            if (smThreeVideoPlayViewVertical != null) {
                                smThreeVideoPlayViewVertical.setOriginalAlpha();
                            }
                            //滑动完成，将原位置换成图片
                            mViewPagerViews.set(mViewPagerLastPosition, getVideoJpgImg(mViewPagerLastPosition));
                            currentVideoItemModel = mModelList.get(position);
                            setStudyTryAttribute(currentVideoItemModel);

                            // Notifies JS of the selected index and item id.
                            selectIndexPathEventSuccess(position, currentVideoItemModel.getItemID());

                            //重新设置过当前页时，记录当前播放进度
                            if (isSetCurrentItem) {
                                if (mAliBigVideoPlayViewVertical != null) {
                                    currentVideoItemModel.setSeekTime(String.valueOf(mAliBigVideoPlayViewVertical.getCurrentPosition() / 1000));
                                }
                                if (mBigVideoPlayViewVertical != null) {
                                    currentVideoItemModel.setSeekTime(String.valueOf(mBigVideoPlayViewVertical.getCurrentPosition() / 1000));
                                }
                            }
                            //隐藏当前播放器
                            removeVideoPlayView();
                            // The type is read from the newly selected model and kept in a static
                            // field shared by all instances.
                            type = currentVideoItemModel.getType();
                            // Head and tail clip flags are reset because a new item starts from
                            // its beginning.
                            BaseConstants.isPlayingVideoHead = false;
                            BaseConstants.isPlayingVideoFoot = false;

                            // Re-instantiates pages so the swapped cover image is shown.
                            mPagerAdapter.notifyDataSetChanged();

                            if (mCompleteCircleProgressHandler == null) {
                                mCompleteCircleProgressHandler = new Handler(APIPlayerModule.this);
                            }

                            // Any pending play message from an earlier swipe is dropped, so quick
                            // swipes only start the last selected page.
                            mCompleteCircleProgressHandler.removeMessages(VIEWPAGER_SEQUENTIAL_LEARN_DELAY);
                            // 申请消息对象
                            Message message = new Message();
                            // 消息ID
                            message.what = VIEWPAGER_SEQUENTIAL_LEARN_DELAY;
                            //当前滑动索引
                            message.arg1 = position;

                            // In sequential-learning mode playback starts 1 s after the swipe;
                            // otherwise it starts immediately.
                            if (BaseConstants.sequentialLearn) {
                                //延迟1s发送消息 播放组件
                                mCompleteCircleProgressHandler.sendMessageDelayed(message, 1000);
                            } else {
                                //立即发送消息，播放组件
                                mCompleteCircleProgressHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } else {
                //已初始化：将当前播放器放回原位置
                if (verticalVideoType == 0) {
                    // Re-entering full screen puts the live player back at the last recorded page
                    // index, replacing its cover image.
                    mViewPagerViews.set(mViewPagerLastPosition, mBigVideoPlayViewVertical);
                } else if (verticalVideoType == 1) {
                    mViewPagerViews.set(mViewPagerLastPosition, mAliBigVideoPlayViewVertical);
                } else {
                    mViewPagerViews.set(mViewPagerLastPosition, smThreeVideoPlayViewVertical);
                }
                mPagerAdapter.notifyDataSetChanged();
                // Marks the pager as re-entered so the next page selection saves the playback
                // position.
                isSetCurrentItem = true;
                if (mVerticalViewPager != null) {
                    mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition);
                }
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The pager layout is removed before being added, so repeated toggles never leave two
            // copies or hit an existing parent.
            removeViewFromCurWindow(videoVerticalViewPagerLayout);
            insertViewToCurWindow(videoVerticalViewPagerLayout, lp);
            // The floating-window snap update runs only once it has been initialised.
            if (!BaseConstants.isSnapInited) {
                return;
            }
            FloatWindowManager.getInstance().snapToogleScreen(direction, false);
        }
    }

    /**
     * Stores the height and pushes {videoHeight} to the JS listener, which stays registered for
     * later calls.
     */
    private void windowSizeListener(int videoHeight) {
        this.h = videoHeight;
        LogUtil.d("windowSizeListener", "videoHeight: " + videoHeight);
        JSONObject result2 = null;
        try {
            result2 = new JSONObject();
            result2.put("videoHeight", videoHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sWindowSizeListenerModuleContext != null) {
            // The callback may receive null if the JSON building failed.
            sWindowSizeListenerModuleContext.invokeAndKeepAlive(result2);
        }
    }


    /**
     * Returns null when the Base64 text is malformed or the bytes are not a decodable image.
     */
    public Bitmap base2Bitmap(String info) {
        byte[] bytes;
        Bitmap bitmap = null;
        try {
            bytes = Base64.decode(info, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes info/image.png, overwriting any earlier file; all failures are swallowed and the
     * directory path is still returned.
     */
    public String bitmap2Path(Bitmap bitmap, String info) {
        File targetFile = null;
        try {
            // The directory is not created here; a missing directory makes the stream constructor
            // fail silently.
            targetFile = new File(info + "/image.png");
            OutputStream outStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Like bitmap2Path but creates the directory first; the return value is the directory, not the
     * file path.
     */
    public String bitmap2Path1(Bitmap bitmap, String info) {
        File targetFile = null;
        try {
            File file = new File(info);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The fixed file name means each call replaces the previous image.
            targetFile = new File(file, "image.png");
            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @SuppressLint("NewApi")
    public void contentAnimation(View v, boolean isOut) {
        if (isOut) {
            //构造动画
            if (mCanCloseContent) {
                Animation anim = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_in);
                // Starts the animation before the listener is attached; the end callback still
                // fires because the animation runs on later frames.
                mLlContent.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is hidden only after the slide-out finishes, so it stays
                        // visible during the animation.
                        mLlContent.setVisibility(View.GONE);
                        iv_arrow.setVisibility(View.GONE);
                        FloatWindowManager.getInstance().setIsContentTextShow(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            Animation anim = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_out);
            mLlContent.startAnimation(anim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlContent.setVisibility(View.VISIBLE);
                    //横屏
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iv_point.setVisibility(View.VISIBLE);
                        iv_arrow.setVisibility(View.GONE);
                    } else {
                        // In portrait, full screen shows the like icon and the small window shows
                        // the collapse arrow; the other icon keeps its current visibility.
                        if (BaseConstants.isVerticalFull) {
                            //竖屏全屏时
                            iv_point.setVisibility(View.VISIBLE);
                        } else {
                            //竖屏小屏时
                            iv_arrow.setVisibility(View.VISIBLE);
                        }
                    }

                    FloatWindowManager.getInstance().setIsContentTextShow(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * playerType 0 and 1 are the video views, 2 the audio service, 3 the three-screen player;
     * other values register nothing.
     */
    public void currentTimeEventListener(int playerType) {
        if (playerType == 0) {
            if (mBigVideoPlayView != null) {
                // Every tick is forwarded as {id, currentTime} to the JS callback, which stays
                // registered; ticks are dropped while no callback is set.
                mBigVideoPlayView.setCallBackTime(new JalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        } else if (playerType == 1) {
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setCallBackTime(new AliJalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        } else if (playerType == 2) {
            // Registered on the service itself, so it applies whether or not a view instance
            // exists.
            AudioPlayService.setCallBackTime(new AudioPlayService.CallBackTime() {
                @Override
                public void call_Time(String id, String currentTime) {
                    if (sCurrentTimeEventModuleContext != null) {
                        JSONObject result2 = new JSONObject();
                        try {
                            result2.put("id", id);
                            result2.put("currentTime", currentTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                    }
                }
            });
        } else if (playerType == 3) {
            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.setCallBackTime(new ThreeVideoBaseViewVertical.CallBackTime() {
                    @Override
                    public void call_Time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        }
    }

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
            mCompleteCircleProgressHandler.removeMessages(VIEWPAGER_SEQUENTIAL_LEARN_DELAY);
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
            case VIEWPAGER_SEQUENTIAL_LEARN_DELAY:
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
            if (!BaseConstants.isVerticalFull && !BaseConstants.isFullScreen) {
                // This repeats the outer checks on isVerticalFull and isFullScreen. Of its
                // conditions, only isAutoPlayNext can stop the removal here.
                if (BaseConstants.isVerticalFull || BaseConstants.isFullScreen || VideoConfig.isAutoPlayNext) {
                    return;
                }
                // Every item kind and the opening clip go; no page stays selected, so opening the
                // course again on the same lesson shows its player.
                removeVideoPlayView();
                BaseConstants.viewPagerPosition = -1;
                BaseConstants.currentItemId = "";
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
        // player later closes (a vertical player puts its own item id in when it closes). If both
        // horizontal views exist, the Ali id overwrites the JSON one.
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
        if (mVerticalVideoDirectoryModel != null) {//竖屏
            if (mAliBigVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mAliBigVideoPlayViewVertical.getItemID());
                    result.put("currentTime", mAliBigVideoPlayViewVertical.getCurrentPosition() / 1000);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (mBigVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mBigVideoPlayViewVertical.getItemID());
                    result.put("currentTime", mBigVideoPlayViewVertical.getCurrentPosition() / 1000);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (smThreeVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", smThreeVideoPlayViewVertical.getItemID());
                    result.put("currentTime", Integer.parseInt(smThreeVideoPlayViewVertical.getCurrentTime()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
        } else if (TextUtils.equals(type, "video")) {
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

        if (mVerticalVideoDirectoryModel != null) {//竖屏
            if (mAliBigVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mAliBigVideoPlayViewVertical.getItemID());
                    result.put("playState", mAliBigVideoPlayViewVertical.getPlayState() == 3 ? "play" : "pause");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (mBigVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", mBigVideoPlayViewVertical.getItemID());
                    result.put("playState", mBigVideoPlayViewVertical.isPlaying() ? "play" : "pause");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
            if (smThreeVideoPlayViewVertical != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", smThreeVideoPlayViewVertical.getItemID());
                    result.put("playState", smThreeVideoPlayViewVertical.isPlaying() ? "play" : "pause");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                moduleContext.invokeAndKeepAlive(result);
            }
        } else if (TextUtils.equals(type, "video")) {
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

    /**
     * Reports the current item's id and total time in seconds to the script side. A non-null
     * playlist model selects the vertical views; otherwise the static type picks video or audio.
     * Each non-null view sends its own result, so the callback can fire more than once, or not at
     * all if no matching view exists.
     */
    public void jsmethod_getTotalTime(final UniJSCallback callback) {
        if (mVerticalVideoDirectoryModel == null) {//横屏
            if (TextUtils.equals(type, "video")) {

                if (mBigVideoPlayView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mBigVideoPlayView.getItemID());
                        // getDurition() is divided by 1000, so a value of 95500 is reported as 95
                        // (integer division drops the remainder).
                        jsonObject.put("totalTime", mBigVideoPlayView.getDurition() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.invokeAndKeepAlive(jsonObject);

                }

                if (mAliBigVideoPlayView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mAliBigVideoPlayView.getItemID());
                        jsonObject.put("totalTime", mAliBigVideoPlayView.getDurition() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if (TextUtils.equals(type, "audio")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", AudioPlayService.getItemID());
                    // Passed through unchanged, with no division by 1000 as in the video branches.
                    jsonObject.put("totalTime", AudioPlayService.getPlayDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
        } else {//竖屏
            if (mAliBigVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mAliBigVideoPlayViewVertical.getItemID());
                    jsonObject.put("totalTime", mAliBigVideoPlayViewVertical.getDurition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }

            if (mBigVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mBigVideoPlayViewVertical.getItemID());
                    jsonObject.put("totalTime", mBigVideoPlayViewVertical.getDurition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
            if (smThreeVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", smThreeVideoPlayViewVertical.getItemID());
                    // This view returns its total time as a string. A non-numeric value throws
                    // here, is caught, and the callback still gets the id without totalTime.
                    jsonObject.put("totalTime", Integer.parseInt(smThreeVideoPlayViewVertical.getTotalTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
        }


    }


    /**
     * Delegates with false as the second argument to hidePlayer.
     */
    public void jsmethod_hide(JSONObject options) {
        hidePlayer(options, false);
    }

    /**
     * 初始化
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_initSnap(final JSONObject options, UniJSCallback faceDetectionInitModuleContext) {
        // Spaces are removed from the directory path before use, so "a b/c" is stored as "ab/c".
        BaseConstants.fsDir = options.getString("fsDir");
        if (options.getString("fsDir").contains(" ")) {
            BaseConstants.fsDir = options.getString("fsDir").replaceAll(" ", "");
        }
        // In the background the path is still saved, but nothing is initialised and no timer is
        // started.
        if (!BaseConstants.isAppOnForeground) {
            return;
        }
        BaseConstants.isSnapInited = true;
        // The callback is stored statically and in VideoConfig so later snap events can reach the
        // script side after this call returns.
        mFaceDetectionInitModuleContext = faceDetectionInitModuleContext;
        VideoConfig.uz_context = faceDetectionInitModuleContext;
        showSnap(options);
        // Cancels the previous task so repeated init calls do not stack several capture schedules.
        if (mSnapTask != null) {
            mSnapTask.cancel();
        }

        mSnapTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so the hint is posted to the UI
                // thread.
                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsmethod_siteSnapHintNew(null);
                    }
                });
            }
        };

        // A new Timer is created on every call.
        mSnapTimer = new Timer();
        // A missing or zero interval falls back to 5 minutes (300000 ms) for both the first delay
        // and the period.
        if (options.getIntValue("captureIntervalMinute") == 0) {
            mSnapTimer.schedule(mSnapTask, 5 * 60 * 1000, 5 * 60 * 1000);
        } else {
            // The interval is given in minutes. For example, 3 becomes 3 * 60 * 1000 = 180000 ms.
            mSnapTimer.schedule(mSnapTask, (options.getIntValue("captureIntervalMinute") * 60 * 1000),
                    options.getIntValue("captureIntervalMinute") * 60 * 1000);
        }
    }

    /**
     * A non-empty directory JSON installs the playlist model and switches other methods, such as
     * jsmethod_getTotalTime, to their vertical branches. An empty value leaves any earlier model
     * in place.
     */
    public void jsmethod_initializePlaylist(JSONObject options) {
        if (!TextUtils.isEmpty(options.getString("directoryJson"))) {
            mVerticalVideoDirectoryModel = (VerticalVideoDirectoryModel) DataFactory.getInstanceByJson(VerticalVideoDirectoryModel.class,
                    options.getString("directoryJson"));
            BaseConstants.isNewVertical = true;
        }
    }

    /**
     * Full screen is read only from the activity's orientation: landscape is reported as true.
     * Each non-null view sends its own reply.
     */
    public void jsmethod_isFullScreen(final UniJSCallback callback) {

        if (mBigVideoPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mBigVideoPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);

        }

        if (mAliBigVideoPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mAliBigVideoPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }


        if (mAliBigVideoPlayViewVertical != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("id", mAliBigVideoPlayViewVertical.getItemID());

                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }

        if (mBigVideoPlayViewVertical != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("id", mBigVideoPlayViewVertical.getItemID());

                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }

    }

    /**
     * 购买点击监听
     *
     * @param learnPurchaseEventListener
     */
    public void jsmethod_learnPurchaseEventListener(UniJSCallback learnPurchaseEventListener) {
        // Stored statically so each buy() callback reads whichever listener was registered most
        // recently.
        sLearnPurchaseEventListener = learnPurchaseEventListener;
        // Every view that exists gets the purchase hook; a view made later gets it when it is
        // created.
        if (mAliBigVideoPlayViewVertical != null) {

            mAliBigVideoPlayViewVertical.setBuyStatus(new AliJalnorioVideoViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });

        }
        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.setBuyStatus(new JalnorioVideoViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        }
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.setBuyStatus(new SmThreeVideoPlayViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        }
        if (coursewareView != null) {
            coursewareView.setBuy_status(new CourseWareView.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        }
    }

    /**
     * 立即学习点击监听
     */
    public void jsmethod_levelToLearnEventListener(UniJSCallback levelToLearnEventListener) {
        // Stored globally in VideoConfig and read elsewhere when the learn button is pressed.
        VideoConfig.sLevelToLearnEventListener = levelToLearnEventListener;
    }


    @SuppressLint({"WrongConstant", "ResourceType"})
    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void jsmethod_openNormalPlayer(final JSONObject options) {
        // Runs first because the branches below depend on the static type it sets.
        initOpenPlayerModuleContext(options);
        if (TextUtils.equals(type, "video")) {
            // The receiver is registered only once per module instance, so repeated opens do not
            // add duplicate receivers.
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");

                infoReceiver = new InfoReceiver();
                BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
            }

            VideoItemModel itemModel = new VideoItemModel();
            // Any non-empty value turns custom buttons on, including the string "false".
            if (!TextUtils.isEmpty(options.getString("isCustomButton"))) {
                BaseConstants.isCustomButton = true;
            } else {
                BaseConstants.isCustomButton = false;
            }
            if (!TextUtils.isEmpty(options.getString("watermark"))) {
                itemModel.setWaterMarkModel((VideoItemModel.WaterMark) DataFactory.getInstanceByJson(VideoItemModel.WaterMark.class,
                        options.getString("watermark")));
            }

            try {


                // A missing flag is treated as false.
                if (options.getBoolean("isHorizontalScreen") != null && options.getBoolean("isHorizontalScreen")) {
                    BaseConstants.isHorizontalScreen = true;
                } else {
                    BaseConstants.isHorizontalScreen = false;
                }
                itemModel.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, options.getString("rect")));
                // Quality JSON is picked by a substring test. The first non-empty entry wins, in
                // the order LD, HD, SD, FHD. If all are empty, no resource URL is set.
                if (options.getString("resourceAddress").contains("m3u8")) {
                    itemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                            options.getString("resourceAddress")));
                    VideoItemModel.M3U8Info m3U8Info = itemModel.getM3U8Info();
                    itemModel.setM3U8Info(m3U8Info);
                    if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                        itemModel.setResourceUrl(m3U8Info.getLD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                        itemModel.setResourceUrl(m3U8Info.getHD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                        itemModel.setResourceUrl(m3U8Info.getSD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                        itemModel.setResourceUrl(m3U8Info.getFHD());
                    }
                } else if (!options.getString("resourceAddress").contains("m3u8")
                        &&
                        (options.getString("resourceAddress").contains("LD")
                                || options.getString("resourceAddress").contains("HD")
                                || options.getString("resourceAddress").contains("SD")
                                || options.getString("resourceAddress").contains("FHD"))) {
                    itemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                            options.getString("resourceAddress")));
                    VideoItemModel.M3U8Info m3U8Info = itemModel.getM3U8Info();
                    itemModel.setM3U8Info(m3U8Info);
                    if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                        itemModel.setResourceUrl(m3U8Info.getLD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                        itemModel.setResourceUrl(m3U8Info.getHD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                        itemModel.setResourceUrl(m3U8Info.getSD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                        itemModel.setResourceUrl(m3U8Info.getFHD());
                    }
                } else {
                    // Any other address is used directly as the playback URL.
                    itemModel.setResourceUrl(options.getString("resourceAddress"));
                }

                // URLs ending in mp4 or MP4 always get transcode type "1", whatever the caller
                // passed.
                if (!TextUtils.isEmpty(itemModel.getResourceUrl()) && (itemModel.getResourceUrl().endsWith("MP4") || itemModel.getResourceUrl().endsWith("mp4"))) {
                    itemModel.setTranscodeType("1");
                } else {
                    itemModel.setTranscodeType(options.getString("transcodeType"));
                }
                itemModel.setResourceSubtitle(options.getString("resourceSubtitle"));
                itemModel.setCourseID(options.getString("courseID"));
                itemModel.setId(options.getString("itemID"));
                itemModel.setTitle(options.getString("title"));
                // The fractional part is dropped, so "12.7" gives 12. The raw string is still
                // passed to the model below.
                if (!TextUtils.isEmpty(options.getString("seekTime"))) {
                    if (options.getString("seekTime").contains(".")) {
                        seekTime = Integer.parseInt(options.getString("seekTime").split("\\.")[0]);
                    } else {
                        seekTime = Integer.parseInt(options.getString("seekTime"));

                    }
                }
                itemModel.setSeekTime(options.getString("seekTime"));
                itemModel.setType(options.getString("type"));
                // getBoolean returns null when autoplay is absent. Whether that is accepted
                // depends on the setter.
                itemModel.setAutoplay(options.getBoolean("autoplay"));
                itemModel.setServers(options.getObject("servers", String[].class));
                if (options.get("doubleSpeed") != null) {
                    // The "X" or "x" suffix is stripped from each speed, so "1.5X" becomes "1.5".
                    // Every element must be a string, or the cast throws.
                    JSONArray speed = new JSONArray(options.get("doubleSpeed").toString());
                    String[] speedString = new String[speed.length()];
                    for (int i = 0; i < speed.length(); i++) {
                        speedString[i] = (String) speed.get(i);
                        speedString[i] = speedString[i].replace("X", "").replace("x", "");
                    }
                    itemModel.setDoubleSpeed(speedString);
                } else {
                    itemModel.setDoubleSpeed(null);
                }
                // Only the exact string "true" hides the back button.
                if (options.getString("hideBack") != null && options.getString("hideBack").equals("true")) {
                    itemModel.setHideBack(true);
                } else {
                    itemModel.setHideBack(false);
                }

                // The model is remembered only if every step above succeeded.
                mCurrentModel = itemModel;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a caught parsing error, so the view may receive a partially filled
            // model.
            insertVideoView(itemModel);
        } else if (TextUtils.equals(type, "audio")) {
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");

                infoReceiver = new InfoReceiver();
                BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
            }
            // The service is started first. Its play data is delivered later through the listener,
            // not in this intent.
            Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
            intent.setComponent(VideoConfig.getComponent());

            // From Android O on, a background start must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseConstants.mainActivity.startForegroundService(intent);
            } else {
                BaseConstants.mainActivity.startService(intent);
            }
            //启动服务，并且携带信息
            AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();


            try {
                // For m3u8 JSON, the key is chosen by substring in the order 160, LD, HD, SD.
                // Parse errors are swallowed, leaving the resource URL unset.
                if (options.getString("resourceAddress").contains("m3u8")) {
                    try {
                        Const.isAli = true;
                        org.json.JSONObject js = new org.json.JSONObject(options.getString("resourceAddress"));
                        String resourceAddress = "";
                        if (options.getString("resourceAddress").contains("160")) {
                            resourceAddress = js.getString("160");
                        } else if (options.getString("resourceAddress").contains("LD")) {
                            resourceAddress = js.getString("LD");
                        } else if (options.getString("resourceAddress").contains("HD")) {
                            resourceAddress = js.getString("HD");
                        } else {
                            resourceAddress = js.getString("SD");
                        }

                        dataBean.setAudioM3U8Info((AudioPlayBean.DataBean.AudioM3U8Info) DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                options.getString("resourceAddress")));
                        dataBean.setAudioM3U8Info(dataBean.getAudioM3U8Info());
                        dataBean.setResourceURL(resourceAddress);


                    } catch (Exception e) {

                    }
                } else if (!options.getString("resourceAddress").contains("m3u8") && (options.getString("resourceAddress").contains("160")
                        || options.getString("resourceAddress").contains("HD")
                        || options.getString("resourceAddress").contains("LD")
                        || options.getString("resourceAddress").contains("SD"))) {
                    // Non-m3u8 quality JSON uses a different preference order: HD, LD, SD, then
                    // 160.
                    try {
                        Const.isAli = true;
                        org.json.JSONObject js = new org.json.JSONObject(options.getString("resourceAddress"));
                        String resourceAddress = "";
                        if (options.getString("resourceAddress").contains("HD")) {
                            resourceAddress = js.getString("HD");
                        } else if (options.getString("resourceAddress").contains("LD")) {
                            resourceAddress = js.getString("LD");
                        } else if (options.getString("resourceAddress").contains("SD")) {
                            resourceAddress = js.getString("SD");
                        } else {
                            resourceAddress = js.getString("160");
                        }

                        dataBean.setAudioM3U8Info((AudioPlayBean.DataBean.AudioM3U8Info) DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                options.getString("resourceAddress")));
                        dataBean.setAudioM3U8Info(dataBean.getAudioM3U8Info());
                        dataBean.setResourceURL(resourceAddress);


                    } catch (Exception e) {

                    }
                } else {
                    // A plain address is used as the URL directly.
                    Const.isAli = true;
                    dataBean.setResourceURL(options.getString("resourceAddress"));
                }
                dataBean.setCourseID(options.getString("courseID"));
                dataBean.setItemID(options.getString("itemID"));
                dataBean.setTitle(options.getString("title"));
                dataBean.setImageURL(options.getString("imageURL"));
                dataBean.setType(options.getString("type"));
                dataBean.setAutoplay(options.getBoolean("autoplay"));
                // Published statically so the bundle below and other static readers see the latest
                // audio item. If parsing threw before this line, the previous item remains.
                APIPlayerModule.dataBean = dataBean;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Const.isAli is set to true in each branch above, so the listener mode follows it.
            if (Const.isAli) {
                addEventListener(1);
            } else {
                addEventListener(0);
            }
            final Bundle mbundle = new Bundle();
            mbundle.putSerializable("INFO", APIPlayerModule.dataBean);
            mbundle.putInt("index", 0);

            // The Preparing state, carrying the item at index 0, is sent 600 ms after the service
            // start request on this thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                }
            }, 600);


        }

    }

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void jsmethod_openPlayer(JSONObject options) {
        /**
         * 判断课程类型
         */
        if (!TextUtils.isEmpty(options.getString("playList"))) {
            //竖版
            BaseConstants.isVerticalCourseSpace = true;
        } else {
            //横版
            BaseConstants.isVerticalCourseSpace = false;
        }

        /**
         * 水印文字
         */
        if (!TextUtils.isEmpty(options.getString("waterMark"))) {
            BaseConstants.WaterMark = options.getString("waterMark");
        } else {
            BaseConstants.WaterMark = "";
        }

        // A null userStatus counts as logged in; an explicit false leaves the user on the trial.
        if (options.getBoolean("userStatus") == null || options.getBoolean("userStatus")) {
            //用户登录状态
            BaseConstants.userStatus = true;
        } else {
            if (options.containsKey("userStatus")) {
                BaseConstants.userStatus = false;
            } else {
                BaseConstants.userStatus = false;
            }
        }

        if (com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools.getInstance().listener == null) {
            com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools.getInstance().setUZModuleListener(this);
        }

        /**
         * 初始化SFP域名
         */
        String domainURL = options.getString("domainURL");
        if (!TextUtils.isEmpty(domainURL)) {
            VideoConfig.SFP_DOMAIN_URL = domainURL;
        }

        /**
         * 播放列表是否为空
         */
        if (!TextUtils.isEmpty(options.getString("playList"))) {
            /**
             * 签到状态
             * true  已签到
             * false 未签到
             */
            if (options.getBoolean("signStatus")) {
                BaseConstants.signStatus = true;
            } else {
                BaseConstants.signStatus = false;
            }
            // 竖版课程
            mVerticalVideoDirectoryModel = (VerticalVideoDirectoryModel) DataFactory.getInstanceByJson(VerticalVideoDirectoryModel.class, options.getString("playList"));
            // This flag is stored globally before the list is built, and it decides further down
            // whether the pager views are rebuilt at all.
            BaseConstants.isDirectoryFail = mVerticalVideoDirectoryModel.isDirectoryFail();
            // The list is recreated on every call, so items from an earlier playList never carry
            // over; initVerticalVideoList fills it from the nested loop below.
            mModelList = new ArrayList<>();
            /**
             * 数据更新，清空UI
             */
            if (mViewPagerViews != null && mViewPagerViews.size() > 0) {
                mViewPagerViews.clear();
            }

            List<VerticalVideoSectionListModel> sectionModelList = mVerticalVideoDirectoryModel.getItemList();
            // Sections and their items are flattened in order, which makes an item's index in
            // mModelList its page index in the vertical pager.
            for (int j = 0; j < sectionModelList.size(); j++) {
                VerticalVideoSectionListModel sectionModel = sectionModelList.get(j);
                List<VerticalVideoItemModel> verticalVideoItemModelList = sectionModel.getItemList();
                for (int k = 0; k < verticalVideoItemModelList.size(); k++) {
                    VerticalVideoItemModel mCurrentModel = verticalVideoItemModelList.get(k);
                    String titleName = sectionModel.getItemName();
                    initVerticalVideoList(mCurrentModel, titleName);
                }
            }

            String name = "";
            // The placement rules run only when more than one item exists and a placement model is
            // set; a single-item list keeps the values it was parsed with.
            if (mModelList != null && mModelList.size() > 1) {
                int isPushFlag = -1;
                for (int y = 0; y < mModelList.size(); y++) {
                    if (VideoConfig.placeMentModel != null) {
                        // Every item gets the same itemPosition: the index of the placement item
                        // itself, later overwritten by the first incomplete child of it. For
                        // example, placement at index 2 with its first incomplete child at 4
                        // leaves every item with position 4.
                        if (mModelList.get(y).getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                            for (int flag = 0; flag < mModelList.size(); flag++) {
                                mModelList.get(flag).setItemPosition(y);
                            }
                        }
                        // isPushFlag makes sure only the first incomplete child of the placement
                        // item moves the position; later incomplete children are ignored.
                        if (!mModelList.get(y).getItemId().equals(VideoConfig.placeMentModel.getItemId()) && (mModelList.get(y).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) && mModelList.get(y).getCompleteStatus().equals("incomplete") && isPushFlag == -1) {
                            isPushFlag = 0;
                            for (int flag = 0; flag < mModelList.size(); flag++) {
                                mModelList.get(flag).setItemPosition(y);
                            }
                        }
                        mModelList.get(y).setPushItemId(VideoConfig.placeMentModel.getItemId());
                        mModelList.get(y).setPushItemType(VideoConfig.placeMentModel.getType());
                        if (mModelList.get(y).getItemType().equals("audio") || mModelList.get(y).getItemType().equals("video")) {
                            mModelList.get(y).setNumber(mModelList.get(y).getChallengeNumber());
                        } else {
                            //是否为答题节点的  子节点
                            if (mModelList.get(y).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                                //有问答题
                                mModelList.get(y).setNumber(VideoConfig.placeMentModel.getChallengeNumber());
                            } else {
                                //其它问答节点
                                mModelList.get(y).setNumber(mModelList.get(y).getChallengeNumber());
                            }
                        }
                        // For courseware placements, name is taken from the first incomplete child
                        // and then reused for every later item, so items before that child get an
                        // empty push title.
                        if (!TextUtils.isEmpty(VideoConfig.placeMentModel.getType()) && VideoConfig.placeMentModel.getType().equals("courseware") && mModelList.get(y).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                            if (mModelList.get(y).getItemParentId().equals(VideoConfig.placeMentModel.getItemId()) && mModelList.get(y).getCompleteStatus().equals("incomplete") && TextUtils.isEmpty(name)) {
                                name = mModelList.get(y).getItemName();
                            }
                            mModelList.get(y).setPushItemTitle(name);
                        } else {
                            if (TextUtils.isEmpty(name)) {
                                mModelList.get(y).setPushItemTitle(VideoConfig.placeMentModel.getTitle());
                            } else {
                                mModelList.get(y).setPushItemTitle(name);
                            }
                        }
                        mModelList.get(y).setPushItemChallengeNum(VideoConfig.placeMentModel.getChallengeNumber());
                        // With an empty placement item id nothing is gated, so every item is
                        // unlocked and learnable, and only challengeMode 1 sets the flag.
                        if (TextUtils.isEmpty(VideoConfig.placeMentModel.getItemId())) {
                            //不存在闯关答题直接放开
                            mModelList.get(y).setLockStatus(false);
                            mModelList.get(y).setProhibitLearn(false);
                            if (mModelList.get(y).getChallengeMode() == 1) {
                                mModelList.get(y).setFlag(true);
                            } else {
                                mModelList.get(y).setFlag(false);
                            }
                        } else {
                            // Items are gated by sequence against the placement point: lower
                            // sequences play freely, higher ones are marked prohibitLearn, and
                            // they stay unlocked only when challengeMode is 1.
                            if (mModelList.get(y).getSequence() < VideoConfig.placeMentModel.getSequence()) {
                                //比插播点小，可直接播放
                                mModelList.get(y).setLockStatus(false);
                                mModelList.get(y).setProhibitLearn(false);
                                if (mModelList.get(y).getChallengeMode() == 1) {
                                    mModelList.get(y).setFlag(true);
                                } else {
                                    mModelList.get(y).setFlag(false);
                                }
                            } else if (mModelList.get(y).getSequence() > VideoConfig.placeMentModel.getSequence()) {
                                //比插播点大，锁定
                                //允许闯关视频，直接播放
                                if (mModelList.get(y).getChallengeMode() == 1) {
                                    mModelList.get(y).setLockStatus(false);
                                    mModelList.get(y).setFlag(true);
                                } else {
                                    mModelList.get(y).setLockStatus(true);
                                    mModelList.get(y).setFlag(false);
                                }
                                mModelList.get(y).setProhibitLearn(true);
                            } else {
                                //知识点的序列号和插播题目序列号相同
                                //有问答题
                                if (mModelList.get(y).getChallengeMode() == 1) {
                                    mModelList.get(y).setFlag(true);
                                } else {
                                    mModelList.get(y).setFlag(false);
                                }
                                mModelList.get(y).setLockStatus(false);
                                mModelList.get(y).setProhibitLearn(false);
                            }
                            // Children of the placement item override the sequence rules above:
                            // they are always unlocked, flagged and marked as multi-node, whatever
                            // their sequence.
                            if (mModelList.get(y).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                                //有问答题
                                mModelList.get(y).setLockStatus(false);
                                mModelList.get(y).setFlag(true);
                                mModelList.get(y).setProhibitLearn(false);
                                mModelList.get(y).setMultiNode(true);
                                // An incomplete child points the push target at itself, so
                                // playback goes to that child rather than to the placement node.
                                if (mModelList.get(y).getCompleteStatus().equals("incomplete")) {
                                    //只要当前为多节点的中第一个视频，播放的就是该视频
                                    mModelList.get(y).setPushItemId(mModelList.get(y).getItemId());
                                    mModelList.get(y).setPushItemType(mModelList.get(y).getItemType());
                                    mModelList.get(y).setPushItemTitle(mModelList.get(y).getItemName());
                                    mModelList.get(y).setPushItemChallengeNum(mModelList.get(y).getChallengeNumber());
                                }
                            }
                        }
                    }
                }
            }

            // The module context is set up before the views are attached, so the vertical player
            // views below may be non-null only after this call.
            initOpenPlayerModuleContext(options);

            // When the directory failed to load, the pager is not rebuilt, which leaves
            // mViewPagerViews cleared or null.
            if (!BaseConstants.isDirectoryFail) {
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                }

                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                }

                if (smThreeVideoPlayViewVertical != null) {
                    smThreeVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                }
                BaseConstants.viewPagerVideoSize = mModelList.size();
                mViewPagerViews = new ArrayList<>();
                // Exactly one page, the one matching currentItemId, holds the live player view(s);
                // every other index gets a placeholder image layout, so the page count equals
                // mModelList.size().
                for (int i = 0; i < mModelList.size(); i++) {
                    // With no current item id, every page is a placeholder, and viewPagerPosition
                    // keeps its previous value.
                    if (!TextUtils.isEmpty(BaseConstants.currentItemId)) {
                        if (BaseConstants.currentItemId.equals(mModelList.get(i).getItemId())) {
                            BaseConstants.viewPagerPosition = i;
                            if (mAliBigVideoPlayViewVertical != null) {
                                mViewPagerViews.add(mAliBigVideoPlayViewVertical);
                            }
                            if (mBigVideoPlayViewVertical != null) {
                                mViewPagerViews.add(mBigVideoPlayViewVertical);
                            }
                            if (smThreeVideoPlayViewVertical != null) {
                                mViewPagerViews.add(smThreeVideoPlayViewVertical);
                            }
                        } else {
                            //创建默认界面
                            RelativeLayout rl = getVideoJpgImg(i);
                            mViewPagerViews.add(rl);
                        }
                    } else {
                        //创建默认界面
                        RelativeLayout rl = getVideoJpgImg(i);
                        mViewPagerViews.add(rl);
                    }
                }
                /**
                 * 更新数据
                 */
                if (mPagerAdapter != null) {
                    mPagerAdapter.notifyDataSetChanged();
                }

                /**
                 * 初始化显示位置
                 */
                if (mVerticalViewPager != null) {
                    mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition);
                }
            }
            // The broadcast receiver is registered once per module instance; repeat calls reuse it
            // so no duplicate registrations pile up.
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");
                infoReceiver = new InfoReceiver();
                BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
            }
        } else {
            // 非竖版课程
            jsmethod_openNormalPlayer(options);
        }
    }

    public void jsmethod_pause(JSONObject options) {
        // The static type string picks the branch: "video" (or any item of the course space, whose
        // audio plays in the list's view) pauses every player instance that exists, "audio" pauses
        // through the music listener, and any other value does nothing.
        if (TextUtils.equals(type, "video") || mVerticalVideoDirectoryModel != null) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.pause();
            }
            if (mBigVideoPlayViewTitle != null) {
                mBigVideoPlayViewTitle.pause();
            }

            if (mAliBigVideoPlayViewTitle != null) {
                mAliBigVideoPlayViewTitle.pause();
            }

            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.pause();
            }

            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.pause();
            }

            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.pause();
            }

            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.pause();
            }
        } else if (TextUtils.equals(type, "audio")) {
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
        }
    }

    public void jsmethod_pipStatusEventListener(UniJSCallback callback) {
        VideoConfig.sPipStatusEventListener = callback;
    }

    /**
     * 弹幕
     */
    public void jsmethod_playBulletSensitiveState(JSONObject options) {
        boolean b = options.getBoolean("state");
        String content = options.getString("content");
        String message = options.getString("message");
        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.setDanmuDisplay(b, content, message);
        }
        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.setDanmuDisplay(b, content, message);
        }
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.setDanmuDisplay(b, content, message);
        }
    }

    /**
     * 学习时长提醒弹窗
     */
    public void jsmethod_playLearnDurationReminder(JSONObject options, UniJSCallback callback) {
        // In picture-in-picture mode the reminder dialog is skipped: the callback fires right away
        // with an empty object and the dialog flag is cleared.
        if (BaseConstants.isInPip) {
            callback.invokeAndKeepAlive(new JSONObject());
            BaseConstants.continueStudyDialogIsShow = false;
            return;
        }
        int durationTime = options.getIntValue("durationTime");
        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.pause();
        }
        if (mBigVideoPlayView != null) {
            mBigVideoPlayView.pause();
        }
        if (mBigVideoPlayViewTitle != null) {
            mBigVideoPlayViewTitle.pause();
        }

        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.pause();
        }

        if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.pause();
        }
        if (mAliBigVideoPlayViewTitle != null) {
            mAliBigVideoPlayViewTitle.pause();
        }
        if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.pause();
        }
        // The continue-study dialog is not shown while the purchase layout is visible; if more
        // than one vertical view exists, showDialogContinueStudy may be called once for each of
        // them.
        if (mAliBigVideoPlayViewVertical != null) {
            if (!mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()){
                mAliBigVideoPlayViewVertical.setDanmuAndSpeedAndDefitionGone();
                showDialogContinueStudy(String.valueOf(durationTime),callback);
            }
        }
        if (mBigVideoPlayViewVertical != null) {
            if (!mBigVideoPlayViewVertical.getRL_ToBuyVisibility()){
                mBigVideoPlayViewVertical.setDanmuAndSpeedAndDefitionGone();
                showDialogContinueStudy(String.valueOf(durationTime),callback);
            }
        }
        if (smThreeVideoPlayViewVertical != null) {
            if (!smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()){
                showDialogContinueStudy(String.valueOf(durationTime),callback);
            }
        }
    }

    /**
     * 播放该章节下的视频
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void jsmethod_playTheVideoAtIndexPath(JSONObject options) {
        // Picking an item by hand turns off auto-advance to the next video.
        VideoConfig.isAutoPlayNext=false;
        // The height is the screen width in dp times 9/16, giving 16:9. For example, 360 dp gives
        // 202 after integer division.
        w = -1;
        h = DensityUtil.px2dip(BaseConstants.mainActivity,
                Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
        windowSizeListener(h);
        playerTitleEventListener(sPlayerEventModuleContext);
        BaseConstants.isShowCompletionProgress = false;
        if (!BaseConstants.isVerticalFull) {
            //结尾的播放状态
            BaseConstants.isPlayingVideoFoot = false;
        }
        String itemId = options.getString("itemId");

        if (mModelList != null) {
            BaseConstants.viewPagerVideoSize = mModelList.size();
            // Every index is passed on together with the wanted itemId; matching against itemId
            // happens inside playTheVideoAtIndexPath.
            for (int index = 0; index < mModelList.size(); index++) {
                playTheVideoAtIndexPath(index,itemId,options);
            }
        }
    }

    public void jsmethod_playVideoConfig(JSONObject options, UniJSCallback moduleContext) {
        // 清空弹幕数据
        if (VideoConfig.barrageList != null && VideoConfig.barrageList.size() > 0) {
            VideoConfig.barrageList.clear();
        }
        sPlayVideoConfigListener = moduleContext;
        com.alibaba.fastjson.JSONArray dataArray;
        // 获取点赞讨论、弹幕信息
        String likeNumber, discussNumber, likeStatus;
        likeNumber = options.getString("likesNumber");
        BaseConstants.likeNumber = likeNumber;
        discussNumber = options.getString("discussNumber");
        BaseConstants.discussNumber = discussNumber;
        likeStatus = options.getString("likesStatus");
        // A missing likesStatus key throws here. Every value other than "1" is stored as "0".
        if (likeStatus.equals("1")) {
            BaseConstants.likeStatus = "1";
        } else {
            BaseConstants.likeStatus = "0";
        }
        BaseConstants.commentUrl = options.getString("commentUrl");
        BaseConstants.bulletSwitch = options.getBoolean("bulletSwitch");
        BaseConstants.allowLearn = options.getString("allowLearn");
        if (!TextUtils.isEmpty(options.getString("errorInfo"))) {
            BaseConstants.errorInfo = options.getString("errorInfo");
        } else {
            BaseConstants.errorInfo = "";
        }
        dataArray = options.getJSONArray("bulletList");
        if (dataArray != null && dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); i++) {
                // Each bullet is parsed on its own. A malformed entry is logged and skipped
                // without dropping the rest, and a missing timePoint is read as 0.
                try {
                    Barrage chatRoomEntity = new Barrage("");
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    chatRoomEntity.setContent(jsonObject.getString("content"));
                    chatRoomEntity.setCurLoginId(jsonObject.getString("curLoginId"));
                    chatRoomEntity.setLoginId(jsonObject.getString("loginId"));
                    chatRoomEntity.setTimePoint(jsonObject.getIntValue("timePoint"));
                    VideoConfig.barrageList.add(chatRoomEntity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Only the first non-null vertical view gets the barrage and like data, in the order Ali,
        // then standard, then the three-video view.
        if (mAliBigVideoPlayViewVertical != null){
            mAliBigVideoPlayViewVertical.setDanMuHasList();
            mAliBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);
        } else {
            if (mBigVideoPlayViewVertical != null){
                mBigVideoPlayViewVertical.setDanMuHasList();
                mBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);
            }else {
                if (smThreeVideoPlayViewVertical != null){
                    smThreeVideoPlayViewVertical.setDanmuHasList();
                    smThreeVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);
                }
            }
        }
    }

    public void jsmethod_playVideoLearnProgress(JSONObject options) {
        // Both lists are cleared before the itemID check, so a call with an empty itemID still
        // wipes the previous progress state. They hold at most one entry after this method.
        BaseConstants.completeStatusList.clear();
        BaseConstants.itemIdList.clear();
        if (TextUtils.isEmpty(options.getString("itemID"))) {
            return;
        }
        BaseConstants.itemID = options.getString("itemID");
        if (!TextUtils.isEmpty(options.getString("completeStatus"))) {
            BaseConstants.completeStatus = options.getString("completeStatus");
            BaseConstants.itemIdList.add(options.getString("itemID"));
            BaseConstants.completeStatusList.add(options.getString("completeStatus"));
            // The status is mirrored into the directory list only when it has more than one item.
            // A single-item list is left unchanged.
            if (mModelList != null && mModelList.size() > 1) {
                for (int i = 0; i < mModelList.size(); i++) {
                    if (mModelList.get(i).getItemId().equals(options.getString("itemID"))) {
                        mModelList.get(i).setCompleteStatus(options.getString("completeStatus"));
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(options.getString("progress"))) {
            BaseConstants.progress = options.getString("progress");
        } else {
            BaseConstants.progress = "0.0";
        }
        // Progress is normalised to a decimal string, so "30" becomes "30.0" and an empty value
        // becomes "0.0". This runs only when itemID is present, because of the early return above.
        if (!BaseConstants.progress.contains(".")) {
            BaseConstants.progress = BaseConstants.progress + ".0";
        }
    }

    public void jsmethod_playerEventListener(UniJSCallback moduleContext) {
        sPlayerEventModuleContext = moduleContext;
        VideoConfig.sPlayerEventModuleContext = moduleContext;
    }

    public void jsmethod_playerStrictStatus(JSONObject options) {
        // In strict mode the player views are removed first. The orientation is then locked to
        // whichever of portrait or landscape is current, so the screen stops rotating with the
        // sensor.
        if (options.getBoolean("status")) {
            BaseConstants.playerSubjectStatus = true;
            removeVideoPlayView();
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            BaseConstants.playerSubjectStatus = false;
            // Leaving strict or subject mode hands orientation back to the sensor.
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void jsmethod_playerSubjectStatus(JSONObject options) {
        if (options.getBoolean("status")) {
            BaseConstants.playerSubjectStatus = true;
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            BaseConstants.playerSubjectStatus = false;
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Unlike strict mode, subject mode keeps the views and passes the status to every view
        // that exists.
        if (mBigVideoPlayViewVertical != null){
            mBigVideoPlayViewVertical.playerSubject(options.getBoolean("status"));
        }
        if (mAliBigVideoPlayViewVertical != null){
            mAliBigVideoPlayViewVertical.playerSubject(options.getBoolean("status"));
        }
        if (smThreeVideoPlayViewVertical != null){
            smThreeVideoPlayViewVertical.playerSubject(options.getBoolean("status"));
        }
        if (mAliBigVideoPlayView != null){
            mAliBigVideoPlayView.playSubject(options.getBoolean("status"));
        }
        if (mBigVideoPlayView != null){
            mBigVideoPlayView.playSubject(options.getBoolean("status"));
        }
    }

    public void jsmethod_rotateScreenEventListener(UniJSCallback moduleContext) {
        sRotateScreenModuleContext = moduleContext;
    }


    public void jsmethod_saveErrorLearnRecord(JSONObject options, UniJSCallback moduleContext) {
        String courseId = options.getString("courseId");
        String itemId = options.getString("itemId");
        String startTime = options.getString("startTime");
        String endTime = options.getString("endTime");
        String totalTime = options.getString("totalTime");
        MCSectionModel mcSectionModel = new MCSectionModel();
        mcSectionModel.setId(itemId);
        mcSectionModel.setCourseId(courseId);
        // Long.parseLong throws on a missing or non-numeric time, and then no record is added.
        mcSectionModel.setStartTime(Long.parseLong(startTime));
        mcSectionModel.setEndTime(Long.parseLong(endTime));
        mcSectionModel.setTotalTime(Long.parseLong(totalTime));
        LearnRecordManager.addLearnRecord(BaseConstants.mainActivity, mcSectionModel);
    }

    public void jsmethod_seekTo(JSONObject options) {
        mSeconds = options.getIntValue("seconds");
        BaseConstants.seekTime = options.getIntValue("seconds");
        // Without a directory model the single-view player is used, chosen by the static type.
        // With a directory model, seeking goes to the vertical views.
        if (mVerticalVideoDirectoryModel == null) {
            if (TextUtils.equals(type, "video")) {
                if (mBigVideoPlayView != null) {
                    // Seconds are converted to milliseconds, so 90 seconds becomes 90000. The int
                    // product stays within range for about 24 days of input.
                    mBigVideoPlayView.seekTo(mSeconds * 1000);
                }
                if (mAliBigVideoPlayView != null) {
                    mAliBigVideoPlayView.seekTo(mSeconds * 1000);
                }
            } else if (TextUtils.equals(type, "audio")) {
                Bundle bundle = new Bundle();
                String seekTime = String.valueOf(mSeconds * 1000);
                bundle.putString("progress", seekTime);
                // Audio seeks go through the music listener as a millisecond string in the
                // "progress" key.
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
            }
        } else {
            // A vertical item whose getFileVideoStatus() is "1" is never seeked. The other
            // vertical views are still checked, so more than one can seek on the same call.
            if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getVerticalVideoItemModel() != null && !mAliBigVideoPlayViewVertical.getVerticalVideoItemModel().getFileVideoStatus().equals("1")) {
                mAliBigVideoPlayViewVertical.seekTo(mSeconds * 1000);
            }
            if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getVerticalVideoItemModel() != null && !mBigVideoPlayViewVertical.getVerticalVideoItemModel().getFileVideoStatus().equals("1")) {
                mBigVideoPlayViewVertical.seekTo(mSeconds * 1000);
            }
            if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getVerticalVideoItemModel() != null && !smThreeVideoPlayViewVertical.getVerticalVideoItemModel().getFileVideoStatus().equals("1")) {
                smThreeVideoPlayViewVertical.seekTo(mSeconds * 1000);
            }
        }
    }

    public void jsmethod_selectIndexPathEventListener(UniJSCallback moduleContext) {
        sSelectIndexPathEventListener = moduleContext;
    }

    public void jsmethod_setDoubleSpeed(JSONObject options) {
        double doubleSpeed = options.getDouble("speed");
        // In the course space an audio item plays in the list's own view, so it goes there too.
        if (TextUtils.equals(type, "video") || mVerticalVideoDirectoryModel != null) {
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setPlayBackRate(doubleSpeed);
            }
            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.setPlayBackRate(doubleSpeed);
            }
            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.setPlayBackRate(doubleSpeed);
            }
        } else if (TextUtils.equals(type, "audio")) {
            Bundle bundle = new Bundle();
            String speed = String.valueOf(doubleSpeed);
            bundle.putString("speed", speed);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Speed, bundle);
        }
    }

    /**
     * 设置片头片尾视频相关信息
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void jsmethod_setPlayerCredits(JSONObject options, UniJSCallback moduleContext) {
        // This module becomes the listener only when no listener has been set, so an earlier
        // module keeps its registration.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        type = "video";
        static_moduleContext = moduleContext;
        // The broadcast receiver is registered once per instance. Later calls reuse it instead of
        // registering it again.
        if (infoReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("module_method_broadcast");
            infoReceiver = new InfoReceiver();
            BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
        }
        VideoItemModel videoItemModel = new VideoItemModel();
        videoItemModel.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, options.getString("rect")));
        videoItemModel.setAllowSkip(options.getIntValue("isAllowSkip"));
        if (options.getIntValue("isAllowSkip") == 1) {
            BaseConstants.isAllowSikp = true;
        } else {
            BaseConstants.isAllowSikp = false;
        }
        videoItemModel.setIsSkippedHead(options.getIntValue("isSkippedHead"));
        // The flag is inverted: isSkippedHead == 1 sets BaseConstants.isSkippedHead to false,
        // which lets the head clip play further down. Any other value, including a missing key
        // read as 0, sets it to true and suppresses the head.
        if (options.getIntValue("isSkippedHead") == 1) {
            BaseConstants.isSkippedHead = false;
        } else {
            BaseConstants.isSkippedHead = true;
        }
        // An archived head overrides the skip flag and always marks the head as skipped. Only the
        // else branch sets the skip value again from isSkippedHead.
        if (options.getIntValue("isArchivedHead") == 1) {
            BaseConstants.isArchiveHead = 1;
            BaseConstants.isSkippedHead = true;
        } else {
            BaseConstants.isArchiveHead = 0;
            if (options.getIntValue("isSkippedHead") == 1) {
                BaseConstants.isSkippedHead = false;
            } else {
                BaseConstants.isSkippedHead = true;
            }
        }
        videoItemModel.setIsSkippedFoot(options.getIntValue("isSkippedFoot"));
        if (options.getIntValue("isSkippedFoot") == 1) {
            BaseConstants.isSkippedFoot = false;
        } else {
            BaseConstants.isSkippedFoot = true;
        }
        // Same override for the foot. isArchivedFoot == 1 forces isSkippedFoot to true whatever
        // isSkippedFoot was.
        if (options.getIntValue("isArchivedFoot") == 1) {
            BaseConstants.isArchivedFoot = 1;
            BaseConstants.isSkippedFoot = true;
        } else {
            BaseConstants.isArchivedFoot = 0;
            if (options.getIntValue("isSkippedFoot") == 1) {
                BaseConstants.isSkippedFoot = false;
            } else {
                BaseConstants.isSkippedFoot = true;
            }
        }
        // 含 "{" 的地址是多清晰度 JSON，按 LD、HD、SD 的顺序取
        if (!TextUtils.isEmpty(options.getString("videoHeaderURL")) && options.getString("videoHeaderURL").contains("{")) {
            videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, options.getString("videoHeaderURL")));
            VideoItemModel.M3U8Info m3U8Info = videoItemModel.getM3U8Info();
            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                videoItemModel.setVideoHeaderURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                videoItemModel.setVideoHeaderURL(m3U8Info.getHD());
            } else {
                videoItemModel.setVideoHeaderURL(m3U8Info.getSD());
            }
        } else {
            videoItemModel.setVideoHeaderURL(options.getString("videoHeaderURL"));
        }
        // The header and footer both write into the single M3U8Info slot. When both are JSON, the
        // model keeps only the footer's info, and the header URL has already been taken out.
        if (!TextUtils.isEmpty(options.getString("videoFootURL")) && options.getString("videoFootURL").contains("{")) {
            videoItemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, options.getString("videoFootURL")));
            VideoItemModel.M3U8Info m3U8Info = videoItemModel.getM3U8Info();
            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                videoItemModel.setVideoFootURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                videoItemModel.setVideoFootURL(m3U8Info.getHD());
            } else {
                videoItemModel.setVideoFootURL(m3U8Info.getSD());
            }
        } else {
            videoItemModel.setVideoFootURL(options.getString("videoFootURL"));
        }
        // "Has a head or foot" means only that the raw option string is non-empty. A JSON string
        // whose qualities are all empty still counts as present.
        BaseConstants.hasVideoHead = !TextUtils.isEmpty(options.getString("videoHeaderURL"));
        BaseConstants.hasVideoFoot = !TextUtils.isEmpty(options.getString("videoFootURL"));
        mPlayerCreditsModel = videoItemModel;
        // The head player is inserted only when a head exists and is not marked skipped. The foot
        // is only recorded here in the static model and in the flags.
        if (BaseConstants.hasVideoHead) {
            if (BaseConstants.isSkippedHead) {
                return;
            } else {
                BaseConstants.isPlayingVideoHead = true;
                insertVideoViewTitle(videoItemModel, options, true);
            }
        }
    }

    public void jsmethod_setRecord(JSONObject options) {
        // isNewCourseSpace is read through a boxed getter, so an absent key leaves the previous
        // global value unchanged.
        if (options.getBoolean("isNewCourseSpace") != null) {
            BaseConstants.isNewCourseSpace = options.getBoolean("isNewCourseSpace");
        }
        if (!TextUtils.isEmpty(options.getString("saveBreakpointUrl"))) {
            VideoConfig.saveBreakpointUrl = options.getString("saveBreakpointUrl");
        }
        if (!TextUtils.isEmpty(options.getString("saveBreakpointUrl"))) {
            SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity, "saveBreakpointUrl", options.getString("saveBreakpointUrl"));
        }
        // saveLearnRecordUrl takes priority. learnRecordUrl is stored only when that is empty, and
        // courseBusinessCode is stored only together with saveLearnRecordUrl.
        if (TextUtils.isEmpty(options.getString("saveLearnRecordUrl"))) {
            if (!TextUtils.isEmpty(options.getString("learnRecordUrl"))) {
                VideoConfig.learnRecordUrl = options.getString("learnRecordUrl");
                SharedPreferencesUtil.saveStringData(mContext, "learnRecordUrl", options.getString("learnRecordUrl"));
            }
        } else {
            VideoConfig.saveLearnRecordUrl = options.getString("saveLearnRecordUrl");
            SharedPreferencesUtil.saveStringData(mContext, "saveLearnRecordUrl", options.getString("saveLearnRecordUrl"));
            VideoConfig.courseBusinessCode = options.getString("courseBusinessCode");
            SharedPreferencesUtil.saveStringData(mContext, "courseBusinessCode", VideoConfig.courseBusinessCode);
        }
        if (!TextUtils.isEmpty(options.getString("queryRecordUrl"))) {
            VideoConfig.queryRecordUrl = options.getString("queryRecordUrl");
            SharedPreferencesUtil.saveStringData(mContext, "queryRecordUrl", options.getString("queryRecordUrl"));
        }
        if (!TextUtils.isEmpty(options.getString("saveAppFailedRecordsUrl"))) {
            VideoConfig.saveAppFailedRecordsUrl = options.getString("saveAppFailedRecordsUrl");
            SharedPreferencesUtil.saveStringData(mContext, "saveAppFailedRecordsUrl", VideoConfig.saveAppFailedRecordsUrl);
        }

        // The login id is copied from BaseConstants at this point, so it must be set before
        // setRecord is called.
        VideoConfig.loginId = BaseConstants.LoginId;
        String cookie = "";
        if (!TextUtils.isEmpty(options.getString("cookie"))){
            cookie = options.getString("cookie");
        }
        if (!TextUtils.isEmpty(options.getString("domainUrl"))) {
            SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity, "domainUrl", options.getString("domainUrl"));
        }
        // A passed cookie is persisted only if it contains UNTYXLCOOKIE. Otherwise the cookie is
        // taken from the WebView store for learnRecordUrl, which may hold a value from an earlier
        // call. If that URL is empty too, the stored cookie is left unchanged.
        if (cookie != null && cookie.contains("UNTYXLCOOKIE")){
            SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity, "cookie", cookie);
        } else {
            if (!TextUtils.isEmpty(VideoConfig.learnRecordUrl)){
                String sCookie = CookieUtil.getCookie(BaseConstants.mainActivity,VideoConfig.learnRecordUrl);
                SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity, "cookie", sCookie);
            }
        }
    }

    /**
     * Shows whichever player views exist and resumes playback. A null object or a missing "time"
     * uses the default open animation. A non-numeric time throws in Long.parseLong.
     */
    public void jsmethod_show(JSONObject object) {
        String hideAnimationTime = "";
        if (object == null) {
            hideAnimationTime = "";
        } else {
            hideAnimationTime = object.getString("time");
        }

        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                // The slide-open animation needs the model's rect height (cast to int) as its
                // extent. Without a rect the view is shown without animating and videoShow stays
                // unchanged.
                if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                    if (TextUtils.isEmpty(hideAnimationTime)) {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mBigVideoPlayView);
                    } else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mBigVideoPlayView, Long.parseLong(hideAnimationTime));
                    }
                    VideoConfig.videoShow = true;
                }
                mBigVideoPlayView.startPlay();
                mBigVideoPlayView.setVisibility(View.VISIBLE);
                // Clears the three-video shown flag whenever a single-view player is shown.
                BaseConstants.ThreeVideoIsShow = false;
            }

            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.startPlay();
                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.VISIBLE);
                }
                BaseConstants.ThreeVideoIsShow = false;
            }

            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.startPlay();
                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.VISIBLE);
                }
                BaseConstants.ThreeVideoIsShow = false;
            }


            if (mAliBigVideoPlayView != null) {
                if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                    if (TextUtils.isEmpty(hideAnimationTime)) {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mAliBigVideoPlayView);
                    } else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mAliBigVideoPlayView, Long.parseLong(hideAnimationTime));
                    }
                    VideoConfig.videoShow = true;
                }
                mAliBigVideoPlayView.startPlay();
                mAliBigVideoPlayView.setVisibility(View.VISIBLE);
                BaseConstants.ThreeVideoIsShow = false;
            }
        } else if (TextUtils.equals(type, "audio")) {
            if (jalnorioAudioView != null) {
                jalnorioAudioView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Held in VideoConfig for the screenshot results; the last registration wins.
     */
    public void jsmethod_signFrameEventListener(UniJSCallback uzModuleContext) {
        VideoConfig.sSignFrameEventListener = uzModuleContext;
    }

    /**
     * Screenshots every player or courseware view that exists. More than one may fire if several
     * are set.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_signFrameScreenshot() {
        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.screenShot();
        }

        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.screenShot();
        }

        if(smThreeVideoPlayViewVertical!=null){
            smThreeVideoPlayViewVertical.screenShot();
        }

        if(coursewareView!=null){
            coursewareView.screenShot();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_siteSnapHint(JSONObject object) {
        // Needs a non-null object: getIntValue is called on it straight away. Nothing happens
        // until the snap feature is initialised.
        if (!BaseConstants.isSnapInited)return;
        int state = object.getIntValue("snapState");
        // Repeating the current snapState is ignored, so a state's UI is built once. The new state
        // is stored before the foreground check below, so a state-1 call made in the background
        // still counts as current and a repeat will not show it later.
        if (FloatWindowManager.getInstance().getCodeOrigin() == state)return;
        FloatWindowManager.getInstance().setCodeOrigin(state);
        String hintText = object.getString("hintText");
        int time = object.getIntValue("time");
        if (state == 1) {
            if (!BaseConstants.isAppOnForeground){
                return;
            }
            if(AndroidLiuHaiUtils.isXiaomi()){
                ToastUtils.showLongByOrientation("即将进行抓拍...",  BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }else {
                ToastUtils.showLongByOrientation(AppUtils.getAppName(BaseConstants.mainActivity) + "：即将进行抓拍...",  BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            contentAnimation(mLlContent, false);
            FloatWindowManager.getInstance().setIsContentTextShow(true);
            // mCameraView, contentText, iv_point, mIvDefault and mLlContent are used here without
            // null checks, so the views must already exist when state 1 arrives.
            mCameraView.setVisibility(View.VISIBLE);
            mCameraView.initCamera();
            // hintText must contain an "s" with text after it, otherwise arrays[1] throws. For
            // example "10s后进行抓拍" splits into ["10", "后进行抓拍"], and the label is rebuilt as time +
            // "s" + that tail, so the number comes from time and not from the text.
            String[] arrays = hintText.split("s");
            contentText.setText(time + "s" + arrays[1]);
            iv_point.setImageResource(R.mipmap.white_point);
            mIvDefault.setVisibility(View.GONE);
            // Starts the countdown from time, passing the hint tail so each tick can redraw the
            // label.
            timerSchedule(time, arrays[1]);
            faceDetectioningUI(state);
        }else if(state == 2){
            faceDetectioningUI(state);
            if (TextUtils.isEmpty(hintText)) {
                mLlContent.setVisibility(View.GONE);
            } else {
                mLlContent.setVisibility(View.VISIBLE);
                contentText.setText(hintText);
                iv_point.setImageResource(R.mipmap.red_point);
            }
        }else if(state == 3 || state == 4){
            faceDetectionSuccessUI(state, hintText);
        }else if(state == 5){
            if(!BaseConstants.IsCameraDisconnected) {
                faceDetectionInvalidUI(state, hintText);
            } else {
                faceDetectionSuccessUI(state, hintText);
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_siteSnapHintNew(JSONObject object) {
        if (!BaseConstants.isSnapInited)return;
        // Always forces code origin to 1 with no repeat check, unlike jsmethod_siteSnapHint. A
        // later siteSnapHint with state 1 is then dropped as a duplicate.
        FloatWindowManager.getInstance().setCodeOrigin(1);
        if (!BaseConstants.isAppOnForeground){
            return;
        }
        if(AndroidLiuHaiUtils.isXiaomi()){
            ToastUtils.showLongByOrientation("即将进行抓拍...",  BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }else {
            ToastUtils.showLongByOrientation(AppUtils.getAppName(BaseConstants.mainActivity) + "：即将进行抓拍...",  BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        contentAnimation(mLlContent, false);
        FloatWindowManager.getInstance().setIsContentTextShow(true);
        mCameraView.setVisibility(View.VISIBLE);
        mCameraView.initCamera();
        // Fixed 10-second countdown. The split gives tail "后进行抓拍", and the label becomes
        // "10s后进行抓拍".
        String hintText = "10s后进行抓拍";
        String[] arrays = hintText.split("s");
        contentText.setText(10 + "s" + arrays[1]);
        iv_point.setImageResource(R.mipmap.white_point);
        mIvDefault.setVisibility(View.GONE);
        timerSchedule(10, arrays[1]);
        faceDetectioningUI(1);
    }

    /**
     * The object argument is not read. In audio mode outside the course space this goes through the
     * shared music listener's Playing state change, not straight to the view.
     */
    public void jsmethod_start(JSONObject object) {

        if (TextUtils.equals(type, "video") || mVerticalVideoDirectoryModel != null) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.startPlay();
            }

            if (mBigVideoPlayViewTitle != null) {
                mBigVideoPlayViewTitle.startPlay();
            }

            if (mAliBigVideoPlayViewTitle != null) {
                mAliBigVideoPlayViewTitle.startPlay();
            }

            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.startPlay();
            }

            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.startPlay();
            }

            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.startPlay();
            }
            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.start();
            }
        } else if (TextUtils.equals(type, "audio")) {
            // Tools.getInstance().musicListener must already be set, or this throws.
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing,new Bundle());
        }
    }

    /**
     * Stored statically, so the last registered callback is kept across module instances.
     */
    public void jsmethod_startDragEventListener(UniJSCallback uzModuleContext) {
        APIPlayerModule.sStartDragListenerModuleContext = uzModuleContext;
    }

    /**
     * Flips between portrait and landscape based on the current configuration. It does nothing
     * when the app is locked to horizontal.
     */
    public void jsmethod_toggleFullScreen(JSONObject object) {
        if (BaseConstants.isHorizontalScreen) {
            return;
        }

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * object must hold itemId and isArchive, or the equals calls throw. Every status field read in
     * the matching branch must also be non-null.
     */
    public void jsmethod_updateArchiveRetryStatus(JSONObject object) {
        LogUtil.e("ASXC", "正文是否归档    " + object.getString("isArchive"));
        LogUtil.e("ASXC", "片头是否归档    " + object.getString("isArchivedHead"));
        LogUtil.e("ASXC", "片尾是否归档    " + object.getString("isArchivedFoot"));
        // Per-item statuses are updated only when the list has more than one item. With a single
        // item only the playback handling below runs.
        if(mModelList!=null&&mModelList.size()>1){
            for (int i = 0; i < mModelList.size(); i++) {
                if(object.getString("itemId").equals(mModelList.get(i).getItemId())){
                    mModelList.get(i).setDeepFileVideoStatus(object.getString("isDeepArchive"));
                    mModelList.get(i).setFileVideoStatus(object.getString("isArchive"));
                    mModelList.get(i).setHeadVideoStatus(object.getString("isArchivedHead"));
                    mModelList.get(i).setDeepHeadVideoStatus(object.getString("isDeepArchivedHead"));
                    mModelList.get(i).setFootVideoStatus(object.getString("isArchivedFoot"));
                    mModelList.get(i).setDeepFootVideoStatus(object.getString("isDeepArchivedFoot"));
                    // A main file marked "1" also marks head and foot as "1", so the head and foot
                    // checks below then skip both parts.
                    if(mModelList.get(i).getFileVideoStatus().equals("1")){
                        mModelList.get(i).setHeadVideoStatus("1");
                        mModelList.get(i).setFootVideoStatus("1");
                        BaseConstants.isSkippedHead = true;
                        BaseConstants.isSkippedFoot = true;
                        // removeTitle may run several times in one update, once per matching flag
                        // and once per non-null title view. Changes to removeTitle must keep
                        // repeated calls harmless.
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }
                    // Deep status follows the same rule: a deep main file marks the deep head and
                    // foot as well.
                    if(mModelList.get(i).getDeepFileVideoStatus().equals("1")){
                        mModelList.get(i).setDeepHeadVideoStatus("1");
                        mModelList.get(i).setDeepFootVideoStatus("1");
                        BaseConstants.isSkippedHead = true;
                        BaseConstants.isSkippedFoot = true;
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }
                    if(mModelList.get(i).getHeadVideoStatus().equals("1")){
                        BaseConstants.isSkippedHead = true;
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }

                    if(mModelList.get(i).getDeepHeadVideoStatus().equals("1")){
                        BaseConstants.isSkippedHead = true;
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }

                    if(mModelList.get(i).getFootVideoStatus().equals("1")){
                        BaseConstants.isSkippedFoot = true;
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }

                    if(mModelList.get(i).getDeepFootVideoStatus().equals("1")){
                        BaseConstants.isSkippedFoot = true;
                        if (mAliBigVideoPlayViewTitle != null){
                            removeTitle();
                        }
                        if (mBigVideoPlayViewTitle != null) {
                            removeTitle();
                        }
                    }

                }
            }
        }
        // When isArchive is not "1", each vertical player clears its archive timer and file view.
        // Only the item currently playing restarts, compared by BaseConstants.currentItemId, which
        // must be non-null.
        if (!object.getString("isArchive").equals("1")) {
            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.cancelTimerAndGoneFile();
                if(BaseConstants.currentItemId.equals(object.getString("itemId"))){
                    mAliBigVideoPlayViewVertical.startPlay();
                    // An archived lesson was held at prepare before its play was reported; report
                    // it now, which also starts the time events.
                    if (mAliBigVideoPlayViewVertical.ali_complete != null) {
                        mAliBigVideoPlayViewVertical.ali_complete.ali_backStatePlay();
                    }
                }
            }
            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.cancelTimerAndGoneFile();
                if(BaseConstants.currentItemId.equals(object.getString("itemId"))){
                    mBigVideoPlayViewVertical.startPlay();
                }
            }
            if(smThreeVideoPlayViewVertical!=null){
                smThreeVideoPlayViewVertical.cancelTimerAndGoneFile();
                if(BaseConstants.currentItemId.equals(object.getString("itemId"))){
                    smThreeVideoPlayViewVertical.start();
                }
            }
        }
    }

    /**
     * 更新纵向视频上的角标信息
     *
     * @param options 纵向视频上的角标信息
     */
    public void jsmethod_updateFlagPlacementPosition(final JSONObject options) {
        // Challenge mode is on for any value other than "0"; a missing "challengeModeOpen" key
        // gives null and throws here before any model is built.
        BaseConstants.rushLevel = !options.getString("challengeModeOpen").equals("0");
        placeMentModel = new PlaceMentModel();
        placeMentModel.setChallengeNumber(options.getIntValue("challengeNumber"));
        placeMentModel.setItemId(options.getString("itemId"));
        placeMentModel.setLearnStatus(options.getString("learnStatus"));
        placeMentModel.setTitle(options.getString("title"));
        placeMentModel.setType(options.getString("type"));
        placeMentModel.setWareType(options.getString("wareType"));
        placeMentModel.setSequence(options.getIntValue("sequence"));
        VideoConfig.placeMentModel = placeMentModel;
        // A list of zero or one item is left untouched, and only the model is handed to the
        // vertical players below.
        if (mModelList != null && mModelList.size() > 1) {
            // 推送课件下第一个未完成子项的标题名称
            String itemName = "";
            // 是否已记录第一个未完成的子项
            boolean isClickSign = false;
            // 遍历所有的item项
            for (int i = 0; i < mModelList.size(); i++) {
                // VideoConfig.placeMentModel was set just above, so this check always passes
                // inside this method.
                if (VideoConfig.placeMentModel != null) {
                    // 推送的节点与此时item相等
                    if (mModelList.get(i).getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        // Every item's position is overwritten with the index of the pushed node,
                        // so the last list entry whose id matches the pushed id wins.
                        for (int j = 0; j < mModelList.size(); j++) {
                            //所有item项记录推送节点所在的位置
                            mModelList.get(j).setItemPosition(i);
                        }
                    }
                    // 子项属于推送节点且未完成，只记录第一个
                    if (!mModelList.get(i).getItemId().equals(VideoConfig.placeMentModel.getItemId()) &&
                        mModelList.get(i).getItemParentId().equals(VideoConfig.placeMentModel.getItemId()) &&
                        mModelList.get(i).getCompleteStatus().equals("incomplete")) {
                        // Only the first incomplete child of the pushed node moves the position;
                        // because this runs after the id match for the same index, a later child
                        // still overrides a pushed node found earlier in the list.
                        if (!isClickSign) {
                            for (int j = 0; j < mModelList.size(); j++) {
                                mModelList.get(j).setItemPosition(i);
                            }
                            isClickSign = true;
                        }
                    }
                    //给所有item项都赋值推送的挑点ID
                    mModelList.get(i).setPushItemId(VideoConfig.placeMentModel.getItemId());
                    //给所有item项都赋值推送的挑点类型
                    mModelList.get(i).setPushItemType(VideoConfig.placeMentModel.getType());
                    // 如果为视频或者音频 --> 直接赋值 --> 如果不为视频或音频 -->
                    if (mModelList.get(i).getItemType().equals("audio") || mModelList.get(i).getItemType().equals("video")) {
                        mModelList.get(i).setNumber(mModelList.get(i).getChallengeNumber());
                    } else {
                        // 如果与推送的挑点id相等
                        if (mModelList.get(i).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                            mModelList.get(i).setNumber(VideoConfig.placeMentModel.getChallengeNumber());
                        } else {
                            mModelList.get(i).setNumber(mModelList.get(i).getChallengeNumber());
                        }
                    }
                    //如果推送的挑点类型为课件 并且 父节点为推送的挑点
                    if (VideoConfig.placeMentModel.getType().equals("courseware") && mModelList.get(i).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                        // This repeats the parent check already made in the enclosing condition.
                        if (mModelList.get(i).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                            if (mModelList.get(i).getCompleteStatus().equals("incomplete")) {
                                // itemName keeps the first incomplete child's name, so entries
                                // before that child in the list get an empty push title and
                                // entries after it get that child's name.
                                if (TextUtils.isEmpty(itemName)) {
                                    itemName = mModelList.get(i).getItemName();
                                }
                            }
                        }
                        //记录课件名字即可
                        mModelList.get(i).setPushItemTitle(itemName);
                    } else {
                        // For items outside the courseware branch, the pushed title is used until
                        // a courseware child's name has been recorded.
                        if (TextUtils.isEmpty(itemName)) {
                            //记录课件名字即可
                            mModelList.get(i).setPushItemTitle(VideoConfig.placeMentModel.getTitle());
                        } else {
                            mModelList.get(i).setPushItemTitle(itemName);
                        }
                    }
                    //给所有item项都赋值推送的挑点挑战次数
                    mModelList.get(i).setPushItemChallengeNum(VideoConfig.placeMentModel.getChallengeNumber());
                    // 如果推送的挑点，id信息为空
                    if (TextUtils.isEmpty(VideoConfig.placeMentModel.getItemId())) {
                        // With an empty pushed id nothing is locked or forbidden, and the flag
                        // just follows the item's own challenge mode.
                        mModelList.get(i).setLockStatus(false);
                        mModelList.get(i).setProhibitLearn(false);
                        // 如果挑战模式为1 --> 就让它为true 否则为false
                        if (mModelList.get(i).getChallengeMode() == 1) {
                            mModelList.get(i).setFlag(true);
                        } else {
                            mModelList.get(i).setFlag(false);
                        }
                    } else {
                        // ------视频排序小于推送挑点----
                        if (mModelList.get(i).getSequence() < VideoConfig.placeMentModel.getSequence()) {
                            mModelList.get(i).setLockStatus(false);
                            mModelList.get(i).setProhibitLearn(false);
                            if (mModelList.get(i).getChallengeMode() == 1) {
                                mModelList.get(i).setFlag(true);
                            } else {
                                mModelList.get(i).setFlag(false);
                            }
                            // ------视频排序 大于 推送挑点
                        } else if (mModelList.get(i).getSequence() > VideoConfig.placeMentModel.getSequence()) {
                            if (mModelList.get(i).getChallengeMode() == 1) {
                                mModelList.get(i).setLockStatus(false);//挑战模式下不锁定
                                mModelList.get(i).setFlag(true);
                            } else {
                                mModelList.get(i).setLockStatus(true);//非挑战模式下锁定
                                mModelList.get(i).setFlag(false);
                            }
                            mModelList.get(i).setProhibitLearn(true);//禁止学习
                        } else {
                            // 如果挑战模式为1就为true 否者为false
                            if (mModelList.get(i).getChallengeMode() == 1) {
                                mModelList.get(i).setFlag(true);
                            } else {
                                mModelList.get(i).setFlag(false);
                            }
                            // 不锁住
                            mModelList.get(i).setLockStatus(false);
                            // 可以被学习
                            mModelList.get(i).setProhibitLearn(false);
                        }
                        // 如果item的父节点为推送的挑点
                        if (mModelList.get(i).getItemParentId().equals(VideoConfig.placeMentModel.getItemId())) {
                            mModelList.get(i).setLockStatus(false);
                            mModelList.get(i).setFlag(true);
                            mModelList.get(i).setProhibitLearn(false);
                            mModelList.get(i).setMultiNode(true);
                            //未完成的子项作为推送项
                            if (mModelList.get(i).getCompleteStatus().equals("incomplete")) {
                                mModelList.get(i).setPushItemId(mModelList.get(i).getItemId());
                                mModelList.get(i).setPushItemType(mModelList.get(i).getItemType());
                                mModelList.get(i).setPushItemTitle(mModelList.get(i).getItemName());
                                mModelList.get(i).setPushItemChallengeNum(mModelList.get(i).getChallengeNumber());
                            }
                        }

                    }
                }
            }
        }
        // The same model is shared with both vertical players, so later changes to it through
        // either reference are visible to both.
        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.setPlaceMentModel(placeMentModel);
        }
        if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.setPlaceMentModel(placeMentModel);
        }
    }

    /**
     * 悬浮窗已初始化且应用在前台时，更新悬浮窗布局
     *
     * @param data 传入参数
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_updateLayout(JSONObject data) {
        // Both flags must be set, otherwise the call is ignored without any callback.
        if (BaseConstants.isSnapInited && BaseConstants.isAppOnForeground) {
            FloatWindowManager.getInstance().updateLayout(data);
        }
    }

    /**
     * 调整播放器布局大小，监听窗口大小
     */
    public void jsmethod_updatePlayerLayout(JSONObject options) {
        // A missing "isDropDown" key makes getBoolean return null, and unboxing it throws.
        boolean isDropDown = options.getBoolean("isDropDown");
        // 如果类型为audio或者正在播放片头、片尾，则不处理
        if (type.equals("audio") || BaseConstants.isPlayingVideoHead || BaseConstants.isPlayingVideoFoot) {
        } else {
            int buttonHeight;
            // 普通播放器或阿里播放器
            if (currentVideoType == 0 || currentVideoType == 1) {
                if (currentVideoType == 0) {
                    if (mBigVideoPlayViewVertical == null) return;
                    // A zero width or height would make the aspect ratio below undefined, so
                    // layout is skipped until the video size is known.
                    if (mBigVideoPlayViewVertical.getVideoWidth() != 0 && mBigVideoPlayViewVertical.getVideoHeight() != 0) {
                        // 如果当前视频宽高比小于1
                        if (mBigVideoPlayViewVertical.getVideoWidth() / (float) mBigVideoPlayViewVertical.getVideoHeight() < 1.0f) {
                            if (isDropDown) {
                                // Dropping down restores originalHeight; otherwise the video's own
                                // height is used, capped by the limit below.
                                buttonHeight = originalHeight;
                            } else {
                                buttonHeight = mBigVideoPlayViewVertical.getVideoHeight();
                                //最大高度为屏幕高度的70%
                                float maxHeight = (float) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.7);
                                // 如果buttonHeight大于最大高度
                                if (buttonHeight > DensityUtil.px2dip(BaseConstants.mainActivity, maxHeight)) {
                                    buttonHeight = (int) DensityUtil.px2dip(BaseConstants.mainActivity, maxHeight);
                                }
                            }
                            // 更新播放器CoreView的布局
                            HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical,
                                    0).closeAnimate1(mBigVideoPlayViewVertical, 200,
                                    (int) DensityUtil.dip2px(BaseConstants.mainActivity, buttonHeight));
                            // 将视频窗口的大小变动通知组件
                            windowSizeListener(buttonHeight);
                        }
                    }

                } else if (currentVideoType == 1) {
                    if (mAliBigVideoPlayViewVertical == null) return;
                    if (mAliBigVideoPlayViewVertical.getVideoWidth() != 0 && mAliBigVideoPlayViewVertical.getVideoHeight() != 0) {
                        if (mAliBigVideoPlayViewVertical.getVideoWidth() / (float) mAliBigVideoPlayViewVertical.getVideoHeight() < 1.0f) {
                            if (isDropDown) {
                                buttonHeight = originalHeight;
                            } else {
                                buttonHeight = mAliBigVideoPlayViewVertical.getVideoHeight();
                                //最大高度为屏幕高度的70%
                                float maxHeight = (float) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.7);
                                if (buttonHeight > DensityUtil.px2dip(BaseConstants.mainActivity, maxHeight)) {
                                    buttonHeight = (int) DensityUtil.px2dip(BaseConstants.mainActivity, maxHeight);
                                }
                            }
                            HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical,
                                    0).closeAnimate1(mAliBigVideoPlayViewVertical, 200,
                                    (int) DensityUtil.dip2px(BaseConstants.mainActivity, buttonHeight));
                            windowSizeListener(buttonHeight);
                        }
                    }
                }
            }

        }
    }

    /**
     * 获取视频学习记录
     *
     * @param options 视频学习必要传入参数
     */
    public void jsmethod_videoLearnRecord(JSONObject options) {

        // getInstanceByJson returns Object, so the result is cast; if the "data" string parses to
        // null, getData throws.
        VUEQueryLearnRecordModel.DataBean recordsListData = ((VUEQueryLearnRecordModel) DataFactory.getInstanceByJson(VUEQueryLearnRecordModel.class,
                options.getString("data"))).getData();
        //没有纵向视频目录时交给横向播放器
        if (mVerticalVideoDirectoryModel == null) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.setRecordsListData(recordsListData);
            } else if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setRecordsListData(recordsListData);
            }
        } else {
            // With a directory, every vertical player that exists receives the same records
            // object.
            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.setRecordsListData(recordsListData);
            }
            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.setRecordsListData(recordsListData);
            }
            if (mBigVideoPlayViewVertical != null) {
                mBigVideoPlayViewVertical.setRecordsListData(recordsListData);
            }
        }
    }

    /**
     * 保存窗口大小变化的回调
     */
    public void jsmethod_windowSizeEventListener(UniJSCallback moduleContext) {
        // Only one listener is kept; a second registration replaces the first, and it is shared by
        // all instances through the static field.
        sWindowSizeListenerModuleContext = moduleContext;
    }

    /**
     * Activity销毁时输出日志
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LogUtil.e("onActivityDestroy");
    }

    /**
     * 取消人脸检测的定时任务
     *
     * @param animation 动画
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // Both the task and the timer are cancelled and cleared to null, so calling this again is
        // a no-op.
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
            mFaceDetectionTask = null;
        }
        if (mFaceDetectionTimer != null) {
            mFaceDetectionTimer.cancel();
            mFaceDetectionTimer = null;
        }
    }

    /**
     * 处理视频播放组件的回调事件
     *
     * @param type 事件类型
     * @param data 事件数据
     */
    @Override
    public void onController(int type, Bundle data) {
        // 如果类型为20025进入
        if (type == 20025) {
            //笔记提问事件监听
            if (mBigVideoPlayView != null) {
                // If both horizontal players exist, the JS listener is invoked twice with the same
                // payload.
                JSONObject dataEvent = null;
                try {
                    dataEvent = new JSONObject();
                    // Types other than "biji" and "tishi" still send an empty object.
                    if (!TextUtils.isEmpty(data.getString("type"))) {
                        if (data.getString("type").equals("biji")) {
                            dataEvent.put("type", "笔记");
                        } else if (data.getString("type").equals("tishi")) {
                            dataEvent.put("type", "提问");
                        }
                    }
                } catch (Exception e) {
                }
                // This throws if no listener has been registered in sGotishiOrbijiEventListener.
                sGotishiOrbijiEventListener.invokeAndKeepAlive(dataEvent);
            }
            if (mAliBigVideoPlayView != null) {
                JSONObject dataEvent = null;
                try {
                    dataEvent = new JSONObject();
                    if (!TextUtils.isEmpty(data.getString("type"))) {
                        if (data.getString("type").equals("biji")) {
                            dataEvent.put("type", "笔记");
                        } else if (data.getString("type").equals("tishi")) {
                            dataEvent.put("type", "提问");
                        }
                    }
                } catch (Exception e) {
                }
                sGotishiOrbijiEventListener.invokeAndKeepAlive(dataEvent);
            }
            //其他事件，如跳转
        } else if (type == 20001) {
            setEventCallNativePage(data);
        } else if (type == 20002) {
            openSuspensionBox(data);
        } else if (type == 20003) {
            removeSuspensionBox(data);
        } else if (type == 20004) {
            //析构播放器
            destroyAudioPlayer(data);
        } else if (type == 20005) {
            //测试播放器
            testOpenAudioPlayer(data);
        } else if (type == 20006) {
            //跳转到音频页
            FragmentManager fragmentManager = BaseConstants.fragmentManager;
            // An empty back stack gives index -1, and getBackStackEntryAt throws.
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            // The audio page is opened, and the floating box removed, only when the top entry is
            // not the TabBar fragment.
            if (!TextUtils.equals(backStackEntry.getName(), "com.jalnorio.webkit.wtymainframekit.fragment.TabBar")) {
                jumpToAudioFragment(data);
                removeSuspensionBox(data);
            }
        } else if (type == 20007) {
            //打开三分屏视频
            setEventCallMothed("openThreeVideoKit", data);
        } else if (type == 20009) {
            //不处理
        } else if (type == 20011) {
            //打开直播
            setEventCallMothed("openLiveKit", data);
        } else if (type == 20012) {
            //观看直播
            setEventCallMothed("openLiveWatch", data);
        } else if (type == 20008) {
            setEventCallMothed("invokeAPICloud", data);

        } else if (type == 20010) {
            setEventCallMothed("closePlayerKit", data);
            removeVideoPlayView();
        } else if (type == 20022 || type == 30033) {
            // Both codes close the vertical player; the id sent is that of the item it plays.
            if (mAliBigVideoPlayViewVertical != null || mBigVideoPlayViewVertical != null || smThreeVideoPlayViewVertical != null || coursewareView != null) {
                closeEventResult = new JSONObject();
                closeEventResult.put("id", BaseConstants.currentItemId);
            }
            removeVideoPlayViewVertical();
            // 通知关闭事件
            if (VideoConfig.moduleContext != null) {
                VideoConfig.moduleContext.invokeAndKeepAlive(closeEventResult);
            }
        } else if (type == 20023) {
            //将播放器置于最前
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.bringToFront();
            }
        } else if (type == 20023) {
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.bringToFront();
            }
        } else if (type == 20024) {
            removeVideoPlayView();
        } else if (type == 45678) {
            //通知重试事件，传回当前课件ID
            if (mAliBigVideoPlayViewVertical != null) {
                // Every vertical player that exists sends its own retry event with its item id, so
                // several events can fire for one retry.
                JSONObject dataEvent = null;
                try {
                    dataEvent = new JSONObject();
                    dataEvent.put("id", mAliBigVideoPlayViewVertical.getItemID());
                } catch (Exception e) {
                }
                sArchiveRetryEventListener.invokeAndKeepAlive(dataEvent);
            }
            if (mBigVideoPlayViewVertical != null) {
                JSONObject dataEvent = null;
                try {
                    dataEvent = new JSONObject();
                    dataEvent.put("id", mBigVideoPlayViewVertical.getItemID());
                } catch (Exception e) {
                }
                sArchiveRetryEventListener.invokeAndKeepAlive(dataEvent);
            }
            if (smThreeVideoPlayViewVertical != null) {
                JSONObject dataEvent = null;
                try {
                    dataEvent = new JSONObject();
                    dataEvent.put("id", smThreeVideoPlayViewVertical.getItemID());
                } catch (Exception e) {
                }
                sArchiveRetryEventListener.invokeAndKeepAlive(dataEvent);
            }
        }
    }

    /**
     * 如果不为空，就去掉附属的fragment，然后返回前一个Fragment
     */
    @Override
    public void onKeyback() {
        // Both the child fragment removal and the back-stack pop run only when the fragment
        // reference is set; VideoConfig.fragmentManager is used here rather than
        // BaseConstants.fragmentManager.
        if (mediaAndWebFragment != null) {
            mediaAndWebFragment.removeChildFragment();
            VideoConfig.fragmentManager.popBackStack();
        }
    }

    public void playerEventListener(int source) {// 播放状态事件监听
        if (source == 0) {// 视频状态事件监听
            if (mBigVideoPlayView != null) {// 防止没有设置
                mBigVideoPlayView.setCallBackState(new JalnorioVideoView.CallBackState() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void call_back_state(String type, String state) {
                        if (sPlayerEventModuleContext == null) return;

                        // State "7" marks playback completion. When an ending clip applies, this
                        // branch returns before the JS callback fires, so no "7" event is sent for
                        // the main video at that point.
                        if (state.equals("7")) {// 播放完成
                            if (BaseConstants.hasVideoFoot && !(BaseConstants.isSkippedFoot)) {// 有片尾视频并且没有跳过片尾
                                // In picture-in-picture the ending clip is not loaded, and the
                                // method returns without sending the completion event to JS
                                // either.
                                if (BaseConstants.isInPip) {// 小窗口播放时不加载片尾
                                    return;
                                }
                                // Callback threads are not guaranteed to be the UI thread, so the
                                // visibility change is posted there. It is a queued Runnable and
                                // may run after the ending clip has been inserted below.
                                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBigVideoPlayView != null) {
                                            mBigVideoPlayView.setVisibility(View.GONE);
                                        }
                                    }
                                });


                                // This flag must be set before insertVideoViewTitle runs, because
                                // other code reads it to tell the ending clip apart from the
                                // opening clip.
                                BaseConstants.isPlayingVideoFoot = true;// 有片尾，并且没有被跳过
                                // 加载视频片尾
                                insertVideoViewTitle(mPlayerCreditsModel, null, false);
                                // The title view is recreated for the ending clip, so its state
                                // listener is attached again to reach the same JS callback.
                                playerTitleEventListener(sPlayerEventModuleContext);

                                return;
                            }
                        }

                        // If mBigVideoPlayView has been cleared, the event goes out with only
                        // "state" and no "id".
                        JSONObject event = new JSONObject();

                        try {
                            if (mBigVideoPlayView != null) {
                                event.put("id", mBigVideoPlayView.getItemID());
                            }
                            event.put("state", state);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sPlayerEventModuleContext.invokeAndKeepAlive(event);
                    }
                });
            }
        } else if (source == 1) {// 阿里云视频状态事件监听
            if (mAliBigVideoPlayView != null) {// 防止没有设置
                mAliBigVideoPlayView.setCallBackState(new AliJalnorioVideoView.CallBackState() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void call_back_state(String type, String state) {
                        if (sPlayerEventModuleContext == null) return;

                        if (state.equals("7")) {// 播放完成
                            if (BaseConstants.hasVideoFoot && !(BaseConstants.isSkippedFoot)) {// 有片尾视频并且没有跳过片尾
                                if (BaseConstants.isInPip) {// 小窗口播放时不加载片尾
                                    return;
                                }
                                // This mirrors the source-0 branch for the Aliyun view. Keep the
                                // two branches in step when changing either one.
                                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAliBigVideoPlayView != null) {
                                            mAliBigVideoPlayView.setVisibility(View.GONE);
                                        }
                                    }
                                });


                                BaseConstants.isPlayingVideoFoot = true;// 有片尾，并且没有被跳过
                                // 加载视频片尾
                                insertVideoViewTitle(mPlayerCreditsModel, null, false);
                                playerTitleEventListener(sPlayerEventModuleContext);

                                return;
                            }
                        }

                        JSONObject event = new JSONObject();

                        try {
                            if (mAliBigVideoPlayView != null) {
                                event.put("id", mAliBigVideoPlayView.getItemID());
                            }
                            event.put("state", state);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sPlayerEventModuleContext.invokeAndKeepAlive(event);
                    }
                });
            }
        } else if (source == 2) {// 音频事件监听
            // Source 2 registers a static listener on the audio service. It does not depend on any
            // view field, so it needs no null guard.
            AudioPlayService.setCallBackState(new AudioPlayService.CallBackState() {
                @Override
                public void call_state(String type, String state) {

                    if (sPlayerEventModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("id", AudioPlayService.getItemID());
                            event.put("state", state);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sPlayerEventModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        } else if (source == 3) {
            // Source 3 forwards every state as-is. There is no check for an ending clip, unlike
            // sources 0 and 1.
            if (smThreeVideoPlayViewVertical != null) {// 防止没有设置
                smThreeVideoPlayViewVertical.setCallBackState(new ThreeVideoBaseViewVertical.CallBackState() {

                    @Override
                    public void call_state(String type, String state) {
                        if (sPlayerEventModuleContext != null) {
                            JSONObject event = new JSONObject();
                            try {
                                event.put("id", smThreeVideoPlayViewVertical.getItemID());
                                event.put("state", state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sPlayerEventModuleContext.invokeAndKeepAlive(event);
                        }
                    }

                    @Override
                    public void call_complete_statusOnly(String type, String state) {

                    }
                });

            }
        }

        // This runs for every source, even unknown ones, so the title-clip listener is always
        // re-bound to the current static callback.
        playerTitleEventListener(sPlayerEventModuleContext);// 视频 片头 片尾播放状态监听
    }

    /**
     * Resets all opening- and ending-clip flags. Call this before setting up credits for a new
     * item, or stale skip and has-clip flags will carry over.
     */
    public void removeConst() {// 回收常量
        // 播放视频片头片尾相关常量
        BaseConstants.isPlayingVideoHead = false;
        BaseConstants.isPlayingVideoFoot = false;
        BaseConstants.hasVideoHead = false;// 本地是否设置了片头视频
        BaseConstants.hasVideoFoot = false;// 本地是否设置了片尾视频
        BaseConstants.isSkippedHead = false;
        BaseConstants.isSkippedFoot = false;
        BaseConstants.isAllowSikp = false;//是否允许跳过
    }

    public void removeTitle() {// 移除片头片尾视图
        // getParent() can be null if the view was never attached or was already removed. In that
        // case the cast and removeView throw.
        if (mBigVideoPlayViewTitle != null) {
            mBigVideoPlayViewTitle.stop();

            if (mBigVideoPlayViewTitle != null) {
                ((ViewGroup) mBigVideoPlayViewTitle.getParent()).removeView(mBigVideoPlayViewTitle);
            }

            mBigVideoPlayViewTitle.setVisibility(View.GONE);
            mBigVideoPlayViewTitle.removeFragment();
        }

        if (mAliBigVideoPlayViewTitle != null) {
            mAliBigVideoPlayViewTitle.stop();
            if (mAliBigVideoPlayViewTitle != null) {
                ((ViewGroup) mAliBigVideoPlayViewTitle.getParent()).removeView(mAliBigVideoPlayViewTitle);
            }

            mAliBigVideoPlayViewTitle.setVisibility(View.GONE);
            mAliBigVideoPlayViewTitle.removeFragment();
        }
        // In vertical-full mode the pager slot at viewPagerPosition was taken by the title view.
        // The player view is put back there and the adapter is told to refresh.
        if (mAliBigVideoPlayViewVertical != null) {
            if (BaseConstants.isVerticalFull) {
                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                mPagerAdapter.notifyDataSetChanged();
            }
            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
            // Main playback starts here only after an opening clip, not after an ending clip. The
            // flag is then cleared so it does not start twice.
            if (BaseConstants.isPlayingVideoHead) {
                mAliBigVideoPlayViewVertical.startPlay();
                BaseConstants.isPlayingVideoHead = false;
            }

            // Only the non-Aliyun title reference is nulled in both branches, so
            // mAliBigVideoPlayViewTitle keeps its reference after removal.
            mBigVideoPlayViewTitle = null;
        }

        if (mBigVideoPlayViewVertical != null) {
            if (BaseConstants.isVerticalFull) {
                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                mPagerAdapter.notifyDataSetChanged();
            }
            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
            if (BaseConstants.isPlayingVideoHead) {
                mBigVideoPlayViewVertical.startPlay();
                BaseConstants.isPlayingVideoHead = false;
            }

            mBigVideoPlayViewTitle = null;
        }


    }

    /**
     * Source 0 and source 1 dereference their view with no null check. Call this only after the
     * matching view has been created.
     */
    public void rotateScreenEventListener(int source) {//屏幕旋转监听
        if (source == 1) {
            mAliBigVideoPlayView.setOrientation(new AliJalnorioVideoView.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isFullScreen) {
                    if (sRotateScreenModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("isFullScreen", isFullScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sRotateScreenModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });

        } else if (source == 0) {
            mBigVideoPlayView.setOrientation(new JalnorioVideoView.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isFullScreen) {
                    if (sRotateScreenModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("isFullScreen", isFullScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sRotateScreenModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        }else if (source == 3) {
            smThreeVideoPlayViewVertical.setOrientation(new SmThreeVideoPlayViewVertical.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isFullScreen) {
                    if (sRotateScreenModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("isFullScreen", isFullScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sRotateScreenModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        }
    }

    // 视频滑动页面 专门使用方法
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setVerticalPlayerCredits(VerticalVideoItemModel itemModel, VerticalVideoDirectoryModel.CourseAdVideo courseAdVideo, String allowSkip) {
        // In sequential-learn mode, credits are skipped entirely when learning is not allowed. A
        // null allowLearn throws here.
        if (BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0")) return;
        if (courseAdVideo == null) {
            return;
        }
        // Registers this module as the Tools listener only if none exists yet, so an earlier
        // module keeps ownership.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        VideoItemModel model = new VideoItemModel();// 视频片头片尾模型
        // 设置窗口样式
        int h = -1;
        if (!(BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().
                    getDisplayMetrics().widthPixels) * 9 / 16;
        }

        model.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, "{x:0,y:20,w:-1,h:" + h + "}"));

        // An empty allowSkip leaves the previous isAllowSikp value in place rather than resetting
        // it.
        if (!TextUtils.isEmpty(allowSkip)) {
            BaseConstants.isAllowSikp = allowSkip.equals("1");
        }


        // A null skip-status map or a null begin/end status throws here; isSkippedHead and
        // isSkippedFoot end up true unless the status is exactly "1".
        BaseConstants.isSkippedHead = !(mVerticalVideoDirectoryModel.getSkipStatusMap().getBeginStatus().equals("1"));// 是否跳过片头，如果用户选择不跳过，则赋值为false
        BaseConstants.isSkippedFoot = !(mVerticalVideoDirectoryModel.getSkipStatusMap().getEndStatus().equals("1"));// 是否跳过片尾，如果用户选择不跳过，则赋值为false

        // Runs only when the list holds two or more items. A "1" on any single item forces the
        // skip flag to true, and nothing in this loop sets a flag back to false.
        if(mModelList!=null&&mModelList.size()>1){
            for (int i = 0; i < mModelList.size(); i++) {
                // A null status on any item throws here, and the same holds for the head and foot
                // status checks below.
                if (mModelList.get(i).getFileVideoStatus().equals("1")){
                    BaseConstants.isSkippedHead = true;
                    BaseConstants.isSkippedFoot = true;
                }
                if (mModelList.get(i).getHeadVideoStatus().equals("1")){
                    BaseConstants.isSkippedHead = true;
                }
                if (mModelList.get(i).getFootVideoStatus().equals("1")){
                    BaseConstants.isSkippedFoot = true;
                }
            }
        }


        //处理两端广告
        String vide0_url = courseAdVideo.getOpeningVideo();
        String vide1_url = courseAdVideo.getEndingVideo();


        // A value containing "{" is treated as JSON with quality variants. The order of preference
        // is LD, then HD, then SD. SD is used even when it is empty.
        if (!TextUtils.isEmpty(vide0_url) && vide0_url.contains("{")) {
            model.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, vide0_url));

            VideoItemModel.M3U8Info m3U8Info = model.getM3U8Info();

            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                model.setVideoHeaderURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                model.setVideoHeaderURL(m3U8Info.getHD());
            } else {
                model.setVideoHeaderURL(m3U8Info.getSD());
            }
        } else {
            model.setVideoHeaderURL(vide0_url);
        }

        if (!TextUtils.isEmpty(vide1_url) && vide1_url.contains("{")) {
            // This overwrites the M3U8Info that was set from the opening clip, so the model keeps
            // only the ending clip's info.
            model.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, vide1_url));

            VideoItemModel.M3U8Info m3U8Info = model.getM3U8Info();

            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                model.setVideoFootURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                model.setVideoFootURL(m3U8Info.getHD());
            } else {
                model.setVideoFootURL(m3U8Info.getSD());
            }
        } else {
            model.setVideoFootURL(vide1_url);
        }

        // 验证有没有片头片尾的地址
        BaseConstants.hasVideoHead = !(TextUtils.isEmpty(vide0_url));// 检测是否有片头
        BaseConstants.hasVideoFoot = !(TextUtils.isEmpty(vide1_url));// 检测是否有片尾

        LogUtil.e("ASXC", "有没有片头 " + BaseConstants.hasVideoHead + "     有没有片尾 " + BaseConstants.hasVideoFoot);

        // Stored in a static field so the completion callbacks can load the ending clip later,
        // even through another module instance.
        mPlayerCreditsModel = model;// 保存


        if (BaseConstants.hasVideoHead) {// 有片头
            // A prohibited-learn item never plays the opening clip, whatever the skip settings
            // are.
            if (BaseConstants.isSkippedHead || itemModel.isProhibitLearn()) {// 跳过片头
                BaseConstants.isPlayingVideoHead = false;
            } else {

                BaseConstants.isPlayingVideoHead = true;// 有片头，并且没有被跳过
                // 加载视频片头
                insertVideoViewTitle(model, null, true);
            }
        }


    }

    /**
     * Sources 0 and 1 dereference their view without a null check. Unknown sources do nothing.
     */
    public void startDragEventListener(int source) {// 开始拖动视频事件监听
        if (source == 1) {
            mAliBigVideoPlayView.setmStartSeek(new AliJalnorioVideoView.AliStartSeek() {
                @Override
                public void startSeek(long progress) {
                    if (sStartDragListenerModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("time", progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sStartDragListenerModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        } else if (source == 0) {
            mBigVideoPlayView.setSeekStart(new JalnorioVideoView.BigseekStart() {
                @Override
                public void startSeek(long progress) {
                    if (sStartDragListenerModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("time", progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sStartDragListenerModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        }else if (source == 3) {
            smThreeVideoPlayViewVertical.setStartSeek(new ThreeVideoBaseViewVertical.ThreeStartSeek() {
                @Override
                public void startSeek(long progress) {
                    if (sStartDragListenerModuleContext != null) {
                        JSONObject event = new JSONObject();
                        try {
                            event.put("time", progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sStartDragListenerModuleContext.invokeAndKeepAlive(event);
                    }
                }
            });
        }
    }

    /**
     * 刷新界面大小
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateLayout() {
        // The float window is resized only after the snapshot or float setup has finished
        // initializing.
        if (!BaseConstants.isSnapInited) {
            return;
        }
        FloatWindowManager.getInstance().updateLayout();
    }

    private void actionStatus(String actionName) {
        // Not downloaded yet: the user is pointed to the offline center, as offlineOfCheck does.
        Toast.makeText(BaseConstants.mainActivity, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
    }

    private void hideAudioFragment() {
    }

    public void addMediaPlayerFragment(String source, String tag) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

  /**
   * Routes player control messages (close, show, hide, pause, start) to the video and audio views.
   */
  class InfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Every broadcast is ignored while BaseConstants.ThreeVideoIsShow is true, and only the
      // "module_method_broadcast" action is handled.
      if (intent.getAction().equals("module_method_broadcast") && !BaseConstants.ThreeVideoIsShow) {
        String methodName = intent.getStringExtra("MODULE_METHOD");
        if (TextUtils.equals("closePlayerKit", methodName)) {// 关闭视频播放器
          removeVideoPlayView();
        } else if (TextUtils.equals("showPlayerKit", methodName)) {//打开视频窗口
          if (mBigVideoPlayView != null) {
            mBigVideoPlayView.setVisibility(View.VISIBLE);
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.setVisibility(View.VISIBLE);
          }
        } else if (TextUtils.equals("hidePlayerKit", methodName)) {//隐藏视频窗口
          if (mBigVideoPlayView != null) {
            // INVISIBLE keeps the view's layout space, and the pause stops playback. A later
            // showPlayerKit only makes the view visible again and does not restart playback.
            mBigVideoPlayView.setVisibility(View.INVISIBLE);
            mBigVideoPlayView.pause();
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.setVisibility(View.INVISIBLE);
            mAliBigVideoPlayView.pause();
          }
        } else if (TextUtils.equals("pause", methodName)) {
          if (mBigVideoPlayView != null) {
            mBigVideoPlayView.pause();
          }
          if (mBigVideoPlayViewTitle != null) {
            mBigVideoPlayViewTitle.pause();
          }
          if (mAliBigVideoPlayViewTitle != null) {
            mAliBigVideoPlayViewTitle.pause();
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.pause();
          }
          // Paused is sent to the music listener only when type is "audio". The listener is not
          // null-checked here as it is in the start branch.
          if (type != null && type.equals("audio")) {
            Tools.getInstance()
                 .musicListener
                 .changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
          }
        } else if (TextUtils.equals("start", methodName)) {
          // Unlike the three views below, this view is restarted without checking
          // BaseConstants.isAppOnForeground, so it can resume while the app is in the background.
          if (mBigVideoPlayView != null && !BaseConstants.isPaused) {
            mBigVideoPlayView.startPlay();
          }
          if (mAliBigVideoPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mAliBigVideoPlayView.startPlay();
          }
          if (mAliBigVideoPlayViewTitle != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mAliBigVideoPlayViewTitle.startPlay();
          }
          if (mBigVideoPlayViewTitle != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mBigVideoPlayViewTitle.startPlay();
          }
          // The music listener is told Playing whatever the value of type, but only when the
          // listener is not null.
          if (!BaseConstants.isPaused && Tools.getInstance().musicListener != null) {
            Tools.getInstance()
                 .musicListener
                 .changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
          }
        }
      }
    }
  }

}
