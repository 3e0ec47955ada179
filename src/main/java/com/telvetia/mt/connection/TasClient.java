/*
 * Runs one shared client for a TAS server on its own HandlerThread, where a ClientHandler
 * serialises all work by message code. openSession supplies the protocol and key asset streams and
 * posts a request; on the network thread the handler creates a TasManager if none exists, connects
 * if needed, sends, and keeps the request in pendingRequests until a response with the same
 * MESSAGE_ID arrives. Each request restarts a two-minute timer that posts a disconnect. A
 * disconnect or socket error fails every pending request, closes the manager and streams, and
 * quits the thread, which the next session restarts. The static flags closing and cancelled let
 * cancelConnect affect the next openSession.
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
import android.text.TextUtils;
import android.util.Log;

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

public class TasClient extends BaseClient {
	private final static String TAG = TasClient.class.getSimpleName();
	
	/**
	 * 1000 * 60 * 2 = 120000 ms, the idle time after the latest request before DisconnectTask
	 * posts a disconnect.
	 */
	private static final int DISCONNECT_DELAY_MS = 1000 * 60 * 2;

	/**
	 * The holder's static field is initialised when the holder is first used; reset() replaces it
	 * with a fresh client.
	 */
	private static final class InstanceHolder {
		static TasClient instance = new TasClient();
	}

	private TasManager tasManager;
	/**
	 * Static, so it outlives reset(); the next request on any instance cancels whatever timer task
	 * is stored here.
	 */
	private static DisconnectTask disconnectTask;
	private ClientHandler handler;
	private Context appContext;
	private ArrayList<ErrorResult> pendingRequests = new ArrayList<ErrorResult>();

	/**
	 * One Timer thread runs every DisconnectTask.
	 */
	private static Timer timer = new Timer();

	private InputStream protocolStream = null;
	private InputStream keyStream = null;
	
	/**
	 * Set by message 7 and cleared on each send. cancelConnect reads it to decide whether a cancel
	 * is still possible.
	 */
	private static boolean closing = false;
	/**
	 * Set by cancelConnect when nothing is pending; read and cleared by the next beginSession.
	 */
	private static boolean cancelled = false;

	public TasClient() {
		startup();
	}

	/**
	 * disconnect() only posts message 4, so the old instance is torn down on its own thread while
	 * the new instance starts another.
	 */
	public static synchronized void reset() {
		if (InstanceHolder.instance != null) {
			InstanceHolder.instance.disconnect();
		}
		InstanceHolder.instance = new TasClient();
	}
	/**
	 * 프로토콜 파일 Inputstream 반환
	 * 
	 * @param context
	 * @return
	 */
	private InputStream openProtocolStream(Context context) {
		AssetManager assets = context.getResources().getAssets();
		InputStream in = null;
		try {
			in = assets.open("tmt-protocol.xml"); // 프로토콜명
		} catch (IOException e) {
			
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
			in = null;
		}
		return in;
	}

	/**
	 * key stream 반환
	 * 
	 * @param context
	 * @return
	 */
	private InputStream openKeyStream(Context context) {
		AssetManager assets = context.getResources().getAssets();
		InputStream in = null;
		try {
			in = assets.open("mas.bks");
		} catch (IOException e) {
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else
				Logger.error(TAG, e.getMessage());
			in = null;
		}
		return in;
	}

	/**
	 * With no key stream, the manager is built from the protocol XML alone.
	 */
	private TasManager createTasManager(Context context, InputStream instream, InputStream keyStream) {
		if (keyStream != null)
			return new TasManager(instream, keyStream, handler);
		else
			return new TasManager(instream, handler);
	}

	private void beginSession(Context context, InputStream protocolStream, InputStream keyStream, ErrorResult result) {
		this.appContext = context;
		this.protocolStream = protocolStream;
		this.keyStream = keyStream;

		// cleanup() quits the looper and nulls the thread, so a thread must be started again
		// before posting.
		if (mNetworkThread == null || !mNetworkThread.isAlive()) {
			startup();
		}
		if (handler == null) {
			handler = new ClientHandler(mNetworkThread.getLooper());
		}

		// A cancel that came in while no request was pending fails this one session with -1, then
		// clears the flag so it applies once.
		if (cancelled) {
			Log.e(TAG, "Exception 날림");
			cancelled = false;
			result.sendFailResult(-1);
			return;
		} else {
			// Message 2 hands the request to the network thread, where case 2 sends it.
			Message message = handler.obtainMessage(2, result);
			handler.sendMessage(message);
		}
	}

	public static TasClient getInstance() {
		return TasClient.InstanceHolder.instance;
	}

	/**
	 * @return 현재 대기중인 서버 통신 요청 숫자를 반환
	 */
	public int getPendingCount() {
		return pendingRequests != null ? pendingRequests.size() : 0;
	}

	public void openSession(Context context, ErrorResult result) {
		// Both streams stay owned by this client until closeConnections closes them.
		InputStream keyStream = openKeyStream(context);
		beginSession(context, openProtocolStream(context), keyStream, result);
	}

	/**
	 * 쓰레드 handler 를 정리한다
	 */
	public void cleanup() {
		// Quitting the looper ends the thread. Nulling handler and thread makes beginSession and
		// connectAsync call startup again.
		if (mNetworkThread != null) {
			if (handler.getLooper() != null) {
				try {
					handler.getLooper().quit();
				} catch (Exception e) {
					if (Logger.isDebug()) {
						e.printStackTrace();
					} else
						Logger.error(TAG, e.getMessage());
				}
			}
			handler = null;
			mNetworkThread = null;
		}
	}

	/**
	 * 서버 접속한다
	 * 
	 * @param ipAddr
	 * @param port
	 * @param listener
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public boolean connect(String ipAddr, int port, TasManager.OnConnectListener listener) throws UnknownHostException,
			IOException {
		Logger.debug(TAG, "connect Tassocket!");
		// Called from message 2, after that case has created tasManager.
		return tasManager.connect(ipAddr, port, listener);
	}

	/**
	 * 현재 서버와 접속을 해제한다
	 */
	public void disconnect() {
		if (handler != null) {
			// Drops a disconnect that is already queued, so calls from both the timer and reset
			// leave one disconnect in the queue.
			handler.removeMessages(4);
			Message message = handler.obtainMessage(4);
			handler.sendMessage(message);
		}
	}

	protected void startup() {
		mNetworkThread = new HandlerThread("NetworkThread", Process.THREAD_PRIORITY_DEFAULT);
		mNetworkThread.start();
		handler = new ClientHandler(mNetworkThread.getLooper());
	}

	/**
	 * Streams are nulled here, so a later request needs a new openSession to give createTasManager
	 * fresh streams.
	 */
	private void closeConnections() {
		if (tasManager != null) {
			Logger.debug(TAG, "disconnect Tassocket!");
			
			try {
				if (tasManager != null)
					tasManager.disconnect();
			} catch (Exception e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else
					Logger.error(TAG, e.getMessage());
			}
			tasManager = null;
		}

		if (protocolStream != null) {
			try {
				protocolStream.close();
			} catch (Exception e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else
					Logger.error(TAG, e.getMessage());
			}
			protocolStream = null;
		}

		if (keyStream != null) {
			try {
				keyStream.close();
			} catch (IOException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else
					Logger.error(TAG, e.getMessage());
			}
			keyStream = null;
		}
	}

	private final class ClientHandler extends Handler {
		public ClientHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 서버 접속 가능 여부 확인
			case 1: {
				// A one-off probe with its own TasManager built from the XML string, which is
				// always disconnected in finally and never stored. It reports 0 when connected, -1
				// when the connect fails, and -2 for a missing bundle or an exception.
				Bundle data = (Bundle) msg.obj;
				if (data == null) {
					sendConnectionCheckResult(-2);
				} else {
					String ipAddr = data.getString("IP");
					int port = data.getInt("PORT");
					InputStream xmlStream = new ByteArrayInputStream(data.getString("XML").getBytes());
					TasManager manager = null;
					try {
						manager = new TasManager(xmlStream);
						manager.connect(ipAddr, port, new TasManager.OnConnectListener() {

							@Override
							public void onConnected() {
								sendConnectionCheckResult(0);
							}

							@Override
							public void onConnectFailed(String message) {
								sendConnectionCheckResult(-1);
							}
						});
					} catch (Exception e) {
						if (Logger.isDebug()) {
							e.printStackTrace();
						} else
							Logger.error(TAG, e.getMessage());
						Logger.error(TAG, "Exception arise while connecting to server...");
						sendConnectionCheckResult(-2);
					} finally {
						if (manager != null) {
							manager.disconnect();
						}
						try {
							xmlStream.close();
						} catch (IOException e) {
							if (Logger.isDebug()) {
								e.printStackTrace();
							} else
								Logger.error(TAG, e.getMessage());
						}
					}
				}
				break;
			}

			// 서버 요청 전송
			case 2:
				
				Logger.info(TAG, "start sequence request to server...");
				
				final ErrorResult request = (ErrorResult) msg.obj;
				if (request == null) {
					sendConnectionCheckResult(-2);
				} else {
					// Cancelling and rescheduling the task means the disconnect fires 120000 ms
					// after the latest request, not the first.
					if (disconnectTask != null) {
						disconnectTask.cancel();
						disconnectTask = null;
					}
					disconnectTask = new DisconnectTask();
					timer.schedule(disconnectTask, DISCONNECT_DELAY_MS);
					
					try {
						// 접속 한적 없는 상태이면 시작함.
						if (tasManager == null) {
							// Built from the streams saved by the most recent openSession.
							tasManager = createTasManager(appContext, protocolStream, keyStream);
						}
						// There are three paths. If connected with a valid session, the request is
						// added to pendingRequests before sending so its response can be matched.
						// If connected with an invalid session, the connection is closed and the
						// request fails with -1. If not connected, the code connects and reposts
						// the same request.
						if (tasManager.isConnected() == true) {
							// 접속 상태라면, 메시지 전송
							if (tasManager.isTasClientSessionAvaiable() == true) {
								// 세션 유효함.
								closing = false;
								pendingRequests.add(request);
								// 메시지 전송
								tasManager.send(request.getRequest());
							} else {
								// 세션 무효
								closeConnections();
								request.sendFailResult(-1);
							}
						} else {
							// tas접속 시작
							connect(mIpAddress, mPort, new TasManager.OnConnectListener() {
								
								@Override
								public void onConnected() {
									// The reposted message re-enters case 2 while connected, so it
									// takes the send path and restarts the idle timer again.
									handler.sendMessage(handler.obtainMessage(2, request));
									
								}
								
								@Override
								public void onConnectFailed(String message) {
									closeConnections();
									request.sendFailResult(-1);
								}
							});
						}
					} catch (IOException e) {
						if (Logger.isDebug()) {
							e.printStackTrace();
						} else
							Logger.error(TAG, e.getMessage());
						closeConnections();
						request.sendFailResult(-1);
					}
				}
				break;

			// 서버 응답 수신
			case 3:
				
				ResponseMessage responseMsg = (ResponseMessage) msg.obj;

				TasResponse response = responseMsg.getResponse();

				// Responses are matched to requests only by the MESSAGE_ID platform header.
				String messageId = response.getPlatformHeader().getValue("MESSAGE_ID", String.class);

				ErrorResult sendReq = null;
				int key = 0;
				// A linear scan that stops at the first request whose MESSAGE_ID matches.
				// TextUtils.equals treats two nulls as equal.
				for (ErrorResult req : pendingRequests) {
					String msgId = req.getRequest().getPlatformHeader().getValue("MESSAGE_ID", String.class);

					if (TextUtils.equals(msgId, messageId)) {
						sendReq = pendingRequests.get(key);
						break;
					}
					key++;
				}

				if (sendReq != null) {
					Short nStatusCode = response.getPlatformHeader().getValue("STATUS_CODE", Short.class);
					// Either of these two status codes goes to sendFailResult with that code, and
					// any other status goes to onReceive. In both cases the request is removed, so
					// a response completes at most one request.
					if (nStatusCode == (short) 14600 || nStatusCode == (short) 14610) {
						sendReq.sendFailResult(nStatusCode);
					} else {
						sendReq.onReceive(response);
					}
					pendingRequests.remove(sendReq);
				} else {
					Logger.error(TAG, "sendReq is NULL.");
				}

				Logger.debug(TAG, "end sequence request to server.");

				break;

			// 소켓 수신 예외
			case 5:
				Logger.error(TAG, "TASClient Socket Exception!!!");
				// A socket error fails every pending request with -1 before the connection is
				// closed and the thread is quit.
				if (pendingRequests.size() > 0) {

					for (ErrorResult err : pendingRequests) {
						err.sendFailResult(-1);
					}
					pendingRequests.clear();
					
				}

				closeConnections();
				cleanup();
				break;

			// 접속 해제
			case 4:
				Logger.debug(TAG, "---------Disconnect_TAS-----------");

				// Same teardown as case 5, but pending requests get -9997, which sets an explicit
				// disconnect apart from a socket error.
				if (pendingRequests.size() > 0) {

					for (ErrorResult err : pendingRequests) {
						err.sendFailResult(-9997);
					}
					pendingRequests.clear();
					
				}

				closeConnections();
				cleanup();
				break;
			// 전송 완료 알림
			case 7:
				// After this, cancelConnect stops cancelling and only clears the cancelled flag.
				closing = true;
				Log.e(TAG, "다 보냈어!!!!!!!!!!!!!");
				break;
				
			default:
				break;
			}
		}
	}
	
	public void cancelConnect() {
		// With requests pending, the live manager is cancelled and dropped. With none pending, the
		// cancel is stored for the next beginSession. Once closing is true, any stored cancel is
		// cleared.
		if (!closing && pendingRequests.size() > 0) {
			if (tasManager != null) {
				cancelled = false;
				Logger.debug(TAG, "cancel Tassocket!");
				tasManager.cancel();
				tasManager = null;
			}
		} else if (!closing && pendingRequests.isEmpty()){
			cancelled = true;
		} else {
			cancelled = false;
			Log.e(TAG, "늦었어!!!!!!!!!!!");
		}
	}

	/**
	 * run() executes on the Timer thread but only posts message 4, so the actual teardown happens
	 * on the network thread.
	 */
	private class DisconnectTask extends TimerTask {
		public DisconnectTask() {
			Logger.debug(TAG, "--------- TimerTaskForTasDisconnect() Contructor Call !! -----------");

		}

		public void run() {
			Logger.debug(TAG, "--------- Disconnect TasClient -----------");
			disconnect();
		}
	};

	public void connectAsync(Context context, String ipAddr, int port, Handler resultHandler) {
		InputStream instream = openProtocolStream(context);

		// Reads the whole protocol asset into a string in 4096-byte chunks, decoding each chunk
		// with the platform default charset.
		StringBuffer sb = new StringBuffer();
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			while ((bytesRead = instream.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, bytesRead));
			}
		} catch (Exception e) {
			
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else
				Logger.error(TAG, e.getMessage());
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					if (Logger.isDebug()) {
						e.printStackTrace();
					} else
						Logger.error(TAG, e.getMessage());
				}
			}
		}

		// The probe needs a live network thread because case 1 runs on it.
		if (mNetworkThread == null || !mNetworkThread.isAlive()) {
			startup();
		}

		Bundle bundle = new Bundle();
		bundle.putString("IP", ipAddr);
		bundle.putInt("PORT", port);
		bundle.putString("XML", sb.toString());
		// The probe result code is reported through this handler, which is stored in an inherited
		// field.
		mCheckConnectionResultHandler = resultHandler;

		if (handler != null) {
			Message message = handler.obtainMessage(1, bundle);
			handler.sendMessage(message);
		}
	}
}
