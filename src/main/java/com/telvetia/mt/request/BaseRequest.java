package com.telvetia.mt.request;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * Base of all requests: builds the packet and notifies listeners.
 */
public abstract class BaseRequest {
	/**
	 * Null until buildPacket() runs.
	 */
	protected TasRequest packet;
	protected TasResponse response;

	protected RequestListener2 listener;

	protected ProgressListener progressListener;

	public BaseRequest(RequestListener2 listener) {
		this.listener = listener;
	}

	public TasRequest getPacket() {
		return packet;
	}

	/**
	 * @return the platform header of the request
	 */
	public abstract PlatformHeader createHeader();

	/**
	 * @return the message id
	 */
	public abstract String getMessageId();

	/**
	 * @return the application id
	 */
	public abstract String getApplicationId();

	/**
	 * @return the base body
	 */
	public abstract TasBean createBaseBody();

	/**
	 * @return the body
	 */
	public abstract TasBean createBody();

	/**
	 * @Description packet 객체 생성
	 */
	public void buildPacket() {
		// set header
		PlatformHeader header = createHeader();
		// set base body
		TasBean baseBody = createBaseBody();
		// set body
		TasBean body = createBody();

		// Header, base body and body are built in that order by subclass hooks, so any parameters
		// those hooks read must be set before this call.
		this.packet = new TasRequest(header, baseBody, body);
	}

	/**
	 * @param response the received response
	 */
	public abstract void handleResponse(TasResponse response);

	/**
	 * @return true if the response reports success
	 */
	public abstract boolean parseResponse(TasResponse response);

	/**
	 * With no listener the status is dropped.
	 */
	public void notifyStatus(int status) {
		if (listener != null)
			listener.onStatus(this, status);
	}

	public void notifyProgress(int sendOrReceive, int percentage) {
		// Progress is reported only when a progress listener has been set.
		if (progressListener != null)
			progressListener.onProgress(this, sendOrReceive, percentage);
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
}
