package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.common.Const;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.dto.push.AttachGroup;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

// Database access for talk rooms, messages, attachments, bookmarks and read records.
public class TalkDao {

	private static final String TAG;

    private final SQLiteDatabase database;

	/**
	 * Returns the most recently updated room whose memberIds string equals the argument exactly
	 * and whose user, room type, member type and terminal type match. memberIds is bound as a
	 * query argument, while the int values are appended to the SQL text. Returns null when no row
	 * exists or the roomId is not accepted.
	 */
	public TalkRoom selectRoomInfo(int userId, String memberIds, int terminalType, int roomType, int memberType) throws DbException {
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
				// Positive ids and the value -999 both count as a room. Zero or any other negative
				// id leaves the result null.
				if (roomId > 0 || roomId == -999) {
					room = new TalkRoom();
					fillRoom(room, cursor, userId);
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("SELECT Exception ==> selectRoomInfo() : Select Room Info From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return room;
	}

	/**
	 * Always returns true. execSQL reports no row count, so deleting zero rows also yields true,
	 * and failures arrive only as DbException.
	 */
	public boolean deleteMessage(int userId, int roomId) throws DbException {
		String sql;
		String[] params;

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
			p.setDetail("DELETE Exception ==> deleteMessage() : Delete TID Message Information To TB_TALKS Table");
			throw p;
		}
		return true;
	}

	public ArrayList<TalkRoom> selectActiveRoomList(int userId, List<Integer> roomIds) throws DbException {
		return selectRoomList(userId, roomIds, false);
	}

	/**
	 * Deletes messages delivered at or before now minus DEFAULT_DATA_SAVE_PERIOD days, and returns
	 * that cutoff as yyyyMMddHHmmssSSS. The comparison is on text, and it follows time order only
	 * because every value has this same fixed-width form. The limit is inclusive, so a message
	 * exactly at the cutoff millisecond is deleted.
	 */
	public String deleteMessageTerm() throws DbException {
		try {
			GregorianCalendar calendar = DateUtils.toCalendar(DateUtils.nowText("yyyyMMddHHmmssSSS"));
			// Adding a negative DAY_OF_MONTH rolls back across month and year boundaries, not just
			// within the current month.
			calendar.add(Calendar.DAY_OF_MONTH, -Const.DEFAULT_DATA_SAVE_PERIOD);
			String deleteTime = DateUtils.formatDate(calendar.getTime(), "yyyyMMddHHmmssSSS");
			String[] params = new String[]{deleteTime};
			database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", params);
			return deleteTime;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("DELETE Exception ==> deleteMessageTerm() : Delete Message Information To TB_TALKS Table");
			throw p;
		}
	}

	/**
	 * A null targetRooms selects every room of the user. An empty list gives "IN ()", which SQLite
	 * treats as matching nothing, so the result is null. Pinned rooms come first, then newer pin
	 * dates, then the latest delivery. Returns null when no row matches.
	 */
	public ArrayList<TalkRoom> selectRoomList(int userId, List<Integer> targetRooms, boolean isLeave) throws DbException {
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
					// When the roomId column is missing, the row is skipped. The cursor must be
					// advanced by hand before continue, or this while loop would never end.
					if (roomIdIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					int roomId = cursor.getInt(roomIdIndex);
					// Rows whose roomId is neither positive nor -999 are still added as an empty
					// TalkRoom, so the list has one entry per usable row.
					if (roomId > 0 || roomId == -999) {
						fillRoom(room, cursor, userId);
					}
					roomList.add(i++, room);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	/**
	 * Returns true even when no row matched, since execSQL gives no affected-row count.
	 */
	public boolean deleteRoom(int userId, int roomId) throws DbException {
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId)};
		try {
			database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR=?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("DELETE Exception ==> deleteRoom() : Delete Room Information To TB_TALK_ROOMS Table");
			throw p;
		}
		return true;
	}

	/**
	 * The order is pinned rooms first, then newer pin dates, then memberType ranked 0, 50, 3 and
	 * finally all other values, then newest update. Returns null when no row matches.
	 */
	public ArrayList<TalkRoom> selectRoomListOrdered(int userId, boolean isLeave) throws DbException {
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
					// In a for loop, continue still runs the moveToNext in the update clause, so
					// no extra advance is needed here.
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
			p.setDetail("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * All four values must match for a row to go. A match of zero rows still returns true.
	 */
	public boolean deleteRoomByType(int userId, int roomId, int roomType, int memberType) throws DbException {
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId), Integer.toString(roomType), Integer.toString(memberType)};
		try {
			database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ?" + " AND USERIDNFR = ?" + " AND ROOM_TYPE = ?" + " AND MEMBER_TYPE = ?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("DELETE Exception ==> deleteRoom() : Delete Room Information To TB_TALK_ROOMS Table");
			throw p;
		}
		return true;
	}

	/**
	 * Only rooms with talkListSync equal to 1 are returned, newest update first. Returns null when
	 * none are found.
	 */
	public ArrayList<TalkRoom> selectSyncedRoomList(int userId) throws DbException {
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
			p.setDetail("SELECT Exception ==> selectRoomList() : Select Room List DATA From VIEW_TALK_ROOMS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Unlike deleteMessage, a roomId of -1 gets no special treatment here and matches only that
	 * literal room id.
	 */
	public boolean deleteRoomMessage(int userId, int roomId) throws DbException {
		String[] params = new String[]{Integer.toString(roomId), Integer.toString(userId)};
		try {
			database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID=? AND USERIDNFR=?", params);
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("DELETE Exception ==> deleteRoomMessage() : Delete Message Information To TB_TALKS Table");
			throw p;
		}
		return true;
	}

	/**
	 * Returns messages still in status 204 whose deliveryTime is at least 20000 below nowTime,
	 * leaving out message types 6, 7 and 8. With nowTime 100000, only rows with deliveryTime up to
	 * 80000 qualify. Returns null, not an empty list, when nothing matches.
	 */
	public ArrayList<TalkMessage> selectSendFailMessageList(int userId, long nowTime) throws DbException {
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
					// When the tid column is missing, the row is skipped. The explicit moveToNext
					// is needed in this while loop, or the loop would never advance.
					if (tidIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					long talkId = cursor.getLong(tidIndex);
					// Rows with tid 0 are still added as an unfilled TalkMessage, so the list has
					// one entry per usable row.
					if (talkId != 0) {
						fillMessage(message, cursor);
					}
					list.add(i++, message);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("SELECT Exception ==> selectSendFailMessageList() : Select Message List DATA From TB_TALKS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The JSON of attachFile goes through CipherUtil.decrypt before storage. If that call throws,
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
					json = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", json);
				} catch (Exception e) {
					Logger.log(TAG, e.getMessage());
				}
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("TID", message.talkId);
			contentValues.put("ROOM_ID", message.seqNo);
			contentValues.put("USERIDNFR", message.senderId);
			contentValues.put("DELIVERY_TIME", attachFile.getDeliveryTime());
			contentValues.put("ATTACHMENT", json);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so a false result
			// means nothing was stored.
			return database.insert("TB_ATTACHEMENT", null, contentValues) > 0;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
			throw p;
		}
	}

	/**
	 * Returns the DATE of the first matching read record. It returns "" when there is none or on
	 * any error, because errors are printed rather than thrown.
	 */
	public String selectReadDate(int roomId, int talkId, int userId) {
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

	/**
	 * This follows the same storage rule as insertAttachment, but the keys come from attachGroup.
	 */
	public boolean insertGroupAttachment(AttachGroup attachGroup, AttachFile attachFile) throws DbException {
		Gson gson;
		String json;
		try {
			gson = new GsonBuilder().create();

			json = "";
			if (attachFile != null) {
				json = gson.toJson(attachFile);
				try {
					json = CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", json);
				} catch (Exception e) {
					Logger.log(TAG, e.getMessage());
				}
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("TID", attachGroup.getTid());
			contentValues.put("ROOM_ID", attachGroup.getRoomId());
			contentValues.put("USERIDNFR", attachGroup.getUserId());
			contentValues.put("DELIVERY_TIME", attachFile.getDeliveryTime());
			contentValues.put("ATTACHMENT", json);
			return database.insert("TB_ATTACHEMENT", null, contentValues) > 0;
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("INSERT Exception ==> insertAttachementFiles() : Insert AttachementFiles Information To TB_ATTACHEMENT Table");
			throw p;
		}
	}

	/**
	 * Read records come back ordered by USER_ID. The list is empty when none match. If an error
	 * occurs partway through, the rows read before it are still returned.
	 */
	public List<ReadInfo> selectReadUsers(int roomId, int talkId) {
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

	/**
	 * The insert result is ignored. SQLiteDatabase.insert reports failure by returning -1, so a
	 * failed bookmark insert goes unnoticed.
	 */
	public void insertBookmark(TalkBookmarkDto dto) {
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

	/**
	 * Counts the user's messages in the room with subType 20, and returns 0 when the cursor has no
	 * row.
	 */
	public int selectAttachMessageCount(int userId, int roomId) throws DbException {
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
				// SQLite names an unaliased result column after its expression text, so the column
				// is looked up as "COUNT(1)".
				count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			}
		} catch (Exception e) {
			DbException p = new DbException(e);
			p.setDetail("SELECT Exception ==> selectTotalCounAttachMessage() : Select Attachment Message Total Count From TB_TALKS Table");
			throw p;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

}
