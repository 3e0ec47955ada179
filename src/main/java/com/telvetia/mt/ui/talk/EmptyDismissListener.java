/*
 * Second dismiss listener for the same confirm dialog. It keeps a reference to the menu but does
 * nothing when the dialog closes.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final RoomMenuCallback menu;

    EmptyDismissListener(RoomMenuCallback m) {
        this.menu = m;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
