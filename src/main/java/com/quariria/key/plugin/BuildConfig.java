package com.quariria.key.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.quariria.key.plugin";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Quariria";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "3.0.4";
}
