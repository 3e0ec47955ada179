package com.telvetia.mt.ui.docviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Sends MSG_HIDE_CONTROLS and MSG_SHOW_CONTROLS to the target handler. new Handler() binds to the
 * constructing thread's Looper, so build this on a looper thread.
 */
public class HideTimer {
    private static final String TAG = "d";

    public static final int MSG_SHOW_CONTROLS = 201;
    public static final int MSG_HIDE_CONTROLS = 202;
    private Handler handler = new Handler();
    private Handler targetHandler = null;
    private Runnable hideRunnable = null;
    private boolean enabled = true;


    public HideTimer(Handler target) {
        this.targetHandler = target;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                // enabled is restored before dispatch so the delayed MSG_SHOW_CONTROLS always gets
                // through.
                enabled = true;
                dispatch(MSG_SHOW_CONTROLS);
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
            dispatch(MSG_SHOW_CONTROLS);
        } else {
            dispatch(MSG_HIDE_CONTROLS);
            this.handler.postDelayed(this.hideRunnable, 3000);
        }
    }
}
