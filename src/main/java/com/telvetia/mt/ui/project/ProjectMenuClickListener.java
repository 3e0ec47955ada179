/*
 * Passes the menu position picked in the long-press dialog to the fragment, together with that
 * dialog's project.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.Logger;

class ProjectMenuClickListener implements ListDialog.ItemCallback {
	final ProjectLongClickListener longClickListener;

	ProjectMenuClickListener(ProjectLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onItemSelected(View view, int pos, Object data) {
		Logger.info(ProjectListFragment.TAG, "project onLongClick :" + pos);
		// Only pos is passed on, so onMenuSelected receives an index into the list that
		// ProjectLongClickListener built.
		longClickListener.adapter.fragment.onMenuSelected(longClickListener.item, pos);
	}
}
