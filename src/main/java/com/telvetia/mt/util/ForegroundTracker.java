/*
 * Tracks whether any activity of the app is visible by counting the activity start and stop
 * callbacks it gets from the Application, and tells registered listeners when that count leaves or
 * returns to zero. A single instance is created by init, which also registers it for the
 * callbacks, so one of the init variants must run before getInstance. It also keeps the number of
 * live activities and the most recently created activity, and forwards every pause to one optional
 * PauseListener.
 */
package com.telvetia.mt.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundTracker.class.getName();

    private static ForegroundTracker instance;

    public interface ForegroundListener {

        public void onBecameForeground(Activity currentActivity);

        public void onBecameBackground();
    }

    public interface PauseListener {

        public void onPause(Activity lastActivity);
    }

    public enum AppState {
        BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND
    }

    /**
     * Its not strictly necessary to use this method - eventually we'll make the Application object if necessary.
     */
    public static ForegroundTracker init(Application application) {
        // A second init call returns the existing instance without registering again, so the
        // tracker is registered only once.
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke at " +
                            "least once with parameterised init/get");
        }
        return instance;
    }

    public static ForegroundTracker getOrInit(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public static ForegroundTracker getOrInitFromContext(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // Only an Application can register lifecycle callbacks, so any other application
            // context makes this call fail.
            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException(
                        "Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    /**
     * startedCount counts activities between onActivityStarted and onActivityStopped, that is the
     * visible ones; createdCount counts those between onActivityCreated and onActivityDestroyed.
     */
    private int startedCount = 0;
    private int createdCount = 0;
    private AppState state = AppState.BACKGROUND;
    private List<ForegroundListener> listeners =
            new CopyOnWriteArrayList<ForegroundListener>();
    private PauseListener pauseListener = null;
    /**
     * Guarded by this object's lock, as the synchronized accessors and onActivityDestroyed show;
     * the counters are not locked and change only in the lifecycle callbacks.
     */
    private Activity currentActivity = null;

    public AppState getState() {
        return state;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    private synchronized void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void setPauseListener(PauseListener listener) {
        this.pauseListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The current activity is the last one created, not the last resumed, so returning to an
        // older activity does not change it.
        setCurrentActivity(activity);
        createdCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // Cleared only when the destroyed activity is the one recorded, so destroying an older
            // activity keeps the newer reference.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
        createdCount--;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (pauseListener != null) {
            pauseListener.onPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners hear onBecameForeground before the count is raised, when the first activity
        // starts; an exception from one listener is logged and the rest are still called.
        if (startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBecameForeground(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
        startedCount++;
        // Starting A gives count 1 and RETURNED_TO_FOREGROUND, starting B gives 2 and FOREGROUND;
        // stopping A drops the count to 1 but leaves FOREGROUND, since the state changes again
        // only at zero.
        if (startedCount == 1) {
            state = AppState.RETURNED_TO_FOREGROUND;
        } else if (startedCount > 1) {
            state = AppState.FOREGROUND;
        }
    }

    /**
     * 액티비티의 Stopped 상태 확인
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            // The state is set before listeners run, so a listener calling getState() already sees
            // BACKGROUND.
            state = AppState.BACKGROUND;
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBecameBackground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
    }
}
