/*
 * A started service that asks the system to restart it (START_STICKY) only while the app holds
 * complete login data, and stops itself otherwise. It can also set or cancel an alarm that
 * delivers a WAKE_UP broadcast to MTBroadcastReceiver. start launches it from any Context.
 */
package com.telvetia.mt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;

public class WakeupService extends Service {
    private static final String TAG = "WakeupService";

    /**
     * True only when the app is marked authenticated, the auth id and group code are non-empty,
     * and both the user and device ids are positive; any one failing returns false.
     */
    private boolean canWakeUp() {
        AppPreferences appPref = AppPreferences.getInstance(this);

        if(!appPref.isAppAuth() || StringUtils2.isEmpty(appPref.getAuthId()) || StringUtils2.isEmpty(appPref.getGroupCode())
                || appPref.getUserIdNfr() <= 0 || appPref.getDeviceIdNfr() <= 0)
            return false;
        return true;
    }

    /**
     * millisecondTime is an offset from the current wall-clock time, e.g. 60000 fires one minute
     * from now. From Android M the alarm is exact and also fires in idle mode; earlier versions
     * use set.
     */
    private void scheduleAlarm(long millisecondTime) {
        Intent intent = new Intent(this, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.WAKE_UP");
        // Uses the same receiver, action and request code 0 as cancelAlarm, so both build matching
        // PendingIntents. Cancelling therefore removes this alarm, and scheduling again replaces a
        // pending one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millisecondTime, pendingIntent);
        } else {
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millisecondTime, pendingIntent);
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, WakeupService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(i);
    }

    public void cancelAlarm() {
        Intent intent = new Intent(this, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.WAKE_UP");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");

        if(canWakeUp()) {
            return START_STICKY;
        } else {
            // Stops when login data is incomplete and does not ask to be restarted.
            stopSelf();
            return START_NOT_STICKY;
        }
    }
}
