package com.evvitor.aibaopos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvitor.aibaopos.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "phone";
  public static final int VERSION_CODE = 326;
  public static final String VERSION_NAME = "0.03.26";
}
