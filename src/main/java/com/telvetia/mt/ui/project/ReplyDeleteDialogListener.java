package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

import com.telvetia.mt.protocol.project.PROJT0113Requester;

class ReplyDeleteDialogListener implements DialogInterface.OnDismissListener {
    final ReplyMenuClickListener listener;
    ReplyDeleteDialogListener(com.telvetia.mt.ui.project.ReplyMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sends the delete when the confirm dialog is dismissed, with depth 1 marking a top-level
        // reply. The response goes to the fragment through a ProjectTopicHandler.
        PROJT0113Requester _PROJT0113Requester = new PROJT0113Requester(listener.fragment.context,
                listener.fragment.projectId, listener.replyId,
                listener.depth == 1, new ProjectTopicHandler(listener.fragment));
        _PROJT0113Requester.makeTasRequest();
        listener.fragment.sendRequest(_PROJT0113Requester);
    }
}
