package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.CipherUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes talk, attachment and membership rows. Reads that use a cursor close it in
 * finally, and failures are rethrown as DbException.
 */
public class TalkDao {
    private static final String TAG;
    private final SQLiteDatabase database;

    /**
     * Returns the oldest row by deliveryTime with status 101 and mainType 100 in the room, or null
     * when there is none or its tid is 0.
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
     * insert reports a failed row by returning -1 instead of throwing. That return is not checked,
     * so only exceptions reach the DbException below.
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
        // True if any row for this user and room already carries the tid, whatever its type.
        String sql = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + myId +
                " AND roomId=" + roomId +
                " AND tid=" + tid;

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
     * 같은 방에 같은 tid, 같은 mainType 의 대화가 이미 있는지 확인한다.
     **/
    public boolean isDuplicateTalkByMainType(int myId, int roomId, int tid, int mainType) throws DbException {
        // Narrower than isDuplicateTalk: the same tid under another mainType is not a duplicate.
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
        // No tid is checked here. An invite or leave row counts as a duplicate of another when the
        // room and deliveryTime are equal, so two such events in one room with the same timestamp
        // are treated as one.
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

    /**
     * Matches on messageUuid within the room only, with no userIdnfr condition. String.valueOf
     * turns a null msgUuid into the text "null", so a null id is compared as that literal.
     */
    public boolean isDuplicateMessageUuid(int roomId, String msgUuid) throws DbException {
        // messageUuid 로 이미 저장된 대화인지를 확인한다.
        String query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE " +
                "messageUuid=?" +
                " AND roomId=" + roomId;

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

    public boolean isExistMember2(int userId) throws DbException {
        // Checks membership across all rooms, not within one room.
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

    public void dumpMeetingAttach(int meetingId) {
        try {
            Cursor cursor = database.query("TB_DOC_MEETING_ATTACH", null, "meeting_id=?", new String[]{String.valueOf(meetingId)}, null, null, null);
            Log.e(TAG, "== 테스트 문서회의 첨부파일정보 ==");
            // The getCount check stops the loop at once on an empty cursor, and moveToNext walks
            // from before the first row.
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

    public ArrayList<com.telvetia.mt.model.AttachFile> selectAttachMessageListToRoom3(int myId, int selectedRoomId, long deliveryTime, boolean isUp) throws DbException {
        return selectAttachMessageListFiltered(myId, selectedRoomId, deliveryTime, isUp, null);
    }

    /**
     * Logs every meeting row and then queries and logs its attachments, one query per meeting.
     * Errors are only printed.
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
        if (typeFilters == null) {
            // Without filters, the app flag decides whether only messageType 5, 6 and 7 are listed
            // or every subType 20 row.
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
            // With explicit type filters, rows with status 203 are also left out; the unfiltered
            // branches keep them.
            selection = "SELECT * FROM VIEW_TALKS WHERE " +
                    "userIdnfr=" + myIdnfr +
                    " AND subType=" + 20 +
                    " AND status!=" + 203 +
                    (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "") +
                    " AND messagetype in( " + TextUtils.join(",", typeFilters) + " ) ";
        }

        String updown = "";
        if (isUp) {
            // Paging around deliveryTime. Up returns at most 6 rows at or before the time, newest
            // first; down returns at most 5 rows strictly after it, oldest first. With
            // deliveryTime=1000, up includes a row stamped exactly 1000 and down leaves it out, so
            // the two directions never overlap but come back in opposite orders.
            updown = " AND deliveryTime<=" + deliveryTime +
                    " ORDER BY deliveryTime DESC LIMIT 6";
        } else {
            updown = " AND deliveryTime>" + deliveryTime +
                    " ORDER BY deliveryTime ASC LIMIT 5";
        }

        selection += updown;

        com.telvetia.mt.model.AttachFile AttachFile;
        ArrayList<com.telvetia.mt.model.AttachFile> messages = null;
        Logger.debug(TAG, "query == " + selection);
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selection, null);
            if (cursor != null) {
                // messages stays null when nothing matches, so callers must test for null rather
                // than for an empty list.
                if (cursor.getCount() > 0) {
                    messages = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // If the view has no tid column, every row is skipped and an empty list is
                        // returned.
                        int i = cursor.getColumnIndex("tid");
                        if (i == -1) {
                            cursor.moveToNext();
                            continue;
                        }
                        long tid = cursor.getLong(i);

                        // Rows whose tid is 0 are left out of the result.
                        if (tid != 0L) {
                            AttachFile = readAttachment(cursor);
                            messages.add(AttachFile);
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
     * Rewrites the whole ATTACHMENT column from the object's current state. It returns false
     * without writing when the index is 0 or below. It returns true even when no row matches IDX
     * and TID, because the update count is not checked.
     */
    public boolean updateAttachmentInfo(com.telvetia.mt.model.AttachFile AttachFile) throws DbException {
        try {
            int tid = AttachFile.getTid();
            int idx = AttachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(AttachFile);
                try {
                    // If CipherUtil throws, the error is only logged and the plain JSON is stored.
                    jsonObj = CipherUtil.decrypt("YOUR_DB_KEY", jsonObj);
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

    public List<com.telvetia.mt.model.AttachFile> selectAttachMessageList(int myIdnfr, int selectedRoomId, List filters, long deliveryTime, int limit) throws DbException {
        String selection;
        // deliveryTime 0 means no time bound. Otherwise the bound is strict, so the next page is
        // fetched by passing the oldest deliveryTime of the previous page. A null filters list
        // means every message type.
        selection = "SELECT * FROM VIEW_TALKS WHERE " +
                "userIdnfr=" + myIdnfr +
                " AND subType=" + 20 +
                " AND status!=" + 203 +
                (selectedRoomId != -888 ? " AND roomId=" + selectedRoomId : "") +
                (deliveryTime != 0 ? " AND deliveryTime < " + deliveryTime : "") +
                (filters != null ? " AND messagetype in( " + TextUtils.join(",", filters) + " ) " : "");

        // Newest first, at most limit rows.
        String updown = " ORDER BY deliveryTime DESC  limit " + limit;

        selection += updown;

        com.telvetia.mt.model.AttachFile AttachFile;
        // Unlike selectAttachMessageListFiltered, this returns an empty list rather than null when
        // nothing matches.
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
                            AttachFile = readAttachment(cursor);
                            messages.add(AttachFile);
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
     * The title is written into the caller's object through setFilePath before saving, so the
     * object stays changed when the method returns. It is left unchanged when idx is 0 or below.
     */
    public boolean updateAttachmentTitle(com.telvetia.mt.model.AttachFile AttachFile, String title) throws DbException {
        try {
            int tid = AttachFile.getTid();
            int idx = AttachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                AttachFile.setFilePath(title);
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(AttachFile);
                try {
                    jsonObj = CipherUtil.decrypt("YOUR_DB_KEY", jsonObj);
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

    public int countAttachMessageInRoom(int myIdnfr, int roomId, List filters) throws DbException {
        String selection;
        // Rows with status 203 are counted here, while selectAttachMessageList leaves them out, so
        // the count can exceed the number of rows that list can page through.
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
     * Returns true whenever update does not throw, whether or not any row changed.
     */
    public boolean updateAttachmentRoom(int indexValue, int selectedRoomId) throws DbException {
        try {
            ContentValues values = new ContentValues();
            values.put("ROOM_ID", selectedRoomId);

            String query = "ROOM_ID=?";
            String[] bindArgs = {Integer.toString(indexValue)};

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
     * rows. Each item gets myIdnfr through setMessageSubType and the tid from the argument.
     */
    public ArrayList<com.telvetia.mt.model.AttachFile> selectMessageInfo3(int tid, int myIdnfr) throws DbException {
        String query = "SELECT * FROM TB_ATTACHEMENT WHERE TID=" + tid;

        com.telvetia.mt.model.AttachFile AttachFile;
        ArrayList<com.telvetia.mt.model.AttachFile> messages = null;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    messages = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        AttachFile = readAttachmentUpper(cursor);
                        AttachFile.setMessageSubType(myIdnfr);

                        // IDX is copied only when the column exists; otherwise the index keeps
                        // whatever readAttachmentUpper left.
                        int idx = cursor.getColumnIndex("IDX");
                        if (idx >= 0) {
                            AttachFile.setIndexValue(cursor.getInt(idx));
                        }
                        AttachFile.setTid(tid);
                        messages.add(AttachFile);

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
     * The name is written into the caller's object through setLocalFilePath before saving. The
     * same idx and return rules apply as in updateAttachmentInfo.
     */
    public boolean updateAttachmentName(com.telvetia.mt.model.AttachFile AttachFile, String name) throws DbException {
        try {
            int tid = AttachFile.getTid();
            int idx = AttachFile.getIndexValue();
            boolean ret = true;

            if (idx > 0) {
                AttachFile.setLocalFilePath(name);
                Gson gson = new GsonBuilder().create();
                String jsonObj = gson.toJson(AttachFile);
                try {
                    jsonObj = CipherUtil.decrypt("YOUR_DB_KEY", jsonObj);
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
}
