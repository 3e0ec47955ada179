/*
 * Builds the long-press menu for a reply row and reports the chosen entry to the adapter's
 * listener. When the project has ended the press is consumed with no menu. Otherwise three add
 * entries always appear, and modify and delete entries are added for the writer of a reply not
 * marked deleted, with reply or reply-of-reply variants picked by totalCount. The adapter's shared
 * DialogManager shows the titles, and the press is always consumed.
 */
package com.telvetia.mt.ui.project.sidemenu;

import android.view.View;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

class ReplyLongClickListener implements View.OnLongClickListener {
    final ProjectReplyAdapter adapter;
    final ProjectReplyAdapter.ReplyItem replyItem;
    final String message;

    ReplyLongClickListener(ProjectReplyAdapter adapter, ProjectReplyAdapter.ReplyItem replyItem, String message) {
        this.adapter = adapter;
        this.replyItem = replyItem;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.info(ProjectReplyAdapter.TAG, "project onLongClick mProjectEnded:" + adapter.projectEnded);
        // Returning true consumes the long press, so no click follows it.
        if (adapter.projectEnded) return true;

        List<ProjectMenuItem> items = new ArrayList<ProjectMenuItem>();
        items.add(ProjectMenuItem.TODO_ADD);
        items.add(ProjectMenuItem.SCHEDULE_ADD);
        items.add(ProjectMenuItem.VOTE_ADD);

        Logger.info(ProjectReplyAdapter.TAG, "project loadUserIdnfr :" + ProjectReplyAdapter.currentUserId + ", creatorUserId:" + replyItem.reply.pageSize);

        // 삭제는 본인만 할 수 있게, 프로젝트 종료시 삭제 불가.
        if ( ProjectReplyAdapter.currentUserId == replyItem.reply.pageSize && !"Y".equals(replyItem.reply.cursor)) {
            if (replyItem.reply.totalCount == 1) {
                items.add(ProjectMenuItem.REPLY_MODIFY);
                items.add(ProjectMenuItem.REPLY_DEL);
            } else {
                items.add(ProjectMenuItem.REPLY_REPLY_MODIFY);
                items.add(ProjectMenuItem.REPLY_REPLY_DEL);
            }
        }
        // Titles keep the order of items, so the reported position equals the index in items: 0 to
        // 2 are always the add entries, and 3 and 4 exist only for the writer.
        String[] itemTitles = new String[items.size()];

        for (int i = 0; i < items.size(); i++)
            itemTitles[i] = adapter.context.getString(items.get(i).titleRes);

        // Created once per adapter and reused by later long presses.
        if (adapter.menuDialog == null) {
            adapter.menuDialog = new DialogManager(adapter.context);
        }
        adapter.menuDialog.showSelectionListWithTwoMessages(itemTitles, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int position, Object selectedItem) {
                Logger.info(ProjectReplyAdapter.TAG, "project onLongClick pos:" + position + ", level:" + replyItem.reply.totalCount + ", replyId:" + replyItem.reply.page + ", msg:" + message);
                // Only the position is passed, not the ProjectMenuItem, so the listener has to map
                // positions using the same order.
                adapter.listener.onReplyAction(position, replyItem.reply.totalCount, replyItem.reply.page, message);
            }
        }, adapter.context.getString(R.string.popup_option_title_in_reply), adapter.context.getResources().getString(R.string.cancel));

        return true;
    }
}
