/*
 * Reads the music stream volume through AudioManager to tell whether media playback is silent.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 系统状态
 */
public class SystemUtils {

    /**
     * 媒体音量是否为 0(静音)
     */
    public static boolean isOpenStreamVolume(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns true only when the music stream volume is 0. A missing context or AudioManager
        // gives false.
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
