package com.telvetia.mt.request;

/**
 * Listener notified of the transfer progress of a request
 */
public interface ProgressListener<T extends BaseRequest> {

	/**
	 * @param request the request in progress
	 * @param totalSize total size
	 * @param transferredSize size transferred so far
	 */
	void onProgress(T request, int totalSize, int transferredSize);
}
