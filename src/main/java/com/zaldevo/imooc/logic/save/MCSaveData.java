/*
 * Static helpers that read and write user info in the USERINFO_FILE preferences and resolve the
 * storage root used for downloads.
 */
package com.zaldevo.imooc.logic.save;

import android.content.Context;
import android.os.Environment;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;

/**
 * 本地保存的用户信息和下载目录
 */
public class MCSaveData {

	/**
	 * 取保存的用户信息；没有时为空串（不返回 null）
	 */
	public static Object getUserInfo(String key, Context context) {
		// Declared as Object but always a String, since MCUserDefaults.getString never returns
		// null.
		return MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(key);
	}

	public static void saveUserInfo(String key, String value, Context context) {
		MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).putString(key, value);
	}

	/**
	 * 下载所在的存储卡目录；没有选过时为外置存储
	 */
	public static String getDownloadSDcardPath(Context context) {
		String path = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString("downloadSDcardPath");
		// Nothing stored gives the external storage root; a stored path is returned unchanged.
		return path.length() > 0 ? path : Environment.getExternalStorageDirectory().getPath();
	}
}
