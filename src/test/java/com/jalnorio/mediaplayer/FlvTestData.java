/*
 * Builds in memory the FLV files the player tests serve: a header, an onMetaData script tag
 * listing keyframe times and byte positions, the H.264 and AAC config tags, then interleaved video
 * and audio frames. segment() needs each keyframe's file position before the script tag is
 * written. It therefore sizes that tag first from zero-filled arrays of the right length, which
 * works because AMF0 numbers have a fixed width. manifest() describes the segments as one 360p
 * level, and BitWriter packs the SPS bit by bit.
 */
package com.jalnorio.mediaplayer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Builds small H.264/AAC FLV segments, their SPS and AAC config, and a manifest, for the tests. */
class FlvTestData {
    /**
     * These two bytes go into the AAC sequence header tag exactly as they stand.
     */
    static final byte[] AAC_LC_44100_STEREO = {0x12, 0x10};

    /** H.264 SPS, High profile, 640x368 coded with 8 lines cropped at the bottom: 640x360 */
    static byte[] sps640x360() {
        BitWriter w = new BitWriter();
        w.u(8, 0x67).u(8, 100).u(8, 0).u(8, 30).ue(0);
        w.ue(1).ue(0).ue(0).u(1, 0).u(1, 0);          // chroma 4:2:0, 8 bit, no scaling matrix
        w.ue(0).ue(0).ue(0).ue(1).u(1, 0);            // frame num, poc type 0, refs
        w.ue(39).ue(22).u(1, 1).u(1, 1);              // 40x23 macroblocks, frames only
        w.u(1, 1).ue(0).ue(0).ue(0).ue(4).u(1, 0).u(1, 1);
        return w.bytes();
    }

    /** One segment of frameCount video+audio frames 40 ms apart, keyframe every 5th, keyframe index in onMetaData. */
    static byte[] segment(int frameCount) throws IOException {
        List<byte[]> media = new ArrayList<>();
        byte[] sps = sps640x360();
        byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        ByteArrayOutputStream avcc = new ByteArrayOutputStream();
        // The SPS length is written as a single byte, so the SPS must stay under 256 bytes.
        avcc.write(new byte[]{0x17, 0, 0, 0, 0, 1, 100, 0, 30, (byte) 0xFF, (byte) 0xE1, 0, (byte) sps.length});
        avcc.write(sps);
        avcc.write(new byte[]{1, 0, (byte) pps.length});
        avcc.write(pps);
        // Both config tags carry timestamp 0 and come before every frame.
        media.add(tag(9, 0, avcc.toByteArray()));
        media.add(tag(8, 0, new byte[]{(byte) 0xAF, 0, AAC_LC_44100_STEREO[0], AAC_LC_44100_STEREO[1]}));
        // Rounds up: 15 frames give 3 keyframes (frames 0, 5 and 10), and 100 frames give 20.
        int keyframes = (frameCount + 4) / 5;
        // The tag's size depends only on the array lengths, since every value is an 8-byte double,
        // so zero-filled arrays give the same size as the final tag.
        int scriptSize = tag(18, 0, script(new double[keyframes], new double[keyframes])).length;
        // 13 is the length of the header written below, so pos starts where the first media tag
        // begins.
        long pos = 13 + scriptSize + media.get(0).length + media.get(1).length;
        double[] times = new double[keyframes], positions = new double[keyframes];
        for (int i = 0; i < frameCount; i++) {
            boolean key = i % 5 == 0;
            if (key) {
                // Frames are 40 ms apart, so frame i sits at i × 0.04 s; for example, keyframe 2
                // is frame 10, at 0.4 s.
                times[i / 5] = i * 0.04;
                positions[i / 5] = pos;
            }
            // The first payload byte and the NAL type byte differ between keyframes and other
            // frames; the last byte is the frame index, which keeps every frame distinct.
            byte[] v = tag(9, i * 40, new byte[]{(byte) (key ? 0x17 : 0x27), 1, 0, 0, 0, 0, 0, 0, 3, (byte) (key ? 0x65 : 0x41), (byte) 0x88, (byte) i});
            byte[] a = tag(8, i * 40, new byte[]{(byte) 0xAF, 1, 0x21, (byte) i});
            media.add(v);
            media.add(a);
            // Advances past both tags, so the next keyframe's position includes the audio tag as
            // well.
            pos += v.length + a.length;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
        out.write(tag(18, 0, script(times, positions)));
        for (byte[] t : media) out.write(t);
        return out.toByteArray();
    }

    /**
     * Tag layout is a type byte, a 3-byte data size, the low 24 bits of the timestamp then its top
     * 8 bits, and 3 zero bytes: 11 bytes in all. The data follows, then an int of 11 plus the data
     * length, which is the size of this tag without that trailing int.
     */
    static byte[] tag(int type, int timestamp, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(type);
        d.writeByte(data.length >> 16);
        d.writeShort(data.length & 0xFFFF);
        d.writeByte(timestamp >> 16);
        d.writeShort(timestamp & 0xFFFF);
        d.writeByte(timestamp >>> 24);
        d.write(new byte[3]);
        d.write(data);
        d.writeInt(11 + data.length);
        return b.toByteArray();
    }

    // AMF0: "onMetaData", ECMA array { keyframes: { times: [...], filepositions: [...] } }
    static byte[] script(double[] times, double[] positions) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(2);
        // writeUTF emits a 2-byte length followed by the bytes, which matches an AMF0 short string
        // for these ASCII names.
        d.writeUTF("onMetaData");
        d.writeByte(8);
        // The ECMA array declares one entry, keyframes.
        d.writeInt(1);
        d.writeUTF("keyframes");
        d.writeByte(3);
        d.writeUTF("times");
        strictArray(d, times);
        d.writeUTF("filepositions");
        strictArray(d, positions);
        // An empty name followed by marker 9 ends the object.
        d.writeUTF("");
        d.writeByte(9);
        return b.toByteArray();
    }

