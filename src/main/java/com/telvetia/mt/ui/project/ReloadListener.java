/*
 * Dismiss callback for the topic-deleted dialog; it reloads the list using the fragment's current
 * lastContentId cursor.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReloadListener implements DialogInterface.OnDismissListener {
    final com.telvetia.mt.ui.project.ProjectTopicHandler handler;
    ReloadListener(com.telvetia.mt.ui.project.ProjectTopicHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.loadTopicList();
    }
}
