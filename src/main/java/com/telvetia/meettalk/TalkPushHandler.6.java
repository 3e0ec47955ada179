package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.core.util.StringUtils;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.push.P2pCloseData;
import com.telvetia.mt.dto.push.P2pInviteLeaveData;
import com.telvetia.mt.dto.push.P2pNotiData;
import com.telvetia.mt.model.push.PushHeader;
import com.telvetia.mt.dto.push.RoomNamePushData;
import com.telvetia.mt.dto.push.schedule.PushScheduleDto;
import com.telvetia.mt.dto.push.todo.TodoPushData;
import com.telvetia.mt.dto.push.vote.TalkPushData;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles talk-related pushes. Each handler parses its JSON payload with Gson, updates the local
 * talk database and posts UI events. userId is compared with sender ids throughout so that this
 * user's own actions do not raise badges or alerts.
 */
public class TalkPushHandler extends PushDispatcher {
	private static final String TAG = TalkPushHandler.class.getSimpleName();
	Context context;
	AppPreferences userSession = null;
	private int userId = 0;
	private Gson gson = new Gson();

	/**
	 * Stores a schedule push as a type 55 message, creates or updates its room, then decides on
	 * alerts. The uuid duplicate check runs first so that a redelivered push is neither stored nor
	 * alerted twice.
	 */
	private void handleTALK_N_SCHEDULE_REG(PushHeader header, String payload, String deviceMessageUuid) {
		PushScheduleDto dto = gson.fromJson(payload, PushScheduleDto.class);
		TalkRoom mTalkRoom = null;
		TalkMessage message = null;
		int unreadTalkMsgCnt = 0;

		try {
			if (TalkDAOFactory.isDuplicateMessageByUuid(context, dto.getRid(), deviceMessageUuid)) {
				Logger.error(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + dto.getRid() + ", deviceMessageUuid : " + deviceMessageUuid);
				return;
			}

			// Ignored pushes store no message, but a schedule registered by someone else inside a
			// project (projectId > 0) still raises the project badge.
			if (isIgnoreCheckNoti(header.getCommand(), payload)) {
				Logger.debug(TAG, "isIgnoreCheckNoti > TALK_N_SCHEDULE_REG");
				if ("TALK_N_SCHEDULE_REG".equals(dto.getMessageKey()) && dto.getSenderId() != userId && dto.getProjectId() > 0) {
					userSession.setProjectBadge(true);
					postEvent(524314, 0, 0, null, null);
				}
				return;
			}

			// The profile is marked temporary and filled only from push fields. It is saved only
			// when the room already exists.
			UserProfile profile = new UserProfile();
			profile.setUserId(dto.getSenderId());
			profile.setUserStatus((short) 0);
			profile.setDeptId(0);
			profile.setDeptName("");
			profile.setName(dto.getName());
			profile.setTelNo("");
			profile.setPhotoUrl("");
			profile.setPosition(dto.getPosition());
			profile.setCompanyName("");
			profile.setStatusMessage(dto.getMessageText());
			profile.setFavorite(false);
			profile.setTemporary(true);
			profile.setPhotoVersion(0);

			message = new TalkMessage();

			MessageBody body = new MessageBody();
			body.setMessageKey(dto.getMessageKey());
			body.setMasterName(dto.getName() + " " + dto.getPosition());
			body.setScheduleId(dto.getScheduleId());
			body.setScheduleTitle(dto.getScheduleTitle());
			body.setTargetIds(dto.getTargetIds());
			body.setUpdateTime(dto.getUpdateTime());
			body.setPriority(dto.getPriority());
			body.setTopicName(dto.getTopicName());
			body.setProjectId(dto.getProjectId());
			body.setSubjectId(dto.getSubjectId());
			body.setHostName(dto.getHostName());

			message.messageType = 55;
			message.readFlag = 4;
			message.messageBody = body;
			message.messageId = dto.getTid();
			message.myUserId = userId;
			message.roomId = dto.getRid();
			message.senderId = dto.getSenderId();
			message.userProfile = profile;
			message.userIdList = dto.getMemberIds();
			message.memberList = dto.getMemberIds();

			// Delete maps to 300/102, own messages to 200/202 and others to 100/101. A 300 state
			// leaves the room's last-message fields untouched further down.
			if ("TALK_N_SCHEDULE_DELETE".equals(dto.getMessageKey())) {
				message.stateFlag = 300;
				message.messageSubType = 102;
			} else if (message.senderId == userId) {
				message.stateFlag = 200;
				message.messageSubType = 202;
			} else {
				message.stateFlag = 100;
				message.messageSubType = 101;
			}

			// The push timestamp is expected as 17 digits in yyyyMMddHHmmssSSS.
			message.regDate = StringUtils.toLong(DateUtils.parse("" + dto.getTimestamp(), "yyyyMMddHHmmssSSS"));
			message.buildDisplayText(context);
			message.buildSummaryText(context);

			// Returning here skips the room update and also every alert below.
			boolean isSuccess = TalkDAOFactory.addMessage(context, message, userId);
			if (!isSuccess) {
				Logger.error(TAG, "addMessage failed!!! ==> rid : " + dto.getRid() + ", tid : " + dto.getTid() + ", title = " + dto.getTitle()
						+ ", date : " + dto.getTimestamp());
				return;
			}

			mTalkRoom = TalkDAOFactory.getTalkRoomInfo(context, dto.getRid(), userId);

			// A new message revives a room this user had left, and event 1049876 reports the
			// revival.
			if (mTalkRoom != null && mTalkRoom.isLeave) {
				mTalkRoom.isLeave = false;
				TalkDAOFactory.updateLeaveState(context, mTalkRoom.roomId, false, userId);
				postEvent(1049876, mTalkRoom.roomId, 0, mTalkRoom, null);
			}

			if (mTalkRoom != null) {
				if (message.stateFlag == 100) {
					mTalkRoom.recentMessage = dto.getMessageText();
				}
				mTalkRoom.roomName = dto.getTitle();
				mTalkRoom.lastMessageUserId = dto.getLastMessageUserId();
				mTalkRoom.roomType = dto.getRoomType();
				mTalkRoom.memberCount = dto.getMemberCount();
				// With memberCount 0, the room's profile follows the other party. It is refreshed
				// only when the sender is not this user.
				if (mTalkRoom.memberCount == 0 && message.senderId != userId) {
					mTalkRoom.userProfile.setUserId(dto.getSenderId());
					mTalkRoom.userProfile.setName(dto.getName());
					mTalkRoom.userProfile.setPosition(dto.getPosition());
					mTalkRoom.userProfile.setStatusMessage(dto.getMessageText());
				}

				int stateFlag = message.stateFlag;
				if (stateFlag != 300) {
					long regDate = mTalkRoom.lastMessageDate = message.regDate;
					mTalkRoom.lastStateFlag = stateFlag;
					mTalkRoom.lastMessageType = message.messageType;
					mTalkRoom.lastReadFlag = message.readFlag;
					mTalkRoom.lastMessageText = message.messageText;
					mTalkRoom.updateDate = regDate;
					mTalkRoom.buildLastMessageText(context);
					mTalkRoom.buildLastMessageSummary(context);
				}

				TalkDAOFactory.modifyTalkRoom(context, mTalkRoom, dto.getRid(), userId);
				TalkDAOFactory.saveUserProfile(context, profile);
				refreshRoomInfo(isSuccess, mTalkRoom, message);
			} else {
				// For an unknown room, the room is built from the push and room info is requested
				// through a broadcast. When memberCount is 0 and the sender is someone else, the
				// room is named "name position" after the sender.
				mTalkRoom = new TalkRoom();
				mTalkRoom.roomId = dto.getRid();
				mTalkRoom.myUserId = userId;
				mTalkRoom.badge = 0;
				mTalkRoom.roomType = dto.getRoomType();
				mTalkRoom.memberCount = dto.getMemberCount();

				mTalkRoom.roomName = dto.getTitle();
				if (mTalkRoom.memberCount == 0) {
					if (message.senderId != userId) {
						mTalkRoom.roomName = dto.getName() + " " + dto.getPosition();
					}

					mTalkRoom.userProfile = profile;
				}

				mTalkRoom.lastMessageUserId = dto.getLastMessageUserId();
				mTalkRoom.recentMessage = dto.getMessageText();

				int stateFlag = message.stateFlag;
				if (stateFlag != 300) {
					long regDate = mTalkRoom.lastMessageDate = message.regDate;
					mTalkRoom.lastStateFlag = stateFlag;
					mTalkRoom.lastMessageType = message.messageType;
					mTalkRoom.lastReadFlag = message.readFlag;
					mTalkRoom.lastMessageText = message.messageText;
					mTalkRoom.updateDate = regDate;
					mTalkRoom.buildLastMessageText(context);
					mTalkRoom.buildLastMessageSummary(context);
				}
				mTalkRoom.memberList = dto.getMemberIds();

				TalkDAOFactory.addTalkRoom(context, mTalkRoom, userId);

				Intent intent = new Intent(context, MTBroadcastReceiver.class);
				intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
				intent.putExtra("ROOM_INFO", mTalkRoom);
				intent.putExtra("TALK_INFO", message);
				intent.putExtra("IS_LIST_CHANGE_ORDER", true);
				context.sendBroadcast(intent);
			}

			// The message is re-read so the event carries the stored row. A DbException anywhere
			// above is only printed, and execution still reaches the alert section, which relies
			// on the null check further down.
			message = TalkDAOFactory.getMessage(context, message.messageId, userId);
			unreadTalkMsgCnt = TalkDAOFactory.getUnreadMessageCount(context, userId);
			postEvent(4, mTalkRoom.roomId, message.messageId, mTalkRoom, message);
			if ("TALK_N_SCHEDULE_REG".equals(dto.getMessageKey()) && dto.getSenderId() != userId && dto.getProjectId() > 0) {
				userSession.setProjectBadge(true);
				postEvent(524314, 0, 0, null, null);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// Alarm keys always go on to alerting. Other keys stop here for this user's own pushes and
		// for roomType 50.
		if (!"TALK_N_SCHEDULE_ALARM".equals(dto.getMessageKey())) {
			if (dto.getSenderId() == userId || dto.getRoomType() == 50)
				return;
		}

		// Project and topic change pushes never alert.
		if ("TALK_PROJECT_CHANGE_NAME".equals(dto.getMessageKey()) || "TALK_PROJECT_CHANGE_HOST".equals(dto.getMessageKey()) || "TALK_TOPIC_CHANGE_MANAGER".equals(dto.getMessageKey())) {
			return;
		}

		if (mTalkRoom != null && message != null) {
			String roomName = message.displayText;
			boolean notice = true;
			boolean dialog = true;

			// A push without alert text but with content-available is silent
			if (StringUtils.isEmpty(header.getAlert()) && !StringUtils.isEmpty(header.getContentAvailable())) {
				dialog = false;
				notice = false;
			}

			// Any non-empty newMessageAlarm setting mutes both the dialog and the notification.
			if (!StringUtils.isEmpty(userSession.getNewMessageAlarm())) {
				dialog = false;
				notice = false;
			}

			if (notice || dialog){
				String message_text = dto.getName() + " " + StringUtils.nullToEmpty(dto.getPosition());
				boolean isNotification = mTalkRoom.alarmSetting.isOn();

				// Push type "P" keeps the dialog but turns off the system notification.
				if (dto.getPushType().equals("P")) {
					isNotification = false;
				}

				if (dialog) {
					// In rooms with members (memberCount != 0), a non-empty groupAlarm setting
					// turns the notification off.
					if (dto.getMemberCount() != 0) {
						if (!StringUtils.isEmpty(userSession.getGroupAlarm())) {
							isNotification = false;
						}
					}
					showNotification(4097, mTalkRoom, unreadTalkMsgCnt, message_text, roomName, isNotification);
				}

				if (notice && isNotification) {
					// This return also skips the badge update below.
					if (dto.getMemberCount() != 0) {
						if (!StringUtils.isEmpty(userSession.getGroupAlarm()))
							return ;

						sendPushNotification(dto.getRoomType(), "", message_text, roomName, dto.getMessageText());
					} else {
						sendPushNotification(dto.getRoomType(), "", message_text, roomName, dto.getMessageText());
					}
				}

				// The badge shows the unread count across all rooms, not only this room.
				NotificationHelper.updateBadge(context, unreadTalkMsgCnt);
			}
		} else {
			Logger.error(TAG, "Talk Message DB Insert Failure ==> roomId=" + dto.getRid());
		}
	}

	private void handleTodoPush(TodoPushData dto) {
		boolean newTodo = false;
		if ("TALK_TODO_REG".equals(dto.getMessageKey()) && dto.getRegUserId() != userId) {
			newTodo = true;
		} else if ("TALK_TODO_MOD".equals(dto.getMessageKey()) && dto.getModUserId() != userId) {
			newTodo = true;
		} else if ("TALK_TODO_SHARE".equals(dto.getMessageKey()) && dto.getRegUserId() != userId) {
			newTodo = true;
		}

		if (newTodo) {
			userSession.setTodoBadge(true);
			postEvent(524312, 0, 0, null, null);
		}

		if ("TALK_TODO_REG".equals(dto.getMessageKey()) && dto.getRegUserId() != userId && dto.getProjectId() > 0) {
			userSession.setProjectBadge(true);
			postEvent(524314, 0, 0, null, null);
		}
	}

	/**
	 * Any vote push from another user sets the vote badge. The project badge is set only for a
	 * vote registration inside a project.
	 */
	private void handleVotePush(TalkPushData dto) {
		if (dto.getSenderId() != userId) {
			userSession.setVoteBadge(true);
			postEvent(524313, 0, 0, null, null);
		}

		if ("TALK_VOTE_REG".equals(dto.getMessageKey()) && dto.getSenderId() != userId && dto.getProjectId() > 0) {
			userSession.setProjectBadge(true);
			postEvent(524314, 0, 0, null, null);
		}
	}

	/**
	 * Skipped entirely while the app is in the background. Parse and preference errors are printed
	 * and swallowed.
	 */
	private void handleExtensionPush(String payload) {
		try {
			if (ForegroundTracker.getInstance().getState() == ForegroundTracker.AppState.BACKGROUND)
				return;

			PPTALK103Requester.Extension extension = gson.fromJson(payload, PPTALK103Requester.Extension.class);
			// The previous in-state is read before setMdlIn overwrites it, because the change test
			// below depends on that old value.
			boolean bInYn = userSession.isMdlIn();
			boolean bIn = "Y".equalsIgnoreCase(extension.mdlInYn);
			userSession.setUploadPermission(extension.uploadPermissionYn);
			userSession.setDownloadPermission(extension.downloadPermissionYn);
			userSession.setMdlIn(bIn);
			userSession.setMdlLevel(extension.mdllevel);

			// The check is broadcast only when the in/out state actually changed and the level is
			// not 100.
			if (extension.mdllevel != 100 && bInYn != bIn) {
				Intent intent = new Intent("TASK_MDL_CHECK");
				intent.putExtra("TYPE", 2);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects payloads whose roomId is not positive. The close event is posted only if a room was
	 * actually disabled.
	 */
	public void handleRoomDeletePush(String data){
		P2pCloseData dto = new Gson().fromJson(data, P2pCloseData.class);
		if(dto != null && dto.getRoomId() > 0) {
			Logger.debug(TAG, dto.toString());

			try {

				if(TalkDAOFactory.disableTalkRoom(context, dto.getRoomId(), userId)) {
					postEvent(1049888, dto.getRoomId(), 0, null, 0);
				}

			} catch (DbException e) {
				if(Logger.isDebugMode()){
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			Logger.error(TAG, "PUSH DATA problem");
		}
	}

	/**
	 * Handles INVITE and LEAVE pushes. Duplicates are detected by room and regDate. The room must
	 * exist locally and must not have been left.
	 */
	public void handleInvitePush(String data){
		Gson gson = new Gson();
		P2pInviteLeaveData dto;
		try {
			dto = gson.fromJson(data, P2pInviteLeaveData.class);
		} catch (Exception e) {
			if(Logger.isDebugMode()){
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
			dto = null;
		}

		if(dto != null && dto.getRoomId() > 0 && !StringUtils.isBlank(dto.getAction()) && dto.getNames() != null && dto.getNames().length > 0) {

			TalkRoom mTalkRoom;
			try {
				if(TalkDAOFactory.isDuplicateMessageByDate(context, dto.getRoomId(), dto.getRegDate(), userId)) {
					Logger.error(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + dto.getRoomId() + ", date : " + dto.getRegDate());
					return;
				}

				mTalkRoom = TalkDAOFactory.getTalkRoomInfo(context, dto.getRoomId(), userId);
			} catch (DbException e) {
				if(Logger.isDebugMode()){
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
				mTalkRoom = null;
			}

			if(mTalkRoom == null){
				Logger.error(TAG, "inviteLeaveAction() Not Run --> ROOM INFO NOT EXIST");
				return;
			}

			if(mTalkRoom.isLeave){
				Logger.error(TAG, "inviteLeaveAction() Not Run --> ROOM INFO IS LEAVE");
				return;
			}

			Logger.debug(TAG, dto.toString());
			new Gson();
			if (dto.getUserIds() == null || dto.getUserIds().length < 0) return;
			String messageText = "";

			int myUserId = userId;

			MessageBody msgBody = new MessageBody();
			if ("INVITE".equals(dto.getAction())) {
				// names[0] is the inviter and the remaining names are the invitees, so at least
				// two names are required.
				if (dto.getNames().length < 2) {
					Logger.error(TAG, "PUSH DATA problem ==> names.length less then 2");
					return;
				}

				String masterName = "";
				List<String> dataList = new ArrayList<String>();
				for (int i = 0; i < dto.getNames().length; i++) {
					if (i == 0) {
						masterName = dto.getNames()[i];
					} else {
						dataList.add(dto.getNames()[i]);
					}
				}

				msgBody.setMessageKey("INVITE");
				msgBody.setMine(false);
				msgBody.setMasterName(masterName);
				msgBody.setTargetNames(dataList);
				msgBody.setInviteCount(dto.getUserIds().length);
				// Above 10 invitees, only the first invitee's name and a remaining count are
				// shown. For example, 12 userIds produce the count "11". Otherwise all invitee
				// names are joined with ", ".
				if (msgBody.getInviteCount() > 10) {
					String inviter = msgBody.getTargetNames().get(0);
					String count = "" + (msgBody.getInviteCount() - 1);
					messageText = String.format(context.getResources().getString(R.string.talk_multiinvite_myself_message), msgBody.getMasterName(), inviter, count);
				} else {
					String inviter = "";
					for (int i = 0; i < msgBody.getTargetNames().size(); i++) {
						if (i == 0)
							inviter = inviter + msgBody.getTargetNames().get(i);
						else
							inviter = inviter + ", " + msgBody.getTargetNames().get(i);
					}
					messageText = String.format(context.getResources().getString(R.string.talk_invite_message), msgBody.getMasterName(), inviter);
				}

			} else if ("LEAVE".equals(dto.getAction())) {
				msgBody.setMessageKey("LEAVE");
				msgBody.setMine(false);
				msgBody.setMasterName(dto.getNames()[0]);
				messageText = String.format(context.getResources().getString(R.string.talk_leave_message), msgBody.getMasterName());

				// When this user is the one who left, only the exit broadcast is sent. No message
				// is stored and the room is not modified.
				if (myUserId == dto.getUserIds()[0]) {
					Intent intent = new Intent(context, MTBroadcastReceiver.class);
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
					intent.putExtra("ROOM_INFO", mTalkRoom);
					intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", false);
					context.sendBroadcast(intent);
					return;
				}
			}

			try {
				// The stored message carries this user's own profile, while senderId comes from
				// the push.
				UserProfile profile = TalkDAOFactory.getUserProfile(context, myUserId);

				TalkMessage message = new TalkMessage();
				// The local id is always in 0..Integer.MAX_VALUE-1. Ids created within the same
				// millisecond are equal.
				message.messageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
				message.myUserId = myUserId;
				message.roomId = mTalkRoom.roomId;
				message.senderId = dto.getSenderId();
				message.stateFlag = 300;
				message.messageType = 99;
				message.readFlag = 4;
				message.messageText = messageText;
				message.messageBody = msgBody;
				message.messageSubType = 102;
				message.userProfile = profile;
				message.regDate = StringUtils.toLong(DateUtils.parse("" + dto.getRegDate(), "yyyyMMddHHmmssSSS"));
				message.buildDisplayText(context);
				message.buildSummaryText(context);
				TalkDAOFactory.addMessage(context, message, userId);

				// 현재 방의 정보를 새로고침 해주기 위한 코드
				mTalkRoom.roomName = dto.getRoomName();
				// INVITE takes memberCount from the push and merges userIds into the comma list
				// without duplicates. LEAVE removes only userIds[0] and leaves memberCount
				// unchanged.
				if("INVITE".equals(dto.getAction())) {
					mTalkRoom.memberCount = (short) dto.getMemberCount();
					mTalkRoom.memberList = StringListUtil.joinUnique(mTalkRoom.memberList, ",", dto.getUserIds());
				} else if("LEAVE".equals(dto.getAction())) {
					mTalkRoom.memberList = StringListUtil.joinExcluding(mTalkRoom.memberList, ",", dto.getUserIds()[0]);
				}

				TalkDAOFactory.modifyTalkRoom(context, mTalkRoom, mTalkRoom.roomId, userId);
				// The room-changed event is posted before the new-message event.
				postEvent(1049875, mTalkRoom.roomId, 0, mTalkRoom, null);
				postEvent(4, mTalkRoom.roomId, message.messageId, mTalkRoom, message);
			} catch (DbException e) {
				if(Logger.isDebugMode()){
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			Logger.error(TAG, "PUSH DATA problem");
		}
	}

	/**
	 * A room notice push replaces the room's notice and always makes it visible. Pushes with blank
	 * content are rejected.
	 */
	public void handleRoomUserPush(String data){
		P2pNotiData dto = new Gson().fromJson(data, P2pNotiData.class);
		if(dto != null && dto.getRoomId() > 0 && !StringUtils.isBlank(dto.getContent())) {
			Logger.debug(TAG, dto.toString());

			try {
				TalkRoom mTalkRoom = TalkDAOFactory.getTalkRoomInfo(context, dto.getRoomId(), userId);
				if(mTalkRoom == null) return;

				RoomNotice notice = new RoomNotice();
				notice.setNoticeId(dto.getNoticeId());
				notice.setUserId(dto.getUserId());
				notice.setUserName(dto.getUserName());
				notice.setPosition(dto.getPosition());
				notice.setUpdateDate(dto.getUpdateDate());
				notice.setContent(dto.getContent());
				notice.setRegDate(dto.getRegDate());
				notice.setHidden(false);

				mTalkRoom.roomNotice = notice;

				TalkDAOFactory.modifyTalkRoom(context, mTalkRoom, dto.getRoomId(), userId);
				postEvent(1049875, mTalkRoom.roomId, 0, mTalkRoom, null);
				postEvent(1049881, dto.getRoomId(), 0, mTalkRoom, null);
			} catch (DbException e) {
				if(Logger.isDebugMode()){
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			Logger.error(TAG, "PUSH DATA problem");
		}
	}

	/**
	 * Renames the room for this user only. No system message is added.
	 */
	public void handleRoomMyNamePush(String data){
		RoomNamePushData dto = new Gson().fromJson(data, RoomNamePushData.class);

		if(dto == null || dto.getRoomId() <= 0 || StringUtils.isBlank(dto.getRoomName())){
			Logger.error(TAG, "PUSH DATA problem");
			return;
		}

		Logger.debug(TAG, dto.toString());

		TalkRoom mTalkRoom = null;
		try {
			mTalkRoom = TalkDAOFactory.getTalkRoomInfo(context, dto.getRoomId(), userId);

			if (mTalkRoom == null) {
				Logger.error(TAG, "roomMyNameAction() Not Run --> ROOM INFO NOT EXIST");
				return;
			}

			mTalkRoom.roomName = dto.getRoomName();
			TalkDAOFactory.modifyTalkRoom(context, mTalkRoom, dto.getRoomId(), userId);

			postEvent(1049875, mTalkRoom.roomId, 0, mTalkRoom, null);
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Renames the room and adds a system message. The changer's profile must exist locally with a
	 * non-blank name; otherwise the method returns before anything is saved, including the rename.
	 */
	public void handleRoomNamePush(String data, String myUserId){
		RoomNamePushData dto = new Gson().fromJson(data, RoomNamePushData.class);
		if(dto == null || dto.getRoomId() <= 0 || dto.getUserId() <= 0 || StringUtils.isBlank(dto.getRoomName())){
			Logger.error(TAG, "PUSH DATA problem");
			return;
		}

		Logger.debug(TAG, dto.toString());

		TalkRoom mTalkRoom = null;
		TalkMessage message = null;
		try {
			mTalkRoom = TalkDAOFactory.getTalkRoomInfo(context, dto.getRoomId(), userId);

			if(mTalkRoom == null){
				Logger.error(TAG, "roomNameAction() Not Run --> ROOM INFO NOT EXIST");
				return;
			}

			mTalkRoom.lastMessageUserId = dto.getUserId();
			mTalkRoom.roomName = dto.getRoomName();

			UserProfile profile = TalkDAOFactory.getUserProfile(context, mTalkRoom.lastMessageUserId);
			if(profile == null || StringUtils.isBlank(profile.getUserName())) {
				return;
			}

			message = new TalkMessage();
			message.messageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
			message.myUserId = userId;
			message.roomId = mTalkRoom.roomId;
			message.senderId = profile.getUserId();
			message.stateFlag = 300;
			message.messageType = 99;
			message.readFlag = 4;
			message.messageSubType = 102;
			message.userProfile = profile;
			message.regDate = StringUtils.toLong(DateUtils.parse("" + dto.getRegDate(), "yyyyMMddHHmmssSSS"));

			MessageBody body = new MessageBody();
			body.setMessageId(message.messageId);
			body.setMessageKey("ROOM_NAME_CHANGED");
			body.setMine(false);
			body.setMasterName(dto.getUserName());
			// The text uses the name from the push, not the stored profile name.
			message.messageText = String.format(context.getResources().getString(R.string.talk_modify_title_message), body.getMasterName());
			message.messageBody = body;
			message.buildDisplayText(context);
			message.buildSummaryText(context);

			// The room is saved and announced before the message is inserted. The result of
			// addMessage is not checked.
			TalkDAOFactory.modifyTalkRoom(context, mTalkRoom, dto.getRoomId(), userId);
			postEvent(1049875, mTalkRoom.roomId, message.messageId, mTalkRoom, message);

			TalkDAOFactory.addMessage(context, message, userId);
			postEvent(4, mTalkRoom.roomId, message.messageId, mTalkRoom, message);
		} catch (DbException e) {
			if(Logger.isDebugMode()){
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}
}
