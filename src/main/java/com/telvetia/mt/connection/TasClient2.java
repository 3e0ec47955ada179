/*
 * Runs all TAS traffic for the app on one background HandlerThread by posting numbered messages to
 * ClientHandler. Message 1 tests whether a server is reachable using a throwaway manager. Message
 * 2 sends a request over a shared manager that is built and connected on demand. Message 3 matches
 * a response to its pending request by TRANSACTION_ID, and messages 4 and 5 fail every pending
 * request, drop the connection and quit the thread. Callers use getInstance, then openSession or
 * checkConnection, which restart the thread if needed and post a message. A static timer, rearmed
 * by each send, posts a disconnect two minutes after the latest request.
 */
package com.telvetia.mt.connection;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.net.BaseClient;
import com.telvetia.mt.core.net.TasManager;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * TAS Client Java Implementation Class
 *
 */
public class TasClient2 extends BaseClient {
    private static final String  TAG    = "b";

    /**
     * 120 * 1000 = 120000 ms, the two-minute delay before the disconnect task fires; each message
     * 2 restarts this delay.
     */
    private static final int     TIMEOUT_MS = 120 * 1000;

    private Context              context;

    // 전송을 요청한 메시지 보관
    private ArrayList<ErrorResult>                          pendingRequests = new ArrayList<ErrorResult>();                                                                         // request
    /**
     * Bound to the looper of mNetworkThread. cleanup sets it to null, and startup or startSession
     * creates it again.
     */
    private ClientHandler                                   handler;

    /**
     * These two asset streams are kept until a manager is built from them. releaseConnection
     * closes both and sets both to null, and two nulls tell message 2 and startSession that a
     * fresh pair is needed.
     */
    private InputStream                                     protocolInputStream = null;
    private InputStream                                     keyInputSteam = null;
    /**
     * Shared manager for sending requests. Message 2 builds it lazily and releaseConnection clears
     * it.
     */
    private TasManager                                      tasManager;

    /**
     * Static, so one pending task is shared by every instance, including one created by reset.
     * Message 2 cancels the old task before scheduling a new one, so only one is ever pending.
     */
    private static DisconnectTimerTask      disconnectTask;
    private static Timer                    timer = new Timer();

    /**
     * Runs on the Timer's own thread and only calls disconnect, which posts message 4, so the
     * teardown itself still happens on the network thread.
     */
    private class DisconnectTimerTask extends TimerTask {
        public DisconnectTimerTask() {
            Logger.debug(TAG, "--------- TimerTaskForTasDisconnect() Contructor Call !! -----------");
        }

        @Override
        public void run() {
            Logger.debug(TAG, "--------- Disconnect TasClient -----------");
            disconnect();
        }
    }

    /**
     * Starts the network thread at construction, so handler exists before the first public call.
     */
    public TasClient2() {
        startup();
    }

    private final class ClientHandler extends Handler {
        public ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 서버 연결 확인
                case 1: {
                    // Message 1 reports -2 for a missing bundle or an exception, -1 when connect
                    // fails and 0 when it succeeds.
                    Bundle data = (Bundle) msg.obj;
                    if(data == null) {
                        sendConnectionCheckResult(-2);
                        break;
                    }
                    String   ip = data.getString("IP");
                    int port = data.getInt("PORT");
                    String xml = data.getString("XML");
                    // The XML is the protocol asset read into a string by checkConnection, wrapped
                    // again as a stream for a separate manager.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.toString().getBytes());

                    // This local variable hides the field, so the reachability check never touches
                    // the shared connection used for requests.
                    TasManager tasManager = null;
                    try {
                        tasManager = new TasManager(inputStream);
                        tasManager.connect(ip, port, new TasManager.OnConnectListener() {
                            @Override
                            public void onConnectFailed(String msg) {
                                sendConnectionCheckResult(-1);
                            }

                            @Override
                            public void onConnected() {
                                sendConnectionCheckResult(0);
                            }
                        });
                    } catch (final Exception e) {
                        if (Logger.isDebugMode()) {
                            e.printStackTrace();
                        } else {
                            Logger.error(TAG, e.getMessage());
                        }
                        Logger.error(TAG, "Exception arise while connecting to server...");
                        sendConnectionCheckResult(-2);
                    } finally {
                        // The test manager is disconnected as soon as connect returns or throws,
                        // whatever the outcome.
                        if(tasManager!=null)
                            tasManager.disconnect();
                        try {
                            if(inputStream!=null) {
                                inputStream.close();
                                inputStream=null;
                            }
                        }catch(IOException e){
                            if (Logger.isDebugMode()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TAG, e.getMessage());
                            }
                        }
                    }
                    break;

                }
                // 요청 전송
                case 2:
                    Logger.info(TAG, "start sequence request to server...");
                    ErrorResult data = (ErrorResult) msg.obj;

