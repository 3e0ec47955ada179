/*
 * Dismiss callback for the upload error message shown on status 3; dismissing it reloads the file
 * list from its first page.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.DialogInterface;

class RetryDismissListener implements DialogInterface.OnDismissListener {
    final InboxFileListHandler handler;

    RetryDismissListener(InboxFileListHandler h) {
        handler = h;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        handler.fragment.loadFileList(0);
    }
}
