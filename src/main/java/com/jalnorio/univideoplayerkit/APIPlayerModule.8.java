package com.jalnorio.univideoplayerkit;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliJalnorioVideoViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.JalnorioVideoViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

/**
 * Uni-app module that drives the video views from script. Here it wires the callbacks of the
 * opening/closing clip views so the main views resume and the script side is told when a clip
 * finishes or is skipped.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener,
        Animation.AnimationListener, Handler.Callback {
    /**
     * Static, so every instance of this module shares it. It receives the skip-status updates sent
     * by the "9"/"10" branches.
     */
    private static UniJSCallback sPlayVideoConfigListener;
    /**
     * Static and shared. The list-mode closing-clip branch calls it without a null check, so it
     * must be set before a closing clip can finish in list mode.
     */
    private static UniJSCallback sPlayerEventModuleContext;
    /**
     * Static and shared. A value of 0 is one of the conditions that lets the played-head notice
     * appear on the main view.
     */
    private static int seekTime;

    private AliBigVideoPlayView mAliBigVideoPlayView;

    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;

    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;

    private BigVideoPlayView mBigVideoPlayView;

    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;

    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;

    private List<VerticalVideoItemModel> mModelList;

    private PagerAdapter mPagerAdapter;

    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    private List<View> mViewPagerViews;

    private UniJSCallback static_moduleContext;

    //片头/片尾视频的播放状态回调：播放结束后切回正片，跳过时同步跳过状态
    private void playerTitleEventListener(UniJSCallback uniCallback) {

        // Callbacks are only attached when an opening or closing clip is configured. Otherwise the
        // title views get no listener and none of the switching below ever runs.
        if (BaseConstants.hasVideoFoot || BaseConstants.hasVideoHead) {
            if (mBigVideoPlayViewTitle != null) {
                // The branches below compare status with equals on the status string, so a null
                // status would throw before any branch runs.
                mBigVideoPlayViewTitle.setCallBackState(new JalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String id, String status) {
                        if (status.equals("8")) {//表示播放完毕
                            // The "state 0" event is only sent when a skip flag is set. isHead is
                            // 0 for the opening clip and 1 for the closing clip. If both
                            // conditions hold, put replaces the value and 1 wins. If neither
                            // holds, the object carries no isHead key.
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {//结束后直接回调
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("state", 0);
                                    if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead) { //播放头尾
                                        jsonObject.put("isHead", 0);
                                    }
                                    if (BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot) {
                                        jsonObject.put("isHead", 1);
                                    }

                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // All view changes are posted to the main activity's UI thread. The
                            // flags they read are the values at the time the runnable runs, not
                            // when the callback fired.
                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //效果切换回视频页面  播放头尾结束之后回到正常的播放
                                    if (mBigVideoPlayViewTitle != null) {
                                        // Stop the clip first, then detach it, hide it and drop
                                        // its fragment, so a removed view is never left playing.
                                        mBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mBigVideoPlayViewTitle);
                                        mBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mBigVideoPlayViewTitle.removeFragment();
                                    }
                                    // A null directory model means the single-video layout. A
                                    // non-null model means the vertical list layout with a
                                    // ViewPager.
                                    if (mVerticalVideoDirectoryModel == null) {

                                        if (mAliBigVideoPlayView != null) {
                                            // This test must run before isPlayingVideoHead is
                                            // cleared below. Once the flag is false, the notice
                                            // can no longer be shown.
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mAliBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mAliBigVideoPlayView.setVisibility(View.VISIBLE);

                                            // Clearing the flag after the first startPlay means
                                            // that, if both an Ali and a plain view exist, only
                                            // the first one is started.
                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            // Dropping the reference makes a repeated finish event
                                            // skip the teardown above, because that teardown
                                            // checks for null.
                                            mBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayView != null) {
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mBigVideoPlayView.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mBigVideoPlayViewTitle = null;
                                        }

                                    } else {
                                        if (mAliBigVideoPlayViewVertical != null) {
                                            // In full-screen list mode the main view is put back
                                            // into its pager slot and the adapter is refreshed.
                                            // viewPagerPosition must be a valid index into
                                            // mViewPagerViews, or set throws.
                                            if (BaseConstants.isVerticalFull) {
                                                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                                                //刷新适配器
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

                                    // Closing-clip completion is reported in two ways. Single mode
                                    // sends id and state "7" through this call's uniCallback. List
                                    // mode sends state "7" through the shared
                                    // sPlayerEventModuleContext.
                                    if (BaseConstants.isPlayingVideoFoot) {//播放尾巴
                                        if (mVerticalVideoDirectoryModel == null) {

                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("id", id);
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            uniCallback.invokeAndKeepAlive(jsonObject);
                                        } else {
                                            //播放学习任务列表视频
                                            if (BaseConstants.isInPip) {
                                                return;
                                            }
                                            removeVideoPlayViewTitle();//移除之前的
                                            // Clamps the position to the last item. With 5 items,
                                            // position 7 becomes 4. With an empty list, it becomes
                                            // -1.
                                            if (BaseConstants.viewPagerPosition >= mModelList.size() - 1) {
                                                BaseConstants.viewPagerPosition = mModelList.size() - 1;
                                            }
                                            // This runs while already on the UI thread, so
                                            // Activity.runOnUiThread executes it at once, before
                                            // the flag reset and the event below.
                                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mAliBigVideoPlayViewVertical != null) {
                                                        // The completion UI is shown to a user with
                                                        // userStatus, or when whole-lesson trial or trial
                                                        // watching is off. In every other case the purchase
                                                        // prompt is shown instead.
                                                        if (BaseConstants.userStatus || !BaseConstants.isCanTryLessonAll || !BaseConstants.isTryWatch) {
                                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                            if (!BaseConstants.isVerticalFull) {
                                                                // The view is only inserted into the window when not
                                                                // in full-screen list mode. In full-screen mode it
                                                                // lives in the pager instead.
                                                                insertViewToCurWindow(mAliBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                            }
                                                            mAliBigVideoPlayViewVertical.showCompleteProgressUI();
                                                        }else {
                                                            mAliBigVideoPlayViewVertical.setRL_ToBuyVisiable();
                                                        }
                                                    }
                                                    if (mBigVideoPlayViewVertical != null) {
                                                        if (BaseConstants.userStatus || !BaseConstants.isCanTryLessonAll || !BaseConstants.isTryWatch) {
                                                            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                            if (!BaseConstants.isVerticalFull) {
                                                                insertViewToCurWindow(mBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                            }
                                                            mBigVideoPlayViewVertical.showCompleteProgressUI();
                                                        }else {
                                                            mBigVideoPlayViewVertical.setRL_ToBuyVisiable();
                                                        }

                                                    }
                                                }
                                            });

                                            BaseConstants.isPlayingVideoFoot = false;
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Not null-checked. A finish in list mode with no
                                            // registered player-event callback throws on the UI
                                            // thread.
                                            sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                                        }


                                        BaseConstants.isPlayingVideoFoot = false;
                                        BaseConstants.isPaused = false;
                                    }
                                }
                            });
                        } else if (status.equals("9") || status.equals("10")) {//表示跳过片头或者片尾

                            // Skip events only update state in list mode. In single mode they are
                            // ignored without any callback.
                            if (mVerticalVideoDirectoryModel == null) {
                                return;
                            }
                            // If the model has no skip map, the setter throws, the exception is
                            // caught, and an empty JSON object is still sent to the config
                            // listener.
                            VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                if (status.equals("9")) {
                                    // Status "9" marks the opening clip as skipped ("0") and adds
                                    // the played-head notice to the vertical views. Any other
                                    // status reaching this branch marks the closing clip instead.
                                    skipStatusMap.setBeginStatus("0");
                                    jsonObject.put("beginStatus", "0");
                                    //播放完片头，接着播放主视频之前，增加播放提示
                                    if (mAliBigVideoPlayViewVertical != null) {
                                        mAliBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }
                                    if (mBigVideoPlayViewVertical != null) {
                                        mBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }

                                } else {
                                    skipStatusMap.setEndStatus("0");
                                    jsonObject.put("endStatus", "0");
                                }
                                // The map is written back so later reads of the model see the
                                // updated skip status.
                                mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent only when a config listener is registered. Otherwise the model
                            // change stays local.
                            if (sPlayVideoConfigListener != null) {
                                sPlayVideoConfigListener.invokeAndKeepAlive(jsonObject);
                            }
                        }
                    }
                });
            }

            if (mAliBigVideoPlayViewTitle != null) {
                // Same flow as the listener above, for the Ali title view. Only that view's
                // reference is torn down and cleared.
                mAliBigVideoPlayViewTitle.setCallBackState(new AliJalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String id, String status) {
                        if (status.equals("8")) {//表示播放完毕
                            // Unlike the listener above, static_moduleContext receives this event
                            // once here.
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {//结束后直接回调
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("state", 0);
                                    if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead) { //播放头尾
                                        jsonObject.put("isHead", 0);
                                    }
                                    if (BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot) {
                                        jsonObject.put("isHead", 1);
                                    }

                                    if (null != static_moduleContext) {
                                        static_moduleContext.invokeAndKeepAlive(jsonObject);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                // The annotation only informs lint. It adds no runtime check of
                                // the platform version.
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void run() {
                                    //效果切换回视频页面  播放头尾结束之后回到正常的播放
                                    if (mAliBigVideoPlayViewTitle != null) {
                                        mAliBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
                                        mAliBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mAliBigVideoPlayViewTitle.removeFragment();
                                    }
                                    if (mVerticalVideoDirectoryModel == null) {

                                        if (mAliBigVideoPlayView != null) {
                                            // As above, this must be evaluated before
                                            // isPlayingVideoHead is cleared a few lines down.
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mAliBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mAliBigVideoPlayView.setVisibility(View.VISIBLE);

                                            // Only the first existing main view is started,
                                            // because the flag is cleared right after.
                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            // Clearing the Ali title reference makes a repeated
                                            // finish event skip the teardown.
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayView != null) {
                                            if (BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && (seekTime == 0||BaseConstants.isArchivedFoot==1||BaseConstants.isArchiveHead==1)) {//表示配置了片头，并且正在播放片头
                                                mBigVideoPlayView.visableNoticeLayout(true);
                                            }
                                            mBigVideoPlayView.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayView.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }

                                    } else {
                                        if (mAliBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                // viewPagerPosition must index an existing pager
                                                // slot, or set throws.
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mAliBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                        if (mBigVideoPlayViewVertical != null) {
                                            if (BaseConstants.isVerticalFull) {
                                                mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewVertical);
                                                //刷新适配器
                                                mPagerAdapter.notifyDataSetChanged();
                                            }
                                            mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);

                                            if (BaseConstants.isPlayingVideoHead) {
                                                mBigVideoPlayViewVertical.startPlay();
                                                BaseConstants.isPlayingVideoHead = false;
                                            }
                                            mAliBigVideoPlayViewTitle = null;
                                        }
                                    }

                                    if (BaseConstants.isPlayingVideoFoot) {//播放尾巴
                                        if (mVerticalVideoDirectoryModel == null) {

                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("id", id);
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            uniCallback.invokeAndKeepAlive(jsonObject);
                                        } else {
                                            //播放学习任务列表视频
                                            if (BaseConstants.isInPip) {
                                                return;
                                            }
                                            removeVideoPlayViewTitle();//移除之前的
                                            // Clamped to the last item, and to -1 for an empty
                                            // list.
                                            if (BaseConstants.viewPagerPosition >= mModelList.size() - 1) {
                                                BaseConstants.viewPagerPosition = mModelList.size() - 1;
                                            }
                                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This variant has no purchase check. The completion
                                                    // UI is always shown on the vertical views.
                                                    if (mAliBigVideoPlayViewVertical != null) {
                                                        mAliBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                        if (!BaseConstants.isVerticalFull) {
                                                            insertViewToCurWindow(mAliBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                        }
                                                        mAliBigVideoPlayViewVertical.showCompleteProgressUI();
                                                    }
                                                    if (mBigVideoPlayViewVertical != null) {
                                                        mBigVideoPlayViewVertical.setVisibility(View.VISIBLE);
                                                        if (!BaseConstants.isVerticalFull) {
                                                            insertViewToCurWindow(mBigVideoPlayViewVertical, (RelativeLayout.LayoutParams) getViewLayoutParams(true));
                                                        }
                                                        mBigVideoPlayViewVertical.showCompleteProgressUI();
                                                    }
                                                }
                                            });

                                            BaseConstants.isPlayingVideoFoot = false;
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("state", "7");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Called without a null check, as in the listener
                                            // above.
                                            sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                                        }


                                        BaseConstants.isPlayingVideoFoot = false;
                                        BaseConstants.isPaused = false;
                                    }
                                }
                            });
                        } else if (status.equals("9") || status.equals("10")) {//表示跳过片头或者片尾

                            // Skip events are ignored when no directory model is set.
                            if (mVerticalVideoDirectoryModel == null) {
                                return;
                            }
                            // A missing skip map leads to an empty JSON object being sent.
                            VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                if (status.equals("9")) {
                                    skipStatusMap.setBeginStatus("0");
                                    jsonObject.put("beginStatus", "0");
                                    //播放完片头，接着播放主视频之前，增加播放提示
                                    if (mAliBigVideoPlayViewVertical != null) {
                                        mAliBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }
                                    if (mBigVideoPlayViewVertical != null) {
                                        mBigVideoPlayViewVertical.addPlayedHeadVideoNotice();
                                    }

                                } else {
                                    skipStatusMap.setEndStatus("0");
                                    jsonObject.put("endStatus", "0");
                                }
                                mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only sent when a config listener has been registered.
                            if (sPlayVideoConfigListener != null) {
                                sPlayVideoConfigListener.invokeAndKeepAlive(jsonObject);
                            }
                        }
                    }
                });
            }
        }
    }

}
