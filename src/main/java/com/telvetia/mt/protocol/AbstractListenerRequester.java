package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;

import com.telvetia.mt.utils.ResultCallback;

/**
 * abstract class for callback result
 *
 * @param <T> type of the result passed to the listener
 */
public abstract class AbstractListenerRequester<T> extends TALKTasRequester {

	/**
	 * constructor
	 */
	public AbstractListenerRequester(Context context, Handler handler) {
		super(context, handler);
	}

	/* members */
	public ResultCallback<T> resultListener;

	/**
	 * set result callback listener
	 *
	 * @param listener
	 * @return this requester
	 */
	public TALKTasRequester setResultListener(ResultCallback<T> listener) {
		// Returns this so calls can be chained. The declared return type is the base class, so a
		// chained call sees only TALKTasRequester methods.
		this.resultListener = listener;
		return this;
	}

	/**
	 * Meeting state of one member, from the "extJsonStr" of a meeting member entry: whether the
	 * member hosts the meeting (1) and whether they are in it (1 in, 2 away).
	 */
	public static class MeetingExtJsonBody {
		public int isHost;
		public int isEnter;
	}
}
