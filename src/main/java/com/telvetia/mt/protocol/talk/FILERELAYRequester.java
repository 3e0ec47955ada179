/*
 * Sends a file message to a talk room through the FILERELAY request and copies the server's reply
 * back into the same TalkRoom and TalkMessage objects the caller passed in. makeBody builds a JSON
 * map from the room, message and attached file and stores it under IN_JSON. onReceive parses
 * OUT_JSON into the Response class. It then rewrites the room id, the file URLs, the timestamps,
 * the room summary and the member ids on those shared objects. It always posts message 12446 with
 * this requester, so the handler reads the updated objects through the getters once the reply has
 * been handled.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 전송할 파일 추가를 위한 Requester
 */
public class FILERELAYRequester extends TALKTasRequester {
	private static final String TAG = FILERELAYRequester.class.getSimpleName();

	// REQUEST Data
	private int mReqSenderId;
	private int mReqRoomId;
	/**
	 * Shared with the caller: onReceive changes this room in place, and getRoomInfo may reset its
	 * messageCount.
	 */
	private TalkRoom mRoomInfo;
	/**
	 * Shared with the caller: onReceive fills in the server-assigned ids, URLs and timestamp on
	 * this message and its attached file.
	 */
	private TalkMessage mMessageInfo;

	public FILERELAYRequester(Context context, TalkRoom roomInfo, TalkMessage message, int senderId, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "FILERELAY";

		// Request Data
		mReqSenderId = senderId;
		mReqRoomId = roomInfo.roomId;
		mRoomInfo = roomInfo;
		mMessageInfo = message;
	}

