/*
 * Reloads the project list in ProjectListFragment once the popup confirming a finished project is
 * dismissed, however it closes.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class FinishedPopupDismissListener implements DialogInterface.OnDismissListener {
	final ProjectDetailHandler handler;
	FinishedPopupDismissListener(ProjectDetailHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.fragment.reloadList();
	}
}
