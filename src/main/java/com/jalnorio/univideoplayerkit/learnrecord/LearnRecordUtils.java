/*
 * Stores video playback spans in a local SQLite table named learnrecord and uploads them one
 * course at a time. addLearnRecord inserts a row for each watched span, and the update and setter
 * methods change a row's times by record id. commitLearnRecords reads every row of a login and
 * course and groups them by item into study-record entries with times formatted as HH:MM:SS. It
 * posts that JSON to a configured URL and deletes the sent rows only when the server answers with
 * error code "1". Missing configuration and upload failures are reported through
 * saveAppFailedRecords, and URLs and flags are read from static configuration classes at call
 * time.
 */
package com.jalnorio.univideoplayerkit.learnrecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.univideoplayerkit.learnrecord.model.CommitLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.FailedRecordsOtherInfoModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.MCItemLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.univideoplayerkit.quantity.RequestUrl;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpUtil;
import com.jalnorio.univideoplayerkit.utils.LogToFile;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance owns the database handle; the static time formatters and md5 can be used
 * without it.
 */
public class LearnRecordUtils {

    /**
     * Built once in the constructor; it opens the table that every query below uses.
     */
    private LearnRecordOpenHelper mOpenHelper;
    public static final String TAG = "LearnRecordUtils";
    /**
     * Writable handle opened in the constructor and reused by every insert, update, query and
     * delete, including the delete in the upload callback.
     */
    private SQLiteDatabase db;
    private Context context;
    /**
     * Each secondFor* method replaces its own builder and formatter pair on every call, so no pair
     * carries text over from an earlier call.
     */
    private static StringBuilder mFormatBuilderTotal, mFormatBuilderStart, mFormatBuilderEnd;
    /**
     * 专门用来格式化字符串，字符串如何拼接
     * 另外一个作用国际化，绑定不同国家的字符
     */
    private static Formatter mFormatterTotat, mFormatterStart, mFormatterEnd;
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static LearnRecordUtils instance;

    /**
     * Private so callers go through getInstance; the context given here is kept for reading shared
     * preferences later.
     */
    private LearnRecordUtils(Context context) {
        this.context = context;
        if (mOpenHelper == null) {
            mOpenHelper = new LearnRecordOpenHelper(context, 6);
        }
        if (db == null) {
            db = mOpenHelper.getWritableDatabase();
        }
    }

    /**
     * 用单例模式，确保只会有一个LearnRecordUtils类的对象
     */
    public static LearnRecordUtils getInstance(Context context) {
        // Lazy creation without synchronization; the context passed on later calls is ignored once
        // the instance exists.
        if (instance == null) {
            instance = new LearnRecordUtils(context);
        }
        return instance;
    }

