/*
 * Process-wide singleton line store, created lazily with double-checked locking; resetState gives
 * it a ready page map and manager.
 */
package com.telvetia.mt.line.drawing;


public class LineDataCopy extends LineDataBase {

	private static volatile LineDataCopy instance = null;

	private LineDataCopy() {
		super();

		resetState();
	}

	public static LineDataCopy getInstance() {
		if (instance == null) {
			synchronized (SyncLock.class) {
				if (instance == null) {
					instance = new LineDataCopy();
				}
			}
		}
		return instance;
	}

}
