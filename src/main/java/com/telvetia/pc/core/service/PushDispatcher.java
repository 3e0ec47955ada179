/*
 * Delivers push work to an app-supplied subclass on one background thread. The static send methods
 * wrap each request in an Intent tagged with a type code and enqueue it. enqueue lazily builds the
 * single instance from the class name in Preferences, and attach starts a HandlerThread whose
 * PushHandler switches on the type. The message types pull PushItems from PushManager, convert
 * each one with buildIntent and pass it to onMessage, while the key, error and init types call
 * their hooks directly. One looper runs every request, so requests are handled one at a time in
 * enqueue order.
 */
package com.telvetia.pc.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import app.push.db.model.PushItem;
import app.push.PushManager;
import app.preference.Preferences;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PushDispatcher {

    private final static String TAG = "a";
    /**
     * Process-wide instance of the configured subclass. It is assigned only by createInstance, and
     * only while it is still null.
     */
    private static PushDispatcher instance;

    /**
     * Runs on the dispatcher's HandlerThread. msg.obj must be an Intent, and a missing or unknown
     * type falls through the switch and is ignored.
     */
    class PushHandler extends Handler {
        private PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent intent = (Intent) msg.obj;
            int type = intent.getIntExtra("type", -1);
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onHandleWork, type : " + type);

            switch (type) {
                case TYPE_TPC_KEY:
                    onTpcKey(intent.getStringExtra("tpcPushKey"));
                    break;
                case TYPE_FCM_KEY:
                    onFcmKey(intent.getStringExtra("fcmPushKey"));
                    break;
                case TYPE_MESSAGES:
                    dispatchMessages();
                    break;
                case TYPE_ERROR:
                    onError(intent.getIntExtra("errorStateCode", -1), intent.getStringExtra("errorMessage"));
                    break;
                case TYPE_INIT:
                    onInit();
                    break;
                case TYPE_UNPROCESSED:
                    dispatchUnprocessed();
                    break;
                case TYPE_SUMMARY:
                    dispatchSummary();
                    break;
            }
        }
    }

    /**
     * Created once by attach and null until then.
     */
    private PushHandler handler;
    private Context context;

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendError(Context context, int errorStateCode, String errorMessage) {
        Intent error = new Intent();
        error.putExtra("type", TYPE_ERROR);
        error.putExtra("errorStateCode", errorStateCode);
        error.putExtra("errorMessage", errorMessage);
        enqueue(context, error);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendFcmKey(Context context, String fcmPushKey) {
        Intent fcmKey = new Intent();
        fcmKey.putExtra("type", TYPE_FCM_KEY);
        fcmKey.putExtra("fcmPushKey", fcmPushKey);
        enqueue(context, fcmKey);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendMessages(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_MESSAGES);
        enqueue(context, message);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendInit(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_INIT);
        enqueue(context, message);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendTpcKey(Context context, String tpcPushKey) {
        Intent tpcKey = new Intent();
        tpcKey.putExtra("type", TYPE_TPC_KEY);
        tpcKey.putExtra("tpcPushKey", tpcPushKey);
        enqueue(context, tpcKey);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendSummary(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_SUMMARY);
        enqueue(context, message);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendUnprocessed(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_UNPROCESSED);
        enqueue(context, message);
    }

    /**
     * The send methods and the PushHandler switch share these codes, so a new type needs both a
     * sender and a case.
     */
    public static final int TYPE_TPC_KEY = 1;
    public static final int TYPE_FCM_KEY = 2;
    public static final int TYPE_MESSAGES = 3;
    public static final int TYPE_UNPROCESSED = 4;
    public static final int TYPE_ERROR = 5;
    public static final int TYPE_INIT = 6;
    public static final int TYPE_SUMMARY = 7;

    /**
     * Synchronized on the class lock together with createInstance, so two first calls cannot build
     * two instances. If createInstance returns null, dereferencing the handler throws, the catch
     * logs it and the request is dropped.
     */
    private static synchronized void enqueue(Context context, Intent intent) {
        try {
            PushDispatcher instance = createInstance(context);

            if (context == null) {
                Logger.info(TAG, "enqueueWork, object is null");
                return;
            }

            instance.handler.sendMessage(instance.handler.obtainMessage(0, intent));
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
        }
    }

    /**
     * Reflectively creates the class named in Preferences, which must be a PushDispatcher subclass
     * with an accessible no-argument constructor. On any failure the field stays null and null is
     * returned, so the next enqueue tries again.
     */
    private static synchronized PushDispatcher createInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        try {
            Class<?> clazz = Class.forName(Preferences.getInstance().getPushServiceClassName());
            instance = (PushDispatcher) clazz.newInstance();
            instance.attach(context);
            return instance;
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
        }

        return null;
    }

    /**
     * Copies the PushItem fields into extras for onMessage. lastSummaryYn is Y only for the final
     * item of the current batch or group; for example, a batch of three gives N, N, Y.
     */
    private Intent buildIntent(PushItem item, boolean last) {
        Intent intent = new Intent();
        intent.putExtra("pushId", item.id);
        intent.putExtra("deviceMessageUuid", item.msgUuid);
        intent.putExtra("data", item.payload);
        intent.putExtra("summaryYn", item.summaryYn);
        intent.putExtra("summaryCnt", item.summaryCnt);
        intent.putExtra("lastSummaryYn", last ? "Y" : "N");
        intent.putExtra("broadcastAction", item.action);
        intent.putExtra("applicationPackageName", item.applicationPackageName);
        return intent;
    }

    /**
     * Drains items in batches until a fetch returns null or empty, so the loop ends only once
     * fetchAndMarkPushItems stops returning items. A failing onMessage is only logged, and the
     * rest of the batch is still delivered.
     */
    private void dispatchMessages() {
        while (true) {
            List<PushItem> list = PushManager.getInstance().fetchAndMarkPushItems();
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, list size : " + (list == null ? 0 : list.size()));

            if (list == null || list.size() == 0) {
                break;
            }

            for (int i = 0; i < list.size(); i++) {
                try {
                    onMessage(buildIntent(list.get(i), i == (list.size() - 1)));
                } catch (Exception e) {
                    Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);

                }
            }
        }
    }

    /**
     * Reads the stored items once and groups them by groupId, keeping fetch order within each
     * group; the HashMap leaves the order of the groups unspecified. For example, items 1, 2, 3 in
     * groups A, B, A give A=[1,3] and B=[2], so items 3 and 2 carry Y.
     */
    private void dispatchSummary() {
        Map<Integer, List<PushItem>> map = new HashMap<Integer, List<PushItem>>();
        List<PushItem> list = PushManager.getInstance().getPushItems();
        if (list == null || list.size() == 0) {
            return;
        }

        for (PushItem i : list) {
            List<PushItem> l = map.get(i.groupId);
            if (l == null) {
                l = new ArrayList<PushItem>();
                map.put(i.groupId, l);
            }
            l.add(i);
        }

        for (Map.Entry<Integer, List<PushItem>> entry : map.entrySet()) {
            List<PushItem> groupItems = entry.getValue();
            for (int i = 0; i < groupItems.size(); i++) {
                try {
                    onMessage(buildIntent(groupItems.get(i), i == (groupItems.size() - 1)));

                    // Pauses 10 ms between deliveries on the handler thread. An interrupt here is
                    // caught below in the same way as a delivery failure.
                    Thread.sleep(10);
                } catch (Exception e) {
                    Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);
                    // A failed item is recorded with state 4, while the unprocessed path uses 2.
                    PushManager.getInstance().setPushState(groupItems.get(i).id, 4, e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the same batch loop over pending items. A failed item is set to state 2 with the
     * exception message, and the loop stops only when getPendingPushItems returns null or empty.
     */
    private void dispatchUnprocessed() {
        while (true) {
            List<PushItem> list = PushManager.getInstance().getPendingPushItems();
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onUnprocessedMessage, list size : " + (list == null ? 0 : list.size()));

            if (list == null || list.size() == 0) {
                break;
            }

            for (int i = 0; i < list.size(); i++) {
                try {
                    onMessage(buildIntent(list.get(i), i == (list.size() - 1)));
                } catch (Exception e) {
                    Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onUnprocessedMessage, Exception", e);
                    PushManager.getInstance().setPushState(list.get(i).id, 2, e.getMessage());
                }
            }
        }
    }

    /**
     * Needs an existing object to be called on, and returns the shared static instance.
     */
    public PushDispatcher getInstance() {
        return instance;
    }

    /**
     * Every abstract hook runs on the HandlerThread, not on the thread that called a send method.
     */
    protected abstract void onTpcKey(String tpcPushKey);

    protected abstract void onFcmKey(String fcmPushKey);

    protected abstract void onMessage(Intent intent);

    protected abstract void onError(int errorStateCode, String errorMessage);

    protected void onInit() {
    }

    /**
     * The thread and handler are created only on the first attach; later calls just replace the
     * stored context.
     */
    public void attach(Context context) {
        this.context = context;
        if (handler == null) {
            HandlerThread thread = new HandlerThread(PushDispatcher.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new PushHandler(thread.getLooper());
        }
    }

    /**
     * Passes its three values unchanged to PushManager.setPushState.
     */
    protected void reportState(int state, int progress, String message) {
        PushManager.getInstance().setPushState(state, progress, message);
    }
}
