/*
 * Sends PPROOM111 with only a room id and reports the result through a Handler. Success is only
 * logged, and failure sets a fallback error message.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * 채팅방 프로파일 이미지 리셋
 */
public class PPROOM111Requester extends TALKTasRequester {

	private static final String TAG = PPROOM111Requester.class.getSimpleName();

	/** Request로 부터 전달받은 값 */
	private int mRoomId = 0;

	public PPROOM111Requester(Context context, int roomId, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM111";

		this.mRoomId = roomId;
	}

	/** @return the ROOM Id */
	public int getRoomId() {
		return mRoomId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		// The body holds only roomId, with no file or name.
		bean.setValue("roomId", this.mRoomId);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// No field of the reply body is read, so success shows only as isSuccess() being true.
		if (isSuccess()) {
			Logger.d(TAG, "Room profile image reset SUCCESS");
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM111);
			}
			Logger.e(TAG, "Room profile image reset Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// This instance is passed as obj in both outcomes.
			Message msg = mResultHandler.obtainMessage(12312, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
