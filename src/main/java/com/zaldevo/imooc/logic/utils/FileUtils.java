/*
 * File helpers for the course download area: recursive deletion, the download directory path,
 * existence checks, size formatting and storage capacity queries.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.os.StatFs;

import com.zaldevo.imooc.logic.save.MCSaveData;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 删除目录及其中的全部文件；目录不存在时返回 false
	 */
	public static boolean deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		if (dir.isDirectory()) {
			// listFiles returns null on an I/O error, and then no children are visited.
			File[] files = dir.listFiles();
			if (files != null) {
				// Children go first because a directory can only be deleted once it is empty; the
				// result reports only whether dir itself was removed.
				for (File file : files) {
					deleteDirWihtFile(file);
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 课程缓存的下载目录（所选存储卡下）
	 */
	public static File getDownloadDir(Context context) {
		// Only builds the path; the directory is not created here.
		return new File(MCSaveData.getDownloadSDcardPath(context), "zaldevo_mooc/download");
	}

	/**
	 * 文件名为绝对路径时看该文件，否则看下载目录中的同名文件
	 */
	public static boolean isFileExistsInPhoneOrSdcard(String filename, Context context) {
		if (filename == null || filename.length() == 0) {
			return false;
		}
		File file = new File(filename);
		// A relative name such as a.mp4 is looked up as a.mp4 inside the download directory.
		return file.isAbsolute() ? file.exists() : new File(getDownloadDir(context), filename).exists();
	}

	/**
	 * 字节数转为 B/KB/MB/GB，保留两位小数，如 1536 为 "1.50KB"
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1024 the count prints with no decimals, so 512 gives 512B; 5242880 gives 5.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static long getAllSDSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailaleSDSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * 是否有外置存储卡（除主存储外的第二个外部存储）
	 */
	public static boolean isTwoSdcard(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 is the primary storage; a second entry is null when that storage is not mounted.
		return dirs != null && dirs.length > 1 && dirs[1] != null;
	}
}
