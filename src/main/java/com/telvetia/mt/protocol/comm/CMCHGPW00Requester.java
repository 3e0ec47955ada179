/*
 * Sends a password for the logged-in user under message id CMCHGPW00 and reports the outcome to
 * the result handler. The user identifier comes from AppPreferences, which the constructor loads
 * so that makeBody can read it later. onReceive only logs on success and sets a fallback error
 * text on failure. Either way, it posts message 4118 with this requester as payload.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * @Class Name : CMCHGPW00Requester.java
 * @Description : [CMCHGPW00] 사용자가 입력한 비밀번호 변경
 * 
 */
public class CMCHGPW00Requester extends COMMTasRequester {
	private static final String TAG = CMCHGPW00Requester.class.getSimpleName();

	private String mReqPassword;
	private String mReqExtJsonStr = "";
	private String mResExtJsonStr = "";

	public CMCHGPW00Requester(Context context, String password, Handler handler) {
		super(context, handler);
		mMessageId = "CMCHGPW00";
		// makeBody reads getUserIdNfr from this object, so it must be assigned before the body is
		// built.
		mPreferences = AppPreferences.getInstance(context);
		
		mReqPassword = password;
	}
	
	public String getResExtJsonStr() {
		return mResExtJsonStr;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("userIdnfr", mPreferences.getUserIdNfr());
		// The password given to the constructor is sent unchanged under loginPW.
		bean.setValue("loginPW", mReqPassword);
		bean.setValue("extJsonStr", mReqExtJsonStr);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			Logger.d(TAG, "Password confirm Request SUCCESS");
		}

		else {
			// A message already in mErrorMsg wins; the error_CMCHGPW00 string is used only when it
			// is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_CMCHGPW00);
			}
			Logger.e(TAG, "Password confirm Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// The requester itself rides in the message obj, so the receiver can inspect its
			// outcome after casting it back.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4118, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
