/*
 * Sends the delete request for the menu listener's review item, by its evaluateId, once the delete
 * confirmation dialog is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnDismissListener
{
    final ReviewItemMenuListener menuListener;

    DeleteConfirmListener(ReviewItemMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.menuListener.fragment.deleteReview(this.menuListener.item.evaluateId);
    }
}
