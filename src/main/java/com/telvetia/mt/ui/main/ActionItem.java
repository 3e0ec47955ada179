/*
 * Contract for an item that has a text label and handles view clicks.
 */
package com.telvetia.mt.ui.main;

import android.view.View;

public interface ActionItem {
	void onItemClick(View view);
	String getLabel();
}
