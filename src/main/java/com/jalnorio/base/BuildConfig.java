package com.jalnorio.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnorio.qySHHPX";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qySHHPX";
  public static final int VERSION_CODE = 1080800;
  public static final String VERSION_NAME = "1.8.8";
  public static final String API_BASE_URL = "https://api.vendor.example";
}
