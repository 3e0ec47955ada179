/*
 * Talks to the TAS server through one AndroidTasRequestQueue and two background HandlerThreads.
 * processHandler turns what codes (connect, push key, ACK, FCM token, keep-alive) into prepared
 * requests and enqueues them. networkHandler receives response codes and reacts, often by posting
 * a further message back to processHandler. Connecting sends an auth request. When auth succeeds,
 * the key is stored, the FCM token is refreshed, pushed items are saved and, in persistent mode, a
 * keep-alive alarm is set. Result 1001 leads to a new push key and then another connect.
 * Disconnects in persistent mode schedule a reconnect after 3 s, and lastReceiveTime records the
 * time of the most recent auth, key or push response.
 */
package app.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import app.push.db.model.PushItem;
import app.preference.Preferences;
import app.requester.TasRequest;
import app.requester.auth.AuthRequester;
import app.requester.auth.FcmTokenRequester;
import app.requester.auth.PushKeyRequester;
import app.requester.message.AckRequester;
import app.requester.message.KeepAliveRequester;
import app.requester.message.PushMessageRequester;
import app.tas.request.AndroidTasRequestQueue;
import app.tas.request.TasClientWrapper;
import app.tas.request.TasConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StringUtils2;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.telvetia.pc.core.receiver.TPCReceiver;
import com.telvetia.pc.core.service.PushDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 실제 TAS 서버에 대해서 전달하고, 요청의 결과를 처리한다.
 *
 */
public class PushNetwork {

    private static final String TAG = "TPCNetwork";

    /**
     * 응답 수신 이외의 요청 처리를 담당한다
     */
    private ProcessHandler processHandler;
    /**
     * TAS의 응답 메시지 처리를 담당한다
     */
    private NetworkHandler networkHandler;

    /**
     * Used for intents, alarms, network checks and every requester built here.
     */
    private Context context;
    /**
     * Shared by both handler threads; its config is replaced before each connect.
     */
    private AndroidTasRequestQueue client;
    private Preferences preferences = Preferences.getInstance();

    /**
     * Written on the network thread for response codes 2001, 2005 and 1001 only; keep-alive
     * results (1000) leave it unchanged.
     */
    private long lastReceiveTime = 0; // 가장 최근에 응답을 수신한 시간

    /**
     * Message codes for processHandler. For MSG_CONNECT, obj is the TPC key to authenticate with.
     * For MSG_ACK, arg1 is the ACK type and obj a List<String> of uuids. For MSG_REG_TOKEN, obj is
     * the FCM token.
     */
    public static final int MSG_CONNECT = 1;        //TAS 서버 접속
    public static final int MSG_PUSH_KEY = 2;       //Push Key 요청
    public static final int MSG_ACK = 3;            //ACK 요청
    public static final int MSG_REG_TOKEN = 4;      //FCM 토큰 등록
    public static final int MSG_KEEP_ALIVE = 5;     //KEEP ALIVE 요청

    public PushNetwork(Context context) {

        this.context = context;

        // Both threads are started before the client exists, because registerHandler below needs
        // networkHandler.
        processHandler = new ProcessHandler(createHandlerThread("ProcessHandlerThread").getLooper());
        networkHandler = new NetworkHandler(createHandlerThread("NetworkHandlerThread").getLooper());

        client = new AndroidTasRequestQueue(context);
        // connectionListener is a field initializer, so Java sets it before this constructor body
        // runs, even though it is declared further down.
        client.setDisconnectListener(connectionListener);
        client.setConfig(createConnectionConfig());
        // Messages with code M00000001 are parsed with PushMessageRequester and delivered to
        // networkHandler.
        client.registerHandler("M00000001", PushMessageRequester.class, networkHandler);
    }

    /**
     * 새로 생성하여 시작한 HandlerThread를 반환한다.
     *
     * @param name 새로 생성할 Handler Thread 명칭
     */
    private HandlerThread createHandlerThread(String name) {

        HandlerThread handlerThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        handlerThread.start();

        return handlerThread;
    }

