/*
 * Receives the replies to the album create and edit requests sent by InboxAddFragment and turns
 * them into the screen's outcome. A successful reply sets RESULT_OK on the host activity with its
 * own launching intent and finishes it. The create reply also puts the new inbox info under
 * INBOX_INFO. A failed reply shows the requester's error message in a dialog, and any other object
 * in the message is only logged.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.talk.BD_USR415Requester;
import com.telvetia.mt.protocol.talk.BD_USR416Requester;
import com.wemeets.meettalk.yura.R;

class InboxAddHandler extends BaseFragment.MessageHandler {

    final InboxAddFragment fragment;

    InboxAddHandler(InboxAddFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so the superclass constructor needs
        // the fragment as its enclosing instance.
        fragment.super();

        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Replies can arrive after the fragment is detached or its activity is gone; such messages
        // are dropped instead of acting on activity or dialogManager.
        if (!fragment.isAdded()) { // added가 아닐 경우
            return;
        } else if (fragment.activity == null) {
            return;
        }

        switch (msg.what) {
            // Code 12341 carries the BD_USR415Requester sent when creating; when the object is not
            // that requester it is treated as an ErrorResult if non-null.
            case 12341:
                if (!(msg.obj instanceof BD_USR415Requester)) {
                    Logger.error(InboxAddFragment.TAG, "....Inbox Add requester is error!!!");

                    if (msg.obj != null) {
                        ErrorResult err = (ErrorResult) msg.obj;
                        Logger.error(InboxAddFragment.TAG, err.getErrorMsg());
                    }

                    return;
                }

                BD_USR415Requester requester = (BD_USR415Requester) msg.obj;
                if (requester.isSuccess()) {
                    Intent intent = fragment.activity.getIntent();
                    intent.putExtra("INBOX_INFO", requester.getInboxInfo());
                    fragment.activity.setResult(Activity.RESULT_OK, intent);

                    fragment.activity.finish();
                } else {
                    fragment.dialogManager.showMessageWithOptions(requester.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
                }

                break;
            case 12342:
                if (!(msg.obj instanceof BD_USR416Requester)) {
                    Logger.error(InboxAddFragment.TAG, "....Inbox Edit requester is error!!!");

                    if (msg.obj != null) {
                        ErrorResult err = (ErrorResult) msg.obj;
                        Logger.error(InboxAddFragment.TAG, err.getErrorMsg());
                    }

                    return;
                }

                BD_USR416Requester requester1 = (BD_USR416Requester) msg.obj;
                if (requester1.isSuccess()) {
                    Intent intent = fragment.activity.getIntent();
                    fragment.activity.setResult(Activity.RESULT_OK, intent);

                    fragment.activity.finish();
                } else {
                    fragment.dialogManager.showMessageWithOptions(requester1.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
                }
                break;

            default:
                break;
        }
    }

}
