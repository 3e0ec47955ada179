/*
 * Closes the hosting activity, reached through the handler's fragment, once the dialog confirming
 * an updated review is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ModifyDismissListener implements DialogInterface.OnDismissListener
{
    final ReviewWriteHandler handler;

    ModifyDismissListener(ReviewWriteHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        handler.fragment.activity.finish();
    }
}
