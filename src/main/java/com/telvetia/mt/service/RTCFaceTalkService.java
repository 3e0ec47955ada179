/*
 * Runs one video call at a time as a foreground service, keeping the call state, the call web
 * page, the ringtone and the call notification together. Incoming calls and notification actions
 * arrive as CallInfo extras through onStartCommand, while a bound activity drives the call through
 * LocalBinder. Both paths change currentCall.callStatus and then call handleCallStatus, followed
 * by updateForegroundNotification. handleCallStatus does the work for each status, such as loading
 * the call page in a WebView, ringing, or scheduling the service stop, while sendVideoCallRequest
 * reports changes to the server, whose answers come back to CallHandler. The page reports back
 * through a JavaScript bridge, and onDestroy sends whatever final message the last status still
 * needs.
 */
package com.telvetia.mt.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import androidx.annotation.Nullable;

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.facetalk.VIDEOCALLRequester;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.facetalk.CallInfo;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.telvetia.mt.utils.widget.VisibleWebView;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.wemeets.meettalk.yura.R;

public class RTCFaceTalkService extends Service {

    private static final String TAG = RTCFaceTalkService.class.getSimpleName();

    /**
     * Returned from onBind, so every bound client reaches this same service instance and its
     * currentCall.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Created when the service is constructed, so it runs posted work on the main thread; used for
     * delayed stops, delayed notification reposts and work coming from the JavaScript bridge.
     */
    private Handler handler = new Handler();
    /**
     * The delayed stop posted for CLOSE, kept so that a new outgoing call can cancel it.
     */
    private Runnable pendingCloseStop = null;
    /**
     * Owned by this service: created lazily in loadFaceTalkPage, handed to clients through
     * LocalBinder.getWebView, and destroyed and nulled in closeWebView.
     */
    private WebView webView = null;
    /**
     * The one call the service tracks; a call in CLOSE counts as a free slot for startCall and
     * onStartCommand.
     */
    private CallInfo currentCall;
    /**
     * Passed to every VIDEOCALLRequester, so server answers for call requests are delivered here.
     */
    private Handler callHandler = new CallHandler();
    /**
     * Set when the server confirms a VIDEO_CALL_REJECT; onDestroy compares it with a still-ringing
     * call to decide between sending a reject and restarting the service.
     */
    private String rejectedCallId = null;
    private MediaPlayer ringtonePlayer;
    /**
     * Built once and reused for every status, which is why each non-ringing branch resets the
     * custom views and the full-screen intent set by the RING_IN branch.
     */
    NotificationCompat.Builder notificationBuilder = null;

