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
import com.telvetia.mt.model.RoomEventData;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.messaging.meeting.MeetingRecipient;
import com.telvetia.mt.dto.push.vote.TalkPushData;
import com.telvetia.mt.dto.push.CallInfo;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.wemeets.meettalk.yura.R;
import android.text.TextUtils;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.push.CmLogoutData;
import com.telvetia.mt.dto.push.DeleteRequestData;
import com.telvetia.mt.dto.push.DeleteTalkDateData;
import com.telvetia.mt.messaging.notice.NoticeMessage;
import com.telvetia.mt.messaging.notice.NoticeReadInfo;
import com.telvetia.mt.messaging.notice.ThreadReadEvent;
import com.telvetia.mt.messaging.notice.ThreadRetractEvent;
import com.telvetia.mt.messaging.notice.ThreadLeaveEvent;
import com.telvetia.mt.dto.push.project.TalkMessageData;
import com.telvetia.mt.dto.push.schedule.PushScheduleDto;
import com.telvetia.mt.model.talk.RoomNotice;
import java.util.ArrayList;
import java.util.List;
import com.telvetia.mt.AppState;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.dto.push.ReadState;
import com.telvetia.mt.dto.push.project.PushProjectBadgeDto;
import com.telvetia.mt.ui.main.MainActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.dto.push.P2pCloseData;
import com.telvetia.mt.dto.push.P2pInviteLeaveData;
import com.telvetia.mt.dto.push.P2pNotiData;
import com.telvetia.mt.dto.push.RoomNamePushData;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import com.telvetia.mt.dto.push.AlbumCommentData;
import com.telvetia.mt.dto.push.AlbumImageRegData;
import com.telvetia.mt.dto.push.P2pChangeData;
import com.telvetia.mt.dto.push.P2pDelData;
import com.telvetia.mt.dto.push.P2pForcedData;
import com.telvetia.mt.model.push.ReadReceiptData;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester;
import com.telvetia.mt.dto.push.ReadStatusData;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.dto.push.PushMessage;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.dto.push.AttachGroup;
import com.telvetia.mt.dto.push.ProfileRequest;
import com.telvetia.mt.dto.push.RoomApprovalData;
import com.telvetia.mt.dto.push.RoomInviteData;
import com.telvetia.mt.model.push.PushPayload;

/**
 * The overrides attach, onMessage, onFcmKey, onTpcKey, onInit and onError are the entry points.
 * handlePushIntent, called from onMessage, routes each push to one of the handler methods below,
 * and those handlers share the fields that attach fills in.
 */
public class TalkPushHandler extends PushDispatcher{
	private static final String			TAG	= "d";
	/**
	 * Log tag built from the class's simple name. The handlers use it alongside TAG, often both
	 * within one method.
	 */
	private static final String TAG2 = TalkPushHandler.class.getSimpleName();
	
	/**
	 * Set in attach and used by showNotification without a null check, so a notification can only
	 * be raised after attach has run.
	 */
	private NotificationHelper					notificationHelper;
	Toast 											toast;
	/**
	 * Context passed to attach. The DAO calls, string and resource lookups, explicit broadcasts
	 * and the call-service start in this class all go through it.
	 */
	Context 										context;
	/**
	 * Main-looper handler created in attach. sendPushNotification posts its toast work here, so
	 * that work runs on the UI thread whatever thread delivers the push.
	 */
	private Handler 									handler;
	/**
	 * Built inside a Runnable that attach posts to the main looper, so it stays null until that
	 * Runnable has run on the UI thread.
	 */
	private ImageLoader 							imageLoader = null;
	/**
	 * Preferences for the signed-in user. It supplies the user id, the new-message and group alarm
	 * settings, the badge flags, the push keys and the letter reader identity. Assigned in attach.
	 */
	AppPreferences 									userSession = null;
	/**
	 * Signed-in user's id. It is 0 until attach reads it from preferences, and onTpcKey reads it
	 * again. Handlers compare sender ids with it to tell the user's own messages from others', and
	 * onMessage ignores every push while it is 0 or less.
	 */
	private int 										userId = 0;
	/**
	 * Shared parser used by several handlers. Other methods create a fresh default Gson per call,
	 * which parses the same way.
	 */
	private Gson 									gson = new Gson();

