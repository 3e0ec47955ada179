/*
 * Requests a room's message list as PPTALK000 and turns each entry of the reply's "talkList" into
 * a TalkMessageInfo. The constructor copies the room id and the paging fields from its arguments,
 * makeBody sends them, and onReceive rebuilds mTalkMessageInfoList on success. The receiving
 * Handler gets this requester back and can read both the request values and the parsed list from
 * it.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.TalkMessageInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 대화 메시지 목록 조회
 * 
 * <pre>
 * PPTALK000 대화 메시지 목록 조회
 * </pre>
 */
public class PPTALK000Requester extends TALKTasRequester {

	private static final String TAG = PPTALK000Requester.class.getSimpleName();

	/**
	 * Two type values, 0 and 1. The constructor's type argument is sent unchanged under "type".
	 */
	public static short SYNC_FULL_DATA = 0x0000;
	public static short SYNC_PARTIAL_DATA = 0x0001;

	private TalkRoom mReqRoomInfo;
	private int mReqRoomId;
	private short mReqType;
	private int mReqTalkID;
	private int mReqTalkSenderID;

	/**
	 * Null until a successful reply is processed. A failed request leaves it null, while a
	 * successful reply with no talks leaves it as an empty list.
	 */
	private ArrayList<TalkMessageInfo> mTalkMessageInfoList = null;

	public PPTALK000Requester(Context context, TalkRoom roomInfo, short type, int talkID, int talkSenderID, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPTALK000";

		this.mReqRoomInfo = roomInfo;
		// roomInfo is dereferenced at once, so a null TalkRoom throws in the constructor.
		this.mReqRoomId = roomInfo.roomId;
		this.mReqType = type;
		this.mReqTalkID = talkID;
		this.mReqTalkSenderID = talkSenderID;
	}

	/** Request에서 전달받은 값 @return the ROOM Id */
	public int getReqRoomId() {
		return mReqRoomId;
	}

	/** Request에서 전달받은 값 @return the ROOM Information */
	public TalkRoom getReqRoomInfo() {
		return mReqRoomInfo;
	}

	/** Request에서 전달받은 값 @return the Talk ID */
	public int getReqTalkID() {
		return mReqTalkID;
	}

	/** Request에서 전달받은 값 @return the Sync Type */
	public short getReqType() {
		return mReqType;
	}

	/** @return the TalkMessageInfo LIST */
	public ArrayList<TalkMessageInfo> getTalkMessageInfoList() {
		return mTalkMessageInfoList;
	}

