package com.example.mouseracer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tianyuanpet.mouseracer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "language_eight";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.3";
  public static final boolean IS_LANGUAGE = true;
  public static final boolean IS_TEST = false;
  public static final boolean OPEN = true;
}
