/*
 * Sends a request to hand the host role of a project to another user. makeBody writes the project
 * id and the new host's user id into IN_JSON. onReceive parses nothing on success, supplies a
 * fallback error text on failure, and then posts this requester to the result handler with what
 * 16403.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class PROJT0013Requester extends TALKTasRequester {
	private static final String TAG = PROJT0013Requester.class.getSimpleName();
	private int mProjectId = 0;
	/**
	 * User id sent under the key newHostUserId; with project 7 and user 31 the body is a JSON
	 * object holding projectId 7 and newHostUserId 31.
	 */
	private int mNewHostUserId;

	// 프로젝트 호스트 변경
	public PROJT0013Requester(Context context, int projectId, int newHostUserId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0013";
		mNewHostUserId = newHostUserId;
		mProjectId = projectId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("projectId", mProjectId);
		body.put("newHostUserId", mNewHostUserId);
		// Both values are serialised into one JSON string stored under IN_JSON.
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// No payload is parsed from a successful response; success itself is the result.
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0013);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// The generic PROJT0013 text only fills an empty error message, so an earlier, more
			// specific message is kept.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0013);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// The handler receives this requester in both outcomes; callers must check isSuccess
		// before treating the host as changed.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16403, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