    /**
     * MD5加密
     */
    public static String md5(String string) {
        // Null or empty input returns the empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        String str = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes the bytes of
            // that charset.
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255 before conversion, so a byte
                // of -1 becomes "ff" rather than a long negative hex string.
                String temp = Integer.toHexString(b & 0xff);
                // Single hex digits are zero-padded, so every byte adds exactly two characters and
                // the result is 32 characters long.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                str += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }

    /**
     * Builds one failure report with the login, course, a domain, the failure time, the records
     * JSON and a user-agent style device description, then posts it as a URL-encoded JSON array.
     */
    private void saveAppFailedRecords(int typeId, String message, String loginId, String courseId, String records) {
        // With no report URL configured nothing is built or sent.
        if (TextUtils.isEmpty(VideoConfig.saveAppFailedRecordsUrl)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // "yyyy" is the calendar year, so failureTime keeps the date's own year at a year boundary.
        SimpleDateFormat fmDateTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        long nowTime = System.currentTimeMillis();
        String failureTime = fmDateTime.format(new Date(nowTime));
        String url = "";
        if (VideoConfig.saveAppFailedRecordsUrl.contains("https")) {
            url = VideoConfig.saveAppFailedRecordsUrl.replace("https://", "");
        } else if (VideoConfig.saveAppFailedRecordsUrl.contains("http")) {
            url = VideoConfig.saveAppFailedRecordsUrl.replace("http://", "");
        }
        String[] split = url.split("/learnspace");
        params.put("loginId", loginId);
        params.put("courseId", courseId);
        params.put("domain", split[0]);
        params.put("failureTime", failureTime);
        params.put("records", records);

        String brand = Build.BRAND;
        String systemModel = AppUtils.getSystemModel();
        int sdkInt = Build.VERSION.SDK_INT;
        String appName = AppUtils.getAppName(BaseConstants.mainActivity);
        String versionName = AppUtils.getVersionName(BaseConstants.mainActivity);

        FailedRecordsOtherInfoModel otherInfoModel = new FailedRecordsOtherInfoModel();
        // Joins platform, brand, model, SDK level, app name and version name with single spaces
        // into one descriptive string.
        otherInfoModel.setUserAgent("Android" + " " + brand + " " + systemModel + " " + sdkInt + " " + appName + " " + versionName);
        otherInfoModel.setServerInfo(message);
        params.put("otherInfo", DataFactory.objToJson(otherInfoModel));

        org.json.JSONObject json = new org.json.JSONObject(params);
        String s = "";
        try {
            // The single report object is wrapped in square brackets so the body is a one-element
            // JSON array, then URL-encoded as UTF-8.
            s = URLEncoder.encode("[" + json.toString() + "]", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both callbacks are empty, so a report that fails to send is not retried or stored.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {

            }
        };
        if (!TextUtils.isEmpty(VideoConfig.saveAppFailedRecordsUrl)) {
            HttpUtil.OkPost(VideoConfig.saveAppFailedRecordsUrl, s, callback);
        }
    }

    public static String stringForTime(long timeMs) {
        return "";
    }

    /**
     * 将秒数转换为xx:xx:xx格式的时间字符串
     *
     * @param secondInt 时间（单位：秒）
     */
    public static String secondForEndTime(long secondInt) {
        // Splits a second count into hours, minutes and seconds, padding each to two digits; for
        // example 3725 gives 5 seconds, 62 minutes left, so 2 minutes and 1 hour, "01:02:05".
        mFormatBuilderEnd = new StringBuilder();
        mFormatterEnd = new Formatter(mFormatBuilderEnd, Locale.getDefault());
        // The long is narrowed to int before the arithmetic.
        int totalSeconds = (int) (secondInt);
        int seconds = totalSeconds % 60;
        totalSeconds /= 60;
        int minutes = totalSeconds % 60;
        totalSeconds /= 60;
        int hours = totalSeconds;

        mFormatBuilderEnd.setLength(0);
        // Hours are never capped at 24, so 90000 seconds gives "25:00:00".
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterEnd.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }


    /**
     * 将秒数转换为xx:xx:xx格式的时间字符串
     *
     * @param secondInt 时间（单位：秒）
     */
    public static String secondForStartTime(long secondInt) {
        // Same arithmetic as secondForEndTime with its own builder and formatter;
        // commitLearnRecords uses it for each record's start offset.
        mFormatBuilderStart = new StringBuilder();
        mFormatterStart = new Formatter(mFormatBuilderStart, Locale.getDefault());
        int totalSeconds = (int) (secondInt);
        int seconds = totalSeconds % 60;
        totalSeconds /= 60;
        int minutes = totalSeconds % 60;
        totalSeconds /= 60;
        int hours = totalSeconds;

        mFormatBuilderStart.setLength(0);
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterStart.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 将秒数转换为xx:xx:xx格式的时间字符串
     *
     * @param secondInt 时间（单位：秒）
     */
    public static String secondForTotalTime(long secondInt) {
        // Same arithmetic again, used for the item's resource length; for example 600 gives
        // "00:10:00".
        mFormatBuilderTotal = new StringBuilder();
        mFormatterTotat = new Formatter(mFormatBuilderTotal, Locale.getDefault());
        int totalSeconds = (int) (secondInt);
        int seconds = totalSeconds % 60;
        totalSeconds /= 60;
        int minutes = totalSeconds % 60;
        totalSeconds /= 60;
        int hours = totalSeconds;

        mFormatBuilderTotal.setLength(0);
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterTotat.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Inserts one watched span as a new row, with the current time as produceTime and a flag taken
     * from BaseConstants.watchFromCache.
     */
    public void addLearnRecord(MCLearnRecordModel mcLearnRecordModel) {
        boolean beforeWatched = BaseConstants.watchFromCache;

        // Empty or reversed spans are dropped, so start 120 and end 120 inserts nothing.
        if (mcLearnRecordModel.getStartTime() >= mcLearnRecordModel.getEndTime()) {
            return;
        }
        // Spans longer than 660 units are dropped; start 100 and end 800 differ by 700 and are
        // rejected, while end 760 (660) is kept.
        if (mcLearnRecordModel.getEndTime() > mcLearnRecordModel.getStartTime() && (mcLearnRecordModel.getEndTime() - mcLearnRecordModel.getStartTime() > 660)) {
            return;
        }

        SimpleDateFormat fmDateTime;
        // Both branches use the calendar year "yyyy" (not the week-based "YYYY"), so produceTime
        // keeps the date's own year around the turn of a year.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fmDateTime = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
        } else {
            fmDateTime = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
        }
        long nowTime = System.currentTimeMillis();
        String produceTime = fmDateTime.format(new Date(nowTime));

        // The flag is stored as the text "1" when watchFromCache is set and "0" otherwise;
        // commitLearnRecords copies it into each uploaded study record.
        if (BaseConstants.watchFromCache) {
            db.execSQL("insert into learnrecord (loginid, courseid, itemid,recordid, starttime, endtime, totaltime, saveStudyTimeFlag, produceTime) values(?,?,?,?,?,?,?,?,?)", new Object[]{mcLearnRecordModel.getLoginId(), mcLearnRecordModel.getCourseId(), mcLearnRecordModel.getItemId(), mcLearnRecordModel.getRecordId(), mcLearnRecordModel.getStartTime(), mcLearnRecordModel.getEndTime(), mcLearnRecordModel.getTotalTime(), "1", produceTime});
        } else {
            db.execSQL("insert into learnrecord (loginid, courseid, itemid,recordid, starttime, endtime, totaltime, saveStudyTimeFlag, produceTime) values(?,?,?,?,?,?,?,?,?)", new Object[]{mcLearnRecordModel.getLoginId(), mcLearnRecordModel.getCourseId(), mcLearnRecordModel.getItemId(), mcLearnRecordModel.getRecordId(), mcLearnRecordModel.getStartTime(), mcLearnRecordModel.getEndTime(), mcLearnRecordModel.getTotalTime(), "0", produceTime});
        }
    }

    /**
     * Only starttime and endtime are rewritten; loginid, itemid, totaltime, the flag and
     * produceTime keep their stored values.
     */
    public void updataLearnRecord(MCLearnRecordModel mcLearnRecordModel) {
        ContentValues cValues = new ContentValues();
        cValues.put("starttime", mcLearnRecordModel.getStartTime());
        cValues.put("endtime", mcLearnRecordModel.getEndTime());
        // Only the row of this course with the model's record id is updated.
        db.update("learnrecord", cValues, "courseid=? and recordid=?", new String[]{mcLearnRecordModel.getCourseId(), String.valueOf(mcLearnRecordModel.getRecordId())});
    }

    /**
     * Fills one model from the row with this record id; if several rows match, the last one read
     * wins, and with no match the model comes back with none of these fields set.
     */
    public MCLearnRecordModel getLearnRecordByRecoreId(int recordid) {
        MCLearnRecordModel mcLearnRecordModel = new MCLearnRecordModel();
        Cursor cursor = db.rawQuery("select loginid,courseid,itemid,starttime,endtime,totaltime from learnrecord where recordid=? ", new String[]{recordid + ""});
        while (cursor.moveToNext()) {
            mcLearnRecordModel.setLoginId(cursor.getString(cursor.getColumnIndex("loginid")));
            mcLearnRecordModel.setCourseId(cursor.getString(cursor.getColumnIndex("courseid")));
            mcLearnRecordModel.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
            mcLearnRecordModel.setRecordId(recordid);
            mcLearnRecordModel.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
            mcLearnRecordModel.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
            mcLearnRecordModel.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
        }
        cursor.close();
        return mcLearnRecordModel;
    }

    //根据记录ID修改记录结束时间
    public void setEndTimeByRecordId(int recordId, long endTime) {
        // Matches on record id alone, so rows of every login and course that share this id are
        // changed.
        db.execSQL("update learnrecord set endtime=? where recordid=?", new Object[]{endTime, recordId});
    }

    //根据记录ID修改记录开始时间/结束时间
    public void setStartTimeAndEndTimeByRecordId(int recordId, long startTime, long endTime) {
        // Like setEndTimeByRecordId, this matches on record id alone across all logins and
        // courses.
        db.execSQL("update learnrecord set starttime=?, endtime=? where recordid=?", new Object[]{startTime, endTime, recordId});
    }

    /**
     * Returns every stored row for this login and course, including flag and produceTime, which
     * commitLearnRecords needs for upload.
     */
    public List<MCLearnRecordModel> getAllLearnRecordByCourseId(String loginId, String courseId) {
        List<MCLearnRecordModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select itemid,recordid,starttime,endtime,totaltime,saveStudyTimeFlag,produceTime from learnrecord where loginid=? and courseid=?", new String[]{loginId, courseId});
            while (cursor.moveToNext()) {
                MCLearnRecordModel mcLearnRecordModel = new MCLearnRecordModel();
                mcLearnRecordModel.setLoginId(loginId);
                mcLearnRecordModel.setCourseId(courseId);
                mcLearnRecordModel.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
                mcLearnRecordModel.setRecordId(cursor.getInt(cursor.getColumnIndex("recordid")));
                mcLearnRecordModel.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
                mcLearnRecordModel.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
                mcLearnRecordModel.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
                mcLearnRecordModel.setSaveStudyTimeFlag(cursor.getString(cursor.getColumnIndex("saveStudyTimeFlag")));
                mcLearnRecordModel.setProduceTime(cursor.getString(cursor.getColumnIndex("produceTime")));
                list.add(mcLearnRecordModel);
            }
        } catch (IllegalArgumentException e) {
            LogToFile.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads the rows of one item with only record id and the three time columns; flag and
     * produceTime are not filled here.
     */
    public List<MCLearnRecordModel> getAllLearnRecordByItemId(String loginId, String courseId, String itemId) {
        List<MCLearnRecordModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select recordid,starttime,endtime,totaltime from learnrecord where loginid=? and courseid=? and itemid=?", new String[]{loginId, courseId, itemId});
        while (cursor.moveToNext()) {
            MCLearnRecordModel mcLearnRecordModel = new MCLearnRecordModel();
            mcLearnRecordModel.setLoginId(loginId);
            mcLearnRecordModel.setCourseId(courseId);
            mcLearnRecordModel.setItemId(itemId);
            mcLearnRecordModel.setRecordId(cursor.getInt(cursor.getColumnIndex("recordid")));
            mcLearnRecordModel.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
            mcLearnRecordModel.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
            mcLearnRecordModel.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
            list.add(mcLearnRecordModel);
        }
        cursor.close();
        return list;
    }

    /**
     * Yields one entry per row, not per course, so a course with three stored rows appears three
     * times.
     */
    public List<String> getAllCourseIdByUserId(String loginId) {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select courseid from learnrecord where loginid=?", new String[]{loginId});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("courseid")));
        }
        cursor.close();
        return list;
    }

    /**
     * Starts an upload for each course id returned; a course listed several times is committed
     * once per row, and each commit posts whatever rows are still stored when it runs.
     */
    public void checkAndCommitLearnRecords(String loginId) {
        Log.e(TAG, "checkAndCommitLearnRecords: ");
        List<String> courseIdList = getAllCourseIdByUserId(loginId);
        if (courseIdList == null || courseIdList.size() == 0) {
            Log.e(TAG, "checkAndCommitLearnRecords: 无未提交记录");
            return;
        }
        for (int i = 0; i < courseIdList.size(); i++) {
            commitLearnRecords(loginId, courseIdList.get(i));
        }
    }

    /**
     * Posts the current playback position of an item as form fields; the response is ignored.
     */
    public void commitLearnTime(String itemId, String courseId, String videoTime) {
        if (TextUtils.isEmpty(VideoConfig.saveBreakpointUrl)) {
            // When the static URL is empty, the stored "saveBreakpointUrlNew" preference is used
            // and cached in VideoConfig for later calls; with neither, nothing is sent.
            String saveBreakpointUrlNew = SharedPreferencesUtil.getStringData(context, "saveBreakpointUrlNew", "");
            if (saveBreakpointUrlNew.equals("")) {
                return;
            } else {
                VideoConfig.saveBreakpointUrl = saveBreakpointUrlNew;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("entity.itemId", itemId);
        params.put("entity.courseId", courseId);
        params.put("entity.videoTime", videoTime);

        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
            }
        };
        if (!TextUtils.isEmpty(VideoConfig.saveBreakpointUrl)) {
            HttpUtil.OkPost(VideoConfig.saveBreakpointUrl, params, callback);
        } else {
            HttpUtil.OkPost(VideoConfig.saveBreakpointUrl, params, callback);
        }
    }


    /**
     * Uploads every stored row of one login and course in a single request and removes those rows
     * after a success reply.
     */
    public void commitLearnRecords(String loginId, String courseId) {

        // In the new course space, only playback from cache is uploaded here; other playback
        // returns before any work.
        if (BaseConstants.isNewCourseSpace && !BaseConstants.watchFromCache) {
            return;
        }

        String courseBusinessCodeTwo = null;

        // When a save URL is already configured, it is reread from the "saveLearnRecordUrl"
        // preference and a signing key is taken from the business code.
        if (!TextUtils.isEmpty(VideoConfig.saveLearnRecordUrl)) {
            VideoConfig.saveLearnRecordUrl = SharedPreferencesUtil.getStringData(context, "saveLearnRecordUrl", "");
            if (!TextUtils.isEmpty(VideoConfig.courseBusinessCode)) {
                // The code is split on "__": "abc__xyz123" gives "xyz123" because the second part
                // is longer than two characters, "abc__cn" gives "abc", and "abc" alone gives
                // "abc".
                String[] courseBusinessCodeSplit = VideoConfig.courseBusinessCode.split("__");
                if (courseBusinessCodeSplit.length <= 0) {
                    courseBusinessCodeTwo = "";
                }

                if (courseBusinessCodeSplit.length == 1) {
                    courseBusinessCodeTwo = courseBusinessCodeSplit[0];
                }

                if (courseBusinessCodeSplit.length >= 2) {
                    if (courseBusinessCodeSplit[1].length() <= 2) {
                        courseBusinessCodeTwo = courseBusinessCodeSplit[0];
                    } else {
                        courseBusinessCodeTwo = courseBusinessCodeSplit[1];
                    }
                }
            }
        } else if (TextUtils.isEmpty(VideoConfig.saveLearnRecordUrl) && TextUtils.isEmpty(VideoConfig.learnRecordUrl) && !RequestUrl.POST_VIDEO_LEARNRECORD_URL.startsWith("http")) {
            String learnRecordUrl = SharedPreferencesUtil.getStringData(context, "learnRecordUrl", "");
            String saveLearnRecordUrl = SharedPreferencesUtil.getStringData(context, "saveLearnRecordUrl", "");

            if (learnRecordUrl.equals("") && saveLearnRecordUrl.equals("")) {
                saveAppFailedRecords(1, "学习记录接口为空，setRecord模块方法未传learnRecordUrl字段", loginId, courseId, "");
                return;
            } else {
                VideoConfig.learnRecordUrl = SharedPreferencesUtil.getStringData(context, "learnRecordUrl", "");
                VideoConfig.saveLearnRecordUrl = SharedPreferencesUtil.getStringData(context, "saveLearnRecordUrl", "");
            }
        }

        // The list read here is also the exact set deleted after a successful reply.
        List<MCLearnRecordModel> UnCommitRecords = getAllLearnRecordByCourseId(loginId, courseId);
        if (UnCommitRecords == null || UnCommitRecords.size() == 0) {
            return;
        }
        // Collects distinct item ids in the order first seen, so records of items A, B, A give [A,
        // B].
        List<String> itemIdList = new ArrayList<>();
        for (int i = 0; i < UnCommitRecords.size(); i++) {
            if (!itemIdList.contains(UnCommitRecords.get(i).getItemId())) {
                itemIdList.add(UnCommitRecords.get(i).getItemId());
            }
        }

        List<MCItemLearnRecordModel> oneCourseLearnRecord = new ArrayList<MCItemLearnRecordModel>();

        for (int i = 0; i < itemIdList.size(); i++) {
            MCItemLearnRecordModel mcItemLearnRecordModel = new MCItemLearnRecordModel();
            mcItemLearnRecordModel.setItemId(itemIdList.get(i));

            // Each item entry scans all records of the course; only those with a matching item id
            // become study records.
            for (int j = 0; j < UnCommitRecords.size(); j++) {
                // Rows whose end time is 0 are left out of the upload but are still in the list
                // deleted on success.
                if (UnCommitRecords.get(j).getEndTime() == 0) {
                    continue;
                }

                if (UnCommitRecords.get(j).getItemId().equals(itemIdList.get(i))) {
                    if ("1".equals(UnCommitRecords.get(j).getSaveStudyTimeFlag())) {
                        mcItemLearnRecordModel.getStudyRecords().add(new MCItemLearnRecordModel.StudyRecordsBean(secondForStartTime(UnCommitRecords.get(j).getStartTime()), secondForEndTime(UnCommitRecords.get(j).getEndTime()), "1", UnCommitRecords.get(j).getProduceTime()));
                    } else {
                        mcItemLearnRecordModel.getStudyRecords().add(new MCItemLearnRecordModel.StudyRecordsBean(secondForStartTime(UnCommitRecords.get(j).getStartTime()), secondForEndTime(UnCommitRecords.get(j).getEndTime()), "0", UnCommitRecords.get(j).getProduceTime()));
                    }
                }

                //存入totalTime字段
                if (UnCommitRecords.get(j).getTotalTime() != 0) {
                    mcItemLearnRecordModel.setResourceTotalTime(secondForTotalTime(UnCommitRecords.get(j).getTotalTime()));
                }
            }
            //仅课件ID不为空时加入
            if (!TextUtils.isEmpty(mcItemLearnRecordModel.getItemId())) {
                oneCourseLearnRecord.add(mcItemLearnRecordModel);
            }
        }

        // With no course id a type-2 failure is reported and nothing is posted.
        if (TextUtils.isEmpty(courseId)) {
            saveAppFailedRecords(2, "课程ID无法获取", loginId, "", "");
            return;
        }
        String recordsJson = DataFactory.objToJson(oneCourseLearnRecord);
        LogUtil.e(TAG, "commitLearnRecord: " + recordsJson);

        Map<String, String> params = new HashMap<>();
        params.put("entity.courseId", courseId);
        params.put("entity.itemRecords", recordsJson);
        if (!TextUtils.isEmpty(VideoConfig.saveLearnRecordUrl)) {
            // The sign is the md5 of "courseId", the course id, "itemRecords", the records JSON
            // and the signing key joined in that order; it is added only when the save URL is set.
            params.put("entity.sign", md5("courseId" + courseId + "itemRecords" + recordsJson + courseBusinessCodeTwo));
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Network failures report a type-3 failure with the JSON that was sent; the rows
                // stay stored for the next commit.
                saveAppFailedRecords(3, "保存学习记录接口失败:" + e.getMessage(), loginId, courseId, recordsJson);
                LogUtil.d(TAG, String.valueOf(i));
            }

            @Override
            public void onResponse(String s, int i) {
                // An empty body or one that does not parse into the reply model changes nothing
                // and reports nothing.
                if (!TextUtils.isEmpty(s)) {
                    CommitLearnRecordModel commitLearnRecordModel = (CommitLearnRecordModel) DataFactory.getInstanceByJson(
                            CommitLearnRecordModel.class, s);
                    if (commitLearnRecordModel == null) {
                        return;
                    }
                    // Only error code "1" counts as success; the page is then told with state "11"
                    // and every record of this login and course that was read for this upload is
                    // deleted. Any other code
                    // keeps the rows so they are sent again on the next commit.
                    if (TextUtils.equals(commitLearnRecordModel.getErrorCode(), "1")) {
                        LogUtil.d(TAG, commitLearnRecordModel.getErrorMessage());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("state", "11");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The page is notified only if a player-event callback is registered.
                        JSCallback sPlayerEventModuleContext = VideoConfig.sPlayerEventModuleContext;
                        if (sPlayerEventModuleContext != null) {
                            sPlayerEventModuleContext.invoke(jsonObject);
                        }
                        for (MCLearnRecordModel record : UnCommitRecords) {
                            // Each row is matched on login, course, record id and both times, so a
                            // row whose times were updated after it was read is kept and sent
                            // again later.
                            db.execSQL("delete from learnrecord where loginid=? and courseid=? and recordid=? and starttime=? and endtime=?", new Object[]{loginId, courseId, record.getRecordId(), record.getStartTime(), record.getEndTime()});
                        }
                    } else {
                        saveAppFailedRecords(3, "保存学习记录接口失败:" + commitLearnRecordModel.getErrorCode(), loginId, courseId, recordsJson);
                    }
                }
            }
        };
        // learnRecordUrl takes priority over saveLearnRecordUrl; with neither set, the request is
        // not sent.
        if (!TextUtils.isEmpty(VideoConfig.learnRecordUrl)) {
            HttpUtil.OkPost(VideoConfig.learnRecordUrl, params, callback);
        } else if (!TextUtils.isEmpty(VideoConfig.saveLearnRecordUrl)) {
            HttpUtil.OkPost(VideoConfig.saveLearnRecordUrl, params, callback);
        }
    }

    //根据course ID删除学习记录
    public void deleteLearnRecord(String loginid, String courseid) {
        // Removes all rows of this login and course, whether or not they were uploaded.
        db.execSQL("delete from learnrecord where loginid=? and courseid=?", new Object[]{loginid, courseid});
    }

    /**
     * The first array element binds loginid; each later element adds one placeholder to the
     * in-list, so an array of three values yields "in(?,?)" with two record ids.
     */
    public void deleteLearnRecordByRecordId(Object[] recordIds) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("delete from learnrecord where loginid=? and recordid in(");
        for (int i = 1; i < recordIds.length; i++) {
            if (i == recordIds.length - 1) {
                buffer.append("?)");
            } else {
                buffer.append("?,");
            }
        }
        String sql = buffer.toString();
        Log.e(TAG, "删除记录sql语句==" + sql);
        // The array is passed unchanged as bind arguments, so its order must match the
        // placeholders: login id first, then record ids.
        db.execSQL(sql, recordIds);
    }


}
