/*
 * Keeps one socket session to the sync server for a meeting. It sends login, logout, pointer and
 * draw-fetch requests, and routes pushed zoom, page, draw and pointer packets to one outside
 * listener. Every outgoing request is built and sent inside a task on a single worker thread, so
 * posts run in call order. connect must run before fetchDraws, because the draw request reads the
 * meeting id from the stored document. When the connection closes while still synced, it logs in
 * again with the same document.
 */
package com.telvetia.mt.sync;

import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.tas.request.ConnectionConfig;
import android.content.Context;

import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.sync.WorkerHandler.Task;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.thread.handler.HandlerThreadHelper;
import com.telvetia.mt.sync.model.AttachRef;
import com.telvetia.mt.sync.model.JoinResponse;
import com.telvetia.mt.sync.model.Memo;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.sync.model.ViewState;
import com.telvetia.mt.tas.request.AndroidRequestQueue;
import com.telvetia.mt.tas.request.TasClientWrapper;
import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.impl.GetSyDrawRequest;
import com.telvetia.mt.request.impl.SendPointerRequest;
import com.telvetia.mt.request.impl.TdsLoginRequest;
import com.telvetia.mt.request.impl.TdsLogoutRequest;
import com.telvetia.mt.request.sync.SyncDrawRequest;
import com.telvetia.mt.request.sync.SyncPageRequest;
import com.telvetia.mt.request.sync.SyncPointerRequest;
import com.telvetia.mt.request.sync.SyncZoomRequest;
import com.telvetia.mt.utils.ResultCallback;

public class SyncService {
	private final static String TAG = "TdsService";

	private Context context;
	private WorkerHandler handler;
	private AndroidRequestQueue requests;

	private PointerListener listener;
	private MeetingInfo document;
	private PointerDispatcher session;

	private boolean synced;

	/**
	 * Builds the worker handler, using the current time as the thread name. It then sets up the
	 * request queue with the close callback and the five push message types before any connect.
	 */
	public SyncService(Context context) {
		this.handler = WorkerHandler.create(System.currentTimeMillis() + "");
		this.listener = null;
		this.synced = false;
		this.session = null;

		this.context = context;

		this.requests = new AndroidRequestQueue(context);
		// This close callback drives the automatic re-login, described at reconnectListener.
		this.requests.setCloseListener(reconnectListener);
		this.requests.setConfig(new ConnectionConfig().setAddress(ServerConfig.getTdsHost()).setPort(ServerConfig.getTdsPort()).setClientId("tds-protocol.xml").setConnectTimeout(10000).setReadTimeout(10000));

		// Each push message type is registered with its request class, and all of them report to
		// pushListener.
		this.requests.registerFactory("SYNC_DRAW", SyncDrawRequest.class, pushListener);
		this.requests.registerFactory("SYNC_PAGE", SyncPageRequest.class, pushListener);
		this.requests.registerFactory("SYNC_POIN", SyncPointerRequest.class, pushListener);
		this.requests.registerFactory("SYNC_ZOOM", SyncZoomRequest.class, pushListener);
		this.requests.registerFactory("GETSYDRAW", GetSyDrawRequest.class, pushListener);
	}

	/**
	 * Posts a task that fills a SendPointerRequest from the pointer, builds its packet and sends
	 * it; the reply reaches a listener with empty bodies.
	 */
	public void syncDraw(final Pointer pointer, final ResultCallback<Pointer> callback) {
		handler.post(new Task() {
			@Override
			public void execute() {
				SendPointerRequest request = new SendPointerRequest(new RequestListener2<SendPointerRequest>() {

					@Override
					public void onComplete(SendPointerRequest request) {
					}

					@Override
					public void onStatus(SendPointerRequest request, int arg1) {
					}
				});
				request.setPointerInfo(pointer);
				request.buildPacket();
				requests.sendRequest(request);
			}
		});
	}

	/**
	 * On success, callback.onSuccess gets the request itself; otherwise callback.onFailure gets a
	 * status code. The document must already be stored by connect, or reading its meeting id
	 * throws a NullPointerException on the worker thread.
	 */
	public void fetchDraws(final int attachmentFileId, final int page, final ResultCallback<GetSyDrawRequest> callback) {
		this.handler.post(new Task() {

			@Override
			public void execute() {
				GetSyDrawRequest request = new GetSyDrawRequest(new RequestListener2<GetSyDrawRequest>() {

					@Override
					public void onComplete(GetSyDrawRequest request) {
						if(request.isSuccess()) {
							callback.onSuccess(request);
						} else {
							// A completed but unsuccessful reply goes through onStatus, so both
							// failure paths end in one onFailure call with the request's status
							// code.
							onStatus(request, request.getStatusCode());
						}
					}

					@Override
					public void onStatus(GetSyDrawRequest request, int arg1) {
						callback.onFailure(arg1);
					}
				});
				request.setParams(document.meetingId, attachmentFileId, page);
				request.buildPacket();
				requests.sendRequest(request);
			}
		});
	}

