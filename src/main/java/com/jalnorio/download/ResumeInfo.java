/*
 * Stores the resume record of one download (URL, filename, bytes received and total size) in a
 * file named resume in the download directory, using ".new" and ".old" siblings while replacing
 * it. save writes the record to ".new", moves the current file to ".old", renames ".new" into
 * place and deletes ".old". load falls back to ".old" when the main file is missing, as happens if
 * a save stopped between the two renames. The content is JSON, passed through
 * FileCodecUtils.compress when saved and decompress when loaded.
 */
package com.jalnorio.download;

import com.jalnorio.FileCodecUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeInfo {

    String version = "1.0";
    String url;
    String filename;
    long downloadSize = 0;
    /**
     * -1 until a completed download sets it to the final byte count.
     */
    long totalSize = -1;

    final String resumePath;
    final String oldPath;
    final String newPath;

    /**
     * For example, dir "/d" gives "/d/resume", "/d/resume.old" and "/d/resume.new".
     */
    public ResumeInfo(String dir)
    {
        this.resumePath = dir + File.separator + "resume";
        this.oldPath = resumePath + ".old";
        this.newPath = resumePath + ".new";
    }


    byte[] toBytes()
    {
        try {
            JSONObject o = new JSONObject();
            o.put("version", version);
            o.put("url", url);
            o.put("downloadSize", downloadSize);
            o.put("totalSize", totalSize);
            o.put("filename",filename);
            // Uses the platform default charset, the same one load's String constructor uses.
            return o.toString().getBytes();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * When no record file exists, every field keeps its current value. The version field is never
     * read back. Any failure is rethrown unchecked.
     */
    void load()
    {
        try {
            File f = new File(resumePath);
            File oldF = new File(oldPath);
            if (!f.exists() && oldF.exists())
            {
                oldF.renameTo(f);
            }
            if (f.exists()) {
                FileInputStream is = new FileInputStream(f);
                byte[] data = new byte[is.available()];
                is.read(data);
                is.close();
                JSONObject o = new JSONObject(new String(FileCodecUtils.decompress(data)));
                url = o.getString("url");
                downloadSize = o.getLong("downloadSize");
                totalSize = o.getLong("totalSize");
                if (o.has("filename"))
                    filename = o.getString("filename");
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A file that doesn't exist is skipped, because File.delete just returns false.
     */
    void deleteFiles() {
        new File(oldPath).delete();
        new File(newPath).delete();
        new File(resumePath).delete();
    }

    // Writes the new state first, then rotates the current file to ".old" before replacing it.
    void save() throws JSONException
    {
        try {
            File oldF = new File(oldPath);
            File f = new File(resumePath);
            File newF = new File(newPath);
            FileOutputStream os = new FileOutputStream(newF);
            byte[] data = FileCodecUtils.compress(this.toBytes());
            os.write(data);
            os.close();
            // An ".old" file left by an earlier interrupted save is removed first, so that the
            // current file can take its name.
            if (oldF.exists() && f.exists())
                oldF.delete();
            if (f.exists()) {
                f.renameTo(oldF);
            }
            newF.renameTo(f);
            oldF.delete();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
