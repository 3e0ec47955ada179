package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.push.CallInfo;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

/**
 * Turns push payloads, given as JSON and parsed with Gson, into stored talk messages and rooms,
 * posted events, and notifications for the user in userId.
 */
public class TalkPushHandler extends PushDispatcher {

    private static final String TAG2;

    /**
     * Stays 0 until set. Every own-versus-other check compares sender ids against this value.
     */
    private int userId = 0;
    Context context2;
    AppPreferences userSession = null;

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

        // The close notice only marks the meeting status as 2 and posts an event. It returns
        // before the room lookup, so nothing is stored and no notification is shown.
        if ("P2P_MEETING_CLOSE_NOTI".equals(input.messageKey)) {
            TalkDAOFactory.updateMeetingStatus(context2, input.meetingId, 2, "" + input.date);
            postEvent(524299, input.receiverId, input.meetingId, input, null);
            return;
        }

        try {
            // A database error here drops the whole notice. If the room comes back null, reading
            // roomInfo.roomId below throws inside the try, which skips storing. The notification
            // block then logs the failure.
            roomInfo = TalkDAOFactory.selectRoom(context2, input.receiverId, userId);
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
        msg.setMessageArgs(input.messageArgs);
        msg.setMeetingId(input.meetingId);
        msg.setUserName(input.receiverName);

        if ("P2P_MEETING_ENTER".equals(input.messageKey)) {
            msg.setMessageType("TYPE_MEETING_ENTER");
            message = context2.getString(R.string.meeting_info_enter, msg.getUserName());
            messageStatus = 300;
        } else if ("P2P_MEETING_LEAVE".equals(input.messageKey)) {
            msg.setMessageType("TYPE_MEETING_LEAVE");
            message = context2.getString(R.string.meeting_info_leave, msg.getUserName());
            messageStatus = 300;
        } else if ("P2P_MEETING_CLOSE".equals(input.messageKey)) {
            message = context2.getString(R.string.meeting_end);
            msg.setMessageType("TYPE_MEETING_CLOSE");
            // Status is 200 when the current user is the sender and 100 otherwise.
            // handlePushTalkMessage uses the same split.
            if (input.tUserId != userId) {
                messageStatus = 100;
            } else {
                messageStatus = 200;
            }
            meetingFlag = 51;
        } else if ("P2P_MEETING_START".equals(input.messageKey)) {
            message = context2.getString(R.string.meeting_start);
            msg.setMessageType("TYPE_MEETING_START");
            if (input.tUserId != userId) {
                messageStatus = 100;
            } else {
                messageStatus = 200;
            }
            meetingFlag = 51;
        }

        try {
            profileInfo = TalkDAOFactory.selectProfile(context2, input.tUserId);

            TalkMessage talkInfo = new TalkMessage();
            // With no positive tid, the id comes from the clock modulo Integer.MAX_VALUE, so it
            // always fits a non-negative int. For example, 3,000,000,000 ms gives 852,516,353. Two
            // fallbacks in the same millisecond get the same id.
            talkInfo.talkId = input.tid > 0 ? input.tid : (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            // readCount holds the current user id. viewMode compares the sender with it: 202 for
            // the user's own message, 101 otherwise.
            talkInfo.readCount = userId;
            talkInfo.seqNo = roomInfo.roomId;
            talkInfo.senderId = input.tUserId;
            talkInfo.status = messageStatus;
            talkInfo.size = meetingFlag;
            talkInfo.type = 4;
            talkInfo.message = message;
            talkInfo.talkInfo = msg;
            talkInfo.viewMode = (talkInfo.senderId == talkInfo.readCount) ? 202 : 101;
            talkInfo.file = profileInfo;
            talkInfo.targetIds = StringUtils2.nullToEmpty(input.recvUserIds);
            talkInfo.topicName = StringUtils2.nullToEmpty(input.recvUserIds);
            // The date is turned into a string and parsed as 17 digits in the form
            // yyyyMMddHHmmssSSS.
            talkInfo.timestamp = StringUtils2.toMillis(DateUtils.parse(input.date + "", "yyyyMMddHHmmssSSS"));
            // priority carries the number of meeting PDFs, or 0 when the list is null.
            talkInfo.priority = input.meetingPdfList != null ? input.meetingPdfList.size() : 0;
            talkInfo.buildDisplayText(context2);
            talkInfo.updateTimeText(context2);

            // Only start and close are stored as messages and rewrite the room's display text and
            // update time. Enter and leave only post an event.
            if (isClose || isStartMeeting) {
                // 대화방 제목(시작/종료), 날짜 업데이트
                roomInfo.displayText = message;
                roomInfo.updateTime = talkInfo.timestamp;
                TalkDAOFactory.addMessage(context2, talkInfo, userId);
                TalkDAOFactory.updateRoom(context2, roomInfo, roomInfo.roomId, userId);
                postEvent(1049876, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
            }
            // This is read after addMessage, so the count includes the message just stored.
            unreadCount = TalkDAOFactory.getUnreadCount(context2, userId);

            if (isClose) {
                TalkDAOFactory.updateMeetingClose(context2, input, input.meetingPdfList, userId);
            } else if (isStartMeeting) {
                TalkDAOFactory.updateMeetingStatus(context2, input.meetingId, 1, "" + input.date);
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

        if (roomInfo != null) {
            String title = input.messageKey;
            if (isStartMeeting)
                title = context2.getString(R.string.meeting_start);
            else if (isClose)
                title = context2.getString(R.string.meeting_close);

            // Notifications are on when a notify option is set or no notify value is given. A
            // non-empty new-message alarm preference turns off both the local notification and the
            // push.
            boolean isGroupOn = !StringUtils2.isEmpty(loginInfo.getNotiOption()) || StringUtils2.isEmpty(loginInfo.getNotiValue());
            boolean isPushOn = isGroupOn;
            if (!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) {
                isGroupOn = false;
                isPushOn = false;
            }

            if (isGroupOn || isPushOn) {
                String id = input.receiverName;

                if (profileInfo != null) {
                    id = profileInfo.getName() + " " + StringUtils2.safeString(profileInfo.getPosition());
                }

                boolean isAlarm = roomInfo.alarmOption.isEnabled();
                // A notiStat of "P" silences the alarm, but the notification is still shown.
                if (input.notiStat.equals("P")) {
                    isAlarm = false;
                }
                if (isGroupOn) {
                    // For a non-zero receiver type, a group alarm preference silences the local
                    // notification. In the push branch below, it suppresses the push entirely.
                    if (input.receiverType != 0 && !StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }

                    showNotification(4097, roomInfo, unreadCount, id, title, isAlarm);
                }

                if (isPushOn) {
                    if (isAlarm) {
                        if (input.receiverType != 0) {
                            if (StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                sendPushNotification(input.targetType, "", id, title, "");
                            }
                        } else {
                            sendPushNotification(input.targetType, "", id, title, "");
                        }
                    }
                }

                // The badge is updated whenever either channel is on, even if the alarm was
                // silenced.
                NotificationHelper.updateBadgeCount(context2, unreadCount);
            }
        } else {
            Logger.log(TAG2, "Talk Message DB Insert Failure ==> roomId=" + input.receiverId);
        }
    }

    private void handlePushTalkMessage(LoginInfo loginInfo, String notiData, String deviceMessageUuid) {
        MeetingDetail input = new Gson().fromJson(notiData, MeetingDetail.class);

        TalkRoom roomInfo = null;
        int unreadCount = 0;

        try {
            // 중복 PUSH 메세지에 대한 필터링 처리(deviceMessageUuid 값 동일할 경우)
            if (TalkDAOFactory.isDuplicateMessage(context2, input.receiverId, deviceMessageUuid)) {
                Logger.log(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + input.receiverId + ", deviceMessageUuid : " + deviceMessageUuid);
                return;
            }

            TalkMessage talkInfo = new TalkMessage();
            // These fixed values are copied into the room's messageLimit and contentType below.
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
            talkInfo.timestamp = StringUtils2.toMillis(DateUtils.parse(input.date + "", "yyyyMMddHHmmssSSS"));
            talkInfo.buildDisplayText(context2);
            talkInfo.updateTimeText(context2);

            // If the insert fails, the meeting detail is not saved and no notification is sent.
            boolean success = TalkDAOFactory.addMessage(context2, talkInfo, userId);
            if (!success) {
                Logger.log(TAG2, "addMessage failed!!! ==> rid : " + input.receiverId + ", tid : " + input.tid + ", title = " + input.meetingTitle + ", date : " + input.date);
                return;
            }

            TalkDAOFactory.saveMeetingDetail(context2, input, userId);

            roomInfo = TalkDAOFactory.selectRoom(context2, input.receiverId, userId);
            if (roomInfo != null) {
                // 새로운 메시지 수신(읽지 않은 상태 값을 읽음으로 변경)
                if (roomInfo.isNew) {
                    roomInfo.isNew = false;
                    TalkDAOFactory.updateRoomNew(context2, roomInfo.roomId, false, userId);
                    postEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                }
            }
            if (roomInfo != null) {
                // Only messages from others (status 100) replace the room's sender name and last
                // message.
                if (talkInfo.status == 100) {
                    roomInfo.senderName = input.photoUrl;
                    roomInfo.lastMessage = input.meetingTitle;
                }
                roomInfo.messageCount = input.rLeader;
                roomInfo.roomType = input.receiverType;
                roomInfo.unreadCount = input.messageType;
                // The room attachment is refreshed from the sender only when the incoming
                // messageType is 0 and the sender is not the current user.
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
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);
                TalkDAOFactory.updateRoom(context2, roomInfo, input.receiverId, userId);
                TalkDAOFactory.saveProfile(context2, profileInfo);

                refreshRoomInfo(success, roomInfo, talkInfo);
            } else {
                // 대화방 미 확인 시 채팅방 정보 조회 요청
                roomInfo = new TalkRoom();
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

                roomInfo.messageCount = input.rLeader;
                roomInfo.senderName = input.photoUrl;

                roomInfo.lastTime = talkInfo.timestamp;
                roomInfo.meetingFlag = talkInfo.status;
                roomInfo.messageLimit = talkInfo.size;
                roomInfo.contentType = talkInfo.type;
                roomInfo.content = talkInfo.message;
                roomInfo.updateTime = roomInfo.lastTime;
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);
                roomInfo.memberIds = input.recvUserIds;
                TalkDAOFactory.addRoom(context2, roomInfo, userId);

                Intent intent = new Intent(context2, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                intent.putExtra("ROOM_INFO", roomInfo);
                intent.putExtra("TALK_INFO", talkInfo);
                intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                context2.sendBroadcast(intent);
            }

            TalkMessage refreshedTalkInfo;
            // The message is read back so the event carries the stored row rather than the object
            // built here.
            refreshedTalkInfo = TalkDAOFactory.selectMessage(context2, talkInfo.talkId, userId);
            unreadCount = TalkDAOFactory.getUnreadCount(context2, userId);

            postEvent(4, roomInfo.roomId, refreshedTalkInfo.talkId, roomInfo, refreshedTalkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No notification for the user's own message or for receiver type 50.
        if (input.userId == userId || input.receiverType == 50)
            return;

        if (roomInfo != null) {
            String messageKey = context2.getString(R.string.meeting_reg);

            boolean isGroupOn = !StringUtils2.isEmpty(loginInfo.getNotiOption()) || StringUtils2.isEmpty(loginInfo.getNotiValue());
            boolean isPushOn = isGroupOn;
            if (!StringUtils2.isEmpty(userSession.getNewMessageAlarm())) {
                isGroupOn = false;
                isPushOn = false;
            }

            if (isGroupOn || isPushOn) {
                String senderName = input.name + " " + StringUtils2.safeString(input.position);

                boolean isAlarm = roomInfo.alarmOption.isEnabled();
                if (input.notiStat.equals("P")) {
                    isAlarm = false;
                }
                if (isGroupOn) {
                    // In this handler messageType takes the place receiverType has in the meeting
                    // notice, while receiverType is what goes to the push.
                    if (input.messageType != 0 && !StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                        isAlarm = false;
                    }

                    showNotification(4097, roomInfo, unreadCount, senderName, messageKey, isAlarm);
                }

                if (isPushOn) {
                    if (isAlarm) {
                        if (input.messageType != 0) {
                            if (StringUtils2.isEmpty(userSession.getGroupAlarm())) {
                                sendPushNotification(input.receiverType, "", senderName, messageKey, input.photoUrl);
                            }
                        } else {
                            sendPushNotification(input.receiverType, "", senderName, messageKey, input.photoUrl);
                        }
                    }
                }

                NotificationHelper.updateBadgeCount(context2, unreadCount);
            }
        } else {
            Logger.log(TAG2, "Talk Message DB Insert Failure ==> roomId=" + input.receiverId);
        }
    }

    /**
     * Maps call commands to call states. CANCEL and CLOSE both become CLOSE, and unknown commands
     * are ignored.
     */
    private void handleVideoCallNoti(String notiData) {
        CallInfo cmd = new Gson().fromJson(notiData, CallInfo.class);

        if ("VIDEO_CALL_CALLING".equals(cmd.command)) {
            // The fully qualified name is needed because the imported CallInfo is the push model
            // of the same simple name. Only an incoming ring carries the caller name and params.
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.RING_IN, cmd.userId, cmd.userName, cmd.params));
        } else if ("VIDEO_CALL_CANCEL".equals(cmd.command)) {
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.CLOSE, cmd.userId));
        } else if ("VIDEO_CALL_REJECT".equals(cmd.command)) {
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.REJECT, cmd.userId));
        } else if ("VIDEO_CALL_ACCEPT".equals(cmd.command)) {
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.ESTABLISH, cmd.userId));
        } else if ("VIDEO_CALL_CLOSE".equals(cmd.command)) {
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.CLOSE, cmd.userId));
        } else if ("VIDEO_CALL_BUSY".equals(cmd.command)) {
            RTCFaceTalkService.sendCommand(context2, new com.telvetia.mt.ui.facetalk.CallInfo(cmd.callId, CallStatus.BUSY, cmd.userId));
        }

    }


}
