/*
 * Sends a request to remove a member from a project. makeBody writes the project id and one int
 * user value into IN_JSON. onReceive parses nothing on success, fills in a fallback error text on
 * failure, and always tries to post this requester to the result handler with what 16402.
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

public class PROJT0012Requester extends TALKTasRequester {
	private static final String TAG = PROJT0012Requester.class.getSimpleName();
	private int mProjectId = 0;
	/**
	 * A single int sent under the key kickOutUsers; for example, 31 puts "kickOutUsers":31 into
	 * the body.
	 */
	private int mKickOutUsers;

	// 프로젝트 멤버 퇴출
	public PROJT0012Requester(Context context, int projectId, int kickoutUsers, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0012";
		mKickOutUsers = kickoutUsers;
		mProjectId = projectId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("projectId", mProjectId);
		body.put("kickOutUsers", mKickOutUsers);
		// Both ints are serialised together into one JSON string stored under IN_JSON.
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// A successful response carries no data that this class reads; only the success flag
		// matters to the receiver.
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0012);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// A message that is already set wins; the PROJT0012 text is used only when the current
			// one is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0012);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted in both outcomes with this requester as obj, so the receiver checks isSuccess and
		// the error text on it.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16402, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