                    // 최대 2분 동안 모든 요청이 완료되지 않을 경우 네트워크 끊기
                    if (data == null) {
                        sendConnectionCheckResult(-2);
                        break;
                    }

                    // Cancelling and rescheduling restarts the two-minute window on every request.
                    // For example, requests at t=0 and t=90 s lead to a disconnect at t=210 s
                    // unless another request arrives first.
                    if(disconnectTask!=null) {
                        disconnectTask.cancel();
                        disconnectTask=null;
                    }
                    disconnectTask = new DisconnectTimerTask();
                    timer.schedule(disconnectTask, TIMEOUT_MS);

                    try {
                        // Streams stored by openSession are used if present. Otherwise, for
                        // example after releaseConnection closed them, both assets are reopened
                        // from the stored context. The lock is the same monitor held by
                        // startSession and cleanup.
                        if (tasManager == null) {
                            synchronized (TasClient2.this) {
                                if (protocolInputStream == null && keyInputSteam == null) {
                                    protocolInputStream = openProtocolStream(context);
                                    keyInputSteam = openKeyStream(context);
                                }
                                tasManager =  createTasManager(context, protocolInputStream, keyInputSteam);
                            }
                        }

                        // Connected with a session: the request is sent and recorded. Connected
                        // without a session: the connection is dropped and the request fails with
                        // -1. Not connected: the code connects first, and onConnected posts this
                        // same message again so a later pass does the send.
                        if (tasManager.isConnected()) {
                            if(tasManager.isTasClientSessionAvaiable()) {
                                tasManager.send(data.getRequest());
                                // 전송 요청 목록에 보관
                                pendingRequests.add(data);
                            } else {
                                releaseConnection();
                                data.sendFailResult(-1);
                            }
                        } else {
                            connect(mIpAddress, mPort, new TasManager.OnConnectListener() {
                                @Override
                                public void onConnectFailed(String msg) {
                                    Logger.debug(TAG, "onConnectFailed");

                                    releaseConnection();

                                    data.sendFailResult(-1);
                                }

                                @Override
                                public void onConnected() {
                                    Logger.debug(TAG, "onConnected");
                                    // The reposted message runs through the branch again, which
                                    // rearms the disconnect timer and then reaches the send path.
                                    handler.sendMessage(handler.obtainMessage(2, data));
                                }
                            });
                        }
                    } catch (final IOException e) {
                        // Any IOException from building or connecting, including
                        // UnknownHostException from connect, drops the connection and fails the
                        // request with -1.
                        if (Logger.isDebugMode()) {
                            e.printStackTrace();
                        } else {
                            Logger.error(TAG, e.getMessage());
                        }

                        releaseConnection();
                        data.sendFailResult(-1);
                    }
                    break;

                // 응답 수신
                case 3:
                    // The response's TRANSACTION_ID is compared with each pending request in
                    // order, and the first match wins.
                    ResponseMessage message = (ResponseMessage) msg.obj;
                    TasResponse response = message.getResponse();
                    long id = response.getPlatformHeader().getValue("TRANSACTION_ID", Long.class);

                    ErrorResult responseInfo = null;
                    int idx=0;
                    for (final ErrorResult processedRequest : pendingRequests) {
                        long req_id = processedRequest.getRequest().getPlatformHeader().getValue("TRANSACTION_ID", Long.class);
                        if (req_id == id) {
                            // The element at idx is the matched request itself, because idx counts
                            // the loop's steps.
                            responseInfo = pendingRequests.get(idx);
                            break;
                        }
                        idx++;
                    }

                    if (responseInfo != null) {
                        // Responses carrying status 14600 or 14610 are passed to sendFailResult
                        // with that code. Any other status goes to onReceive.
                        Short statusCode = response.getPlatformHeader().getValue("STATUS_CODE", Short.class);
                        if ( statusCode == 14600
                                || statusCode == 14610) {
                            responseInfo.sendFailResult(statusCode);
                        } else {
                            responseInfo.onReceive(response);
                        }
                        // The matched request is removed only after it has been handled. A
                        // response with no matching request is only logged.
                        pendingRequests.remove(responseInfo);
                    } else {
                        Logger.error(TAG, "sendReq is NULL.");
                    }
                    Logger.debug(TAG, "end sequence request to server.");
                    break;

