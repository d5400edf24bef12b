// Stand-in for the old media-player engine's track renderer (minified com.a.a.a.v = TrackRenderer).
// The methods without minified names are the hooks the stand-in engine (f_2.Engine) calls.
package com.a.a.a;

public abstract class v {
    boolean prepare(long positionUs) {
        return true;
    }

    // doSomeWork
    protected void a(long positionUs, long elapsedRealtimeUs) {
    }

    boolean isReady(long positionUs) {
        return true;
    }

    boolean isEnded(long positionUs) {
        return true;
    }

    long bufferedPositionUs() {
        return -3;
    }

    void seekTo(long positionUs) {
    }

    void release() {
    }

    void handleMessage(int messageType, Object message) {
    }
}
