/*
 * Maps rows of the talk tables and views in one SQLite database to and from talk model objects:
 * rooms, messages, attachments, members, bookmarks, read records and meeting records. Writes put
 * ContentValues into TB_ tables, while most reads query VIEW_TALKS or VIEW_TALK_ROOMS and hand
 * each cursor row to fillMessage or fillRoom, which look up every column by name and skip any the
 * cursor lacks. Message bodies, sender names and contact data, and the JSON of nested objects,
 * pass through CipherUtil.encrypt on write and CipherUtil.decrypt on read; a cipher failure is
 * logged and the value kept as it was. fillMessage and fillRoom call back into
 * selectMeetingByTalk, selectBookmarkId, selectMemberInfo and selectMessageInfoByTime, so reading
 * one row can issue further queries on the same database. Many field names differ from their
 * columns (room.unreadCount holds MEMBER_TYPE), and the readers and writers here share one pairing
 * that must be changed together.
 */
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
import android.text.TextUtils;
import android.util.Log;
import com.telvetia.mt.app.AppConfig;
import java.util.ArrayList;
import java.util.List;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.ReserveInfo;
import java.util.GregorianCalendar;
import com.telvetia.mt.common.Const;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.dto.push.AttachGroup;
import java.util.Calendar;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;

// Reads talk rows from database cursors into attachment, sender, message and room objects,
// and stores talk rooms.
public class TalkDao {

    /**
     * Handed to the model objects' buildDisplayText, updateDisplayText and updateTimeText calls
     * inside fillMessage and fillRoom; no other method here uses it.
     */
    private final Context context;
    /**
     * Every query, insert, update and delete in this class runs on this one handle. The class
     * never opens it, closes it or starts a transaction on it, so those stay with whoever builds
     * the DAO.
     */
    private final SQLiteDatabase database;
    /**
     * Log tag passed to every Logger and Log call in this class.
     */
    private static final String TAG = "k";

