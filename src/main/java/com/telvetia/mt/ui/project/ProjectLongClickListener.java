/*
 * Builds the settings menu shown when a project row is long-pressed. The options depend on the
 * project's status and on whether the stored user id equals the creator id. The chosen position
 * travels through ProjectMenuClickListener to the fragment's onMenuSelected.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

class ProjectLongClickListener implements View.OnLongClickListener {
	final ProjectListFragment.ProjectAdapter adapter;
	final ProjectItem item;
	ProjectLongClickListener(ProjectListFragment.ProjectAdapter adapter, ProjectItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public boolean onLongClick(View v) {
		Logger.info(ProjectListFragment.TAG, "project onLongClick loadUserIdnfr:" + AppPreferences.getInstance(adapter.fragment.context).getUserIdNfr()
				+ ", creatorUserId:" + item.creatorUserId);
		// A public project the user has not joined gets no menu. Returning true still consumes the
		// long press, so no click follows.
		if ("Y".equalsIgnoreCase(item.publicYn) && !"Y".equalsIgnoreCase(item.memberYn)) {
			return true;
		} else {
			List<ProjectMenuItem> menuItems = new ArrayList<>();
			// Status 1 offers a single option: delete for the creator, exit for anyone else. Other
			// statuses offer color, the pin toggle, then finish or exit, in that order.
			if (item.status == 1) {
				if (AppPreferences.getInstance(adapter.fragment.context).getUserIdNfr() == item.creatorUserId) {
					menuItems.add(ProjectMenuItem.DELETE);
				} else {
					menuItems.add(ProjectMenuItem.EXIT);
				}
			} else {
				menuItems.add(ProjectMenuItem.COLOR_MODIFY);
				if ("Y".equals(item.pinYn)) {
					menuItems.add(ProjectMenuItem.PIN_UNREG);
				} else {
					menuItems.add(ProjectMenuItem.PIN_REG);
				}
				if (AppPreferences.getInstance(adapter.fragment.context).getUserIdNfr() == item.creatorUserId) {
					menuItems.add(ProjectMenuItem.FINISH);
				} else {
					menuItems.add(ProjectMenuItem.EXIT);
				}
			}
			// Titles are resolved in list order, so a selected position maps back to the same
			// entry.
			String[] menus = new String[menuItems.size()];
			for (int ii = 0; ii < menuItems.size(); ii++) menus[ii] = adapter.fragment.context.getString(menuItems.get(ii).titleRes);
			// Creates the dialog manager if the fragment has none yet, so that the menu can be
			// shown.
			if (adapter.fragment.dialogManager == null) adapter.fragment.dialogManager = new DialogManager(adapter.fragment.context);
			adapter.fragment.dialogManager.showSelectionListWithTwoMessages(menus, false, new ProjectMenuClickListener(this),
					adapter.fragment.context.getString(R.string.project_setting), adapter.fragment.context.getResources().getString(R.string.cancel));
			return true;
		}
	}
}
