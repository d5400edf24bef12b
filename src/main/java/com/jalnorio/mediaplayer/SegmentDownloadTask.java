/*
 * Runs one download job for a JalnorioSegDownloadTaskRunner on a LoaderThread. While holding
 * runner.lock, it prepares the runner and loads the meta playlist if none is held yet. It then
 * fetches the media in ranges that end on 4 MB block boundaries, until the runner reports
 * completion or the thread is stopped. The loader streams each response through readChunk into
 * runner.appendData and calls onSegmentFinished, which forwards to runner.finishSegment. Progress
 * is saved and the runner's files are closed on every exit path.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.download.DownloadException;
import com.jalnorio.download.DownloadState;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

// 下载线程 — 核心下载逻辑
class SegmentDownloadTask extends LoaderThread implements SegmentLoader.SegmentReader {

    final JalnorioSegDownloadTaskRunner runner;

    SegmentDownloadTask(JalnorioSegDownloadTaskRunner runner) {
        super(runner.primaryStorage, runner.fallbackCache, runner.secondaryStorage, false);
        // playerInfo is tagged as a download and filled with context info, and each runner extra
        // is added under a c_ prefix, so key id becomes c_id.
        loader.playerInfo.put("type", "download");

        loader.collectPlayerInfo(runner.getContext());
        if (runner.extras != null) {
            for (Map.Entry<String, String> entry : runner.extras.entrySet()) {
                loader.playerInfo.put("c_" + entry.getKey(), entry.getValue());
            }
        }

        this.runner = runner;
    }

    @Override
    public void onSegmentFinished() {
        runner.finishSegment();
    }

    // --- Meta.json 加载 ---

    void loadMeta() throws IOException, DownloadException {
        // Only Success loads the playlist; a cancel (the task was stopped) ends quietly, NotFound and
        // any other status fail the task.
        SegmentLoader.LoadResult result = loader.fetchWithRetry(runner.progress.url);

        switch (result.status) {
            case Success:
                try {
                    // The raw body is stored before it is parsed for qualities, so a parse error
                    // after the store still fails the task.
                    runner.storeSegment(result.body);
                    runner.parseQualities(result.body);
                    runner.flushIfStale();
                } catch (JSONException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    runner.failWithException("meta.json parse error!");
                }
                break;
            case LoadCancel:
                break;
            case NotFound:
            default:
                runner.failWithException("load meta.json failed!");
                break;
        }
    }

    // --- 分片下载 ---

    void downloadSegments() throws IOException {
        while (!stopped && !runner.downloadComplete) {
            long segStart = runner.progress.currentLoadPos;                     // 当前要下载的起始位置
            // For example, segStart 5,000,000 lies in block 1, so segEnd is 8,388,607 and each
            // call requests the rest of the current 4 MB block.
            long alignedStart = (long) Math.floor(segStart / 4194304L);        // 起始位置所在 4MB 块的序号
            long segEnd = alignedStart * 4194304L + 4194304L - 1;              // 该 4MB 块的结束位置

            try {
                loader.downloadSegment(this, runner.playlist,
                        runner.progress.currentQuality,
                        runner.progress.currentSegment,
                        runner.progress.url,
                        segStart, segEnd);
            } catch (InterruptedException e) {
                // An interrupted segment is only logged; the loop then checks stopped and
                // downloadComplete again.
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
            runner.flushIfStale();
        }
    }

    // --- 线程主逻辑 ---

    @Override
    public void run() {
        // The whole job holds runner.lock, so a second task on the same runner waits until this
        // one returns.
        synchronized (runner.lock) {
            try {
                // stopped is checked after each stage, so a stop takes effect between stages
                // without failing the task.
                if (stopped) return;

                runner.prepareDownload();
                runner.ensureDirectory();
                if (stopped) return;

                if (runner.playlist == null)
                    loadMeta();
                if (stopped) return;

                if (!runner.downloadComplete)
                    downloadSegments();
                if (stopped) return;

                if (runner.downloadComplete) {
                    runner.setState(DownloadState.Completed);
                }
            } catch (DownloadException e) {
                // A DownloadException is only logged, while any other exception is also reported
                // to the runner through setError.
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                runner.setError("not catch exception " + e.getMessage());
            } finally {
                // Cleanup runs on every path, including the early returns after a stop.
                try {
                    runner.saveProgressIfDirty();
                    runner.closeWriteFile();
                    runner.closeReadFile();
                } catch (IOException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                }
            }
        }
    }

    // --- SegmentReader 回调 ---

    @Override
    public int readChunk(InputStream input) {
        try {
            byte[] buf = new byte[102400];
            // read may return fewer than 102400 bytes and only that count is appended; -1 at the
            // end of the stream is returned unchanged.
            int bytesRead = input.read(buf);

            if (bytesRead > 0)
                runner.appendData(buf, 0, bytesRead);

            runner.flushIfStale();
            return bytesRead;
        } catch (Throwable e) {
           // Checked exceptions such as IOException from read propagate unchanged through the
           // unchecked rethrow helper.
           throw rethrowUnchecked(e);
        }
    }

    @Override
    public boolean canContinue() {
        return true;
    }

    /**
     * The generic cast lets a checked Throwable be thrown without declaring it; the return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
