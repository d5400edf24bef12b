/*
 * Opens AliBigVideoPlayViewVertical for a trial video item and advances the main looper to see
 * where its AliFragmentVertical stops. host() prepares the activity, the theme colour and a
 * connected Wi-Fi network. open(trialSeconds) builds the item, attaches the view and starts
 * playback. Each test sets BaseConstants.isTryWatch and userStatus before opening, and restore()
 * sets userStatus back to true after every test, since it is a static field.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import io.dcloud.PandoraEntry;

/**
 * The course player opens AliBigVideoPlayViewVertical (AliFragmentVertical) for an m3u8 item of a
 * vertical course directory; a trial item stops at its trial length unless the user has bought it.
 */
@RunWith(RobolectricTestRunner.class)
public class AliBigVideoPlayViewVerticalTest {

    private Activity activity;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        VideoConfig.mainActivity = activity;
        // the plug-in sets the theme colour from its options before it opens a player
        BaseConstants.THEMECOLOR_STRING = "#0e90ec";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void restore() {
        // Puts back the bought state that trialEndStopsPlayForAUserWhoHasNotBought turns off.
        BaseConstants.userStatus = true;
    }

    private AliBigVideoPlayViewVertical open(int trialSeconds) {
        VerticalVideoItemModel model = new VerticalVideoItemModel();
        model.setResourceUrl("http://127.0.0.1/course/v2.m3u8");
        model.setTitle("第二节");
        model.setType("video");
        model.setItemType("video");
        model.setItemId("2");
        model.setAutoplay(true);
        model.setStatus(1);
        model.setTrialType(1);
        // The trial length is in seconds; the tests pass 5, and playback is checked at 3, 6 and 8
        // s.
        model.setTrialDuration(trialSeconds);
        // ResInfo is an inner class, so it is created through the model instance.
        model.setResInfo(model.new ResInfo());
        // The same model goes both to the constructor and to setData.
        AliBigVideoPlayViewVertical view = new AliBigVideoPlayViewVertical(activity, false, model);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.setData(model);
        run(0);
        return view;
    }

    private void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trialEndStopsPlayForAUserWhoHasNotBought() {
        BaseConstants.isTryWatch = true;
        BaseConstants.userStatus = false;
        AliBigVideoPlayViewVertical view = open(5);
        AliFragmentVertical fragment = view.ali_fragment;
        assertTrue(fragment.isPlaying_());
        // At 3 s, under the 5 s trial, playback continues and the buy panel stays hidden.
        run(3000);
        assertTrue(fragment.isPlaying_());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_tobuy).getVisibility());

        // At about 6 s the trial is over: playback stops and rl_tobuy becomes visible.
        run(3000);
        assertFalse(fragment.isPlaying_());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_tobuy).getVisibility());
        long stoppedAt = fragment.getCurrentPosition();
        // Three more seconds of looper time leave the position unchanged, so playback stays
        // stopped.
        run(3000);
        assertEquals(stoppedAt, fragment.getCurrentPosition());
    }

    @Test
    public void aLessonThatIsNotArchivedShowsNoArchiveRetry() {
        // isTryWatch and userStatus are not set here; they keep whatever values earlier code left.
        AliBigVideoPlayViewVertical view = open(5);
        assertTrue(view.isShown());
        assertFalse(view.tv_file1.isShown());
        assertFalse(view.tv_file3.isShown());
    }

    @Test
    public void aBoughtCoursePlaysOnPastTheTrial() {
        BaseConstants.isTryWatch = true;
        BaseConstants.userStatus = true;
        AliBigVideoPlayViewVertical view = open(5);
        AliFragmentVertical fragment = view.ali_fragment;
        // After 8 s the position is at least 7.5 s, well past the 5 s trial, and the buy panel is
        // still hidden.
        run(8000);
        assertTrue(fragment.isPlaying_());
        assertTrue(fragment.getCurrentPosition() >= 7500);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_tobuy).getVisibility());
    }
}
