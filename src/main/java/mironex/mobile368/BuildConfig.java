package mironex.mobile368;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "mironex.mobile368";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.6.0.6";
  public static final int VERSION_CODE = 64;
}
