/*
 * Wraps an AliPlayer behind the JalnorioMediaPlayerView contract and draws it onto a
 * caller-supplied SurfaceView. The three-argument constructor copies a Referer header into the
 * player config, registers the player listeners and then the SurfaceHolder callbacks. The
 * two-argument constructor only creates the player and keeps the screen on. Playback starts when a
 * surface is created or preparation finishes, and later checks may pause it again: global
 * BaseConstants flags, network state, a stored preference and the VerticalVideoItemModel. Position
 * events feed the subtitle view and two optional callbacks. Snapshots are taken in pairs,
 * combined, base64-encoded and sent to a Weex JS callback.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class JalnorioAliPlayerView extends JalnorioMediaPlayerView {
    private Activity activity;
    public SurfaceView ali_surfaceView;
    public AliPlayer aliyunVodPlayer;
    public SurfaceHolder surfaceHolder;
    /**
     * Shared by all instances and read by isPlaying. It is written by the state-changed listener,
     * by the prepared, surface-created and rendering-start paths, by completion and by
     * setPlayState, so the last writer wins.
     */
    public static int mPlayerState;
    /**
     * Playback position in milliseconds, taken from CurrentPosition info events; onPrepared and
     * setAliCurrentQuality use it to restore the position after a reload.
     */
    private long mCurrentPosition;

    private static SubtitleView subtitleView;
    /**
     * Resume point in whole seconds, held as a decimal string; onPrepared reads it once and then
     * sets it to null.
     */
    private static String seekTime;

    /**
     * Filled at most once, on the first prepare while the global BaseConstants.isPrepard is still
     * false.
     */
    ArrayList<SubtitlesModel> list_;
    private VerticalVideoItemModel verticalVideoItemModel;

    private static String url;
    String type_;
    private JalnorioMediaPlayer mPlayer;

    private int surfaceViewWight = 0;
    private int surfaceViewHeight = 0;
    private boolean viewNeedChange = false;

    private int currentPos;

    /**
     * Receives the playback position in milliseconds on each CurrentPosition info event.
     */
    public interface callBack_Sub {
        void call_back_sub(int currentPos);
    }

    public callBack_Sub callBack_sub;

    /**
     * Called right after callBack_Sub with the same position value.
     */
    public interface callBack_Sub_Image {
        void call_back_sub_image(int currentPos);
    }

    public callBack_Sub_Image callBack_sub_image;

    /**
     * Only creates the player: no holder is obtained and no listener or surface callback is
     * registered, so mCurrentPosition and mPlayerState are never updated by this player.
     */
    public JalnorioAliPlayerView(Activity activity, SurfaceView ali_surfaceView) {
        this.activity = (Activity) ContextUtils.getContext(activity);
        this.ali_surfaceView = ali_surfaceView;
        ali_surfaceView.setKeepScreenOn(true);
        this.aliyunVodPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(activity));
    }

    /**
     * Order matters here: the config is written before any source is set, listeners are registered
     * before setVideoPath can call prepare, and the surface callback is added last.
     */
    public JalnorioAliPlayerView(Activity activity, SurfaceView ali_surfaceView, VerticalVideoItemModel verticalVideoItemModel) {
        this.verticalVideoItemModel = verticalVideoItemModel;
        this.activity = (Activity) ContextUtils.getContext(activity);
        this.ali_surfaceView = ali_surfaceView;
        ali_surfaceView.setKeepScreenOn(true);
        //创建播放器
        this.aliyunVodPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(activity));
        PlayerConfig mPlayerConfig;
        mPlayerConfig = aliyunVodPlayer.getConfig();
        // Keys and values are paired by index, so the value list must be at least as long as the
        // key list. If several keys match "referer" (case ignored), the last match wins.
        if (JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_value_list.size() > 0 && JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
            for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                if (JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")) {
                    mPlayerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                }
            }
        }
        // Writes the edited config back so the referrer applies to later requests.
        aliyunVodPlayer.setConfig(mPlayerConfig);

        //获取holder
        this.surfaceHolder = this.ali_surfaceView.getHolder();

        //初始化播放器
        initPlayer();

        //回调
        initCallBack(surfaceHolder);
    }


    /**
     * surfaceCreated binds the display and decides between start and pause, surfaceChanged
     * repaints, and surfaceDestroyed detaches the display.
     */
    private void initCallBack(SurfaceHolder surfaceHolder) {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // With neither try-watch nor a logged-in user status, the method returns before
                // setDisplay; onPrepared still binds a display later, because it calls setDisplay
                // before its own identical check.
                if (!BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    return;
                }
                aliyunVodPlayer.setDisplay(holder);
                // ZoomOp forces a pause. Otherwise playback starts unless the continue-study
                // dialog is showing, and a model that prohibits learning pauses it straight away.
                if (Constant.ZoomOp) {
                    aliyunVodPlayer.pause();
                } else {
                    if (!BaseConstants.continueStudyDialogIsShow) {
                        aliyunVodPlayer.start();

                        // The state is set at once rather than waiting for the state-changed
                        // listener, so isPlaying turns true immediately.
                        mPlayerState = IPlayer.started;//状态改为开始状态

                        if (verticalVideoItemModel != null) {//禁止视频学习
                            if (verticalVideoItemModel.isProhibitLearn()) {
                                aliyunVodPlayer.pause();
                            }
                        }

                    }
                }
                if (aliyunVodPlayer != null) {
                    // Repaints the current frame onto the newly bound surface, which matters most
                    // when the player is paused.
                    aliyunVodPlayer.redraw();
                }

                // Cellular gate: it pauses only when the source is not cached, WiFi is off, the
                // play was not user-initiated and the ALLOWSWITCH preference is false (its
                // default). For example, streaming on mobile data with the preference unset ends
                // paused.
                if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                    if (!BaseConstants.isUserClick) {
                        if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                            aliyunVodPlayer.pause();
                        }
                    }
                }
                //视频文件状态为"1"时暂停
                if (verticalVideoItemModel != null) {
                    // The later checks run in sequence after the start, so any one matching
                    // condition (file status "1" or lock) leaves playback paused.
                    if (verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        aliyunVodPlayer.pause();
                    }
                }

                if (null != verticalVideoItemModel) {
                    if (verticalVideoItemModel.isLockStatus()) {
                        aliyunVodPlayer.pause();
                    }
                    if (verticalVideoItemModel.isFlag()) {
                        verticalVideoItemModel.getCompleteStatus().equals("incomplete");
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Unbinds the player from the surface that is going away; surfaceCreated binds the
                // new one.
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Registers every player listener. It must run before setVideoPath triggers prepare, or the
     * prepared callback would be missed.
     */
    private void initPlayer() {
        //设置准备监听
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
                if (aliyunVodPlayer != null) {
                    // Binds the current holder again, covering the case where surfaceCreated ran
                    // first or returned early.
                    aliyunVodPlayer.setDisplay(ali_surfaceView.getHolder());
                    if (Constant.ZoomOp) {
                        aliyunVodPlayer.pause();
                    } else {
                        // This return leaves the whole callback, so the seek restore, the cellular
                        // gate and the model checks below are all skipped as well.
                        if (!BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                            return;
                        }
                        aliyunVodPlayer.start();
                        if (list_ == null) {
                            // isPrepard is global, so once any instance has loaded subtitles,
                            // another instance with a null list_ does not load them again.
                            if (!BaseConstants.isPrepard) {
                                BaseConstants.isPrepard = true;
                                list_ = SubtitlesCoding.getSubtitles();
                                if (subtitleView != null) {
                                    subtitleView.setData(list_);
                                }
                            }

                        }
                        if (subtitleView != null) {
                            if (subtitleView.getVisibility() == View.GONE) {
                                subtitleView.setVisibility(View.VISIBLE);
                            }
                        }
                        mPlayerState = IPlayer.started;
                    }
                    // When a live position exists and the source is not cached, it replaces any
                    // externally set seekTime. For example, 65432 ms becomes "65" and the seek
                    // goes to 65000 ms, dropping the sub-second part. seekTime must hold digits
                    // only, or parseInt throws.
                    if (mCurrentPosition != 0 && !BaseConstants.isCache) {
                        seekTime = String.valueOf(mCurrentPosition / 1000);
                    }
                    if (!TextUtils.isEmpty(seekTime)) {
                        seekTo(Integer.parseInt(seekTime) * 1000);
                    } else {
                        // With no seekTime this seeks to the raw millisecond position, which is 0
                        // for a fresh player.
                        seekTo((int) mCurrentPosition);
                    }
                    // Both resume values are cleared so that a later prepare does not reuse them.
                    BaseConstants.seekTime = 0;
                    seekTime = null;
                    if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                        if (!BaseConstants.isUserClick) {
                            if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                                aliyunVodPlayer.pause();
                            }
                        }
                    }
                }
                //视频文件状态为"1"时暂停
                if (verticalVideoItemModel != null) {
                    if (verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        aliyunVodPlayer.pause();
                    }
                }
                if (null != verticalVideoItemModel) {
                    // Unlike surfaceCreated, this checks prohibit-learn after every earlier
                    // branch, and it does not check the lock status.
                    if (verticalVideoItemModel.isProhibitLearn()) {
                        aliyunVodPlayer.pause();
                    }
                    if (verticalVideoItemModel.isFlag()) {
                        verticalVideoItemModel.getCompleteStatus().equals("incomplete");
                    }
                }
            }
        });
        //设置视频缓冲监听
        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                // Buffering start and end map to onBuffering and onBufferComplete; progress
                // updates are ignored.
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {
            }

            @Override
            public void onLoadingEnd() {
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }
            }
        });
        //设置视频错误监听
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Forwards only the fact that an error happened; the ErrorInfo details are
                // dropped.
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
            }
        });
        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The first rendered frame marks the player as playing, even before the state
                // listener reports it.
                mPlayerState = IPlayer.started;
            }
        });
        //设置视频截图监听
        aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {
                // Snapshots collect in the global BaseConstants.bitmaps list, and nothing is
                // combined until a second one arrives. The wider image is copied as a mutable base
                // and the narrower one is scaled and drawn on top, offset from the screen's right
                // edge. For example, widths 1080 and 720 make the 1080 image the base; with equal
                // widths the first image is the base.
                if (bitmap != null) {
                    BaseConstants.bitmaps.add(bitmap);
                    if (BaseConstants.bitmaps.size() == 2) {
                        Bitmap mBitmap = null;
                        if (BaseConstants.bitmaps.get(1).getWidth() > BaseConstants.bitmaps.get(0).getWidth()) {
                            mBitmap = BaseConstants.bitmaps.get(1).copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            mBitmap = BaseConstants.bitmaps.get(0).copy(Bitmap.Config.ARGB_8888, true);
                        }
                        Canvas canvas = new Canvas(mBitmap);
                        if (BaseConstants.bitmaps.get(1).getWidth() > BaseConstants.bitmaps.get(0).getWidth()) {
                            // The overlay is 300 px in vertical-full or landscape mode and 200 px
                            // otherwise. Its top edge sits at y=800 only when vertical-full is on
                            // and the screen is not landscape, and at 100 otherwise.
                            if (BaseConstants.isVerticalFull || isFullScreen()) {
                                if (BaseConstants.isVerticalFull && !isFullScreen()) {
                                    canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 300, 300), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(0).getWidth(), 800, null);
                                } else {
                                    canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 300, 300), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(0).getWidth(), 100, null);
                                }
                            } else {
                                canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 200, 200), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(0).getWidth(), 100, null);
                            }
                        } else {
                            if (BaseConstants.isVerticalFull || isFullScreen()) {
                                if (BaseConstants.isVerticalFull && !isFullScreen()) {
                                    canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(1), 300, 300), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(1).getWidth(), 800, null);
                                } else {
                                    canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(1), 300, 300), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(1).getWidth(), 100, null);
                                }
                            } else {
                                canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(1), 200, 200), DisplayUtils.getDpiW(BaseConstants.mainActivity) - BaseConstants.bitmaps.get(1).getWidth(), 100, null);
                            }
                        }
                        // Emptying the list lets the next two snapshots form a new pair.
                        BaseConstants.bitmaps.clear();
                        String bitmapToBase64 = bitmapToBase64(mBitmap);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("file", bitmapToBase64);
                            // The time comes from the global BaseConstants.mCurrentPosition, not
                            // from this instance's field.
                            jsonObject.put("time", BaseConstants.mCurrentPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSCallback jsCallback = VideoConfig.sSignFrameEventListener;
                        if (jsCallback != null) {
                            // Keeps the JS callback alive so it can be invoked again for later
                            // snapshot pairs.
                            jsCallback.invokeAndKeepAlive(jsonObject);
                        }
                    }
                }
            }
        });
        BaseConstants.isinit = true;
        //设置视频信息监听
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition events are handled; their extra value is in milliseconds
                // and is cast to int for each consumer.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();

                    if (subtitleView != null) {
                        subtitleView.seekTo((int) mCurrentPosition);
                    }

                    if (callBack_sub != null) {
                        callBack_sub.call_back_sub((int) mCurrentPosition);
                    }
                    if (callBack_sub_image != null) {
                        callBack_sub_image.call_back_sub_image((int) mCurrentPosition);
                    }
                }
            }
        });
        //设置播放完成监听
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                mPlayerState = IPlayer.completion;
                // Completion clears the global subtitle text and both subtitle lines so that stale
                // text does not stay on screen.
                BaseConstants.sub = "";
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }
                if (subtitleView != null) {
                    subtitleView.setItemSubtitleChina("");
                    subtitleView.setItemSubtitleEnglish("");

                }

            }
        });
        //设置跳转完成监听
        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }
        });
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                //设置播放器状态
                mPlayerState = i;
            }
        });
    }

    public void setCallBack_sub(callBack_Sub callBack_sub) {
        this.callBack_sub = callBack_sub;
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner runner, String url, String title) {
        // url is static, so every instance shares the most recently set path. The same applies to
        // subtitleView and seekTime.
        this.url = url;
        if (aliyunVodPlayer != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
        }
    }

    @Override
    public void setAliCurrentQuality(String title, int quality) {
        setVideoPath(null, title, "");
        seekTo((int) mCurrentPosition);
    }

    @Override
    public int getCurrentPosition() {
        return (int) mCurrentPosition;
    }

    @Override
    public SurfaceView getCurrentView() {
        return ali_surfaceView;
    }

    @Override
    public String[] getQualityLevels() {
        return new String[0];
    }


    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerState == IPlayer.started;
    }

    @Override
    public void seekTo(int i) {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.seekTo((int) i, IPlayer.SeekMode.Accurate);
        }
    }

    @Override
    public void start() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();
        }
    }

    public boolean isFullScreen() {
        //横竖屏显示
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setTV_Sub(TextView tv_sub) {

    }

    @Override
    public void setAli_Subtitle(SubtitleView subtitle) {
        this.subtitleView = subtitle;
    }

    @Override
    public void setType(String type) {
        this.type_ = type;
    }

    @Override
    public int getDuration() {
        return (int) aliyunVodPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        if (aliyunVodPlayer != null) {
            return (int) aliyunVodPlayer.getVideoWidth();
        }
        return 0;

    }

    @Override
    public int getVideoHeight() {
        if (aliyunVodPlayer != null) {
            return (int) aliyunVodPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public void setServers(String[] serversTitle) {

    }

    @Override
    public void stop() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
        }
    }

    @Override
    public void setPlayBackRate(double mSpeedRate) {
        // The speed is narrowed from double to float for the player.
        aliyunVodPlayer.setSpeed((float) mSpeedRate);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        ali_surfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        ali_surfaceView.setZOrderOnTop(onTop);
    }

    @Override
    public void setFormat(int pixelFormat) {
        ali_surfaceView.getHolder().setFormat(pixelFormat);
    }

    @Override
    public void snapShot() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.snapshot();
        }
    }

    @Override
    public void setVerticalItemModel(VerticalVideoItemModel verticalModelData) {
        verticalVideoItemModel = verticalModelData;
    }

    @Override
    public void setVerticalModel(VerticalVideoItemModel verticalModelData) {
        verticalVideoItemModel = verticalModelData;
    }

    @Override
    public void seekImageTime(int i) {

    }

    @Override
    public void setSurfaceViewSize(boolean needChange, int videoWight, int videoHeight) {
        this.viewNeedChange = needChange;
        this.surfaceViewWight = videoWight;
        this.surfaceViewHeight = videoHeight;
    }

    @Override
    public void setPlayState(int play_state) {
        mPlayerState = play_state;
    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void setSeekTime(String time) {
        seekTime = time;
    }

    @Override
    public void setCurrentQuality(int currentQuality, boolean flag) {

    }

    public void setCallBack_sub_image(callBack_Sub_Image callBack_sub_image) {
        this.callBack_sub_image = callBack_sub_image;
    }

    /**
     * Divides both targets by the shorter side, so that side becomes the target size while the
     * other keeps its ratio. For example, 1080x1920 at 300,300 gives a scale of about 0.278, about
     * 300x533. The source is recycled here, so callers must not draw its pixels afterwards. Null
     * input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        float min = bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        float scaleWidth = (float) newWidth / min;
        float scaleHeight = (float) newHeight / min;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false
        );
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBitmap;
    }

    /**
     * PNG is lossless, so the quality argument does not change the output. Base64.DEFAULT inserts
     * line breaks into the encoded string.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
        // 将Bitmap压缩成PNG数据 参数2表示图片质量 0-100
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 将字节数组 转化成 字符串
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
