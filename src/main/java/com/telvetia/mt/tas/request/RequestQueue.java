/*
 * Sends requests over one lazily created TasClientWrapper and matches replies to them. sendRequest
 * loads configuration when not connected and asks the wrapper to connect; once connected, dispatch
 * records the request in the registry with a timeout task and sends its packet. Replies and
 * progress arrive through messageListener and are matched by an
 * "applicationId:messageId:transactionId" key, with unmatched replies falling back to a factory
 * registered for the message ID. A closed session drops the wrapper and fails every pending
 * request.
 */
package com.telvetia.mt.tas.request;

import android.util.Pair;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.request.RequestListener2;
import app.util.ConfigLoader;
import com.telvetia.mt.sync.request.RequestTimeoutTask;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RequestQueue {
    private static final String TAG = "TASRequestQueue";

    protected ConnectionConfig config = null;
    /**
     * Shared by dispatch, the reply and progress callbacks, the timeout tasks and failAll; it
     * holds both pending requests and factories.
     */
    private RequestRegistry registry = new RequestRegistry();
    private Timer timer = new Timer();

    private TasClientWrapper client;
    private TasClientWrapper.CloseCallback closeListener;

    private boolean connecting = false;

    /**
     * A factory is used only for replies that match no pending request; registering the same
     * messageId again replaces the earlier class and listener.
     */
    public void registerFactory(String messageId, Class<? extends BaseRequest> clazz, RequestListener2 l) {
        registry.registerFactory(messageId, clazz, l);
    }

    private TasClientWrapper.MessageCallback messageListener = new TasClientWrapper.MessageCallback() {
        @Override
        public void onResponse(final ResponseMessage message) {
            // Locks the callback object itself, the same monitor its synchronized progress methods
            // use, so replies and progress reports are handled one at a time.
            synchronized (this) {
                TasResponse response = message.getResponse();
                String applicationId = response.getPlatformHeader().getValue("APPLICATION_ID", String.class);
                String messageId = response.getPlatformHeader().getValue("MESSAGE_ID", String.class);
                // Without a TRANSACTION_ID the key ends in an empty part, matching keyOf for a
                // request sent without one: "A" and "M" give "A:M:".
                Object transactionId = "";
                if(response.getPlatformHeader().containsKey("TRANSACTION_ID"))
                    transactionId = response.getPlatformHeader().getValue("TRANSACTION_ID", Long.class);

                Pair<BaseRequest, TimerTask> pending;
                pending = registry.getPending(registry.makeKey(applicationId, messageId, transactionId));

                if(pending != null) {
                    // Removed and its timer cancelled before delivery, so a second reply with the
                    // same key finds nothing pending and the timeout task does not run if it has
                    // not started yet.
                    registry.removePending(pending.first);
                    if(pending.second != null)
                        pending.second.cancel();
                    Logger.info("onReceiveMessage", "APPLICATION_ID = " + applicationId + ", MESSAGE_ID = " + messageId + ", statusCode = "+ response.getPlatformHeader().getValue("STATUS_CODE", Short.class));
                    deliverResponse(pending.first, response);
                } else {
                    Pair<Class<? extends BaseRequest>, RequestListener2> factory;
                    factory = registry.getFactory(messageId);
                    if(factory != null) {
                        try {
                            // The registered class needs a public constructor taking one
                            // RequestListener2; otherwise getConstructor throws, the trace is
                            // printed and the reply is dropped. A messageId with no factory is
                            // dropped silently.
                            Constructor<? extends BaseRequest> c = factory.first.getConstructor(RequestListener2.class);
                            BaseRequest r = c.newInstance(factory.second);
                            deliverResponse(r, response);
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
        public synchronized void onRequestSent(final ResponseMessage message) {
        }

        @Override
        public synchronized void onReceiveProgress(PlatformHeader platformHeader, int percentage) {
            // 22 here and 12 for sends are the sendOrReceive values handed to notifyProgress.
            reportProgress(platformHeader, 22, percentage);
        }

        @Override
        public synchronized void onSendProgress(PlatformHeader platformHeader, int percentage) {
            reportProgress(platformHeader, 12, percentage);
        }
    };

    /**
     * Builds the same key as onResponse, so progress only reaches requests still pending; reports
     * for unknown or already answered messages are ignored.
     */
    private void reportProgress(PlatformHeader platformHeader, int sendOrReceive, int percentage) {
        if(platformHeader == null) {
            Logger.warn(TAG, "processNetworkSize, failure: platformHeader is NULL");
            return;
        }
        String applicationId = platformHeader.getValue("APPLICATION_ID", String.class);
        String messageId = platformHeader.getValue("MESSAGE_ID", String.class);
        Object transactionId = "";
        if(platformHeader.containsKey("TRANSACTION_ID"))
            transactionId = platformHeader.getValue("TRANSACTION_ID", Long.class);

        Pair<BaseRequest, TimerTask> pending;
        pending = registry.getPending(registry.makeKey(applicationId, messageId, transactionId));

        if(pending != null) {
            pending.first.notifyProgress(sendOrReceive, percentage);
        }
    }

    private TasClientWrapper.CloseCallback closeDispatcher = new TasClientWrapper.CloseCallback() {
        @Override
        public void onClosed() {
            // The wrapper is dropped first, so a close listener that sends again gets a new
            // wrapper, and failAll runs before that listener so no earlier request stays pending.
            disconnect();
            failAll(9997);
            if(closeListener != null)
                closeListener.onClosed();
        }
    };

    /**
     * The registry is drained in one step, so replies arriving afterwards match nothing; each
     * drained request gets its timer cancelled and the given status.
     */
    private void failAll(final int status) {
        List<Pair<BaseRequest, TimerTask>> pendings;
        pendings = registry.drainPending();
        for (Pair<BaseRequest, TimerTask> pair : pendings) {
            if (pair.second != null)
                pair.second.cancel();
            pair.first.notifyStatus(status);
        }
    }

    private synchronized void dispatch(BaseRequest request) {
        // The connection may have dropped between onConnected and this call; then the request
        // fails with -9999 and never enters the registry.
        if(client.isConnected()) {
            TimerTask task = new RequestTimeoutTask(registry, request);
            registry.addPending(request, task);
            // The 15 000 ms timeout starts as the packet is handed to the client. It is scheduled
            // first, as a fast answer cancels it and a cancelled task cannot be scheduled.
            timer.schedule(task, 15000L);
            client.send(request.getPacket());
            String messageId = request.getPacket().getPlatformHeader().getValue("MESSAGE_ID", String.class);
        } else {
            request.notifyStatus(-9999);
        }
    }

    public void disconnect() {
        if(client != null && client.isConnected())
            client.disconnectAsync();
        client = null;
    }

    public boolean isConnected() {
        return (client != null && client.isConnected());
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void loadConfig() {
        //for override
        if(config != null) {
            config.setXmlConfig(ConfigLoader.loadConfiguration(config.getClientId()));
            if(config.getCertificate() != null) {
                config.getCertificate().setKeystoreStream(ConfigLoader.openCertificate(config.getCertificate().getKeystorePath()));
            }
        }
    }

    public synchronized void sendRequest(final BaseRequest request) {
        try {
            // Every call goes through client.connect, even when already connected; the wrapper
            // then answers onConnected at once and dispatch runs.
            if (client == null) {
                client = new TasClientWrapper(closeDispatcher, messageListener);
            }
            if (!client.isConnected()) {
                loadConfig();
            }
            connecting = true;
            client.connect(new TasClientWrapper.ConnectCallback() {
                @Override
                public void onConnectFailed(String message) {
                    connecting = false;
                    request.notifyStatus(-9999);
                }

                @Override
                public void onConnected() {
                    connecting = false;
                    dispatch(request);
                }
            }, config);


        } catch (Exception e) {
            // Any exception while creating the wrapper or connecting, including a null config when
            // a new connection is attempted, ends here and fails the request with -9999.
            e.printStackTrace();
            Logger.warn(TAG, "sendRequest:" + this);
            connecting = false;
            request.notifyStatus(-9999);
        }
    }

    protected void deliverResponse(final BaseRequest request, final TasResponse response) {
        request.handleResponse(response);
    }

    public void setCloseListener(TasClientWrapper.CloseCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }
}
