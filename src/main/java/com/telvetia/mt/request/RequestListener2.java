package com.telvetia.mt.request;

/**
 * Listener that receives the result of a request
 */
public interface RequestListener2<T extends BaseRequest> {

	/**
	 * Subclasses decide whether this fires on a failed status as well.
	 */
	void onComplete(T request);

	/**
	 * @param request the request
	 * @param status the status code
	 */
	void onStatus(T request, int status);
}
