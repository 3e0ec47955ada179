/*
 * Lazily created singleton line store; its constructor calls resetState so the page map and
 * current-page manager exist before use.
 */
package com.telvetia.mt.line.drawing;

public class LineDataHolder extends LineDataBase {

	private static volatile LineDataHolder instance = null;

	private LineDataHolder() {
		super();
		resetState();
	}

	public static LineDataHolder getInstance() {
		if (instance == null) {
			synchronized (LineDataHolder.class) {
				if (instance == null) {
					instance = new LineDataHolder();
				}
			}
		}
		return instance;
	}

}
