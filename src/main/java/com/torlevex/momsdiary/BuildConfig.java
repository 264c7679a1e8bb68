package com.torlevex.momsdiary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torlevex.momsdiary";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11130;
  public static final String VERSION_NAME = "1.1.130";
}
