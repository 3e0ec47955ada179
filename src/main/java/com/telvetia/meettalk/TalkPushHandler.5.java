package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.AppState;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.core.callback.ErrorInfo;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.dto.push.ReadState;
import com.telvetia.mt.dto.push.project.PushProjectBadgeDto;
import com.telvetia.mt.dto.push.project.TalkMessageData;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.meeting.DocMeetingActivityV2;
import com.telvetia.mt.ui.project.ProjectTopicReplyActivity;
import com.telvetia.mt.ui.talk.TalkRoomFragment;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.inbox.InboxMainActivity;
import com.telvetia.mt.utils.NotificationUtils;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

// This file holds part of a larger class that handles incoming push messages for talk,
// project replies, read states and room updates, and posts the matching notifications.
// Members used here but declared elsewhere in the class:
//   private boolean shouldSuppressPush(String projectKey, String json)
//   private void sendPushNotification(int type, String title, String senderInfo, String message, String photoUrl)
public class TalkPushHandler extends PushDispatcher
{
    private static final String TAG2 = TalkPushHandler.class.getSimpleName();

    private com.telvetia.mt.ui.component.NotificationHelper notificationHelper;
    Context context2;
    com.telvetia.mt.preferences.AppPreferences userSession = null;
    private int userId = 0;

    private Gson gson = new Gson();
    
