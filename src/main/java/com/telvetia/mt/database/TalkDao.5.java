package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class TalkDao {
    private final SQLiteDatabase database;


    private static final String TAG;

    /****************************

     클라이언트 메세지 관련

     ****************************/

    public boolean updateMessageStatus(int userId, int talkId, int roomId, int status) throws TalkException {
        try {
            ContentValues cv;

            cv = new ContentValues();
            // TALK_ROOM_ID is rewritten along with STATUS. The row is found by TID and user only,
            // so the message can be moved to roomId.
            cv.put("STATUS", status);
            cv.put("TALK_ROOM_ID", roomId);

            String[] whereArgs = new String[] { Integer.toString(talkId), Integer.toString(userId) };
            database.update("TB_TALKS", cv, "TID=? AND USERIDNFR=?", whereArgs);
            // Returns true whenever no exception occurs, including when no row matched.
            return true;
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage("UPDATE Exception ==> updateStatus() : Update Message STATUS To TB_TALKS Data");
            throw ex;
        }
    }

    public boolean updateStatusMembersId2(final int userId, final int talkId, final int roomId, final String statusMembersId) throws TalkException {
        try {
            ContentValues cv;

            cv = new ContentValues();
            // Null or empty input is stored as an empty string, never as NULL.
            cv.put("STATUS_MEMBER_IDS", StringUtils2.isEmpty(statusMembersId) ? "" : statusMembersId);

            String[] whereArgs = new String[] { Integer.toString(roomId), Integer.toString(talkId), Integer.toString(userId)  };
            // All three of room, TID and user must match. A message whose TALK_ROOM_ID differs is
            // left unchanged, and the method still returns true.
            database.update("TB_TALKS", cv, "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=?", whereArgs);

            return true;
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage(String.format("UPDATE Exception ==> updateStatusMembersId() : Update Message STATUS_MEMBER_IDS(%s) To TB_TALKS Data", new Object[]{statusMembersId}));
            throw ex;
        }
    }

    public boolean deleteMessage3(int userId, int talkId) throws TalkException {
        try {
            String[] whereArgs = new String[] { Integer.toString(talkId), Integer.toString(userId) };
            // Removes only the matching user's copy of the message.
            database.execSQL("DELETE FROM TB_TALKS WHERE TID=? AND USERIDNFR=?", whereArgs); //삭제쿼리

            return true;
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteMessage() : Delete TID Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    public void deleteMessages(final List<Integer> talkIdList) {
        // The ids are joined as plain integers, so no quoting is needed. SQLite accepts an empty
        // IN list, so an empty list deletes nothing. Errors are not wrapped in TalkException here.
        String where = "TID IN (" + TextUtils.join(",", talkIdList) + " )";
        int deleteCount = database.delete("TB_TALKS", where, null);
        Logger.info(TAG, "deleteMessage, talkIdList : " + talkIdList.size() + ", deleteCount : " + deleteCount);
    }

    public void deleteMessageBeforeDate2(String limitDate) throws TalkException {
        try {
            String[] whereArgs = new String[] { limitDate };
            // The bound is inclusive, so messages delivered exactly at limitDate are deleted as
            // well.
            database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", whereArgs); //삭제쿼리
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteMessageBeforeDate() : Delete Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    public long deleteExpireMessage2(int roomId, int expireMinute) throws TalkException {
        try {
            // The current time is cut to the minute and padded with five zeros, giving 17 digits,
            // the same length as the yyyyMMddHHmmssSSS cutoff built below, so seconds and
            // milliseconds start at zero.
            GregorianCalendar gLastUpDate = DateUtils.parseCalendar(DateUtils.getCurrentDate("yyyyMMddHHmm") + "00000");
            // Going back expireMinute - 1 minutes keeps the current minute as one of the retained
            // minutes. For example, at 10:30 with expireMinute 5 the cutoff is 10:26:00.000, so
            // minutes 10:26 to 10:30 survive. With expireMinute 1 the cutoff is the start of the
            // current minute, and with 0 it is one minute ahead.
            gLastUpDate.add(GregorianCalendar.MINUTE, -(expireMinute - 1));

            String lastUpDate = DateUtils.format(gLastUpDate.getTime(), "yyyyMMddHHmmssSSS");

            String[] whereArgs = new String[] { Integer.toString(roomId), lastUpDate };
            database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID = ? AND DELIVERY_TIME < ?", whereArgs); //삭제쿼리
            // Returns the cutoff as a yyyyMMddHHmmssSSS number, the same value the delete compared
            // against with a strict "<".
            return StringUtils2.parseLong(lastUpDate);
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage("DELETE Exception ==> deleteExpireMessage() : Delete Message Information To TB_TALKS Table");
            throw ex;
        }
    }

    /**
     * 일반 메세지, subType<>99 카운트 가져오기
     */
    public int selectNormalMessageCount2(int userId, int roomId) throws TalkException {
        Cursor c = null;
        int result = 0;

        // Counts every message except subType 99 for one user in one room.
        String query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE subType<>99 AND userIdnfr=" + userId + " AND roomId=" + roomId;
        try {
            c = database.rawQuery(query, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // SQLite names an unaliased result column after its expression text, so the count
                // is read under the name "COUNT(1)". Changing the SELECT expression means changing
                // this name too.
                int idx = c.getColumnIndex("COUNT(1)");
                result = c.getInt(idx);
            }

        } catch (Exception e) {
            TalkException ex = new TalkException(e);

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
    public List<TalkMessage> selectMessageList2(int userId, long deliveryTime, int limit) throws TalkException {
        String selection;
        String[] selectionArgs;

        // A positive deliveryTime adds an inclusive upper bound (<=), so the row at exactly that
        // time is returned again. Zero or negative lists from the newest row. Only subType 50 and
        // 51 are selected, newest first, capped at limit.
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

                // A missing tid column skips the row without adding anything. The check runs on
                // every row.
                if (idx == -1) {
                    continue;
                }

                // A row whose tid is 0 still adds an empty TalkMessage, so the list keeps one
                // entry per row returned.
                if (c.getLong(idx) != 0) {
                    this.fillMessage(message, c);
                }
                list.add(message);
            }
        } catch (Exception e) {
            TalkException ex = new TalkException(e);

            ex.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }


    public List<TalkMessage> selectMessageListByType(int userId, long deliveryTime, int mainType, int limit) throws TalkException {
        String selection;
        String[] selectionArgs;

        // mainType 0 or below selects both mainType 200 and 100. The time bound, when deliveryTime
        // is positive, is inclusive as in selectMessageList2.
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
            TalkException ex = new TalkException(e);

            ex.setErrorMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Clears every bookmark row. Failures are only printed, so callers cannot tell whether the
     * delete happened.
     */
    public void deleteAllBookmarks() {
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
        try {
            String whereClause = "BOOKMARK_ID=?";
            String[] whereArgs = { String.valueOf(talkBookmarkId) };

            // Failures are printed and swallowed, so the method gives no signal on error.
            database.delete("TB_TALK_BOOKMARK", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmarkByRoom(int roomId) {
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
            // An empty list yields "in(  )", which SQLite treats as matching nothing. Errors are
            // printed and not rethrown, as in the other bookmark deletes.
            String whereClause = "BOOKMARK_ID in( " + TextUtils.join(",", list) + " )";

            database.delete("TB_TALK_BOOKMARK", whereClause, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /****************************

     클라이언트 대화방 관련

     ****************************/
    public boolean updateSendLock2(int roomId, boolean isLock) throws TalkException {
        try {
            ContentValues cv;
            cv = new ContentValues();
            // The flag is stored as 1 or 0.
            cv.put("IS_SEND_LOCK", (isLock)? 1 : 0);
            String[] whereArgs = new String[] { Integer.toString(roomId) };
            database.update("TB_TALK_ROOMS", cv, "ROOM_ID=?", whereArgs);
            return true;
        } catch (Exception e) {
            TalkException ex = new TalkException(e);
            ex.setErrorMessage("UPDATE Exception ==> updateSendLock() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
            throw ex;
        }
    }



    public TalkRoom selectRoomInfoByGroup(int userId, int groupId, int terminalType, int roomType, int memberType) throws TalkException {
        // groupId is compared as a quoted string, while the other filters are compared as numbers.
        // When several rooms match, only the most recently updated one is returned.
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

                // Only a positive roomId or the value -999 produces a room. Any other id leaves
                // the result null, the same as when no row matches.
                if (id > 0 || id == -999) {
                    TalkRoom r = new TalkRoom();
                    result = r;
                    fillRoom(r, c, userId);
                }
            }
        } catch (Exception e) {
            TalkException ex = new TalkException(e);

            ex.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    public TalkRoom selectRoomInfo3(int userId, int roomId) throws TalkException {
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
            TalkException ex = new TalkException(e);

            ex.setErrorMessage("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }


    public TalkRoom selectRoomInfoByType(int userId, int roomType, int memberType) throws TalkException {
        String sql = "SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr="+userId+" AND roomType="+roomType+" AND memberType="+memberType;

        String query = sql + " ORDER BY lastUpdateTime DESC";
        Logger.debug(TAG, "query = " + query);

        Cursor c = null;
        TalkRoom result = null;
        try {
            c = database.rawQuery(query, null);
            // Rows are ordered by lastUpdateTime descending and only the first is read, so the
            // most recently updated matching room wins.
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
            TalkException ex = new TalkException(e);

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
        List<Integer> list = new ArrayList<Integer>();
        Cursor cursor = null;

        try {
            // Query errors propagate unwrapped, since there is no catch. The ids are read by
            // position 0 from the single requested column.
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
    public int selectAttachMessageCount(int userId, int roomId) throws TalkException {
        String sql;

        // With -888, attachment messages from every room of the user are counted.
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
            TalkException ex = new TalkException(e);

            ex.setErrorMessage("SELECT Exception ==> selectAttachMessageListToRoom() : Select Mutimedia Message List DATA From TB_TALKS Table");
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }




    public List<TalkMessage> selectAttachMessageListToRoom2(int userId, int roomId, long deliveryTime, int limit) throws TalkException {

        String query;
        // -888 means all rooms, and the inner condition adds the roomId filter only for other
        // values. Rooms with ROOM_TYPE 30 are always left out through the join.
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

                // Unlike the other list queries, rows with tid 0 are dropped here rather than
                // added empty. The deliveryTime bound here is strict (<).
                if (c.getLong(idx) != 0) {
                    TalkMessage message = new TalkMessage();
                    fillMessage(message, c);
                    list.add(message);
                }

                c.moveToNext();
            }
        } catch (Exception e) {
            TalkException ex = new TalkException(e);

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
        // Rows are matched on talk_id. An empty list deletes nothing, and errors reach the caller
        // unwrapped.
        String where = "talk_id IN (" + TextUtils.join(",", list) + ")";
        database.delete("TB_DOC_MEETING", where, null);
    }

    public void deleteAllDocMeetings() {
        try {
            // Clears every row in TB_DOC_MEETING. Any failure is ignored without logging.
            database.delete("TB_DOC_MEETING", null, null);
        } catch (Exception e) {

        }
    }
}
