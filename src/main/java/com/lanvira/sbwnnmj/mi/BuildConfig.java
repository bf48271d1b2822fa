package com.lanvira.sbwnnmj.mi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvira.sbwnnmj.mi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "9.20.0";
  public static final String xiaomi_id = "YOUR_XIAOMI_APP_ID";
  public static final String xiaomi_key = "YOUR_XIAOMI_APP_KEY";
  public static final String bugly_appid = "YOUR_BUGLY_APP_ID";
  public static final String webServerMD5 = "YOUR_WEB_SERVER_MD5";
}
