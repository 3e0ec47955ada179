package com.telvetia.mt.request;

/**
 * Listener notified of the transfer progress of a request
 */
public interface ProgressListener<T extends BaseRequest> {

	/**
	 * @param request the request in progress
	 * @param sendOrReceive 12 while sending, 22 while receiving
	 * @param percentage percentage transferred so far
	 */
	void onProgress(T request, int sendOrReceive, int percentage);
}
