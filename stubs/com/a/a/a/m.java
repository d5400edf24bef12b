// Stand-in for the old media-player engine's video renderer (minified com.a.a.a.m =
// MediaCodecVideoTrackRenderer): takes the video samples and reports the video size from the
// format; shows nothing.
package com.a.a.a;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

public class m extends k {

    // EventListener
    public interface a_2 {
        void a(int count, long elapsed);                     // dropped frames

        void a(Surface surface);                             // drawn to surface

        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void a(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void a(k.a_2 e);                                     // decoder initialization error

        void a(MediaCodec.CryptoException e);
    }

    final Handler eventHandler;
    final a_2 eventListener;
    Surface surface;

    /**
     * The scaling mode, joining time and dropped-frame limit are ignored.
     */
    public m(Context context, r source, int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, a_2 eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    boolean handlesMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    void onFormat(final n format) {
        if (format != null && format.width > 0 && format.height > 0 && eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rotation is fixed at 0 and pixel ratio at 1 here, while ExoPlayer reports
                    // values taken from the stream.
                    eventListener.a(format.width, format.height, 0, 1f);
                }
            });
        }
    }

    @Override
    void handleMessage(int messageType, Object message) {
        // message 1 sets the output surface
        if (messageType == 1) surface = (Surface) message;
    }
}
