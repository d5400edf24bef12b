/*
 * Downloads one course section's video file to local storage with resume support and records sizes
 * and status in the download table. download() continues from downloadSize with an HTTP Range
 * request. It appends on a 206 reply, rewrites the file from zero on a 200, and stops early when
 * the owning task is cancelled. The file location comes from getLocalFile. Both update methods
 * match database rows by sectionId.
 */
package com.zaldevo.base.download;

import android.content.ContentValues;
import android.content.Context;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.zaldevo.imooc.logic.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 课程小节的下载节点：所属课程、章节序号，文件按 HTTP Range 断点续传到下载目录
 */
public class MCDownloadVideoNode extends MCDownloadNode {
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Transient, so Java serialization of the node skips it; the constructor keeps the application
	 * context rather than the caller's.
	 */
	private transient Context context;
	private String courseId;
	private String courseName;
	private String courseImageUrl;
	private int chapter_seq;
	private int section_seq;
	private String resourceSection;
	private boolean parent;

	public MCDownloadVideoNode(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 从已下载的大小接着下；服务器不支持续传（200）时从头下。取消后返回，不算完成
	 */
	@Override
	public long download(MCDownloadTask task) throws Exception {
		File file = getLocalFile();
		// The mkdirs result is ignored, so a directory that cannot be created only shows up when
		// the output stream fails to open.
		file.getParentFile().mkdirs();
		// A stale downloadSize with no file on disk would ask for bytes that were never saved, so
		// the count restarts at zero.
		if (!file.exists()) {
			downloadSize = 0;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (downloadSize > 0) {
			// Example: with 1048576 bytes already saved, the header is "bytes=1048576-", which
			// asks for the rest of the file.
			conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new RuntimeException("服务器错误" + code);
		}
		// A 206 reply means the server honoured the range, so bytes are appended. A 200 reply
		// sends the whole file again, so the file is truncated and the count restarts at zero.
		boolean append = code == HttpURLConnection.HTTP_PARTIAL;
		if (!append) {
			downloadSize = 0;
		}
		// The content length covers this response only, so the total adds what is already saved.
		// Example: 1000 bytes saved plus 4000 sent gives a fileSize of 5000.
		fileSize = downloadSize + conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// Cancellation is checked before each read, so at most the buffer being processed, up
			// to 8192 bytes, is written after cancel.
			while (!task.isCancelled() && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadSize += len;
				task.onTaskProgressUpdate(getDownloadProgress());
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// Reached on a normal end or on cancel, so a cancelled download keeps its resume point. An
		// exception in the loop skips this save.
		updateDownloadSizeInDB();
		return downloadSize;
	}

	public File getLocalFile() {
		File file = new File(filename);
		// An absolute filename is used as given; a relative one is placed under
		// FileUtils.getDownloadDir.
		return file.isAbsolute() ? file : new File(FileUtils.getDownloadDir(context), filename);
	}

	public void updateDownloadSizeInDB() {
		ContentValues values = new ContentValues();
		values.put("downloadSize", downloadSize);
		values.put("fileSize", fileSize);
		context.getContentResolver().update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{sectionId});
	}

	public void updateStatusInDB(int status) {
		ContentValues values = new ContentValues();
		values.put("download_status", status);
		context.getContentResolver().update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{sectionId});
	}

	public void deleteFileFromLocal() {
		File file = getLocalFile();
		if (file.exists()) {
			file.delete();
		}
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseImageUrl() {
		return courseImageUrl;
	}

	public void setCourseImageUrl(String courseImageUrl) {
		this.courseImageUrl = courseImageUrl;
	}

	public int getChapter_seq() {
		return chapter_seq;
	}

	public void setChapter_seq(int chapter_seq) {
		this.chapter_seq = chapter_seq;
	}

	public int getSection_seq() {
		return section_seq;
	}

	public void setSection_seq(int section_seq) {
		this.section_seq = section_seq;
	}

	public String getResourceSection() {
		return resourceSection;
	}

	public void setResourceSection(String resourceSection) {
		this.resourceSection = resourceSection;
	}

	/**
	 * 下载表中的记录是小节的父节点（三分屏的子资源另存）
	 */
	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}
}
