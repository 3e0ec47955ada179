/*
 * Dismiss callback for the resend choice of the upload failure prompt. It keeps the failed upload
 * requester and, on dismiss, calls the fragment's uploadFile again with that requester's inbox
 * info and file path.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.DialogInterface;

import com.telvetia.mt.protocol.talk.BD_USR412Requester;

class ResendDismissListener implements DialogInterface.OnDismissListener {
    final InboxFileListHandler handler;
    final BD_USR412Requester requester;

    ResendDismissListener(InboxFileListHandler h, BD_USR412Requester uploadRequester) {
        handler = h;
        requester = uploadRequester;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        handler.fragment.uploadFile(requester.getInboxInfo(), requester.getFilepath());
    }
}
