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

import java.util.ArrayList;
import java.util.Collection;

/**
 * 채팅방 멤버 목록 전송.
 * 
 * <pre>
 * PPROOM102 채팅방 멤버 목록 전송
 * </pre>
 */
public class PPROOM102Requester extends TALKTasRequester {

	private static final String TAG = PPROOM102Requester.class.getSimpleName();

	/**
	 * This is the same list the caller passed in, not a copy, and getAddressList() returns it as
	 * is.
	 */
	private ArrayList<UserProfile> mAddressList;

	/** Request에서 전달받은 채팅방 정보 */
	private TalkRoom mRoomInfo;

	private String mSendDate = "";
	/**
	 * Both stay empty until a successful response. The room name is taken from the response, not
	 * from mRoomInfo.
	 */
	private String mRoomName = "";

	public PPROOM102Requester(Context context, TalkRoom roomInfo, ArrayList<UserProfile> addressList, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM102";

		this.mRoomInfo = roomInfo;

		this.mAddressList = addressList;
	}

	/**
	 * Request에서 전달받은 정보.
	 * 
	 * @return the Address List
	 */
	public ArrayList<UserProfile> getAddressList() {
		return mAddressList;
	}

	/**
	 * Request에서 전달받은 정보.
	 * 
	 * @return the Room Information
	 */
	public TalkRoom getRoomInfo() {
		return mRoomInfo;
	}

	/** @return the Room Name */
	public String getRoomName() {
		return mRoomName;
	}

	/** @return the Send Date for Last Updated */
	public String getSendDate() {
		return mSendDate;
	}

	@Override
	protected TasBean makeBody() {
		// Request Data를 수집하고, 요청 메시지를 생성한다.
		TasBean bean = new TasBean();
		bean.setValue("roomId", this.mRoomInfo.roomId);

		// Each member is sent as a bean holding only its id, in list order. An empty list sends an
		// empty memberList, and a null list throws in this loop.
		Collection<TasBean> list = new ArrayList<TasBean>();
		for (UserProfile user : mAddressList) {
			TasBean userBean = new TasBean();
			userBean.setValue("id", user.getId());
			list.add(userBean);
		}
		bean.setValue("memberList", list);

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		// Keep this call first, because the success check, mErrorMsg and getStatus() below are
		// read after it.
		super.onReceive(response);
		if (isSuccess()) {
			// 수신전문을 분석함
			mRoomName = response.getBody().getValue("roomName", String.class);
			mSendDate = response.getBody().getValue("sendDate", String.class);
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPROOM102);
			}
			Logger.e(TAG, "ROOM MARSTER MEMBER OUT Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// what 12309 marks this result. The handler gets this requester and can read the room
			// name and send date from it.
			Message msg = mResultHandler.obtainMessage(12309, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
