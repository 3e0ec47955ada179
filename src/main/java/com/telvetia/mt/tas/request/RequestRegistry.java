/*
 * Keeps two maps for RequestQueue: requests awaiting a reply with their timeout tasks, keyed by
 * "applicationId:messageId:transactionId", and reply factories keyed by message ID. Every method
 * locks the registry itself, so lookups, removals and draining never interleave.
 */
package com.telvetia.mt.tas.request;

import android.util.Pair;

import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.request.RequestListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class RequestRegistry {
    private Map<String, Pair<BaseRequest, TimerTask>> pendingTimers = new HashMap<>();
    private Map<String, Pair<Class<? extends BaseRequest>, RequestListener2>> pendingFactories = new HashMap<>();

    public synchronized void registerFactory(String messageId, Class<? extends BaseRequest> clazz, RequestListener2 l) {
        pendingFactories.put(messageId, Pair.create(clazz, l));
    }

    public synchronized void addPending(BaseRequest request, TimerTask task) {
        // A second request with the same key replaces the stored pair.
        pendingTimers.put(keyOf(request), Pair.create(request, task));
    }

    public synchronized Pair<Class<? extends BaseRequest>, RequestListener2> getFactory(final String messageId) {
        return pendingFactories.get(messageId);
    }

    public synchronized Pair<BaseRequest, TimerTask> getPending(final String key) {
        return pendingTimers.get(key);
    }

    /**
     * Returns a copy of the pending pairs and empties the map in one locked step, so failAll and a
     * concurrent reply cannot both take the same request.
     */
    public synchronized List<Pair<BaseRequest, TimerTask>> drainPending() {
        List<Pair<BaseRequest, TimerTask>> pending = new ArrayList<>();
        for (Map.Entry<String, Pair<BaseRequest, TimerTask>> entry : pendingTimers.entrySet()) {
            pending.add(entry.getValue());
        }
        pendingTimers.clear();
        return pending;
    }

    public synchronized String keyOf(BaseRequest request) {
        // An absent TRANSACTION_ID becomes an empty last part, so applicationId "A" and messageId
        // "M" give "A:M:", while transaction 7 gives "A:M:7".
        Object transactionId = "";
        if(request.getPacket().getPlatformHeader().containsKey("TRANSACTION_ID"))
            transactionId = request.getPacket().getPlatformHeaderValue("TRANSACTION_ID");
        return makeKey(request.getPacket().getPlatformHeaderValue("APPLICATION_ID"), request.getPacket().getPlatformHeaderValue("MESSAGE_ID"), transactionId);
    }

    public synchronized String makeKey(Object applicationId, Object messageId, Object transactionId) {
        return applicationId + ":" + messageId + ":" + transactionId;
    }

    public synchronized void removeFactory(final String messageId) {
        pendingFactories.remove(messageId);
    }

    public synchronized void removePending(BaseRequest request) {
        pendingTimers.remove(keyOf(request));
    }
}
