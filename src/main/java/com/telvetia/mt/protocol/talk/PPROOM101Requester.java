/*
 * Sends PPROOM101, which carries a room's id and type and one member's id, and on a successful
 * reply stores the reply's sendDate. The TalkRoom and UserProfile objects given to the constructor
 * are kept by reference. They are read when the body is built, and the same instances are returned
 * by the getters once the Handler is notified.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * 방장권한 위임
 * 
 * <pre>
 * PPROOM101 방장권한 위임
 * </pre>
 */
public class PPROOM101Requester extends TALKTasRequester {

	private static final String TAG = PPROOM101Requester.class.getSimpleName();

	/**
	 * Held by reference, not copied, so getRoomInfo() returns the caller's own TalkRoom instance.
	 */
	private TalkRoom mRoomInfo;
	private UserProfile mMemberInfo;

	private String mSendDate = "";

	public PPROOM101Requester(Context context, TalkRoom roomInfo, UserProfile memberInfo, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM101";

		this.mRoomInfo = roomInfo;
		this.mMemberInfo = memberInfo;
	}

	/**
	 * @return the Member Information
	 */
	public UserProfile getMemberInfo() {
		return mMemberInfo;
	}

	/**
	 * @return the Room Information
	 */
	public TalkRoom getRoomInfo() {
		return mRoomInfo;
	}

	/**
	 * @return the SendDate
	 */
	public String getSendDate() {
		return mSendDate;
	}

	@Override
	protected TasBean makeBody() {
		// Request Data를 수집하고, 요청 메시지를 생성한다.
		TasBean bean = new TasBean();
		// Both mRoomInfo and mMemberInfo are dereferenced here, so a null argument in the
		// constructor shows up only as a NullPointerException when the body is built.
		bean.setValue("roomId", this.mRoomInfo.roomId);
		bean.setValue("roomType", this.mRoomInfo.roomType);
		// Only the member's id is sent, not the whole profile.
		bean.setValue("member", this.mMemberInfo.getId());

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		// isSuccess() is read after the base class has processed the response. A failure keeps any
		// error text already present and otherwise uses the PPROOM101 resource string.
		if (isSuccess()) {
			// Response 데이터 구성
			mRoomInfo.messageCount = mMemberInfo.getId();
			mSendDate = response.getBody().getValue("sendDate", String.class);
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPROOM101);
			}
			Logger.e(TAG, "ROOM MARSTER ENTRUST Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// This requester travels as obj, so the receiver can read the room, the member and the
			// sendDate from one place.
			Message msg = mResultHandler.obtainMessage(12308, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
