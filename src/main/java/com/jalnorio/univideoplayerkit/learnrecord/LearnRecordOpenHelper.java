/*
 * Creates and versions the local SQLite database for learning records; the caller passes the
 * schema version to the constructor.
 */
package com.jalnorio.univideoplayerkit.learnrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 学习记录本地库：learnrecord 表保存尚未提交的学习时间段
 */
public class LearnRecordOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "learnrecord.db";

    private static final String CREATE_TABLE = "create table if not exists learnrecord ("
            + "id integer primary key autoincrement, loginid text, courseid text, itemid text, recordid integer, "
            + "starttime integer, endtime integer, totaltime integer, saveStudyTimeFlag text, produceTime text)";

    public LearnRecordOpenHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * 旧版本的表可能缺少后加的列，升级时重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards any rows not yet submitted, and the recreated table has
        // every current column.
        db.execSQL("drop table if exists learnrecord");
        db.execSQL(CREATE_TABLE);
    }
}
