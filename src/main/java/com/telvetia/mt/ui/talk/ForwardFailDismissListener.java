/*
 * On dismissal of the forward-failure dialog, calls forwardToMyTalk again with the talk id of the
 * message held by the UpdateMessageRunnable.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class ForwardFailDismissListener implements DialogInterface.OnDismissListener {
    final UpdateMessageRunnable runnable;

    ForwardFailDismissListener(UpdateMessageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.runnable.fragment.forwardToMyTalk(this.runnable.message.talkId);
    }
}
