/*
 * Drives a JalnorioMediaPlayer whose picture is drawn on a SurfaceView passed to the constructor,
 * and adapts it to the shared player-view API. The constructor creates the player, registers this
 * object as its listener and decides whether network loading is allowed. setVideoPath then stops,
 * reloads and prepares asynchronously, and onPlaybackStateChange turns the player's state changes
 * into calls on the inherited view listener. snapShot copies the surface into a bitmap kept in a
 * static shared list, and once two are present it composes them and sends the result as Base64 PNG
 * to a JS callback.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;

/**
 * Plays media through a JalnorioMediaPlayer drawn onto a caller-supplied SurfaceView and forwards
 * player state changes to the view listener.
 */
public class JalnorioJSONPlayerView extends JalnorioMediaPlayerView implements JalnorioMediaPlayer.Listener {
    private static final String TAG = "JalnorioJSONPlayerView_studio_studio";
    private SurfaceView json_surface_view;
    /**
     * Target box from setSurfaceViewSize; changeVideoSize uses it only while viewNeedChange is
     * true.
     */
    private int surfaceViewWight = 0;
    private int surfaceViewHeight = 0;
    private boolean viewNeedChange = false;
    private Activity activity;
    /**
     * Leaves the player, surface and activity null, so only the methods that check mPlayer for
     * null can run on an instance built this way.
     */
    public JalnorioJSONPlayerView() {

    }

