/*
 * Creates the two download tables that the content provider reads and writes, using the database
 * name and version from DBCommon.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库：downloadinfo 每个下载节点一行，sfpdownloadinfo 每个三分屏子资源一行（parentid 指向节点的 sectionId）
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		// A null cursor factory means SQLite's default cursors are used.
		super(context, DBCommon.DB_NAME, null, DBCommon.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New rows get download_status 1, the value of MC_DOWNLOAD_WAITING, and zero sizes unless
		// the insert supplies them.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBCommon.DownloadColumns.TABLE_DOWNLOADINFO + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, courseId TEXT, courseName TEXT, courseImageUrl TEXT, "
				+ "chapter_seq INTEGER, section_seq INTEGER, downloadUrl TEXT, sectionName TEXT, sectionId TEXT, "
				+ "resourceSection TEXT, type TEXT, fileSize INTEGER DEFAULT 0, downloadSize INTEGER DEFAULT 0, xmlPath TEXT, "
				+ "itemId TEXT, file_pic TEXT, thumb TEXT, localPath TEXT, filename TEXT, download_status INTEGER DEFAULT 1, "
				+ "TASK_ID TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBCommon.DownloadColumns.TABLE_SFPDOWNLOADINFO + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, parentid TEXT, sectionId TEXT, courseId TEXT, courseName TEXT, "
				+ "filename TEXT, origin TEXT, videourl TEXT, screenurl TEXT, cloudPath TEXT, cloudSiteCode TEXT, "
				+ "cloudUserName TEXT, videoTaskId TEXT, screenTaskId TEXT, subtitleTaskId TEXT, xmlTaskId TEXT, "
				+ "thumb TEXT, file_pic TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running the IF NOT EXISTS statements only creates tables that are absent; existing
		// tables and their columns are left as they are.
		onCreate(db);
	}
}
