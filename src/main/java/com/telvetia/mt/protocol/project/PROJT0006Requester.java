/*
 * Sends a pin-state change for one project. The constructor captures the project id, a pin flag
 * and a color, and makeBody serializes them as IN_JSON. onReceive reads nothing from the reply and
 * posts this requester to the result handler with what code 16390, so callers learn only success
 * or failure and the error text.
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

/**
 * 
 * 프로젝트 핀상태변경
 */
public class PROJT0006Requester extends TALKTasRequester {

	private final static String TAG = PROJT0006Requester.class.getSimpleName();

	private int mProjectId = 0;
    /**
     * The empty defaults are always overwritten by the constructor arguments, which makeBody sends
     * as given.
     */
    private String mPinYn = "";
    private String mColor = ""; 

	public PROJT0006Requester(Context context, int projectId, String pinYn, String color, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0006";

		mProjectId = projectId;
		mPinYn = pinYn;
		mColor = color;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", mProjectId);
		map.put("pinYn", mPinYn);
		map.put("color", mColor);
		
		body.setValue("IN_JSON", new Gson().toJson(map));
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			// Nothing is read from the reply on success; the outcome rests entirely on isSuccess.
			try {
				Logger.d(TAG, "isSuccess");
				 

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0006);
				mIsSuccess = false;
				
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// A server failure keeps any error text already set and otherwise uses the PROJT0006
			// string.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0006);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// Posted on every path, success or failure, with this requester as the message object.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16390, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	} 
}
