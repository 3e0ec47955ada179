/*
 * Applies a room and message update to the talk room fragment, or reports a failed forward. When
 * the update fits the current room, it swaps in the new room, refreshes the title, and marks the
 * matching adapter message visible with the new viewMode. Otherwise it shows a confirm dialog
 * whose dismissal calls forwardToMyTalk again through ForwardFailDismissListener.
 */
package com.telvetia.mt.ui.talk;

import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

class UpdateMessageRunnable implements Runnable {
    final TalkRoomFragment2 fragment;
    /**
     * Held as Object and cast to TalkRoom in run; a value of any other type would throw
     * ClassCastException.
     */
    final Object room;
    final TalkMessage message;
    final int talkId;

    UpdateMessageRunnable(TalkRoomFragment2 fragment, Object room, TalkMessage message, int talkId) {
        this.fragment = fragment;
        this.room = room;
        this.message = message;
        this.talkId = talkId;
    }

    @Override
    public void run() {
        int index = 0;
        TalkRoom roomInfo = (TalkRoom) this.room;
        // The update applies unless the incoming room is a My Talk room with a roomType different
        // from the current room's; that case falls through to the failure dialog.
        if (!roomInfo.isMyTalkRoom() || this.fragment.roomInfo.roomType == roomInfo.roomType) {
            this.fragment.roomInfo = (TalkRoom) this.room;
            this.fragment.updateRoomTitle();
            // The scan stops at the first item with a matching talkId; if none matches, only the
            // room and title change.
            while (index < this.fragment.adapter.getCount()) {
                if (this.fragment.adapter.getItem(index).talkId == this.talkId) {
                    this.fragment.adapter.getItem(index).viewMode = this.message.viewMode;
                    this.fragment.adapter.getItem(index).setVisible(true);
                    this.fragment.adapter.notifyDataSetChanged();
                    // lastDeliveryTime takes the message timestamp only while it is still 0, so a
                    // value set earlier is kept.
                    if (this.fragment.lastDeliveryTime == 0) {
                        this.fragment.lastDeliveryTime = this.message.timestamp;
                        return;
                    }
                    return;
                }
                index++;
            }
            return;
        }
        String resetTitle = this.fragment.context.getResources().getString(R.string.talk_forward_mytalk_fail);
        this.fragment.dialogManager.showThreeButtonConfirmWithFlag(resetTitle,
                new ForwardFailDismissListener(this),
                this.fragment.context.getResources().getString(R.string.talk_resend_resend_btn),
                null,
                this.fragment.context.getResources().getString(R.string.no),
                true);
    }
}
