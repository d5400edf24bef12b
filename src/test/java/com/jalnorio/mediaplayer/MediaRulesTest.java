/*
 * Checks the media-layer parsers and stores under Robolectric. An FLV reader is fed a synthetic
 * segment in buffer-sized chunks. It must report its header and tags through a listener, and
 * reject a changed signature or a corrupted previous-tag-size. The SPS and AAC config parsers must
 * derive sizes, rates and frame lengths from hand-built bit strings. Resume state must survive a
 * compressed save and an interrupted rename, and server selection must skip a blacklisted base URL
 * while keeping its failure record in shared preferences.
 */
package com.jalnorio.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.FileCodecUtils;
import com.jalnorio.flv.FlvException;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvReader;
import com.jalnorio.flv.FlvTag;
import com.jalnorio.flv.ScriptTag;
import com.jalnorio.flv.VideoTag;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards, so resume files from
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** feeds bytes the way the segment loaders do: fill the reader's buffer, then parse */
    static void feed(FlvReader reader, byte[] data) throws FlvException {
        // Each pass copies only what fits in the reader's free space, buffer.length minus
        // bufferPos, then lets parse consume it; with 10 bytes free and 30 to feed, the first pass
        // copies 10 and the loop goes on. This relies on parse taking bytes out of a full buffer,
        // because with no free space n is 0 and i does not move.
        for (int i = 0; i < data.length; ) {
            int n = Math.min(data.length - i, reader.buffer.length - reader.bufferPos);
            System.arraycopy(data, i, reader.buffer, reader.bufferPos, n);
            reader.bufferPos += n;
            i += n;
            // Calling parse after every chunk, not once at the end, means a tag that straddles a
            // chunk edge must be completed across calls.
            reader.parse();
        }
    }

    @Test
    public void flvHeaderAndTagsAreParsedAndBadDataRejected() throws Exception {
        // A one-element holder is used because the anonymous listener can only write through an
        // effectively final local.
        final FlvHeader[] header = new FlvHeader[1];
        final List<FlvTag> tags = new ArrayList<>();
        FlvReader reader = new FlvReader(0);
        reader.setListener(new FlvReader.FlvListener() {
            @Override
            public void onHeader(FlvHeader h) {
                header[0] = h;
            }

            @Override
            public void onTag(FlvTag tag) {
                tags.add(tag);
            }
        });
        // With 6, the segment carries 6 video/audio pairs, so the expected count is 3 leading tags
        // plus 12.
        byte[] segment = FlvTestData.segment(6);
        feed(reader, segment);
        assertTrue(header[0].hasAudio() && header[0].hasVideo());
        // 9 is the length of a bare FLV header, so the first previous-tag-size follows it
        // directly.
        assertEquals(9, header[0].getDataOffset());
        // script, AVC config, AAC config, then video/audio pairs
        assertEquals(3 + 12, tags.size());
        ScriptTag script = (ScriptTag) tags.get(0);
        // parseKeyframes fills keyframeTimes and keyframeFilePositions from the script payload,
        // and they are read only after this call. Video tags sit at indexes 3, 5, 7 and so on, 40
        // ms apart (tag 5 is at 40), so tag 13 is at 200 ms, matching the second keyframe time of
        // 0.2 s.
        script.parseKeyframes();
        assertArrayEquals(new double[]{0.0, 0.2}, script.keyframeTimes, 1e-9);
        assertEquals(tags.get(3).position, script.keyframeFilePositions[0]);
        assertEquals(tags.get(13).position, script.keyframeFilePositions[1]);
        VideoTag config = (VideoTag) tags.get(1);
        assertTrue(config.isSequenceHeader());
        // The AVC configuration declares 4-byte NAL unit length prefixes.
        assertEquals(4, config.getNaluLengthSize());
        assertArrayEquals(FlvTestData.sps640x360(), config.getSps());
        VideoTag inter = (VideoTag) tags.get(5);
        // In FLV, frame type 2 marks an inter frame, not a keyframe.
        assertEquals(2, inter.getFrameType());
        assertEquals(40, inter.getTimestamp());
        assertTrue(((com.jalnorio.flv.AudioTag) tags.get(2)).isAacSequenceHeader());

        try {
            // Byte 2 is the last of the three signature bytes. A new reader is needed because the
            // first one has already moved past the header.
            segment[2] = 'X';
            feed(new FlvReader(0), segment);
            fail("bad signature accepted");
        } catch (FlvException e) {
            assertEquals("flv header error!", e.getMessage());
        }
        try {
            // The signature is put back first, so the only fault left for the reader is the
            // changed previous-tag-size byte.
            segment[2] = 'V';
            segment[13 + tags.get(0).payload.length - 1]++; // script tag's previous-tag-size
            feed(new FlvReader(0), segment);
            fail("corrupt tag accepted");
        } catch (FlvException e) {
            assertEquals("flv tag error!", e.getMessage());
        }
    }

    @Test
    public void spsAndAacConfigAreParsed() {
        SpsParser sps = new SpsParser(FlvTestData.sps640x360());
        assertEquals(640, sps.width);
        assertEquals(360, sps.height);
        // a scaling matrix with list 0 given (delta -8: the default list) is skipped over
        FlvTestData.BitWriter w = new FlvTestData.BitWriter();
        // u writes a fixed-width field and ue an unsigned Exp-Golomb code. Here they write the SPS
        // NAL header byte, profile 100, constraint flags, level 30 and SPS id 0; profile 100 is
        // what makes the chroma and scaling-matrix fields below appear.
        w.u(8, 0x67).u(8, 100).u(8, 0).u(8, 30).ue(0);
        // These write chroma format 1, zero bit-depth fields and bypass flag, then the
        // scaling-matrix flag and list 0's flag set. ue(16) is the signed delta -8, so the next
        // scale becomes (8 - 8 + 256) % 256 = 0 and list 0 ends there, leaving 7 flags for the
        // other lists.
        w.ue(1).ue(0).ue(0).u(1, 0).u(1, 1).u(1, 1).ue(16).u(7, 0);
        // The frame-number and picture-order fields are at their minimum, with one reference frame
        // and no gaps.
        w.ue(0).ue(0).ue(0).ue(1).u(1, 0);
        // 39 and 22 give 40 by 23 macroblocks, 640 by 368 pixels, and frame-only coding keeps the
        // height from doubling.
        w.ue(39).ue(22).u(1, 1).u(1, 1);
        // Cropping is on with a bottom offset of 4; in 4:2:0 each unit is 2 rows, so 368 - 8 =
        // 360. The final 0 turns VUI off and the 1 is the stop bit.
        w.u(1, 1).ue(0).ue(0).ue(0).ue(4).u(1, 0).u(1, 1);
        SpsParser scaled = new SpsParser(w.bytes());
        assertEquals(640, scaled.width);
        assertEquals(360, scaled.height);
        // cut data leaves the defaults
        SpsParser cut = new SpsParser(new byte[]{0x67, 100});
        assertEquals(1080, cut.width);
        assertEquals(1920, cut.height);

        AudioSpecificConfig lc = new AudioSpecificConfig(FlvTestData.AAC_LC_44100_STEREO);
        assertEquals(44100, lc.getSampleRate());
        assertEquals(2, lc.getChannelConfiguration());
        // AAC LC frames are 1024 samples long.
        assertEquals(1024, lc.getFrameLength());
        // SBR (type 5): 16 kHz core, mono, extension index, then core type 2 and 960-sample frames
        byte[] sbr = new FlvTestData.BitWriter().u(5, 5).u(4, 8).u(4, 1).u(4, 5).u(5, 2).u(1, 1).bytes();
        AudioSpecificConfig he = new AudioSpecificConfig(sbr);
        assertEquals(16000, he.getSampleRate());
        assertEquals(1, he.getChannelConfiguration());
        assertEquals(960, he.getFrameLength());
    }

    @Test
    public void resumeStateIsSavedCompressedAndReadBack() throws Exception {
        String dir = tmp.getRoot().getPath();
        ResumeState state = new ResumeState(dir);
        state.url = "course/v1/list.json";
        state.currentQuality = 1;
        state.currentSegment = 2;
        state.currentLoadPos = 300;
        state.currentFilePos = 5300;
        SegmentInfo seg = new SegmentInfo();
        seg.name = "s0.flv";
        seg.startPos = 100;
        seg.endPos = 5000;
        state.fileStoreInfos.put(seg.name, seg);
        state.save();
        // save writes the state as compressed JSON to a file named resume, and decompressing it
        // must give text with the numbers unquoted.
        String json = new String(FileCodecUtils.decompress(Files.readAllBytes(new File(dir, "resume").toPath())));
        assertTrue(json, json.contains("\"currentFilePos\":5300"));

        // a save that died between renames leaves only resume.old, which is used
        assertTrue(new File(dir, "resume").renameTo(new File(dir, "resume.old")));
        ResumeState loaded = new ResumeState(dir);
        loaded.load();
        // load also restores the main file name from resume.old, besides reading the fields.
        assertTrue(new File(dir, "resume").exists());
        assertEquals("course/v1/list.json", loaded.url);
        assertEquals(1, loaded.currentQuality);
        assertEquals(2, loaded.currentSegment);
        assertEquals(300, loaded.currentLoadPos);
        assertEquals(5300, loaded.currentFilePos);
        assertEquals(5000, loaded.fileStoreInfos.get("s0.flv").endPos);
        assertEquals(100, loaded.fileStoreInfos.get("s0.flv").startPos);
    }

    @Test
    public void serverSelectionSkipsBlacklistedServer() {
        // Robolectric's application supplies a private preferences file that both BlackServerList
        // instances read.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE);
        BlackServerList black = new BlackServerList(prefs);
        black.add("http://a.local/");
        ServerList list = new ServerList(black, new String[]{"http://a.local/", "http://b.local/"});
        // a is blacklisted, so b is chosen first. The space in the path becomes %20, and the path
        // is joined to the base.
        assertEquals("http://b.local/v%201/s0.flv", list.resolveUrl("v 1/s0.flv"));
        // a is blacklisted but still remains to try after b, so b is not the last server.
        assertFalse(list.isLastServer());
        list.reportFailure();
        list.nextServer();
        // Failure is reported against b before moving on and success against a afterwards, which
        // takes a out of the blacklist.
        list.reportSuccess();
        // b failed and a succeeded; the blacklist is kept in the preferences
        BlackServerList reloaded = new BlackServerList(prefs);
        assertTrue(reloaded.contains("http://b.local/"));
        assertFalse(reloaded.contains("http://a.local/"));
    }
}
