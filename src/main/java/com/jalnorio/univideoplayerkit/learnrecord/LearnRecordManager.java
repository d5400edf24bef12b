/*
 * Handles learning records for a section. addLearnRecord builds a record from the section's start,
 * end and total times and passes it to LearnRecordUtils. queryLearnRecord posts the course and
 * item ids to a query URL and gives the parsed time ranges to a callback. Successful results are
 * also cached in a static map, which queryLearnRecordAli returns at once while a fresh query runs.
 * Record ids come from a synchronized counter based on the current second.
 */
package com.jalnorio.univideoplayerkit.learnrecord;

import android.content.Context;
import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.quantity.RequestUrl;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 学习记录：把小节当前的学习时间段存入本地库，按小节查询服务器上的已学时间段
 */
public class LearnRecordManager {

    private static final String TAG = "LearnRecordManager";

    /**
     * 最近一次查询到的各小节记录，key 为 课程ID_小节ID
     */
    private static final Map<String, List<QueryLearnRecordModel.DataBean>> sRecordCache = new HashMap<>();

    /**
     * Last id handed out by nextRecordId, used to keep ids increasing within the process.
     */
    private static int sLastRecordId;

    /**
     * 记录小节的学习时间段（开始、结束、总时长，单位秒），提交时统一上传
     */
    public static void addLearnRecord(Context context, MCSectionModel section) {
        // Nothing is recorded without a context and a section.
        if (context == null || section == null) {
            return;
        }
        MCLearnRecordModel model = new MCLearnRecordModel();
        // The login id comes from the global VideoConfig at call time, not from the section.
        model.setLoginId(VideoConfig.loginId);
        model.setCourseId(section.getCourseId());
        model.setItemId(section.getId());
        model.setRecordId(nextRecordId());
        model.setStartTime(section.getStartTime());
        model.setEndTime(section.getEndTime());
        model.setTotalTime(section.getTotalTime());
        LearnRecordUtils.getInstance(context).addLearnRecord(model);
    }

    /**
     * 查询小节的已学时间段，结果交给 callBack
     */
    public static void queryLearnRecord(Context context, MCSectionModel section, final JalnorioVideoView.RecordCallBack callBack) {
        // A null section or an empty URL returns without any callback, so callers must not wait
        // for one.
        if (section == null) {
            return;
        }
        // Cache key: course "c1" and section "s2" give "c1_s2", and a null id appears as the text
        // null.
        final String key = section.getCourseId() + "_" + section.getId();
        String url = getQueryUrl(context);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Null ids are sent as empty strings rather than left out.
        params.put("courseId", section.getCourseId() == null ? "" : section.getCourseId());
        params.put("itemId", section.getId() == null ? "" : section.getId());
        HttpUtil.OkPost(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Errors are only logged, and the callback is not called.
                LogUtil.e(TAG, "queryLearnRecord: " + e);
            }

            @Override
            public void onResponse(String s, int i) {
                // An empty or unparsable body leaves the cache and the callback untouched.
                List<QueryLearnRecordModel.DataBean> list = parseRecords(s);
                if (list == null) {
                    return;
                }
                // The cache is updated before the callback, so a queryLearnRecordAli call made
                // inside the callback already sees the new list.
                sRecordCache.put(key, list);
                if (callBack != null) {
                    callBack.getRecord(list);
                }
            }
        });
    }

    /**
     * 同 queryLearnRecord；查询是异步的，立即返回该小节上次查询到的记录（没有时为空列表）
     */
    public static List<QueryLearnRecordModel.DataBean> queryLearnRecordAli(Context context, MCSectionModel section, final AliJalnorioVideoView.RecordCallBack aliCallBack) {
        if (section == null) {
            return new ArrayList<>();
        }
        // Read before the new query starts, so the first call for a section returns an empty list
        // and only later calls see earlier results.
        List<QueryLearnRecordModel.DataBean> cached = sRecordCache.get(section.getCourseId() + "_" + section.getId());
        // The Ali callback is wrapped in the other callback type; with a null Ali callback the
        // query still runs and refreshes the cache.
        queryLearnRecord(context, section, aliCallBack == null ? null : new JalnorioVideoView.RecordCallBack() {
            @Override
            public void getRecord(List<QueryLearnRecordModel.DataBean> data) {
                aliCallBack.getRecord(data);
            }
        });
        return cached == null ? new ArrayList<QueryLearnRecordModel.DataBean>() : cached;
    }

    /**
     * Returns null when nothing was parsed and an empty list when the response has no data, so the
     * caller can tell a failure from having no records.
     */
    static List<QueryLearnRecordModel.DataBean> parseRecords(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        QueryLearnRecordModel model = (QueryLearnRecordModel) DataFactory.getInstanceByJson(QueryLearnRecordModel.class, json);
        if (model == null) {
            return null;
        }
        return model.getData() == null ? new ArrayList<QueryLearnRecordModel.DataBean>() : model.getData();
    }

    private static String getQueryUrl(Context context) {
        // When the global value is empty, the URL is loaded from shared preferences and stored
        // back in VideoConfig, so later calls skip the preference read.
        if (TextUtils.isEmpty(VideoConfig.queryRecordUrl) && context != null) {
            VideoConfig.queryRecordUrl = SharedPreferencesUtil.getStringData(context, "queryRecordUrl", "");
        }
        if (!TextUtils.isEmpty(VideoConfig.queryRecordUrl)) {
            return VideoConfig.queryRecordUrl;
        }
        // Falls back to the built-in query URL when neither source has a value.
        return RequestUrl.QUERY_VIDEO_LEARNRECORD_URL;
    }

    private static synchronized int nextRecordId() {
        // Seconds since the epoch; two calls in the same second get consecutive ids, such as 1000
        // and then 1001.
        int id = (int) (System.currentTimeMillis() / 1000);
        if (id <= sLastRecordId) {
            id = sLastRecordId + 1;
        }
        sLastRecordId = id;
        return id;
    }
}
