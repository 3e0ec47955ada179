/*
 * Wraps one TasClient at a time and turns its events into three callback interfaces. connect
 * queues the caller's ConnectCallback and builds a plain or SSL TasClient from ConnectionConfig.
 * The queued callbacks are answered together when the attempt settles, for instance when the
 * session opens without SSL, the handshake succeeds, connecting fails or an exception is caught.
 * Received messages and byte counts are logged and forwarded to the MessageCallback as replies and
 * percentages. Disconnecting moves the current client into a queue that a single-thread executor
 * closes and shuts down, so callers do not wait for it.
 */
package com.telvetia.mt.tas.request;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.TasClient;
import com.btb.meap.mas.tas.client.TasProgressListener;
import com.btb.meap.mas.tas.client.TasEventListener;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import com.btb.meap.mas.tas.client.SslConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TasClientWrapper implements TasEventListener, TasProgressListener {
    private static final String TAG = "TASClientWrapper";

    /**
     * Guarded by connectDispatcher's monitor: connect adds under it, and drain copies and clears
     * under it.
     */
    private List<ConnectCallback> pendingCallbacks = new ArrayList<>();
    private TasClientWrapper.CloseCallback closeListener;
    private TasClientWrapper.MessageCallback messageListener;

    private TasClient mTasClient = null;
    /**
     * Detached clients wait here in the order they were detached; each disconnectTask run closes
     * at most one.
     */
    private final Queue<TasClient> detachedClients = new ConcurrentLinkedQueue<>();
    /**
     * One thread, so detached clients are closed one after another, never concurrently.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public interface MessageCallback {
        void onRequestSent(ResponseMessage responseMessage);

        void onResponse(ResponseMessage responseMessage);

        void onSendProgress(PlatformHeader platformHeader, int $percentage);

        void onReceiveProgress(PlatformHeader platformHeader, int percentage);
    }

    public interface ConnectCallback {
        void onConnectFailed(String message);

        void onConnected();
    }

    public interface CloseCallback {
        void onClosed();
    }

    public TasClientWrapper(CloseCallback closeListener, MessageCallback messageListener) {
        this.closeListener = closeListener;
        this.messageListener = messageListener;
    }

    /**
     * Every path that settles a connection attempt goes through here, so each queued callback is
     * answered once and the list is empty for the next attempt.
     */
    private ConnectCallback connectDispatcher = new ConnectCallback() {
        @Override
        public void onConnectFailed(String message) {
            for (ConnectCallback callback : drain())
                callback.onConnectFailed(message);
        }

        @Override
        public void onConnected() {
            for (ConnectCallback callback : drain())
                callback.onConnected();
        }

        // The callbacks are answered outside this lock, which connect() takes while its caller
        // may hold the lock a callback needs.
        private synchronized List<ConnectCallback> drain() {
            List<ConnectCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            return callbacks;
        }
    };

    private Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "disconnectRunnable call");
            // A run started by a disconnectAsync that detached nothing may close an earlier client
            // still queued, or find the queue empty and do nothing.
            TasClient client = detachedClients.poll();
            if(client != null) {
                try {
                    client.disconnect();
                    client.shutdown();
                } catch(Exception ex) {
                    Logger.error(TAG, ex.getMessage(), ex);
                    Logger.info(TAG, "disconnect() mTasClient : " + ex.getMessage());
                }
            }
        }
    };

    /**
     * Runs under the wrapper's lock, which send, onMessageReceived and disconnectAsync also take.
     */
    public synchronized void connect(final ConnectCallback callback, ConnectionConfig config){
        synchronized (connectDispatcher) {
            pendingCallbacks.add(callback);
        }

        // An open client answers the new callback, and any others still queued, at once without
        // reconnecting.
        if(mTasClient != null && mTasClient.isConnected()) {
            Logger.info(TAG, "connect, already connected");
            connectDispatcher.onConnected();
            return;
        }
        // A client that exists but is not connected, such as one still connecting, is detached and
        // closed before a new one replaces it.
        if(mTasClient != null)
            disconnectAsync();
        if(config.getCertificate() != null) {
            // With a certificate set, a missing keystore stream fails the queued callbacks instead
            // of building an SSL client.
            if(config.getCertificate().getKeystoreStream() == null) {
                Logger.warn(TAG, "connect, Certification File is NULL");
                connectDispatcher.onConnectFailed("Certification File is NULL");
                return;
            }
            SslConfig sslConfig = new SslConfig(
                    config.getCertificate().getProtocol(),
                    config.getCertificate().getAlgorithm(),
                    config.getCertificate().getPassword(),
                    config.getCertificate().getKeystoreStream(),
                    config.getCertificate().getKeystoreType(),
                    config.getCertificate().isHostnameVerify()
            );
            mTasClient = new TasClient(config.getAddress(), config.getPort(), config.getConnectTimeout(), config.getXmlConfig(), sslConfig);
        } else {
            mTasClient = new TasClient(config.getAddress(), config.getPort(), config.getConnectTimeout(), config.getXmlConfig());
        }

        // The wrapper receives the client's events, so onSessionOpened, onHandshakeSuccess and the
        // failure callbacks settle the queued callbacks.
        mTasClient.setEventListener(this);
        // 15*1000, the same figure RequestQueue uses for its per-request timer.
        mTasClient.setTimeout(15*1000);
        boolean isConnect = mTasClient.connect();
        Logger.warn(TAG, "connect, isConnect : " + isConnect);

        // When connect returns true nothing is answered here; the queued callbacks wait for
        // onSessionOpened, onHandshakeSuccess or onExceptionCaught.
        if(!isConnect)
            connectDispatcher.onConnectFailed("connect fail");
    }

    /**
     * Detaching takes the wrapper's lock, so it does not interleave with connect or send; the
     * close itself runs on the executor.
     */
    public void disconnectAsync() {
        synchronized (this) {
            if(mTasClient != null)
                detachedClients.add(mTasClient);
            mTasClient = null;
        }
        executor.execute(disconnectTask);
    }

    public boolean isConnected() {
        return (mTasClient != null && mTasClient.isConnected());
    }

    public synchronized void send(final TasRequest request) {
        // When not connected, the request is only logged as not sent; RequestQueue has already
        // registered it with its timer.
        if(isConnected()) {
            Logger.info(TAG, "send, : ==========Send_REQUEST onMessageSent===========");
            Logger.info(TAG, "send, : [PlatformHeader]");
            for(Map.Entry<String, Object> entry : request.getPlatformHeader().getParams().entrySet())
                Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
            Logger.info(TAG, "send, : [Header]");
            if(request.getHeader() != null)
                for(Map.Entry<String, Object> entry : request.getHeader().getParams().entrySet())
                    Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
            Logger.info(TAG, "send, : [Body]");
            if(request.getBody() != null)
                for(Map.Entry<String, Object> entry : request.getBody().getParams().entrySet())
                    Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
            Logger.info(TAG, "send, : ==========================================");
            mTasClient.send(request);
        } else {
            Logger.info(TAG, "send, is not connect");
        }
    }

    @Override
    public void onExceptionCaught(ChannelHandlerContext arg0, Throwable arg1) {
        Logger.error(TAG, "channel = " + arg0.channel().toString() + ", message= " + arg1.getMessage(), arg1);
        // An exception at any stage is reported as a connect failure to whatever callbacks are
        // queued; with none queued nothing else happens.
        connectDispatcher.onConnectFailed(arg1.getMessage());
    }

    @Override
    public void onHandshakeSuccess() {
        // With SSL the connection counts as ready only here, because onSessionOpened leaves secure
        // clients to this callback.
        connectDispatcher.onConnected();
    }

    @Override
    public synchronized void onMessageReceived(ChannelHandlerContext channelHolder, ResponseMessage responseMessage) {
        // Each platform header, header and body parameter is logged before the reply is forwarded;
        // header and body may be null, while the platform header is read unconditionally.
        TasResponse response = responseMessage.getResponse();
        Logger.info(TAG, "==========Receive_RESPONSE onMessageReceive===========");
        Logger.info(TAG, "[PlatformHeader]");
        for(Map.Entry<String, Object> entry : response.getPlatformHeader().getParams().entrySet())
            Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
        Logger.info(TAG, "[Header]");
        if(response.getHeader() != null)
            for(Map.Entry<String, Object> entry : response.getHeader().getParams().entrySet())
                Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
        Logger.info(TAG, "[Body]");
        if(response.getBody() != null)
            for(Map.Entry<String, Object> entry : response.getBody().getParams().entrySet())
                Logger.info(TAG, entry.getKey() + " : " + entry.getValue());
        Logger.info(TAG, "onMessageReceived, : ==========================================");
        if(messageListener != null)
            messageListener.onResponse(responseMessage);
    }

    @Override
    public void onMessageSent(ChannelHandlerContext ctx, ResponseMessage responseMessage) {
        Logger.info(TAG, "onMessageSent");
        if(messageListener != null) {
            messageListener.onRequestSent(responseMessage);
        }
    }

    @Override
    public void onSessionClosed(ChannelHandlerContext channelHandlerContext) {
        Logger.info(TAG, "onSessionClosed");
        // The client is detached before the close listener runs, so a listener that reconnects
        // starts from a fresh client.
        disconnectAsync();
        if(closeListener != null)
            closeListener.onClosed();
    }

    @Override
    public void onSessionIdle(ChannelHandlerContext channelHandlerContext, IdleStateEvent idleStateEvent) {
        Logger.info(TAG, "onSessionIdle, state : " + idleStateEvent.state());
        // Only the all-idle state detaches the client; other idle states are just logged.
        if(idleStateEvent.state() == IdleState.ALL_IDLE) {
            disconnectAsync();
        }
    }

    @Override
    public void onSessionOpened(ChannelHandlerContext channelHandlerContext) {
        Logger.info(TAG, "onSessionOpened");
        if(mTasClient != null && !mTasClient.isSecure()) {
            //핸드세이크 진행하지 않는 연결일 경우 (SSL이 아닐경우)
            connectDispatcher.onConnected();
        }
    }

    @Override
    public void onMessageSent(PlatformHeader platformHeader, int totalMessageLengthToSend, int sentMessageLength) {
        if(messageListener != null) {
            Logger.info(TAG, "onMessageSent, totalMessageLengthToSend = " + totalMessageLengthToSend + ", sentMessageCount = " + sentMessageLength);
            // Truncated to a whole percent and capped at 100: 512 of 2048 bytes gives 25, and 2049
            // of 2048 gives 100. With a zero total, 0 sent gives NaN, which casts to 0, and any
            // other count gives infinity, which caps to 100.
            double p = ((double) sentMessageLength / (double) totalMessageLengthToSend) * 100;
            if((int) p >= 100)
                p = 100;
            messageListener.onSendProgress(platformHeader, (int) p);
        }
    }

    @Override
    public void onMessageReceived(PlatformHeader platformHeader, int totalMessageLengthToReceive, int receivedMessageLength) {
        if(messageListener != null) {
            Logger.info(TAG, "onMessageReceived, totalMessageLengthToReceive = " + totalMessageLengthToReceive + ", receivedMessageCount = " + receivedMessageLength);
            double p = ((double) receivedMessageLength / (double) totalMessageLengthToReceive) * 100;
            if((int) p >= 100)
                p = 100;
            messageListener.onReceiveProgress(platformHeader, (int) p);
        }
    }
}
