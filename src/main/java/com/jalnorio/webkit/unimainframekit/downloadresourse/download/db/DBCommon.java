/*
 * Defines the download database name and version, the provider authority, both table names, the
 * content URIs built from them and the column lists used in queries.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.db;

import android.net.Uri;

/**
 * 下载数据库的表名、列名和内容地址
 */
public class DBCommon {
	public static final String DB_NAME = "wtymainframekit_download.db";
	/**
	 * DBOpenHelper passes this to SQLiteOpenHelper; raising it triggers onUpgrade.
	 */
	public static final int DB_VERSION = 1;
	public static final String AUTHORITY = "com.jalnorio.webkit.unimainframekit.download";

	public static final class DownloadColumns {
		public static final String TABLE_DOWNLOADINFO = "downloadinfo";
		public static final String TABLE_SFPDOWNLOADINFO = "sfpdownloadinfo";
		public static final Uri CONTENT_URI_DOWNLOADINFO = Uri.parse("content://" + AUTHORITY + "/" + TABLE_DOWNLOADINFO);
		public static final Uri CONTENT_URI_SFPDOWNLOADINFO = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SFPDOWNLOADINFO);

		// 下载表的列
		public static final String[] projects = {"_id", "courseId", "courseName", "courseImageUrl", "chapter_seq", "section_seq",
				"downloadUrl", "sectionName", "sectionId", "resourceSection", "type", "fileSize", "downloadSize", "xmlPath",
				"itemId", "file_pic", "thumb", "localPath", "filename", "download_status", "TASK_ID"};

		// 三分屏子资源表的列
		public static final String[] sfpProjects = {"_id", "parentid", "sectionId", "courseId", "courseName", "filename", "origin",
				"videourl", "screenurl", "cloudPath", "cloudSiteCode", "cloudUserName", "videoTaskId", "screenTaskId",
				"subtitleTaskId", "xmlTaskId", "thumb", "file_pic"};
	}
}
