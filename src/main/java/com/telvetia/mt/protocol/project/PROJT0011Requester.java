/*
 * Sends a project member invitation. makeBody puts the project id and the invitee string into
 * IN_JSON. onReceive reads no payload from the response: it only supplies a fallback error text on
 * failure, then posts this requester to the result handler with what 16401.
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

public class PROJT0011Requester extends TALKTasRequester {
	private static final String TAG = PROJT0011Requester.class.getSimpleName();
	private int mProjectId = 0;
	/**
	 * Passed through unchanged as inviteUsers; this class neither checks nor splits it.
	 */
	private String mInviteUsers;

	// 프로젝트 멤버 초대
	public PROJT0011Requester(Context context, int projectId, String inviteUsers, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0011";
		mInviteUsers = inviteUsers;
		mProjectId = projectId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("projectId", mProjectId);
		// Both values go into one JSON object string; HashMap does not fix the order of the keys.
		body.put("inviteUsers", mInviteUsers);
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// A successful response carries nothing that this class parses, so success alone is the
		// result.
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0011);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// The generic PROJT0011 text fills only an empty error message, so a more specific
			// message that is already set survives.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0011);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// The handler is posted whether the call succeeded or not; the receiver tells the two
		// cases apart through isSuccess on the attached requester.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16401, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
