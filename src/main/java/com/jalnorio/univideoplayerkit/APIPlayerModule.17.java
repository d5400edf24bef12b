package com.jalnorio.univideoplayerkit;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private static String type;
    private static UniJSCallback sGotishiOrbijiEventListener;
    private static UniJSCallback sWindowSizeListenerModuleContext;
    private static UniJSCallback sArchiveRetryEventListener;
    public MediaAndWebFragment mediaAndWebFragment;
    private static JSONObject closeEventResult;
    public PlaceMentModel placeMentModel;
    private int currentVideoType;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private BigVideoPlayView mBigVideoPlayView;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private TimerTask mFaceDetectionTask;
    private Timer mFaceDetectionTimer;
    private List<VerticalVideoItemModel> mModelList;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private int originalHeight;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;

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
            // Both codes close the vertical player; closeEventResult is static and may be null
            // when it is sent.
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

}
