/*
 * Downloads one URL on a background thread, resuming from the byte offset kept in the task
 * runner's resume record. run() holds the runner's spareLock, loads the resume record and target
 * directory once, then calls connectAndDownload in a loop with one-second pauses until the runner
 * reports Completed or cancel() is called. Each pass sends a Range request plus the extra headers
 * from JalnorioIsHeader, records the total size, picks a file name, and streams the body into the
 * runner in 1 KB chunks. IO failures are counted across passes and reset by any chunk that
 * arrives.
 */
package com.jalnorio.download;

import android.util.Log;
import android.webkit.URLUtil;

import com.jalnorio.JalnorioIsHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Each pass opens one connection and resumes from resume.downloadSize; run() repeats passes one
 * second apart until the task runner reports Completed or the thread is cancelled.
 */
public class HttpDownloadThread extends Thread {
    /**
     * Set by cancel() from another thread and polled between steps, so a pass stops at the next
     * check rather than mid-read.
     */
    boolean cancelled = false;
    HttpDownloadTaskRunner taskRunner;
    /**
     * Counts consecutive failing passes; it is reset after every chunk written, so only an
     * unbroken run of more than ten failures reaches failWithException.
     */
    int failedTimes = 0;

    HttpDownloadThread(HttpDownloadTaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }

    void connectAndDownload() throws DownloadException {
        String defaultFile = "jalnorioPresentation.xml";
        if (cancelled) return;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(taskRunner.resume.url).openConnection();
            new ArrayList<>();
            //设置超时时间
            conn.setConnectTimeout(2000);
            // With both timeouts at 2 s, a stalled server ends the pass with an IOException that
            // counts toward failedTimes.
            conn.setReadTimeout(2000);

            // The Range header is sent for every URL except a bare jalnorioPresentation.xml; one that
            // also carries dirId still resumes from the saved offset.
            if (!taskRunner.resume.url.endsWith("jalnorioPresentation.xml") || (taskRunner.resume.url.endsWith("jalnorioPresentation.xml") && taskRunner.resume.url.contains("dirId"))) {
                //设置下载的具体范围
                conn.setRequestProperty("Range", "bytes=" + taskRunner.resume.downloadSize + "-");
            }
            // Keys and values come from two parallel static lists, with value i paired to key i,
            // so header_value_list must be at least as long as header_key_list.
            List<String> myList = JalnorioIsHeader.header_key_list;
            if (myList != null && myList.size() > 0) {
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    conn.setRequestProperty(JalnorioIsHeader.header_key_list.get(i), JalnorioIsHeader.header_value_list.get(i));
                }
            }
            int responseCode = conn.getResponseCode();
            // A 416 reply to the Range request means the saved offset is already at or past the
            // end, so the task is marked complete without reading a body.
            if (responseCode == 416) {//已经下载完成
                taskRunner.markCompleted();
                return;
            }
            if (responseCode != HttpURLConnection.HTTP_PARTIAL && responseCode != HttpURLConnection.HTTP_OK) {
                taskRunner.failWithException("http service return " + responseCode);
            }
            // 得到文件总大小
            String contentRange = conn.getHeaderField("Content-Range");
            // Without Content-Range the reply is treated as the whole file from byte 0, so the
            // offset is reset and the total comes from Content-Length; a missing or non-numeric
            // length leaves the previous totalSize.
            if (contentRange == null) {//没有内容范围，从Content-Length取总长度
                taskRunner.resume.downloadSize = 0;
                String sLength = conn.getHeaderField("Content-Length");
                if (sLength != null) {
                    try {
                        taskRunner.resume.totalSize = Integer.parseInt(sLength);
                    }
                    catch (Exception e) {
                        //NO need
                    }
                }
                taskRunner.syncFromResume();
            }
            else {
                //服务器会返回一个Content-Range 字段的头文件，range的相关信息就保存在Content-Range里面
                try {
                    // For "bytes 500-999/1000" the text after the last slash gives totalSize 1000;
                    // a non-numeric total throws, is ignored, and skips syncFromResume as well.
                    int fileLength = Integer.parseInt(contentRange.substring(contentRange.lastIndexOf("/") + 1));
                    taskRunner.resume.totalSize = fileLength;
                    taskRunner.syncFromResume();
                }
                catch (Exception e) {
                    //NO need
                }
            }
            String filename = null;

