/*
 * Handles dismissal of the upload-failure dialog through its cancel choice by taking no action, so
 * nothing is resent.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnDismissListener {
    final InboxHandler handler;

    CancelDismissListener(InboxHandler theHandler) {
        handler = theHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
