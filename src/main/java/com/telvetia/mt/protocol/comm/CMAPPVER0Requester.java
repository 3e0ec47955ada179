/*
 * Asks the server for the latest app binary version and its download URL, then reports back
 * through the result handler. makeBody builds the fixed request fields. onReceive fills the two
 * response fields on success or picks a fallback error text on failure. In both cases it posts a
 * message carrying this requester, so the receiver can read getResLastesBinaryVersion and
 * getResDownloadUrl.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * @Class Name : CMAPPVER0Requester.java
 * @Description : [CMAPPVER0] 앱 버전 체크.
 * 
 */
public class CMAPPVER0Requester extends COMMTasRequester {
	private static final String TAG = CMAPPVER0Requester.class.getSimpleName();

	/**
	 * Holds "" until onReceive succeeds; after that it holds whatever the body returned for
	 * latestBinaryVersion.
	 */
	private String mResLastesBinaryVersion = "";
	private String mResDownloadUrl = "";

	public CMAPPVER0Requester(Context context, Handler handler) {
		super(context, handler);
		mMessageId = "CMAPPVER0";
	}

	public String getResDownloadUrl() {
		return mResDownloadUrl;
	}

	public String getResLastesBinaryVersion() {
		return mResLastesBinaryVersion;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("os", "A");
		// The cast makes the bean carry a short rather than an int for this field.
		bean.setValue("appType", (short) 4);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		// The base handling runs first, before isSuccess, getStatus and mErrorMsg are read below.
		super.onReceive(response);
		
		if (isSuccess()) {
			mResLastesBinaryVersion = response.getBody().getValue("latestBinaryVersion", String.class);
			mResDownloadUrl = response.getBody().getValue("downloadUrl", String.class);
			Logger.d(TAG, "latestBinaryVersion : " + mResLastesBinaryVersion);
			Logger.d(TAG, "downloadUrl : " + mResDownloadUrl);
		}

		else {
			// An error text already in mErrorMsg is kept; the resource string is only a fallback
			// when it is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_CMAPPVER0);
			}
			Logger.e(TAG, "app version Request Failure ==> responseBody status : " + getStatus());
		}

		// Result Request
		if (mResultHandler != null) {
			// obtainMessage(what, obj) puts this requester in obj, so the handler can cast it back
			// and call the getters.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4100, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
