/*
 * Stores the progress of a segmented download in a compressed JSON file so it can be resumed
 * later. The file holds the source URL, quality, segment and file positions, block size and one
 * SegmentInfo per stored file. save writes a new file and then rotates it into place, keeping the
 * previous copy until the swap is done. load recovers from that previous copy if the main file is
 * missing.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.FileCodecUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Lombok;

import org.json.JSONObject;

class ResumeState {
    String url;
    int currentSegment = 0;
    long currentLoadPos = 0;
    long currentFilePos = 0;
    /**
     * 1073741824 is 2^30.
     */
    long blockSize = 1073741824;
    String version = "1.0";
    int currentQuality = -1;
    final String resumePath;
    final String oldPath;
    final String newPath;
    /**
     * Keyed by SegmentInfo.name; load adds to this map rather than replacing it.
     */
    Map<String, SegmentInfo> fileStoreInfos = new ConcurrentHashMap();

    public ResumeState(String filePath) {
        // All three files sit in the given directory: "resume", plus its ".old" and ".new" copies
        // used while saving.
        this.resumePath = filePath + File.separator + "resume";
        this.oldPath = this.resumePath + ".old";
        this.newPath = this.resumePath + ".new";
    }

    byte[] serialize() {
        try {
            JSONObject resumeStateObj = new JSONObject();
            resumeStateObj.put("version", this.version);
            resumeStateObj.put("url", this.url);
            resumeStateObj.put("currentQuality", this.currentQuality);
            resumeStateObj.put("currentSegment", this.currentSegment);
            resumeStateObj.put("currentLoadPos", this.currentLoadPos);
            resumeStateObj.put("currentFilePos", this.currentFilePos);
            resumeStateObj.put("blockSize", this.blockSize);
            JSONObject fileStoreObj = new JSONObject();
            for (Map.Entry<String, SegmentInfo> fileInfo : this.fileStoreInfos.entrySet()) {
                fileStoreObj.put(fileInfo.getKey(), fileInfo.getValue().toJson());
            }
            resumeStateObj.put("fileStoreInfos", fileStoreObj);
            return resumeStateObj.toString().getBytes();
        } catch (Throwable x) {
            // Checked exceptions from JSON building are rethrown unchanged without being declared.
            throw Lombok.sneakyThrow(x);
        }
    }

    void load() {
        try {
            File resume = new File(this.resumePath);
            File old = new File(this.oldPath);
            // fall back to the previous copy if a save was interrupted
            if (!resume.exists() && old.exists()) {
                old.renameTo(resume);
            }
            if (resume.exists()) {
                FileInputStream istream = new FileInputStream(resume);
                // The whole file is read in one go and then decompressed before the JSON is
                // parsed.
                byte[] buffer = new byte[istream.available()];
                istream.read(buffer);
                istream.close();
                JSONObject resumeStateObj = new JSONObject(new String(FileCodecUtils.decompress(buffer)));
                this.url = resumeStateObj.getString("url");
                this.currentQuality = resumeStateObj.getInt("currentQuality");
                this.currentSegment = resumeStateObj.getInt("currentSegment");
                this.currentLoadPos = resumeStateObj.getLong("currentLoadPos");
                this.currentFilePos = resumeStateObj.getLong("currentFilePos");
                this.blockSize = resumeStateObj.getLong("blockSize");
                JSONObject fileStoreObj = resumeStateObj.getJSONObject("fileStoreInfos");
                Iterator<String> it = fileStoreObj.keys();
                // An entry whose name is already present replaces the existing one.
                while (it.hasNext()) {
                    JSONObject fileInfoObj = fileStoreObj.getJSONObject(it.next());
                    SegmentInfo fileInfo = new SegmentInfo();
                    fileInfo.fromJson(fileInfoObj);
                    this.fileStoreInfos.put(fileInfo.name, fileInfo);
                }
            }
        } catch (Throwable x) {
            throw Lombok.sneakyThrow(x);
        }
    }

    void deleteFiles() {
        new File(this.oldPath).delete();
        new File(this.newPath).delete();
        new File(this.resumePath).delete();
    }

    void save() throws org.json.JSONException {
        try {
            File old = new File(this.oldPath);
            File resume = new File(this.resumePath);
            File newFile = new File(this.newPath);
            // The full new state is written to the ".new" file before anything is renamed, so an
            // interrupted write never touches the last good copy.
            FileOutputStream ostream = new FileOutputStream(newFile);
            ostream.write(FileCodecUtils.compress(serialize()));
            ostream.close();
            // The old copy is deleted only when a current file exists to take its place, so the
            // last surviving state is never lost.
            if (old.exists() && resume.exists()) {
                old.delete();
            }
            if (resume.exists()) {
                resume.renameTo(old);
            }
            // If the process stops between these renames, only the ".old" file is left, and load
            // restores it.
            newFile.renameTo(resume);
            old.delete();
        } catch (Throwable x) {
            throw Lombok.sneakyThrow(x);
        }
    }
}
