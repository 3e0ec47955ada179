/*
 * Owns one TasClient at a time and turns its callbacks into three listener kinds. connect builds
 * the client from a TasConfig, with SSL when a certificate is configured, and queues the caller's
 * ConnectListener. The listener is told of the outcome through connectNotifier, which empties the
 * queue on each outcome. Responses and send and receive progress go to the MessageListener, and a
 * closed session goes to the DisconnectListener. Replaced or dropped clients are moved to
 * detachedClients and closed on a single background thread. send only works after a connection is
 * established; before that it drops the request.
 */
package app.tas.request;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

import com.telvetia.mt.util.Logger;
import com.btb.meap.mas.tas.client.TasClient;
import com.btb.meap.mas.tas.client.TasProgressListener;
import com.btb.meap.mas.tas.client.TasEventListener;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.SslConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The same wrapper stays in place while clients come and go. connect registers it as each new
 * client's event listener.
 */
public class TasClientWrapper implements TasEventListener, TasProgressListener  {
    private static final String logTag = "TASClientWrapper";

    /**
     * Each listener gets exactly one outcome, because listeners are removed as they are notified.
     * Listeners queued in the meantime all receive the same outcome.
     */
    public interface ConnectListener {
        void onConnected();
        void onConnectFailed(String reason);
    }

    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * Progress values are percentages capped at 100. Responses arrive while this wrapper's lock is
     * held.
     */
    public interface MessageListener {
        void onRequestSent(ResponseMessage message);
        void onResponseReceived(ResponseMessage message);
        void onSendProgress(PlatformHeader header, int progressValue);
        void onReceiveProgress(PlatformHeader header, int progressValue);
    }

    /**
     * Guarded by connectNotifier's lock, not this wrapper's.
     */
    private List<ConnectListener> connectListeners = new ArrayList<TasClientWrapper.ConnectListener>();
    private TasClient client = null;
    /**
     * A concurrent queue, because disconnectAsync adds to it under this wrapper's lock while the
     * executor thread polls it without that lock.
     */
    private final Queue<TasClient> detachedClients = new ConcurrentLinkedQueue<>();
    private DisconnectListener sessionListener;
    private MessageListener messageListener;
    private ExecutorService executor;

    public TasClientWrapper(DisconnectListener disconnectListener, MessageListener messageListener) {
        // A single thread tears detached clients down one at a time, in the order they were
        // queued.
        executor = Executors.newFixedThreadPool(1);
        this.sessionListener = disconnectListener;
        this.messageListener = messageListener;
    }

    /**
     * Fans one connect outcome out to every waiting listener and then forgets them. A later
     * success or failure therefore never reaches a listener that already got one.
     */
    private ConnectListener connectNotifier = new ConnectListener() {

        public void onConnectFailed(String message) {
            Iterator<ConnectListener> itr = drain().iterator();
            while (itr.hasNext()) {
                ConnectListener listener = itr.next();
                listener.onConnectFailed(message);
            }
        }

        public void onConnected() {
            Iterator<ConnectListener> itr = drain().iterator();
            while (itr.hasNext()) {
                ConnectListener listener = itr.next();
                listener.onConnected();
            }
        }

        // connect() adds under this lock; the listeners are called outside it, as connect()'s
        // caller may hold the lock a listener needs.
        private synchronized List<ConnectListener> drain() {
            List<ConnectListener> listeners = new ArrayList<ConnectListener>(connectListeners);
            connectListeners.clear();
            return listeners;
        }
    };

