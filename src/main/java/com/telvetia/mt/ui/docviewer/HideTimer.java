package com.telvetia.mt.ui.docviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Sends MSG_SHOW_THUMBNAILS and MSG_HIDE_THUMBNAILS to the target handler. new Handler() binds to the
 * constructing thread's Looper, so build this on a looper thread.
 */
public class HideTimer {
    private static final String TAG = "d";

    public static final int MSG_HIDE_THUMBNAILS = 201;
    public static final int MSG_SHOW_THUMBNAILS = 202;
    private Handler handler = new Handler();
    private Handler targetHandler = null;
    private Runnable hideRunnable = null;
    private boolean enabled = true;


    public HideTimer(Handler target) {
        this.targetHandler = target;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                // enabled is restored before dispatch so the delayed MSG_HIDE_THUMBNAILS always gets
                // through.
                enabled = true;
                dispatch(MSG_HIDE_THUMBNAILS);
            }
        };
    }


    private void dispatch(int msgId) {
        if (this.enabled && this.targetHandler != null) {
            Message msg = this.targetHandler.obtainMessage(msgId, null);
            this.targetHandler.sendMessage(msg);
        }
    }

    public void postHide() {
        this.handler.post(this.hideRunnable);
    }


    public void postHideDelayed(long delayMillis) {
        this.handler.postDelayed(this.hideRunnable, delayMillis);
    }


    public void updateTimer(boolean hide, boolean enabled) {
        // Removing callbacks keeps at most one runnable queued. With enabled false the immediate
        // message is suppressed.
        this.enabled = enabled;

        this.handler.removeCallbacks(this.hideRunnable);
        if (hide) {
            dispatch(MSG_HIDE_THUMBNAILS);
        } else {
            dispatch(MSG_SHOW_THUMBNAILS);
            this.handler.postDelayed(this.hideRunnable, 3000);
        }
    }
}
