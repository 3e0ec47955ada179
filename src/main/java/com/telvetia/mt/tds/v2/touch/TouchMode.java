/*
 * NONE makes TouchHandler.dispatch ignore events. POINTER routes them to pointer tracking.
 */
package com.telvetia.mt.tds.v2.touch;

public enum TouchMode {
	NONE,
	POINTER
}
