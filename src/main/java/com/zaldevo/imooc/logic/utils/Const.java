/*
 * Holds app-wide settings as static fields. Only DO_VC and PAGESIZE are final, so any code can
 * overwrite the rest at runtime, and the values are shared by the whole process.
 */
package com.zaldevo.imooc.logic.utils;

public class Const {

	public static final boolean DO_VC = false;
	public static    Boolean WHATYPALYBACKGROUP = Boolean.FALSE;
	public static  String DOWNURL;
	/**
	 * Starts as an empty array, so loops over it do nothing until some code assigns a list.
	 */
	public static String[] SENDMAIL = new String[]{};
	
	
	public static final int PAGESIZE = 10;
    /**
     * 是否显示用户名密码
     */
	public static boolean SHOW_USERNAME = false;
	
	public static String USERNAME = "";
	public static String PASSWORD = "";
	public static String COOKIE_KEY = "";
	public static String JSESSIONID_KEY = "";
	public static String COOKIE_VALUE = null;
    /**
     * 是否允许注册
     */
	public static boolean CAN_REGESIT = true;

	public static String SITE_LOCAL_URL = "http://training.example";

    /**
     * apk本地路径
     */
	public static String BASE_PATH = null;
    /**
     * 学校代码
     */
	public static String SITECODE = null;
	
	public static boolean COLLECTION_CRASH_COMPANY = false;
}
