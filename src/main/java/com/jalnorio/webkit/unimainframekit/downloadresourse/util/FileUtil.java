/*
 * Helpers for downloaded files: readable sizes, storage capacity through StatFs, clearing a
 * directory recursively, finding the download volume, and opening a finished download in an image
 * or document screen. resPreviewForDoc looks up a task id through MCDownloadHelper and otherwise
 * treats the argument as a local path.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.FileDisplayActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.ImagePageActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载文件相关：大小格式化、存储空间、删除目录、打开已下载的文件
 */
public class FileUtil {
	/**
	 * 剩余空间低于此值（字节）时视为空间不足
	 */
	public static final long MIN_AVAILABLE_SPACE = 100L * 1024 * 1024;

	/**
	 * 文件大小转为 B/KB/MB/GB，保留两位小数，例如 1536 为 "1.50KB"
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// The thresholds are 1024, 2^20 and 2^30 bytes. 1048576 prints as "1.00MB", and negative
		// sizes fall into the byte branch.
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}

	/**
	 * 同上，保留一位小数，例如 1536 为 "1.5K"
	 */
	public static String FormetFileSizeSmall(long size) {
		DecimalFormat df = new DecimalFormat("#0.0");
		if (size < 1024) {
			// Bytes are printed without decimals, so 512 gives "512B".
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	/**
	 * 删除目录下的全部内容（不删目录本身）
	 */
	public static void deleteAll(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, and nothing is
		// deleted then.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Children are emptied before their own delete, because a non-empty directory
				// cannot be deleted; a failed delete is not reported.
				deleteAll(child);
			}
			child.delete();
		}
	}

	public static long getAllSDSize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getBlockCountLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			// An invalid path makes StatFs throw, which is reported as 0 bytes.
			return 0;
		}
	}

	public static long getAvailaleSDSize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 下载所在的存储根目录：应用的外部文件目录所在的卷，没有时用外部存储根目录
	 */
	public static String getDownloadSDcardPath(Context context) {
		File dir = context == null ? null : context.getExternalFilesDir(null);
		if (dir != null) {
			String path = dir.getAbsolutePath();
			int index = path.indexOf("/Android/");
			// Cuts the path at "/Android/": "/storage/sdcard1/Android/data/app/files" gives
			// "/storage/sdcard1". A path without that marker, or one starting with it, is returned
			// whole.
			return index > 0 ? path.substring(0, index) : path;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 下载目录是否不在默认外部存储上（另有一张存储卡）
	 */
	public static boolean isTwoSdcard(Context context) {
		return !getDownloadSDcardPath(context).equals(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * 下载存储上的剩余空间是否足够
	 */
	public static boolean isAvaiableSpace() {
		// Measures the default external storage root and needs strictly more than
		// MIN_AVAILABLE_SPACE, which is 100 × 1024 × 1024 bytes. A StatFs failure counts as 0 and
		// gives false.
		return getAvailaleSDSize(Environment.getExternalStorageDirectory().getPath()) > MIN_AVAILABLE_SPACE;
	}

	/**
	 * 打开一个已下载的文件，参数是下载任务 id；找不到任务时把参数当作本地路径
	 */
	public static void resPreview(Context context, String taskId) {
		resPreviewForDoc(context, taskId, null);
	}

	public static void resPreviewForDoc(Context context, String taskId, String title) {
		// Both default to the argument, so a plain local path can still be opened when no task has
		// that id.
		String path = taskId;
		String typeName = taskId;
		try {
			DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(taskId);
			if (task != null) {
				path = MCDownloadHelper.getInstance().getHttpFilePath(task);
				typeName = task.getUrl();
				if (title == null) {
					title = task.getFilename();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null) {
			return;
		}
		if (title == null) {
			title = new File(path).getName();
		}
		// When a task is found, the file type comes from its URL, so a URL ending in .PNG opens
		// the image screen even if the local name differs.
		String lower = (typeName == null ? path : typeName).toLowerCase();
		Intent intent;
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".bmp")) {
			intent = new Intent(context, ImagePageActivity.class);
			intent.putExtra("url", path);
			intent.putExtra("name", title);
		} else {
			intent = new Intent(context, FileDisplayActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("name", title);
		}
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
