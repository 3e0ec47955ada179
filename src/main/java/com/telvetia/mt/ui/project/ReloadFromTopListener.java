/*
 * Dismiss callback for the reply-deleted dialog: it sets the fragment's cursor to -1 and then
 * reloads, so the list restarts at the first page.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReloadFromTopListener implements DialogInterface.OnDismissListener {
    final ProjectTopicHandler handler;
    ReloadFromTopListener(ProjectTopicHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.lastContentId = -1;
        handler.fragment.loadTopicList();
    }
}
