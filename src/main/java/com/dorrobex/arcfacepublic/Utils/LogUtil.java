/*
 * Static helpers that send messages to Android's log under a fixed tag or a caller's tag, report
 * whole seconds between successive calls, and append timestamped lines to a file under external
 * storage. The file writer is gated by a flag that setDebug changes. Each log call prefixes an
 * empty string, so a null message is logged as the text "null" instead of being passed on as null.
 */
package com.dorrobex.arcfacepublic.Utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final boolean DEBUG = true;
    private static final String TAG = "uz_arcFacePublic";

    public static void log(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void logi(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void logd(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void logw(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void logv(String msg) {
        Log.v(TAG, "" + msg);
    }

    /**
     * Shared by every caller and set when the class loads, so the first logTimeCamp reports the
     * seconds since class loading.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    public static void logTimeCamp(String msg) {

        long now = System.currentTimeMillis();
        // Integer division truncates, so a 1999 ms gap reports 1s and a 999 ms gap reports 0s.
        int camp = (int) ((now - sLastTimeCamp) / 1000);  ///s

        sLastTimeCamp = now;

        Log.v(TAG, camp + "s, " + msg);
    }



    /**
     * Hyphens separate hours, minutes and seconds instead of colons; writeToFile uses this one
     * shared instance on every call.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    private static String nowTimeFormatStr() {
        Date now = new Date();
        String timeStr = formatter.format(now);
        return timeStr;
    }

    private static boolean IN_DEBUG = true;
    public static void setDebug(boolean enable) {
        IN_DEBUG = enable;
    }

    /**
     * Opens, appends to and closes the file on every call; any exception is printed and swallowed,
     * so callers never see a failure.
     */
    public static final void writeToFile(String logMessage) {
        if (!IN_DEBUG) {
            return;
        }
        logv(logMessage);
        try {
            // The folder name is joined to the returned path without a separator, so that path
            // must already end with one.
            String logFilePath = UZUtility.getExternaStoragePath() + ".timer/";

            File logFile = new File(logFilePath, "info.log");
            if (!logFile.getParentFile().exists()) {
                logFile.getParentFile().mkdirs();
            }

            // The true argument appends to the file instead of truncating it.
            FileOutputStream fos = new FileOutputStream(logFile, true);

            //log line
            String msgLine = nowTimeFormatStr() + ":" + logMessage + "\n";
            fos.write(msgLine.getBytes());

            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
