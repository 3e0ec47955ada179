/*
 * Hides the fragment's reply preview when MessageSendTask runs it on the UI thread.
 */
package com.telvetia.mt.ui.talk;

class RefreshTask implements Runnable {
    final MessageSendTask task;

    RefreshTask(MessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.showReply(false, null);
    }
}
