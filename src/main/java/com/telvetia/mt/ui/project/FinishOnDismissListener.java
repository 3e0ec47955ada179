/*
 * Closes the screen when a dialog is dismissed, by finishing the activity reached through the
 * handler's fragment.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final RequestHandler requestHandler;

    FinishOnDismissListener(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        requestHandler.fragment.activity.finish();
    }
}
