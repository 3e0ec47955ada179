/*
 * Reacts to the keep-alive broadcast for the push connection. The reconnect branch also requires
 * Preferences to report the service as started, so a service that is not started is never woken
 * here.
 */
package com.telvetia.pc.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.PushConnectionManager;
import app.preference.Preferences;

/**
 * ==================================================
 * keep-alive 액션을 받으면 연결되어 있을 때는 keep-alive를 보내고, 그렇지 않으면 다시 접속을 깨운다.
 */
public class TPCReceiver extends BroadcastReceiver {

    private static final String TAG = TPCReceiver.class.getSimpleName();

    public static final String KEEP_ALIVE_ACTION = "ACTION_TPC_KEEP_ALIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The match uses endsWith rather than equals, so any action ending in this constant is
        // accepted, for example one with a package prefix.
        if (intent.getAction().endsWith(KEEP_ALIVE_ACTION)) {
            if (PushConnectionManager.getInstance().getNetwork().isConnected()) {
                PushConnectionManager.getInstance().getNetwork().sendKeepAlive();
            } else {
                if (Preferences.getInstance().isStarted()) {
                    PushConnectionManager.getInstance().wakeup();
                }
            }
        }
    }
}
