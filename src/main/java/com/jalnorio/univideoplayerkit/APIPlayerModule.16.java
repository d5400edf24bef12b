package com.jalnorio.univideoplayerkit;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.univideoplayerkit.widget.RoundImageView;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

/**
 * Bridge module that the JS side drives through jsmethod_* calls. The static type field picks
 * which branch of show/start runs; it only matches "video" or "audio", so any other value makes
 * those calls do nothing.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {
    private static UniJSCallback sStartDragListenerModuleContext;
    private BigVideoPlayView mBigVideoPlayView;
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private RelativeLayout videoVerticalViewPagerLayout;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private JalnorioAudioView jalnorioAudioView;
    private static String type;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    private TextView contentText;
    private CourseWareView coursewareView;
    private ImageView iv_point;
    private DetectCameraView mCameraView;
    private VideoItemModel mCurrentModel;
    private RoundImageView mIvDefault;
    private LinearLayout mLlContent;
    private List<VerticalVideoItemModel> mModelList;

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
     * The object argument is not read. In audio mode this goes through the shared music listener's
     * Playing state change, not straight to the view.
     */
    public void jsmethod_start(JSONObject object) {

        if (TextUtils.equals(type, "video")) {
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
}
