/*
 * Turns a tapped long-press menu index into a MENU_ constant and forwards it, with the row
 * position, to onTopicMenuSelected.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.Logger;

class TopicPopupItemClickListener implements ListDialog.ItemCallback {
    final TopicLongClickListener listener;

    TopicPopupItemClickListener(TopicLongClickListener topicLongClickListener) {
        this.listener = topicLongClickListener;
    }

    @Override
    public void onItemSelected(View view, int i, Object obj) {
        Logger.debug(ProjectTopicListFragment.TAG, "project onLongClick :" + i);
        TopicLongClickListener topicLongClickListener = this.listener;
        // 완료된 토픽은 메뉴 구성이 달라 선택 위치를 메뉴 번호로 맞춘다
        if (topicLongClickListener.item.group == 1 && i != 0) {
            // A host's group 1 menu is pin, change status, change right, so index 1 becomes 6 and
            // index 2 becomes 7; any other nonzero index becomes -1, which no menu branch handles.
            if (i == 1) {
                i = 6;
            } else if (i != 2) {
                i = -1;
            } else {
                i = 7;
            }
        }
        this.listener.adapter.fragment.onTopicMenuSelected(topicLongClickListener.position, i);
    }
}
