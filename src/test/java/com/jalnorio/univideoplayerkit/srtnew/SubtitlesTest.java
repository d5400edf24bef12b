/*
 * Checks SubtitlesCoding.parse on a two-entry SRT text, and SubtitleView showing the entry that
 * covers a position in milliseconds. The text starts with a byte order mark, mixes CRLF and LF
 * line ends, and uses a dot in one start time, so the parse must accept all three. The view's
 * first child shows the first-line text, the second child the rest, and setLanguage can blank the
 * first.
 */
package com.jalnorio.univideoplayerkit.srtnew;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Subtitle parsing (srt with a Chinese and an English line per entry) and the view showing the entry at a position. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

    /**
     * Entry 2 starts at 00:01:02.500, which is 62*1000+500 = 62500 ms. Its first text line goes to
     * contextC, and the two lines after it are joined with a space into contextE.
     */
    private static final String SRT = "\uFEFF1\r\n00:00:01,000 --> 00:00:04,060\r\n我小时候住在消防队\r\nBack when I was a boy\r\n\r\n"
            + "2\n00:01:02.500 --> 00:01:05,000\n第二句\nSecond line\nand more\n";

    @Test
    public void parsesEntriesAndShowsTheOneAtThePosition() throws Exception {
        ArrayList<SubtitlesModel> list = SubtitlesCoding.parse(SRT);
        assertEquals(2, list.size());
        assertEquals(1000, list.get(0).star);
        assertEquals(4060, list.get(0).end);
        assertEquals("我小时候住在消防队", list.get(0).contextC);
        assertEquals(62500, list.get(1).star);
        assertEquals("Second line and more", list.get(1).contextE);

        SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication());
        view.setData(list);
        // 2000 ms lies within entry 1 (1000 to 4060), so both children show its two texts.
        view.seekTo(2000);
        assertEquals("我小时候住在消防队", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("Back when I was a boy", ((TextView) view.getChildAt(1)).getText().toString());
        // 10000 ms falls between entries, so the first child is cleared to an empty string.
        view.seekTo(10000);
        assertEquals("", ((TextView) view.getChildAt(0)).getText().toString());
        // After switching to English at 63000 ms, which is inside entry 2, the first child stays
        // empty and only the second shows text.
        view.setLanguage(SubtitleView.LANGUAGE_ENGLISH);
        view.seekTo(63000);
        assertEquals("", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("Second line and more", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
