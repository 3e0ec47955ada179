/*
 * Reloads the project list in ProjectListFragment once the popup confirming that the user left a
 * project is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ExitedPopupDismissListener implements DialogInterface.OnDismissListener {
	final ProjectDetailHandler handler;
	ExitedPopupDismissListener(ProjectDetailHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.fragment.reloadList();
	}
}
