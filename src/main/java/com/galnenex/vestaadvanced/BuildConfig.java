package com.galnenex.vestaadvanced;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galnenex.vestaadvanced";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 57;
  public static final String VERSION_NAME = "1.8.1";
  public static final String BASE_DOMAIN = "de.service-host.example";
  public static final String BASE_URL = "https://restde.service-host.example";
  public static final boolean IS_PRIVACY_STRICT = false;
}
