package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.push.AttachGroup;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.dto.push.ProfileRequest;
import com.telvetia.mt.dto.push.RoomApprovalData;
import com.telvetia.mt.dto.push.RoomInviteData;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

/**
 * Handles talk-related pushes: saves incoming messages and rooms to the local database, then posts
 * events and notifications. context2 and userSession must be set before any handler runs. userId
 * is assigned only in onTpcKey, so handlers that run before it use 0.
 */
public class TalkPushHandler extends PushDispatcher {
    private static final String TAG2 = TalkPushHandler.class.getSimpleName();

    Context context2;

    AppPreferences userSession = null;

    private int userId = 0;

    /**
     * Refreshes userId from preferences and stores the new push key. The value read back from
     * preferences, not the argument, is what the CMPUSHKEYRequester sends.
     */
    @Override
    protected void onTpcKey(String tpcPushKey) {
        Logger.debug(TAG2, "onTcpPushKey: " + tpcPushKey);
        userId = userSession.getUserIdNfr();
        userSession.setTpcPushKey(tpcPushKey);

        COMMTasRequester task = new CMPUSHKEYRequester(context2, "", userSession.getTpcPushKey(), null);
        task.makeTasRequest();
        notifyIfAllowed(task);
    }

    /**
     * Stores one pushed message, then updates the existing room or creates a new one, and may
     * notify. Unparsable payloads and roomId <= 0 are dropped. A DbException is only logged; the
     * notification block runs only when the insert succeeded and roomInfo is non-null.
     */
    public void receiveTalkMessage(LoginInfo loginInfo, String message, String sound) {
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
            // The lookup runs before anything is written, so roomExists reflects the state before
            // this message arrived.
            roomInfo = TalkDAOFactory.getRoomInfo2(context2, talkData.getRoomId(), userId);
            // an existing room is updated, otherwise a new one is inserted
            boolean roomExists = roomInfo != null;

            TalkMessage talkMessage = new TalkMessage();
            talkMessage.size = 40;
            talkMessage.message = talkData.getMessage();
            talkMessage.type = 9;

            boolean isTextEmpty = StringUtils2.isEmpty(talkMessage.message);
            boolean isFileEmpty = StringUtils2.isEmpty(talkData.getFileName());
            boolean hasNoAttachGroup = talkData.getAttachGroupCount() <= 0;

            // Empty text with a file name and no attach group shows the image label. Empty text
            // with an attach group shows the doc label, with or without a file name. Every other
            // case shows the message text, which stays empty when there is no text, file or group.
            if(isTextEmpty && !isFileEmpty && hasNoAttachGroup) {
                displayMessage = context2.getResources().getString(R.string.talk_type_image);
            } else if(isTextEmpty && isFileEmpty && !hasNoAttachGroup) {
                displayMessage = context2.getResources().getString(R.string.talk_type_doc);
            } else if(isTextEmpty && !isFileEmpty && !hasNoAttachGroup) {
                displayMessage = context2.getResources().getString(R.string.talk_type_doc);
            } else {
                displayMessage = talkMessage.message;
            }

            AttachFile talkAttachFile = new AttachFile();
            talkAttachFile.setFileKey(talkData.getFileKey());
            talkAttachFile.setFileMessageMode(talkMessage.userProfile.getFileMessageMode());
            talkAttachFile.setDownloadState((short) 0);
            talkAttachFile.setFileSize(talkData.getFileSize());
            talkAttachFile.setFileType(talkData.getFileType());
            talkAttachFile.setFileName(talkData.getFileName());
            talkAttachFile.setFileUrl(talkData.getFileUrl());
            talkAttachFile.setTalkId(talkMessage.talkId);
            talkMessage.userFile = talkAttachFile;

            UserProfile senderProfile = new UserProfile();
            senderProfile.setUserId(talkData.getUserId());
            senderProfile.setUserType((short)0);
            senderProfile.setStatus(0);
            senderProfile.setCompanyName(talkData.getCompanyName());
            senderProfile.setUserName(talkData.getUserName());
            senderProfile.setPosition("");
            senderProfile.setDepartment("");
            senderProfile.setProfileImage(talkData.getProfileImage());
            senderProfile.setDeleted(false);
            senderProfile.setRegistered(true);
            senderProfile.setRank(0);

            talkMessage.talkId = talkData.getTalkId();
            talkMessage.readCount = userId;
            talkMessage.roomId = talkData.getRoomId();
            talkMessage.userId = talkData.getUserId();
            talkMessage.userProfile = senderProfile;
            talkMessage.status = 100;
            talkMessage.viewMode = 101;

            // The send date becomes a yyyyMMddHHmmssSSS string and then a long. That value is the
            // message time, the room's lastTime and updateTime, and the input to the attach group
            // built below.
            String time = DateUtils.convertDate(""+talkData.getSendDate(), "yyyyMMddHHmmssSSS");
            talkMessage.timeStamp = StringUtils2.toLong(time);
            // priority carries the attach group count; a value above 0 later triggers storing the
            // group.
            talkMessage.priority = talkData.getAttachGroupCount();

            talkMessage.buildDisplayText(context2);
            talkMessage.updateTimeText(context2);
            result = TalkDAOFactory.insertMessage(context2, talkMessage, userId);

            // A failed insert returns before any room change, profile store or notification, so
            // the failure log at the end is not reached.
            if (!result) {
                Logger.error(TAG2, "addMessage failed!!! ==> rid : " + talkData.getRoomId() + ", tid : " + talkData.getTalkId() + ", title = " + talkData.getTitle() + ", date : " + talkData.getSendDate());
                return;
            }

            // A room marked as opened is set back to unread in the database. Its event is posted
            // before the new-message event.
            if(roomInfo != null) {
                if (roomInfo.isOpened) {
                    roomInfo.isOpened = false;
                    TalkDAOFactory.modifyRoomRead(context2, roomInfo.roomId, false, userId);
                    postEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                }
            }

            if(talkMessage.priority > 0 ) {
                TalkDAOFactory.insertAttachGroup(context2, talkData, talkData.buildAttachGroup(talkMessage.timeStamp));
            }

            if(roomExists) {
                roomInfo.unreadCount = 3;
                roomInfo.lastMessage = talkData.getTitle();
                roomInfo.profileImage = talkData.getProfileImage();
                roomInfo.attachment = senderProfile;
                long lastTime = roomInfo.lastTime = talkMessage.timeStamp;
                roomInfo.meetingFlag = talkMessage.status;
                roomInfo.messageLimit = talkMessage.size;
                roomInfo.contentType = talkMessage.type;
                roomInfo.content = displayMessage;
                roomInfo.updateTime = lastTime;
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);

                // The existing row is updated in place, using the room id from the payload.
                TalkDAOFactory.updateRoomInfo(context2, roomInfo, talkData.getRoomId(), userId);
            } else {
                roomInfo = new TalkRoom();
                roomInfo.roomId = talkData.getRoomId();
                roomInfo.ownerId = userId;
                roomInfo.type = 0;
                roomInfo.roomType = talkData.getRoomType();
                roomInfo.unreadCount = 3;
                roomInfo.lastMessage = talkData.getTitle();
                roomInfo.attachment = senderProfile;
                roomInfo.profileImage = talkData.getProfileImage();
                long lastTime = roomInfo.lastTime = talkMessage.timeStamp;
                roomInfo.meetingFlag = talkMessage.status;
                roomInfo.messageLimit = talkMessage.size;
                roomInfo.contentType = talkMessage.type;
                roomInfo.content = displayMessage;
                roomInfo.updateTime = lastTime;
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);

