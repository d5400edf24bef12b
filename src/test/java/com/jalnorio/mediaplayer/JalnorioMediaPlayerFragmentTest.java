/*
 * Hosts JalnorioMediaPlayerFragment in a plain Robolectric activity and checks that its controls
 * follow the player's states while a course plays, pauses and then fails to prepare a missing
 * manifest. The SurfaceView shadow gives the fragment's surface view a holder with a real Surface
 * object. A second listener, added after the fragment's own, records the loading indicator and the
 * play button at each state change. The recorded text therefore shows the controls as the fragment
 * set them for that state.
 */
package com.jalnorio.mediaplayer;

import static com.jalnorio.mediaplayer.JalnorioMediaPlayerImplTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.LoopbackHttpServer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JalnorioMediaPlayerFragmentTest.SurfaceViewWithSurface.class)
public class JalnorioMediaPlayerFragmentTest {

    /** Robolectric's SurfaceView holder has no Surface; a device's always has one */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, returned by every getHolder call, so callers always see
         * the same Surface.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void opensOnDataSourceAndShowsStates() throws Exception {
        try (LoopbackHttpServer server = JalnorioMediaPlayerImplTest.courseServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            JalnorioMediaPlayerFragment fragment = new JalnorioMediaPlayerFragment();
            // commitNow attaches the fragment at once, so getView below already returns the
            // inflated layout.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.setAllowsCellularAccess(true);
            final View root = fragment.getView();
            final JalnorioMediaPlayer player = fragment.getMediaPlayer();
            // the fragment listens first; this one sees the controls as the fragment left them
            final List<String> shown = new CopyOnWriteArrayList<>();
            player.addListener(new JalnorioMediaPlayer.Listener() {
                @Override
                public void onPlaybackStateChange(JalnorioMediaPlayer p) {
                    // Records the state together with the two controls' condition at that moment,
                    // for example Preparing loading=true playEnabled=false.
                    shown.add(p.getPlaybackState() + " loading=" + (root.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE)
                            + " playEnabled=" + root.findViewById(R.id.mediacontroller_play_pause).isEnabled());
                }

                @Override
                public void onVideoSizeChanged(JalnorioMediaPlayer p) {
                }

                @Override
                public void onSubtitle(JalnorioMediaPlayer p, String subtitle) {
                }
            });

            player.setServers(new String[]{server.url()});
            player.setDataSource("course/v1/list.json");
            player.prepareAsync();
            // autostart on Prepared
            await(() -> player.getPlaybackState() == PlayerState.PLAYING && player.getVideoWidth() > 0, 10000);
            assertEquals(View.GONE, root.findViewById(R.id.loadingView).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.backgroundView).getVisibility());
            assertTrue(root.findViewById(R.id.mediacontroller_play_pause).isEnabled());
            // Total time is shown in whole seconds, so the 1200 ms course reads 00:01.
            assertEquals("00:01", ((TextView) root.findViewById(R.id.mediacontroller_time_total)).getText().toString());
            // The first recorded change is Preparing, with the loading view shown and play
            // disabled.
            assertEquals("Preparing loading=true playEnabled=false", shown.get(0));

            // Clicking play/pause while playing pauses the player.
            root.findViewById(R.id.mediacontroller_play_pause).performClick();
            await(() -> player.getPlaybackState() == PlayerState.Paused, 5000);

            // a manifest the server does not have: four 404s end in PrepareError
            player.stop();
            player.setServers(new String[]{server.url()});
            player.setDataSource("course/v1/missing.json");
            player.prepareAsync();
            await(() -> player.getPlaybackState() == PlayerState.PrepareError, 10000);
            // The prepare-failed view becomes visible once the player reaches PrepareError.
            assertEquals(View.VISIBLE, root.findViewById(R.id.prepare_failed).getVisibility());
        }
    }
}
