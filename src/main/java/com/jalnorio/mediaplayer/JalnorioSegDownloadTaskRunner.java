/*
 * Downloads a segmented FLV stream into a directory while serving reads of it, and persists enough
 * state to resume. Everything goes into one logical byte stream split into blockSize-sized files:
 * first the compressed JSON playlist, keyed by the file name of the URL, then the raw bytes of
 * each segment in order. ResumeState holds the write position, the bytes loaded of the current
 * segment, the chosen quality and the finished segments' ranges. start() runs a
 * SegmentDownloadTask given this runner, and prepareDownload restores saved state once; methods
 * that take both locks take writeLock first. Appended segment bytes also feed an FLV reader whose
 * keyframe table maps loaded bytes to a playback position in milliseconds.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.FileCodecUtils;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.flv.FlvException;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvReader;
import com.jalnorio.flv.FlvTag;
import com.jalnorio.flv.ScriptTag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JalnorioSegDownloadTaskRunner extends DownloadTaskRunner {

    final Object lock = new Object();
    SegmentDownloadTask downloadThread;
    /**
     * Server list and blacklist come from the shared MediaPlayerConfig; fallbackCache is built
     * only when preferred servers are passed and stays null otherwise.
     */
    ServerSelector primaryStorage;
    BlackServerList secondaryStorage;
    ServerList fallbackCache;
    MediaInfo playlist;
    /**
     * Persisted resume state; its positions are changed under readLock, so readSegmentData sees
     * currentFilePos and currentLoadPos move together.
     */
    ResumeState progress;
    boolean downloadComplete = false;
    String[] preferQualities;
    Map<String, String> extras;
    boolean metadataLoaded = false;
    RandomAccessFile writeFile;
    /**
     * Logical offset of the open block file's first byte (index * blockSize), subtracted from a
     * logical position to seek within that file.
     */
    long writeFileOffset = 0;
    int writeFileIndex = 0;
    final Object readLock = new Object();
    RandomAccessFile readFile;
    long readFileOffset = 0;
    int readFileIndex = 0;

    /**
     * Time and currentFilePos of the last save, which flushIfStale compares against to decide
     * whether to save again.
     */
    long lastSaveTime = System.currentTimeMillis();
    long lastSavedPosition = 0;
    boolean progressDirty = false;
    /**
     * Holds the length of the compressed playlist as stored, which parseQualities adds into
     * declaredSize.
     */
    long segmentOffset = -1;//段偏移长度

    FlvReader sampleBuffer;
    /**
     * Filled from the script tag: sampleTimestamps gets the keyframe file positions and
     * sampleDurations gets the keyframe times; both stay null until that tag is parsed.
     */
    long[] sampleTimestamps = null;
    double[] sampleDurations = null;
    /**
     * Once true, writeToBuffer stops feeding the FLV reader, either because the keyframe table
     * arrived or because parsing failed.
     */
    boolean scriptDataReady = false;
    /**
     * Keyframe index at which the position walk in updateDownloadPosition resumes on its next
     * call.
     */
    int sampleIndex = 0;
    final Object writeLock = new Object();
    /**
     * Last computed playback position in milliseconds that the downloaded bytes reach.
     */
    long downloadPosition;

    public JalnorioSegDownloadTaskRunner(Context context, String dir, String url)  {
        this(context, dir, url, null, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context, String dir, String url, String[] preferQualities) {
        this(context, dir, url, preferQualities, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context, String dir, String url, String[] preferQualities, Map<String, String> extras) {
        this(context, null, dir, url, preferQualities, extras, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context,
                                    Handler eventLooper,
                                    String dir,
                                    String url,
                                    String[] preferQualities,
                                    Map<String, String> extras,
                                    String[] preferServers){
        super(context, eventLooper, dir, url);
        progress = new ResumeState(dir);
        progress.url = url;
        primaryStorage = MediaPlayerConfig.getInstance(context).getServerList();
        secondaryStorage = MediaPlayerConfig.getInstance(context).getBlackList();
        // Needed here so that sampleBuffer exists before any bytes are appended.
        resetDecoder();
        this.extras = extras;

        // Left null when no preferences are given, so findPreferredQualityIndex falls back to 360P
        // and then to index 0.
        if (null != preferQualities) {
            this.preferQualities = preferQualities;
        }

        if (null != preferServers && preferServers.length > 0) {
            fallbackCache = new ServerList(secondaryStorage, preferServers);
        }
    }

    /**
     * Block file for a logical block index; e.g. index 3 gives dir/data_3, covering bytes
     * 3*blockSize up to 4*blockSize.
     */
    String segmentPath(int index){
        return dir + File.separator + "data_" + index;
    }

    void parseQualities(byte[] bytes) throws JSONException {
        // Turns the decompressed playlist JSON into MediaInfo, chooses a quality only when none
        // was restored, then derives declaredSize.
        JSONObject master = new JSONObject(new String(bytes));
        playlist = new MediaInfo(master);
        if (playlist.levels.length == 0) {
            failWithException("qualityLevels size is 0!");
        }
        // A value below zero means nothing was restored from saved state, so the preference rules
        // pick a quality.
        if (this.progress.currentQuality < 0) {
            this.progress.currentQuality = findPreferredQualityIndex();
        }
        if (this.getCurrentQuality().segments.length == 0) {
            failWithException("flvSegments size is 0!");
        }
        //calculate media file size
        if (getCurrentQuality().segments[0].byteOffset != -1){
            // byteOffset holds each finished segment's byte length (set by finishSegment), so the
            // sum plus the stored playlist bytes gives the total; e.g. segments of 400 and 600
            // with a 50-byte playlist give 1050.
            long sumSize = 0;
            for (SegmentIndex seg : getCurrentQuality().segments) {
                sumSize += seg.byteOffset;
            }
            declaredSize = sumSize + segmentOffset;
        } else if (getCurrentQuality().size > 0){
            // Otherwise the level's declared size plus the playlist bytes is used, and -1 marks an
            // unknown size.
            declaredSize = getCurrentQuality().size + segmentOffset;
        } else {
            declaredSize = -1;
        }
    }

    byte[] readCachedSegment() throws IOException {
        synchronized (readLock) {
            if (closed) return null;
            if (progress.url == null || progress.url.isEmpty()) {
                return null;
            }
            // The playlist is stored under the last path element of the URL, the same key that
            // storeSegment uses.
            String name = new File(progress.url).getName();
            if(progress.fileStoreInfos.containsKey(name)){

                SegmentInfo segmentInfo = progress.fileStoreInfos.get(name);
                // The stored range is the compressed length, which also becomes segmentOffset so
                // that parseQualities counts it in declaredSize.
                byte[] bytes = new byte[(int)(segmentInfo.endPos - segmentInfo.startPos)];
                segmentOffset = segmentInfo.endPos - segmentInfo.startPos;
                //读取的是 压缩后的bytes
                readAt(bytes, 0, bytes.length, segmentInfo.startPos);
                //bytes为下载原始数据
                return FileCodecUtils.decompress(bytes);
            }
            return null;
        }
    }

    /**
     * Splits a logical read across block files; e.g. with blockSize 1000, reading 100 bytes at
     * position 2950 reads 50 from data_2 at offset 950, then 50 from data_3 at offset 0.
     */
    int readAt(byte[] buffer, int offset, int bytesToRead, long position) throws IOException {
        synchronized (readLock) {
            int i = bytesToRead;
            while (i > 0) {
                long blockSize = progress.blockSize;
                int j;
                j = (int) (position / blockSize);
                int len = (int) Math.min((j + 1) * blockSize - position, i);
                openReadFile(j);
                readFile.seek(position - readFileOffset);
                len = readFile.read(buffer, offset + bytesToRead - i, len);
                // A short or end-of-file read ends the loop, so the returned count can be less
                // than bytesToRead.
                if (len <= 0) break;
                i -= len;
                position += len;
            }
            return bytesToRead - i;
        }
    }

    /**
     * position is relative to the segment's start; -1 and -2 let a caller tell the end of a
     * finished segment apart from data not yet available.
     */
    int readSegmentData(String segment, byte[] buffer, int offset, int bytesToRead, long position) throws IOException {
        //返回-2 已关闭或数据不可用, 返回-1 读取超出范围
        synchronized (readLock) {
            if (closed) return -2;
            SegmentInfo segmentInfo = progress.fileStoreInfos.get(segment);
            if (segmentInfo != null) {
                if (segmentInfo.endPos > segmentInfo.startPos + position) {
                    // Finished segment: the read is clamped to what remains; e.g. range 1000..1500
                    // at position 400 reads at most 100 bytes from logical 1400.
                    return readAt(buffer, offset, (int)Math.min(bytesToRead, segmentInfo.endPos - segmentInfo.startPos - position), segmentInfo.startPos + position);
                } else {
                    return -1;
                }
            } else {
                // Segment still downloading: only its first currentLoadPos bytes exist, starting
                // at logical currentFilePos - currentLoadPos.
                SegmentIndex currentSegment = getCurrentSegment();
                if ((currentSegment != null) && (currentSegment.url.equals(segment))) {
                    // 未下载完
                    if (progress.currentLoadPos > position) {
                        // E.g. with currentFilePos 5000 and currentLoadPos 800, position 100 maps
                        // to logical 4300, and a request of 1000 is clamped to 700.
                        return readAt(buffer, offset, (int) Math.min(bytesToRead, progress.currentLoadPos - position), position + progress.currentFilePos - progress.currentLoadPos);
                    } else {
                        return -2;
                    }
                } else {
                    return -2;
                }
            }
        }
    }

    /**
     * Stores the playlist compressed at the current write position under the URL's file name;
     * unlike appendData, it leaves currentLoadPos unchanged.
     */
    void storeSegment(byte[] bytes) throws IOException {
        synchronized (writeLock){
            if (closed) return;
            SegmentInfo segmentInfo = new SegmentInfo();
            segmentInfo.name = new File(progress.url).getName();
            segmentInfo.startPos = progress.currentFilePos;
            byte[] compressBytes = FileCodecUtils.compress(bytes);
            segmentOffset = compressBytes.length;
            writeBytes(compressBytes);
            segmentInfo.endPos = segmentInfo.startPos + compressBytes.length;
            // The position and the range map are updated together under readLock, so a reader
            // never sees the new entry without the advanced position.
            synchronized (readLock){
                progress.currentFilePos += compressBytes.length;
                progress.fileStoreInfos.put(segmentInfo.name, segmentInfo);
            }
            downloadSize = progress.currentFilePos;
            progressDirty = true;
        }
    }

    void writeBytes(byte[] bytes) throws IOException {
        writeAt(bytes, 0, bytes.length);
    }

    /**
     * Writes at progress.currentFilePos without advancing it; callers add the length afterwards,
     * since two writes without that step would overwrite each other. Splits across blocks the same
     * way readAt does.
     */
    void writeAt(byte[] buffer, int offset, int bytesToRead) throws IOException {
        int i = bytesToRead;
        long position = progress.currentFilePos;
        while (i > 0) {
            long blockSize = progress.blockSize;
            int j = (int) (position / blockSize);
            int len = (int) Math.min((j + 1) * blockSize - position, i);
            openWriteFile(j);
            writeFile.seek(position - writeFileOffset);
            writeFile.write(buffer, offset + bytesToRead - i, len);
            i -= len;
            position += len;
        }
    }

    /**
     * Appends raw segment bytes at the end of the stream: the stream position and the segment's
     * loaded count both grow by length, then the bytes feed the FLV reader and the playback
     * position and progress are updated.
     */
    void appendData(byte[] bytes, int offset, int length) throws IOException {
        synchronized (writeLock) {
            if (closed) return;
            writeAt(bytes, offset, length);
            synchronized (readLock) {
                progress.currentLoadPos += length;
                progress.currentFilePos += length;
            }
            downloadSize = progress.currentFilePos;
            progressDirty = true;
            speedMeter.addBytes(length);
            // Order matters: the keyframe table must be parsed from the new bytes before
            // updateDownloadPosition compares it with currentLoadPos.
            writeToBuffer(bytes, offset, length);
            updateDownloadPosition();
            notifyProgress();
        }
    }

    /**
     * Keeps at most one block file open for writing and switches when the index changes; mode "rw"
     * creates the file if it is missing.
     */
    void openWriteFile(int index) throws IOException {
        synchronized (writeLock) {
            if (closed) return;
            if (writeFile != null && writeFileIndex != index) {
                writeFile.close();
                writeFile = null;
            }
            if (writeFile == null) {
                writeFile = new RandomAccessFile(segmentPath(index), "rw");
                writeFileIndex = index;
                writeFileOffset = index * progress.blockSize;
            }
        }
    }

    /**
     * Same caching for reads, but in mode "r", which fails if the block file does not exist.
     */
    void openReadFile(int index) throws IOException {
        synchronized (readLock) {
            if (closed) return;
            if (readFile != null && readFileIndex != index) {
                readFile.close();
                readFile = null;
            }
            if (readFile == null) {
                readFile = new RandomAccessFile(segmentPath(index), "r");
                readFileIndex = index;
                readFileOffset = index * progress.blockSize;
            }
        }
    }

    /**
     * Copies into the FLV reader's buffer only until the keyframe table is found or parsing fails;
     * each copy fills at most the free buffer space and is then parsed.
     */
    void writeToBuffer(byte[] bytes, int offset, int len){
        int i = len;
        while ((scriptDataReady == false) && ( i > 0) && (sampleTimestamps == null)) {
            int rem = Math.min(i, sampleBuffer.buffer.length - sampleBuffer.bufferPos);
            System.arraycopy(bytes, offset + len - i, sampleBuffer.buffer, sampleBuffer.bufferPos, rem);
            i -= rem;
            sampleBuffer.bufferPos += rem;
            try {
                sampleBuffer.parse();
            } catch (FlvException e) {
                String err = Log.getStackTraceString(e);
                Log.e("JalnorioMediaPlayer", err);
                // A parse error ends feeding for this segment instead of failing again on every
                // append.
                scriptDataReady = true;
            }
        }
    }

    void saveProgressIfDirty() throws IOException {
        synchronized (writeLock) {
            if (progressDirty) {
                saveProgress();
            }
        }
    }

    /**
     * The block file is synced before the state is saved, so saved positions do not point past
     * data still unwritten to disk.
     */
    void saveProgress() throws IOException {
        synchronized (writeLock) {
            if (closed) return;
            if (writeFile != null) {
                writeFile.getFD().sync();
            }
            try {
                // A JSONException is only logged; the save time and position are still updated and
                // the dirty flag is cleared.
                progress.save();
            } catch (JSONException e) {
                String err = Log.getStackTraceString(e);
                Log.e("JalnorioMediaPlayer", err);
            }
            lastSaveTime = System.currentTimeMillis();
            lastSavedPosition = progress.currentFilePos;
            progressDirty = false;
        }
    }

    void flushIfStale() throws IOException {
        synchronized (writeLock) {
            // Saves after 10 seconds, or once currentLoadPos passes the last saved position by 1
            // MiB; e.g. a save at 2,000,000 triggers the next one above 3,048,576.
            if (System.currentTimeMillis() - lastSaveTime > 1000 * 10 || progress.currentLoadPos > lastSavedPosition + (1024L * 1024)) {
                saveProgressIfDirty();
            }
        }
    }

    @Override
    public void close() {
        // Stops downloading and saves pending progress; the block files are left open and on disk.
        stop();

        try {
            saveProgressIfDirty();
        } catch (IOException e) {
            String err = Log.getStackTraceString(e);
            Log.e("JalnorioMediaPlayer", err);
        }
        
    }

    void closeWriteFile() throws IOException {
        synchronized (writeLock){
            if(writeFile != null) {
                writeFile.close();
                writeFile = null;
            }
        }
    }

    void closeReadFile() throws IOException {
        synchronized (readLock){
            if(readFile != null){
                readFile.close();
                readFile = null;
            }
        }
    }

    @Override
    public synchronized void purge() {
        stop();
        // Lock order writeLock then readLock, as appendData and storeSegment take them; other paths
        // that hold both must use the same order.
        synchronized (writeLock) {
            synchronized (readLock) {
                try {
                    closeWriteFile();
                    closeReadFile();
                } catch (IOException e) {
                    String err = Log.getStackTraceString(e);
                    Log.e("JalnorioMediaPlayer", err);
                }
                progress.deleteFiles();
                FileCodecUtils.deleteRecursively(dir);
                reset();
                // Set last, after reset, so the methods that check closed return early from now
                // on.
                closed = true;
            }
        }
    }

    @Override
    protected void reset() {
        // A fresh ResumeState drops the saved quality, segment and positions; file handles are
        // dropped without being closed, so callers close them first, as purge does.
        progress = new ResumeState(dir);
        playlist = null;
        downloadComplete = false;
        writeFile = null;
        metadataLoaded = false;
        lastSaveTime = System.currentTimeMillis();
        lastSavedPosition = 0;
        progressDirty = false;
        resetDecoder();
        super.reset();
    }

    @Override
    public synchronized void start() {
        // A completed download is not restarted.
        if (state == DownloadState.Completed)
            return;
        // A new task starts only when none is alive, so repeated start calls do not run a second
        // thread.
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new SegmentDownloadTask(this);
            downloadThread.start();
        }
        setState(DownloadState.Running);
    }

    @Override
    public synchronized void stop(){
        if (downloadThread != null) {
            downloadThread.cancel();
            downloadThread = null;
        }
        // The thread is still cancelled, but a Completed state is kept rather than replaced by
        // Stopped.
        if (state == DownloadState.Completed)
            return;
        setState(DownloadState.Stopped);
    }

    @Override
    protected void setState(DownloadState newState){
        super.setState(newState);
    }

    @Override
    protected void setError(String err){
        super.setError(err);
    }

    @Override
    protected void failWithException(String errMsg){
        super.failWithException(errMsg);
    }

    /**
     * Restores saved state only once per runner; it runs under readLock, which readAt and
     * readCachedSegment reenter.
     */
    void prepareDownload() throws IOException, JSONException {
        synchronized (readLock) {
            if (closed) return;
            if (metadataLoaded) return;
            progress.load();
            downloadSize = progress.currentFilePos;
            lastSavedPosition = downloadSize;

            // Null when no playlist was stored, which leaves playlist null here.
            byte[] bytes = readCachedSegment();
            if (bytes != null) {

                parseQualities(bytes);

                // 下载未结束
                if (progress.currentSegment < playlist.levels[progress.currentQuality].segments.length) {
                    // Rebuilds the current segment's keyframe table by replaying its already
                    // downloaded bytes from disk 1 KiB at a time, starting at logical
                    // currentFilePos - currentLoadPos.
                    long bufferPos = 0L;
                    byte[] buf = new byte[1024];
                    while (scriptDataReady == false && sampleDurations == null && bufferPos < progress.currentLoadPos) {
                        int len = readAt(buf, 0, (int)Math.min(progress.currentLoadPos - bufferPos, buf.length), progress.currentFilePos + bufferPos - progress.currentLoadPos);
                        bufferPos += len;
                        writeToBuffer(buf, 0, len);
                    }
                    updateDownloadPosition();
                } else {
                    // Every segment was finished earlier, so nothing is left to download.
                    downloadComplete = true;
                    setState(DownloadState.Completed);
                }


            }
            // Marked as loaded even when no playlist was cached, so a later call does not load
            // again.
            metadataLoaded = true;
            if (progress.url == null || progress.url.isEmpty()) {
                failWithException("url should not be null or empty!");
            }
        }
    }

    public String getCurrentQualityLabel(){
        Representation rep = getCurrentQuality();
        if (rep != null) {
            return rep.localizedName();
        }
        return null;
    }

    public long getDownloadPosition(){
        // Once the download is complete, the full duration is reported; e.g. 125.5 s gives 125500
        // ms.
        if (downloadComplete == true && playlist != null) {
            return (long)(playlist.duration * 1000);
        }
        return downloadPosition;
    }

    public synchronized long getDuration() {
        // Returns -1 until a playlist is parsed.
        if (playlist == null) {
            return -1;
        } else {
            return (long)(playlist.duration * 1000);
        }
    }

    public String[] getPreferQualities() {
        return this.preferQualities;
    }

    /**
     * Preferences are tried in their own order against every level, so the first preference that
     * exists wins; e.g. ["1080P","720P"] against levels ["360P","720P"] gives 1. Then 360P is
     * tried, then 0.
     */
    int findPreferredQualityIndex(){
        if (preferQualities != null) {
            for (String quality : preferQualities) {
                for (int i = 0; i < playlist.levels.length; i++) {
                    if (playlist.levels[i].localizedName().equals(quality)) {
                        return i;
                    }
                }
            }
        }
        for(int i = 0; i < playlist.levels.length; i++){
            if (playlist.levels[i].localizedName().equals("360P")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fails when dir names an existing file, and otherwise creates the directory with any missing
     * parents.
     */
    void ensureDirectory() {
        synchronized (writeLock){
            if (closed) return;
            File file = new File(dir);
            if (file.isFile()) {
                failWithException(dir + " is not dir!");
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    Representation getCurrentQuality() {
        // Null when there is no playlist, no quality chosen yet, or a restored index beyond the
        // current level count.
        if (playlist != null && progress.currentQuality >= 0 && playlist.levels.length > progress.currentQuality) {
            return playlist.levels[progress.currentQuality];
        } else {
            return null;
        }
    }

    SegmentIndex getCurrentSegment() {
        Representation rep = getCurrentQuality();
        // Null once currentSegment has passed the last segment, which is how a finished download
        // looks.
        if (rep != null && rep.segments.length > progress.currentSegment) {
            return getCurrentQuality().segments[progress.currentSegment];
        } else {
            return null;
        }
    }

    /**
     * Called by finishSegment for each new segment, so that segment's script tag is parsed from
     * its first bytes; clearing the tables and sampleIndex restarts the position walk.
     */
    void resetDecoder() {
        sampleBuffer = new FlvReader(0);
        sampleBuffer.setListener(new FlvReader.FlvListener() {
            @Override
            public void onHeader(FlvHeader flvHeader) {

            }

            @Override
            public void onTag(FlvTag flvTag) {
                // Tag type 18 is FLV script data; only a keyframe list from it is used, and the
                // tables stay null if it has none.
                if (flvTag.getTagType() == 18) {
                    ScriptTag scriptTag = (ScriptTag) flvTag;
                    scriptTag.parseKeyframes();
                    if (scriptTag.keyframeTimes != null) {
                        sampleDurations = scriptTag.keyframeTimes;
                        sampleTimestamps = scriptTag.keyframeFilePositions;
                        scriptDataReady = true;
                    }
                }
            }
        });
        sampleTimestamps = null;
        sampleDurations = null;
        sampleIndex = 0;
        scriptDataReady = false;
    }

    /**
     * Requires a current segment. Records its range as the last currentLoadPos bytes ending at
     * currentFilePos and keeps that length in byteOffset, then moves to the next segment with
     * currentLoadPos back at 0.
     */
    void finishSegment(){
        SegmentInfo segmentInfo = new SegmentInfo();
        String name = segmentInfo.name = getCurrentSegment().url;
        segmentInfo.endPos = progress.currentFilePos;
        // E.g. currentFilePos 9000 with 3000 bytes loaded records the range 6000..9000.
        segmentInfo.startPos = segmentInfo.endPos - progress.currentLoadPos;
        progress.fileStoreInfos.put(name, segmentInfo);
        getCurrentSegment().byteOffset = progress.currentLoadPos;
        progress.currentSegment++;
        if (progress.currentSegment >= getCurrentQuality().segments.length) {
            downloadComplete = true;
        }
        progress.currentLoadPos = 0;
        resetDecoder();
        progressDirty = true;
    }

    /**
     * Requires a current segment. Starts from the segment's startTime in ms and adds the time of
     * the last keyframe whose file position is below currentLoadPos.
     */
    void updateDownloadPosition() {
        Representation rep = getCurrentQuality();
        long position = (long)(rep.segments[progress.currentSegment].startTime * 1000);
        if (sampleDurations != null && sampleTimestamps != null && sampleDurations.length == sampleTimestamps.length) {
            if (sampleIndex >= sampleTimestamps.length) {
                sampleIndex = sampleTimestamps.length - 1;
            }
            if (sampleIndex < 0) {
                sampleIndex = 0;
            }
            // Walks forward while the next keyframe is loaded and backward while the current one
            // is not; when index 0 is unloaded, the start time alone stands. E.g. start 30 s,
            // positions [13, 5000, 90000], times [0, 2.0, 4.0] and 6000 bytes loaded: the index
            // moves to 1 and the result is 32000 ms.
            do {
                //当前关键帧的文件位置 < 已下载位置
                if (sampleTimestamps[sampleIndex] < progress.currentLoadPos) {
                    if ( sampleIndex == sampleTimestamps.length - 1){
                        position = (long)(position + sampleDurations[sampleIndex] * 1000);
                        break;
                    }
                    //下一个关键帧的文件位置 < 已下载位置
                    if (sampleTimestamps[sampleIndex + 1] < progress.currentLoadPos){
                        sampleIndex++;
                        continue;
                    } else {
                        position = (long) (position + sampleDurations[sampleIndex] * 1000);
                        break;
                    }

                }
                if (sampleIndex == 0) {
                    break;
                }
                sampleIndex--;
            } while (true);
        }
        downloadPosition = position;
    }
}
