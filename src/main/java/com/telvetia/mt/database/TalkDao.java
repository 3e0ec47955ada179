package com.telvetia.mt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;

import java.io.File;

// Reads talk rows from database cursors into attachment, sender, message and room objects,
// and stores talk rooms.
public class TalkDao {

    private final Context context;
    private final SQLiteDatabase database;
    private static final String TAG = "k";

    public TalkDao(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Stores one room row built from the room's fields. Any exception, from serialising or from
     * the insert, leaves as a DbException; otherwise the method returns true.
     */
    public boolean insertRoom2(TalkRoom room) throws DbException {
        boolean result = false;
        try {

            String title = room.lastMessage;
            // If the cipher call throws, the text from nullToEmpty is stored and the insert still
            // goes ahead.
            try {
                title = StringUtils2.nullToEmpty(title);
                title = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", title);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            // Kept as "" rather than NULL when the room has no attachment or notice; the readers
            // treat an empty value as absent.
            String sMemberInfo = "";
            String sNoticeInfo = "";

            Gson gson = new GsonBuilder().create();

            if (room.attachment != null) {
                sMemberInfo = gson.toJson(room.attachment);
                try {
                    sMemberInfo = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sMemberInfo);
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }

            if (room.notice != null) {
                sNoticeInfo = new GsonBuilder().create().toJson(room.notice);
                try {
                    sNoticeInfo = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sNoticeInfo);
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }

            // Written without a cipher step, unlike member and notice info; fillRoom reads
            // SETTINGS the same way. Gson writes a null alarmOption as the text "null".
            String settings = new GsonBuilder().create().toJson(room.alarmOption);

            ContentValues values = new ContentValues();
            values.put("ROOM_ID", room.roomId);
            values.put("USERIDNFR", room.ownerId);
            values.put("TERMINAL_TYPE", room.state);
            values.put("ROOM_TYPE", room.roomType);
            values.put("MEMBER_TYPE", room.unreadCount);
            values.put("TITLE", title);
            values.put("HOST_ID", room.messageCount);
            values.put("PICTURE_URL", room.senderName);
            values.put("GROUP_ID", room.sequence);
            values.put("MEMBER_IDS", room.memberIds);
            values.put("MEMBER_INFO", sMemberInfo);
            values.put("SETTINGS", settings);
            values.put("NOTICE_INFO", sNoticeInfo);
            values.put("LAST_UPDATE_TIME", room.lastTime);
            values.put("TALK_LIST_SYNC", room.messageType);
            values.put("IS_SEND_LOCK", room.isFavorite);
            values.put("IS_FAVORITE", room.isNew);
            values.put("APPROVAL_STATUS", room.sortOrder);

            database.insert("TB_TALK_ROOMS", null, values);
            result = true;

        } catch (Exception e) {
            DbException exception = new DbException(e);
            exception.d("INSERT Exception ==> insertRoom() : Insert ROOM Information To TB_TALK_ROOMS Table");
            throw exception;
        }
        return result;
    }

    /**
     * Reads the lowercase "attachment" alias. Requires a non-empty, parseable attachment value and
     * a tid column, since both are used without a presence check.
     */
    private AttachFile readAttachment(Cursor cursor) {
        AttachFile attachment = null;

        int index = cursor.getColumnIndex("attachment");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                Gson gson = new Gson();
                try {
                    attachment = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        index = cursor.getColumnIndex("deliveryTime");
        if (index >= 0) {
            attachment.setDeliveryTime(cursor.getLong(index));
        }

        attachment.setSenderInfo(readSender(cursor));
        // The long is narrowed to int, so only its low 32 bits are kept.
        attachment.setTid((int) cursor.getLong(cursor.getColumnIndex("tid")));
        return attachment;
    }

    /**
     * Same as readAttachment but for the uppercase ATTACHMENT column. Sender and tid are not set
     * here.
     */
    private AttachFile readAttachmentUpper(Cursor cursor) {
        AttachFile attachment = null;

        int index = cursor.getColumnIndex("ATTACHMENT");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                Gson gson = new Gson();
                try {
                    attachment = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        index = cursor.getColumnIndex("deliveryTime");
        if (index >= 0) {
            attachment.setDeliveryTime(cursor.getLong(index));
        }

        return attachment;
    }

    /**
     * Each field is set only when its column is in the cursor, so a partial projection leaves the
     * other fields of message unchanged. Display text and the follow-up queries run after every
     * column has been read.
     */
    private void fillMessage(TalkMessage message, Cursor cursor) {
        Gson gson = new Gson();

        int index = cursor.getColumnIndex("tid");
        if (index >= 0) {
            message.talkId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("userIdnfr");
        if (index >= 0) {
            message.readCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("roomId");
        if (index >= 0) {
            message.seqNo = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("senderIdnfr");
        if (index >= 0) {
            message.senderId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("mainType");
        if (index >= 0) {
            message.status = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("subType");
        if (index >= 0) {
            message.size = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("messageType");
        if (index >= 0) {
            message.type = (short) cursor.getInt(index);
        }

        index = cursor.getColumnIndex("message");
        if (index >= 0) {
            message.message = cursor.getString(index);
            if (!StringUtils2.isEmpty(message.message)) {
                try {
                    message.message = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", message.message);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                // Only type 4 messages carry a JSON MessageBody. Parsing happens after the cipher
                // step, on the converted text.
                if (message.type == 4) {
                    message.talkInfo = gson.fromJson(message.message, MessageBody.class);
                    if (message.talkInfo.getType().equals("INVITE")) {
                        // For an INVITE with more than 10 members, memberCount is set to the list
                        // size; e.g. 12 members gives 12. With 10 or fewer, memberCount keeps its
                        // parsed value.
                        if (message.talkInfo.getMembers().size() > 10) {
                            message.talkInfo.setMemberCount(message.talkInfo.getMembers().size());
                        }
                    }
                }
            } else {
                // Empty stored text becomes "" so later display code gets a non-null string.
                message.message = "";
            }
        }

        index = cursor.getColumnIndex("attachment");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    message.user = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                // attachStatus reflects whether the local copy exists on disk at read time, not
                // what the row says.
                File file = new File(message.user.getLocalFilePath());
                message.user.attachStatus = file.exists() ? TalkMessage.DownloadStatus.EXIST : TalkMessage.DownloadStatus.NOT_EXIST;
            } else {
                // An empty attachment column clears any earlier attachment on a reused message
                // object.
                message.user = null;
            }
        }

        index = cursor.getColumnIndex("ogtag");
        if (index >= 0) {
            String ogtag = cursor.getString(index);
            if (!StringUtils2.isEmpty(ogtag)) {
                try {
                    message.event = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", ogtag), OgTag.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                // An empty ogtag column clears any earlier value.
                message.event = null;
            }
        }

        index = cursor.getColumnIndex("status");
        if (index >= 0) {
            message.viewMode = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("statusMemberIds");
        if (index >= 0) {
            message.targetIds = cursor.getString(index);
        }

        index = cursor.getColumnIndex("receiverMemberIds");
        if (index >= 0) {
            message.topicName = cursor.getString(index);
        }

        index = cursor.getColumnIndex("deliveryTime");
        if (index >= 0) {
            message.timestamp = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("attachmentCount");
        if (index >= 0) {
            message.priority = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("orgTalkId");
        if (index >= 0) {
            message.commentCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("orgUserName");
        if (index >= 0) {
            message.subject = cursor.getString(index);
            try {
                message.subject = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", message.subject);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("orgUserPosition");
        if (index >= 0) {
            message.hostName = cursor.getString(index);
            try {
                message.hostName = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", message.hostName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("orgMessage");
        if (index >= 0) {
            message.hostTitle = cursor.getString(index);
            try {
                message.hostTitle = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", message.hostTitle);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        // Runs after every column is read, because the display and time text depend on type,
        // message, attachment and timestamp.
        message.buildDisplayText(context);
        message.updateTimeText(context);

        message.file = readSender(cursor);

        // Copies tid, sender and delivery time from the message row onto the attachment,
        // overriding whatever the attachment JSON held, so both objects agree.
        if (message.user != null) {
            message.user.setTid(message.talkId);
            message.user.setSenderInfo(message.file);
            message.user.setDeliveryTime(message.timestamp);
        }

        // An extra query runs per row, only for this size value.
        if (message.size == 50) {
            // 회의메세지정보
            message.board = selectMeetingByTalk(message.talkId);
        }

        // A bookmark lookup runs only for these two status values; any other status leaves
        // resultCode untouched.
        if (message.status == 100
                || message.status == 200) {
            message.resultCode = selectBookmarkId(message.seqNo, message.talkId);
        }
    }

    /**
     * Each field is set only when its column is in the cursor, so a partial projection leaves the
     * other fields of room as they were. userId is used only for the file-name lookup at the end.
     */
    private void fillRoom(TalkRoom room, Cursor cursor, int userId) {
        Gson gson = new Gson();
        int index = cursor.getColumnIndex("roomId");
        if (index >= 0) {
            room.roomId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("userIdnfr");
        if (index >= 0) {
            room.ownerId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("terminalType");
        if (index >= 0) {
            room.state = (short) cursor.getInt(index);
        }

        index = cursor.getColumnIndex("roomType");
        if (index >= 0) {
            room.roomType = cursor.getShort(index);
        }

        index = cursor.getColumnIndex("memberType");
        if (index >= 0) {
            room.unreadCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("title");
        if (index >= 0) {
            room.lastMessage = cursor.getString(index);
            try {
                room.lastMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", room.lastMessage);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("hostId");
        // hostId is read only when isNotDefaultType() is true; otherwise messageCount keeps its
        // previous value.
        if (index >= 0 && room.isNotDefaultType()) {
            room.messageCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("pictureUrl");
        if (index >= 0) {
            room.senderName = cursor.getString(index);
        }

        index = cursor.getColumnIndex("groupId");
        if (index >= 0) {
            room.sequence = cursor.getInt(index);
        }

        //방의 멤버ID 리스트
        index = cursor.getColumnIndex("memberIds");
        if (index >= 0) {
            room.memberIds = cursor.getString(index);
        }

        // An empty MEMBER_INFO clears the attachment; insertRoom2 writes "" for a room without
        // one, so both sides treat empty as absent.
        index = cursor.getColumnIndex("memberInfo");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    room.attachment = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", info), UserProfile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                // A profile found by id replaces the one parsed from the row. A DbException or a
                // miss keeps the parsed profile.
                if (room.attachment != null) {
                    try {
                        UserProfile userProfile = selectMemberInfo2(room.attachment.getId());
                        if (userProfile != null) {
                            room.attachment = userProfile;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Clears any attachment left from an earlier row.
                room.attachment = null;
            }
        }

        // SETTINGS is plain JSON with no cipher step, matching how insertRoom2 writes it. Empty
        // gives a default RoomOption. Only IncompatibleClassChangeError is caught here; a Gson
        // parse exception leaves this method.
        index = cursor.getColumnIndex("settings");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    room.alarmOption = gson.fromJson(info, RoomOption.class);
                } catch (IncompatibleClassChangeError e) {
                    Logger.error(TAG, e.getMessage());
                    room.alarmOption = new RoomOption();
                }
            } else {
                // alarmOption stays non-null whenever the SETTINGS column is present but empty.
                room.alarmOption = new RoomOption();
            }
        }

        index = cursor.getColumnIndex("noticeInfo");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    room.notice = gson.fromJson(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", info), RoomNotice.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                // An empty NOTICE_INFO clears any notice left from an earlier row.
                room.notice = null;
            }
        }

        index = cursor.getColumnIndex("lastUpdateTime");
        if (index >= 0) {
            room.lastTime = cursor.getLong(index);
        }

        // 읽지 않은 메시지 카운트
        index = cursor.getColumnIndex("unReadCount");
        if (index >= 0) {
            room.unreadMessageCount = cursor.getInt(index);
        }

        // 읽지 않은 멘션 카운트
        index = cursor.getColumnIndex("unReadMentionCount");
        if (index >= 0) {
            room.pinOrder = cursor.getInt(index);
        }


        index = cursor.getColumnIndex("lastMessage");
        if (index >= 0) {
            // nullToEmpty keeps content non-null even when the column is NULL.
            room.content = StringUtils2.nullToEmpty(cursor.getString(index));
            if (!StringUtils2.isEmpty(room.content)) {
                try {
                    room.content = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", room.content);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        index = cursor.getColumnIndex("lastMainType");
        if (index >= 0) {
            room.meetingFlag = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("lastSubType");
        if (index >= 0) {
            room.messageLimit = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("lastMessageType");
        if (index >= 0) {
            room.contentType = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("lastDeliveryTime");
        if (index >= 0) {
            room.updateTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("talkListSync");
        if (index >= 0) {
            room.messageType = cursor.getShort(index);
        }

        // Flags are stored as integers; only 1 reads as true, any other value as false.
        index = cursor.getColumnIndex("isPin");
        if (index >= 0) {
            room.isHidden = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex("pinDate");
        if (index >= 0) {
            room.extra = cursor.getString(index);
        }

        index = cursor.getColumnIndex("isSendLock");
        if (index >= 0) {
            room.isFavorite = (cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("isFavorite");
        if (index >= 0) {
            room.isNew = (cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("approvalStatus");
        if (index >= 0) {
            room.sortOrder = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("isLeave");
        if (index >= 0) {
            room.isOpened = (cursor.getInt(index) == 1);
        }

        // The last message is a file: take its original file name from the message row
        if (room.contentType == 8) {
            try {
                TalkMessage msg = selectMessageInfoByTime(userId, room.roomId, room.updateTime);
                if (msg.user != null) {
                    room.fileName = msg.user.getOriginFileName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs last so the display and time text see every field set above, including fileName.
        room.updateDisplayText(context);
        room.updateTimeText(context);
    }

    /**
     * Always returns a profile, empty when no sender columns are present. Each field is set only
     * if its column exists.
     */
    private UserProfile readSender(Cursor cursor) {
        UserProfile file = new UserProfile();
        int index = cursor.getColumnIndex("senderIdnfr");
        if (index >= 0) {
            file.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("senderName");
        if (index >= 0) {
            file.setName(cursor.getString(index));
            try {
                file.setName(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", file.getName()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderCompany");
        if (index >= 0) {
            file.setCompany(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderParentName");
        if (index >= 0) {
            file.setParentName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderDeptName");
        if (index >= 0) {
            file.setDeptName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderTask");
        if (index >= 0) {
            file.setTask(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderPosition");
        if (index >= 0) {
            file.setPosition(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderDuty");
        if (index >= 0) {
            file.setDuty(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderEmail");
        if (index >= 0) {
            file.setEmail(cursor.getString(index));
            try {
                file.setEmail(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", file.getEmail()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderMobile");
        if (index >= 0) {
            file.setMobile(cursor.getString(index));
            try {
                file.setMobile(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", file.getMobile()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderOffice");
        if (index >= 0) {
            file.setOffice(cursor.getString(index));
            try {
                file.setOffice(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", file.getOffice()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderHome");
        if (index >= 0) {
            file.setHome(cursor.getString(index));
            try {
                file.setHome(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", file.getHome()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderPicUrl");
        if (index >= 0) {
            file.setPictureUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderComment");
        if (index >= 0) {
            file.setSenderComment(cursor.getString(index));
        }

        // In this cursor isFavorite is a "Y" flag; fillRoom reads a column of the same name as 1
        // or 0.
        index = cursor.getColumnIndex("isFavorite");
        if (index >= 0) {
            file.setFavorite("Y".equals(cursor.getString(index)));
        }

        index = cursor.getColumnIndex("favoriteId");
        if (index >= 0) {
            // A null or non-numeric value gives a favoriteId of 0, because parseInt throws on
            // both.
            String iStr = cursor.getString(index);
            try {
                file.setFavoriteId(Integer.parseInt(iStr));
            } catch (Exception e) {
                file.setFavoriteId(0);
            }
        }

        index = cursor.getColumnIndex("attendance");
        if (index >= 0) {
            String iStr = cursor.getString(index);
            try {
                file.setAttendance(iStr);
            } catch (Exception e) {
                file.setAttendance("");
            }
        }

        return file;
    }
}
