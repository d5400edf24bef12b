/*
 * Runs a calls file of text commands against the native plug-ins inside Robolectric, acting as
 * both the plug-in runtime and the Android system around it. The test reads each line and hands it
 * to Host.run, which either changes device state or calls a plug-in, then calls settle to drain
 * the main looper and act on what the plug-ins asked for: screens, services, bindings, surfaces
 * and toasts. Host keeps the state that later lines depend on: the stack of screens, plug-in
 * instances by name or ref, running services and the optional course server. The nested shadow
 * classes stand in for device behaviour that Robolectric lacks, and the Config annotation installs
 * them for the whole run.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.bridge.JSCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host runtime's part under Robolectric and runs a calls file on the plug-ins.
 * mvn -q test -Dtest=HostExample -Dcalls=examples/huawei_login.calls -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp-xxhdpi", shadows = {HostExample.SurfaceViewWithSurface.class, HostExample.CookieSyncManagerAfterWebView.class, HostExample.CameraSessionConfigured.class,
        HostExample.ImageDecoderFromFile.class, HostExample.YuvImageToJpeg.class, HostExample.BitmapThroughMatrix.class})
public class HostExample {

    /**
     * A device's createCaptureSession returns once the camera service has configured the streams (tens of ms): the
     * session's callback, posted to another thread's handler, has run by then.
     */
    @org.robolectric.annotation.Implements(value = android.hardware.camera2.impl.CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class CameraSessionConfigured extends org.robolectric.shadows.ShadowCameraDeviceImpl {
        /**
         * Only a handler on another thread's looper is waited on, because waiting for a task
         * posted to the calling thread's own looper could never finish. A FutureTask that does
         * nothing is posted after super's call, and the handler runs tasks in order, so once get
         * returns, everything queued on that handler before it has run. If 10 s pass first, get
         * throws and the wait is dropped.
         */
        @org.robolectric.annotation.Implementation
        protected void createCaptureSession(List<android.view.Surface> outputs, android.hardware.camera2.CameraCaptureSession.StateCallback callback,
                                            android.os.Handler handler) throws android.hardware.camera2.CameraAccessException {
            super.createCaptureSession(outputs, callback, handler);
            if (handler != null && handler.getLooper() != Looper.myLooper()) {
                java.util.concurrent.FutureTask<Void> configured = new java.util.concurrent.FutureTask<>(() -> null);
                handler.post(configured);
                try {
                    configured.get(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (Exception e) {
                    // the handler's thread is busy: the callback comes later
                }
            }
        }
    }

    /** On a device a WebView's creation lets CookieSyncManager.getInstance() be called; Robolectric's answers only after createInstance. */
    @org.robolectric.annotation.Implements(android.webkit.CookieSyncManager.class)
    public static class CookieSyncManagerAfterWebView extends org.robolectric.shadows.ShadowCookieSyncManager {
        /**
         * Reads CookieSyncManager's private static flag through reflection. When it is set, an
         * instance is created for the application so that getInstance answers; otherwise
         * Robolectric's own getInstance decides.
         */
        @org.robolectric.annotation.Implementation
        protected static android.webkit.CookieSyncManager getInstance() {
            if (org.robolectric.util.ReflectionHelpers.<Boolean>getStaticField(android.webkit.CookieSyncManager.class, "sGetInstanceAllowed")) {
                return createInstance(RuntimeEnvironment.getApplication());
            }
            return org.robolectric.shadows.ShadowCookieSyncManager.getInstance();
        }
    }

    /** The device gives a SurfaceView a Surface (Robolectric's holder has none); a VideoView keeps Robolectric's own shadow. */
    @org.robolectric.annotation.Implements(android.view.SurfaceView.class)
    public static class SurfaceViewWithSurface extends org.robolectric.shadows.ShadowSurfaceView {
        /**
         * The shadow keeps its holder in a private field, so the constructor swaps it through
         * reflection for a holder whose getSurface returns one Surface, made once per shadow over
         * a new SurfaceTexture.
         */
        public SurfaceViewWithSurface() throws ReflectiveOperationException {
            java.lang.reflect.Field holder = org.robolectric.shadows.ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
            holder.setAccessible(true);
            holder.set(this, new FakeSurfaceHolder() {
                final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));

                @Override
                public android.view.Surface getSurface() {
                    return surface;
                }
            });
        }
    }

    /**
     * A device decodes a picture file for the gallery (MediaStore.Images.Media.insertImage): Android 15 opens it through
     * nCreate(fd, length, ...), which Robolectric's ImageDecoder shadow does not have; it decodes the file's bytes.
     */
    @org.robolectric.annotation.Implements(value = android.graphics.ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class ImageDecoderFromFile extends org.robolectric.shadows.ShadowImageDecoder {
        /**
         * Reads every byte the descriptor has left and hands them to the byte-array nCreate with
         * offset 0 and the full length, so the length argument is never used.
         */
        @org.robolectric.annotation.Implementation(minSdk = 31)
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean preferAnimation,
                                                              android.graphics.ImageDecoder.Source src) throws java.io.IOException {
            // the decoder's own stream closes the file
            byte[] data = new java.io.FileInputStream(fd).readAllBytes();
            return nCreate(data, 0, data.length, preferAnimation, src);
        }
    }

    /**
     * A device's YuvImage encodes the frame's pixels as JPEG (Robolectric has no such part): each NV21 pixel to RGB
     * (full-range BT.601, as JPEG's YCbCr), written by ImageIO at the given quality.
     */
    @org.robolectric.annotation.Implements(android.graphics.YuvImage.class)
    public static class YuvImageToJpeg {
        /**
         * Any format other than NV21 returns false and nothing is written to the stream.
         */
        @org.robolectric.annotation.Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides,
                                                      int quality, java.io.OutputStream stream, byte[] tempStorage) {
            if (format != android.graphics.ImageFormat.NV21) {
                return false;
            }
            // Each pixel is converted on its own into a packed 0xRRGGBB value, which TYPE_INT_RGB
            // stores with no alpha.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Y comes from the first plane; offsets and strides give each plane's start
                    // and row length in yuv.
                    int l = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    // NV21 stores one interleaved V,U pair for each 2x2 block. For pixel (3,5),
                    // for example, the pair is in chroma row 2, column pair 1, at offsets[1] +
                    // 2*strides[1] + 2.
                    int vu = offsets[1] + y / 2 * strides[1] + x / 2 * 2;
                    // V comes first in the pair and U second; each has 128 subtracted so that
                    // neutral chroma becomes 0.
                    int v = (yuv[vu] & 0xff) - 128, u = (yuv[vu + 1] & 0xff) - 128;
                    // With u = v = 0 the pixel is gray at l: l = 128 gives r = g = b = 128.
                    // Results out of range are clamped, so l = 255 with v = 127 gives 255 + 178 =
                    // 433 for red, which becomes 255.
                    int r = clamp(l + 1.402 * v), g = clamp(l - 0.344136 * u - 0.714136 * v), b = clamp(l + 1.772 * u);
                    image.setRGB(x, y, r << 16 | g << 8 | b);
                }
            }
            // Takes the first JPEG writer ImageIO offers; quality 0..100 becomes 0..1, so 90 gives
            // 0.9.
            javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
            javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            // Closing the ImageOutputStream flushes it into the caller's stream; an IOException
            // returns false, and the writer is disposed either way.
            try (javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(stream)) {
                writer.setOutput(out);
                writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
                return true;
            } catch (java.io.IOException e) {
                return false;
            } finally {
                writer.dispose();
            }
        }

        /**
         * Rounds to the nearest integer and keeps the result within 0..255, for example -3.2 → 0
         * and 254.6 → 255.
         */
        private static int clamp(double c) {
            return (int) Math.max(0, Math.min(255, Math.round(c)));
        }
    }

    /**
     * A device's Bitmap.createBitmap(source, ..., matrix, filter) draws the source through the matrix into the mapped
     * bounds; Robolectric's legacy bitmap keeps the pixels only for no matrix (a camera frame set upright and scaled).
     */
    @org.robolectric.annotation.Implements(value = android.graphics.Bitmap.class, isInAndroidSdk = false)
    public static class BitmapThroughMatrix extends org.robolectric.shadows.ShadowLegacyBitmap {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap createBitmap(android.graphics.Bitmap src, int x, int y, int width, int height,
                                                              android.graphics.Matrix matrix, boolean filter) {
            // With no matrix, or an identity matrix, the pixels are kept by Robolectric's own
            // bitmap, so only a real transform takes the per-pixel path.
            if (matrix == null || matrix.isIdentity()) {
                return org.robolectric.shadows.ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
            }
            // The result's size is the size of the source rectangle after mapping. A 90° rotation
            // of 640x480 maps to 480x640, and its bounds may start at a negative left or top.
            android.graphics.RectF bounds = new android.graphics.RectF(0, 0, width, height);
            matrix.mapRect(bounds);
            int w = Math.round(bounds.width()), h = Math.round(bounds.height());
            // from holds the source region with its own origin at (0,0), matching the unmapped
            // rectangle; every pixel of to starts at 0 (transparent) until it is filled.
            int[] from = new int[width * height], to = new int[w * h];
            src.getPixels(from, 0, width, x, y, width, height);
            android.graphics.Matrix back = new android.graphics.Matrix();
            // If the matrix cannot be inverted, invert leaves back unchanged and returns false;
            // that return value is not checked here.
            matrix.invert(back);
            float[] p = new float[2];
            // Maps backwards: the centre of each destination pixel (+0.5) is sent through the
            // inverse matrix and picks the nearest source pixel below it. Destination pixels that
            // land outside the source region stay transparent. Adding bounds.left and bounds.top
            // moves the destination grid onto the mapped coordinates.
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    p[0] = bounds.left + i + 0.5f;
                    p[1] = bounds.top + j + 0.5f;
                    back.mapPoints(p);
                    int sx = (int) Math.floor(p[0]), sy = (int) Math.floor(p[1]);
                    if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                        to[j * w + i] = from[sy * width + sx];
                    }
                }
            }
            // The destination keeps the source's config so that pixel formats match.
            android.graphics.Bitmap dst = android.graphics.Bitmap.createBitmap(w, h, src.getConfig());
            dst.setPixels(to, 0, w, 0, 0, w, h);
            return dst;
        }
    }

    // Skipped through Assume, not failed, when no -Dcalls is given. Otherwise every line of the
    // file runs in order, and the final view tree is printed at the end.
    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        Assume.assumeTrue("give a calls file with -Dcalls=FILE", calls != null);
        Host host = new Host(System.out);
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            host.run(line);
        }
        host.printViews();
    }

    /** The runtime: host activity, registered plug-ins, calls, and the system's part (intents, results, looper). */
    public static class Host {
        /**
         * Every payload a plug-in handed back (events, callbacks, success and error objects), in
         * the order it arrived; it is public so that other test code can inspect it.
         */
        public final List<Object> answers = new ArrayList<>();
        /**
         * All of the trace goes here: echoed lines, results, callbacks, and the system's actions.
         */
        private final PrintStream out;
        private final Application app = RuntimeEnvironment.getApplication();
        /** the app's screens the system has started and not yet destroyed, the top one last */
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        /**
         * The runtime's host activity, which is always screens.get(0). Modules and bridges get it
         * as their context, and result reads the screens it started for a result.
         */
        private final PandoraEntry activity;
        private final UniSDKInstance instance;
        /**
         * Plug-in name → class, from the two asset lists; names whose class cannot be loaded are
         * left out.
         */
        private final Map<String, Class<?>> registered = new HashMap<>();
        /**
         * Live plug-in objects by module name, component ref or bridge class name; each is created
         * on first use and reused afterwards.
         */
        private final Map<String, Object> plugins = new HashMap<>();
        /**
         * Settings per module name from feature lines, module → key → value. The same map object
         * is handed to every UZWebView.
         */
        private final Map<String, Map<String, String>> features = new HashMap<>();
        /**
         * The root container that components attach their host views to; its view is the first
         * child of the host activity's content view.
         */
        private AbsVContainer<FrameLayout> page;
        private CharSequence lastToast;
        private courseserver.CourseServer server;
        /** the app's services the system has created, and bind intents that are not start requests */
        private final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new HashMap<>();
        private final List<Intent.FilterComparison> binds = new ArrayList<>();
        /**
         * Provider class name → the widget id given when it was placed, so a provider is placed
         * only once.
         */
        private final Map<String, Integer> widgets = new HashMap<>();
        /**
         * An index into Robolectric's list of sent broadcasts: everything before it has already
         * been reported by a broadcasts line.
         */
        private int broadcastsSeen;
        /**
         * Broadcasts the host sent for a broadcast line, kept so that the broadcasts report leaves
         * them out.
         */
        private final List<Intent> hostBroadcasts = new ArrayList<>();

        /**
         * The order matters: the host activity must exist before the device state, the bind hook,
         * the SDK instance and the page are built on it. Plug-ins are registered last, from the
         * two asset lists.
         */
        public Host(PrintStream out) throws Exception {
            this.out = out;
            // setup takes the activity through create, start and resume, so it is the resumed
            // screen at the bottom of the stack.
            screens.add(Robolectric.buildActivity(PandoraEntry.class).setup());
            activity = (PandoraEntry) screens.get(0).get();
            // the device is on Wi-Fi (the players hold back on mobile data)
            shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                    android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
            // the device has a back camera (id 0) and a front camera (id 1), for Camera2 and the old Camera API
            for (int id = 0; id < 2; id++) {
                android.hardware.camera2.CameraCharacteristics c = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
                shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, id == 0
                        ? android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK : android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT);
                shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, id == 0 ? 90 : 270);
                // a 4000x3000 sensor with up to 4x digital zoom
                shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 4000, 3000));
                shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
                // its output sizes for pictures (JPEG) and for a preview surface (a SurfaceTexture)
                List<android.hardware.camera2.params.StreamConfiguration> sizes = new ArrayList<>();
                for (int format : new int[]{0x21, 0x22}) { // the HAL's BLOB (JPEG) and IMPLEMENTATION_DEFINED (PRIVATE)
                    for (int[] wh : new int[][]{{1920, 1080}, {1280, 720}, {640, 480}, {320, 240}}) {
                        sizes.add(new android.hardware.camera2.params.StreamConfiguration(format, wh[0], wh[1], false));
                    }
                }
                android.hardware.camera2.params.StreamConfigurationDuration[] none = new android.hardware.camera2.params.StreamConfigurationDuration[0];
                shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new android.hardware.camera2.params.StreamConfigurationMap(
                        sizes.toArray(new android.hardware.camera2.params.StreamConfiguration[0]), none, none, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
                shadowOf((android.hardware.camera2.CameraManager) app.getSystemService(android.content.Context.CAMERA_SERVICE)).addCamera(String.valueOf(id), c);
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                info.facing = id == 0 ? android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK : android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
                info.orientation = id == 0 ? 90 : 270;
                org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
            }
            // its storage: 32 GB, 16 GB free
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 8 << 20, 4 << 20, 4 << 20);
            // mounted, with its standard folders (DCIM, Download, ...) at the root of external storage
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            // The public directory root is the external storage root, so that a folder such as
            // DCIM is found directly under it.
            org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
            for (String dir : android.os.Environment.STANDARD_DIRECTORIES) {
                new java.io.File(android.os.Environment.getExternalStorageDirectory(), dir).mkdirs();
            }
            bindAppServices();
            // fireEvent is overridden so that every event a component sends to JS is stored in
            // answers and printed as JSON.
            instance = new UniSDKInstance(activity) {
                @Override
                public void fireEvent(String ref, String type, Map<String, Object> params) {
                    answers.add(params);
                    out.println("event " + ref + " " + type + ": " + JSON.toJSONString(params));
                }
            };
            page = new AbsVContainer<FrameLayout>(instance, null, new AbsComponentData("page", "div")) {
                @Override
                protected FrameLayout initComponentHostView(android.content.Context context) {
                    // The page's view is not a new view; it is the first child that the host
                    // activity has already put under android.R.id.content.
                    return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                }
            };
            page.createView();
            // The lists are nested: the first file has groups, each with a plugins array of name
            // and class; the second has a flat modules array.
            for (Object group : JSON.parseObject(asset("dcloud_uniplugins.json")).getJSONArray("nativePlugins")) {
                for (Object p : ((JSONObject) group).getJSONArray("plugins")) {
                    register(((JSONObject) p).getString("name"), ((JSONObject) p).getString("class"));
                }
            }
            for (Object m : JSON.parseObject(asset("uzmap/module.json")).getJSONArray("modules")) {
                register(((JSONObject) m).getString("name"), ((JSONObject) m).getString("class"));
            }
        }

        /**
         * bindService of a service declared in the manifest: the system creates the service (once), calls onBind
         * and hands that binder to the connection. Robolectric asks its table of bind answers; the host fills it when asked.
         */
        @SuppressWarnings("unchecked")
        private void bindAppServices() throws Exception {
            // Robolectric answers bindService from a private map kept in ShadowInstrumentation,
            // keyed by FilterComparison. The map is replaced through reflection with a copy whose
            // getOrDefault creates the service on demand. The local answers map is that table, not
            // the field of the same name.
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
            f.setAccessible(true);
            Map<Intent.FilterComparison, Object> answers = (Map<Intent.FilterComparison, Object>) f.get(instrumentation);
            // ServiceConnectionDataWrapper is private, so its constructor is made accessible in
            // order to build entries in the format Robolectric reads.
            java.lang.reflect.Constructor<?> wrapper = Class.forName("org.robolectric.shadows.ShadowInstrumentation$ServiceConnectionDataWrapper")
                    .getDeclaredConstructor(android.content.ComponentName.class, android.os.IBinder.class);
            wrapper.setAccessible(true);
            f.set(instrumentation, new HashMap<Intent.FilterComparison, Object>(answers) {
                @Override
                public Object getOrDefault(Object key, Object otherwise) {
                    Intent intent = ((Intent.FilterComparison) key).getIntent();
                    android.content.ComponentName cn = intent.getComponent();
                    // the service lives on the main thread: a bind from another thread waits for it there
                    java.util.concurrent.FutureTask<Object> create = new java.util.concurrent.FutureTask<>(() -> {
                        // Only intents with a component in this app's package get a service.
                        // getServiceInfo throws if the manifest does not declare the class; that
                        // is caught below, and the default answer is returned. A key already in
                        // the map is not bound again, so onBind runs once for each distinct
                        // intent.
                        if (!containsKey(key) && cn != null && cn.getPackageName().equals(app.getPackageName())) {
                            app.getPackageManager().getServiceInfo(cn, 0);
                            Service service = service(intent).get();
                            out.println("service " + cn.getClassName() + " bound");
                            put((Intent.FilterComparison) key, wrapper.newInstance(cn, service.onBind(intent)));
                        }
                        return get(key);
                    });
                    try {
                        // On the main thread the task runs at once. From another thread it is
                        // posted, and it runs only when the main looper is advanced (by settle or
                        // an idle line); if that takes longer than 10 s, the bind gets the default
                        // answer.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            create.run();
                        } else {
                            new android.os.Handler(Looper.getMainLooper()).post(create);
                        }
                        Object answer = create.get(10, java.util.concurrent.TimeUnit.SECONDS);
                        if (answer != null) {
                            // A bind that is answered is recorded, because Robolectric also queues
                            // the bind intent among started services; settle removes it there so
                            // the service is not started as well. binds is locked because binds
                            // may come from other threads.
                            synchronized (binds) {
                                binds.add((Intent.FilterComparison) key);
                            }
                            return answer;
                        }
                    } catch (Exception e) {
                        out.println("bindService " + intent + ": " + e);
                    }
                    return otherwise;
                }
            });
        }

        /** The running instance of an app service, created by the system on first use. */
        private org.robolectric.android.controller.ServiceController<? extends Service> service(Intent intent) throws Exception {
            // Keyed by class name, so every intent for a service reaches one instance; it is
            // created, with onCreate, on first use.
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            return running.get(name);
        }

        /**
         * Reads an asset of the host app as UTF-8 text; the stream is closed even if reading
         * fails.
         */
        private String asset(String name) throws Exception {
            try (InputStream in = activity.getAssets().open(name)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /**
         * Throwable is caught because loading a class can also fail with linkage errors. The
         * plug-in is then reported and left out, and later calls to it print that there is no such
         * plug-in.
         */
        private void register(String name, String className) {
            try {
                registered.put(name, Class.forName(className));
            } catch (Throwable e) {
                out.println("plug-in " + name + ": " + className + " is not in this build, left out");
            }
        }

        /** Runs one line of a calls file. */
        public void run(String line) throws Exception {
            // Blank lines and lines starting with # do nothing, and they are not echoed.
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                return;
            }
            if (server != null) {
                // ${server} is replaced only once a server line has run; before that it stays as
                // written.
                line = line.replace("${server}", server.url(""));
            }
            out.println("> " + line);
            // The split limit of 3 keeps the JSON tail in one piece. The line `mod login {"a":
            // 1}`, for example, gives w = [mod, login, {"a": 1}], so rest holds everything after
            // the second word, spaces included.
            String[] w = line.split("\\s+", 3);
            String rest = w.length > 2 ? w[2] : "";
            switch (w[0]) {
                case "feature": {
                    String[] kv = rest.split("\\s+", 2);
                    // feature MODULE KEY VALUE; a missing value is stored as "". A later line with
                    // the same key replaces the earlier value.
                    features.computeIfAbsent(w[1], k -> new HashMap<>()).put(kv[0], kv.length > 1 ? kv[1] : "");
                    return;
                }
                case "component":
                    createComponent(w[1], rest);
                    break;
                case "bridge":
                    bridge(w[1], rest);
                    break;
                case "start":
                    start(withExtras(new Intent(app, Class.forName(w[1])), rest));
                    break;
                case "broadcast":
                    broadcast(w[1], rest);
                    break;
                case "result":
                    result(w[1], rest);
                    break;
                case "grant":
                    // "grant" plus its space is 6 characters, so the rest of the line is a list of
                    // permission names separated by spaces.
                    shadowOf(app).grantPermissions(line.substring(6).trim().split("\\s+"));
                    return;
                case "idle":
                    // ms of time pass in 50 ms steps: background threads run while the main thread keeps its looper going
                    for (long left = w.length > 1 ? Long.parseLong(w[1]) : 0; left > 0; left -= 50) {
                        // Real time passes as well as looper time, so background threads get to
                        // run. idle 120, for example, gives steps of 50, 50 and 20 ms, and idle
                        // with no number does nothing.
                        Thread.sleep(Math.min(50, left));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    }
                    break;
                case "views":
                    printViews();
                    return;
                case "broadcasts":
                    // the broadcasts the app has sent since last asked (action and extras)
                    for (List<Intent> sent = shadowOf(app).getBroadcastIntents(); broadcastsSeen < sent.size(); broadcastsSeen++) {
                        // Prints only what was sent after the previous report, and leaves out
                        // intents that the host itself sent for a broadcast line.
                        if (!hostBroadcasts.contains(sent.get(broadcastsSeen))) {
                            out.println("app sent broadcast " + sent.get(broadcastsSeen).getAction() + " " + sent.get(broadcastsSeen).getExtras());
                        }
                    }
                    return;
                case "widget": {
                    // the user places the provider's home-screen widget (once; its provider info names the layout); prints it
                    Class<? extends android.appwidget.AppWidgetProvider> p = Class.forName(w[1]).asSubclass(android.appwidget.AppWidgetProvider.class);
                    // The provider's meta-data points to its XML info. The parser moves forward to
                    // the first start tag, the provider element, where initialLayout names the
                    // layout; 0 is passed on if the attribute is missing.
                    org.robolectric.shadows.ShadowAppWidgetManager launcher = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
                    if (!widgets.containsKey(w[1])) {
                        android.content.pm.ActivityInfo info = app.getPackageManager().getReceiverInfo(new android.content.ComponentName(app, p), android.content.pm.PackageManager.GET_META_DATA);
                        android.content.res.XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt(android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
                        while (xml.next() != android.content.res.XmlResourceParser.START_TAG) {
                        }
                        widgets.put(w[1], launcher.createWidget(p, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)));
                    }
                    out.println("widget " + w[1] + ":");
                    printView(launcher.getViewFor(widgets.get(w[1])), 1);
                    return;
                }
                case "frame":
                    frame();
                    break;
                case "server":
                    // the course platform on loopback, serving the folder; later lines may use ${server}
                    server = new courseserver.CourseServer(new java.io.File(w[1])).start();
                    // Prints the base URL the server reports, which is the value that ${server}
                    // takes in later lines.
                    out.println("server " + server.url(""));
                    return;
                case "respond": {
                    // ${name} in the answer is that form field of each request (e.g. the path a lookup asks for)
                    final String answer = rest;
                    // The answer text is fixed when the line is read, and the fields are filled in
                    // for each request. With the answer {"url":"${path}"} and form field path=/a,
                    // the server replies {"url":"/a"}. Placeholders with no matching field are
                    // left as they are.
                    server.route(w[1], req -> {
                        String text = answer;
                        for (Map.Entry<String, String> field : req.form().entrySet()) {
                            text = text.replace("${" + field.getKey() + "}", field.getValue());
                        }
                        return text;
                    });
                    return;
                }
                case "turn":
                    // the system turns the screen to the orientation the top screen asks for
                    turnToAskedOrientation();
                    break;
                case "route":
                    // the device's network sends https requests for a host name the code holds to the course server (a hosts-file entry)
                    route(w[1], server.url(""));
                    return;
                case "click":
                case "swipe": {
                    // the user taps a view on screen by id name (in a list: the item showing TEXT), or drags a finger over it: swipe NAME x1 y1 x2 y2
                    View v = shown(w[1]);
                    // swipe NAME x1 y1 x2 y2 sends a down, move and up with one down time, 0, 50
                    // and 100 ms apart. On a list, click with text performs an item click on the
                    // first item whose String.valueOf contains that text, using a fresh item view.
                    // Any other click is performClick.
                    if (v == null) {
                        out.println("no view " + w[1] + " on screen");
                    } else if (w[0].equals("swipe")) {
                        float[] p = new float[4];
                        for (int i = 0; i < 4; i++) {
                            p[i] = Float.parseFloat(rest.split("\\s+")[i]);
                        }
                        long t = android.os.SystemClock.uptimeMillis();
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p[0], p[1], 0));
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, p[2], p[3], 0));
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, p[2], p[3], 0));
                    } else if (v instanceof android.widget.AdapterView && !rest.isEmpty()) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                        for (int i = 0; i < list.getAdapter().getCount(); i++) {
                            if (String.valueOf(list.getAdapter().getItem(i)).contains(rest)) {
                                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                                break;
                            }
                        }
                    } else {
                        v.performClick();
                    }
                    break;
                }
                case "type": {
                    // the user types TEXT into the shown text field with that id name
                    View v = shown(w[1]);
                    // Sets the text directly, not key by key.
                    if (v instanceof TextView) {
                        ((TextView) v).setText(rest);
                    } else {
                        out.println("no text field " + w[1] + " on screen");
                    }
                    break;
                }
                case "requests":
                    // what the plug-ins sent to a path of the course server, oldest first
                    for (courseserver.CourseServer.Request r : server.requests(w[1])) {
                        // The query and form body are printed only as the server recorded them.
                        out.println("server got " + r.method + " " + r.path + (r.query != null ? "?" + r.query : "") + " " + courseserver.CourseServer.form(r.body));
                    }
                    return;
                case "pref": {
                    // a value the host app keeps in its preferences: FILE KEY VALUE
                    String[] kv = rest.split("\\s+", 2);
                    // Mode 0 is the private mode; commit writes at once, so the value is there for
                    // the next line.
                    app.getSharedPreferences(w[1], 0).edit().putString(kv[0], kv.length > 1 ? kv[1] : "").commit();
                    return;
                }
                case "static": {
                    // a setting of the code that names an address: Class.FIELD value
                    int dot = w[1].lastIndexOf('.');
                    // The class name ends at the last dot, so a.b.Config.URL gives class
                    // a.b.Config and field URL. getField finds only public fields, and the value
                    // is always set as a String on the static field.
                    java.lang.reflect.Field f = Class.forName(w[1].substring(0, dot)).getField(w[1].substring(dot + 1));
                    f.set(null, rest);
                    return;
                }
                default:
                    // Any other first word is a plug-in name or component ref: NAME METHOD ARGS.
                    call(w[0], w.length > 1 ? w[1] : "", rest);
            }
            // Every line that reaches here, whether a plug-in call or a user or system action,
            // ends by letting the looper run and handling what the plug-ins asked for.
            settle();
        }

        /** The shown view with this id name, the one drawn last (topmost) where several screens' views share the id. */
        View shown(String name) {
            // Every window's views are walked in order and the last match is kept, so a view in a
            // later window, drawn above, wins. A name that is not in the app's resources gives id
            // 0, which then matches only views whose id is 0.
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View found = null;
            for (View v : windowViews()) {
                if (v.getId() == id && v.isShown()) {
                    found = v;
                }
            }
            return found;
        }

        /**
         * Host name → server base URL. It is static and concurrent because the stream handler
         * belongs to the whole JVM and is called from the plug-ins' network threads.
         */
        private static final Map<String, String> ROUTES = new java.util.concurrent.ConcurrentHashMap<>();

        /** https requests for host go to the server at to; other hosts keep the JDK's own handler. */
        private static void route(String host, String to) throws Exception {
            // The JVM accepts only one URLStreamHandlerFactory, so it is installed on the first
            // route, while the table is still empty. Later routes only add entries.
            if (ROUTES.isEmpty()) {
                // This URL is created before the factory exists, so it carries the JDK's own https
                // handler. Resolving other hosts against it reuses that handler, because the
                // protocols match, and the call does not come back into this factory.
                java.net.URL https = new java.net.URL("https://localhost/");
                // The factory answers only for https and returns null for other protocols, so
                // those keep their default handlers.
                java.net.URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new java.net.URLStreamHandler() {
                    @Override
                    protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
                        String routed = ROUTES.get(u.getHost());
                        return routed != null ? new java.net.URL(routed + u.getFile()).openConnection() : new java.net.URL(https, u.toExternalForm()).openConnection();
                    }
                });
            }
            ROUTES.put(host, to);
        }

        /**
         * rest is REF [props JSON]. The component is built with the SDK instance, the page as
         * parent, and data naming the ref and the component type.
         */
        private void createComponent(String name, String rest) throws Exception {
            String[] w = rest.split("\\s+", 2);
            Class<?> c = registered.get(name);
            if (c == null) {
                out.println("no component " + name);
                return;
            }
            UniComponent<?> comp = (UniComponent<?>) c.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, page, new AbsComponentData(w[0], name));
            comp.createView();
            View v = comp.getHostView();
            // A host view that createView already attached elsewhere is not moved onto the page.
            if (v != null && v.getParent() == null) {
                page.getHostView().addView(v);
            }
            JSONObject props = w.length > 1 ? JSON.parseObject(w[1]) : new JSONObject();
            // Props are applied through the public setters annotated with a prop name that appears
            // in the JSON. Each value is cast to the setter's first parameter type; keys with no
            // setter are ignored.
            for (Method m : c.getMethods()) {
                UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
                if (prop != null && props.containsKey(prop.name())) {
                    m.invoke(comp, TypeUtils.cast(props.get(prop.name()), m.getParameterTypes()[0], ParserConfig.getGlobalInstance()));
                }
            }
            // Stored under its ref, so a later line REF METHOD ARGS reaches this component through
            // call.
            plugins.put(w[0], comp);
            out.println("component " + name + " ref " + w[0] + " created");
        }

        /** The page calls the JS bridge the app gives its WebView (@JavascriptInterface): Class method [values]; made once with the page's activity. */
        private void bridge(String name, String rest) throws Exception {
            // rest is METHOD [JSON array]. The bridge class must have a constructor taking a
            // Context; it is given the host activity.
            String[] w = rest.split("\\s+", 2);
            if (!plugins.containsKey(name)) {
                plugins.put(name, Class.forName(name).getConstructor(android.content.Context.class).newInstance(activity));
            }
            Object bridge = plugins.get(name);
            JSONArray given = w.length > 1 ? JSON.parseArray(w[1]) : new JSONArray();
            for (Method m : bridge.getClass().getMethods()) {
                // Public methods are matched on name, number of arguments and @JavascriptInterface
                // together, so an overload with another arity or no annotation is never called.
                if (m.getName().equals(w[0]) && m.getParameterCount() == given.size() && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    Object[] values = new Object[given.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = TypeUtils.cast(given.get(i), m.getParameterTypes()[i], ParserConfig.getGlobalInstance());
                    }
                    invoke(bridge, m, values);
                    return;
                }
            }
            out.println("no bridge method " + w[0] + " on " + name);
        }

        /**
         * A live object (a component, a bridge or an earlier module) comes first. Otherwise a
         * registered class is instantiated once and kept. Null means the name is neither live nor
         * registered.
         */
        private Object plugin(String name) throws Exception {
            Object p = plugins.get(name);
            Class<?> c = registered.get(name);
            if (p == null && c != null) {
                // A UniModule gets the SDK instance and a resume call, as it would when attached.
                // Any other class is built on a UZWebView that wraps the host activity and the
                // feature settings.
                if (UniModule.class.isAssignableFrom(c)) {
                    UniModule m = (UniModule) c.getConstructor().newInstance();
                    m.mUniSDKInstance = instance;
                    // the runtime hands the host activity's lifecycle to its modules: the page's activity is resumed
                    m.onActivityResume();
                    p = m;
                } else {
                    p = c.getConstructor(UZWebView.class).newInstance(new UZWebView(activity, features));
                }
                plugins.put(name, p);
            }
            return p;
        }

        private void call(String name, String method, String args) throws Exception {
            Object p = plugin(name);
            if (p == null) {
                out.println("no plug-in " + name);
                return;
            }
            // Arguments can be empty, a JSON array, or one JSON value that is wrapped into a
            // one-element array. So {"a":1} and [{"a":1}] give the same list.
            JSONArray given = args.isEmpty() ? new JSONArray() : args.startsWith("[") ? JSON.parseArray(args) : new JSONArray(List.of(JSON.parse(args)));
            for (Method m : p.getClass().getMethods()) {
                // A jsmethod_NAME with one parameter takes a module context built from the first
                // argument, or from {} when there is none. The methods come in getMethods order,
                // and the first matching method is the one called.
                if (m.getName().equals("jsmethod_" + method) && m.getParameterCount() == 1) {
                    invoke(p, m, new Object[]{moduleContext(method, given.isEmpty() ? new JSONObject() : given.getJSONObject(0))});
                    return;
                }
                if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[types.length];
                    // Callback parameters get a printing callback and take up no argument. Other
                    // parameters take the next argument in order, and those left over get null.
                    // For (JSONObject, UniJSCallback) with [{"x":1}], for example, the values are
                    // {"x":1} and the callback.
                    for (int i = 0, j = 0; i < types.length; i++) {
                        values[i] = types[i].isAssignableFrom(UniJSCallback.class) ? callback(method)
                                : TypeUtils.cast(j < given.size() ? given.get(j++) : null, types[i], ParserConfig.getGlobalInstance());
                    }
                    invoke(p, m, values);
                    return;
                }
            }
            out.println("no method " + method + " on " + name);
        }

        /**
         * A non-void result is printed as JSON. An exception thrown inside the method is printed
         * with its stack trace and does not stop the run; errors in the reflective call itself,
         * such as wrong argument types, propagate.
         */
        private void invoke(Object p, Method m, Object[] values) throws Exception {
            try {
                Object r = m.invoke(p, values);
                if (m.getReturnType() != void.class) {
                    out.println("returned: " + JSON.toJSONString(r));
                }
            } catch (InvocationTargetException e) {
                out.println("threw: " + e.getCause());
                e.getCause().printStackTrace(out);
            }
        }

        /**
         * Every answer from either kind of call is added to answers. The kept-alive call is
         * labelled so that repeated answers can be told apart in the trace.
         */
        private UniJSCallback callback(String method) {
            return new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    answers.add(data);
                    out.println("callback " + method + ": " + show(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    answers.add(data);
                    out.println("callback " + method + " (kept): " + show(data));
                }
            };
        }

        /** An answer as JS gets it (org.json objects are JSON text already). */
        private String show(Object data) {
            // org.json values already print as JSON text; any other value is serialized by
            // fastjson.
            return data instanceof org.json.JSONObject || data instanceof org.json.JSONArray ? data.toString() : JSON.toJSONString(data);
        }

        /**
         * The fastjson arguments are turned into an org.json object by going through their JSON
         * text, the form the module context is given.
         */
        private UZModuleContext moduleContext(String method, JSONObject args) throws Exception {
            return new UZModuleContext(new org.json.JSONObject(args.toJSONString())) {
                @Override
                public void success(org.json.JSONObject ret, boolean delete) {
                    answers.add(ret);
                    out.println("success " + method + ": " + ret);
                }

                @Override
                public void error(org.json.JSONObject ret, org.json.JSONObject err, boolean delete) {
                    answers.add(err);
                    out.println("error " + method + ": " + ret + " " + err);
                }
            };
        }

        private Intent withExtras(Intent intent, String json) {
            JSONObject extras = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer) {
                    intent.putExtra(e.getKey(), (int) (Integer) v);
                } else if (v instanceof Long) {
                    intent.putExtra(e.getKey(), (long) (Long) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(e.getKey(), (boolean) (Boolean) v);
                } else if (v instanceof Number) {
                    intent.putExtra(e.getKey(), ((Number) v).doubleValue());
                } else if (v instanceof JSONObject && ((JSONObject) v).containsKey("@class")) {
                    Object o = object((JSONObject) v);
                    if (o instanceof android.os.Parcelable) {
                        intent.putExtra(e.getKey(), (android.os.Parcelable) o);
                    } else {
                        intent.putExtra(e.getKey(), (java.io.Serializable) o);
                    }
                } else if (v instanceof JSONArray && !((JSONArray) v).isEmpty() && ((JSONArray) v).get(0) instanceof JSONObject
                        && ((JSONArray) v).getJSONObject(0).containsKey("@class")) {
                    ArrayList<android.os.Parcelable> list = new ArrayList<>();
                    for (Object item : (JSONArray) v) {
                        // Every element is cast to Parcelable; the check above looked only at the
                        // first element.
                        list.add((android.os.Parcelable) object((JSONObject) item));
                    }
                    intent.putParcelableArrayListExtra(e.getKey(), list);
                } else {
                    intent.putExtra(e.getKey(), v == null ? null : v.toString());
                }
            }
            return intent;
        }

        /** An object extra written as JSON with its class: {"@class":"a.b.Model", fields...}. */
        private Object object(JSONObject json) {
            try {
                // Works on a copy, so removing @class does not change the caller's JSON. The
                // remaining fields are then bound onto the named class by fastjson.
                JSONObject fields = new JSONObject(new HashMap<>(json));
                return fields.toJavaObject(Class.forName((String) fields.remove("@class")));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The system starts a component of this app by intent. */
        private void start(Intent intent) throws Exception {
            // Only intents that name a component of this app are handled; an implicit intent is
            // reported as having no answer.
            Class<?> c = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            if (c != null && Activity.class.isAssignableFrom(c)) {
                // the screen it covers is paused, and stopped once the new one is shown
                ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
                // The order follows the device: the screen below is paused and marked paused in
                // the system's record, the new screen is created and resumed, and only then is the
                // screen below stopped. The new screen goes on top of the stack.
                paused(below.pause(), true);
                ActivityController<? extends Activity> ac = Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup();
                below.stop();
                screens.add(ac);
                out.println("screen " + c.getName() + " started");
            } else if (c != null && Service.class.isAssignableFrom(c)) {
                // The service is created once, through service, and every start calls
                // onStartCommand with flags 0 and start id 1.
                service(intent).get().onStartCommand(intent, 0, 1);
                out.println("service " + c.getName() + " started");
            } else {
                out.println("nothing in this app answers " + intent);
            }
        }

        /**
         * target is a receiver class or an action. A phone-state broadcast with JSON first sets
         * the device's call state, so a receiver that queries the telephony service sees the same
         * state.
         */
        private void broadcast(String target, String json) throws Exception {
            if (android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(target) && !json.isEmpty()) {
                // the device's call state is the one the phone-state broadcast tells (RINGING, OFFHOOK, IDLE)
                String state = JSON.parseObject(json).getString("state");
                // The three states map to TelephonyManager's call states: RINGING → 1, OFFHOOK →
                // 2, and anything else, including a missing state, → 0 (idle).
                shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setCallState(
                        "RINGING".equals(state) ? 1 : "OFFHOOK".equals(state) ? 2 : 0, JSON.parseObject(json).getString("incoming_number"));
            }
            Class<?> c = null;
            try {
                c = Class.forName(target);
            } catch (ClassNotFoundException e) {
                // an action
            }
            // A receiver class gets a new instance and a direct onReceive with an explicit intent.
            // An action is sent through the system and recorded, so the broadcasts report does not
            // list it as sent by the app.
            if (c != null && BroadcastReceiver.class.isAssignableFrom(c)) {
                Intent intent = withExtras(new Intent(app, c), json);
                ((BroadcastReceiver) c.getConstructor().newInstance()).onReceive(app, intent);
            } else {
                Intent sent = withExtras(new Intent(target), json);
                hostBroadcasts.add(sent);
                app.sendBroadcast(sent);
            }
        }

        /** The system hands the screen's answer back for the last screen started for a result; the runtime passes it to the modules. */
        private void result(String resultCode, String json) throws Exception {
            // Only starts made from the host activity are looked at, and each one is used up, so
            // every result line answers the next start that has not yet been answered.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                out.println("no screen was started for a result");
                return;
            }
            // OK → RESULT_OK, CANCELED → RESULT_CANCELED; anything else must be an integer code,
            // or parseInt throws.
            int code = resultCode.equals("OK") ? Activity.RESULT_OK : resultCode.equals("CANCELED") ? Activity.RESULT_CANCELED : Integer.parseInt(resultCode);
            Intent data = withExtras(new Intent(), json);
            // The result goes to every live module, whichever one made the request. The loop runs
            // over a copy, so a module may add plug-ins while handling it without breaking the
            // iteration.
            for (Object p : new ArrayList<>(plugins.values())) {
                if (p instanceof UniModule) {
                    ((UniModule) p).onActivityResult(started.requestCode, code, data);
                }
            }
        }

        /** The system's record of a screen (ActivityThread's) says whether it is paused; Robolectric's controller leaves it resumed. */
        private void paused(ActivityController<? extends Activity> screen, boolean paused) {
            // Sets the paused flag on the ActivityThread record that holds this screen's activity,
            // found by identity among all the records.
            Map<?, ?> records = org.robolectric.util.ReflectionHelpers.getField(android.app.ActivityThread.currentActivityThread(), "mActivities");
            for (Object record : records.values()) {
                if (org.robolectric.util.ReflectionHelpers.getField(record, "activity") == screen.get()) {
                    org.robolectric.util.ReflectionHelpers.setField(record, "paused", paused);
                }
            }
        }

        /** Lets the main looper run, and starts the screens and services the plug-ins asked for. */
        private void settle() throws Exception {
            // The looper is drained before the started activities are read, so that posted work
            // has had a chance to request them.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Each started activity is printed, and those in this app's package are started.
            // Draining after each start lets a new screen's own requests join the queue in the
            // same loop.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                out.println("asked to start " + next);
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            // a finished screen is destroyed; when it was on top, the system first resumes the one below
            for (int i = screens.size() - 1; i > 0; i--) {
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().isFinishing()) {
                    screens.remove(i);
                    if (i == screens.size()) {
                        paused(c.pause(), true);
                        paused(screens.get(i - 1).restart().resume().topActivityResumed(true), false);
                    }
                    c.stop().destroy();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // An intent that answered a bind is removed from binds once and skipped. Every other
            // started service goes through start.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                synchronized (binds) {
                    if (binds.remove(new Intent.FilterComparison(next))) {
                        continue;
                    }
                }
                out.println("asked to start " + next);
                start(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the device gives each TextureView on screen its SurfaceTexture once laid out (Robolectric draws no texture layer)
            for (View v : windowViews()) {
                if (v instanceof android.view.TextureView && v.isShown() && v.getWidth() > 0 && ((android.view.TextureView) v).getSurfaceTexture() == null) {
                    android.view.TextureView t = (android.view.TextureView) v;
                    android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
                    t.setSurfaceTexture(texture);
                    if (t.getSurfaceTextureListener() != null) {
                        t.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, t.getWidth(), t.getHeight());
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The latest toast is compared with != against the one already printed, so the same
            // text object is not printed twice in a row.
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && toast != lastToast) {
                out.println("toast: " + toast);
                lastToast = toast;
            }
        }

        /**
         * The system turns the screen to the orientation the top screen asks for (a full-screen player asks for
         * landscape). The runtime's host activity takes the change itself, as the runtime's own activity declares;
         * the app's screens as their manifest entries say (else they are made again).
         */
        private void turnToAskedOrientation() {
            // The top screen is the last screen not finishing, or the host activity if all of them
            // are finishing.
            Activity top = activity;
            for (ActivityController<? extends Activity> c : screens) {
                if (!c.get().isFinishing()) {
                    top = c.get();
                }
            }
            boolean land = android.content.pm.ActivityInfo.isFixedOrientationLandscape(top.getRequestedOrientation());
            boolean port = android.content.pm.ActivityInfo.isFixedOrientationPortrait(top.getRequestedOrientation());
            int now = app.getResources().getConfiguration().orientation;
            // Acts only when the top screen asks for a fixed landscape or portrait orientation
            // that differs from the current one. An unspecified or sensor orientation, or one that
            // already matches, leaves everything as it is.
            if (!(land && now != android.content.res.Configuration.ORIENTATION_LANDSCAPE || port && now != android.content.res.Configuration.ORIENTATION_PORTRAIT)) {
                return;
            }
            out.println("screen turned to " + (land ? "landscape" : "portrait"));
            // Changes only the orientation qualifier and keeps the rest of the configuration; the
            // new configuration is then read back from the application's resources.
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            android.content.res.Configuration config = app.getResources().getConfiguration();
            for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
                if (c.get() == activity) {
                    // The host activity is updated in place and keeps its instance: resources
                    // first, then the activity's own callback, then its views, and finally a
                    // resize of its window.
                    activity.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
                    activity.onConfigurationChanged(config);
                    activity.getWindow().getDecorView().dispatchConfigurationChanged(config);
                    // its window takes the turned screen's size
                    ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callDispatchResized();
                } else {
                    // Other screens go through Robolectric's configuration change, which recreates
                    // them unless their manifest entry handles the change.
                    c.configurationChange(config);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The views in the windows on screen (the screens', dialogs' and floating ones), each window's root first. */
        private List<View> windowViews() {
            List<View> found = new ArrayList<>();
            // The roots come in the window manager's order, and each tree is added depth first,
            // parent before children. shown and settle rely on this order.
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                collect(root, found);
            }
            return found;
        }

        /**
         * Adds the view, then each child's whole subtree in child order.
         */
        private void collect(View v, List<View> found) {
            found.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), found);
                }
            }
        }

        /**
         * The camera delivers one preview frame (640x480 YUV 4:2:0, the preview size when the camera names none) to the
         * camera previews in the windows on screen. Robolectric's ImageReader gives images without planes, so the frame
         * goes to the preview's Camera2Listener as Camera2Helper hands it on.
         */
        private void frame() {
            // The frame is built the same way on every call. The Y plane is a diagonal gradient:
            // pixel (0,0) is 0, and pixel (639,479) is (639 + 479) / 5 = 223. U and V are 128
            // everywhere, which is neutral chroma, so the frame is gray.
            int w = 640, h = 480;
            byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
            for (int i = 0; i < y.length; i++) {
                y[i] = (byte) ((i % w + i / w) / 5);
            }
            java.util.Arrays.fill(u, (byte) 128);
            java.util.Arrays.fill(v, (byte) 128);
            for (View view : windowViews()) {
                // Only shown views of the listener type get the frame, with the planes, the size
                // and a row stride of 640.
                if (view instanceof com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Listener && view.isShown()) {
                    out.println("camera frame to " + view.getClass().getSimpleName());
                    ((com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Listener) view).onPreview(y, u, v, new android.util.Size(w, h), w);
                }
            }
        }

        /** Prints the views on screen: the top screen's views and a showing dialog. */
        public void printViews() {
            // The top screen is chosen the same way as in turnToAskedOrientation.
            Activity top = activity;
            for (ActivityController<? extends Activity> c : screens) {
                if (!c.get().isFinishing()) {
                    top = c.get();
                }
            }
            out.println("views on screen (" + top.getClass().getName() + "):");
            printView(top.getWindow().getDecorView().findViewById(android.R.id.content), 1);
            // Only the latest dialog is printed, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                out.println("dialog:");
                printView(dialog.getWindow().getDecorView(), 1);
            }
            // floating windows the plug-ins added to the window manager themselves
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                // Roots whose class name ends in DecorView are screen or dialog windows that were
                // already printed; any other root is printed as a separate window.
                if (!root.getClass().getSimpleName().endsWith("DecorView")) {
                    out.println("window:");
                    printView(root, 1);
                }
            }
        }

        /**
         * A view that is not VISIBLE is skipped together with its whole subtree. Each line is
         * indented two spaces per level, and anonymous classes, which have an empty simple name,
         * are printed by their full name.
         */
        private void printView(View v, int depth) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                s.append("  ");
            }
            s.append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // Ids that are not resources, such as ids generated at run time, have no entry
                    // name, so the number is printed instead.
                    s.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Exception e) {
                    s.append(" id ").append(v.getId());
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                s.append(" \"").append(((TextView) v).getText()).append('"');
            }
            if (System.getProperty("bounds") != null) {
                // -Dbounds: each view's place on the screen and its size in px
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                s.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            }
            out.println(s);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    printView(((ViewGroup) v).getChildAt(i), depth + 1);
                }
            }
        }
    }
}
