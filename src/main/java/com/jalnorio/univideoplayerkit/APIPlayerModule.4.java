package com.jalnorio.univideoplayerkit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.zaldevo.base.utils.DensityUtil;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback{


    //关于上下滑动的属性
    private VerticalViewPager2 mVerticalViewPager;
    private List<VerticalVideoItemModel> mModelList;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private int leftInfo = 0; // 刘海屏左内边距
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel ;//垂直短视频的行为数据对象
    private static String type;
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

    //关于屏幕状态与横屏
    private static UniJSCallback sPlayerEventModuleContext;// 回调，用于player事件的监听
    private static UniJSCallback sWindowSizeListenerModuleContext;//回调，视频尺寸

    private static UniJSCallback sFeedbackEventModuleContext;

    private int h;
    private int w;
    private int originalHeight;//小窗返回原始大小

    private static VideoItemModel mPlayerCreditsModel;
}
