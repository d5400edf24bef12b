/*
 * Holds the server endpoints for querying and submitting video learning progress and time, each a
 * fixed path appended to the base address in WEBTRN_TEST_LOCAL_URL.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.quantity;

public class RequestUrl {
    public static String WEBTRN_TEST_LOCAL_URL = "";//云平台
    public static String QUERY_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/queryVideoLearnRecord.json";//查询播放进度
    public static String POST_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveVideoLearnDetailRecordForBatch.json";//提交视频播放进度
    public static String POST_VIDEO_LEARNTIME_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveLearnTimeForBatch.json";//提交视频播放时间

    /**
     * The initializers joined the empty base once at class load, so each URL stays a bare path
     * such as /u/scorm/queryVideoLearnRecord.json until the base is assigned and this runs.
     */
    public static void updataUrl(){
        RequestUrl.QUERY_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL+"/u/scorm/queryVideoLearnRecord.json";//查询播放进度
        RequestUrl.POST_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveVideoLearnDetailRecordForBatch.json";//提交视频播放进度
        RequestUrl.POST_VIDEO_LEARNTIME_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveLearnTimeForBatch.json";//提交视频播放时间
    }

}
