/*
 * Builds the learning-record endpoint URLs from a base address that is read once, when the class
 * is first loaded.
 */
package com.jalnorio.univideoplayerkit.quantity;

import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class RequestUrl {


    /**
     * Uses the stored "LEARNSPACE" preference when it is non-empty. Otherwise it falls back to
     * BaseConstants.learnspaceAddress. This needs BaseConstants.mContext to be set before the
     * class loads.
     */
    public static String WEBTRN_TEST_LOCAL_URL = SharedPreferencesUtil.getStringData(BaseConstants.mContext, "LEARNSPACE", "").equals("") ? BaseConstants.learnspaceAddress : SharedPreferencesUtil.getStringData(BaseConstants.mContext, "LEARNSPACE", "");

    public static String QUERY_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/queryVideoLearnRecord.json";

    public static String POST_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveVideoLearnRecordForBatch.json";

    public static String POST_VIDEO_LEARNTIME_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveLearnTimeForBatch.json";


    /**
     * Rebuilds the three URLs from the current WEBTRN_TEST_LOCAL_URL without reading the
     * preference again. After this call the record URL points at
     * saveVideoLearnDetailRecordForBatch instead of saveVideoLearnRecordForBatch.
     */
    public static void updataUrl(){
        QUERY_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/queryVideoLearnRecord.json";
        POST_VIDEO_LEARNRECORD_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveVideoLearnDetailRecordForBatch.json";
        POST_VIDEO_LEARNTIME_URL = RequestUrl.WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveLearnTimeForBatch.json";
    }
}
