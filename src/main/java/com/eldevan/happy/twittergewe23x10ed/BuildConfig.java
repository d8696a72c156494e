package com.eldevan.happy.twittergewe23x10ed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldevan.happy.twittergewe23x10ed";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.5";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_RD = "G111110801";
  public static final boolean UMENG_ENABLED = true;
  public static final boolean HOME_TWITTER_STYLE_ENABLED = false;
  public static final boolean HOME_BEST_URL_ENABLED = false;
}
