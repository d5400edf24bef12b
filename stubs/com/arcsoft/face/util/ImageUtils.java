// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.util.ImageUtils (plain bitmap conversions, done for real).
package com.arcsoft.face.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

    /** Crops the bitmap so its width is a multiple of 4, as BGR24 input needs. */
    public static Bitmap alignBitmapForBgr24(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 4) {
            return null;
        }
        int alignedWidth = bitmap.getWidth() & ~3;
        if (alignedWidth == bitmap.getWidth()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, alignedWidth, bitmap.getHeight());
    }

    /** Packs the bitmap's pixels as B, G, R bytes, row by row. */
    public static byte[] bitmapToBgr24(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            bgr[i * 3] = (byte) (c & 0xFF);
            bgr[i * 3 + 1] = (byte) ((c >> 8) & 0xFF);
            bgr[i * 3 + 2] = (byte) ((c >> 16) & 0xFF);
        }
        return bgr;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
