/*
 * Sends meeting requests over TasClient2 and routes their results back to callbacks set on each
 * request. Each public method builds a requester that carries the shared ResultHandler and the
 * caller's ResultCallback. It prepares the requester with makeTasRequest, then passes it to
 * sendRequest, which opens a session only when the network is connected. Results arrive as
 * messages on ResultHandler, which calls onSuccess for two message codes and onFailure with the
 * code for any other.
 */
package com.telvetia.mt.ui.meeting.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.utils.ResultCallback;

public class MeetingRequestSender {
	private Context context = null;
	private ResultHandler resultHandler = new ResultHandler();

	public MeetingRequestSender(Context context) {
		this.context = context;
	}

	private boolean isNetworkReady() {
		if (!NetworkUtils.isConnected(context)) {
			return false;
		}

		return true;
	}

	public void requestMeetingTdv(int organId, int talkMode, ResultCallback<MeetingTdvRequester> resultListener) {
		TALKTasRequester request = new MeetingTdvRequester(context, resultHandler).setParams(organId, talkMode)
				.setResultListener(resultListener);
		request.makeTasRequest();
		sendRequest(request);
	}

	public void requestMeetingEnter(int talkMode, int meetingExnn, boolean isPrimary,
			ResultCallback<MeetingEnterRequester> resultListener) {
		// message id 생성
		int userId = AppPreferences.getInstance(context).getUserIdNfr();
		// The message id starts from the current time in milliseconds modulo Integer.MAX_VALUE. It
		// is bumped by one while a stored message with that id already exists for this user, so if
		// ids 5000 and 5001 exist, 5000 becomes 5002. An exception during lookup ends the search
		// with the current id.
		int providerMessageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		try {
			while (TalkDAOFactory.getMessageInfo(context, providerMessageId, userId) != null) {
				providerMessageId++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		TALKTasRequester request = new MeetingEnterRequester(context, resultHandler).setParams(talkMode,
				meetingExnn, providerMessageId, isPrimary).setResultListener(resultListener);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * Returns false without opening a session when offline; the request methods ignore this
	 * result, so in that case no callback is called from here.
	 */
	protected boolean sendRequest(ErrorResult request) {
		if (!isNetworkReady()) {
			return false;
		}

		TasClient2.getInstance().openSession(context, request);
		return true;
	}

	static class ResultHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12447:
			case 12448: {
				AbstractListenerRequester request = ((AbstractListenerRequester) msg.obj);
				if (request.resultListener != null) {
					request.resultListener.onSuccess(request);
				}
				break;
			}
			default: {
				if (msg.obj instanceof AbstractListenerRequester) {
					AbstractListenerRequester request = ((AbstractListenerRequester) msg.obj);
					if (request.resultListener != null) {
						request.resultListener.onFailure(msg.what);
					}
				}
				break;
			}
			}
		}
	}
}
