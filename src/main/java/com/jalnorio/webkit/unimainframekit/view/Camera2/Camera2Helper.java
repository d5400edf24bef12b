/*
 * Wraps one Camera2 device for preview, frame capture and video recording. start() creates a
 * background thread and schedules openCamera. Once the device opens, createSession builds a
 * capture session whose repeating request feeds the TextureView, an ImageReader whose frames are
 * copied and handed to the listener, and, while recording, a MediaRecorder surface. Any change to
 * that output set closes the old session and builds a new one. release() tears everything down,
 * and the released flag catches a camera that finishes opening after release has run.
 */
package com.jalnorio.webkit.unimainframekit.view.Camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera2 相机封装：打开指定相机，把预览画到 TextureView 上，每帧 YUV 数据经 Camera2Listener.onPreview 交出；
 * record() / stopRecordingVideo() 把画面录成 mp4。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Helper {
    /**
     * Serves as the preview size until a camera is chosen, and whenever the camera reports no YUV
     * output sizes.
     */
    private static final Size DEFAULT_PREVIEW_SIZE = new Size(640, 480);

    /**
     * Receives the view size given to the builder and the chosen preview size once the camera has
     * opened.
     */
    public interface getWidthAndHei {
        void setNum(int width, int height, Size size);
    }

    private final Camera2Listener camera2Listener;
    /**
     * Camera to prefer; when it is null or not among the device's ids, the first listed camera is
     * used.
     */
    private final String specificCameraId;
    private TextureView textureView;
    private final Point previewViewSize;
    /**
     * A display rotation index (Surface.ROTATION_0 to ROTATION_270, values 0 to 3):
     * getDisplayOrientation multiplies it by 90, and configureTransform compares it with those
     * constants.
     */
    private final int rotation;
    private getWidthAndHei widthAndHei;

    private HandlerThread backgroundThread;
    /**
     * Session callbacks, repeating requests and ImageReader frames run on this handler's thread,
     * off the main thread.
     */
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private MediaRecorder mediaRecorder;
    /**
     * Starts at the default and is replaced in openCamera before the device opens, so the
     * ImageReader and recorder are sized from the chosen value.
     */
    private Size previewSize = DEFAULT_PREVIEW_SIZE;
    private String cameraId;
    private File videoFile;
    /**
     * Set by release() and cleared by start(); onOpened checks it under the lock to close a camera
     * that finishes opening after release.
     */
    private boolean released;

    private Camera2Helper(Builder builder) {
        camera2Listener = builder.camera2Listener;
        specificCameraId = builder.specificCameraId;
        textureView = builder.previewDisplayView;
        previewViewSize = builder.previewViewSize;
        rotation = builder.rotation;
    }

    public void setGetWidthAndHei(getWidthAndHei widthAndHei) {
        this.widthAndHei = widthAndHei;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * 打开相机；预览画面在 TextureView 可用时加入，帧数据不依赖预览
     */
    public synchronized void start() {
        // An open device means start already ran; the thread and listener below are set up only
        // when no device is open.
        if (cameraDevice != null) {
            return;
        }
        released = false;
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // With no surface yet, the preview joins later: this listener rebuilds the session when
        // the texture appears. That rebuild does nothing if the camera is not open yet, because
        // onOpened will include the preview itself.
        if (textureView != null && !textureView.isAvailable()) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    createSession(null);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        // 打开放到主线程的下一轮，调用方在 start() 之后设置的回调都已就位
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        try {
            Context context = textureView.getContext();
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                throw new IllegalStateException("no camera");
            }
            // Defaults to the first id, then switches to specificCameraId if the device lists it;
            // a null preference matches nothing.
            cameraId = ids[0];
            for (String id : ids) {
                if (id.equals(specificCameraId)) {
                    cameraId = id;
                }
            }
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            previewSize = choosePreviewSize(characteristics);
            // State callbacks arrive on the main looper, while session work later runs on the
            // background handler.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The check and the assignment share the lock with release(), so a release
                    // that ran while the camera was opening closes the camera here instead of
                    // keeping it.
                    synchronized (Camera2Helper.this) {
                        if (released) {
                            camera.close();
                            return;
                        }
                        cameraDevice = camera;
                    }
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // Only a front-facing lens counts as mirrored; an unknown facing is treated as
                    // not mirrored.
                    boolean isMirror = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
                    if (camera2Listener != null) {
                        camera2Listener.onCameraOpened(camera, cameraId, previewSize, getDisplayOrientation(characteristics, isMirror), isMirror);
                    }
                    if (widthAndHei != null) {
                        widthAndHei.setNum(previewViewSize.x, previewViewSize.y, previewSize);
                    }
                    createSession(null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // closed() clears the device, so a later start() can open the camera again,
                    // and it notifies the listener.
                    closed();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    closed();
                    if (camera2Listener != null) {
                        camera2Listener.onCameraError(new Exception("camera error " + error));
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            if (camera2Listener != null) {
                camera2Listener.onCameraError(e);
            }
        }
    }

    /**
     * 取不大于 1920x1080 的最大输出尺寸，没有配置信息时用 640x480
     */
    private Size choosePreviewSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
        if (sizes == null || sizes.length == 0) {
            return DEFAULT_PREVIEW_SIZE;
        }
        Size best = null;
        for (Size s : sizes) {
            // The largest area within 1920 × 1080 wins: from 4032 × 3024, 1920 × 1080 and 1280 ×
            // 720 it picks 1920 × 1080; if every size is too big, the first listed one is used.
            if (s.getWidth() <= 1920 && s.getHeight() <= 1080 && (best == null || s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return best == null ? sizes[0] : best;
    }

    /**
     * 画面需要旋转的角度：传感器方向与屏幕方向之差
     */
    private int getDisplayOrientation(CameraCharacteristics characteristics, boolean front) {
        Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensorOrientation = sensor == null ? 0 : sensor;
        // Back camera example: sensor 90 with ROTATION_90 gives (90 − 90 + 360) % 360 = 0. Front
        // camera example: sensor 270 with ROTATION_0 gives (360 − 270) % 360 = 90.
        int degrees = rotation * 90;
        if (front) {
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    private void createSession(Surface recorderSurface) {
        final CameraDevice device;
        // The device is read under the lock because onOpened, closed() and release() change it
        // from other call paths.
        synchronized (this) {
            device = cameraDevice;
        }
        if (device == null) {
            return;
        }
        try {
            // A device runs one capture session at a time, so the current one is closed before a
            // new output set is configured.
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            final List<Surface> targets = new ArrayList<Surface>();
            if (textureView != null && textureView.isAvailable()) {
                SurfaceTexture texture = textureView.getSurfaceTexture();
                // Setting the buffer size makes the preview surface receive frames of previewSize
                // rather than the view's size.
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                targets.add(new Surface(texture));
            }
            Surface readerSurface = getImageReaderSurface();
            if (readerSurface != null) {
                targets.add(readerSurface);
            }
            if (recorderSurface != null) {
                targets.add(recorderSurface);
            }
            // Recording uses the record template and plain preview the preview template; both then
            // get continuous-video autofocus.
            final int template = recorderSurface != null ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
            device.createCaptureSession(targets, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(template);
                        // Every configured surface is also a request target, so preview, frame
                        // copies and recording all receive each frame.
                        for (Surface s : targets) {
                            builder.addTarget(s);
                        }
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    } catch (Exception e) {
                        if (camera2Listener != null) {
                            camera2Listener.onCameraError(e);
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    if (camera2Listener != null) {
                        camera2Listener.onCameraError(new Exception("configure failed"));
                    }
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            if (camera2Listener != null) {
                camera2Listener.onCameraError(e);
            }
        }
    }

    private Surface getImageReaderSurface() {
        try {
            if (imageReader == null) {
                // Created once, at the preview size, holding at most two images; every later
                // session reuses this reader's surface until release closes it.
                imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
                imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        // acquireLatestImage drops older queued frames, so a slow listener sees
                        // fewer frames rather than late ones; closing in finally frees the slot,
                        // and without that the two-image reader would stop delivering.
                        Image image = reader.acquireLatestImage();
                        if (image == null) {
                            return;
                        }
                        try {
                            deliverFrame(image);
                        } finally {
                            image.close();
                        }
                    }
                }, backgroundHandler);
            }
            return imageReader.getSurface();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把一帧 YUV_420_888 的三个平面复制出来交给监听者
     */
    private void deliverFrame(Image image) {
        Image.Plane[] planes = image.getPlanes();
        // A frame is dropped when the image lacks three planes or no listener is set.
        if (planes.length < 3 || camera2Listener == null) {
            return;
        }
        byte[] y = toBytes(planes[0].getBuffer());
        byte[] u = toBytes(planes[1].getBuffer());
        byte[] v = toBytes(planes[2].getBuffer());
        // The Y row stride is passed along because rows can be padded beyond the width; the copied
        // arrays stay valid after the image is closed.
        camera2Listener.onPreview(y, u, v, previewSize, planes[0].getRowStride());
    }

    private static byte[] toBytes(ByteBuffer buffer) {
        // Copies from the buffer's current position to its limit and moves the position to the
        // end.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }

    /**
     * 开始录像，文件在应用的外部文件目录 video 下
     */
    public void record() {
        try {
            Context context = textureView.getContext();
            File dir = new File(context.getExternalFilesDir(null), "video");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: sources, then output format, then file, rates, size
            // and encoders, then prepare; its input surface exists only after prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            // Video is encoded at 2,000,000 bits per second and 25 frames per second, with the
            // frame size equal to the preview size.
            mediaRecorder.setVideoEncodingBitRate(2000000);
            mediaRecorder.setVideoFrameRate(25);
            mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            // The new session replaces the preview-only one and adds the recorder surface beside
            // the preview and ImageReader surfaces.
            createSession(mediaRecorder.getSurface());
            mediaRecorder.start();
        } catch (Exception e) {
            if (camera2Listener != null) {
                camera2Listener.onCameraError(e);
            }
        }
    }

    public void stopRecordingVideo() {
        if (mediaRecorder != null) {
            try {
                // stop() can throw, for example when nothing was recorded; the recorder is still
                // released and the preview-only session is rebuilt.
                mediaRecorder.stop();
            } catch (Exception ignored) {
            }
            mediaRecorder.release();
            mediaRecorder = null;
            createSession(null);
        }
    }

    private void closed() {
        synchronized (this) {
            cameraDevice = null;
        }
        if (camera2Listener != null) {
            camera2Listener.onCameraClosed();
        }
    }

    /**
     * 关闭相机并释放资源
     */
    public synchronized void release() {
        // Setting released first makes a camera that is still opening close itself in onOpened.
        released = true;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            // onCameraClosed fires here only when a device was open.
            if (camera2Listener != null) {
                camera2Listener.onCameraClosed();
            }
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (backgroundThread != null) {
            // quitSafely lets messages already due on the background thread finish before the
            // thread ends.
            backgroundThread.quitSafely();
            backgroundThread = null;
        }
    }

    /**
     * 按预览区大小和屏幕方向设置 TextureView 的变换矩阵，使预览画面不变形（悬浮抓拍窗口调用）
     */
    public void configureTransform(int viewWidth, int viewHeight) {
        if (textureView == null || previewSize == null) {
            return;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        android.graphics.RectF viewRect = new android.graphics.RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped in the buffer rectangle to match the rotated frame.
        android.graphics.RectF bufferRect = new android.graphics.RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (rotation == android.view.Surface.ROTATION_90 || rotation == android.view.Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, android.graphics.Matrix.ScaleToFit.FILL);
            // Scales so the preview fills the view: a 2400 × 1080 view with a 1920 × 1080 preview
            // gives max(1080/1080, 2400/1920) = 1.25.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 (1) gives 90 × (1 − 2) = −90 degrees, and ROTATION_270 (3) gives 90
            // degrees.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == android.view.Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Collects the helper's settings; a field left unset stays null or 0, meaning no listener, the
     * first camera, no preview view and ROTATION_0.
     */
    public static final class Builder {
        private Camera2Listener camera2Listener;
        private String specificCameraId;
        private TextureView previewDisplayView;
        private Point previewViewSize;
        private int rotation;

        public Builder cameraListener(Camera2Listener listener) {
            camera2Listener = listener;
            return this;
        }

        public Builder specificCameraId(String id) {
            specificCameraId = id;
            return this;
        }

        public Builder previewOn(TextureView view) {
            previewDisplayView = view;
            return this;
        }

        public Builder previewViewSize(Point size) {
            previewViewSize = size;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Camera2Helper build() {
            return new Camera2Helper(this);
        }
    }
}
