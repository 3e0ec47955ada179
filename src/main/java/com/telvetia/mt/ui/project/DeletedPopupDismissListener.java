/*
 * Reloads the project list in ProjectListFragment once the popup confirming a deleted project is
 * dismissed, however it closes.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class DeletedPopupDismissListener implements DialogInterface.OnDismissListener {
	final ProjectDetailHandler handler;
	DeletedPopupDismissListener(ProjectDetailHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.fragment.reloadList();
	}
}