                // 소켓 예외
                case 5:
                    // A socket error fails every pending request with -1 before the connection is
                    // released.
                    Logger.error(TAG, "TASClient Socket Exception!!!");

                    if (pendingRequests.size() > 0) {
                        for (final ErrorResult pendingReq : pendingRequests) {
                            pendingReq.sendFailResult(-1);
                        }
                        pendingRequests.clear();
                    }

                    releaseConnection();
                    // Quits this handler's own looper unless a request is already queued. The current
                    // message completes, and any messages still queued are discarded. The next
                    // openSession or checkConnection starts a new thread.
                    cleanup();

                    break;
                // 연결 해제
                case 4:
                    // A disconnect fails every pending request with -9997, which lets callers tell
                    // it apart from the -1 used for a socket error.
                    Logger.debug(TAG, "---------Disconnect_TAS-----------");
                    if (pendingRequests.size() > 0) {
                        for (final ErrorResult pendingReq : pendingRequests) {
                            pendingReq.sendFailResult(-9997);
                        }
                        pendingRequests.clear();
                    }

                    releaseConnection();
                    cleanup();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns null, after logging, if the asset cannot be opened.
     */
    private InputStream openProtocolStream(Context context) {
        InputStream is = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open("tmt-protocol.xml");
        } catch (final IOException e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG, e.getMessage());
            }
        }

        return is;
    }

    /**
     * Returns null, after logging, if the asset is missing. A null result makes createTasManager
     * use the constructor that takes no key stream.
     */
    private InputStream openKeyStream(Context context) {
        InputStream is = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open("mas.bks");
        } catch (final IOException e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG, e.getMessage());
            }
        }
        return is;
    }

    /**
     * Accepts null and logs close errors instead of throwing.
     */
    private void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Synchronized with cleanup, so a request cannot slip in between cleanup's queue check and the
     * quitting of the looper. The context is stored here because message 2 may later need it to
     * reopen the assets.
     */
    private synchronized void startSession(Context context, InputStream protocolStream, InputStream keyStream, ErrorResult data) {
        this.context = context;
        // Only the first pair of streams is kept. A pair opened by a later openSession is closed
        // while the earlier pair is still unused or already built into the manager.
        if (this.protocolInputStream == null && this.keyInputSteam == null) {
            this.protocolInputStream = protocolStream;
            this.keyInputSteam = keyStream;
        } else {
            // The streams already held are still waiting to be used or have built the manager.
            closeStream(protocolStream);
            closeStream(keyStream);
        }

        // After cleanup, mNetworkThread is null. startup then creates a new thread and a new
        // handler before the message is posted.
        if (mNetworkThread == null || mNetworkThread.isAlive() == false) {
            startup();
        }

        if (handler == null) {
            handler = new ClientHandler(mNetworkThread.getLooper());
        }

        final Message msg = handler.obtainMessage(2, data);
        handler.sendMessage(msg);

    }

    /**
     * Tas Network Disconnect
     */
    private void releaseConnection() {
        // Called only from handleMessage, so it runs on the network thread, like every other use
        // of tasManager outside connect.
        if (tasManager != null) {
            Logger.debug(TAG, "disconnect Tassocket!");
            try {
                if (tasManager != null)
                    tasManager.disconnect();
            } catch (Exception e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
            // With this field null, the next request builds a new manager. That needs fresh
            // streams, from openSession or reopened by the request, because the old ones are closed below.
            tasManager=null;
        }

        if(protocolInputStream != null) {
            try{
                protocolInputStream.close();
            } catch (Exception e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
            protocolInputStream = null;
        }

        if(keyInputSteam != null) {
            try {
                keyInputSteam.close();
            } catch (IOException e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }            }
            keyInputSteam=null;
        }
    }

    /**
     * TasClient 싱글톤 인스턴스 반환
     *
     * @return 현재 인스턴스
     */
    public static synchronized TasClient2 getInstance() {
        // The holder class creates the instance on first use; reset swaps in a new one.
        return SingletonHolder.instance;
    }

    /**
     * The key stream decides which constructor is used. The manager receives the current handler,
     * which ties it to the network thread that exists when it is built.
     */
    private TasManager createTasManager(Context context, InputStream protocolStream, InputStream keyStream) {
        TasManager tasManager = null;
        if (keyStream != null) {
            tasManager = new TasManager(protocolStream, keyStream, handler);
        } else {
            tasManager = new TasManager(protocolStream, handler);
        }
        return tasManager;
    }

    /**
     * 기존 인스턴스의 연결을 끊고 새 인스턴스를 생성
     */
    public static synchronized void reset() {
        // The old instance's disconnect only posts message 4, so its teardown runs later on its
        // own thread while the new instance already has a fresh one.
        if(SingletonHolder.instance!=null)
            SingletonHolder.instance.disconnect();
        SingletonHolder.instance = new TasClient2();
    }


    /**
     * 요청 전송 세션 시작
     *
     * @param context     Android 어플리케이션 컨텍스트 지정
     * @param data        전송할 요청
     */
    public void openSession(Context context, ErrorResult data) {
        // Both assets are opened on the calling thread, and startSession decides whether to keep
        // or close them.
        InputStream keyStream = openKeyStream(context);
        startSession(context, openProtocolStream(context), keyStream, data);
    }

    /**
     * 네트워크 스레드 정리
     *
     * 연결 해제 또는 소켓 예외 처리 후 호출됨
     */
    @Override
    public synchronized void cleanup() {
        // Because this method and startSession share the instance lock, either a request posted
        // first keeps the thread alive through hasMessages(2), or cleanup finishes first and
        // startSession starts a new thread.
        if (mNetworkThread != null) {
            // A request queued during the teardown keeps this thread, which then serves it.
            if (handler.hasMessages(2)) {
                return;
            }

            if (handler.getLooper() != null) {
                try {
                    handler.getLooper().quit();
                } catch (Exception e) {
                    if (Logger.isDebugMode()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            }
            handler = null;
            mNetworkThread = null;
        }
    }

    //소켓 서버에 연결을 시도함
    @Override
    public boolean connect(String ip, int port, TasManager.OnConnectListener listener)
            throws UnknownHostException, IOException {
        Logger.debug(TAG, "connect Tassocket!");
        // Uses the shared manager, so it must already exist; message 2 builds it before calling
        // this.
        return tasManager.connect(ip, port, listener);
    }

    @Override
    public void disconnect() {
        // The local copy keeps a concurrent cleanup from setting the field to null between the
        // check and the send. removeMessages(4) merges repeated calls into one queued disconnect.
        ClientHandler h = handler;
        if(h!=null) {
            h.removeMessages(4);
            Message msg = h.obtainMessage(4);
            h.sendMessage(msg);
        }

    }

    /**
     * 네트워크 스레드 시작
     */
    @Override
    protected void startup() {
        mNetworkThread = new HandlerThread("NetworkThread", Process.THREAD_PRIORITY_DEFAULT);
        mNetworkThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler is never built on a null looper.
        handler = new ClientHandler(mNetworkThread.getLooper());
    }

    // 서버 연결 가능 여부 확인
    public void checkConnection(Context context, String ip, int port, Handler resultHandler) {
        // Reads the protocol asset on the calling thread in 4096-byte chunks, so the network
        // thread receives plain text inside a Bundle.
        InputStream inputStream = openProtocolStream(context);
        StringBuffer sb = new StringBuffer();
        byte buff[] = new byte[4096];
        int byteread = 0;

        try {
            while ((byteread = inputStream.read(buff)) != -1) {
                sb.append(new String(buff, 0, byteread));
            }
        } catch (Exception e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG, e.getMessage());
            }

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (Logger.isDebugMode()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }
                inputStream = null;
            }
        }

        if (mNetworkThread == null || mNetworkThread.isAlive() == false) {
            startup();
        }

        Bundle bundle = new Bundle();
        bundle.putString("IP", ip);
        bundle.putInt("PORT", port);
        bundle.putString("XML", sb.toString());

        // Set before message 1 is posted; a second check started before the first finishes
        // replaces it.
        mCheckConnectionResultHandler = resultHandler;

        if (handler != null) {
            final Message msg = handler.obtainMessage(1, bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The JVM initialises this nested class on first access, which creates the first instance
     * lazily.
     */
    private static final class SingletonHolder {
        static TasClient2 instance = new TasClient2();
    }
}
