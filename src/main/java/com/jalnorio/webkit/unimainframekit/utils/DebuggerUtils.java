/*
 * Ends the process when the app is debuggable, a debugger is attached or another process is
 * tracing it. checkDebuggableInNotDebugModel starts a background thread that checks every 300 ms
 * and also checks once on the calling thread. isUnderTraced reads the TracerPid field of
 * /proc/<pid>/status, where a non-zero value names the tracing process.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {

    /**
     * The polling thread never ends, and each call starts one more. The debuggable flag is checked
     * only once, when this method is called.
     */
    public static void checkDebuggableInNotDebugModel(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (; ; ) {
                    try {
                        Thread.sleep(300);
                        if (Debug.isDebuggerConnected()) {
                            System.exit(0);
                        }
                        if (isUnderTraced()) {
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();

        if (isDebuggable(context)) {
            System.exit(0);
        }
        if (isUnderTraced()) {
            System.exit(0);
        }
    }

    /**
     * Returns false if reading the flags throws.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if ((context.getApplicationInfo().flags & 2) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Only lines of the form "key:value" are parsed, e.g. "TracerPid:\t0" yields 0 and reading
     * continues. An unreadable file or a parse error is caught and gives false.
     */
    private static boolean isUnderTraced() {
        String path = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File file = new File(path);
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] array = line.split(":");
                    if (array.length == 2 && Integer.parseInt(array[1].trim()) != 0) {
                        return true;
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
