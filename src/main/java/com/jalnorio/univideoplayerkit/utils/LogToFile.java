/*
 * Logs an error to logcat and appends the same line, stamped with local time, to log/log.txt in
 * the app's external files dir, or in the internal files dir when there is no external one.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.util.Log;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误日志同时写入应用目录下的 log/log.txt
 */
public class LogToFile {

    /**
     * SimpleDateFormat is not thread-safe. It is used only inside the synchronized writeToFile.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeToFile("E", tag, msg);
    }

    /**
     * Synchronized on the class so that lines from different threads are not interleaved. The file
     * write is skipped when neither context is set or the log directory cannot be created. The
     * file is reopened in append mode on each call.
     */
    private static synchronized void writeToFile(String level, String tag, String msg) {
        Context context = BaseConstants.mContext != null ? BaseConstants.mContext : BaseConstants.mainActivity;
        if (context == null) {
            return;
        }
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "log.txt"), true);
            writer.write(FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("LogToFile", e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
