package com.telvetia.mt.ui.talk;

class RefreshRunnable implements Runnable {
    final TalkRoomHandler handler;

    RefreshRunnable(TalkRoomHandler talkRoomHandler) {
        this.handler = talkRoomHandler;
    }

    @Override
    public void run() {
        // Re-evaluates the send button state through the fragment whenever this runs.
        this.handler.fragment.updateSendButton();
    }
}
