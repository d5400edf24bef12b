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
import com.jalnorio.univideoplayerkit.widget.RoundImageView;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 原生插件
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private static final int VIEWPAGER_SEQUENTIAL_LEARN_DELAY = 10001;

    private boolean mCanCloseContent = false;
    private static UniJSCallback mFaceDetectionInitModuleContext;
    private UniJSCallback static_moduleContext;
    private TimerTask mFaceDetectionTask, mSnapTask;
    private Timer mFaceDetectionTimer, mSnapTimer;
    private ContinueStudyDialog mContinueStudyDialog;
    private CourseWareView coursewareView;

    private static JSONObject closeEventResult;

    private static AudioPlayBean playBean;
    private static AudioPlayBean.DataBean dataBean ;
    private static String type;

    private static VideoItemModel mPlayerCreditsModel;
    private static int seekTime;

    private VideoItemModel mCurrentModel;

    public Activity mContext;
    private InfoReceiver infoReceiver;
    private JalnorioAudioView jalnorioAudioView;
    private VerticalVideoItemModel currentVideoItemModel;
    private int currentVideoType;
    private int mSeconds;

    private DetectCameraView mCameraView;

    private LinearLayout mLlContent;
    private ImageView iv_arrow, iv_point;
    private TextView contentText;
    private RoundImageView mIvDefault;
    private RelativeLayout rl_bottom_zhuapai;

    private List<VerticalVideoItemModel> mModelList;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    private RelativeLayout videoVerticalViewPagerLayout;
    private VerticalViewPager2 mVerticalViewPager;
    private PagerAdapter mPagerAdapter;
    private List<View> mViewPagerViews;
    //是否需要setCurrentItem
    private boolean isSetCurrentItem, isViewPagerInit = false;
    private int mViewPagerLastPosition = 0;

    private Handler mCompleteCircleProgressHandler;

    //视频位置和尺寸
    private int w;
    private int h;
    private int topInfo = 0;
    private int leftInfo = 0;

    private static UniJSCallback sPlayerEventModuleContext;

    private static UniJSCallback sFeedbackEventModuleContext;

    //评论点击回调
    private static UniJSCallback sCommentEventModuleContext;

    private static UniJSCallback sStartDragListenerModuleContext;
    private static UniJSCallback sEndDragListenerModuleContext;
    private static UniJSCallback sRotateScreenModuleContext;
    private static UniJSCallback sCurrentTimeEventModuleContext;
    private static UniJSCallback sLearnPurchaseEventListener;
    private static UniJSCallback sGotishiOrbijiEventListener;
    private static UniJSCallback sCommentNumberEventListener;
    //点赞和弹幕的回调
    private static UniJSCallback sPlayVideoConfigListener;
    //画中画状态
    private static UniJSCallback sPipStatusEventListener;
    private static UniJSCallback sSelectIndexPathEventListener;
    private static UniJSCallback sArchiveRetryEventListener;
    private static UniJSCallback sWindowSizeListenerModuleContext;

    private UniJSCallback mUZModuleContext;
    public AudioPlayerFragment audioPlayerFragment;
    public PlaceMentModel placeMentModel;

    public MediaAndWebFragment mediaAndWebFragment;
    private boolean isShowSerialOrderLearningDialog = false;
    private boolean isShowContinueStudyDialog = false;

    private SerialOrderLearningDialog mSerialOrderLearningDialog;

    private int originalHeight;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private BigVideoPlayView mBigVideoPlayView;

    private BigVideoPlayViewTitle mBigVideoPlayViewTitle ;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle ;

    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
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

}
