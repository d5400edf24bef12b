package com.jalnorio.univideoplayerkit;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.ArrayList;
import java.util.List;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener,
        Handler.Callback {

    /**
     * 竖版课程空间
     */
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    /**
     * 常规普通播放器
     */
    private BigVideoPlayView mBigVideoPlayView;
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;
    private static UniJSCallback sPlayerEventModuleContext;
    /**
     * 判断音频播放状态
     */
    private static String type;
    private List<VerticalVideoItemModel> mModelList;
    private List<View> mViewPagerViews;
    private PagerAdapter mPagerAdapter;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private VerticalViewPager2 mVerticalViewPager;
    //视频的长宽
    private int h;
    private int w;
    private InfoReceiver infoReceiver;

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

        // A null userStatus counts as logged in, and so does an explicit false because the key is
        // present; userStatus ends up false only when the key is absent entirely.
        if (options.getBoolean("userStatus") == null || options.getBoolean("userStatus")) {
            //用户登录状态
            BaseConstants.userStatus = true;
        } else {
            if (options.containsKey("userStatus")) {
                BaseConstants.userStatus = true;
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
        // The static type string picks the branch: "video" pauses every player instance that
        // exists, "audio" pauses through the music listener, and any other value does nothing.
        if (TextUtils.equals(type, "video")) {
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

}