    public JalnorioJSONPlayerView(Activity context, SurfaceView surfaceView) {
        // The resolved context must be an Activity, since changeVideoSize reads its window manager
        // and resources.
        activity = (Activity) ContextUtils.getContext(context);
        json_surface_view = surfaceView;
        // Creation failures are only printed; mPlayer then stays null and no display is attached.
        try {
            mPlayer = JalnorioMediaPlayer.Factory.newInstance(activity);
            mPlayer.addListener(this);
            // Needs mPlayer set first, because it calls setAllowNetworkLoading on it.
            setAllowNetwork(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPlayer != null) {
            // Binds the player's output to the surface holder once; later setVideoPath calls reuse
            // this surface.
            mPlayer.setDisplay(json_surface_view.getHolder());
        }

    }

    /**
     * Static, so one subtitle view is shared by every instance and the latest setTV_Sub call wins.
     */
    static TextView tv_subtitle;
    private JalnorioMediaPlayer mPlayer;

    /**
     * Bitmap for the capture in progress; it is also added to the shared BaseConstants.bitmaps
     * list.
     */
    private Bitmap mBitmap;

    /*
    * 截屏
    * */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void captureSurfaceView() {
        // The bitmap takes the surface's current pixel size, and Bitmap.createBitmap throws for a
        // zero width or height, so capture needs a laid-out surface.
        mBitmap = Bitmap.createBitmap(json_surface_view.getWidth(), json_surface_view.getHeight(), Bitmap.Config.ARGB_8888);
        // Added before the copy finishes, so two captures fill the list with entry 0 as the
        // earlier one.
        BaseConstants.bitmaps.add(mBitmap);
        // PixelCopy exists from API 24; on older releases the list is emptied, so no pair is ever
        // composed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The result arrives on a Handler bound to the calling thread's Looper, so snapShot
            // must run on a thread that has one, such as the main thread.
            PixelCopy.request(json_surface_view, mBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        if (mBitmap != null) {
                            // Entry 1 is copied as the mutable background, and entry 0 is scaled
                            // and drawn on top as an inset. The list is cleared after a pair
                            // is composed, or when a copy cannot be made.
                            if (BaseConstants.bitmaps.size() == 2) {
                                final Bitmap b = BaseConstants.bitmaps.get(1).copy(Bitmap.Config.ARGB_8888, true);
                                Canvas canvas = new Canvas(b);
                                // Inset choice: vertical-full in portrait draws a 300-pixel-based
                                // inset at (500, 800); any landscape case draws it at (100, 100);
                                // otherwise a 100-pixel-based inset goes at (100, 100).
                                if (BaseConstants.isVerticalFull || isFullScreen()) {
                                    if (BaseConstants.isVerticalFull && !isFullScreen()) {
                                        canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 300, 300), 500f, 800f, null);
                                    } else {
                                        canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 300, 300), 100f, 100f, null);
                                    }
                                } else {
                                    canvas.drawBitmap(scaleBitmap(BaseConstants.bitmaps.get(0), 100, 100), 100f, 100f, null);
                                }
                                // The composite is sent as Base64 PNG together with the shared
                                // current position.
                                String file64 = bitmapToBase64(b);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("file", file64);
                                    jsonObject.put("time", BaseConstants.mCurrentPosition);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // invokeAndKeepAlive keeps the Weex callback usable, so the same
                                // JS function can receive every later snapshot.
                                JSCallback signFrameEventListener = VideoConfig.sSignFrameEventListener;
                                if (signFrameEventListener != null) {
                                    signFrameEventListener.invokeAndKeepAlive(jsonObject);
                                }
                                // Because the list is cleared only after a pair is composed, a
                                // single capture waits there for the next one.
                                BaseConstants.bitmaps.clear();
                            }
                        }
                    } else {
                        // A failed copy drops every pending bitmap, including an earlier
                        // successful one.
                        BaseConstants.bitmaps.clear();
                    }
                }
            }, new Handler());
        } else {
            BaseConstants.bitmaps.clear();
        }
    }

    /**
     * Both axes are scaled by the target divided by the shorter source side, so the shorter side
     * lands on its target and equal targets keep the aspect ratio: 1920x1080 with 300x300 gives
     * scale 300/1080 ≈ 0.278 and about 533x300. The source is recycled afterwards and must not be
     * drawn again; a null source returns null.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        float ff = origin.getWidth() >= origin.getHeight() ? origin.getHeight() : origin.getWidth();
        float scaleWidth = newWidth / ff;
        float scaleHeight = newHeight / ff;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    private void setAllowNetwork(Activity activity) {
        Context context = ContextUtils.getContext(activity);
        ConnectivityManager manager = (ConnectivityManager) ((Activity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Grouping is (active network is Wi-Fi) OR (allow-switch preference, default false), so
        // the preference alone enables loading on mobile data, and with no active network only the
        // preference counts.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            mPlayer.setAllowNetworkLoading(true);
        } else {
            mPlayer.setAllowNetworkLoading(false);
        }
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality argument; Base64.DEFAULT adds line breaks to the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /*改变jsonVideoView的宽高*/
    public void changeVideoSize(JalnorioMediaPlayer mPlayer) {
        // Returns early only when both dimensions are zero or below, i.e. before the player
        // reports any size.
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        if (videoHeight <= 0 && videoWidth <= 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // In portrait the starting box is the screen width at 16:9, e.g. 1080 wide gives 1080 x
        // 607; in landscape it is the full screen.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = (int) (dm.widthPixels * 0.5625);
        }

        // With a target box, a portrait video (width/height under 1) fills the box height and
        // derives its width, while other videos fill the box width: a 600-wide box and a 1920x1080
        // video give 600 x 337.
        if (viewNeedChange) {
            if ((((double) videoWidth) / videoHeight) < 1) {
                height = surfaceViewHeight;
                width = (int) (height * (((double) mPlayer.getVideoWidth()) / mPlayer.getVideoHeight()));
            } else {
                height = (int) (surfaceViewWight * (((double) mPlayer.getVideoHeight()) / mPlayer.getVideoWidth()));
                width = surfaceViewWight;
            }
        } else {
            // Without a target box, a portrait video keeps the starting height and scales its
            // width, e.g. 720x1280 in 1080 x 607 gives 341 x 607; other videos are set to 16:9 of
            // the starting width.
            if ((((double) videoWidth) / videoHeight) < 1) {
                width = (int) (height * (((double) mPlayer.getVideoWidth()) / mPlayer.getVideoHeight()));
            } else {
                height = (int) (width * 0.5625);
            }
        }

        // Centred FrameLayout params replace the surface's existing layout params.
        FrameLayout.LayoutParams llVideoRootParams =
                new FrameLayout.LayoutParams(width, height);
        llVideoRootParams.gravity = Gravity.CENTER;
        json_surface_view.setLayoutParams(llVideoRootParams);
    }

    /**
     * Reads the orientation of the shared main activity, not of this view's activity.
     */
    public boolean isFullScreen() {
        return BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner downloadTaskRunner, String path, String ali_subtitle) {
        // Each load stops the player, sets the source (the runner when given, otherwise the path)
        // and the subtitle, then prepares asynchronously; readiness arrives later through
        // onPlaybackStateChange, and nothing happens while mPlayer is null.
        if (mPlayer != null) {
            if (downloadTaskRunner != null) {
                mPlayer.stop();
                mPlayer.setDataSource(downloadTaskRunner);
                mPlayer.setSubtitle(ali_subtitle);
                mPlayer.prepareAsync();
            } else {
                mPlayer.stop();
                mPlayer.setDataSource(path);
                mPlayer.setSubtitle(ali_subtitle);
                mPlayer.prepareAsync();
            }
        }
    }


    @Override
    public String[] getQualityLevels() {
        return mPlayer.getQualityLevels();
    }

    @Override
    public void setCurrentQuality(int targetQuality, boolean smooth) {
        mPlayer.setCurrentQuality(targetQuality, smooth);
    }

    @Override
    public void setAliCurrentQuality(String title, int currentQuality) {

    }

    @Override
    public void setPlayBackRate(double playBackRate) {
        mPlayer.setPlayBackRate(playBackRate);
    }

    @Override
    public void start() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void setAli_Subtitle(SubtitleView ali_Sub) {
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void setFormat(int format) {
        json_surface_view.getHolder().setFormat(format);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        json_surface_view.setZOrderMediaOverlay(isMediaOverlay);
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        json_surface_view.setZOrderOnTop(onTop);
    }

    @Override
    public void setVerticalModel(VerticalVideoItemModel verticalModel) {

    }

    @Override
    public void setType(String type) {
    }

    @Override
    public void setVerticalItemModel(VerticalVideoItemModel itemModel) {

    }



    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void snapShot() {
        captureSurfaceView();
    }

    @Override
    public void release() {
        mPlayer.release();
    }


    @Override
    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    @Override
    public void seekImageTime(int time) {

    }

    @Override
    public int getCurrentPosition() {
        // Narrows the player's long value to int; getDuration does the same.
        return (int) mPlayer.getCurrentPosition();
    }

    @Override
    public SurfaceView getCurrentView() {
        return json_surface_view;
    }

    @Override
    public int getVideoHeight() {
        if (mPlayer != null) {
            return mPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mPlayer != null) {
            return mPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getCurrentQuality() {
        return mPlayer.getCurrentQuality();
    }

    @Override
    public void setPlayState(int state) {

    }

    @Override
    public void setSeekTime(String position) {

    }

    @Override
    public int getDuration() {
        return (int) mPlayer.getDuration();
    }


    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setSurfaceViewSize(boolean needChange, int wight, int height) {
        // Stored first so that changeVideoSize, called right away, uses the new box; width and
        // height matter only when needChange is true.
        viewNeedChange = needChange;
        surfaceViewWight = wight;
        surfaceViewHeight = height;
        if (mPlayer != null) {
            changeVideoSize(mPlayer);
        }
    }

    @Override
    public void setServers(String[] servers) {
        mPlayer.setServers(servers);
    }

    @Override
    public void suspend() {

    }

    @Override
    public void setTV_Sub(TextView textView) {
        // Writes the static field, replacing the subtitle view for every instance; textView must
        // be non-null.
        tv_subtitle = textView;
        tv_subtitle.bringToFront();
    }

    public void setVideoPath(String path, String alisub) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.setDataSource(path);
            mPlayer.setSubtitle(alisub);
            mPlayer.prepareAsync();
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onPlaybackStateChange(JalnorioMediaPlayer jalnorioMediaPlayer) {
        // State is read from mPlayer rather than the argument; each state matches at most one
        // branch, and states without a branch send no callback.
        Log.d(TAG, mPlayer.getPlaybackState().toString());
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPrepared();
            }
        }
        // Both Preparing and Buffering are reported to the listener as onBuffering.
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onBuffering();
            }
        }

        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onCompletion();
            }
        }
        // Entering playback fires onBufferComplete and then onPlaying, in that order.
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onBufferComplete();
                mPlayerViewListener.onPlaying();
            }
        }

        // Only a prepare error is mapped to onError here.
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onError();
            }
        }
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPause();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer jalnorioMediaPlayer) {

    }

    /**
     * Called when subtitle data received.
     *
     * @param jalnorioMediaPlayer
     * @param s                the subtitle.
     */
    @Override
    public void onSubtitle(JalnorioMediaPlayer jalnorioMediaPlayer, String s) {
        // The shared subtitle view stays null until setTV_Sub is called; subtitle text received
        // before then is dropped.
        if (tv_subtitle != null) {
            tv_subtitle.bringToFront();
            tv_subtitle.setText(s);
        }
    }
}
