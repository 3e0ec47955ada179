package com.telvetia.mt.ui.main;

/**
 * Contract for an item given its position and a boxed checked state.
 */
public interface CheckableItem {
	void setPosition(int position);
	void setChecked(Boolean isChecked);
}