    public synchronized void connect(ConnectListener listener, TasConfig config) {
        synchronized (connectNotifier) {
            connectListeners.add(listener);
        }
        // When already connected, success is reported at once on the caller's thread, to this
        // listener and to any others still waiting.
        if (this.client != null && this.client.isConnected()) {
            Logger.debug(logTag, "connect, already connected");
            this.connectNotifier.onConnected();
            return;
        }
        // A client left unconnected by an earlier attempt is released before it is replaced.
        if (this.client != null) {
            disconnectAsync();
        }

        // A certificate with no stream fails every waiting listener before a client is built. By
        // then any previous unconnected client has already been detached.
        if (config.getCertificate() != null) {
            if (config.getCertificate().getKeyStoreStream() == null) {
                Logger.info(logTag, "connect, Certification File is NULL");
                this.connectNotifier.onConnectFailed("Certification File is NULL");
                return;
            }

            SslConfig sslConfig = new SslConfig(config.getCertificate().getProtocol(), config.getCertificate().getAlgorithm(),
                                  config.getCertificate().getPassword(), config.getCertificate().getKeyStoreStream(),
                                  config.getCertificate().getKeyStoreType(), config.getCertificate().isVerifyServer());
            // Marks this side of the SSL session as the client.
            sslConfig.setClientMode(true);

            this.client = new TasClient(config.getServerAddress(), config.getServerPort(), config.getReadTimeout(), config.getXmlConfiguration(), sslConfig);

        } else {
            this.client = new TasClient(config.getServerAddress(), config.getServerPort(), config.getReadTimeout(), config.getXmlConfiguration());
        }
        // The listener is set before connect() so that this client's session, handshake and error
        // callbacks reach this wrapper.
        this.client.setEventListener(this);
        // Sets the client's timeout to 15 * 1000, which is 15000.
        this.client.setTimeout(15*1000);
        // A false result fails the waiting listeners here. Otherwise success reaches them through
        // onSessionOpened for a plain client or onHandshakeSuccess for an SSL one, and failure
        // through onExceptionCaught.
        boolean isConnect = client.connect();
        Logger.info(logTag, "connect, isConnect : " + isConnect);
        if (!isConnect) {
            this.connectNotifier.onConnectFailed("connect fail");
        }
    }

