/*
 * Robolectric tests that call the face module's jsmethod_ entry points the way the host runtime
 * does. Each call uses a Call context that queues success and error replies as text, and the test
 * compares the next queued reply with an expected string. setUp builds a PandoraEntry activity and
 * a UZWebView whose feature map holds arcFacePublic settings; with these, activation fails. The
 * tests therefore cover parameter and permission checks, view handling and file output up to the
 * point where the engine refuses. Permissions are granted per test through the Robolectric
 * application shadow.
 */
package com.dorrobex.arcfacepublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.arcsoft.face.ErrorInfo;
import com.dorrobex.arcfacepublic.detectView.DetectView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.dcloud.PandoraEntry;

/** The face module as the APICloud runtime calls it: jsmethod_X with a UZModuleContext. */
@RunWith(RobolectricTestRunner.class)
public class ArcFacePublicModuleTest {
    private PandoraEntry activity;
    private ArcFacePublicModule module;

    /** One JS call; its answers ("ok " + ret or "err " + err) are queued. */
    static class Call extends UZModuleContext {
        /**
         * Unbounded and thread-safe, so replies from any thread are kept and read in arrival order
         * by next().
         */
        final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

        Call(String json) throws Exception {
            super(new JSONObject(json));
        }

        @Override
        public void success(JSONObject ret, boolean delete) {
            // The delete flag is ignored and each reply is queued separately, so one call that
            // answers twice yields two entries.
            answers.add("ok " + ret);
        }

        @Override
        public void error(JSONObject ret, JSONObject err, boolean delete) {
            answers.add("err " + err);
        }

