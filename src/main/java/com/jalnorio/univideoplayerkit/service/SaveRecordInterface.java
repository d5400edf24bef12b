/*
 * Declares the same three methods as SFPSaveRecordInterface. The two types are unrelated, so an
 * implementation of one cannot be passed where the other is expected.
 */
package com.jalnorio.univideoplayerkit.service;

import android.widget.SeekBar;

public interface SaveRecordInterface {
        void afterTrackSeekbar(SeekBar seekBar, long progress);

        void trackSeekBar(SeekBar seekBar, long progress);

        void progressChanged(SeekBar seekBar, long progress, boolean fromUser);
    }
