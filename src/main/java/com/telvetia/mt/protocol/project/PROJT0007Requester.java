/*
 * Sends a request carrying only a project id under the PROJT0007 message id, with the id
 * serialized as JSON into IN_JSON. The reply is not parsed: onReceive only settles the error text
 * and posts this requester to the result handler with what code 16391.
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

public class PROJT0007Requester extends TALKTasRequester {
	private final static String TAG = PROJT0007Requester.class.getSimpleName();
	
	private int mProjectId = 0;
	
	public PROJT0007Requester(Context context, int projectId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0007";
		
		mProjectId = projectId;
	} 
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: projectId 5 gives an IN_JSON of {"projectId":5}.
		map.put("projectId", mProjectId);
		
		body.setValue("IN_JSON", new Gson().toJson(map));
		return body;
	}
	
	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response); 

		// The success branch reads no data from the reply, so success only means the base class
		// accepted the response.
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
				 
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0007);
				mIsSuccess = false;
				
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {

			// Existing error text from the response is kept; the PROJT0007 string is used only
			// when none was set.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0007);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// The handler gets the message whether the request succeeded or failed.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16391, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	} 
}