        String next() throws InterruptedException {
            // Waits up to 5 seconds so replies posted from other threads or the main looper still
            // arrive; no reply fails the test with "no answer".
            String a = answers.poll(5, TimeUnit.SECONDS);
            assertNotNull("no answer", a);
            return a;
        }
    }

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its content view exists
        // for the detect-view test.
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        Map<String, Map<String, String>> features = new HashMap<>();
        Map<String, String> arc = new HashMap<>();
        arc.put("appId", "dummy-app-id");
        arc.put("appKey_Android", "dummy-app-key");
        arc.put("active_Key", "dummy-active-key");
        // The module's settings are stored under the feature name arcFacePublic, keyed appId,
        // appKey_Android and active_Key.
        features.put("arcFacePublic", arc);
        module = new ArcFacePublicModule(new UZWebView(activity, features));
    }

    private void grant(String... permissions) {
        // Robolectric denies runtime permissions until they are granted here; grants stay in
        // effect for the rest of the test.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(permissions);
    }

    private static String pngBase64() {
        // An 8×8 blank ARGB bitmap compressed to PNG gives small, decodable image bytes with no
        // face in them.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on one line, so it can be placed directly inside JSON
        // strings.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void initWithoutPermissionThenActivationRefused() throws Exception {
        Call call = new Call("{}");
        module.jsmethod_init(call);
        assertEquals("err {\"msg\":\"permission error\"}", call.next());

        grant(Manifest.permission.READ_PHONE_STATE);
        call = new Call("{}");
        module.jsmethod_init(call);
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_ACTIVATION_FAIL + "}", call.next());
    }

    @Test
    public void offlineActivationAndDeviceInfoRefused() throws Exception {
        // Only storage permission is granted; device info still fails at activation.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Call call = new Call("{}");
        module.jsmethod_getActiveDeviceInfo(call);
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_ACTIVATION_FAIL + "}", call.next());

        call = new Call("{}");
        module.jsmethod_activeOffLineInit(call);
        // Offline activation first requires mounted external storage, which is absent at this
        // point.
        assertEquals("err {\"msg\":\"sdCard not found\"}", call.next());

        // Once storage is marked mounted, offline activation goes on and fails at activation
        // itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call = new Call("{}");
        module.jsmethod_activeOffLineInit(call);
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_ACTIVATION_FAIL + "}", call.next());
    }

    @Test
    public void compareFaceNeedsFeaturesThenEngineNotActivated() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        // Only featureL is given, so the parameter check fails before the engine is touched.
        Call call = new Call("{\"featureL\":\"AAEC\"}");
        module.jsmethod_compareFace(call);
        assertEquals("err {\"msg\":\"parameter error\"}", call.next());

        call = new Call("{\"featureL\":\"AAEC\",\"featureR\":\"AwQF\"}");
        module.jsmethod_compareFace(call);
        // With both features present, the comparison reaches the engine, which was never
        // activated.
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_NOT_ACTIVATED + "}", call.next());
    }

    @Test
    public void openAndCloseFaceDetect() throws Exception {
        // No permissions yet, so opening the detect view is refused.
        Call denied = new Call("{}");
        module.jsmethod_openFaceDetect(denied);
        assertEquals("err {\"msg\":\"permission error\"}", denied.next());

        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // rect gives the position and size; showFaceRect sets the face-rectangle flag checked
        // below.
        Call open = new Call("{\"rect\":{\"x\":10,\"y\":20,\"w\":300,\"h\":400},\"showFaceRect\":true}");
        module.jsmethod_openFaceDetect(open);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The module adds its DetectView as the last child of the activity's content frame.
        DetectView view = (DetectView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(view.isPreFaceRect());
        // The w value of 300 becomes the view's layout width.
        assertEquals(300, view.getLayoutParams().width);
        // Runs pending main-looper tasks so the show reply and the engine error are queued before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One open yields two replies in order: the view is shown, then the engine reports it is
        // not activated.
        assertEquals("ok {\"action\":\"show\",\"status\":true}", open.next());
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_NOT_ACTIVATED + "}", open.next());

        Call again = new Call("{}");
        module.jsmethod_openFaceDetect(again);
        // A second open while the first view is still attached is refused.
        assertEquals("err {\"msg\":\"openAlready\"}", again.next());

        Call close = new Call("{}");
        module.jsmethod_closeFaceDetect(close);
        assertEquals("ok {\"status\":true}", close.next());
        // Closing detaches the view from its parent.
        assertNull(view.getParent());
    }

    @Test
    public void detectImgStopsAtEngine() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        File img = new File(activity.getFilesDir(), "face.png");
        FileOutputStream out = new FileOutputStream(img);
        out.write(Base64.decode(pngBase64(), Base64.DEFAULT));
        out.close();
        Call call = new Call("{\"imgPath\":\"fs://face.png\"}");
        module.jsmethod_detectImg(call);
        // The image is found and decoded, so the call gets as far as the engine.
        assertEquals("err {\"errCode\":" + ErrorInfo.MERR_ASF_NOT_ACTIVATED + "}", call.next());

        // a path with no file behind it
        call = new Call("{\"imgPath\":\"fs://missing.png\"}");
        // A path with no file behind it fails before decoding.
        module.jsmethod_detectImg(call);
        assertEquals("err {\"msg\":\"not found img\"}", call.next());
    }

    @Test
    public void faceLibraryCallsStopAtEngine() throws Exception {
        // The name is checked first.
        Call noName = new Call("{}");
        module.jsmethod_addFace(noName);
        assertEquals("err {\"msg\":\"need name\"}", noName.next());

        Call add = new Call("{\"name\":\"zhang\",\"img\":{\"content\":\"" + pngBase64() + "\"}}");
        module.jsmethod_addFace(add);
        // With a name and an image present, the call goes on, but adding fails with the generic
        // add error.
        assertEquals("err {\"msg\":\"add error\"}", add.next());

        Call all = new Call("{}");
        module.jsmethod_getAllFace(all);
        // Nothing has been stored, so listing succeeds with an empty array.
        assertEquals("ok {\"faces\":[],\"status\":true}", all.next());

        Call del = new Call("{\"name\":\"zhang\"}");
        module.jsmethod_delFace(del);
        // Deleting a name that was never stored fails with an empty error object.
        assertEquals("err {}", del.next());

        Call top = new Call("{\"feature\":\"AAEC\"}");
        module.jsmethod_compareAllFace(top);
        // Searching the library with a feature finds no match.
        assertEquals("err {\"msg\":\"no found\"}", top.next());
    }

    @Test
    public void getImagePathWritesTheImage() throws Exception {
        Call empty = new Call("{}");
        // Without imgBase64 the call fails the parameter check.
        module.jsmethod_getImagePath(empty);
        assertEquals("err {\"msg\":\"parameter error\"}", empty.next());

        Call call = new Call("{\"imgBase64\":\"" + pngBase64() + "\"}");
        module.jsmethod_getImagePath(call);
        // substring(3) strips the "ok " prefix that Call adds, leaving the success JSON.
        JSONObject ret = new JSONObject(call.next().substring(3));
        File file = new File(ret.getString("imgPath"));
        // The written file must exist and be non-empty; its path is the assertion message.
        assertTrue(file.getPath(), file.length() > 0);
    }
}
