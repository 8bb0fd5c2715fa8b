package com.lanvaria.saapp2499363;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvaria.saapp2499363";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1045701;
  public static final String VERSION_NAME = "1.4.57.1";
  public static final String YELLOW_BOXES_DISABLED = "true";
  public static final String CHECK_JR_TS = "true";
  public static final String TRANSMIT_OSD = "false";
  public static final String DEBUG_MODE = "false";
  public static final String TRANSMIT_ISA = "false";
  public static final String DATABASE_KEYCHAIN_SERVICENAME = "SAStorage";
  public static final String TRANSMIT_ISS = "false";
  public static final String CHECK_JR_RN = "true";
  public static final String TRANSMIT_ISP = "false";
}