	@Override
	protected TasBean makeBody() {
		// Request Data를 수집하고, 요청 메시지를 생성한다.
		TasBean bean = new TasBean();
		bean.setValue("roomId", this.mReqRoomId);
		bean.setValue("type", this.mReqType);
		bean.setValue("tID", this.mReqTalkID);
		// The talk id and sender id are sent as given, together with the room id and type, so the
		// server can place the requested page.
		bean.setValue("senderId", this.mReqTalkSenderID);

		return bean;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			// Receive Success
			// 수신전문을 분석함
			// Response 데이터 구성
			try {
				// The list is created before parsing begins and is filled in place. If an entry
				// fails partway, for example the third of five, the two entries already added stay
				// in the list while mIsSuccess becomes false.
				this.mTalkMessageInfoList = new ArrayList<TalkMessageInfo>();
				Collection<TasBean> talkList = response.getBody().getValue("talkList", Collection.class);

				// A null or empty "talkList" is not an error: the list stays empty and isSuccess()
				// stays true.
				if (talkList != null && (talkList.size() > 0)) {
					Logger.d(TAG, "* receivedSize:" + talkList.size() + ", mReqRoomId:" + mReqRoomId + ", mReqType:" + mReqType + ", mReqTalkID:" + mReqTalkID
							+ ", mReqTalkSenderID:" + mReqTalkSenderID);
					for (TasBean talk : talkList) {

						TalkMessageInfo messageInfo = new TalkMessageInfo();

						messageInfo.version = talk.getValue("ver", String.class);
						messageInfo.roomId = talk.getValue("roomId", Integer.class).intValue();
						messageInfo.msgId = talk.getValue("msgID", String.class);
						messageInfo.talkId = talk.getValue("tID", Integer.class).intValue();
						// For a room where isMyTalkRoom() is true, every message counts as read
						// (readYn = 1) and the server's "readYN" value is ignored.
						if (mReqRoomInfo.isMyTalkRoom()) {
							messageInfo.readYn = 1;
						} else {
							messageInfo.readYn = talk.getValue("readYN", Short.class).shortValue();
						}
						messageInfo.recvUserId = talk.getValue("recvUserID", String.class);
						messageInfo.readUserId = talk.getValue("readUserID", String.class);

						Logger.d(TAG, "1--- messageInfo.roomId:" + messageInfo.roomId + ", messageInfo.tID:" + messageInfo.talkId + ", messageInfo.msgID:"
								+ messageInfo.msgId + ", messageInfo.readYN:" + messageInfo.readYn + ", messageInfo.recvUserID:" + messageInfo.recvUserId
								+ ", messageInfo.readUserID:" + messageInfo.readUserId);

						// Numeric fields are unboxed directly. If getValue returns null for one of
						// them, the unboxing throws, and the catch below marks the whole response
						// as failed.
						messageInfo.readCnt = talk.getValue("readCnt", Short.class).shortValue();
						messageInfo.msgType = talk.getValue("msgType", Short.class).shortValue();
						messageInfo.sticker = talk.getValue("sticker", String.class);
						messageInfo.msg = talk.getValue("msg", String.class);
						
						messageInfo.fileType = talk.getValue("fileType", Short.class).shortValue();
						messageInfo.fileName = talk.getValue("fileName", String.class);
						messageInfo.thumbnailUrl = talk.getValue("thumbnailUrl", String.class);
						messageInfo.downloadUrl = talk.getValue("downloadUrl", String.class);
						messageInfo.pcDownloadUrl = talk.getValue("pcDownloadUrl", String.class);
						messageInfo.fileSize = talk.getValue("fileSize", Integer.class).intValue();
						// The sender id is read from the key "sendUserIdnfr" as an Integer, while
						// the receiver ids above are read as Strings.
						messageInfo.sendUserId = talk.getValue("sendUserIdnfr", Integer.class).intValue();
						messageInfo.sendName = talk.getValue("sendName", String.class);
						messageInfo.sendPosition = talk.getValue("sendPosition", String.class);
						messageInfo.sendPhotoUrl = talk.getValue("sendPhotoUrl", String.class);
						messageInfo.sendDate = talk.getValue("sendDate", String.class);

						Logger.d(TAG, "2--- messageInfo.msgType:" + messageInfo.msgType + ", messageInfo.msg:" + messageInfo.msg + ", messageInfo.fileType:"
								+ messageInfo.fileType + ", messageInfo.fileName:" + messageInfo.fileName 
								+ ", messageInfo.thumbnailUrl:" + messageInfo.thumbnailUrl 
								+ ", messageInfo.downloadUrl:" + messageInfo.downloadUrl 
								+ ", messageInfo.pcDownloadUrl:" + messageInfo.pcDownloadUrl
								+ ", messageInfo.expireDate:" + messageInfo.expireDate);
						
						
						this.mTalkMessageInfoList.add(messageInfo);		
					}
				} else {
					Logger.e(TAG, "TalkMessage list is null");
				}
			} catch (Exception e) {
				// 에러처리
				mErrorMsg = mContext.getString(R.string.error_PPTALK000);
				mIsSuccess = false;
				if (Logger.isDebugMode()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// Error Message를 편집한다.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK000);
			}
			Logger.e(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// The message is sent after success, after a parse failure and after a server failure
			// alike, so the receiver must check isSuccess() before using getTalkMessageInfoList().
			Message msg = mResultHandler.obtainMessage(12391, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
