package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.push.AlbumCommentData;
import com.telvetia.mt.dto.push.AlbumImageRegData;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.dto.push.P2pChangeData;
import com.telvetia.mt.dto.push.P2pDelData;
import com.telvetia.mt.dto.push.P2pForcedData;
import com.telvetia.mt.model.push.ReadReceiptData;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.utils.BadgeUtils;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

/**
 * Handles incoming push payloads. Each handler parses the JSON with Gson, rejects payloads missing
 * required ids, updates local talk storage through TalkDAOFactory and posts UI events. attach must
 * run first, since context2, userSession and userId are set there.
 */
public class TalkPushHandler extends PushDispatcher {
    private static final String TAG2 = TalkPushHandler.class.getSimpleName();

    private Handler handler2;
    Toast toast;
    Context context2;
    private NotificationHelper notificationHelper;

    private ImageLoader imageLoader = null;

    AppPreferences userSession = null;

    /**
     * Read once in attach. Until then it is 0, and a later account change is not picked up.
     */
    private int userId = 0;

    @Override
    protected void onError(int errorCode, String errorMessage) {
        Logger.error(TAG2, "onError statusCode: " + errorCode + ", errorMessage: " + errorMessage);
    }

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
            roomInfo = TalkDAOFactory.getRoomInfo2(context2, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkAlbumCommentAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            // Comments written by the current user never raise a notification or change the badge.
            if( data.getUserIdnfr() == userId ) {
                return;
            }

            // This is true unless the push is silent without the force flag or the user has turned
            // off new-message alarms. isForeground uses the same expression.
            boolean isBackground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getForceFlag())) ||
                                    !StringUtils2.isTrue(userSession.getNewMessageAlarm()));
            boolean isForeground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getForceFlag())) ||
                                    !StringUtils2.isTrue(userSession.getNewMessageAlarm()));

            if (!isBackground && !isForeground) {
                return;
            }

            int unreadCount = TalkDAOFactory.getUnReadCountMessage2(context2, userId);

            //상태바 노티바
            String notiMessage = data.getName() + " " + StringUtils2.toSafeString(data.getPosition());
            // An album id of 0 means the shared album box, so its localized label replaces the
            // album name.
            String message = String.format(context2.getResources().getString(R.string.talk_album_comment_add_message), (data.getAid() == 0 ? context2.getResources().getString(R.string.album_all_box) : data.getAlbumName()));

            // 알람 체크링
            boolean insiteSound = roomInfo.alarmOption.isSoundOn();
            // A notiStat of "P" mutes the notification sound regardless of the room's alarm
            // option.
            if (data.getNotiStat().equals("P")) {
                insiteSound = false;
            }

            if (isForeground) {
                showNotification(4098, roomInfo, unreadCount, notiMessage, message, insiteSound);
            }

            // A push notification is sent only when sound is on for the room and the notiStat
            // override has not turned it off.
            if (isBackground) {
                if (insiteSound) {
                    // When roomInfo.unreadCount is nonzero, the push is sent only if the group
                    // alarm setting is on. Returning here also skips the badge update below.
                    if (roomInfo.unreadCount != 0) {
                        if (!StringUtils2.isTrue(userSession.getGroupAlarm())) {
                            return;
                        }
                        sendPushNotification(roomInfo.roomType, loginInfo.getMessageId(), notiMessage, message, roomInfo.senderName);
                    } else {
                        sendPushNotification(roomInfo.roomType, loginInfo.getMessageId(), notiMessage, message, roomInfo.senderName);
                    }
                }
            }
            BadgeUtils.setBadgeCount(context2, unreadCount);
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
        super.attach(context);
        this.context2 = context;
        this.notificationHelper = NotificationHelper.getInstance(context);
        this.handler2 = new Handler(Looper.getMainLooper());
        // The loader is built later on the main looper. imageLoader stays null until the posted
        // runnable runs, while userSession and userId below are set before attach returns.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // BitmapFactory rounds a sample size down to a power of two, so 6 decodes like 4.
                // A 1200x1200 image comes out at 300x300, and RGB_565 stores each pixel in 2 bytes
                // instead of 4.
                options.inSampleSize = 6;
                imageLoader = new ImageLoader(context2);
                imageLoader.setLoadStrategy(ImageLoader.LoadStrategy.NO_ASYNC_TASK);
                imageLoader.setDecodeOptions(options);
            }
        });

        userSession = AppPreferences.getInstance(context2);
        userId = userSession.getUserIdNfr();
    }

    /**
     * 앨범추가
     */
    public void handleAlbumAdd(LoginInfo loginInfo, String rid, String message) {

        Gson gson = new Gson();
        // The JSON payload is read from the second argument.
        AlbumImageRegData data = gson.fromJson(rid, AlbumImageRegData.class);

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
            roomInfo = TalkDAOFactory.getRoomInfo2(context2, data.getRid(), userId);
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
            messageInfo.status = 100;
            messageInfo.targetIds = data.getRecvUserIdnfrList();
            messageInfo.topicName = data.getRecvUserIdnfrList();

            // A message written by the current user gets status 200 and viewMode 202. Anyone
            // else's gets 100 and 101.
            if (messageInfo.senderId == userId) {  // 작성자 내용 처리
                messageInfo.status = 200;
                messageInfo.viewMode = 202;
            } else {
                messageInfo.status = 100;
                messageInfo.viewMode = 101;
            }

            messageInfo.size = 30;
            messageInfo.type = 4;
            // The date is reduced to the digits yyyyMMddHHmmssSSS, so the resulting longs compare
            // in chronological order.
            messageInfo.timestamp = StringUtils2.toLong(DateUtils.formatDate("" + data.getDate(), "yyyyMMddHHmmssSSS"));

            MessageBody talkInfo = new MessageBody();
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setType("ALBUM_REG");
            talkInfo.setEdited(false);
            talkInfo.setAlbumName(data.getAlbumName());
            talkInfo.setAlbumId(data.getAid());
            messageInfo.message = String.format(context2.getResources().getString(R.string.talk_album_add_message), talkInfo.getAlbumName());
            messageInfo.talkInfo = talkInfo;

            messageInfo.buildDisplayText(context2);
            messageInfo.updateTimeText(context2);

            // This must come after the sender-based branch above, because it overrides viewMode
            // with 102 and clears targetIds for this room type.
            if (data.isRType50()) {
                removeTemporaryRoom(data.getRid());
                messageInfo.targetIds = "";
                messageInfo.viewMode = 102;
            }

            // If the insert fails, neither the room row nor the notification is touched.
            success = TalkDAOFactory.addMessage(context2, messageInfo, userId);

            if (!success) {
                Logger.error(TAG2, "addMessage failed!!! ==> rid : " + data.getRid() + ", tid : " + data.getTid() + ", title = " + data.getRName() + ", date : " + data.getDate());
                return;
            }

            if (roomInfo != null) {
                roomInfo.lastMessage = data.getRName();
                roomInfo.messageCount = data.getRLeader();
                roomInfo.senderName = data.getRPhotoUrl();

                // The notice's name and photo follow the sender only when the sender registered
                // that notice.
                if (roomInfo.notice != null) {
                    if (roomInfo.notice.getRegIdentifier() == sender.getId()) {
                        roomInfo.notice.setName(sender.getName() + " " + sender.getPosition());
                        roomInfo.notice.setPhotoUrl(sender.getPictureUrl());
                    }
                }
                // The attachment profile is replaced with the sender only when
                // roomInfo.unreadCount is 0.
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
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);
                TalkDAOFactory.updateRoomInfo(context2, roomInfo, data.getRid(), userId);
                TalkDAOFactory.saveUserProfile(context2, sender);
                refreshRoomInfo(success, roomInfo, messageInfo);
            } else {
                roomInfo = new TalkRoom();
                roomInfo.roomId = data.getRid();
                roomInfo.ownerId = userId;
                roomInfo.state = 0;
                roomInfo.roomType = (short) data.getRType();
                roomInfo.unreadCount = (short) data.getMType();
                roomInfo.lastMessage = data.getRName();
                // When unreadCount is 0 and the sender is someone else, the room title becomes the
                // sender's name and position. That title also feeds the push text below.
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
                roomInfo.updateDisplayText(context2);
                roomInfo.updateTimeText(context2);
                roomInfo.memberIds = data.getRecvUserIdnfrList();
                TalkDAOFactory.addRoomInfo(context2, roomInfo, userId);

                // Rooms of type 50 are refreshed locally. Any other new room is broadcast so the
                // list can reorder and request the full room info.
                if (data.isRType50()) {
                    refreshRoomInfo(success, roomInfo, messageInfo);
                } else {
                    Intent intent = new Intent(context2, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.putExtra("TALK_INFO", messageInfo);
                    intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                    context2.sendBroadcast(intent);
                }
            }

            unreadCount = TalkDAOFactory.getUnReadCountMessage2(context2, userId);

            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }

        // This point is reached even after a DbException. If the exception came after addMessage,
        // success is true and roomInfo is set, so the notification below still runs with
        // unreadCount left at 0.
        if( data.getUserIdnfr() == userId ) {
            return;
        }

        // Nothing is shown when the insert failed or no room was available.
        if (!success || roomInfo == null) {
            return;
        }

        boolean isBackground = !((StringUtils2.isTrue(loginInfo.getSilentFlag()) && !StringUtils2.isTrue(loginInfo.getForceFlag())) ||
                                !StringUtils2.isTrue(userSession.getNewMessageAlarm()));

        if (isBackground) {
            String notiMessage = data.getName() + " " + StringUtils2.toSafeString(data.getPosition());
            boolean insiteSound = roomInfo.alarmOption.isSoundOn();
            if (data.getNotiStat().equals("P")) {
                insiteSound = false;
            }
            String msg = String.format(context2.getResources().getString(R.string.talk_album_add_push_message), roomInfo.lastMessage);

            showNotification(4098, roomInfo, unreadCount, notiMessage, msg, insiteSound);
        }
        BadgeUtils.setBadgeCount(context2, unreadCount);
    }

    /**
     * 톡방개설자 변경 알림
     */
    public void handleHostChange(String roomId, String payload) {

        Gson gson = new Gson();
        // The JSON payload is read from the first argument.
        P2pChangeData data = gson.fromJson(roomId, P2pChangeData.class);

        if (data == null || data.getRid() <= 0 || data.getLeaderId() <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context2, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkHostChangeAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            roomInfo.messageCount = data.getLeaderId();
            roomInfo.lastMessage = data.getRoomName();

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMessageInfo2(context2, userId);

            TalkMessage messageInfo = new TalkMessage();

            // The modulo keeps the id within 0..2147483646, so the int cast never goes negative.
            // For example, 1,700,000,000,000 ms gives 1,340,435,223. The value cycles about every
            // 24.8 days of clock time.
            messageInfo.talkId = (int) (System.currentTimeMillis() % 0x7FffFFff);

            messageInfo.readCount = userId;
            messageInfo.seqNo = roomInfo.roomId;
            // This system message is stored as sent by the current user, so it carries the current
            // user's own profile.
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
            talkInfo.setEdited(false);
            talkInfo.setMessageArgs(data.getMessageArgs());
            messageInfo.message = String.format(context2.getResources().getString(R.string.talk_host_change_notice_message), talkInfo.getMessageArgs());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context2);
            messageInfo.updateTimeText(context2);


            // The room row is written and its event posted before the system message is stored.
            // The second event follows the insert.
            TalkDAOFactory.updateRoomInfo(context2, roomInfo, data.getRid(), userId);
            postEvent(1049875, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
            TalkDAOFactory.addMessage(context2, messageInfo, userId);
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
    public void handleMemberOut(String payload, String roomId) {
        Gson gson = new Gson();
        P2pForcedData data = gson.fromJson(payload, P2pForcedData.class);

        // Both the kick list and the room name are required, because the room title is overwritten
        // with the name.
        if (data == null || data.getRid() <= 0 || StringUtils2.isEmpty(data.getForcedUserIdnfr()) || StringUtils2.isEmpty(data.getRoomName())) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            // Duplicate ids in the push are collapsed, so each kicked id is compared once per
            // member.
            String[] kickOutList = StringListUtil.splitUniqueSorted(data.getForcedUserIdnfr(), ",");
            if (kickOutList != null && kickOutList.length > 0) {
                roomInfo = TalkDAOFactory.getRoomInfo2(context2, data.getRid(), userId);

                if (roomInfo == null) {
                    Logger.error(TAG2, "talkMemberOutAction() Not Run --> ROOM INFO NOT EXIST");
                    return;
                }

                StringBuilder strMemberId = new StringBuilder();
                int remainCount = 0;

                // A room without members is left untouched, and no system message is added.
                if (roomInfo.getMemberCount() <= 0) {
                    Logger.error(TAG2, "talkMemberOutAction() Not Run --> member Ids is NULL");
                    return;
                } else {
                    roomInfo.lastMessage = data.getRoomName();
                    for (String memberId : roomInfo.getMemberIds()) {
                        boolean isMember = false;

                        for (String removeMemberId : kickOutList) {
                            // Kicking the current user ends handling here. The room is marked as
                            // left, events are posted and the method returns before memberIds is
                            // rebuilt, the room row is updated or a system message is stored.
                            // Because the check sits inside the member loop, it fires while the
                            // first member is visited, whichever member that is.
                            if (StringUtils2.toInt(StringUtils2.toSafeString(removeMemberId)) == userId) {
                                // 내가 지워지는 경우
                                TalkDAOFactory.updateRoomOut(context2, data.getRid(), true, userId);      // 강퇴당한거라서..
                                postEvent(1049873, data.getRid(), 0, null, null);
                                postEvent(1049888, data.getRid(), 0, roomInfo, 1);
                                String kickOutMessage = String.format(context2.getResources().getString(R.string.talk_kickout_member_push_message), data.getRoomName());
                                postEvent(327680, 0, 0, context2.getResources().getString(R.string.talk_kickout_member_title), kickOutMessage);
                                return;
                            }
                            if (memberId.equals(removeMemberId)) {
                                isMember = true;
                            }
                        }

                        // This rebuilds memberIds without the kicked ids, keeping the original
                        // order. For example, members "1,2,3" with kick list "2" give "1,3".
                        // remainCount only decides whether a comma comes first.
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

                roomInfo.unreadCount = (short) data.getMessageType();
                roomInfo.messageCount = data.getLeaderId();
            } else {
                return;
            }

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMessageInfo2(context2, userId);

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
            talkInfo.setEdited(false);
            talkInfo.setMessageArgs(data.getMessageArgs());
            talkInfo.setFromUserName(data.getFromUserName());
            messageInfo.message = String.format(context2.getResources().getString(R.string.talk_kickout_member_talk_message), talkInfo.getFromUserName(), talkInfo.getMessageArgs());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context2);
            messageInfo.updateTimeText(context2);

            TalkDAOFactory.updateRoomInfo(context2, roomInfo, data.getRid(), userId);
            postEvent(1049875, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

            TalkDAOFactory.addMessage(context2, messageInfo, userId);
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
    public void handleMessageDelete(String payload, String roomId, boolean isDeleteManager) {
        Gson gson = new Gson();
        P2pDelData data = gson.fromJson(payload, P2pDelData.class);

        if (data == null || data.getRid() <= 0 || StringUtils2.isEmpty(data.getTalkIdList())) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        // The ids arrive comma-separated. Each id is converted with toInt before removal.
        String[] talkIdList = data.getTalkIdList().split(",");
        if (talkIdList == null || talkIdList.length <= 0) {
            Logger.error(TAG2, "PUSH DATA problem");
            return;
        }

        Logger.debug(TAG2, data.toString());

        TalkRoom roomInfo = null;
        try {
            roomInfo = TalkDAOFactory.getRoomInfo2(context2, data.getRid(), userId);

            if (roomInfo == null) {
                Logger.error(TAG2, "talkMessageDeleteAction() Not Run --> ROOM INFO NOT EXIST");
                return;
            }

            int talkIds[] = new int[talkIdList.length];
            for( int index = 0 ; index < talkIdList.length ; index++ ) {
                talkIds[index] = StringUtils2.toInt(talkIdList[index]);
            }

            // Only the first id in the list is checked. When the call returns false, none of the
            // listed messages are removed and no system message is added.
            if(!TalkDAOFactory.isDuplicateCheckAllMessage2(context2, data.getRid(), talkIds[0], userId))
            {
                Logger.error(TAG2, "isDuplicateCheckAllMessage PUSH!!! ==> rid : " + data.getRid() + ", tid : " + talkIds[0]);
                return;
            }
            // 해당 메시지 내용 모델에서 삭제
            TalkDAOFactory.removeMessages(context2, talkIds, userId);
            postEvent(1049889, data.getRid(), 0, roomInfo, talkIds);

            // After removal, the room preview is rebuilt from the newest remaining message. If no
            // message remains, content and displayText are cleared.
            TalkMessage lastMessageInfo = TalkDAOFactory.getLastMessageInfo2(context2, roomInfo.roomId, userId);

            if( lastMessageInfo != null ) {
                roomInfo.content = lastMessageInfo.message;
                roomInfo.meetingFlag = lastMessageInfo.status;
                roomInfo.messageLimit = lastMessageInfo.size;
                roomInfo.contentType = lastMessageInfo.type;
                roomInfo.updateDisplayText(context2);
            }
            else {
                roomInfo.content = "";
                roomInfo.displayText = "";
            }

            postEvent(1049875, roomInfo.roomId, 0, roomInfo, lastMessageInfo);

            Intent intent = new Intent(context2, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
            intent.putExtra("ROOM_ID", roomInfo.roomId);
            context2.sendBroadcast(intent);

            // 작성자 내용
            UserProfile sender = TalkDAOFactory.getMessageInfo2(context2, userId);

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
            // The manager flag only changes the message type. The requester name is stored as its
            // argument.
            if (!isDeleteManager) {
                talkInfo.setType("TALK_DEL");
            } else {
                talkInfo.setType("TALK_DEL_MGR");
            }
            talkInfo.setTalkId(messageInfo.talkId);
            talkInfo.setEdited(false);
            talkInfo.setMessageArgs(data.getRequesterName());
            messageInfo.talkInfo = talkInfo;
            messageInfo.buildDisplayText(context2);
            messageInfo.updateTimeText(context2);

            TalkDAOFactory.addMessage( context2, messageInfo, userId );
            postEvent(4, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);

        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG2, e.getMessage());
            }
        }
    }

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

            // A receipt whose reader is the current user also rewrites the stored read ids and
            // asks the UI to refresh that room.
            if( data.getUserIdnfr() == userId ) {
                TalkDAOFactory.modifyMessageReadIds(context2, data.getRid(), data.getTalkIds(), userId);

                Intent intentUpdate = new Intent(context2, MTBroadcastReceiver.class);
                intentUpdate.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intentUpdate.putExtra("ROOM_ID", data.getRid());
                context2.sendBroadcast(intentUpdate);
            }

            // 리드카운트 갱신
            TalkMessage readMessages[] = TalkDAOFactory.modifyReadCountAll( context2, data.getTalkIds(), data.getRid(), data.getUserIdnfr(), data.getDate(), userId );
            // The event is posted only when at least one message changed its read count.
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

        // A new FCM key is sent to the server only when a push key is already stored. Otherwise
        // the key is dropped here.
        if (!StringUtils2.isEmpty(userSession.getTpcPushKey())) {
            // PUSH Key 전송
            COMMTasRequester mRequester = new CMPUSHKEYRequester(context2, fcmKey, userSession.getTpcPushKey(), null);
            mRequester.makeTasRequest();
            notifyIfAllowed(mRequester);
        }
    }

}
