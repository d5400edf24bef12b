/*
 * Shows a camera preview inside an inflated layout and turns preview frames into two base64 JPEG
 * snapshots at a timed interval. Construction keeps the activity screen on, builds a Camera2Helper
 * for camera id "1" on the layout's texture view and starts it; the helper then calls back
 * onCameraOpened, onCameraError and onPreview. A Timer clears mSchedule every inp milliseconds,
 * and onPreview converts a frame on the IO handler only while that flag is clear, setting it
 * again, so about one frame per tick is processed. Each processed frame is rotated, optionally
 * mirrored, center-cropped, scaled to 300 and 500 pixels, stored in BaseConstants and passed to
 * the result callback when recording is on.
 */
package com.jalnorio.webkit.unimainframekit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.utils.ImageUtil;
import com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Helper;
import com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Listener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class CameraView extends RelativeLayout implements Camera2Listener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Given to the helper as the string "1"; the same string is what openedCameraId is compared
     * against when deciding to mirror.
     */
    private static final int CAMERA_ID = 1;
    /**
     * 识别间隔周期
     */
    private static final int PROCESS_INTERVAL = 30;
    private RoundTextureView textureView;

    private Camera2Helper cameraHelper;
    private Camera.Size previewSize;
    /**
     * NV21 buffer allocated on the first processed frame and reused for every later one, sized
     * from that first frame's stride and height.
     */
    private byte[] nv21;

    private RelativeLayout mRootView;

    private boolean isMirrorPreview;
    public String openedCameraId;
    private int displayOrientation;

    /**
     * Frame gate: true blocks processing. The timer task sets it false and onPreview sets it back
     * to true before converting. It starts true, so nothing is converted until the timer fires; a
     * zero-delay schedule makes that happen at once.
     */
    public boolean mSchedule = true;
    private Context mContext;

    private double mRadius;

    private int currentIndex = 0;

    public CameraStatus status;


    /**
     * The XML constructors start the camera but no timer, so mSchedule stays true and onPreview
     * converts nothing until startTimer is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    Timer timer;
    TimerTask timerTask;
    /**
     * Programmatic constructor: starts the camera, applies the radius, then starts the frame timer
     * with a period of inp milliseconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, double radius, int inp) {

        super(context);
        mContext = context;



        initView(context);

        setRadius(radius);
        startTimer(inp);
    }

    /**
     * 预览圆角半径(像素)；0 时竖屏预览为圆形
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRadius(double radius) {
        mRadius = radius;
        textureView.setRadius((int) mRadius);
        textureView.turnRound();
    }

    /**
     * 每 inp 毫秒取一帧；已在取帧时按新的间隔重新开始
     */
    public void startTimer(int inp) {
        // Cancelling the previous timer first keeps an older timer from also clearing the gate.
        // inp must be positive, since Timer.schedule rejects a non-positive period.
        releaseTimer();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                mSchedule = false;
            }
        };

        timer.schedule(timerTask, 0, inp);
    }

    public  Call_Scanner4_ResultBack callScannerResultBack;
    /**
     * Requires BaseConstants.mainActivity to be set, because its window gets the keep-screen-on
     * flag and its display rotation is passed to the helper.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView(Context context) {
        //设置常亮屏
        BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = context;

        // Inflating only when mRootView is null keeps a repeated call from adding the layout
        // twice.
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.camera_view, this);

        }

        textureView = mRootView.findViewById(R.id.texture_preview);

        // The helper takes the texture view's layout-param width and height as the preview view
        // size, so the view must be looked up before this builder runs.
        cameraHelper = new Camera2Helper.Builder()
                .cameraListener(this)
                .specificCameraId(String.valueOf(CAMERA_ID))
                .previewOn(textureView)
                .previewViewSize(new Point(textureView.getLayoutParams().width, textureView.getLayoutParams().height))
                .rotation(BaseConstants.mainActivity.getWindowManager().getDefaultDisplay().getRotation())
                .build();
        // When the helper reports a size, the size goes to the texture view and its outline is
        // refreshed so the rounded clip matches.
        cameraHelper.setGetWidthAndHei(new Camera2Helper.getWidthAndHei() {
                    @Override
                    public void setNum(int width, int height, Size size) {
                        textureView.setRadius(width, height);
                        textureView.turnRound();
                    }
                });


        cameraHelper.setTextureView(textureView);
        // Starting last means the listener, the size callback and the texture view are all in
        // place before any camera callback can arrive.
        initCamera();
    }

    /**
     * Runs cat on /proc/cpuinfo and joins the output lines with no separator, lowercased. On
     * IOException it returns the empty string, so contains checks on the result are simply false.
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }


    /**
     * Spaces are stripped from the model before matching, so a model reported with spaces still
     * matches the listed names; a substring hit on any one of them returns true.
     */
    public boolean filterPhoneModel() {
        boolean isFilterModel = false;
        String filterModel = getSystemModel().replace(" ", "");
        if (filterModel.contains("RedmiK20")|| filterModel.contains("RedmiK30") ||filterModel.contains("RedmiK40")
                ||filterModel.contains("RedmiK50")  ||filterModel.contains("Mi9") || filterModel.contains("M21")
                || filterModel.contains("M22") || filterModel.contains("M23")||filterModel.contains("M19")
                ||filterModel.contains("Mi10")  ||filterModel.contains("M2011K2G") ||filterModel.contains("M2102K1AC")
                ||filterModel.contains("M2011K2C")
                ||filterModel.contains("M2012K11AC") ||filterModel.contains("2201") ||filterModel.contains("2202")
                ||filterModel.contains("M2012K11C")
                ||filterModel.contains("Mi12")
                ||filterModel.contains("2106118C")
                ||filterModel.contains("1913A")
        ) {
            return true;
        }
        return isFilterModel;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
     void initCamera() {
        cameraHelper.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initRecord() {
        cameraHelper.record();

    }

    /**
     * Stores the orientation, the mirror flag and the id for onPreview's rotation and mirroring,
     * then reports status 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror) {
        this.displayOrientation = displayOrientation;
        this.isMirrorPreview = isMirror;
        this.openedCameraId = cameraId;
        if (status != null){
            status.camera_status(1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the resize run once; the new layout params would
        // otherwise trigger another layout pass and call this again.
        textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The cast requires the texture view's parent to be a FrameLayout.
        FrameLayout.LayoutParams previewLayoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        Point previewViewSize;

        previewViewSize = new Point();
        previewViewSize.x = textureView.getWidth();
        previewViewSize.y = textureView.getHeight();
        float ratio = 1;

        // The width becomes the shorter side and the height keeps the aspect ratio. For example,
        // 1440x1080 gives width 1080 and height 1080*1080/1440 = 810, while 1080x1440 stays
        // 1080x1440.
        previewLayoutParams.width = (int) (Math.min(previewViewSize.x, previewViewSize.y) / ratio);
        previewLayoutParams.height = (int) (previewViewSize.y * previewLayoutParams.width / previewViewSize.x);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);

        textureView.setLayoutParams(previewLayoutParams);
    }

    @Override
    public void onCameraClosed() {
    }


    @Override
    public void onCameraError(Exception e) {
        if (status != null){
            status.camera_status(0);
        }
    }


    /**
     * Encodes at JPEG quality 100 with Base64.DEFAULT, which wraps the output into lines. A null
     * bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // bytes after close, and the second close in finally changes nothing.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride) {
        // Posted to the front of the IO handler's queue, so the conversion runs off the camera
        // callback thread.
        ThreadManager.postTaskToIOHandlerAtFront(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                // Checking and setting the gate inside the task drops every frame that arrives
                // before the next timer tick.
                if (!mSchedule) {
                    mSchedule = true;
                    if (nv21 == null) {
                        // Y plane plus half-size chroma: a 1920 stride and 1080 rows give
                        // 1920*1080*3/2 = 3110400 bytes.
                        nv21 = new byte[stride * previewSize.getHeight() * 3 / 2];
                    }
                    String cpucontent = readCpuInfo();
                    // The ratio of plane lengths picks the conversion. With a 1920 stride and 1080
                    // rows, a Y plane of 2073600 bytes and a U plane of 1036800 gives 2 and takes
                    // yuv422ToYuv420sp. A U plane of 518400 gives 4 and takes yuv420ToYuv420sp.
                    // The CPU info and the listed model names also force the first path.
                    if (cpucontent.contains("mt") || y.length / u.length == 2 || getSystemModel().contains("A83") || getSystemModel().contains("A1")
                            || getSystemModel().contains("MX6") || getSystemModel().contains("x21") ||  getSystemModel().contains("X21")) {
                        //按机型决定 U、V 分量的顺序
                        if (filterPhoneModel()) {
                            ImageUtil.yuv422ToYuv420sp(y, v, u, nv21, stride, previewSize.getHeight());
                        } else {
                            ImageUtil.yuv422ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                        }
                    } else if (y.length / u.length == 4) {
                        ImageUtil.yuv420ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                    }

                    // The JPEG is built from nv21 with the stride as the row width. For the listed
                    // models the compression rectangle is fixed; for all others it is the preview
                    // width and height.
                    YuvImage image = new YuvImage(nv21, ImageFormat.NV21, stride, previewSize.getHeight(), null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (getSystemModel().equals("Note9")) {
                        image.compressToJpeg(new Rect(0, 0, 1920, 1440), 100, stream);
                    } else if (getSystemModel().contains("STG")) {
                        image.compressToJpeg(new Rect(0, 0, 1920, 1080), 100, stream);
                    } else {
                        image.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), 100, stream);
                    }


                    byte[] realData = stream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    // Decoding the same JPEG twice gives two independent bitmaps, one for each
                    // output size.
                    Bitmap utilBitmap = BitmapFactory.decodeByteArray(realData, 0, realData.length, options);
                    Bitmap highBitmap = BitmapFactory.decodeByteArray(realData, 0, realData.length, options2);
                    Matrix matrix = new Matrix();
                    // CAMERA_ID is the int 1, never the string "1", so the frame turns by
                    // -displayOrientation, which sets the front camera's frame upright.
                    matrix.postRotate("1".equals(CAMERA_ID) ? displayOrientation : -displayOrientation);
                    // Mirrors when exactly one condition holds. Id "1" with isMirrorPreview false
                    // flips the frame, while id "1" with isMirrorPreview true leaves it as it is.
                    if ("1".equals(openedCameraId) ^ isMirrorPreview) {
                        matrix.postScale(-1, 1);
                    }
                    Bitmap finalBitmap = Bitmap.createBitmap(utilBitmap, 0, 0, utilBitmap.getWidth(), utilBitmap.getHeight(), matrix, false);
                    // Rotated 1080x1440 frames become a centered 1080 square, then 300x300 here
                    // and 500x500 below.
                    Bitmap croppedBitmap = cropBitmapSquare(finalBitmap);
                    utilBitmap = scaleBitmap(croppedBitmap, 300, 300);
                    Bitmap croppedHighBitmap = cropBitmapSquare(Bitmap.createBitmap(highBitmap, 0, 0, highBitmap.getWidth(), highBitmap.getHeight(), matrix, false));
                    highBitmap = scaleBitmap(croppedHighBitmap, 500, 500);
                    String realBase64 = bitmapToBase64(utilBitmap);
                    String highBase64 = bitmapToBase64(highBitmap);
                    // The shared static fields are updated on every processed frame, even with
                    // recording off or no callback set. The callback fires only when
                    // BaseConstants.isRecord is true, and always with status 1.
                    BaseConstants.customPicture = realBase64;
                    BaseConstants.highPicture = highBase64;
                    if (callScannerResultBack != null && BaseConstants.isRecord) {
                        callScannerResultBack.call_result_back(realBase64, highBase64, 1);
                    }
                }

            }
        });

    }

    @SuppressLint("WrongThread")
    public String saveImageToGallery(Context context, Bitmap bmp) {

        // The directory is created if missing. The returned path is that of the intended file even
        // when writing failed, because exceptions are only printed.
        String savePath = Environment.getExternalStorageDirectory() + "/DAYUOld111/Screen";
        File filePic = new File(savePath);
        if (!filePic.exists()) {
            filePic.mkdirs();
        }
        String fileName = "Screen_" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePic, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }


    /**
     * Takes the top-left square of the shorter side; 1080x1440 gives 1080x1080 starting at (0,0).
     */
    private Bitmap cropBitmap(Bitmap mBitmap) {
        int w = mBitmap.getWidth(); // 得到图片的宽，高
        int h = mBitmap.getHeight();
        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

        int retX = 0;// 基于原图，取正方形左上角x坐标
        int retY = 0;
        return Bitmap.createBitmap(mBitmap, retX, retY, wh, wh, null, false);
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        // Both sides come from the top-left square of origin, that is its shorter side, so the
        // scale factors are the new sizes divided by that side. A 720x720 input scales by 300/720
        // and yields 300x300. The input is recycled afterwards, so callers must not use it again.
        int height = cropBitmap(origin).getHeight() >= cropBitmap(origin).getWidth() ? cropBitmap(origin).getWidth() : cropBitmap(origin).getHeight();
        int width = cropBitmap(origin).getHeight() >= cropBitmap(origin).getWidth() ? cropBitmap(origin).getWidth() : cropBitmap(origin).getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, cropBitmap(origin).getWidth(), cropBitmap(origin).getHeight(), matrix, false);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }


    /**
     * Unlike cropBitmap this square is centered: 1080x1440 gives size 1080, left 0 and top 180.
     */
    public static Bitmap cropBitmapSquare(Bitmap bitmap) {
        // 获得 Bitmap 的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算截取的正方形区域的边长
        int size = Math.min(width, height);

        // 计算截取区域的左上角坐标
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;

        // 通过 Bitmap.createBitmap() 方法截取正方形区域
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopRecoder() {
        cameraHelper.stopRecordingVideo();

    }


    /**
     * 释放摄像头相关资源
     */
    public void releaseCamera() {
        cameraHelper.release();
    }

    /**
     * Nulling both fields makes repeated calls do nothing and lets startTimer create fresh ones.
     * The gate keeps its last value, so if it is true no further frames are converted.
     */
    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Receives the 300-pixel and the 500-pixel base64 JPEGs, in that order, plus a status.
     */
    public interface Call_Scanner4_ResultBack {
        void call_result_back(String detectBitmap, String baseBitmap, int status);
    }

    public void setCallScannerResultBack(Call_Scanner4_ResultBack callScannerResultBack) {
        this.callScannerResultBack = callScannerResultBack;
    }

    /**
     * Receives 1 after the camera opens and 0 on a camera error.
     */
    public interface CameraStatus {
        void camera_status(int status);
    }

    public void setCameraStatus(CameraStatus status) {
        this.status = status;
    }

    /**
     * Exposes the helper so callers can drive recording or preview directly.
     */
    public Camera2Helper getCameraHelper() {
        return cameraHelper;
    }
}
