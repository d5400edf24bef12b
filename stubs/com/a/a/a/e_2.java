// Stand-in for the old media-player engine's playback error (minified com.a.a.a.e = ExoPlaybackException).
package com.a.a.a;

public class e_2 extends Exception {
    public e_2(Throwable cause) {
        super(cause);
    }
}
