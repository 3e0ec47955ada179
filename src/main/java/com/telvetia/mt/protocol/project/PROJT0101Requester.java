/*
 * Sends a PROJT0101 request with a subject, content and project id, plus an optional manager id,
 * upper id and file list, and reports the outcome to a Handler. The constructor stores the inputs
 * and sets the message id. makeBody packs them into one JSON string under the IN_JSON key.
 * onReceive runs the inherited response handling, sets a default error text if the request failed,
 * and posts this requester to the handler.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class PROJT0101Requester extends TALKTasRequester {
	private static final String TAG = PROJT0101Requester.class.getSimpleName();

		private int mProjectId = 0;
	private int mManagerId = 0;
		private int mUpperId = 0;
		private String mSubject = null;
		private String mContent=null;
		private String mFileList=null;

	public PROJT0101Requester(Context context,int projectId,int managerId,int upperId,String subject, String content,String fileList, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0101";
		mSubject = subject;
		mProjectId=projectId;
		mManagerId=managerId;
		mUpperId=upperId;
		mContent=content;
		mFileList=fileList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("subject", mSubject);
		jsonMap.put("projectId", mProjectId);
		jsonMap.put("content", mContent);
		// Zero means "not given": a managerId or upperId of 0 is left out of the JSON rather than
		// sent as 0.
		if( mManagerId != 0 ) {
			jsonMap.put("managerId", mManagerId);
		}
		if( mUpperId != 0 ) {
			jsonMap.put("upperId", mUpperId);
		}
		// A null and an empty file list are treated the same way, and neither adds a fileList key.
		if( !TextUtils.isEmpty(mFileList) ) {
			jsonMap.put("fileList", mFileList);
		}

		body.setValue("IN_JSON", new Gson().toJson(jsonMap));

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		// The inherited handling runs before any check here, so isSuccess() and getStatus() below
		// are read after it has processed this response.
		super.onReceive(response);

		if(isSuccess() == true) {

			try {
				Logger.debug(TAG, "isSuccess");


			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0101);
				mIsSuccess = false;

				if (Logger.isDebugMode()) {
					e.printStackTrace();

				} else {
					Logger.error(TAG, e.getMessage());
				}

			}

		} else {
			// An error message that is already set is kept. The localized PROJT0101 text is used
			// only when none is present.
			if (StringUtils2.isEmpty(mErrorMsg) == true) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0101);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}


		// The handler gets the whole requester as the message object with what 16641, so the
		// receiver can query isSuccess() and the error text on it. Without a handler the result is
		// only logged.
		if(mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16641, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