            filename = URLUtil.guessFileName(taskRunner.resume.url, conn.getHeaderField("Content-Disposition"), conn.getHeaderField("Content-Type"));
            // A guessed name ending in bin is taken as a failed guess and retried by reading
            // Content-Disposition directly.
            if (filename.endsWith("bin")) {
                //无法推断文件名时从Content-Disposition中取
                String contentType = conn.getHeaderField("Content-Disposition");
                int pos = contentType == null ? -1 : contentType.indexOf("filename=");
                if (pos >= 0) {
                    // The 9 characters of "filename=" are skipped, then the rest is URL-decoded
                    // and quotes removed; filename="a%20b.pdf" becomes a b.pdf.
                    String decoded = URLDecoder.decode(contentType.substring(pos + 9), "UTF-8").replaceAll("\"", "");
                    // Only the text after the last / or \ is kept, and empty, . or .. results are
                    // rejected; "../x/y.pdf" yields y.pdf.
                    String name = decoded.substring(Math.max(decoded.lastIndexOf('/'), decoded.lastIndexOf('\\')) + 1);
                    if (!name.isEmpty() && !name.equals(".") && !name.equals("..")) {
                        filename = name;
                    }
                }
            }
            // A .txt guess for the presentation URL is replaced by the fixed name
            // jalnorioPresentation.xml.
            if (filename.endsWith("txt") && taskRunner.resume.url.endsWith("jalnorioPresentation.xml")) {
                filename = defaultFile;
            }
            taskRunner.setFilenameIfAbsent(filename);
            // The name is handed to the runner before the body is opened, so a cancel here still
            // leaves it recorded.
            if (cancelled) return;
            in = conn.getInputStream();
            if (cancelled) return;
            byte[] buff = new byte[1024];
            while (true) {
                int n = in.read(buff);
                // End of stream is the only normal way the task is marked Completed inside the
                // read loop.
                if (n == -1) {
                    taskRunner.markCompleted();
                    break;
                }
                taskRunner.writeData(buff, 0, n);
                // After each write the runner may persist progress, and the failure count resets
                // because data is flowing again.
                taskRunner.saveIfDue();
                failedTimes = 0;
                if (cancelled) {
                    break;
                }
            }
        }
        catch (IOException e) {
            // The eleventh consecutive failure calls failWithException; earlier ones only log and
            // let run() retry after its pause.
            if (++failedTimes > 10) {
                taskRunner.failWithException("too many failed times!");
            }
            Log.d("HttpDownloadTask", "IOException:" + taskRunner.resume.url);
        }
        finally {
            // Runs on every exit path, including the early returns for 416 and cancellation, so
            // stream and connection are always released.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    //not need
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void cancel() {
        cancelled = true;
        // interrupt() breaks run() out of its one-second sleep, so the loop reaches its cancelled
        // check without waiting.
        interrupt();
    }

    @Override
    public void run() {
        // The lock is held for the whole download, so threads sharing this runner's spareLock run
        // one after another.
        synchronized (this.taskRunner.spareLock) {
            try {
                if (cancelled) return;
                // Prepared once before the loop; each pass then reads resume.downloadSize as its
                // start offset.
                this.taskRunner.loadResume();
                this.taskRunner.ensureDirectory();
                while (true) {
                    if (cancelled) return;
                    connectAndDownload();
                    if (cancelled) return;
                    // Any state other than Completed, including after a failed pass, leads to
                    // another pass after a one-second pause.
                    if (taskRunner.getDownloadState() == DownloadState.Completed) {
                        break;
                    }
                    else {
                        try {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e) {
                            Log.d("HttpDownloadTask", Log.getStackTraceString(e));
                        }
                    }
                }
            }
            catch (DownloadException e) {
                Log.d("HttpDownloadTask", Log.getStackTraceString(e));
            }
            catch (Exception e) {
                // Unexpected exceptions end the loop and are recorded on the runner with setError,
                // while a DownloadException is only logged.
                Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                taskRunner.setError("not catch exception " + e.getMessage());
            }
            finally {
                try {
                    // Runs on every exit, including cancellation, so pending progress is saved and
                    // the file closed.
                    this.taskRunner.saveIfDirty();
                    this.taskRunner.closeFile();
                }
                catch (IOException e) {
                    Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                }
            }
        }
    }
}
