/*
 * Builds the request that asks the server for a playable video or screenshot address, and hands it
 * to HttpUtil.OkPostVideoUrl, which reports the reply through the caller's StringCallback. Each
 * method URL-decodes the given url as UTF-8, turns any literal '+' into "%20", and sends it as
 * "path". The Ali variants also send metaId and dirId, and they post to OBTAIN_ALI_VIDEO_URL
 * instead of OBTAIN_VIDEO_URL. The screenshot and video methods of the same kind build identical
 * requests.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.util;

import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.RequestUrl;
import com.jalnorio.univideoplayerkit.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ObtainVideoAndScreenUrlUtil {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ObtainVideoAndScreenUrlUtil instance;

    public static ObtainVideoAndScreenUrlUtil getInstance(){
        if(instance==null){
            instance = new ObtainVideoAndScreenUrlUtil();
        }
        return instance;
    }

    //网盘截屏
    public void obtainScreenUrl(String method, String url, StringCallback callback){
        // If decoding throws, for example on a malformed "%" sequence, path stays null and null is
        // sent as "path".
        String path = null;
        Map<String, String> urlParams = new HashMap<>();
        try{
            // Decoding turns '+' into a space, so only an encoded "%2B" leaves a '+' to replace:
            // "my%2Bclip.mp4" becomes "my+clip.mp4" and then "my%20clip.mp4".
            path = URLDecoder.decode(url, "utf-8").replace("+", "%20");
        } catch (Exception e){

        }
        urlParams.put("path", path);
        HttpUtil.OkPostVideoUrl(method, RequestUrl.OBTAIN_VIDEO_URL, urlParams, callback);
    }

    //阿里云截屏
    public void obtainScreenUrl_Ali(String method, String metaId, String dirId, String url, StringCallback callback){
        String path = null;
        Map<String, String> urlParams = new HashMap<>();
        try{
            path = URLDecoder.decode(url, "utf-8").replace("+", "%20");
        } catch (Exception e){

        }
        // HashMap accepts null, so a null metaId or dirId is passed through unchanged.
        urlParams.put("metaId", metaId);
        urlParams.put("dirId", dirId);
        urlParams.put("path", path);
        HttpUtil.OkPostVideoUrl(method, RequestUrl.OBTAIN_ALI_VIDEO_URL, urlParams, callback);
    }

    //网盘视频
    public void obtainVideoUrl(String method, String url, StringCallback callback){
        String path = null;
        Map<String, String> urlParams = new HashMap<>();
        try{
            path = URLDecoder.decode(url, "utf-8").replace("+", "%20");
        } catch (Exception e){

        }
        urlParams.put("path", path);
        HttpUtil.OkPostVideoUrl(method, RequestUrl.OBTAIN_VIDEO_URL, urlParams, callback);
    }

    //阿里云视频
    public void obtainVideoUrl_Ali(String method, String metaId, String dirId, String url, StringCallback callback){
        String path = null;
        Map<String, String> urlParams = new HashMap<>();
        try{
            path = URLDecoder.decode(url, "utf-8").replace("+", "%20");
        } catch (Exception e){

        }
        urlParams.put("metaId", metaId);
        urlParams.put("dirId", dirId);
        urlParams.put("path", path);
        HttpUtil.OkPostVideoUrl(method, RequestUrl.OBTAIN_ALI_VIDEO_URL, urlParams, callback);
    }
}
