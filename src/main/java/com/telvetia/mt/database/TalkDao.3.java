package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.ReserveInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles data access for talk rooms, messages, members, bookmarks and meetings over
 * one SQLiteDatabase. Select methods fall back to 0, -1, "", null or an empty list when nothing
 * matches.
 */
public class TalkDao {
	private static final String TAG;

	private final SQLiteDatabase database;

	/**
	 * 대화방 즐겨찾기 개수 조회
	 *
	 * @param roomId
	 * @return
	 */
	public int selectBookmarkCount(int roomId) {
		int cnt = 0;
		Cursor cursor = null;
		try {

			cursor = database.query("TB_TALK_BOOKMARK", new String[] { "BOOKMARK_ID" }, "ROOM_ID=?",
					new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC"); // 등록일 기준으로 최신순

			// The count is the number of rows the cursor returns, not a SQL COUNT. The ORDER BY
			// has no effect on it. Any exception yields 0.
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
		try {
			ContentValues values = new ContentValues();
			values.put("IS_LEAVE", isLeave ? 1 : 0);
			String[] whereArgs = new String[] { Integer.toString(roomId) };
			// Only ROOM_ID selects the rows, so the flag is set for that room regardless of
			// userIdnfr.
			database.update("TB_TALK_ROOMS", values, "ROOM_ID=?", whereArgs);
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateAttachementFiles() : Update Message ROOM_ID To TB_ATTACHEMENT Data");
			throw ex;
		}
	}

	/**
	 * 회의 메타 정보 조회
	 * 
	 * @param talkId
	 */
	public MeetingInfo selectMeetingByTalk(int talkId) {
		final String whereClause = "talk_id = ?";
		final String[] whereArgs = { String.valueOf(talkId) };
		MeetingInfo info = null;
		try {
			Cursor cursor = database.query("TB_DOC_MEETING", null, whereClause, whereArgs, null, null, null);
			// Only the first matching row is read. If there is no row or the query throws, null is
			// returned.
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
				ArrayList<AttachFile> attachList = selectMessageInfo3(talkId, 50);
				info.attachList = attachList;
				/* ================================================= */
				final String strExtJson = cursor.getString(cursor.getColumnIndex("extJson"));
				// An empty or null extJson leaves reserveInfo null. A malformed one throws into
				// the catch below, so the whole method returns null.
				if (!TextUtils.isEmpty(strExtJson)) {
					info.reserveInfo = new Gson().fromJson(strExtJson, ReserveInfo.class);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	public int selectBookmarkId(int roomId, int talkId) {
		int bookmarkId = -1;
		Cursor cursor = null;
		try {

			cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=? AND TALK_ID=?",
					new String[] { String.valueOf(roomId), String.valueOf(talkId) }, null, null, null);
			// The loop breaks after the first row. The result is the first matching BOOKMARK_ID,
			// or -1 when nothing matches or the query fails.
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

	public void updateMeetingEndStatus(int meetingId, int roomId, String talkDate) throws DbException {
		try {
			final ContentValues contentValues = new ContentValues();
			// The end status value written is 2, and end_date takes the given talkDate unchanged.
			contentValues.put("status", 2);
			contentValues.put("end_date", talkDate);
			// Only meeting_id selects the row. roomId takes no part in the update.
			database.update("TB_DOC_MEETING", contentValues//
					, "meeting_id=?"//
					, new String[] { String.valueOf(meetingId) });
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("updateMeetingStatus");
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
		List<TalkBookmarkDto> bookmarks = new ArrayList<TalkBookmarkDto>();
		Cursor cursor = null;
		try {
			// -888 selects bookmarks of every room, and the filter is ignored in that case.
			if (roomId == -888) {
				cursor = database.query("TB_TALK_BOOKMARK", null, null, null, null, null, "REG_DATE DESC"); // 등록일 기준으로 최신순
			} else {
				if (filter != null) {
					// Filter ids are joined straight into the IN list. Because they are Integers,
					// each item is written as plain digits.
					cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=? AND TALK_ID IN(" + TextUtils.join(",", filter) + ")", new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC");
				} else {
					cursor = database.query("TB_TALK_BOOKMARK", null, "ROOM_ID=?", new String[] { String.valueOf(roomId) }, null, null, "REG_DATE DESC");
				}
			}
			// On any failure the list built so far is returned, which may be partial or empty,
			// never null.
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

					// This runs one member lookup per bookmark row.
					tbDto.setSenderProfile(selectMemberInfo2(tbDto.getMsgSender()));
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
		try {
			ContentValues values = new ContentValues();
			// Favorite state is kept in the generic TEMP columns: TEMP1 "Y"/"N", TEMP2 favorite
			// id, TEMP3 attendance.
			values.put("TEMP1", targetUserProfile.isFavorite() ? "Y" : "N"); // 즐겨찾기 여부
			values.put("TEMP2", targetUserProfile.getFavoriteId()); // 즐겨찾기 아이디
			values.put("TEMP3", targetUserProfile.getAttendance());
			// Every TB_TALK_MEMBER row with this user id is updated, and true is returned even
			// when no row matched.
			database.update("TB_TALK_MEMBER", values, "USERIDNFR=?", new String[] { Integer.toString(targetUserProfile.getId()) });
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateMemberInfo() : Update Member Information To TB_TALK_MEMBER Table");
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
		// Only room types 0, 10 and 50 are counted. Both ids are concatenated into the SQL as
		// numbers.
		String strSelectSQL = "SELECT COUNT(1) FROM VIEW_TALK_ROOMS WHERE userIdnfr=" + userIdnfr //
				+ " AND (roomType = 0 OR roomType = 10 OR roomType = 50)";
		Cursor cursor = null;
		int nCount;
		try {
			cursor = database.rawQuery(strSelectSQL, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The column lookup depends on SQLite naming an unaliased expression column after
				// its text. If COUNT(1) is changed or aliased, this lookup must change with it.
				nCount = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
			} else {
				nCount = 0;
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("SELECT Exception ==> selectTotalCountRoom() : Select Room Total Count From VIEW_TALK_ROOMS Table");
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
	public boolean updateMemberInfo2(UserProfile targetUserProfile) throws DbException {
		try {
			String userName = targetUserProfile.getName();
			String email = targetUserProfile.getEmail();
			String mobile = targetUserProfile.getMobile();
			String sphone = targetUserProfile.getOffice();
			String hphone = targetUserProfile.getHome();
			// Each decrypt runs in one shared try, so a failure stops the rest. For example, if
			// the email decrypt throws, NAME is stored decrypted while EMAIL, MOBILE, OFFICE and
			// HOME keep the raw profile values.
			try {
				userName = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(targetUserProfile.getName()));
				email = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(targetUserProfile.getEmail()));
				mobile = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(targetUserProfile.getMobile()));
				sphone = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(targetUserProfile.getOffice()));
				hphone = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(targetUserProfile.getHome()));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			ContentValues values = new ContentValues();
			// USERIDNFR is written with the same id used in the WHERE clause, so the row key never
			// changes.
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

			// These three columns are written the same way as in updateMemberExtras, with TEMP1 as
			// "Y" or "N".
			values.put("TEMP1", targetUserProfile.isFavorite() ? "Y" : "N"); // 즐겨찾기 여부
			values.put("TEMP2", targetUserProfile.getFavoriteId()); // 즐겨찾기 아이디
			values.put("TEMP3", targetUserProfile.getAttendance()); // 참석 여부

			database.update("TB_TALK_MEMBER", values, "USERIDNFR=?", new String[] { Integer.toString(targetUserProfile.getId()) });
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateMemberInfo() : Update Member Information To TB_TALK_MEMBER Table");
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
		// This counts subType 20 messages strictly older than deliveryTime. A message at exactly
		// deliveryTime is not included.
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
			ex.log("SELECT Exception ==> selectCurrentPositionAttachMessage() : Select Attachment Message Current Count From TB_TALKS Table");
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
		try {
			final Gson gson = new GsonBuilder().create();
			String strMessage = gson.toJson(msgBody);
			// If the decrypt throws, the plain JSON of msgBody is stored unchanged.
			try {
				strMessage = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(strMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			ContentValues cVal = new ContentValues();
			cVal.put("MESSAGE", strMessage); // 기존 메시지
												// 본문 전체를
												// 교체

			String whereClause = "USERIDNFR=? and TALK_ROOM_ID=? and MAIN_TYPE=? and DELIVERY_TIME=?";

			// Every MAIN_TYPE 300 row for this user and room with the same DELIVERY_TIME has its
			// whole MESSAGE replaced.
			String[] whereArgs = new String[] { Integer.toString(userId), Integer.toString(roomId), Integer.toString(300), Long.toString(deliveryTime) };
			int count = database.update("TB_TALKS", cVal, whereClause, whereArgs);
			Logger.info(TAG, "updateMessageInfo, count : " + count);
		} catch (Exception e) {
			// The exception is logged here and not rethrown, so callers see a normal return.
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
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
			ex.log("SELECT Exception ==> selectDeleteCount() : Select Message Expire Message Count From TB_TALKS Table");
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
		try {
			final Gson gson = new GsonBuilder().create();
			// ATTACHMENT defaults to an empty string, and a failed decrypt stores the plain JSON.
			String strAttach = "";
			if (afInfo != null) {
				strAttach = gson.toJson(afInfo);
				try {
					strAttach = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strAttach);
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
			ex.log("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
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
				// A delivery time of 0 or less is treated as absent, and "" is returned. Otherwise
				// the stored number's digits are passed as text to be formatted as yyyyMMddHHmm.
				if (deliveryTime > 0) {
					result = DateUtils.format("" + deliveryTime, "yyyyMMddHHmm");
				}
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("SELECT Exception ==> selectFirstMessageDeliveryTime() : Select Message First DELIVERY_TIME DATA From TB_TALKS Table");
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public boolean updateMessage(int userIdnfr, TalkMessage tMessage) throws DbException {
		try {
			final Gson gson = new GsonBuilder().create();
			// For type 4, this overwrites the caller's tMessage.message with the talkInfo JSON
			// before it is stored. The caller's object is changed too.
			if (tMessage.type == 4) {
				// 메시지 내용(tMessage.message)에 저장되는 대화방 상태 정보
				tMessage.message = gson.toJson(tMessage.talkInfo);
			}
			String strMessage = tMessage.message;
			// Each field below has its own try, so a failed decrypt leaves only that field as
			// given and the rest are still processed.
			try {
				strMessage = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(strMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			// ATTACHMENT and OGTAG stay empty strings when user or event is null.
			String strAttach = "";
			if (tMessage.user != null) {
				strAttach = gson.toJson(tMessage.user);
				try {
					strAttach = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strAttach);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			String strOgTag = "";
			if (tMessage.event != null) {
				strOgTag = gson.toJson(tMessage.event);
				try {
					strOgTag = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strOgTag);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			String orgTalkUserName = tMessage.subject;
			try {
				orgTalkUserName = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", orgTalkUserName);
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			String orgTalkUserPosition = tMessage.hostName;
			try {
				orgTalkUserPosition = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", orgTalkUserPosition);
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

			String orgTalkMessage = tMessage.hostTitle;
			try {
				orgTalkMessage = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", StringUtils2.normalize(orgTalkMessage));
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}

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

			// The row is found by the message's talkId together with the userIdnfr argument.
			String whereClause = "TID=? AND USERIDNFR=?";
			String[] whereArgs = new String[] { Integer.toString(tMessage.talkId), Integer.toString(userIdnfr) };

			// The update count is only logged. true is returned even if no row matched.
			int update = database.update("TB_TALKS", cVal, whereClause, whereArgs);
			Logger.info(TAG, "updateMessageInfo, count : " + update);

			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateMessageInfo() : Update Message Information To TB_TALKS Table");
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
		// subType 99 rows are excluded unless isGroup is true, and STATUS 203 rows are always
		// excluded.
		if (!isGroup) {
			strSelectSQL += " AND subType<>99";
		}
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
				// A row whose tid is 0 is treated as no message, so null is returned.
				if (cursor.getLong(index) != 0) {
					tMessage = new TalkMessage();
					fillMessage(tMessage, cursor);
				}
			}
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("SELECT Exception ==> selectLastMessageInfo() : Select Message Last DATA From TB_TALKS Table");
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
	public boolean updateMessageRead2(int userIdnfr, int tid, int roomId) throws DbException {

		try {
			ContentValues cVal = new ContentValues();
			// Only MAIN_TYPE 100 rows move to STATUS 102, so other message kinds with the same tid
			// are left as they are.
			cVal.put("STATUS", 102);

			String whereClause = "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=? AND MAIN_TYPE=?";
			String[] whereArgs = new String[] { Integer.toString(roomId), Integer.toString(tid), Integer.toString(userIdnfr), Integer.toString(100) };
			database.update("TB_TALKS", cVal, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			final DbException ex = new DbException(e);
			ex.log("UPDATE Exception ==> updateMessageRead() : Update Message STATUS To TB_TALKS Data");
			throw ex;
		}
	}
}
