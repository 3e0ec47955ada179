/*
 * Refetches the topic list once a dialog closes; TopicResponseHandler attaches it to the notice
 * shown after a topic delete succeeds.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final TopicResponseHandler handler;

    RefreshOnDismissListener(TopicResponseHandler topicResponseHandler) {
        this.handler = topicResponseHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.handler.fragment.requestTopicList();
    }
}
