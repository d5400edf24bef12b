package com.jalnorio.univideoplayerkit;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    private List<View> mViewPagerViews;
    private PagerAdapter mPagerAdapter;
    private List<VerticalVideoItemModel> mModelList;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private static VideoItemModel mPlayerCreditsModel; // 视频片头片尾模型
    private BigVideoPlayView mBigVideoPlayView;

    private AliBigVideoPlayView mAliBigVideoPlayView;
    private static UniJSCallback sStartDragListenerModuleContext;
    private static UniJSCallback sPlayerEventModuleContext;
    private static UniJSCallback sRotateScreenModuleContext;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;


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


}