	private void handleTodoBadgeJson(String data) {
		try {
			PushTodoBadgeDto todoBadgeDto = gson.fromJson(data, PushTodoBadgeDto.class);
			userSession.setTodoBadge(todoBadgeDto.getUnreadCount() > 0);
			postEvent(524312, 0, 0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles TALK_TODO_REG, _SHARE, _MOD, _DELETE and _ALARM. The payload is parsed before the
	 * try, so malformed JSON escapes to onMessage's catch. Inside the try the message is stored
	 * and the room is updated. The code after the try decides on notifications, and it only goes
	 * on when both the room and the reloaded message were obtained.
	 */
	private void handleTalkMessage(LoginInfo loginInfo, String data, String deviceMessageUuid) {
		TodoPushData todoPushData = gson.fromJson(data, TodoPushData.class);

		// These locals live outside the try because the notification code after it reads room and
		// message, even when a DbException cut the store short.
		boolean iswrite = false;
		TalkRoom room = null;
		TalkMessage message = null;
		int unreadCnt = 0;
		
		try {
			// A push whose device message id was already seen for this room is dropped here,
			// before anything is written, badged or notified.
			if(TalkDAOFactory.isDuplicateRequestMessage(context, todoPushData.getRoomId(), deviceMessageUuid)){
				Logger.w(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + todoPushData.getRoomId() + ", deviceMessageUuid : " + deviceMessageUuid);
				return;
			}

			if (shouldSuppressPush(loginInfo.getType(), data)) {
				Logger.d(TAG, "isIgnoreCheckNoti > setTodoBadge");
				handleTodoPush(todoPushData);
				return;
			} else {

				// build UserProfile
				UserProfile pf = new UserProfile();
				// Sender profile built from the push, with empty strings and zeros for the fields
				// the payload lacks. It becomes the message's file and, for an existing room, is
				// also saved through addMemberInfo.
				pf.setId(todoPushData.getSenderId());
				pf.setType((short) 0);
				pf.setGroupTotal(0);
				pf.setCompany("");
				pf.setName(todoPushData.getName());
				pf.setParentName("");
				pf.setSenderComment("");
				pf.setPosition(todoPushData.getPosition());
				pf.setEmail("");
				pf.setPictureUrl(todoPushData.getPictureUrl());
				pf.setFavorite(false);
				pf.setInstalled(true);
				pf.setFavoriteId(0);


				message =new TalkMessage();
				MessageBody body = new MessageBody();

				body.setContent(todoPushData.getContent());
				body.setMeetingFlag(todoPushData.getMeetingFlag());
				body.setFileName(todoPushData.getFileName());
				body.setType(todoPushData.getMessageType());
				body.setStatus(todoPushData.getStatus());
				body.setMemberCount(todoPushData.getMemberCount());
				body.setTitle(todoPushData.getSubject());
				body.setProjectHostName(todoPushData.getHostName());
				body.setProjectHostPosition(todoPushData.getHostTitle());
				body.setHidden(todoPushData.getHidden());
				body.setSenderInfo(todoPushData.getSenderInfo());
				body.setAttachment(todoPushData.getAttachment());
				body.setSize(todoPushData.getSize());
	
				// This handler stores size 52, where the vote, project-talk and new-schedule
				// handlers use 54, 53 and 55. The room copies the value into messageLimit further
				// down.
				message.size = 52;
	            message.type = 4;
	            message.talkInfo = body ;
	            message.talkId = todoPushData.getTalkId();
	            // readCount holds the current user's id and seqNo the room id, as in the other
	            // handlers. file carries the sender profile, and targetIds and topicName both
	            // carry the member id list.
	            message.readCount = userId;
	            message.seqNo = todoPushData.getRoomId();
	            message.senderId = todoPushData.getSenderId();
	            message.file = pf ;
				message.targetIds = todoPushData.getMemberIds();
				message.topicName = todoPushData.getMemberIds();
	
				// Own messages get status 200 and viewMode 202, and others' messages get 100 and
				// 101. Status 100 later decides whether an existing room takes the sender's
				// picture URL and the room title.
				if (message.senderId == userId) {
					message.status = 200;
					message.viewMode = 202;
				} else {
					message.status = 100;
					message.viewMode = 101;
				}
				// The numeric date is turned into a string, run through DateUtils.convertDate with
				// the yyyyMMddHHmmssSSS pattern and parsed to a long. The same value becomes the
				// room's lastTime and updateTime.
				message.timestamp = StringUtils2.toLong(DateUtils.convertDate(todoPushData.getDate() + "", "yyyyMMddHHmmssSSS"));
				message.buildDisplayText(context);
				message.updateTimeText(context);
		
				// A false result ends the method after a log line, so no room update, event, badge
				// or notification follows.
				iswrite = TalkDAOFactory.addMessage(context, message, userId);
				if(!iswrite){
					Logger.w(TAG,"addMessage failed!!! ==> rid : " + todoPushData.getRoomId() + ", tid : " + todoPushData.getTalkId() + ", title = " + todoPushData.getRoomTitle() + ", date : " + todoPushData.getDate());
					return;
				}
				// A null result means the room is not stored locally yet. In that case the else
				// branch builds and inserts a new room instead of updating one.
				room = TalkDAOFactory.getRoomInfo2(context,  todoPushData.getRoomId(), userId);
				if(room != null){
					// Only for messages from others does the room take the sender's picture URL as
					// senderName and the room title as lastMessage. Own messages leave both as
					// stored.
					if(message.status == 100){
						room.senderName = todoPushData.getPictureUrl();
						room.lastMessage = todoPushData.getRoomTitle();
					}
						
					room.messageCount = todoPushData.getMessageCount();
					room.roomType = (short) todoPushData.getRoomType();
					// unreadCount is overwritten with the push's mType. The zero test below, the
					// new-room branch and the group-alarm checks in the notification step all test
					// that same mType value.
					room.unreadCount = todoPushData.getMType();
				
						// Rooms with mType 0 keep one profile in attachment, which is refreshed in
						// place from another sender's push. This path therefore relies on the
						// stored room already holding an attachment object.
						if(room.unreadCount == 0 && message.senderId != userId){
							room.attachment.setId(todoPushData.getSenderId());
							room.attachment.setName(todoPushData.getName());
							room.attachment.setPosition(todoPushData.getPosition());
							room.attachment.setPictureUrl(todoPushData.getPictureUrl());
						}
					
					// These lines copy the new message's timestamp, status, size, type and text
					// into the room summary. refreshRoomInfo may replace the text fields again
					// when a later message is already stored.
					room.lastTime = message.timestamp;
					room.meetingFlag = message.status;
					room.messageLimit = message.size;
					room.contentType = message.type;
					room.content = message.message;
					room.updateTime = room.lastTime;
					room.updateDisplayText(context);
					room.updateTimeText(context);
			
					// The room is saved before refreshRoomInfo runs. refreshRoomInfo only changes
					// the in-memory room and posts event 1049876, so any correction it makes is
					// not written to the database by this method.
					TalkDAOFactory.modifyRoomInfo(context, room, todoPushData.getRoomId(), userId); 
					// 상대방 프로파일정보를 저장한다.
					TalkDAOFactory.addMemberInfo(context, pf);
					
					refreshRoomInfo(iswrite, room, message);
					
				}else{
					// 최초 방생성
					room = new TalkRoom();
					// The new room is built only from the push: the owner is the current user and
					// the state is 0. For mType 0, another sender's name and position become the
					// title, and the sender profile fills attachment.
					room.roomId = todoPushData.getRoomId();
					room.ownerId = userId;
					room.state = 0;
					room.roomType = (short) todoPushData.getRoomType();
					room.unreadCount = todoPushData.getMType();
					room.lastMessage = todoPushData.getRoomTitle();	
					if(room.unreadCount == 0){
						if(message.senderId != userId)
							room.lastMessage = todoPushData.getName() + " " + todoPushData.getPosition();
						
						room.attachment = pf;
					}
					room.messageCount = todoPushData.getMessageCount();
					room.senderName = todoPushData.getPictureUrl();	
	
					room.lastTime = message.timestamp;
					room.meetingFlag = message.status;
					room.messageLimit = message.size;
					room.contentType = message.type;
					room.content = message.message;
					room.updateTime = room.lastTime;
					room.updateDisplayText(context);
					room.updateTimeText(context);
					room.memberIds = todoPushData.getMemberIds();
					// The room is inserted first, and then MTBroadcastReceiver is asked for the
					// full room information, with the new room, the message and
					// IS_LIST_CHANGE_ORDER true. The explicit component means only that receiver
					// gets the intent.
					TalkDAOFactory.addRoom(context, room, userId);
					
					// insert 후 채팅방 정보 요청
					Intent intent = new Intent(context, MTBroadcastReceiver.class);
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
					intent.putExtra("ROOM_INFO", room);
					intent.putExtra("TALK_INFO", message);
					intent.putExtra("IS_LIST_CHANGE_ORDER", true);
					
					context.sendBroadcast(intent);
					
				}
			}
			
			// Reloads the stored copy, so event 4 and the notification text use what the database
			// holds rather than the object built here.
			message = TalkDAOFactory.getMessageInfo(context, message.talkId, userId);
			
			// Unread total for the user. It feeds the UNREAD_COUNT extra of the notification and
			// the launcher badge.
			unreadCnt = TalkDAOFactory.getUnReadCountMessage2(context, userId);
			
			postEvent(4, room.roomId, message.talkId, room, message);
			handleTodoPush(todoPushData);
		
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 내가 보낸 메시지이거나 roomType 50인 방은 알림 처리하지 않는다.
		if (todoPushData.getSenderId() == userId || todoPushData.getRoomType() == 50) {
			return;
		}

		if ((room == null) || (message == null)) {
			Logger.w(TAG, "Talk Message DB Insert Failure ==> roomId="+todoPushData.getRoomId());
			return;
		}

		// The notification body is the stored message's displayText, not the raw content from the
		// push.
		String msg = message.displayText;
			
		// 상단 Notification
		boolean topShow = true;
		// 푸시 알림
		boolean sendShow = true;
		
		// A silent push without the alert flag turns off both the top notification and the push
		// alert.
		if(StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) {
			topShow = false;
			sendShow = false;
		}
		
		// A new-message alarm setting other than yes silences both.
		if(!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
			topShow = false;
			sendShow = false;
		}
		
		if(!topShow && !sendShow) {
			return ;
		}
		
		// Notification title: sender name, a space, then the position, where a null position
		// becomes empty. A missing position therefore still leaves a trailing space.
		String description = todoPushData.getName() + " " + StringUtils2.nullToEmpty(todoPushData.getPosition());
		
		// Starts from the room's own alarm option. A noti state of "P" below always switches it
		// off.
		boolean alarmOn = room.alarmOption.isAlarm();
		
		if(todoPushData.getNotiStat().equals("P") == true) {
			alarmOn = false;
		}
		
		// Example: mType 2, group alarm not yes, room alarm on and noti state "N". showAlarm stays
		// false, so the notification goes through showNotificationSilently, and alarmOn becomes
		// false, so no toast follows. With mType 0, showAlarm simply copies alarmOn.
		if(topShow) {
			boolean showAlarm = false;
			// Rooms with unread messages alarm only while the group alarm setting is yes.
			if(todoPushData.getMType() == 0 || StringUtils2.isTrue(userSession.getGroupAlarm())) {
				showAlarm = alarmOn;
			}
		
			showNotification(4097, room, unreadCnt, description, msg, showAlarm);
			// From here alarmOn follows the shown notification, so a silent notification also
			// means no toast below.
			alarmOn = showAlarm;
		}

		// topShow and sendShow are always set together, so whenever this block runs, alarmOn
		// already equals showAlarm from the block above.
		if(sendShow && alarmOn) {
			if(todoPushData.getMType() != 0) {
				if(!StringUtils2.isTrue(userSession.getGroupAlarm()))
					return;
			}
		
			// The room type, the sender line, the message text and the picture URL go to
			// sendPushNotification, with an empty type string.
			sendPushNotification(todoPushData.getRoomType(), "", description, msg, todoPushData.getPictureUrl());
		}
		
		// 뱃지 갱신
		BadgeUtils.setBadgeCount(context, unreadCnt);
	}
	
	/**
	 * Counterpart of handleTodoBadgeJson for votes: it stores whether the unread count is above
	 * zero and posts event 524313. Parse failures are printed and nothing changes.
	 */
	private void handleVoteBadgeJson(String data) {
		try {
			PushVoteBadgeDto voteBadgeDto = gson.fromJson(data, PushVoteBadgeDto.class);
			userSession.setVoteBadge(voteBadgeDto.getUnreadCount() > 0);
			postEvent(524313, 0, 0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 수신된 톡 푸시 메시지 처리 함수
     */
    private void processTalkMessage(LoginInfo pushSendData, String deviceContent, String deviceMessageUuid) {
        // Handles TALK_VOTE_REG and TALK_VOTE_CLOSE. The parse is outside the try, so bad JSON
        // goes to onMessage's catch. isPush starts true and isShowAlarm false, and both are
        // decided again in the notification step.
        TalkPushData data = gson.fromJson(deviceContent, TalkPushData.class);
        boolean isPush = true;
        boolean isShowAlarm = false;
        int badgeCount = 0;
        TalkRoom room = null;
        TalkMessage message = null;

        try {
            if (TalkDAOFactory.isDuplicateRequestMessage(context, data.getRoomId(), deviceMessageUuid)) {
                Logger.debug(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + data.getRoomId() + ", deviceMessageUuid : " + deviceMessageUuid );
                return;
            }

            // If the vote category is off in the project alarm settings, only handleVotePush runs
            // to set the badges. Nothing is stored and no notification is shown.
            if (shouldSuppressPush(pushSendData.getType(), deviceContent)) {
                Logger.info(TAG, "isIgnoreCheckNoti > setVoteBadge");
                handleVotePush(data);
                return;
            }
            // Constant false, written into room.isOpened below when the stored room had that flag
            // set.
            boolean isOpened = false;

            UserProfile fromProfile = new UserProfile();
            fromProfile.setId(data.getSenderId());
            fromProfile.setType((short) 0);
            fromProfile.setGroupTotal(0);
            fromProfile.setCompany("");
            fromProfile.setName(data.getName());
            fromProfile.setTask("");
            fromProfile.setParentName("");
            fromProfile.setPosition(data.getPosition());
            fromProfile.setEmail("");
            fromProfile.setPictureUrl(data.getPictureUrl());
            fromProfile.setFavorite(false);
            fromProfile.setInstalled(true);
            fromProfile.setFavoriteId(0);

            message = new TalkMessage();
            MessageBody messageBody = new MessageBody();
            // The body type is the push's message key, and size 54 is stored for vote messages.
            // The room copies that size into messageLimit.
            messageBody.setType(data.getMessageKey());
            messageBody.setMessage(data.getMessage());
            messageBody.setTitle(data.getSubject());
            messageBody.setUrl(data.getUrl());
            message.size = 54;
            message.type = 4;
            message.talkInfo = messageBody;
            message.talkId = data.getTalkId();
            message.readCount = userId;
            message.seqNo = data.getRoomId();
            message.senderId = data.getSenderId();
            message.file = fromProfile;
            message.targetIds = data.getMemberIds();
            message.topicName = data.getMemberIds();

            // The three project-change keys are stored with status 300 and viewMode 102 whoever
            // sent them. Status 300 later leaves the room summary untouched, and these keys skip
            // notifications.
            if ("TALK_PROJECT_CHANGE_NAME".equals(data.getMessageKey()) || "TALK_PROJECT_CHANGE_HOST".equals(data.getMessageKey()) || "TALK_TOPIC_CHANGE_MANAGER".equals(data.getMessageKey())) {
                message.status = 300;
                message.viewMode = 102; // talk message 셋팅
            } else if (message.senderId == userId) {
                message.status = 200;
                message.viewMode = 202; // talk message 셋팅
            } else {
                message.status = 100;
                message.viewMode = 101; // talk message 셋팅
            }
            message.timestamp = StringUtils2.toLong(DateUtils.convertDate(data.getDate() + "", "yyyyMMddHHmmssSSS"));
            message.buildDisplayText(context);
            message.updateTimeText(context);

            // On success the room is loaded or created. On failure the else branch at the end of
            // the try logs and returns before any notification.
            boolean isRes = TalkDAOFactory.addMessage(context, message, userId);
            if (isRes) {
                room = TalkDAOFactory.getRoomInfo2(context, data.getRoomId(), userId);

                // A stored room flagged isOpened is reset to false, saved through modifyRoomLeave
                // with false and announced with event 1049876, all before the summary update.
                if (room != null && room.isOpened) {
                    room.isOpened = isOpened;
                    TalkDAOFactory.modifyRoomLeave(context, room.roomId, false, userId);

                    postEvent(1049876, room.roomId, 0, room, null);
                }

                // Unknown room: a new one is built from the push and inserted, and then
                // MTBroadcastReceiver is asked for its full information with the list-reorder
                // flag.
                if (room == null) {
                    room = new TalkRoom();
                    room.roomId = data.getRoomId();
                    room.ownerId = userId;
                    room.state = 0;
                    room.roomType = (short) data.getRoomType();
                    room.unreadCount = data.getMType();
                    room.lastMessage = data.getRoomTitle();

                    // With mType 0 the new room keeps the sender profile in attachment. When
                    // someone else sent the push, the title becomes name and position instead of
                    // the room title.
                    if (room.unreadCount == 0) {
                        if (message.senderId != userId) {
                            room.lastMessage = data.getName() + " " + data.getPosition();
                        }

                        room.attachment = fromProfile;
                    }

                    room.messageCount = data.getMessageCount();
                    room.senderName = data.getPictureUrl();

                    // Status 300 messages leave the new room's time and content fields untouched,
                    // so a project-change notice does not become its last message.
                    if (message.status != 300) {
                        room.lastTime = message.timestamp;
                        room.meetingFlag = message.status;
                        room.messageLimit = message.size;
                        room.contentType = message.type;
                        room.content = message.message;
                        room.updateTime = room.lastTime;

                        room.updateDisplayText(context);
                        room.updateTimeText(context);
                    }

                    room.memberIds = data.getMemberIds();

                    TalkDAOFactory.addRoom(context, room, userId);

                    Intent i = new Intent(context, MTBroadcastReceiver.class);
                    i.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    i.putExtra("ROOM_INFO", room);
                    i.putExtra("TALK_INFO", message);
                    i.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context.sendBroadcast(i);
                } else {
                    if (message.status == 100) {
                        room.senderName = data.getPictureUrl();
                    }

                    room.lastMessage = data.getRoomTitle();
                    room.messageCount = data.getMessageCount();
                    room.roomType = (short) data.getRoomType();
                    room.unreadCount = data.getMType();

                    if (room.unreadCount == 0) {
                        if (message.senderId != userId) {
                            room.attachment.setId(data.getSenderId());
                            room.attachment.setName(data.getName());
                            room.attachment.setPosition(data.getPosition());
                            room.attachment.setPictureUrl(data.getPictureUrl());
                        }
                    }

                    // Status 300 messages keep the stored summary as it was, so the room keeps its
                    // previous last message and time.
                    if (message.status != 300) {
                        room.lastTime = message.timestamp;
                        room.meetingFlag = message.status;
                        room.messageLimit = message.size;
                        room.contentType = message.type;
                        room.content = message.message;
                        room.updateTime = room.lastTime;

                        room.updateDisplayText(context);
                        room.updateTimeText(context);
                    }

                    TalkDAOFactory.modifyRoomInfo(context, room, data.getRoomId(), userId);
                    TalkDAOFactory.addMemberInfo(context, fromProfile);

                    // Reconciles the room summary with the latest stored message and posts event
                    // 1049876.
                    refreshRoomInfo(isRes, room, message);
                }

                // Reloads the stored message and the unread total before event 4. handleVotePush
                // then applies the vote and project badge rules.
                message = TalkDAOFactory.getMessageInfo(context, message.talkId, userId);
                badgeCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

                postEvent(4, room.roomId, message.talkId, room, message);

                handleVotePush(data);
            } else {
                Logger.debug(TAG, "addMessage failed!!! ==> rid : " + data.getRoomId() + ", tid : " + data.getTalkId()
                        + ", title = " + data.getRoomTitle() + ", date : " + data.getDate());
                return;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only messages from others, outside room type 50 and not carrying one of the
        // project-change keys, can notify.
        if (data.getSenderId() != userId && data.getRoomType() != 50) {
            if (!"TALK_PROJECT_CHANGE_NAME".equals(data.getMessageKey()) && !"TALK_PROJECT_CHANGE_HOST".equals(data.getMessageKey()) && !"TALK_TOPIC_CHANGE_MANAGER".equals(data.getMessageKey())) {
                if (room != null && message != null) {
                    String messageBody = message.displayText;

                    boolean isShow = true;
                    isPush = true;

                    // A silent push without the alert flag turns off both the shown notification
                    // and the push.
                    if (StringUtils2.isTrue(pushSendData.getSilentFlag()) && !StringUtils2.isTrue(pushSendData.getAlertFlag())) {
                        isShow = false;
                        isPush = false;
                    }

                    // A new-message alarm setting other than yes silences both the notification
                    // and the push.
                    if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                        isShow = false;
                        isPush = false;
                    }

                    if (isPush || isShow) {
                        String title = data.getName() + " " + StringUtils2.nullToEmpty(data.getPosition());

                        // Starts from the room's alarm option. A noti state of "P" then forces it
                        // off before the shown notification and the push are decided.
                        boolean isAlarmOn = room.alarmOption.isAlarm();

                        if (data.getNotiStat().equals("P")) {
                            isAlarmOn = false;
                        }

                        if (isShow) {
                            // The alarm sounds only when unreadCount is 0 or the group alarm
                            // setting is yes. isAlarmOn is then overwritten below so the push
                            // decision follows the shown notification.
                            if (data.getMType() == 0 || StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                isShowAlarm = isAlarmOn;
                            }

                            // Type 4097 routes to the conversation screen for this room, unless
                            // that room is already on screen. showNotification makes that check.
                            showNotification(4097, room, badgeCount, title, messageBody, isShowAlarm);
                            isAlarmOn = isShowAlarm;
                        }

                        if (isPush) {
                            if (isAlarmOn) {
                                if (data.getMType() != 0) {
                                    if (!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                        // This return also skips BadgeUtils.setBadgeCount below.
                                        // Only non-zero unreadCount with the group alarm off
                                        // takes this path.
                                        return;
                                    }
                                    sendPushNotification(data.getRoomType(), "", title, messageBody, data.getPictureUrl());
                                } else {
                                    sendPushNotification(data.getRoomType(), "", title, messageBody, data.getPictureUrl());
                                }
                            }
                        }

                        // Reached unless the group-alarm return above fired. It sets the launcher
                        // badge to the total unread count.
                        BadgeUtils.setBadgeCount(context, badgeCount);
                    }
                } else {
                    Logger.debug(TAG, "Talk Message DB Insert Failure ==> roomId=" + data.getRoomId());
                }
            }
        }
    }

    /**
     * 수신된 메시지 id 목록의 메시지를 삭제하고 이벤트를 알리는 함수
     */
    private void handleBookmarkDelete(String deviceContent) {
        // Converts the talk id list to an int array, deletes those messages for the current user
        // and posts event 524311, with the parsed payload in the room slot. There is no duplicate
        // check and no notification.
        RoomEventData data = new Gson().fromJson(deviceContent, RoomEventData.class);

        TalkDAOFactory.removeMessages(context, data.getTalkIds().stream().mapToInt(Integer::intValue).toArray(), userId);

        postEvent(524311, data.getRoomId(), 0, data, null);
    }

    /**
     * 수신된 북마크 정보를 저장하고 이벤트를 알리는 함수
     */
    private void handleBookmarkInsert(String deviceContent) {
        // Stores the bookmark as parsed and posts event 524310 with its room id and the DTO. There
        // is no duplicate check and no notification.
        TalkBookmarkDto data = new Gson().fromJson(deviceContent, TalkBookmarkDto.class);

        TalkDAOFactory.addBookmark(context, data);

        postEvent(524310, data.getRoomId(), 0, data, null);
    }

    /**
     * sender 및 수신자를 비교하기 위한 함수
     */
    private boolean isAvailableReceiver(int roomType, int senderId, String[] memberIds) {
        // Room type 50 returns true whatever the members. A null or empty member list returns
        // false, and a sender equal to the current user returns true. Otherwise the result is true
        // only if some member id string equals the user id string. Example: user 42, room type 10,
        // sender 7, members {"7", " 42"}: " 42" is not trimmed, so the result is false.
        String currUserIdnfr = userId + "";
        String sendUserIdnfr = "";

        if (roomType == 50) {
            return true;
        } else if (memberIds == null || memberIds.length <= 0) {
            return false;
        }

        sendUserIdnfr = senderId + "";
        // Ids are compared as decimal strings, so a member entry "042" would not match user 42.
        if (sendUserIdnfr.equals(currUserIdnfr)) {
            return true;
        }

        for (int i = 0, size = memberIds.length; i < size; i++) {
            String recvUserIdnfr = memberIds[i];
            Logger.debug(TAG, "***** checkAvailableReceiveUserIds : recvUserIdnfr = " + recvUserIdnfr + ", currUserIdnfr = " + currUserIdnfr);
            // nullToEmpty lets null entries in the array be compared without throwing. An empty
            // string never equals a user id string.
            if (StringUtils2.nullToEmpty(recvUserIdnfr).equals(currUserIdnfr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 임시 대화방(-999) 정리 함수
     */
    private void removeTemporaryRoom(int newRoomId) {
        try {

            // -999 is the temporary room id. With no messages it is removed under userId,
            // otherwise newRoomId is passed as the third argument.
            int tempRoomId = -999;
            int userManageRoom = 50;

            // Removal and event 1049894 happen only when a temporary room is stored. The event
            // carries the old room's id with null objects.
            TalkRoom oldRoom = TalkDAOFactory.getRoomInfo2(context, tempRoomId, userId);
            if (oldRoom != null) {
                TalkMessage lastMessages = TalkDAOFactory.getLastMessageInfo(context, tempRoomId, userId);
                if (lastMessages == null) {
                    TalkDAOFactory.removeRoomAndMessages(context, tempRoomId, userId);
                } else {
                    TalkDAOFactory.removeRoomAndMessages(context, tempRoomId, newRoomId);
                }

                postEvent(1049894, oldRoom.roomId, 0, null, null);
            }

            // This removal with -1 and 50, 50 runs on every call, even when no temporary room was
            // found. Errors from either step are printed in debug mode and logged otherwise, never
            // thrown.
            TalkDAOFactory.removeRoom2(context, -1, userManageRoom, userManageRoom);

        } catch (DbException e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * 회의 알람 메시지 처리 함수
     */
    private void handleMeetingAlarm(LoginInfo pushSendData, String recvMessage) {
        // Handles P2P_MEETING_ALARM. The target room is looked up by receiverId, and a database
        // error or a missing room ends the method before any message is built.
        MeetingRecipient data = new Gson().fromJson(recvMessage, MeetingRecipient.class);
        TalkRoom tRoom = null;

        try {
            // 메시지 수신 대화방 정보 확인
            tRoom = TalkDAOFactory.getRoomInfo2(context, data.receiverId, userId);
        } catch (DbException e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.debug(TAG, e.getMessage());
        }

        if (tRoom == null) {
            Logger.debug(TAG, "docMeetingAlarm() Not Run --> ROOM INFO NOT EXIST");
            return;
        }

        try {
            String senderName = "";
            String displayText = "";
            boolean isShow = true;
            boolean isPush = true;

            MessageBody messageBody = new MessageBody();
            messageBody.setType("TYPE_MEETING_ALARM");
            messageBody.setHidden(false);
            messageBody.setMeetingId(data.meetingId);
            messageBody.setTitle(data.meetingTitle);
            messageBody.setAlarmTime(data.reserveAlarm);

            // The sender profile comes from the stored member table. A member that is not stored
            // leaves message.file null.
            UserProfile fromProfile = TalkDAOFactory.getMemberInfo(context, data.userId);
            TalkMessage message = new TalkMessage();
            // With no server talk id, one is derived from the clock: milliseconds modulo
            // Integer.MAX_VALUE, always between 0 and 2147483646. Example: 5000000000 ms gives
            // 5000000000 − 2 × 2147483647 = 705032706.
            message.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            message.readCount = userId;
            message.seqNo = tRoom.roomId;
            message.senderId = data.userId;
            // Status 300, size 101 and viewMode 102 with empty text. The meeting id, title and
            // alarm time travel in messageBody.
            message.status = 300;
            message.size = 101;
            message.type = 4;
            message.message = "";
            message.talkInfo = messageBody;
            message.viewMode = 102; // 메세지 표시 용
            message.file = fromProfile;

            message.timestamp = StringUtils2.toLong(DateUtils.convertDate(data.date, "yyyyMMddHHmmssSSS"));
            message.buildDisplayText(context);
            message.updateTimeText(context);

            // The room update and the events below follow whatever addMessage returns.
            TalkDAOFactory.addMessage(context, message, userId);

            tRoom.meetingFlag = message.status;
            tRoom.messageLimit = message.size;
            tRoom.contentType = message.type;
            // Here the room content is the JSON of the message body, not the message text, because
            // the text is empty.
            tRoom.content = new Gson().toJson(messageBody);
            tRoom.updateTime = message.timestamp;
            tRoom.updateDisplayText(context);

            TalkDAOFactory.modifyRoomInfo(context, tRoom, tRoom.roomId, userId);

            // Three events, in this order: 1049876 with the message, 1049875 with the room only,
            // then event 4 with both.
            postEvent(1049876, tRoom.roomId, message.talkId, tRoom, message);
            postEvent(1049875, tRoom.roomId, 0, tRoom, null);
            postEvent(4, tRoom.roomId, message.talkId, tRoom, message);

            int badgeCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            // The notification title uses the sender name and position from the payload, not from
            // the stored profile, so it works even when getMemberInfo found nothing.
            senderName = data.senderName + " " + StringUtils2.nullToEmpty(data.position);
            displayText = message.displayText;

            isShow = true;
            isPush = true;

            if (StringUtils2.isTrue(pushSendData.getSilentFlag()) && !StringUtils2.isTrue(pushSendData.getAlertFlag())) {
                isShow = false;
                isPush = false;
            }

            if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                isShow = false;
                isPush = false;
            }

            if (isPush || isShow) {
                boolean isAlarm = tRoom.alarmOption.isAlarm();

                // A type of "P" forces the alarm off. The group check below can also mute it for a
                // non-zero receiverType.
                if (data.type.equals("P")) {
                    isAlarm = false;
                }

                if (isShow) {
                    // For a non-zero receiverType with the group alarm off, the alarm is muted
                    // before the notification is shown.
                    if (data.receiverType != 0 && !StringUtils2.isTrue(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }
                    showNotification(4097, tRoom, badgeCount, senderName, displayText, isAlarm);
                }

                if (isPush) {
                    if (isAlarm) {
                        // Both branches send the same push. Only the group alarm check on a
                        // non-zero receiverType returns early, which also skips the badge update.
                        if (data.receiverType != 0) {
                            if (!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                return;
                            }
                            sendPushNotification(data.receiverType, "", senderName, displayText, "");
                        } else {
                            sendPushNotification(data.receiverType, "", senderName, displayText, "");
                        }
                    }
                }
                BadgeUtils.setBadgeCount(context, badgeCount);
            }
        } catch (DbException e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Handles P2P_MEETING_ENTER, _LEAVE, _START, _CLOSE and _CLOSE_NOTI. CLOSE_NOTI only records
     * the meeting end and posts event 524299. Every other key builds a system message, but only
     * START and CLOSE store it and update the room, and only they can notify others.
     */
    private void handleP2pMeetingNoti(LoginInfo loginInfo, String notiData) {
        MeetingMessage input = new Gson().fromJson(notiData, MeetingMessage.class);

        TalkRoom roomInfo = null;
        UserProfile profileInfo = null;
        int unreadCount = 0;
        int messageStatus = 300;
        int meetingFlag = 99;
        String message = "";

        boolean isStartMeeting = false;
        boolean isClose = false;

        if ("P2P_MEETING_CLOSE_NOTI".equals(input.messageKey)) {
            // The end time is the payload date as a string. No room lookup, message or
            // notification is made for this key.
            TalkDAOFactory.modifyMeetingEndStatus(context, input.meetingId, input.receiverId, "" + input.date);
            postEvent(524299, input.receiverId, input.meetingId, input, null);
            return;
        }

        try {
            // A database error ends the method. A missing room returns null instead, which makes
            // the message build below throw; the broad catch absorbs that, and the final null
            // check logs it.
            roomInfo = TalkDAOFactory.getRoomInfo2(context, input.receiverId, userId);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }

        // P2P 화상상담 종료
        isClose = "P2P_MEETING_CLOSE".equals(input.messageKey);

        // P2P 화상상담 시작
        isStartMeeting = "P2P_MEETING_START".equals(input.messageKey);

        MessageBody msg = new MessageBody();
        msg.setActive(false);
        msg.setUserName(input.receiverName);
        msg.setMeetingId(input.meetingId);
        // This second call replaces the receiverName set just above, so the enter and leave texts
        // are built from messageArgs.
        msg.setUserName(input.messageArgs);

        // ENTER and LEAVE keep the defaults, status 300 and size 99. START and CLOSE set status
        // 100 or 200 by sender and size 51.
        if ("P2P_MEETING_ENTER".equals(input.messageKey)) {
            msg.setType("TYPE_MEETING_ENTER");
            message = context.getString(R.string.meeting_info_enter, msg.getUserName());
            messageStatus = 300;
        } else if ("P2P_MEETING_LEAVE".equals(input.messageKey)) {
            msg.setType("TYPE_MEETING_LEAVE");
            message = context.getString(R.string.meeting_info_leave, msg.getUserName());
            messageStatus = 300;
        } else if ("P2P_MEETING_CLOSE".equals(input.messageKey)) {
            message = context.getString(R.string.meeting_end);
            msg.setType("TYPE_MEETING_CLOSE");
            // Status is 200 when the current user is the sender and 100 otherwise.
            // handleDocMeetingPush uses the same split.
            if (input.tUserId != userId) {
                messageStatus = 100;
            } else {
                messageStatus = 200;
            }
            meetingFlag = 51;
        } else if ("P2P_MEETING_START".equals(input.messageKey)) {
            message = context.getString(R.string.meeting_start);
            msg.setType("TYPE_MEETING_START");
            if (input.tUserId != userId) {
                messageStatus = 100;
            } else {
                messageStatus = 200;
            }
            meetingFlag = 51;
        }

        try {
            profileInfo = TalkDAOFactory.getMemberInfo(context, input.tUserId);

            TalkMessage talkInfo = new TalkMessage();
            // The server talk id is used when it is positive. Otherwise one is derived from the
            // clock modulo Integer.MAX_VALUE.
            talkInfo.talkId = input.tid > 0 ? input.tid : (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            talkInfo.readCount = userId;
            talkInfo.seqNo = roomInfo.roomId;
            talkInfo.senderId = input.tUserId;
            talkInfo.status = messageStatus;
            talkInfo.size = meetingFlag;
            talkInfo.type = 4;
            talkInfo.message = message;
            talkInfo.talkInfo = msg;
            // readCount was just set to the user id, so this compares the sender with the current
            // user: 202 for own messages, 101 for others'.
            talkInfo.viewMode = (talkInfo.senderId == talkInfo.readCount) ? 202 : 101;
            talkInfo.file = profileInfo;
            talkInfo.targetIds = StringUtils2.nullToEmpty(input.recvUserIds);
            talkInfo.topicName = StringUtils2.nullToEmpty(input.recvUserIds);
            talkInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(input.date + "", "yyyyMMddHHmmssSSS"));
            // priority holds the number of meeting PDF files, or 0 when the list is absent.
            talkInfo.priority = input.meetingPdfList != null ? input.meetingPdfList.size() : 0;
            talkInfo.buildDisplayText(context);
            talkInfo.updateTimeText(context);

            // ENTER and LEAVE messages are never inserted, yet events 1049875 and 4 below still
            // carry them along with the room.
            if (isClose || isStartMeeting) {
                // 대화방 제목(시작/종료), 날짜 업데이트
                roomInfo.displayText = message;
                roomInfo.updateTime = talkInfo.timestamp;
                TalkDAOFactory.addMessage(context, talkInfo, userId);
                TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, userId);
                postEvent(1049876, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
            }
            // Read for every key. Only the START and CLOSE notification path uses the total.
            unreadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            // CLOSE stores the meeting PDF file list. START sets meeting status 1 and posts
            // 524300. Any other key posts 524298.
            if (isClose) {
                TalkDAOFactory.addMeetingMessageFiles(context, input, input.meetingPdfList, userId);
            } else if (isStartMeeting) {
                TalkDAOFactory.updateMeetingStatus(context, input.meetingId, 1);
                postEvent(524300, roomInfo.roomId, talkInfo.talkId, input, null);
            } else {
                postEvent(524298, roomInfo.roomId, talkInfo.talkId, input, null);
            }

            postEvent(1049875, roomInfo.roomId, 0, roomInfo, null);
            postEvent(4, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // P2P 화상상담 종료 및 시작은 무조건 처리
        if (!isClose && !isStartMeeting) {
            return;
        }

        // 화상 상담 당사자가 생성한 경우 Skip
        if (input.tUserId == userId)
            return;

        // roomInfo is null here only when the stored room was missing, because a database error
        // already returned.
        if (roomInfo != null) {
            String title = input.messageKey;
            if (isStartMeeting)
                title = context.getString(R.string.meeting_start);
            else if (isClose)
                title = context.getString(R.string.meeting_close);

            // Notifications are on unless the push is silent without the alert flag. A new-message
            // alarm preference other than yes turns off both the local notification and the push.
            boolean isGroupOn = !StringUtils2.isTrue(loginInfo.getSilentFlag()) || StringUtils2.isTrue(loginInfo.getAlertFlag());
            boolean isPushOn = isGroupOn;
            if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                isGroupOn = false;
                isPushOn = false;
            }

            // The two flags start equal and change together, so they are both true only for a push
            // that is not silent-without-alert, with the new-message alarm on.
            if (isGroupOn || isPushOn) {
                // The title falls back to receiverName when the sender has no stored profile.
                String id = input.receiverName;

                if (profileInfo != null) {
                    id = profileInfo.getName() + " " + StringUtils2.nullToEmpty(profileInfo.getPosition());
                }

                boolean isAlarm = roomInfo.alarmOption.isAlarm();
                if (input.notiStat.equals("P")) {
                    isAlarm = false;
                }
                if (isGroupOn) {
                    // For a non-zero receiver type, the group alarm preference off silences the local
                    // notification. In the push branch below, it suppresses the push entirely.
                    if (input.receiverType != 0 && !StringUtils2.isTrue(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }

                    showNotification(4097, roomInfo, unreadCount, id, title, isAlarm);
                }

                if (isPushOn) {
                    // Here a group alarm that is not yes only skips the toast, and the badge below
                    // is still set.
                    if (isAlarm) {
                        if (input.receiverType != 0) {
                            if (StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                sendPushNotification(input.receiverType, "", id, title, "");
                            }
                        } else {
                            sendPushNotification(input.receiverType, "", id, title, "");
                        }
                    }
                }

                BadgeUtils.setBadgeCount(context, unreadCount);
            }
        } else {
            Logger.log(TAG2, "Talk Message DB Insert Failure ==> roomId=" + input.receiverId);
        }
    }

    /**
     * Handles P2P_DOC_MEETING. It drops duplicates by device message id, stores a message of size
     * 50 and type 10, saves the meeting detail, updates or creates the room and may notify others
     * with the meeting-registration text. The payload parse is outside the try, while any
     * exception inside it is printed and the method goes on to the notification step.
     */
    private void handleDocMeetingPush(LoginInfo loginInfo, String notiData, String deviceMessageUuid) {
        MeetingDetail input = new Gson().fromJson(notiData, MeetingDetail.class);

        TalkRoom roomInfo = null;
        int unreadCount = 0;

        try {
            // 중복 PUSH 메세지에 대한 필터링 처리(deviceMessageUuid 값 동일할 경우)
            if (TalkDAOFactory.isDuplicateRequestMessage(context, input.receiverId, deviceMessageUuid)) {
                Logger.log(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + input.receiverId + ", deviceMessageUuid : " + deviceMessageUuid);
                return;
            }

            TalkMessage talkInfo = new TalkMessage();
            talkInfo.size = 50;
            talkInfo.type = 10;

            UserProfile profileInfo = new UserProfile();
            profileInfo.setId(input.userId);
            profileInfo.setType((short) 0);
            profileInfo.setGroupTotal(0);
            profileInfo.setCompany("");                 // 회사명
            profileInfo.setName(input.name);            // 이름
            profileInfo.setTask("");                    // 부서명
            profileInfo.setParentName("");              // 상위 부서
            profileInfo.setPosition(input.position);    // 직급
            profileInfo.setEmail("");                   // 이메일
            profileInfo.setPictureUrl(input.photoUrl);  // 사용자 사진 URL
            profileInfo.setFavorite(false);
            profileInfo.setInstalled(true);
            profileInfo.setFavoriteId(0);

            talkInfo.talkId = input.tid;
            talkInfo.readCount = userId;
            talkInfo.seqNo = input.receiverId;
            talkInfo.senderId = input.userId;
            talkInfo.file = profileInfo;
            talkInfo.topicName = input.recvUserIds;
            talkInfo.targetIds = input.recvUserIds;
            if (talkInfo.senderId == talkInfo.readCount) {
                talkInfo.status = 200;
                talkInfo.viewMode = 202;
            } else {
                talkInfo.status = 100;
                talkInfo.viewMode = 101;
            }
            talkInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(input.date + "", "yyyyMMddHHmmssSSS"));
            talkInfo.buildDisplayText(context);
            talkInfo.updateTimeText(context);

            // A false insert stops everything, including the meeting detail save and the room
            // update.
            boolean success = TalkDAOFactory.addMessage(context, talkInfo, userId);
            if (!success) {
                Logger.log(TAG2, "addMessage failed!!! ==> rid : " + input.receiverId + ", tid : " + input.tid + ", title = " + input.meetingTitle + ", date : " + input.date);
                return;
            }

            TalkDAOFactory.addMeetingDetail(context, input, userId);

            roomInfo = TalkDAOFactory.getRoomInfo2(context, input.receiverId, userId);
            if (roomInfo != null) {
                // 새로운 메시지 수신(읽지 않은 상태 값을 읽음으로 변경)
                if (roomInfo.isNew) {
                    roomInfo.isNew = false;
                    TalkDAOFactory.modifyRoomFavorite(context, roomInfo, false);
                    postEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                }
            }
            if (roomInfo != null) {
                if (talkInfo.status == 100) {
                    roomInfo.senderName = input.photoUrl;
                    roomInfo.lastMessage = input.meetingTitle;
                }
                // The meeting payload maps onto the room: receiverLeader into messageCount,
                // receiverType into roomType and messageType into unreadCount.
                roomInfo.messageCount = input.receiverLeader;
                roomInfo.roomType = input.receiverType;
                roomInfo.unreadCount = input.messageType;
                if (roomInfo.unreadCount == 0 && talkInfo.senderId != userId) {
                    roomInfo.attachment.setId(input.userId);
                    roomInfo.attachment.setName(input.name);
                    roomInfo.attachment.setPosition(input.position);
                    roomInfo.attachment.setPictureUrl(input.photoUrl);
                }
                roomInfo.lastTime = talkInfo.timestamp;
                roomInfo.meetingFlag = talkInfo.status;
                roomInfo.messageLimit = talkInfo.size;
                roomInfo.contentType = talkInfo.type;
                roomInfo.content = talkInfo.message;
                roomInfo.updateTime = roomInfo.lastTime;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);
                TalkDAOFactory.modifyRoomInfo(context, roomInfo, input.receiverId, userId);
                TalkDAOFactory.addMemberInfo(context, profileInfo);

                refreshRoomInfo(success, roomInfo, talkInfo);
            } else {
                // 대화방 미 확인 시 채팅방 정보 조회 요청
                roomInfo = new TalkRoom();
                // Unknown room: it is built from the meeting payload, and for messageType 0
                // another sender's name and position become the title.
                roomInfo.roomId = input.receiverId;
                roomInfo.ownerId = userId;
                roomInfo.state = 0;
                roomInfo.roomType = input.receiverType;
                roomInfo.unreadCount = input.messageType;
                roomInfo.lastMessage = input.meetingTitle;
                if (roomInfo.unreadCount == 0) {
                    if (talkInfo.senderId != roomInfo.ownerId) {
                        roomInfo.lastMessage = input.name + " " + input.position;
                    }
                    roomInfo.attachment = profileInfo;
                }

                roomInfo.messageCount = input.receiverLeader;
                roomInfo.senderName = input.photoUrl;

                roomInfo.lastTime = talkInfo.timestamp;
                roomInfo.meetingFlag = talkInfo.status;
                roomInfo.messageLimit = talkInfo.size;
                roomInfo.contentType = talkInfo.type;
                roomInfo.content = talkInfo.message;
                roomInfo.updateTime = roomInfo.lastTime;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);
                roomInfo.memberIds = input.recvUserIds;
                TalkDAOFactory.addRoom(context, roomInfo, userId);

                // After the insert, MTBroadcastReceiver is asked for the full room information
                // with the list-reorder flag.
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                intent.putExtra("ROOM_INFO", roomInfo);
                intent.putExtra("TALK_INFO", talkInfo);
                intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                context.sendBroadcast(intent);
            }

            // The reloaded copy is only used for event 4. The notification uses the fixed
            // meeting-registration string.
            TalkMessage refreshedTalkInfo;
            refreshedTalkInfo = TalkDAOFactory.getMessageInfo(context, talkInfo.talkId, userId);
            unreadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            postEvent(4, roomInfo.roomId, refreshedTalkInfo.talkId, roomInfo, refreshedTalkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Own meetings and room type 50 return before any notification or badge update.
        if (input.userId == userId || input.receiverType == 50)
            return;

        if (roomInfo != null) {
            String messageKey = context.getString(R.string.meeting_reg);

            // The flags start equal and change together: both are on unless the push is silent
            // without the alert flag, or the new-message alarm is not yes.
            boolean isGroupOn = !StringUtils2.isTrue(loginInfo.getSilentFlag()) || StringUtils2.isTrue(loginInfo.getAlertFlag());
            boolean isPushOn = isGroupOn;
            if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                isGroupOn = false;
                isPushOn = false;
            }

            if (isGroupOn || isPushOn) {
                String senderName = input.name + " " + StringUtils2.nullToEmpty(input.position);

                boolean isAlarm = roomInfo.alarmOption.isAlarm();
                if (input.notiStat.equals("P")) {
                    isAlarm = false;
                }
                if (isGroupOn) {
                    // The group alarm check uses messageType, the same value stored as the room's
                    // unreadCount.
                    if (input.messageType != 0 && !StringUtils2.isTrue(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }

                    showNotification(4097, roomInfo, unreadCount, senderName, messageKey, isAlarm);
                }

                if (isPushOn) {
                    if (isAlarm) {
                        // With a non-zero messageType and the group alarm off, the toast is
                        // skipped but the badge is still set.
                        if (input.messageType != 0) {
                            if (StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                sendPushNotification(input.receiverType, "", senderName, messageKey, input.photoUrl);
                            }
                        } else {
                            sendPushNotification(input.receiverType, "", senderName, messageKey, input.photoUrl);
                        }
                    }
                }

                BadgeUtils.setBadgeCount(context, unreadCount);
            }
        } else {
            Logger.log(TAG2, "Talk Message DB Insert Failure ==> roomId=" + input.receiverId);
        }
    }

    /**
     * Maps the call type to a CallStatus and hands it to the call service. CANCEL and CLOSE both
     * map to CLOSE, only CALLING passes the caller id and messageArgs, and unknown types do
     * nothing.
     */
    private void handleVideoCallNoti(String notiData) {
        CallInfo cmd = new Gson().fromJson(notiData, CallInfo.class);

        if ("VIDEO_CALL_CALLING".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.RING_IN, cmd.rid, cmd.userIdnfr, cmd.messageArgs));
        } else if ("VIDEO_CALL_CANCEL".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.CLOSE, cmd.rid));
        } else if ("VIDEO_CALL_REJECT".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.REJECT, cmd.rid));
        } else if ("VIDEO_CALL_ACCEPT".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.ESTABLISH, cmd.rid));
        } else if ("VIDEO_CALL_CLOSE".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.CLOSE, cmd.rid));
        } else if ("VIDEO_CALL_BUSY".equals(cmd.callType)) {
            startCallService(new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.BUSY, cmd.rid));
        }

    }

    /** Hands the call to the video-call service, started by class name as the app does for parts not built here. */
    private void startCallService(com.telvetia.mt.ui.facetalk.CallInfo call) {
        // The CALL extra carries the call object. startForegroundService needs API 26 or later,
        // and the platform then requires the started service to call startForeground promptly.
        Intent intent = new Intent();
        intent.setClassName(context, "com.telvetia.mt.service.RTCFaceTalkService");
        intent.putExtra("CALL", call);
        context.startForegroundService(intent);
    }

	private boolean shouldSuppressPush(String dataType, String data) {
		// All four flags start on, so only a matching row can turn a category off.
		boolean[] projectMatched = {true, true, true, true};

		Gson gson = new Gson();
		TalkMessageData talkMessageData = gson.fromJson(data, TalkMessageData.class);

		int projectId = talkMessageData.getProjectId();
		int topicId = talkMessageData.getTopicId();

		//토픽 아이디가 0이라면 스캐줄임
		if (topicId < 1) {
			// Schedule payloads carry the topic id as projectTopicId, so the payload is parsed a
			// second time when topicId is below 1.
			PushScheduleDto pushSchedule = gson.fromJson(data, PushScheduleDto.class);
			topicId = pushSchedule.getProjectTopicId();
		}

		// Negative ids count as 0. A projectId of 0 then makes the method return false straight
		// away.
		if(projectId<0){
			projectId=0;
		}

		if(topicId<0){
			topicId=0;
		}

		String alermSettingData = AppPreferences.getInstance().getProjectAlarmSetting();
		Logger.log(TAG, "######### pushType:"+dataType+" :: projectId:"+projectId+", topicId:"+topicId+", alermSettingData : " + alermSettingData);
		// With no project, or no saved settings, nothing is suppressed.
		if((projectId==0) || TextUtils.isEmpty(alermSettingData)){
			Logger.log(TAG, "##0 false return projectId:"+projectId + ", alermSettingData:"+alermSettingData);
			return false;
		}

		String splitbelement[][] = null;

		if (!TextUtils.isEmpty(alermSettingData)) {
			// Example: "5,0,1,1,0,1,,5,9,0,1,1,1" splits into the rows 5,0,1,1,0,1 and
			// 5,9,0,1,1,1.
			String[] split = alermSettingData.split(",,");

			if (split != null) {
				int i = 0;
				splitbelement = new String[split.length][];
				for (String s : split){
					splitbelement[i] = s.split(",");
					i++;
				}
			}else{
				splitbelement = new String[1][];
				splitbelement[0] = alermSettingData.split(",");
			}
		}

		int mSelected = -1;
		if (splitbelement != null) {

			try {
				// The project row is read only for a topic push, and the first row with this
				// project id and topic "0" wins. In the example, row 5,0,1,1,0,1 gives the flags
				// on, on, off, on.
				if(topicId!=0){
					//최상위 폴더가 선택된 경우
					for (int i=0;i<splitbelement.length;i++){
						if(
								(splitbelement[i][0].trim().equals(projectId+"")) &&
										(splitbelement[i][1].trim().equals("0")))
						{
							mSelected = i;
							//top level Selected
							for(int j=0; j<4; j++){
								projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
							}
							Logger.log(TAG, "#1 matched : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
							break;
						}
					}
				}

				//topic branch
				int topicIndex = -1;
				// The topic row search runs for every push. With topicId 0 it finds the project
				// row itself and copies its flags.
				for (int i=0;i<splitbelement.length;i++){
					if(
							(splitbelement[i][0].trim().equals(projectId+"")) &&
									(splitbelement[i][1].trim().equals(topicId+""))	)
					{
						topicIndex = i;
						break;
					}
				}

				if (topicIndex != -1) {
					mSelected = topicIndex;
					Logger.log(TAG, "#2 matched before : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
					for(int j=0; j<4; j++){
						if(projectMatched[j]){
							projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
						}
					}
					Logger.log(TAG, " -> #2 matched after : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
				}

			}catch (Exception e){
				// A row with fewer than six fields throws during the loops. The fallback then
				// checks only the first row against both ids and, on a match, reads all four flags
				// from it.
				Logger.log(TAG, "Ex:"+e.toString());

				if (!TextUtils.isEmpty(alermSettingData)){
					if(splitbelement[0][0].trim().equals(projectId+"") && (splitbelement[0][1].trim().equals(topicId+""))){
						mSelected =0;
						Logger.log(TAG, "#3 matched : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
						for(int j=0; j<4; j++){
							projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
						}
					}
				}
			}
		}



		// No row matched this project, so nothing is suppressed.
		if (mSelected == -1) {
			Logger.log(TAG, "mSelected == MISMATCH_VALUE");
			return false;
		}else{


			// dataType is the push type from the header, so only the listed types can be
			// suppressed. A flag that is on falls through to the final false.
			if(("TALK_TODO_REG".equals(dataType)) || ("TALK_TODO_SHARE".equals(dataType)) || ("TALK_TODO_MOD".equals(dataType)) || ("TALK_TODO_DELETE".equals(dataType))|| ("TALK_TODO_ALARM".equals(dataType))){
				Logger.log(TAG, "##1 Todo push : "+projectMatched[0]);
				if(!projectMatched[0]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_N_SCHEDULE_REG".equals(dataType)) || ("TALK_N_SCHEDULE_MOD".equals(dataType)) ||("TALK_N_SCHEDULE_ALARM".equals(dataType))||("TALK_N_SCHEDULE_DELETE".equals(dataType))){
				Logger.log(TAG, "##2 schedule push : "+projectMatched[1]);
				if(!projectMatched[1]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_VOTE_REG".equals(dataType)) || ("TALK_VOTE_CLOSE".equals(dataType))){
				Logger.log(TAG, "##3 vote push : "+projectMatched[2]);
				if(!projectMatched[2]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_PROJECT_REG_REPLY".equals(dataType))){
				Logger.log(TAG, "##4 reply push : "+projectMatched[3]);
				if(!projectMatched[3]){
					//푸시 하지 않는다.
					return true;
				}

			}


		}

		Logger.log(TAG, "##5 else false return");
		return false;

	}

	/**
	 * Removes the letter's metadata by noticeId and posts 524289 and 524296 with the id in the
	 * last slot. There is no check that the letter exists.
	 */
	private void onLetterDelete(String s) {
		LetterRepository db = LetterRepository.Companion.getInstance();
		NoticeReadInfo pushMsg = new Gson().fromJson(s, NoticeReadInfo.class);
		db.removeMeta(pushMsg.noticeId);
		postEvent(524289, 0, 0, null, pushMsg.noticeId);
		postEvent(524296, 0, 0, null, pushMsg.noticeId);
	}

	private void handleLetterLeave(String s) {
		ThreadLeaveEvent pushMsg = new Gson().fromJson(s, ThreadLeaveEvent.class);
		// The user's own leave (from another device) takes the letter off this list too.
		if (userSession.getUserIdNfr() == pushMsg.leaver.getUserIdAsInt()) {
			LetterRepository.Companion.getInstance().removeMeta(pushMsg.threadId);
		}
		// Event 524289 is posted for every leave, whether it is the user's own or another
		// member's.
		postEvent(524289, 0, 0, null, pushMsg.threadId);
	}

	/**
	 * The reader id is parsed with Integer.parseInt, so a non-numeric id throws out to onMessage's
	 * catch. For the user's own read, the letter notification is cancelled when it is the saved
	 * one, the letter is marked read, and 524290 and 524289 are posted. For another reader, that
	 * receiver's read date is recorded and 524291 is posted with the reader id.
	 */
	private void onLetterRead(String s) {
		LetterRepository db = LetterRepository.Companion.getInstance();
		ThreadReadEvent pushMsg = new Gson().fromJson(s, ThreadReadEvent.class);
		if (userSession.getUserIdNfr() == Integer.parseInt(pushMsg.reader.userId)) {
			String roomName = NotificationHelper.getInstance(context).getSavedLetterId();

			if (pushMsg.noticeId.equals(roomName)) {
				NotificationHelper.getInstance(context).cancelLetterNotification();
			}
			db.updateRead(pushMsg.noticeId, true);
			postEvent(524290, 0, 0, pushMsg.threadId, null);
			postEvent(524289, 0, 0, null, pushMsg.noticeId);
		} else {
			db.updateReceiverRead(pushMsg.noticeId, pushMsg.reader.getUserIdAsInt(), pushMsg.date + "");
			postEvent(524291, 0, 0, pushMsg, pushMsg.reader.userId);
		}
	}

	/**
	 * Stores a pushed letter with its files and addresses and posts event 524288. It then notifies
	 * unless the sender is the current user or the new-message alarm is not yes.
	 */
	private void onLetterReceived(String s) {
		LetterRepository db = LetterRepository.Companion.getInstance();
		NoticeMessage pushMsg = new Gson().fromJson(s, NoticeMessage.class);

		List<LetterAttachment> files = new ArrayList<>();
		if (pushMsg.attachment != null) {
			// Each file URL is baseUrl plus filePath and fills both URL arguments of the
			// attachment. The last argument is an empty string.
			for (BaseResponse.FileItem fileItem : pushMsg.attachment.files) {
				LetterAttachment file = new LetterAttachment(
						pushMsg.noticeId,
						fileItem.fileId,
						fileItem.fileName,
						pushMsg.attachment.baseUrl + fileItem.filePath,
						pushMsg.attachment.baseUrl + fileItem.filePath,
						fileItem.fileSize,
						fileItem.fileType,
						""
				);
				files.add(file);
			}
		}

		// 200: 내가 보낸 쪽지, 100: 받은 쪽지
		int type;
		// The sender id string is parsed with Integer.parseInt before the comparison, so a
		// non-numeric sender id throws.
		if (Integer.parseInt(pushMsg.sender.userId) == userSession.getUserIdNfr()) {
			type = 200;
		} else {
			type = 100;
		}

		// draft is true for letters the current user sent and false for received ones.
		boolean draft = type != 100;

		String content = pushMsg.contents;
		// The repository turns the raw contents into plain text, and the preview is derived from
		// that text.
		String contentText = db.convertContentText(content);
		String preview = db.convertContentSummary(contentText);

		List<LetterAddress> addresses = new ArrayList<>();
		List<LetterAddress> refeAddresses = new ArrayList<>();
		// Receivers are stored as TO entries and cc users as CC entries, each with its own read
		// flag and read date as a string.
		for (TalkUser user : pushMsg.receivers) {
			LetterAddress address = new LetterAddress(user.getUserIdAsInt(), user.name,
					user.position, user.dept, user.company, user.readFlag, user.readDate + "",
					"TO", "", "");
			addresses.add(address);
		}
		for (TalkUser user : pushMsg.cc) {
			LetterAddress address = new LetterAddress(user.getUserIdAsInt(), user.name,
					user.position, user.dept, user.company, user.readFlag, user.readDate + "",
					"CC", "", "");
			refeAddresses.add(address);
		}
		TalkUser owner = pushMsg.sender;
		// The sender address has empty read fields. The date is the payload date as a string, and
		// type and draft come from the checks above.
		Letter letter = new Letter(pushMsg.threadId, pushMsg.noticeId, pushMsg.senderTitle,
				pushMsg.subject, pushMsg.contents,
				contentText, preview, new LetterAddress(owner.getUserIdAsInt(), owner.name,
				owner.position, owner.dept, owner.company,
				"", "", "", "", ""),
				addresses, refeAddresses, files, "" + pushMsg.date, type, draft, false, "");

		db.add(letter);

		postEvent(524288, 0, 0, pushMsg.threadId, pushMsg.noticeId);

		//send notification
		int myId = userSession.getUserIdNfr();

		// Compared as strings against the preferences id, so a sender id written as "007" would
		// not match user 7.
		if (pushMsg.sender.userId.equals("" + myId)) {
			//자신의 쪽지일 경우 Notification 내리지 않음
			return;
		}

		if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
			//수신알림 여부
			return;
		}

		// Here a noti state of "P" turns on the wake-lock notification and the toast, unlike the
		// talk handlers, where "P" forces the alarm off.
		boolean p2p = pushMsg.notiStat.equals("P") ? true : false;
		if ("LETTER_POINT_NEW".equals(pushMsg.type)) {
			pushMsg.subject = this.context.getString(R.string.user_point);
		}

		// A throwaway room carries the thread id and, in extra, the noticeId. showNotification
		// type 4100 sends extra as LETTER_ID and then sets roomId to -1.
		TalkRoom room = new TalkRoom();
		room.roomId = Integer.parseInt(pushMsg.threadId);
		room.extra = pushMsg.noticeId;
		showNotification(4100, room, 0, owner.getFullLabel(), pushMsg.subject, p2p);

		if (p2p) {
			sendPushNotification(998, "", owner.getFullLabel(), pushMsg.subject, "");
		}
	}

	/**
	 * Sent letters (type 200) are removed completely, and received ones lose only their metadata.
	 * A notice that is not stored locally is ignored without any event.
	 */
	private void onLetterWithdraw(String s) {
		LetterRepository db = LetterRepository.Companion.getInstance();
		ThreadRetractEvent pushMsg = new Gson().fromJson(s, ThreadRetractEvent.class);
		Letter letter = db.get(pushMsg.noticeId);
		if (letter == null) {
			return;
		} else {
			if (letter.getType() == 200) {
				db.remove(pushMsg.noticeId);
			} else {
				db.removeMeta(pushMsg.noticeId);
			}
			postEvent(524289, 0, 0, null, pushMsg.noticeId);
			postEvent(524294, 0, 0, null, null);
			postEvent(524295, 0, 0, null, pushMsg.noticeId);
		}
	}

	/**
	 * Clears the room notice only when the stored notice has the pushed id. A missing room or
	 * another notice id returns quietly. The cleared room is saved, and events 1049875 and 1049881
	 * follow.
	 */
	private void onNotiDelete(String data) {
		Gson gson = new Gson();
		DeleteRequestData pushData = gson.fromJson(data, DeleteRequestData.class);
		try {
			TalkRoom room = TalkDAOFactory.getRoomInfo2(context, pushData.roomId, userId);
			if (room == null) {
				return;
			}
			RoomNotice notice = room.notice;
			// Notice ids are compared as ints, so a notice replaced in the meantime is left in
			// place.
			if (notice == null || notice.getNoticeId() != pushData.noticeId) {
				return;
			}

			room.notice = null;
			TalkDAOFactory.modifyRoomNoticeInfo(context, room, pushData.roomId, userId);
			postEvent(1049875, room.roomId, 0, room, null);
			postEvent(1049881, pushData.roomId, 0, room, null);
		} catch (DbException e) {
			if (Logger.isDebug()) e.printStackTrace();
			else Logger.logError(TAG, e.getMessage());
		}
	}

	/**
	 * Reads the push extras, parses the header fields of the same JSON into LoginInfo and
	 * dispatches on its type. Each handler parses the same JSON again into its own DTO. Returns
	 * the pushId extra, whose default 0xffffffff is -1 as an int.
	 */
	private int handlePushIntent(Intent intent) {
		int pushId = intent.getIntExtra("pushId", 0xffffffff);
		String deviceMessageUuid = intent.getStringExtra("deviceMessageUuid");
		String data = intent.getStringExtra("data");
		String summaryYn = intent.getStringExtra("summaryYn");
		int summaryCnt = intent.getIntExtra("summaryCnt", 0);
		String lastSummaryYn = intent.getStringExtra("lastSummaryYn");

		Logger.log(TAG, "pushData ==> " + data);
		Logger.log(TAG, "deviceMessageUuid ==> " + deviceMessageUuid);
		Gson gson = new Gson();

		// The summary extras are copied onto the header object before dispatch.
		LoginInfo wPushData = gson.fromJson(data, LoginInfo.class);
		wPushData.setSummaryYn(summaryYn);
		wPushData.setSummaryCount(summaryCnt);
		wPushData.setLastSummaryYn(lastSummaryYn);

		String type = wPushData.getType();
		// A missing type or missing data returns before any handler runs.
		if (StringUtils2.isEmpty(type) || StringUtils2.isEmpty(data)) {
			Logger.logError(TAG, "PUSH DATA problem");
			return pushId;
		}
		Logger.log(TAG, wPushData.toString());

		// The first matching branch wins. A type that is not listed falls through to the return
		// without any action.
		if ("P2P_TALK_TEXT".equals(type) || "P2P_TALK_TEXT_COMMENTS"
				.equals(type) || "P2P_TALK_AUDIO".equals(type)
				|| "P2P_TALK_VIDEO".equals(type) || "P2P_TALK_IMAGE"
				.equals(type) || "P2P_TALK_DOC".equals(type) || "P2P_TALK_ETC"
				.equals(type)) {
			// 톡 수신
			handleTalkPush(wPushData, data, deviceMessageUuid);
		} else if ("P2P_ROOM_APPROVAL".equals(type)) {
			// 내가 요청한거에 대해서 처리된 결과를 받음
			handleP2pRoomApproval(data);
		} else if ("P2P_ROOM_APPROVAL_REQUEST".equals(type)) {
			// 관리자한테 엮인 방에 대해서 처리 요청을 받음
			handleP2pRoomApprovalRequest(data);
		} else if ("W2P_TALK_NOTI".equals(type)) {
			// 채팅데이터 Notification
			receiveTalkMessage(wPushData, data, deviceMessageUuid);
		} else if ("P2P_READ".equals(type)) {
			// 메세지 읽음 상태 처리
			handleReadReceipt(data);
		} else if ("P2P_READ_BUNDLE".equals(type)) {
			// 메세지 읽음 벌크 상태 처리
			handleReadBundle(data);
		} else if ("P2P_INVITE".equals(type) || "P2P_LEAVE".equals(type)) {
			// 사용자 초대 / 퇴장 처리
			handleInvitePush(data);
		} else if ("P2P_NOTI".equals(type)) {
			handleRoomNoticePush(data);
		} else if ("P2P_NOTI_DEL".equals(type)) {
			// 채팅방 공지 삭제
			onNotiDelete(data);
		} else if ("P2P_ROOM_NAME".equals(type)) {
			// 채팅방 이름 변경
			handleRoomNamePush(data, deviceMessageUuid);
		} else if ("P2P_MY_ROOM_NAME".equals(type)) {
			// 내 채팅방 이름 변경
			handleRoomMyNamePush(data);
		} else if ("P2P_ROOM_PROFILEIMG".equals(type) || "P2P_ROOM_PROFILEIMG_RESET"
				.equals(type)) {
			// 채팅방 프로파일 이미지 변경
			handleRoomProfile(data);
		} else if ("P2P_CHANGE".equals(type)) {
			// 관리자 변경
			handleHostChange(data, deviceMessageUuid);
		} else if ("TALK_ALBUM_IMG_REG".equals(type)) {
			//앨범사진 추가
			handleAlbumAdd(wPushData, data, deviceMessageUuid);
		} else if ("TALK_ALBUM_COMMENT".equals(type)) {
			//앨범사진 코멘트
			handleAlbumComment(wPushData, data);
		} else if ("TALK_SCHEDULE_REG".equals(type)
				|| "TALK_SCHEDULE_MOD".equals(type)) {
			// 일정 등록,수정
			handleScheduleRegPush(wPushData, data, deviceMessageUuid);
		} else if ("TALK_SCHEDULE_DEL".equals(type)) {
			// 일정 삭제
			handleScheduleDeletePush(wPushData, data);
		} else if ("P2P_FORCED".equals(type)) {
			// 멤버 추방
			handleMemberOut(data, deviceMessageUuid);
		} else if ("P2P_DEL".equals(type) || "P2P_DEL_MGR".equals(type)) {
			// 삭제명령
			handleMessageDelete(data, deviceMessageUuid, "P2P_DEL_MGR".equals(type));
		} else if ("P2P_CLOSE".equals(type)) {
			// 채팅방 삭제
			handleRoomDeletePush(data);
		} else if ("W2P_DELTALKDATE".equals(type)) {
			// Deletes every stored message before the given date. Event 1049906 with the date is
			// posted even when the delete threw.
			DeleteTalkDateData deleteTalkDateData = gson.fromJson(data, DeleteTalkDateData.class);
			if (deleteTalkDateData == null || StringUtils2.isEmpty(deleteTalkDateData.getDelDate())) {
				Logger.logError(TAG, "PUSH DATA problem");
				return pushId;
			}
			Logger.log(TAG, deleteTalkDateData.toString());
			try {
				TalkDAOFactory.removeMessageBeforeDate(this.context, deleteTalkDateData.getDelDate());
			} catch (DbException e) {
				if (Logger.isDebug()) e.printStackTrace();
				else Logger.logError(TAG, e.getMessage());
			}
			postEvent(1049906, 0, 0, deleteTalkDateData.getDelDate(), null);
		} else if ("CM_LOGOUT".equals(type)) {
			// 강제 Logout 처리
			CmLogoutData cmLogoutData = gson.fromJson(data, CmLogoutData.class);
			// Accepted only when the push names the current user. A target of 0, or any other id,
			// is logged and ignored.
			if (cmLogoutData.getRecvUserIdnfr() == 0 || cmLogoutData.getRecvUserIdnfr() != userId) {
				Logger.logError(TAG, "PUSH DATA is NOT MINE");
				return pushId;
			}
			Logger.log(TAG, cmLogoutData.toString());
			// 로그아웃 Broadcast를 보낸다.
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			// The logout broadcast goes to MTBroadcastReceiver first, and then a short toast is
			// shown. Status "50" picks error_result_102, and any other status keeps the
			// device-change text.
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);


			// 토스트 메시지를 보여준다.
			String logoutForcedMsg = context.getResources().getString(R.string.reg_device_change_logout);
			if ("30".equals(cmLogoutData.getStatus())) {
				logoutForcedMsg = context.getResources().getString(
						R.string.reg_device_change_logout);
			} else if ("50".equals(cmLogoutData.getStatus())) {
				logoutForcedMsg = context.getResources().getString(
						R.string.error_result_102);
			}
			Toast.makeText(context, logoutForcedMsg, Toast.LENGTH_SHORT).show();
		} else if ("LETTER_NEW".equals(type) || "LETTER_RELAY".equals(type)
				|| "LETTER_POINT_NEW".equals(type)) {
			// 쪽지 수신
			if (AppConfig.useLetter) {
				// All letter types are handled only when AppConfig.useLetter is set; otherwise
				// they are dropped silently.
				onLetterReceived(data);
			}
		} else if ("LETTER_READ".equals(type)) {
			// 쪽지 읽음 처리
			if (AppConfig.useLetter) {
				onLetterRead(data);
			}
		} else if ("LETTER_WITHDRAW".equals(type)) {
			// 쪽지 회수 처리
			if (AppConfig.useLetter) {
				onLetterWithdraw(data);
			}
		} else if ("LETTER_DELETE".equals(type)) {
			// 쪽지 삭제 처리
			if (AppConfig.useLetter) {
				onLetterDelete(data);
			}
		} else if ("LETTER_LEAVE".equals(type)) {
			// 쪽지 나가기 처리
			if (AppConfig.useLetter) {
				handleLetterLeave(data);
			}
		} else if ("P2P_DOC_MEETING".equals(type)) {
			handleDocMeetingPush(wPushData, data, deviceMessageUuid);
		} else if ("P2P_MEETING_ENTER".equals(type) || "P2P_MEETING_LEAVE".equals(type)) {
			//영상회의 인/퇴장 시스템 메세지 처리
			handleP2pMeetingNoti(wPushData, data);
		} else if ("P2P_MEETING_START".equals(type) || "P2P_MEETING_CLOSE".equals(type)
				|| "P2P_MEETING_CLOSE_NOTI".equals(type)) {
			//영상회의 시작 종료 시스템 메세지 처리
			handleP2pMeetingNoti(wPushData, data);
		} else if ("P2P_MEETING_ALARM".equals(type)) {
			//영상회의 알람 처리
			handleMeetingAlarm(wPushData, data);
		} else if ("P2P_ROOM_CONFIG".equals(type)) {
			// Room config pushes need AppConfig.useRoomConfig, and video calls need
			// AppConfig.useVideoCall.
			if (AppConfig.useRoomConfig) {
				handleRoomConfig(data);
			}
		} else if ("VIDEO_CALL".equals(type)) {
			if (AppConfig.useVideoCall) {
				handleVideoCallNoti(data);
			}
		} else if ("TALK_BOOKMARK_INSERT".equals(type)) {
			handleBookmarkInsert(data);
		} else if ("TALK_BOOKMARK_DELETE".equals(type)) {
			handleBookmarkDelete(data);
		} else if (("TALK_TODO_REG".equals(type)) || ("TALK_TODO_SHARE".equals(type)) || ("TALK_TODO_MOD".equals(type)) || ("TALK_TODO_DELETE".equals(type))|| ("TALK_TODO_ALARM".equals(type))) {
			handleTalkMessage(wPushData, data, deviceMessageUuid);
		} else if (("TALK_TODO_BADGE".equals(type))) {
			handleTodoBadgeJson(data);

		} else if (("TALK_PROJECT_REG".equals(type)) || ("TALK_PROJECT_REG_TOPIC".equals(type))
				|| ("TALK_PROJECT_CHANGE_NAME".equals(type)) || ("TALK_PROJECT_CHANGE_HOST".equals(type))
				|| ("TALK_PROJECT_CHANGE_DATE".equals(type)) || ("TALK_PROJECT_CLOSE".equals(type))
				|| ("TALK_TOPIC_CHANGE_MANAGER".equals(type))) {
			handleProjectTalkMessage(wPushData, data, deviceMessageUuid);

		} else if (("TALK_PROJECT_REG_REPLY".equals(type))) {
			handleProjectReplyPush(wPushData, data);

		} else if (("TALK_PROJECT_BADGE".equals(type))) {
			applyUnreadCount(data);

		} else if (("TALK_VOTE_REG".equals(type)) || ("TALK_VOTE_CLOSE".equals(type))) {
			processTalkMessage(wPushData, data, deviceMessageUuid);

		} else if (("TALK_VOTE_BADGE".equals(type))) {
			handleVoteBadgeJson(data);

		} else if (("TALK_N_SCHEDULE_REG".equals(type)) || ("TALK_N_SCHEDULE_MOD".equals(type))
				|| ("TALK_N_SCHEDULE_ALARM".equals(type)) || ("TALK_N_SCHEDULE_DELETE".equals(type))) {
			handleNSchedulePush(wPushData, data, deviceMessageUuid);

		} else if ("MDL_STATE_UPDATE".equals(type)) {
			handleExtensionPush(data);
		}

		// onMessage does not use this value; it reads pushId from the intent itself.
		return pushId;
	}

    /**
     * 프로젝트 내 읽지않은 게시글 갯수 적용
     */
    private void applyUnreadCount(String pushData)
    {
        try
        {
            // The project badge is on when the unread count is above zero and off at zero, and
            // event 524314 follows. Failures are printed and nothing changes.
            PushProjectBadgeDto badgeDto = gson.fromJson(pushData, PushProjectBadgeDto.class);
            userSession.setProjectBadge(badgeDto.getUnreadCount() > 0 ? true : false);

            postEvent(524314, 0, 0, null, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 단체톡 수신 처리
     */
    private void handleProjectTalkMessage(LoginInfo loginInfo, String pushData, String deviceMessageUuid)
    {
        TalkMessageData talkMessageData = gson.fromJson(pushData, TalkMessageData.class);
        boolean updateMessage = false;
        TalkRoom talkRoom = null;
        TalkMessage newMessage = null;
        int unReadCount = 0;

        try {
            // True means the device message id was already seen for this room. The else branch at
            // the end of the try then logs and returns.
            boolean ignoreCheck = TalkDAOFactory.isDuplicateRequestMessage(context, talkMessageData.getRoomId(), deviceMessageUuid);
            if(!ignoreCheck) {
                com.telvetia.mt.model.UserProfile userProfileData = new com.telvetia.mt.model.UserProfile();
                userProfileData.setId(talkMessageData.getSenderId());
                userProfileData.setType((short) 0);
                userProfileData.setGroupTotal(0);
                userProfileData.setCompany("");
                userProfileData.setName(talkMessageData.getName());
                userProfileData.setTask("");
                userProfileData.setParentName("");
                userProfileData.setPosition(talkMessageData.getPosition());
                userProfileData.setEmail("");
                userProfileData.setPictureUrl(talkMessageData.getPictureUrl());
                userProfileData.setFavorite(false);
                userProfileData.setInstalled(true);
                userProfileData.setFavoriteId(0);

                newMessage = new TalkMessage();
                com.telvetia.mt.model.talk.MessageBody messageBody = new MessageBody();
                messageBody.setType(talkMessageData.getMessageKey());
                messageBody.setProjectId(talkMessageData.getProjectId());
                messageBody.setTopicSubject(talkMessageData.getTopicName());
                messageBody.setTopicId(talkMessageData.getTopicId());
                messageBody.setReplyText(talkMessageData.getReplyText());
                messageBody.setTitle(talkMessageData.getSubject());
                messageBody.setProjectHostName(talkMessageData.getHostName());
                messageBody.setProjectHostPosition(talkMessageData.getHostTitle());
                messageBody.setSenderPhoto(talkMessageData.getSenderPhoto());
                messageBody.setMessageText(talkMessageData.getMessageText());
                
                messageBody.setSettingCount(talkMessageData.getSettingCount());
                messageBody.setCommentCount(talkMessageData.getCommentCount());
                messageBody.setStatusCode(talkMessageData.getStatusCode());
                messageBody.setFlag(talkMessageData.getFlag());
                
                // Size 53 with type 4. The body carries the project, topic, reply, host and
                // counter fields from the payload.
                newMessage.size = 53;
                newMessage.type = 4;
                newMessage.talkInfo = messageBody;
                newMessage.talkId = talkMessageData.getTalkId();
                newMessage.readCount = userId;
                newMessage.seqNo = talkMessageData.getRoomId();
                newMessage.senderId = talkMessageData.getSenderId();
                newMessage.file = userProfileData;
                newMessage.targetIds = talkMessageData.getMemberIds();
                newMessage.topicName = talkMessageData.getMemberIds(); // 채팅방 members
                
                // 프로젝트 변경 이벤트는 별도 타입 설정
                if("TALK_PROJECT_CHANGE_NAME".equals(talkMessageData.getMessageKey())) {
                    // The three change keys become status 300 and viewMode 102, so they never
                    // update the room summary and never notify.
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                }else if("TALK_PROJECT_CHANGE_HOST".equals(talkMessageData.getMessageKey())) {
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                }else if("TALK_TOPIC_CHANGE_MANAGER".equals(talkMessageData.getMessageKey())) {
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                } else {
                    if(newMessage.senderId == userId) {
                        newMessage.status = 200;
                        newMessage.viewMode = 202;
                    }else {
                        newMessage.status = 100;
                        newMessage.viewMode = 101;
                    }
                }

                newMessage.timestamp = StringUtils2.toLong(DateUtils.convertDate("" + talkMessageData.getDate(), "yyyyMMddHHmmssSSS"));
                newMessage.buildDisplayText(context);
                newMessage.updateTimeText(context);// 시간 텍스트 표시용.

                // 위 구성으로 DB에 먼저 저장하고
                updateMessage = TalkDAOFactory.addMessage(context, newMessage, userId);
                // A failed insert returns before the room update, the events and the notification.
                if (updateMessage == false) {
                    Logger.error(TAG2, "addMessage failed!!! ==> rid : " + talkMessageData.getRoomId() + ", tid : " + talkMessageData.getTalkId() + ", title = " + talkMessageData.getRoomTitle() + ", date : " + talkMessageData.getDate());
                    return;
                }
                talkRoom = TalkDAOFactory.getRoomInfo2(context, talkMessageData.getRoomId(), userId);
                // isOpened is reset and saved, then event 1049876 is posted, as the vote and
                // new-schedule handlers also do.
                if (talkRoom != null && talkRoom.isOpened) {
                    talkRoom.isOpened = false;
                    TalkDAOFactory.modifyRoomLeave(context, talkRoom.roomId, false, userId);
                    postEvent(1049876, talkRoom.roomId, 0, talkRoom, null);
                }

                if (talkRoom == null) {
                    talkRoom = new TalkRoom();
                    talkRoom.roomId = talkMessageData.getRoomId();
                    talkRoom.ownerId = userId;
                    talkRoom.state = 0; // 신규생성 및 정상
                    talkRoom.roomType = (short) talkMessageData.getRoomType();
                    talkRoom.unreadCount = talkMessageData.getMType();
                    talkRoom.lastMessage = talkMessageData.getRoomTitle();
                    
                    if(talkRoom.unreadCount == 0) {
                        if(newMessage.senderId != userId) {
                            talkRoom.lastMessage = (talkMessageData.getName() + " " + talkMessageData.getPosition());
                        }
                        talkRoom.attachment = userProfileData;
                    }
                    
                    talkRoom.messageCount = talkMessageData.getMessageCount();
                    talkRoom.senderName = talkMessageData.getPictureUrl();
                    
                    // Status 300 messages leave the new room's time and content fields untouched.
                    if(newMessage.status != 300) {
                        talkRoom.lastTime = newMessage.timestamp;
                        talkRoom.meetingFlag = newMessage.status;
                        talkRoom.messageLimit = newMessage.size;
                        talkRoom.contentType = newMessage.type;
                        talkRoom.content = newMessage.message;
                        talkRoom.updateTime = newMessage.timestamp;
                        
                        talkRoom.updateDisplayText(context);
                        talkRoom.updateTimeText(context);// 시간 텍스트 표시용.
                    }
                    
                    talkRoom.memberIds = talkMessageData.getMemberIds();
                    TalkDAOFactory.addRoom(context, talkRoom, userId);

                    Intent roomInfoIntent = new Intent(context, MTBroadcastReceiver.class);
                    roomInfoIntent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    roomInfoIntent.putExtra("ROOM_INFO", talkRoom);
                    roomInfoIntent.putExtra("TALK_INFO", newMessage);
                    roomInfoIntent.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context.sendBroadcast(roomInfoIntent);
                } else {
                    // 위 구성으로 DB(대화방 모델) 업데이트 하고
                    if(newMessage.status == 100) {
                        talkRoom.senderName = talkMessageData.getPictureUrl();
                    }
                    talkRoom.lastMessage = talkMessageData.getRoomTitle();
                    talkRoom.messageCount = talkMessageData.getMessageCount();
                    talkRoom.roomType = (short) talkMessageData.getRoomType();
                    talkRoom.unreadCount = talkMessageData.getMType();
                    if(talkRoom.unreadCount == 0 && newMessage.senderId != userId) {
                        talkRoom.attachment.setId(talkMessageData.getSenderId());
                        talkRoom.attachment.setName(talkMessageData.getName());
                        talkRoom.attachment.setPosition(talkMessageData.getPosition());
                        talkRoom.attachment.setPictureUrl(talkMessageData.getPictureUrl());
                    }
                    
                    if(newMessage.status != 300) {
                        talkRoom.lastTime = newMessage.timestamp;
                        talkRoom.meetingFlag = newMessage.status;
                        talkRoom.messageLimit = newMessage.size;
                        talkRoom.contentType = newMessage.type;
                        talkRoom.content = newMessage.message;
                        talkRoom.updateTime = newMessage.timestamp;
                        
                        talkRoom.updateDisplayText(context);
                        talkRoom.updateTimeText(context);// 시간 텍스트 표시용.
                    }
                    TalkDAOFactory.modifyRoomInfo(context, talkRoom, talkMessageData.getRoomId(), userId);
                    // 개인 프로필정보 추가
                    TalkDAOFactory.addMemberInfo(context, userProfileData);
                    refreshRoomInfo(updateMessage, talkRoom, newMessage);
                }

                // The reloaded message and the unread total feed event 4 and the notification.
                newMessage = TalkDAOFactory.getMessageInfo(context, newMessage.talkId, userId);
                unReadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

                // 단체톡 이벤트 전파
                postEvent(4, talkRoom.roomId, newMessage.talkId, talkRoom, newMessage);

                // 프로젝트 신규등록
                if ("TALK_PROJECT_REG".equals(talkMessageData.getMessageKey())
                        || "TALK_PROJECT_REG_TOPIC".equals(talkMessageData.getMessageKey()))
                {
                    // 본인이 보낸것이 아닐경우만..
                    if(talkMessageData.getSenderId() != userId) {
                        // A new project or topic from someone else sets the project badge and
                        // posts 524314.
                        userSession.setProjectBadge(true);
                        postEvent(524314, 0, 0, null, null);
                    }
                }
            } else {
                Logger.error(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + talkMessageData.getRoomId() + ", deviceMessageUuid : " + deviceMessageUuid);
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only others' messages, outside room type 50 and without the three change keys, can
        // notify.
        if (talkMessageData.getSenderId() != userId &&
                talkMessageData.getRoomType() != 50 &&
                !("TALK_PROJECT_CHANGE_NAME".equals(talkMessageData.getMessageKey())) &&
                !("TALK_PROJECT_CHANGE_HOST".equals(talkMessageData.getMessageKey())) &&
                !("TALK_TOPIC_CHANGE_MANAGER".equals(talkMessageData.getMessageKey()))
        ) {
            if ((talkRoom != null && newMessage != null)) {
                String message = newMessage.displayText;
                boolean alarm = true;
                boolean background = true;
                // A silent push without the alert flag turns off both the sound alarm and the
                // tray notification.
                if (StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) {
                    alarm = false;
                    background = false;
                }
                // A new-message alarm setting other than yes turns off every notification for
                // this push.
                if(!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                    alarm = false;
                    background = false;
                }
                if ((alarm || background)) {
                	String senderInfo = talkMessageData.getName() + " " + StringUtils2.nullToEmpty(talkMessageData.getPosition());

                	// force starts from the room alarm option. A noti state of "P", or a non-zero
                	// mType with the group alarm off, turns it off.
                	boolean force = talkRoom.alarmOption.isAlarm();
                    if( talkMessageData.getNotiStat().equals("P") ){
                        force = false;
                    }

                    if (background) {
                        // A non-zero read count together with the group alarm off makes the tray
                        // notification silent.
                        if (talkMessageData.getMType() != 0) {
                            if(!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                force = false;
                            }
                        }
                        showNotification(4097, talkRoom, unReadCount, senderInfo, message, force);
                    }

                    // The toast needs both the alarm flag and force. With a non-zero mType it also
                    // needs the group alarm to be yes.
                    if (alarm && force)
                    {
                        if (talkMessageData.getMType() != 0) {
                            if(!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                // This return also skips the badge update further
                                // down.
                                return;
                            }
                            sendPushNotification(talkMessageData.getRoomType(), "", senderInfo, message, talkMessageData.getPictureUrl());
                        } else {
                            sendPushNotification(talkMessageData.getRoomType(), "", senderInfo, message, talkMessageData.getPictureUrl());
                        }
                    }

                    BadgeUtils.setBadgeCount(context, unReadCount);
                }
            } else {
                Logger.error(TAG2, "Talk Message DB Insert Failure ==> roomId=" + talkMessageData.getRoomId());
            }
        }
    }
    
    /**
     * 프로젝트 답글 푸시 처리
     */
    private void handleProjectReplyPush(LoginInfo loginInfo, String pushData) {
        // The project badge is set for others' replies before the alarm settings are checked, so a
        // suppressed reply still lights the badge. No message is stored, and the notification
        // opens the reply screen through type 4101. No toast is sent.
        try {
            
            TalkMessageData talkMessageData = gson.fromJson(pushData, TalkMessageData.class);
            
            if("TALK_PROJECT_REG_REPLY".equals(talkMessageData.getMessageKey()) && talkMessageData.getSenderId() != userId) {
                userSession.setProjectBadge(true);
                postEvent(524314, 0, 0, null, null);
            }
            
            boolean isIgnoreCheckNoti = shouldSuppressPush(loginInfo.getType(), pushData);
            if(isIgnoreCheckNoti) {
                Logger.d(TAG2, "isIgnoreCheckNoti > projectReply return");
                return;
            }
            // 본인이 보낸 답글은 알림 없음
            if (talkMessageData.getSenderId() == userId) {
                return;
            }
            // 새로운 메시지 알림 처리
            if(!StringUtils2.isTrue(userSession.getNewMessageAlarm())) 
            {
                return;
            } 

            // force starts on here because there is no room alarm option to read. Only a noti
            // state of "P" turns it off.
            boolean force = true;
            if( talkMessageData.getNotiStat().equals("P") ){
                force = false;
            }

            int unReadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);
            
            // Title text: the topic name in brackets, followed by the reply-registered string.
            String replyTile = "["+talkMessageData.getTopicName()+"]"+context.getString(R.string.project_talk_topic_reply_reg);
            String senderInfo = talkMessageData.getName();
            if(!TextUtils.isEmpty(talkMessageData.getPosition())) {
                senderInfo += " " + talkMessageData.getPosition();
            }

            // A throwaway room carries the project id, topic id and reply id in roomId, sequence
            // and messageCount. showNotification copies them into extras and then sets roomId to
            // -1.
            TalkRoom tempRoom = new TalkRoom();
            tempRoom.roomId = talkMessageData.getProjectId(); // 프로젝트방 id
            tempRoom.sequence = talkMessageData.getTopicId(); // 주제 id
            tempRoom.messageCount = talkMessageData.getReplyId(); // 답글 id
            showNotification(4101, tempRoom, unReadCount, senderInfo, replyTile, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Requests are dropped silently while the network is unavailable. Otherwise TasClient2 opens a
     * session for them.
     */
    private void sendRequest(ErrorResult requester) {
        // 네트워크 연결 상태 체크
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        TasClient2.getInstance().openSession(context, requester);
    }
    
    /**
     * readFlag takes precedence. When it is not -1, only the favorite state changes and pinFlag is
     * ignored. Example: readFlag 1 with pinFlag 0 saves favorite true, posts 524302 with true and
     * leaves the pin as stored. With both flags at -1 nothing happens.
     */
    private void handleRoomConfig(String pushData) {
        ReadState readState = new Gson().fromJson(pushData, ReadState.class);

        try {
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfo2(context, readState.roomId, userId);
            if (talkRoom == null) {
                return;
            }

            if(readState.readFlag != -1) {
                TalkDAOFactory.modifyRoomFavorite(context, talkRoom, readState.readFlag == 1);
                postEvent(524302, talkRoom.roomId, 0, talkRoom, readState.readFlag == 1 ? true : false);
            } else if(readState.pinFlag != -1) {
                TalkDAOFactory.modifyRoomPin(context, talkRoom, readState.pinFlag == 1);
                postEvent(524309, talkRoom.roomId, 0, talkRoom, readState.pinFlag == 1 ? true : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 노티피케이션 출력
     */
    private void showNotification(
            int type,
            TalkRoom msgRoom,
            int unreadCount,
            String title,
            String message,
            boolean priority)
    {
        // Picks a target screen by type: 4100 opens the letter tab of the main screen, 4101 the
        // project reply screen, 4097 and 4099 the conversation and 4098 the inbox. For the last
        // three, nothing is shown when the room is open in DocMeetingActivityV2, or open in
        // TalkRoomFragment while AppState.isReady. Any other type shows nothing. priority picks
        // showNotificationWithWakeLock over showNotificationSilently.
        int notificationFlag = 4097;
        Intent notificationIntent = null;

        if (type == 4100) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("TO_TAB", "Letter");
            notificationIntent.putExtra("LETTER_ID", msgRoom.extra);
            // The caller's room object is changed: roomId becomes -1 after its extras are read.
            msgRoom.roomId = -1;
            notificationFlag = 4099;
        } else if (type == 4101) {
            notificationIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicReplyActivity");
            notificationIntent.putExtra("PROJECT_ID", msgRoom.roomId);
            notificationIntent.putExtra("PROJECT_TOPIC_ID", msgRoom.sequence);
            notificationIntent.putExtra("PROJECT_REPLY_ID", msgRoom.messageCount);
            msgRoom.roomId = -1;
            notificationFlag = 4100;
        } else if (com.telvetia.mt.ui.meeting.DocMeetingActivityV2.getCurrentRoomId() != msgRoom.roomId
                && (com.telvetia.mt.ui.talk.TalkRoomFragment.getCurrentRoomId() != msgRoom.roomId || !AppState.isReady)) {
            if (type == 4097 || type == 4099) {
                notificationIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
            } else if (type == 4098) {
                notificationIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.inbox.InboxMainActivity");
            }
        } else {
            // 현재 보고 있는 대화방은 알림 없음
            notificationFlag = 0;
        }

        if (notificationIntent != null) {
            // setFlags replaces the flags added in the letter branch, leaving CLEAR_TOP and
            // NEW_TASK for every target.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("ROOM_INFO", msgRoom);
            notificationIntent.putExtra("IS_NOTIFICATION", true);
            notificationIntent.putExtra("UNREAD_COUNT", unreadCount);
            notificationIntent.putExtra("SENDER_INFO", title);
            notificationIntent.putExtra("MESSAGE", message);
            notificationIntent.putExtra("TALK_TYPE", type);
            if (priority) {
                notificationHelper.showNotificationWithWakeLock(notificationIntent, notificationFlag);
            } else {
                notificationHelper.showNotificationSilently(notificationIntent, notificationFlag);
            }
        }
    }
    
    /**
     * 방정보 갱신
     */
    private void refreshRoomInfo(boolean updateMessage, TalkRoom talkRoom, TalkMessage message)
    {
        // 방 마지막 수발신 메세지 갱신 처리
        if (updateMessage) {
            // When the stored last message has another talk id than the new one, say 95 against
            // 90, the room summary is rewritten from message 95. A type 8 last message with an
            // attachment also sets fileName from it. The event below is posted whether or not
            // updateMessage is true, and nothing here is saved to the database.
            try {

                TalkMessage lastMessage = null;

                lastMessage = TalkDAOFactory.getLastMessageInfo(context, talkRoom.roomId, userId);

                if ((lastMessage != null) && (lastMessage.talkId != message.talkId)) {
                    talkRoom.content = lastMessage.message;
                    talkRoom.meetingFlag = lastMessage.status;
                    talkRoom.messageLimit = lastMessage.size;
                    talkRoom.contentType = lastMessage.type;
                    talkRoom.updateDisplayText(context);
                }

                if (lastMessage != null && lastMessage.type == 8) {
                    if(lastMessage.user != null) {
                        talkRoom.fileName = lastMessage.user.getOriginFileName();
                        talkRoom.updateDisplayText(context);
                    }
                }
            } catch (DbException e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG2, e.getMessage());
                }
            }
        }

        // 방 갱신 이벤트 전파
        postEvent(1049876, talkRoom.roomId, message.talkId, talkRoom, message);
    }

    /**
     * Thin wrapper over the EventBus singleton. The last two slots carry whatever each event
     * needs, such as a room and a message, a DTO, a string, an id array or a Boolean.
     */
    private void postEvent(int what, int roomId, int talkId, Object talkRoom, Object talkMessage) {
        EventBus.getInstance().post(what, roomId, talkId, talkRoom, talkMessage);
    }

	/**
	 * Handles TALK_N_SCHEDULE_REG, _MOD, _ALARM and _DELETE. A suppressed push still sets the
	 * project badge for a new schedule from someone else inside a project, and stored pushes do
	 * the same after event 4.
	 */
	private void handleNSchedulePush(LoginInfo header, String payload, String deviceMessageUuid) {
		PushScheduleDto dto = gson.fromJson(payload, PushScheduleDto.class);
		TalkRoom mTalkRoom = null;
		TalkMessage message = null;
		int unreadTalkMsgCnt = 0;

		try {
			if (TalkDAOFactory.isDuplicateRequestMessage(context, dto.getRoomId(), deviceMessageUuid)) {
				Logger.error(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + dto.getRoomId() + ", deviceMessageUuid : " + deviceMessageUuid);
				return;
			}

			if (shouldSuppressPush(header.getType(), payload)) {
				Logger.debug(TAG, "isIgnoreCheckNoti > TALK_N_SCHEDULE_REG");
				// The same project badge rule as after the store: REG only, from someone else,
				// with a projectId above 0.
				if ("TALK_N_SCHEDULE_REG".equals(dto.getMessageKey()) && dto.getSenderId() != userId && dto.getProjectId() > 0) {
					userSession.setProjectBadge(true);
					postEvent(524314, 0, 0, null, null);
				}
				return;
			}

			UserProfile profile = new UserProfile();
			profile.setId(dto.getSenderId());
			// This profile fills userStatus, upperGroupId, deptName and office, where the other
			// handlers fill type, groupTotal, task and parentName.
			profile.setUserStatus((short) 0);
			profile.setUpperGroupId(0);
			profile.setDeptName("");
			profile.setName(dto.getName());
			profile.setOffice("");
			profile.setPictureUrl(dto.getPictureUrl());
			profile.setPosition(dto.getPosition());
			profile.setCompany("");
			profile.setSenderComment("");
			profile.setFavorite(false);
			profile.setInstalled(true);
			profile.setFavoriteId(0);

			message = new TalkMessage();

			MessageBody body = new MessageBody();
			body.setType(dto.getMessageKey());
			body.setCreatorName(dto.getName() + " " + dto.getPosition());
			body.setScheduleId(dto.getScheduleId());
			body.setTitle(dto.getTitle());
			body.setScheduleType(dto.getScheduleType());
			body.setScheduleDate(dto.getStartDate());
			body.setScheduleAlarm(dto.getAlarm());
			body.setEndDate(dto.getEndDate());
			body.setProjectId(dto.getProjectId());
			body.setProjectTopicId(dto.getProjectTopicId());
			body.setTodoId(dto.getTodoId());

			message.size = 55;
			message.type = 4;
			message.talkInfo = body;
			message.talkId = dto.getTalkId();
			message.readCount = userId;
			message.seqNo = dto.getRoomId();
			message.senderId = dto.getSenderId();
			message.file = profile;
			message.targetIds = dto.getMemberIds();
			message.topicName = dto.getMemberIds();

			// DELETE messages become status 300 and viewMode 102. The other keys follow the
			// sender.
			if ("TALK_N_SCHEDULE_DELETE".equals(dto.getMessageKey())) {
				message.status = 300;
				message.viewMode = 102;
			} else if (message.senderId == userId) {
				message.status = 200;
				message.viewMode = 202;
			} else {
				message.status = 100;
				message.viewMode = 101;
			}

			message.timestamp = StringUtils2.toLong(DateUtils.convertDate("" + dto.getDate(), "yyyyMMddHHmmssSSS"));
			message.buildDisplayText(context);
			message.updateTimeText(context);

			boolean isSuccess = TalkDAOFactory.addMessage(context, message, userId);
			if (!isSuccess) {
				Logger.error(TAG, "addMessage failed!!! ==> rid : " + dto.getRoomId() + ", tid : " + dto.getTalkId() + ", title = " + dto.getRoomTitle()
						+ ", date : " + dto.getDate());
				return;
			}

			mTalkRoom = TalkDAOFactory.getRoomInfo2(context, dto.getRoomId(), userId);

			// isOpened is reset and saved with event 1049876 before the summary update, as in the
			// vote handler.
			if (mTalkRoom != null && mTalkRoom.isOpened) {
				mTalkRoom.isOpened = false;
				TalkDAOFactory.modifyRoomLeave(context, mTalkRoom.roomId, false, userId);
				postEvent(1049876, mTalkRoom.roomId, 0, mTalkRoom, null);
			}

			if (mTalkRoom != null) {
				if (message.status == 100) {
					mTalkRoom.senderName = dto.getPictureUrl();
				}
				mTalkRoom.lastMessage = dto.getRoomTitle();
				mTalkRoom.messageCount = dto.getMessageCount();
				mTalkRoom.roomType = (short) dto.getRoomType();
				mTalkRoom.unreadCount = dto.getMType();
				if (mTalkRoom.unreadCount == 0 && message.senderId != userId) {
					mTalkRoom.attachment.setId(dto.getSenderId());
					mTalkRoom.attachment.setName(dto.getName());
					mTalkRoom.attachment.setPosition(dto.getPosition());
					mTalkRoom.attachment.setPictureUrl(dto.getPictureUrl());
				}

				int stateFlag = message.status;
				if (stateFlag != 300) {
					// Here the room content is the message's displayText, where the other talk
					// handlers copy message.message.
					long regDate = mTalkRoom.lastTime = message.timestamp;
					mTalkRoom.meetingFlag = stateFlag;
					mTalkRoom.messageLimit = message.size;
					mTalkRoom.contentType = message.type;
					mTalkRoom.content = message.displayText;
					mTalkRoom.updateTime = regDate;
					mTalkRoom.updateDisplayText(context);
					mTalkRoom.updateTimeText(context);
				}

				TalkDAOFactory.modifyRoomInfo(context, mTalkRoom, dto.getRoomId(), userId);
				TalkDAOFactory.addMemberInfo(context, profile);
				refreshRoomInfo(isSuccess, mTalkRoom, message);
			} else {
				mTalkRoom = new TalkRoom();
				mTalkRoom.roomId = dto.getRoomId();
				mTalkRoom.ownerId = userId;
				// unreadCount ends as mType; the 0 written here is replaced two lines below.
				mTalkRoom.unreadCount = 0;
				mTalkRoom.roomType = (short) dto.getRoomType();
				mTalkRoom.unreadCount = dto.getMType();

				mTalkRoom.lastMessage = dto.getRoomTitle();
				if (mTalkRoom.unreadCount == 0) {
					if (message.senderId != userId) {
						mTalkRoom.lastMessage = dto.getName() + " " + dto.getPosition();
					}

					mTalkRoom.attachment = profile;
				}

				mTalkRoom.messageCount = dto.getMessageCount();
				mTalkRoom.senderName = dto.getPictureUrl();

				int stateFlag = message.status;
				if (stateFlag != 300) {
					long regDate = mTalkRoom.lastTime = message.timestamp;
					mTalkRoom.meetingFlag = stateFlag;
					mTalkRoom.messageLimit = message.size;
					mTalkRoom.contentType = message.type;
					mTalkRoom.content = message.displayText;
					mTalkRoom.updateTime = regDate;
					mTalkRoom.updateDisplayText(context);
					mTalkRoom.updateTimeText(context);
				}
				mTalkRoom.memberIds = dto.getMemberIds();

				TalkDAOFactory.addRoom(context, mTalkRoom, userId);

				Intent intent = new Intent(context, MTBroadcastReceiver.class);
				intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
				intent.putExtra("ROOM_INFO", mTalkRoom);
				intent.putExtra("TALK_INFO", message);
				intent.putExtra("IS_LIST_CHANGE_ORDER", true);
				context.sendBroadcast(intent);
			}

			message = TalkDAOFactory.getMessageInfo(context, message.talkId, userId);
			unreadTalkMsgCnt = TalkDAOFactory.getUnReadCountMessage2(context, userId);
			postEvent(4, mTalkRoom.roomId, message.talkId, mTalkRoom, message);
			if ("TALK_N_SCHEDULE_REG".equals(dto.getMessageKey()) && dto.getSenderId() != userId && dto.getProjectId() > 0) {
				userSession.setProjectBadge(true);
				postEvent(524314, 0, 0, null, null);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// ALARM pushes may notify even when the current user sent them or the room type is 50. The
		// other schedule keys return here in those cases.
		if (!"TALK_N_SCHEDULE_ALARM".equals(dto.getMessageKey())) {
			if (dto.getSenderId() == userId || dto.getRoomType() == 50)
				return;
		}

		// These change keys return before notifying.
		if ("TALK_PROJECT_CHANGE_NAME".equals(dto.getMessageKey()) || "TALK_PROJECT_CHANGE_HOST".equals(dto.getMessageKey()) || "TALK_TOPIC_CHANGE_MANAGER".equals(dto.getMessageKey())) {
			return;
		}

		if (mTalkRoom != null && message != null) {
			String roomName = message.displayText;
			boolean notice = true;
			boolean dialog = true;

			// A silent push without the alert flag shows nothing
			if (StringUtils2.isTrue(header.getSilentFlag()) && !StringUtils2.isTrue(header.getAlertFlag())) {
				dialog = false;
				notice = false;
			}

			// A newMessageAlarm setting other than yes mutes both the dialog and the notification.
			if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
				dialog = false;
				notice = false;
			}

			if (notice || dialog){
				String message_text = dto.getName() + " " + StringUtils2.nullToEmpty(dto.getPosition());
				// Starts from the room alarm option, and a noti state of "P" turns it off.
				boolean isNotification = mTalkRoom.alarmOption.isAlarm();

				if (dto.getNotiStat().equals("P")) {
					isNotification = false;
				}

				if (dialog) {
					// In rooms with members (memberCount != 0), a groupAlarm setting other than yes
					// turns the notification off.
					if (dto.getMType() != 0) {
						if (!StringUtils2.isTrue(userSession.getGroupAlarm())) {
							isNotification = false;
						}
					}
					// Type 4097 routes to the conversation screen for this room.
					showNotification(4097, mTalkRoom, unreadTalkMsgCnt, message_text, roomName, isNotification);
				}

				if (notice && isNotification) {
					// With a non-zero mType and the group alarm off, the return below also skips
					// the badge update.
					if (dto.getMType() != 0) {
						if (!StringUtils2.isTrue(userSession.getGroupAlarm()))
							return ;

						sendPushNotification(dto.getRoomType(), "", message_text, roomName, dto.getPictureUrl());
					} else {
						sendPushNotification(dto.getRoomType(), "", message_text, roomName, dto.getPictureUrl());
					}
				}

				BadgeUtils.setBadgeCount(context, unreadTalkMsgCnt);
			}
		} else {
			Logger.error(TAG, "Talk Message DB Insert Failure ==> roomId=" + dto.getRoomId());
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

		// Only a REG from someone else inside a project, with a projectId above 0, also sets the
		// project badge.
		if ("TALK_TODO_REG".equals(dto.getMessageKey()) && dto.getRegUserId() != userId && dto.getProjectId() > 0) {
			userSession.setProjectBadge(true);
			postEvent(524314, 0, 0, null, null);
		}
	}

	/**
	 * Any vote push from someone else sets the vote badge, TALK_VOTE_CLOSE included. Only
	 * TALK_VOTE_REG inside a project also sets the project badge.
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
	 * Ignored while the app is in the background. Otherwise the permissions, the in-flag and the
	 * level are saved. When the in-flag changed and the level is not 100, a local TASK_MDL_CHECK
	 * broadcast with TYPE 2 follows. Example: stored in-flag false, mdlInYn "y" and level 5 make
	 * the flag true and send the broadcast.
	 */
	private void handleExtensionPush(String payload) {
		try {
			if (ForegroundTracker.getInstance().getState() == ForegroundTracker.AppState.BACKGROUND)
				return;

			PPTALK103Requester.Extension extension = gson.fromJson(payload, PPTALK103Requester.Extension.class);
			boolean bInYn = userSession.isMdlIn();
			// The comparison ignores case, so "y" and "Y" both count as in.
			boolean bIn = "Y".equalsIgnoreCase(extension.mdlInYn);
			userSession.setUploadPermission(extension.uploadPermissionYn);
			userSession.setDownloadPermission(extension.downloadPermissionYn);
			userSession.setMdlIn(bIn);
			userSession.setMdlLevel(extension.mdllevel);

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
	 * Requires a positive rid. The room is marked left through modifyRoomLeave with true, and
	 * event 1049888 is posted only when that call returns true.
	 */
	public void handleRoomDeletePush(String data){
		P2pCloseData dto = new Gson().fromJson(data, P2pCloseData.class);
		if(dto != null && dto.getRid() > 0) {
			Logger.debug(TAG, dto.toString());

			try {

				if(TalkDAOFactory.modifyRoomLeave(context, dto.getRid(), true, userId)) {
					postEvent(1049888, dto.getRid(), 0, null, 0);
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
	 * Handles P2P_INVITE and P2P_LEAVE once the payload has a positive rid, a key and at least one
	 * argument. Repeats by rid and date, unknown rooms and rooms flagged isOpened are skipped. A
	 * leave by the current user only broadcasts the room exit. Other cases store a status 300
	 * system message, update memberIds and post 1049875 and 4.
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

		if(dto != null && dto.getRid() > 0 && !StringUtils2.isEmpty(dto.getMessageKey()) && dto.getMessageArgs() != null && dto.getMessageArgs().length > 0) {

			TalkRoom mTalkRoom;
			try {
				// Repeats are detected by room and date, not by device message id.
				if(TalkDAOFactory.isDuplicateInviteMessage(context, dto.getRid(), dto.getDate(), userId)) {
					Logger.error(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + dto.getRid() + ", date : " + dto.getDate());
					return;
				}

				mTalkRoom = TalkDAOFactory.getRoomInfo2(context, dto.getRid(), userId);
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

			// A room flagged isOpened gets no invite or leave message.
			if(mTalkRoom.isOpened){
				Logger.error(TAG, "inviteLeaveAction() Not Run --> ROOM INFO IS LEAVE");
				return;
			}

			Logger.debug(TAG, dto.toString());
			new Gson();
			if (dto.getTargetUserIdnfrs() == null || dto.getTargetUserIdnfrs().length < 0) return;
			String messageText = "";

			int myUserId = userId;

			MessageBody msgBody = new MessageBody();
			if ("INVITE".equals(dto.getMessageKey())) {
				// INVITE needs the inviter name plus at least one invited name in messageArgs.
				if (dto.getMessageArgs().length < 2) {
					Logger.error(TAG, "PUSH DATA problem ==> names.length less then 2");
					return;
				}

				String masterName = "";
				List<String> dataList = new ArrayList<String>();
				// Argument 0 is the inviter, and the rest are the invited names, in order.
				for (int i = 0; i < dto.getMessageArgs().length; i++) {
					if (i == 0) {
						masterName = dto.getMessageArgs()[i];
					} else {
						dataList.add(dto.getMessageArgs()[i]);
					}
				}

				msgBody.setType("INVITE");
				msgBody.setMine(false);
				msgBody.setCreatorName(masterName);
				msgBody.setUserList(dataList);
				msgBody.setMemberCount(dto.getTargetUserIdnfrs().length);
				// More than 10 targets use the short form with the first invited name and a count
				// of the rest. Example: 12 targets give the first name and "11". With 3 targets
				// all invited names are joined with ", ".
				if (msgBody.getMemberCount() > 10) {
					String inviter = msgBody.getUserList().get(0);
					String count = "" + (msgBody.getMemberCount() - 1);
					messageText = String.format(context.getResources().getString(R.string.talk_multiinvite_myself_message), msgBody.getCreatorName(), inviter, count);
				} else {
					String inviter = "";
					for (int i = 0; i < msgBody.getUserList().size(); i++) {
						if (i == 0)
							inviter = inviter + msgBody.getUserList().get(i);
						else
							inviter = inviter + ", " + msgBody.getUserList().get(i);
					}
					messageText = String.format(context.getResources().getString(R.string.talk_invite_message), msgBody.getCreatorName(), inviter);
				}

			} else if ("LEAVE".equals(dto.getMessageKey())) {
				msgBody.setType("LEAVE");
				msgBody.setMine(false);
				msgBody.setCreatorName(dto.getMessageArgs()[0]);
				messageText = String.format(context.getResources().getString(R.string.talk_leave_message), msgBody.getCreatorName());

				// When the first target is the current user, the exit broadcast is sent with
				// IS_SEND_EXIT_ROOM_PROTOCOL false, and no message is stored.
				if (myUserId == dto.getTargetUserIdnfrs()[0]) {
					Intent intent = new Intent(context, MTBroadcastReceiver.class);
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
					intent.putExtra("ROOM_INFO", mTalkRoom);
					intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", false);
					context.sendBroadcast(intent);
					return;
				}
			}

			try {
				// The file profile is the current user's, while senderId is whoever acted.
				UserProfile profile = TalkDAOFactory.getMemberInfo(context, myUserId);

				TalkMessage message = new TalkMessage();
				// Synthetic talk id from the clock, between 0 and 2147483646.
				message.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
				message.readCount = myUserId;
				message.seqNo = mTalkRoom.roomId;
				message.senderId = dto.getUserIdnfr();
				message.status = 300;
				message.size = 99;
				message.type = 4;
				message.displayText = messageText;
				message.talkInfo = msgBody;
				message.viewMode = 102;
				message.file = profile;
				message.timestamp = StringUtils2.toLong(DateUtils.convertDate("" + dto.getDate(), "yyyyMMddHHmmssSSS"));
				message.buildDisplayText(context);
				message.updateTimeText(context);
				TalkDAOFactory.addMessage(context, message, userId);

				// 현재 방의 정보를 새로고침 해주기 위한 코드
				mTalkRoom.lastMessage = dto.getRoomName();
				// INVITE merges the targets into memberIds through joinUnique and sets unreadCount
				// from messageType. LEAVE passes only the first target to joinExcluding.
				// lastMessage becomes the pushed room name in both cases.
				if("INVITE".equals(dto.getMessageKey())) {
					mTalkRoom.unreadCount = dto.getMessageType();
					mTalkRoom.memberIds = StringListUtil.joinUnique(mTalkRoom.memberIds, ",", dto.getTargetUserIdnfrs());
				} else if("LEAVE".equals(dto.getMessageKey())) {
					mTalkRoom.memberIds = StringListUtil.joinExcluding(mTalkRoom.memberIds, ",", dto.getTargetUserIdnfrs()[0]);
				}

				TalkDAOFactory.modifyRoomInfo(context, mTalkRoom, mTalkRoom.roomId, userId);
				postEvent(1049875, mTalkRoom.roomId, 0, mTalkRoom, null);
				postEvent(4, mTalkRoom.roomId, message.talkId, mTalkRoom, message);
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
	 * Needs a positive rid and non-empty notice text. The new RoomNotice replaces any earlier one,
	 * starts unfolded and is saved with the room. An unknown room returns silently.
	 */
	public void handleRoomNoticePush(String data){
		P2pNotiData dto = new Gson().fromJson(data, P2pNotiData.class);
		if(dto != null && dto.getRid() > 0 && !StringUtils2.isEmpty(dto.getMessageData())) {
			Logger.debug(TAG, dto.toString());

			try {
				TalkRoom mTalkRoom = TalkDAOFactory.getRoomInfo2(context, dto.getRid(), userId);
				if(mTalkRoom == null) return;

				RoomNotice notice = new RoomNotice();
				notice.setNoticeId(dto.getNoticeId());
				notice.setRegIdentifier(dto.getUserIdnfr());
				notice.setName(dto.getSenderName());
				notice.setPhotoUrl(dto.getPhotoUrl());
				notice.setOrgTalkId(dto.getOrgTalkId());
				notice.setMessage(dto.getMessageData());
				notice.setRegDate(dto.getDate());
				notice.setFolding(false);

				mTalkRoom.notice = notice;

				TalkDAOFactory.modifyRoomInfo(context, mTalkRoom, dto.getRid(), userId);
				postEvent(1049875, mTalkRoom.roomId, 0, mTalkRoom, null);
				postEvent(1049881, dto.getRid(), 0, mTalkRoom, null);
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
	 * Changes only the stored title (lastMessage) and posts 1049875. No message is added.
	 */
	public void handleRoomMyNamePush(String data){
		RoomNamePushData dto = new Gson().fromJson(data, RoomNamePushData.class);

		if(dto == null || dto.getRoomId() <= 0 || StringUtils2.isEmpty(dto.getRoomName())){
			Logger.error(TAG, "PUSH DATA problem");
			return;
		}

		Logger.debug(TAG, dto.toString());

		TalkRoom mTalkRoom = null;
		try {
			mTalkRoom = TalkDAOFactory.getRoomInfo2(context, dto.getRoomId(), userId);

			if (mTalkRoom == null) {
				Logger.error(TAG, "roomMyNameAction() Not Run --> ROOM INFO NOT EXIST");
				return;
			}

			mTalkRoom.lastMessage = dto.getRoomName();
			TalkDAOFactory.modifyRoomInfo(context, mTalkRoom, dto.getRoomId(), userId);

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
	 * Needs a positive room id, a positive changer id and a non-empty name. The changer's stored
	 * profile must exist with a name, otherwise the method returns before anything is saved.
	 */
	public void handleRoomNamePush(String data, String deviceMessageUuid){
		RoomNamePushData dto = new Gson().fromJson(data, RoomNamePushData.class);
		if(dto == null || dto.getRoomId() <= 0 || dto.getUserId() <= 0 || StringUtils2.isEmpty(dto.getRoomName())){
			Logger.error(TAG, "PUSH DATA problem");
			return;
		}

		Logger.debug(TAG, dto.toString());

		TalkRoom mTalkRoom = null;
		TalkMessage message = null;
		try {
			mTalkRoom = TalkDAOFactory.getRoomInfo2(context, dto.getRoomId(), userId);

			if(mTalkRoom == null){
				Logger.error(TAG, "roomNameAction() Not Run --> ROOM INFO NOT EXIST");
				return;
			}

			// messageCount receives the changer's id here, and the profile lookup below reads it
			// back from that field.
			mTalkRoom.messageCount = dto.getUserId();
			mTalkRoom.lastMessage = dto.getRoomName();

			UserProfile profile = TalkDAOFactory.getMemberInfo(context, mTalkRoom.messageCount);
			if(profile == null || StringUtils2.isEmpty(profile.getName())) {
				return;
			}

			message = new TalkMessage();
			message.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
			message.readCount = userId;
			message.seqNo = mTalkRoom.roomId;
			message.senderId = profile.getId();
			message.status = 300;
			message.size = 99;
			message.type = 4;
			message.viewMode = 102;
			message.file = profile;
			message.timestamp = StringUtils2.toLong(DateUtils.convertDate("" + dto.getRegDate(), "yyyyMMddHHmmssSSS"));

			MessageBody body = new MessageBody();
			body.setTalkId(message.talkId);
			body.setType("ROOM_NAME_CHANGED");
			body.setMine(false);
			body.setCreatorName(dto.getUserName());
			message.displayText = String.format(context.getResources().getString(R.string.talk_modify_title_message), body.getCreatorName());
			message.talkInfo = body;
			message.buildDisplayText(context);
			message.updateTimeText(context);

			// The room is saved and announced before the message is inserted. Event 4 follows the
			// insert.
			TalkDAOFactory.modifyRoomInfo(context, mTalkRoom, dto.getRoomId(), userId);
			postEvent(1049875, mTalkRoom.roomId, message.talkId, mTalkRoom, message);

			TalkDAOFactory.addMessage(context, message, userId);
			postEvent(4, mTalkRoom.roomId, message.talkId, mTalkRoom, message);
		} catch (DbException e) {
			if(Logger.isDebugMode()){
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

    @Override
    protected void onError(int errorCode, String errorMessage) {
        // Only logs the error code and message; nothing is retried.
        Logger.error(TAG2, "onError statusCode: " + errorCode + ", errorMessage: " + errorMessage);
    }

    /**
     * Notifies about an album comment without storing any message. Bad payloads, unknown rooms and
     * comments by the current user return early. The text uses the all-albums label when aid is 0,
     * and type 4098 opens the inbox.
     */
    public void handleAlbumComment(LoginInfo loginInfo, String payload) {

        Gson gson = new Gson();
        AlbumCommentData data = gson.fromJson(payload, AlbumCommentData.class);

        if (data == null || data.getRid() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;

        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkAlbumCommentAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            // The user's own comments return after the room lookup, before any notification or
            // badge update.
            if( data.getUserIdnfr() == userId ) {
                return;
            }

            // This is true unless the push is silent without the alert flag or the user has turned
            // off new-message alarms. isForeground uses the same expression.
            boolean isBackground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) ||
                                    !StringUtils2.isTrue(userSession.getNewMessageAlarm()));
            // Both flags are computed the same way, so the early return fires only when both are
            // off.
            boolean isForeground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) ||
                                    !StringUtils2.isTrue(userSession.getNewMessageAlarm()));

            if (!isBackground && !isForeground) {
                return;
            }

            int unreadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            //상태바 노티바
            String notiMessage = data.getName() + " " + StringUtils2.nullToEmpty(data.getPosition());
            // Example: aid 0 gives the all-albums label, and any other aid uses the album name.
            String message = String.format(context.getResources().getString(R.string.talk_album_comment_add_message), (data.getAid() == 0 ? context.getResources().getString(R.string.album_all_box) : data.getAlbumName()));

            // 알람 체크링
            boolean insiteSound = roomInfo.alarmOption.isAlarm();
            if (data.getNotiStat().equals("P")) {
                insiteSound = false;
            }

            if (isForeground) {
                showNotification(4098, roomInfo, unreadCount, notiMessage, message, insiteSound);
            }

            if (isBackground) {
                if (insiteSound) {
                    // This branch tests the stored room's unreadCount and passes the room image as
                    // imageUrl, rather than values from the payload. The return for the group
                    // alarm also skips the badge.
                    if (roomInfo.unreadCount != 0) {
                        if (!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                            return;
                        }
                        sendPushNotification(roomInfo.roomType, loginInfo.getType(), notiMessage, message, roomInfo.senderName);
                    } else {
                        sendPushNotification(roomInfo.roomType, loginInfo.getType(), notiMessage, message, roomInfo.senderName);
                    }
                }
            }
            BadgeUtils.setBadgeCount(context, unreadCount);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

    @Override
    public void attach(Context context) {
        // Order matters: the base class first, then the context, helper and handler that other
        // methods use, then the preferences and user id.
        super.attach(context);
        this.context = context;
        this.notificationHelper = NotificationHelper.getInstance(context);
        this.handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Decode options for the loader: no dithering, RGB_565, and a sample size of 6,
                // which BitmapFactory rounds down to the power of two 4.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 6;
                imageLoader = new ImageLoader(context);
                // The NO_ASYNC_TASK strategy and the options are applied on the main thread inside
                // this Runnable.
                imageLoader.setLoadStrategy(ImageLoader.LoadStrategy.NO_ASYNC_TASK);
                imageLoader.setDecodeOptions(options);
            }
        });

        userSession = AppPreferences.getInstance(context);
        // userId is read once here and read again by onTpcKey. Until it is positive, onMessage
        // drops pushes.
        userId = userSession.getUserIdNfr();
    }

    /**
     * 앨범추가
     */
    public void handleAlbumAdd(LoginInfo loginInfo, String payload, String deviceMessageUuid) {

        // Handles TALK_ALBUM_IMG_REG. It needs a positive rid, tid and uploader id. It stores a
        // size 30 message with the album text, updates or creates the room with the body JSON as
        // content, and shows an inbox notification to others. No toast is sent.
        Gson gson = new Gson();
        AlbumImageRegData data = gson.fromJson(payload, AlbumImageRegData.class);

        if (data == null || data.getRid() <= 0 || data.getTid() <= 0 || data.getUserIdnfr() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        boolean success = false;
        TalkMessage messageInfo = null;

        TalkRoom roomInfo = null;
        int unreadCount = 0;
        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context, data.getRid(), userId);
            // sender
            UserProfile sender = new UserProfile();
            sender.setId(data.getUserIdnfr());
            sender.setType((short)0x00);
            sender.setGroupTotal(0);
            sender.setCompany("");
            sender.setName(data.getName());
            sender.setTask("");
            sender.setParentName("");
            sender.setPosition(data.getPosition());
            sender.setEmail("");
            sender.setPictureUrl(data.getPhotoUrl());
            sender.setFavorite(false);
            sender.setInstalled(true);
            sender.setFavoriteId(0);

            messageInfo = new TalkMessage();
            messageInfo.talkId = data.getTid();
            messageInfo.readCount = userId;
            messageInfo.seqNo = data.getRid();
            messageInfo.senderId = data.getUserIdnfr();
            messageInfo.file = sender;
            // Set to 100 here and then decided again by the sender check just below.
            messageInfo.status = 100;
            messageInfo.targetIds = data.getRecvUserIdnfrList();
            messageInfo.topicName = data.getRecvUserIdnfrList();

            if (messageInfo.senderId == userId) {  // 작성자 내용 처리
                messageInfo.status = 200;
                messageInfo.viewMode = 202;
            } else {
                messageInfo.status = 100;
                messageInfo.viewMode = 101;
            }

            messageInfo.size = 30;
            messageInfo.type = 4;
            // This handler reads the date through DateUtils.formatDate, where the talk handlers
            // use convertDate.
            messageInfo.timestamp = StringUtils2.toLong(DateUtils.formatDate("" + data.getDate(), "yyyyMMddHHmmssSSS"));

            MessageBody talkInfo = new MessageBody();
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setType("ALBUM_REG");
            talkInfo.setMine(false);
            talkInfo.setTitle(data.getAlbumName());
            talkInfo.setSubtitle(data.getAid());
            messageInfo.message = String.format(context.getResources().getString(R.string.talk_album_add_message), talkInfo.getTitle());
            messageInfo.talkInfo = talkInfo;

            messageInfo.buildDisplayText(context);
            messageInfo.updateTimeText(context);

            // Room type 50 pushes clear the temporary room first and store the message with
            // viewMode 102 and no targets.
            if (data.isRType50()) {
                removeTemporaryRoom(data.getRid());
                messageInfo.targetIds = "";
                messageInfo.viewMode = 102;
            }

            success = TalkDAOFactory.addMessage(context, messageInfo, userId);

            if (!success) {
                Logger.error(TAG2, "addMessage failed!!! ==> rid : " + data.getRid() + ", tid : " + data.getTid() + ", title = " + data.getRName() + ", date : " + data.getDate());
                return;
            }

            if (roomInfo != null) {
                roomInfo.lastMessage = data.getRName();
                roomInfo.messageCount = data.getRLeader();
                roomInfo.senderName = data.getRPhotoUrl();

                // When the room notice was written by this sender, its author name and photo are
                // refreshed from the push.
                if (roomInfo.notice != null) {
                    if (roomInfo.notice.getRegIdentifier() == sender.getId()) {
                        roomInfo.notice.setName(sender.getName() + " " + sender.getPosition());
                        roomInfo.notice.setPhotoUrl(sender.getPictureUrl());
                    }
                }
                // Unlike the talk handlers, this refresh does not check the sender, so the current
                // user's own upload also rewrites attachment.
                if (roomInfo.unreadCount == 0) {
                    roomInfo.attachment.setId(data.getUserIdnfr());
                    roomInfo.attachment.setName(data.getName());
                    roomInfo.attachment.setPosition(data.getPosition());
                    roomInfo.attachment.setPictureUrl(data.getPhotoUrl());
                }
                roomInfo.lastTime = messageInfo.timestamp;
                roomInfo.meetingFlag = messageInfo.status;
                roomInfo.messageLimit = messageInfo.size;
                roomInfo.contentType = messageInfo.type;
                roomInfo.content = gson.toJson(messageInfo.talkInfo);
                roomInfo.updateTime = messageInfo.timestamp;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);
                TalkDAOFactory.modifyRoomInfo(context, roomInfo, data.getRid(), userId);
                TalkDAOFactory.addMemberInfo(context, sender);
                refreshRoomInfo(success, roomInfo, messageInfo);
            } else {
                roomInfo = new TalkRoom();
                roomInfo.roomId = data.getRid();
                roomInfo.ownerId = userId;
                roomInfo.state = 0;
                roomInfo.roomType = (short) data.getRType();
                roomInfo.unreadCount = (short) data.getMType();
                roomInfo.lastMessage = data.getRName();
                if (roomInfo.unreadCount == 0) {
                    if (messageInfo.senderId != userId) {
                        roomInfo.lastMessage = data.getName() + " " + data.getPosition();
                    }
                    roomInfo.attachment = sender;
                }
                roomInfo.messageCount = data.getRLeader();
                roomInfo.senderName = data.getRPhotoUrl();
                roomInfo.lastTime = messageInfo.timestamp;
                roomInfo.meetingFlag = messageInfo.status;
                roomInfo.messageLimit = messageInfo.size;
                roomInfo.contentType = messageInfo.type;
                roomInfo.content = gson.toJson(messageInfo.talkInfo);
                roomInfo.updateTime = messageInfo.timestamp;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);
                roomInfo.memberIds = data.getRecvUserIdnfrList();
                TalkDAOFactory.addRoom(context, roomInfo, userId);

                // For a new room of type 50, refreshRoomInfo posts the room event in place of the
                // room-info broadcast.
                if (data.isRType50()) {
                    refreshRoomInfo(success, roomInfo, messageInfo);
                } else {
                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.putExtra("TALK_INFO", messageInfo);
                    intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context.sendBroadcast(intent);
                }
            }

            unreadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }

        // Own uploads return before the badge update as well.
        if( data.getUserIdnfr() == userId ) {
            return;
        }

        // A failed insert, or a database error before the room was set, ends the method without a
        // notification.
        if (!success || roomInfo == null) {
            return;
        }

        boolean isBackground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) ||
                                !StringUtils2.isTrue(userSession.getNewMessageAlarm()));

        if (isBackground) {
            String notiMessage = data.getName() + " " + StringUtils2.nullToEmpty(data.getPosition());
            boolean insiteSound = roomInfo.alarmOption.isAlarm();
            if (data.getNotiStat().equals("P")) {
                insiteSound = false;
            }
            // The notification text names the room title, which was taken from rName above.
            String msg = String.format(context.getResources().getString(R.string.talk_album_add_push_message), roomInfo.lastMessage);

            showNotification(4098, roomInfo, unreadCount, notiMessage, msg, insiteSound);
        }
        BadgeUtils.setBadgeCount(context, unreadCount);
    }

    /**
     * 톡방개설자 변경 알림
     */
    public void handleHostChange(String payload, String deviceMessageUuid) {

        // Handles P2P_CHANGE. It stores the new leader id in messageCount and the room name in
        // lastMessage, then adds a status 300 system message attributed to the current user. The
        // room is saved and announced before the message insert.
        Gson gson = new Gson();
        P2pChangeData data = gson.fromJson(payload, P2pChangeData.class);

        if (data == null || data.getRid() <= 0 || data.getLeaderId() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkHostChangeAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            roomInfo.messageCount = data.getLeaderId();
            roomInfo.lastMessage = data.getRoomName();

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMemberInfo(context, userId);

            TalkMessage messageInfo = new TalkMessage();

            // 0x7FffFFff equals Integer.MAX_VALUE, so this matches the other clock-derived ids.
            messageInfo.talkId = (int) (System.currentTimeMillis() % 0x7FffFFff);

            messageInfo.readCount = userId;
            messageInfo.seqNo = roomInfo.roomId;
            messageInfo.senderId = userId;
            messageInfo.status = 300;
            messageInfo.size = 99;
            messageInfo.type = 4;
            messageInfo.viewMode = 102;
            messageInfo.file = sender;
            messageInfo.timestamp = StringUtils2.toLong(DateUtils.formatDate("" + data.getDate(), "yyyyMMddHHmmssSSS"));
            MessageBody talkInfo = new MessageBody();
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setType("ROOM_HOST_CHANGED");
            talkInfo.setMine(false);
            talkInfo.setUserName(data.getMessageArgs());
            messageInfo.message = String.format(context.getResources().getString(R.string.talk_host_change_notice_message), talkInfo.getUserName());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context);
            messageInfo.updateTimeText(context);


            TalkDAOFactory.modifyRoomInfo(context, roomInfo, data.getRid(), userId);
            postEvent(1049875, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
            TalkDAOFactory.addMessage(context, messageInfo, userId);
            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

    /**
     * 멤버 강퇴
     */
    public void handleMemberOut(String payload, String deviceMessageUuid) {
        // Handles P2P_FORCED. If the current user is among the removed ids, the room is marked
        // left, events 1049873, 1049888 and 327680 (title and text) are posted, and nothing else
        // is stored. Otherwise memberIds is rebuilt without the removed ids, the room is saved and
        // a TYPE_MEMBER_OUT message is added.
        Gson gson = new Gson();
        P2pForcedData data = gson.fromJson(payload, P2pForcedData.class);

        if (data == null || data.getRid() <= 0 || StringUtils2.isEmpty(data.getForcedUserIdnfr()) || StringUtils2.isEmpty(data.getRoomName())) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            // The removed ids come from StringListUtil.splitUniqueSorted on commas. An empty
            // result returns without any change.
            String[] kickOutList = StringListUtil.splitUniqueSorted(data.getForcedUserIdnfr(), ",");
            if (kickOutList != null && kickOutList.length > 0) {
                roomInfo = TalkDAOFactory.getRoomInfo2(context, data.getRid(), userId);

                if (roomInfo == null) {
                    Logger.error(TAG2, "talkMemberOutAction() Not Run --> ROOM INFO NOT EXIST");
                    return;
                }

                StringBuilder strMemberId = new StringBuilder();
                int remainCount = 0;

                // A room with no member ids returns before anything is saved.
                if (roomInfo.getMemberCount() <= 0) {
                    Logger.error(TAG2, "talkMemberOutAction() Not Run --> member Ids is NULL");
                    return;
                } else {
                    roomInfo.lastMessage = data.getRoomName();
                    for (String memberId : roomInfo.getMemberIds()) {
                        boolean isMember = false;

                        for (String removeMemberId : kickOutList) {
                            // This self check runs on the first member pass, so the current user's
                            // removal ends the method before any other member is handled.
                            if (StringUtils2.toInt(StringUtils2.nullToEmpty(removeMemberId)) == userId) {
                                // 내가 지워지는 경우
                                TalkDAOFactory.modifyRoomLeave(context, data.getRid(), true, userId);      // 강퇴당한거라서..
                                postEvent(1049873, data.getRid(), 0, null, null);
                                postEvent(1049888, data.getRid(), 0, roomInfo, 1);
                                String kickOutMessage = String.format(context.getResources().getString(R.string.talk_kickout_member_push_message), data.getRoomName());
                                postEvent(327680, 0, 0, context.getResources().getString(R.string.talk_kickout_member_title), kickOutMessage);
                                return;
                            }
                            if (memberId.equals(removeMemberId)) {
                                isMember = true;
                            }
                        }

                        // Example: members "3,5,8", removed "5" and current user 3: "5" is
                        // dropped, and memberIds becomes "3,8".
                        if (!isMember) {
                            if (remainCount == 0) {
                                strMemberId.append(memberId);
                            } else {
                                strMemberId.append(",").append(memberId);
                            }
                            remainCount++;
                        }
                    }
                    roomInfo.memberIds = strMemberId.toString();
                }

                // unreadCount takes messageType, and messageCount takes the leader id from the
                // payload.
                roomInfo.unreadCount = (short) data.getMessageType();
                roomInfo.messageCount = data.getLeaderId();
            } else {
                return;
            }

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMemberInfo(context, userId);

            TalkMessage messageInfo = new TalkMessage();

            messageInfo.talkId = (int) (System.currentTimeMillis() % 0x7FffFFff);

            messageInfo.readCount = userId;
            messageInfo.seqNo = roomInfo.roomId;
            messageInfo.senderId = data.getUserIdnfr();
            messageInfo.status = 300;
            messageInfo.size = 99;
            messageInfo.type = 4;
            messageInfo.viewMode = 102;
            messageInfo.file = sender;
            messageInfo.timestamp = StringUtils2.toLong(DateUtils.formatDate("" + data.getDate(), "yyyyMMddHHmmssSSS"));

            MessageBody talkInfo = new MessageBody();
            talkInfo.setType("TYPE_MEMBER_OUT");
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setMine(false);
            talkInfo.setUserName(data.getMessageArgs());
            talkInfo.setTargetName(data.getFromUserName());
            // The message text names the remover (fromUserName) and the removed names
            // (messageArgs).
            messageInfo.message = String.format(context.getResources().getString(R.string.talk_kickout_member_talk_message), talkInfo.getTargetName(), talkInfo.getUserName());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context);
            messageInfo.updateTimeText(context);

            TalkDAOFactory.modifyRoomInfo(context, roomInfo, data.getRid(), userId);
            postEvent(1049875, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

            TalkDAOFactory.addMessage(context, messageInfo, userId);
            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

    /**
     * 톡 삭제 Push(일반적인 톡 제거 OR manager 권한을 이용한 톡 제거)
     */
    public void handleMessageDelete(String payload, String deviceMessageUuid, boolean isDeleteManager) {
        // Handles P2P_DEL and P2P_DEL_MGR. The flag only picks TALK_DEL or TALK_DEL_MGR as the
        // body type of the notice message.
        Gson gson = new Gson();
        P2pDelData data = gson.fromJson(payload, P2pDelData.class);

        if (data == null || data.getRid() <= 0 || StringUtils2.isEmpty(data.getTalkIdList())) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        // split never returns null. A list of commas only, such as ",", yields an empty array and
        // is rejected.
        String[] talkIdList = data.getTalkIdList().split(",");
        if (talkIdList == null || talkIdList.length <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkMessageDeleteAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            int talkIds[] = new int[talkIdList.length];
            for( int index = 0 ; index < talkIdList.length ; index++ ) {
                talkIds[index] = StringUtils2.toInt(talkIdList[index]);
            }

            // Only the first talk id is checked. When isDuplicateCheckAllMessage returns false,
            // nothing is deleted.
            if(!TalkDAOFactory.isDuplicateCheckAllMessage(context, data.getRid(), talkIds[0], userId))
            {
                Logger.error(TAG2, "isDuplicateCheckAllMessage PUSH!!! ==> rid : " + data.getRid() + ", tid : " + talkIds[0]);
                return;
            }
            // 해당 메시지 내용 모델에서 삭제
            TalkDAOFactory.removeMessages(context, talkIds, userId);
            // Event 1049889 carries the deleted id array in the last slot.
            postEvent(1049889, data.getRid(), 0, roomInfo, talkIds);

            // The room summary is rebuilt from the new last message, or emptied when none remain,
            // and travels with event 1049875. This method does not save it.
            TalkMessage lastMessageInfo = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, userId);

            if( lastMessageInfo != null ) {
                roomInfo.content = lastMessageInfo.message;
                roomInfo.meetingFlag = lastMessageInfo.status;
                roomInfo.messageLimit = lastMessageInfo.size;
                roomInfo.contentType = lastMessageInfo.type;
                roomInfo.updateDisplayText(context);
            }
            else {
                roomInfo.content = "";
                roomInfo.displayText = "";
            }

            postEvent(1049875, roomInfo.roomId, 0, roomInfo, lastMessageInfo);

            // Asks MTBroadcastReceiver to refresh the read state for this room.
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
            intent.putExtra("ROOM_ID", roomInfo.roomId);
            context.sendBroadcast(intent);

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMemberInfo(context, userId);

            TalkMessage messageInfo = new TalkMessage();

            messageInfo.talkId = (int) (System.currentTimeMillis() % 0x7FffFFff);
            messageInfo.readCount = userId;
            messageInfo.seqNo = roomInfo.roomId;
            messageInfo.senderId = data.getUserIdnfr();
            messageInfo.status = 300;
            messageInfo.size = 99;
            messageInfo.type = 4;
            messageInfo.viewMode = 102;
            messageInfo.file = sender;
            messageInfo.timestamp = StringUtils2.toLong(DateUtils.formatDate("" + data.getDate(), "yyyyMMddHHmmssSSS"));

            MessageBody talkInfo = new MessageBody();
            // The notice message names the requester. The current user's profile is its file, and
            // senderId comes from the payload.
            if (!isDeleteManager) {
                talkInfo.setType("TALK_DEL");
            } else {
                talkInfo.setType("TALK_DEL_MGR");
            }
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setMine(false);
            talkInfo.setUserName(data.getRequesterName());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context);
            messageInfo.updateTimeText(context);

            TalkDAOFactory.addMessage( context, messageInfo, userId );
            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

    /**
     * When the reader is the current user, the listed messages are marked read locally and a
     * read-update broadcast follows. Read counts are then updated for any reader, and event
     * 1049880 carries the reader id in the talk-id slot along with the updated messages.
     */
    public void handleReadReceipt(String payload) {

        Gson gson = new Gson();
        ReadReceiptData data = gson.fromJson(payload, ReadReceiptData.class);

        if (data == null || data.getRid() <= 0 || data.getTalkIds() == null || data.getTalkIds().length <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug( TAG2, data.toString() );

        try {
            Logger.debug(TAG2, "***** Me : " + userId);
            Logger.debug(TAG2, "***** userIdnfr : " + data.getUserIdnfr() + ", recvUserIdnfr : " + data.getRecvUserIdnfr() );

            if( data.getUserIdnfr() == userId ) {
                TalkDAOFactory.modifyMessageReadList(context, data.getRid(), data.getTalkIds(), userId);

                Intent intentUpdate = new Intent(context, MTBroadcastReceiver.class);
                intentUpdate.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intentUpdate.putExtra("ROOM_ID", data.getRid());
                context.sendBroadcast(intentUpdate);
            }

            // 리드카운트 갱신
            TalkMessage readMessages[] = TalkDAOFactory.modifyReadCountList( context, data.getTalkIds(), data.getRid(), data.getUserIdnfr(), data.getDate(), userId );
            // No updated messages means no event. The read-list change above still stands.
            if (readMessages == null || readMessages.length <= 0) {
                Logger.error(TAG2, "talkReadAction() Not Run --> Read count NULL");
                return;
            }
            postEvent(1049880, data.getRid(), data.getUserIdnfr(), Boolean.TRUE, readMessages);

        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

    @Override
    protected void onFcmKey(String fcmKey) {
        Logger.debug(TAG2, "onGcmToken received");

        // The key is sent only when a TPC push key is already stored. makeTasRequest builds the
        // request before sendRequest opens the session.
        if (!StringUtils2.isEmpty(userSession.getTpcPushKey())) {
            // PUSH Key 전송
            COMMTasRequester mRequester = new CMPUSHKEYRequester(context, fcmKey, userSession.getTpcPushKey(), null);
            mRequester.makeTasRequest();
            sendRequest(mRequester);
        }
    }

    @Override
    protected void onMessage(Intent intent) {
        // With no user id yet, nothing is handled and no state is reported.
        if (userId <= 0) {
            Logger.warn(TAG2, "Login Not Yet!!!");
            return;
        }
        // pushId is read here with a default of -1. The state report below runs even when
        // handlePushIntent threw.
        int pushId = intent.getIntExtra("pushId", -1);
        try {
            handlePushIntent( intent );
        } catch (Exception e) {
            Logger.error ( TAG2, "onMessage Exception", e );
        }
        // 2 = success state
        reportState( pushId, 2, "success" );
    }


    /**
     * For each entry whose readers include the current user, that talk is marked read and a
     * read-update broadcast is sent, one per such entry. Every entry then updates the read count
     * for its readers. The non-null results are gathered into one event 1049880 with 0 in the
     * talk-id slot. Payloads without a positive rid or entries are only logged.
     */
    public void handleReadBundle(String data) {
        ReadStatusData messageDto = new Gson().fromJson(data, ReadStatusData.class);
        if (messageDto != null && messageDto.rid > 0  && messageDto.readEntries != null && messageDto.readEntries.size() > 0) {
            try {
                TalkMessage[] readMessages;
                Logger.debug(TAG2, "***** Me : " + userId);
                Logger.debug(TAG2, "***** recvUserIdnfr : " + messageDto.recvUserIdnfr);
                List<TalkMessage> list = new ArrayList<>();
                for (ReadStatusData.ReadEntry item : messageDto.readEntries) {
                    List<Integer> ids = item.readerIds;
                    if (ids.contains(userId)) {
                        TalkDAOFactory.modifyMessageReadList(context, messageDto.rid, new int[]{item.talkId}, userId);
                        Intent intent = new Intent(context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", messageDto.rid);
                        context.sendBroadcast(intent);
                    }
                    // The reader list and the bundle date are passed with each talk id.
                    TalkMessage message = TalkDAOFactory.modifyReadCount(context, item.talkId, messageDto.rid,
                            ids, messageDto.date, userId);
                    if (message != null) {
                        list.add(message);
                    }
                }
                if (list.size() > 0) {
                    readMessages = list.toArray(new TalkMessage[0]);
                    postEvent(1049880,  messageDto.rid, 0, Boolean.TRUE, readMessages);
                }
            } catch (DbException e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.warn(TAG2, e.getMessage());
                }
            }
            return;
        }
        Logger.warn(TAG2, "PUSH DATA problem");
    }

    @Override
    protected void onInit() {
        // Runs the base initialisation first, then logs the foreground state and the created
        // count.
        super.onInit();
        Logger.debug(TAG2, "onSessionClose, appState : " + ForegroundTracker.getInstance().getState() + ", stack : " + ForegroundTracker.getInstance().getCreatedCount());
        if (ForegroundTracker.getInstance().getState() == ForegroundTracker.AppState.BACKGROUND) {
            ForegroundTracker.getInstance().getCreatedCount();
        }
    }

    // 대화 푸시를 저장하고 대화방 정보와 알림을 갱신한다.
    public void handleTalkPush(LoginInfo p_loginInfo, String p_talkMsg, String p_hdrId) {
        // message holds the notification text, which can differ from the stored
        // talkMessage.message. For stickers it gets a prefix, and for files it is a localized type
        // label.
        String message = "";
        PushMessage v_pushMessage = new Gson().fromJson(p_talkMsg, PushMessage.class);

        // The receiver check runs only when the payload parsed. A failed check, or a room id below
        // 1, goes to the final log line.
        boolean available = v_pushMessage != null
                && isAvailableReceiver(v_pushMessage.getRoomType(), v_pushMessage.getSenderId(), v_pushMessage.getReceiverIds());

        if (v_pushMessage != null && v_pushMessage.getRoomId() > 0 && available) {
            Logger.debug(TAG2, v_pushMessage.toString());
            int roomCount = 0;
            boolean isInsert = false;
            boolean roomExist = false;

            TalkRoom room = null;
            TalkMessage talkMessage = null;

            try {
                // 중복 메시지 인지 판별
                boolean isDupMessage = TalkDAOFactory.isDuplicateRequestMessage(context, v_pushMessage.getRoomId(), p_hdrId);

                if (isDupMessage) {
                    Logger.error(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + v_pushMessage.getRoomId() + ", deviceMessageUuid : " + p_hdrId);
                    return;
                }

                // The room is read before the message is built, so roomExist reflects the state
                // before this push.
                room = TalkDAOFactory.getRoomInfo2(context, v_pushMessage.getRoomId(), userId);
                roomExist = (room != null) ? true : false;

                talkMessage = new TalkMessage();
                if ("P2P_TALK_TEXT".equals(v_pushMessage.getMessageType())
                        || "P2P_TALK_TEXT_COMMENTS".equals(v_pushMessage.getMessageType())) {
                    // Text and comment messages use size 10 and the content type from the push.
                    talkMessage.size = 10;
                    talkMessage.type = (short) v_pushMessage.getContentType();
                    message = v_pushMessage.getContent();
                    talkMessage.message = message;

                    // When the push has og info, the open-graph fields are trimmed and stored in
                    // talkMessage.event.
                    if (v_pushMessage.getOgInfo() != null) {
                        talkMessage.event = new OgTag();
                        talkMessage.event.setUrl(v_pushMessage.getOgUrl().trim());
                        talkMessage.event.setTitle(v_pushMessage.getOgTitle().trim());
                        talkMessage.event.setDescription(v_pushMessage.getOgDescription().trim());
                        talkMessage.event.setImageUrl(v_pushMessage.getOgImage().trim());
                        talkMessage.event.setSiteName(v_pushMessage.getOgSiteName().trim());
                        talkMessage.event.setSiteType(v_pushMessage.getOgType().trim());
                    }

                    if (!StringUtils2.isEmpty(v_pushMessage.getEmoticonCode())) {
                        try {
                            String v_code = StringUtils2.nullToEmpty(v_pushMessage.getEmoticonCode());
                            EmoticonItem v_emoticonItem = EmoticonManager.getInstance().getSticker(v_code);

                            AttachFile v_attachFile = new AttachFile();
                            v_attachFile.setSenderId(v_pushMessage.getSenderId());
                            // Stickers are stored as an attachment with content type 11. When
                            // getSticker returns null, the attachment holds only the sender and
                            // the type.
                            v_attachFile.setContentType((short) 11);

                            if (v_emoticonItem != null) {
                                v_attachFile.setOriginFileName(v_emoticonItem.getKeyword());
                                v_attachFile.setResizeThumb(v_emoticonItem.getThumbnailResId() + "");
                                v_attachFile.setIndexValue(v_emoticonItem.getSpanResId());
                            }
                            talkMessage.user = v_attachFile;
                            // Only the notification text gets the sticker label.
                            // talkMessage.message keeps the raw content. If the emoticon lookup
                            // throws, the exception is logged and the text message is still
                            // stored, possibly without an attachment.
                            message = context.getString(R.string.talk_room_last_message_sticker) + message;
                        } catch (Exception e) {
                            if (Logger.isDebuggable()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TAG2, e.getMessage());
                            }
                        }
                    }

                    // Reply data: the referenced talk id goes into commentCount and its content
                    // into hostTitle, plus its sender id and content type.
                    talkMessage.commentCount = v_pushMessage.getRefTalkId();
                    talkMessage.refSenderId = v_pushMessage.getRefSenderId();
                    talkMessage.hostTitle = v_pushMessage.getRefContent();
                    talkMessage.refContentType = v_pushMessage.getRefContentType();
                } else {
                    // Files use size 20. IMAGE maps to attach type 0 and message type 5, VIDEO to
                    // 1 and 6, AUDIO to 2 and 7, DOC to 3 and 8, and ETC to 4 and 8.
                    talkMessage.size = 20;

                    // 첨부파일 메시지 처리

                    int v_attachType = 4;

                    if ("P2P_TALK_IMAGE".equals(v_pushMessage.getMessageType())) {
                        message = context.getResources().getString(R.string.talk_type_image);
                        v_attachType = 0;
                        talkMessage.type = 5;
                    } else if ("P2P_TALK_AUDIO".equals(v_pushMessage.getMessageType())) {
                        message = context.getResources().getString(R.string.talk_type_audio);
                        v_attachType = 2;
                        talkMessage.type = 7;
                    } else if ("P2P_TALK_VIDEO".equals(v_pushMessage.getMessageType())) {
                        message = context.getResources().getString(R.string.talk_type_video);
                        v_attachType = 1;
                        talkMessage.type = 6;
                    } else if ("P2P_TALK_DOC".equals(v_pushMessage.getMessageType()) || "P2P_TALK_ETC".equals(v_pushMessage.getMessageType())) {
                        message = context.getResources().getString(R.string.talk_type_doc);
                        v_attachType = 4;
                        if ("P2P_TALK_DOC".equals(v_pushMessage.getMessageType())) {
                            v_attachType = 3;
                        }
                        talkMessage.type = 8;
                    }

                    AttachFile v_attachFile = new AttachFile();
                    v_attachFile.setSenderId(v_pushMessage.uploaderId);
                    v_attachFile.setSenderId(v_pushMessage.getSenderId());
                    v_attachFile.setContentType((short) v_attachType);
                    v_attachFile.setUrl(v_pushMessage.getDownloadUrl());
                    v_attachFile.setOriginThumb(v_pushMessage.getThumbnailUrl());
                    // The file id is parsed to an int, and the size is stored as a string.
                    v_attachFile.setFileId(StringUtils2.toInt(v_pushMessage.getFileId()));
                    v_attachFile.setOriginFileName(v_pushMessage.getFileName());
                    v_attachFile.setFilePath(v_pushMessage.getFilePath());
                    v_attachFile.setFileSize(v_pushMessage.getFileSize() + "");
                    v_attachFile.setSubtitle(v_pushMessage.getFileExtension());
                    v_attachFile.setTid(v_pushMessage.getTalkId());

                    talkMessage.user = v_attachFile;
                }


                // 수신메시지 정보 생성, 업데이트 및 유저정보 업데이트
                UserProfile senderInfo = new UserProfile();
                senderInfo.setId(v_pushMessage.getSenderId());
                senderInfo.setType((short) 0);
                senderInfo.setGroupTotal(0);
                senderInfo.setDeptName("");
                senderInfo.setName(v_pushMessage.getSenderName());
                senderInfo.setEmail("");
                senderInfo.setOffice("");
                senderInfo.setPosition(v_pushMessage.getSenderPosition());
                senderInfo.setMobile("");
                senderInfo.setPictureUrl(v_pushMessage.getSenderPhotoUrl());
                senderInfo.setFavorite(false);
                senderInfo.setInstalled(true);
                senderInfo.setUserStatus(0);

                talkMessage.talkId = v_pushMessage.getTalkId();
                talkMessage.readCount = userId;
                talkMessage.seqNo = v_pushMessage.getRoomId();
                talkMessage.senderId = v_pushMessage.getSenderId();
                talkMessage.file = senderInfo;
                // topicName and targetIds both hold the payload string, which also becomes
                // memberIds for a new room.
                talkMessage.topicName = v_pushMessage.getPayload();
                talkMessage.targetIds = v_pushMessage.getPayload();
                // The mention check uses talkMessage.message, which only text messages fill in.
                talkMessage.myMentionYn = TalkMessageUtil.Companion.isTargetMention(context, talkMessage.message, userId);

                if (talkMessage.senderId != userId) {
                    talkMessage.status = 100;
                    talkMessage.viewMode = 101;
                } else {
                    talkMessage.status = 200;
                    talkMessage.viewMode = 202;
                }

                talkMessage.timestamp = StringUtils2.toLong(DateUtils.convertDate(v_pushMessage.getSendDate() + "", "yyyyMMddHHmmssSSS"));
                talkMessage.buildDisplayText(context);
                talkMessage.updateTimeText(context);

                // System messages clear the temporary room, drop topicName and are shown with
                // viewMode 102.
                if (v_pushMessage.isSystemMessage() == true) {
                    removeTemporaryRoom(v_pushMessage.getRoomId());
                    talkMessage.topicName = "";
                    talkMessage.viewMode = 102;
                }

                isInsert = TalkDAOFactory.addMessage(context, talkMessage, userId);

                if (isInsert) {
                    // A hidden room is first unhidden and saved through modifyRoomPin, with event
                    // 1049876. For a stored room, the mention flag below can set it again.
                    // Example: isHidden true and mentionFlag 1: the flag is cleared to false, then
                    // set back to true with event 524309.
                    if (room != null && room.isHidden) {
                        room.isHidden = false;
                        TalkDAOFactory.modifyRoomPin(context, room, room.isHidden);
                        postEvent(1049876, room.roomId, 0, room, null);
                    }

                    if (roomExist) {
                        // 대화방정보 업데이트
                        room.lastMessage = v_pushMessage.getRoomTitle();
                        room.description = v_pushMessage.getRoomDescription();
                        room.senderName = v_pushMessage.getRoomImageUrl();
                        room.roomType = (short) v_pushMessage.getRoomType();
                        // unreadCount holds the push's room kind, which later gates the group
                        // alarm.
                        room.unreadCount = v_pushMessage.getRoomKind();
                        // Favorite syncing from the push runs only with AppConfig.debugFlagK. A
                        // change is saved and posted as 524302 with the new value.
                        if (AppConfig.debugFlagK) {
                            if (room.isFavorite != (v_pushMessage.favoriteFlag == 1)) {
                                TalkDAOFactory.modifyRoomFavorite(context, room, (v_pushMessage.favoriteFlag == 1));
                                room.isFavorite = v_pushMessage.favoriteFlag == 1;
                                postEvent(524302, room.roomId, 0, room, room.isFavorite);
                            }
                        }

                        // When the room notice was written by this sender, its author line and
                        // photo follow the push.
                        if (room.notice != null && room.notice.getRegIdentifier() == senderInfo.getId()) {
                            room.notice.setName(senderInfo.getName() + " " + senderInfo.getPosition());
                            room.notice.setPhotoUrl(senderInfo.getPictureUrl());
                        }

                        if (room.isHidden != (v_pushMessage.mentionFlag == 1)) {
                            TalkDAOFactory.modifyRoomPin(context, room, (v_pushMessage.mentionFlag == 1));
                            room.isHidden = (v_pushMessage.mentionFlag == 1);
                            postEvent(524309, room.roomId, 0, room, room.isHidden);
                        }

                        // 1:1 대화방인 경우 상대방 정보 갱신
                        if (room.unreadCount == 0 && talkMessage.senderId != userId) {
                            room.attachment.setId(v_pushMessage.getSenderId());
                            room.attachment.setName(v_pushMessage.getSenderName());
                            room.attachment.setPosition(v_pushMessage.getSenderPosition());
                            room.attachment.setPictureUrl(v_pushMessage.getSenderPhotoUrl());
                        }

                        // 메시지 업데이트
                        room.lastTime = talkMessage.timestamp;
                        // The new message's status, size, type and text become the room summary.
                        // refreshRoomInfo can still replace them with a later stored message.
                        room.meetingFlag = talkMessage.status;
                        room.messageLimit = talkMessage.size;
                        room.contentType = talkMessage.type;
                        room.content = talkMessage.message;
                        room.updateTime = talkMessage.timestamp;
                        room.updateDisplayText(context);
                        room.updateTimeText(context);

                        TalkDAOFactory.modifyRoomInfo(context, room, v_pushMessage.getRoomId(), userId);
                        TalkDAOFactory.addMemberInfo(context, senderInfo);

                        refreshRoomInfo(isInsert, room, talkMessage);
                    } else {
                        room = new TalkRoom();
                        room.roomId = v_pushMessage.getRoomId();
                        room.ownerId = userId;
                        room.state = 0;
                        room.roomType = (short) v_pushMessage.getRoomType();
                        room.unreadCount = v_pushMessage.getRoomKind();
                        if (AppConfig.debugFlagK) {
                            room.isFavorite = v_pushMessage.favoriteFlag == 1;
                            room.isHidden = v_pushMessage.mentionFlag == 1;
                        }

                        room.lastMessage = v_pushMessage.getRoomTitle();
                        if (room.unreadCount == 0) {
                            if (talkMessage.senderId != userId) {
                                room.lastMessage = v_pushMessage.getSenderName() + " " + v_pushMessage.getSenderPosition();
                            }
                            room.attachment = senderInfo;
                        }

                        room.description = v_pushMessage.getRoomDescription();
                        room.senderName = v_pushMessage.getRoomImageUrl();

                        // A positive expire time gives the new room a fresh RoomOption that
                        // carries it. Otherwise alarmOption stays as TalkRoom creates it.
                        int expired = v_pushMessage.getExpireTime();
                        if (expired > 0) {
                            room.alarmOption = new RoomOption();
                            room.alarmOption.setExpireTime(expired);
                        }

                        room.lastTime = talkMessage.timestamp;
                        room.meetingFlag = talkMessage.status;
                        room.messageLimit = talkMessage.size;
                        room.contentType = talkMessage.type;
                        room.content = talkMessage.message;
                        room.updateTime = talkMessage.timestamp;
                        room.updateDisplayText(context);
                        room.updateTimeText(context);
                        room.memberIds = v_pushMessage.getPayload();
                        TalkDAOFactory.addRoom(context, room, userId);

                        // New rooms created by a system message get refreshRoomInfo. Other new
                        // rooms ask MTBroadcastReceiver for the full room information.
                        if (v_pushMessage.isSystemMessage()) {
                            refreshRoomInfo(isInsert, room, talkMessage);
                        } else {
                            Intent broadCast = new Intent(context, MTBroadcastReceiver.class);
                            broadCast.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                            broadCast.putExtra("ROOM_INFO", room);
                            broadCast.putExtra("TALK_INFO", talkMessage);
                            broadCast.putExtra("IS_LIST_CHANGE_ORDER", true);
                            context.sendBroadcast(broadCast);
                        }
                    }

                    // The unread total is read only after a successful insert, and event 4
                    // follows.
                    roomCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);
                    postEvent(4, room.roomId, talkMessage.talkId, room, talkMessage);

                } else {
                    Logger.error(TAG2, "addMessage failed!!! ==> rid : " + v_pushMessage.getRoomId() + ", tid : " + v_pushMessage.getTalkId() + ", title = " + v_pushMessage.getRoomTitle() + ", date : " + v_pushMessage.getSendDate());
                    return;
                }
            } catch (DbException e) {
                if (Logger.isDebuggable()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG2, e.getMessage());
                }
                if (e.getMessage() != null && e.getMessage().contains("Insert Message Information To TB_TALKS Table")) {
                    int direction = talkMessage.status;
                }
            }

            if (v_pushMessage.getSenderId() != userId && v_pushMessage.getRoomType() != 50) {
                if (isInsert == true && room != null) {
                    boolean isAlarm = false;
                    boolean isSound = false;

                    // Alarms stay on unless the silent flag is yes and the alert flag is not.
                    if (!(StringUtils2.isTrue(p_loginInfo.getSilentFlag()) && !StringUtils2.isTrue(p_loginInfo.getAlertFlag()))) {
                        isSound = true;
                        isAlarm = true;
                    }

                    // When the user's new-message alarm setting is not yes, it turns both sound
                    // and alarm off, whatever the push flags say.
                    if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                        isSound = false;
                        isAlarm = false;
                    }

                    if (isSound || isAlarm) {
                        String sender = v_pushMessage.getSenderName() + " " + StringUtils2.nullToEmpty(v_pushMessage.getSenderPosition());
                        // Order decides the result: the room alarm, then a mention forces it on,
                        // then alarm mode "P" forces it off, then a non-zero room kind with the
                        // group alarm off forces it off. Example: room alarm off, mentioned, mode
                        // "N", kind 2, group alarm "N": true after the mention, false after the
                        // group check, so the notification goes out silently and no toast is sent.
                        boolean sendPush3party = room.alarmOption.isAlarm();
                        if (talkMessage.myMentionYn) {
                            sendPush3party = true;
                        }
                        if (v_pushMessage.getAlarmMode().equals("P")) {
                            sendPush3party = false;
                        }
                        if (isSound) {
                            if (v_pushMessage.getRoomKind() != 0 && !StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                sendPush3party = false;
                            }
                            showNotification(4097, room, roomCount, sender, message, sendPush3party);
                        }

                        if (isAlarm && sendPush3party) {
                            if (v_pushMessage.getRoomKind() != 0) {
                                if (StringUtils2.isTrue(userSession.getGroupAlarm())) {
                                    sendPushNotification(v_pushMessage.getRoomType(), p_loginInfo.getType(), sender, message, v_pushMessage.getSenderPhotoUrl());
                                } else {
                                    // Returning here skips the badge update.
                                    return;
                                }
                            } else {
                                sendPushNotification(v_pushMessage.getRoomType(), p_loginInfo.getType(), sender, message, v_pushMessage.getSenderPhotoUrl());
                            }
                        }

                        // 안읽은 메시지갯수 표시 갱신
                        BadgeUtils.setBadgeCount(context, roomCount);
                    }

                } else {
                    Logger.error(TAG2, "Talk Message DB Insert Failure ==> roomId=" + v_pushMessage.getRoomId());
                }
            }

        } else {
            Logger.error(TAG2, "PUSH DATA problem");
        }
    }

    @Override
    protected void onTpcKey(String tpcPushKey) {
        Logger.debug(TAG2, "onTcpPushKey: " + tpcPushKey);
        // userId is read from preferences again before the key is stored and sent with an empty
        // FCM key.
        userId = userSession.getUserIdNfr();
        userSession.setTpcPushKey(tpcPushKey);

        COMMTasRequester task = new CMPUSHKEYRequester(context, "", userSession.getTpcPushKey(), null);
        task.makeTasRequest();
        sendRequest(task);
    }

    /**
     * Handles W2P_TALK_NOTI. It stores a type 9, size 40 message with its file data, always as
     * received (status 100) whatever the sender, fixes the room's unreadCount at 3, and may notify
     * without any sender or group-alarm check.
     */
    public void receiveTalkMessage(LoginInfo loginInfo, String message, String deviceMessageUuid) {
        AttachGroup talkData = new Gson().fromJson(message, AttachGroup.class);
        if(talkData == null || talkData.getRoomId() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, talkData.toString());

        String displayMessage = "";

        boolean result = false;
        int unReadMessageCount = 0;
        TalkRoom roomInfo = null;

        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context, talkData.getRoomId(), userId);
            // an existing room is updated, otherwise a new one is inserted
            boolean roomExists = roomInfo != null;

            TalkMessage talkMessage = new TalkMessage();
            talkMessage.size = 40;
            talkMessage.message = talkData.getMessage();
            talkMessage.type = 9;

            boolean isTextEmpty = StringUtils2.isEmpty(talkMessage.message);
            boolean isFileEmpty = StringUtils2.isEmpty(talkData.getFileName());
            boolean hasNoAttachGroup = talkData.getAttachGroupCount() <= 0;

            // Display text rules. Example: empty text, file "a.png" and no attach groups give the
            // image label. Empty text with attach groups gives the document label, with or without
            // a file. Any other mix, even empty text with no file or groups, keeps the raw text.
            if(isTextEmpty && !isFileEmpty && hasNoAttachGroup) {
                displayMessage = context.getResources().getString(R.string.talk_type_image);
            } else if(isTextEmpty && isFileEmpty && !hasNoAttachGroup) {
                displayMessage = context.getResources().getString(R.string.talk_type_doc);
            } else if(isTextEmpty && !isFileEmpty && !hasNoAttachGroup) {
                displayMessage = context.getResources().getString(R.string.talk_type_doc);
            } else {
                displayMessage = talkMessage.message;
            }

            AttachFile talkAttachFile = new AttachFile();
            talkAttachFile.setFileId(talkData.getFileKey());
            // The attachment's sub type mirrors the message size, 40.
            talkAttachFile.setMessageSubType(talkMessage.size);
            talkAttachFile.setDownloadCount(0);
            talkAttachFile.setFileSize(talkData.getFileSize());
            talkAttachFile.setFileType(talkData.getFileType());
            talkAttachFile.setFileName(talkData.getFileName());
            talkAttachFile.setUrl(talkData.getFileUrl());
            talkAttachFile.setTid(talkData.getTid());
            talkMessage.user = talkAttachFile;

            UserProfile senderProfile = new UserProfile();
            senderProfile.setId(talkData.getUserId());
            senderProfile.setType((short)0);
            senderProfile.setUserStatus(0);
            senderProfile.setCompany(talkData.getCompanyName());
            senderProfile.setName(talkData.getUserName());
            senderProfile.setPosition("");
            senderProfile.setDeptName("");
            senderProfile.setPictureUrl(talkData.getProfileImage());
            senderProfile.setFavorite(false);
            senderProfile.setInstalled(true);
            senderProfile.setFavoriteId(0);

            talkMessage.talkId = talkData.getTid();
            talkMessage.readCount = userId;
            talkMessage.seqNo = talkData.getRoomId();
            talkMessage.senderId = talkData.getUserId();
            talkMessage.file = senderProfile;
            talkMessage.status = 100;
            talkMessage.viewMode = 101;

            String time = DateUtils.convertDate(""+talkData.getSendDate(), "yyyyMMddHHmmssSSS");
            talkMessage.timestamp = StringUtils2.toLong(time);
            // priority holds the attach group count. Above 0, the groups are also stored through
            // addPushAttachFiles after the insert.
            talkMessage.priority = talkData.getAttachGroupCount();

            talkMessage.buildDisplayText(context);
            talkMessage.updateTimeText(context);
            result = TalkDAOFactory.addMessage(context, talkMessage, userId);

            if (!result) {
                Logger.error(TAG2, "addMessage failed!!! ==> rid : " + talkData.getRoomId() + ", tid : " + talkData.getTid() + ", title = " + talkData.getTitle() + ", date : " + talkData.getSendDate());
                return;
            }

            if(roomInfo != null) {
                // isOpened is reset and saved, and event 1049876 is posted, before the summary
                // changes.
                if (roomInfo.isOpened) {
                    roomInfo.isOpened = false;
                    TalkDAOFactory.modifyRoomLeave(context, roomInfo.roomId, false, userId);
                    postEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                }
            }

            if(talkMessage.priority > 0 ) {
                TalkDAOFactory.addPushAttachFiles(context, talkData, talkData.buildAttachGroup(talkMessage.timestamp));
            }

            if(roomExists) {
                // Both room paths set unreadCount to 3 and attachment to the sender profile, and
                // use the computed display text as content.
                roomInfo.unreadCount = 3;
                roomInfo.lastMessage = talkData.getTitle();
                roomInfo.senderName = talkData.getProfileImage();
                roomInfo.attachment = senderProfile;
                long lastTime = roomInfo.lastTime = talkMessage.timestamp;
                roomInfo.meetingFlag = talkMessage.status;
                roomInfo.messageLimit = talkMessage.size;
                roomInfo.contentType = talkMessage.type;
                roomInfo.content = displayMessage;
                roomInfo.updateTime = lastTime;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);

                TalkDAOFactory.modifyRoomInfo(context, roomInfo, talkData.getRoomId(), userId);
            } else {
                roomInfo = new TalkRoom();
                roomInfo.roomId = talkData.getRoomId();
                roomInfo.ownerId = userId;
                roomInfo.roomType = 0;
                roomInfo.roomType = talkData.getRoomType();
                roomInfo.unreadCount = 3;
                roomInfo.lastMessage = talkData.getTitle();
                roomInfo.attachment = senderProfile;
                roomInfo.senderName = talkData.getProfileImage();
                long lastTime = roomInfo.lastTime = talkMessage.timestamp;
                roomInfo.meetingFlag = talkMessage.status;
                roomInfo.messageLimit = talkMessage.size;
                roomInfo.contentType = talkMessage.type;
                roomInfo.content = displayMessage;
                roomInfo.updateTime = lastTime;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);

                TalkDAOFactory.addRoom(context, roomInfo, userId);

                // A new room is read back from the database, so refreshRoomInfo and event 4 get
                // the stored copy.
                roomInfo = TalkDAOFactory.getRoomInfo2(context, roomInfo.roomId, userId);
            }

            TalkDAOFactory.addMemberInfo(context, senderProfile);

            unReadMessageCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

            // Both paths end with refreshRoomInfo and event 4, a newly inserted room included.
            refreshRoomInfo(result, roomInfo, talkMessage);
            postEvent(4, roomInfo.roomId, talkMessage.talkId, roomInfo, talkMessage);
        } catch (DbException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }

        if(result && roomInfo != null) {
            boolean isDisplay;
            boolean isSound;

            if (StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) {
                isDisplay = false;
                isSound = false;
            } else {
                isDisplay = true;
                isSound = true;
            }

            if (!StringUtils2.isTrue(userSession.getNewMessageAlarm())) {
                isDisplay = false;
                isSound = false;
            }

            if (isDisplay || isSound) {
                String title = talkData.getUserName();
                String description = displayMessage;

                boolean roomNoti = false;
                boolean roomAlarm = roomInfo.alarmOption.isAlarm();
                // "P" pushes never raise the room alarm
                if(!talkData.getPushType().equals("P")) {
                    roomNoti = roomAlarm;
                }

                if (isSound) {
                    showNotification(4097, roomInfo, unReadMessageCount, title, description, roomNoti);
                }

                // The toast follows the room alarm only. This handler has no group-alarm check,
                // and the push data string goes in as imageUrl.
                if (isDisplay && roomNoti) {
                    sendPushNotification(talkData.getRoomType(), loginInfo.getType(), title, description, talkData.getPushData());
                }

                BadgeUtils.setBadgeCount(context, unReadMessageCount);
            }
        } else {
            Logger.error(TAG2, "Receive Only Talk Message DB Insert Failure ==> roomId=" + talkData.getRoomId() + "");
        }
    }

    /**
     * Saves the approval status on a known room and posts 524308 with the status in the talk-id
     * slot. An unknown room is logged and skipped.
     */
    public void handleP2pRoomApproval(String message) {
        RoomApprovalData approvalData = new Gson().fromJson(message, RoomApprovalData.class);

        try {
            TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, approvalData.rid, userId);
            if (roomInfo == null) {
                Logger.error(TAG2, "P2P_ROOM_APPROVAL, Room is null : " + approvalData.rid);
                return;
            }

            TalkDAOFactory.modifyRoomApprovalStatus(context, roomInfo, approvalData.approvalStatus);

            postEvent(524308, roomInfo.roomId, approvalData.approvalStatus, roomInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the room is not stored yet. It inserts the request message as sent by the
     * current user (status 200), creates the room with the push's expire time, asks
     * MTBroadcastReceiver for its information and posts event 4. No notification is shown.
     */
    public void handleP2pRoomApprovalRequest(String message) {
        RoomInviteData inviteData = new Gson().fromJson(message, RoomInviteData.class);

        try {
            TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, inviteData.rid, userId);
            if (roomInfo != null) {
                Logger.error(TAG2, "P2P_ROOM_APPROVAL_REQUEST, Room is not null : " + inviteData.rid);
                return;
            }

            UserProfile senderProfile = TalkDAOFactory.getMemberInfo(context, userId);

            TalkMessage newMessage = new TalkMessage();
            newMessage.talkId = inviteData.talkId;
            newMessage.seqNo = inviteData.rid;
            newMessage.size = 10;
            newMessage.type = inviteData.messageType;
            newMessage.message = inviteData.message;
            // senderId and readCount both become the current user's id.
            newMessage.senderId = newMessage.readCount = userId;
            newMessage.file = senderProfile;
            newMessage.targetIds = "";
            newMessage.topicName = "";
            newMessage.status = 200;
            newMessage.viewMode = 202;

            String time = DateUtils.convertDate(""+inviteData.date, "yyyyMMddHHmmssSSS");
            newMessage.timestamp = StringUtils2.toLong(time);

            newMessage.buildDisplayText(context);
            newMessage.updateTimeText(context);
            TalkDAOFactory.addMessage(context, newMessage, userId);

            TalkRoom newRoomInfo = new TalkRoom();
            newRoomInfo.roomId = inviteData.rid;
            newRoomInfo.ownerId = userId;
            newRoomInfo.roomType = 0;
            newRoomInfo.roomType = inviteData.roomType;
            newRoomInfo.unreadCount = inviteData.messageType;
            newRoomInfo.lastMessage = inviteData.message;
            // lastMessage ends as roomName; the message text set on the line above is replaced.
            newRoomInfo.lastMessage = inviteData.roomName;
            newRoomInfo.senderName = "";

            // The new room always gets a fresh RoomOption carrying the pushed expire time, even
            // when that time is 0.
            RoomOption option = new RoomOption();
            newRoomInfo.alarmOption = option;
            option.setExpireTime(inviteData.expireTime);

            long lastTime = newRoomInfo.lastTime = newMessage.timestamp;
            newRoomInfo.meetingFlag = newMessage.status;
            newRoomInfo.messageLimit = newMessage.size;
            newRoomInfo.contentType = newMessage.type;
            newRoomInfo.content = newMessage.message;
            newRoomInfo.updateTime = lastTime;
            newRoomInfo.updateDisplayText(context);
            newRoomInfo.updateTimeText(context);
            newRoomInfo.memberIds = inviteData.recvUserIdnfrList;
            newRoomInfo.sortOrder = 0;

            TalkDAOFactory.addRoom(context, newRoomInfo, userId);

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
            intent.putExtra("ROOM_INFO", newRoomInfo);
            intent.putExtra("TALK_INFO", newMessage);
            intent.putExtra("IS_LIST_CHANGE_ORDER", true);
            context.sendBroadcast(intent);

            postEvent(4, newRoomInfo.roomId, newMessage.talkId, newRoomInfo, newMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * senderName holds the room image URL, and a P2P_ROOM_PROFILEIMG_RESET state clears it to
     * empty. The room is saved and event 1049875 is posted. Unknown rooms are logged.
     */
    public void handleRoomProfile(String message) {
        ProfileRequest profileData = new Gson().fromJson(message, ProfileRequest.class);

        if(profileData == null || profileData.getRoomId() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, profileData.toString());

        try {
            TalkRoom room = TalkDAOFactory.getRoomInfo2(context, profileData.getRoomId(), userId);
            if(room == null) {
                Logger.error(TAG2, "talkRoomProfileAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            room.senderName = profileData.getProfileImage();
            if(profileData.getState().equals("P2P_ROOM_PROFILEIMG_RESET")) {
                room.senderName = "";
            }

            TalkDAOFactory.modifyRoomInfo(context, room, room.roomId, userId);

            postEvent(1049875, room.roomId, 0, room, null);
        } catch (DbException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

	/*
	 * Handles schedule registration and modification pushes
	 * (TALK_SCHEDULE_REG / TALK_SCHEDULE_MOD).
	 */
	public void handleScheduleRegPush(LoginInfo loginInfo, String payLoad, String deviceMessageUuid){
		
		Gson gson = new Gson();
		PushPayload pushDTO = gson.fromJson(payLoad, PushPayload.class);
		// isAvailableReceiver is evaluated only when parsing produced an object.
		boolean isReceiver = pushDTO != null && isAvailableReceiver(pushDTO.getRType(), pushDTO.getUserIdnfr(), pushDTO.getReceiverIds());

		// A payload that failed to parse, has a rid of zero or less, or fails isAvailableReceiver
		// is only logged.
		if(pushDTO != null && pushDTO.getRid() > 0 && isReceiver){

			Logger.debug(TAG2, pushDTO.toString());

			TalkRoom talkRoom = null;
			boolean checkAdd = false;
			int unReadCount = 0;

			try {
				// Unlike the talk handlers, there is no device-message duplicate check here, so a
				// repeated push is handled again.
				talkRoom = TalkDAOFactory.getRoomInfo2(context, pushDTO.getRid(), userId);
				boolean roomExists = (talkRoom != null);
				UserProfile user = new UserProfile();
				user.setId(pushDTO.getUserIdnfr());
				user.setType((short) 0);
				user.setGroupTotal(0);
				user.setCompany("");
				user.setName(pushDTO.getName());
				user.setTask("");
				user.setParentName("");
				user.setPosition(pushDTO.getPosition());
				user.setEmail("");
				user.setPictureUrl(pushDTO.getPhotoUrl());
				user.setFavorite(false);
				user.setInstalled(true);
				user.setFavoriteId(0);

				TalkMessage talkMessage = new TalkMessage();

				talkMessage.talkId = pushDTO.getTid();
				talkMessage.readCount = userId;
				talkMessage.seqNo = pushDTO.getRid();
				talkMessage.senderId = pushDTO.getUserIdnfr();
				talkMessage.targetIds = pushDTO.getRecvUserIdnfrList();
				
				
				// status and viewMode depend on whether the sender is the current user.
				if (talkMessage.senderId != userId) {

					talkMessage.status = 100;
					talkMessage.viewMode = 101;	 
				} else {

					talkMessage.status = 200;
					talkMessage.viewMode = 202;
				}
				
				// Size 30 and type 4, as for album messages.
				talkMessage.size = 30;
				talkMessage.type = 4;
				// The date is read through the "yyyyMMddHHmmssSSS" pattern. The same timestamp is
				// copied to the room's lastTime and updateTime.
				talkMessage.timestamp = StringUtils2.toLong(DateUtils.formatDate(pushDTO.getDate() + "",	"yyyyMMddHHmmssSSS"));
				talkMessage.topicName = pushDTO.getRecvUserIdnfrList();
				talkMessage.file = user;
				
				MessageBody schedule = new MessageBody();
				schedule.setTalkId(talkMessage.talkId);
				schedule.setMine(false);
				schedule.setTitle(pushDTO.getScheduleTitle());
				schedule.setScheduleId(pushDTO.getScheduleId());
				schedule.setDate(pushDTO.getScheduleDate());
				
				// Any other push type leaves the body's type unset.
				if ("TALK_SCHEDULE_REG".equals(loginInfo.getType())) {
					schedule.setType("SCHEDULE_REG");
					
				} else if ("TALK_SCHEDULE_MOD".equals(loginInfo.getType())) {
					schedule.setType("SCHEDULE_MOD");
				}
				
				talkMessage.talkInfo = schedule;
				// These run only after talkInfo holds the body.
				talkMessage.buildDisplayText(context);
				talkMessage.updateTimeText(context);
				
				// This runs after the sender branch above, so for rType 50 payloads viewMode ends as
				// 102 whatever the sender. targetIds is cleared and the temporary room for rid is removed
				// before the insert.
				if (pushDTO.isRType50()) {
					this.removeTemporaryRoom(pushDTO.getRid());
					talkMessage.targetIds = "";
					talkMessage.viewMode = 102; 
				}

				checkAdd = TalkDAOFactory.addMessage(context, talkMessage, userId);

				if(checkAdd == false){

					Logger.error(TAG2, "addMessage failed!!! ==> rid : " + pushDTO.getRid() + ", tid : " + pushDTO.getTid() + ", title = " + pushDTO.getRName() + ", date : " + pushDTO.getDate());
					return;

				} else {

					// The isOpened flag is cleared and persisted before the room update, and listeners
					// get event 1049876 for it.
					if (talkRoom != null && talkRoom.isOpened) {

						talkRoom.isOpened = false;
						TalkDAOFactory.modifyRoomLeave(context, talkRoom.roomId, false, userId);
						postEvent(1049876, talkRoom.roomId, 0, talkRoom, null);
					}
					if (roomExists) {

						talkRoom.lastMessage = pushDTO.getRName();
						talkRoom.messageCount = pushDTO.getRLeader();
						talkRoom.senderName = pushDTO.getRPhotoUrl();

						if (talkRoom.notice != null && talkRoom.notice.getRegIdentifier() == user.getId()) {

							talkRoom.notice.setName(user.getName() + " " +user.getPosition());
							talkRoom.notice.setPhotoUrl(user.getPictureUrl());
						}

				        // Only rooms with unreadCount == 0 carry a single profile in attachment, so only those take
				        // the sender's details.
				        if (talkRoom.unreadCount == 0) {

				            talkRoom.attachment.setId(pushDTO.getUserIdnfr());
				            talkRoom.attachment.setName(pushDTO.getName());
				            talkRoom.attachment.setPosition(pushDTO.getPosition());
							talkRoom.attachment.setPictureUrl(pushDTO.getPhotoUrl());
				        }

						talkRoom.lastTime = talkMessage.timestamp;
						talkRoom.meetingFlag = talkMessage.status;
						talkRoom.messageLimit = talkMessage.size;
						talkRoom.contentType = talkMessage.type;
						// The room content is the body as JSON, as in the album handler.
						talkRoom.content = gson.toJson(talkMessage.talkInfo);
						talkRoom.updateTime = talkMessage.timestamp;
						talkRoom.updateDisplayText(context);
						talkRoom.updateTimeText(context);

						TalkDAOFactory.modifyRoomInfo(context, talkRoom, pushDTO.getRid(), userId);
						TalkDAOFactory.addMemberInfo(context, user);
						// refreshRoomInfo may replace the summary with a later stored message and
						// posts event 1049876.
						refreshRoomInfo(checkAdd, talkRoom, talkMessage);

					} else {

						talkRoom = new TalkRoom();

						talkRoom.roomId = pushDTO.getRid();
						talkRoom.ownerId = userId;
						talkRoom.state = 0;
						talkRoom.roomType = (short) pushDTO.getRType();
						talkRoom.unreadCount = (short) pushDTO.getMType();
						talkRoom.lastMessage = pushDTO.getRName();

				        // For mType 0 the room keeps the sender profile in attachment. When the sender is
				        // someone else, the title becomes name + " " + position instead of rName.
				        if (talkRoom.unreadCount == 0) {

				        	if(talkMessage.senderId != userId) {

				        		talkRoom.lastMessage = pushDTO.getName() + " " + pushDTO.getPosition();
				        	}

				            talkRoom.attachment = user;
				        }

						talkRoom.messageCount = pushDTO.getRLeader();
						talkRoom.senderName = pushDTO.getRPhotoUrl();
						talkRoom.lastTime = talkMessage.timestamp;
						talkRoom.meetingFlag = talkMessage.status;
						talkRoom.messageLimit = talkMessage.size;
						talkRoom.contentType = talkMessage.type;
						talkRoom.content = gson.toJson(talkMessage.talkInfo);
						talkRoom.updateTime = talkMessage.timestamp;
						talkRoom.updateDisplayText(context);						
						talkRoom.updateTimeText(context);
						talkRoom.memberIds = pushDTO.getRecvUserIdnfrList();
						
						TalkDAOFactory.addRoom(context, talkRoom, userId);
						
						// rType 50 rooms report the change directly. Other new rooms ask
						// MTBroadcastReceiver for room info and a list reorder.
						if (pushDTO.isRType50()) {
							
							refreshRoomInfo(checkAdd, talkRoom, talkMessage);

						} else {
							
							Intent intent = new Intent(context, MTBroadcastReceiver.class);
							intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
							intent.putExtra("ROOM_INFO", talkRoom);
							intent.putExtra("TALK_INFO", talkMessage);
							intent.putExtra("IS_LIST_CHANGE_ORDER", true);
							context.sendBroadcast(intent);
						}
					}

					// The unread total and event 4 follow both room paths.
					unReadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

					postEvent(4, talkRoom.roomId, talkMessage.talkId, talkRoom, talkMessage);
				}

			} catch (DbException e) {

				if (Logger.isDebug()) e.printStackTrace();
				else Logger.error(TAG2, e.getMessage());
			}

			// Own schedule pushes stop here, so they get neither a notification nor a badge
			// update.
			if(pushDTO.getUserIdnfr() == userId) return;

			if (checkAdd && talkRoom != null) {

				boolean isPushAvailable = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) || (!StringUtils2.isTrue(userSession.getNewMessageAlarm())));
				boolean isNotificationAvailable = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) || (!StringUtils2.isTrue(userSession.getNewMessageAlarm())));

				// Both flags are equal. This is true when the push is not silent-without-alert and
				// the new-message alarm is yes.
				boolean isSecurityLock = (isPushAvailable || isNotificationAvailable);

				if(isSecurityLock){

					String title = pushDTO.getName() + " " + StringUtils2.nullToEmpty(pushDTO.getPosition());
					boolean isNotificationSoundChecked = talkRoom.alarmOption.isAlarm();
					
					// A notiStat of "P" turns sound off, which also blocks sendPushNotification below.
					if(pushDTO.getNotiStat().equals("P")) isNotificationSoundChecked = false;

					String message = "";
					// Only the two handled types get text; any other type leaves the message
					// empty.
					if ("TALK_SCHEDULE_REG".equals(loginInfo.getType())) {
						
						message = String.format(context.getResources().getString(R.string.talk_schedule_add_push_message), pushDTO.getScheduleTitle());
						
					} else if ("TALK_SCHEDULE_MOD".equals(loginInfo.getType())) {
						
						message = String.format(context.getResources().getString(R.string.talk_schedule_modify_push_message), pushDTO.getScheduleTitle());
					}

					// Type 4099 routes to the conversation screen, like 4097.
					if(isNotificationAvailable) showNotification(4099, talkRoom, unReadCount, title, message, isNotificationSoundChecked);

					if(isPushAvailable && isNotificationSoundChecked) {

						if (pushDTO.getMType() != 0) {

							// Returning here also skips the BadgeUtils.setBadgeCount badge refresh
							// below, unlike the mType 0 branch.
							if (!StringUtils2.isTrue(userSession.getGroupAlarm())) return;
							sendPushNotification(pushDTO.getRType(), loginInfo.getType(), title, message, pushDTO.getPhotoUrl());

						} else {

							sendPushNotification(pushDTO.getRType(), loginInfo.getType(), title, message, pushDTO.getPhotoUrl());
						}
					}
				}

				BadgeUtils.setBadgeCount(context, unReadCount);
			}


		} else {

			Logger.error(TAG2, "PUSH DATA problem");
		}
	
	}
	
	
	// Handles schedule deletion pushes (TALK_SCHEDULE_DEL).
	public void handleScheduleDeletePush(LoginInfo loginInfo, String payLoad){ 
		
		// Handles TALK_SCHEDULE_DEL. It drops repeats by rid and date, stores a SCHEDULE_DEL
		// system message, creates the room only when it is missing, posts event 4, and for others'
		// deletions may notify with the delete text.
		Gson gson = new Gson();
		PushPayload pushDTO = gson.fromJson(payLoad, PushPayload.class);
		boolean isReceiver = pushDTO != null && isAvailableReceiver(pushDTO.getRType(), pushDTO.getUserIdnfr(), pushDTO.getReceiverIds());
				
		if(pushDTO != null && pushDTO.getRid() > 0 && isReceiver){

			Logger.debug(TAG2, pushDTO.toString());
			
			TalkRoom talkRoom = null;
			
			try {

				// Duplicate check runs before anything is written. A repeated delete push for the
				// same rid and date is dropped without a notification.
				boolean existsMessage = TalkDAOFactory.isDuplicateInviteMessage(context, pushDTO.getRid(), StringUtils2.toLong(pushDTO.getDate()), userId);

				if(existsMessage){

					Logger.error(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + pushDTO.getRid() + ", date : " + pushDTO.getDate());

					return;

				}
				// The room lookup follows the repeat check, so a repeated push never reaches the
				// store.
				talkRoom = TalkDAOFactory.getRoomInfo2(context, pushDTO.getRid(), userId);
				boolean roomExists = (talkRoom != null);

				UserProfile user = new UserProfile();

				user.setId(pushDTO.getUserIdnfr());
				user.setType((short) 0);
				user.setGroupTotal(0);
				user.setCompany("");
				user.setName(pushDTO.getName());
				user.setTask("");
				user.setParentName("");
				user.setPosition(pushDTO.getPosition());
				user.setEmail("");
				user.setPictureUrl(pushDTO.getPhotoUrl());
				user.setFavorite(false);
				user.setInstalled(true);
				user.setFavoriteId(0);

				// Synthetic talk id from the clock modulo Integer.MAX_VALUE, between 0 and
				// 2147483646.
				int tid = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
				TalkMessage talkMessage = new TalkMessage();
				talkMessage.talkId = tid;
				talkMessage.readCount = userId;
				talkMessage.seqNo = pushDTO.getRid();
				talkMessage.senderId = pushDTO.getUserIdnfr();
				talkMessage.status = 300;
				talkMessage.size = 99;
				talkMessage.type = 4;
				talkMessage.viewMode = 102;
				talkMessage.file = user;
				talkMessage.timestamp = StringUtils2.toLong(DateUtils.formatDate(pushDTO.getDate() + "", "yyyyMMddHHmmssSSS"));
				
				MessageBody schedule = new MessageBody();
				schedule.setType("SCHEDULE_DEL");
				schedule.setTalkId(talkMessage.talkId);
				// edited is true only when the current user made the deletion.
				schedule.setMine(pushDTO.getUserIdnfr() == userId);
				schedule.setTitle(pushDTO.getScheduleTitle());
				schedule.setScheduleId(pushDTO.getScheduleId());
				schedule.setDate(pushDTO.getScheduleDate());
				schedule.setUserName(pushDTO.getName() + " " + pushDTO.getPosition());
				
				talkMessage.talkInfo = schedule;
				
				talkMessage.buildDisplayText(context);
				talkMessage.updateTimeText(context);

				// The insert result is not checked. A stored room is not updated here; only a
				// missing room is created and announced.
				TalkDAOFactory.addMessage(context, talkMessage, userId);

				if(!roomExists) {

					talkRoom = new TalkRoom();
					talkRoom.roomId = pushDTO.getRid();                                                     
					talkRoom.ownerId = userId;
					talkRoom.state = 0;
					talkRoom.roomType = (short) pushDTO.getRType();
					talkRoom.unreadCount = (short) pushDTO.getMType();
					talkRoom.lastMessage = pushDTO.getRName();

			        if (talkRoom.unreadCount == 0) {

			        	if(talkMessage.senderId != userId) {

			        		talkRoom.lastMessage = pushDTO.getName() + " " + pushDTO.getPosition();
			        	}

			            talkRoom.attachment = user;
			        }

					talkRoom.messageCount = pushDTO.getRLeader();
					talkRoom.senderName = pushDTO.getRPhotoUrl();
					talkRoom.lastTime = talkMessage.timestamp;
					talkRoom.meetingFlag = talkMessage.status;
					talkRoom.messageLimit = talkMessage.size;
					talkRoom.contentType = talkMessage.type;
					talkRoom.content = gson.toJson(talkMessage.talkInfo);
					talkRoom.updateTime = talkMessage.timestamp;
					talkRoom.updateDisplayText(context);						
					talkRoom.updateTimeText(context);

					TalkDAOFactory.addRoom(context, talkRoom, userId);
					
					Intent intent = new Intent(context, MTBroadcastReceiver.class);
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
					intent.putExtra("ROOM_INFO", talkRoom);
					intent.putExtra("TALK_INFO", talkMessage);
					intent.putExtra("IS_LIST_CHANGE_ORDER", true);
					context.sendBroadcast(intent);
				}

				// Event 4 goes out for existing and new rooms alike.
				postEvent(4, talkRoom.roomId, talkMessage.talkId, talkRoom, talkMessage);

				// Own deletions return inside the try, before the unread count and the badge.
				if(pushDTO.getUserIdnfr() == userId) return;

				boolean isPushAvailable = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) || (!StringUtils2.isTrue(userSession.getNewMessageAlarm())));
				boolean isNotificationAvailable = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getAlertFlag())) || (!StringUtils2.isTrue(userSession.getNewMessageAlarm())));

				// The unread total is read only for others' deletions, and it feeds both the
				// notification and the badge.
				int unReadCount = TalkDAOFactory.getUnReadCountMessage2(context, userId);

				boolean isSecurityLock = (isPushAvailable || isNotificationAvailable);

				if(isSecurityLock){

					String title = pushDTO.getName() + " " + StringUtils2.nullToEmpty(pushDTO.getPosition());
					// Starts from the room alarm option. A noti state of "P" turns it off, which
					// also blocks the toast.
					boolean isNotificationSoundChecked = talkRoom.alarmOption.isAlarm();
					
					if(pushDTO.getNotiStat().equals("P")) isNotificationSoundChecked = false;
					
					String message = String.format(context.getResources().getString(R.string.talk_schedule_delete_push_message), pushDTO.getScheduleTitle());

					// Type 4099 opens the conversation screen unless this room is already on
					// screen.
					if(isNotificationAvailable) showNotification(4099, talkRoom, unReadCount, title, message, isNotificationSoundChecked);

					if(isPushAvailable && isNotificationSoundChecked) {

						if (pushDTO.getMType() != 0) {

							if (!StringUtils2.isTrue(userSession.getGroupAlarm())) return;
							sendPushNotification(pushDTO.getRType(), loginInfo.getType(), title, message, pushDTO.getPhotoUrl());

						} else {

							sendPushNotification(pushDTO.getRType(), loginInfo.getType(), title, message, pushDTO.getPhotoUrl());
						}
					}
				}

				BadgeUtils.setBadgeCount(context, unReadCount);
			
			} catch (DbException e) {

				if (Logger.isDebug()) e.printStackTrace();
				else Logger.error(TAG2, e.getMessage());
			}

		} else {

			Logger.error(TAG2, "PUSH DATA problem");
		}
	}

	private void handleUnknownPush(String type){

	}

	/** The preview toast of a push: its kind (room type, 998 a letter), text and sender. */
	private void sendPushNotification(int viewType, String type, String title, String message, String imageUrl){
		// The runnable gets this instance, the view type, the message and the title, and runs on
		// the UI thread because handler wraps the main looper. Since handler is only created in
		// attach, this call needs attach to have run.
		handler.post(new ToastRunnable(this, viewType, message, title));
	}

}
