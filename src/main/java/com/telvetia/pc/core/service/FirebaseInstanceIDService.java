/*
 * Receives FCM data messages and turns them into push connection commands, reading the messagetype
 * and message keys from the data payload. The token callback only logs the new token.
 */
package com.telvetia.pc.core.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.push.PushConnectionManager;
import app.preference.Preferences;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;

/**
 * ==================================================
 * FCM 푸시 수신 서비스
 */
public class FirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = FirebaseInstanceIDService.class.getSimpleName();

    /**
     * "alive" 메시지는 접속을 깨우고, "disconnect" 메시지는 접속을 끊는다.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String messageType = StringUtils2.nullToEmpty(remoteMessage.getData().get("messagetype"));
        String message = StringUtils2.nullToEmpty(remoteMessage.getData().get("message"));
        Logger.debug(TAG, "=============== FCM PUSH MESSAGE ======================");
        Logger.debug(TAG, "messageType ==> " + messageType);
        Logger.debug(TAG, "message ==> " + message);

        if ("alive".equals(messageType)) {
            // An alive message wakes the connection only when Preferences reports it as started
            // and not disconnected, so an alive push does not undo a disconnected state.
            if (Preferences.getInstance().isStarted() && !Preferences.getInstance().isDisconnected()) {
                PushConnectionManager.getInstance().wakeup();
            }
        }else if ("disconnect".equals(messageType)) {
            // A disconnect message closes the network regardless of the preference flags. Any
            // other message type is only logged.
            PushConnectionManager.getInstance().closeNetwork();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debug(TAG,"FCM token ==> " + token);
    }
}
