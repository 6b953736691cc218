package com.prinetro.fire233;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.snbqt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "snbqt";
  public static final int VERSION_CODE = 20260119;
  public static final String VERSION_NAME = "20260119_1.0.0";
}
