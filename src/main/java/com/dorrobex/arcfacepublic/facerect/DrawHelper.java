package com.dorrobex.arcfacepublic.facerect;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

/**
 * Maps face rectangles from preview-frame coordinates to the overlay view, taking the display
 * orientation, the front camera's mirror and the extra mirror flags into account.
 */
public class DrawHelper {
    private final int previewWidth;
    private final int previewHeight;
    private final int canvasWidth;
    private final int canvasHeight;
    private final int cameraDisplayOrientation;
    private final int cameraId;
    private final boolean isMirror;
    private final boolean mirrorHorizontal;
    private final boolean mirrorVertical;

    public DrawHelper(int previewWidth, int previewHeight, int canvasWidth, int canvasHeight,
                      int cameraDisplayOrientation, int cameraId, boolean isMirror,
                      boolean mirrorHorizontal, boolean mirrorVertical) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.cameraId = cameraId;
        this.isMirror = isMirror;
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
    }

    public void draw(FaceRectView faceRectView, List<DrawInfo> drawInfoList) {
        if (faceRectView == null) {
            return;
        }
        faceRectView.clearFaceInfo();
        if (drawInfoList == null || drawInfoList.size() == 0) {
            return;
        }
        faceRectView.addFaceInfo(drawInfoList);
    }

    public Rect adjustRect(Rect ftRect) {
        if (ftRect == null || previewWidth == 0 || previewHeight == 0) {
            return ftRect;
        }
        Rect rect = new Rect(ftRect);
        // After a 90/270 rotation the frame's width lies along the canvas height.
        boolean rotated = cameraDisplayOrientation % 180 != 0;
        float horizontalRatio = rotated ? (float) canvasHeight / previewWidth : (float) canvasWidth / previewWidth;
        float verticalRatio = rotated ? (float) canvasWidth / previewHeight : (float) canvasHeight / previewHeight;
        rect.left = (int) (rect.left * horizontalRatio);
        rect.right = (int) (rect.right * horizontalRatio);
        rect.top = (int) (rect.top * verticalRatio);
        rect.bottom = (int) (rect.bottom * verticalRatio);

        Rect newRect = new Rect();
        switch (cameraDisplayOrientation) {
            case 90:
                newRect.left = canvasWidth - rect.bottom;
                newRect.right = canvasWidth - rect.top;
                newRect.top = rect.left;
                newRect.bottom = rect.right;
                break;
            case 180:
                newRect.left = canvasWidth - rect.right;
                newRect.right = canvasWidth - rect.left;
                newRect.top = canvasHeight - rect.bottom;
                newRect.bottom = canvasHeight - rect.top;
                break;
            case 270:
                newRect.left = rect.top;
                newRect.right = rect.bottom;
                newRect.top = canvasHeight - rect.right;
                newRect.bottom = canvasHeight - rect.left;
                break;
            default:
                newRect.set(rect);
                break;
        }
        // The front camera's preview is shown mirrored, and isMirror mirrors it once more.
        boolean mirror = (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) != isMirror;
        if (mirror != mirrorHorizontal) {
            int left = newRect.left;
            newRect.left = canvasWidth - newRect.right;
            newRect.right = canvasWidth - left;
        }
        if (mirrorVertical) {
            int top = newRect.top;
            newRect.top = canvasHeight - newRect.bottom;
            newRect.bottom = canvasHeight - top;
        }
        return newRect;
    }
}
