package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.ReserveInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils;
import java.util.ArrayList;

/**
 * Database access for talk messages, members, meetings and attachments.
 */
public class TalkDao {

    private static final String TAG;

    /**
     * Every method uses this one handle. None of them opens, closes or wraps its work in a
     * transaction, so each insert commits on its own.
     */
    private final SQLiteDatabase database;

    /**
     * Inserts a talk message into TB_TALKS.
     *
     * @param talkMessage
     * @return whether the insert returned a non-zero row id
     * @throws DbException
     */
    public boolean insertMessage2(TalkMessage talkMessage) throws DbException {
        // This stays false only if the insert returns row id 0. Every failure leaves the method as
        // a DbException instead.
        boolean result = false;
        try {
            Gson gson = new GsonBuilder().create();

            String message = talkMessage.message;
            int subType = talkMessage.subType;

            // type 4 keeps its talk info as JSON in the message
            if (talkMessage.type == 4) {

                message = gson.toJson(talkMessage.talkInfo);
                // This writes the talk info JSON back into the caller's message object, so the
                // caller sees it there after the call, in the form it had before conversion.
                talkMessage.message = message;
            }
            try {
                // Each field is converted in its own try block. If one conversion fails, the
                // failure is only logged, that column gets the value as it was, and the insert
                // still goes ahead.
                message = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(message));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            // Without an attachment, the column gets an empty string rather than null. The same
            // holds for OGTAG below.
            String attachment = "";
            AttachFile attachFile = talkMessage.attachFile;
            if (attachFile != null) {
                attachment = gson.toJson(attachFile);
                try {
                    attachment = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", attachment);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            String ogTag = "";
            OgTag event = talkMessage.ogTag;
            if (event != null) {
                ogTag = gson.toJson(event);
                try {
                    ogTag = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", ogTag);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            String orgName = talkMessage.orgName;
            try {
                orgName = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", orgName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgPosition = talkMessage.orgPosition;
            try {
                orgPosition = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", orgPosition);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgMessage = talkMessage.orgMessage;
            try {
                orgMessage = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(orgMessage));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", talkMessage.talkId);
            contentValues.put("USERIDNFR", talkMessage.userId);
            contentValues.put("TALK_ROOM_ID", talkMessage.roomId);
            contentValues.put("SENDER_USERIDNFR", talkMessage.senderId);
            contentValues.put("MAIN_TYPE", talkMessage.mainType);
            contentValues.put("SUB_TYPE", subType);
            contentValues.put("MESSAGE_TYPE", talkMessage.type);
            contentValues.put("MESSAGE", message);
            contentValues.put("ATTACHMENT", attachment);
            contentValues.put("OGTAG", ogTag);
            contentValues.put("STATUS", talkMessage.status);
            contentValues.put("STATUS_MEMBER_IDS", talkMessage.targetIds);
            // An empty or null receiver list is stored as "", so the column never receives null
            // from this method.
            String receiverIds = talkMessage.receiverIds;
            contentValues.put("RECEIVER_MEMBER_IDS",
                TextUtils.isEmpty(receiverIds) ? "" : receiverIds);
            contentValues.put("DELIVERY_TIME", talkMessage.timestamp);
            contentValues.put("ATTACHMENT_COUNT", talkMessage.attachmentCount);
            contentValues.put("ORG_TALK_ID", talkMessage.orgChatId);
            contentValues.put("ORG_USER_NAME", orgName);
            contentValues.put("ORG_USER_POSITION", orgPosition);
            contentValues.put("ORG_MESSAGE", orgMessage);
            // The boolean flag is stored as the text "Y" or "N".
            contentValues.put("MY_MENTION_YN",
                talkMessage.myMentionYn ? "Y" : "N");

            // insertOrThrow reports a failed write by throwing, which the catch below turns into a
            // DbException, so a row id reaching this line comes from a completed insert.
            long rowId = database
                .insertOrThrow("TB_TALKS", null, contentValues);
            result = (rowId != 0L);
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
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
     * @return whether the insert returned a non-zero row id
     * @throws DbException
     */
    public boolean insertPushMessage(TalkMessage talkMessage, String msgId) throws DbException {
        // This writes the same columns as insertMessage2 plus MESSAGE_UUID. It does not write
        // RECEIVER_MEMBER_IDS or MY_MENTION_YN, so those take the table defaults.
        try {
            Gson gson = new GsonBuilder().create();

            // type 4 keeps its talk info as JSON in the message
            if (talkMessage.type == 4) {
                // The JSON replaces the caller's message field before conversion, as in
                // insertMessage2.
                talkMessage.message = gson.toJson(talkMessage.talkInfo);
            }
            String message = talkMessage.message;
            try {
                message = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(message));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            AttachFile attachFile = talkMessage.attachFile;
            String ogTag = "";
            String attachment;
            if (attachFile != null) {
                attachment = gson.toJson(attachFile);
                try {
                    attachment = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", attachment);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                attachment = "";
            }

            OgTag event = talkMessage.ogTag;
            if (event != null) {
                ogTag = gson.toJson(event);
                try {
                    ogTag = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", ogTag);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            String orgName = talkMessage.orgName;
            try {
                orgName = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", orgName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgPosition = talkMessage.orgPosition;
            try {
                orgPosition = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", orgPosition);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            String orgMessage = talkMessage.orgMessage;
            try {
                orgMessage = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(orgMessage));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("TID", talkMessage.talkId);
            contentValues.put("USERIDNFR", talkMessage.userId);
            contentValues.put("TALK_ROOM_ID", talkMessage.roomId);
            contentValues.put("SENDER_USERIDNFR", talkMessage.senderId);
            contentValues.put("MAIN_TYPE", talkMessage.mainType);
            contentValues.put("SUB_TYPE", talkMessage.subType);
            contentValues.put("MESSAGE_TYPE", talkMessage.type);
            contentValues.put("MESSAGE", message);
            contentValues.put("ATTACHMENT", attachment);
            contentValues.put("OGTAG", ogTag);
            contentValues.put("STATUS", talkMessage.status);
            contentValues.put("STATUS_MEMBER_IDS", talkMessage.targetIds);
            contentValues.put("DELIVERY_TIME", talkMessage.timestamp);
            contentValues.put("ATTACHMENT_COUNT", talkMessage.attachmentCount);
            contentValues.put("MESSAGE_UUID", msgId);
            contentValues.put("ORG_TALK_ID", talkMessage.orgChatId);
            contentValues.put("ORG_USER_NAME", orgName);
            contentValues.put("ORG_USER_POSITION", orgPosition);
            contentValues.put("ORG_MESSAGE", orgMessage);
            // Unlike insertMessage2, this uses insert, which reports a failed write through its
            // return value instead of throwing. Such a failure does not reach the catch block
            // below.
            return database.insert("TB_TALKS", null, contentValues) != 0L;
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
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
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("meeting_id", talkMeetingDetail.meetingId);
            contentValues.put("talk_id", talkMeetingDetail.tid);
            contentValues.put("room_id", talkMeetingDetail.receiverId);
            // A new meeting row always starts with status 0 and an empty end_date.
            contentValues.put("status", 0);
            contentValues.put("title", talkMeetingDetail.meetingTitle);
            contentValues.put("end_date", "");
            contentValues.put("reg_date", talkMeetingDetail.date);
            // The reservation settings are packed into one JSON string in the extJson column
            // rather than kept in columns of their own.
            ReserveInfo reserveInfo = new ReserveInfo();
            reserveInfo.snoozeOn = talkMeetingDetail.reserve;
            reserveInfo.allDay = talkMeetingDetail.allDay;
            reserveInfo.alarm = talkMeetingDetail.reserveAlarm;
            reserveInfo.startAt = talkMeetingDetail.reserveStartDate;
            reserveInfo.endAt = talkMeetingDetail.reserveEndDate;
            Gson gson = new Gson();
            String extJson = gson.toJson(reserveInfo);
            contentValues.put("extJson", extJson);

            // The returned row id is not checked. The method reports a problem only when an
            // exception is thrown.
            database.insert("TB_DOC_MEETING", null, contentValues);

        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail("INSERT Exception ==> insertMeetingInfo");
            throw appException;
        }
    }

    /**
     * Inserts member information into TB_TALK_MEMBER.
     *
     * @throws DbException
     */
    public boolean insertMember(UserProfile userProfile) throws DbException {
        try {
            String name = userProfile.getName();
            String email = userProfile.getEmail();
            String mobile = userProfile.getMobile();
            String office = userProfile.getOffice();
            String home = userProfile.getHome();

            // All five conversions share one try block, so a failure stops the rest. For example,
            // if the email conversion throws, name stays converted while email, mobile, office and
            // home keep the profile's values as given.
            try {
                name = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(userProfile.getName()));
                email = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(userProfile.getEmail()));
                mobile = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(userProfile.getMobile()));
                office = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(userProfile.getOffice()));
                home = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER",
                    StringUtils.nullToEmpty(userProfile.getHome()));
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
            // This returns true whenever no exception was thrown, whatever insert returned.
            return true;
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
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
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(attachment.fileId);
            attachFile.setTid(meetingDetail.tid);
            // Both the file name and the origin file name take orgFileName.
            attachFile.setFileName(attachment.orgFileName);
            attachFile.setOriginFileName(attachment.orgFileName);
            // The numeric size is stored as text, e.g. 2048 becomes "2048".
            attachFile.setFileSize(attachment.fileSize + "");
            attachFile.setOriginThumb(attachment.thumbnail);
            attachFile.setUrl(attachment.downUrl);
            attachFile.setTdvFileSeq(attachment.tdvSeq);

            // The attachment is stored as a single JSON string in the ATTACHMENT column, converted
            // in the same way as in insertMessage2.
            String attach = new GsonBuilder().create().toJson(attachFile);
            try {
                attach = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", attach);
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
            appException.setDetail(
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
            AttachFile attachFile = new AttachFile();
            // File id and content type are fixed values for this kind of attachment. The download
            // URL fills both url and pcDownUrl.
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
                attach = CipherUtil.decrypt("DATA_KEY_PLACEHOLDER", attach);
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
            appException.setDetail(
                "INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
            throw appException;
        }
    }

    /**
     * Returns the latest unread message of the user, or null if there is none.
     * @param userId
     */
    public TalkMessage selectLastUnreadMessage(final int userId) throws DbException {
        Cursor item = null;
        TalkMessage talkMessage = null;
        // userId is an int, so concatenating it can only add digits to the query. The status and
        // mainType filters are the same ones used by the unread counts below.
        String query = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND status=101 AND mainType=100 ORDER BY deliveryTime DESC LIMIT 1";

        try {
            item = database.rawQuery(query, null);
            if (item != null && item.getCount() > 0) {
                item.moveToFirst();
                long tid = item.getLong(item.getColumnIndex("tid"));

                // A latest row whose tid is 0 gives null, as if there were no row at all.
                if (tid != 0) {
                    talkMessage = new TalkMessage();
                    fillMessage(talkMessage, item);
                }
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
                "SELECT Exception ==> selectUnReadLastMessageInfo() : Select UnRead Last Message DATA From TB_TALKS Table");
            throw appException;
        } finally {
            // The cursor is closed on every path, including when the DbException is thrown.
            if (item != null) {
                item.close();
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
        // This stays null when the query finds no rows. Callers get null rather than an empty
        // list.
        ArrayList<TalkMessage> messages = null;
        Cursor item = null;
        String query = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND status=101 AND mainType=100 AND roomId=" + roomId
            + " ORDER BY deliveryTime ASC";

        try {
            item = database.rawQuery(query, null);
            if (item != null && item.getCount() > 0) {
                messages = new ArrayList<TalkMessage>();
                item.moveToFirst();
                while (!item.isAfterLast()) {
                    TalkMessage message = new TalkMessage();
                    // getColumnIndex returns -1 when the view has no tid column. Such rows are
                    // skipped without being added, so the list can come back empty instead of
                    // null.
                    int idx = item.getColumnIndex("tid");
                    if (idx == -1) {
                        item.moveToNext();
                        continue;
                    }

                    long tid = item.getLong(idx);
                    // A row whose tid is 0 is still added, as a TalkMessage that fillMessage never
                    // populated.
                    if (tid != 0) {
                        fillMessage(message, item);
                    }
                    messages.add(message);
                    item.moveToNext();
                }
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
                "SELECT Exception ==> selectUnReadMessageListToRoom() : Select UnRead Message List DATA From TB_TALKS Table");
            throw appException;
        } finally {
            if (item != null) {
                item.close();
            }
        }
        return messages;
    }

    /**
     * Counts all of the user's messages in one room, read or not. Returns 0 when the query yields
     * no row.
     */
    public int countMessages(final int userId, final int roomId) throws DbException {
        int totalCount = 0;

        String selectQuery = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId
            + " AND roomId=" + roomId;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // SQLite names an unaliased result column after its expression text. This lookup
                // must match the SELECT's "COUNT(1)" exactly, or getColumnIndex returns -1.
                totalCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (Exception e) {
            DbException appException = new DbException(e);
            appException.setDetail(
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
        int totalCount = 0;

        // This counts from TB_TALKS joined to the room table, keeping only rooms with IS_LEAVE =
        // 0. Unread messages in rooms the user has left are left out here, but
        // countUnreadMessagesInRoom still counts them.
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
            appException.setDetail(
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
        int totalCount = 0;
        // Same filter as selectUnreadMessagesInRoom, so this count matches the size of the list
        // that method returns when the view has a tid column.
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
            appException.setDetail(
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
        int totalCount = 0;

        // Rooms with a zero or negative id are excluded, except the single id -999.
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
            appException.setDetail(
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
