package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.wemeets.meettalk.yura.R;

class ReplyMenuClickListener implements ListDialog.ItemCallback {
    final com.telvetia.mt.ui.project.ProjectTopicListFragment2 fragment;
    final int depth;
    final String content;
    final int replyId;

    ReplyMenuClickListener(com.telvetia.mt.ui.project.ProjectTopicListFragment2 fragment, int depth, String content, int replyId) {
        this.fragment = fragment;
        this.depth = depth;
        this.content = content;
        this.replyId = replyId;
    }

    @Override
    public void onItemSelected(View pView, int position, Object obj) {

        // Depth 1 menus start with the reply-to-reply entry, so position 0 becomes action 5 and
        // every other position moves down one: position 4 (REPLY_MODIFY) becomes 3. Depth 2
        // positions are used as they are.
        int _position = position;
        if (depth == 1) {
            if (position == 0) {
                _position = 5;
            } else {
                _position -= 1;
            }
        }
        if (_position == 0) {
            fragment.startActivity(new Intent().setClassName(fragment.context, "com.telvetia.mt.ui.todo.TodoWriteActivity").putExtra("inputContent", this.content).putExtra("projectId", fragment.projectId)
                    .putExtra("projectTitle", fragment.projectTitle).putExtra("projectTopicId", fragment.topicId).putExtra("projectTopicTitle", fragment.topicTitle));
        } else if (_position == 1) {

            fragment.startActivity(new Intent().setClassName(fragment.context, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").putExtra("projectId", fragment.projectId)
                    .putExtra("projectTitle", fragment.projectTitle).putExtra("projectTopicId", fragment.topicId).putExtra("projectTopicTitle", fragment.topicTitle));
        } else if (_position == 2) {

            fragment.startActivity(new Intent().setClassName(fragment.context, "com.telvetia.mt.ui.vote.VoteWriteActivity").putExtra("projectId", fragment.projectId)
                    .putExtra("projectTitle", fragment.projectTitle).putExtra("projectTopicId", fragment.topicId).putExtra("projectTopicTitle", fragment.topicTitle));
        } else if (_position == 3) {

            // Set before leaving, so the fragment's onResume reloads the list from the first page
            // when the user returns.
            fragment.refreshOnResume = true;
            fragment.startActivity(new Intent(fragment.context, ProjectModifyReplyActivity.class).putExtra("PROJECT_ID", fragment.projectId).putExtra("PROJECT_TOPIC_ID",
                    fragment.topicId).putExtra("PROJECT_REPLY_ID", replyId).putExtra("PROJECT_IS_REPLY", depth == 1));
        } else if (_position == 4) {
            String pDialogMessage;

            if (depth == 1) {
                pDialogMessage = fragment.getString(R.string.deleted_reply_popup_msg);
            } else {
                pDialogMessage = fragment.getString(R.string.deleted_reply_reply_popup_msg);
            }
            // ReplyDeleteDialogListener sends the PROJT0113 delete when this confirmation is
            // dismissed.
            fragment.dialogManager.showConfirm(pDialogMessage, new ReplyDeleteDialogListener(this));
        } else if (_position == 5) {


            // Opens the reply screen for replyId with PROJECT_WRITE_REPLY set to true, using the
            // same clear-top flags as a tap on the row body.
            Intent writeReplyIntent = new Intent(fragment.context, ProjectTopicReplyActivity.class);
            // A 액티비티를 최상으로 올린다.( A 가 이미 task 안에 있었다면 B,C 액티비티가 자동으로 destroy )
            writeReplyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            writeReplyIntent.putExtra("PROJECT_ID", fragment.projectId);
            writeReplyIntent.putExtra("PROJECT_TOPIC_ID", fragment.topicId);
            writeReplyIntent.putExtra("PROJECT_REPLY_ID", replyId);
            writeReplyIntent.putExtra("PROJECT_WRITE_REPLY", true);
            fragment.startActivity(writeReplyIntent);
        }
    }
}
