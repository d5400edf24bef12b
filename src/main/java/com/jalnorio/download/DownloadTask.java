/*
 * Holds the stored, UI-facing record of one download: its identity, destination, options and last
 * known progress. updateFromRunner copies sizes, the error text and type-specific progress out of
 * an attached runner, and maps the runner's state onto the task's own. toJson and loadFromJson
 * write and read the same keys so a task can be stored and rebuilt. The two constructors choose
 * the kind: a plain HTTP file, or a segmented video with quality preferences and a server list.
 * getDownloadPercent works out progress from bytes or, when the size is unknown, from position
 * over duration.
 */
package com.jalnorio.download;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {

    /**
     * Changes only through loadFromJson or updateFromRunner, which can set Completed, Error or
     * Waiting but never Running.
     */
    DownloadState state = DownloadState.Stopped;
    DownloadTaskType downloadTaskType;
    String id;
    /**
     * -1 means the size is unknown; getDownloadPercent then falls back to duration and position.
     */
    long totalSize = -1;
    String url;
    String dir;
    String filename;
    String errorMsg;
    /**
     * Not written by toJson; while it is null, updateFromRunner does nothing and getDownloadSpeed
     * reports 0.
     */
    DownloadTaskRunner runner;
    long downloadSize;
    Map<String, String> customHttpArgs;

    String currentQualityLabel;
    /**
     * -1 means the duration is unknown, the same sentinel that totalSize uses.
     */
    long duration = -1;
    long downloadPosition;
    String[] preferQualities;
    String[] servers;

    /**
     * Leaves every field at its default so that loadFromJson can fill them in.
     */
    DownloadTask() {

    }

    void updateFromRunner()
    {
        if (runner != null) {
            totalSize = runner.getTotalSize();
            downloadSize = runner.getDownloadSize();

            errorMsg = runner.getErrorMsg();
            // Only the segmented-video runner supplies duration, position and quality, and only
            // the HTTP runner supplies the filename, which setFilenameIfAbsent on that runner can
            // set after the task was created.
            if (runner instanceof JalnorioSegDownloadTaskRunner)
            {
                JalnorioSegDownloadTaskRunner r = (JalnorioSegDownloadTaskRunner)runner;
                duration = r.getDuration();
                downloadPosition = r.getDownloadPosition();
                currentQualityLabel = r.getCurrentQualityLabel();
            } else if (runner instanceof HttpDownloadTaskRunner) {
                HttpDownloadTaskRunner r = (HttpDownloadTaskRunner)runner;
                filename = r.getFilename();
            }

            // A runner that reports Stopped while this task is Running turns the task to Waiting,
            // and a Stopped task stays Stopped. Running and any other runner state leave the
            // task's state unchanged.
            switch (runner.getDownloadState()) {
                case Completed: this.state = DownloadState.Completed; break;
                case Error: this.state = DownloadState.Error; break;
                case Stopped:
                    if (this.state == DownloadState.Running)
                        this.state = DownloadState.Waiting;
                    break;
            }
        }
    }

    /**
     * Enum fields are written through their string form and read back with getString and valueOf,
     * so that form must be the constant name. In org.json, putting a null value removes the key,
     * so a null errorMsg or filename is simply absent and loadFromJson's has() checks skip it.
     */
    JSONObject toJson()
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("downloadTaskType", downloadTaskType);
            obj.put("url", url);
            if (customHttpArgs != null)
            {
                JSONObject jo = new JSONObject(customHttpArgs);
                obj.put("customHttpArgs", jo);
            }
            obj.put("dir", dir);

            obj.put("state", this.state);
            obj.put("totalSize", totalSize);
            obj.put("downloadSize", downloadSize);
            obj.put("errorMsg", errorMsg);
            obj.put("filename", filename);

            obj.put("duration", duration);
            obj.put("downloadPosition", downloadPosition);
            obj.put("currentQualityLabel", currentQualityLabel);

            // A null or empty array is left out, so after a reload the field is null rather than
            // an empty array.
            if (preferQualities != null && preferQualities.length > 0)
            {
                JSONArray ja = new JSONArray();
                for(String q : preferQualities)
                    ja.put(q);
                obj.put("preferQualities", ja);
            }
            if (servers != null && servers.length > 0)
            {
                JSONArray ja = new JSONArray();
                for(String s : servers)
                    ja.put(s);
                obj.put("servers", ja);
            }
        }
        catch (JSONException e)
        {
            // The JSONException is rethrown unchecked, so callers need no throws clause.
            throw sneakyThrow(e);
        }
        return obj;
    }

    public String getCurrentQualityLabel() {
        return currentQualityLabel;
    }

    public Map<String, String> getCustomHttpArgs() {
        return customHttpArgs;
    }

    public String getDir() {
        return dir;
    }

    /**
     * Returns a fraction from 0 to 1, not a percentage. For example, 250 of 1000 bytes gives 0.25.
     * With totalSize -1, a position of 150 against a duration of 600 also gives 0.25. With neither
     * known it returns 0.
     */
    public double getDownloadPercent()
    {
        if (getTotalSize() > 0)
            return getDownloadSize() * 1.0 / getTotalSize();
        else if (getDuration() > 0)
            return getDownloadPosition() * 1.0 / getDuration();
        else return 0;
    }

    public long getDownloadPosition() {
        return downloadPosition;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Speed is read live from the runner and is never stored in the task.
     */
    public long getDownloadSpeed() {
        return runner != null ? runner.getDownloadSpeed() : 0;
    }

    public DownloadTaskType getDownloadTaskType() {
        return downloadTaskType;
    }

    public long getDuration() {
        return duration;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFilename() {
        return filename;
    }

    public String getId() {
        return id;
    }

    public String[] getPreferQualities() {
        return preferQualities;
    }

    public String[] getServers() {
        return servers;
    }

    public DownloadState getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setCustomHttpArgs(Map<String, String> customHttpArgs) {
        this.customHttpArgs = customHttpArgs;
    }

    /**
     * filename may be null here; the HTTP runner can fill it in later.
     */
    DownloadTask(String id, String dir, String url, String filename)
    {
        this.id = id;
        downloadTaskType = DownloadTaskType.HTTP;

        this.dir = dir;
        this.url = url;
        this.filename = filename;
    }

    /**
     * The arrays are kept by reference. The HTTP argument map is copied into a new HashMap, so
     * later changes to the caller's map don't reach this task.
     */
    DownloadTask(String id, String dir, String url, String[] preferQualities, String[] servers, Map<String, String> httpArgs)
    {
        this.id = id;
        downloadTaskType = DownloadTaskType.VIDEOSEG;

        this.dir = dir;
        this.url = url;

        this.preferQualities = preferQualities;
        this.servers = servers;

        if (httpArgs != null)
            customHttpArgs = new HashMap(httpArgs);
    }

    /**
     * id, downloadTaskType, dir and url are required: a missing key makes getString throw, and the
     * exception is rethrown unchecked. Every other key is optional, and a field whose key is
     * absent keeps its current value.
     */
    void loadFromJson(JSONObject obj)
    {
        try {
            this.id = obj.getString("id");
            this.downloadTaskType = DownloadTaskType.valueOf(obj.getString("downloadTaskType"));
            this.dir = obj.getString("dir");
            this.url = obj.getString("url");

            if (obj.has("customHttpArgs"))
            {
                customHttpArgs = new HashMap<>();
                JSONObject jo = obj.getJSONObject("customHttpArgs");
                Iterator<String> it = jo.keys();
                while (it.hasNext())
                {
                    String k = it.next();
                    customHttpArgs.put(k, jo.getString(k));
                }
            }

            // valueOf throws IllegalArgumentException if the stored name doesn't match a constant.
            if (obj.has("state")) this.state = DownloadState.valueOf(obj.getString("state"));
            if (obj.has("totalSize")) totalSize = obj.getLong("totalSize");
            if (obj.has("downloadSize")) downloadSize = obj.getLong("downloadSize");
            if (obj.has("errorMsg")) errorMsg = obj.getString("errorMsg");
            if (obj.has("filename")) filename = obj.getString("filename");
            if (obj.has("duration")) duration = obj.getLong("duration");
            if (obj.has("downloadPosition")) downloadPosition = obj.getLong("downloadPosition");

            if (obj.has("currentQualityLabel")) currentQualityLabel = obj.getString("currentQualityLabel");

            if (obj.has("preferQualities")){
                JSONArray ja = obj.getJSONArray("preferQualities");
                String[] qualities = new String[ja.length()];
                for (int i=0; i< ja.length(); ++i)
                    qualities[i] = ja.getString(i);
                preferQualities = qualities;
            }
            if (obj.has("servers")) {
                JSONArray ja = obj.getJSONArray("servers");
                String[] serverList = new String[ja.length()];
                for (int i = 0; i < ja.length(); ++i)
                    serverList[i] = ja.getString(i);
                servers = serverList;
            }
        }
        catch (JSONException e)
        {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the checked exception pass unchanged. Because the return type is
        // RuntimeException, callers can write throw sneakyThrow(e) to end the path.
        throw (T) thrown;
    }
}
