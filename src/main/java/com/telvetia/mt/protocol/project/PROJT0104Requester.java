/*
 * Sends a PROJT0104 request naming one topic in one project and reports to the handler whether the
 * server accepted it. makeBody always sends both projectId and topicId, even when they are 0, as
 * JSON under IN_JSON. onReceive reads no data from the reply, only its success state. It sets the
 * PROJT0104 error text on failure when no message is present, then posts the requester with what
 * 16644.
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

public class PROJT0104Requester extends TALKTasRequester {
	private static final String TAG = PROJT0104Requester.class.getSimpleName();

	private int mProjectId = 0;
	private int mTopicId = 0;

	public PROJT0104Requester(Context context,int projectId,int topicId, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0104";
		mProjectId=projectId;
		mTopicId=topicId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("projectId",mProjectId);
		jsonMap.put("topicId",mTopicId);

		body.setValue("IN_JSON", new Gson().toJson(jsonMap));

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		// The inherited handling runs first so that the isSuccess() check below reflects this
		// response.
		super.onReceive(response);

		if(isSuccess() == true) {

			try {
				Logger.debug(TAG, "isSuccess");

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0104);
				mIsSuccess = false;

				if (Logger.isDebugMode()) {
					e.printStackTrace();

				} else {
					Logger.error(TAG, e.getMessage());
				}

			}

		} else {
			// A message that is already set is kept, and the default text fills in only an empty
			// one.
			if (StringUtils2.isEmpty(mErrorMsg) == true) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0104);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}


		if(mResultHandler != null) {
			// The receiver gets this requester as the message object and checks isSuccess() on it.
			// Without a handler the outcome is only logged.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16644, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
