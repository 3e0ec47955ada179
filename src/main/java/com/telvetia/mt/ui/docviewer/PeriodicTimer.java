/*
 * Sends MSG_TICK to the target handler every TICK_INTERVAL_MS between start and stop. Its own
 * Handler binds to the constructing thread's Looper. tickRunnable re-posts itself only while
 * running is true, so stop ends the cycle even when a tick has already been dispatched.
 */
package com.telvetia.mt.ui.docviewer;

import android.os.Handler;
import android.os.Message;

public class PeriodicTimer {
    public static final int MSG_TICK = 301;
    public static final int TICK_INTERVAL_MS = 3000;
    private static final String TAG = "g";
    private Handler handler = new Handler();
    private Handler targetHandler = null;
    private Runnable tickRunnable = null;
    private boolean running = false;


    public PeriodicTimer(Handler target) {
        this.targetHandler = target;
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                dispatch(MSG_TICK);
                if (running) {
                    handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
                }
            }
        };
    }


    private void dispatch(int msgId) {
        if (this.targetHandler != null) {
            Message msg = this.targetHandler.obtainMessage(msgId, null);
            this.targetHandler.sendMessage(msg);
        }
    }


    public void start() {
        // Removing first keeps a repeated start from queueing a second runnable; the first tick
        // comes one full interval later.
        this.handler.removeCallbacks(this.tickRunnable);
        this.running = true;
        this.handler.postDelayed(this.tickRunnable, TICK_INTERVAL_MS);
    }


    public void stop() {
        this.running = false;
        this.handler.removeCallbacks(this.tickRunnable);
    }
}
