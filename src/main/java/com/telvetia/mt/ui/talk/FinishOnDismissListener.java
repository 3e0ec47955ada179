/*
 * Closes the hosting activity when the dialog this listener is attached to is dismissed; the null
 * check skips finishing once the fragment has no activity.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final TalkRoomHandler handler;

    FinishOnDismissListener(TalkRoomHandler talkRoomHandler) {
        this.handler = talkRoomHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.handler.fragment.getActivity() != null) {
            this.handler.fragment.getActivity().finish();
        }
    }
}
