/*
 * Supplies files for picking images from a web page: a unique camera capture file, a timestamped
 * target path for the compressed copy, and a step that downsamples the chosen picture and saves it
 * as JPEG. Files go under the app's external Pictures folder, or its cache folder when that is
 * unavailable.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 网页选择图片：拍照文件的创建与选图后的压缩
 */
public class WebViewFileUtils {

    /**
     * 压缩后图片的保存路径，selectImage() 时确定
     */
    public static String compressPath = "";

    /**
     * Longest side, in pixels, that the decoded bitmap may keep; halving stops once it fits.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 准备压缩图片的目录
     */
    public static void selectImage() {
        File dir = new File(getBaseDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each pick its own output file, so an earlier result is
        // not overwritten.
        compressPath = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * 拍照保存的文件
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = new File(getBaseDir(), "camera");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile adds a unique part to the name, so two captures in the same second still
        // get different files.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * 把 filePath 的图片缩到长边不超过 1280 后存到 compressPath，返回压缩后的文件；压缩失败时返回原图
     */
    public static Uri afterChosePic(String filePath, String compressPath) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they stay negative, the loop never runs and the later decode returns
        // null.
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Powers of two only: for a 4000 × 3000 photo, sample 1 gives 4000, 2 gives 2000 and 4
        // gives 1000, so sample is 4 and the bitmap is about 1000 × 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || compressPath == null || compressPath.length() == 0) {
            return Uri.fromFile(new File(filePath));
        }
        File out = new File(compressPath);
        if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // JPEG at quality 80; after a successful decode, the bitmap is recycled in finally on
            // every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            return Uri.fromFile(out);
        } catch (IOException e) {
            LogUtil.e("WebViewFileUtils", e.toString());
            return Uri.fromFile(new File(filePath));
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File getBaseDir() {
        Context context = BaseConstants.mainActivity != null ? BaseConstants.mainActivity : BaseConstants.mContext;
        if (context != null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return dir != null ? dir : context.getCacheDir();
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}
