/*
 * Dismiss listener for the delete confirm dialog. It calls exitRoom on the fragment with the
 * position and room stored in the menu.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnDismissListener {
    final RoomMenuCallback menu;

    DeleteConfirmListener(RoomMenuCallback m) {
        this.menu = m;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.menu.fragment.exitRoom(this.menu.position, this.menu.room);
    }
}
