/*
 * Carries out the long-press menu choice for one talk message. MessageLongClickListener builds the
 * visible items and hands this callback that same list and the message, so the selected position
 * maps directly to a TalkMenuItem. Each case acts through the fragment reached via the long-click
 * listener: it opens activities, shows dialogs, or sends a bookmark removal request.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog.ItemCallback;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.wemeets.meettalk.yura.R;

import java.util.Collections;
import java.util.List;

class TalkMenuClickListener implements ItemCallback {
    final MessageLongClickListener longClickListener;
    /**
     * Ordered like the shown menu labels; the list has a raw type, so each element is cast to
     * TalkMenuItem on selection.
     */
    final List items;
    final TalkMessage message;

    TalkMenuClickListener(MessageLongClickListener longClickListener, List items, TalkMessage talkMessage) {
        this.longClickListener = longClickListener;
        this.items = items;
        this.message = talkMessage;
    }

    @Override
    public void onItemSelected(View view, int position, Object state) {
        // A position of -1 is ignored; any other position must lie within items, or get throws.
        if (position != -1) {
            switch ((TalkMenuItem) this.items.get(position)) {
                case READ_MEMBER:
                    this.longClickListener.fragment.openReadMembers(this.message);
                    return;
                case DELETE:
                    this.longClickListener.fragment.startTalkDeleteActivity(this.longClickListener.fragment.roomInfo, this.message);
                    return;
                case RETRIEVE:
                    this.longClickListener.fragment.startTalkRetrieveActivity(this.longClickListener.fragment.roomInfo);
                    return;
                case REPLY:
                    this.longClickListener.fragment.showReply(true, this.message);
                    return;
                case REG_NOTICE:
                    this.longClickListener.fragment.showNoticeRegisterDialog(this.longClickListener.fragment.roomInfo, this.message);
                    return;
                case COPY:
                    this.longClickListener.fragment.copyToClipboard(this.longClickListener.fragment.context, this.message.displayText);
                    return;
                case FORWARD_MY_TALK:
                    this.longClickListener.fragment.forwardToMyTalk(this.message.talkId);
                    return;
                case FORWARD_PERSON:
                    // The target activity is named by a string, so a renamed class fails only at
                    // run time, when startActivity cannot resolve it.
                    Intent forward = new Intent().setClassName(this.longClickListener.fragment.requireContext(), "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
                    forward.putExtra("ROOM_INFO", this.longClickListener.fragment.roomInfo);
                    forward.putExtra("EXTRA_CALL_TYPE", 2);
                    forward.putExtra("EXTRA_TITLE", this.longClickListener.fragment.getString(R.string.talk_forward_person));
                    forward.putExtra("TALK_TID", this.message.talkId);
                    this.longClickListener.fragment.startActivity(forward);
                    return;
                case FORWARD_ROOM:
                    try {
                        // The room selector opens only when the counted room total is above zero;
                        // with zero rooms the choice does nothing.
                        if (TalkDAOFactory.getRoomTotalCountByType(this.longClickListener.fragment.context, TalkRoomFragment2.myUserId) > 0) {
                            Intent intent = new Intent(this.longClickListener.fragment.context, TalkRoomSelectActivity.class);
                            intent.putExtra("ROOM_INFO", this.longClickListener.fragment.roomInfo);
                            intent.putExtra("TALK_TID", this.message.talkId);
                            intent.putExtra("ROOM_SELECT_TYPE", 1);
                            this.longClickListener.fragment.startActivity(intent);
                            return;
                        }
                        return;
                    } catch (DbException e) {
                        e.printStackTrace();
                        Logger.error(TalkRoomFragment2.TAG, e.getMessage());
                        return;
                    }
                case FORWARD_EMAIL:
                    try {
                        // Shares the raw message field, not the displayText that COPY uses,
                        // through any app that handles ACTION_SEND for plain text.
                        Intent sender_email = new Intent("android.intent.action.SEND");
                        sender_email.setType("text/plain");
                        sender_email.putExtra("android.intent.extra.TEXT", this.message.message);
                        this.longClickListener.fragment.startActivity(sender_email);
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                case BOOKMARK_REG:
                    // Each room holds at most 100 bookmarks. At 100 or more, a limit message is
                    // shown instead of a request, and the same 100 fills that message's format
                    // argument.
                    if (TalkDAOFactory.getBookmarkCount(this.longClickListener.fragment.context, this.longClickListener.fragment.roomInfo.roomId).intValue() >= 100) {
                        this.longClickListener.fragment.dialogManager.showMessage(this.longClickListener.fragment.getString(R.string.bookmark_limit, 100), this.longClickListener.fragment.getString(R.string.confirm));
                        return;
                    } else if (this.longClickListener.fragment.userSession.isShowBookmarkInfo()) {
                        this.longClickListener.fragment.userSession.setShowBookmarkInfo(false);
                        this.longClickListener.fragment.dialogManager.showMessageWithOptions(this.longClickListener.fragment.getString(R.string.bookmark_reg_msg), this.longClickListener.fragment.getString(R.string.confirm), new BookmarkRegDismissListener(this));
                        return;
                    } else {
                        // Once the info message has been seen, each registration requests the
                        // bookmark at once.
                        this.longClickListener.fragment.requestBookmark(this.message);
                        return;
                    }
                case BOOKMARK_UNREG:
                    // A loading dialog opens first. A removal request for only this message is
                    // then built, prepared with makeTasRequest, and handed to the fragment to
                    // send.
                    this.longClickListener.fragment.dialogManager.showLoadingDialog(false);
                    PPBOOK002Requester pBook002 = new PPBOOK002Requester(this.longClickListener.fragment.requireContext(), this.longClickListener.fragment.errorHandler, Collections.singletonList(this.message));
                    pBook002.makeTasRequest();
                    this.longClickListener.fragment.sendRequest(pBook002);
                    return;
                case TODO_ADD:
                    Intent intent2 = new Intent().setClassName(this.longClickListener.fragment.context, "com.telvetia.mt.ui.todo.TodoWriteActivity");
                    intent2.putExtra("inputContent", this.message.message);
                    if (!this.longClickListener.fragment.roomInfo.isMyTalkRoom()) {
                        intent2.putExtra("inputRoomInfo", this.longClickListener.fragment.roomInfo);
                    }
                    this.longClickListener.fragment.startActivity(intent2);
                    return;
                // Any other TalkMenuItem does nothing.
                default:
                    return;
            }
        }
    }
}
