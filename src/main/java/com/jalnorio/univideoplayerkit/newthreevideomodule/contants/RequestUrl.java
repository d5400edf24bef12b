/*
 * Holds the two endpoints, plain and Ali, for fetching a playable video URI; neither field is
 * final, so any caller can reassign them.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.contants;

/**
 * 请求接口
 */
public class RequestUrl {

    public static String OBTAIN_VIDEO_URL = "http://yunpan.sdk.example/api/play/video/uri";
    public static String OBTAIN_ALI_VIDEO_URL = "http://yunpan.sdk.example/api/play/convertvideo/uri";
}
