/*
 * Requests the URL of the default profile image with an empty request body. On success, onReceive
 * stores the returned url value. On failure, it sets a fallback error text and logs the status. It
 * then posts message 4113 carrying this requester, so the receiver can call getResUrl.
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
 * @Class Name : CMINITIMGRequester.java
 * @Description : [CMINITIMG] 기본 프로필 이미지 URL 요청
 * 
 */
public class CMINITIMGRequester extends COMMTasRequester {
	private static final String TAG = CMINITIMGRequester.class.getSimpleName();

	/**
	 * Stays "" if the request fails; on success it holds the body's url value, which may be null
	 * if the key is absent.
	 */
	private String mResUrl = "";

	public CMINITIMGRequester(Context context, Handler handler) {
		super(context, handler);
		mMessageId = "CMINITIMG";
	}
	
	public String getResUrl() {
		return mResUrl;
	}

	@Override
	protected TasBean makeBody() {
		// No fields are needed, so an empty bean is sent.
		return new TasBean();
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			mResUrl = response.getBody().getValue("url", String.class);
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// A preset error text is kept; error_CMINITIMG applies only when mErrorMsg is
				// empty.
				mErrorMsg = mContext.getString(R.string.error_CMINITIMG);
			}
			Logger.e(TAG, "init profile image Request ==> responseBody status : " + getStatus());
		}
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4113, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}

	}
}
