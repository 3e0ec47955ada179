/*
 * Sends a password together with the stored user identifier under message id CMCHKPW00 and hands
 * the result to the result handler. The constructor loads AppPreferences before makeBody needs it.
 * The request and response flow matches the other requesters: base handling, then a success log or
 * a fallback error text, then message 4117 carrying this requester.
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
 * @Class Name : CMCHKPW00Requester.java
 * @Description : [CMCHKPW00] 사용자가 입력한 비밀번호 확인.
 * 
 */
public class CMCHKPW00Requester extends COMMTasRequester {
	private static final String TAG = CMCHKPW00Requester.class.getSimpleName();

	private String mReqPassword;
	private String mReqExtJsonStr = "";
	private String mResExtJsonStr = "";

	public CMCHKPW00Requester(Context context, String password, Handler handler) {
		super(context, handler);
		mMessageId = "CMCHKPW00";
		// Loaded here because makeBody reads the user identifier from it when the body is built.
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
		// The constructor's password argument goes into the body as loginPW without any change.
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
			// Keeps any error text already present and falls back to error_CMCHKPW00 only when
			// mErrorMsg is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_CMCHKPW00);
			}
			Logger.e(TAG, "Password confirm Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Message 4117 is posted whether the check passed or failed; the receiver tells them
			// apart by reading this requester.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4117, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
