/*
 * Notifies the server that login succeeded, sending only a camera-support field. onReceive logs
 * success or sets a fallback error text with the status. It then posts message 4098 carrying this
 * requester to the result handler, or logs the absence of a handler.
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
 * @Class Name : CMLOGINOKRequester.java
 * @Description : [CMLOGINOK] 사용자의 로그인 결과 성공(Success)시에 호출된다.
 * 
 */
public class CMLOGINOKRequester extends COMMTasRequester {
	private static final String TAG = CMLOGINOKRequester.class.getSimpleName();

	/**
	 * 사용자가 로그인 성공 후 호출
	 * 
	 * @param context
	 * @param handler
	 */
	public CMLOGINOKRequester(Context context, Handler handler) {
		super(context, handler);
		mMessageId = "CMLOGINOK";
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		// A fixed value is sent for the camera support field rather than one read from the device.
		bean.setValue("deviceCameraYn", "Q");	//카메라 지원 여부
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			Logger.d(TAG, "LoginOk Success");
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// Keeps an error text already set and uses error_CMLOGINOK only when mErrorMsg is
				// empty.
				mErrorMsg = mContext.getResources().getString(R.string.error_CMLOGINOK);
			}
			Logger.e(TAG, "LoginOk Failure ==> responseBody status : " + getStatus());
		}

		// Result Request
		if (mResultHandler != null) {
			// The receiver gets this requester as obj and reads the outcome from it.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4098, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
