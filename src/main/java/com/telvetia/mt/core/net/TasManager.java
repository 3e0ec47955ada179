/*
 * Wraps a TasClient connection to a server, turning its network callbacks into connect
 * notifications and Android Handler messages. A constructor loads the XML client configuration,
 * switching it to XPath keys after loading. connect then builds a TasClient, with TLS enabled when
 * a certificate stream was supplied, and registers this object as its event and progress listener.
 * Callers queue OnConnectListener instances through connect, and commonConnectListener notifies
 * the whole queue once the session opens, the handshake succeeds or the attempt fails, then
 * empties it. send must follow a connect, because cancel and disconnect drop the client; clear
 * closes the certificate stream when the manager is done.
 */
package com.telvetia.mt.core.net;

import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.TasClient;
import com.btb.meap.mas.tas.client.TasEventListener;
import com.btb.meap.mas.tas.client.TasProgressListener;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.SslConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TasManager implements TasEventListener, TasProgressListener {

    /**
     * Local address of the channel, written after each connect() that returns true. It stays empty
     * until then and is shared by every instance.
     */
    public static String CONNECT_IP = "";

    private static final String TAG = TasManager.class.getSimpleName();

    private static final int TAS_CONNECTION_CLOSE_TIMEOUT = 0;
    private static final int TAS_TIMEOUT = 5000;

    /**
     * A new client is created by every connect that gets past the queue and reuse checks; cancel
     * and disconnect set it to null.
     */
    private TasClient mTasClient;
    /**
     * Receives the forwarded messages. It is null with the first constructor, and then nothing is
     * posted.
     */
    private Handler mReceiverHander;
    /**
     * Set by onSessionOpened for plain connections or by onHandshakeSuccess for TLS ones. Cleared
     * by onSessionClosed, cancel and disconnect.
     */
    private boolean mIsTasConnected = false;
    /**
     * True from the start of a connect attempt until commonConnectListener reports its outcome.
     * While it is set, further connect calls only queue their listener.
     */
    private boolean isConnecting = false;
    /**
     * Marks a fully opened session. connect reuses the client while it is true, and
     * onSessionClosed uses it to tell an attempt that never opened apart from the drop of a live
     * session.
     */
    private boolean mIsTasClientSessionAvaiable;
    /**
     * This manager owns the certificate stream: it is read whole into mCertBytes on the first TLS
     * connect and closed by clear().
     */
    private InputStream mCertFile = null;
    private byte[] mCertBytes = null;

    private org.apache.commons.configuration.XMLConfiguration mXmlConfiguration;

    /**
     * Listeners waiting for the outcome of the current attempt, guarded by listenerSync.
     */
    private List<OnConnectListener> connectListenerList = new ArrayList<>();
    private final Object listenerSync = new Object();
    /**
     * A single listener that passes one outcome to every queued listener in insertion order, then
     * empties the queue and clears isConnecting so the next connect starts a new attempt. For
     * example, three connect calls during one attempt queue three listeners, and one onConnected
     * here notifies all three.
     */
    private OnConnectListener commonConnectListener = new OnConnectListener() {
        @Override
        public void onConnected() {
            synchronized (listenerSync) {
                for (OnConnectListener listener : connectListenerList) {
                    listener.onConnected();
                }
                connectListenerList.clear();
                isConnecting = false;
            }
        }

        @Override
        public void onConnectFailed(String message) {
            synchronized (listenerSync) {
                for (OnConnectListener listener : connectListenerList) {
                    listener.onConnectFailed(message);
                }
                connectListenerList.clear();
                isConnecting = false;
            }
        }
    };

    /**
     * Loads the configuration only; without a handler, messages are logged but not forwarded. Load
     * errors are logged and the object is still created. The config stream is closed in every
     * case, so the caller must not reuse it.
     */
    public TasManager(InputStream tasConfigFile) {
        // Tas config file load
        try {
            mXmlConfiguration = new org.apache.commons.configuration.XMLConfiguration();
            mXmlConfiguration.load(tasConfigFile);
            // The XPath engine is set after loading, so keys read from this configuration
            // afterwards are resolved as XPath expressions.
            mXmlConfiguration.setExpressionEngine(new org.apache.commons.configuration.tree.xpath.XPathExpressionEngine());
        } catch (Exception e) {
            Logger.error(TAG, TAG + ", Exception : ", e);
        } finally {
            try {
                if (tasConfigFile != null) {
                    tasConfigFile.close();
                }
            } catch (IOException e1) {
                Logger.error(TAG, "IOException : ", e1);
            }
        }

    }

    /**
     * Same loading as the first constructor, plus the handler that receives forwarded messages. No
     * certificate is given, so connect builds a plain client.
     */
    public TasManager(InputStream tasConfigFile, Handler handler) {

        mReceiverHander = handler;

        // Tas config file load
        try {
            mXmlConfiguration = new org.apache.commons.configuration.XMLConfiguration();
            mXmlConfiguration.load(tasConfigFile);
            mXmlConfiguration.setExpressionEngine(new org.apache.commons.configuration.tree.xpath.XPathExpressionEngine());
        } catch (Exception e) {
            Logger.error(TAG, "Exception : ", e);
        } finally {
            try {
                if (tasConfigFile != null) {
                    tasConfigFile.close();
                }
            } catch (IOException e1) {
                Logger.error(TAG, "Exception : ", e1);
            }
        }
    }

    /**
     * TasManager 생성자
     *
     * @param tasConfigFile, tas config file
     * @param certFile,      certification file
     * @param handler,       Receive handler
     */
    public TasManager(InputStream tasConfigFile, InputStream certFile, Handler handler) {

        // The certificate stream is kept open here, unlike the config stream, because connect
        // reads it later.
        mReceiverHander = handler;
        mCertFile = certFile;

        // Tas config file load
        try {
            mXmlConfiguration = new org.apache.commons.configuration.XMLConfiguration();
            mXmlConfiguration.load(tasConfigFile);
            mXmlConfiguration.setExpressionEngine(new org.apache.commons.configuration.tree.xpath.XPathExpressionEngine());
        } catch (Exception e) {
            Logger.error(TAG, "Exception : ", e);
        } finally {
            try {
                if (tasConfigFile != null) {
                    tasConfigFile.close();
                }
            } catch (IOException e1) {
                Logger.error(TAG, "Exception : ", e1);
            }
        }
    }

    /**
     * 연결 도중 break
     */
    public void cancel() {
        // Cancels pending work before disconnecting, then drops the client. Like disconnect, it
        // clears mIsTasConnected but does not touch mIsTasClientSessionAvaiable or isConnecting.
        if (mTasClient != null) {
            try {
                mTasClient.cancel();
                mTasClient.disconnect();
            } catch (Exception e) {
                Logger.error(TAG, "Exception : ", e);
            }
            mTasClient = null;
        }

        mIsTasConnected = false;
    }

    /**
     * 인증서 파일 자원을 close함
     */
    public void clear() {
        // Call only after the last TLS connect: a connect that has not yet cached mCertBytes still
        // needs to read this stream.
        try {
            if (mCertFile != null) {
                mCertFile.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "Exception : ", e);
        }
    }

    /**
     * TasServer에 Connect함
     *
     * @return boolean, Connect 상태
     */
    public boolean connect(String STAS_IP, int STAS_PORT, OnConnectListener connectListener) {
        // The listener is queued before any check, so every caller is answered by the outcome of
        // whichever attempt is running or about to start.
        synchronized (listenerSync) {
            connectListenerList.add(connectListener);
        }
        // An attempt is already in flight, so this returns true without building a new client; the
        // queued listener is notified when that attempt ends.
        if (isConnecting) {
            return true;
        }

        // Reuse path: with an open session and a connected client, success is reported at once,
        // which also notifies every listener still queued.
        if (isTasClientSessionAvaiable()) {
            Logger.debug(TAG, "[mIsTasClientSessionAvaiable : " + isTasClientSessionAvaiable() + "] TasClient session is available...");

            if (mTasClient != null && mTasClient.isConnected()) {
                commonConnectListener.onConnected();
                return true;
            }
        }

        try {
            boolean connectStatus;
            // Set before building the client so that calls arriving meanwhile only queue their
            // listener.
            isConnecting = true;

            if (mCertFile != null) {
                // The certificate stream is read once, so every connect gets the whole key store.
                if (mCertBytes == null) {
                    mCertBytes = IOUtils.toByteArray(mCertFile);
                }
                // The cached bytes are wrapped in a fresh stream on each attempt and read as a BKS
                // key store.
                SslConfig scp = new SslConfig("TLS", "X509", "KEYSTORE_PASSWORD", new ByteArrayInputStream(mCertBytes), "BKS");
                scp.setEnabled(true);
                mTasClient = new TasClient(STAS_IP, STAS_PORT, TAS_CONNECTION_CLOSE_TIMEOUT, mXmlConfiguration, scp);
            } else {
                mTasClient = new TasClient(STAS_IP, STAS_PORT, TAS_CONNECTION_CLOSE_TIMEOUT, mXmlConfiguration);
            }

            // This object receives all client callbacks, which drive the flags and listener
            // notifications below.
            mTasClient.setEventListener(this);
            mTasClient.setProgressListener(this);
            mTasClient.setTimeout(TAS_TIMEOUT);   // Tas async timeout 설정

            // A true result only means the channel connected. Listeners hear of success later from
            // onSessionOpened or onHandshakeSuccess, and isConnecting stays true until then. A
            // false result fails them here.
            connectStatus = mTasClient.connect();
            if(!connectStatus){
                commonConnectListener.onConnectFailed("connect fail");
            } else {
                // Stores the local side of the channel's address, not the server's.
                CONNECT_IP = ((InetSocketAddress) mTasClient.getChannel().localAddress()).getAddress().getHostAddress();
            }

            return connectStatus;
        } catch (Exception e) {
            // Any exception while building or connecting fails the queued listeners with its
            // message and returns false.
            Logger.error(TAG, "Exception : ", e);
            commonConnectListener.onConnectFailed(e.getMessage());
        }

        return false;
    }

    /**
     * TasServer와의 연결을 종료함
     */
    public void disconnect() {
        // The client is dropped even if disconnecting throws, so a later connect builds a new one.
        if (mTasClient != null) {
            try {
                mTasClient.disconnect();
            } catch (Exception e) {
                Logger.error(TAG, "Exception : ", e);
            }

            mTasClient = null;
        }

        mIsTasConnected = false;
        Logger.debug(TAG, "disconnected TasClient...");
    }

    /**
     * TasConnect 완료여부
     *
     * @return boolean, Session Connect 상태
     */
    public boolean isConnected() {
        // Reflects the callbacks, not connect()'s return value: it stays false until the session
        // opens or the TLS handshake succeeds.
        return mIsTasConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Tas session open 상태 여부
     *
     * @return true: open, false: close
     */
    public boolean isTasClientSessionAvaiable() {
        return mIsTasClientSessionAvaiable;
    }

    /**
     * TasClient Connection callback
     */
    @Override
    public void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.info(TAG, "onExceptionCaught");
        Logger.info(TAG, "channel = " + ctx.channel().toString() + ", message= " + cause.getMessage());

        // Fails every queued listener with the cause message. With an empty queue, this only
        // clears isConnecting.
        commonConnectListener.onConnectFailed(cause.getMessage());

        Logger.error(TAG, "Exception : ", cause);

        if (mReceiverHander != null) {
            // With two int arguments, Java picks obtainMessage(int, Object), so -9997 is boxed
            // into msg.obj and the receiver must read obj, not arg1. The same holds for codes 7
            // and 9 below.
            Message msg = mReceiverHander.obtainMessage(5, -9997);
            mReceiverHander.sendMessage(msg);
        }

        // Only the session flag is cleared here. mIsTasConnected stays as it was until
        // onSessionClosed, cancel or disconnect.
        mIsTasClientSessionAvaiable = false;
    }

    @Override
    public void onHandshakeSuccess() {
        Logger.debug(TAG, "onHandshakeSuccess");
        // TLS completion point. Both flags are set before notifying, so listeners that call
        // isConnected see true.
        mIsTasClientSessionAvaiable = true;
        mIsTasConnected = true;

        commonConnectListener.onConnected();
    }

    @Override
    public void onMessageReceived(ChannelHandlerContext ctx, ResponseMessage response) {
        Logger.debug(TAG, "==========Receive_RESPONSE onMessageReceive===========");
        Logger.debug(TAG, "APPLICATION_ID:" + response.getResponse().getPlatformHeaderValue("APPLICATION_ID", String.class));
        Logger.debug(TAG, "MESSAGE_ID:" + response.getResponse().getPlatformHeaderValue("MESSAGE_ID", String.class));
        Logger.debug(TAG, "SESSION_ID:" + response.getResponse().getPlatformHeaderValue("SESSION_ID", Long.class));
        Logger.debug(TAG, "BODY_TYPE:" + response.getResponse().getPlatformHeaderValue("BODY_TYPE", Short.class));
        Logger.debug(TAG, "STATUS_CODE:" + response.getResponse().getPlatformHeaderValue("STATUS_CODE", Short.class));
        Logger.debug(TAG, "HEADER_LENGTH:" + response.getResponse().getPlatformHeaderValue("HEADER_LENGTH", Integer.class));
        Logger.debug(TAG, "BODY_LENGTH:" + response.getResponse().getPlatformHeaderValue("BODY_LENGTH", Integer.class));
        Logger.debug(TAG, "header status:" + response.getResponse().getHeader().getValue("status", Short.class));
        // Logs every body parameter before handing the response on.
        for (Map.Entry entry : response.getResponse().getBody().getParams().entrySet()) {
            Logger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }
        Logger.debug(TAG, "==========================================");

        if (mReceiverHander != null) {
            // Forwards the whole ResponseMessage in msg.obj with code 3; it is handled on the
            // handler's looper thread.
            Message msg = mReceiverHander.obtainMessage(3, response);
            mReceiverHander.sendMessage(msg);
        }
    }

    /**
     * Left empty, so these header-level notifications are not forwarded.
     */
    @Override
    public void onMessageSent(PlatformHeader header, int i, int j) {
    }

    @Override
    public void onMessageSent(ChannelHandlerContext ctx, ResponseMessage response) {

        Logger.debug(TAG, "onMessageSent");

        if (mReceiverHander != null) {
            // Posts code 7 with an Integer 0 in msg.obj once the client reports a sent message.
            Message msg = mReceiverHander.obtainMessage(7, 0);
            mReceiverHander.sendMessage(msg);
        }
    }

    @Override
    public void onMessageReceived(PlatformHeader header, int i, int j) {
    }

    @Override
    public void onSessionClosed(ChannelHandlerContext ctx) {
        Logger.debug(TAG, "onSessionClosed");
        // Only mIsTasConnected drops here; the client object stays until disconnect, cancel or a
        // new connect replaces it.
        mIsTasConnected = false;

        if (mReceiverHander != null) {
            Message msg = mReceiverHander.obtainMessage(9, -9997);
            mReceiverHander.sendMessage(msg);
        }

        // If the session never became available, this close ends a pending attempt and the queued
        // listeners fail. A close after a live session sends no listener callback, only the
        // handler message.
        if (!mIsTasClientSessionAvaiable) {
            commonConnectListener.onConnectFailed("SessionClosed");
        }
        mIsTasClientSessionAvaiable = false;
    }

    /**
     * Idle events are ignored; no keep-alive or timeout action is taken here.
     */
    @Override
    public void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent event) {
    }

    @Override
    public void onSessionOpened(ChannelHandlerContext ctx) {
        Logger.debug(TAG, "onSessionOpened");

        // 보안 연결이 아니면 session open 시점에 연결 완료로 처리함
        if (mTasClient != null && !mTasClient.isSecure()) {
            // Plain connections are complete once the session opens. TLS ones wait for
            // onHandshakeSuccess, which sets the same flags.
            mIsTasClientSessionAvaiable = true;
            mIsTasConnected = true;

            commonConnectListener.onConnected();
        }
    }

    /**
     * TasServer로 REQUEST Message를 송신함
     *
     * @param request
     */
    public void send(TasRequest request) {

        // Requires a prior connect that built the client, with no cancel or disconnect since,
        // because both set mTasClient to null. Header values and body parameters are only logged
        // before the request is handed over.
        Logger.debug(TAG, "==========Send_REQUEST onMessageSent===========");
        Logger.debug(TAG, "APPLICATION_ID:" + request.getPlatformHeaderValue("APPLICATION_ID", String.class));
        Logger.debug(TAG, "MESSAGE_ID:" + request.getPlatformHeaderValue("MESSAGE_ID", String.class));
        Logger.debug(TAG, "SESSION_ID:" + request.getPlatformHeaderValue("SESSION_ID", Long.class));
        Logger.debug(TAG, "TRANSACTION_ID:" + request.getPlatformHeaderValue("TRANSACTION_ID", Long.class));
        Logger.debug(TAG, "BODY_TYPE:" + request.getPlatformHeaderValue("BODY_TYPE", Short.class));
        Logger.debug(TAG, "STATUS_CODE:" + request.getPlatformHeaderValue("STATUS_CODE", Short.class));
        Logger.debug(TAG, "header status:" + request.getHeaderValue("status", Short.class));

        for (Map.Entry entry : request.getBody().getParams().entrySet()) {
            Logger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }
        Logger.debug(TAG, "==========================================");

        mTasClient.send(request);
    }

    /**
     * Callback pair queued through connect. Each queued instance receives at most one of the two
     * calls, after which it is removed from the queue.
     */
    public interface OnConnectListener {
        void onConnected();

        void onConnectFailed(String message);
    }
}
