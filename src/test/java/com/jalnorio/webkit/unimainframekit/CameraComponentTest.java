/*
 * Checks the camera component on Robolectric's shadow camera. createdComponent builds the
 * component inside a throwaway page container, the tests set its props, and events reach a
 * UniSDKInstance whose fireEvent records them. A test then feeds YUV preview frames by hand, waits
 * with WebkitTestEnv.await, and checks placement, opening, base64 frame reports, pause and
 * restore. A last test drives the recorder screen through HostExample's command host.
 */
package com.jalnorio.webkit.unimainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Base64;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.unimainframekit.view.CameraView;
import com.jalnorio.webkit.unimainframekit.view.RoundImageView;
import com.jalnorio.webkit.unimainframekit.view.RoundTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import host.HostExample;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

/** The camera component on the shadow camera: placed by its props, opens, reports sampled frames as base64, pauses and restores. */
@RunWith(RobolectricTestRunner.class)
public class CameraComponentTest {

    /** The views on screen of this class, in the activity's content. */
    private static <T extends View> T shown(Activity activity, Class<T> type) {
        // Only direct children of the content view are searched, and the first visible one of the
        // type wins; null when there is none.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i)) && content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    @Config(shadows = {HostExample.YuvImageToJpeg.class, HostExample.BitmapThroughMatrix.class})
    public void componentOpensCameraAndReportsFramesAsBase64() throws Exception {
        Activity activity = WebkitTestEnv.host(false);
        // Without the camera permission the component would not open the camera.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the device: one front camera with id "1"
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // The shadow device has exactly one camera, front-facing, under id "1".
        shadowOf(cameras).addCamera("1", front);

        // Events arrive from camera and timer threads while the test reads the list, so a
        // copy-on-write list avoids concurrent-modification failures.
        List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
        UniSDKInstance page = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> params) {
                // Any event type other than "camera-callback" fails the assertion.
                assertEquals("camera-callback", type);
                events.add(params);
            }
        };
        // the runtime builds the view, then sets the props
        UNIMainFrameComponent component = createdComponent(page);
        // Width and height are given as numbers and x, y as strings; all of them are dp values.
        component.setFrameRect("{\"w\":200,\"h\":150,\"x\":\"10\",\"y\":\"20\"}");
        // Frames are sampled every 0.1 s.
        component.setFrequency("0.1");
        component.setFillet("12");
        CameraView view = component.getHostView();
        assertNotNull(view.getParent());
        // placed at the rect (dp) with corners rounded by the fillet (dp)
        float dp = activity.getResources().getDisplayMetrics().density;
        // 200 dp times density, rounded to pixels.
        assertEquals(Math.round(200 * dp), view.getLayoutParams().width);
        assertEquals(Math.round(10 * dp), ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);
        // Runs the posted layout work so the preview's outline provider is in place before the
        // outline is read.
        shadowOf(Looper.getMainLooper()).idle();
        RoundTextureView preview = view.findViewById(R.id.texture_preview);
        Outline outline = new Outline();
        preview.getOutlineProvider().getOutline(preview, outline);
        // A 12 dp radius in pixels, within half a pixel.
        assertEquals(Math.round(12 * dp), outline.getRadius(), 0.5f);

        // camera opened on the shadow camera: status 1
        assertTrue(events.toString(), WebkitTestEnv.await(() -> events.stream().anyMatch(e -> Integer.valueOf(1).equals(((Map<?, ?>) e.get("detail")).get("status"))), 5000));

        // the device delivers YUV 4:2:0 frames; the first preview is not reported, a later one is, as JPEG base64
        int w = 320, h = 240;
        // YUV 4:2:0 plane sizes: Y is 320*240 = 76800 bytes, U and V a quarter each, 19200.
        byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
        // Varying luma gives the picture distinct rows; chroma 128 is the neutral value, so there
        // is no colour cast.
        for (int i = 0; i < y.length; i++) y[i] = (byte) (i % 251);
        java.util.Arrays.fill(u, (byte) 128);
        java.util.Arrays.fill(v, (byte) 128);
        // sampled every 0.1 s: the first preview is not reported, a frame 0.3 s later is
        for (int n = 0; n < 2; n++) {
            view.onPreview(y, u, v, new Size(w, h), w);
            // A condition that never holds makes await simply pass 300 ms while running the main
            // looper.
            WebkitTestEnv.await(() -> false, 300);
        }
        Map<?, ?> frame = events.stream().map(e -> (Map<?, ?>) e.get("detail")).filter(d -> d.get("base64Data") != null).findFirst().orElse(null);
        assertNotNull("no frame reached the callback: " + events, frame);
        byte[] jpeg = Base64.decode((String) frame.get("base64Data"), Base64.DEFAULT);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // Only the bounds are decoded: the reported picture is 300 px wide, not the frame's 320.
        assertEquals(300, bounds.outWidth);
        // the picture is the frame's (its rows differ), not a uniform one
        android.graphics.Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // More than 10 distinct colours along row 150 rule out a blank or uniform image.
        assertTrue(java.util.stream.IntStream.range(0, 300).map(x -> picture.getPixel(x, 150)).distinct().count() > 10);

