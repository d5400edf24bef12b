/*
 * Downloads an image URL on a new background thread and decodes it with a power-of-two sample size
 * so large images shrink toward MAX_SIZE. It then posts either the bitmap or an error string to
 * the main thread. Each call starts its own thread, and there is no queue or cache.
 */
package com.jalnorio.webkit.unimainframekit.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 桌面小部件的图片加载：后台线程下载并缩小图片，结果在主线程回调
 */
public class WidgetImageLoader {
    /**
     * 小部件图片的最大边长（像素），避免 RemoteViews 传输过大的位图
     */
    private static final int MAX_SIZE = 300;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed(String error);
    }

    public static void loadImage(Context context, final String imageUrl, final ImageLoadCallback callback) {
        // The handler is bound to the main looper, so the callback always runs on the main thread
        // whichever thread calls loadImage.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the copy loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    byte[] data = out.toByteArray();
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // The first decode reads only the image dimensions into bounds and allocates
                    // no pixels; if the data cannot be decoded, outWidth and outHeight are -1 and
                    // the loop below never runs.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    // The sample size doubles only while halving again keeps both sides at or
                    // above MAX_SIZE. For a 1200x900 image, 600x450 passes and the size becomes 2;
                    // 300x225 fails on height, so the size stays 2 and the decode is about
                    // 600x450. An image under 600 pixels on either side keeps size 1.
                    while (bounds.outWidth / (opts.inSampleSize * 2) >= MAX_SIZE && bounds.outHeight / (opts.inSampleSize * 2) >= MAX_SIZE) {
                        opts.inSampleSize *= 2;
                    }
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    // decodeByteArray returns null for data it cannot decode, which is reported as
                    // a failure instead of a null bitmap.
                    if (bitmap == null) {
                        error = "decode failed";
                    }
                } catch (Exception e) {
                    // Timeouts, bad URLs and HTTP error statuses (getInputStream throws for those)
                    // all end here as the exception's text.
                    error = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one callback fires, and on failure the message is never null.
                        if (result != null) {
                            callback.onImageLoaded(result);
                        } else {
                            callback.onImageLoadFailed(message);
                        }
                    }
                });
            }
        }).start();
    }
}
