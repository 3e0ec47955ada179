/*
 * Resends a failed upload when its dialog is dismissed through the resend choice. The album and
 * file path from the failed BD_USR412 reply go back to sendFileUpload, which sets the fragment's
 * state to uploading.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.DialogInterface;

import com.telvetia.mt.protocol.talk.BD_USR412Requester;

class UploadResendDismissListener implements DialogInterface.OnDismissListener {
    final InboxHandler handler;
    final BD_USR412Requester requester;

    UploadResendDismissListener(InboxHandler theHandler, BD_USR412Requester theRequester) {
        handler = theHandler;
        requester = theRequester;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.sendFileUpload(requester.getInboxInfo(), requester.getFilepath());
    }
}
