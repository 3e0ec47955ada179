/*
 * Reloads the review list when the deletion notice is dismissed, so the removed review disappears
 * from the list.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReloadOnDismissListener implements DialogInterface.OnDismissListener
{
    final ReviewResponseHandler responseHandler;

    ReloadOnDismissListener(ReviewResponseHandler responseHandler)
    {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.responseHandler.fragment.requestReviewList();
    }
}
