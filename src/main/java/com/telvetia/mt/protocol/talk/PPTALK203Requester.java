/*
 * Builds and handles a PPTALK203 request that sends a talk message with a fixed room type of 50,
 * carrying the sender id and no member list. The caller's TalkRoom and TalkMessage are shared
 * state: makeBody reads them, and onReceive writes the server's room id, talk id, send time and
 * member ids back into the same objects. The requester posts itself to the result handler as
 * message 12328 whether the call succeeds or fails, so the receiver must check isSuccess() and the
 * error message.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collection;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class PPTALK203Requester extends TALKTasRequester {
	private static final String TAG = PPTALK203Requester.class.getSimpleName();

	/**
	 * Room id taken at construction, before onReceive replaces mRoomInfo.roomId with the id
	 * returned by the server.
	 */
	private int mReqRoomId;
	/**
	 * These are the caller's own instances, so the server values onReceive writes into them reach
	 * the caller directly.
	 */
	private TalkRoom mRoomInfo;
	private TalkMessage mMessageInfo;

	public PPTALK203Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPTALK203";
		this.mReqRoomId = roomInfo.roomId;
		this.mRoomInfo = roomInfo;
		this.mMessageInfo = messageInfo;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	/**
	 * Zeros messageCount on the shared room for types 10 and 30 and for the user's own talk room,
	 * which changes the room on every call.
	 */
	public TalkRoom getRoomInfo() {
		if (mRoomInfo.roomType == 10
				|| mRoomInfo.roomType == 30 || mRoomInfo.isMyTalkRoom())
			mRoomInfo.messageCount = 0;
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		// The room id field carries the message's seqNo, which onReceive later sets to the
		// returned room id.
		body.setValue("roomId", mMessageInfo.seqNo);
		// The room type is always sent as 50, whatever mRoomInfo.roomType holds, and no member
		// list is built.
		body.setValue("roomType", (short) 50);
		body.setValue("msgType", mMessageInfo.type);
		body.setValue("senderId", mMessageInfo.senderId);
		body.setValue("talkId", mMessageInfo.talkId);
		// With no user on the message, the sticker is sent as an empty string.
		if (mMessageInfo.user != null) {
			body.setValue("sticker", mMessageInfo.user.getOriginFileName());
		} else {
			body.setValue("sticker", "");
		}
		body.setValue("message", mMessageInfo.message);
		body.setValue("extJsonStr", "" + mRoomInfo.alarmOption.toJsonString());
		body.setValue("orgTalkId", mMessageInfo.commentCount);
		body.setValue("orgUserName", mMessageInfo.subject);
		body.setValue("orgUserPosition", mMessageInfo.hostName);
		body.setValue("orgMessageData", mMessageInfo.hostTitle);

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		// Runs the superclass handling first, because isSuccess() and mErrorMsg depend on it.
		super.onReceive(response);

		if (this.isSuccess()) {
			try {
				mRoomInfo.roomId = response.getBody().getValue("roomId", Integer.class);
				mMessageInfo.seqNo = mRoomInfo.roomId;
				mRoomInfo.lastMessage = response.getBody().getValue("roomName", String.class);
				mMessageInfo.talkId = response.getBody().getValue("talkId", Integer.class);
				mRoomInfo.roomType = response.getBody().getValue("roomType", Short.class);
				// For default room types, messageCount is not touched here and keeps its previous
				// value.
				if (mRoomInfo.isNotDefaultType())
					mRoomInfo.messageCount = response.getBody().getValue("roomLeader", Integer.class);
				mRoomInfo.unreadCount = response.getBody().getValue("memberType", Short.class);

				// Set before the texts are rebuilt and before the room copies it into lastTime and
				// updateTime.
				mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(
						response.getBody().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));
				mMessageInfo.buildDisplayText(mContext);
				mMessageInfo.updateTimeText(mContext);

				mRoomInfo.alarmOption.setJsonString(StringUtils2.nullToEmpty(response.getBody().getValue("extJsonStr",
						String.class)));

				// The room summary is copied from the sent message, then its display and time
				// texts are refreshed.
				mRoomInfo.lastTime = mMessageInfo.timestamp;
				mRoomInfo.meetingFlag = mMessageInfo.status;
				mRoomInfo.messageLimit = mMessageInfo.size;
				mRoomInfo.contentType = mMessageInfo.type;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.updateTime = mMessageInfo.timestamp;
				mRoomInfo.updateDisplayText(mContext);
				mRoomInfo.updateTimeText(mContext);

				// The user's own talk room gets empty target ids and skips the member list.
				if (mRoomInfo.isMyTalkRoom()) {
					mRoomInfo.memberIds = "";
					mMessageInfo.targetIds = mRoomInfo.memberIds;
					mMessageInfo.viewMode = 202;
				} else {
					String userIds = "";
					Collection<TasBean> userList = response.getBody().getValue("userIdnfrList", Collection.class);
					if (userList != null && userList.size() > 0) {
						ArrayList<Integer> users = new ArrayList<Integer>();
						for (TasBean item : userList) {
							users.add(item.getValue("id", Integer.class).intValue());
						}
						// joins the processed member ids with commas
						ArrayList<Integer> sortedUsers = StringListUtil.sortedUnique(users);
						// Comma-joins the ids; if the helper returns [3, 7], the result is "3,7".
						for (int i = 0; i < sortedUsers.size(); i++) {
							if (i == 0) {
								userIds += sortedUsers.get(i);
							} else {
								userIds += "," + sortedUsers.get(i);
							}
						}
						mRoomInfo.memberIds = userIds;
						mMessageInfo.targetIds = mRoomInfo.memberIds;
						mMessageInfo.viewMode = 202;
					} else {
						// A missing or empty list turns the call into a failure, yet the preview
						// block and handler post still run.
						Logger.log(TAG, "userIdnfr data list is null");

						mErrorMsg = mContext.getString(R.string.error_PPTALK001);
						mIsSuccess = false;
					}
				}

				// Link-preview data held by the superclass is copied into a new OgTag with every
				// field trimmed.
				if (getPreViewInfo() != null) {
					mMessageInfo.event = new OgTag();
					mMessageInfo.event.setTitle(getPreviewTitle().trim());
					mMessageInfo.event.setDescription(getPreviewDesc().trim());
					mMessageInfo.event.setImageUrl(getPreviewImageUrl().trim());
					mMessageInfo.event.setSiteType(getPreviewSiteType().trim());
					mMessageInfo.event.setSiteName(getPreviewSiteName().trim());
					mMessageInfo.event.setUrl(getPreviewInputUrl().trim());
					Logger.log(TAG, "* getPreviewTitle = " + getPreviewTitle().trim());
					Logger.log(TAG, "* getPreviewDesc = " + getPreviewDesc().trim());
					Logger.log(TAG, "* getPreviewImageUrl = " + getPreviewImageUrl().trim());
					Logger.log(TAG, "* getPreviewSiteType = " + getPreviewSiteType().trim());
					Logger.log(TAG, "* getPreviewSiteName = " + getPreviewSiteName().trim());
					Logger.log(TAG, "* getPreviewInputUrl = " + getPreviewInputUrl().trim());
				}

			} catch (Exception e) {
				// Any exception leaves the fields written so far in place and marks the call
				// failed with the PPTALK203 error.
				mErrorMsg = mContext.getString(R.string.error_PPTALK203);
				mIsSuccess = false;

				if (Logger.isDebug())
					e.printStackTrace();
				else
					Logger.log(TAG, e.getMessage());
			}
		} else {
			// The generic error is used only if the superclass left no message.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK203);
			}

			Logger.log(TAG, "Text Message Send Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted on both outcomes, with this requester as the payload.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12328, this));
		} else
			Logger.log(TAG, "mResultHandler is NULL");
	}
}