                TalkDAOFactory.insertRoom(context2, roomInfo, userId);

                // The room is re-read after insert so later steps, including the alarm check, use
                // the stored row rather than the local object.
                roomInfo = TalkDAOFactory.getRoomInfo2(context2, roomInfo.roomId, userId);
            }

            TalkDAOFactory.insertUserProfile(context2, senderProfile);

            // This count feeds both the notification and the app badge.
            unReadMessageCount = TalkDAOFactory.getUnReadCountMessage2(context2, userId);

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

            // Silent without alert suppresses display and sound. The global new-message setting
            // below can turn both off regardless.
            if (StringUtils2.isYes(loginInfo.getSilentFlag()) && !StringUtils2.isYes(loginInfo.getAlertFlag())) {
                isDisplay = false;
                isSound = false;
            } else {
                isDisplay = true;
                isSound = true;
            }

            if (!StringUtils2.isYes(userSession.getNewMessageAlarm())) {
                isDisplay = false;
                isSound = false;
            }

            if (isDisplay || isSound) {
                String title = talkData.getUserName();
                String description = displayMessage;

                boolean roomNoti = false;
                // roomNoti follows the room's alarm option, except for push type "P", where it
                // stays false.
                boolean roomAlarm = roomInfo.alarm.isAlarm();
                // "P" pushes never raise the room alarm
                if(!talkData.getPushType().equals("P")) {
                    roomNoti = roomAlarm;
                }

                if (isSound) {
                    // The notification is shown whenever sound is allowed. roomNoti is only passed
                    // along, not required here.
                    showNotification(4097, roomInfo, unReadMessageCount, title, description, roomNoti);
                }

                // The system push notification needs both display permission and roomNoti.
                if (isDisplay && roomNoti) {
                    sendPushNotification(talkData.getRoomType(), loginInfo.getSoundName(), title, description, talkData.getPushData());
                }

                // The badge is refreshed whenever either display or sound is allowed.
                NotificationHelper.updateBadgeCount(context2, unReadMessageCount);
            }
        } else {
            Logger.error(TAG2, "Receive Only Talk Message DB Insert Failure ==> roomId=" + talkData.getRoomId() + "");
        }
    }

    /**
     * Applies an approval state to an existing room and posts event 524308 with that state.
     * Unknown rooms are logged and ignored. Exceptions inside the try are only printed.
     */
    public void handleP2pRoomApproval(String message) {
        RoomApprovalData approvalData = new Gson().fromJson(message, RoomApprovalData.class);

        try {
            TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context2, approvalData.roomId, userId);
            if (roomInfo == null) {
                Logger.error(TAG2, "P2P_ROOM_APPROVAL, Room is null : " + approvalData.roomId);
                return;
            }

            TalkDAOFactory.updateRoomApproval(context2, roomInfo, approvalData.approvalState);

            postEvent(524308, roomInfo.roomId, approvalData.approvalState, roomInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a room from an approval request only if none exists yet, so a repeated request for
     * the same room is ignored. The message is attributed to the local user, with the profile from
     * getMessageInfo2.
     */
    public void handleP2pRoomApprovalRequest(String message) {
        RoomInviteData inviteData = new Gson().fromJson(message, RoomInviteData.class);

        try {
            TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context2, inviteData.roomId, userId);
            if (roomInfo != null) {
                Logger.error(TAG2, "P2P_ROOM_APPROVAL_REQUEST, Room is not null : " + inviteData.roomId);
                return;
            }

            UserProfile senderProfile = TalkDAOFactory.getMessageInfo2(context2, userId);

            TalkMessage message2 = new TalkMessage();
            message2.talkId = inviteData.talkId;
            message2.roomId = inviteData.roomId;
            message2.size = 10;
            message2.type = inviteData.messageType;
            message2.message = inviteData.message;
            // userId and readCount both receive the local user id.
            message2.userId = message2.readCount = userId;
            message2.userProfile = senderProfile;
            message2.targetIds = "";
            message2.topicName = "";
            message2.status = 200;
            message2.viewMode = 202;

            String time = DateUtils.convertDate(""+inviteData.sendDate, "yyyyMMddHHmmssSSS");
            message2.timeStamp = StringUtils2.toLong(time);

            message2.buildDisplayText(context2);
            message2.updateTimeText(context2);
            // The insert result is not checked; the room is inserted and announced either way.
            TalkDAOFactory.insertMessage(context2, message2, userId);

            TalkRoom roomInfo2 = new TalkRoom();
            roomInfo2.roomId = inviteData.roomId;
            roomInfo2.ownerId = userId;
            roomInfo2.type = 0;
            roomInfo2.roomType = inviteData.roomType;
            roomInfo2.unreadCount = inviteData.unreadCount;
            roomInfo2.lastMessage = inviteData.lastMessage;
            roomInfo2.roomTitle = inviteData.roomTitle;
            roomInfo2.profileImage = "";

            // The room's alarm option carries only the expiry time from the request.
            RoomOption option = new RoomOption();
            roomInfo2.alarm = option;
            option.setExpireTime(inviteData.expireTime);

            long lastTime = roomInfo2.lastTime = message2.timeStamp;
            roomInfo2.meetingFlag = message2.status;
            roomInfo2.messageLimit = message2.size;
            roomInfo2.contentType = message2.type;
            roomInfo2.content = message2.message;
            roomInfo2.updateTime = lastTime;
            roomInfo2.updateDisplayText(context2);
            roomInfo2.updateTimeText(context2);
            roomInfo2.memberIds = inviteData.memberIds;
            roomInfo2.sortOrder = 0;

            TalkDAOFactory.insertRoom(context2, roomInfo2, userId);

            // The receiver gets the new room and message. IS_LIST_CHANGE_ORDER is set to true.
            Intent intent = new Intent(context2, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
            intent.putExtra("ROOM_INFO", roomInfo2);
            intent.putExtra("TALK_INFO", message2);
            intent.putExtra("IS_LIST_CHANGE_ORDER", true);
            context2.sendBroadcast(intent);

            postEvent(4, roomInfo2.roomId, message2.talkId, roomInfo2, message2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the profile image of an existing room and posts event 1049875. Payloads with roomId
     * <= 0 and unknown rooms are dropped.
     */
    public void handleRoomProfile(String message) {
        ProfileRequest profileData = new Gson().fromJson(message, ProfileRequest.class);

        if(profileData == null || profileData.getRoomId() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, profileData.toString());

        try {
            TalkRoom room = TalkDAOFactory.getRoomInfo2(context2, profileData.getRoomId(), userId);
            if(room == null) {
                Logger.error(TAG2, "talkRoomProfileAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            room.profileImage = profileData.getProfileImage();
            // The reset state clears the image even when the payload also carries one.
            if(profileData.getState().equals("P2P_ROOM_PROFILEIMG_RESET")) {
                room.profileImage = "";
            }

            TalkDAOFactory.updateRoomInfo(context2, room, room.roomId, userId);

            postEvent(1049875, room.roomId, 0, room, null);
        } catch (DbException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }
}
