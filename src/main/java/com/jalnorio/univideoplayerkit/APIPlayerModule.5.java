package com.jalnorio.univideoplayerkit;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.ResolutionUtil;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

/**
 * 类描述: UNI方法扩展Module
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private static UniJSCallback sWindowSizeListenerModuleContext;
    private static UniJSCallback sPlayerEventModuleContext;
    private static int seekTime;

    private int w, h;
    private int topInfo, leftInfo; //屏幕刘海屏状态的高度信息

    private VerticalViewPager2 mVerticalViewPager;

    private List<VerticalVideoItemModel> mModelList;
    private int currentVideoType;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;

    private VideoItemModel mCurrentModel;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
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
}
