/*
 * Dialog dismiss callback used as the cancel choice of the upload failure prompt; dismissing it
 * does nothing.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.DialogInterface;

class DismissNoopListener implements DialogInterface.OnDismissListener {
    final InboxFileListHandler handler;

    DismissNoopListener(InboxFileListHandler h) {
        handler = h;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
