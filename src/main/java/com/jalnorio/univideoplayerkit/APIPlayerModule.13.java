package com.jalnorio.univideoplayerkit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.audioplayer.Const;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliJalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JalnorioVideoViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener,
        Handler.Callback {
    private static UniJSCallback sLearnPurchaseEventListener;
    private static String type;
    private static AudioPlayBean.DataBean dataBean;
    private static UniJSCallback mFaceDetectionInitModuleContext;
    private static int seekTime;
    private BigVideoPlayView mBigVideoPlayView;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private CourseWareView coursewareView;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private Timer mSnapTimer;
    private TimerTask mSnapTask;
    private InfoReceiver infoReceiver;
    private VideoItemModel mCurrentModel;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;

    /**
     * Reports the current item's id and total time in seconds to the script side. A non-null
     * playlist model selects the vertical views; otherwise the static type picks video or audio.
     * Each non-null view sends its own result, so the callback can fire more than once, or not at
     * all if no matching view exists.
     */
    public void jsmethod_getTotalTime(final UniJSCallback callback) {
        if (mVerticalVideoDirectoryModel == null) {//横屏
            if (TextUtils.equals(type, "video")) {

                if (mBigVideoPlayView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mBigVideoPlayView.getItemID());
                        // getDurition() is divided by 1000, so a value of 95500 is reported as 95
                        // (integer division drops the remainder).
                        jsonObject.put("totalTime", mBigVideoPlayView.getDurition() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.invokeAndKeepAlive(jsonObject);

                }

                if (mAliBigVideoPlayView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mAliBigVideoPlayView.getItemID());
                        jsonObject.put("totalTime", mAliBigVideoPlayView.getDurition() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if (TextUtils.equals(type, "audio")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", AudioPlayService.getItemID());
                    // Passed through unchanged, with no division by 1000 as in the video branches.
                    jsonObject.put("totalTime", AudioPlayService.getPlayDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
        } else {//竖屏
            if (mAliBigVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mAliBigVideoPlayViewVertical.getItemID());
                    jsonObject.put("totalTime", mAliBigVideoPlayViewVertical.getDurition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }

            if (mBigVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mBigVideoPlayViewVertical.getItemID());
                    jsonObject.put("totalTime", mBigVideoPlayViewVertical.getDurition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
            if (smThreeVideoPlayViewVertical != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", smThreeVideoPlayViewVertical.getItemID());
                    // This view returns its total time as a string. A non-numeric value throws
                    // here, is caught, and the callback still gets the id without totalTime.
                    jsonObject.put("totalTime", Integer.parseInt(smThreeVideoPlayViewVertical.getTotalTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject);
            }
        }


    }


    /**
     * Delegates with false as the second argument to hidePlayer.
     */
    public void jsmethod_hide(JSONObject options) {
        hidePlayer(options, false);
    }

    /**
     * 初始化
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void jsmethod_initSnap(final JSONObject options, UniJSCallback faceDetectionInitModuleContext) {
        // Spaces are removed from the directory path before use, so "a b/c" is stored as "ab/c".
        BaseConstants.fsDir = options.getString("fsDir");
        if (options.getString("fsDir").contains(" ")) {
            BaseConstants.fsDir = options.getString("fsDir").replaceAll(" ", "");
        }
        // In the background the path is still saved, but nothing is initialised and no timer is
        // started.
        if (!BaseConstants.isAppOnForeground) {
            return;
        }
        BaseConstants.isSnapInited = true;
        // The callback is stored statically and in VideoConfig so later snap events can reach the
        // script side after this call returns.
        mFaceDetectionInitModuleContext = faceDetectionInitModuleContext;
        VideoConfig.uz_context = faceDetectionInitModuleContext;
        showSnap(options);
        // Cancels the previous task so repeated init calls do not stack several capture schedules.
        if (mSnapTask != null) {
            mSnapTask.cancel();
        }

        mSnapTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so the hint is posted to the UI
                // thread.
                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsmethod_siteSnapHintNew(null);
                    }
                });
            }
        };

        // A new Timer is created on every call.
        mSnapTimer = new Timer();
        // A missing or zero interval falls back to 5 minutes (300000 ms) for both the first delay
        // and the period.
        if (options.getIntValue("captureIntervalMinute") == 0) {
            mSnapTimer.schedule(mSnapTask, 5 * 60 * 1000, 5 * 60 * 1000);
        } else {
            // The interval is given in minutes. For example, 3 becomes 3 * 60 * 1000 = 180000 ms.
            mSnapTimer.schedule(mSnapTask, (options.getIntValue("captureIntervalMinute") * 60 * 1000),
                    options.getIntValue("captureIntervalMinute") * 60 * 1000);
        }
    }

    /**
     * A non-empty directory JSON installs the playlist model and switches other methods, such as
     * jsmethod_getTotalTime, to their vertical branches. An empty value leaves any earlier model
     * in place.
     */
    public void jsmethod_initializePlaylist(JSONObject options) {
        if (!TextUtils.isEmpty(options.getString("directoryJson"))) {
            mVerticalVideoDirectoryModel = (VerticalVideoDirectoryModel) DataFactory.getInstanceByJson(VerticalVideoDirectoryModel.class,
                    options.getString("directoryJson"));
            BaseConstants.isNewVertical = true;
        }
    }

    /**
     * Full screen is read only from the activity's orientation: landscape is reported as true.
     * Each non-null view sends its own reply.
     */
    public void jsmethod_isFullScreen(final UniJSCallback callback) {

        if (mBigVideoPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mBigVideoPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);

        }

        if (mAliBigVideoPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mAliBigVideoPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }


        if (mAliBigVideoPlayViewVertical != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("id", mAliBigVideoPlayViewVertical.getItemID());

                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }

        if (mBigVideoPlayViewVertical != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("id", mBigVideoPlayViewVertical.getItemID());

                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    jsonObject.put("isFullScreen", true);
                } else {
                    //竖屏
                    jsonObject.put("isFullScreen", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.invokeAndKeepAlive(jsonObject);
        }

    }

    /**
     * 购买点击监听
     *
     * @param learnPurchaseEventListener
     */
    public void jsmethod_learnPurchaseEventListener(UniJSCallback learnPurchaseEventListener) {
        // Stored statically so each buy() callback reads whichever listener was registered most
        // recently.
        sLearnPurchaseEventListener = learnPurchaseEventListener;
        // Only the first non-null view in this order gets the purchase hook. If no view exists
        // yet, the listener is stored but not attached.
        if (mAliBigVideoPlayViewVertical != null) {

            mAliBigVideoPlayViewVertical.setBuyStatus(new AliJalnorioVideoViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });

        } else if (mBigVideoPlayViewVertical != null) {
            mBigVideoPlayViewVertical.setBuyStatus(new JalnorioVideoViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        } else if (smThreeVideoPlayViewVertical != null) {
            smThreeVideoPlayViewVertical.setBuyStatus(new SmThreeVideoPlayViewVertical.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        } else if (coursewareView != null) {
            coursewareView.setBuy_status(new CourseWareView.buyStatus() {
                @Override
                public void buy() {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    sLearnPurchaseEventListener.invokeAndKeepAlive(jsonObject);
                }
            });
        }
    }

    /**
     * 立即学习点击监听
     */
    public void jsmethod_levelToLearnEventListener(UniJSCallback levelToLearnEventListener) {
        // Stored globally in VideoConfig and read elsewhere when the learn button is pressed.
        VideoConfig.sLevelToLearnEventListener = levelToLearnEventListener;
    }


    @SuppressLint({"WrongConstant", "ResourceType"})
    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void jsmethod_openNormalPlayer(final JSONObject options) {
        // Runs first because the branches below depend on the static type it sets.
        initOpenPlayerModuleContext(options);
        if (TextUtils.equals(type, "video")) {
            // The receiver is registered only once per module instance, so repeated opens do not
            // add duplicate receivers.
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");

                infoReceiver = new InfoReceiver();
                BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
            }

            VideoItemModel itemModel = new VideoItemModel();
            // Any non-empty value turns custom buttons on, including the string "false".
            if (!TextUtils.isEmpty(options.getString("isCustomButton"))) {
                BaseConstants.isCustomButton = true;
            } else {
                BaseConstants.isCustomButton = false;
            }
            if (!TextUtils.isEmpty(options.getString("watermark"))) {
                itemModel.setWaterMarkModel((VideoItemModel.WaterMark) DataFactory.getInstanceByJson(VideoItemModel.WaterMark.class,
                        options.getString("watermark")));
            }

            try {


                // A missing flag is treated as false.
                if (options.getBoolean("isHorizontalScreen") != null && options.getBoolean("isHorizontalScreen")) {
                    BaseConstants.isHorizontalScreen = true;
                } else {
                    BaseConstants.isHorizontalScreen = false;
                }
                itemModel.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, options.getString("rect")));
                // Quality JSON is picked by a substring test. The first non-empty entry wins, in
                // the order LD, HD, SD, FHD. If all are empty, no resource URL is set.
                if (options.getString("resourceAddress").contains("m3u8")) {
                    itemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                            options.getString("resourceAddress")));
                    VideoItemModel.M3U8Info m3U8Info = itemModel.getM3U8Info();
                    itemModel.setM3U8Info(m3U8Info);
                    if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                        itemModel.setResourceUrl(m3U8Info.getLD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                        itemModel.setResourceUrl(m3U8Info.getHD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                        itemModel.setResourceUrl(m3U8Info.getSD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                        itemModel.setResourceUrl(m3U8Info.getFHD());
                    }
                } else if (!options.getString("resourceAddress").contains("m3u8")
                        &&
                        (options.getString("resourceAddress").contains("LD")
                                || options.getString("resourceAddress").contains("HD")
                                || options.getString("resourceAddress").contains("SD")
                                || options.getString("resourceAddress").contains("FHD"))) {
                    itemModel.setM3U8Info((VideoItemModel.M3U8Info) DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                            options.getString("resourceAddress")));
                    VideoItemModel.M3U8Info m3U8Info = itemModel.getM3U8Info();
                    itemModel.setM3U8Info(m3U8Info);
                    if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                        itemModel.setResourceUrl(m3U8Info.getLD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                        itemModel.setResourceUrl(m3U8Info.getHD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                        itemModel.setResourceUrl(m3U8Info.getSD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getFHD())) {
                        itemModel.setResourceUrl(m3U8Info.getFHD());
                    }
                } else {
                    // Any other address is used directly as the playback URL.
                    itemModel.setResourceUrl(options.getString("resourceAddress"));
                }

                // URLs ending in mp4 or MP4 always get transcode type "1", whatever the caller
                // passed.
                if (!TextUtils.isEmpty(itemModel.getResourceUrl()) && (itemModel.getResourceUrl().endsWith("MP4") || itemModel.getResourceUrl().endsWith("mp4"))) {
                    itemModel.setTranscodeType("1");
                } else {
                    itemModel.setTranscodeType(options.getString("transcodeType"));
                }
                itemModel.setResourceSubtitle(options.getString("resourceSubtitle"));
                itemModel.setCourseID(options.getString("courseID"));
                itemModel.setId(options.getString("itemID"));
                itemModel.setTitle(options.getString("title"));
                // The fractional part is dropped, so "12.7" gives 12. The raw string is still
                // passed to the model below.
                if (!TextUtils.isEmpty(options.getString("seekTime"))) {
                    if (options.getString("seekTime").contains(".")) {
                        seekTime = Integer.parseInt(options.getString("seekTime").split("\\.")[0]);
                    } else {
                        seekTime = Integer.parseInt(options.getString("seekTime"));

                    }
                }
                itemModel.setSeekTime(options.getString("seekTime"));
                itemModel.setType(options.getString("type"));
                // getBoolean returns null when autoplay is absent. Whether that is accepted
                // depends on the setter.
                itemModel.setAutoplay(options.getBoolean("autoplay"));
                itemModel.setServers((String[]) options.get("servers"));
                if (options.get("doubleSpeed") != null) {
                    // The "X" or "x" suffix is stripped from each speed, so "1.5X" becomes "1.5".
                    // Every element must be a string, or the cast throws.
                    JSONArray speed = new JSONArray(options.get("doubleSpeed").toString());
                    String[] speedString = new String[speed.length()];
                    for (int i = 0; i < speed.length(); i++) {
                        speedString[i] = (String) speed.get(i);
                        speedString[i] = speedString[i].replace("X", "").replace("x", "");
                    }
                    itemModel.setDoubleSpeed(speedString);
                } else {
                    itemModel.setDoubleSpeed(null);
                }
                // Only the exact string "true" hides the back button.
                if (options.getString("hideBack") != null && options.getString("hideBack").equals("true")) {
                    itemModel.setHideBack(true);
                } else {
                    itemModel.setHideBack(false);
                }

                // The model is remembered only if every step above succeeded.
                mCurrentModel = itemModel;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a caught parsing error, so the view may receive a partially filled
            // model.
            insertVideoView(itemModel);
        } else if (TextUtils.equals(type, "audio")) {
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");

                infoReceiver = new InfoReceiver();
                BaseConstants.mainActivity.registerReceiver(infoReceiver, intentFilter);
            }
            // The service is started first. Its play data is delivered later through the listener,
            // not in this intent.
            Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
            intent.setComponent(VideoConfig.getComponent());

            // From Android O on, a background start must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseConstants.mainActivity.startForegroundService(intent);
            } else {
                BaseConstants.mainActivity.startService(intent);
            }
            //启动服务，并且携带信息
            AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();


            try {
                // For m3u8 JSON, the key is chosen by substring in the order 160, LD, HD, SD.
                // Parse errors are swallowed, leaving the resource URL unset.
                if (options.getString("resourceAddress").contains("m3u8")) {
                    try {
                        Const.isAli = true;
                        org.json.JSONObject js = new org.json.JSONObject(options.getString("resourceAddress"));
                        String resourceAddress = "";
                        if (options.getString("resourceAddress").contains("160")) {
                            resourceAddress = js.getString("160");
                        } else if (options.getString("resourceAddress").contains("LD")) {
                            resourceAddress = js.getString("LD");
                        } else if (options.getString("resourceAddress").contains("HD")) {
                            resourceAddress = js.getString("HD");
                        } else {
                            resourceAddress = js.getString("SD");
                        }

                        dataBean.setAudioM3U8Info((AudioPlayBean.DataBean.AudioM3U8Info) DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                options.getString("resourceAddress")));
                        dataBean.setAudioM3U8Info(dataBean.getAudioM3U8Info());
                        dataBean.setResourceURL(resourceAddress);


                    } catch (Exception e) {

                    }
                } else if (!options.getString("resourceAddress").contains("m3u8") && (options.getString("resourceAddress").contains("160")
                        || options.getString("resourceAddress").contains("HD")
                        || options.getString("resourceAddress").contains("LD")
                        || options.getString("resourceAddress").contains("SD"))) {
                    // Non-m3u8 quality JSON uses a different preference order: HD, LD, SD, then
                    // 160.
                    try {
                        Const.isAli = true;
                        org.json.JSONObject js = new org.json.JSONObject(options.getString("resourceAddress"));
                        String resourceAddress = "";
                        if (options.getString("resourceAddress").contains("HD")) {
                            resourceAddress = js.getString("HD");
                        } else if (options.getString("resourceAddress").contains("LD")) {
                            resourceAddress = js.getString("LD");
                        } else if (options.getString("resourceAddress").contains("SD")) {
                            resourceAddress = js.getString("SD");
                        } else {
                            resourceAddress = js.getString("160");
                        }

                        dataBean.setAudioM3U8Info((AudioPlayBean.DataBean.AudioM3U8Info) DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                options.getString("resourceAddress")));
                        dataBean.setAudioM3U8Info(dataBean.getAudioM3U8Info());
                        dataBean.setResourceURL(resourceAddress);


                    } catch (Exception e) {

                    }
                } else {
                    // A plain address is used as the URL directly.
                    Const.isAli = true;
                    dataBean.setResourceURL(options.getString("resourceAddress"));
                }
                dataBean.setCourseID(options.getString("courseID"));
                dataBean.setItemID(options.getString("itemID"));
                dataBean.setTitle(options.getString("title"));
                dataBean.setImageURL(options.getString("imageURL"));
                dataBean.setType(options.getString("type"));
                dataBean.setAutoplay(options.getBoolean("autoplay"));
                // Published statically so the bundle below and other static readers see the latest
                // audio item. If parsing threw before this line, the previous item remains.
                APIPlayerModule.dataBean = dataBean;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Const.isAli is set to true in each branch above, so the listener mode follows it.
            if (Const.isAli) {
                addEventListener(1);
            } else {
                addEventListener(0);
            }
            final Bundle mbundle = new Bundle();
            mbundle.putSerializable("INFO", APIPlayerModule.dataBean);
            mbundle.putInt("index", 0);

            // The Preparing state, carrying the item at index 0, is sent 600 ms after the service
            // start request on this thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                }
            }, 600);


        }

    }

}
