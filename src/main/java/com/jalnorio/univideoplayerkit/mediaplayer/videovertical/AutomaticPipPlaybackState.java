/*
 * Remembers whether playback was running at the first lifecycle pause, ignoring later captures, so
 * canResume is true only for that playing capture until cancel or reset.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

final class AutomaticPipPlaybackState {
    private boolean captured;
    private boolean resumeAllowed;

    void captureBeforeLifecyclePause(boolean playing) {
        if (captured) {
            return;
        }
        captured = true;
        resumeAllowed = playing;
    }

    boolean canResume() {
        return captured && resumeAllowed;
    }

    void cancel() {
        resumeAllowed = false;
    }

    void reset() {
        captured = false;
        resumeAllowed = false;
    }
}
