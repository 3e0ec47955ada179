/*
 * Queues requests over one TasClientWrapper. enqueue creates the wrapper on first use, reloads the
 * configuration files when not connected, and asks the wrapper to connect; on success the request
 * is sent. sendRequest records most requests in the registry with a timeout task, keyed by
 * application, message and transaction id. Replies are matched by the same key, and replies with
 * no match go to a handler class instantiated by reflection. When the session closes, the wrapper
 * is dropped and every pending request fails. setConfig must be called before enqueue.
 */
package app.tas.request;

import android.os.Handler;
import android.util.Pair;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasResponse;
import app.tas.timer.RequestTimeoutTask;
import app.requester.TasRequest;
import app.util.ConfigLoader;
import com.telvetia.mt.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

public class TasRequestQueue {
    private static final String logTag = "TASRequestQueue";
    /**
     * Created on the first enqueue and set back to null by closeClient, so the next enqueue builds
     * a fresh wrapper.
     */
    private TasClientWrapper client;
    private TasClientWrapper.DisconnectListener disconnectListener;
    private RequestRegistry registry = new RequestRegistry();
    /**
     * One timer thread runs the timeout tasks of all requests.
     */
    private Timer timer = new Timer();
    protected TasConfig config = null;
    /**
     * True from the start of a connect attempt until a connect callback or an exception clears it.
     */
    private boolean connecting = false;
    private long connectStartTime = 0;

    /**
     * Runs after the wrapper has already detached its client, so closeClient here only drops the
     * wrapper. Every pending request then gets error 9997 before the outside listener is told.
     */
    private TasClientWrapper.DisconnectListener sessionClosedListener = new TasClientWrapper.DisconnectListener() {

        @Override
        public void onDisconnected() {
            closeClient();
            failAllPending(9997);
            if (disconnectListener != null) {
                disconnectListener.onDisconnected();
            }
        }
    };

