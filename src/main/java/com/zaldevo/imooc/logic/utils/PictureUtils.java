/*
 * Decodes a local image file at full size into a Bitmap.
 */
package com.zaldevo.imooc.logic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片工具
 */
public class PictureUtils {

	/**
	 * 从本地路径读出图片；路径为空或文件不可读时返回 null
	 */
	public static Bitmap getBitmapByPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}
}