    /**
     * Disconnects and shuts down the oldest client detached by disconnectAsync(). If either call
     * throws, the error is logged.
     */
    private Runnable disconnectTask = new Runnable() {

        @Override
        public void run() {
            Logger.debug(logTag, "disconnectRunnable call");
            // Each run takes one client. One task is queued per disconnectAsync call even when
            // nothing was detached, and a run that finds the queue empty does nothing.
            TasClient client = detachedClients.poll();
            if (client != null) {
                try {
                    client.disconnect();
                    client.shutdown();
                } catch (Exception e) {
                    Logger.error(logTag, e.getMessage(), e);
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "disconnect() mTasClient : " + e.getMessage());
                }
            }
        }
    };

    /**
     * Clears the field at once, so that isConnected returns false and a new connect builds a new
     * client, then queues the disconnect; the old client may still be open when this returns.
     */
    public void disconnectAsync() {
        synchronized (this) {
            if (client != null)
                detachedClients.add(client);
            client = null;
        }
        executor.execute(disconnectTask);
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void send(final TasRequest request) {
        synchronized (this) {
            // A request sent while disconnected is dropped with only a log line and no error to
            // the caller. For that reason, TasRequestQueue checks isConnected itself before
            // calling.
            if (!this.isConnected()) {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, is not connect");
                return;
            }
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : ==========Send_REQUEST onMessageSent===========");
            // Header values are read with the types the header stores them as: ids as String,
            // session and transaction ids as Long, body type and status as Short.
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : APPLICATION_ID:" + request.getPlatformHeaderValue("APPLICATION_ID", String.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : MESSAGE_ID:" + request.getPlatformHeaderValue("MESSAGE_ID", String.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : SESSION_ID:" + request.getPlatformHeaderValue("SESSION_ID", Long.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : TRANSACTION_ID:" + request.getPlatformHeaderValue("TRANSACTION_ID", Long.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : BODY_TYPE:" + request.getPlatformHeaderValue("BODY_TYPE", Short.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : STATUS_CODE:" + request.getPlatformHeaderValue("STATUS_CODE", Short.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : header status:" + request.getHeaderValue("status", Short.class));

            Map<String, Object> mapParam = request.getBody().getParams();
            for (final Map.Entry<String, Object> entry : mapParam.entrySet()) {
                Logger.debug(logTag, entry.getKey() + " : " + entry.getValue());
            }
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "send, : ==========================================");
            // Sending under the same lock as the check means disconnectAsync cannot clear the
            // client between the check and the send.
            client.send(request);
        }
    }

    @Override
    public void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.error(logTag, "channel = " + ctx.channel().toString() + ", message= " + cause.getMessage(), cause);
        // Only listeners still waiting on a connect hear of the error. After a connect outcome the
        // list is empty, so a later channel error reaches no one here.
        this.connectNotifier.onConnectFailed(cause.getMessage());
    }

    @Override
    public void onHandshakeSuccess() {
        // For an SSL client, success is reported only here, once the handshake has finished.
        this.connectNotifier.onConnected();

    }

    @Override
    public void onMessageReceived(ChannelHandlerContext ctx, ResponseMessage message) {
        synchronized (this) {

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : ==========Receive_RESPONSE onMessageReceive===========");
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : APPLICATION_ID:" + message.getResponse().getPlatformHeaderValue("APPLICATION_ID", String.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : MESSAGE_ID:" + message.getResponse().getPlatformHeaderValue("MESSAGE_ID", String.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : SESSION_ID:" + message.getResponse().getPlatformHeaderValue("SESSION_ID", Long.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : TRANSACTION_ID:" + message.getResponse().getPlatformHeaderValue("TRANSACTION_ID", Long.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : BODY_TYPE:" + message.getResponse().getPlatformHeaderValue("BODY_TYPE", Short.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : STATUS_CODE:" + message.getResponse().getPlatformHeaderValue("STATUS_CODE", Short.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : HEADER_LENGTH:" + message.getResponse().getPlatformHeaderValue("HEADER_LENGTH", Integer.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : BODY_LENGTH:" + message.getResponse().getPlatformHeaderValue("BODY_LENGTH", Integer.class));
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : header status:" + message.getResponse().getHeader().getValue("status", Short.class));

            Map<String, Object> mapParam = message.getResponse().getBody().getParams();
            for (final Map.Entry<String, Object> entry : mapParam.entrySet()) {
                Logger.debug(logTag, entry.getKey() + " : " + entry.getValue());
            }
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : ==========================================");

            // The listener runs while this wrapper's lock is held, so connect, send and
            // disconnectAsync on other threads wait until it returns.
            if (messageListener != null) {
                messageListener.onResponseReceived(message);
            }
        }
    }

    @Override
    public void onMessageSent(ChannelHandlerContext ctx, ResponseMessage message) {
        Logger.debug(logTag, "onMessageSent");
        if (messageListener != null) {
            messageListener.onRequestSent(message);
        }
    }

    @Override
    public void onSessionClosed(ChannelHandlerContext ctx) {
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onSessionClosed");
        // The client is detached at once; its teardown runs on the executor, so it may still be
        // running while the session listener is notified.
        disconnectAsync();
        if (sessionListener != null) {
            sessionListener.onDisconnected();
        }
    }

    @Override
    public void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent evt) {
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onSessionIdle, state : " + evt.state());
        // Only ALL_IDLE drops the client; other idle states are just logged. The session listener
        // is not called from here.
        if (evt.state() == IdleState.ALL_IDLE) {
            disconnectAsync();
        }
    }

    @Override
    public void onSessionOpened(ChannelHandlerContext ctx) {
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onSessionOpened");
        // A plain client counts as connected once its session opens. A secure one waits for
        // onHandshakeSuccess so that listeners are not told before SSL is ready.
        if (this.client != null
                && !this.client.isSecure()) {
            this.connectNotifier.onConnected();
        }
    }

    @Override
    public void onMessageSent(PlatformHeader header, int totalMessageLengthToSend, int sentMessageCount) {
        if (messageListener != null) {
            Logger.debug(logTag,"onMessageSent, totalMessageLengthToSend = " + totalMessageLengthToSend + ", sentMessageCount = " + sentMessageCount);
            // For example, 250 of 1000 gives 25.0, reported as 25. If the total is 0, a non-zero
            // count gives Infinity, whose int cast is clamped to 100, and 0 of 0 gives NaN, which
            // casts to 0.
            double percent = ((double) sentMessageCount / (double) totalMessageLengthToSend) * 100.0;
            // A count above the total, such as 1200 of 1000, would give 120 and is capped at 100.
            if ((int) percent >= 100) {
                percent = 100.00;
            }
            messageListener.onSendProgress(header, (int) percent);
        }
    }

    @Override
    public void onMessageReceived(PlatformHeader header, int totalMessageLengthToReceive, int receivedMessageCount) {
        if (messageListener != null) {
            Logger.debug(logTag,"onMessageReceived, totalMessageLengthToReceive = " + totalMessageLengthToReceive + ", receivedMessageCount = " + receivedMessageCount);
            // Same arithmetic as for sending: 300 of 600 received gives 50.
            double percent = ((double) receivedMessageCount / (double) totalMessageLengthToReceive) * 100.0;
            if ((int) percent >= 100) {
                percent = 100.00;
            }
            messageListener.onReceiveProgress(header, (int) percent);
        }
    }
}
