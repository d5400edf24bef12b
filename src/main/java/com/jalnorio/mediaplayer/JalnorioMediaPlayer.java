/*
 * Declares the playback contract: clients register listeners, give a source as either a manifest
 * string or a segment download runner, and control playback through the lifecycle, seek, quality
 * and rate calls. The nested enum lists the states that getPlaybackState reports and that
 * onPlaybackStateChange signals. Factory is the only construction path shown, and it returns the
 * concrete implementation built with the given buffering values.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * Player of segmented FLV videos described by a JSON manifest, or of a local segment download
 * task. Listener callbacks arrive on the main looper.
 */
public interface JalnorioMediaPlayer {

    /**
     * PreparingPaused and BufferingPaused take the place of Preparing and Buffering while network
     * loading is off, so code that checks for loading must test both variants.
     */
    enum PlayerState {
        Idle,
        Preparing,
        //网络加载被禁止时的 Preparing
        PreparingPaused,
        PrepareError,
        Prepared,
        Buffering,
        //网络加载被禁止时的 Buffering
        BufferingPaused,
        PLAYING,
        Paused,
        PlaybackCompleted
    }

    /**
     * Implementations can update views directly, but they should return quickly because they run
     * on the main thread.
     */
    interface Listener {
        void onPlaybackStateChange(JalnorioMediaPlayer player);

        void onVideoSizeChanged(JalnorioMediaPlayer player);

        void onSubtitle(JalnorioMediaPlayer player, String subtitle);
    }

    class Factory {
        // default engine buffering: 1 s before start, 5 s after a stall
        public static JalnorioMediaPlayer newInstance(Context context) {
            return new JalnorioMediaPlayerImpl(context, 1000, 5000);
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setDataSource(String dataSource);

    void setDataSource(JalnorioSegDownloadTaskRunner runner);

    Object getDataSource();

    void setServers(String[] servers);

    void setSearchServers(String[] searchServers);

    void setSubtitle(String subtitleUrl);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setScreenOnWhilePlaying(boolean screenOnWhilePlaying);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long position);

    PlayerState getPlaybackState();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    int getBufferPercentage();

    long getDownloadSpeed();

    int getVideoWidth();

    int getVideoHeight();

    int getAudioSessionId();

    String[] getQualityLevels();

    int getCurrentQuality();

    void setCurrentQuality(int quality);

    void setCurrentQuality(int quality, boolean recordAsPreference);

    double getPlayBackRate();

    void setPlayBackRate(double rate);

    boolean istAllowNetworkLoading();

    void setAllowNetworkLoading(boolean allowNetworkLoading);

    Map<String, String> getCustomHttpArgsMap();
}
