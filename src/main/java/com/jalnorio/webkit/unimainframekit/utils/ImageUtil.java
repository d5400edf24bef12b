package com.jalnorio.webkit.unimainframekit.utils;

import android.graphics.Bitmap;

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
            nv21[index++] = v[k];
            nv21[index++] = u[k];
        }
    }

    /**
     * NV21(每行 stride 字节)左上 width x height 逐像素换算成 ARGB(BT.601)，顺时针转 degrees(0/90/180/270)度，
     * mirror 时再左右翻转；不经 YuvImage 的 JPEG 编码
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int stride, int width, int height, int degrees, boolean mirror) {
        int outWidth = degrees % 180 == 0 ? width : height;
        int outHeight = degrees % 180 == 0 ? height : width;
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            int uv = stride * height + (j >> 1) * stride;
            for (int i = 0; i < width; i++) {
                int y = nv21[j * stride + i] & 0xff;
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                int x = degrees == 90 ? height - 1 - j : degrees == 180 ? width - 1 - i : degrees == 270 ? j : i;
                int row = degrees == 90 ? i : degrees == 180 ? height - 1 - j : degrees == 270 ? width - 1 - i : j;
                argb[row * outWidth + (mirror ? outWidth - 1 - x : x)] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
