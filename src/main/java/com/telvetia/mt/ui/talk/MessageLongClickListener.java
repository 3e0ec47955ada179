/*
 * Decides whether a long press on a talk message view opens a menu, and which one. It rejects
 * presses in edit mode, in opened rooms and in one debug case, then looks up the pressed message
 * from the view tag. Meeting views get the fragment's own message menu. Content bubbles get a
 * selection list whose choices go to TalkMenuClickListener.
 */
package com.telvetia.mt.ui.talk;

import android.view.View;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.wemeets.meettalk.yura.R;

import java.util.List;

class MessageLongClickListener implements View.OnLongClickListener {
    final TalkRoomFragment2 fragment;

    MessageLongClickListener(TalkRoomFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Every exit returns false, so the long click is never reported to the view as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (this.fragment.adapter.isEditMode()) {
            return false;
        }
        if (this.fragment.roomInfo.isOpened) {
            return false;
        }
        // With AppConfig.debugFlagU set, only rooms whose sortOrder is 1 get a menu.
        if (AppConfig.debugFlagU && this.fragment.roomInfo.sortOrder != (short) 1) {
            return false;
        }
        // Feedback fires before the tag and message checks, so a press that is rejected below
        // still gives haptic feedback.
        v.performHapticFeedback(0);
        if (v.getTag() == null) {
            return false;
        }
        // The tag carries the adapter position as an Integer; a tag of any other type would throw
        // ClassCastException here.
        int position = ((Integer) v.getTag()).intValue();
        TalkMessage message = this.fragment.adapter.getItem(position);
        // Missing messages, and messages with the listed viewMode or status values, get no menu.
        if (message == null || message.viewMode == 204 || message.viewMode == 203 || message.status == (short) 40) {
            return false;
        }
        Logger.debug(TalkRoomFragment2.TAG, "mClickListener ==> position:" + position + ", tid:" + message.talkId + ", status:" + message.viewMode);
        // Panels close for every press that reaches this point, even when the view id below
        // matches neither group.
        this.fragment.hideAllPanels();
        if (v.getId() == R.id.meeting_layout || v.getId() == R.id.btn_meeting_enter || v.getId() == R.id.meeting_event_layout) {
            this.fragment.showMessageMenu(message);
        } else if (v.getId() == R.id.receive_bubble_layout || v.getId() == R.id.send_bubble_layout || v.getId() == R.id.receive_message || v.getId() == R.id.send_message || v.getId() == R.id.receive_attach_image || v.getId() == R.id.send_attach_image || v.getId() == R.id.receive_attach_photo_image || v.getId() == R.id.send_attach_photo_image || v.getId() == R.id.send_sticker_layout || v.getId() == R.id.receive_sticker_layout || v.getId() == R.id.receive_attach_doc_layout || v.getId() == R.id.send_attach_doc_layout || v.getId() == R.id.receive_only_img || v.getId() == R.id.receive_only_message || v.getId() == R.id.send_ogt_bubble_layout || v.getId() == R.id.receive_ogt_bubble_layout || v.getId() == R.id.send_reply_origin_layout || v.getId() == R.id.receive_reply_origin_layout || v.getId() == R.id.project_layout || v.getId() == R.id.todo_layout || v.getId() == R.id.vote_layout || v.getId() == R.id.schedule_layout || v.getId() == R.id.send_attach_image_layout || v.getId() == R.id.receive_attach_image_layout) {
            // Content menus appear only for the listed room types or for direct and My Talk rooms;
            // other rooms get nothing.
            if (this.fragment.roomInfo.roomType == (short) 10 || this.fragment.roomInfo.roomType == (short) 1 || this.fragment.roomInfo.roomType == (short) 3 || this.fragment.roomInfo.isDirectRoom() || this.fragment.roomInfo.isMyTalkRoom()) {
                this.fragment.adapter.setMenuShown(true);
                // menuNames is filled in the same order as enableItems, so a selected list
                // position indexes the matching TalkMenuItem in TalkMenuClickListener.
                List<TalkMenuItem> enableItems = TalkMenuItem.buildMenu(this.fragment.roomInfo, message, false, TalkRoomFragment2.myUserId);
                String[] menuNames = new String[enableItems.size()];
                String resetTitle = this.fragment.context.getResources().getString(R.string.talk_room_delivery_popup_title);
                for (int i = 0; i < enableItems.size(); i++) {
                    menuNames[i] = this.fragment.getString(enableItems.get(i).labelRes);
                }
                // An empty menu shows no dialog.
                if (menuNames.length == 0) {
                    return false;
                }
                // The callback receives the same enableItems list and the pressed message, so a
                // selection maps straight back to its item and target.
                this.fragment.dialogManager.showSelectionListWithTwoMessages(menuNames, false, new TalkMenuClickListener(this, enableItems, message), resetTitle, this.fragment.context.getResources().getString(R.string.cancel));
            }
        }
        return false;
    }
}
