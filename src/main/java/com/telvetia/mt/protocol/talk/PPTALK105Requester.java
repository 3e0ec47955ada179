/*
 * Sends a chat message carrying an attached file and merges the server's reply back into the
 * caller's room and message objects. makeBody reads the room, message and attachment into the
 * request. onReceive then overwrites the room id, message id, send time, download and thumbnail
 * URLs and several room summary fields on those same objects, rebuilds their display texts, and
 * posts the requester to the result handler. The requested room id is kept apart in mReqRoomId
 * because the response replaces mRoomInfo.roomId.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * TALK_MSG_CODE            : PPTALK105<br>
 * TALK_MSG_CODE_REQ_NAME   : 파일 메시지 전송 요청<br>
 * TALK_MSG_CODE_ACK_NAME   : 파일 메시지 전송 응답
 * 
 */
public class PPTALK105Requester extends TALKTasRequester {
	private static final String TAG = PPTALK105Requester.class.getSimpleName();

	/** 자신의 사번 */
	private int mSenderId;
	/** 전송하려는 채팅 메세지 정보 */
	private TalkMessage mMessageInfo;
	/** 요청패킷의 채팅방 번호 */
	private int mReqRoomId;
	/** 갱신된 채팅방 정보 */
	private TalkRoom mRoomInfo;
	
	public PPTALK105Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler) {
		super(context, handler);
		
		mMessageId = "PPTALK105";
		
		// Captured before any response, so getReqRoomId still returns the requested room after
		// onReceive changes mRoomInfo.roomId.
		mReqRoomId = roomInfo.roomId;
		mRoomInfo = roomInfo;
		mMessageInfo = messageInfo;
		mSenderId = messageInfo.senderId;
	}
	
	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}
	
	public int getReqRoomId() {
		return mReqRoomId;
	}
	
	/**
	 * The zeroing is written into the caller's room object, not a copy, so that TalkRoom holds 0
	 * afterwards.
	 */
	public TalkRoom getRoomInfo() {
		// 방 유형 10, 30, 50 에서는 0으로 강제 리턴한다.
		if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30
				|| mRoomInfo.roomType == 50) {
			mRoomInfo.messageCount = 0;
		}
		
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", mMessageInfo.seqNo);
		body.setValue("roomType", mRoomInfo.roomType);
		body.setValue("senderId", mSenderId);
		body.setValue("talkId", mMessageInfo.talkId);
		AttachFile attachInfo = mMessageInfo.user;
		body.setValue("fileType", attachInfo.getFileType());
		body.setValue("fileName", attachInfo.getFileName());
		body.setValue("downUrl", attachInfo.getFilePath());
		// The empty-string prefix makes the value a String; a null JSON result would be sent as
		// the text "null".
		body.setValue("extJsonStr", "" + mRoomInfo.alarmOption.toJsonString());
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			// Any exception while reading the reply turns it into a failure: the error text is set
			// unconditionally and mIsSuccess is cleared, though fields already assigned stay
			// changed.
			try {
				mRoomInfo.roomId = response.getBody().getValue("roomId",  Integer.class).intValue();
				mMessageInfo.seqNo = mRoomInfo.roomId;
				mRoomInfo.messageCount = response.getBody().getValue("roomLeader", Integer.class).intValue();
				mRoomInfo.roomType = response.getBody().getValue("roomType", Short.class).shortValue();
				mRoomInfo.unreadCount = response.getBody().getValue("memberType", Short.class).shortValue(); // 멤버타입
				mRoomInfo.lastMessage = response.getBody().getValue("roomName", String.class);//roomName
				
				String thumnailUrl = response.getBody().getValue("thumbnailUrl", String.class);
				String downUrl = response.getBody().getValue("downloadUrl", String.class);
				AttachFile attachInfo = mMessageInfo.user;
				attachInfo.setFilePath(downUrl);
				attachInfo.setOriginThumb(thumnailUrl);
				
				String extJsonStr = response.getBody().getValue("extJsonStr", String.class);
				mResExtJsonStrBody = extJsonStr;
				// The ext body is parsed only when present; without it the file's valid duration
				// is left as it was.
				if (!StringUtils2.isEmpty(extJsonStr)) {
					mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, ExtJsonBody.class);
					attachInfo.setFileValidDuration(getExpireDate());
				}
				
				mMessageInfo.user = attachInfo;
				
				mMessageInfo.talkId = response.getBody().getValue("talkId", Integer.class).intValue();
				long sendDate = StringUtils2.toLong(DateUtils.convertDate(response.getBody().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));
				mMessageInfo.timestamp = sendDate;
				mMessageInfo.buildDisplayText(mContext);
				mMessageInfo.updateTimeText(mContext);
				
				// The room summary is copied from the already updated message, so these lines must
				// follow the message updates above.
				mRoomInfo.lastTime = mMessageInfo.timestamp;
				mRoomInfo.meetingFlag = mMessageInfo.status;
				mRoomInfo.messageLimit = mMessageInfo.size;
				mRoomInfo.contentType = mMessageInfo.type;
				mRoomInfo.content = mMessageInfo.message;
				// updateTime mirrors lastTime, which is the new message's send time.
				mRoomInfo.updateTime = mRoomInfo.lastTime;
				mRoomInfo.updateDisplayText(mContext);
				mRoomInfo.updateTimeText(mContext);

				// Member Ids
				mRoomInfo.memberIds = "";
				mMessageInfo.targetIds = "";
				mMessageInfo.viewMode = 202;
			} catch (Exception e) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK105);
				mIsSuccess = false;
				if (Logger.isDebuggable()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK105);
			}
			Logger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
		}
		
		// The handler is notified on success, on server failure and on a failed parse alike;
		// without one the result is only logged.
		if (mResultHandler != null) {
			Message message = mResultHandler.obtainMessage(12393, this);
			mResultHandler.sendMessage(message);
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}

}
