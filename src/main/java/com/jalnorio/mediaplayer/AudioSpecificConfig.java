/*
 * Parses an MPEG-4 audio configuration bit string, reading the object type, sampling index and
 * channel layout in stream order. It exposes the sample rate, channel configuration and frame
 * length. The initial field values are what the getters report for any field that parse does not
 * assign.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

class AudioSpecificConfig extends BitReader {

    int audioObjectType = 5;
    int samplingFrequencyIndex = 4;
    int channelConfiguration = 2;
    int extensionObjectType = 0;
    int extensionSamplingFrequencyIndex = 0;
    int frameLengthFlag = 0;

    AudioSpecificConfig(byte[] data){
        super(data);
        runSafely();
    }

    /**
     * Reads a five-bit type where the escape value 31 means six more bits follow; e.g. bits 11111
     * then 000010 give 32 + 2 = 34.
     */
    void readAudioObjectType(){
        audioObjectType = readBits(5);
        if (audioObjectType == 31) {
            audioObjectType = 32 + readBits(6);
        }
    }

    @Override
    void parse() {
        readAudioObjectType();
        samplingFrequencyIndex = readBits(4);
        // Index 15 means the frequency itself follows as a 24-bit value, which is then kept in
        // samplingFrequencyIndex.
        if (samplingFrequencyIndex == 0x0f) {
            samplingFrequencyIndex = readBits(24);
        }
        channelConfiguration = readBits(4);
        // For object type 5, an extension sampling index is read and a second object type then
        // overwrites audioObjectType, so that field ends as the inner type.
        if (audioObjectType == 5) {
            extensionObjectType = audioObjectType;
            extensionSamplingFrequencyIndex = readBits(4);
            if (extensionSamplingFrequencyIndex == 0x0f) {
                extensionSamplingFrequencyIndex = readBits(24);
            }
            readAudioObjectType();
        }
        frameLengthFlag = readBits(1);
    }

    int getChannelConfiguration(){
        return channelConfiguration;
    }

    int getFrameLength(){
        // Flag 0 gives 1024 samples per frame and flag 1 gives 960.
        return frameLengthFlag == 0 ? 1024 : 960;
    }

    int getSampleRate(){
        switch (samplingFrequencyIndex) {
            case 0:
                return 96000;
            case 1:
                return 88200;
            case 2:
                return 64000;
            case 3:
                return 48000;
            case 4:
                return 44100;
            case 5:
                return 32000;
            case 6:
                return 24000;
            case 7:
                return 22050;
            case 8:
                return 16000;
            case 9:
                return 12000;
            case 10:
                return 11025;
            case 11:
                return 8000;
            case 12:
                return 7350;
            case 13:
            case 14: {
                Log.e("JalnorioMediaPlayer", "unknown audio sample rate!");
                return 22050;
            }
            // Values above 14, such as an explicit 24-bit frequency, are returned as they stand;
            // e.g. index 15 followed by 48000 returns 48000.
            default:
                Log.e("JalnorioMediaPlayer", "unknown audio sample rate!");
                return samplingFrequencyIndex;
        }
    }

}
