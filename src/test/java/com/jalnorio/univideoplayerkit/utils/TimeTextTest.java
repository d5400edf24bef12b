/*
 * Checks the time, speed and address texts the player builds. StringUtils converts between
 * "hh:mm:ss" or "mm:ss" and seconds, and wrapUrlWithToken appends the saved login token only to
 * https addresses on the configured storage host. CommonUtils.turnToTime returns milliseconds,
 * while JalnorioMediaUtil.stringForTime and NetSpeed.formatSpeed format clock and speed texts. The
 * token test sets up the host first and resets the saved token afterwards.
 */
package com.jalnorio.univideoplayerkit.utils;

import static org.junit.Assert.assertEquals;

import com.jalnorio.univideoplayerkit.widget.JalnorioMediaUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.HostExample;

/** Time and speed texts the player shows, learn-record times read back as seconds, and the login token on slide addresses. */
@RunWith(RobolectricTestRunner.class)
public class TimeTextTest {

    @Test
    public void learnRecordTimesAndAudioClock() {
        // 1·3600 + 2·60 + 3 = 3723.
        assertEquals(3723, StringUtils.timeForString("01:02:03"));
        // A two-part string is read as minutes and seconds: 2·60 + 5 = 125.
        assertEquals(125, StringUtils.timeForString("02:05"));
        // A string that cannot be parsed gives 0 rather than an exception.
        assertEquals(0, StringUtils.timeForString("abc"));
        // Under an hour only minutes and seconds are shown; 3725 s is 1 h 2 min 5 s, shown
        // zero-padded.
        assertEquals("01:05", StringUtils.secondForTime(65));
        assertEquals("01:02:05", StringUtils.secondForTime(3725));
    }

    @Test
    public void loginTokenGoesOnlyToTheCourseStorageOverHttps() throws Exception {
        // Host output goes to an in-memory stream that is never read.
        HostExample.Host host = new HostExample.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        // Points YUNPAN_PATH at the storage host that the expected wrapped addresses share.
        host.run("static com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig.YUNPAN_PATH https://yunpan.sdk.example/api/getFileContent?token=");
        host.run("UNIVideoPlayerModule closeEventListener []");
        SharedPreferencesUtil.saveStringData(BaseConstants.mContext, "token", "t0k");
        try {
            // Same https host as YUNPAN_PATH, so "?token=t0k" is appended; the next two lines show
            // that another host and plain http stay unchanged.
            assertEquals("https://yunpan.sdk.example/c1/t1.jpg?token=t0k", StringUtils.wrapUrlWithToken("https://yunpan.sdk.example/c1/t1.jpg"));
            assertEquals("https://cdn.other.example/c1/t1.jpg", StringUtils.wrapUrlWithToken("https://cdn.other.example/c1/t1.jpg"));
            assertEquals("http://yunpan.sdk.example/c1/t1.jpg", StringUtils.wrapUrlWithToken("http://yunpan.sdk.example/c1/t1.jpg"));
        } finally {
            // Runs even on failure, so no later test sees the token.
            SharedPreferencesUtil.saveStringData(BaseConstants.mContext, "token", "");
        }
    }

    @Test
    public void slideTimesInMilliseconds() {
        assertEquals(30000, CommonUtils.turnToTime("00:00:30"));
        // One minute plus 1.5 s is 61.5 s, which is 61500 ms.
        assertEquals(61500, CommonUtils.turnToTime("01:01.5"));
        assertEquals(0, CommonUtils.turnToTime(""));
    }

    @Test
    public void controllerClockFromMilliseconds() {
        // 59999 ms truncates to 59 s; the fraction is dropped, not rounded.
        assertEquals("00:59", JalnorioMediaUtil.stringForTime(59999));
        // 3725000 ms is 1 h 2 min 5 s; the hour is not zero-padded here, unlike
        // StringUtils.secondForTime.
        assertEquals("1:02:05", JalnorioMediaUtil.stringForTime(3725000));
    }

    @Test
    public void networkSpeedText() {
        // 2048 / 1024 = 2.0 in kb/s; three times 1024·1024 reaches the M/s unit.
        assertEquals("2.0 kb/s", NetSpeed.formatSpeed(2048));
        assertEquals("3.0 M/s", NetSpeed.formatSpeed(3L * 1024 * 1024));
    }
}
