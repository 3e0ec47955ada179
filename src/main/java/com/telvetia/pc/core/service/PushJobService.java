/*
 * Runs push work through JobIntentService rather than through a thread of its own. The static send
 * methods build type-tagged Intents, and enqueueWork hands them to the subclass named in
 * Preferences under one fixed job id. onHandleWork then switches on the type on the service's
 * worker thread. The message paths drain PushItems from PushManager into onMessage through
 * buildIntent, and the other types call the abstract hooks directly. There is no summary type
 * here.
 */
package com.telvetia.pc.core.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.push.db.model.PushItem;
import app.push.PushManager;
import app.preference.Preferences;
import com.telvetia.mt.util.Logger;

import java.util.List;

public abstract class PushJobService extends JobIntentService {

    private final static String TAG = PushJobService.class.getSimpleName();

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
        enqueueWork(context, error);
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
        enqueueWork(context, fcmKey);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendMessages(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_MESSAGES);
        enqueueWork(context, message);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendInit(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_INIT);
        enqueueWork(context, message);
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
        enqueueWork(context, tpcKey);
    }

    /**
     * SDK가 등록한 작업을 수행하도록 처리를 요청한다.
     *
     * @param context
     */
    public static void sendUnprocessed(Context context) {
        Intent message = new Intent();
        message.putExtra("type", TYPE_UNPROCESSED);
        enqueueWork(context, message);
    }

    /**
     * These codes must match the cases in onHandleWork. A missing type reads as -1, which matches
     * no case.
     */
    public static final int TYPE_TPC_KEY = 1;
    public static final int TYPE_FCM_KEY = 2;
    public static final int TYPE_MESSAGES = 3;
    public static final int TYPE_UNPROCESSED = 4;
    public static final int TYPE_ERROR = 5;
    public static final int TYPE_INIT = 6;

    /**
     * Every request from this class is enqueued under this one id, since JobIntentService expects
     * a consistent id per service class.
     */
    private static final int JOB_ID = 1002;

    /**
     * The target class is read from Preferences on each call. A failed class lookup, or any
     * exception while enqueueing, is caught and logged, and the request is dropped.
     */
    private static void enqueueWork(Context context, Intent intent) {
        try {
            Class<?> clazz = Class.forName(Preferences.getInstance().getPushServiceClassName());
            JobIntentService.enqueueWork(context, clazz, JOB_ID, intent);
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
        }
    }

    /**
     * Sets the same extras as the handler-based dispatcher minus broadcastAction and
     * applicationPackageName. lastSummaryYn marks the last item of each batch; for example, a
     * batch of two gives N then Y.
     */
    private Intent buildIntent(PushItem item, boolean last) {
        Intent intent = new Intent();
        intent.putExtra("pushId", item.id);
        intent.putExtra("deviceMessageUuid", item.msgUuid);
        intent.putExtra("data", item.payload);
        intent.putExtra("summaryYn", item.summaryYn);
        intent.putExtra("summaryCnt", item.summaryCnt);
        intent.putExtra("lastSummaryYn", last ? "Y" : "N");
        return intent;
    }

    /**
     * Loops until fetchAndMarkPushItems returns null or empty. A per-item failure is only logged,
     * and the item's state is left unchanged.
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
     * The loop ends only once getPendingPushItems returns null or empty. An item whose delivery
     * throws is set to state 2 with the exception message.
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
                    Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);
                    PushManager.getInstance().setPushState(list.get(i).id, 2, e.getMessage());
                }
            }
        }
    }

    /**
     * The hooks run on the JobIntentService worker thread, one intent at a time.
     */
    protected abstract void onTpcKey(String tpcPushKey);

    protected abstract void onFcmKey(String fcmPushKey);

    protected abstract void onMessage(Intent intent);

    protected abstract void onError(int errorStateCode, String errorMessage);

    protected void onInit() {
    }

    protected void reportState(int state, int progress, String message) {
        PushManager.getInstance().setPushState(state, progress, message);
    }

    /**
     * A missing type reads as -1 and, like any unknown code, is ignored.
     */
    @Override
    protected void onHandleWork(Intent intent) {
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
        }
    }

    /**
     * Returning false tells JobIntentService not to reschedule the current work when the system
     * stops it, so an interrupted drain resumes only on a later request.
     */
    @Override
    public boolean onStopCurrentWork() {
        Logger.info(TAG, "onStopCurrentWork call");

        return false;
    }
}
