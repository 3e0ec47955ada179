/*
 * Sends PROJT0105 with a project id, a topic id and a pinYn string, and reports the outcome to the
 * handler. The constructor stores the three values. makeBody always puts all three into the
 * IN_JSON string. onReceive takes nothing from the reply beyond its success state, fills in the
 * PROJT0105 error text when the request failed and no message is set, then posts the requester
 * with what 16645.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class PROJT0105Requester extends TALKTasRequester {
	private static final String TAG = PROJT0105Requester.class.getSimpleName();

	private int mProjectId = 0;
	private int mTopicId = 0;
	private String mPinYn;

	public PROJT0105Requester(Context context,int projectId,int topicId,String pinYn, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0105";
		mProjectId=projectId;
		mTopicId=topicId;
		mPinYn=pinYn;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("projectId", mProjectId);
		jsonMap.put("topicId", mTopicId);
		// With Gson's default settings a null map value is not written, so a null pinYn leaves the
		// key out instead of sending null.
		jsonMap.put("pinYn",mPinYn);

		body.setValue("IN_JSON", new Gson().toJson(jsonMap));

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		// Runs before the success check so the inherited state reflects this response.
		super.onReceive(response);

		if(isSuccess() == true) {

			try {
				Logger.debug(TAG, "isSuccess");

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0105);
				mIsSuccess = false;

				if (Logger.isDebugMode()) {
					e.printStackTrace();

				} else {
					Logger.error(TAG, e.getMessage());
				}

			}

		} else {
			if (StringUtils2.isEmpty(mErrorMsg) == true) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0105);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}


		if(mResultHandler != null) {
			// The receiver reads the result from this requester and can call isSuccess() on it. If
			// no handler was given, only an error is logged.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16645, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
