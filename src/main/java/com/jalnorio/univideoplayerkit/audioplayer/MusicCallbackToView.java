/*
 * Lets a player report a MusicPlayState to its view, with a Bundle for any data that goes with
 * that state.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.os.Bundle;

public interface MusicCallbackToView {


    public enum MusicPlayState {
        PrepareError,
        Prepared,
        Buffering,
        BufferingPaused,
        Playing,
        Paused,
        Completed,
        Playhc,
        UpdateSeekbar,
        Stoped,
    }

    void changedState(MusicPlayState playState, Bundle message);

}
