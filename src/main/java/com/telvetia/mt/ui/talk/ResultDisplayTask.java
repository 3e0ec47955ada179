/*
 * Applies a send's outcome on the UI thread. A non-empty error message becomes a short toast.
 * Otherwise the emoticon area is shown, and a visible approval bar is hidden; a text send (type
 * 10) also hides the reply, empties the input and clears the reply. Both paths end by clearing the
 * fragment's sending flag and custom title.
 */
package com.telvetia.mt.ui.talk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class ResultDisplayTask implements Runnable {

    final MessageSendTask task;
    final String errorMessage;

    ResultDisplayTask(MessageSendTask task, String errorMessage) {
        this.task = task;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(task.fragment.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            task.fragment.setEmoticonVisible(true);
            if (task.sendType == 10) {
                task.fragment.showReply(false, null);
                task.fragment.messageInput.setText("");
                task.fragment.clearReply();
            }
            if (task.fragment.approvalBar.getVisibility() == View.VISIBLE) {
                task.fragment.approvalBar.setVisibility(View.GONE);
            }
        }
        task.fragment.sending = false;
        task.fragment.customTitle = "";
    }
}