	public int getReqSenderId() {
		return mReqSenderId;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	/**
	 * Each time this is called, messageCount is set to 0 for room type 10, room type 30 or the
	 * user's own talk room. For any other room it keeps the value onReceive copied from
	 * roomLeader.
	 */
	public TalkRoom getRoomInfo() {
		if (mRoomInfo.roomType == 10
				|| mRoomInfo.roomType == 30
				|| mRoomInfo.isMyTalkRoom()) {
			mRoomInfo.messageCount = 0;
		}
		return mRoomInfo;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	@Override
	protected TasBean makeBody() {
		short tmpPushType;
		// An unreadCount (member type) of 1 gives push type 1, and any other value gives 0. The value is sent as
		// "type" for each member below.
		if (mRoomInfo.unreadCount == 1) {
			tmpPushType = 1;
		} else {
			tmpPushType = 0;
		}

		Map<String, Object> requestBody = new HashMap<String, Object>();

		// The message's seqNo is sent as the room id. onReceive later writes the server's roomId
		// back into seqNo, so a follow-up send carries the id of the room it now belongs to.
		requestBody.put("roomId", mMessageInfo.seqNo);
		requestBody.put("roomType", mRoomInfo.roomType);
		requestBody.put("senderId", mReqSenderId);

		// Request Member List == Setting
		ArrayList<Map<String, Object>> memberListMap = new ArrayList<Map<String, Object>>();

		// Members are listed only while seqNo is 0 or below, that is, before any reply has stored
		// a room id. With a positive seqNo the list is sent empty. Each id string is converted
		// with StringUtils2.toInt.
		if (mMessageInfo.seqNo <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {
			String[] members = mRoomInfo.getMemberIds();
			for (String member : members) {
				Map<String, Object> memberEntry = new HashMap<String, Object>();

				memberEntry.put("id", StringUtils2.toInt(member));
				memberEntry.put("type", tmpPushType);

				memberListMap.add(memberEntry);
			}
		}
		requestBody.put("memberList", memberListMap);

		requestBody.put("talkId", mMessageInfo.talkId);

		// File Info.
		AttachFile attachFile = mMessageInfo.user;

		requestBody.put("fileType", attachFile.getContentType());
		requestBody.put("fileName", attachFile.getOriginFileName());

		// The PC download URL takes priority when it is set. Otherwise the local file path is sent
		// as downUrl.
		if (!TextUtils.isEmpty(attachFile.getPcDownUrl())) {
			requestBody.put("downUrl", attachFile.getPcDownUrl());
		} else {
			requestBody.put("downUrl", attachFile.getFilePath());
		}

		// 파일 경로가 숫자이면 그 값을 tdvFileSeq로 사용
		int tdvFileSeq = attachFile.getTdvFileSeq();
		// If the file path parses as an integer, it replaces the stored sequence. For example, a
		// path of "1234" sends 1234, while a URL or a null path throws, the exception is
		// swallowed, and getTdvFileSeq() is kept.
		try {
			tdvFileSeq = Integer.parseInt(attachFile.getFilePath());
		} catch (Exception e) {
		}
		requestBody.put("tdvFileSeq", tdvFileSeq);

		// alarmOption must be non-null here.
		requestBody.put("expireTime", mRoomInfo.alarmOption.getExpireTime());

		requestBody.put("extJsonStr", "");

		// 3. 통신을 위한 TasBean 생성 후 리턴.
		TasBean requestTasBean = new TasBean();

		// The whole map travels as a single JSON string, unlike the PPADDR requesters, which set
		// each field on the TasBean directly.
		requestTasBean.setValue("IN_JSON", new Gson().toJson(requestBody));

		return requestTasBean;
	}

	/**
	 * Gson fills this from OUT_JSON, and absent numbers stay 0 and absent booleans false. Some
	 * fields land in differently named room fields: roomLeader goes to messageCount, memberType to
	 * unreadCount and roomName to lastMessage.
	 */
	private class Response {
		@SerializedName("roomId")
		private int roomId;
		@SerializedName("roomLeader")
		private int roomLeader;
		@SerializedName("sendDate")
		private String sendDate;
		@SerializedName("roomType")
		private short roomType;
		@SerializedName("roomName")
		private String roomName;
		@SerializedName("userIdnfrList")
		private List<ID> userIdnfrList;
		@SerializedName("memberType")
		private short memberType;
		@SerializedName("thumbnailUrl")
		private String thumbnailUrl;
		@SerializedName("fileDownloadUrl")
		private String fileDownloadUrl;
		@SerializedName("talkId")
		private int talkId;
		@SerializedName("tdvUseYN")
		private boolean tdvUseYN;
		@SerializedName("tdvFileSeq")
		private int tdvFileSeq;
		@SerializedName("expireTime")
		private int expireTime;
		@SerializedName("fileDownloadYN")
		private boolean fileDownloadYN;
		@SerializedName("autoReply")
		private String autoReply;
		@SerializedName("extJsonStr")
		private String extJsonStr;
	}

	/**
	 * One element of userIdnfrList. Only its id is used, to rebuild the member id string.
	 */
	private class ID {
		@SerializedName("id")
		private int id;
	}

	@Override
	public void onReceive(TasResponse tasResponse) {
		// The base class handles the response first. The isSuccess() result it leaves behind
		// decides whether the body is parsed at all.
		super.onReceive(tasResponse);

		if (isSuccess()) {
			try {
				// 응답 마샬링
				Response response = new Gson().fromJson(tasResponse.getBody().getValue("OUT_JSON", String.class), Response.class);

				mRoomInfo.roomId = response.roomId;

				// Keeps seqNo equal to the new room id, which stops makeBody from sending the
				// member list again for this message.
				mMessageInfo.seqNo = mRoomInfo.roomId;

				mRoomInfo.messageCount = response.roomLeader;
				mRoomInfo.roomType = response.roomType;
				mRoomInfo.unreadCount = response.memberType;
				mRoomInfo.lastMessage = response.roomName;

				String thumbUrl = response.thumbnailUrl;
				String downloadUrl = response.fileDownloadUrl;
				AttachFile attachFile = mMessageInfo.user;

				attachFile.setTid(response.talkId);
				attachFile.setTdvUseYn(response.tdvUseYN ? "Y" : "N");
				attachFile.setTdvFileSeq(response.tdvFileSeq);
				// The file path and the PC download URL both become the server's download URL, so
				// the local path is no longer kept on the attachment.
				attachFile.setFilePath(downloadUrl);
				attachFile.setPcDownUrl(downloadUrl);
				attachFile.setOriginThumb(thumbUrl);

				mResExtJsonStrBody = response.extJsonStr;

				// The ext JSON is parsed only when it is non-empty. getExpireDate() is called only
				// after mExtJsonBody is set, so the file's valid duration changes only in that
				// case.
				if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
					mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);
					attachFile.setFileValidDuration(getExpireDate());
				}

				mMessageInfo.user = attachFile;
				mMessageInfo.talkId = response.talkId;

				// sendDate must match the pattern yyyyMMddHHmmssSSS, for example
				// 20xx0101120000000. The converted text is parsed to a long by
				// StringUtils2.toLong.
				mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(response.sendDate,
						"yyyyMMddHHmmssSSS"));
				// The display and time texts are rebuilt after the timestamp is set, because they
				// are derived from it.
				mMessageInfo.buildDisplayText(mContext);
				mMessageInfo.updateTimeText(mContext);

				// The room summary (last time, content, type, status and size) is copied from the
				// updated message, so these lines must stay after the message fields are filled.
				mRoomInfo.lastTime = mMessageInfo.timestamp;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.contentType = mMessageInfo.type;
				mRoomInfo.updateTime = mRoomInfo.lastTime;
				mRoomInfo.meetingFlag = mMessageInfo.status;
				mRoomInfo.messageLimit = mMessageInfo.size;

				// 파일 메시지(8)인 경우 파일명 저장
				if (mRoomInfo.contentType == 8
						&& mMessageInfo.user != null) {
					mRoomInfo.fileName = mMessageInfo.user.getOriginFileName();
				}

				mRoomInfo.updateDisplayText(mContext);
				mRoomInfo.updateTimeText(mContext);

				// With a non-zero sender id, the member ids are cleared. Otherwise they are
				// rebuilt from the reply, and a missing or empty userIdnfrList makes the whole
				// request fail.
				if (mReqSenderId != 0) {
					mRoomInfo.memberIds = "";
					mMessageInfo.targetIds = "";
					mMessageInfo.viewMode = 202;
				} else {
					Collection<ID> memberList = response.userIdnfrList;

					if (memberList != null && memberList.size() > 0) {
						ArrayList<Integer> ids = new ArrayList<Integer>();
						for (ID id : memberList) {
							ids.add(id.id);
						}

						// Ids are passed through StringListUtil.sortedUnique and then joined with
						// commas and no spaces. For example, a resulting list of 3 and 7 gives
						// "3,7", and a single id 5 gives "5".
						ids = StringListUtil.sortedUnique(ids);
						int j = ids.size();
						String newMemberIdStr = "";

						for (int i = 0; i < j; i++) {
							int addId = ids.get(i);
							if (i == 0) {
								newMemberIdStr += addId;
							} else {
								newMemberIdStr += "," + addId;
							}
						}
						mRoomInfo.memberIds = newMemberIdStr;
						mMessageInfo.targetIds = newMemberIdStr;
						mMessageInfo.viewMode = 202;
					} else {
						Logger.error(TAG, "userIdnfr data list is null");
						mErrorMsg = mContext.getString(R.string.error_PPTALK005);
						mIsSuccess = false;
					}
				}

			} catch (Exception e) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK005);
				mIsSuccess = false;
				if (Logger.isDebuggable()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK005);
			}

			Logger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Posted on both success and failure, so the receiver must check isSuccess() before
			// using the room and message.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12446, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
