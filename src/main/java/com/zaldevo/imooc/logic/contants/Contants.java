/*
 * Shared constants: the file name and keys for stored user info, broadcast action strings, an
 * image width, the upgrade package directory and a list-name prefix.
 */
package com.zaldevo.imooc.logic.contants;

import android.os.Environment;

/**
 * 常量：用户信息的键、本地广播的 action、界面尺寸
 */
public class Contants {

	/**
	 * Keys for values saved in USERINFO_FILE through MCSaveData.
	 */
	public static final String USERINFO_FILE = "mooc_userinfo";
	public static final String USERID = "userid";
	public static final String UID = "uid";
	public static final String LOGINTYPE = "loginType";
	public static final String ADDRESS = "address";
	public static final String COOKIES = "cookies";

	/**
	 * A receiver only matches when its filter uses the identical action string.
	 */
	public static final String USER_LOGIN_ACTION = "cn.com.zaldevo.mooc.USER_LOGIN";
	public static final String USER_LOGOUT_ACTION = "cn.com.zaldevo.mooc.USER_LOGOUT";
	public static final String NETWORK_CHANGED_ACTION = "cn.com.zaldevo.mooc.NETWORK_CHANGED";
	public static final String RELOAD_CHANGED_ACTION = "cn.com.zaldevo.mooc.RELOAD_CHANGED";
	public static final String SDCARD_STATUS_CHANGED = "cn.com.zaldevo.mooc.SDCARD_STATUS_CHANGED";

	/** 课程图片的设计宽度（px） */
	public static final int COURSE_IMAGE_WIDTH = 240;

	/** 升级安装包的下载目录（外置存储下一级） */
	public static final String APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/mooc_apk";
	/** 章节列表显示名的前缀 */
	public static String SPACENOP = "";
}
