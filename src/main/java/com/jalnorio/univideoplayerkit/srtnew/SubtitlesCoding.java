/*
 * Loads an SRT subtitle source from an http address or a local path on a background thread and
 * parses it into SubtitlesModel entries. Callers poll getSubtitles for the result, because no
 * callback is made. Each code_srt call raises a generation counter and resets the list first. A
 * parser thread publishes its result only if its generation is still the latest, so a slow earlier
 * load never overwrites a newer one.
 */
package com.jalnorio.univideoplayerkit.srtnew;

import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * srt 字幕解析：读取字幕地址（网络或本地文件），解析为 SubtitlesModel 列表，
 * 每条第一行文字为中文字幕，第二行为英文字幕
 */
public class SubtitlesCoding {

    private static final String TAG = "SubtitlesCoding";

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /**
     * The list is replaced, never changed in place. volatile makes a published list visible to
     * getSubtitles on any thread.
     */
    private static volatile ArrayList<SubtitlesModel> subtitles = new ArrayList<>();

    /**
     * Read and written only under the class lock, together with subtitles.
     */
    private static int generation;

    /**
     * 在后台线程读取并解析字幕地址，完成后 getSubtitles 返回新列表
     */
    public static void code_srt(final String subtitleUrl) {
        final int gen;
        synchronized (SubtitlesCoding.class) {
            gen = ++generation;
            // The reset happens before the empty-address check, so an empty address also leaves
            // callers with an empty list.
            subtitles = new ArrayList<>();
        }
        if (TextUtils.isEmpty(subtitleUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<SubtitlesModel> result = parse(read(subtitleUrl));
                    synchronized (SubtitlesCoding.class) {
                        if (gen == generation) {
                            subtitles = result;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "code_srt: " + e);
                }
            }
        }).start();
    }

    public static ArrayList<SubtitlesModel> getSubtitles() {
        return subtitles;
    }

    private static String read(String address) throws Exception {
        InputStream in;
        HttpURLConnection connection = null;
        if (address.startsWith("http")) {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(address.replace("file://", "")));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded as UTF-8 only after the whole body is read, so a multibyte
            // character split across two buffer reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 解析 srt 文本：序号行、时间行（00:00:01,000 --> 00:00:04,060）、中文行、英文行，空行分隔
     */
    public static ArrayList<SubtitlesModel> parse(String text) throws Exception {
        ArrayList<SubtitlesModel> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // Drops a leading byte order mark so the first line can still be matched.
        if (text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String line;
        SubtitlesModel current = null;
        int textLine = 0;
        int node = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // A blank line ends the current cue, and text lines after it are skipped until the
            // next time line.
            if (line.length() == 0) {
                current = null;
                continue;
            }
            Matcher m = TIME_LINE.matcher(line);
            // find is used rather than matches, so the time line may carry extra text after the
            // times. Either a comma or a dot may come before the milliseconds.
            if (m.find()) {
                current = new SubtitlesModel();
                // node counts cues in file order and ignores the numbers on the file's index
                // lines.
                current.node = ++node;
                current.star = toMillis(m.group(1), m.group(2), m.group(3), m.group(4));
                current.end = toMillis(m.group(5), m.group(6), m.group(7), m.group(8));
                current.contextC = "";
                current.contextE = "";
                textLine = 0;
                list.add(current);
                continue;
            }
            if (current == null) {
                // 序号行
                continue;
            }
            // The first text line becomes contextC and the second contextE. A third or later line
            // is appended to contextE after a space.
            if (textLine == 0) {
                current.contextC = line;
            } else if (textLine == 1) {
                current.contextE = line;
            } else {
                current.contextE = current.contextE + " " + line;
            }
            textLine++;
        }
        return list;
    }

    private static int toMillis(String h, String m, String s, String ms) {
        // For example, 00:01:02,500 gives ((0*60+1)*60+2)*1000+500 = 62500. The last group is
        // added as a plain integer, so ",50" adds 50 ms.
        return ((Integer.parseInt(h) * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000 + Integer.parseInt(ms);
    }
}
