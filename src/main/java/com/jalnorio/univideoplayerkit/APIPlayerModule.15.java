package com.jalnorio.univideoplayerkit;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CookieUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

/**
 * Bridge module exposing player controls to JavaScript. Callbacks and the player type are static,
 * so they outlive one module instance and the last registration wins.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    public Activity mContext;
    private static UniJSCallback sPlayVideoConfigListener;
    private int mSeconds; // 快进值
    private BigVideoPlayView mBigVideoPlayView;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private static String type;
    private static UniJSCallback sPlayerEventModuleContext;
    private static UniJSCallback sRotateScreenModuleContext;
    private List<VerticalVideoItemModel> mModelList;
    private static UniJSCallback sSelectIndexPathEventListener;

    private static VideoItemModel mPlayerCreditsModel;

    private UniJSCallback static_moduleContext;
    private InfoReceiver infoReceiver;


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
        // Speed is applied only to audio. For video this method does nothing.
        if (TextUtils.equals(type, "audio")) {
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

}
