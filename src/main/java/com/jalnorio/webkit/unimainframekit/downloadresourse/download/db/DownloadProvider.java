/*
 * Exposes the two download tables through a ContentProvider. Each call maps its URI to a table
 * name via table() and passes its other arguments unchanged to the database opened by
 * DBOpenHelper. The provider adds no filtering or checks of its own, so selections and values
 * reach SQLite as given.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 下载数据库的内容提供者，DBCommon.DownloadColumns 的两个地址各对应一张表
 */
public class DownloadProvider extends ContentProvider {
	private static final int DOWNLOADINFO = 1;
	private static final int SFPDOWNLOADINFO = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only these two exact paths match. Any other URI makes table() throw
		// IllegalArgumentException, from query, insert, update, delete and getType alike.
		MATCHER.addURI(DBCommon.AUTHORITY, DBCommon.DownloadColumns.TABLE_DOWNLOADINFO, DOWNLOADINFO);
		MATCHER.addURI(DBCommon.AUTHORITY, DBCommon.DownloadColumns.TABLE_SFPDOWNLOADINFO, SFPDOWNLOADINFO);
	}

	private DBOpenHelper openHelper;

	private String table(Uri uri) {
		switch (MATCHER.match(uri)) {
			case DOWNLOADINFO:
				return DBCommon.DownloadColumns.TABLE_DOWNLOADINFO;
			case SFPDOWNLOADINFO:
				return DBCommon.DownloadColumns.TABLE_SFPDOWNLOADINFO;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// The helper only records its arguments here; the database file opens on the first
		// getReadableDatabase or getWritableDatabase call.
		openHelper = new DBOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = openHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise the
		// new row id is appended to the URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return openHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return openHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}
}
