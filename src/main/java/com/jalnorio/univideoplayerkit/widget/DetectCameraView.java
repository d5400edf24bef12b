/*
 * Hosts a round camera preview and turns about one preview frame per interval into a rotated,
 * square-cropped Bitmap plus Base64 text for the result callback. initCamera starts the helper and
 * a Timer that clears mSchedule each interval. onPreview sets mSchedule again and processes only
 * that one frame, so frames between ticks are dropped. releaseTimer sets mSchedule so no further
 * frames are processed. releaseCamera drops the helper, so the next getCameraHelper call builds a
 * new one.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.ImageUtil;
import com.jalnorio.webkit.unimainframekit.view.CameraView;
import com.jalnorio.webkit.unimainframekit.view.DetectRoundTextureView;
import com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Helper;
import com.jalnorio.webkit.unimainframekit.view.Camera2.Camera2Listener;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抓拍用的前置摄像头小窗：initCamera() 打开摄像头，每隔一段时间取一帧转成图片回调，
 * 摄像头状态经 CameraStatus 通知(1 已打开、2 打开失败，抓拍无法继续)
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DetectCameraView extends RelativeLayout implements Camera2Listener {

    /**
     * Requested from the helper, and compared with the opened id to decide whether to flip the
     * image.
     */
    private static final String CAMERA_ID = "1";
    /**
     * 取帧间隔(毫秒)
     */
    private static final int PROCESS_INTERVAL = 1000;

    /**
     * Static, so each new instance replaces the texture view that every other instance and outside
     * code see.
     */
    public static DetectRoundTextureView textureView;

    private Camera2Helper cameraHelper;
    /**
     * A reused NV21 buffer, reallocated only when stride*height*3/2 changes.
     */
    private byte[] nv21;
    private boolean isMirrorPreview;
    private String openedCameraId;
    private int displayOrientation;
    /**
     * true means skip frames. The timer clears it and onPreview sets it again. It is volatile
     * because the Timer thread writes it and the preview callback reads it.
     */
    private volatile boolean mSchedule = true;
    private Timer timer;

    private Call_Scanner4_ResultBack callScannerResultBack;
    private CameraStatus status;

    public interface Call_Scanner4_ResultBack {
        void call_result_back(String base64Data, Bitmap bitmap, int status);
    }

    public interface CameraStatus {
        void camera_status(int status);
    }

    public DetectCameraView(Context context) {
        this(context, null);
    }

    public DetectCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new DetectRoundTextureView(context, null);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallScannerResultBack(Call_Scanner4_ResultBack callScannerResultBack) {
        this.callScannerResultBack = callScannerResultBack;
    }

    public void setCameraStatus(CameraStatus status) {
        this.status = status;
    }

    public Camera2Helper getCameraHelper() {
        if (cameraHelper == null) {
            buildHelper();
        }
        return cameraHelper;
    }

    private void buildHelper() {
        // Uses the display rotation only when mainActivity is set, otherwise 0.
        int rotation = BaseConstants.mainActivity != null
                ? BaseConstants.mainActivity.getWindowManager().getDefaultDisplay().getRotation() : 0;
        // The preview size comes from the current layout, with a minimum of 1x1 so a view that is
        // not yet laid out still gives a nonzero size.
        cameraHelper = new Camera2Helper.Builder()
                .cameraListener(this)
                .specificCameraId(CAMERA_ID)
                .previewOn(textureView)
                .previewViewSize(new Point(Math.max(1, getWidth()), Math.max(1, getHeight())))
                .rotation(rotation)
                .build();
        cameraHelper.setGetWidthAndHei(new Camera2Helper.getWidthAndHei() {
            @Override
            public void setNum(int width, int height, Size size) {
                textureView.setRadius(width, height);
                textureView.turnRound();
            }
        });
        cameraHelper.setTextureView(textureView);
    }

    /**
     * 打开摄像头并开始按间隔取帧
     */
    public void initCamera() {
        getCameraHelper().start();
        // Releasing the old timer also sets mSchedule, so the first frame is processed no sooner
        // than one interval after this call.
        releaseTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSchedule = false;
            }
        }, PROCESS_INTERVAL, PROCESS_INTERVAL);
    }

    /**
     * 停止取帧并关闭摄像头
     */
    public void stopCamera() {
        // The timer is released first so that no tick can clear mSchedule once the camera is being
        // released.
        releaseTimer();
        releaseCamera();
    }

    public void releaseCamera() {
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    public void releaseTimer() {
        mSchedule = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror) {
        // Kept for onPreview's rotation and flip decisions.
        this.displayOrientation = displayOrientation;
        this.isMirrorPreview = isMirror;
        this.openedCameraId = cameraId;
        if (status != null) {
            status.camera_status(1);
        }
    }

    @Override
    public void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride) {
        if (mSchedule) {
            return;
        }
        // Set before the slow conversion, so later frames are skipped until the next tick.
        mSchedule = true;
        int height = previewSize.getHeight();
        // NV21 takes 1.5 bytes per pixel. For example, a stride of 640 and a height of 480 need
        // 640*480*3/2 = 460800 bytes.
        if (nv21 == null || nv21.length != stride * height * 3 / 2) {
            nv21 = new byte[stride * height * 3 / 2];
        }
        // A Y plane exactly four times the size of the U plane is treated as 4:2:0. Any other
        // ratio, or an empty U plane, goes through the 4:2:2 conversion.
        if (u.length > 0 && y.length / u.length == 4) {
            ImageUtil.yuv420ToYuv420sp(y, u, v, nv21, stride, height);
        } else {
            ImageUtil.yuv422ToYuv420sp(y, u, v, nv21, stride, height);
        }
        // The image width is the row stride. The JPEG rectangle then limits output to the real
        // preview width, dropping any row padding.
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, stride, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), height), 90, stream);
        byte[] jpeg = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A frame that fails to decode is dropped without a callback, and mSchedule stays set
        // until the next tick.
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Rotates by the display orientation reported when the camera opened.
        matrix.postRotate(displayOrientation);
        // XOR: the image is flipped horizontally when exactly one of the two holds, the opened id
        // equals CAMERA_ID or the preview is reported as mirrored. When both or neither hold,
        // there is no flip.
        if (CAMERA_ID.equals(openedCameraId) ^ isMirrorPreview) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Cropped to a square before encoding. The status passed to the callback is always 1.
        Bitmap square = CameraView.cropBitmapSquare(rotated);
        if (callScannerResultBack != null) {
            callScannerResultBack.call_result_back(CameraView.bitmapToBase64(square), square, 1);
        }
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraError(Exception e) {
        // Reports status 2 only. The timer keeps running and the helper is kept, so stopping is
        // left to the caller.
        if (status != null) {
            status.camera_status(2);
        }
    }
}
