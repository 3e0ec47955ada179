package com.telvetia.mt.app;

/**
 * App switches read by the local storage code.
 */
public class AppConfig {
    public static final boolean ATTACH_TYPE_FILTER_ENABLED = false;

    public static boolean debugFlagD = true;
}
