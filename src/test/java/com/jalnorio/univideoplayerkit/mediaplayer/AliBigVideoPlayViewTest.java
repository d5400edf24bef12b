/*
 * Opens an AliBigVideoPlayView with an SD m3u8 source and LD/SD/HD alternatives on a Robolectric
 * activity with connected Wi-Fi, then drives its AliFragment with touch events and looper time.
 * Playback position moves only as run(ms) advances the paused main looper, so position checks are
 * in looper milliseconds. swipe first sleeps in real time, because the double-tap window is
 * measured on the wall clock. The tests cover play and pause, brightness, volume and seek
 * gestures, the drag limit, the learning record written on a seek, quality switching and time
 * formatting.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import io.dcloud.PandoraEntry;

/**
 * The course player opens AliBigVideoPlayView for m3u8 sources (APIPlayerModule.insertVideoView);
 * its AliFragment plays them on the Aliyun player stand-in, whose clock runs with the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AliBigVideoPlayViewTest {
    /**
     * SD is the first source; the three URLs are the entries offered when the quality is switched.
     */
    private static final String LD = "http://127.0.0.1/course/v1/ld.m3u8";
    private static final String SD = "http://127.0.0.1/course/v1/sd.m3u8";
    private static final String HD = "http://127.0.0.1/course/v1/hd.m3u8";

    private Activity activity;
    private AliBigVideoPlayView view;
    private AliFragment fragment;

    @Before
    public void openOnSource() {
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        VideoConfig.mainActivity = activity;
        // Dragging is allowed and nothing counts as watched yet, so seeks go where the finger
        // points unless a test changes these.
        BaseConstants.dragControl = true;
        BaseConstants.LargestTime = 0;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported before the view is built and for the whole test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        view = new AliBigVideoPlayView(activity, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        VideoItemModel model = new VideoItemModel();
        model.setResourceUrl(SD);
        model.setTitle("第一节");
        model.setCourseID("c7");
        model.setItemID("v1");
        model.setAutoplay(true);
        VideoItemModel.M3U8Info info = new VideoItemModel.M3U8Info();
        info.setLD(LD);
        info.setSD(SD);
        info.setHD(HD);
        model.setM3U8Info(info);
        // setData creates the fragment, so ali_fragment is read afterwards; run(0) lets autoplay
        // start.
        view.setData(model);
        fragment = view.ali_fragment;
        run(0);
    }

    private void run(long ms) {
        // idleFor moves the looper clock forward, running every task due; idle then runs tasks
        // those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a finger going down at (x1, y1), moving to (x2, y2) and lifting there */
    private void swipe(float x1, float y1, float x2, float y2) throws InterruptedException {
        // two downs within 500 ms of the wall clock are a double tap, which toggles play/pause
        Thread.sleep(600);
        View surface = fragment.getView().findViewById(R.id.ali_sur);
        // All three events share one down time; the move comes 50 ms and the lift 100 ms after it.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        // A second of looper time lets the gesture's effect and its overlays settle before
        // assertions.
        run(1000);
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void opensPlaysAndPauses() {
        assertTrue(view.isPlaying());
        run(3000);
        // The 500 ms tolerance covers the position being updated in 500 ms steps.
        assertEquals(3000, fragment.getCurrentPosition(), 500);
        view.pause();
        run(2000);
        assertFalse(view.isPlaying());
        // After two paused seconds the position is still about 3 s.
        assertEquals(3000, fragment.getCurrentPosition(), 500);
    }

    @Test
    public void verticalSwipesChangeBrightnessLeftAndVolumeRight() throws Exception {
        // the left half of the screen: 200 px up is +0.2 on top of the system brightness (0.5)
        swipe(40, 300, 40, 100);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The brightness bar shows the same value as 0.7 brightness, in hundredths.
        assertEquals(70, ((ProgressBar) fragment.getView().findViewById(R.id.light_pb)).getProgress());

        // the right half: 0.2 of the volume range (15 steps) is 3 steps
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        swipe(300, 300, 300, 100);
        // 5 + 3 = 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // and down again, past the bottom of the range
        swipe(300, 100, 300, 450);
        // At the same rate, 350 px down is 0.35 of 15 steps, about 5, so the volume goes from 8 to
        // 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void horizontalSwipeSeeksAndShowsTheTarget() throws Exception {
        Thread.sleep(600); // no double tap with an earlier test's down (the tap clock is static)
        run(2000);
        // Pausing holds the position fixed, so start plus 20 s can be compared exactly.
        view.pause();
        run(0);
        long start = fragment.getCurrentPosition();
        // each pixel to the right is 200 ms: 100 px is 20 s
        View surface = fragment.getView().findViewById(R.id.ali_sur);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
        // While the finger is still down, the right label shows the target over the total, here
        // one minute.
        assertEquals(fragment.stringForTime(start + 20000) + "/00:01:00", text(R.id.right_tv));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 200, 0));
        run(0);
        // On lift the seek lands exactly on the target; no tolerance is needed since playback is
        // paused.
        assertEquals(start + 20000, fragment.getCurrentPosition());
    }

    @Test
    public void aFingerSeekRecordsTheSpanLearnedBeforeIt() throws Exception {
        // Records are stored under this login id, and it is part of the lookup below.
        VideoConfig.loginId = "u1";
        LearnRecordUtils records = LearnRecordUtils.getInstance(activity);
        // Counts records left by earlier tests, so only the new span is checked.
        int before = records.getAllLearnRecordByItemId("u1", "c7", "v1").size();
        run(2600); // the player tells its position every 500 ms
        swipe(50, 200, 150, 200); // 100 px to the right: 20 s on
        List<MCLearnRecordModel> spans = records.getAllLearnRecordByItemId("u1", "c7", "v1");
        assertEquals(before + 1, spans.size());
        assertEquals(0, spans.get(before).getStartTime());
        // About 2.6 s played, with the last position report at 2500 ms, gives a span of 0 to 2 in
        // whole seconds.
        assertEquals(2, spans.get(before).getEndTime());
    }

    @Test
    public void seekPastTheWatchedPartStopsThereWhenDraggingIsNotAllowed() throws Exception {
        run(4000);
        view.pause();
        run(0);
        BaseConstants.dragControl = false;
        // From here on, only the first 30 000 ms count as watched.
        BaseConstants.LargestTime = 30000;
        // 50 s forward would pass the 30 s watched so far
        swipe(20, 200, 270, 200);
        assertEquals(30000, fragment.getCurrentPosition());
        // inside the watched part the swipe goes where it points: 100 px back is 20 s
        view.pause();
        run(0);
        long before = fragment.getCurrentPosition();
        swipe(200, 200, 100, 200);
        // From 30 s, 100 px back lands at 10 s.
        assertEquals(before - 20000, fragment.getCurrentPosition());
    }

    @Test
    public void qualitySwitchKeepsThePosition() {
        run(4000);
        long before = fragment.getCurrentPosition();
        // Clicking the resolution label opens a popup list of qualities.
        fragment.getView().findViewById(R.id.tv_resolution).performClick();
        run(0);
        // The popup is the latest PopupWindow the application shadow saw.
        ListView list = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_menu);
        int hd = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the row whose label contains 超清, the label expected after the switch.
            if (list.getAdapter().getItem(i).toString().contains("超清")) {
                hd = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(hd, null, list), hd, hd);
        run(500);
        assertEquals("超清", text(R.id.tv_resolution));
        // The switch resumes near the old position, within 600 ms, and keeps playing.
        assertEquals(before, fragment.getCurrentPosition(), 600);
        assertTrue(view.isPlaying());
    }

    @Test
    public void timesOnTheControlsAreHoursMinutesSeconds() {
        assertEquals("00:00:00", fragment.stringForTime(0));
        assertEquals("00:01:05", fragment.stringForTime(65000));
        // 3725000 ms is 3725 s: 1 h, 2 min and 5 s.
        assertEquals("01:02:05", fragment.stringForTime(3725000));
    }
}