        // pauseCamera reports the last frames, shows the placeholder over the preview and reports no more frames
        events.clear();
        component.pauseCamera(null);
        WebkitTestEnv.await(() -> !events.isEmpty(), 2000);
        assertEquals("pauseCamera", events.get(0).get("type"));
        // The pause event carries the high-quality last frame.
        assertNotNull(((Map<?, ?>) events.get(0).get("detail")).get("base64DataHigh"));
        assertNotNull(shown(activity, RoundImageView.class));
        for (int n = 0; n < 2; n++) {
            view.onPreview(y, u, v, new Size(w, h), w);
            WebkitTestEnv.await(() -> false, 300);
        }
        // Only the pause event is still there: frames after the pause are not reported.
        assertEquals(1, events.size());

        // restoreCamera hides the placeholder and reports frames again
        component.restoreCamera();
        // null means no visible RoundImageView remains in the content view.
        assertNull(shown(activity, RoundImageView.class));
        // the restarted timer opens the next sample on its own thread: a frame after its first tick is reported
        WebkitTestEnv.await(() -> false, 150);
        view.onPreview(y, u, v, new Size(w, h), w);
        assertTrue(events.toString(), WebkitTestEnv.await(() -> events.size() > 1, 2000));
        // Destroying the component stops its camera and timer so they do not run into later tests.
        component.destroy();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void frameWithoutWidthFillsThePageWidth() {
        Activity activity = WebkitTestEnv.host(false);
        UniSDKInstance page = new UniSDKInstance(activity);
        UNIMainFrameComponent component = createdComponent(page);
        // on a 3x screen, a frame given only its height spans the page's width
        component.setFrameRect("{\"h\":150}");
        // With no width in the rect, the view's width is MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, component.getHostView().getLayoutParams().width);
        component.destroy();
    }

    @Test
    @Config(shadows = {HostExample.SurfaceViewWithSurface.class, HostExample.CookieSyncManagerAfterWebView.class, HostExample.CameraSessionConfigured.class})
    public void recorderOpensItsCameraOnceThePreviewHasASurfaceAndRecords() throws Exception {
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // Everything the host prints goes into log as UTF-8, and the assertions search that text.
        HostExample.Host host = new HostExample.Host(new java.io.PrintStream(log, true, "UTF-8"));
        host.run("start com.jalnorio.webkit.unimainframekit.view.Camera2.MedioRecorderCamera2Activity {\"timeStr\":30}");
        host.run("idle 300");
        host.run("click iv_record");
        // Recording runs for about 1.5 s before the views are listed.
        host.run("idle 1500");
        host.run("views");
        // The timer text begins "00:00:0", so the recording clock has started.
        assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("tv_record_time \"00:00:0"));
        host.run("click iv_record");
        host.run("views");
        // After the second click, the listing ends with the ok button, which shows the take was
        // stopped.
        assertTrue("stopped: the take can be played or kept", log.toString("UTF-8").endsWith("ImageView id/iv_ok\n"));
    }

    /** The component on a page, its host view built as the runtime builds it. */
    private static UNIMainFrameComponent createdComponent(UniSDKInstance page) {
        // A plain page container whose host view is a bare FrameLayout, standing in as the
        // component's parent.
        AbsVContainer<FrameLayout> container = new AbsVContainer<FrameLayout>(page, null, new AbsComponentData("page", "div")) {
            @Override
            protected FrameLayout initComponentHostView(Context context) {
                return new FrameLayout(context);
            }
        };
        UNIMainFrameComponent component = new UNIMainFrameComponent(page, container, new AbsComponentData("cam", "UNIMainFrameComponent"));
        // The host view is built before any prop is set, in the order the runtime uses.
        component.createView();
        return component;
    }
}