    /**
     * TAS 서버에 접속할 새로운 CONFIG를 생성
     *
     * @return 소켓(TAS 서버) 접속 환경 CONFIG
     */
    private TasConfig createConnectionConfig() {

        boolean persistent = preferences.isPersistent();
        // Persistent mode passes 0. Otherwise the read timeout is 3600000 ms, which is one hour.
        int readTimeout = persistent ? 0 : 3600000;

        TasConfig config = new TasConfig().setServerAddress(preferences.getServerAddress()).setServerPort(preferences.getServerPort())
                .setReadTimeout(readTimeout).setIdleTimeout(15000)
                .setClientId(preferences.getClientId());

        // The keystore file and the server-verification setting come from preferences, so a
        // rebuilt config picks up changes.
        if (preferences.isUseSsl()) {
            TasConfig.CertificateConfig certificateConfig = new TasConfig.CertificateConfig().setProtocol("TLS")
                    .setPassword("KEYSTORE_PASSWORD")
                    .setAlgorithm("X509")
                    .setKeyStoreType("BKS")
                    .setKeyStoreFile(preferences.getKeyStoreFile())
                    .setVerifyServer(preferences.getVerifyServer());

            config.setCertificate(certificateConfig);
        }

        return config;
    }

    /**
     * disconnect가 발생한 후 처리하는 동작
     */
    private TasClientWrapper.DisconnectListener connectionListener = new TasClientWrapper.DisconnectListener() {

        @Override
        public void onDisconnected() {

            // The keep-alive alarm is cancelled so it cannot fire against a connection that is
            // already closed.
            PushDispatcher.sendUnprocessed(context);
            cancelKeepAliveAlarm(); //KEEP ALIVE 알람을 취소한다

            // Only a registered, persistent client retries, and only when the device has a network
            // at disconnect time. Otherwise nothing is rescheduled here.
            if (preferences.isRegistration() && preferences.isPersistent()) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }

                // Rebuilt so the retry uses the current address, port, timeout and SSL settings.
                client.setConfig(createConnectionConfig());

                // The key is read now, when the disconnect happens, not when the retry runs three
                // seconds later.
                processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT,
                        preferences.getTpcKey()), 3 * 1000); //3초 후에 다시 접속을 시도한다
            }
        }

    };

    /**
     * 지정된 시간 후에 KEEP ALIVE 알람을 등록한다.
     *
     * @param keepAliveInterval  다음 실행까지의 시간(ms)
     */
    @SuppressLint("WrongConstant")
    private void registerKeepAliveAlarm(int keepAliveInterval) {

        Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TpcListenerService] registerKeepAliveAlarm() : Action.RECEIVE, ExtraValue.KEEP_ALIVE");

        // The component, action, category and request code 0 must match cancelKeepAliveAlarm
        // exactly; otherwise the cancel would not find this PendingIntent.
        Intent intent = new Intent(context, TPCReceiver.class);
        intent.setAction(context.getPackageName() + ".ACTION_TPC_KEEP_ALIVE");
        intent.addCategory(context.getPackageName());

        PendingIntent pendingIntent;
        // SDK_INT > 30 means Android 12 and later, where a mutability flag is mandatory for
        // PendingIntent.
        if (Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            // A one-shot alarm that may fire during Doze; it is re-armed from each successful
            // keep-alive response in persistent mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + keepAliveInterval, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + keepAliveInterval, pendingIntent);
        }
    }

    /**
     * 네트워크를 사용할 수 있으면 요청을 전송한다.
     *
     * @param request 전송할 요청
     */
    private void sendRequest(TasRequest request) {

        // Without a network the request is dropped, not queued, so the caller's step is simply
        // skipped.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // Creates a config lazily if none has been set, so enqueue always has connection settings.
        if (client.getConfig() == null) {
            client.setConfig(createConnectionConfig());
        }

        client.enqueue(request);
    }

    @SuppressLint("WrongConstant")
    private void cancelKeepAliveAlarm() {

        // Builds the same intent as registerKeepAliveAlarm so AlarmManager.cancel matches the
        // registered alarm.
        Intent intent = new Intent(context, TPCReceiver.class);
        intent.setAction(context.getPackageName() + ".ACTION_TPC_KEEP_ALIVE");
        intent.addCategory(context.getPackageName());

        //Android S 이상 대응
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * TAS 서버와 접속을 중단한다.
     */
    public void closeConnection() {

        client.closeClient();
    }

    /**
     * TAS 접속 시간을 구하여 반환
     *
     * @return 접속 시간 Mills
     */
    public long getLastConnectTime() {
        // The client's connection start time; PushConnectionManager treats 0 as no attempt.
        return client.getConnectStartTime();
    }

    /**
     * 가장 최근에 응답을 수신한 시간
     *
     * @return 최근 수신 시간
     */
    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    /**
     * 현재 네트워크에 연결되었는지의 상태를 반환한다.
     *
     * @return 연결 상태 true면 접속된 상태
     */
    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * 현재 네트워크에 연결 중인지의 상태를 반환한다
     *
     * @return 연결중 상태 true면 접속중인 상태
     */
    public boolean isConnecting() {
        return client.isConnecting();
    }

    /**
     * 기존 연결을 제거하고 재접속을 수행한다.
     */
    public void reconnect() {
        // Both steps return quickly: closing happens first, and the new auth request is sent later
        // on the process thread.
        stopConnection();
        connect();
    }

    /**
     * TAS 서버에 접속을 시작한다.
     */
    public void connect() {

        // Rebuilt on every connect so setting changes take effect; the stored TPC key is read at
        // post time.
        client.setConfig(createConnectionConfig());
        processHandler.sendMessage(processHandler.obtainMessage(MSG_CONNECT, preferences.getTpcKey()));
    }

    /**
     * Push에 대한 ACK를 서버로 전송하는 프로세스를 시작한다.
     *
     * @param uuid uuid Push UUID, 서버가 할당하여 제공한다
     * @param ackType ACK Type
     */
    public void requestAck(String uuid, int ackType) {

        // A single uuid is wrapped in a list so it uses the same MSG_ACK path as batched ACKs.
        processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, ackType, 0, Arrays.asList(uuid)));
    }

    /**
     * TAS 서버에 keep alive를 전송한다.
     */
    public void sendKeepAlive() {

        processHandler.sendEmptyMessage(MSG_KEEP_ALIVE);
    }

    /**
     * TAS 접속을 중단한다.
     */
    public void stopConnection() {

        client.closeClient();
    }

    /**
     * Network Message 처리 class
     * TAS 응답 Message를 받아 처리한다.
     */
    private class NetworkHandler extends Handler {

        NetworkHandler(Looper looper) {
            super(looper);
        }

        private void refreshFcmToken() {

            // Does nothing when FCM is off. The token arrives asynchronously through the Task
            // listener, not on this handler thread.
            if (preferences.isFcmEnabled()) {
                try {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {

                            String fcmToken = instanceIdResult.getToken();
                            // The app is notified and the new token saved only when it differs
                            // from the stored one.
                            if (!preferences.getFcmToken().equals(fcmToken)) {
                                preferences.setFcmToken(fcmToken);
                                PushDispatcher.sendFcmKey(context, fcmToken);
                            }
                            // Posted even when the token is unchanged, so the token is
                            // re-registered after every successful auth.
                            processHandler.sendMessage(processHandler.obtainMessage(MSG_REG_TOKEN, instanceIdResult.getToken()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void handleKeepAliveResponse(KeepAliveRequester response) {

            // A live reply in persistent mode re-arms the one-shot alarm with the stored interval,
            // in milliseconds; a stored -1 skips re-arming. A dead reply forces a full reconnect.
            if(response.isAlive()) {
                if (preferences.isPersistent()) {
                    int keepAliveTime = preferences.getKeepAliveInterval();
                    if (keepAliveTime != -1) {
                        // 저장된 keep alive 주기로 다음 알람을 등록한다.
                        registerKeepAliveAlarm(keepAliveTime);
                    }
                }
            } else {
                reconnect();
            }
        }

        /**
         * Push 요청을 처리
         *
         * @param response Push 요청 결과
         */
        private void handlePushMessage(PushMessageRequester response) {

            processPushItems(response.getResponse().getBody());
        }

        /**
         * Auth Requester를 처리
         *
         * @param response Auth 결과
         */
        private void handleAuthResponse(AuthRequester response) {

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000001 state : " + response.getResultCode());

            // On success the key is saved only when it changed, pending items are stored, items
            // older than seven days are deleted, and connect state 0 is recorded.
            if (response.isSuccess()) {

                if (!preferences.getTpcKey().equals(response.getTpcKey())) {
                    preferences.setTpcKey(response.getTpcKey());
                    PushDispatcher.sendTpcKey(context, response.getTpcKey());
                }

                refreshFcmToken();

                PushDispatcher.sendInit(context);
                PushDispatcher.sendSummary(context);

                processPushItems(response.getResponse().getBody());
                PushManager.getInstance().clearOldPushItems();

                preferences.setConnectState(0);

                if (preferences.isPersistent()) {
                    TasBean tasBean = response.getResponse().getBody();
                    // The server value is in seconds and is raised to at least 60 before
                    // conversion. Example: 30 becomes 60, so 60000 ms; 300 becomes 300000 ms.
                    int keepAliveTime = tasBean.getValue("keepAliveInterval", Integer.class);
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000001 keepAliveTime : " + keepAliveTime);
                    if (keepAliveTime < 60) {
                        keepAliveTime = 60; //최소 60초
                    }
                    keepAliveTime = keepAliveTime * 1000;
                    preferences.setKeepAliveInterval(keepAliveTime);

                    registerKeepAliveAlarm(keepAliveTime);
                }
            } else {
                // Result 1001 requests a new push key. Result 1002 retries auth with the stored
                // key after 2 s. Any other failure reports an error and records connect state 2.
                if (response.getResultCode() == 1001) {
                    processHandler.sendEmptyMessage(MSG_PUSH_KEY);
                } else if (response.getResultCode() == 1002) {
                    processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT, preferences.getTpcKey()), 2000);
                } else {
                    PushDispatcher.sendError(context, response.getResultCode(), "Auth check requester is error");
                    preferences.setConnectState(2);
                }
            }
        }

        /**
         * Push Key를 처리
         *
         * @param response Push Key 결과
         */
        private void handlePushKeyResponse(PushKeyRequester response) {

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000005 state : " + response.getResultCode());

            if (response.isSuccess()) {
                // The new key travels in the message and is not saved here. A later successful
                // auth saves it when its key differs from the stored one.
                processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT, response.getTpcKey()), 2000);
            } else {
                // Result 1002 retries with the stored key after 2 s. Other failures report an
                // error and record connect state 3.
                if (response.getResultCode() == 1002) {
                    processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT, preferences.getTpcKey()), 2000);
                } else {
                    PushDispatcher.sendError(context, response.getResultCode(), "push key requester is error");
                    preferences.setConnectState(3);
                }
            }
        }

        /**
         * 수신된 Push 목록을 DB에 저장하고 ACK를 요청한다.
         *
         * @param tasBean 수신된 응답 Bean
         */
        private void processPushItems(TasBean tasBean) {
            // Locks on this handler. A body without a pushItemList entry, or with an empty list,
            // only logs and stores nothing.
            synchronized (this) {
                if (tasBean.getParams().get("pushItemList") != null) {
                    Collection<TasBean> rspList = tasBean.getValue("pushItemList", Collection.class);
                    if (rspList != null && rspList.size() > 0) {
                        List<PushItem> pushItems = new ArrayList<>();
                        List<String> sentUuids = new ArrayList<>();

                        Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem, list size : " + rspList.size());
                        PushItem pushItem;
                        for (TasBean rspBean : rspList) {
                            pushItem = new PushItem();
                            // Each server bean becomes one PushItem, and its uuid is also
                            // collected for the ACK.
                            pushItem.msgUuid = rspBean.getValue("deviceMessageUuid",
                                    String.class);
                            pushItem.action = rspBean.getValue("broadcastAction",
                                    String.class);
                            pushItem.applicationPackageName = rspBean.getValue("applicationPackageName",
                                    String.class);
                            pushItem.summaryYn = rspBean.getValue("summaryYn",
                                    String.class);
                            pushItem.summaryCnt = rspBean.getValue("summaryCnt",
                                    Integer.class);
                            pushItem.payload = rspBean.getValue("data", String.class);
                            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem, payload : " + pushItem.payload);
                            pushItems.add(pushItem);

                            sentUuids.add(pushItem.msgUuid);
                        }

                        List<String> unreadUuids = new ArrayList<>();
                        PushManager.getInstance().storePushItems(context, pushItems, unreadUuids);

                        if (!unreadUuids.isEmpty()) {
                            processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, 0,
                                    0, sentUuids));
                        }

                        // With auto-ACK on, every uuid in this batch is acknowledged with type 0
                        // right after storing.
                        if (preferences.isAutoAck()) {
                            processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, 0,
                                    0, sentUuids));
                        }
                    } else {
                        Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem : push data list is null");
                    }
                } else {
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem : push item not found");
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug(TAG, "[TPCNetwork] handleMessage what : " + msg.what);
            switch (msg.what) {
                // -9999 means the connection failed: state 1 is recorded and auth is retried after
                // 5 s with the stored key. -3 closes the client.
                case -9999: {//연결실패
                    preferences.setConnectState(1);
                    processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT, preferences.getTpcKey()), 5 * 1000); //5초 후에 다시 접속을 시도한다
                    break;
                }
                case -3: {
                    closeConnection();
                    break;
                }
                // Codes 2001, 2005 and 1001 are the only ones that refresh lastReceiveTime, which
                // performWakeup reads.
                case 2001: { //인증체크
                    lastReceiveTime = System.currentTimeMillis();
                    handleAuthResponse((AuthRequester) msg.obj);
                    break;
                }
                case 2005: { //새로운 TPC_KEY를 발급 받았는지 체크
                    lastReceiveTime = System.currentTimeMillis();
                    handlePushKeyResponse((PushKeyRequester) msg.obj);
                    break;
                }
                case 1001: {
                    lastReceiveTime = System.currentTimeMillis();
                    handlePushMessage((PushMessageRequester) msg.obj);
                    break;
                }
                // KEEP ALIVE의 결과 메시지를 전달
                case 1000: {
                    handleKeepAliveResponse((KeepAliveRequester) msg.obj);
                }
            }
        }
    }

    /**
     * 실제 네트워크 message 수신 이외의 모든 동작
     */
    private class ProcessHandler extends Handler {

        ProcessHandler(Looper looper) {
            super(looper);
        }

        /**
         * 연결된 상태이면 ACK를 요청한다.
         *
         * @param messageUuids Push Message ID
         * @param ackType ACK Type
         */
        private void sendAck(List<String> messageUuids, int ackType) {

            // While disconnected the ACK is only logged and dropped; it is not kept for a later
            // retry.
            if (client.isConnected()) {
                AckRequester requester = new AckRequester(context, messageUuids, networkHandler);
                requester.setAckType(ackType);
                requester.prepare();

                sendRequest(requester);
            } else {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestAck() : is not connected");
            }
        }

        private void requestConnect(String tpcKey) {

            String uuid = preferences.getUuid();

            // Without a stored device uuid no auth is sent, so the connect chain stops here.
            if (StringUtils2.isEmpty(uuid)) {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestConnectAction() : uuid is null");
                return;
            }

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestConnectAction() : M00000001Requester");

            TasRequest requester = new AuthRequester(context, tpcKey, networkHandler);
            requester.prepare();

            sendRequest(requester);
        }

        /**
         * Posted through sendKeepAlive; the result returns to networkHandler as code 1000.
         */
        private void requestKeepAlive() {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestKeepAlive() : M00000004Requester");

            TasRequest requester = new KeepAliveRequester(context, networkHandler);
            requester.prepare();

            sendRequest(requester);
        }

        /**
         * TPC 연결을 위한 연결 KEY 요청 처리
         */
        private void requestPushKey() {

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestPushKeyAction() : M00000005Requester");

            TasRequest requester = new PushKeyRequester(context, networkHandler);
            requester.prepare();

            sendRequest(requester);
        }

        private void requestRegFcmToken(String fcmToken) {

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestRegFcmToken() : M00000004Requester");

            // Checked when the message is handled, so a token posted just before a disconnect is
            // not sent.
            if (preferences.isRegistration() && isConnected()) {
                TasRequest requester = new FcmTokenRequester(context, fcmToken, networkHandler);
                requester.prepare();

                sendRequest(requester);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PushNetwork.MSG_PUSH_KEY: { //새로운 TPC_KEY 발급 요청
                    requestPushKey();
                    break;
                }
                case PushNetwork.MSG_CONNECT: {
                    requestConnect((String) msg.obj);
                    break;
                }
                case PushNetwork.MSG_REG_TOKEN: {
                    requestRegFcmToken((String) msg.obj);
                    break;
                }
                case PushNetwork.MSG_KEEP_ALIVE: { //킵얼라이브 전송
                    requestKeepAlive();
                    break;
                }
                case PushNetwork.MSG_ACK: {
                    // For MSG_ACK, arg1 carries the ACK type and obj must be the List<String> of
                    // uuids.
                    sendAck((List<String>) msg.obj, msg.arg1);
                    break;
                }
            }
        }
    }
}
