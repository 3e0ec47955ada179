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
}
