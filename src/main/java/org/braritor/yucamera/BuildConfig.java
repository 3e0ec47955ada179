package org.braritor.yucamera;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.braritor.yucamera";
  public static final String BUILD_TYPE = "release";
}