    static void strictArray(DataOutputStream d, double[] values) throws IOException {
        // Each value is a number marker followed by an 8-byte big-endian double.
        d.writeByte(0x0A);
        d.writeInt(values.length);
        for (double v : values) {
            d.writeByte(0);
            d.writeDouble(v);
        }
    }

    /** manifest of one 360P level whose segments each last seconds */
    static String manifest(double seconds, byte[]... segments) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            // Segment i runs from i × seconds to (i + 1) × seconds; with 0.6 s, s1 runs from 0.6
            // to 1.2.
            list.append(i == 0 ? "" : ",").append("{\"filename\":\"s").append(i).append(".flv\",\"start\":")
                    .append(i * seconds).append(",\"end\":").append((i + 1) * seconds)
                    .append(",\"size\":").append(segments[i].length).append("}");
        }
        // The duration is seconds times the segment count: 0.6 × 2 = 1.2 s for the course server.
        return "{\"duration\":" + seconds * segments.length + ",\"levels\":{\"360p\":{\"height\":360,\"width\":640,\"list\":[" + list + "]}}}";
    }

    /**
     * cur collects bits most significant first and n counts them; every eighth bit flushes a byte
     * to out.
     */
    static class BitWriter {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        BitWriter u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        // unsigned Exp-Golomb
        BitWriter ue(int value) {
            // Writes len − 1 zero bits and then value + 1 in len bits: ue(4) gives code 5 and len
            // 3, so the bits 00101; ue(0) is the single bit 1.
            int code = value + 1, len = 32 - Integer.numberOfLeadingZeros(code);
            return u(len - 1, 0).u(len, code);
        }

        byte[] bytes() {
            // Pads the last partial byte with zero bits.
            if (n > 0) u(8 - n, 0);
            return out.toByteArray();
        }
    }
}
