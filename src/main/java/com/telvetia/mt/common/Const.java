package com.telvetia.mt.common;

public class Const {
    /** Days talks are kept on the device when the policy trims old talks (AppSettings.maxLength). */
    public static final int DEFAULT_DATA_SAVE_PERIOD = 100;
}
