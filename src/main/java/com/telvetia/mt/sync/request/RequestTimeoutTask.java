/*
 * Timer task that expires one pending request. It logs the request's message id and any
 * transaction id, removes the request from the registry's pending set, and reports status -3
 * through notifyStatus.
 */
package com.telvetia.mt.sync.request;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.tas.request.RequestRegistry;
import com.telvetia.mt.request.BaseRequest;

import java.util.TimerTask;

public class RequestTimeoutTask extends TimerTask {
	private static final String TAG = RequestTimeoutTask.class.getSimpleName();

	private RequestRegistry manager;
	private BaseRequest request;

	public RequestTimeoutTask(RequestRegistry manager, BaseRequest request) {
		this.manager = manager;
		this.request = request;
	}

	@Override
	public void run() {
		Logger.debug(TAG, "RequestTimeOutTask, call");

		// With no request there is nothing to remove or notify, so it only logs.
		if(request == null) {
			Logger.debug(TAG, "RequestTimeOutTask, requester is null");
			return;
		}
		Logger.debug(TAG, "RequestTimeOutTask, request : MESSAGE_ID : " + request.getPacket().getPlatformHeaderValue("MESSAGE_ID"));
		if(request.getPacket().getPlatformHeader().containsKey("TRANSACTION_ID")) {
			Logger.debug(TAG, "RequestTimeOutTask, request : TRANSACTION_ID : " + request.getPacket().getPlatformHeaderValue("TRANSACTION_ID"));
		}

		// Removed before notifying, so listener code runs after the registry no longer holds the
		// request.
		manager.removePending(request);
		request.notifyStatus(-3);
	}
}
