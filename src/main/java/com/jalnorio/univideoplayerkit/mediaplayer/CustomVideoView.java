/*
 * Wraps VideoView so that each call to start() or pause() also notifies an optional listener. The
 * listener is called after the playback call itself has run.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    public CustomVideoView(Context context){
        super(context);
    }
    @Override
    public void pause() {
        super.pause();
        // With no listener set, the notification is skipped and only the playback change happens.
        if (mListener != null){
            mListener.onPause();
        }
    }
    @Override
    public void start() {
        super.start();
        if (mListener != null){
            mListener.onPlay();
        }
    }
    /**
     * Holds one listener at a time; a new call replaces the old one, and null stops the callbacks.
     */
    public void setPlayPauseListener(PlayPauseListener listener){
        mListener = listener;
    }

    /**
     * 暂停或播放的监听器
     */
    public interface PlayPauseListener{
        void onPlay();
        void onPause();
    }
}
