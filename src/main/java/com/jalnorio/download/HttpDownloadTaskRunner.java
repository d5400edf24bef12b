/*
 * Downloads one URL into a single file under dir, with a resume record beside it so an interrupted
 * download continues from where it stopped. start launches an HttpDownloadThread and stop cancels
 * it; the methods the thread can call guard the file and record with fileLock and progressLock,
 * while start, stop, close and purge synchronize on the runner. Each write goes at the recorded
 * offset. The record is saved after 10 s or more than 1 MiB of new data, and only after the file's
 * data has been synced to disk. purge deletes the files and shuts the runner down for good.
 */
package com.jalnorio.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.FileCodecUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;

public class HttpDownloadTaskRunner extends DownloadTaskRunner {

    /**
     * Null whenever no download thread has been started or after stop.
     */
    HttpDownloadThread worker;
    final Object progressLock = new Object();

    public HttpDownloadTaskRunner(Context context, String dir, String url) {
        this(context, null, dir, url, null);
    }

    public HttpDownloadTaskRunner(Context context, Handler handler, String dir, String url, String filename) {
        super(context, handler, dir, url);

        this.resume = new ResumeInfo(dir);
        this.resume.url = url;
        this.resume.filename = filename;
    }

    /**
     * The record's downloadSize is the write offset; the inherited downloadSize and declaredSize
     * copy it through syncFromResume.
     */
    ResumeInfo resume;
    final Object fileLock = new Object();
    RandomAccessFile file;
    Object spareLock = new Object();
    boolean resumeLoaded = false;
    /**
     * True once bytes have been written that the saved record doesn't yet count.
     */
    boolean dirty = false;
    long lastSaveTime = System.currentTimeMillis();
    /**
     * The byte count at the last save, the baseline for the 1 MiB save trigger.
     */
    long savedSize;

    /**
     * Writes at the recorded offset rather than at the file pointer, so after a reopen the data
     * continues where the record says; bytes past that point from an unsaved earlier run are
     * overwritten. For example, an offset of 4096 and a length of 1024 fill bytes 4096 to 5119 and
     * move the offset to 5120.
     */
    void writeData(byte[] data, int pos, int length)
    {
        synchronized (this.fileLock){
            if (closed) return;
            try {
                openFile();
                file.seek(resume.downloadSize);
                file.write(data, pos, length);
                resume.downloadSize += length;
                dirty = true;
                speedMeter.addBytes(length);
                syncFromResume();
                notifyProgress();

            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * The name changes only while the record has no name and no byte has been written. Closing the
     * file makes the next openFile use the new path. Once data exists the name is fixed, because
     * the bytes already sit under the old path.
     */
    void setFilenameIfAbsent(String filename)
    {
        if (filename != null && !filename.isEmpty())
        {
            if (resume.filename == null || resume.filename.isEmpty()) {

                // 设定的文件名字优先，不覆盖
                if (resume.downloadSize == 0) {
                    resume.filename = filename;
                    // 需要重新打开文件
                    try {
                        closeFile();
                    } catch (IOException e) {
                        Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        stop();
        try {
            saveIfDirty();
        }
        catch (IOException e)
        {
            Log.e("HttpDownloadTask", Log.getStackTraceString(e));
        }
    }

    /**
     * For example, dir "/d" with no filename gives "/d/file".
     */
    String getFilePath()
    {
        if (resume.filename != null && !resume.filename.isEmpty())
            return dir + File.separator + resume.filename;
        else
            return dir + File.separator + "file";
    }

    /**
     * Runs at most once for each runner. It sets savedSize from the loaded count, so the size
     * trigger measures only new bytes. An unreadable record throws unchecked.
     */
    void loadResume()
    {
        synchronized (progressLock) {
            if (closed)
                return;
            if (!resumeLoaded) {
                resume.load();
                syncFromResume();
                savedSize = downloadSize;
                resumeLoaded = true;
            }
        }
    }

    /**
     * If the path exists as a regular file, the runner moves to Error and an exception is thrown.
     */
    void ensureDirectory()
    {
        synchronized (fileLock) {
            if (closed)
                return;
            File f = new File(dir);
            if (f.isFile())
                failWithException(dir + " is not dir!");
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    /**
     * Opens lazily in "rw" mode, which creates the file if it is missing, and reuses the handle
     * until closeFile.
     */
    void openFile()
    {
        synchronized (fileLock)
        {
            if (closed)
                return;
            if (file == null)
            {
                try {
                    file = new RandomAccessFile(getFilePath(), "rw");
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        }
    }

    public String getFilename() {
        return resume.filename;
    }

    void closeFile() throws IOException { synchronized(fileLock) {
        if (file != null) {
            file.close();
            file = null;
        }
    }}

    void syncFromResume() {
        declaredSize = resume.totalSize;
        downloadSize = resume.downloadSize;
    }

    void saveIfDue() {
        synchronized (fileLock) {
            // For example, with savedSize at 2 MiB, a download size above 3 MiB (2 MiB plus
            // 1,048,576 bytes) triggers a save even before 10 s have passed.
            if (System.currentTimeMillis() - lastSaveTime > 10000 || resume.downloadSize > savedSize + 1024 * 1024) {
                try {
                    saveIfDirty();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        }
    }

    void saveIfDirty() throws IOException {
        synchronized (fileLock) {
            if (dirty) {
                saveResume();
            }
        }
    }

    /**
     * The file data is synced before the record is written, so the record never counts bytes that
     * are not on disk. This needs the file to be open, which holds whenever dirty is true, because
     * only writeData sets dirty.
     */
    void saveResume() throws IOException
    {
        synchronized (fileLock) {
            if (closed)
                return;

            file.getFD().sync();
            try {
                resume.save();
            } catch (JSONException e) {
                Log.e("HttpDownloadTask", Log.getStackTraceString(e));
            }

            lastSaveTime = System.currentTimeMillis();
            savedSize = resume.downloadSize;
            dirty = false;
        }
    }

    /**
     * Fixes the total at the bytes received, so getTotalSize agrees with it, and saves the record
     * before listeners hear Completed.
     */
    void markCompleted() {
        resume.totalSize = resume.downloadSize;
        syncFromResume();
        try {
            saveIfDirty();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        setState(DownloadState.Completed);
    }

    @Override
    public synchronized void purge() {
        stop();
        synchronized (progressLock) {
            synchronized (fileLock) {

                try {
                    closeFile();
                } catch (IOException e) {
                    Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                }

                resume.deleteFiles();
                FileCodecUtils.deleteRecursively(dir);

                reset();
                closed = true;
            }
        }
    }

    @Override
    public synchronized void start() {

        if (state == DownloadState.Completed) {
            return;
        }

        if (worker == null || !worker.isAlive()) {
            worker = new HttpDownloadThread(this);
            worker.start();
        }

        setState(DownloadState.Running);
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            worker.cancel();
            worker = null;
        }

        if (state == DownloadState.Completed)
            return;

        setState(DownloadState.Stopped);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
