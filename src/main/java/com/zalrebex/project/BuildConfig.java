package com.zalrebex.project;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.messenger";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 367;
  public static final String VERSION_NAME = "3.4.7";
}
