/*
 * Sends one chat message or a batch of attachments through the fragment's talkFactory, then
 * reports the result on the UI thread. Each created TalkMessage is handed to uiHandler with what 2
 * and arg1 1. A ResultDisplayTask then shows either the error text or the success state. Send type
 * 10 sends text with the selected emoticon and reply, type 999 sends attachments by file id, and
 * any other type forwards the attachments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Message;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;

import java.util.List;

class MessageSendTask implements Runnable {
    final TalkRoomFragment2 fragment;
    final int sendType;
    final String text;
    final List items;

    MessageSendTask(TalkRoomFragment2 fragment, int type, String text, List items) {
        this.fragment = fragment;
        this.sendType = type;
        this.text = text;
        this.items = items;
    }

    @Override
    public void run() {
        String errorMessage = "";
        try {
            // The last volatile item is removed before anything is sent, on every send type.
            fragment.removeLastVolatileItem();

            if (sendType == 10) {
                TalkMessage item = fragment.talkFactory.sendMessageTalk(fragment.roomInfo, fragment.currentUser, fragment.customTitle, text,
                        fragment.selectedEmoticon,
                        fragment.replyMessage);

                // Hides the reply preview on the UI thread through RefreshTask, but only when the
                // fragment's activity field is set.
                if (fragment.activity != null) {
                    fragment.activity.runOnUiThread(new RefreshTask(this));
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = item;
                msg.arg1 = 1;
                fragment.uiHandler.sendMessage(msg);

            } else {
                if (items != null) {
                    for (Object obj : items) {

                        // Each item must be an AttachFile. One message is posted per file, so an
                        // exception part way through stops the remaining files while the earlier
                        // ones stay sent.
                        AttachFile attachFile = (AttachFile) obj;
                        TalkMessage item;
                        if (sendType == 999) {
                            item = fragment.talkFactory.sendFileIdTalk(fragment.roomInfo, fragment.currentUser, fragment.customTitle, attachFile);
                        } else {
                            item = fragment.talkFactory.sendFileForwardTalk(fragment.roomInfo, fragment.currentUser, fragment.customTitle, attachFile);
                        }

                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = item;
                        msg.arg1 = 1;
                        fragment.uiHandler.sendMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception text becomes the error message. Without an exception it stays the
            // empty string, which ResultDisplayTask reads as success.
            errorMessage = e.getMessage();
        }

        // The result is shown only while the fragment is still attached to an activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ResultDisplayTask(this, errorMessage));
        }
    }
}
