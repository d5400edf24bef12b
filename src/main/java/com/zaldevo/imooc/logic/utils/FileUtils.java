package com.zaldevo.imooc.logic.utils;

import java.io.File;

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
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteDirWihtFile(file);
				}
			}
		}
		return dir.delete();
	}
}
