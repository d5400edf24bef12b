// Stand-in for the old media-player engine's audio renderer (minified com.a.a.a.j =
// MediaCodecAudioTrackRenderer): takes the audio samples; plays nothing.
package com.a.a.a;

public class j extends k {
    public j(r source) {
        super(source);
    }

    @Override
    boolean handlesMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
