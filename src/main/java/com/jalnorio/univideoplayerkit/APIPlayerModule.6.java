package com.jalnorio.univideoplayerkit;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.zaldevo.base.utils.DensityUtil;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

/**
 * Uni-app module that puts a native video view over the current window and reports player state
 * back to JavaScript through the stored callback.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private BigVideoPlayView mBigVideoPlayView;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    /**
     * Callback that receives player state events. While it is null, those events are dropped.
     */
    private UniJSCallback static_moduleContext;
    /**
     * Size and margins used to place the player. leftInfo is only assigned in the portrait branch,
     * so in landscape it keeps its earlier value, or 0 if it was never set.
     */
    private int w, leftInfo, topInfo, h;

    //用来记录跳转的时间
    private static int seekTime;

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


}
