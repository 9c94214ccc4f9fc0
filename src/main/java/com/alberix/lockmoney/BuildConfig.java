package com.alberix.lockmoney;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alberix.lockmoney";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 892689;
  public static final String VERSION_NAME = "1.2.4";
}
