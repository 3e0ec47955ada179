/*
 * Reacts to app-wide activity lifecycle callbacks from ForegroundTracker. When a CameraActivity
 * pauses, it closes that activity and sends an explicit camera-lock broadcast to
 * MTBroadcastReceiver, which forwards it to TalkEventService. When the app returns to the
 * foreground with a complete login, it queues a version-info message and then a foreground message
 * on TalkEventService.
 */
package com.telvetia.mt.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.TalkEventService;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;

import org.braritor.yucamera.CameraActivity;

public class ActivityLifecycleObserver implements ForegroundTracker.ForegroundListener, ForegroundTracker.PauseListener {
    private static final String TAG = "a";

    private AppPreferences appSettings;
    private Context context;
    /**
     * Reads AppPreferences once here, so each later foreground check uses this same instance.
     */
    public ActivityLifecycleObserver(Context context) {
        this.appSettings = AppPreferences.getInstance(context);
        this.context = context;
    }

    @Override
    public void onBecameBackground() {
        Logger.debug(TAG, "onBecameBackground");
    }

    @Override
    public void onPause(Activity activity) {
        // Only camera screens are handled: the screen is closed whenever it leaves the front,
        // unless it is already finishing.
        if(activity instanceof CameraActivity){
            CameraActivity cameraActivity = (CameraActivity) activity;
            Logger.debug(TAG, "onPause, cameraActivity.isFinishing : "+cameraActivity.isFinishing());
            if(!cameraActivity.isFinishing()) cameraActivity.finish();
            // An explicit intent that targets MTBroadcastReceiver. That receiver has no case for
            // this action, so it reaches its default branch and goes on to TalkEventService.
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.ACTION_MDM_CAMERA_LOCK");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onBecameForeground(Activity activity) {
        Logger.debug(TAG, "onBecameForeground, activity : "+activity.toString());
        // Both messages need the app to be authenticated, a non-empty auth id and group code, and
        // user and device ids above zero. If any one fails, for example a device id of 0, nothing
        // is sent.
        if (appSettings.isAppAuth()) {
            if (!StringUtils2.isEmpty(appSettings.getAuthId()) && !StringUtils2.isEmpty(appSettings.getGroupCode()) && appSettings.getUserIdNfr() > 0 && appSettings.getDeviceIdNfr() > 0) {
                // Returning to IntroActivity sends nothing. Otherwise the version-info message is
                // queued before the foreground message.
                if(!(activity instanceof IntroActivity)){
                    TalkEventService.getInstance().sendMessage(new Intent("com.wemeets.meettalk.yura.action.APP_VERSION_INFO_ACTION"));
                    TalkEventService.getInstance().sendMessage(new Intent("com.wemeets.meettalk.yura.action.ACTION_FOREGROUND"));
                }
            }
        }
    }
}
