// Stand-in for the old media-player engine's media format (minified com.a.a.a.n = MediaFormat).
package com.a.a.a;

import java.util.List;

public class n {
    public final String trackId;
    public final String mimeType;
    public final long durationUs;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    n(String trackId, String mimeType, long durationUs, int width, int height, int channelCount, int sampleRate, List<byte[]> initializationData) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
    }

    // createFormatForMimeType
    public static n a(String trackId, String mimeType, int bitrate, long durationUs) {
        // The bitrate is dropped, unlike ExoPlayer's format, which keeps it.
        return new n(trackId, mimeType, durationUs, -1, -1, -1, -1, null);
    }

    // createTextFormat
    public static n a(String trackId, String mimeType, int bitrate, long durationUs, String language) {
        // The bitrate and language are dropped here.
        return new n(trackId, mimeType, durationUs, -1, -1, -1, -1, null);
    }

    // createVideoFormat
    public static n a(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs, int width, int height, List<byte[]> initializationData) {
        // The bitrate and maxInputSize are dropped here.
        return new n(trackId, mimeType, durationUs, width, height, -1, -1, initializationData);
    }

    // createAudioFormat
    public static n a(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs, int channelCount, int sampleRate, List<byte[]> initializationData, String language) {
        // The bitrate, maxInputSize and language are dropped here.
        return new n(trackId, mimeType, durationUs, -1, -1, channelCount, sampleRate, initializationData);
    }
}
