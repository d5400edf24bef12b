/*
 * Stores per-user, per-course learning seconds in a local SQLite table named learntime, sums them
 * on request, and posts the sum to the server. insertTimeData adds rows, getLearnTime sums the
 * rows for one login and course pair, and commitLearnRecords sends that sum and then deletes the
 * same pair's rows when the reply reports success. All three reach the database through one lazily
 * built static helper, so every instance of the class shares the same database file. When no
 * context has been published yet, each method quietly does nothing, or returns 0.
 */
package com.jalnorio.univideoplayerkit.learntime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.learnrecord.model.CommitLearnRecordModel;
import com.jalnorio.univideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.univideoplayerkit.quantity.RequestUrl;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 学习时长库：播放器关闭时把本次学习的秒数存入 learntime 表，提交成功后删除
 */
public class DBManager {

    private static final String TAG = "DBManager";
    private static final String DB_NAME = "learntime.db";
    private static final int DB_VERSION = 1;

    /**
     * Shared by all instances and created on first use inside the synchronized getDatabase, so
     * only one helper is ever opened for the file.
     */
    private static SQLiteOpenHelper sHelper;

    private static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            // Prefers the published context and falls back to the main activity; the application
            // context is what gets kept, so the helper does not hold on to an activity.
            Context context = BaseConstants.mContext != null ? BaseConstants.mContext : BaseConstants.mainActivity;
            if (context == null) {
                // Callers treat null as "no storage yet" and skip their work.
                return null;
            }
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table if not exists learntime (id integer primary key autoincrement, loginid text, courseid text, learntime integer)");
                }

                // The schema has a single version, so there is nothing to migrate yet.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 保存一条学习时长（秒），非正数不保存
     */
    public void insertTimeData(LearnTimeModel model) {
        if (model == null) {
            return;
        }
        long seconds;
        try {
            // The model carries seconds as text: "90" stores 90, while "1.5", "abc" or null make
            // the parse throw and the record is dropped.
            seconds = Long.parseLong(model.getLearnTime());
        } catch (NumberFormatException e) {
            return;
        }
        if (seconds <= 0) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Null ids are stored as empty strings, matching how getLearnTime and the delete bind null
        // ids, so such rows can still be found again.
        values.put("loginid", model.getLoginId() == null ? "" : model.getLoginId());
        values.put("courseid", model.getCourseId() == null ? "" : model.getCourseId());
        values.put("learntime", seconds);
        db.insert("learntime", null, values);
    }

    /**
     * 该用户该课程已存的学习时长合计（秒）
     */
    public long getLearnTime(String loginId, String courseId) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        long total = 0;
        // An aggregate query returns a single row even when nothing matches; rows of 30 and 45
        // seconds for the pair give 75.
        Cursor cursor = db.rawQuery("select sum(learntime) from learntime where loginid=? and courseid=?", new String[]{loginId == null ? "" : loginId, courseId == null ? "" : courseId});
        try {
            if (cursor.moveToFirst()) {
                total = cursor.getLong(0);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the value throws.
            cursor.close();
        }
        return total;
    }

    /**
     * 提交该用户该课程已存的学习时长，服务器返回成功后删除本地记录
     */
    public void commitLearnRecords(final String loginId, final String courseId) {
        // Reads the stored total first; with nothing stored there is no request, and an empty
        // course id is never sent.
        final long total = getLearnTime(loginId, courseId);
        if (total <= 0 || TextUtils.isEmpty(courseId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        // Only the course id and the summed seconds are posted; the login id is used solely to
        // pick the local rows.
        params.put("learnTime", String.valueOf(total));
        HttpUtil.OkPost(RequestUrl.POST_VIDEO_LEARNTIME_URL, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network error the rows are kept, so the same total is sent again on the
                // next commit.
                LogUtil.e(TAG, "commitLearnTime: " + e);
            }

            @Override
            public void onResponse(String s, int i) {
                // 与学习记录提交相同，仅 errorCode 为 "1" 算成功；其余保留本地记录，下次再提交
                CommitLearnRecordModel result = (CommitLearnRecordModel) DataFactory.getInstanceByJson(CommitLearnRecordModel.class, s);
                if (result == null || !TextUtils.equals(result.getErrorCode(), "1")) {
                    return;
                }
                SQLiteDatabase db = getDatabase();
                if (db != null) {
                    // Deletes every row for the pair. The course id needs no null guard here,
                    // because an empty one returned before the request was made.
                    db.delete("learntime", "loginid=? and courseid=?", new String[]{loginId == null ? "" : loginId, courseId});
                }
            }
        });
    }
}
