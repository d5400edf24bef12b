/*
 * Builds an NV21 frame from separate Y, U and V byte arrays: Y is copied first, then V and U bytes
 * alternate starting at offset stride × height.
 */
package com.jalnorio.webkit.unimainframekit.utils;

/**
 * Camera2 预览的 Y、U、V 分量拼成 NV21(Y 平面后接 VU 交错)
 */
public class ImageUtil {

    /**
     * U、V 分量像素间隔为 2(每隔一个字节取一个)时拼成 NV21
     */
    public static void yuv422ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, nv21.length));
        int length = Math.min(nv21.length, y.length + u.length / 2 + v.length / 2);
        int uIndex = 0, vIndex = 0;
        // Each pass writes one V,U pair and skips a byte in each source, so every other source
        // byte is read.
        for (int i = stride * height; i + 1 < length && uIndex < u.length && vIndex < v.length; i += 2) {
            nv21[i] = v[vIndex];
            nv21[i + 1] = u[uIndex];
            vIndex += 2;
            uIndex += 2;
        }
    }

    /**
     * U、V 分量为连续平面(像素间隔 1)时拼成 NV21
     */
    public static void yuv420ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, nv21.length));
        int index = stride * height;
        for (int k = 0; k < u.length && k < v.length && index + 1 < nv21.length; k++) {
            // Example with stride 4 and height 2: bytes 8 to 11 become v[0], u[0], v[1], u[1].
            nv21[index++] = v[k];
            nv21[index++] = u[k];
        }
    }
}
