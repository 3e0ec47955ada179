/*
 * Registers the device's push keys with the server. The constructor stores the two keys, and
 * makeBody maps them onto the request fields, leaving the other fields empty. onReceive logs
 * success or sets a fallback error text. It then posts message 4101 carrying this requester.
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
 * @Class Name : CMPUSHKEYRequester.java
 * @Description : [CMPUSHKEY] PUSH 전송키 값을 저장 한다.
 * 
 */
public class CMPUSHKEYRequester extends COMMTasRequester {
	private static final String TAG = CMPUSHKEYRequester.class.getSimpleName();

	/**
	 * Holds the constructor's GCM_rid argument; makeBody sends it as gcmPushKey.
	 */
	private String mGcmPushKey = "";
	/**
	 * Holds the constructor's pushKey argument, which makeBody sends as pcPushKey rather than as a
	 * GCM key.
	 */
	private String mPushKey = "";

	public CMPUSHKEYRequester(Context context, String GCM_rid, String pushKey, Handler handler) {
		super(context, handler);
		mMessageId = "CMPUSHKEY";

		mGcmPushKey = GCM_rid;
		mPushKey = pushKey;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("pcPushKey", mPushKey);
		// The APNS key and extJsonStr fields are always sent empty by this requester.
		bean.setValue("apnsPushKey", "");
		bean.setValue("gcmPushKey", mGcmPushKey);
		bean.setValue("extJsonStr", "");
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			Logger.d(TAG, "GCM Registration ID Request SUCCESS");
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// Uses error_CMPUSHKEY only when no error text was already set.
				mErrorMsg = mContext.getResources().getString(R.string.error_CMPUSHKEY);
			}
			Logger.e(TAG, "GCM Registration ID Request Failure ==> responseBody status : " + getStatus());
		}

		// Result Request
		if (mResultHandler != null) {
			// The handler receives this requester as obj to inspect the outcome.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4101, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
