/*
 * Listener that receives playback states with a Bundle. Its MusicPlayState is a separate enum from
 * MusicCallbackToView's and adds states such as Preparing, Seekbar, Next and Previous.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.os.Bundle;

public interface OnMusicListener {

    public enum MusicPlayState {
        Preparing,
        PrepareError,
        Prepared,
        Buffering,
        BufferingPaused,
        Playing,
        Paused,
        Completed,
        Playhc,
        Seekbar,
        Rewind,
        Forward,
        Speed,
        Stop,
        Previous,
        Next,
    }

    void changedState(MusicPlayState playState, Bundle message);

}
