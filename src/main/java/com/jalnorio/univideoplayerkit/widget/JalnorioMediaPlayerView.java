/*
 * Defines the abstract contract that every playback engine implements, plus the listener and
 * activity fields that subclasses use to report events. A caller sets a listener, hands a source
 * to setVideoPath, then drives start, pause, seekTo and release, and the engine reports progress
 * back through the listener callbacks. Every engine must give each abstract method at least an
 * empty body, even one it cannot honour, while snapShot and isVideoType have defaults that
 * subclasses may override.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;

/**
 * 播放画面的统一接口：各播放内核(mp4、json 分段、阿里云、图片)各自实现，
 * 状态经 JalnorioMediaPlayerViewListener 通知界面
 */
public abstract class JalnorioMediaPlayerView {

    /**
     * 播放状态回调
     */
    public interface JalnorioMediaPlayerViewListener {
        /**
         * In the mp4 engine, any seek requested before preparation has already been issued when
         * this fires.
         */
        void onPrepared();

        void onBuffering();

        void onBufferComplete();

        void onPlaying();

        void onPause();

        void onSeekComplete();

        void onCompletion();

        void onError();
    }

    /**
     * Null until setPlayerViewListener is called; subclasses check it before every callback, so
     * events raised before a listener is set are dropped.
     */
    protected JalnorioMediaPlayerViewListener mPlayerViewListener;
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected Activity mActivity;

    public JalnorioMediaPlayerView() {
    }

    public JalnorioMediaPlayerView(Activity activity) {
        this.mActivity = activity;
    }

    public void setPlayerViewListener(JalnorioMediaPlayerViewListener listener) {
        this.mPlayerViewListener = listener;
    }

    /**
     * Loads a new source; the mp4 engine ignores the runner and subtitle, and for an empty path it
     * releases the old player without creating another.
     */
    public abstract void setVideoPath(JalnorioSegDownloadTaskRunner downloadTaskRunner, String path, String subtitle);

    public abstract String[] getQualityLevels();

    public abstract void setCurrentQuality(int targetQuality, boolean smooth);

    public abstract void setAliCurrentQuality(String title, int currentQuality);

    public abstract int getCurrentQuality();

    public abstract void setPlayBackRate(double playBackRate);

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void suspend();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(int msec);

    public abstract void seekImageTime(int time);

    public abstract void setSeekTime(String time);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPlaying();

    public abstract SurfaceView getCurrentView();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setSurfaceViewSize(boolean needChange, int width, int height);

    public abstract void setAli_Subtitle(SubtitleView subtitleView);

    public abstract void setTV_Sub(TextView textView);

    public abstract void setFormat(int format);

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);

    public abstract void setZOrderOnTop(boolean onTop);

    public abstract void setVerticalModel(VerticalVideoItemModel verticalModel);

    public abstract void setVerticalItemModel(VerticalVideoItemModel itemModel);

    public abstract void setType(String type);

    public abstract void setServers(String[] servers);

    public abstract void setPlayState(int state);

    /**
     * 截图，不支持截图的内核不处理
     */
    public void snapShot() {
    }

    /**
     * 是否为视频(图片播放为 false)
     */
    public boolean isVideoType() {
        return true;
    }
}