    private TasClientWrapper.MessageListener messageCallback = new TasClientWrapper.MessageListener() {

        @Override
        public synchronized void onRequestSent(ResponseMessage message) {
        }

        @Override
        public void onResponseReceived(ResponseMessage message) {
            // Locks this listener object, not the queue, so responses and progress reports are
            // handled one at a time without blocking enqueue.
            synchronized (this) {
                TasResponse tasResponse = message.getResponse();
                String appId = tasResponse.getPlatformHeader().getValue("APPLICATION_ID", String.class);
                String messageId = tasResponse.getPlatformHeader().getValue("MESSAGE_ID", String.class);
                Long transactionId = tasResponse.getPlatformHeader().getValue("TRANSACTION_ID", Long.class);
                // The key is rebuilt from the reply's own headers. A reply carrying application
                // "A", message "M" and transaction 7 finds the request stored under "A:M:7".
                Pair<TasRequest, TimerTask> requestAndTimeout = registry.getPendingRequest(registry.makeKey(appId, messageId, transactionId));
                if (requestAndTimeout != null) {
                    // Removing the entry and cancelling the timer first means the timeout task and
                    // later replies no longer find this request.
                    registry.removePendingRequest(requestAndTimeout.first);
                    TimerTask timeout = requestAndTimeout.second;
                    if (timeout != null) {
                        timeout.cancel();
                    }
                    TasRequest tasRequest = requestAndTimeout.first;
                    Short status = tasResponse.getPlatformHeader().getValue("STATUS_CODE", Short.class);
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "onReceiveMessage, APPLICATION_ID = " + appId + ", MESSAGE_ID = " + messageId + ", statusCode = " + status);
                    if (status == 14610 || status == 14600) { // these status codes are passed to the request as errors
                        tasRequest.onError(status);
                    } else {
                        tasRequest.onResponse(tasResponse);
                    }
                } else {
                    // no pending request: let a registered handler class process the message
                    Pair<Class<? extends TasRequest>, Handler> requestAndHandler = registry.getHandler(messageId);
                    if (requestAndHandler != null) {
                        try {
                            Class<? extends TasRequest> requestClass = requestAndHandler.first;
                            // The handler class needs a public constructor taking one Handler, and
                            // a new instance is made for each unmatched message. A reflection
                            // failure is printed and the message is dropped. With no handler
                            // registered, the message is dropped silently.
                            Constructor<? extends TasRequest> constr = requestClass.getConstructor(Handler.class);
                            TasRequest request = constr.newInstance(requestAndHandler.second);
                            request.onResponse(tasResponse);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public synchronized void onSendProgress(PlatformHeader platformHeader, int percent) {
            notifyProgress(platformHeader, 12, percent);
        }

        @Override
        public synchronized void onReceiveProgress(PlatformHeader platformHeader, int percent) {
            notifyProgress(platformHeader, 22, percent);
        }
    };

    /**
     * Only requests still pending get progress, so a message with no entry, including one sent
     * with message id M00000002, gets none. The state value is passed to the request as is.
     */
    private void notifyProgress(PlatformHeader platformHeader, int state, int percent) {
        if (platformHeader == null) {
            Logger.info(logTag, "processNetworkSize, failure: platformHeader is NULL");
            return;
        }
        String appId = platformHeader.getValue("APPLICATION_ID", String.class);
        String messageId = platformHeader.getValue("MESSAGE_ID", String.class);
        Long transactionId = platformHeader.getValue("TRANSACTION_ID", Long.class);
        Pair<TasRequest, TimerTask> requestAndTimeout = registry.getPendingRequest(registry.makeKey(appId, messageId, transactionId));
        if (requestAndTimeout != null) {
            TasRequest request = requestAndTimeout.first;
            request.onProgress(state, percent);
        }
    }

    private void failAllPending(int status) {
        // The registry is emptied before any callback runs, so onError cannot find or re-add an
        // entry through these pairs.
        for (Pair<TasRequest, TimerTask> requestAndTimeout : registry.drainPendingRequests()) {
            TimerTask timeout = requestAndTimeout.second;
            if (timeout != null) {
                timeout.cancel();
            }
            requestAndTimeout.first.onError(status);
        }
    }

    private synchronized void sendRequest(final TasRequest request) {
        // The connection can drop between onConnected and this check. The request then fails with
        // -9999 without being sent.
        if (client.isConnected()) {
            // Message id M00000002 gets no timeout and no pending entry, so a reply to it can only
            // reach a registered handler class. Other requests time out after 15 * 1000 ms, which
            // is 15 s. The entry is made before sending, so a fast reply finds it.
            if (!"M00000002".equals(request.getMessage().getPlatformHeader().getValue("MESSAGE_ID", String.class))) {
                TimerTask timeout = new RequestTimeoutTask(registry, request);
                timer.schedule(timeout, 15 * 1000);
                registry.addPendingRequest(request, timeout);
            }
            client.send(request.getMessage());
        } else {
            request.onError(-9999);
        }
    }

    public void registerHandler(String messageId, Class<? extends TasRequest> requestClass, Handler handler) {
        registry.registerHandler(messageId, requestClass, handler);
    }

    public TasConfig getConfig() {
        return config;
    }

    /**
     * Disconnects only a connected wrapper but drops the reference either way, so the next enqueue
     * starts over with a new wrapper.
     */
    public void closeClient() {
        if (client != null && client.isConnected()) {
            client.disconnectAsync();
        }
        client = null;
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public boolean isConnected() {
        return (client != null && client.isConnected());
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    /**
     * Reloads the XML configuration and reopens the key store stream before each new connection.
     * Subclasses override it to load from elsewhere, and with no config set it does nothing.
     */
    public void loadConfigFiles() {
        if (this.config != null) {
            this.config.setXmlConfiguration(ConfigLoader.loadConfiguration(this.config.getClientId()));
            if (this.config.getCertificate() != null) {
                this.config.getCertificate().setKeyStoreStream(ConfigLoader.openCertificate(this.config.getCertificate().getKeyStoreFile()));
            }
        }
    }

    public synchronized void enqueue(final TasRequest request) {
        try {
            if (this.client == null) {
                this.client = new TasClientWrapper(this.sessionClosedListener, messageCallback);
            }

            // Files are reloaded only when a new connection is about to be made; a connected queue
            // keeps what it already loaded.
            if (!this.client.isConnected()) {
                loadConfigFiles();
            }
            this.connecting = true;
            this.connectStartTime = System.currentTimeMillis();

            // connect is called on every enqueue. When already connected, onConnected runs at once
            // on this thread, which still holds this queue's lock, and sendRequest, also
            // synchronized on the queue, re-enters that lock.
            this.client.connect(new TasClientWrapper.ConnectListener() {

                @Override
                public void onConnectFailed(String message) {
                    connecting = false;
                    request.onError(-9999);
                }

                @Override
                public void onConnected() {
                    connecting = false;
                    sendRequest(request);
                }
            }, this.config);

        } catch (Exception e) {
            Logger.error(logTag, "Exception", e);
            this.connecting = false;
            request.onError(-9999);
        }
    }

    public void setDisconnectListener(TasClientWrapper.DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    /**
     * Call before the first enqueue. The object is kept by reference, and loadConfigFiles writes
     * the loaded configuration and stream into it.
     */
    public void setConfig(TasConfig config) {
        this.config = config;
    }
}
