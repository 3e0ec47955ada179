/*
 * Dismiss listener for the alert shown when a favorite request fails. It holds its handler and
 * does nothing when the alert closes.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final FavoriteResponseHandler handler;

    ErrorDismissListener(FavoriteResponseHandler h) {
        this.handler = h;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