    /**
     * Safe to call repeatedly: after the first call webView is null and the block is skipped, and
     * the next loadFaceTalkPage builds a fresh view.
     */
    private void closeWebView() {
        Logger.log(TAG, "closeRTC");
        if (webView != null) {
            // Replaces the page content with an empty document before the view is destroyed, so
            // the call page stops before teardown.
            webView.loadUrl("javascript:document.open();document.close();");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Applies the server's answer to a VIDEOCALLRequester, which is sent back as the message
     * object; the request type decides what changes in the current call.
     */
    class CallHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than the one handled here are ignored.
            switch (msg.what) {
                // result of a VIDEOCALLRequester request
                case 12455:
                    VIDEOCALLRequester vr = (VIDEOCALLRequester) msg.obj;
                    if (!vr.isSuccess()) {
                        // A failed request is only reported: the event carries the room, the
                        // requester's status, the call and the request type, so listeners can tell
                        // which request failed, while the call state is left as it was.
                        EventBus.getInstance().post(524306, currentCall.roomId, vr.getStatus(), currentCall, vr.getCallType());
                    }
                    else {
                        // The outgoing call starts with an empty callId; this is where the
                        // server's id is stored, and the ringtone then plays while the callee is
                        // being rung.
                        if (vr.getCallType().equals("VIDEO_CALL_CALLING")) {
                            currentCall.callId = vr.getResponseData().callId;
                            startRingtone();
                        } else if (vr.getCallId().equals(currentCall.callId) && vr.getCallType().equals("VIDEO_CALL_REJECT")) {
                            // Remembered before stopping, so that onDestroy can match the rejected
                            // call.
                            rejectedCallId = vr.getCallId();
                            // Stops only for the rejected call or when no call is set; stopSelf
                            // ends the started state, and a client that is still bound keeps the
                            // service alive until it unbinds.
                            if (currentCall == null || currentCall.callId.equals(vr.getCallId())) {
                                stopForeground(true);
                                stopSelf();
                            }
                        } else if (vr.getCallId().equals(currentCall.callId) && vr.getCallType().equals("VIDEO_CALL_ACCEPT")) {
                            // After a confirmed accept the foreground notification is removed and
                            // the started state ends.
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Local-only binder giving an activity in the same process direct access to the call; each
     * call-changing method checks the status first and throws if the call is missing or in the
     * wrong state.
     */
    public class LocalBinder extends Binder {
        RTCFaceTalkService getService() {
            return RTCFaceTalkService.this;
        }

        public CallInfo getCall() {
            return currentCall;
        }

        public WebView getWebView() {
            return webView;
        }

        /**
         * Only a ringing incoming call can be accepted; ESTABLISH loads the call page, stops the
         * ringtone and posts the established event before the server is told with
         * VIDEO_CALL_ACCEPT.
         */
        public void acceptCall() throws Exception {
            if (currentCall == null) {
                Logger.log(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (currentCall.callStatus != CallStatus.RING_IN) {
                Logger.log(TAG, "establishCall, call status is not RING_IN : " + currentCall.callStatus);
                throw new Exception("establishCall, call status is not RING_IN : " + currentCall.callStatus);
            }
            currentCall.callStatus = CallStatus.ESTABLISH;
            handleCallStatus(currentCall);
            updateForegroundNotification(currentCall);
            sendVideoCallRequest(currentCall.callId, currentCall.roomId, "VIDEO_CALL_ACCEPT");
        }

        /**
         * Only a ringing incoming call can be rejected; unlike acceptCall, the server message is
         * not sent here, because handleCallStatus for OUT_REJECT sends VIDEO_CALL_REJECT itself.
         */
        public void rejectCall() throws Exception {
            if (currentCall == null) {
                Logger.log(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (currentCall.callStatus != CallStatus.RING_IN) {
                Logger.log(TAG, "establishCall, call status is not RING_IN : " + currentCall.callStatus);
                throw new Exception("establishCall, call status is not RING_IN : " + currentCall.callStatus);
            }
            currentCall.callStatus = CallStatus.OUT_REJECT;
            handleCallStatus(currentCall);
            updateForegroundNotification(currentCall);
        }

        /**
         * Allowed while ringing out or in a call; CLOSE tears down the page and schedules the stop
         * three seconds later, and VIDEO_CALL_CANCEL then goes out with the same callId.
         */
        public void cancelCall() throws Exception {
            if (currentCall == null) {
                Logger.log(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (currentCall.callStatus != CallStatus.ESTABLISH && currentCall.callStatus != CallStatus.RING_OUT) {
                Logger.log(TAG, "establishCall, call status is not ESTABLISH : " + currentCall.callStatus);
                throw new Exception("establishCall, call status is not ESTABLISH : " + currentCall.callStatus);
            }
            currentCall.callStatus = CallStatus.CLOSE;
            handleCallStatus(currentCall);
            updateForegroundNotification(currentCall);
            sendVideoCallRequest(currentCall.callId, currentCall.roomId, "VIDEO_CALL_CANCEL");
        }

        /**
         * Changes only the page state, through a function in the loaded call page; the boolean is
         * written into the script as true or false, and nothing happens if no page is loaded.
         */
        public void setMute(boolean isMuted) throws Exception {
            if (currentCall == null) {
                Logger.log(TAG, "mute, call is null");
                throw new Exception("mute, call is null");
            }
            if (currentCall.callStatus != CallStatus.ESTABLISH) {
                Logger.log(TAG, "mute, call status is not ESTABLISH : " + currentCall.callStatus);
                throw new Exception("mute, call status is not ESTABLISH : " + currentCall.callStatus);
            }
            if (webView != null) {
                // For isMuted true the script run is "javascript:setMuteAudio(true);".
                webView.loadUrl("javascript:setMuteAudio(" + isMuted + ");");
            }
        }

        /**
         * Same checks as setMute; the page function receives true or false directly.
         */
        public void setVideoEnabled(boolean isVideoEnabled) throws Exception {
            if (currentCall == null) {
                Logger.log(TAG, "video, call is null");
                throw new Exception("video, call is null");
            }
            if (currentCall.callStatus != CallStatus.ESTABLISH) {
                Logger.log(TAG, "video, call status is not ESTABLISH : " + currentCall.callStatus);
                throw new Exception("video, call status is not ESTABLISH : " + currentCall.callStatus);
            }
            if (webView != null) {
                webView.loadUrl("javascript:clickVideoOnOff(" + isVideoEnabled + ");");
            }
        }

        /**
         * Returns false without changing anything while another call is active; a closed call is
         * replaced.
         */
        public boolean startCall(int roomId, UserProfile callee) {
            if (currentCall != null && currentCall.callStatus != CallStatus.CLOSE) {
                return false;
            } else {
                // A CLOSE from the previous call leaves a stop scheduled three seconds out;
                // cancelling it keeps the service from being stopped in the middle of the new
                // call.
                if (pendingCloseStop != null) {
                    handler.removeCallbacks(pendingCloseStop);
                    pendingCloseStop = null;
                }
                // The callId starts empty and is filled in later, either by the CALLING answer in
                // CallHandler or by the page through the bridge's callId method.
                currentCall = new CallInfo("", CallStatus.RING_OUT, roomId, callee.getId(), callee.getDisplayName());
                handleCallStatus(currentCall);
                updateForegroundNotification(currentCall);
                // The request goes to the callee through currentCall.flags, the receiver the
                // three-argument overload uses.
                sendVideoCallRequest(currentCall.callId, currentCall.roomId, "VIDEO_CALL_CALLING");
                return true;
            }
        }
    }

    /**
     * Methods the call page can call on the object exposed under the name appschemeandroid.
     */
    interface JsBridge {
        void callId(final String callId);
        void tmfFn(final String callback);
    }

    /**
     * Hands every client the same LocalBinder; binding alone does not start a call.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate");
    }

    /**
     * Releases the ringtone and the page first, then sends the last message the call still needs,
     * based on its final status.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
        stopRingtone();
        closeWebView();

        if (currentCall != null) {
            // A ringing call that was rejected on the server side gets VIDEO_CALL_REJECT sent for
            // it.
            if (currentCall.callStatus == CallStatus.RING_IN && currentCall.callId.equals(rejectedCallId)) {
                sendVideoCallRequest(currentCall.callId, currentCall.roomId, "VIDEO_CALL_REJECT");
            } else if (currentCall.callStatus == CallStatus.RING_IN && !currentCall.callId.equals(rejectedCallId)) {
                startCallService(this, currentCall);
            } else if (currentCall.callStatus == CallStatus.RING_OUT || currentCall.callStatus == CallStatus.ESTABLISH) {
                sendVideoCallRequest(currentCall.callId, currentCall.roomId, "VIDEO_CALL_CLOSE");
            }
        }
    }

    /**
     * Entry point for delivering a call status to the service; the CallInfo travels as the CALL
     * extra that onStartCommand reads back.
     */
    public static void startCallService(Context context, CallInfo call) {

        Intent intent = new Intent(context, RTCFaceTalkService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CALL", call);

        // From Android O a foreground-service start is needed, and onStartCommand then calls
        // startForeground through updateForegroundNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Merges a delivered call into currentCall; START_NOT_STICKY means the system does not
     * recreate the service with this intent after killing it.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        CallInfo call = (CallInfo) intent.getSerializableExtra("CALL");

        Logger.log(TAG, "onStartCommand, curr call : " + (currentCall == null ? "null" : currentCall.toString()) + "\n" +
                "------------------------------------, new call : " + call.toString());

        // A different call arriving while one is active is turned away with VIDEO_CALL_BUSY, sent
        // to call.flags as the receiver, and the current call is left alone.
        if (currentCall != null && currentCall.callStatus != CallStatus.CLOSE && !currentCall.callId.equals(call.callId)) {
            Logger.log(TAG, "onStartCommand, already calling");
            sendVideoCallRequest(call.callId, call.roomId, "VIDEO_CALL_BUSY", call.flags);
            return Service.START_NOT_STICKY;
        }

        // A free slot takes the new call as a whole; otherwise the ids match and only the status
        // is copied, which is how the reject action from the notification, a CallInfo with the
        // same callId and OUT_REJECT, reaches the current call.
        if (currentCall == null || currentCall.callStatus == CallStatus.CLOSE) {
            currentCall = call;
        } else {
            currentCall.callStatus = call.callStatus;
        }

        handleCallStatus(currentCall);
        updateForegroundNotification(currentCall);

        return Service.START_NOT_STICKY;
    }

    /**
     * Registers the notification channel used by the builder; creating a channel with an existing
     * id is allowed, so this can run on every update.
     */
    private void createForegroundChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Face Talk Foreground Service Channel";
            NotificationChannel channel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // The constructor importance is replaced before the channel is registered, so HIGH is
            // the one passed to the system.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the notification for the call's status and shows it as the service's foreground
     * notification, either posting it right away or reposting it if one is already visible.
     */
    private void updateForegroundNotification(CallInfo call) {

        Logger.log(TAG, "startForegroundService, CallStatus : " + call.callStatus);

        // The builder uses channel FACE_TALK_2, the same id passed to createForegroundChannel
        // below.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, "FACE_TALK_2");
        }
        // Opens the call screen without accepting; ESTABLISH false tells the activity not to
        // accept the call.
        Intent iFaceTalkActivity = new Intent(this, FaceTalkActivity.class);
        iFaceTalkActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iFaceTalkActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        iFaceTalkActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        iFaceTalkActivity.putExtra("ESTABLISH", false);
        iFaceTalkActivity.putExtra("OUTGOING", false);
        iFaceTalkActivity.putExtra("RID", call.roomId);

        // Same target as the plain open intent, but with ESTABLISH true so opening it accepts the
        // call.
        Intent iCallAccept = new Intent(this, FaceTalkActivity.class);
        iCallAccept.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iCallAccept.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        iCallAccept.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        iCallAccept.putExtra("ESTABLISH", true);
        iCallAccept.putExtra("OUTGOING", false);
        iCallAccept.putExtra("RID", call.roomId);

        // Routes the reject action back into onStartCommand as a new OUT_REJECT status for the
        // same call.
        Intent iCallReject = new Intent(this, RTCFaceTalkService.class);
        iCallReject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iCallReject.putExtra("CALL", new CallInfo(call.callId, CallStatus.OUT_REJECT, call.roomId));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so each
        // new status refreshes the room and call id.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // The accept and open intents differ only in extras, which do not make PendingIntents
        // distinct; request codes 1, 2 and 3 keep the three apart.
        PendingIntent pAccept = PendingIntent.getActivity(this, 1, iCallAccept, flag);
        PendingIntent pActivity = PendingIntent.getActivity(this, 2, iFaceTalkActivity, flag);
        PendingIntent pReject = PendingIntent.getService(this, 3, iCallReject, flag);

        Notification notification = null;

        // Only a ringing incoming call gets the custom layout with accept and reject buttons, high
        // priority and a full-screen intent, so it can appear as a heads-up or open the call
        // screen.
        if (CallStatus.RING_IN == call.callStatus) {

            RemoteViews layout = new RemoteViews(getPackageName(), R.layout.face_talk_remote);
            layout.setTextViewText(R.id.content_title, call.userName + " (님)에게 영상통화가 왔습니다!");
            layout.setTextColor(R.id.content_title, Color.parseColor("#000000"));
            layout.setOnClickPendingIntent(R.id.btn_call, pAccept);
            layout.setOnClickPendingIntent(R.id.btn_cancel, pReject);

            notification = notificationBuilder
                    .setContentTitle("MeetFace")
                    .setSmallIcon(R.drawable.appicon)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(layout)
                    .setCustomBigContentView(layout)
                    .setCustomHeadsUpContentView(layout)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pActivity, true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pActivity)
                    .build();
        } else if (CallStatus.RING_OUT == call.callStatus) {

            // Outgoing ringing: the RING_IN settings are cleared and a plain ongoing notification
            // with text is shown.
            notification = notificationBuilder
                    .setContentTitle("FaceTalk")
                    .setContentText("통화연결중...")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pActivity)
                    .setCustomContentView(null)
                    .setCustomBigContentView(null)
                    .setCustomHeadsUpContentView(null)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setFullScreenIntent(null, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        } else if (CallStatus.ESTABLISH == call.callStatus) {

            notification = notificationBuilder
                    .setContentTitle("FaceTalk")
                    .setContentText("통화중...")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pActivity)
                    .setCustomContentView(null)
                    .setCustomBigContentView(null)
                    .setCustomHeadsUpContentView(null)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setFullScreenIntent(null, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        } else if (CallStatus.CLOSE == call.callStatus) {

            // After a close the notification's tap goes to the reject intent rather than the call
            // screen.
            notification = notificationBuilder
                    .setContentTitle("FaceTalk")
                    .setContentText("통화가 종료되었습니다.")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pReject)
                    .setCustomContentView(null)
                    .setCustomBigContentView(null)
                    .setCustomHeadsUpContentView(null)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setFullScreenIntent(null, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        } else if (CallStatus.OUT_REJECT == call.callStatus) {

            notification = notificationBuilder
                    .setContentTitle("FaceTalk")
                    .setContentText("통화를 거절하였습니다.")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pReject)
                    .setCustomContentView(null)
                    .setCustomBigContentView(null)
                    .setCustomHeadsUpContentView(null)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setFullScreenIntent(null, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        } else {

            // Any other status, such as REJECT or BUSY, shows the status name as text and is the
            // only notification that is not ongoing.
            notification = notificationBuilder
                    .setContentTitle("FaceTalk")
                    .setContentText("" + call.callStatus)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pReject)
                    .setCustomContentView(null)
                    .setCustomBigContentView(null)
                    .setCustomHeadsUpContentView(null)
                    .setOngoing(false)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setFullScreenIntent(null, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        }
        // Runs before startForeground so the channel exists when the notification is posted.
        createForegroundChannel("FACE_TALK_2");

        boolean isForegroundNotificationVisible = false;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notification != null) {

            // getActiveNotifications exists from Android M; on older versions the flag stays false
            // and the notification is posted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mNotificationManager != null) {
                StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
                for (StatusBarNotification activeNotification : activeNotifications) {
                    // 103 is the id this service always uses with startForeground, so a match
                    // means its own notification is showing.
                    if (activeNotification.getId() == 103) {
                        isForegroundNotificationVisible = true;
                        break;
                    }
                }
            }

            Logger.log(TAG, "isForegroundNotificationVisible  : " + isForegroundNotificationVisible);

            // A visible notification is removed first and the new one is posted 500 ms later;
            // startForeground runs in that delayed post, not in this call.
            if (isForegroundNotificationVisible) {
                stopForeground(true);
                final Notification notificationToShow = notification;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startForeground(103, notificationToShow);
                    }
                }, 500);
            } else {
                startForeground(103, notification);
            }
        }
    }

    /**
     * Builds and loads the call page only when no WebView exists, so the RING_OUT to ESTABLISH
     * step keeps the page already loaded.
     */
    private void loadFaceTalkPage(int roomId) {

        if (webView == null) {

            // Create WebView
            webView = new VisibleWebView(this);
            // generateViewId exists from API 17; older versions use the clock value cut to int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.setId(View.generateViewId());
            } else {
                webView.setId((int) System.currentTimeMillis());
            }
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Hardware layer rendering for the page's video.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Set settings
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            // File URLs may not read other files or cross origins; the page itself is loaded over
            // https.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets the page start audio and video without a user gesture, which the call page
                // needs since no user taps inside it.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Http subresources are blocked on an https page.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // Add WebViewClient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load, so the page does not open.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation stays inside this WebView instead of opening another app.
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    Logger.log(TAG, "onPermissionRequest : " + request);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Camera and microphone requests are granted only for an https origin on
                        // the configured call host; before Lollipop nothing is granted or denied.
                        if (isFaceTalkOrigin(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }
            });

            // Add JavaScriptInterface
            webView.addJavascriptInterface(new JsBridge() {

                // Bridge methods run on a WebView background thread, not the main thread.
                @JavascriptInterface
                @Override
                public void callId(final String pCallId) {
                    Logger.log(TAG, "callId : " + pCallId);
                    // Stores the page's id for the call; later server requests and
                    // onStartCommand's id match use this value.
                    currentCall.callId = pCallId;
                }

                @JavascriptInterface
                @Override
                public void tmfFn(final String pFn) {

                    Logger.log(TAG, "tmfFn : " + pFn);

                    // Other values than audiostop and close are only logged.
                    if ("audiostop".equals(pFn)) {

                        stopRingtone();
                    } else if ("close".equals(pFn)) {

                        // The status is set right away on the bridge thread, while the handling
                        // and notification work is posted to the main thread, where view and
                        // service calls belong.
                        currentCall.callStatus = CallStatus.CLOSE;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleCallStatus(currentCall);
                                updateForegroundNotification(currentCall);
                            }
                        });
                    }
                }
            }, "appschemeandroid");

            UserProfile callUserProfile = null;

            try {
                // The page needs the signed-in user's id and name; if the database read fails, a
                // profile with the stored id and a placeholder name is used.
                callUserProfile = TalkDAOFactory.getMemberInfo(this, AppPreferences.getInstance(this).getUserIdNfr());
            } catch (DbException e) {
                e.printStackTrace();
                callUserProfile = new UserProfile();
                callUserProfile.setId(AppPreferences.getInstance(this).getUserIdNfr());
                callUserProfile.setName("...");
            }

            // Example: room 42, user 7 named "A B" gives
            // ...index.html?m=1&roomId=42&userId=7&userName=A%20B(M)&...; Uri.encode escapes the
            // name so spaces and & cannot break the query.
            String url = String.format("https://%s:%d/page/index.html?m=1&roomId=%d&userId=%d&userName=%s(M)&organization=ExampleOrg&gc=%s&sc=MTVC",
                    ServerConfig.getVcHost(),
                    ServerConfig.getVcPort(),
                    roomId,
                    callUserProfile.getId(),
                    Uri.encode(callUserProfile.getName()),
                    AppPreferences.getInstance(this).getGroupCode()
            );

            Logger.log(TAG, "url : " + url);
            webView.loadUrl(url);
        }
    }

