package com.gallano.weidaijia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gallano.weidaijia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HOME";
  public static final int VERSION_CODE = 50305;
  public static final String VERSION_NAME = "5.3.5";
}
