/*
 * Central receiver that sorts incoming broadcasts by action. Boot and timezone events get local
 * handling. File-send actions are retargeted to FileSenderService and started as a service. Locale
 * changes reach TalkEventService after a 500 ms delay, and every other action goes there right
 * away. The Context of the current onReceive call is stored in a field, and both
 * startSenderService and the boot branch read it from there.
 */
package com.telvetia.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.telvetia.mt.service.TalkEventService;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;

public class MTBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = MTBroadcastReceiver.class.getSimpleName();

    private final long LOCK_DURATION = 3000;
    /**
     * Overwritten at the start of every onReceive, so helpers always see the context of the
     * broadcast being handled.
     */
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        Logger.debug(TAG, "onReceive action : " + intent.getAction());

        if (intent != null) {
            String action = intent.getAction();

            // USER_PRESENT is routed here too, but handleSystemAction has no branch for it, so it
            // leads to no action.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                    Intent.ACTION_USER_PRESENT.equals(action) ||
                    Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                handleSystemAction(context, action);
            } else if ("com.wemeets.meettalk.yura.action.TALK_FILE_SEND_ACTION".equals(action) ||
                    "com.wemeets.meettalk.yura.action.TALK_FILE_ID_SEND_ACTION".equals(action) ||
                    "com.wemeets.meettalk.yura.action.TALK_FILE_SEND_CANCEL_ACTION".equals(action)) {
                startSenderService(intent);
            } else if ("android.intent.action.LOCALE_CHANGED".equals(action) ||
                    "com.wemeets.meettalk.yura.action.ACTION_LOCALE_CHANGED".equals(action)) {
                // Locale broadcasts are queued 500 ms late, while every other unmatched action is
                // sent at once.
                TalkEventService.getInstance().sendMessageDelayed(intent, 500L);
            } else {
                TalkEventService.getInstance().sendMessage(intent);
            }
        }
    }

    private void startSenderService(Intent intent)
    {
        // Reuses the received intent, so its action and extras reach FileSenderService unchanged.
        intent.setClassName(context, "com.telvetia.mt.service.FileSenderService");

        // Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void handleSystemAction(Context context, String action)
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            NotificationHelper.onBootCompleted(this.context);
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            acquireWakeLock(context);
            // Posts event code 1049895 on the EventBus with zero arguments and null objects.
            dispatchMessage(1049895, 0, 0, null, null);
        }
    }

    private void dispatchMessage(int what, int arg1, int arg2, Object obj, Object param) {
        EventBus.getInstance().sendEvent(what, arg1, arg2, obj, param);
    }

    private void acquireWakeLock(Context context)
    {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may stay off. It needs the
        // WAKE_LOCK permission.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Without reference counting and with a 3000 ms timeout, the lock releases itself after 3
        // seconds. Repeated timezone broadcasts never stack extra holds.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(LOCK_DURATION);
    }
}
