/*
 * Callback set that mirrors SeekBar listener events with a long progress: during tracking, after
 * tracking ends, and on change with a fromUser flag.
 */
package com.jalnorio.univideoplayerkit.service;

import android.widget.SeekBar;

public interface SFPSaveRecordInterface {
    void afterTrackSeekbar(SeekBar seekBar, long progress);

    void trackSeekBar(SeekBar seekBar, long progress);

    void progressChanged(SeekBar seekBar, long progress, boolean fromUser);
}
