package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for talk rooms, messages, members and attachments over the given database. Update
 * and delete methods return true once the statement has run, even if no row matched, and report
 * failure only by throwing DbException.
 */
public class TalkDao {
	private static final String TAG;
	private final SQLiteDatabase database;

	/*******************************************
	 * 자료수정 (Method : UPDATE) 
	 *******************************************/
	
	/** 대화방 APPROVAL_STATUS 정보 수정 
	 * @param roomId 수정할 대화방 Id
	 * @param unreadUserCount 저장할 APPROVAL_STATUS 값
	 */
	public boolean updateSendLock3 (int roomId, int unreadUserCount) throws DbException {
		// Writes unreadUserCount into APPROVAL_STATUS for every row with this ROOM_ID, whatever
		// the owning user.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET APPROVAL_STATUS = ? WHERE ROOM_ID = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			values.put("APPROVAL_STATUS", unreadUserCount);
			
			String whereClause = "ROOM_ID=?";
			String[] whereArgs = new String[]{Integer.toString(roomId)};
			database.update("TB_TALK_ROOMS", values, whereClause, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("UPDATE Exception ==> updateSendLock() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}
	
	// 회의록 정보 조회
	public MeetingInfo selectMeetingInfo(int meeting_id){
		// Returns null when no meeting row exists or when any step throws, because the exception
		// is printed and swallowed rather than rethrown.
		MeetingInfo result = null;
		
		Cursor cursor = null;
		
		String selection = "meeting_id = ?";
		String[] selectionArgs = new String[] {String.valueOf(meeting_id)};
		
		try{
			cursor =  database.query("TB_DOC_MEETING", null, selection, selectionArgs, null, null, null);
			// Only the first matching row is read.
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
				ArrayList<AttachFile> attachmentList = selectMessageInfo3(result.talkId, 50);
				result.attachments = attachmentList;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/** 대화방 즐겨찾기 여부 수정 
	 * @param roomId 수정할 대화방 Id, isFavorite - 즐겨찾기 여부
	 */
	public boolean updateRoomFavorite2 (int roomId, boolean isFavorite) throws DbException {
		// Stored as 1 or 0, and applied to every row with this ROOM_ID across users.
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
			exception.setMessage("UPDATE Exception ==> updateRoomFavorite() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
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
	public UserProfile selectMemberInfo2(int userIdnfr) throws DbException {
		// Returns null when no row matches or when the stored USERIDNFR is zero or negative.
		Cursor cursor = null;

		// The user id is concatenated into the SQL text, so it must stay an int. TEMP1 to TEMP3
		// are read back under the names isFavorite, favoriteId and attendance.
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
				
				index = cursor.getInt(cursor.getColumnIndex("senderIdnfr"));
				if(index > 0){
					sender = readSender(cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMemberInfo() : Select MemberInfo DATA From TB_TALK_MEMBER Table");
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
	public boolean updateRoomId2 (int newRoomId, int tid, int userIdnfr) throws DbException {
		// Moves a single message to newRoomId, matched on both message id and owning user.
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
			exception.setMessage("UPDATE Exception ==> updateRoomId() : Update Message RoomId To TB_TALKS Data");
			throw exception;
		}

		return isSuccess;
	}
	
	/** 사용자의 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, lastMessageId - 기준 메시지 Id, count - 최대 개수, firstPage - 첫 페이지 여부
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public List<TalkMessage> selectMessageAll2(int userIdnfr, int lastMessageId, int count, boolean firstPage) throws DbException {

		// Never returns null; an empty list means no rows.
		List<TalkMessage> messages = new ArrayList<TalkMessage>();
		
		Cursor cursor = null;
		
		String conditionQuery = "";
		String[] args;
		// The first page ignores lastMessageId. Later pages fetch only ids below it, newest first,
		// so passing the smallest tid of the previous page continues the list. For example,
		// lastMessageId 500 with count 20 returns up to 20 rows with tid 499 or lower.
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
				long temp = 0L;
				
				while (cursor.moveToNext()) {
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					if (clmIndex == -1) {
						continue;
					}
					
					// A row whose tid is 0 is still added as an empty TalkMessage, so list size
					// matches the row count.
					temp = cursor.getLong(clmIndex);
					if (temp != 0) {
						fillMessage(message, cursor);
					}

					messages.add(message);
				}
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMessageAll() : Select Message List DATA From TB_TALKS Table");
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return messages;
	}
	
	public boolean updateRoomInfo2 (int userIdnfr, TalkRoom room, int roomId) throws DbException {
		// The row is matched by the roomId argument, but ROOM_ID itself is overwritten with
		// room.roomId, so this call can re-key a room.
		boolean isSuccess = false;

		try{
			//===============================================================================================================//
			// 암호화 토크 메시지 처리 (중요정보 노출 제한)
			//===============================================================================================================//
			Gson gson = null;
			String encryptedMessage = room.lastMessage;
			try{
				// If the cipher call throws, the raw lastMessage is kept and only a warning is
				// logged. The same fallback applies to the member and notice JSON below.
				encryptedMessage = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.nullToEmpty(room.lastMessage));
			} catch (Exception e) {
				Logger.w(TAG, e.getMessage());
			}
			
			gson = new GsonBuilder().create();

			// A null attachment or notice is stored as an empty string, not SQL NULL.
			String strUserProfile = "";
			if(room.attachment != null){
				strUserProfile = gson.toJson(room.attachment);

				try{
					strUserProfile = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strUserProfile);
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				}
			}
			
			String strNotice = "";
			if(room.notice != null){
				gson = new GsonBuilder().create();
				strNotice = gson.toJson(room.notice);

				try{
					strNotice = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strNotice);
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				}
			}
			
			gson = new GsonBuilder().create();
			// alarmOption is always serialized, so a null option is stored as the Gson text
			// "null".
			String strAlarm = gson.toJson(room.alarmOption);
			
			//===============================================================================================================//
			// UPDATE TB_TALK_ROOMS SET ROOM_ID = ?, USERIDNFR = ?, TERMINAL_TYPE = ?, ROOM_TYPE = ?, MEMBER_TYPE = ?,
			// TITLE = ?, HOST_ID = ?, PICTURE_URL = ?, GROUP_ID = ?, MEMBER_IDS = ?, MEMBER_INFO = ?, SETTINGS = ?, 
			// NOTICE_INFO = ?, LAST_UPDATE_TIME = ?, TALK_LIST_SYNC = ? 
			// WHERE ROOM_ID = ? AND USERIDNFR = ?
			//===============================================================================================================//
			ContentValues values = new ContentValues();
			
			// Each column takes the room field on its line. Several column names differ from their
			// field names, so trace values by field.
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
			exception.setMessage("UPDATE Exception ==> updateRoomInfo() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	/** 해당 메시지를 검색한다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, tid 검색하고자 하는 메시지 Id
	 * @return TalkMessage 요청한 메시지를 반환
	 */
	public TalkMessage selectMessageInfo2(int userIdnfr, int tid) throws DbException {
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
			+ " WHERE tid=" + tid
			+ " AND userIdnfr=" + userIdnfr;
		
		TalkMessage message = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				long temp = 0L;
				cursor.moveToFirst();
				
				temp = cursor.getLong(cursor.getColumnIndex("tid"));
				if (temp != 0) {
					message = new TalkMessage();
					fillMessage(message, cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMessageInfo() : Select Message DATA From TB_TALKS Table");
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
	public boolean updateRoomInfoSync2 (int userIdnfr, TalkRoom room, int roomId, short roomSync, TalkMessage message) throws DbException {
		boolean isSuccess = false;

		try{
			ContentValues values = new ContentValues();
			
			// LAST_UPDATE_TIME is only changed when a message is given. Otherwise, only
			// TALK_LIST_SYNC is written.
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
			exception.setMessage("UPDATE Exception ==> updateRoomInfoSync() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	/** 시간으로 메시지 검색 */
	public TalkMessage selectMessageInfoByTime(int userIdnfr, int roomId, long deliveryTime) throws DbException {
		// Matches on room and delivery time only. If several rows share a time, only the first
		// returned row is used.
		Cursor cursor = null;

		String selectQuery = "SELECT * FROM VIEW_TALKS"
			+ " WHERE roomId=" + roomId
			+ " AND deliveryTime=" + deliveryTime;
		
		
		TalkMessage message = null;

		try {
			cursor = database.rawQuery(selectQuery, null);
			// Returns null when nothing matches or the matched tid is 0.
			if (cursor != null && cursor.getCount() > 0) {
				long temp = 0L;
				cursor.moveToFirst();
				
				temp = cursor.getLong(cursor.getColumnIndex("tid"));
				if (temp != 0) {
					message = new TalkMessage();
					fillMessage(message, cursor);
				}
			}
			
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMessageInfo() : Select Message DATA From TB_TALKS Table");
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
	public boolean updateRoomInfoToNoticeInfo2 (int userIdnfr, TalkRoom room, int roomId) throws DbException {
		// With no notice, NOTICE_INFO is cleared to an empty string. As in updateRoomInfo2, the
		// cipher result falls back to the plain JSON if the call throws.
		boolean isSuccess = false;

		try{
			String strNotice = "";
			if(room.notice != null){
				Gson gson = new Gson();
				strNotice = gson.toJson(room.notice);

				try{
					strNotice = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strNotice);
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
			exception.setMessage("UPDATE Exception ==> updateRoomInfoToNoticeInfo() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}

	
	/** 전송한 파일 정보를 삭제한다.
	 * @param tid isAll이면 메시지 Id, 아니면 대화방 Id (-1이면 전체 삭제)
	 * @param isAll true이면 메시지 Id 기준 삭제, false이면 대화방 별 또는 전체 삭제
	 */
	public boolean deleteAttachementFiles2 (int tid, boolean isAll) throws DbException {
		// The meaning of tid depends on isAll. For example, (42, true) deletes attachments of
		// message 42, (42, false) deletes those of room 42, and (-1, false) empties the table.
		boolean isSuccess = false;

		try{
			//
			// TB_ATTACHEMENT 테이블에서 해당 tid 로 저장된 다중의 파일 정보를 삭제한다.
			//
			String sql = "DELETE FROM TB_ATTACHEMENT WHERE TID=?";
			String[] whereArgs = new String[]{Integer.toString(tid)};

			if(isAll == false) {
				if(tid == -1) {
					sql = "DELETE FROM TB_ATTACHEMENT";
					// An empty argument array because the statement has no placeholder.
					whereArgs = new String[]{};
				}else {
					// Reuses the whereArgs built from tid, which here holds the room id.
					sql = "DELETE FROM TB_ATTACHEMENT WHERE ROOM_ID=?";
				}
			}

			database.execSQL(sql, whereArgs);
			
			isSuccess = true;
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("DELETE Exception ==> deleteAttachementFiles() : Delete TID/RoomId AttachmentFiles Information To TB_ATTACHEMENT Table");
			throw exception;
		}

		return isSuccess;
	}
	
	/** 대화방 별 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, roomId - 대화방 Id, position - 시작 위치, count - 개수
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public ArrayList<TalkMessage> selectMessageListPage(int userIdnfr, int roomId, int position, int count) throws DbException {
		// Returns null, not an empty list, when no rows match.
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
				long temp = 0L;
				cursor.moveToFirst();
				
				while(!cursor.isAfterLast()) {
					
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					// The cursor must be advanced before continue, or the loop would spin on the
					// same row.
					if (clmIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					
					temp = cursor.getLong(clmIndex);
					if (temp != 0) {
						fillMessage(message, cursor);
					}
					
					messages.add(message);
					
					cursor.moveToNext();
					
				} 
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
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
	public boolean updateRoomMessage2 (int userIdnfr, int fromRoomId, int toRoomId) throws DbException {
		// Moves every message this user has in fromRoomId. Other users' rows in that room are
		// untouched.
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
			exception.setMessage("UPDATE Exception ==> updateRoomMessage() : Update Message TALK_ROOM_ID To TB_TALKS Data");
			throw exception;
		}

		return isSuccess;
	}
	
	/**
	 * message id list 를 이용하여 첨부파일들을 TB_ATTACHEMENT 테이블에서 삭제합니다.
	 */
	public void deleteAttachmentsByIds(List<Integer> ids){
		// Ids are joined as literal SQL text, so [3, 7] gives "TID IN (3,7)". SQLite accepts an
		// empty list, which deletes nothing.
		String table = "TB_ATTACHEMENT";
		String whereClause = "TID IN (" + TextUtils.join(",", ids) + ")";
		database.delete(table, whereClause, null);
	}
	
	/** 대화방 별 일정 시각 이후 메시지 리스트를 가져온다.
	 * @param userIdnfr 실시간 채팅앱을 사용하는 유저, roomId - 대화방 Id, deliveryTime - 기준 시각, tid - 제외할 메시지 Id
	 * @return List<TalkMessage> 메시지 리스트 반환
	 */
	public ArrayList<TalkMessage> selectMessageListAfter(int userIdnfr, int roomId, long deliveryTime, int tid) throws DbException {
		// Uses >= so that messages sharing the reference time are included. The tid filter drops
		// the reference message itself. Returns null when nothing matches.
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
				long temp = 0L;
				cursor.moveToFirst();
				
				while(!cursor.isAfterLast()) {
					
					TalkMessage message = new TalkMessage();
					
					int clmIndex = cursor.getColumnIndex("tid");
					if (clmIndex == -1) {
						cursor.moveToNext();
						continue;
					}
					
					temp = cursor.getLong(clmIndex);
					if (temp != 0) {
						fillMessage(message, cursor);
					}
					
					messages.add(message);
					
					cursor.moveToNext();
					
				} 
			}
		} catch (Exception e) {
			DbException exception = new DbException(e);
			exception.setMessage("SELECT Exception ==> selectMessageList() : Select Message List DATA From TB_TALKS Table");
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
	public boolean updateRoomPin2 (int roomId, boolean isPin) throws DbException {
		// PIN_DATE holds the pin time as a decimal string of epoch milliseconds, and an empty
		// string when unpinned. It is applied to every row with this ROOM_ID.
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
			exception.setMessage("UPDATE Exception ==> updateRoomPin() : Update Room Info. To TB_TALK_ROOMS ROOM_ID=" + roomId + " Data");
			throw exception;
		}

		return isSuccess;
	}
}