    /**
     * 프로젝트 내 읽지않은 게시글 갯수 적용
     */
    private void applyUnreadCount(String pushData)
    {
        try
        {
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
    private void handleTalkMessage2(LoginInfo loginInfo, String pushData, String deviceMessageUuid)
    {
        TalkMessageData talkMessageData = gson.fromJson(pushData, TalkMessageData.class);
        boolean updateMessage = false;
        TalkRoom talkRoom = null;
        TalkMessage newMessage = null;
        int unReadCount2 = 0;

        try {
            // A push whose device message UUID is already stored for this room is treated as a
            // duplicate: it is logged and dropped before any database write, event or
            // notification.
            boolean ignoreCheck = TalkDAOFactory.isDuplicateMessageByText(context2, talkMessageData.getRoomId(), deviceMessageUuid);
            if(!ignoreCheck) {
                com.telvetia.mt.model.UserProfile userProfileData = new com.telvetia.mt.model.UserProfile();
                userProfileData.setId(talkMessageData.getId());
                userProfileData.setType((short) 0);
                userProfileData.setGroupTotal(0);
                userProfileData.setCompany("");
                userProfileData.setName(talkMessageData.getName());
                userProfileData.setTask("");
                userProfileData.setParentName("");
                userProfileData.setPosition(talkMessageData.getPosition());
                userProfileData.setEmail("");
                userProfileData.setPictureUrl(talkMessageData.getSenderName());
                userProfileData.setFavorite(false);
                userProfileData.setInstalled(true);
                userProfileData.setFavoriteId(0);

                newMessage = new TalkMessage();
                com.telvetia.mt.model.talk.MessageBody messageBody = new MessageBody();
                messageBody.setEventType(talkMessageData.getEventType());
                messageBody.setProjectId(talkMessageData.getProjectId());
                messageBody.setTopicName(talkMessageData.getTopicName());
                messageBody.setTopicId(talkMessageData.getTopicId());
                messageBody.setReplyText(talkMessageData.getReplyText());
                messageBody.setSubject(talkMessageData.getSubject());
                messageBody.setHostName(talkMessageData.getHostName());
                messageBody.setHostTitle(talkMessageData.getHostTitle());
                messageBody.setSenderPhoto(talkMessageData.getSenderPhoto());
                messageBody.setMessageText(talkMessageData.getMessageText());
                
                messageBody.setSettingCount(talkMessageData.getSettingCount());
                messageBody.setCommentCount(talkMessageData.getCommentCount());
                messageBody.setStatusCode(talkMessageData.getStatusCode());
                messageBody.setFlag(talkMessageData.getFlag());
                
                // size and type are copied into the room's messageLimit and contentType below.
                newMessage.size = 53;
                newMessage.type = 4;
                newMessage.talkInfo = messageBody;
                newMessage.talkId = talkMessageData.getTid();
                newMessage.readCount = userId;
                newMessage.seqNo = talkMessageData.getRoomId();
                newMessage.senderId = talkMessageData.getId();
                newMessage.senderProfile = userProfileData;
                newMessage.targetIds = talkMessageData.getMemberIds();
                newMessage.topicName = talkMessageData.getMemberIds(); // 채팅방 members
                
                // 프로젝트 변경 이벤트는 별도 타입 설정
                if("TALK_PROJECT_CHANGE_NAME".equals(talkMessageData.getEventType())) {
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                }else if("TALK_PROJECT_CHANGE_HOST".equals(talkMessageData.getEventType())) {
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                }else if("TALK_TOPIC_CHANGE_MANAGER".equals(talkMessageData.getEventType())) {
                    newMessage.status = 300;
                    newMessage.viewMode = 102;
                } else {
                    // Only messages whose sender is the current user get status 200; others get
                    // 100, which also controls the sender-name update on existing rooms.
                    if(newMessage.senderId == userId) {
                        newMessage.status = 200;
                        newMessage.viewMode = 202;
                    }else {
                        newMessage.status = 100;
                        newMessage.viewMode = 101;
                    }
                }

                // The numeric date is turned into a string and parsed with the 17-digit
                // yyyyMMddHHmmssSSS pattern before conversion to a timestamp.
                newMessage.timestamp = StringUtils2.toTimestamp(DateUtils.formatDate("" + talkMessageData.getDate(), "yyyyMMddHHmmssSSS"));
                newMessage.buildDisplayText(context2);
                newMessage.updateTimeText(context2);// 시간 텍스트 표시용.

                // 위 구성으로 DB에 먼저 저장하고
                updateMessage = TalkDAOFactory.insertTalkMessage(context2, newMessage, userId);
                // If the insert fails, the room is neither created nor updated and nothing is
                // posted or notified.
                if (updateMessage == false) {
                    Logger.error(TAG2, "addMessage failed!!! ==> rid : " + talkMessageData.getRoomId() + ", tid : " + talkMessageData.getTid() + ", title = " + talkMessageData.getTitle() + ", date : " + talkMessageData.getDate());
                    return;
                }
                talkRoom = TalkDAOFactory.getRoomInfo2(context2, talkMessageData.getRoomId(), userId);
                // A room stored as opened is switched back to unread and a room-change event
                // (1049876) is posted before the room is updated further.
                if (talkRoom != null && talkRoom.isOpened) {
                    talkRoom.isOpened = false;
                    TalkDAOFactory.modifyRoomRead(context2, talkRoom.roomId, false, userId);
                    postEvent(1049876, talkRoom.roomId, 0, talkRoom, null);
                }

                // A room not yet stored locally is built from the push alone, inserted, and a
                // broadcast asks for the full room info with the list reordered.
                if (talkRoom == null) {
                    talkRoom = new TalkRoom();
                    talkRoom.roomId = talkMessageData.getRoomId();
                    talkRoom.ownerId = userId;
                    talkRoom.state = 0; // 신규생성 및 정상
                    talkRoom.roomType = talkMessageData.getType();
                    talkRoom.unreadCount = talkMessageData.getReadCount();
                    talkRoom.lastMessage = talkMessageData.getTitle();
                    
                    // When the room's unread count is 0, the sender profile becomes the room
                    // attachment, and for messages from others the preview becomes "name
                    // position".
                    if(talkRoom.unreadCount == 0) {
                        if(newMessage.senderId != userId) {
                            talkRoom.lastMessage = (talkMessageData.getName() + " " + talkMessageData.getPosition());
                        }
                        talkRoom.attachment = userProfileData;
                    }
                    
                    talkRoom.messageCount = talkMessageData.getMessageCount();
                    talkRoom.senderName = talkMessageData.getSenderName();
                    
                    // Change events (status 300) leave the last time, content and ordering fields
                    // untouched, so a system notice never becomes the room's latest message.
                    if(newMessage.status != 300) {
                        talkRoom.lastTime = newMessage.timestamp;
                        talkRoom.meetingFlag = newMessage.status;
                        talkRoom.messageLimit = newMessage.size;
                        talkRoom.contentType = newMessage.type;
                        talkRoom.content = newMessage.content;
                        talkRoom.updateTime = newMessage.timestamp;
                        
                        talkRoom.updateDisplayText(context2);
                        talkRoom.updateTimeText(context2);// 시간 텍스트 표시용.
                    }
                    
                    talkRoom.memberIds = talkMessageData.getMemberIds();
                    TalkDAOFactory.insertRoom(context2, talkRoom, userId);

                    Intent roomInfoIntent = new Intent(context2, MTBroadcastReceiver.class);
                    roomInfoIntent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    roomInfoIntent.putExtra("ROOM_INFO", talkRoom);
                    roomInfoIntent.putExtra("TALK_INFO", newMessage);
                    roomInfoIntent.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context2.sendBroadcast(roomInfoIntent);
                } else {
                    // 위 구성으로 DB(대화방 모델) 업데이트 하고
                    if(newMessage.status == 100) {
                        // The sender name is only replaced for messages from other users.
                        talkRoom.senderName = talkMessageData.getSenderName();
                    }
                    talkRoom.lastMessage = talkMessageData.getTitle();
                    talkRoom.messageCount = talkMessageData.getMessageCount();
                    talkRoom.roomType = talkMessageData.getType();
                    talkRoom.unreadCount = talkMessageData.getReadCount();
                    if(talkRoom.unreadCount == 0 && newMessage.senderId != userId) {
                        talkRoom.attachment.setId(talkMessageData.getId());
                        talkRoom.attachment.setName(talkMessageData.getName());
                        talkRoom.attachment.setPosition(talkMessageData.getPosition());
                        talkRoom.attachment.setPictureUrl(talkMessageData.getSenderName());
                    }
                    
                    if(newMessage.status != 300) {
                        talkRoom.lastTime = newMessage.timestamp;
                        talkRoom.meetingFlag = newMessage.status;
                        talkRoom.messageLimit = newMessage.size;
                        talkRoom.contentType = newMessage.type;
                        talkRoom.content = newMessage.content;
                        talkRoom.updateTime = newMessage.timestamp;
                        
                        talkRoom.updateDisplayText(context2);
                        talkRoom.updateTimeText(context2);// 시간 텍스트 표시용.
                    }
                    TalkDAOFactory.modifyRoomInfo(context2, talkRoom, talkMessageData.getRoomId(), userId);
                    // 개인 프로필정보 추가
                    TalkDAOFactory.saveProfile(context2, userProfileData);
                    refreshRoomInfo(updateMessage, talkRoom, newMessage);
                }

                // The message is read back from the database so that the posted event and
                // notification use the stored version, including any fields filled in on insert.
                newMessage = TalkDAOFactory.getMessageInfoById(context2, newMessage.talkId, userId);
                unReadCount2 = TalkDAOFactory.getUnReadCountMessage2(context2, userId);

                // 단체톡 이벤트 전파
                postEvent(4, talkRoom.roomId, newMessage.talkId, talkRoom, newMessage);

                // 프로젝트 신규등록
                if ("TALK_PROJECT_REG".equals(talkMessageData.getEventType())
                        || "TALK_PROJECT_REG_TOPIC".equals(talkMessageData.getEventType()))
                {
                    // 본인이 보낸것이 아닐경우만..
                    if(talkMessageData.getId() != userId) {
                        // The project badge is raised only for registrations made by someone else.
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

        // Notifications go out only for messages from other users, for room types other than 50,
        // and never for the three project/topic change events, which are stored with status 300.
        if (talkMessageData.getId() != userId &&
                talkMessageData.getType() != 50 &&
                !("TALK_PROJECT_CHANGE_NAME".equals(talkMessageData.getEventType())) &&
                !("TALK_PROJECT_CHANGE_HOST".equals(talkMessageData.getEventType())) &&
                !("TALK_TOPIC_CHANGE_MANAGER".equals(talkMessageData.getEventType()))
        ) {
            if ((talkRoom != null && newMessage != null)) {
                String message = newMessage.displayText;
                boolean alarm = true;
                boolean background = true;
                // With an empty login name but a non-empty auth token, both the sound alarm and
                // the tray notification are turned off.
                if (StringUtils2.isEmpty(loginInfo.getLoginName()) && !StringUtils2.isEmpty(loginInfo.getAuthToken())) {
                    alarm = false;
                    background = false;
                }
                // Any non-empty value in the new-message alarm setting turns off every
                // notification for this push.
                if(!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) {
                    alarm = false;
                    background = false;
                }
                if ((alarm || background)) {
                	String senderInfo = talkMessageData.getName() + " " + StringUtils2.toDisplayText(talkMessageData.getPosition());

                	// The room's alarm option decides between a wake-lock and a silent
                	// notification; message type "P" is always silent.
                	boolean force = talkRoom.alarmOption.isEnabled();
                    if( talkMessageData.getMessageType().equals("P") ){
                        force = false;
                    }

                    if (background) {
                        // A non-zero read count together with a non-empty group alarm setting
                        // makes the tray notification silent.
                        if (talkMessageData.getReadCount() != 0) {
                            if(!StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                force = false;
                            }
                        }
                        showNotification(4097, talkRoom, unReadCount2, senderInfo, message, force);
                    }

                    if (alarm && force)
                    {
                        if (talkMessageData.getReadCount() != 0) {
                            if(!StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                // This return also skips the notification cancel call further
                                // down.
                                return;
                            }
                            sendPushNotification(talkMessageData.getType(), "", senderInfo, message, talkMessageData.getSenderName());
                        } else {
                            sendPushNotification(talkMessageData.getType(), "", senderInfo, message, talkMessageData.getSenderName());
                        }
                    }

                    // Receives the unread total read from the database after the insert.
                    NotificationUtils.cancelNotifications(context2, unReadCount2);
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
        try {
            
            TalkMessageData talkMessageData = gson.fromJson(pushData, TalkMessageData.class);
            
            // The badge is raised before the suppression check, so it updates even when no
            // notification is shown.
            if("TALK_PROJECT_REG_REPLY".equals(talkMessageData.getEventType()) && talkMessageData.getId() != userId) {
                userSession.setProjectBadge(true);
                postEvent(524314, 0, 0, null, null);
            }
            
            boolean isIgnoreCheckNoti = shouldSuppressPush(loginInfo.getProjectKey(), pushData);
            if(isIgnoreCheckNoti) {
                Logger.d(TAG2, "isIgnoreCheckNoti > projectReply return");
                return;
            }
            // 본인이 보낸 답글은 알림 없음
            if (talkMessageData.getId() == userId) {
                return;
            }
            // 새로운 메시지 알림 처리
            if(!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) 
            {
                return;
            } 

            boolean force = true;
            if( talkMessageData.getMessageType().equals("P") ){
                force = false;
            }

            int unReadCount = TalkDAOFactory.getUnReadCountMessage2(context2, userId);
            
            // For a topic named "Design" the title becomes "[Design]" followed by the reply string
            // resource.
            String replyTile = "["+talkMessageData.getTopicName()+"]"+context2.getString(R.string.project_talk_topic_reply_reg);
            String senderInfo = talkMessageData.getName();
            if(!TextUtils.isEmpty(talkMessageData.getPosition())) {
                senderInfo += " " + talkMessageData.getPosition();
            }

            // This room exists only to carry ids into showNotification: roomId holds the project
            // id, sequence the topic id, messageCount the reply id.
            TalkRoom tempRoom = new TalkRoom();
            tempRoom.roomId = talkMessageData.getProjectId(); // 프로젝트방 id
            tempRoom.sequence = talkMessageData.getTopicId(); // 주제 id
            tempRoom.messageCount = talkMessageData.getReplyId(); // 답글 id
            showNotification(4101, tempRoom, unReadCount, senderInfo, replyTile, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void notifyIfAllowed(ErrorInfo error) {
        // 네트워크 연결 상태 체크
        if(!NetworkUtils.isNetworkAvailable(context2)) {
            return;
        }
        TasClient2.getInstance().openSession(context2, error);
    }
    
    private void handleReadStatus(String pushData) {
        ReadState readState = new Gson().fromJson(pushData, ReadState.class);

        try {
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfo2(context2, readState.roomId, userId);
            // Read-state pushes for rooms not stored locally are ignored.
            if (talkRoom == null) {
                return;
            }

            // -1 means the flag is absent; the read flag takes precedence, and the pin flag is
            // applied only when no read flag was sent.
            if(readState.readFlag != -1) {
                TalkDAOFactory.modifyRoomReadState(context2, talkRoom, readState.readFlag == 1);
                postEvent(524302, talkRoom.roomId, 0, talkRoom, readState.readFlag == 1 ? true : false);
            } else if(readState.pinFlag != -1) {
                TalkDAOFactory.modifyRoomNotice(context2, talkRoom, readState.pinFlag == 1);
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
            int from,
            String title,
            String message,
            boolean priority)
    {
        int notificationFlag = 4097;
        Intent notificationIntent = null;

        // Type 4100 opens the Letter tab; the room id is replaced with -1 after the intent is
        // built, and the caller's room object is changed.
        if (type == 4100) {
            notificationIntent = new Intent(context2, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("TO_TAB", "Letter");
            notificationIntent.putExtra("LETTER_ID", msgRoom.extra);
            msgRoom.roomId = -1;
            notificationFlag = 4099;
        } else if (type == 4101) {
            // Extras are read from the repurposed room fields before roomId is overwritten with
            // -1.
            notificationIntent = new Intent(context2, ProjectTopicReplyActivity.class);
            notificationIntent.putExtra("PROJECT_ID", msgRoom.roomId);
            notificationIntent.putExtra("PROJECT_TOPIC_ID", msgRoom.sequence);
            notificationIntent.putExtra("PROJECT_REPLY_ID", msgRoom.messageCount);
            msgRoom.roomId = -1;
            notificationFlag = 4100;
        } else if (DocMeetingActivityV2.getMeetingRoomId() != msgRoom.roomId
                && (TalkRoomFragment.getCurrentRoomId() != msgRoom.roomId || !AppState.isReady)) {
            if (type == 4097 || type == 4099) {
                notificationIntent = new Intent(context2, TalkConversationActivity.class);
            } else if (type == 4098) {
                // Types other than 4097 to 4099 leave the intent null, so nothing is shown.
                notificationIntent = new Intent(context2, InboxMainActivity.class);
            }
        } else {
            // 현재 보고 있는 대화방은 알림 없음
            notificationFlag = 0;
        }

        if (notificationIntent != null) {
            // setFlags replaces the flags added for type 4100; NEW_TASK is required when starting
            // an activity from a non-activity context.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("ROOM_INFO", msgRoom);
            notificationIntent.putExtra("IS_NOTIFICATION", true);
            notificationIntent.putExtra("UNREAD_COUNT", from);
            notificationIntent.putExtra("SENDER_INFO", title);
            notificationIntent.putExtra("MESSAGE", message);
            notificationIntent.putExtra("TALK_TYPE", type);
            // priority selects a wake-lock notification over a silent one.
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
            try {

                TalkMessage talkMessage2 = null;

                talkMessage2 = TalkDAOFactory.getLastMessageInfo2(context2, talkRoom.roomId, userId);

                // When the stored last message is a different one, for example a later message
                // that arrived first, the room preview is restored from it instead of the pushed
                // message.
                if ((talkMessage2 != null) && (talkMessage2.talkId != message.talkId)) {
                    talkRoom.content = talkMessage2.content;
                    talkRoom.meetingFlag = talkMessage2.status;
                    talkRoom.messageLimit = talkMessage2.size;
                    talkRoom.contentType = talkMessage2.type;
                    talkRoom.updateDisplayText(context2);
                }

                // Type 8 with a file uses the original file name in the room preview.
                if (talkMessage2 != null && talkMessage2.type == 8) {
                    if(talkMessage2.file != null) {
                        talkRoom.fileName = talkMessage2.file.getOriginFileName();
                        talkRoom.updateDisplayText(context2);
                    }
                }
            } catch (DbException e) {
                // Full stack traces are printed only in debug mode; otherwise only the message is
                // logged.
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

    private void postEvent(int what, int roomId, int talkId, Object talkRoom, Object talkMessage) {
        EventBus.getInstance().post(what, roomId, talkId, talkRoom, talkMessage);
    }

}
