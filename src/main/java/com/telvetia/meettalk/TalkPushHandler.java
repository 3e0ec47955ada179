package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.dto.push.todo.PushTodoBadgeDto;
import com.telvetia.mt.dto.push.todo.TodoPushData;
import com.telvetia.mt.dto.push.vote.PushVoteBadgeDto;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.utils.BadgeUtils;
import com.telvetia.pc.core.service.PushDispatcher;

public class TalkPushHandler extends PushDispatcher{
	private static final String			TAG	= "d";
	
	private NotificationHelper					notificationHelper;
	Toast 											toast;
	Context 										context2;
	private Handler 									handler2;
	private ImageLoader 							imageLoader = null;
	AppPreferences 									userSession = null;
	private int 										userId = 0;
	private Gson 									gson = new Gson();

	private void handleTodoBadgeJson(String data) {
		try {
			PushTodoBadgeDto todoBadgeDto = gson.fromJson(data, PushTodoBadgeDto.class);
			// Any unread count above zero sets the flag; zero or less clears it.
			userSession.setTodoBadge(todoBadgeDto.getUnreadCount() > 0);
			postEvent(524312, 0, 0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleTalkMessage(LoginInfo _pField, String data, String content) {
		TodoPushData todoPushData = gson.fromJson(data, TodoPushData.class);

		boolean iswrite = false;
		TalkRoom room = null;
		TalkMessage message = null;
		int unreadCnt = 0;
		
		try {
			// Identical text already stored for this room means a redelivered push, so it is
			// dropped before any storage, event or notification.
			if(TalkDAOFactory.isDuplicateMessageByText(context2, todoPushData.getRoomId(), content)){
				Logger.w(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + todoPushData.getRoomId() + ", deviceMessageUuid : " + content);
				return;
			}

			// Suppressed pushes still pass through handleTodoPush but store no message and raise
			// no notification.
			if (shouldSuppressPush(_pField.getUserId(), data)) {
				Logger.d(TAG, "isIgnoreCheckNoti > setTodoBadge");
				handleTodoPush(todoPushData);
				return;
			} else {

				// build UserProfile
				UserProfile pf = new UserProfile();
				pf.setId(todoPushData.getId());
				pf.setType((short) 0);
				pf.setGroupTotal(0);
				pf.setCompany("");
				pf.setName(todoPushData.getName());
				pf.setParentName("");
				pf.setStatusMessage("");
				pf.setPosition(todoPushData.getPosition());
				pf.setEmail("");
				pf.setPictureUrl(todoPushData.getSenderName());
				pf.setFavorite(false);
				pf.setInstalled(true);
				pf.setFavoriteId(0);


				message =new TalkMessage();
				MessageBody body = new MessageBody();

				body.setContent(todoPushData.getContent());
				body.setMeetingFlag(todoPushData.getMeetingFlag());
				body.setFileName(todoPushData.getFileName());
				body.setMessageType(todoPushData.getMessageType());
				body.setStatus(todoPushData.getStatus());
				body.setMemberCount(todoPushData.getMemberCount());
				body.setSubject(todoPushData.getSubject());
				body.setHostName(todoPushData.getHostName());
				body.setHostTitle(todoPushData.getHostTitle());
				body.setHidden(todoPushData.getHidden());
				body.setSenderInfo(todoPushData.getSenderInfo());
				body.setAttachment(todoPushData.getAttachment());
				body.setSize(todoPushData.getSize());
	
				message.size = 52;
	            message.type = 4;
	            message.talkInfo = body ;
	            message.talkId = todoPushData.getTalkId();
	            message.readCount = userId;
	            message.seqNo = todoPushData.getRoomId();
	            message.senderId = todoPushData.getId();
	            message.file = pf ;
				message.targetIds = todoPushData.getMemberIds();
				message.topicName = todoPushData.getMemberIds();
	
				// Own messages get status 200 and viewMode 202, others 100 and 101; the room code
				// below keys off status 100.
				if (message.senderId == userId) {
					message.status = 200;
					message.viewMode = 202;
				} else {
					message.status = 100;
					message.viewMode = 101;
				}
				// getDate() is turned into a string and parsed as 17 digits, year down to
				// milliseconds.
				message.timestamp = StringUtils2.toMillis(DateUtils.parseDate(todoPushData.getDate() + "", "yyyyMMddHHmmssSSS"));
				message.buildDisplayText(context2);
				message.updateTimeText(context2);
		
				iswrite = TalkDAOFactory.addMessage(context2, message, userId);
				// Without a stored message the room is not touched and nothing is notified.
				if(!iswrite){
					Logger.w(TAG,"addMessage failed!!! ==> rid : " + todoPushData.getRoomId() + ", tid : " + todoPushData.getTalkId() + ", title = " + todoPushData.getTitle() + ", date : " + todoPushData.getDate());
					return;
				}
				room = TalkDAOFactory.getRoomInfo2(context2,  todoPushData.getRoomId(), userId);
				if(room != null){
					// Sender name and last message change only for messages from others, so a room
					// keeps showing the last received text.
					if(message.status == 100){
						room.senderName = todoPushData.getSenderName();
						room.lastMessage = todoPushData.getTitle();
					}
						
					room.messageCount = todoPushData.getMessageCount();
					room.roomType = todoPushData.getRoomType();
					room.unreadCount = todoPushData.getUnreadCount();
				
						// The sender profile is attached only when the push reports no unread
						// messages and the sender is someone else.
						if(room.unreadCount == 0 && message.senderId != userId){
							room.attachment.setId(todoPushData.getId());
							room.attachment.setName(todoPushData.getName());
							room.attachment.setPosition(todoPushData.getPosition());
							room.attachment.setPictureUrl(todoPushData.getSenderName());
						}
					
					room.lastTime = message.timestamp;
					room.meetingFlag = message.status;
					room.messageLimit = message.size;
					room.contentType = message.type;
					room.content = message.message;
					room.updateTime = room.lastTime;
					room.updateDisplayText(context2);
					room.updateTimeText(context2);
			
					TalkDAOFactory.updateRoomInfo(context2, room, todoPushData.getRoomId(), userId); 
					// 상대방 프로파일정보를 저장한다.
					TalkDAOFactory.insertProfile(context2, pf);
					
					refreshRoomInfo(iswrite, room, message);
					
				}else{
					// 최초 방생성
					room = new TalkRoom();
					room.roomId = todoPushData.getRoomId();
					room.ownerId = userId;
					room.state = 0;
					room.roomType = todoPushData.getRoomType();
					room.unreadCount = todoPushData.getUnreadCount();
					room.lastMessage = todoPushData.getTitle();	
					// With no unread messages, a push from someone else shows the sender's name
					// and position instead of the title.
					if(room.unreadCount == 0){
						if(message.senderId != userId)
							room.lastMessage = todoPushData.getName() + " " + todoPushData.getPosition();
						
						room.attachment = pf;
					}
					room.messageCount = todoPushData.getMessageCount();
					room.senderName = todoPushData.getSenderName();	
	
					room.lastTime = message.timestamp;
					room.meetingFlag = message.status;
					room.messageLimit = message.size;
					room.contentType = message.type;
					room.content = message.message;
					room.updateTime = room.lastTime;
					room.updateDisplayText(context2);
					room.updateTimeText(context2);
					room.memberIds = todoPushData.getMemberIds();
					TalkDAOFactory.insertRoom(context2, room, userId);
					
					// insert 후 채팅방 정보 요청
					Intent intent = new Intent(context2, MTBroadcastReceiver.class);
					// A newly inserted room holds only push data, so full room info is requested
					// by broadcast.
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
					intent.putExtra("ROOM_INFO", room);
					intent.putExtra("TALK_INFO", message);
					intent.putExtra("IS_LIST_CHANGE_ORDER", true);
					
					context2.sendBroadcast(intent);
					
				}
			}
			
			// The stored copy is reloaded so the event carries what the database holds.
			message = TalkDAOFactory.getMessage(context2, message.talkId, userId);
			
			unreadCnt = TalkDAOFactory.getUnReadCountMessage2(context2, userId);
			
			postEvent(4, room.roomId, message.talkId, room, message);
			handleTodoPush(todoPushData);
		
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 내가 보낸 메시지이거나 roomType 50인 방은 알림 처리하지 않는다.
		if (todoPushData.getId() == userId || todoPushData.getRoomType() == 50) {
			return;
		}

		// Both stay null when a DbException was thrown before they were set; nothing is notified
		// then.
		if ((room == null) || (message == null)) {
			Logger.w(TAG, "Talk Message DB Insert Failure ==> roomId="+todoPushData.getRoomId());
			return;
		}

		String msg = message.displayText;
			
		// 상단 Notification
		boolean topShow = true;
		// 푸시 알림
		boolean sendShow = true;
		
		// A blank device id with a non-blank session id turns off both the top notification and
		// the push alert.
		if(StringUtils2.isBlank(_pField.getDeviceId()) && !StringUtils2.isBlank(_pField.getSessionId())) {
			topShow = false;
			sendShow = false;
		}
		
		// Any non-blank new-message alarm setting silences both.
		if(!StringUtils2.isBlank(userSession.getNewMessageAlarm())) {
			topShow = false;
			sendShow = false;
		}
		
		if(!topShow && !sendShow) {
			return ;
		}
		
		String description = todoPushData.getName() + " " + StringUtils2.nullToEmpty(todoPushData.getPosition());
		
		boolean alarmOn = room.alarmOption.isAlarmOn();
		
		// Code "P" keeps the notification but turns the alarm off.
		if(todoPushData.getCode().equals("P") == true) {
			alarmOn = false;
		}
		
		if(topShow) {
			boolean showAlarm = false;
			// Rooms with unread messages alarm only while the group alarm setting is blank.
			if(todoPushData.getUnreadCount() == 0 || StringUtils2.isBlank(userSession.getGroupAlarm())) {
				showAlarm = alarmOn;
			}
		
			showNotification(4097, room, unreadCnt, description, msg, showAlarm);
			// The push alert then follows the same alarm decision as the top notification.
			alarmOn = showAlarm;
		}

		if(sendShow && alarmOn) {
			// This return also skips the badge refresh below.
			if(todoPushData.getUnreadCount() != 0) {
				if(!StringUtils2.isBlank(userSession.getGroupAlarm()))
					return;
			}
		
			sendPushNotification(todoPushData.getRoomType(), "", description, msg, todoPushData.getSenderName());
		}
		
		// 뱃지 갱신
		BadgeUtils.clearBadge(context2, unreadCnt);
	}
	
	private void handleAlarmBadgeJson(String data) {
		try {
			PushVoteBadgeDto voteBadgeDto = gson.fromJson(data, PushVoteBadgeDto.class);
			userSession.setVoteBadge(voteBadgeDto.getUnreadCount() > 0);
			postEvent(524313, 0, 0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
