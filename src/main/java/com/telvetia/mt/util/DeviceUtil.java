package com.telvetia.mt.util;

import com.telvetia.mt.preferences.AppPreferences;

/**
 * Device-side limits the server hands over at login.
 */
public class DeviceUtil {

	/**
	 * Largest attachment in bytes, as the server's file limit kept in the preferences.
	 */
	public static long getMaxAttachSize() {
		return AppPreferences.getInstance().getFileLimitSize();
	}

	/**
	 * This device's id as the server registered it at login.
	 */
	public static String getDeviceId() {
		return String.valueOf(AppPreferences.getInstance().getDeviceIdNfr());
	}
}
