/*
 * Finishes the topic screen when the topic-deleted notice is dismissed by any means, using the
 * activity held by the handler that built the listener.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class TopicDeleteDismissListener implements DialogInterface.OnDismissListener {
    final ProjectTopicMessageHandler handler;

    TopicDeleteDismissListener(ProjectTopicMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.handler.mainActivity.finish();
    }
}
