/*
 * Checks the text and number conversions behind the player's clocks, slide times and speed label.
 * It covers four static helpers: learn-record time strings to seconds and back, slide time strings
 * to milliseconds, controller clock text from milliseconds, and network speed text from bytes per
 * second.
 */
package com.jalnorio.univideoplayerkit.utils;

import static org.junit.Assert.assertEquals;

import com.jalnorio.univideoplayerkit.widget.JalnorioMediaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time and speed texts the player shows, and learn-record times read back as seconds. */
@RunWith(RobolectricTestRunner.class)
public class TimeTextTest {

    @Test
    public void learnRecordTimesAndAudioClock() {
        // 1*3600 + 2*60 + 3 = 3723, and a two-part string is read as minutes and seconds (2*60 + 5
        // = 125); text that cannot be parsed gives 0 instead of throwing.
        assertEquals(3723, StringUtils.timeForString("01:02:03"));
        assertEquals(125, StringUtils.timeForString("02:05"));
        assertEquals(0, StringUtils.timeForString("abc"));
        // The hour field appears only at one hour or more: 65 s gives "01:05", 3725 s gives
        // "01:02:05".
        assertEquals("01:05", StringUtils.secondForTime(65));
        assertEquals("01:02:05", StringUtils.secondForTime(3725));
    }

    @Test
    public void slideTimesInMilliseconds() {
        assertEquals(30000, CommonUtils.turnToTime("00:00:30"));
        // Fractional seconds are kept: 1 min 1.5 s = 61.5 s = 61500 ms; an empty string gives 0.
        assertEquals(61500, CommonUtils.turnToTime("01:01.5"));
        assertEquals(0, CommonUtils.turnToTime(""));
    }

    @Test
    public void controllerClockFromMilliseconds() {
        // Milliseconds are truncated to whole seconds (59999 gives 59 s), and when hours are shown
        // they are not zero-padded: 3725000 ms gives "1:02:05".
        assertEquals("00:59", JalnorioMediaUtil.stringForTime(59999));
        assertEquals("1:02:05", JalnorioMediaUtil.stringForTime(3725000));
    }

    @Test
    public void networkSpeedText() {
        // 2048 / 1024 = 2.0 per second in the kb unit; 3 * 1024 * 1024 bytes switches to the M
        // unit with one decimal.
        assertEquals("2.0 kb/s", NetSpeed.formatSpeed(2048));
        assertEquals("3.0 M/s", NetSpeed.formatSpeed(3L * 1024 * 1024));
    }
}