	public void setListener(PointerListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the document and posts a login with the saved user id, the meeting id and the device
	 * MAC address. Success sets synced and hands the JoinResponse to onJoined; other statuses go
	 * to onStatusChanged. reconnectListener also calls this after the connection closes.
	 */
	public void connect(final MeetingInfo document) {
		// The handler is null once a disconnect task has quit it, so a later connect starts a
		// fresh worker thread.
		if(handler == null) {
			this.handler = WorkerHandler.create(System.currentTimeMillis() + "");
		}
		// The session is rebuilt after disconnect released it; pointer pushes are only dispatched
		// while it exists.
		if(session == null) {
			this.session = new PointerDispatcher(dispatcher);
		}

		this.document = document;
		this.handler.post(new Task() {

			@Override
			public void execute() {
				String macAddress = CallStateUtils.getMacAddress(context);
				TdsLoginRequest request = new TdsLoginRequest(new RequestListener2<TdsLoginRequest>() {

					@Override
					public void onComplete(TdsLoginRequest request) {
						// synced gates reconnection, and it becomes true only after a login
						// completes.
						synced = true;
						dispatcher.onJoined(request.getResult());
					}

					@Override
					public void onStatus(TdsLoginRequest request, int arg1) {
						dispatcher.onStatusChanged(request.getStatusCode());
					}
				});
				request.setLoginParams(AppPreferences.getInstance(context).getUserIdNfr(), document.meetingId, false,
						macAddress);
				request.buildPacket();
				requests.sendRequest(request);
			}
		});
	}

	/**
	 * Releases the pointer session at once and posts a logout. Either logout callback closes the
	 * request queue, and the same task then quits and drops the worker thread.
	 */
	public void disconnect() {
		if(session != null) {
			session.releaseAll();
			session = null;
		}

		// Cleared before the logout, so the close that follows does not send reconnectListener
		// into a fresh login.
		this.synced = false;
		if (this.handler != null) {
			this.handler.post(new Task() {

				@Override
				public void execute() {
					String macAddress = CallStateUtils.getMacAddress(context);
					TdsLogoutRequest request = new TdsLogoutRequest(new RequestListener2<TdsLogoutRequest>() {

						@Override
						public void onComplete(TdsLogoutRequest request) {
							requests.disconnect();
						}

						@Override
						public void onStatus(TdsLogoutRequest request, int arg1) {
							requests.disconnect();
						}
					});

					request.setMacAddress(macAddress);
					request.buildPacket();
					requests.sendRequest(request);

					// After quit, tasks still queued behind this one do not run; connect creates a
					// new handler when it finds null.
					if(handler != null) {
						handler.quit();
						handler = null;
					}
				}
			});
		}
	}

	/**
	 * Receives packets for the registered push types; their status callbacks are ignored.
	 */
	private RequestListener2<BaseRequest> pushListener = new RequestListener2<BaseRequest>() {
		@Override public void onStatus(BaseRequest baseRequest, int i) { }
		@Override
		public void onComplete(BaseRequest request) {
			Logger.debug(TAG, "pushListener, messageId : " + request.getMessageId());
			// Zoom goes to onZoomSync, page to onPageSync, draw to onDrawSync and
			// pointer to the session. Anything else goes to onPacketReceived.
			if (request instanceof SyncZoomRequest) {
				ViewState result = ((SyncZoomRequest) request).getResult();
				dispatcher.onZoomSync(result);
			} else if (request instanceof SyncPageRequest) {
				AttachRef result = ((SyncPageRequest) request).getResult();
				dispatcher.onPageSync(result);
			} else if (request instanceof SyncDrawRequest) {
				Memo result = ((SyncDrawRequest) request).getResult();
				dispatcher.onDrawSync(result);
			} else if (request instanceof SyncPointerRequest) {
				// Pointer pushes are dropped while no session exists, that is, before connect or
				// after disconnect.
				if(session != null) {
					Pointer pointer = ((SyncPointerRequest) request).getResult();
					session.dispatch(pointer);
				}
			} else {
				dispatcher.onPacketReceived(request);
			}
		}
	};

	/**
	 * On a closed connection, logs in again with the stored document. This happens only if a login
	 * has completed and no disconnect has cleared synced since.
	 */
	private TasClientWrapper.CloseCallback reconnectListener = new TasClientWrapper.CloseCallback() {

		@Override
		public void onClosed() {
			if(synced && document != null) {
				connect(document);
			}
		}
	};

	/**
	 * Forwards each event to the listener field, read at each call, so events are dropped while it
	 * is null and setListener can switch targets at any time. This is also the target handed to
	 * PointerDispatcher.
	 */
	private PointerListener dispatcher = new PointerListener() {

		@Override
		public void onPacketReceived(BaseRequest request) {
			if (listener != null) {
				listener.onPacketReceived(request);
			}
		}

		@Override
		public void onStatusChanged(int status) {
			if (listener != null) {
				listener.onStatusChanged(status);
			}
		}

		@Override
		public void onZoomSync(ViewState event) {
			if (listener != null) {
				listener.onZoomSync(event);
			}
		}

		@Override
		public void onPointerEvent(Pointer event) {
			if (listener != null) {
				listener.onPointerEvent(event);
			}
		}

		@Override
		public void onPageSync(AttachRef event) {
			if (listener != null) {
				listener.onPageSync(event);
			}
		}

		@Override
		public void onJoined(JoinResponse event) {
			if (listener != null) {
				listener.onJoined(event);
			}
		}

		@Override
		public void onDrawSync(Memo memo) {
			if (listener != null) {
				listener.onDrawSync(memo);
			}
		}
	};
}
