/*
 * Asks the server to delete an image identified by its URL, sending only that URL in the body.
 * onReceive logs success or sets a fallback error text. It then posts message 4115 carrying this
 * requester to the result handler, or logs when no handler was given.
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
 * @Class Name : CMDELUIMGRequester.java
 * @Description : [CMDELUIMG] 해당 이미지 삭제(URL)
 * 
 */
public class CMDELUIMGRequester extends COMMTasRequester {
	private static final String TAG = CMDELUIMGRequester.class.getSimpleName();

	private String mProfileUrl;

	public CMDELUIMGRequester(Context context, String delUrl, Handler handler) {
		super(context, handler);
		mMessageId = "CMDELUIMG";

		mProfileUrl = delUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		// The constructor's URL is sent as is, under the delProfileUrl key.
		bean.setValue("delProfileUrl", mProfileUrl);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			Logger.d(TAG, "Registered profile image Request Request SUCCESS");
		}

		else {
			// Existing error text is preserved; the error_CMDELUIMG string fills in only when
			// mErrorMsg is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_CMDELUIMG);
			}
			Logger.e(TAG, "Registered profile image Request Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
			// This requester becomes the message obj, so the handler can check its outcome.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4115, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
