/*
 * Callbacks from a camera helper: open, close and error events, plus each preview frame passed as
 * separate Y, U and V byte arrays with its size and row stride.
 */
package com.jalnorio.webkit.unimainframekit.view.Camera2;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

/**
 * Camera2Helper 的回调：相机打开/关闭/出错，以及每一帧预览的 Y、U、V 分量
 */
public interface Camera2Listener {
    void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror);

    void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride);

    void onCameraClosed();

    void onCameraError(Exception e);
}