    /**
     * Stores the two collaborators as given. Nothing is checked or queried here, so a null
     * database only fails on the first data method.
     */
    public TalkDao(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Stores a complete room row in TB_TALK_ROOMS. Text and nested objects are prepared first,
     * then every column goes into one ContentValues and is inserted; any exception, including one
     * from serialization, becomes a DbException. The row id returned by insert is not checked, so
     * true means only that nothing threw.
     */
    public boolean insertRoom(TalkRoom room) throws DbException {
        boolean result = false;
        try {

            // The room's lastMessage is what lands in the TITLE column; fillRoom reads title back
            // into lastMessage, so both methods use the same field for this column.
            String title = room.lastMessage;
            try {
                // The value passes through StringUtils2.nullToEmpty and then CipherUtil.encrypt.
                // If either throws, the error is logged and title keeps what it held at that
                // point, so a failed encrypt stores the text unencrypted.
                title = StringUtils2.nullToEmpty(title);
                title = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", title);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String sMemberInfo = "";
            String sNoticeInfo = "";

            Gson gson = new GsonBuilder().create();

            // MEMBER_INFO holds the attachment, which fillRoom reads back as a UserProfile, as
            // JSON encrypted when possible. With no attachment it stays "", which fillRoom turns
            // back into a null attachment.
            if (room.attachment != null) {
                sMemberInfo = gson.toJson(room.attachment);
                try {
                    sMemberInfo = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", sMemberInfo);
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }

            // NOTICE_INFO follows the MEMBER_INFO pattern: JSON of the notice, encrypted, or ""
            // when there is none, which fillRoom reads back as a null notice.
            if (room.notice != null) {
                sNoticeInfo = new GsonBuilder().create().toJson(room.notice);
                try {
                    sNoticeInfo = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", sNoticeInfo);
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }

            // SETTINGS is the only structured column stored without the cipher step, and fillRoom
            // parses it without decrypting; adding encryption here would need the matching decrypt
            // there and in updateRoomInfo.
            String settings = new GsonBuilder().create().toJson(room.alarmOption);

            // Several columns hold fields whose names differ from the column: MEMBER_TYPE gets
            // unreadCount, HOST_ID gets messageCount, PICTURE_URL gets senderName and GROUP_ID
            // gets sequence. fillRoom reads memberType, hostId, pictureUrl and groupId back into
            // those same fields, so any change to this mapping must be made here, in fillRoom and
            // in updateRoomInfo.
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
            // The flag columns are shifted against their field names: IS_SEND_LOCK takes
            // isFavorite, IS_FAVORITE takes isNew and APPROVAL_STATUS takes sortOrder. fillRoom
            // reverses the same pairing, and updateSendLock, updateRoomFavorite and
            // updateApprovalStatus write these columns directly.
            values.put("IS_SEND_LOCK", room.isFavorite);
            values.put("IS_FAVORITE", room.isNew);
            values.put("APPROVAL_STATUS", room.sortOrder);

            database.insert("TB_TALK_ROOMS", null, values);
            result = true;

        } catch (Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("INSERT Exception ==> insertRoom() : Insert ROOM Information To TB_TALK_ROOMS Table");
            throw exception;
        }
        return result;
    }

    /**
     * Builds one AttachFile from a VIEW_TALKS row for the attachment list queries. The attachment
     * column holds encrypted JSON; it is decrypted and parsed, then the row's deliveryTime, the
     * sender built by readSender and the row's tid are stamped onto it, so each item carries its
     * message context without a second query.
     */
    private AttachFile readAttachment(Cursor cursor) {
        AttachFile attachment = null;

        int index = cursor.getColumnIndex("attachment");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                Gson gson = new Gson();
                try {
                    // A decrypt or parse failure is logged and leaves attachment null; the setters
                    // that follow call methods on it, so rows reaching this method are expected to
                    // carry a readable attachment.
                    attachment = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        // deliveryTime comes from the message row, so the row value replaces any time that was
        // saved inside the attachment JSON.
        index = cursor.getColumnIndex("deliveryTime");
        if (index >= 0) {
            attachment.setDeliveryTime(cursor.getLong(index));
        }

        attachment.setSenderInfo(readSender(cursor));
        // tid is looked up without a -1 check because both callers have already found the tid
        // column on this row. The long is narrowed to int to match setTid.
        attachment.setTid((int) cursor.getLong(cursor.getColumnIndex("tid")));
        return attachment;
    }

    /**
     * Variant of readAttachment for rows of TB_ATTACHEMENT itself, whose column is the upper-case
     * ATTACHMENT. It attaches no sender and no tid; selectAttachmentsByTid sets the tid, index
     * value and sub type afterwards.
     */
    private AttachFile readAttachmentUpper(Cursor cursor) {
        AttachFile attachment = null;

        int index = cursor.getColumnIndex("ATTACHMENT");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                Gson gson = new Gson();
                try {
                    attachment = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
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
     * Fills a TalkMessage from one VIEW_TALKS row. Each column is looked up by name and skipped
     * when absent, so callers may pass cursors with any subset of the view's columns. Text and
     * JSON columns are decrypted, display texts are built, and then related data is fetched: the
     * sender from the same row, meeting info for sub type 50 and a bookmark id for main types 100
     * and 200, so one call can run two further queries.
     */
    private void fillMessage(TalkMessage message, Cursor cursor) {
        Gson gson = new Gson();

        // Field and column names differ throughout, following the pairing insertMessage and
        // updateMessage write: tid to talkId, userIdnfr to readCount, roomId to seqNo, mainType to
        // status, subType to size, status to viewMode, statusMemberIds to targetIds,
        // receiverMemberIds to topicName, attachmentCount to priority and orgTalkId to
        // commentCount. Keep all three methods aligned when a column changes.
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
            // messageType is read as int and narrowed to short; values outside the short range
            // would wrap.
            message.type = (short) cursor.getInt(index);
        }

        // The body is decrypted only when StringUtils2.isEmpty says it has content; otherwise the
        // field is set to "" so later code and the display text work on a non-null string.
        index = cursor.getColumnIndex("message");
        if (index >= 0) {
            message.message = cursor.getString(index);
            if (!StringUtils2.isEmpty(message.message)) {
                try {
                    message.message = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", message.message);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                // For message type 4 the decrypted body is the MessageBody JSON that insertMessage
                // writes from talkInfo. An INVITE whose user list has more than 10 entries gets
                // memberCount set to the list size: 12 users give 12, while exactly 10 leave
                // memberCount as parsed. A Gson parse error here is not caught and leaves this
                // method, reaching the caller's DbException wrapper.
                if (message.type == 4) {
                    message.talkInfo = gson.fromJson(message.message, MessageBody.class);
                    if (message.talkInfo.getType().equals("INVITE")) {
                        if (message.talkInfo.getUserList().size() > 10) {
                            message.talkInfo.setMemberCount(message.talkInfo.getUserList().size());
                        }
                    }
                }
            } else {
                message.message = "";
            }
        }

        // The attachment column decrypts to an AttachFile stored in message.user. A decrypt or
        // parse failure is logged and leaves user as it was, while an empty column clears it.
        index = cursor.getColumnIndex("attachment");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    message.user = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info), AttachFile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                if (message.user != null) {
                    // attachStatus is recomputed on every read from whether the local file exists
                    // right now, overriding any value carried in the stored JSON: a null path or a
                    // missing file gives NOT_EXIST. updateAttachmentName writes the path this
                    // checks.
                    String localPath = message.user.getLocalFilePath();
                    boolean exists = localPath != null && new File(localPath).exists();
                    message.user.attachStatus = exists ? TalkMessage.DownloadStatus.EXIST : TalkMessage.DownloadStatus.NOT_EXIST;
                }
            } else {
                message.user = null;
            }
        }

        // ogtag holds encrypted OgTag JSON placed in message.event; an empty column clears event,
        // and a failed decrypt or parse leaves it as it was.
        index = cursor.getColumnIndex("ogtag");
        if (index >= 0) {
            String ogtag = cursor.getString(index);
            if (!StringUtils2.isEmpty(ogtag)) {
                try {
                    message.event = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", ogtag), OgTag.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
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

        // The three quoted-message columns are decrypted without the emptiness check used for the
        // body, so whatever the column holds is handed to CipherUtil.decrypt; a failure only logs
        // and leaves the stored text in the field. They land in subject, hostName and hostTitle,
        // the fields insertMessage encrypts into ORG_USER_NAME, ORG_USER_POSITION and ORG_MESSAGE.
        index = cursor.getColumnIndex("orgUserName");
        if (index >= 0) {
            message.subject = cursor.getString(index);
            try {
                message.subject = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", message.subject);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("orgUserPosition");
        if (index >= 0) {
            message.hostName = cursor.getString(index);
            try {
                message.hostName = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", message.hostName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("orgMessage");
        if (index >= 0) {
            message.hostTitle = cursor.getString(index);
            try {
                message.hostTitle = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", message.hostTitle);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        // Display and time text are built once the column fields are in place, but before
        // message.file is assigned below, so these calls see the sender field as it was before
        // this method set it.
        message.buildDisplayText(context);
        message.updateTimeText(context);

        // The sender profile is built from the sender-prefixed columns of the same row and kept in
        // message.file.
        message.file = readSender(cursor);

        // The attachment is given the message's tid, sender and delivery time so an item taken out
        // of the message still identifies its source.
        if (message.user != null) {
            message.user.setTid(message.talkId);
            message.user.setSenderInfo(message.file);
            message.user.setDeliveryTime(message.timestamp);
        }

        // For sub type 50 the message's meeting record is loaded by talk id from TB_DOC_MEETING,
        // with its documents from TB_ATTACHEMENT; when no meeting row exists or the lookup fails,
        // board is null.
        if (message.size == 50) {
            // 회의메세지정보
            message.board = selectMeetingByTalk(message.talkId);
        }

        // For main types 100 and 200 the bookmark id is looked up by room and talk id; resultCode
        // ends up -1 when the message has no bookmark, and keeps its default for other main types.
        if (message.status == 100
                || message.status == 200) {
            message.resultCode = selectBookmarkId(message.seqNo, message.talkId);
        }
    }

    /**
     * Fills a TalkRoom from one VIEW_TALK_ROOMS row with the same name-by-name, skip-if-missing
     * pattern as fillMessage. Encrypted columns are decrypted, the member snapshot is refreshed
     * from TB_TALK_MEMBER, and when the last message is a file its original name is fetched with
     * another query. userId is only passed on to that lookup, and the display and time texts are
     * computed last.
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
            // terminalType is read as int and narrowed into state; insertRoom and updateRoomInfo
            // write state back to TERMINAL_TYPE.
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

        // title is decrypted whenever the column exists, even when empty; a failure logs and
        // leaves the stored text in lastMessage.
        index = cursor.getColumnIndex("title");
        if (index >= 0) {
            room.lastMessage = cursor.getString(index);
            try {
                room.lastMessage = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", room.lastMessage);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("hostId");
        // messageCount is filled from hostId only when room.isNotDefaultType() returns true for
        // the room as filled so far; otherwise it keeps its prior value.
        if (index >= 0 && room.isNotDefaultType()) {
            room.messageCount = cursor.getInt(index);
        }

        // pictureUrl goes into senderName and groupId into sequence, the same pairing insertRoom
        // and updateRoomInfo write.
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

        // An empty MEMBER_INFO clears the attachment; insertRoom writes "" for a room without
        // one, so both sides treat empty as absent.
        index = cursor.getColumnIndex("memberInfo");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    room.attachment = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info), UserProfile.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                // After decoding, the stored snapshot is replaced by the current TB_TALK_MEMBER
                // profile for the same id when one exists, so name and contact changes saved with
                // updateMemberInfo show up without rewriting the room. With no member row, or on a
                // DbException that is printed here, the decoded snapshot stays.
                if (room.attachment != null) {
                    try {
                        UserProfile userProfile = selectMemberInfo(room.attachment.getId());
                        if (userProfile != null) {
                            room.attachment = userProfile;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                room.attachment = null;
            }
        }

        // SETTINGS is plain JSON with no cipher step, matching how insertRoom writes it. Empty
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
                room.alarmOption = new RoomOption();
            }
        }

        // NOTICE_INFO decrypts to a RoomNotice; an empty column clears notice, and a failed
        // decrypt or parse leaves it as it was.
        index = cursor.getColumnIndex("noticeInfo");
        if (index >= 0) {
            String info = cursor.getString(index);
            if (!StringUtils2.isEmpty(info)) {
                try {
                    room.notice = gson.fromJson(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info), RoomNotice.class);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                room.notice = null;
            }
        }

        // lastUpdateTime feeds lastTime; it is also the column selectRoomListOrdered,
        // selectRoomInfoByType and selectSyncedRoomList sort by.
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
            // The unread mention count is stored in pinOrder.
            room.pinOrder = cursor.getInt(index);
        }


        // lastMessage here is the view's last message text, separate from TITLE; it goes into
        // content, passes through StringUtils2.nullToEmpty and is decrypted only when non-empty.
        index = cursor.getColumnIndex("lastMessage");
        if (index >= 0) {
            room.content = StringUtils2.nullToEmpty(cursor.getString(index));
            if (!StringUtils2.isEmpty(room.content)) {
                try {
                    room.content = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", room.content);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        // The last message's main type, sub type, message type and delivery time go into
        // meetingFlag, messageLimit, contentType and updateTime; contentType and updateTime drive
        // the file-name lookup further down, so these reads must stay above it.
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

        // talkListSync is read as short into messageType; updateRoomInfoSync writes this column
        // and selectSyncedRoomList filters on the value 1.
        index = cursor.getColumnIndex("talkListSync");
        if (index >= 0) {
            room.messageType = cursor.getShort(index);
        }

        // The boolean columns treat only 1 as true. isPin feeds isHidden, isSendLock isFavorite,
        // isFavorite isNew and isLeave isOpened, matching the columns updateRoomPin,
        // updateSendLock, updateRoomFavorite and updateRoomLeave write.
        index = cursor.getColumnIndex("isPin");
        if (index >= 0) {
            room.isHidden = cursor.getInt(index) == 1;
        }

        // pinDate stays the stored string in extra; updateRoomPin writes a millisecond count as
        // text or "".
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
            // The lookup matches this room and the exact time taken from lastDeliveryTime above.
            // When no row matches, msg is null, the resulting exception is caught and printed
            // here, and fileName stays unset. Example: contentType 8 with updateTime T picks the
            // message of this room delivered at exactly T.
            try {
                TalkMessage msg = selectMessageInfoByTime(userId, room.roomId, room.updateTime);
                if (msg.user != null) {
                    room.fileName = msg.user.getOriginFileName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Text derived from several fields is computed only after all of them are filled, so new
        // field reads must go above these two calls.
        room.updateDisplayText(context);
        room.updateTimeText(context);
    }

    /**
     * Builds a UserProfile from sender-prefixed columns. selectMemberInfo produces these names by
     * aliasing TB_TALK_MEMBER columns, and fillMessage and readAttachment pass VIEW_TALKS rows, so
     * one parser serves member and message rows. Name, email, mobile, office and home go through
     * CipherUtil.decrypt because insertMember and updateMemberInfo encrypt exactly those five; the
     * other fields are read as plain text. Absent columns leave the profile's defaults.
     */
    private UserProfile readSender(Cursor cursor) {
        UserProfile sender = new UserProfile();
        int index = cursor.getColumnIndex("senderIdnfr");
        if (index >= 0) {
            sender.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("senderName");
        if (index >= 0) {
            sender.setName(cursor.getString(index));
            try {
                // A failed decrypt is logged and the value read from the column stays in the
                // profile; the same holds for email, mobile, office and home below.
                sender.setName(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sender.getName()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderCompany");
        if (index >= 0) {
            sender.setCompany(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderParentName");
        if (index >= 0) {
            sender.setParentName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderDeptName");
        if (index >= 0) {
            sender.setDeptName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderTask");
        if (index >= 0) {
            sender.setTask(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderPosition");
        if (index >= 0) {
            sender.setPosition(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderDuty");
        if (index >= 0) {
            sender.setDuty(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderEmail");
        if (index >= 0) {
            sender.setEmail(cursor.getString(index));
            try {
                sender.setEmail(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sender.getEmail()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderMobile");
        if (index >= 0) {
            sender.setMobile(cursor.getString(index));
            try {
                sender.setMobile(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sender.getMobile()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderOffice");
        if (index >= 0) {
            sender.setOffice(cursor.getString(index));
            try {
                sender.setOffice(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sender.getOffice()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderHome");
        if (index >= 0) {
            sender.setHome(cursor.getString(index));
            try {
                sender.setHome(CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sender.getHome()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        index = cursor.getColumnIndex("senderPicUrl");
        if (index >= 0) {
            sender.setPictureUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex("senderComment");
        if (index >= 0) {
            sender.setSenderComment(cursor.getString(index));
        }

        index = cursor.getColumnIndex("isFavorite");
        if (index >= 0) {
            // TEMP1, aliased as isFavorite, holds "Y" or "N" as written by insertMember,
            // updateMemberInfo and updateMemberExtras; only "Y" gives true, and null or any other
            // text gives false.
            sender.setFavorite("Y".equals(cursor.getString(index)));
        }

        index = cursor.getColumnIndex("favoriteId");
        if (index >= 0) {
            // TEMP2 is read as a string and parsed; a null or non-numeric value makes
            // Integer.parseInt throw and falls back to 0. Example: "17" gives 17, "" gives 0.
            String iStr = cursor.getString(index);
            try {
                sender.setFavoriteId(Integer.parseInt(iStr));
            } catch (Exception e) {
                sender.setFavoriteId(0);
            }
        }

        index = cursor.getColumnIndex("attendance");
        if (index >= 0) {
            // attendance is copied as stored; the fallback to "" only runs if setAttendance itself
            // throws.
            String iStr = cursor.getString(index);
            try {
                sender.setAttendance(iStr);
            } catch (Exception e) {
                sender.setAttendance("");
            }
        }

        return sender;
    }

    /**
     * Returns the oldest message of one room with status 101 and main type 100, the same pair the
     * unread counts and unread lists use, or null when none exists or its tid is 0. Rows are
     * ordered by deliveryTime ascending with LIMIT 1, so a tie on time goes to whichever row
     * SQLite returns first.
     */
    public com.telvetia.mt.model.talk.TalkMessage selectUnReadOldestMessage(int myId, int roomId) throws DbException {
        String selection = "SELECT * FROM VIEW_TALKS WHERE " +
                "userIdnfr=" + myId +
                " AND status=101" +
                " AND mainType=100" +
                " AND roomId=" + roomId +
                " ORDER BY deliveryTime ASC LIMIT 1";

        Cursor cursor = null;
        com.telvetia.mt.model.talk.TalkMessage message = null;
        try {
            cursor = database.rawQuery(selection, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The tid index is not checked here; the query selects every view column, so
                    // tid is expected to be present.
                    long tid = cursor.getLong(cursor.getColumnIndex("tid"));
                    if (tid != 0L) {
                        message = new com.telvetia.mt.model.talk.TalkMessage();
                        fillMessage(message, cursor);
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> selectUnReadOldestMessageInfo() : Select UnRead Oldest Message DATA From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Inserts one read record for a user and message; readTime is stored as given in DATE, and
     * selectReadDate and selectReadUsers return it unchanged. The insert result is not checked, so
     * a rejected row passes silently, while a thrown exception becomes a DbException.
     */
    public void insertTalkRead(int roomId, int tid, int userId, String readTime) throws DbException {
        try {
            ContentValues values = new ContentValues();
            values.put("ROOM_ID", roomId);
            values.put("TALK_ID", tid);
            values.put("USER_ID", userId);
            values.put("DATE", readTime);
            database.insert("TB_TALK_READ", null, values);
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
            throw exception;
        }
    }

    /**
     * 같은 방에 같은 tid 의 대화가 이미 있는지 확인한다.
     **/
    public boolean isDuplicateTalk(int myId, int roomId, int tid) throws DbException {
        // Counts rows of VIEW_TALKS for the same user, room and tid; any count above zero means
        // the talk is already stored. The ids are concatenated as integers.
        String sql = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + myId +
                " AND roomId=" + roomId +
                " AND tid=" + tid;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // SQLite names an unaliased result column after its expression text, so the
                    // count is found under "COUNT(1)"; the other COUNT queries here that look the
                    // column up by name rely on the same rule.
                    int count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                    if (count > 0) {
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> isDuplicateMessage() : Select Message Duplicate Receive Message From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 같은 방에 같은 tid, 같은 mainType 의 대화가 이미 있는지 확인한다.
     **/
    public boolean isDuplicateTalkByMainType(int myId, int roomId, int tid, int mainType) throws DbException {
        // Same check as isDuplicateTalk with mainType added, so one tid may be stored once per
        // main type without being reported as a duplicate.
        String sql = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + myId +
                " AND roomId=" + roomId +
                " AND tid=" + tid +
                " AND mainType=" + mainType;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                    if (count > 0) {
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> isDuplicateMessage() : Select Message Duplicate Receive Message From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 초대 또는 나감인 경우 deliveryTime 값이 같으면 중복이므로 이 경우 true 리턴
     **/
    public boolean isDuplicateInviteOrLeave(int myId, int roomId, long deliveryTime) throws DbException {
        // Only the time is compared for main type 300 rows; tid is not part of the match, so two
        // such events in one room at the same delivery time count as one. Example: a stored 300
        // row at time T makes any later 300 event for that room at T a duplicate.
        String sql = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + myId +
                " AND roomId=" + roomId +
                " AND mainType=300" +
                " AND deliveryTime=" + deliveryTime;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                    if (count > 0) {
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> isDuplicateMessage() : Select Message Duplicate Invite or Leave Message From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean isDuplicateMessageUuid(int roomId, String msgUuid) throws DbException {
        // messageUuid 로 이미 저장된 대화인지를 확인한다.
        String query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE " +
                "messageUuid=?" +
                " AND roomId=" + roomId;

        // The uuid is bound as a parameter while roomId is concatenated, and no user filter
        // applies. String.valueOf on a null uuid yields the text "null", which is then compared
        // literally. Both the query and the count go to the info log.
        Logger.info(TAG, "***** isDuplicateMessage : query == " + query);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(msgUuid)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                    Logger.info(TAG, "***** isDuplicateMessage : count = " + count);

                    if (count > 0) {
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> isDuplicateMessage() : Select Message Duplicate messageUuid Message From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reports whether TB_TALK_MEMBER has any row for the user id; a failure becomes a DbException.
     */
    public boolean isExistMember(int userId) throws DbException {
        String sql = "SELECT COUNT(1) FROM TB_TALK_MEMBER WHERE USERIDNFR=" + userId;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                int count = 0;
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                }

                if(count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> isExistMember() : Select Exist Member Count From TB_TALK_MEMBER Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Debug helper that logs every column of each TB_DOC_MEETING_ATTACH row for one meeting at
     * error level, followed by a separator. Any exception is printed and swallowed.
     */
    public void dumpMeetingAttach(int meetingId) {
        try {
            Cursor cursor = database.query("TB_DOC_MEETING_ATTACH", null, "meeting_id=?", new String[]{String.valueOf(meetingId)}, null, null, null);
            Log.e(TAG, "== 테스트 문서회의 첨부파일정보 ==");
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Log.e(TAG, "col : " + cursor.getColumnName(i) + ", val : " + cursor.getString(i));
                }
                Log.e(TAG, "-----------");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unfiltered form of selectAttachMessageListFiltered; passing null filters selects one of the
     * two query shapes chosen by AppConfig.ATTACH_TYPE_FILTER_ENABLED.
     */
    public ArrayList<com.telvetia.mt.model.AttachFile> selectAttachMessageListToRoom3(int myId, int selectedRoomId, long deliveryTime, boolean isUp) throws DbException {
        return selectAttachMessageListFiltered(myId, selectedRoomId, deliveryTime, isUp, null);
    }

    /**
     * Debug helper that logs every TB_DOC_MEETING row and then calls dumpMeetingAttach with that
     * row's meeting_id, so each meeting's attachments appear directly under it.
     */
    public void dumpMeetingDocs() {
        try {
            Cursor cursor = database.query("TB_DOC_MEETING", null, null, null, null, null, null);
            Log.e(TAG, "==== 테스트 문서회의 정보 ====");
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Log.e(TAG, "col : " + cursor.getColumnName(i) + ", val : " + cursor.getString(i));
                }
                dumpMeetingAttach(cursor.getInt(cursor.getColumnIndex("meeting_id")));
                Log.e(TAG, "---------------------------------");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging 처리를 하여 첨부 메시지 목록을 조회한다.
     * 
     * @param myIdnfr 계정ID
     * @param selectedRoomId 선택된 RoomID (-888 이면 전체 방)
     * @param deliveryTime 기준 시간
     * @param isUp Paging Up or Down
     * @param typeFilters 메시지 타입 목록
     * @return 첨부 메시지 목록, 결과가 없으면 null
     */
    public ArrayList<com.telvetia.mt.model.AttachFile> selectAttachMessageListFiltered(int myIdnfr, int selectedRoomId, long deliveryTime, boolean isUp, List<Integer> typeFilters) throws DbException {
        String selection;
        // Three base queries share the user and sub type 20 filters and the -888 all-rooms rule.
        // Without typeFilters, AppConfig.ATTACH_TYPE_FILTER_ENABLED limits message types to 5, 6
        // or 7; with typeFilters, status 203 is excluded and only the listed message types match.
        if (typeFilters == null) {
            if (AppConfig.ATTACH_TYPE_FILTER_ENABLED) {
                selection = "SELECT * FROM VIEW_TALKS WHERE " +
                        "userIdnfr=" + myIdnfr +
                        " AND subType=" + 20 +
                        " AND ( messageType=" + 5 +
                        " OR messageType=" + 6 +
                        " OR messageType=" + 7 + ")" +
                        (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "");
            } else {
                selection = "SELECT * FROM VIEW_TALKS WHERE " +
                        "userIdnfr=" + myIdnfr +
                        " AND subType=" + 20 +
                        (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "");
            }
        } else {
            // The filter values are joined with commas into the IN list; an empty list gives "in(
            // )", which SQLite accepts and which matches no row.
            selection = "SELECT * FROM VIEW_TALKS WHERE " +
                    "userIdnfr=" + myIdnfr +
                    " AND subType=" + 20 +
                    " AND status!=" + 203 +
                    (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "") +
                    " AND messagetype in( " + TextUtils.join(",", typeFilters) + " ) ";
        }

        // Paging around an anchor time. Up takes rows at or before the anchor, newest first, six
        // at most; down takes rows strictly after it, oldest first, five at most. Example: with
        // rows at 900, 1000 and 1100 and anchor 1000, up returns 1000 then 900 and down returns
        // 1100, so the anchor row appears only in the up page.
        String updown = "";
        if (isUp) {
            updown = " AND deliveryTime<=" + deliveryTime +
                    " ORDER BY deliveryTime DESC LIMIT 6";
        } else {
            updown = " AND deliveryTime>" + deliveryTime +
                    " ORDER BY deliveryTime ASC LIMIT 5";
        }

        selection += updown;

        com.telvetia.mt.model.AttachFile attachFile;
        ArrayList<com.telvetia.mt.model.AttachFile> messages = null;
        Logger.debug(TAG, "query == " + selection);
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selection, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // The list is created only when the cursor has rows, so callers get null
                    // rather than an empty list when nothing matches.
                    messages = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // A cursor without a tid column is stepped over row by row; rows with tid
                        // 0 add nothing, so the list can be shorter than the cursor.
                        int i = cursor.getColumnIndex("tid");
                        if (i == -1) {
                            cursor.moveToNext();
                            continue;
                        }
                        long tid = cursor.getLong(i);

                        if (tid != 0L) {
                            attachFile = readAttachment(cursor);
                            messages.add(attachFile);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Rewrites the ATTACHMENT JSON of one TB_ATTACHEMENT row identified by its IDX and TID. An
     * indexValue of 0 or below returns false without touching the table; selectAttachmentsByTid is
     * what sets a positive value. A failed encrypt is logged at debug level and the plain JSON is
     * stored. The update's row count is not checked, so true also comes back when no row matched.
     */
    public boolean updateAttachmentInfo(com.telvetia.mt.model.AttachFile attachFile) throws DbException {
        try {
            int tid = attachFile.getTid();
            int idx = attachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(attachFile);
                try {
                    jsonObj = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jsonObj);
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }

                ContentValues values = new ContentValues();
                values.put("ATTACHMENT", jsonObj);

                String query = "IDX=?" + " AND " + "TID=?";
                String[] bindArgs = {Integer.toString(idx), Integer.toString(tid)};

                // 데이터 수정
                database.update("TB_ATTACHEMENT", values, query, bindArgs);
            } else {
                ret = false;
            }
            return ret;
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
            throw exception;
        }
    }

    /**
     * Attachment list paged by an exclusive time bound: sub type 20, status other than 203, one
     * room or all with -888, and optionally a message type list, newest first up to limit. A
     * deliveryTime of 0 means no bound, so the first page is the newest limit rows and the next
     * page passes the oldest time seen. It returns an empty list, never null.
     */
    public List<com.telvetia.mt.model.AttachFile> selectAttachMessageList(int myIdnfr, int selectedRoomId, List filters, long deliveryTime, int limit) throws DbException {
        String selection;
        selection = "SELECT * FROM VIEW_TALKS WHERE " +
                "userIdnfr=" + myIdnfr +
                " AND subType=" + 20 +
                " AND status!=" + 203 +
                (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "") +
                (deliveryTime != 0 ? " AND deliveryTime < " + deliveryTime : "") +
                (filters != null ? " AND messagetype in( " + TextUtils.join(",", filters) + " ) " : "");

        // limit is concatenated into the query; in SQLite a negative LIMIT means no upper bound.
        String updown = " ORDER BY deliveryTime DESC  limit " + limit;

        selection += updown;

        com.telvetia.mt.model.AttachFile attachFile;
        List<com.telvetia.mt.model.AttachFile> messages = new ArrayList<>();
        Logger.debug(TAG, "query == " + selection);
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selection, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int i = cursor.getColumnIndex("tid");
                        if (i == -1) {
                            cursor.moveToNext();
                            continue;
                        }
                        long tid = cursor.getLong(i);

                        if (tid != 0L) {
                            attachFile = readAttachment(cursor);
                            messages.add(attachFile);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Same write as updateAttachmentInfo, but first stores title in the object's filePath; the
     * passed object is changed only when its index value is positive.
     */
    public boolean updateAttachmentTitle(com.telvetia.mt.model.AttachFile attachFile, String title) throws DbException {
        try {
            int tid = attachFile.getTid();
            int idx = attachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                attachFile.setFilePath(title);
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(attachFile);
                try {
                    jsonObj = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jsonObj);
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                ContentValues values = new ContentValues();
                values.put("ATTACHMENT", jsonObj);

                String query = "IDX=?" + " AND " + "TID=?";
                String[] bindArgs = {Integer.toString(idx), Integer.toString(tid)};

                database.update("TB_ATTACHEMENT", values, query, bindArgs);
            } else {
                ret = false;
            }
            return ret;
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
            throw exception;
        }
    }

    /**
     * Counts attachment messages of sub type 20 for a user, in one room or all with -888,
     * optionally by message type. It does not exclude status 203 the way selectAttachMessageList
     * does, so the count can include rows that list never returns.
     */
    public int countAttachMessageInRoom(int myIdnfr, int roomId, List filters) throws DbException {
        String selection;
        selection = "SELECT COUNT(1) FROM VIEW_TALKS WHERE " +
                "userIdnfr=" + myIdnfr +
                " AND subType=" + 20 +
                (roomId != -888 ? " AND roomId=" + roomId : "") +
                (filters != null ? " AND messagetype in( " + TextUtils.join(",", filters) + " ) " : "");

        int count = 0;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selection, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                }
            }
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Moves every attachment row from one room id to another, for all users; updateRoomMessage
     * does the same for TB_TALKS rows, scoped to one user.
     */
    public boolean updateAttachmentRoom(int fromRoomId, int toRoomId) throws DbException {
        try {
            ContentValues values = new ContentValues();
            values.put("ROOM_ID", toRoomId);

            String query = "ROOM_ID=?";
            String[] bindArgs = {Integer.toString(fromRoomId)};

            database.update("TB_ATTACHEMENT", values, query, bindArgs);
            return true;
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
            throw exception;
        }
    }

    /**
     * Reads TB_ATTACHEMENT directly rather than VIEW_TALKS and returns null when the tid has no
     * rows. Each item gets messageSubType through setMessageSubType and the tid from the argument.
     */
    public ArrayList<com.telvetia.mt.model.AttachFile> selectAttachmentsByTid(int tid, int messageSubType) throws DbException {
        String query = "SELECT * FROM TB_ATTACHEMENT WHERE TID=" + tid;

        com.telvetia.mt.model.AttachFile attachFile;
        ArrayList<com.telvetia.mt.model.AttachFile> messages = null;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    messages = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        attachFile = readAttachmentUpper(cursor);
                        attachFile.setMessageSubType(messageSubType);

                        // IDX becomes indexValue, which updateAttachmentInfo,
                        // updateAttachmentTitle and updateAttachmentName require above zero before
                        // writing an item back.
                        int idx = cursor.getColumnIndex("IDX");
                        if (idx >= 0) {
                            attachFile.setIndexValue(cursor.getInt(idx));
                        }
                        attachFile.setTid(tid);
                        messages.add(attachFile);

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("SELECT Exception ==> selectMessageInfo() : Select Message DATA From TB_ATTACHEMENT Table");
            throw exception;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Same write as updateAttachmentTitle, storing name in localFilePath; that path is what
     * fillMessage checks on disk to set attachStatus.
     */
    public boolean updateAttachmentName(com.telvetia.mt.model.AttachFile attachFile, String name) throws DbException {
        try {
            int tid = attachFile.getTid();
            int idx = attachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                attachFile.setLocalFilePath(name);
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(attachFile);
                try {
                    jsonObj = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jsonObj);
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                ContentValues values = new ContentValues();
                values.put("ATTACHMENT", jsonObj);

                String query = "IDX=?" + " AND " + "TID=?";
                String[] bindArgs = {Integer.toString(idx), Integer.toString(tid)};

                // 데이터 수정
                database.update("TB_ATTACHEMENT", values, query, bindArgs);
            } else {
                ret = false;
            }
            return ret;
        } catch(Exception e) {
            DbException exception = new DbException(e);
            exception.setErrorMessage("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
            throw exception;
        }
    }

	/**
	 * 대화방 즐겨찾기 개수 조회
	 *
	 * @param roomId
	 * @return
	 */
	public int selectBookmarkCount(int roomId) {
		// Counts the room's bookmark rows; the ORDER BY has no effect on the count. Any exception
		// is printed and 0 returned, so a failure looks the same as no bookmarks.
		int cnt = 0;
		Cursor cursor = null;
		try {

			cursor = database.query("TB_TALK_BOOKMARK", new String[] { "BOOKMARK_ID" }, "ROOM_ID=?",
					new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC"); // 등록일 기준으로 최신순

			cnt = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cnt;
	}

	/**
	 * 대화방 나가기 여부 업데이트
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param roomId
	 *            Talk Room ID
	 * @param isLeave
	 *            나가기 여부
	 * @throws DbException
	 */
	public boolean updateRoomLeave(int userIdnfr, int roomId, boolean isLeave) throws DbException {
		// IS_LEAVE is written as 1 or 0 for every row with this ROOM_ID, since userIdnfr is not in
		// the WHERE clause. fillRoom reads the flag into isOpened, selectRoomList and
		// selectRoomListOrdered filter on it, and countUnreadMessages only counts rooms where it
		// is 0.
		try {
			ContentValues values = new ContentValues();
			values.put("IS_LEAVE", isLeave ? 1 : 0);
			String[] whereArgs = new String[] { Integer.toString(roomId) };
			database.update("TB_TALK_ROOMS", values, "ROOM_ID=?", whereArgs);
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
			throw ex;
		}
	}

	/**
	 * 회의 메타 정보 조회
	 * 
	 * @param talkId
	 */
	public MeetingInfo selectMeetingByTalk(int talkId) {
		// Only the first TB_DOC_MEETING row for the talk is used. documents are loaded with
		// selectAttachmentsByTid, each stamped with sub type 50, and are null when the talk has no
		// attachment rows. extJson, written by insertMeetingInfo, is parsed into reserveInfo when
		// non-empty. Any error is printed and swallowed, and info is returned as far as it was
		// filled, or null if no row was read.
		final String whereClause = "talk_id = ?";
		final String[] whereArgs = { String.valueOf(talkId) };
		MeetingInfo info = null;
		Cursor cursor = null;
		try {
			cursor = database.query("TB_DOC_MEETING", null, whereClause, whereArgs, null, null, null);
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				info = new MeetingInfo();
				/* ================================================= */
				info.meetingId = cursor.getInt(cursor.getColumnIndex("meeting_id"));
				info.roomId = cursor.getInt(cursor.getColumnIndex("room_id"));
				info.talkId = cursor.getInt(cursor.getColumnIndex("talk_id"));
				info.status = cursor.getInt(cursor.getColumnIndex("status"));
				info.title = cursor.getString(cursor.getColumnIndex("title"));
				info.endDate = cursor.getString(cursor.getColumnIndex("end_date"));
				info.regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
				/* ================================================= */
				ArrayList<AttachFile> attachList = selectAttachmentsByTid(talkId, 50);
				info.documents = attachList;
				/* ================================================= */
				final String strExtJson = cursor.getString(cursor.getColumnIndex("extJson"));
				if (!TextUtils.isEmpty(strExtJson)) {
					info.reserveInfo = new Gson().fromJson(strExtJson, ReserveInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}

	public int selectBookmarkId(int roomId, int talkId) {
		// Returns the BOOKMARK_ID of the first bookmark row for the room and talk, or -1 when none
		// exists or the query fails; the loop breaks after one row.
		int bookmarkId = -1;
		Cursor cursor = null;
		try {

			cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=? AND TALK_ID=?",
					new String[] { String.valueOf(roomId), String.valueOf(talkId) }, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					bookmarkId = cursor.getInt(cursor.getColumnIndex("BOOKMARK_ID"));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkId;
	}

	public void updateMeetingStatus(int meetingId, int status) {
		// Sets the status of one meeting row. Unlike updateMeetingEndStatus there is no try, so
		// SQLite exceptions reach the caller unwrapped.
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		database.update("TB_DOC_MEETING", contentValues, "meeting_id=?", new String[] { String.valueOf(meetingId) });
	}

	public void updateMeetingEndStatus(int meetingId, int roomId, String talkDate) throws DbException {
		// Marks a meeting finished with status 2 and the given end date, replacing the 0 and ""
		// that insertMeetingInfo starts with. The row is matched by meeting_id alone.
		try {
			final ContentValues contentValues = new ContentValues();
			contentValues.put("status", 2);
			contentValues.put("end_date", talkDate);
			database.update("TB_DOC_MEETING", contentValues//
					, "meeting_id=?"//
					, new String[] { String.valueOf(meetingId) });
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("updateMeetingStatus");
			throw ex;
		}
	}

	/**
	 * 북마크 메시지 목록 조회
	 *
	 * @param roomId
	 *            Talk Room ID (-888 이면 전체)
	 * @param filter
	 *            필터 정보
	 * @return Bookmark 메시지 리스트
	 */
	public List<TalkBookmarkDto> selectBookmarks(int roomId, List<Integer> filter) {
		// For -888 every bookmark is returned and filter is ignored; otherwise filter, when given,
		// limits the room's bookmarks to the listed TALK_ID values. Results come newest REG_DATE
		// first. Each item then runs selectMemberInfo for its sender, one query per bookmark, and
		// gets null when the sender has no member row. An exception is printed and the bookmarks
		// collected so far are returned.
		List<TalkBookmarkDto> bookmarks = new ArrayList<TalkBookmarkDto>();
		Cursor cursor = null;
		try {
			if (roomId == -888) {
				cursor = database.query("TB_TALK_BOOKMARK", null, null, null, null, null, "REG_DATE DESC"); // 등록일 기준으로 최신순
			} else {
				if (filter != null) {
					cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=? AND TALK_ID IN(" + TextUtils.join(",", filter) + ")", new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC");
				} else {
					cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=?", new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC");
				}
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TalkBookmarkDto tbDto = new TalkBookmarkDto(cursor.getInt(cursor.getColumnIndex("BOOKMARK_ID")) // 즐겨찾기
							, cursor.getInt(cursor.getColumnIndex("ROOM_ID")) // 방
							, cursor.getInt(cursor.getColumnIndex("TALK_ID")) // 메시지
							, cursor.getString(cursor.getColumnIndex("MSG_ID"))
							, cursor.getString(cursor.getColumnIndex("MSG"))
							, cursor.getString(cursor.getColumnIndex("MSG_DATE"))
							, cursor.getInt(cursor.getColumnIndex("MSG_SENDER"))
							, cursor.getString(cursor.getColumnIndex("REG_DATE"))
					);

					tbDto.setSenderProfile(selectMemberInfo(tbDto.getMsgSender()));
					bookmarks.add(tbDto);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarks;
	}

	/**
	 * Member 즐겨찾기, 참석 정보 수정
	 *
	 * @param targetUserProfile
	 *            사용자 정보
	 * @return 항상 true
	 * @throws DbException
	 */
	public boolean updateMemberExtras(UserProfile targetUserProfile) throws DbException {
		// Rewrites only the TEMP1 to TEMP3 columns that readSender reads as isFavorite, favoriteId
		// and attendance, leaving the name and contact columns alone. Zero matched rows still
		// return true.
		try {
			ContentValues values = new ContentValues();
			values.put("TEMP1", targetUserProfile.isFavorite() ? "Y" : "N"); // 즐겨찾기 여부
			values.put("TEMP2", targetUserProfile.getFavoriteId()); // 즐겨찾기 아이디
			values.put("TEMP3", targetUserProfile.getAttendance());
			database.update("TB_TALK_MEMBER", values, "USERIDNFR=?", new String[] { Integer.toString(targetUserProfile.getId()) });
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMemberInfo() : Update Member Information To TB_TALK_MEMBER Table");
			throw ex;
		}
	}

	/**
	 * 대화방 전체 개수 조회
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @return
	 * @throws DbException
	 */
	public int selectTotalRoomCount(int userIdnfr) throws DbException {
		// Counts the user's rooms of room type 0, 10 or 50 only; countRooms instead filters by
		// room id, so the two totals can differ.
		String strSelectSQL = "SELECT COUNT(1) FROM VIEW_TALK_ROOMS WHERE userIdnfr=" + userIdnfr //
				+ " AND (roomType = 0 OR roomType = 10 OR roomType = 50)";
		Cursor cursor = null;
		int nCount;
		try {
			cursor = database.rawQuery(strSelectSQL, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			} else {
				nCount = 0;
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("SELECT Exception ==> selectTotalCountRoom() : Select Room Total Count From VIEW_TALK_ROOMS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return nCount;
	}

	/**
	 * Member 정보 수정(대화방)
	 *
	 * @param targetUserProfile
	 *            사용자 정보
	 * @return 항상 true
	 * @throws DbException
	 */
	public boolean updateMemberInfo(UserProfile targetUserProfile) throws DbException {
		// Rewrites every member column for the USERIDNFR, with the same five fields encrypted that
		// readSender decrypts; insertMember is the inserting counterpart. The update's row count
		// is not checked, so zero matched rows still return true.
		try {
			String userName = targetUserProfile.getName();
			String email = targetUserProfile.getEmail();
			String mobile = targetUserProfile.getMobile();
			String sphone = targetUserProfile.getOffice();
			String hphone = targetUserProfile.getHome();
			// Each encrypt runs in one shared try, so a failure stops the rest. For example, if
			// the email encrypt throws, NAME is stored encrypted while EMAIL, MOBILE, OFFICE and
			// HOME keep the raw profile values.
			try {
				userName = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(targetUserProfile.getName()));
				email = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(targetUserProfile.getEmail()));
				mobile = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(targetUserProfile.getMobile()));
				sphone = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(targetUserProfile.getOffice()));
				hphone = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(targetUserProfile.getHome()));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			ContentValues values = new ContentValues();
			values.put("USERIDNFR", targetUserProfile.getId()); // 유저 아이디
			values.put("NAME", userName);
			values.put("COMPANY", targetUserProfile.getCompany());
			values.put("PARENT_NAME", targetUserProfile.getParentName());
			values.put("DEPT_NAME", targetUserProfile.getDeptName());
			values.put("TASK", targetUserProfile.getTask());
			values.put("POSITION", targetUserProfile.getPosition());
			values.put("DUTY", targetUserProfile.getDuty());
			values.put("EMAIL", email);
			values.put("MOBILE", mobile);
			values.put("OFFICE", sphone);
			values.put("HOME", hphone);
			values.put("PIC_URL", targetUserProfile.getPictureUrl());
			values.put("COMMENT", targetUserProfile.getSenderComment());

			values.put("TEMP1", targetUserProfile.isFavorite() ? "Y" : "N"); // 즐겨찾기 여부
			values.put("TEMP2", targetUserProfile.getFavoriteId()); // 즐겨찾기 아이디
			values.put("TEMP3", targetUserProfile.getAttendance()); // 참석 여부

			database.update("TB_TALK_MEMBER", values, "USERIDNFR=?", new String[] { Integer.toString(targetUserProfile.getId()) });
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMemberInfo() : Update Member Information To TB_TALK_MEMBER Table");
			throw ex;
		}
	}

	/**
	 * 첨부파일 메시지(subType 20) 개수 조회
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param roomId
	 *            Talk Room ID
	 * @param deliveryTime
	 *            타임 스탬프 시간
	 * @return
	 * @throws DbException
	 */
	public int selectAttachMessageCount(int userIdnfr, int roomId, long deliveryTime) throws DbException {
		final boolean printLog = AppConfig.debugFlagD;
		// Counts the user's attachment messages of sub type 20 in a room strictly before
		// deliveryTime, that is, how many such items are older than the anchor.
		String strSelectSQL = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userIdnfr //
				+ " AND subType=20" //
				+ " AND roomId=" + roomId//
				+ " AND deliveryTime<" + deliveryTime;
		Cursor cursor = null;
		int nCount = 0;
		try {
			cursor = database.rawQuery(strSelectSQL, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("SELECT Exception ==> selectCurrentPositionAttachMessage() : Select Attachment Message Current Count From TB_TALKS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return nCount;
	}

	/**
	 * 메시지 본문 업데이트 (MAIN_TYPE 300)
	 * 
	 * @param userId
	 * @param roomId
	 * @param deliveryTime
	 * @param msgBody
	 * @throws DbException
	 */
	public void updateMessageContent(int userId, int roomId, long deliveryTime, MessageBody msgBody) throws DbException {
		// Replaces the whole MESSAGE of main type 300 rows matched by user, room and exact
		// delivery time, the same key isDuplicateInviteOrLeave checks. A null msgBody serializes
		// with Gson to the text "null". The number of matched rows is only logged.
		try {
			final Gson gson = new GsonBuilder().create();
			String strMessage = gson.toJson(msgBody);
			// If the encrypt throws, the plain JSON of msgBody is stored unchanged.
			try {
				strMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(strMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			ContentValues cVal = new ContentValues();
			cVal.put("MESSAGE", strMessage); // 기존 메시지
												// 본문 전체를
												// 교체

			String whereClause = "USERIDNFR=? and TALK_ROOM_ID=? and MAIN_TYPE=? and DELIVERY_TIME=?";

			String[] whereArgs = new String[] { Integer.toString(userId), Integer.toString(roomId), Integer.toString(300), Long.toString(deliveryTime) };
			int count = database.update("TB_TALKS", cVal, whereClause, whereArgs);
			Logger.info(TAG, "updateMessageInfo, count : " + count);
		} catch (Exception e) {
			// The exception is rethrown as a DbException.
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
			throw ex;
		}
	}

	/**
	 * 만료대상 메시지 개수 조회
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param roomId
	 *            Talk Room ID
	 * @param deliveryTime
	 *            타임 스탬프 시간
	 * @return
	 * @throws DbException
	 */
	public int selectDeleteCount(int userIdnfr, int roomId, int deliveryTime) throws DbException {
		// Counts the user's messages in the room older than deliveryTime. The extra clause keeps
		// only room ids above 0 or equal to -999, so for any other roomId the count is 0: roomId 0
		// always gives 0, roomId 5 counts normally. deliveryTime is an int here, while the other
		// time parameters in this class are long.
		String strSelectSQL = "SELECT COUNT(1) FROM VIEW_TALKS WHERE " + "userIdnfr=" + userIdnfr//
				+ " AND " + "roomId=" + roomId //
				+ " AND " + "deliveryTime<" + deliveryTime //
				+ " AND (roomId > 0"//
				+ " OR roomId=-999)";
		Cursor cursor = null;
		int nCount = 0;
		try {
			cursor = database.rawQuery(strSelectSQL, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("SELECT Exception ==> selectDeleteCount() : Select Message Expire Message Count From TB_TALKS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return nCount;
	}

	/**
	 * 첨부파일 메시지 업데이트
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param afInfo
	 *            첨부파일 정보
	 * @throws DbException
	 */
	public boolean updateMessageAttachment(int userIdnfr, AttachFile afInfo) throws DbException {
		// Rewrites the ATTACHMENT of the user's message row whose TID is the attachment's tid, so
		// afInfo must carry the tid of its message. Returns true whenever nothing threw.
		try {
			final Gson gson = new GsonBuilder().create();
			// ATTACHMENT defaults to an empty string, and a failed encrypt stores the plain JSON.
			String strAttach = "";
			if (afInfo != null) {
				strAttach = gson.toJson(afInfo);
				try {
					strAttach = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strAttach);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			ContentValues cVal = new ContentValues();
			cVal.put("ATTACHMENT", strAttach);

			String whereClause = "TID=? AND USERIDNFR=?";
			String[] whereArgs = new String[] { Integer.toString(afInfo.getTid()), Integer.toString(userIdnfr) };

			database.update("TB_TALKS", cVal, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
			throw ex;
		}
	}

	/**
	 * 첫 메시지 Delivery Time 조회
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param roomId
	 *            Talk Room ID
	 * @return TB_TALKS 테이블 DELIVERY_TIME FILED 데이터 (yyyyMMddHHmm)
	 * @throws DbException
	 */
	public String selectFirstDeliveryTime(int userIdnfr, int roomId) throws DbException {
		// Takes the earliest deliveryTime of the user's room and passes it as a string to
		// DateUtils.format with the yyyyMMddHHmm pattern; returns "" when the room has no rows or
		// the time is 0 or below.
		String strSelectSQL = "SELECT deliveryTime FROM VIEW_TALKS WHERE userIdnfr="
				+ userIdnfr//
				+ " AND roomId="
				+ roomId//
				+ " ORDER BY deliveryTime ASC LIMIT 1";
		Cursor cursor = null;
		String result = "";
		try {
			cursor = database.rawQuery(strSelectSQL, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long deliveryTime = cursor.getLong(cursor.getColumnIndex("deliveryTime"));
				if (deliveryTime > 0) {
					result = DateUtils.format("" + deliveryTime, "yyyyMMddHHmm");
				}
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("SELECT Exception ==> selectFirstMessageDeliveryTime() : Select Message First DELIVERY_TIME DATA From TB_TALKS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public boolean updateMessage(int userIdnfr, TalkMessage tMessage) throws DbException {
		// Rewrites an existing TB_TALKS row found by TID and the userIdnfr argument, mapping and
		// encrypting fields as insertMessage does. TID, MESSAGE_UUID and MY_MENTION_YN are not
		// written. USERIDNFR is set from readCount, so a row can be given a different owner than
		// the one used to find it. The matched count is only logged and true is returned.
		try {
			final Gson gson = new GsonBuilder().create();
			// For type 4 the caller's message field is overwritten with the talkInfo JSON before
			// encryption, so the object changes even if the update later fails.
			if (tMessage.type == 4) {
				// 메시지 내용(tMessage.message)에 저장되는 대화방 상태 정보
				tMessage.message = gson.toJson(tMessage.talkInfo);
			}
			String strMessage = tMessage.message;
			// Each field below has its own try, so a failed encrypt leaves only that field as
			// given and the rest are still processed.
			try {
				strMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(strMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			String strAttach = "";
			if (tMessage.user != null) {
				strAttach = gson.toJson(tMessage.user);
				try {
					strAttach = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strAttach);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			String strOgTag = "";
			if (tMessage.event != null) {
				strOgTag = gson.toJson(tMessage.event);
				try {
					strOgTag = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strOgTag);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			// subject and hostName go to encrypt without StringUtils2.nullToEmpty, unlike the body
			// and hostTitle; a failure keeps the raw value for that column only.
			String orgTalkUserName = tMessage.subject;
			try {
				orgTalkUserName = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgTalkUserName);
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			String orgTalkUserPosition = tMessage.hostName;
			try {
				orgTalkUserPosition = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgTalkUserPosition);
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			String orgTalkMessage = tMessage.hostTitle;
			try {
				orgTalkMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(orgTalkMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			// The column pairing mirrors what fillMessage reads back, so a change here needs the
			// same change there and in insertMessage.
			ContentValues cVal = new ContentValues();
			cVal.put("USERIDNFR", tMessage.readCount); // 수신자 ID
			cVal.put("TALK_ROOM_ID", tMessage.seqNo); // 대화방 ID
			cVal.put("SENDER_USERIDNFR", tMessage.senderId); // 송신자 ID
			cVal.put("MAIN_TYPE", tMessage.status);
			cVal.put("SUB_TYPE", tMessage.size);
			cVal.put("MESSAGE_TYPE", tMessage.type);
			cVal.put("MESSAGE", strMessage);
			cVal.put("ATTACHMENT", strAttach);
			cVal.put("OGTAG", strOgTag);
			cVal.put("STATUS", tMessage.viewMode); // 상태 값
			cVal.put("STATUS_MEMBER_IDS", tMessage.targetIds); // 상태
																// 값
																// 대상자
																// 아이디
			cVal.put("RECEIVER_MEMBER_IDS", tMessage.topicName); // 메시지
																	// 수신자
																	// 아이디
			cVal.put("DELIVERY_TIME", tMessage.timestamp); // 메시지
															// 발송시간
			cVal.put("ATTACHMENT_COUNT", tMessage.priority); // 첨부
																// 메시지
																// 개수
			cVal.put("ORG_TALK_ID", tMessage.commentCount); // 원 메시지
															// 아이디
			cVal.put("ORG_USER_NAME", orgTalkUserName);
			cVal.put("ORG_USER_POSITION", orgTalkUserPosition);
			cVal.put("ORG_MESSAGE", orgTalkMessage);

			String whereClause = "TID=? AND USERIDNFR=?";
			String[] whereArgs = new String[] { Integer.toString(tMessage.talkId), Integer.toString(userIdnfr) };

			int update = database.update("TB_TALKS", cVal, whereClause, whereArgs);
			Logger.info(TAG, "updateMessageInfo, count : " + update);

			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
			throw ex;
		}
	}

	/**
	 * 선택된 대화방의 마지막 메시지 1건 조회
	 *
	 * @param userIdnfr
	 *            사용자 ID
	 * @param roomId
	 *            Talk Room ID
	 * @param isGroup
	 *            true 이면 subType 99 메시지 포함
	 * @return TalkMessage Object
	 * @throws DbException
	 */
	public TalkMessage selectLastMessage(int userIdnfr, int roomId, boolean isGroup) throws DbException {
		String strSelectSQL = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userIdnfr;
		if (!isGroup) {
			strSelectSQL += " AND subType<>99";
		}
		// Status 203 is excluded here as in the filtered attachment lists, so such a row never
		// becomes the room's last message.
		strSelectSQL += " AND STATUS<>203";
		strSelectSQL += " AND roomId=" + roomId + " ORDER BY deliveryTime DESC LIMIT 1";

		Cursor cursor = null;
		TalkMessage tMessage = null;
		int index = -1;
		try {

			cursor = database.rawQuery(strSelectSQL, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				index = cursor.getColumnIndex("tid");
				// The tid index is not checked; with SELECT * the view's tid column is expected to
				// be present.
				if (cursor.getLong(index) != 0) {
					tMessage = new TalkMessage();
					fillMessage(tMessage, cursor);
				}
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("SELECT Exception ==> selectLastMessageInfo() : Select Message Last DATA From TB_TALKS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return tMessage;
	}

	/**
	 * 메시지 읽음 상태 업데이트 (MAIN_TYPE 100)
	 * 
	 * @param userIdnfr
	 *            수신자 아이디
	 * @param tid
	 *            메시지 ID
	 * @param roomId
	 *            대화방 ID
	 * @throws DbException
	 */
	public boolean updateMessageRead(int userIdnfr, int tid, int roomId) throws DbException {

		// Sets STATUS 102 on one received message of main type 100. The unread queries all select
		// status 101, so the message leaves countUnreadMessages, countUnreadMessagesInRoom and the
		// unread lists. A matching row at any other status is also set to 102.
		try {
			ContentValues cVal = new ContentValues();
			cVal.put("STATUS", 102);

			String whereClause = "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=? AND MAIN_TYPE=?";
			String[] whereArgs = new String[] { Integer.toString(roomId), Integer.toString(tid), Integer.toString(userIdnfr), Integer.toString(100) };
			database.update("TB_TALKS", cVal, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.setErrorMessage("UPDATE Exception ==> updateMessageRead() : Update Message STATUS To TB_TALKS Data");
			throw ex;
		}
	}

	/*******************************************
	 * 자료수정 (Method : UPDATE) 
	 *******************************************/
	
	/** 대화방 APPROVAL_STATUS 정보 수정 
	 * @param roomId 수정할 대화방 Id
	 * @param approvalStatus 저장할 APPROVAL_STATUS 값
	 */
	public boolean updateApprovalStatus (int roomId, int approvalStatus) throws DbException {
		// Writes approvalStatus into APPROVAL_STATUS for every row with this ROOM_ID, whatever
		// the owning user.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET APPROVAL_STATUS = ? WHERE ROOM_ID = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			// fillRoom reads APPROVAL_STATUS back into room.sortOrder.
			values.put("APPROVAL_STATUS", approvalStatus);
			
			String whereClause = "ROOM_ID=?";
			String[] whereArgs = new String[]{Integer.toString(roomId)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateSendLock() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}
	
	// 회의록 정보 조회
	public MeetingInfo selectMeetingInfo(int meeting_id){
		// Same lookup as selectMeetingByTalk but by meeting_id, and reserveInfo is not parsed.
		// documents come from the meeting's talk id with sub type 50. Errors are printed and
		// swallowed; the result is returned as far as it was filled, or null.
		MeetingInfo result = null;
		
		Cursor cursor = null;
		
		String selection = "meeting_id = ?";
		String[] selectionArgs = new String[] {String.valueOf(meeting_id)};
		
		try{
			cursor =  database.query("TB_DOC_MEETING", null, selection, selectionArgs, null, null, null);
			if(cursor.getCount() > 0 && cursor.moveToNext()) {
				result = new MeetingInfo();

				result.meetingId = cursor.getInt(cursor.getColumnIndex("meeting_id"));
				result.roomId = cursor.getInt(cursor.getColumnIndex("room_id"));
				result.talkId = cursor.getInt(cursor.getColumnIndex("talk_id"));
				result.status = cursor.getInt(cursor.getColumnIndex("status"));
				result.title = cursor.getString(cursor.getColumnIndex("title"));
				result.endDate = cursor.getString(cursor.getColumnIndex("end_date"));
				result.regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
				
				// 첨부 유형 50의 첨부 목록
				ArrayList<AttachFile> attachmentList = selectAttachmentsByTid(result.talkId, 50);
				result.documents = attachmentList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/** 대화방 즐겨찾기 여부 수정 
	 * @param roomId 수정할 대화방 Id, isFavorite - 즐겨찾기 여부
	 */
	public boolean updateRoomFavorite (int roomId, boolean isFavorite) throws DbException {
		// IS_FAVORITE is stored as 1 or 0 for every row of the room; fillRoom reads it into
		// room.isNew.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET IS_FAVORITE = ? WHERE ROOM_ID = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("IS_FAVORITE", (isFavorite ? 1 : 0));
			
			String whereClause = "ROOM_ID=?";
			String[] whereArgs = new String[]{Integer.toString(roomId)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomFavorite() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}
	
	
	/*******************************************
	 * 자료검색  (조건 단위)
	 *******************************************/
	
	/** 유저 정보를 검색한다.  
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저
	 * @return UserProfile 대화방에 사용자 정보
	 */
	public UserProfile selectMemberInfo(int userIdnfr) throws DbException {
		// Aliases TB_TALK_MEMBER columns to the sender-prefixed names readSender expects, so
		// member rows and message rows share one parser. Returns null when no row exists or the
		// stored id is 0 or below; otherwise the profile with its five encrypted fields decrypted.
		Cursor cursor = null;

		String selectQuery = "SELECT "
				+ "USERIDNFR AS senderIdnfr, "
				+ "NAME AS senderName, "
				+ "COMPANY AS senderCompany, "
				+ "PARENT_NAME AS senderParentName, "
				+ "DEPT_NAME AS senderDeptName, "
				+ "TASK AS senderTask, "
				+ "POSITION AS senderPosition, "
				+ "DUTY AS senderDuty, "
				+ "EMAIL AS senderEmail, "
				+ "MOBILE AS senderMobile, "
				+ "OFFICE AS senderOffice, "
				+ "HOME AS senderHome, "
				+ "PIC_URL AS senderPicUrl, "
				+ "COMMENT AS senderComment, "
				+ "TEMP1 as isFavorite, "
				+ "TEMP2 as favoriteId, "	
				+ "TEMP3 as attendance "	
				+ "FROM TB_TALK_MEMBER" 
				+ " WHERE USERIDNFR=" + userIdnfr;
		
		UserProfile sender = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				int index;
				cursor.moveToFirst();
				
				// index holds the user id value here, not a column index.
				index = cursor.getInt(cursor.getColumnIndex("senderIdnfr"));
				if(index > 0){
					sender = readSender(cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMemberInfo() : Select MemberInfo DATA From TB_TALK_MEMBER Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sender;
	}

	/** 메시지의 대화방 Id를 수정한다.
	 * @param newRoomId 신규 방 Id, tid - 업데이트할 메시지 Id, userIdnfr - 사용자
	 */
	public boolean updateRoomId (int newRoomId, int tid, int userIdnfr) throws DbException {
		// Moves one message of the user to another room by rewriting TALK_ROOM_ID; attachment rows
		// in TB_ATTACHEMENT keep their ROOM_ID.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALKS SET TALK_ROOM_ID = ? WHERE TID = ? AND USERIDNFR = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("TALK_ROOM_ID", newRoomId);
			
			String whereClause = "TID=? AND USERIDNFR=?";
			String[] whereArgs = new String[]{Integer.toString(tid), Integer.toString(userIdnfr)};
			database.update("TB_TALKS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomId() : Update Message RoomId To TB_TALKS Data");
			throw exception;
		}

		return isSuccess;
	}
	
	/** 사용자의 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, lastMessageId - 기준 메시지 Id, count - 최대 개수, firstPage - 첫 페이지 여부
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public List<TalkMessage> selectMessageAll(int userIdnfr, int lastMessageId, int count, boolean firstPage) throws DbException {

		// Pages through all of the user's messages by descending tid rather than by time. The
		// first page ignores lastMessageId; later pages take tids strictly below it, so callers
		// pass the smallest tid seen. Example: after a page ending at tid 500 with count 20, the
		// next call returns up to 20 rows with tid below 500. Rows with tid 0 are still added as
		// empty TalkMessage objects.
		List<TalkMessage> messages = new ArrayList<TalkMessage>();
		
		Cursor cursor = null;
		
		String conditionQuery = "";
		String[] args;
		if(firstPage == true) {
			args = new String[]{String.valueOf(userIdnfr)};
			conditionQuery = "userIdnfr = ?";
		}else {
			args = new String[]{String.valueOf(userIdnfr), String.valueOf(lastMessageId)};
			conditionQuery = "userIdnfr = ? AND tid < ?";	
		}
		
		String orderByQuery = "tid DESC";
		String limitQuery = String.valueOf(count);
		
		try {
			cursor = database.query("VIEW_TALKS", null, conditionQuery, args, null, null, orderByQuery, limitQuery);
			
			if (cursor.getCount() > 0) {
				long rowTid = 0L;
				
				while (cursor.moveToNext()) {
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					if (clmIndex == -1) {
						// continue still advances because moveToNext is the loop condition.
						continue;
					}
					
					rowTid = cursor.getLong(clmIndex);
					if (rowTid != 0) {
						fillMessage(message, cursor);
					}

					messages.add(message);
				}
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMessageAll() : Select Message List DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return messages;
	}
	
	public boolean updateRoomInfo (int userIdnfr, TalkRoom room, int roomId) throws DbException {
		// Rewrites the main columns of one user's room row with the same conversions as
		// insertRoom. ROOM_ID and USERIDNFR are written from the room object while the row is
		// found by the arguments, so a room whose roomId differs moves the row: roomId 5 with
		// room.roomId 9 turns the row for 5 into a row for 9. IS_SEND_LOCK, IS_FAVORITE,
		// APPROVAL_STATUS, IS_PIN and IS_LEAVE are not written and keep their values.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// 암호화 토크 메시지 처리 (중요정보 노출 제한)
			//===============================================================================================================//
			Gson gson = null;
			// Unlike insertRoom, nullToEmpty is applied inside the encrypt call; on failure
			// encryptedMessage keeps the raw lastMessage.
			String encryptedMessage = room.lastMessage;
			try{
				encryptedMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(room.lastMessage));
			} catch (Exception e) {
				Logger.w(TAG, e.getMessage());
			}
			
			gson = new GsonBuilder().create();

			String strUserProfile = "";
			if(room.attachment != null){
				strUserProfile = gson.toJson(room.attachment);

				try{
					strUserProfile = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strUserProfile);
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				}
			}
			
			String strNotice = "";
			if(room.notice != null){
				gson = new GsonBuilder().create();
				strNotice = gson.toJson(room.notice);

				try{
					strNotice = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strNotice);
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				}
			}
			
			gson = new GsonBuilder().create();
			// SETTINGS is stored without encryption, as in insertRoom, because fillRoom parses it
			// directly.
			String strAlarm = gson.toJson(room.alarmOption);
			
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET ROOM_ID = ?, USERIDNFR = ?, TERMINAL_TYPE = ?, ROOM_TYPE = ?, MEMBER_TYPE = ?,
			// TITLE = ?, HOST_ID = ?, PICTURE_URL = ?, GROUP_ID = ?, MEMBER_IDS = ?, MEMBER_INFO = ?, SETTINGS = ?, 
			// NOTICE_INFO = ?, LAST_UPDATE_TIME = ?, TALK_LIST_SYNC = ? 
			// WHERE ROOM_ID = ? AND USERIDNFR = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			
			values.put("ROOM_ID", room.roomId);
			values.put("USERIDNFR", room.ownerId);
			values.put("TERMINAL_TYPE", room.state);
			values.put("ROOM_TYPE", room.roomType);
			values.put("MEMBER_TYPE", room.unreadCount);
			values.put("TITLE", encryptedMessage);
			values.put("HOST_ID", room.messageCount);
			values.put("PICTURE_URL", room.senderName);
			values.put("GROUP_ID", room.sequence);
			values.put("MEMBER_IDS", room.memberIds);
			values.put("MEMBER_INFO", strUserProfile);		// 사용자 정보는 Json 문자열로 저장한다.
			values.put("SETTINGS", strAlarm);
			values.put("NOTICE_INFO", strNotice);
			values.put("LAST_UPDATE_TIME", room.lastTime);
			values.put("TALK_LIST_SYNC", room.messageType);
			
			String whereClause = "ROOM_ID=? AND USERIDNFR=?";
			String[] whereArgs = new String[]{Integer.toString(roomId), Integer.toString(userIdnfr)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomInfo() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	/** 해당 메시지를 검색한다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, tid 검색하고자 하는 메시지 Id
	 * @return TalkMessage 요청한 메시지를 반환
	 */
	public TalkMessage selectMessageInfo(int userIdnfr, int tid) throws DbException {
		// Finds one message by tid and user; null when no row matches or its tid is 0.
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
			+ " WHERE tid=" + tid
			+ " AND userIdnfr=" + userIdnfr;
		
		TalkMessage message = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				long rowTid = 0L;
				cursor.moveToFirst();
				
				rowTid = cursor.getLong(cursor.getColumnIndex("tid"));
				if (rowTid != 0) {
					message = new TalkMessage();
					fillMessage(message, cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMessageInfo() : Select Message DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return message;
	}
	
	/** 대화방 정보의 동기화 정보를 저장한다.
	 * @param roomId 수정할 대화방 Id
	 * @param roomSync 신규 대화방 동기화 정보
	 */
	public boolean updateRoomInfoSync (int userIdnfr, TalkRoom room, int roomId, short roomSync, TalkMessage message) throws DbException {
		// Writes TALK_LIST_SYNC, and LAST_UPDATE_TIME from message.timestamp when a message is
		// given, to the user's room row. selectSyncedRoomList lists rooms whose talkListSync is 1,
		// so this flag decides membership there.
		boolean isSuccess = false;

		try{
			ContentValues values = new ContentValues();
			
			if(message != null) {
				values.put("LAST_UPDATE_TIME", message.timestamp);	// 최종 대화 일시로 수정
			}
			values.put("TALK_LIST_SYNC", roomSync);
			
			String whereClause = "ROOM_ID=? AND USERIDNFR=?";
			String[] whereArgs = new String[]{Integer.toString(roomId), Integer.toString(userIdnfr)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomInfoSync() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	/** 시간으로 메시지 검색 */
	public TalkMessage selectMessageInfoByTime(int userIdnfr, int roomId, long deliveryTime) throws DbException {
		// Finds a message by room and exact delivery time with no user filter; if several rows
		// match, the first one SQLite returns is used. fillRoom relies on this to name the file of
		// a room's last message.
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
			+ " WHERE roomId=" + roomId
			+ " AND deliveryTime=" + deliveryTime;
		
		
		TalkMessage message = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				long rowTid = 0L;
				cursor.moveToFirst();
				
				rowTid = cursor.getLong(cursor.getColumnIndex("tid"));
				if (rowTid != 0) {
					message = new TalkMessage();
					fillMessage(message, cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMessageInfo() : Select Message DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return message;
	}
	
	
	/** 대화방의 공지 정보를 갱신 
	 * @param roomId 수정할 대화방 Id, room - 공지 정보를 포함 
	 */
	public boolean updateRoomInfoToNoticeInfo (int userIdnfr, TalkRoom room, int roomId) throws DbException {
		// With no notice, NOTICE_INFO is cleared to an empty string. As in updateRoomInfo, the
		// cipher result falls back to the plain JSON if the call throws.
		boolean isSuccess = false;

		try{
			String strNotice = "";
			if(room.notice != null){
				// Plain Gson and GsonBuilder().create() serialize with the same defaults, so the
				// stored JSON matches what insertRoom and updateRoomInfo write.
				Gson gson = new Gson();
				strNotice = gson.toJson(room.notice);

				try{
					strNotice = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strNotice);
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				}
			}
			
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET NOTICE_INFO = ?  WHERE ROOM_ID = ? AND USERIDNFR = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("NOTICE_INFO", strNotice);
			
			String whereClause = "ROOM_ID=? AND USERIDNFR=?";
			String[] whereArgs = new String[]{Integer.toString(roomId), Integer.toString(userIdnfr)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomInfoToNoticeInfo() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	
	/** 전송한 파일 정보를 삭제한다.
	 * @param tid isAll이면 메시지 Id, 아니면 대화방 Id (-1이면 전체 삭제)
	 * @param isAll true이면 메시지 Id 기준 삭제, false이면 대화방 별 또는 전체 삭제
	 */
	public boolean deleteAttachementFiles (int tid, boolean isAll) throws DbException {
		boolean isSuccess = false;

		try{
			//
			// TB_ATTACHEMENT 테이블에서 해당 tid 로 저장된 다중의 파일 정보를 삭제한다.
			//
			String sql = "DELETE FROM TB_ATTACHEMENT WHERE TID=?";
			String[] whereArgs = new String[]{Integer.toString(tid)};

			// Three cases: isAll true deletes by TID; isAll false with -1 deletes every row; isAll
			// false otherwise reuses the tid argument as a ROOM_ID. Example: (42, false) removes
			// all attachments of room 42, while (42, true) removes only those of message 42.
			if(isAll == false) {
				if(tid == -1) {
					sql = "DELETE FROM TB_ATTACHEMENT";
					// execSQL still needs an args array; an empty one fits the statement that has
					// no placeholders.
					whereArgs = new String[]{};
				}else {
					sql = "DELETE FROM TB_ATTACHEMENT WHERE ROOM_ID=?";
				}
			}

			database.execSQL(sql, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("DELETE Exception ==> deleteAttachementFiles() : Delete TID/RoomId AttachmentFiles Information To TB_ATTACHEMENT Table");
			throw exception;
		}

		return isSuccess;
	}
	
	/** 대화방 별 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, roomId - 대화방 Id, position - 시작 위치, count - 개수
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public ArrayList<TalkMessage> selectMessageListPage(int userIdnfr, int roomId, int position, int count) throws DbException {
		// Offset paging over one room in ascending time: position rows are skipped and up to count
		// returned. Example: position 20 and count 10 give the 21st to 30th oldest messages.
		// Returns null when nothing matches, and rows with tid 0 are added empty.
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
				+ " WHERE userIdnfr=" + userIdnfr
				+ " AND roomId=" + roomId
				+ " ORDER BY deliveryTime ASC"
				+ " LIMIT "+ position +", " + count;
		
		Logger.d(TAG, "selectMessageList query = " + selectQuery);
		
		ArrayList<TalkMessage> messages = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<TalkMessage>();
				long rowTid = 0L;
				cursor.moveToFirst();
				
				while(!cursor.isAfterLast()) {
					
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					if (clmIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					
					rowTid = cursor.getLong(clmIndex);
					if (rowTid != 0) {
						fillMessage(message, cursor);
					}
					
					messages.add(message);
					
					cursor.moveToNext();
					
				} 
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return messages;
	}

	
	/** 사용자의 Old 룸ID 메시지들을 신규 룸ID로 업데이트한다.
	 * @param userIdnfr 사용자, fromRoomId - 업데이트 대상 OLD 방 아이디, toRoomId - 신규 방 Id
	 */
	public boolean updateRoomMessage (int userIdnfr, int fromRoomId, int toRoomId) throws DbException {
		// Moves all of one user's messages from one room id to another; updateAttachmentRoom moves
		// the attachment rows, for all users.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALKS SET TALK_ROOM_ID = ? WHERE TALK_ROOM_ID = ? AND USERIDNFR = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("TALK_ROOM_ID", toRoomId);
			
			String whereClause = "TALK_ROOM_ID=? AND USERIDNFR=?";
			String[] whereArgs = new String[]{Integer.toString(fromRoomId), Integer.toString(userIdnfr)};
			database.update("TB_TALKS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomMessage() : Update Message TALK_ROOM_ID To TB_TALKS Data");
			throw exception;
		}

		return isSuccess;
	}
	
	/**
	 * message id list 를 이용하여 첨부파일들을 TB_ATTACHEMENT 테이블에서 삭제합니다.
	 */
	public void deleteAttachmentsByIds(List<Integer> ids){
		// Deletes attachments whose TID is in the list. There is no try, so SQLite errors reach
		// the caller unwrapped; an empty list gives an empty IN list and deletes nothing.
		String table = "TB_ATTACHEMENT";
		String whereClause = "TID IN (" + TextUtils.join(",", ids) + ")";
		database.delete(table, whereClause, null);
	}
	
	/** 대화방 별 일정 시각 이후 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, roomId - 대화방 Id, deliveryTime - 기준 시각, tid - 제외할 메시지 Id
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public ArrayList<TalkMessage> selectMessageListAfter(int userIdnfr, int roomId, long deliveryTime, int tid) throws DbException {
		// Returns the room's messages at or after deliveryTime, oldest first, leaving out only the
		// message with the given tid; other messages with exactly the same time are kept. Null
		// when nothing matches.
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
				+ " WHERE userIdnfr=" + userIdnfr
				+ " AND roomId=" + roomId
				+ " AND deliveryTime >= " + deliveryTime
				+ " AND tid != " + tid
				+ " ORDER BY deliveryTime ASC";
		
		Logger.d(TAG, "selectMessageList query = " + selectQuery);
		
		ArrayList<TalkMessage> messages = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<TalkMessage>();
				long rowTid = 0L;
				cursor.moveToFirst();
				
				while(!cursor.isAfterLast()) {
					
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					if (clmIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					
					rowTid = cursor.getLong(clmIndex);
					if (rowTid != 0) {
						fillMessage(message, cursor);
					}
					
					messages.add(message);
					
					cursor.moveToNext();
					
				} 
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return messages;
	}
	
	/** 대화방 고정 여부 수정 
	 * @param roomId 수정할 대화방 Id, isPin - 고정 유무
	 */
	public boolean updateRoomPin (int roomId, boolean isPin) throws DbException {
		// Pinning writes IS_PIN 1 and the current millisecond count as text to PIN_DATE; unpinning
		// writes 0 and "". Room lists order by isPin and then pinDate descending, so the most
		// recently pinned room comes first among pinned ones. Every row with this ROOM_ID is
		// changed.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET IS_PIN = ?, PIN_DATE = ? WHERE ROOM_ID = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("IS_PIN", (isPin ? 1 : 0));
			if(isPin == true) {
				values.put("PIN_DATE", System.currentTimeMillis() + "");
			}else {
				values.put("PIN_DATE", "");
			}
			

			String whereClause = "ROOM_ID=?";
			String[] whereArgs = new String[]{Integer.toString(roomId)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setErrorMessage("UPDATE Exception ==> updateRoomPin() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

    /****************************

     클라이언트 메세지 관련

     ****************************/

    public boolean updateMessageStatus(int userId, int talkId, int roomId, int status) throws DbException {
        // Sets STATUS and also rewrites TALK_ROOM_ID for the user's message, so callers must pass
        // the message's current room id unless they mean to move it.
        try {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("STATUS", status);
            cv.put("TALK_ROOM_ID", roomId);

            String[] whereArgs = new String[] { Integer.toString(talkId), Integer.toString(userId) };
            database.update("TB_TALKS", cv, "TID=? AND USERIDNFR=?", whereArgs);
            return true;
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage("UPDATE Exception ==> updateStatus() : Update Message STATUS To TB_TALKS Data");
            throw ex;
        }
    }

    public boolean updateStatusMembersId(final int userId, final int talkId, final int roomId, final String statusMembersId) throws DbException {
        try {
            ContentValues cv;

            cv = new ContentValues();
            // Anything StringUtils2.isEmpty reports as empty is stored as ""; the row is matched
            // by room, tid and user together.
            cv.put("STATUS_MEMBER_IDS", StringUtils2.isEmpty(statusMembersId) ? "" : statusMembersId);

            String[] whereArgs = new String[] { Integer.toString(roomId), Integer.toString(talkId), Integer.toString(userId)  };
            database.update("TB_TALKS", cv, "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=?", whereArgs);

            return true;
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage(String.format("UPDATE Exception ==> updateStatusMembersId() : Update Message STATUS_MEMBER_IDS(%s) To TB_TALKS Data", new Object[]{statusMembersId}));
            throw ex;
        }
    }

    public boolean deleteMessage3(int userId, int talkId) throws DbException {
        // Deletes one message row of the user; its TB_ATTACHEMENT rows are left in place.
        try {
            String[] whereArgs = new String[] { Integer.toString(talkId), Integer.toString(userId) };
            database.execSQL("DELETE FROM TB_TALKS WHERE TID=? AND USERIDNFR=?", whereArgs); //삭제쿼리

            return true;
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteMessage() : Delete TID Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    public void deleteMessages(final List<Integer> talkIdList) {
        // The ids are joined as plain integers, so no quoting is needed. SQLite accepts an empty
        // IN list, so an empty list deletes nothing. Errors are not wrapped in DbException here.
        String where = "TID IN (" + TextUtils.join(",", talkIdList) + " )";
        // The TIDs are deleted for all users, with no USERIDNFR filter; the deleted count is
        // logged next to the list size.
        int deleteCount = database.delete("TB_TALKS", where, null);
        Logger.info(TAG, "deleteMessage, talkIdList : " + talkIdList.size() + ", deleteCount : " + deleteCount);
    }

    public void deleteMessageBeforeDate(String limitDate) throws DbException {
        // Deletes every message, across users and rooms, whose DELIVERY_TIME is at or before
        // limitDate; the value is bound as text and compared by SQLite.
        try {
            String[] whereArgs = new String[] { limitDate };
            database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", whereArgs); //삭제쿼리
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteMessageBeforeDate() : Delete Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    public long deleteExpireMessage(int roomId, int expireMinute) throws DbException {
        // Removes a room's messages older than a cutoff. The current time is taken to the minute
        // and "00000" fills seconds and milliseconds, giving the 17 characters of the
        // yyyyMMddHHmmssSSS layout, then expireMinute - 1 minutes are subtracted. Example:
        // expireMinute 5 at minute M gives a cutoff of M minus 4 minutes at second 0, keeping the
        // current minute and the four before it; expireMinute 1 keeps only the current minute.
        try {
            GregorianCalendar gLastUpDate = DateUtils.parseCalendar(DateUtils.getCurrentDate("yyyyMMddHHmm") + "00000");
            gLastUpDate.add(GregorianCalendar.MINUTE, -(expireMinute - 1));

            String lastUpDate = DateUtils.format(gLastUpDate.getTime(), "yyyyMMddHHmmssSSS");

            String[] whereArgs = new String[] { Integer.toString(roomId), lastUpDate };
            database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID = ? AND DELIVERY_TIME < ?", whereArgs); //삭제쿼리
            // The cutoff is also returned as a long, parsed by StringUtils2.toLong, for callers
            // that compare it with delivery times.
            return StringUtils2.toLong(lastUpDate);
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteExpireMessage() : Delete Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    /**
     * 일반 메세지, subType<>99 카운트 가져오기
     */
    public int selectNormalMessageCount(int userId, int roomId) throws DbException {
        // Counts the user's messages in the room except sub type 99, the same rows
        // selectLastMessage considers when isGroup is false.
        Cursor c = null;
        int result = 0;

        String query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE subType<>99 AND userIdnfr=" + userId + " AND roomId=" + roomId;
        try {
            c = database.rawQuery(query, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int idx = c.getColumnIndex("COUNT(1)");
                result = c.getInt(idx);
            }

        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectNormalMessageCount() : Select Message Count From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }


    /**
     * 메시지리스트
     */
    public List<TalkMessage> selectMessageList(int userId, long deliveryTime, int limit) throws DbException {
        // Returns the user's messages of sub type 50 or 51 across rooms, newest first, up to
        // limit. A positive deliveryTime adds an inclusive upper bound, so the row at the anchor
        // time comes back again on the next page. Sub type 50 rows also get their meeting record
        // through fillMessage.
        String selection;
        String[] selectionArgs;

        if (deliveryTime > 0) {
            selectionArgs = new String[] { String.valueOf(userId), String.valueOf(deliveryTime), String.valueOf(50), String.valueOf(51) };
            selection = "userIdnfr = ? AND  deliveryTime <= ? AND ( subType = ? or subType = ? )";
        } else {
            selectionArgs = new String[] { String.valueOf(userId), String.valueOf(50), String.valueOf(51) };
            selection = "userIdnfr = ? AND ( subType = ? or subType = ? )";
        }

        Cursor c = null;
        List<TalkMessage> list = new ArrayList<TalkMessage>();

        try {
            c = database.query("VIEW_TALKS", null, selection, selectionArgs, null, null, "deliveryTime DESC", String.valueOf(limit) );

            // 조회된 레코드가 존재하지 않는 경우에는 수행하지 않는다.
            while (c.getCount() > 0 && c.moveToNext()) {
                TalkMessage message = new TalkMessage();

                int idx = c.getColumnIndex("tid");

                if (idx == -1) {
                    // continue still advances because moveToNext is the loop condition; rows with
                    // tid 0 are added as empty messages.
                    continue;
                }

                if (c.getLong(idx) != 0) {
                    this.fillMessage(message, c);
                }
                list.add(message);
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }


    public List<TalkMessage> selectMessageListByType(int userId, long deliveryTime, int mainType, int limit) throws DbException {
        String selection;
        String[] selectionArgs;

        // mainType 0 or below selects both mainType 200 and 100. The time bound, when deliveryTime
        // is positive, is inclusive as in selectMessageList.
        if (deliveryTime > 0) {
            if (mainType > 0) {
                selectionArgs = new String[] { String.valueOf(userId), String.valueOf(deliveryTime), String.valueOf(mainType) };
                selection = "userIdnfr = ? AND  deliveryTime <= ? AND mainType = ?";
            } else {
                selectionArgs = new String[] { String.valueOf(userId), String.valueOf(deliveryTime), String.valueOf(200), String.valueOf(100) };
                selection = "userIdnfr = ? AND  deliveryTime <= ? AND ( mainType = ? or mainType = ? )";
            }

        } else {
            if (mainType > 0) {
                selectionArgs = new String[] { String.valueOf(userId), String.valueOf(mainType) };
                selection = "userIdnfr = ? AND mainType = ?";
            } else {
                selectionArgs = new String[] { String.valueOf(userId), String.valueOf(200), String.valueOf(100) };
                selection = "userIdnfr = ? AND ( mainType = ? or mainType = ? )";
            }
        }

        Cursor c = null;
        List<TalkMessage> list = new ArrayList<TalkMessage>();

        try {
            // Same query shape and loop as selectMessageList, with main type in place of sub type.
            c = database.query("VIEW_TALKS", null, selection, selectionArgs, null, null, "deliveryTime DESC", String.valueOf(limit) );

            // 조회된 레코드가 존재하지 않는 경우에는 수행하지 않는다.
            while (c.getCount() > 0 && c.moveToNext()) {
                TalkMessage message = new TalkMessage();

                int idx = c.getColumnIndex("tid");

                if (idx == -1) {
                    continue;
                }

                if (c.getLong(idx) != 0) {
                    this.fillMessage(message, c);
                }
                list.add(message);
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    public void deleteAllBookmarks() {
        // Clears TB_TALK_BOOKMARK for all rooms; errors are printed and ignored.
        try {
            database.delete("TB_TALK_BOOKMARK", null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 /* ====================================================================
                            메시지 즐겨찾기 테이블 관련
     ======================================================================*/


    public void deleteBookmark(int talkBookmarkId) {
        // Removes one bookmark by BOOKMARK_ID; errors are printed and ignored, so a missing id
        // passes silently.
        try {
            String whereClause = "BOOKMARK_ID=?";
            String[] whereArgs = { String.valueOf(talkBookmarkId) };

            database.delete("TB_TALK_BOOKMARK", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmarkByRoom(int roomId) {
        // Removes every bookmark of one room; errors are printed and ignored.
        try {
            String whereClause = "ROOM_ID=?";
            String[] whereArgs = { String.valueOf(roomId) };

            database.delete("TB_TALK_BOOKMARK", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmarks(List<Integer> list) {
        try {
            // The bookmark ids are joined into the IN list; an empty list deletes nothing.
            String whereClause = "BOOKMARK_ID in( " + TextUtils.join(",", list) + " )";

            database.delete("TB_TALK_BOOKMARK", whereClause, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /****************************

     클라이언트 대화방 관련

     ****************************/
    public boolean updateSendLock(int roomId, boolean isLock) throws DbException {
        // IS_SEND_LOCK is stored as 1 or 0 for every row of the room; fillRoom reads it into
        // room.isFavorite.
        try {
            ContentValues cv;
            cv = new ContentValues();
            cv.put("IS_SEND_LOCK", (isLock)? 1 : 0);
            String[] whereArgs = new String[] { Integer.toString(roomId) };
            database.update("TB_TALK_ROOMS", cv, "ROOM_ID=?", whereArgs);
            return true;
        } catch (Exception e) {
            DbException ex = new DbException(e);
            ex.setErrorMessage("UPDATE Exception ==> updateSendLock() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
            throw ex;
        }
    }



    public TalkRoom selectRoomInfoByGroup(int userId, int groupId, int terminalType, int roomType, int memberType) throws DbException {
        // Finds the user's most recently updated room with the given group id, room type, member
        // type and terminal type; groupId is written as a quoted literal. Only a room id above 0
        // or equal to -999 produces a room; any other id, or no match, gives null.
        String sql = "SELECT * FROM VIEW_TALK_ROOMS WHERE groupId='" + groupId + "' AND userIdnfr=" + userId + " AND roomType="
                + roomType + " AND memberType=" + memberType + " AND terminalType=" + terminalType;

        String query = sql + " ORDER BY lastUpdateTime DESC LIMIT 1";
        Logger.debug(TAG, "query = " + query);

        Cursor c = null;
        TalkRoom result = null;
        try {
            c = database.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int id = c.getInt(c.getColumnIndex("roomId"));

                if (id > 0 || id == -999) {
                    TalkRoom r = new TalkRoom();
                    result = r;
                    fillRoom(r, c, userId);
                }
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    public TalkRoom selectRoomInfo3(int userId, int roomId) throws DbException {
        // Looks up one room by id and user, accepting the same room ids as selectRoomInfoByGroup.
        String sql = "SELECT * FROM VIEW_TALK_ROOMS WHERE roomId=" + roomId + " AND userIdnfr=" + userId;
        Cursor c = null;
        TalkRoom result = null;

        try {
            c = database.rawQuery(sql, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int id = c.getInt(c.getColumnIndex("roomId"));

                if (id > 0 || id == -999) {
                    TalkRoom r = new TalkRoom();
                    result = r;
                    fillRoom(r, c, userId);
                }
            }

        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }


    public TalkRoom selectRoomInfoByType(int userId, int roomType, int memberType) throws DbException {
        // The query has no LIMIT, but only the first row is used: the most recently updated room
        // of the given room type and member type.
        String sql = "SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr="+userId+" AND roomType="+roomType+" AND memberType="+memberType;

        String query = sql + " ORDER BY lastUpdateTime DESC";
        Logger.debug(TAG, "query = " + query);

        Cursor c = null;
        TalkRoom result = null;
        try {
            c = database.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int id = c.getInt(c.getColumnIndex("roomId"));

                if (id > 0 || id == -999) {
                    TalkRoom r = new TalkRoom();
                    result = r;
                    fillRoom(r, c, userId);
                }
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    public List<Integer> selectRoomIds(int userId) {
        // Returns ROOM_ID of every TB_TALK_ROOMS row, one entry per row. There is no catch, so
        // exceptions reach the caller unwrapped.
        List<Integer> list = new ArrayList<Integer>();
        Cursor cursor = null;

        try {
            cursor = database.query("TB_TALK_ROOMS", new String[] { "ROOM_ID" }, null, null, null, null, null);

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return list;
    }

    /****************************

     클라이언트 첨부파일함 관련

     ****************************/
    public int selectAttachMessageTotalCount(int userId, int roomId) throws DbException {
        // Counts messages whose OGTAG is neither empty nor null, in one room or across all with
        // -888. The result is read by position rather than by column name.
        String sql;

        if(roomId == -888) // 전체 대화방
            sql = "SELECT count(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND OGTAG <> '' and OGTAG is not null";
        else
            sql = "SELECT count(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND roomId=" + roomId + " AND OGTAG <> '' and OGTAG is not null";

        String query = sql;
        Logger.debug(TAG, "query == " + query);

        List<TalkMessage> list = new ArrayList<TalkMessage>();
        Cursor c = null;
        int result = 0;
        try {
            c = database.rawQuery(query, null);

            // 조회된 레코드가 존재하지 않는 경우에는 수행하지 않는다.
            if (c != null && c.getCount() > 0) {
                // 최초의 레코드로 포션을 변경한다.
                c.moveToFirst();
                result = c.getInt(0);
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }




    public List<TalkMessage> selectAttachMessageListToRoom2(int userId, int roomId, long deliveryTime, int limit) throws DbException {

        String query;
        if(roomId == -888)
            query = "SELECT T.* " + " FROM VIEW_TALKS T" + "   INNER JOIN TB_TALK_ROOMS ROOM ON T.roomId=ROOM.ROOM_ID" + " WHERE T.userIdnfr=" + userId + " AND ROOM.ROOM_TYPE != 30"
                    + ((roomId != -888) ? " AND roomId=" + roomId : "") + ((deliveryTime != 0) ? " AND deliveryTime < " + deliveryTime : "")
                    + " AND OGTAG <> '' and OGTAG is not null" + " ORDER BY deliveryTime DESC " + " limit " + limit;
        else
            query = "SELECT T.* " + " FROM VIEW_TALKS T" + "   INNER JOIN TB_TALK_ROOMS ROOM ON T.roomId=ROOM.ROOM_ID" + " WHERE T.userIdnfr=" + userId + " AND ROOM.ROOM_TYPE != 30"
                    + ((roomId != -888) ? " AND roomId=" + roomId : "") + ((deliveryTime != 0) ? " AND deliveryTime < " + deliveryTime : "")
                    + " AND OGTAG <> '' and OGTAG is not null" + " ORDER BY deliveryTime DESC " + " limit " + limit;
        Logger.debug(TAG, "query == " + query);

        ArrayList<TalkMessage> list = new ArrayList<TalkMessage>();
        Cursor c = null;
        try {
            c = database.rawQuery(query, null);

            if (c == null || c.getCount() <= 0) {
                return list;
            }

            // 최초의 레코드로 포션을 변경한다.
            c.moveToFirst();

            // 조회된 레코드가 존재하지 않는 경우에는 수행하지 않는다.
            while (!c.isAfterLast()) {

                int idx = c.getColumnIndex("tid");

                if (idx == -1) {
                    c.moveToNext();
                    continue;
                }

                if (c.getLong(idx) != 0) {
                    TalkMessage message = new TalkMessage();
                    fillMessage(message, c);
                    list.add(message);
                }

                c.moveToNext();
            }
        } catch (Exception e) {
            DbException ex = new DbException(e);

            ex.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }


    public void deleteDocMeetings(List<Integer> list) {
        // Deletes meeting rows by talk_id; with no try, errors reach the caller unwrapped, and an
        // empty list deletes nothing.
        String where = "talk_id IN (" + TextUtils.join(",", list) + ")";
        database.delete("TB_DOC_MEETING", where, null);
    }

    public void deleteAllDocMeetings() {
        // Clears the meeting table; any error is swallowed without logging.
        try {
            database.delete("TB_DOC_MEETING", null, null);
        } catch (Exception e) {

        }
    }

	public TalkRoom selectRoomInfo(int userId, String memberIds, int terminalType, int roomType, int memberType) throws DbException {
		// Finds the user's newest room whose memberIds text equals the given string exactly, so
		// the id list must be formatted and ordered as stored in MEMBER_IDS. memberIds is bound,
		// and String.valueOf on null binds the text "null".
		TalkRoom room = null;
		String query = new StringBuilder("SELECT * FROM ").append("VIEW_TALK_ROOMS").append(" WHERE memberIds=?")
				.append(" AND userIdnfr=").append(userId).append(" AND roomType=")
				.append(roomType).append(" AND memberType=").append(memberType).append(" AND terminalType=").append(terminalType)
				.append(" ORDER BY lastUpdateTime")
				.append(" DESC").append(" LIMIT").append(" 1").toString();
		Logger.log(TAG, "query = " + query);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, new String[]{String.valueOf(memberIds)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int roomId = cursor.getInt(cursor.getColumnIndex("roomId"));
				if (roomId > 0 || roomId == -999) {
					room = new TalkRoom();
					fillRoom(room, cursor, userId);
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return room;
	}

	public boolean deleteMessage(int userId, int roomId) throws DbException {
		String sql;
		String[] params;

		// Any other room id deletes only that room's rows for the user; attachments are not
		// touched.
		try {
			// -1 deletes every message of the user
			if (roomId == -1) {
				sql = "DELETE FROM TB_TALKS WHERE USERIDNFR=?";
				params = new String[]{Integer.toString(userId)};
			} else {
				sql = "DELETE FROM TB_TALKS WHERE TALK_ROOM_ID=? AND USERIDNFR=?";
				params = new String[]{Integer.toString(roomId), Integer.toString(userId)};
			}
			database.execSQL(sql, params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("DELETE Exception ==> deleteMessage() : Delete TID Message Information To TB_TALKS Table");
			throw p;
		}
		return true;
	}

	public ArrayList<TalkRoom> selectActiveRoomList(int userId, List<Integer> roomIds) throws DbException {
		// Rooms the user has not left, optionally limited to roomIds.
		return selectRoomList(userId, roomIds, false);
	}

	public String deleteMessageTerm() throws DbException {
		// Deletes messages of all users with DELIVERY_TIME at or before now minus
		// Const.DEFAULT_DATA_SAVE_PERIOD days, and returns that cutoff in the yyyyMMddHHmmssSSS
		// layout.
		try {
			GregorianCalendar calendar = DateUtils.parseCalendar(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
			calendar.add(Calendar.DAY_OF_MONTH, -Const.DEFAULT_DATA_SAVE_PERIOD);
			String deleteTime = DateUtils.format(calendar.getTime(), "yyyyMMddHHmmssSSS");
			String[] params = new String[]{deleteTime};
			database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", params);
			return deleteTime;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("DELETE Exception ==> deleteMessageTerm() : Delete Message Information To TB_TALKS Table");
			throw p;
		}
	}

	public ArrayList<TalkRoom> selectRoomList(int userId, List<Integer> targetRooms, boolean isLeave) throws DbException {
		// Lists the user's rooms with the given leave flag: pinned first, more recent pinDate
		// next, then lastDeliveryTime descending. targetRooms null means all rooms, while an empty
		// list gives an empty IN list and no rows. Rows whose roomId is neither above 0 nor -999
		// are still added as blank TalkRoom objects. Null when nothing matches.
		ArrayList<TalkRoom> roomList = null;

		String qry = new StringBuilder("SELECT * FROM ").append("VIEW_TALK_ROOMS")
				.append(" WHERE ").append("userIdnfr").append("=").append(userId)
				.append(" AND ").append("isLeave").append(" = ").append(isLeave ? 1 : 0)
				.append(targetRooms != null ? " AND roomId IN (" + TextUtils.join(",", targetRooms) + ")" : "")
				.append(" ORDER BY ").append("isPin").append(" DESC").append(", ").append("pinDate").append(" DESC")
				.append(", ").append("lastDeliveryTime").append(" DESC")
				.toString();
		Logger.log(TAG, "query = " + qry);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(qry, null);
			if (cursor != null && cursor.getCount() > 0) {
				int i = 0;
				roomList = new ArrayList<>();
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					TalkRoom room = new TalkRoom();
					int roomIdIndex = cursor.getColumnIndex("roomId");
					if (roomIdIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					int roomId = cursor.getInt(roomIdIndex);
					if (roomId > 0 || roomId == -999) {
						fillRoom(room, cursor, userId);
					}
					// add(i++, room) appends, since i always equals the list size.
					roomList.add(i++, room);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	public boolean deleteRoom(int userId, int roomId) throws DbException {
		// Deletes one user's room row; its messages and attachments stay.
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId)};
		try {
			database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR=?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("DELETE Exception ==> deleteRoom() : Delete Room Information To TB_TALK_ROOMS Table");
			throw p;
		}
		return true;
	}

	public ArrayList<TalkRoom> selectRoomListOrdered(int userId, boolean isLeave) throws DbException {
		// Same filter as selectRoomList without a room list, but after pin order it ranks by
		// member type, 0 first, then 50, then 3, then all others, and breaks ties by
		// lastUpdateTime. Example: two unpinned rooms with member types 3 and 50 come out 50 then
		// 3 regardless of time.
		ArrayList<TalkRoom> list = null;
		String query = new StringBuilder("SELECT * FROM ").append("VIEW_TALK_ROOMS")
				.append(" WHERE ").append("userIdnfr").append("=").append(userId)
				.append(" AND ").append("isLeave").append(" = ").append(isLeave ? 1 : 0)
				.append(" ORDER BY ").append("isPin").append(" DESC")
				.append(", ").append("pinDate").append(" DESC")
				.append(", ( CASE ").append("memberType").append(" WHEN 0 THEN 1 WHEN 50 THEN 2 WHEN 3 THEN 3 ELSE 4 END )")
				.append(", ").append("lastUpdateTime").append(" DESC")
				.toString();
		Logger.log(TAG, "query = " + query);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				int i = 0;
				list = new ArrayList<>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					TalkRoom room = new TalkRoom();
					int roomIdIndex = cursor.getColumnIndex("roomId");
					if (roomIdIndex == -1) {
						// continue still advances because moveToNext is the for-loop update.
						continue;
					}
					int roomId = cursor.getInt(roomIdIndex);
					if (roomId > 0 || roomId == -999) {
						fillRoom(room, cursor, userId);
					}
					list.add(i++, room);
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public boolean deleteRoomByType(int userId, int roomId, int roomType, int memberType) throws DbException {
		// Deletes only when id, user, room type and member type all match.
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId), Integer.toString(roomType), Integer.toString(memberType)};
		try {
			database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ?" + " AND USERIDNFR = ?" + " AND ROOM_TYPE = ?" + " AND MEMBER_TYPE = ?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("DELETE Exception ==> deleteRoom() : Delete Room Information To TB_TALK_ROOMS Table");
			throw p;
		}
		return true;
	}

	public ArrayList<TalkRoom> selectSyncedRoomList(int userId) throws DbException {
		// Lists the user's rooms whose talkListSync is 1, newest lastUpdateTime first;
		// updateRoomInfoSync sets that flag.
		ArrayList<TalkRoom> list = null;
		String query = new StringBuilder("SELECT * FROM ").append("VIEW_TALK_ROOMS")
				.append(" WHERE ").append("userIdnfr").append("=").append(userId)
				.append(" AND ").append("talkListSync").append("=").append(1)
				.append(" ORDER BY ").append("lastUpdateTime").append(" DESC")
				.toString();
		Logger.log(TAG, "query = " + query);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				int i = 0;
				list = new ArrayList<>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					TalkRoom room = new TalkRoom();
					int roomIdIndex = cursor.getColumnIndex("roomId");
					if (roomIdIndex == -1) {
						continue;
					}
					int roomId = cursor.getInt(roomIdIndex);
					if (roomId > 0 || roomId == -999) {
						fillRoom(room, cursor, userId);
					}
					list.add(i++, room);
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public boolean deleteRoomMessage(int userId, int roomId) throws DbException {
		// Same delete as the room branch of deleteMessage.
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId)};
		try {
			database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID=? AND USERIDNFR=?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("DELETE Exception ==> deleteRoomMessage() : Delete Message Information To TB_TALKS Table");
			throw p;
		}
		return true;
	}

	public ArrayList<TalkMessage> selectSendFailMessageList(int userId, long nowTime) throws DbException {
		// Returns the user's messages with status 204 whose delivery time is at least 20000 units
		// older than nowTime, leaving out message types 6, 7 and 8. Example: nowTime 100000
		// selects rows delivered at or before 80000. No order is given, and the result is null
		// when nothing matches.
		ArrayList<TalkMessage> list = null;
		String query = new StringBuilder("SELECT * FROM ").append("VIEW_TALKS")
				.append(" WHERE ").append("userIdnfr").append("=").append(userId)
				.append(" AND ").append("status").append("=").append(204)
				.append(" AND ").append("deliveryTime").append("<=").append(nowTime - 20000L)
				.append(" AND ").append("messageType").append("!=").append(6)
				.append(" AND ").append("messageType").append("!=").append(7)
				.append(" AND ").append("messageType").append("!=").append(8)
				.toString();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				int i = 0;
				list = new ArrayList<>();

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TalkMessage message = new TalkMessage();
					int tidIndex = cursor.getColumnIndex("tid");
					if (tidIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					long talkId = cursor.getLong(tidIndex);
					if (talkId != 0) {
						fillMessage(message, cursor);
					}
					list.add(i++, message);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectSendFailMessageList() : Select Message List DATA From TB_TALKS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The JSON of attachFile goes through CipherUtil.encrypt before storage. If that call throws,
	 * the unprocessed JSON is stored and the error is only logged. The ROOM_ID value comes from
	 * message.seqNo and USERIDNFR comes from senderId.
	 */
	public boolean insertAttachment(TalkMessage message, AttachFile attachFile) throws DbException {
		Gson gson;
		String json;
		try {
			gson = new GsonBuilder().create();

			json = "";
			if (attachFile != null) {
				json = gson.toJson(attachFile);
				try {
					json = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", json);
				} catch (Exception e) {
					Logger.log(TAG, e.getMessage());
				}
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("TID", message.talkId);
			contentValues.put("ROOM_ID", message.seqNo);
			contentValues.put("USERIDNFR", message.senderId);
			// Without an attachFile, the message's timestamp becomes DELIVERY_TIME.
			contentValues.put("DELIVERY_TIME", attachFile != null ? attachFile.getDeliveryTime() : message.timestamp);
			contentValues.put("ATTACHMENT", json);
			// insert returns -1 on failure, so such a failure yields false rather than an
			// exception.
			return database.insert("TB_ATTACHEMENT", null, contentValues) > 0;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
			throw p;
		}
	}

	public String selectReadDate(int roomId, int talkId, int userId) {
		// Returns the DATE stored by insertTalkRead for this room, message and user, or "" when
		// none exists or the query fails.
		Cursor cursor = null;
		String date = "";
		try {
			String table = "TB_TALK_READ";
			String[] columns = null;
			String selection = "ROOM_ID=? and TALK_ID=? and USER_ID=?";
			String[] selectionArgs = new String[]{String.valueOf(roomId), String.valueOf(talkId), String.valueOf(userId)};

			cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex("DATE"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return date;
	}

	public boolean insertGroupAttachment(AttachGroup attachGroup, AttachFile attachFile) throws DbException {
		// Like insertAttachment, but TID, ROOM_ID and USERIDNFR come from the group; with no
		// attachFile, DELIVERY_TIME is left out and ATTACHMENT is "".
		Gson gson;
		String json;
		try {
			gson = new GsonBuilder().create();

			json = "";
			if (attachFile != null) {
				json = gson.toJson(attachFile);
				try {
					json = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", json);
				} catch (Exception e) {
					Logger.log(TAG, e.getMessage());
				}
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("TID", attachGroup.getTid());
			contentValues.put("ROOM_ID", attachGroup.getRoomId());
			contentValues.put("USERIDNFR", attachGroup.getUserId());
			if (attachFile != null) {
				contentValues.put("DELIVERY_TIME", attachFile.getDeliveryTime());
			}
			contentValues.put("ATTACHMENT", json);
			return database.insert("TB_ATTACHEMENT", null, contentValues) > 0;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
			throw p;
		}
	}

	public List<ReadInfo> selectReadUsers(int roomId, int talkId) {
		// Returns every read record of one message ordered by USER_ID; errors are printed and the
		// records read so far returned.
		Cursor cursor = null;
		List<ReadInfo> list = new ArrayList<>();
		try {
			String table = "TB_TALK_READ";
			String[] columns = null;
			String selection = "ROOM_ID=? and TALK_ID=?";
			String[] selectionArgs = new String[]{String.valueOf(roomId), String.valueOf(talkId)};
			String groupBy = null;
			String having = null;
			String orderBy = "USER_ID";

			cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			while (cursor.getCount() > 0 && cursor.moveToNext()) {
				ReadInfo readInfo = new ReadInfo();
				readInfo.userId = cursor.getInt(cursor.getColumnIndex("USER_ID"));
				readInfo.date = cursor.getString(cursor.getColumnIndex("DATE"));
				list.add(readInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public void insertBookmark(TalkBookmarkDto dto) {
		// Stores the DTO's values, including its own BOOKMARK_ID. There is no try, and the insert
		// result is not checked.
		String table = "TB_TALK_BOOKMARK";
		String nullColumnHack = null;

		ContentValues contentValues = new ContentValues();
		contentValues.put("ROOM_ID", dto.getRoomId());
		contentValues.put("TALK_ID", dto.getTalkId());
		contentValues.put("BOOKMARK_ID", dto.getBookmarkId());
		contentValues.put("MSG_ID", dto.getMsgId());
		contentValues.put("MSG", dto.getMsg());
		contentValues.put("MSG_DATE", dto.getMsgDate());
		contentValues.put("MSG_SENDER", dto.getMsgSender());
		contentValues.put("REG_DATE", dto.getRegDate());

		database.insert(table, nullColumnHack, contentValues);
	}

	public int selectAttachMessageCount(int userId, int roomId) throws DbException {
		// Total attachment messages of sub type 20 for the user in a room, with no time bound,
		// unlike the three-argument overload.
		int count = 0;
		boolean flag = AppConfig.debugFlagD;
		StringBuilder builder = new StringBuilder();
		String query = builder
				.append("SELECT COUNT(1)")
				.append(" FROM ").append("VIEW_TALKS")
				.append(" WHERE ").append("userIdnfr").append("=").append(userId)
				.append(" AND ").append("subType").append("=").append(20)
				.append(" AND ").append("roomId").append("=").append(roomId)
				.toString();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setErrorMessage("SELECT Exception ==> selectTotalCounAttachMessage() : Select Attachment Message Total Count From TB_TALKS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

    /**
     * Inserts a talk message into TB_TALKS.
     *
     * @param talkMessage
     * @return whether the insert returned a non-zero row id
     * @throws DbException
     */
    public boolean insertMessage(TalkMessage talkMessage) throws DbException {
        boolean result = false;
        try {
            Gson gson = new GsonBuilder().create();

            String message = talkMessage.message;
            // The sub type is captured before the type 4 branch, which does not change it.
            int subType = talkMessage.size;

            // type 4 keeps its talk info as JSON in the message
            if (talkMessage.type == 4) {

                // The caller's message field is overwritten with the JSON so the object matches
                // the stored row.
                message = gson.toJson(talkMessage.talkInfo);
                talkMessage.message = message;
            }
            try {
                message = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(message));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String attachment = "";
            AttachFile attachFile = talkMessage.user;
            if (attachFile != null) {
                attachment = gson.toJson(attachFile);
                try {
                    attachment = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", attachment);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            String ogTag = "";
            OgTag event = talkMessage.event;
            if (event != null) {
                ogTag = gson.toJson(event);
                try {
                    ogTag = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", ogTag);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            // subject and hostName go to encrypt without StringUtils2.nullToEmpty, unlike the body
            // and hostTitle; each has its own try, so one failure leaves only that value raw.
            String orgName = talkMessage.subject;
            try {
                orgName = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgPosition = talkMessage.hostName;
            try {
                orgPosition = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgPosition);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgMessage = talkMessage.hostTitle;
            try {
                orgMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(orgMessage));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", talkMessage.talkId);
            contentValues.put("USERIDNFR", talkMessage.readCount);
            contentValues.put("TALK_ROOM_ID", talkMessage.seqNo);
            contentValues.put("SENDER_USERIDNFR", talkMessage.senderId);
            contentValues.put("MAIN_TYPE", talkMessage.status);
            contentValues.put("SUB_TYPE", subType);
            contentValues.put("MESSAGE_TYPE", talkMessage.type);
            contentValues.put("MESSAGE", message);
            contentValues.put("ATTACHMENT", attachment);
            contentValues.put("OGTAG", ogTag);
            contentValues.put("STATUS", talkMessage.viewMode);
            contentValues.put("STATUS_MEMBER_IDS", talkMessage.targetIds);
            String receiverIds = talkMessage.topicName;
            // An empty receiver list is stored as "".
            contentValues.put("RECEIVER_MEMBER_IDS",
                TextUtils.isEmpty(receiverIds) ? "" : receiverIds);
            contentValues.put("DELIVERY_TIME", talkMessage.timestamp);
            contentValues.put("ATTACHMENT_COUNT", talkMessage.priority);
            contentValues.put("ORG_TALK_ID", talkMessage.commentCount);
            contentValues.put("ORG_USER_NAME", orgName);
            contentValues.put("ORG_USER_POSITION", orgPosition);
            contentValues.put("ORG_MESSAGE", orgMessage);
            // MY_MENTION_YN is stored as "Y" or "N"; insertPushMessage and updateMessage do not
            // write this column.
            contentValues.put("MY_MENTION_YN",
                talkMessage.myMentionYn ? "Y" : "N");

            // insertOrThrow raises an exception on failure, so errors reach the catch below; the
            // result is true for any row id other than 0.
            long rowId = database
                .insertOrThrow("TB_TALKS", null, contentValues);
            result = (rowId != 0L);
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "INSERT Exception ==> insertMessage() : Insert Message Information To TB_TALKS Table");
            throw appException;
        }
        return result;
    }

    /**
     * Inserts a talk message received by push into TB_TALKS, together with its message UUID.
     *
     * @param talkMessage
     * @param msgId message UUID
     * @return whether the insert returned a row id other than -1
     * @throws DbException
     */
    public boolean insertPushMessage(TalkMessage talkMessage, String msgId) throws DbException {
        // This writes the same columns as insertMessage plus MESSAGE_UUID. It does not write
        // RECEIVER_MEMBER_IDS or MY_MENTION_YN, so those take the table defaults.
        try {
            Gson gson = new GsonBuilder().create();

            // type 4 keeps its talk info as JSON in the message
            if (talkMessage.type == 4) {
                // The JSON replaces the caller's message field before conversion, as in
                // insertMessage.
                talkMessage.message = gson.toJson(talkMessage.talkInfo);
            }
            String message = talkMessage.message;
            try {
                message = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(message));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            AttachFile attachFile = talkMessage.user;
            String ogTag = "";
            String attachment;
            if (attachFile != null) {
                attachment = gson.toJson(attachFile);
                try {
                    attachment = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", attachment);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                attachment = "";
            }

            OgTag event = talkMessage.event;
            if (event != null) {
                ogTag = gson.toJson(event);
                try {
                    ogTag = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", ogTag);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            String orgName = talkMessage.subject;
            try {
                orgName = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgPosition = talkMessage.hostName;
            try {
                orgPosition = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", orgPosition);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgMessage = talkMessage.hostTitle;
            try {
                orgMessage = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(orgMessage));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", talkMessage.talkId);
            contentValues.put("USERIDNFR", talkMessage.readCount);
            contentValues.put("TALK_ROOM_ID", talkMessage.seqNo);
            contentValues.put("SENDER_USERIDNFR", talkMessage.senderId);
            contentValues.put("MAIN_TYPE", talkMessage.status);
            contentValues.put("SUB_TYPE", talkMessage.size);
            contentValues.put("MESSAGE_TYPE", talkMessage.type);
            contentValues.put("MESSAGE", message);
            contentValues.put("ATTACHMENT", attachment);
            contentValues.put("OGTAG", ogTag);
            contentValues.put("STATUS", talkMessage.viewMode);
            contentValues.put("STATUS_MEMBER_IDS", talkMessage.targetIds);
            contentValues.put("DELIVERY_TIME", talkMessage.timestamp);
            contentValues.put("ATTACHMENT_COUNT", talkMessage.priority);
            // MESSAGE_UUID is the value isDuplicateMessageUuid checks, scoped by room.
            contentValues.put("MESSAGE_UUID", msgId);
            contentValues.put("ORG_TALK_ID", talkMessage.commentCount);
            contentValues.put("ORG_USER_NAME", orgName);
            contentValues.put("ORG_USER_POSITION", orgPosition);
            contentValues.put("ORG_MESSAGE", orgMessage);
            // Unlike insertMessage, this uses insert, which reports a failed write through its
            // return value instead of throwing. Such a failure does not reach the catch block
            // below.
            return database.insert("TB_TALKS", null, contentValues) != -1L;
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "INSERT Exception ==> insertMessageFromPush() : Insert Message Information To TB_TALKS Table");
            throw appException;
        }
    }

    /**
     * Inserts meeting information into TB_DOC_MEETING.
     *
     * @param talkMeetingDetail
     * @throws DbException
     */
    public void insertMeetingInfo(MeetingDetail talkMeetingDetail) throws DbException {
        // Creates a meeting row with status 0 and an empty end_date, later set by
        // updateMeetingEndStatus; room_id comes from receiverId. The reservation fields are packed
        // into ReserveInfo JSON in extJson, which selectMeetingByTalk parses back. The insert
        // result is not checked.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("meeting_id", talkMeetingDetail.meetingId);
            contentValues.put("talk_id", talkMeetingDetail.tid);
            contentValues.put("room_id", talkMeetingDetail.receiverId);
            contentValues.put("status", 0);
            contentValues.put("title", talkMeetingDetail.meetingTitle);
            contentValues.put("end_date", "");
            contentValues.put("reg_date", talkMeetingDetail.date);
            ReserveInfo reserveInfo = new ReserveInfo();
            reserveInfo.isReserve = talkMeetingDetail.isReserve;
            reserveInfo.isAllDay = talkMeetingDetail.isAllDay;
            reserveInfo.reserveAlarm = talkMeetingDetail.reserveAlarm;
            reserveInfo.reserveStartDate = talkMeetingDetail.reserveStartDate;
            reserveInfo.reserveEndDate = talkMeetingDetail.reserveEndDate;
            Gson gson = new Gson();
            String extJson = gson.toJson(reserveInfo);
            contentValues.put("extJson", extJson);

            database.insert("TB_DOC_MEETING", null, contentValues);

        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage("INSERT Exception ==> insertMeetingInfo");
            throw appException;
        }
    }

    /**
     * Inserts member information into TB_TALK_MEMBER.
     *
     * @throws DbException
     */
    public boolean insertMember(UserProfile userProfile) throws DbException {
        // Inserts a member row with the same columns and encryption as updateMemberInfo, including
        // one shared try around the five encrypt calls. Returns true whenever nothing threw, even
        // if insert rejected the row.
        try {
            String name = userProfile.getName();
            String email = userProfile.getEmail();
            String mobile = userProfile.getMobile();
            String office = userProfile.getOffice();
            String home = userProfile.getHome();

            try {
                name = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(userProfile.getName()));
                email = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(userProfile.getEmail()));
                mobile = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(userProfile.getMobile()));
                office = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(userProfile.getOffice()));
                home = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
                    StringUtils2.nullToEmpty(userProfile.getHome()));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("USERIDNFR", userProfile.getId());
            contentValues.put("NAME", name);
            contentValues.put("COMPANY", userProfile.getCompany());
            contentValues.put("PARENT_NAME", userProfile.getParentName());
            contentValues.put("DEPT_NAME", userProfile.getDeptName());
            contentValues.put("TASK", userProfile.getTask());
            contentValues.put("POSITION", userProfile.getPosition());
            contentValues.put("DUTY", userProfile.getDuty());
            contentValues.put("EMAIL", email);
            contentValues.put("MOBILE", mobile);
            contentValues.put("OFFICE", office);
            contentValues.put("HOME", home);
            contentValues.put("PIC_URL", userProfile.getPictureUrl());
            contentValues.put("COMMENT", userProfile.getSenderComment());
            contentValues.put("TEMP1",
                userProfile.isFavorite() ? "Y" : "N"); // 즐겨찾기 유무 구분
            contentValues.put("TEMP2",
                userProfile.getFavoriteId()); // 즐겨찾기 아이디
            contentValues.put("TEMP3",
                userProfile.getAttendance());
            database.insert("TB_TALK_MEMBER", null, contentValues);
            return true;
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "INSERT Exception ==> insertMemberInfo() : Insert Member Information To TB_TALK_MEMBER Table");
            throw appException;
        }
    }

    /**
     * Inserts a meeting attachment into TB_ATTACHEMENT.
     *
     * @throws DbException
     */
    public void insertAttachment(MeetingDetail meetingDetail, MeetingFile attachment, int userId)
        throws DbException {
        try {
            // Builds an AttachFile from the meeting file, using orgFileName for both the file name
            // and the original name and turning fileSize into text. The row is stored under the
            // meeting's tid, which is how selectMeetingByTalk finds it as a document.
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(attachment.fileId);
            attachFile.setTid(meetingDetail.tid);
            attachFile.setFileName(attachment.orgFileName);
            attachFile.setOriginFileName(attachment.orgFileName);
            attachFile.setFileSize(attachment.fileSize + "");
            attachFile.setOriginThumb(attachment.thumbnail);
            attachFile.setUrl(attachment.downUrl);
            attachFile.setTdvFileSeq(attachment.tdvSeq);

            // The attachment is stored as a single JSON string in the ATTACHMENT column, converted
            // in the same way as in insertMessage.
            String attach = new GsonBuilder().create().toJson(attachFile);
            try {
                attach = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", attach);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", meetingDetail.tid);
            contentValues.put("ROOM_ID", meetingDetail.receiverId);
            contentValues.put("USERIDNFR", userId);
            contentValues.put("DELIVERY_TIME", meetingDetail.date);
            contentValues.put("ATTACHMENT", attach);
            database.insert("TB_ATTACHEMENT", null, contentValues);

        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
            throw appException;
        }
    }

    /**
     * Inserts a file attachment of a meeting message into TB_ATTACHEMENT.
     *
     * @throws DbException
     */
    public void insertFileAttachment(MeetingMessage meetingMsg, MeetingFile attachment, int userId)
        throws DbException {
        try {
            // fileId is fixed at 0, url and pcDownUrl both take downUrl, the delivery time is set
            // in the object as well as the row, and the content type is set to 3.
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(0);
            attachFile.setTid(meetingMsg.tid);
            attachFile.setFileName(attachment.orgFileName);
            attachFile.setOriginFileName(attachment.orgFileName);
            attachFile.setFileSize(attachment.fileSize + "");
            attachFile.setUrl(attachment.downUrl);
            attachFile.setPcDownUrl(attachment.downUrl);
            attachFile.setTdvFileSeq(attachment.tdvSeq);
            attachFile.setDeliveryTime(meetingMsg.date);
            attachFile.setContentType((short) 3);

            String attach = new GsonBuilder().create().toJson(attachFile);
            try {
                attach = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", attach);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", meetingMsg.tid);
            contentValues.put("ROOM_ID", meetingMsg.receiverId);
            contentValues.put("USERIDNFR", userId);
            contentValues.put("DELIVERY_TIME", meetingMsg.date);
            contentValues.put("ATTACHMENT", attach);
            database.insert("TB_ATTACHEMENT", null, contentValues);

        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
            throw appException;
        }
    }

    /**
     * Returns the latest unread message of the user, or null if there is none.
     * @param userId
     */
    public TalkMessage selectLastUnreadMessage(final int userId) throws DbException {
        // Same unread filter as selectUnReadOldestMessage, but across rooms and newest first;
        // rooms the user left are included, unlike in countUnreadMessages.
        Cursor cursor = null;
        TalkMessage talkMessage = null;
        String query = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND status=101 AND mainType=100 ORDER BY deliveryTime DESC LIMIT 1";

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long tid = cursor.getLong(cursor.getColumnIndex("tid"));

                if (tid != 0) {
                    talkMessage = new TalkMessage();
                    fillMessage(talkMessage, cursor);
                }
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectUnReadLastMessageInfo() : Select UnRead Last Message DATA From TB_TALKS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return talkMessage;
    }

    /**
     * 해당 Room 에 수신 되었던 미열람 메시지 리스트를 반환한다.
     *
     * @param roomId
     * @return 미열람 메시지 List
     * @throws DbException
     */
    public ArrayList<TalkMessage> selectUnreadMessagesInRoom(int userId, int roomId) throws DbException {
        // Oldest first; null when nothing matches, and rows with tid 0 are added as empty
        // messages.
        ArrayList<TalkMessage> messages = null;
        Cursor cursor = null;
        String query = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND status=101 AND mainType=100 AND roomId=" + roomId
            + " ORDER BY deliveryTime ASC";

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                messages = new ArrayList<TalkMessage>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TalkMessage message = new TalkMessage();
                    int idx = cursor.getColumnIndex("tid");
                    if (idx == -1) {
                        cursor.moveToNext();
                        continue;
                    }

                    long tid = cursor.getLong(idx);
                    if (tid != 0) {
                        fillMessage(message, cursor);
                    }
                    messages.add(message);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectUnReadMessageListToRoom() : Select UnRead Message List DATA From TB_TALKS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    public int countMessages(final int userId, final int roomId) throws DbException {
        // Counts every message row of the user in the room, with no type or status filter.
        int totalCount = 0;

        String selectQuery = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND roomId=" + roomId;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectTotalCountMessage() : Select Message Total Count From TB_TALKS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    public int countUnreadMessages(final int userId) throws DbException {
        // Reads TB_TALKS directly and joins TB_TALK_ROOMS on room id with IS_LEAVE 0, so unread
        // messages of rooms the user left are not counted. SQLite identifiers ignore case, so the
        // mixed-case table and column names refer to the same objects.
        int totalCount = 0;

        String selectQuery = "SELECT COUNT(1) FROM TB_TALKS inner join tb_talk_rooms r"
            + " on TB_TALKS.TALK_ROOM_ID = r.room_Id and r.IS_LEAVE = 0"
            + " WHERE TB_TALKS.STATUS=101 AND TB_TALKS.MAIN_TYPE=100 AND TB_TALKS.USERIDNFR="
            + userId;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectUnReadCountMessage() : Select Message UnRead Count From TB_TALKS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    public int countUnreadMessagesInRoom(final int userId, final int roomId) throws DbException {
        // Counts unread messages of one room without the leave check used by countUnreadMessages.
        int totalCount = 0;
        String selectQuery = "SELECT COUNT(1) FROM VIEW_TALKS WHERE status=101 AND mainType=100"
            + " AND VIEW_TALKS.userIdnfr=" + userId
            + " AND VIEW_TALKS.roomId=" + roomId;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectUnReadCountMessage() : Select Message UnRead Count From TB_TALKS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    public int countRooms(final int userId) throws DbException {
        // Counts the user's rooms with an id above 0 or equal to -999, the same ids the room
        // lookups accept.
        int totalCount = 0;

        String query = "SELECT COUNT(1) FROM VIEW_TALK_ROOMS WHERE userIdnfr=" + userId
            + " AND (roomId > 0 OR roomId=-999)";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setErrorMessage(
                "SELECT Exception ==> selectTotalCountRoom() : Select Room Total Count From VIEW_TALK_ROOMS Table");
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }
}
