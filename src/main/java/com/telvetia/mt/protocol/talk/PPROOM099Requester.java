/*
 * Sends the PPROOM099 request with a room id and a new room name, and on reply keeps either the
 * server's sendDate or an error message. The constructor stores the inputs, makeBody puts them
 * into the request bean, and onReceive fills the result fields before passing this object to the
 * caller's Handler.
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
 * 채팅방 이름을 변경하는 요청 Class이다.
 * <pre>
 * PPROOM099 채팅방 이름 바꾸기
 * </pre>
 */
public class PPROOM099Requester extends TALKTasRequester {

	private static final String TAG = PPROOM099Requester.class.getSimpleName();

	private int mRoomId;
	private String mRoomName;

	/**
	 * Starts empty and is set only on a successful reply, so it should be read after the handler
	 * message arrives.
	 */
	private String mSendDate = "";

	public PPROOM099Requester(Context context, int roomId, String roomName, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM099";

		this.mRoomId = roomId;
		this.mRoomName = roomName;
	}

	/** @return 채팅방 이름 */
	public String getRoomName() {
		return mRoomName;
	}

	/** @return the SendDate */
	public String getSendDate() {
		return mSendDate;
	}

	@Override
	protected TasBean makeBody() {
		// Request Data를 수집하고, 요청 메시지를 생성한다.
		TasBean bean = new TasBean();
		bean.setValue("roomId", mRoomId);
		bean.setValue("roomName", mRoomName);

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// isSuccess() is read only after the base class has handled the response. On failure, any
		// text already in mErrorMsg is kept, and the resource string is used only when it is
		// empty.
		if (isSuccess()) {
			// 수신전문을 분석함
			mSendDate = response.getBody().getValue("sendDate", String.class);
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPROOM100);
			}
			Logger.e(TAG, "Change Room Name. Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// The message is sent on success and on failure alike, with this requester as its obj,
			// so the receiver must check isSuccess() before it trusts getSendDate().
			Message msg = mResultHandler.obtainMessage(12306, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
