package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * TALK_MSG_CODE            : PPTALK005<br>
 * TALK_MSG_CODE_REQ_NAME   : 멀티미디어 메시지 전송 요청<br>
 * TALK_MSG_CODE_ACK_NAME   : 멀티미디어 메시지 전송 응답
 */
public class PPTALK005Requester extends TALKTasRequester {
	private static final String TAG = PPTALK005Requester.class.getSimpleName();

	private int mReqRoomId;
	private TalkRoom mRoomInfo;
	private TalkMessage mMessageInfo;

	public PPTALK005Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler) {
		super(context, handler);

		mMessageId = "PPTALK005";
		mReqRoomId = roomInfo.roomId;
		mRoomInfo = roomInfo;
		mMessageInfo = messageInfo;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	public TalkRoom getRoomInfo() {
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", mMessageInfo.seqNo);
		body.setValue("roomType", mRoomInfo.roomType);
		body.setValue("senderId", mMessageInfo.senderId);
		body.setValue("talkId", mMessageInfo.talkId);
		AttachFile attachInfo = mMessageInfo.user;
		body.setValue("fileType", attachInfo.getFileType());
		body.setValue("fileName", attachInfo.getFileName());
		body.setValue("downUrl", attachInfo.getFilePath());
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			try {
				mRoomInfo.roomId = response.getBody().getValue("roomId", Integer.class);
				mMessageInfo.seqNo = mRoomInfo.roomId;
				mMessageInfo.talkId = response.getBody().getValue("talkId", Integer.class);
				AttachFile attachInfo = mMessageInfo.user;
				attachInfo.setFilePath(response.getBody().getValue("downloadUrl", String.class));
				attachInfo.setOriginThumb(response.getBody().getValue("thumbnailUrl", String.class));
				mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(
						response.getBody().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));
				mMessageInfo.buildDisplayText(mContext);
				mMessageInfo.updateTimeText(mContext);

				mRoomInfo.lastTime = mMessageInfo.timestamp;
				mRoomInfo.contentType = mMessageInfo.type;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.updateTime = mRoomInfo.lastTime;
				mRoomInfo.updateDisplayText(mContext);
				mRoomInfo.updateTimeText(mContext);
				mMessageInfo.viewMode = 202;
			} catch (Exception e) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK005);
				mIsSuccess = false;
				Logger.error(TAG, e.getMessage());
			}
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK005);
			}
			Logger.error(TAG, "MultiMedia Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12324, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
