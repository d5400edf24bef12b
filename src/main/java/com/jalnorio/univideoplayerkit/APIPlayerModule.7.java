package com.jalnorio.univideoplayerkit;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.univideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.univideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.FileUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;
import org.json.JSONException;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private List<VerticalVideoItemModel> mModelList;

    private JalnorioAudioView jalnorioAudioView;
    public AudioPlayerFragment audioPlayerFragment;

    private int mSeconds; //上次播放的时间

    private PagerAdapter mPagerAdapter;
    private List<View> mViewPagerViews; //ViewPager当前View列表集合

    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    private int topInfo;
    private int w;
    private int h;
    private int leftInfo;
    private static String type;
    private static UniJSCallback sCommentEventModuleContext;
    private static UniJSCallback sCommentNumberEventListener;
    private static UniJSCallback sPlayVideoConfigListener;

    private static AudioPlayBean playBean;
    private static AudioPlayBean.DataBean dataBean;//对应audio里面的信息

    private static UniJSCallback sPlayerEventModuleContext;

    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void insertVideoViewTitle(final VideoItemModel videoItemModel, final JSONObject moduleObj, boolean isStartHeadVideo) {
        w = ViewGroup.LayoutParams.MATCH_PARENT;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // In landscape the player fills the window and sits at the top, so the values from the
            // caller's rect are ignored.
            h = ViewGroup.LayoutParams.MATCH_PARENT;
            topInfo = 0;
        } else {//竖屏
            if (mVerticalVideoDirectoryModel == null) {
                // Without a directory model the height comes from the caller's rect, and 210 is
                // used when no rect is given or its height is not positive.
                h = videoItemModel.getRect() != null && videoItemModel.getRect().getH() > 0 ? (int) videoItemModel.getRect().getH() : 210; //不传，默认210
                // The Y coordinate may arrive as a decimal string such as "64.5"; only the integer
                // part before the dot is kept, so the top margin becomes 64. Unlike the lines
                // around it, this check does not guard against a null rect or a null Y.
                if (videoItemModel.getRect().getY().contains(".")) {
                    topInfo = Integer.parseInt(videoItemModel.getRect().getY().split("\\.")[0]);
                } else {
                    topInfo = videoItemModel.getRect() != null && videoItemModel.getRect().getY() != null ? Integer.parseInt(videoItemModel.getRect().getY()) : 0;
                }
                leftInfo = videoItemModel.getRect() != null && videoItemModel.getRect().getX() != null ? Integer.parseInt(videoItemModel.getRect().getX()) : 0;
            } else {
                // With a directory model the player height follows a 16:9 frame across the full
                // screen width in dp; a 360 dp wide screen gives 360 * 9 / 16 = 202.
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16; //阿里动态的高度
                // The top offset clears the notch when the device has one and otherwise the status
                // bar, converted from pixels to dp.
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
                } else {
                    topInfo = DisplayUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
                leftInfo = 0;
            }
        }

        // The header URL field is reused to hold whichever clip is due, the head clip or the foot
        // clip, so both branches below read only getVideoHeaderURL.
        if (isStartHeadVideo) {
            videoItemModel.setVideoHeaderURL(videoItemModel.getVideoHeaderURL());
        } else {
            videoItemModel.setVideoHeaderURL(videoItemModel.getVideoFootURL());
        }
        // m3u8 and mp4 sources go to the Ali title player and sources ending in "json" go to the
        // other player; any other URL shows no title player at all.
        if ((!TextUtils.isEmpty(videoItemModel.getVideoHeaderURL()) && videoItemModel.getVideoHeaderURL().contains("m3u8")) || videoItemModel.getVideoHeaderURL().endsWith("mp4")) {
            // The title view is built and inserted only once; later calls just hand it the new
            // model, so its size and margins stay as they were first set.
            if (mAliBigVideoPlayViewTitle == null) {
                mAliBigVideoPlayViewTitle = new AliBigVideoPlayViewTitle(BaseConstants.mainActivity, videoItemModel.isHideBack());
                mAliBigVideoPlayViewTitle.setBigVideoView(mAliBigVideoPlayViewTitle);
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    layoutParams.setMargins(0, topInfo, 0, 0);
                } else {
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
                // A vertical player that is still attached is taken out first so the title clip is
                // not stacked over it.
                if (mAliBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
                }
                if (mBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mBigVideoPlayViewVertical);
                }
                // In vertical full screen the title view replaces the page at the current pager
                // position instead of being added to the window, and notifyDataSetChanged makes
                // the pager pick up the swapped page.
                if (BaseConstants.isVerticalFull) {
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewTitle);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    insertViewToCurWindow(mAliBigVideoPlayViewTitle, layoutParams);
                }
                mAliBigVideoPlayViewTitle.setData(videoItemModel);
                mAliBigVideoPlayViewTitle.setToogleScreen(new AliBigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int i) {
                    }
                });
            } else {
                mAliBigVideoPlayViewTitle.setData(videoItemModel);
            }
            playerTitleEventListener(sPlayerEventModuleContext);
        } else if (!TextUtils.isEmpty(videoItemModel.getVideoHeaderURL()) && videoItemModel.getVideoHeaderURL().endsWith("json")) {
            if (mBigVideoPlayViewTitle == null) {
                mBigVideoPlayViewTitle = new BigVideoPlayViewTitle(BaseConstants.mainActivity, videoItemModel.isHideBack());
                mBigVideoPlayViewTitle.setBigVideoView(mBigVideoPlayViewTitle);
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                // Only the two landscape request modes drop the top margin here, while the Ali
                // branch above drops the left margin for every mode except portrait.
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) { //横屏
                    layoutParams.setMargins(leftInfo, 0, 0, 0);
                } else { //竖屏
                    layoutParams.setMargins(leftInfo, topInfo, 0, 0);
                }
                if (mAliBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
                }
                if (mBigVideoPlayViewVertical != null) {
                    removeViewFromCurWindow(mBigVideoPlayViewVertical);
                }
                if (BaseConstants.isVerticalFull) {
                    mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewTitle);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    insertViewToCurWindow(mBigVideoPlayViewTitle, layoutParams);
                }
                mBigVideoPlayViewTitle.setData(videoItemModel);
                mBigVideoPlayViewTitle.setToogleScreen(new BigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int i) {
                    }
                });
            } else {
                mBigVideoPlayViewTitle.setData(videoItemModel);
            }
        }
    }

    private void jsonVideoVerticalClickListener() {
        mBigVideoPlayViewVertical.setLikeStatus(new JalnorioVideoViewVertical.LikeStatus() {
            @Override
            public void closeComment() {
                if (sCommentNumberEventListener != null) {
                    JSONObject ret = null;
                    try {
                        ret = new JSONObject();
                        ret.put("closeComment", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sCommentNumberEventListener.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void like_status(final String likeState) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject();
                    ret.put("likeState", likeState.equals("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(ret);
                }
            }

            @Override
            public void openComment() {
                if (sCommentEventModuleContext != null) {
                    sCommentEventModuleContext.invokeAndKeepAlive(new JSONObject());
                }
            }

            @Override
            public void sendBarrage(String barrageStr, int barrageTime) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject();
                    ret.put("barrageStr", barrageStr);
                    ret.put("barrageTime", barrageTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPlayVideoConfigListener != null) {
                    sPlayVideoConfigListener.invokeAndKeepAlive(ret);
                }
            }
        });
        mBigVideoPlayViewVertical.setObtainState(new JalnorioVideoViewVertical.ObtainState() {
            @Override
            public void obtainState(int coursewareIndex, boolean isPropertytSuccess) {
                setVerticalPlayerCreditsStatus(coursewareIndex, isPropertytSuccess);
            }
        });
    }

    private void jumpToAudioFragment(Bundle info) {
        FragmentManager fragmentManager = BaseConstants.fragmentManager;
        // The top back stack entry decides the route; getBackStackEntryAt needs at least one entry
        // on the back stack.
        boolean isDetailBrowser = TextUtils.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName(), "com.jalnorio.wtyvideoplayerkit.fragment.DetailBrowserFragment");
        // When the audio screen was already pushed, or the detail browser is on top, the audio
        // screen is brought back with pullScreen instead of attaching the fragment again.
        if (VideoConfig.audioFragmentIsPush || isDetailBrowser) {
            ScreenManager.pullScreen();
        } else {
            Bundle bundle = new Bundle();
            if (playBean != null) {
                bundle.putString("Play_info", playBean.getAudioURL());
                bundle.putString("courseId", playBean.getCourseID());
            }

            FragmentTransaction ft = BaseConstants.mainActivity.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The fragment's class name is the back stack entry name, so a later pop can match it
            // by name.
            ft.addToBackStack(audioPlayerFragment.getClass().getName());
            ft.attach(audioPlayerFragment);
            ft.commit();
            BaseConstants.audioFragmentIsHidden = false;
        }
    }

    private void offlineOfCheck(String taskId) {
        // Only finished downloads open; anything else just shows a toast pointing to the offline
        // center.
        if (ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded(taskId, "")) {
            MCDownloadVideoNode nodeTask = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).getTaskNode(taskId, "");
            if (nodeTask.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(nodeTask.getTaskId());
                Intent intent;
                // Downloads whose URL contains "json" open in MediaOfflineActivity, and every
                // other video, including one with no download task, opens in the Ali offline
                // activity.
                if (task != null && task.getUrl().contains("json")) {
                    intent = new Intent(BaseConstants.mainActivity, MediaOfflineActivity.class);
                } else {
                    intent = new Intent(BaseConstants.mainActivity, AliMediaOfflineActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("task_info", nodeTask.getTaskId());
                bundle.putSerializable("courseId_info", nodeTask.getCourseId());
                bundle.putSerializable("sectionId_info", nodeTask.getSectionId());
                bundle.putSerializable("title_info", nodeTask.getCourseName());
                intent.putExtra("INFO", bundle);
                BaseConstants.mainActivity.startActivity(intent);
            } else if (nodeTask.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                // For offline audio, any current playback is paused by broadcast before the audio
                // service is started on the local file.
                Intent intent = new Intent();
                intent.putExtra("MODULE_METHOD", "pause");
                intent.setAction("module_method_broadcast");
                BaseConstants.mainActivity.sendBroadcast(intent);
                Intent intentAudioService = new Intent("com.jalnorio.audio.PLAY_ACTION");
                intentAudioService.setComponent(VideoConfig.getComponent());
                //API 26 及以上用前台服务
                if (Build.VERSION.SDK_INT >= 26) {
                    BaseConstants.mainActivity.startForegroundService(intentAudioService);
                } else {
                    BaseConstants.mainActivity.startService(intentAudioService);
                }
                AudioPlayBean.DataBean bean = new AudioPlayBean.DataBean();
                try {
                    bean.setResourceURL(nodeTask.getDownloadUrl());
                    bean.setCourseID(nodeTask.getCourseId());
                    bean.setItemID(nodeTask.getSectionId());
                    bean.setTitle(nodeTask.getCourseName());
                    bean.setImageURL(nodeTask.getCourseImageUrl());
                    bean.setAutoplay(true);
                    // The static dataBean is set only when every field copies without error; if
                    // one throws, the bundles below still carry the previous value.
                    dataBean = bean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("INFO", dataBean);
                bundle1.putInt("index", 0);
                // Listeners are told the track is preparing at index 0 before the floating mini
                // player is shown.
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle1);

                Bundle bundle = new Bundle();
                openSuspensionBox(bundle);
            } else {
                // Any other node type is a plain resource, previewed through its task id used as a
                // file path.
                String filePath = nodeTask.getTaskId();
                FileUtil.resPreview(BaseConstants.mainActivity, filePath);
            }
        } else {
            Toast.makeText(BaseConstants.mainActivity, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSuspensionBox(Bundle bundle) {
        bundle.putSerializable("play_info", dataBean);
        // The floating audio view leaves 51 at the bottom unless a play_config JSON carries a
        // "bottom" value. A config that is not valid JSON keeps 51, but a "bottom" that is not a
        // number throws NumberFormatException.
        int bottom = 51;
        String config = bundle.getString("play_config");
        if (!TextUtils.isEmpty(config)) {
            org.json.JSONObject jsonObject = null;
            try {
                jsonObject = new org.json.JSONObject(config);
                bottom = Integer.parseInt(jsonObject.getString("bottom"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only one floating audio view is created; later calls just give it the new bundle.
        if (jalnorioAudioView == null) {
            jalnorioAudioView = new JalnorioAudioView(BaseConstants.mainActivity);
            jalnorioAudioView.setBundleInfo(bundle);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = bottom;
            insertViewToCurWindow(jalnorioAudioView, layoutParams);
        } else {
            jalnorioAudioView.setBundleInfo(bundle);
        }
    }

    private void openView(String url, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", url);
        if (!TextUtils.isEmpty(courseId)) {
            bundle.putString("courseId", courseId);
        }
        ScreenManager.pushScreen(AudioPlayerFragment.class, bundle);
        // This flag sends later audio requests through pullScreen rather than a new fragment
        // attach.
        VideoConfig.audioFragmentIsPush = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void playTheVideoAtIndexPath(int indexPath, String itemId, JSONObject moduleObj) {
        // indexPath must be a valid index into mModelList.
        VerticalVideoItemModel model = mModelList.get(indexPath);
        // A null moduleObj is treated as an internal call and skips the check that the item id
        // matches the model at that index.
        if ((model.getId() != null && model.getId().equals(itemId)) || moduleObj == null) {
            //竖版学习顺序学习逻辑
            if ((!model.isProhibitLearn() || !BaseConstants.rushLevel) && BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0")) {
                showSerialOrderLearningDialog();

                if (mAliBigVideoPlayViewTitle != null) {
                    mAliBigVideoPlayViewTitle.release();
                }
                if (mBigVideoPlayViewTitle != null) {
                    mBigVideoPlayViewTitle.release();
                }
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.release();
                }
                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.release(model);
                }
                if (smThreeVideoPlayViewVertical != null) {
                    smThreeVideoPlayViewVertical.release();
                }
                return;
            }

            // Asking for the page already showing only updates the current item id, so the running
            // player is not rebuilt.
            if (indexPath == BaseConstants.viewPagerPosition) {
                BaseConstants.currentItemId = itemId;
                LogUtil.w("TAG", "jsmethod_playTheVideoAtIndexPath4: return " + indexPath);
                return;
            }

            setStudyTryAttribute(model);

            // Internal calls have no item id from the caller, so the model's own id is used.
            if (moduleObj == null) {
                itemId = model.getItemId();
            }

            // The last played second is carried into the new model as its seek time.
            model.setSeekTime(String.valueOf(mSeconds));
            // Outside vertical full screen the old player view is removed before the new one is
            // inserted.
            if (!BaseConstants.isVerticalFull) {
                LogUtil.w("TAG", "jsmethod_playTheVideoAtIndexPath4: ");
                removeVideoPlayView();
            }

            BaseConstants.viewPagerPosition = indexPath;
            type = model.getType();

            // The chapter click flag is read and cleared here, so it only applies to one call.
            boolean isClick = BaseConstants.isClickChapter;
            BaseConstants.isClickChapter = false;
            BaseConstants.currentItemId = itemId;
            LogUtil.w("APIPlayerModule", "jsmethod_playTheVideoAtIndexPath  viewPagerPosition: " + BaseConstants.viewPagerPosition + "======getType: " + model.getType() + "======currentItemId: " + BaseConstants.currentItemId);

            if (!BaseConstants.isVerticalFull) {
                // Credits come from the directory model here, so mVerticalVideoDirectoryModel must
                // be set before a video item plays.
                if (model.getType().equals("video")) {
                    setVerticalPlayerCredits(model, mVerticalVideoDirectoryModel.getCourseAdVideo(), model.getResInfo().getVideoConfig().getVideo_begin_end());
                } else if (model.getType().equals("audio")) {
                    BaseConstants.isPlayingVideoHead = false;
                }
                insertVerticalVideoView(model, moduleObj);
                // Only internal calls report the selected index back to the script side.
                if (moduleObj == null) {
                    selectIndexPathEventSuccess(indexPath, model.getItemID());
                }
            }
        }
    }

}
