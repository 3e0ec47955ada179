package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.RoomEventData;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.push.PushSendData;
import com.telvetia.mt.messaging.meeting.MeetingRecipient;
import com.telvetia.mt.dto.push.vote.TalkPushData;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;

public class TalkPushHandler extends PushDispatcher {

    private static final String TAG;
    Context context2;
    private Handler handler;
    AppPreferences userSession = null;
    private int UserId = 0;
    private Gson gson = new Gson();

    /**
     * 수신된 톡 푸시 메시지 처리 함수
     */
    private void processTalkMessage(PushSendData pushSendData, String deviceContent, String deviceMessageUuid) {
        TalkPushData data = gson.fromJson(deviceContent, TalkPushData.class);
        boolean isPush = true;
        boolean isShowAlarm = false;
        int badgeCount = 0;
        TalkRoom room = null;
        TalkMessage message = null;

        try {
            // A redelivered push with the same room and device message uuid ends here. Nothing is
            // stored, no event is posted and nothing is notified.
            if (TalkDAOFactory.isDuplicateMessageByText(context2, data.getRoomId(), deviceMessageUuid)) {
                Logger.debug(TAG, "isDuplicateMessage PUSH!!! ==> rid : " + data.getRoomId() + ", deviceMessageUuid : " + deviceMessageUuid );
                return;
            }

            // Suppressed pushes still refresh the vote badge, but no message or room row is
            // written and no notification is shown.
            if (shouldSuppressPush(pushSendData.getCategory(), deviceContent)) {
                Logger.info(TAG, "isIgnoreCheckNoti > setVoteBadge");
                handleVotePush(data);
                return;
            }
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
            messageBody.setType(data.getType());
            messageBody.setMessage(data.getMessage());
            messageBody.setSubject(data.getSubject());
            messageBody.setUrl(data.getUrl());
            message.size = 54;
            message.type = 4;
            message.talkInfo = messageBody;
            message.talkId = data.getTalkId();
            message.readCount = UserId;
            message.roomId = data.getRoomId();
            message.senderId = data.getSenderId();
            message.file = fromProfile;
            message.targetIds = data.getMemberIds();
            message.topicName = data.getMemberIds();

            // These three system types get status 300. With that status the room's last-message
            // fields are left unchanged below, and no notification is shown for them.
            if ("TALK_PROJECT_CHANGE_NAME".equals(data.getType()) || "TALK_PROJECT_CHANGE_HOST".equals(data.getType()) || "TALK_TOPIC_CHANGE_MANAGER".equals(data.getType())) {
                message.status = 300;
                message.viewMode = 102; // talk message 셋팅
            } else if (message.senderId == UserId) {
                message.status = 200;
                message.viewMode = 202; // talk message 셋팅
            } else {
                message.status = 100;
                message.viewMode = 101; // talk message 셋팅
            }
            message.timestamp = StringUtils2.toMillis(DateUtils.parseDate(data.getDate() + "", "yyyyMMddHHmmssSSS"));
            message.buildDisplayText(context2);
            message.updateTimeText(context2);

            // If the insert reports false, the method logs and returns without room updates or
            // notifications.
            boolean isRes = TalkDAOFactory.insertTalkMessage(context2, message, UserId);
            if (isRes) {
                room = TalkDAOFactory.getRoomInfo2(context2, data.getRoomId(), UserId);

                // An open room is marked not opened and its read state reset before the event is
                // posted. isOpened is always false here.
                if (room != null && room.isOpened) {
                    room.isOpened = isOpened;
                    TalkDAOFactory.modifyRoomRead(context2, room.roomId, false, UserId);

                    postEvent(1049876, room.roomId, 0, room, null);
                }

                // No local room yet: it is built from push fields, stored, and announced by
                // broadcast so the list can reorder.
                if (room == null) {
                    room = new TalkRoom();
                    room.roomId = data.getRoomId();
                    room.ownerId = UserId;
                    room.state = 0;
                    room.roomType = data.getRoomType();
                    room.unreadCount = data.getUnreadCount();
                    room.lastMessage = data.getLastMessage();

                    // With unreadCount 0 the sender profile becomes the room attachment. For
                    // another user's message, lastMessage is replaced by the sender's name and
                    // position.
                    if (room.unreadCount == 0) {
                        if (message.senderId != UserId) {
                            room.lastMessage = data.getName() + " " + data.getPosition();
                        }

                        room.attachment = fromProfile;
                    }

                    room.messageCount = data.getMessageCount();
                    room.sequence = data.getPictureUrl();

                    if (message.status != 300) {
                        room.lastTime = message.timestamp;
                        room.meetingFlag = message.status;
                        room.messageLimit = message.size;
                        room.contentType = message.type;
                        room.content = message.content;
                        room.updateTime = room.lastTime;

                        room.updateDisplayText(context2);
                        room.updateTimeText(context2);
                    }

                    room.memberIds = data.getMemberIds();

                    TalkDAOFactory.insertRoom(context2, room, UserId);

                    Intent i = new Intent(context2, MTBroadcastReceiver.class);
                    i.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    i.putExtra("ROOM_INFO", room);
                    i.putExtra("TALK_INFO", message);
                    i.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context2.sendBroadcast(i);
                } else {
                    // The room sequence takes the picture url only for ordinary messages from
                    // others (status 100).
                    if (message.status == 100) {
                        room.sequence = data.getPictureUrl();
                    }

                    room.lastMessage = data.getLastMessage();
                    room.messageCount = data.getMessageCount();
                    room.roomType = data.getRoomType();
                    room.unreadCount = data.getUnreadCount();

                    if (room.unreadCount == 0) {
                        if (message.senderId != UserId) {
                            // The existing attachment is changed in place, so room.attachment must
                            // be non-null when unreadCount is 0.
                            room.attachment.setId(data.getSenderId());
                            room.attachment.setName(data.getName());
                            room.attachment.setPosition(data.getPosition());
                            room.attachment.setPictureUrl(data.getPictureUrl());
                        }
                    }

                    if (message.status != 300) {
                        room.lastTime = message.timestamp;
                        room.meetingFlag = message.status;
                        room.messageLimit = message.size;
                        room.contentType = message.type;
                        room.content = message.content;
                        room.updateTime = room.lastTime;

                        room.updateDisplayText(context2);
                        room.updateTimeText(context2);
                    }

                    TalkDAOFactory.updateRoomMessage(context2, room, data.getRoomId(), UserId);
                    TalkDAOFactory.insertSender(context2, fromProfile);

                    refreshRoomInfo(isRes, room, message);
                }

                // The message is reloaded from the database after insert, so events and
                // notifications use the stored row, not the locally built object.
                message = TalkDAOFactory.getMessageInfoById(context2, message.talkId, UserId);
                badgeCount = TalkDAOFactory.getUnReadCountMessage2(context2, UserId);

                postEvent(4, room.roomId, message.talkId, room, message);

                handleVotePush(data);
            } else {
                Logger.debug(TAG, "addMessage failed!!! ==> rid : " + data.getRoomId() + ", tid : " + data.getTalkId()
                        + ", title = " + data.getLastMessage() + ", date : " + data.getDate());
                return;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Notifications are only for messages from other users and never for room type 50.
        if (data.getSenderId() != UserId && data.getRoomType() != 50) {
            if (!"TALK_PROJECT_CHANGE_NAME".equals(data.getType()) && !"TALK_PROJECT_CHANGE_HOST".equals(data.getType()) && !"TALK_TOPIC_CHANGE_MANAGER".equals(data.getType())) {
                if (room != null && message != null) {
                    String messageBody = message.displayText;

                    boolean isShow = true;
                    isPush = true;

                    // An empty room name with non-empty content turns off both the shown
                    // notification and the push.
                    if (StringUtils2.isEmpty(pushSendData.getRoomName()) && !StringUtils2.isEmpty(pushSendData.getContent())) {
                        isShow = false;
                        isPush = false;
                    }

                    // Any non-empty new-message alarm setting silences both the notification and
                    // the push.
                    if (!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) {
                        isShow = false;
                        isPush = false;
                    }

                    if (isPush || isShow) {
                        String title = data.getName() + " " + StringUtils2.nullToEmpty(data.getPosition());

                        boolean isAlarmOn = room.alarmOption.isEnabled();

                        // Push type "P" always mutes the alarm, whatever the room option says.
                        if (data.getPushType().equals("P")) {
                            isAlarmOn = false;
                        }

                        if (isShow) {
                            // The alarm sounds only when unreadCount is 0 or the group alarm
                            // setting is empty. isAlarmOn is then overwritten below so the push
                            // decision follows the shown notification.
                            if (data.getUnreadCount() == 0 || StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                isShowAlarm = isAlarmOn;
                            }

                            showNotification(4097, room, badgeCount, title, messageBody, isShowAlarm);
                            isAlarmOn = isShowAlarm;
                        }

                        if (isPush) {
                            if (isAlarmOn) {
                                if (data.getUnreadCount() != 0) {
                                    if (!StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                        // This return also skips NotificationHelper.cancel below.
                                        // Only non-zero unreadCount with a group alarm setting
                                        // takes this path.
                                        return;
                                    }
                                    sendPushNotification(data.getRoomType(), "", title, messageBody, data.getPictureUrl());
                                } else {
                                    sendPushNotification(data.getRoomType(), "", title, messageBody, data.getPictureUrl());
                                }
                            }
                        }

                        NotificationHelper.cancel(context2, badgeCount);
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
    private void handleRoomEvent(String deviceContent) {
        // Messages are deleted before the event is posted, so listeners see the rows already gone.
        RoomEventData data = new Gson().fromJson(deviceContent, RoomEventData.class);

        TalkDAOFactory.deleteMessagesByIds(context2, data.getMessageIds());

        postEvent(524311, data.getRoomId(), 0, data, null);
    }

    /**
     * 수신된 북마크 정보를 저장하고 이벤트를 알리는 함수
     */
    private void handleTopicEvent(String deviceContent) {
        TalkBookmarkDto data = new Gson().fromJson(deviceContent, TalkBookmarkDto.class);

        // The bookmark is stored before listeners are told through the event.
        TalkDAOFactory.insertBookmark(context2, data);

        postEvent(524310, data.getRoomId(), 0, data, null);
    }

    /**
     * sender 및 수신자를 비교하기 위한 함수
     */
    private boolean isAvailableReceiver(int roomType, int senderId, String[] memberIds) {
        // Ids are compared as decimal strings. A null member entry becomes "" and so never
        // matches.
        String currUserIdnfr = UserId + "";
        String sendUserIdnfr = "";

        // Room type 50 is always accepted before the member list is checked. A null or empty list
        // rejects everyone else, even the current user as sender.
        if (roomType == 50) {
            return true;
        } else if (memberIds == null || memberIds.length <= 0) {
            return false;
        }

        sendUserIdnfr = senderId + "";
        if (sendUserIdnfr.equals(currUserIdnfr)) {
            return true;
        }

        for (int i = 0, size = memberIds.length; i < size; i++) {
            String recvUserIdnfr = memberIds[i];
            Logger.debug(TAG, "***** checkAvailableReceiveUserIds : recvUserIdnfr = " + recvUserIdnfr + ", currUserIdnfr = " + currUserIdnfr);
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

            // -999 is the temporary room id. With no messages it is removed under UserId,
            // otherwise newRoomId is passed as the third argument.
            int tempRoomId = -999;
            int userManageRoom = 50;

            TalkRoom oldRoom = TalkDAOFactory.getRoomInfo2(context2, tempRoomId, UserId);
            if (oldRoom != null) {
                TalkMessage lastMessages = TalkDAOFactory.getLastMessageInfo2(context2, tempRoomId, UserId);
                if (lastMessages == null) {
                    TalkDAOFactory.removeRoomAndMessages(context2, tempRoomId, UserId);
                } else {
                    TalkDAOFactory.removeRoomAndMessages(context2, tempRoomId, newRoomId);
                }

                // The event is posted only when a temporary room existed.
                postEvent(1049894, oldRoom.roomId, 0, null, null);
            }

            // This removal runs whether or not a temporary room was found.
            TalkDAOFactory.removeRoom2(context2, -1, userManageRoom, userManageRoom);

        } catch (DbException e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * 회의 알람 메시지 처리 함수
     */
    private void handleMeetingAlarm(PushSendData pushSendData, String recvMessage) {
        MeetingRecipient data = new Gson().fromJson(recvMessage, MeetingRecipient.class);
        TalkRoom tRoom = null;

        // A database failure here is treated like a missing room, and the method returns below.
        try {
            // 메시지 수신 대화방 정보 확인
            tRoom = TalkDAOFactory.getRoomInfo2(context2, data.receiverId, UserId);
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
            messageBody.setMeetingTitle(data.meetingTitle);
            messageBody.setReserveAlarm(data.reserveAlarm);

            UserProfile fromProfile = TalkDAOFactory.getMessageInfo2(context2, data.userId);
            TalkMessage message = new TalkMessage();
            // Milliseconds modulo Integer.MAX_VALUE always give a non-negative int, e.g.
            // 1700000000000 % 2147483647 = 1340435223. Ids repeat about every 24.8 days, and two
            // alarms in the same millisecond get the same id.
            message.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            message.readCount = UserId;
            message.roomId = tRoom.roomId;
            message.senderId = data.userId;
            message.status = 300;
            message.size = 101;
            message.type = 4;
            message.content = "";
            message.talkInfo = messageBody;
            message.viewMode = 102; // 메세지 표시 용
            message.file = fromProfile;

            // data.date must match the 17-digit pattern yyyyMMddHHmmssSSS.
            message.timestamp = StringUtils2.toMillis(DateUtils.parseDate(data.date, "yyyyMMddHHmmssSSS"));
            message.buildDisplayText(context2);
            message.updateTimeText(context2);

            TalkDAOFactory.insertTalkMessage(context2, message, UserId);

            // The room content is the JSON of the message body, because message.content is empty.
            // lastTime is not changed here.
            tRoom.meetingFlag = message.status;
            tRoom.messageLimit = message.size;
            tRoom.contentType = message.type;
            tRoom.content = new Gson().toJson(messageBody);
            tRoom.updateTime = message.timestamp;
            tRoom.updateDisplayText(context2);

            TalkDAOFactory.updateRoomMessage(context2, tRoom, tRoom.roomId, UserId);

            // The three events are posted in this order for every stored meeting alarm.
            postEvent(1049876, tRoom.roomId, message.talkId, tRoom, message);
            postEvent(1049875, tRoom.roomId, 0, tRoom, null);
            postEvent(4, tRoom.roomId, message.talkId, tRoom, message);

            int badgeCount = TalkDAOFactory.getUnReadCountMessage2(context2, UserId);

            senderName = data.senderName + " " + StringUtils2.nullToEmpty(data.position);
            displayText = message.displayText;

            isShow = true;
            isPush = true;

            if (StringUtils2.isEmpty(pushSendData.getRoomName()) && !StringUtils2.isEmpty(pushSendData.getContent())) {
                isShow = false;
                isPush = false;
            }

            if (!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) {
                isShow = false;
                isPush = false;
            }

            if (isPush || isShow) {
                boolean isAlarm = tRoom.alarmOption.isEnabled();

                if (data.messageType.equals("P")) {
                    isAlarm = false;
                }

                if (isShow) {
                    // For a non-zero receiverType with a group alarm setting, the alarm is muted
                    // before the notification is shown.
                    if (data.receiverType != 0 && !StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }
                    showNotification(4097, tRoom, badgeCount, senderName, displayText, isAlarm);
                }

                if (isPush) {
                    if (isAlarm) {
                        // Both branches send the same push. Only the group alarm check on a
                        // non-zero receiverType returns early, which also skips the cancel call.
                        if (data.receiverType != 0) {
                            if (!StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                return;
                            }
                            sendPushNotification(data.roomType, "", senderName, displayText, "");
                        } else {
                            sendPushNotification(data.roomType, "", senderName, displayText, "");
                        }
                    }
                }
                NotificationHelper.cancel(context2, badgeCount);
            }
        } catch (DbException e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.debug(TAG, e.getMessage());
        }
    }

}
