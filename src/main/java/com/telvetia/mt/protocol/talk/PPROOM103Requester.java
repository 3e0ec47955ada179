/*
 * Sends PPROOM103 with a room id and a room type. The reply carries no data that is read here:
 * success is only logged, and failure sets an error message. In both cases the outcome goes to the
 * Handler.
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
 * PPROOM103 채팅방 방장권한 퇴장
 * 
 * <pre>
 * ROOM MARSTER EXIT
 * </pre>
 */
public class PPROOM103Requester extends TALKTasRequester {

	private static final String TAG = PPROOM103Requester.class.getSimpleName();

	private int mRoomId;
	/**
	 * Stored as a short and sent as a short under "roomType".
	 */
	private short mRoomType;

	public PPROOM103Requester(Context context, int roomId, short roomType, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM103";

		this.mRoomId = roomId;
		this.mRoomType = roomType;
	}

	/**
	 * Request에서 전달된 값 반환.
	 * 
	 * @return the ROOM ID
	 */
	public int getRoomId() {
		// Gives back the request's own room id, so the Handler receiver can tell which room the
		// result belongs to.
		return mRoomId;
	}

	@Override
	protected TasBean makeBody() {
		// Request Data를 수집하고, 요청 메시지를 생성한다.
		TasBean bean = new TasBean();
		bean.setValue("roomId", this.mRoomId);
		bean.setValue("roomType", this.mRoomType);

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// The response body is not parsed on success; the result is only the success flag and, on
		// failure, mErrorMsg.
		if (isSuccess()) {
			Logger.d(TAG, "ROOM EXIT(MARSTER) SUCCESS");
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPROOM103);
			}
			Logger.e(TAG, "ROOM EXIT(MARSTER) Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			Message msg = mResultHandler.obtainMessage(12310, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}

	}
}
