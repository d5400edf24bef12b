/*
 * Fetches an image over HTTP with 10-second connect and read timeouts and decodes it into a
 * Bitmap, always closing the stream and disconnecting afterwards.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片(需在子线程调用)
 */
public class HttpBitMap {

    /**
     * 失败时返回 null
     */
    public static Bitmap getHttpBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so null covers both network
            // failures and unreadable images.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogUtil.e("HttpBitMap", e.toString());
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
