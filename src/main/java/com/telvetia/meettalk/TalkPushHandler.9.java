package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.dto.push.PushMessage;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.utils.NotificationHelper;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

/**
 * Handles incoming talk pushes for the user in userId. It uses context2 and userSession, which
 * must be set before handleTalkPush is called. It stores each message, creates or updates its
 * room, and raises the local notification, the third-party push and the badge.
 */
public class TalkPushHandler extends PushDispatcher {
    private static final String TAG2 = TalkPushHandler.class.getSimpleName();
    private int userId = 0;
    AppPreferences userSession = null;
    Context context2;


    // 대화 푸시를 저장하고 대화방 정보와 알림을 갱신한다.
    public void handleTalkPush(LoginInfo p_loginInfo, String p_talkMsg, String p_hdrId) {
        // This is the notification text. For text messages it is the content, and for attachment
        // messages it is a type label.
        String message = "";
        PushMessage v_pushMessage = new Gson().fromJson(p_talkMsg, PushMessage.class);

        boolean available = v_pushMessage != null
                && isAvailableReceiver(v_pushMessage.getRoomType(), v_pushMessage.getSenderId(), v_pushMessage.getReceiverIds());

        // A push that cannot be parsed, has a room id of 0 or less, or fails the receiver check is
        // only logged.
        if (v_pushMessage != null && v_pushMessage.getRoomId() > 0 && available) {
            Logger.debug(TAG2, v_pushMessage.toString());
            int roomCount = 0;
            boolean isInsert = false;
            boolean roomExist = false;

            TalkRoom room = null;
            TalkMessage talkMessage = null;

            try {
                // 중복 메시지 인지 판별
                boolean isDupMessage = TalkDAOFactory.isDuplicateMessage(context2, v_pushMessage.getRoomId(), p_hdrId);

                if (isDupMessage) {
                    Logger.error(TAG2, "isDuplicateMessage PUSH!!! ==> rid : " + v_pushMessage.getRoomId() + ", deviceMessageUuid : " + p_hdrId);
                    return;
                }

                room = TalkDAOFactory.getRoom(context2, v_pushMessage.getRoomId(), userId);
                // Record whether the room existed now, because room is replaced by a new TalkRoom
                // further down when it did not.
                roomExist = (room != null) ? true : false;

                talkMessage = new TalkMessage();
                if ("P2P_TALK_TEXT".equals(v_pushMessage.getMessageType())
                        || "P2P_TALK_TEXT_COMMENTS".equals(v_pushMessage.getMessageType())) {
                    talkMessage.messageKind = 10;
                    talkMessage.contentType = v_pushMessage.getContentType();
                    message = v_pushMessage.getContent();
                    talkMessage.content = message;

                    // trim() is called on every og field, so all of them must be present whenever
                    // getOgInfo() is non-null.
                    if (v_pushMessage.getOgInfo() != null) {
                        talkMessage.ogTag = new OgTag();
                        talkMessage.ogTag.setUrl(v_pushMessage.getOgUrl().trim());
                        talkMessage.ogTag.setTitle(v_pushMessage.getOgTitle().trim());
                        talkMessage.ogTag.setDescription(v_pushMessage.getOgDescription().trim());
                        talkMessage.ogTag.setImage(v_pushMessage.getOgImage().trim());
                        talkMessage.ogTag.setSiteName(v_pushMessage.getOgSiteName().trim());
                        talkMessage.ogTag.setType(v_pushMessage.getOgType().trim());
                    }

                    if (!StringUtils2.isEmpty(v_pushMessage.getEmoticonCode())) {
                        try {
                            String v_code = StringUtils2.nullToEmpty(v_pushMessage.getEmoticonCode());
                            EmoticonItem v_emoticonItem = EmoticonManager.getInstance().getItem(v_code);

                            AttachFile v_attachFile = new AttachFile();
                            v_attachFile.setSenderId(v_pushMessage.getSenderId());
                            v_attachFile.setFileType((short) 11);

                            // If the emoticon code is unknown, the message still gets a type 11
                            // attachment, but with no file name or ids.
                            if (v_emoticonItem != null) {
                                v_attachFile.setFileName(v_emoticonItem.getFileName());
                                v_attachFile.setFileId(v_emoticonItem.getGroupId() + "");
                                v_attachFile.setSubId(v_emoticonItem.getItemId() + "");
                            }
                            talkMessage.attachFile = v_attachFile;
                            // Only the notification text gets the sticker label.
                            // talkMessage.content keeps the raw content. If the emoticon lookup
                            // throws, the exception is logged and the text message is still
                            // stored, possibly without an attachment.
                            message = context2.getString(R.string.talk_room_last_message_sticker) + message;
                        } catch (Exception e) {
                            if (Logger.isDebuggable()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TAG2, e.getMessage());
                            }
                        }
                    }

                    talkMessage.refTalkId = v_pushMessage.getRefTalkId();
                    talkMessage.refSenderId = v_pushMessage.getRefSenderId();
                    talkMessage.refContent = v_pushMessage.getRefContent();
                    talkMessage.refContentType = v_pushMessage.getRefContentType();
                } else {
                    talkMessage.messageKind = 20;

                    // 첨부파일 메시지 처리

                    int v_attachType = 4;

                    if ("P2P_TALK_IMAGE".equals(v_pushMessage.getMessageType())) {
                        message = context2.getResources().getString(R.string.talk_type_image);
                        v_attachType = 0;
                        talkMessage.contentType = 5;
                    } else if ("P2P_TALK_AUDIO".equals(v_pushMessage.getMessageType())) {
                        message = context2.getResources().getString(R.string.talk_type_audio);
                        v_attachType = 2;
                        talkMessage.contentType = 7;
                    } else if ("P2P_TALK_VIDEO".equals(v_pushMessage.getMessageType())) {
                        message = context2.getResources().getString(R.string.talk_type_video);
                        v_attachType = 1;
                        talkMessage.contentType = 6;
                    } else if ("P2P_TALK_DOC".equals(v_pushMessage.getMessageType()) || "P2P_TALK_ETC".equals(v_pushMessage.getMessageType())) {
                        message = context2.getResources().getString(R.string.talk_type_doc);
                        v_attachType = 4;
                        // DOC and ETC share the document label and contentType 8. They differ only
                        // in file type: 3 for DOC, 4 for ETC.
                        if ("P2P_TALK_DOC".equals(v_pushMessage.getMessageType())) {
                            v_attachType = 3;
                        }
                        talkMessage.contentType = 8;
                    }

                    AttachFile v_attachFile = new AttachFile();
                    v_attachFile.setUploaderId(v_pushMessage.uploaderId);
                    v_attachFile.setSenderId(v_pushMessage.getSenderId());
                    v_attachFile.setFileType((short) v_attachType);
                    v_attachFile.setDownloadUrl(v_pushMessage.getDownloadUrl());
                    v_attachFile.setThumbnailUrl(v_pushMessage.getThumbnailUrl());
                    v_attachFile.setFileId(v_pushMessage.getFileId());
                    v_attachFile.setFileName(v_pushMessage.getFileName());
                    v_attachFile.setFilePath(v_pushMessage.getFilePath());
                    v_attachFile.setFileSize(v_pushMessage.getFileSize() + "");
                    v_attachFile.setFileExtension(v_pushMessage.getFileExtension());
                    v_attachFile.setTalkId(talkMessage.talkId);

                    talkMessage.attachFile = v_attachFile;
                }


                // 수신메시지 정보 생성, 업데이트 및 유저정보 업데이트
                UserProfile senderInfo = new UserProfile();
                senderInfo.setUserId(v_pushMessage.getSenderId());
                senderInfo.setUserType((short) 0);
                senderInfo.setCompanyId(0);
                senderInfo.setDeptName("");
                senderInfo.setName(v_pushMessage.getSenderName());
                senderInfo.setEmail("");
                senderInfo.setPhoneNumber("");
                senderInfo.setPosition(v_pushMessage.getSenderPosition());
                senderInfo.setMobileNumber("");
                senderInfo.setPhotoUrl(v_pushMessage.getSenderPhotoUrl());
                senderInfo.setFavorite(false);
                senderInfo.setEnabled(true);
                senderInfo.setStatus(0);

                talkMessage.talkId = v_pushMessage.getTalkId();
                talkMessage.ownerId = userId;
                talkMessage.roomId = v_pushMessage.getRoomId();
                talkMessage.senderId = v_pushMessage.getSenderId();
                talkMessage.sender = senderInfo;
                talkMessage.payload = v_pushMessage.getPayload();
                talkMessage.originalPayload = v_pushMessage.getPayload();
                // The mention check uses talkMessage.content, which only text messages fill in.
                talkMessage.mentioned = TalkMessageUtil.Companion.isTargetMention(context2, talkMessage.content, userId);

                // The user's own messages, for example ones sent from another device, get the
                // outgoing direction and status. All other messages get the incoming ones.
                if (talkMessage.senderId != userId) {
                    talkMessage.direction = 100;
                    talkMessage.status = 101;
                } else {
                    talkMessage.direction = 200;
                    talkMessage.status = 202;
                }

                // sendDate must follow yyyyMMddHHmmssSSS: 17 digits, made of a 4-digit year, then
                // two digits each for month, day, hour, minute and second, then 3 digits of
                // milliseconds.
                talkMessage.sendTime = StringUtils2.toLong(DateUtils.parseDate(v_pushMessage.getSendDate() + "", "yyyyMMddHHmmssSSS"));
                // The summary and time text are built from sendTime and content, so they must come
                // after those fields are set.
                talkMessage.makeSummary(context2);
                talkMessage.makeTimeText(context2);

                // For system messages, the payload is cleared and the status overridden after the
                // summary is built, and any temporary room with this id is removed.
                if (v_pushMessage.isSystemMessage() == true) {
                    removeTemporaryRoom(v_pushMessage.getRoomId());
                    talkMessage.payload = "";
                    talkMessage.status = 102;
                }

                // Everything below, including room updates and notifications, depends on this
                // insert succeeding. If it fails, the method logs and returns.
                isInsert = TalkDAOFactory.addMessage(context2, talkMessage, userId);

                if (isInsert) {
                    // A new message unhides a hidden room and posts an event so that views can
                    // show it again.
                    if (room != null && room.hidden) {
                        room.hidden = false;
                        TalkDAOFactory.updateRoomHidden(context2, room.roomId, room.hidden, userId);
                        postEvent(1049876, room.roomId, 0, room, null);
                    }

                    if (roomExist) {
                        // 대화방정보 업데이트
                        room.title = v_pushMessage.getRoomTitle();
                        room.description = v_pushMessage.getRoomDescription();
                        room.imageUrl = v_pushMessage.getRoomImageUrl();
                        room.roomType = v_pushMessage.getRoomType();
                        room.roomKind = v_pushMessage.getRoomKind();
                        // Favorite state is synced from the push only when AppConfig.debugFlagK is
                        // set.
                        if (AppConfig.debugFlagK) {
                            if (room.favorite != (v_pushMessage.favoriteFlag == 1)) {
                                TalkDAOFactory.updateFavorite(context2, room, (v_pushMessage.favoriteFlag == 1));
                                room.favorite = v_pushMessage.favoriteFlag == 1;
                                postEvent(524302, room.roomId, 0, room, room.favorite);
                            }
                        }

                        // If the room notice was registered by this sender, refresh the
                        // registrant's displayed name and photo from the push.
                        if (room.notice != null && room.notice.getRegIdentifier() == senderInfo.getUserId()) {
                            room.notice.setRegName(senderInfo.getName() + " " + senderInfo.getPosition());
                            room.notice.setRegPhotoUrl(senderInfo.getPhotoUrl());
                        }

                        if (room.mentioned != (v_pushMessage.mentionFlag == 1)) {
                            TalkDAOFactory.updateMention(context2, room, (v_pushMessage.mentionFlag == 1));
                            room.mentioned = (v_pushMessage.mentionFlag == 1);
                            postEvent(524309, room.roomId, 0, room, room.mentioned);
                        }

                        // 1:1 대화방인 경우 상대방 정보 갱신
                        if (room.roomKind == 0 && talkMessage.senderId != userId) {
                            room.partner.setUserId(v_pushMessage.getSenderId());
                            room.partner.setName(v_pushMessage.getSenderName());
                            room.partner.setPosition(v_pushMessage.getSenderPosition());
                            room.partner.setPhotoUrl(v_pushMessage.getSenderPhotoUrl());
                        }

                        // 메시지 업데이트
                        room.lastTalkTime = talkMessage.sendTime;
                        room.lastDirection = talkMessage.direction;
                        room.lastMessageKind = talkMessage.messageKind;
                        room.lastContentType = talkMessage.contentType;
                        room.lastContent = talkMessage.content;
                        room.sortTime = talkMessage.sendTime;
                        room.makeSummary(context2);
                        room.makeTimeText(context2);

                        TalkDAOFactory.updateRoom(context2, room, v_pushMessage.getRoomId(), userId);
                        // The sender profile built from the push is saved only for existing rooms.
                        TalkDAOFactory.saveUserProfile(context2, senderInfo);

                        refreshRoomInfo(isInsert, room, talkMessage);
                    } else {
                        room = new TalkRoom();
                        room.roomId = v_pushMessage.getRoomId();
                        room.ownerId = userId;
                        room.state = 0;
                        room.roomType = v_pushMessage.getRoomType();
                        room.roomKind = v_pushMessage.getRoomKind();
                        if (AppConfig.debugFlagK) {
                            room.favorite = v_pushMessage.favoriteFlag == 1;
                            room.mentioned = v_pushMessage.mentionFlag == 1;
                        }

                        room.title = v_pushMessage.getRoomTitle();
                        // For a new 1:1 room, an incoming message titles the room with the
                        // sender's name and position. The user's own message keeps the pushed
                        // title.
                        if (room.roomKind == 0) {
                            if (talkMessage.senderId != userId) {
                                room.title = v_pushMessage.getSenderName() + " " + v_pushMessage.getSenderPosition();
                            }
                            room.partner = senderInfo;
                        }

                        room.description = v_pushMessage.getRoomDescription();
                        room.imageUrl = v_pushMessage.getRoomImageUrl();

                        // A room option is created only when the expire time is positive.
                        int expired = v_pushMessage.getExpireTime();
                        if (expired > 0) {
                            room.option = new RoomOption();
                            room.option.setExpireTime(expired);
                        }

                        room.lastTalkTime = talkMessage.sendTime;
                        room.lastDirection = talkMessage.direction;
                        room.lastMessageKind = talkMessage.messageKind;
                        room.lastContentType = talkMessage.contentType;
                        room.lastContent = talkMessage.content;
                        room.sortTime = talkMessage.sendTime;
                        room.makeSummary(context2);
                        room.makeTimeText(context2);
                        room.payload = v_pushMessage.getPayload();
                        TalkDAOFactory.addRoom(context2, room, userId);

                        // System messages refresh the room directly. Other messages broadcast a
                        // room info request that carries the room and message and asks for the
                        // list order to change.
                        if (v_pushMessage.isSystemMessage()) {
                            refreshRoomInfo(isInsert, room, talkMessage);
                        } else {
                            Intent broadCast = new Intent(context2, MTBroadcastReceiver.class);
                            broadCast.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                            broadCast.putExtra("ROOM_INFO", room);
                            broadCast.putExtra("TALK_INFO", talkMessage);
                            broadCast.putExtra("IS_LIST_CHANGE_ORDER", true);
                            context2.sendBroadcast(broadCast);
                        }
                    }

                    // The unread room count is read after all DB writes and is used for both the
                    // notification and the badge.
                    roomCount = TalkDAOFactory.getUnreadRoomCount(context2, userId);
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
                    int direction = talkMessage.direction;
                }
            }

            // Nothing is notified for the user's own messages or for room type 50. Only a
            // successful insert with a room reaches the notification code.
            if (v_pushMessage.getSenderId() != userId && v_pushMessage.getRoomType() != 50) {
                if (isInsert == true && room != null) {
                    boolean isAlarm = false;
                    boolean isSound = false;

                    // Alarms stay on unless the PC login flag is yes and the mobile alarm flag is
                    // not. In other words, a PC session silences mobile alarms unless mobile
                    // alarms were explicitly turned on.
                    if (!(StringUtils2.isYes(p_loginInfo.getPcLoginFlag()) && !StringUtils2.isYes(p_loginInfo.getMobileAlarmFlag()))) {
                        isSound = true;
                        isAlarm = true;
                    }

                    // When the user's new-message alarm setting is not yes, it turns both sound
                    // and alarm off, whatever the login flags say.
                    if (!StringUtils2.isYes(userSession.getNewMessageAlarm())) {
                        isSound = false;
                        isAlarm = false;
                    }

                    if (isSound || isAlarm) {
                        String sender = v_pushMessage.getSenderName() + " " + StringUtils2.nullToEmpty(v_pushMessage.getSenderPosition());
                        // The room's alarm setting decides whether to send a third-party push. A
                        // mention forces it on, and alarm mode "P" forces it off. Because the "P"
                        // check comes after the mention check, "P" wins.
                        boolean sendPush3party = room.option.isAlarmEnabled();
                        if (talkMessage.mentioned) {
                            sendPush3party = true;
                        }
                        if (v_pushMessage.getAlarmMode().equals("P")) {
                            sendPush3party = false;
                        }
                        if (isSound) {
                            // Group rooms (any kind other than 0) send a third-party push only if
                            // the user's group alarm setting is yes. The local notification is
                            // still shown.
                            if (v_pushMessage.getRoomKind() != 0 && !StringUtils2.isYes(userSession.getGroupAlarm())) {
                                sendPush3party = false;
                            }
                            showNotification(4097, room, roomCount, sender, message, sendPush3party);
                        }

                        if (isAlarm && sendPush3party) {
                            if (v_pushMessage.getRoomKind() != 0) {
                                if (StringUtils2.isYes(userSession.getGroupAlarm())) {
                                    sendPushNotification(v_pushMessage.getRoomType(), p_loginInfo.getAccountId(), sender, message, v_pushMessage.getSenderPhotoUrl());
                                } else {
                                    return;
                                }
                            } else {
                                sendPushNotification(v_pushMessage.getRoomType(), p_loginInfo.getAccountId(), sender, message, v_pushMessage.getSenderPhotoUrl());
                            }
                        }

                        // 안읽은 메시지갯수 표시 갱신
                        NotificationHelper.updateBadge(context2, roomCount);
                    }

                } else {
                    Logger.error(TAG2, "Talk Message DB Insert Failure ==> roomId=" + v_pushMessage.getRoomId());
                }
            }

        } else {
            Logger.error(TAG2, "PUSH DATA problem");
        }
    }
}
