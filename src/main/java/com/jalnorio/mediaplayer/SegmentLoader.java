/*
 * Loads media over HTTP from one of several servers. fetchWithRetry retrieves whole small files,
 * and downloadSegment streams byte ranges of a segment into a SegmentReader. Both need serverList,
 * which comes either from a fixed fallback list or from the JSON "servers" array returned by the
 * resolver's url. reportSuccess and reportFailure keep the shared blacklist up to date, and
 * advanceServer moves on after a failure. The cancelled and paused flags are checked around each
 * blocking step, and most failed attempts wait a second before trying again.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalnorio.FileCodecUtils;
import com.jalnorio.JalnorioIsHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SegmentLoader {

    /**
     * Builds the server-lookup url and is rotated when a lookup fails. It may be null, which
     * advanceServer checks.
     */
    ServerSelector resolver;
    /**
     * Current ordered server list. Null means the next call must first get one from
     * fallbackServers or the resolver. It is reset to null after each complete success, so servers
     * are chosen afresh.
     */
    ServerList serverList;
    ServerList fallbackServers;
    /**
     * Blacklist shared by every ServerList built here: failing servers are added, succeeding ones
     * removed, and new lists sort blacklisted entries to the back.
     */
    BlackServerList health;
    boolean cancelled = false;
    boolean paused = false;
    //player info, sent as query parameters with each segment request
    Map<String,String> playerInfo = new HashMap<String,String>();

    SegmentLoader(ServerSelector resolver, ServerList fallbackServers, BlackServerList health, boolean paused)
    {
        this.resolver = resolver;
        this.fallbackServers = fallbackServers;
        this.health = health;
        this.paused = paused;
    }
    /**
     * Resolves "." and ".." segments with a stack. Example: "a/b/index/../seg1.ts" pushes a, b and
     * index, pops index, then pushes seg1.ts, giving "a/b/seg1.ts". Leading and doubled slashes
     * disappear.
     */
    public static String normalizePath(String path)
    {
        String[] parts = path.split("/");
        LinkedList<String> stack = new LinkedList<String>();
        for(String part : parts){
            if(part.isEmpty() || part.equals(".")){

            }
            else if(part.equals("..")){
                // A ".." with nothing left to drop makes LinkedList.pop throw
                // NoSuchElementException.
                stack.pop();
            }
            else{
                stack.push(part);
            }
        }
        if(stack.size()==0)return "";
        // push adds at the head, so the array is in reverse order and is joined starting from its
        // last element.
        String[] stack_array = stack.toArray(new String[stack.size()]);
        int len = stack_array.length;
        String result = stack_array[len - 1];
        for(int i= len-2;i>=0;--i){
            result += "/" + stack_array[i];
        }
        return result;
    }
    /**
     * Makes one lookup attempt, not a loop. A 200 response with a JSON "servers" string array
     * replaces serverList. Bad JSON or a failed request rotates the resolver and waits a second,
     * except after LoadTooSlow, which has already used its time. serverList stays null in that
     * case, so the caller tries again.
     */
    void loadServers(String quality) throws InterruptedException
    {
        if (!cancelled && paused==false) {
            LoadResult data = httpGet(resolver.buildUrl(normalizePath(quality)), 2000);
            if (cancelled || paused==true) {
                return;
            }

            boolean good = false;
            if (data.body != null) {
                try {
                    JSONObject json = new JSONObject(new String(data.body));
                    JSONArray servers = json.getJSONArray("servers");
                    String[] serverUrls = new String[servers.length()];
                    for (int i = 0; i < servers.length(); i++) {
                        serverUrls[i] = servers.getString(i);
                    }
                    this.serverList = new ServerList(health, serverUrls);
                    good = true;
                } catch (JSONException e) {
                    // Bad JSON
                    Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    this.resolver.rotateServer();
                }
            } else {
                // Failed
                this.resolver.rotateServer();
            }

            if (good) {
                return;
            }

            if (cancelled || paused==true) return;
            if (data.status != LoadState.LoadTooSlow) {
                Thread.sleep(1000);
            }
        }
    }
    /**
     * Prefers the fixed fallback list. Only when there is none does it ask the resolver, passing
     * the request path as the lookup key.
     */
    void useFallbackServers(String quality) throws InterruptedException
    {
        if (fallbackServers != null) {
            this.serverList = this.fallbackServers;
        } else {
            loadServers(quality);
        }
    }
    /**
     * Loops until a body arrives, four 404s are seen, or the loader is cancelled. While paused it
     * sleeps a second per pass. Each other pass either gets a server list or issues one GET
     * against the current server, with a 1 MiB cap and a 2-second body budget.
     */
    LoadResult fetchWithRetry(String url)
    {
        int failTimes = 0;

        while (!cancelled) {
            try {
                if (paused==true) {
                    Thread.sleep(1000);
                    continue;
                }
                boolean shouldRetry = false;
                if (this.serverList == null) {
                    // The null check is repeated on the next pass. If the lookup failed, it is
                    // simply tried again.
                    useFallbackServers(url);
                    continue;
                }

                LoadResult data = httpGet(serverList.resolveUrl(normalizePath(url)), 2000);
                if (cancelled) {
                    return new LoadResult(LoadState.LoadCancel, null);
                }
                // A result cut short by pause is dropped. The pause branch above then sleeps until
                // resumed, and the same server is tried again.
                if (paused==true){
                    continue;
                }

                if (data.body != null) {
                    this.serverList.reportSuccess();
                    // Dropping the list makes the next fetch resolve servers again.
                    this.serverList = null;
                    try {
                        return new LoadResult(LoadState.Success, data.body);
                    }catch (Exception e){
                        Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    }
                } else {
                    //check 404
                    if (data.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        //not found
                        failTimes++;
                        // Example: the first three 404s each move to the next server with no wait,
                        // and the fourth returns NotFound. A 404 does not blacklist the server.
                        if (failTimes > 3) {
                            return new LoadResult(LoadState.NotFound, null);
                        }
                        advanceServer();
                    } else {
                        this.serverList.reportFailure();
                        shouldRetry = true;
                    }
                }
                //failed, prepare to retry
                if (!shouldRetry) continue;

                if (cancelled) {
                    return new LoadResult(LoadState.LoadCancel, null);
                }

                if(paused==true) continue;

                // A LoadTooSlow result has already spent its 2-second budget, so it rotates at
                // once. Other failures wait a second first.
                if (data.status != LoadState.LoadTooSlow) {
                    Thread.sleep(1000);
                }
                advanceServer();
            } catch (InterruptedException e) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
        }
        return new LoadResult(LoadState.LoadCancel, null);
    }

    /**
     * Fills playerInfo from the app's own package entry. If the package lookup throws, nothing is
     * added and range requests carry only the PlayerVersion parameter.
     */
    public void collectPlayerInfo(Context context) {
        try {
            PackageManager pkg = context.getPackageManager();
            PackageInfo info = pkg.getPackageInfo(context.getPackageName(), 0);
            playerInfo.put("appName", pkg.getApplicationLabel(context.getApplicationInfo()).toString());
            playerInfo.put("packageName", info.packageName);
            playerInfo.put("versionName", info.versionName);
            playerInfo.put("versionCode", Integer.toString(info.versionCode));
        }catch (PackageManager.NameNotFoundException e){
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
    }
    /**
     * Does at most one step per call. With no server list it only obtains one and returns.
     * Otherwise it downloads the range from..to once, updates server health and rotation, and
     * returns, so the caller must keep calling until the reader reports the segment finished.
     */
    void downloadSegment(
            SegmentReader reader,
            MediaInfo info, int qualityIndex,int segmentIndex,
            String basePath, long from, long to) throws InterruptedException
    {
        // The segment url is taken relative to basePath's parent. For example, basePath
        // "a/b/index" and url "seg1.ts" normalize to "a/b/seg1.ts".
        String url = normalizePath( basePath + "/../" + info.levels[qualityIndex].segments[segmentIndex].url);
        if (this.serverList == null) {
            useFallbackServers(url);
        } else {
            LoadState state = downloadRange(reader, info, qualityIndex,segmentIndex,
                    serverList.resolveUrl(url), from, to);

            if (cancelled || paused==true) return;
            switch (state) {
                case Success:
                    this.serverList.reportSuccess();
                    break;

                case SuccessAndCurrentSegFinished:
                    reader.onSegmentFinished();
                    this.serverList.reportSuccess();
                    // As in fetchWithRetry, a finished segment forces a fresh server choice for
                    // the next one.
                    this.serverList = null;
                    break;

                // Slow and failed ranges both blacklist the server and move on, but only
                // LoadFailed waits a second below. LoadCancel and other states change nothing.
                case LoadTooSlow:
                case LoadFailed:
                    this.serverList.reportFailure();
                    advanceServer();
                    break;
            }

            if (cancelled || paused==true) return;
            if (state == LoadState.LoadFailed) {
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Returns a body only for a 200 response of at most 1 MiB whose body is read within rtimeout
     * milliseconds; every other outcome gives a null body. Only the non-200 path records
     * statusCode, which fetchWithRetry uses to detect 404.
     */
    LoadResult httpGet(String url, int rtimeout)
    {
        if (cancelled || paused==true) {
            return new LoadResult(LoadState.LoadCancel, null);
        }

        InputStream inStream = null;
        HttpURLConnection con = null;
        try {
            URL myFileUrl = new URL(url);
            con = (HttpURLConnection) myFileUrl.openConnection();
            con.setConnectTimeout(1000); //one second
            con.setReadTimeout(2000);

            //add header, { key: value }
            if(JalnorioIsHeader.header_key_list!=null && JalnorioIsHeader.header_key_list.size()>0){
                for(int i=0;i<JalnorioIsHeader.header_key_list.size();++i){
                    con.setRequestProperty(JalnorioIsHeader.header_key_list.get(i),JalnorioIsHeader.header_value_list.get(i));
                }
            }

            int statusCode = con.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return new LoadResult(LoadState.LoadFailed, null, statusCode);
            }

            inStream = con.getInputStream();

            if (cancelled || paused==true) {
                return new LoadResult(LoadState.LoadCancel, null);
            }

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The clock starts once the response stream is open, so connecting and waiting for
            // headers fall under the connect and read timeouts rather than rtimeout.
            long startTime = System.currentTimeMillis();

            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);

                if (cancelled || paused==true) {
                    return new LoadResult(LoadState.LoadCancel, null);
                }

                // Checked after each read of up to 1024 bytes, so a body just over 1048576 bytes
                // fails as soon as that read is written.
                if (outStream.size() > 1024*1024) {
                    //too large
                    Log.d("JalnorioMediaPlayer", "Too Large:" + url);
                    return new LoadResult(LoadState.LoadFailed, null);
                }

                // This limits total body time, unlike setReadTimeout, which limits each read. For
                // example, a body trickling in over 2.1 s fails with rtimeout 2000 even if no
                // single read stalls.
                if (System.currentTimeMillis() - startTime > rtimeout) {
                    Log.d("JalnorioMediaPlayer", "LoadTimeout:" +  url);
                    return new LoadResult(LoadState.LoadTooSlow, null);
                }
            }

            return new LoadResult(LoadState.Success, outStream.toByteArray());

        }catch (IOException e)
        {
            Log.d("JalnorioMediaPlayer", "IOException:" + url);
            return new LoadResult(LoadState.LoadFailed, null);
        }finally {
            try {
                if(inStream != null) inStream.close();
            } catch (IOException e) {
                //ignore
            }
            if(con != null) con.disconnect();
        }
    }

    /**
     * statusCode stays 0 unless the three-argument constructor recorded a non-200 HTTP status.
     */
    static class LoadResult
    {
        final LoadState status;
        final byte[] body;
        int statusCode = 0;
        LoadResult(LoadState status, byte[] data)
        {
            this.status = status;
            this.body = data;
        }
        LoadResult(LoadState status, byte[] data, int statusCode)
        {
            this.status = status;
            this.body = data;
            this.statusCode = statusCode;
        }
    }
    /**
     * Only sets the flag. Requests notice it between chunks or retries.
     */
    public void cancel() {
        cancelled = true;
    }
    /**
     * Streams the inclusive range begin..end of one segment into the reader and classifies the
     * outcome. It also stores the file's total length from Content-Range into the segment's
     * byteOffset, which is how the end of the segment is detected.
     */
    LoadState downloadRange(
            SegmentReader reader,
            MediaInfo info,
            int qualityIndex,
            int segmentIndex,
            String url,
            long begin, long end)
    {
        if (cancelled || paused==true) {
            return LoadState.LoadCancel;
        }

        InputStream inStream = null;
        HttpURLConnection con = null;
        
        try {
            // Example: with playerInfo {appName: X}, the query becomes
            // "PlayerVersion=android_&appName=X", with keys and values URI-encoded and entries in
            // HashMap order.
            String playerInfoStr = "PlayerVersion=android_";
            for (Map.Entry<String,String> entry : playerInfo.entrySet()) {
                playerInfoStr += "&" + FileCodecUtils.encodeUri(entry.getKey()) + "=" + FileCodecUtils.encodeUri(entry.getValue());
            }
            URL myFileUrl = new URL(url + "?" + playerInfoStr);
            con = (HttpURLConnection) myFileUrl.openConnection();
            con.setConnectTimeout(1000); //one second
            con.setReadTimeout(10 * 1000);
            int statusCode;

            // HTTP ranges are inclusive, so begin 0 and end 199 request 200 bytes.
            String byteRangeStr = "bytes=" + begin + "-" + end;
            con.setRequestProperty("Range", byteRangeStr);

            //add header, { key: value }
            if(JalnorioIsHeader.header_key_list!=null && JalnorioIsHeader.header_key_list.size()>0){
                for(int i=0;i<JalnorioIsHeader.header_key_list.size();++i){
                    con.setRequestProperty(JalnorioIsHeader.header_key_list.get(i),JalnorioIsHeader.header_value_list.get(i));
                }
            }

            statusCode = con.getResponseCode();
            if (statusCode == 416) {//得到416说明超出了请求的范围，即范围为0-length-1，按协议而言不应该得到这个返回码，仍尝试按正常方式处理
                return LoadState.SuccessAndCurrentSegFinished;
            }

            //内容范围，curl -r 中以此来判断是否到文件尾
            //此句格式如下：Content-Range: bytes 0-199/4127193
            //当到文件尾时，为：Content-Range: bytes 316-4127192/4127193
            try {
                String Range = con.getHeaderField("Content-Range");
                if(Range != null) {
                    int num = Range.lastIndexOf("/");
                    String tmp = Range.substring(num + 1);
                    // Keeps the total after the last slash. A missing or unparsable header leaves
                    // the previous value in place.
                    info.levels[qualityIndex].segments[segmentIndex].byteOffset = Integer.parseInt(tmp);
                }
            }catch(Exception e){
                //ignore
            }

            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {

                if (cancelled || paused==true) {
                    return LoadState.LoadCancel;
                }

                inStream = con.getInputStream();

                if (cancelled || paused==true) {
                    return LoadState.LoadCancel;
                }

                // Stays -1 until the first chunk arrives, so the wait for the first byte is not
                // counted against the timeout.
                long startTime = -1;
                long timeout = 40 * 1000;
                // The expected play time of the range, clamped to 10–40 s. Example: duration 600,
                // level size 60,000,000 and a 1,000,000-byte range give 1,000,000 × 600,000 /
                // 60,000,000 = 10,000 ms. A 3,000,000-byte range gives 30,000 ms.
                if (info.duration > 0 && info.levels[qualityIndex].size > 0) {
                    // don't spend too long loading a segment on bad networks
                    // (estimate media bitrate using video duration and size)
                    timeout = Math.max(10 * 1000, Math.min(40 * 1000,
                            (end - begin + 1) * ((long) info.duration * 1000) / info.levels[qualityIndex].size));
                }
                long loaded = 0;

                while (true) {
                    int len = reader.readChunk(inStream);
                    if (len == -1) {
                        //finished reading
                        if (end + 1 == info.levels[qualityIndex].segments[segmentIndex].byteOffset) {
                            return LoadState.SuccessAndCurrentSegFinished;
                        } else {
                            return LoadState.Success;
                        }
                    }
                    if (startTime < 0){
                        startTime = System.currentTimeMillis();
                    }
                    loaded += len;

                    if (!reader.canContinue()) {
                        //download task was removed
                        return LoadState.LoadCancel;
                    }

                    if (cancelled || paused==true) {
                        return LoadState.LoadCancel;
                    }

                    if ((startTime > 0 && (System.currentTimeMillis() - startTime > timeout))) {
                        Log.d("JalnorioMediaPlayer", "LoadTimeout:" +  url);
                        return LoadState.LoadTooSlow;
                    }

                    //maybe timeouted earlier, but still too slow
                    if ((startTime > 0 && System.currentTimeMillis() - startTime > 1000 * 10)
                            && loaded * timeout < (end - begin + 1) * (System.currentTimeMillis() - startTime)) {
                        Log.d("JalnorioMediaPlayer", "LoadTimeout:" +  url);
                        return LoadState.LoadTooSlow;
                    }
                }

            } else {
                return LoadState.LoadFailed;
            }

        }catch (IOException e)
        {
            Log.d("JalnorioMediaPlayer", "IOException:" + url);
            return LoadState.LoadFailed;
        }finally {
            try {
                if(inStream != null) inStream.close();
            } catch (IOException e) {
                //ignore
            }
            if(con != null) con.disconnect();
        }
    }

    /**
     * With no fallback list and a resolver present, stepping past the last server drops the list
     * so a fresh one is looked up. Otherwise the index wraps around to the first server.
     */
    void advanceServer()
    {
        if (this.fallbackServers == null && this.resolver != null && this.serverList.isLastServer()) {
            //let it choose a new server
            this.serverList = null;
        } else {
            this.serverList.nextServer();
        }
    }

    /**
     * Only sets the flag. LoaderThread.setPaused also interrupts the thread, which wakes any retry
     * sleep.
     */
    public void setPaused(boolean paused){
        this.paused = paused;
    }

    /**
     * NotFound comes only from fetchWithRetry after repeated 404s. LoadTooSlow marks a transfer
     * that ran over its time budget, and it is retried without the one-second wait.
     */
    enum LoadState {
        Success,
        SuccessAndCurrentSegFinished,
        LoadFailed, //download error or prepare failed
        LoadCancel, //cause canceled
        LoadTooSlow,
        NotFound, //404
        TooManyFailTimes
    }

    /**
     * readChunk returns the number of bytes consumed or -1 at end of stream. onSegmentFinished
     * runs once a segment's last byte is in. canContinue returning false aborts the transfer as
     * LoadCancel.
     */
    interface SegmentReader
    {
        int readChunk(InputStream inStream);

        void onSegmentFinished();

        boolean canContinue();
    }

}
