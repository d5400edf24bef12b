/*
 * Drives a host through a fixed walk of screens by sending it text commands, then checks each
 * screen's layout and presses its controls by touch. The run helper follows every command with an
 * idle of 300 so that posted work finishes before anything is checked. The usable helper walks
 * every shown window's view tree and collects a fault for each app control or text that has no
 * size, or that lies off the screen while not inside a scrolling container. The touch helper sends
 * a down and an up event at a view's centre through its root view, and reads the pressed state
 * between the two.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360x740 dp: the page opens the web kit's tabs, a pushed page, the download
 * centre and the course player, and the user taps their controls. On each screen every shown control (clickable) and
 * every shown text of the app has a size and lies on the screen, and each tap is a touch at the control's centre that
 * the window hands to that control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi", shadows = {HostExample.SurfaceViewWithSurface.class, HostExample.CookieSyncManagerAfterWebView.class,
        HostExample.CameraSessionConfigured.class, HostExample.ImageDecoderFromFile.class, HostExample.YuvImageToJpeg.class, HostExample.BitmapThroughMatrix.class})
public class WalkTest {
    // A prefix for bridge calls; each use appends a method and a JSON array whose one element is
    // itself a JSON string, hence the doubly escaped quotes.
    private static final String BRIDGE = "bridge com.jalnorio.webkit.unimainframekit.i.AndroidInterface ";
    // Gathers everything the host prints; ask clears it before a query so only that query's answer
    // is read.
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Set at the start of the test; tearDown uses it to close the player.
    private HostExample.Host host;

    @Test
    public void everyScreenFromTheStartIsUsableByTouch() throws Exception {
        host = new HostExample.Host(new PrintStream(printed, true, "UTF-8"));
        run("server examples/player_course");
        run("pref config THEMECOLOR #1A7BEA");
        // the tabs
        run("UNIMainFrameModule openMainFrame [{\"data\":[{\"tabName\":\"首页\",\"tabURL\":\"${server}/course.html\",\"tabIcon\":\"tab_home\"}],\"themeColor\":\"#21C761\"}]");
        usable("the tabs");
        // a native web page pushed over them, and back
        run(BRIDGE + "openNativeWebPageKit [\"{\\\"webURL\\\":\\\"${server}/news.html\\\",\\\"isSystemNavBar\\\":\\\"true\\\",\\\"isSystemRefresh\\\":\\\"false\\\","
                + "\\\"isRightSlideBack\\\":\\\"false\\\",\\\"isWebElasticity\\\":\\\"false\\\",\\\"isHorizontalScreen\\\":\\\"0\\\"}\"]");
        usable("the pushed page");
        tap("iv_back");
        // A null from shown is what tells that the pushed page's back button, and with it the
        // page, is gone.
        assertEquals("the pushed page is left", null, host.shown("iv_back"));
        // the download centre (nothing downloaded yet), and back
        run(BRIDGE + "pushOfflineCenterClick [\"${server}\"]");
        usable("the download centre");
        tap("iv_back");
        assertEquals("the centre is left", null, host.shown("rl_empty"));
        // the course player over the page: pause, then full screen
        run("UNIVideoPlayerModule openPlayer [{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemId\":\"c1\",\"itemName\":\"课程\",\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"第一章\",\"itemType\":\"section\",\"itemList\":[{\"itemId\":\"v1\",\"itemName\":\"视频\",\"itemType\":\"video\",\"itemParentId\":\"s1\","
                + "\"status\":1,\"sequence\":1,\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},"
                + "\"videoInfo\":{\"videoUrl\":\"{\\\"LD\\\":\\\"${server}/files/v1/index.m3u8\\\"}\",\"groupId\":\"c1\",\"captionUrl\":\"\",\"videoJpg\":\"\"}}}]}]}}]");
        run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v1\"}]");
        usable("the course player");
        // a touch on the video shows its controls
        touch("title_controll_view");
        usable("the course player's controls");
        tap("mediacontroller_play_pause");
        assertTrue("the player is paused", ask("getPlayState").contains("\"playState\":\"pause\""));
        // Read before the tap, so the check below only needs the requested orientation to change,
        // whichever landscape value the player asks for.
        int before = BaseConstants.mainActivity.getRequestedOrientation();
        tap("mediacontroller_fullscreen");
        host.run("turn");
        assertTrue("full screen turns the screen", before != BaseConstants.mainActivity.getRequestedOrientation());
        usable("the full-screen player");
        tap("ib_back");
        host.run("turn");
        // Reads the applied configuration rather than the requested orientation, so it proves the
        // screen really turned back.
        assertEquals("back turns it upright", android.content.res.Configuration.ORIENTATION_PORTRAIT, RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation);
    }

    @After
    public void tearDown() throws Exception {
        // the page closes the player: the plug-in keeps it in a static instance, which later tests must find empty
        host.run("UNIVideoPlayerModule close [{}]");
        // nor the user's pause, which the app keeps for the next player
        BaseConstants.isPaused = false;
    }

    private void run(String line) throws Exception {
        host.run(line);
        // Lets the main looper run posted work and layout before the next check reads the screen.
        host.run("idle 300");
    }

    /** What the plug-in's query answers (its callback's print). */
    private String ask(String method) throws Exception {
        // Without the reset, the returned text would also hold the output of every earlier
        // command.
        printed.reset();
        host.run("UNIVideoPlayerModule " + method);
        return printed.toString("UTF-8");
    }

    /** A finger down and up at the centre of the shown view, handed to its window: the view must take it. */
    private void tap(String name) throws Exception {
        assertTrue(name + " takes a touch at its centre", touch(name));
    }

    /** A finger down and up at the centre of the shown view, handed to its window; whether the view took it (pressed). */
    private boolean touch(String name) throws Exception {
        // The assertion turns a missing view into a failure that names it, instead of a null
        // pointer error below.
        View v = host.shown(name);
        assertNotNull(name + " is on screen", v);
        // Sending the event to the root lets the window route it, so a view lying on top of the
        // target takes the touch and the pressed check then fails.
        v.getRootView().dispatchTouchEvent(event(v, MotionEvent.ACTION_DOWN));
        // Inside a scrolling container a view delays its pressed state by the tap timeout; idling
        // 150 ms lets that state be set before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Read between down and up, because the up event clears the pressed state.
        boolean pressed = v.isPressed();
        v.getRootView().dispatchTouchEvent(event(v, MotionEvent.ACTION_UP));
        // Gives the click, and any screen change it starts, time to finish before the caller
        // checks.
        host.run("idle 300");
        return pressed;
    }

    /** The event at the view's centre, in its window's coordinates. */
    private static MotionEvent event(View v, int action) {
        // Converts screen coordinates to the root's own: for a 60x40 view at (100,300) in a root
        // at (0,75), the event lands at (130,245).
        int[] at = new int[2], root = new int[2];
        v.getLocationOnScreen(at);
        v.getRootView().getLocationOnScreen(root);
        // Down time and event time are equal, and the up event gets a fresh time, so the pair
        // forms a short tap.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, at[0] - root[0] + v.getWidth() / 2f, at[1] - root[1] + v.getHeight() / 2f, 0);
    }

    /** Every shown control and text of the app on screen has a size and lies within the 360x740 screen. */
    private void usable(String screen) {
        // Pixels, not dp: at xxhdpi the 360x740 dp screen is 1080x2220 px.
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        List<String> faults = new ArrayList<>();
        // Every window's root is checked, so dialogs and popups over the activity are covered too.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                check(root, false, new Rect(0, 0, w, h), faults);
            }
        }
        // The message lists every fault found on this screen at once.
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static void check(View v, boolean scrolled, Rect screen, List<String> faults) {
        // A view that is gone or invisible hides its whole subtree, so its children are skipped as
        // well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Because && binds tighter than ||, a view counts if it is clickable, or if it is a
        // TextView with non-empty text.
        boolean control = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0;
        // A view without an id cannot be named, so it is skipped; so are framework views,
        // including those whose id lookup fails.
        if (control && v.getId() != View.NO_ID && v.getResources() != null && !"android".equals(packageOf(v))) {
            String name = v.getResources().getResourceEntryName(v.getId());
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            Rect seen = new Rect();
            // A zero or negative size is reported even inside a scrolling container.
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                faults.add(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            } else if (!scrolled && (!screen.contains(r) || !v.getGlobalVisibleRect(seen) || seen.width() < r.width() || seen.height() < r.height())) {
                // The visible part must be as large as the view, so a parent that clips it, for
                // example showing 100 of 150 px, counts as a cut.
                faults.add(name + " at " + r.toShortString() + " is off the screen or cut by its parent");
            }
        }
        if (v instanceof ViewGroup) {
            // what lies in a list or a scrolling frame can be scrolled to
            boolean inScroll = scrolled || v instanceof android.widget.AdapterView || v instanceof android.widget.ScrollView
                    || v instanceof android.widget.HorizontalScrollView || v.getClass().getName().contains("RecyclerView") || v.getClass().getName().contains("ViewPager");
            // Once set, the flag stays true for all deeper descendants; RecyclerView and ViewPager
            // are matched by class name, so any library's class with those names counts.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), inScroll, screen, faults);
            }
        }
    }

    private static String packageOf(View v) {
        try {
            return v.getResources().getResourcePackageName(v.getId());
        } catch (RuntimeException e) {
            // An id whose lookup fails is treated as the framework's, so check skips that view
            // rather than throwing.
            return "android";
        }
    }
}
