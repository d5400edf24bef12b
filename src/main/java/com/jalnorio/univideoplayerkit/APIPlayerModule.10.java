package com.jalnorio.univideoplayerkit;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliJalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.univideoplayerkit.widget.RoundImageView;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;

/**
 * 视频播放模块，分别处理阿里云播放视图和普通播放视图
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {
    private TimerTask mFaceDetectionTask;
    private Timer mFaceDetectionTimer;
    private LinearLayout mLlContent;
    private DetectCameraView mCameraView;
    private RoundImageView mIvDefault;
    private TextView contentText;
    private ImageView iv_point;
    private ImageView iv_arrow;
    private RelativeLayout rl_bottom_zhuapai;
    private static UniJSCallback mFaceDetectionInitModuleContext;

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


    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private VerticalViewPager2 mVerticalViewPager;
    private int topInfo, leftInfo, h, w;
    private List<VerticalVideoItemModel> mModelList;
    private RelativeLayout videoVerticalViewPagerLayout;
    private static UniJSCallback sCommentEventModuleContext;
    private static UniJSCallback sCommentNumberEventListener;
    private static UniJSCallback sCurrentTimeEventModuleContext;
    private static UniJSCallback sPlayVideoConfigListener;
    private static UniJSCallback sPipStatusEventListener;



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
}
