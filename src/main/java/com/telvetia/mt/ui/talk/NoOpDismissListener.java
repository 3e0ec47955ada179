package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener {
    final TalkRoomHandler handler;

    NoOpDismissListener(TalkRoomHandler talkRoomHandler) {
        this.handler = talkRoomHandler;
    }

    /**
     * Dismissal does nothing. The handler is stored but never read.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
