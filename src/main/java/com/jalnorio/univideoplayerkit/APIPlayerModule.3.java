package com.jalnorio.univideoplayerkit;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliJalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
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
import java.util.List;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private int w;
    private int leftInfo;
    private int h;
    private static String type;
    private RelativeLayout videoVerticalViewPagerLayout;
    private VerticalViewPager2 mVerticalViewPager;
    private int originalHeight;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private CourseWareView coursewareView;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private List<VerticalVideoItemModel> mModelList;



    private static UniJSCallback sPlayerEventModuleContext;
    private static UniJSCallback sWindowSizeListenerModuleContext;
    private static UniJSCallback sFeedbackEventModuleContext;


    /****片尾视频 **/
    private static VideoItemModel mPlayerCreditsModel;

    /*****************阿里ali视频定制 begin**************************************************/
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initAliBigVideoPlayViewVertical(VerticalVideoItemModel model, boolean startAt0) {
        //拖拽标记
        if (model.getItemType().equals("audio")){
            // Audio items always allow dragging. Video items take the configured video drag
            // setting.
            BaseConstants.dragControl=true;
        }else {
            BaseConstants.dragControl = BaseConstants.dragControl_Video;
        }


        // The player view and all of its listeners are set up only once. Later calls only
        // re-register the click listener and swap the data.
        if (mAliBigVideoPlayViewVertical == null) {

            mAliBigVideoPlayViewVertical = new AliBigVideoPlayViewVertical(BaseConstants.mainActivity, model.isHideBack(), model);

            aliVideoVerticalClickListener();
            mAliBigVideoPlayViewVertical.setAliPipClick(new AliJalnorioVideoViewVertical.AliPipClick() {
                @Override
                public void ali_click() {
                }
            });
            mAliBigVideoPlayViewVertical.setOrientation(new AliJalnorioVideoViewVertical.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isLandscape) {
                }
            });
            //切换刷新
            mAliBigVideoPlayViewVertical.setCall_position(new AliJalnorioVideoViewVertical.Call_Position() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(int position) {
                    // Position changes are ignored while the buy panel is showing, so the current
                    // item stays on screen.
                    if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    if (mVerticalViewPager == null) {
                        //没有viewPager
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", null);
                    } else {
                        mVerticalViewPager.setCurrentItem(position);
                    }
                }
            });

            mAliBigVideoPlayViewVertical.setCall_position(new AliJalnorioVideoViewVertical.Call_PositionRush() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_position(int position) {
                    if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                        return;
                    }
                    // The pager is used only in full screen. Otherwise the item is selected and
                    // played directly, which needs mModelList to hold the position.
                    if (mVerticalViewPager != null && (BaseConstants.isVerticalFull || mAliBigVideoPlayViewVertical.isFullScreen())) {
                        mVerticalViewPager.setCurrentItem(position);
                    } else {
                        APIPlayerModule.this.selectIndexPathEventSuccess(position, mModelList.get(position).getItemId());
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", new JSONObject());
                    }
                }
            });

            if (mAliBigVideoPlayViewVertical != null) {
                mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                        startAt0);
            }

            //关闭按钮(关闭小窗)
            PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.pause();
                    }
                    // The request for portrait orientation is made before the view is restored, so
                    // the vertical layout is rebuilt in portrait.
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                                false);
                        //隐藏后再次调用竖屏
                        verticalPipReturnView(mAliBigVideoPlayViewVertical);
                    }
                    BaseConstants.isVerticalFull = false;
                    // The player collapses over 200 ms to originalHeight, which is converted from
                    // dp to px. The script is then told the height in dp.
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                }
            });

            //反馈事件
            mAliBigVideoPlayViewVertical.setFeedBack(new AliJalnorioVideoViewVertical.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        sFeedbackEventModuleContext.invokeAndKeepAlive(new JSONObject());
                    }
                }
            });



            //回到app
            PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (mAliBigVideoPlayViewVertical != null) {
                        mAliBigVideoPlayViewVertical.setBigVideoView(mAliBigVideoPlayViewVertical,
                                false);
                        //隐藏后再次调用竖屏
                        verticalPipReturnView(mAliBigVideoPlayViewVertical);

                    }

                    BaseConstants.isVerticalFull = false;
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);
                    // When the app is in the background, the launcher entry activity is started to
                    // bring the app back to the front.
                    if (!BaseConstants.isAppOnForeground) {
                        Intent intent1 = new Intent();
                        intent1.setComponent(new ComponentName(BaseConstants.mainActivity
                                .getPackageName(), PandoraEntry.class.getName()));
                        intent1.setAction(Intent.ACTION_MAIN);
                        BaseConstants.mainActivity.startActivity(intent1);
                    }
                }
            });

            /**
             * 切换横竖屏
             */
            mAliBigVideoPlayViewVertical.setToogleScreen(new AliBigVideoPlayViewVertical.toogleScreen() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogleScreen(int currentPos) {
                    // Screen toggling is suppressed in picture-in-picture. The floating snap
                    // window is toggled as well when it exists.
                    if (!BaseConstants.isInPip) {
                        verticalToogleScreen(currentPos, 1);
                    }
                    if (BaseConstants.isSnapInited) {
                        FloatWindowManager.getInstance().snapToogleScreen(1, false);
                    }
                }
            });

            // originalHeight is taken from h here so that later collapse animations return to the
            // height the view was created with.
            originalHeight = h;
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(w,
                    (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 9f / 16f));

            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams1.setMargins(leftInfo, 0, 0, 0);
            } else {
                // 处理异形屏高度
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    if (AndroidLiuHaiUtils.getSystemModel().contains("Redmi") && AndroidLiuHaiUtils.getSystemModel().contains("8A"))
                        layoutParams1.setMargins(leftInfo, 48, 0, 0);
                    else
                        layoutParams1.setMargins(leftInfo, 96, 0, 0);
                } else {
                    layoutParams1.setMargins(leftInfo, AndroidLiuHaiUtils.getNotchScreenHeight
                            (BaseConstants.mainActivity), 0, 0);
                }
            }
            // The view is only attached when not in vertical full screen. In full screen the pager
            // hosts the playback.
            if (!BaseConstants.isVerticalFull) {
                insertViewToCurWindow(mAliBigVideoPlayViewVertical, layoutParams1);
            }
            // While an opening clip plays, the main view keeps its data but stays hidden and
            // paused until that clip finishes.
            if (BaseConstants.isPlayingVideoHead) {
                mAliBigVideoPlayViewVertical.setData(model);
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                mAliBigVideoPlayViewVertical.pause();
            } else {
                mAliBigVideoPlayViewVertical.setData(model);

            }
            mAliBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);

        } else {
            aliVideoVerticalClickListener();

            if (BaseConstants.isPlayingVideoHead) {
                mAliBigVideoPlayViewVertical.setData(model);
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                mAliBigVideoPlayViewVertical.pause();
            } else {
                mAliBigVideoPlayViewVertical.setData(model);
            }
            mAliBigVideoPlayViewVertical.setLikeAndDiscuss(BaseConstants.likeStatus,BaseConstants.likeNumber,BaseConstants.discussNumber);

        }

        if (mAliBigVideoPlayViewVertical != null) {
            mAliBigVideoPlayViewVertical.setDanMuHasList();
        }
        playerTitleEventListener(sPlayerEventModuleContext);

        verticalCurrentTimeEventListener(1);
        mAliBigVideoPlayViewVertical.setCallBackState(new AliJalnorioVideoViewVertical.CallBackState() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void call_back_state(String cid, String state) {
                // With no script listener registered, every state change is dropped, including
                // auto-advance and the closing clip.
                if(sPlayerEventModuleContext == null)
                    return;
                //播放结束后播放片尾视频
                if (state.equals("7") && BaseConstants.hasVideoFoot &&
                        !(BaseConstants.isSkippedFoot) && !TextUtils.equals(type, "audio")) {

                    if(BaseConstants.isInPip)
                        return;
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        // The height is recomputed in dp as a 16:9 frame over the screen width.
                        // For example, a 360 dp wide screen gives 360 * 9 / 16 = 202 dp. This
                        // replaces originalHeight so the collapse animation and the size listener
                        // both use the same value.
                        h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
                        originalHeight = h;
                    }

                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,
                            mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px
                            (BaseConstants.mainActivity, originalHeight));
                    windowSizeListener(originalHeight);

                    // Hiding the view is posted to the UI thread because this callback may arrive
                    // from the player off the main thread.
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAliBigVideoPlayViewVertical != null) {
                                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);

                            }

                        }
                    });
                    // The foot flag is set before the closing clip is inserted, so the title
                    // listener registered next sees that the foot clip is playing.
                    BaseConstants.isPlayingVideoFoot = true;
                    insertVideoViewTitle(mPlayerCreditsModel, null, false);
                    playerTitleEventListener(sPlayerEventModuleContext);
                }

                else {
                    // On state "3" the directory list is attached and, unless the screen is
                    // landscape, the player collapses to h. The new height is then reported
                    // through the window size callback.
                    if (state.equals("3")) {
                        //设置列表
                        if (mAliBigVideoPlayViewVertical != null) {
                            mAliBigVideoPlayViewVertical.setDirectoryModel(mVerticalVideoDirectoryModel);
                        }

                        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation !=
                                Configuration.ORIENTATION_LANDSCAPE) {
                            HiddenAnimUtils.newInstance(BaseConstants.mainActivity,
                                    mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px
                                    (BaseConstants.mainActivity, h));
                        }
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("videoHeight", h);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sWindowSizeListenerModuleContext != null) {
                            sWindowSizeListenerModuleContext.invokeAndKeepAlive(jsonObject);
                        }
                    } else if (state.equals("7") || state.equals("9")) {

                        if(BaseConstants.isInPip)
                            return;


                        // In vertical full screen the pager owns navigation, so advancing is done
                        // by moving the page. Outside full screen, the next item is built by hand
                        // below.
                        if (BaseConstants.isVerticalFull) {
                            if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            }
                            if (mVerticalViewPager != null) {
                                mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition+1);
                            }
                        } else {
                            if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                                return;
                            }
                            //自动播放下一个
                            BaseConstants.viewPagerPosition++;
                            VideoConfig.isAutoPlayNext=true;
                            // This uses >= so that mModelList.get below is only called with an
                            // index inside the list.
                            if(BaseConstants.viewPagerPosition>=mModelList.size()){
                                return;
                            }
                            // The current vertical view is removed before the next item is
                            // inserted, so the next item is inserted into a window without it.
                            removeVideoPlayViewVertical();
                            VerticalVideoItemModel next = mModelList.get(BaseConstants.viewPagerPosition);
                            setStudyTryAttribute(next);
                            // The static type is refreshed before insertion because the
                            // end-of-play branch above reads it to skip the closing clip for audio
                            // items.
                            type=next.getType();
                            if(next.getType().equals("video")){
                                setVerticalPlayerCredits(next, mVerticalVideoDirectoryModel.getCourseAdVideo(),next.getResInfo().getVideoConfig().getVideo_begin_end());
                            }
                            insertVerticalVideoView(next, null);
                            selectIndexPathEventSuccess(BaseConstants.viewPagerPosition, next.getItemID());
                        }

                    }
                    JSONObject jsonObject = new JSONObject();

                    try {
                        if (!state.equals("7") && !state.equals("9")) {
                            jsonObject.put("state", state);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every state except the ones handled by the early returns reaches the script
                    // callback here. States "7" and "9" are sent as an empty object, so the script
                    // sees that an item finished without a state value. The early returns above
                    // (picture-in-picture, buy panel showing, or the list index running past the
                    // end) skip this callback entirely.
                    sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                }


            }

            @Override
            public void call_status_only(String cid, String state) {
                // Both "7" and "9" are reported to the script as "7". This path only notifies and
                // never changes playback.
                if (state.equals("7") || state.equals("9")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (state.equals("7") || state.equals("9")) {
                            jsonObject.put("state", "7");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                }
            }
        });
        // Showing this player hides the live page and marks video as shown.
        BaseConstants.ThreeVideoIsShow = false;//隐藏直播页
        VideoConfig.videoShow = true;
    }

    /******************阿里ali视频定制 end*******************************************************************/




    private void initCourseWareView(boolean isAddToWindow, VerticalVideoItemModel itemModel) {
        coursewareView = new CourseWareView(BaseConstants.mainActivity,itemModel);
        coursewareView.setCourseWarePath(itemModel, itemModel.getCourseWarePath());
        if (isAddToWindow) {
            insertViewToCurWindow(coursewareView, (RelativeLayout.LayoutParams) getViewLayoutParamsCourseWare(false));
        }
        coursewareView.setCallPosition(new CourseWareView.CallPosition() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void call_positionRush(int position) {
                    // The pager is used only in full screen. Otherwise the item is selected and
                    // played directly.
                    if (mVerticalViewPager != null && (BaseConstants.isVerticalFull || mBigVideoPlayViewVertical.isFullScreen())) {
                        mVerticalViewPager.setCurrentItem(position);
                    } else {
                        APIPlayerModule.this.selectIndexPathEventSuccess(position, mModelList.get(position).getItemId());
                        APIPlayerModule.this.playTheVideoAtIndexPath(position, "", new JSONObject());
                    }
                }
        });

        coursewareView.setFixBtnCallBack(new CourseWareView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                // The back button first forces portrait. If the layout was full screen or
                // landscape, the pager is removed and the courseware is re-added with its
                // full-screen-off layout.
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (BaseConstants.isVerticalFull || BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    
                    if(videoVerticalViewPagerLayout != null)
                        removeViewFromCurWindow(videoVerticalViewPagerLayout);
                    if(coursewareView != null){
                        removeViewFromCurWindow(coursewareView);
                        // Re-insertion and clearing the full-screen flag are posted to the UI
                        // thread, so they run after the removal has been queued.
                        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                insertViewToCurWindow(coursewareView, (RelativeLayout.LayoutParams) getViewLayoutParamsCourseWare(true));
                                BaseConstants.isVerticalFull = false;
                            }
                        });
                    }
                } else {
                    // Outside full screen, the back action is passed to the shared controller
                    // listener.
                    Tools.getInstance().listener.onController(20022, new Bundle());
                }
            }
        });
    }

}
