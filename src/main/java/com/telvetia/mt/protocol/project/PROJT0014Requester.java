/*
 * Sends a PROJT0014 request that carries only a project id. onReceive reads no data from the
 * response: it supplies a fallback error text when the call fails, then posts this requester to
 * the result handler with what 16404 in every case.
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

public class PROJT0014Requester extends TALKTasRequester {
	private static final String TAG = PROJT0014Requester.class.getSimpleName();
	/**
	 * The only request parameter, sent as projectId inside IN_JSON.
	 */
	private int mProjectId = 0;

	public PROJT0014Requester(Context context, int projectId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0014";
		mProjectId = projectId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("projectId", mProjectId);

		// The body has a single key, so project 5 is sent as {"projectId":5}.
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// Success is judged by the base class; nothing from the response body is read here.
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
			}
			catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0014);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				}
				else {
					Logger.e(TAG, e.getMessage());
				}
			}
		}
		else {
			// An error message that is already set is kept; the PROJT0014 text fills only an empty
			// one.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0014);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted in both outcomes, so the receiver inspects isSuccess on the attached requester.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16404, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
