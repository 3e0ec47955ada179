/*
 * Lazily created singleton line store, double-checked under the SyncLock class monitor it shares
 * with LineDataCopy; resetState prepares its page map.
 */
package com.telvetia.mt.line.drawing;


/**
 * 상태를 유지하는 인스턴스.
 */
public class LineDataInstance extends LineDataBase {

	private static volatile LineDataInstance instance = null;

	private LineDataInstance() {
		super();
		resetState();
	}

	public static LineDataInstance getInstance() {
		if (instance == null) {
			synchronized (SyncLock.class) {
				if (instance == null) {
					instance = new LineDataInstance();
				}
			}
		}
		return instance;
	}

}
