package org.braritor.yucamera.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the camera screen after five minutes without a capture, so an idle camera does not keep
 * running.
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		this.finisher = activity::finish;
	}

	/** (Re)starts the countdown. */
	public void start() {
		cancel();
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void cancel() {
		handler.removeCallbacks(finisher);
	}

	/** The screen left the foreground: no countdown while paused. */
	public void pause() {
		cancel();
	}

	/** The screen is gone. */
	public void stop() {
		cancel();
	}
}
