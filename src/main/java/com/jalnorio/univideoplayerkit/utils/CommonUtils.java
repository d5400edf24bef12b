/*
 * Helpers for presentation files: a local root directory chosen once when the class loads, a
 * converter from time strings to milliseconds, and an HTTP download that saves an address's last
 * path segment into a directory. Both public download methods go through one private download that
 * differs only in the address it requests. The saved file name always comes from the address as
 * the caller gave it.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 课件 xml 的下载目录、下载与时间换算
 */
public class CommonUtils {

    /**
     * 课件数据的本地根目录(以 / 结尾)
     */
    public static String basePath = initBasePath();

    /**
     * Prefers the app's external files dir, then its internal files dir. A "jalnorio" folder on
     * shared external storage is used only when the context gave no directory, for example when
     * BaseConstants.mContext is still null as the class loads.
     */
    private static String initBasePath() {
        Context context = BaseConstants.mContext;
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "jalnorio");
        }
        return root.getAbsolutePath() + "/presentation/";
    }

    /**
     * "时:分:秒"(秒可带小数) 或 "分:秒" 转为毫秒数，如 "00:00:30" 为 30000；空串或格式不对时为 0
     */
    public static int turnToTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        double seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                // Each colon-separated part multiplies the running total by 60 before it is added.
                // For example, "01:02:03.5" gives (1*60+2)*60+3.5 = 3723.5 s, which becomes
                // 3723500 ms. A single part is taken as seconds.
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return (int) Math.round(seconds * 1000);
    }

    /**
     * 下载到 dirPath 目录，文件名取地址最后一段；返回本地文件路径，失败时返回 null
     */
    public static String downloadFile(String fileUrl, String dirPath) {
        return download(fileUrl, fileUrl, dirPath);
    }

    /**
     * 同 downloadFile，地址中的中文等非 ASCII 字符先做 UTF-8 编码
     */
    public static String downloadFileWithChinese(String fileUrl, String dirPath) {
        // Only the requested address is encoded. The file name is cut from the original address,
        // so it keeps its readable characters.
        return download(encodeNonAscii(fileUrl), fileUrl, dirPath);
    }

    private static String download(String requestUrl, String originalUrl, String dirPath) {
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // The query string is removed before the last segment is taken, so "a/b/c.xml?x=1" is
        // saved as c.xml.
        String name = originalUrl;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file of the same name in the directory is overwritten.
        File target = new File(dir, name);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 returns null before the target file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("CommonUtils", "download " + requestUrl + " : " + e);
            return null;
        } finally {
            // The streams are closed in this order whatever the outcome. Close errors are
            // swallowed so that disconnect still runs.
            try {
                if (fos != null) {
                    fos.close();
                }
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

    private static String encodeNonAscii(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only characters above 0x7f and spaces are changed. Spaces become %20 rather than
            // URLEncoder's '+', and other ASCII characters such as '/', '?' and '%' pass through
            // unchanged.
            if (c > 0x7f || c == ' ') {
                try {
                    sb.append(c == ' ' ? "%20" : URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