    private boolean isFaceTalkOrigin(Uri origin) {
        String host = ServerConfig.getVcHost();
        return origin != null && host != null
                && "https".equalsIgnoreCase(origin.getScheme())
                && host.equalsIgnoreCase(origin.getHost());
    }

    /**
     * Releases the player and cancels vibration only in vibrate mode; errors from the audio or
     * vibrator services are swallowed, so calling it with nothing playing is harmless.
     */
    public void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rings in a loop on the ring stream and also vibrates in vibrate mode; any failure is only
     * printed, leaving no player or a half-set one.
     */
    public void startRingtone() {

        try {
            // Stopping first keeps at most one player and one vibration running.
            stopRingtone();

            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
            ringtonePlayer.setDataSource(RTCFaceTalkService.this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pocket_calling));
            ringtonePlayer.setLooping(true);
            // prepare is synchronous, which is fine for a local resource.
            ringtonePlayer.prepare();
            ringtonePlayer.start();

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Timings start with an off period: wait 1000 ms, vibrate 500, wait 1000,
                    // vibrate 500, then repeat from index 1 for as long as the vibration runs.
                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{1000, 500, 1000, 500}, 1));
                } else {
                    // Older API with the same off-first format: wait 500, vibrate 1000, wait 500,
                    // vibrate 1000, repeating from index 1.
                    vibrator.vibrate(new long[]{500, 1000, 500, 1000}, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen on for an incoming call; the lock is timed at 3000 ms and released by the
     * system, so no reference is kept.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lint check on the tag format is suppressed because TAG is the plain class name.
        @SuppressLint("InvalidWakeLockTag")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire(3000);
    }

    /**
     * Performs the effects of a status; callers set callStatus first and then refresh the
     * notification, so changes here are already reflected there.
     */
    private void handleCallStatus(CallInfo call) {

        switch (call.callStatus) {

            case RING_IN:

                // Wake lock first, so the screen is on while the ringtone starts.
                acquireWakeLock();
                startRingtone();

                break;
            case RING_OUT:

                loadFaceTalkPage(call.roomId);

                break;

            case ESTABLISH:

                // Loads the page when accepting an incoming call and keeps the one already loaded
                // for an outgoing call, then stops the ringing.
                loadFaceTalkPage(call.roomId);
                stopRingtone();
                EventBus.getInstance().post(524307, call.roomId, 0, call, null);

                break;

            case REJECT:

                // A rejection stops the service at once, unlike CLOSE and BUSY, which wait.
                closeWebView();
                stopRingtone();
                stopForeground(true);
                stopSelf();
                EventBus.getInstance().post(524304, call.roomId, 0, call, null);

                break;

            case OUT_REJECT:

                closeWebView();
                stopRingtone();
                EventBus.getInstance().post(524303, call.roomId, 0, call, null);
                // The service keeps running here; it stops when CallHandler gets the server's
                // answer for the reject of the current callId.
                sendVideoCallRequest(call.callId, call.roomId, "VIDEO_CALL_REJECT");
                break;

            case CLOSE:
                closeWebView();
                stopRingtone();
                // Kept in pendingCloseStop so that startCall can cancel it; the three seconds
                // leave the ended notification on screen.
                pendingCloseStop = new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                        stopSelf();
                    }
                };
                handler.postDelayed(pendingCloseStop, 3000);
                EventBus.getInstance().post(524303, call.roomId, 0, call, null);
                break;

            case BUSY:
                // Same delayed stop as CLOSE, but the runnable is not stored, so startCall does
                // not cancel it.
                closeWebView();
                stopRingtone();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                        stopSelf();
                    }
                }, 3000);
                EventBus.getInstance().post(524305, call.roomId, 0, call, null);
                break;

            default:
                break;
        }
    }

    /**
     * Returns false and sends nothing when there is no network; the callers here ignore the
     * result, so an offline request is simply not sent.
     */
    protected boolean sendRequest(ErrorResult requester) {

        if (!checkPermissions()) {
            return false;
        }

        TasClient2.getInstance().openSession(this, requester);

        return true;
    }

    /**
     * The only check is network connectivity.
     */
    private boolean checkPermissions() {
        if (!NetworkUtils.isConnected(this)) {
            return false;
        }

        return true;
    }

    private void sendVideoCallRequest(String callId, int roomId, String callType) {
        // Sent to the current call's partner; currentCall must be non-null.
        sendVideoCallRequest(callId, roomId, callType, currentCall.flags);
    }

    /**
     * receiverId is the party the request is addressed to; the answer returns to CallHandler
     * because callHandler is passed in.
     */
    private void sendVideoCallRequest(String callId, int roomId, String callType, int receiverId) {
        TALKTasRequester request;
        request = new VIDEOCALLRequester(this, callId, callType, roomId, receiverId, callHandler);
        // The request body is built before the request is handed to the session.
        request.makeTasRequest();
        sendRequest(request);
    }
}
