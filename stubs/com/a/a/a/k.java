// Stand-in for the old media-player engine's codec renderer (minified com.a.a.a.k = MediaCodecTrackRenderer):
// pulls samples of one track from a sample source up to 2 s ahead of the position; decodes nothing.
package com.a.a.a;

import java.nio.ByteBuffer;

public abstract class k extends v {

    // DecoderInitializationException
    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }
    }

    static final long LOOKAHEAD_US = 2000000L;

    final r.a_2 reader;
    final o_2 formatHolder = new o_2();
    final q sampleHolder = new q(ByteBuffer.allocate(256 * 1024));
    int track = -1;
    boolean prepared;
    boolean sourceEnded;
    long lastSampleUs = -1;
    int samplesRead;

    k(r source) {
        this.reader = source.a();
    }

    abstract boolean handlesMime(String mimeType);

    void onFormat(n format) {
    }

    @Override
    boolean prepare(long positionUs) {
        if (prepared) return true;
        if (!reader.a(positionUs)) return false;
        for (int i = 0; i < reader.c(); i++) {
            n format = reader.a(i);
            if (format != null && handlesMime(format.mimeType)) {
                track = i;
                break;
            }
        }
        // With no matching track, this renderer counts as ended at once, while ExoPlayer marks
        // such a renderer as ignored and leaves it out of playback.
        if (track >= 0) reader.a(track, positionUs);
        else sourceEnded = true;
        prepared = true;
        return true;
    }

    @Override
    protected void a(long positionUs, long elapsedRealtimeUs) {
        if (!prepared || sourceEnded) return;
        reader.b(track, positionUs);
        for (int i = 0; i < 200 && lastSampleUs < positionUs + LOOKAHEAD_US; i++) {
            sampleHolder.b.clear();
            sampleHolder.c = 0;
            sampleHolder.d = 0;
            int result = reader.a(track, positionUs, formatHolder, sampleHolder, false);
            // A format change only reaches onFormat here; ExoPlayer's renderer also reconfigures
            // its codec.
            if (result == -4) {
                onFormat(formatHolder.a);
            } else if (result == -3) {
                lastSampleUs = sampleHolder.e;
                samplesRead++;
            } else if (result == -1) {
                sourceEnded = true;
                break;
            } else if (result == -2) {
                break;
            }
        }
    }

    @Override
    boolean isReady(long positionUs) {
        return sourceEnded || lastSampleUs >= positionUs;
    }

    @Override
    boolean isEnded(long positionUs) {
        return sourceEnded && positionUs >= lastSampleUs;
    }

    @Override
    long bufferedPositionUs() {
        if (!prepared || track < 0 || sourceEnded) return -3;
        return reader.d();
    }

    @Override
    void seekTo(long positionUs) {
        if (prepared && track >= 0) {
            reader.b(positionUs);
            sourceEnded = false;
            lastSampleUs = -1;
        }
    }

    @Override
    void release() {
        if (prepared && track >= 0) reader.b(track);
        reader.e();
    }
}
