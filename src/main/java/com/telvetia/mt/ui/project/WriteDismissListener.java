/*
 * Closes the hosting activity, reached through the handler's fragment, once the dialog confirming
 * a newly written review is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class WriteDismissListener implements DialogInterface.OnDismissListener
{
    final ReviewWriteHandler handler;

    WriteDismissListener(ReviewWriteHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        handler.fragment.activity.finish();
    }
}
