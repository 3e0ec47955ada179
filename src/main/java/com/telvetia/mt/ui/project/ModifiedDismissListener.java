/*
 * Closes the hosting activity once the dialog it listens to is dismissed, reaching the activity
 * through the handler's fragment reference.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ModifiedDismissListener implements DialogInterface.OnDismissListener {
    final ProjectSettingHandler handler;

    ModifiedDismissListener(ProjectSettingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.activity.finish();
    }
}
