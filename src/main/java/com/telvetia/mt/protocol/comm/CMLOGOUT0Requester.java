/*
 * Sends a logout request with an empty body and reports the result. onReceive logs success or
 * records a fallback error text and status. It then posts message 4099 with this requester to the
 * result handler, if one was given.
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
 * @Class Name : CMLOGOUT0Requester.java
 * @Description : [CMLOGOUT0] 사용자의 Logout Event시에 호출.
 * 
 */
public class CMLOGOUT0Requester extends COMMTasRequester {
	private static final String TAG = CMLOGOUT0Requester.class.getSimpleName();

	public CMLOGOUT0Requester(Context context, Handler handler) {
		super(context, handler);
		mMessageId = "CMLOGOUT0";
	}
	
	@Override
	protected TasBean makeBody() {
		// Logout needs no fields, so an empty bean is sent.
		return new TasBean();
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			Logger.d(TAG, "LogOut Success");
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// A previously set error text takes precedence; error_CMLOGOUT0 is only the
				// fallback when mErrorMsg is empty.
				mErrorMsg = mContext.getResources().getString(R.string.error_CMLOGOUT0);
			}
			Logger.e(TAG, "LogOut Failure ==> responseBody status : " + getStatus());
		}

		// Result Request
		if (mResultHandler != null) {
			// Message 4099 is posted for both success and failure; the receiver checks the
			// requester to tell which.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4099, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}

	}
}
