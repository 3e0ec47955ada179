package com.telvetia.mt.ui.main;

/**
 * Contract for an object that reports whether it is currently active.
 */
public interface Toggleable {
	boolean isActive();
}
