/*
 * Keeps two maps for the request queue. One holds requests awaiting a reply, each paired with its
 * timeout task and keyed by application, message and transaction id. The other holds handler
 * classes and their Android Handler, keyed by message id, for replies that no pending request
 * claims. Every method locks the registry, so timer, network and caller threads can share it.
 */
package app.tas.request;

import android.os.Handler;
import android.util.Pair;

import app.requester.TasRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimerTask;

public class RequestRegistry {
    /**
     * Adding a request whose key is already present replaces the earlier pair.
     */
    private Map<String, Pair<TasRequest, TimerTask>> pendingRequests = new HashMap<String, Pair<TasRequest, TimerTask>>();
    private Map<String, Pair<Class<? extends TasRequest>, Handler>> handlerClasses = new HashMap<String, Pair<Class<? extends TasRequest>, Handler>>();

    public synchronized void registerHandler(String messageId, Class<? extends TasRequest> requestType, Handler handler) {
        this.handlerClasses.put(messageId, Pair.create(requestType, handler));
    }

    public synchronized void addPendingRequest(TasRequest request, TimerTask timerTask) {
        pendingRequests.put(requestKey(request), Pair.create(request, timerTask));
    }

    public synchronized Pair<Class<? extends TasRequest>, Handler> getHandler(String messageId) {
        return handlerClasses.get(messageId);
    }

    public synchronized Pair<TasRequest, TimerTask> getPendingRequest(String requestKey) {
        return pendingRequests.get(requestKey);
    }

    /**
     * Copies every pair out and then empties the map, so callers can cancel timeouts and report
     * errors without any entry being found again. An empty registry gives an empty list.
     */
    public synchronized List<Pair<TasRequest, TimerTask>> drainPendingRequests() {
        List<Pair<TasRequest, TimerTask>> list = new ArrayList<Pair<TasRequest, TimerTask>>();
        Iterator<Entry<String, Pair<TasRequest, TimerTask>>> itr = pendingRequests.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, Pair<TasRequest, TimerTask>> entry = itr.next();
            list.add(entry.getValue());
        }
        pendingRequests.clear();
        return list;
    }

    public synchronized String requestKey(TasRequest request) {
        return makeKey(request.getMessage().getPlatformHeaderValue("APPLICATION_ID"),
                request.getMessage().getPlatformHeaderValue("MESSAGE_ID"),
                request.getMessage().getPlatformHeaderValue("TRANSACTION_ID"));
    }

    /**
     * Joins the three values with colons by string concatenation. Application id "A", message id
     * "M" and transaction id 7 give "A:M:7", and a null part appears as "null". Responses pass a
     * Long transaction id, which matches a request's key when both print the same digits.
     */
    public synchronized String makeKey(Object applicationId, Object messageId, Object transactionId) {
        return applicationId + ":" + messageId + ":" + transactionId;
    }

    public synchronized void removeHandler(String messageId) {
        this.handlerClasses.remove(messageId);
    }

    /**
     * Removing a request that is not pending does nothing.
     */
    public synchronized void removePendingRequest(TasRequest request) {
        pendingRequests.remove(requestKey(request));
    }
}
