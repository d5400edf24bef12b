/*
 * Wraps a private-mode SharedPreferences file chosen by name in getUserDefaults and exposes string
 * get and put.
 */
package com.zaldevo.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 文件保存的键值
 */
public class MCUserDefaults {

	private SharedPreferences preferences;

	private MCUserDefaults(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static MCUserDefaults getUserDefaults(Context context, String fileName) {
		return new MCUserDefaults(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
	}

	/**
	 * 没有保存过时返回空串
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		preferences.edit().putString(key, value).commit();
	}
}
