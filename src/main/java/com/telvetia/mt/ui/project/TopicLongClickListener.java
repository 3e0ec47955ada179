/*
 * Builds and shows the long-press menu for one topic row. The entries depend on the fragment's
 * project status, observer and host flags and on the topic's pin flag and group. Titles come from
 * each ProjectMenuItem's titleRes, and TopicPopupItemClickListener carries the choice and row
 * position to onTopicMenuSelected.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

class TopicLongClickListener implements View.OnLongClickListener {
    final ProjectTopicListFragment.TopicListAdapter adapter;
    final Post item;
    final int position;

    TopicLongClickListener(ProjectTopicListFragment.TopicListAdapter topicListAdapter, Post post, int i) {
        this.adapter = topicListAdapter;
        this.item = post;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        // Projects with status 1 and observers get no menu; returning false leaves the long press
        // unconsumed.
        if (this.adapter.fragment.projectStatus == 1 || this.adapter.fragment.isObserver) {
            return false;
        }
        List selectorListItems = new ArrayList();
        if ("Y".equals(this.item.colorTag)) {
            selectorListItems.add(ProjectMenuItem.PIN_UNREG);
        } else {
            selectorListItems.add(ProjectMenuItem.PIN_REG);
        }
        // Group 0 topics add reply, to-do, schedule and vote, so a host's full group 0 menu has
        // nine entries whose indices equal the fragment's MENU_ constants.
        if (this.item.group == 0) {
            selectorListItems.add(ProjectMenuItem.REPLY_ADD);
            selectorListItems.add(ProjectMenuItem.TODO_ADD);
            selectorListItems.add(ProjectMenuItem.SCHEDULE_ADD);
            selectorListItems.add(ProjectMenuItem.VOTE_ADD);
        }
        Logger.debug(ProjectTopicListFragment.TAG, "project loadUserIdnfr :" + ProjectTopicListFragment.getSessionType() + ", creatorUserId:" + this.item.userId);
        // Hosts get modify and delete only for group 0, but status and rights changes for every
        // group, so a host's group 1 menu is pin, change status, change right.
        if (this.adapter.fragment.isHost) {
            if (this.item.group == 0) {
                selectorListItems.add(ProjectMenuItem.TOPIC_MODIFY);
            }
            selectorListItems.add(ProjectMenuItem.TOPIC_CHANGE_STATUS);
            selectorListItems.add(ProjectMenuItem.TOPIC_CHANGE_RIGHT);
            if (this.item.group == 0) {
                selectorListItems.add(ProjectMenuItem.TOPIC_DEL);
            }
        }
        String[] menuTitles = new String[selectorListItems.size()];
        for (int i = 0; i < selectorListItems.size(); i++) {
            menuTitles[i] = this.adapter.fragment.context.getString(((ProjectMenuItem) selectorListItems.get(i)).titleRes);
        }
        // The dialog manager is created from the fragment's context if it does not exist yet.
        if (this.adapter.fragment.dialogManager == null) {
            ProjectTopicListFragment fragment = this.adapter.fragment;
            fragment.dialogManager = new DialogManager(fragment.context);
        }
        this.adapter.fragment.dialogManager.showSelectionListWithTwoMessages(menuTitles, false, new TopicPopupItemClickListener(this), this.adapter.fragment.context.getString(R.string.popup_option_title_in_topic), this.adapter.fragment.context.getResources().getString(R.string.cancel));
        return true;
    }
}
