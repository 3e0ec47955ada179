/*
 * Static, synchronized entry points to the chat store: rooms, messages, attachments, members, read
 * records, bookmarks and meetings, each call building a TalkDao over the TalkDatabaseHelper
 * singleton. Most methods get the helper, pick the readable or writable database, make a few DAO
 * calls and close the helper in finally. They rethrow a DbException unchanged and wrap any other
 * exception in a new DbException once the helper is closed. Batch writes sit between
 * beginTransaction and markTransactionSuccessful, with endTransaction in finally. Every public
 * method except modifyAttachInfo, modifyMessageAttachment and modifyAttachmentName holds the class
 * lock, so calls from different threads run one at a time.
 */
package com.telvetia.mt.dao.talk;

import android.content.Context;
import android.os.SystemClock;

import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.TalkDao;
import com.telvetia.mt.database2.DatabaseException;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.MessageWrapper;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.dto.push.AttachGroup;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Talk Message 관련 DAO Helper class
 * 
 */
/**
 * talk messgage의 주요 기능 - 1:1 채팅방 리스트 유지 - 그룹채팅 리스트 유지 - 채팅메시지 LIST 유지 - 참석자
 * 정보 유지
 *
 */
public class TalkDAOFactory {

	/**
	 * Private so the class is reached only through its static methods.
	 */
	private TalkDAOFactory() {
	}

	/**
	 * Reads the room for ownerId and roomId through selectRoomInfo3 and returns whatever the DAO
	 * gives, which can be null when nothing matches.
	 */
	public static synchronized TalkRoom getRoomInfo2(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkRoom room = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			room = dao.selectRoomInfo3(ownerId, roomId);
		} catch (DbException e) {
			// This catch comes before the general one, so a DbException raised by the DAO reaches
			// the caller as is instead of being wrapped a second time.
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			// Runs on every path out of the try, including a throw, so the helper is closed before
			// the caller sees either a result or an exception.
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		// The wrapping happens after finally, so the helper is already closed when this
		// DbException leaves the method.
		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return room;
	}

	/**
	 * Deletes the room and, only if that delete reports success, moves its messages and attachment
	 * rows from roomId to newRoomId; the returned flag is the attachment move's result. A failed
	 * delete raises a DbException carrying "Remove Failure", which the first catch passes through
	 * unchanged.
	 */
	public static synchronized boolean removeRoom2(Context context, int roomId, int newRoomId, int ownerId) throws DbException {

		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			boolean isRoomDelete = dao.deleteRoom(ownerId, roomId);
			Logger.debug("TalkDAOFactory", "* removeRoom : isRoomDelete = " + isRoomDelete + ", removeRoomId = " + roomId);
			if (isRoomDelete) {
				// Messages are moved before attachments. No transaction is opened around the
				// delete and the two updates, so the three calls are not grouped together.
				dao.updateRoomMessage(ownerId, roomId, newRoomId);
				return dao.updateAttachmentRoom(roomId, newRoomId);
			} else {
				DbException ae = new DbException();
				ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
				throw ae;
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Finds a room by room type and member type for the owner instead of by id, with the same
	 * error handling as getRoomInfo2.
	 */
	public static synchronized TalkRoom getRoomInfoByType(Context context, int roomType, int memberType, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkRoom room = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			room = dao.selectRoomInfoByType(ownerId, roomType, memberType);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return room;
	}

	/**
	 * Deletes the room that matches the id and both types, then clears its messages and attachment
	 * rows. The returned flag is the attachment delete's result, not the room delete's.
	 */
	public static synchronized boolean removeRoomByType(Context context, int roomId, int roomType, int memberType, int ownerId) throws DbException {

		boolean isDeleteAttachInfo = false;
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			boolean isRoomDelete = dao.deleteRoomByType(ownerId, roomId, roomType, memberType);
			Logger.debug("TalkDAOFactory", "> removeRoom : isRoomDelete = " + isRoomDelete + ", roomId = " + roomId + ", roomType = " + roomType
			        + " , memberType = " + memberType);
			if (isRoomDelete) {
				// 해당 Room에 대한 전체 메시지 삭제 처리 후, 첨부 파일에 대한 목록도 삭제해야함
				if (roomId > 0) {
					// Messages and attachments are cleared only for a positive roomId. With roomId
					// 0 the room row can still be deleted, yet the method returns false because
					// isDeleteAttachInfo keeps its initial value.
					dao.deleteRoomMessage(ownerId, roomId);
					isDeleteAttachInfo = dao.deleteAttachementFiles(roomId, false);
				}
			} else {
				DbException ae = new DbException();
				ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
				throw ae;
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
			throw ae;
		}

		return isDeleteAttachInfo;
	}

	/**
	 * Finds a room by group id, terminal type, room type and member type for the owner; a null
	 * from the DAO is returned as is.
	 */
	public static synchronized TalkRoom getRoomInfoByGroup(Context context, int groupId, int terminalType, int roomType, int memberType, int ownerId)
	        throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkRoom room = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			room = dao.selectRoomInfoByGroup(ownerId, groupId, terminalType, roomType, memberType);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return room;
	}

	/**
	 * deleteMessageTerm hands back a String, which StringUtils2.toLong turns into the long
	 * returned here.
	 */
	public static synchronized long removeTermMessage(Context context) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		long result = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			String date = dao.deleteMessageTerm();
			result = StringUtils2.toLong(date);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeTermMessage() : DataBase Helper Error");
			throw ae;
		}
		return result;
	}

	/**
	 * Finds a room by its member id string plus terminal, room and member type. memberIds goes to
	 * selectRoomInfo unchanged; no parsing or sorting happens here.
	 */
	public static synchronized TalkRoom getRoomInfoByMembers(Context context, String memberIds, int terminalType, int roomType, int memberType, int ownerId)
	        throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkRoom room = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			room = dao.selectRoomInfo(ownerId, memberIds, terminalType, roomType, memberType);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return room;
	}

	/**
	 * Returns the bookmark count that selectBookmarkCount gives for roomId. Like the other short
	 * bookmark methods, it has no try block. Exceptions reach the caller as thrown, and the helper
	 * is not closed here.
	 */
	public static synchronized Integer getBookmarkCount(Context context, int roomId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		return dao.selectBookmarkCount(roomId);
	}

	/**
	 * Looks up a message by ownerId and tid, then loads the room keyed by that message's seqNo.
	 * If the lookup returns null, the NullPointerException comes back wrapped in a DbException.
	 */
	public static synchronized TalkRoom getRoomInfoByMessage(Context context, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkRoom room = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			TalkMessage info = dao.selectMessageInfo(ownerId, tid);
			int roomId = info.seqNo;
			room = dao.selectRoomInfo3(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return room;
	}

	/**
	 * Same query as getBookmarksByIds, with ids passed as null.
	 */
	public static synchronized List<TalkBookmarkDto> getBookmarks(Context context, int roomId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		return dao.selectBookmarks(roomId, null);
	}

	/**
	 * Same as getRoomListOf with isLeave false.
	 */
	public static synchronized List<TalkRoom> getRoomList2(Context context, int ownerId, boolean useMS) throws DbException {
		return getRoomListOf(context, ownerId, useMS, false);
	}

	/**
	 * Passes ids to selectBookmarks with roomId, while getBookmarks sends null for the same
	 * argument. Like the other short bookmark calls it opens the writable database and leaves the
	 * helper open.
	 */
	public static synchronized List<TalkBookmarkDto> getBookmarksByIds(Context context, int roomId, List<Integer> ids) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		return dao.selectBookmarks(roomId, ids);
	}

	/**
	 * useMS picks the ordered query, and isLeave is passed to either one. A null result
	 * becomes an empty list, so this never returns null.
	 */
	public static synchronized List<TalkRoom> getRoomListOf(Context context, int ownerId, boolean useMS, boolean isLeave) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		List<TalkRoom> list = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			// Both queries receive ownerId and isLeave; selectRoomList also takes a second
			// argument, which is sent as null here.
			if (useMS)
				list = dao.selectRoomListOrdered(ownerId, isLeave);
			else
				list = dao.selectRoomList(ownerId, null, isLeave);
			if (list == null) {
				list = new ArrayList<TalkRoom>();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
			throw ae;
		}

		return list;
	}

	/**
	 * Returns the meeting stored under meetingId. On failure the exception is printed and null
	 * comes back, the same value as when no meeting is found, so callers cannot tell the two
	 * apart.
	 */
	public static synchronized MeetingInfo getMeetingInfo(Context context, int meetingId) {
		TalkDatabaseHelper dbHelper = null;
		MeetingInfo roomInfo = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			roomInfo = dao.selectMeetingInfo(meetingId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return roomInfo;
	}

	/**
	 * Returns selectSyncedRoomList's list exactly as the DAO gives it. Unlike getRoomListOf and
	 * getActiveRoomList, a null result is not replaced with an empty list.
	 */
	public static synchronized ArrayList<TalkRoom> getRoomListNeedSync(Context context, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<TalkRoom> list = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			list = dao.selectSyncedRoomList(ownerId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomListNeedSync() : DataBase Helper Error");
			throw ae;
		}

		return list;
	}

	/**
	 * Pages across all of the owner's messages, passing lastMessageId, limit and firstPage to
	 * selectMessageAll unchanged.
	 */
	public static synchronized List<TalkMessage> getMessageAll(Context context, int ownerId, int lastMessageId, int limit, boolean firstPage) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		List<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			messages = dao.selectMessageAll(ownerId, lastMessageId, limit, firstPage);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> selectMessageAll() : DataBase Helper Error");
			throw ae;
		}

		// null 체크
		if (messages == null) {
			// This runs after the error check, so a failed read throws; only a successful null
			// result turns into an empty list.
			messages = new ArrayList<TalkMessage>();
		}

		return messages;
	}

	/**
	 * Returns the room count from selectTotalRoomCount for the owner. Any failure throws, so a
	 * returned 0 always comes from the DAO itself.
	 */
	public static synchronized int getRoomTotalCount(Context context, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.selectTotalRoomCount(ownerId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomTotalCount() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Reads up to limit messages for ownerId, with deliveryTime as the bound given to
	 * selectMessageList. In this signature ownerId comes before context, unlike most methods here.
	 */
	public static synchronized List<TalkMessage> getModifiedRoomMessages(int ownerId, Context context, long deliveryTime, int limit) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		List<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			messages = dao.selectMessageList(ownerId, deliveryTime, limit);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		// null 체크
		if (messages == null) {
			messages = new ArrayList<TalkMessage>();
		}

		return messages;
	}

	/**
	 * Gives the milliseconds left before the room's messages expire: the room's first delivery
	 * time plus the expire time in minutes, minus now. With a first delivery at 10:00:00.000, an
	 * expire time of 60 and now at 10:30:00.000, the result is 1,800,000. An empty first delivery
	 * time gives -1. When a time does exist, a null alarmOption raises a NullPointerException that
	 * comes back wrapped in a DbException.
	 */
	public static synchronized long getTimerRemainTime(Context context, TalkRoom roomInfo, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		GregorianCalendar calendar = null;
		long remaineTime = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			String infoMsgTime = dao.selectFirstDeliveryTime(ownerId, roomInfo.roomId);
			if (!StringUtils2.isEmpty(infoMsgTime)) {
				int time = roomInfo.alarmOption.getExpireTime();
				calendar = DateUtils.parseCalendar(infoMsgTime);
				calendar.add(GregorianCalendar.MINUTE, time);
				// The current time is formatted with milliseconds and parsed back through
				// parseCalendar, so both sides of the subtraction come from the same parser before
				// their epoch milliseconds are compared.
				remaineTime = calendar.getTime().getTime() - DateUtils.parseCalendar(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS")).getTime().getTime();
			} else {
				// -1 marks a room with no first delivery time. It stays apart from 0, which the
				// same-minute check below sets.
				remaineTime = -1;
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getTimerFirstMessage() : DataBase Helper Error");
			throw ae;
		}
		// 만료 시각이 현재와 같은 분이면 남은 시간 없음
		if (calendar != null && StringUtils2.toLong(DateUtils.format(calendar.getTime(), "yyyyMMddHHmm")) == StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmm"))) {
			// calendar stays null when no first delivery time was found, so the -1 result is kept.
			// Otherwise an expiry at 40 seconds past a minute, checked at 10 seconds past that
			// same minute, turns a positive remainder of about 30,000 into 0.
			remaineTime = 0;
		}

		return remaineTime;
	}

	/**
	 * Same as getModifiedRoomMessages with mainType added to the query. A null list becomes empty,
	 * but only after the error check has passed.
	 */
	public static synchronized List<TalkMessage> getModifiedRoomMessagesByType(int ownerId, Context context, long deliveryTime, int mainType, int limit) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		List<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			messages = dao.selectMessageListByType(ownerId, deliveryTime, mainType, limit);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		// null 체크
		if (messages == null) {
			messages = new ArrayList<TalkMessage>();
		}

		return messages;
	}

	/**
	 * Counts the room's attachment messages through the two-argument selectAttachMessageCount.
	 * getCurrentPositionAttachMessage uses a three-argument form of that name, which also takes
	 * insertTime.
	 */
	public static synchronized int getTotalCountAttachMessage(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.selectAttachMessageCount(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Returns the DAO's room id list directly. There is no try block, so exceptions reach the
	 * caller unwrapped, and the helper is never closed, as in the short bookmark calls.
	 */
	public static synchronized List<Integer> getRoomIds(Context context, int ownerId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
		return dao.selectRoomIds(ownerId);
	}

	/**
	 * types goes to countAttachMessageInRoom as a raw List, so nothing checks its element type at
	 * compile time here.
	 */
	public static synchronized int getAttachMessageCount(Context context, int roomId, List types, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.countAttachMessageInRoom(ownerId, roomId, types);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Returns the read date stored for userId on talkId in roomId. The call has no try block, uses
	 * the writable database and leaves the helper open.
	 */
	public static synchronized String getReadDate(Context context, int roomId, int talkId, int userId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		return dao.selectReadDate(roomId, talkId, userId);
	}

	/**
	 * Counts the room's messages for the owner through countMessages.
	 */
	public static synchronized int getTotalCountMessage(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.countMessages(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getTotalCountMessage() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Returns the DAO's read list for talkId in roomId. It follows the same unguarded pattern as
	 * getReadDate: no try block and no close.
	 */
	public static synchronized List<ReadInfo> getReadUsers(Context context, int roomId, int talkId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		return dao.selectReadUsers(roomId, talkId);
	}

	/**
	 * Shares its error message with getRoomTotalCount, but counts through countRooms instead of
	 * selectTotalRoomCount.
	 */
	public static synchronized int getRoomTotalCountByType(Context context, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.countRooms(ownerId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomTotalCount() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Writes the attachment through updateAttachmentInfo. The return value is always false, so
	 * success or failure shows only in whether a DbException is thrown. The method is not
	 * synchronized and so can run at the same time as the locked methods.
	 */
	public static boolean modifyAttachInfo(Context context, AttachFile attachementInfo) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateAttachmentInfo(attachementInfo);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Counts the owner's unread messages over all rooms; getUnReadCountMessageByRoom narrows the
	 * same count to one room.
	 */
	public static synchronized int getUnReadCountMessage2(Context context, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.countUnreadMessages(ownerId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Sets the room's leave flag and then unpins the room through modifyRoomPin. Returns true
	 * unless an exception is thrown.
	 */
	public static synchronized boolean modifyRoomLeave(Context context, int roomId, boolean isLeave, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateRoomLeave(ownerId, roomId, isLeave);

			// modifyRoomPin reads only roomId, so a bare TalkRoom with just that field set is
			// enough. It gets the helper and closes it itself before control comes back here.
			TalkRoom room = new TalkRoom();
			room.roomId = roomId;
			modifyRoomPin(context, room, false);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Same count as getUnReadCountMessage2, limited to roomId.
	 */
	public static synchronized int getUnReadCountMessageByRoom(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int count = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			count = dao.countUnreadMessagesInRoom(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
			throw ae;
		}

		return count;
	}

	/**
	 * Inserts one attachment row per meeting file for item, with no transaction around the
	 * inserts. A null fileList inserts nothing. Any exception is printed and swallowed, so the
	 * caller gets no signal of failure.
	 */
	public static synchronized void addMeetingMessageFiles(Context context, MeetingMessage item, List<MeetingFile> fileList, int ownerId) {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			if (fileList != null) {
				for (MeetingFile file : fileList)
					dao.insertFileAttachment(item, file, ownerId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Returns the owner's last unread message across rooms, or whatever selectLastUnreadMessage
	 * gives when there is none.
	 */
	public static synchronized TalkMessage getUnReadLastMessageInfo(Context context, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkMessage message = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			message = dao.selectLastUnreadMessage(ownerId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getUnReadLastMessageInfo() : DataBase Helper Error");
			throw ae;
		}

		return message;
	}

	/**
	 * Records the end of the meeting in roomId with talkDate. Failures are printed, not thrown, so
	 * the caller cannot tell whether the update happened.
	 */
	public static synchronized void modifyMeetingEndStatus(Context context, int meetingId, int roomId, String talkDate) {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateMeetingEndStatus(meetingId, roomId, talkDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Stores the given status for meetingId, with the same print-and-continue error handling as
	 * modifyMeetingEndStatus.
	 */
	public static synchronized void updateMeetingStatus(Context context, int meetingId, int status) {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			new TalkDao(context, dbHelper.getWritableDatabase()).updateMeetingStatus(meetingId, status);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Returns the room's unread messages as the DAO gives them; a null result is not replaced with
	 * an empty list.
	 */
	public static synchronized ArrayList<TalkMessage> getUnReadMessageListToRoom(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			messages = dao.selectUnreadMessagesInRoom(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getUnReadMessageListToRoom() : DataBase Helper Error");
			throw ae;
		}

		return messages;
	}

	/**
	 * Updates the member's extra fields and returns true whenever no exception escapes.
	 */
	public static synchronized boolean modifyMemberExtras(Context context, UserProfile memberInfo) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateMemberExtras(memberInfo);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Returns the oldest unread message in the room for the owner, or the DAO's value when none
	 * exists.
	 */
	public static synchronized TalkMessage getUnReadOldestMessageInfo(Context context, int roomId, int ownerId) throws DbException {

		TalkDatabaseHelper dbHelper = null;
		TalkMessage message = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			message = dao.selectUnReadOldestMessage(ownerId, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getUnReadOldestMessageInfo() : DataBase Helper Error");
			throw ae;
		}

		return message;
	}

	/**
	 * Saves the attachment through updateMessageAttachment, but drops that call's result and
	 * returns false. Like modifyAttachInfo, it is not synchronized.
	 */
	public static boolean modifyMessageAttachment(Context context, AttachFile model, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateMessageAttachment(ownerId, model);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Inserts a single bookmark with no transaction, no try block and no close; addBookmarks is
	 * the batch form.
	 */
	public static synchronized void addBookmark(Context context, TalkBookmarkDto bookmark) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		dao.insertBookmark(bookmark);
	}

	/**
	 * Sets every send-failed message older than nowTime (see selectSendFailMessageList) to status
	 * 203. The returned flag comes from the last update only, and is false when there are no such
	 * messages.
	 */
	public static synchronized boolean updateSendFailMessageStatus(Context context, long nowTime, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean isUpdateMessage = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			// 해당 Send Fail 상태 메시지 추출하기
			ArrayList<TalkMessage> sendFailMessage = dao.selectSendFailMessageList(ownerId, nowTime);
			// Send Fail Message dao로 update
			if (sendFailMessage != null && sendFailMessage.size() > 0) {
				for (TalkMessage message : sendFailMessage) {
					// Each failed message's seqNo goes into the room-id position of
					// updateMessageStatus, the same position modifyStatus fills with roomId.
					isUpdateMessage = dao.updateMessageStatus(ownerId, message.talkId, message.seqNo, 203);
				}
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> updateSendFailMessageStatus() : DataBase Helper Error");
			throw ae;
		}
		return isUpdateMessage;
	}

	/**
	 * Inserts the bookmarks between beginTransaction and markTransactionSuccessful, so a failure
	 * part way through means the success mark is never set. endTransaction in finally runs either
	 * way. A null list throws inside the try.
	 */
	public static synchronized void addBookmarks(Context context, List<TalkBookmarkDto> list) {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (TalkBookmarkDto bookmark : list)
				dao.insertBookmark(bookmark);
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DatabaseException e) {
			DbException ae = new DbException(e);
			ae.setErrorMessage("DAO Factory Exception ==> insertBookmark() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			DbException ae = new DbException(e);
			ae.setErrorMessage("DAO Factory Exception ==> insertBookmark() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
	}

	/**
	 * Inserts the meeting row, then one attachment row per entry of detail.fileList. A null
	 * fileList throws only after the meeting insert has run, and that exception is only printed.
	 */
	public static synchronized void addMeetingDetail(Context context, MeetingDetail detail, int ownerId) {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.insertMeetingInfo(detail);
			for (MeetingFile file : detail.fileList) {
				dao.insertAttachment(detail, file, ownerId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Applies a room sync inside one transaction. Wrappers marked isNew become new rooms unless
	 * isFirst is set; all others update the stored room under its own roomId. Returns true only
	 * when every wrapper was handled. Any exception, including a DbException from the nested
	 * calls, is printed and gives false.
	 */
	public static synchronized boolean syncRoomList(Context context, List<MessageWrapper> list, int ownerId, boolean isFirst) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		boolean result = false;
		try {
			new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper = TalkDatabaseHelper.getInstance(context);
			dbHelper.beginTransaction();
			for (MessageWrapper wrapper : list) {
				if (wrapper.isNew) {
					// On the first sync new rooms are skipped, so only rooms already stored get
					// updated.
					if (!isFirst) {
						// addRoom and modifyRoomInfo each get the helper and close it in their own
						// finally blocks while this transaction is still open.
						addRoom(context, wrapper.room, ownerId);
					}
				} else
					modifyRoomInfo(context, wrapper.room, wrapper.room.roomId, ownerId);
			}
			dbHelper.markTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Stores a batch of synced messages in one transaction. Rows keyed by typeList are removed
	 * through deleteMessages, deleteAttachmentsByIds and deleteDocMeetings. Then each message's
	 * meeting and attachment rows are added, members are upserted, messages inserted and read
	 * records stored. Errors are printed, not thrown, and any error that reaches the outer catch
	 * skips markTransactionSuccessful. The helper is never closed here; only endTransaction runs
	 * in finally.
	 */
	public static synchronized void insertTalkMessageAll(Context context, int roomId, List<TalkMessage> messageList, List<Integer> typeList, List<UserProfile> memberList,
	        Map<Integer, List<AttachFile>> fileMap, Map<Integer, MeetingMessage> meetingMessageMap, Map<Integer, MeetingDetail> meetingDetailMap,
	        Map<Integer, List<ReadInfo>> readStatusMap, int ownerId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		boolean isPublicInvite = true;
		try {
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper = TalkDatabaseHelper.getInstance(context);
			dbHelper.beginTransaction();
			// SystemClock.currentThreadTimeMillis counts CPU time of the calling thread, so the
			// STEP logs show computing time on this thread, not wall-clock time.
			long now = SystemClock.currentThreadTimeMillis();
			// Delete Type List
			dao.deleteMessages(typeList);
			// Delete Attachement List
			dao.deleteAttachmentsByIds(typeList);
			// Delete DocMeeting List
			dao.deleteDocMeetings(typeList);
			Logger.debug("DAO", "insertTalkMessageAll STEP1 time : " + (SystemClock.currentThreadTimeMillis() - now));

			// Collects messages treated as duplicate invite or leave notices, so they can be
			// removed from messageList before the insert loop below.
			List<TalkMessage> invitations = new ArrayList<TalkMessage>();
			for (TalkMessage info : messageList) {
				Logger.debug("DAO", "insertTalkMessageAll tid : " + info.talkId);
				if (info.status == 300) {
					// 초대 및 퇴장 메시지 중복 처리
					isPublicInvite = dao.isDuplicateInviteOrLeave(ownerId, info.seqNo, info.timestamp);
					// A duplicate only rewrites the stored notice's content and skips this
					// message's meeting and attachment handling. A non-duplicate falls through
					// like any other message.
					if (isPublicInvite) {
						invitations.add(info);
						dao.updateMessageContent(ownerId, info.seqNo, info.timestamp, info.talkInfo);
						continue;
					}
				}
				// size 50, and size 51 with a positive priority, trigger the meeting handling.
				// Both map lookups use talkId, and a missing entry adds no rows.
				if (info.size == 50) {
					MeetingDetail meetingDetail = meetingDetailMap.get(info.talkId);
					if (meetingDetail != null) {
						dao.insertMeetingInfo(meetingDetail);
						for (MeetingFile file : meetingDetail.fileList) {
							dao.insertAttachment(meetingDetail, file, ownerId);
						}
					}
				} else if (info.size == 51 && info.priority > 0) {
					MeetingMessage meetingMessage = meetingMessageMap.get(info.talkId);
					if (meetingMessage != null && (meetingMessage.meetingPdfList != null)) {
						for (MeetingFile meetingFile : meetingMessage.meetingPdfList) {
							dao.insertFileAttachment(meetingMessage, meetingFile, ownerId);
						}
					}
				}
				// fileMap rows are added for every message that reaches this point, meeting or
				// not. A null fileMap throws and ends the batch before the success mark.
				List<AttachFile> fileList = fileMap.get(info.talkId);
				if (fileList != null) {
					for (AttachFile file : fileList)
						dao.insertAttachment(info, file);
				}
			}

			Logger.debug("DAO", "insertTalkMessageAll STEP2 time : " + (SystemClock.currentThreadTimeMillis() - now));

			// member info update
			if (memberList != null && memberList.size() > 0) {
				// Only positive ids are stored; each is inserted when absent and updated
				// otherwise, the same upsert as addMemberInfo and addMemberList.
				for (UserProfile info : memberList) {
					if (info.getId() > 0) {
						if (!dao.isExistMember(info.getId()))
							dao.insertMember(info);
						else
							dao.updateMemberInfo(info);
					}
				}
			}
			Logger.debug("DAO", "insertTalkMessageAll STEP3 time : " + (SystemClock.currentThreadTimeMillis() - now));

			// This changes the caller's messageList in place. removeAll matches entries by
			// TalkMessage.equals.
			messageList.removeAll(invitations);
			for (TalkMessage info : messageList) {
				// Each insert has its own catch, so one failing message is skipped without
				// stopping the rest of the loop or the transaction.
				try {
					dao.insertMessage(info);
				} catch (Exception ex) {
					continue;
				}
			}
			Iterator<Map.Entry<Integer, List<ReadInfo>>> readIter = readStatusMap.entrySet().iterator();
			while (readIter.hasNext()) {
				Map.Entry<Integer, List<ReadInfo>> entry = readIter.next();
				List<ReadInfo> temp = entry.getValue();
				int mid = entry.getKey();

				// Each map key goes in as the tid argument. addReadInfoList opens its own
				// transaction on the same helper while this one is still open.
				addReadInfoList(context, roomId, mid, temp);
			}
			Logger.debug("DAO", "insertTalkMessageAll STEP4 time : " + (SystemClock.currentThreadTimeMillis() - now));

			// Reached only when nothing above has thrown out to the outer catch.
			dbHelper.markTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
			}
		}
	}

	/**
	 * Writes one read record per ReadInfo for tid in roomId inside its own transaction. Errors are
	 * printed, and the helper is left open with only endTransaction in finally.
	 */
	public static synchronized void addReadInfoList(Context context, int roomId, int tid, List<ReadInfo> list) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		try {
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper = TalkDatabaseHelper.getInstance(context);
			dbHelper.beginTransaction();
			for (ReadInfo temp : list)
				dao.insertTalkRead(roomId, tid, temp.userId, temp.date);
			dbHelper.markTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
			}
		}
	}

	/**
	 * Asks isDuplicateTalk whether tid already exists in roomId for the owner, with no type
	 * filter; isDuplicateReceiveMessage adds main type 100 to the same kind of check.
	 */
	public static synchronized boolean isDuplicateCheckAllMessage(Context context, int roomId, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean isDuplicate = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			isDuplicate = dao.isDuplicateTalk(ownerId, roomId, tid);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> isDuplicateCheckAllMessage() : DataBase Helper Error");
			throw ae;
		}

		return isDuplicate;
	}

	/**
	 * Inserts one attachment row per entry for message, with no transaction. Returns true once
	 * every insert has run; a null list throws a NullPointerException that comes back wrapped.
	 */
	public static synchronized boolean addAttachFiles(Context context, TalkMessage message, List<AttachFile> list) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			for (AttachFile model : list)
				dao.insertAttachment(message, model);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addAttachFiles() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Checks for an invite or leave notice at insertTime in roomId. insertTalkMessageAll makes the
	 * same DAO check with a message's seqNo and timestamp.
	 */
	public static synchronized boolean isDuplicateInviteMessage(Context context, int roomId, long insertTime, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean isDuplicate = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			isDuplicate = dao.isDuplicateInviteOrLeave(ownerId, roomId, insertTime);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
			throw ae;
		}

		return isDuplicate;
	}

	/**
	 * Like addAttachFiles, but files each attachment under the push AttachGroup through
	 * insertGroupAttachment.
	 */
	public static synchronized boolean addPushAttachFiles(Context context, AttachGroup attachGroup, ArrayList<AttachFile> list) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			for (AttachFile model : list)
				dao.insertGroupAttachment(attachGroup, model);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addAttachFiles() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Detects duplicates by requestId within roomId; neither tid nor ownerId takes part in this
	 * check.
	 */
	public static synchronized boolean isDuplicateRequestMessage(Context context, int roomId, String requestId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean isDuplicate = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			isDuplicate = dao.isDuplicateMessageUuid(roomId, requestId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
			throw ae;
		}

		return isDuplicate;
	}

	/**
	 * Upserts one member: a positive id is inserted if absent and updated otherwise. An id of 0 or
	 * less writes nothing, yet the method still returns true.
	 */
	public static synchronized boolean addMemberInfo(Context context, UserProfile member) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			if (member.getId() > 0) {
				if (!dao.isExistMember(member.getId()))
					dao.insertMember(member);
				else
					dao.updateMemberInfo(member);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Duplicate check limited to main type 100; addMessage and addPushMessage check main type 200
	 * instead.
	 */
	public static synchronized boolean isDuplicateReceiveMessage(Context context, int roomId, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean isDuplicate = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			isDuplicate = dao.isDuplicateTalkByMainType(ownerId, roomId, tid, 100);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> isDuplicateReceiveMessage() : DataBase Helper Error");
			throw ae;
		}

		return isDuplicate;
	}

	/**
	 * Upserts every member with a positive id inside one transaction. A DatabaseException or any
	 * other non-DbException becomes a DbException with its own message and is thrown after finally
	 * has run.
	 */
	public static synchronized void addMemberList(Context context, List<UserProfile> memberList) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (UserProfile member : memberList) {
				if (member.getId() > 0) {
					if (!dao.isExistMember(member.getId()))
						dao.insertMember(member);
					else
						dao.updateMemberInfo(member);
				}
			}
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			// A DbException from the DAO leaves at once, but finally still ends the transaction
			// and closes the helper first.
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> addMemberList() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> addMemberList() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex != null) {
			throw (DbException) ex;
		}
	}

	/**
	 * The return inside try still runs finally, so the helper is closed before the caller gets the
	 * answer.
	 */
	public static synchronized boolean isExistMember(Context context, int userId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			return dao.isExistMember(userId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> isExistMember() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * A message with status 200 is checked against main type 200 in room seqNo: an existing tid is
	 * updated, a new one is inserted. Any other status is inserted with no check. Returns the
	 * insert or update result.
	 */
	public static synchronized boolean addMessage(Context context, TalkMessage body, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean result = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			if (body.status == 200) {
				boolean isDuplicate = dao.isDuplicateTalkByMainType(ownerId, body.seqNo, body.talkId, 200);
				if (isDuplicate) // 이미 동일한 tid가 있다면 ( 보여야하므로 ) Send status 체크 후 update
					result = dao.updateMessage(ownerId, body);
				else
					result = dao.insertMessage(body);
			} else {
				result = dao.insertMessage(body);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * type 40 updates the stored attachment name through updateAttachmentName and returns false.
	 * Any other type sets url as the file name and saves through updateMessageAttachment,
	 * returning that call's result. Like modifyAttachInfo, this method is not synchronized.
	 */
	public static boolean modifyAttachmentName(Context context, AttachFile attachementInfo, String url, int type, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean result = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			Logger.debug("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachementInfo.getMessageSubType());
			if (type == 40) {
				dao.updateAttachmentName(attachementInfo, url);
				result = false;
			} else {
				// This changes the passed object, so the caller's AttachFile keeps the new name
				// even if the update then throws.
				attachementInfo.setFileName(url);
				result = dao.updateMessageAttachment(ownerId, attachementInfo);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Same rule as addMessage, with msgId passed to the push insert.
	 */
	public static synchronized boolean addPushMessage(Context context, TalkMessage body, int ownerId, String msgId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean result = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			if (body.status == 200) {
				boolean isDuplicate = dao.isDuplicateTalkByMainType(ownerId, body.seqNo, body.talkId, 200);
				if (isDuplicate) // 이미 동일한 tid가 있다면 ( 보여야하므로 ) Send status 체크 후 update
					result = dao.updateMessage(ownerId, body);
				else
					result = dao.insertPushMessage(body, msgId);
			} else {
				result = dao.insertPushMessage(body, msgId);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Same type 40 split as modifyAttachmentName, applied to the title; unlike that method, this
	 * one holds the class lock.
	 */
	public static synchronized boolean modifyAttachmentTitle(Context context, AttachFile attachementInfo, String title, int type, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		boolean result = false;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			Logger.debug("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachementInfo.getMessageSubType());
			if (type == 40) {
				dao.updateAttachmentTitle(attachementInfo, title);
				result = false;
			} else {
				attachementInfo.setTitle(title);
				result = dao.updateMessageAttachment(ownerId, attachementInfo);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Upserts each message in one transaction, using isDuplicateTalk on seqNo and talkId whatever
	 * the status, unlike addMessage's status 200 rule. Returns true, or throws a DbException built
	 * from the failure once the helper is closed.
	 */
	public static synchronized boolean addMessages(Context context, ArrayList<TalkMessage> messgeList, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (TalkMessage body : messgeList) {
				boolean isDuplicate = dao.isDuplicateTalk(ownerId, body.seqNo, body.talkId);
				if (isDuplicate) // 이미 동일한 tid가 있다면 ( 보여야하므로 ) Send status 체크 후 update
					dao.updateMessage(ownerId, body);
				else
					dao.insertMessage(body);
			}
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> addMessages() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> addMessages() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex != null) {
			throw (DbException) ex;
		} else
			return true;
	}

	/**
	 * Returns updateMessage's result. The return inside try still runs finally, which closes the
	 * helper.
	 */
	public static synchronized boolean modifyMessage(Context context, TalkMessage body, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			return dao.updateMessage(ownerId, body);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Stamps ownerId onto the caller's room before inserting it, so the TalkRoom passed in is
	 * changed. Returns insertRoom's result.
	 */
	public static synchronized boolean addRoom(Context context, TalkRoom room, int ownerId) throws DbException {

		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			room.ownerId = ownerId;
			return dao.insertRoom(room);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> addRoom() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Marks each item's talkId as read in one transaction.
	 */
	public static synchronized boolean modifyMessageRead(Context context, int roomId, ArrayList<TalkItem> list, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (TalkItem data : list)
				dao.updateMessageRead(ownerId, data.talkId, roomId);
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex == null)
			return true;
		else
			throw (DbException) ex;
	}

	/**
	 * Deletes one bookmark by id with no try block and no close.
	 */
	public static synchronized void removeBookmark(Context context, int bookmarkId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		dao.deleteBookmark(bookmarkId);
	}

	/**
	 * Updates each entry of tids in one transaction.
	 */
	public static synchronized boolean modifyMessageReadList(Context context, int roomId, int[] tids, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (int talkSeq = 0; talkSeq < tids.length; talkSeq++)
				dao.updateMessageRead(ownerId, tids[talkSeq], roomId);
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex == null)
			return true;
		else
			throw (DbException) ex;
	}

	/**
	 * Deletes the listed bookmark ids in a single DAO call.
	 */
	public static synchronized void removeBookmarks(Context context, List<Integer> ids) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		dao.deleteBookmarks(ids);
	}

	/**
	 * Records that each of readUserIds read tid at readTime and removes those users from the
	 * message's targetIds, all in one transaction, then returns the updated message. When no
	 * message matches tid nothing is written, the success mark is never set and null is returned.
	 */
	public static synchronized TalkMessage modifyReadCount(Context context, int tid, int roomId, List<Integer> readUserIds, String readTime, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		TalkMessage info = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();

			info = dao.selectMessageInfo(ownerId, tid);
			Logger.debug("TalkDAOFactory", "***** talkInfo = " + info + ", tid = " + tid);
			if (info != null) {
				Logger.debug("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + info.targetIds);
				// Splits on commas with any spaces around them: "3, 5,7" gives "3", "5" and "7".
				List<String> tempStatusMember = new ArrayList<String>(
				        Arrays.asList(info.targetIds.split("\\s*,\\s*")));
				for (Integer userSeq : readUserIds) {
					// The id is passed as a String, so it matches the split text. Only the first
					// equal entry is removed, and an id missing from the list still gets a read
					// record.
					tempStatusMember.remove(userSeq.toString());
					// Read Table Insert
					dao.insertTalkRead(roomId, tid, userSeq, readTime);
				}
				// Rebuilds the text with a comma before each entry, then drops the first
				// character: "3" and "7" give ",3,7" and then "3,7". An empty list stays "".
				String statusMember = "";
				for (String userSeq : tempStatusMember) {
					statusMember += "," + userSeq;
				}
				info.targetIds = statusMember.length() > 0 ? statusMember.substring(1) : statusMember;
				Logger.debug("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + info.targetIds);
				dao.updateStatusMembersId(ownerId, tid, roomId, info.targetIds);
				dbHelper.markTransactionSuccessful();
				dbHelper.endTransaction();
			}
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex == null)
			return info;
		else
			throw (DbException) ex;
	}

	/**
	 * Clears every bookmark with one DAO call; there is no try block and the helper stays open.
	 */
	public static synchronized void removeAllBookmarks(Context context) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		dao.deleteAllBookmarks();
	}

	/**
	 * Marks each tid in tids as read by readerId and removes readerId from that message's
	 * targetIds, all in one transaction. The returned array has one slot per tids entry, in the
	 * same order. A slot stays null when no message matches its tid.
	 */
	public static synchronized TalkMessage[] modifyReadCountList(Context context, int[] tids, int roomId, int readerId, String readTime, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		TalkMessage[] infos = new TalkMessage[tids.length];
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();

			int tid = 0;
			for (int talkSeq = 0; talkSeq < tids.length; talkSeq++) {
				tid = tids[talkSeq];
				// Read Table Insert
				dao.insertTalkRead(roomId, tid, readerId, readTime);

				// The read record is inserted before this lookup, so a tid with no message still
				// gets one even though its slot in infos stays null.
				TalkMessage talkInfo = dao.selectMessageInfo(ownerId, tid);
				Logger.debug("TalkDAOFactory", "***** talkInfo = " + talkInfo + ", tid = " + tid);
				if (talkInfo != null) {
					Logger.debug("TalkDAOFactory", ">>>>> message = " + talkInfo.message);
					Logger.debug("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + talkInfo.targetIds + ", readUserIdnfr = " + readerId);
					// 1) statusmember id 파싱
					// 2) 현재 uid 제거
					// 3) DB Talk 테이블에 statusmemberid 추가
					talkInfo.targetIds = StringListUtil.joinExcluding(talkInfo.targetIds, ",", readerId);
					Logger.debug("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + talkInfo.targetIds);
					dao.updateStatusMembersId(ownerId, tid, roomId, talkInfo.targetIds);
					infos[talkSeq] = talkInfo;

				}
			}

			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
		if (ex == null)
			return infos;
		else
			throw (DbException) ex;
	}

	/**
	 * Deletes all bookmarks of roomId in one DAO call.
	 */
	public static synchronized void removeBookmarkByRoom(Context context, int roomId) {
		TalkDatabaseHelper dbHelper = TalkDatabaseHelper.getInstance(context);
		TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
		dao.deleteBookmarkByRoom(roomId);
	}

	/**
	 * Updates each tid with newRoomId in one transaction.
	 */
	public static synchronized boolean modifyRoomId(Context context, int newRoomId, int[] tids, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (int tid : tids) {
				dao.updateRoomId(newRoomId, tid, ownerId);
			}
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyRoomId() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> modifyRoomId() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex == null)
			return true;

		throw (DbException) ex;
	}

	/**
	 * Returns the owner's rooms limited to roomIds. A null from the DAO becomes an empty list
	 * inside the try.
	 */
	public static synchronized List<TalkRoom> getActiveRoomList(Context context, int ownerId, List<Integer> roomIds) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		List<TalkRoom> list = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			list = dao.selectActiveRoomList(ownerId, roomIds);
			if (list == null) {
				list = new ArrayList<TalkRoom>();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
			throw ae;
		}

		return list;
	}

	/**
	 * Sets ownerId on the caller's roomInfo, then updates the stored room at roomId. roomId and
	 * roomInfo.roomId reach the DAO as separate values; syncRoomList passes room.roomId for both.
	 */
	public static synchronized boolean modifyRoomInfo(Context context, TalkRoom roomInfo, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			roomInfo.ownerId = ownerId;
			dao.updateRoomInfo(ownerId, roomInfo, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Returns the attachments of tid for the given messageSubType; a null from the DAO is returned
	 * as is.
	 */
	public static synchronized ArrayList<AttachFile> getAttachListPerMessageList(Context context, int tid, int messageSubType) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<AttachFile> list = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			list = dao.selectAttachmentsByTid(tid, messageSubType);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getAttachListPerMessageList() : DataBase Helper Error");
			throw ae;
		}

		return list;
	}

	/**
	 * Only roomInfo.roomId is read from the room; approvalStatus is stored as given.
	 */
	public static synchronized boolean modifyRoomApprovalStatus(Context context, TalkRoom roomInfo, int approvalStatus) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateApprovalStatus(roomInfo.roomId, approvalStatus);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Failures are printed and logged, and the initial empty list is returned. A null from the DAO
	 * replaces that list, so null can still reach the caller.
	 */
	public static synchronized List<AttachFile> getAttachMessageList(Context context, int roomId, List types, long insertTime, int limit, int ownerId) {

		List<AttachFile> list = new ArrayList<AttachFile>();
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			list = dao.selectAttachMessageList(ownerId, roomId, types, insertTime, limit);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		return list;
	}

	/**
	 * Stores the favorite flag for roomInfo.roomId; no other field of roomInfo is read.
	 */
	public static synchronized boolean modifyRoomFavorite(Context context, TalkRoom roomInfo, boolean isFavorite) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateRoomFavorite(roomInfo.roomId, isFavorite);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Builds a list around insertTime from two reads: rows from the query with true, reversed,
	 * then rows from the query with false, in their own order. Each row is stamped with
	 * messageType. If the first read gives a, b, c and the second d, e, the result is c, b, a, d,
	 * e. Empty or null reads add nothing, so the result can be empty but never null.
	 */
	public static synchronized ArrayList<AttachFile> getAttachMessageListToRoom(Context context, int roomId, long insertTime, int messageType, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<AttachFile> list = new ArrayList<AttachFile>();
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());

			// Insert Time 기준 보다 큰 것과 보다 작은 것 List
			ArrayList<AttachFile> insertBigList = dao.selectAttachMessageListToRoom3(ownerId, roomId, insertTime, true);
			ArrayList<AttachFile> insertSmallList = null;

			if (insertBigList != null && insertBigList.size() > 0) {
				list = new ArrayList<AttachFile>();
				for (int index = insertBigList.size() - 1; index >= 0; index--) {
					// setMessageSubType changes the DAO's objects in place before they are added
					// to the result.
					insertBigList.get(index).setMessageSubType(messageType);
					list.add(insertBigList.get(index));
				}
			}

			insertSmallList = dao.selectAttachMessageListToRoom3(ownerId, roomId, insertTime, false);
			if (insertSmallList != null && insertSmallList.size() > 0) {
				for (AttachFile model : insertSmallList) {
					model.setMessageSubType(messageType);
					list.add(model);
				}
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getAttachMessageListToRoom() : DataBase Helper Error");
			throw ae;
		}

		return list;
	}

	/**
	 * Sets or clears the pin flag for roomInfo.roomId; modifyRoomLeave calls this with false.
	 */
	public static synchronized boolean modifyRoomPin(Context context, TalkRoom roomInfo, boolean isTop) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateRoomPin(roomInfo.roomId, isTop);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Same as getAttachMessageListByTypes with a null types filter.
	 */
	public static synchronized List<AttachFile> getAttachMessageListByTime(Context context, int roomId, long insertTime, boolean isSend, int ownerId) {
		return getAttachMessageListByTypes(context, roomId, insertTime, isSend, null, ownerId);
	}

	/**
	 * Stores the send lock flag for roomInfo.roomId only.
	 */
	public static synchronized boolean modifyRoomSendLock(Context context, TalkRoom roomInfo, boolean lock) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.updateSendLock(roomInfo.roomId, lock);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * isSend picks the query direction: true queries with false and keeps the DAO's order, while
	 * false queries with true and reverses it. A false-side read returning x, y, z gives z, y, x.
	 * Failures are printed, and whatever was gathered is returned, usually an empty list.
	 */
	public static synchronized List<AttachFile> getAttachMessageListByTypes(Context context, int roomId, long insertTime, boolean isSend, List<Integer> types, int ownerId) {

		List<AttachFile> list = new ArrayList<AttachFile>();
		ArrayList<AttachFile> tempList = null;
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			// Insert Time 기준 보다 큰 것과 보다 작은 것 List
			if (isSend) {
				tempList = dao.selectAttachMessageListFiltered(ownerId, roomId, insertTime, false, types);
				if (tempList != null && tempList.size() > 0) {
					for (AttachFile model : tempList)
						list.add(model);
				}
			} else {
				tempList = dao.selectAttachMessageListFiltered(ownerId, roomId, insertTime, true, types);
				if (tempList != null && tempList.size() > 0) {
					list = new ArrayList<AttachFile>();
					for (int index = tempList.size() - 1; index >= 0; index--)
						list.add(tempList.get(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		return list;
	}

	/**
	 * The caller's room gets ownerId as its ownerId. roomId is passed to the DAO as a separate
	 * argument.
	 */
	public static synchronized boolean modifyRoomInfoSync(Context context, TalkRoom roomInfo, int roomId, short roomSync, TalkMessage message, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			roomInfo.ownerId = ownerId;
			dao.updateRoomInfoSync(ownerId, roomInfo, roomId, roomSync, message);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Counts the room's attachment messages with insertTime as the bound, through the
	 * three-argument selectAttachMessageCount.
	 */
	public static synchronized int getCurrentPositionAttachMessage(Context context, int roomId, long insertTime, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		int size = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			size = dao.selectAttachMessageCount(ownerId, roomId, insertTime);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getCurrentPositionAttachMessage() : DataBase Helper Error");
			throw ae;
		}

		return size;
	}

	/**
	 * Sets ownerId on roomInfo and updates through updateRoomInfoToNoticeInfo. Returns true
	 * whenever nothing is thrown.
	 */
	public static synchronized boolean modifyRoomNoticeInfo(Context context, TalkRoom roomInfo, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			roomInfo.ownerId = ownerId;
			dao.updateRoomInfoToNoticeInfo(ownerId, roomInfo, roomId);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Reads the room's last message with the DAO's third argument fixed at false.
	 */
	public static synchronized TalkMessage getLastMessageInfo(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkMessage info = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			info = dao.selectLastMessage(ownerId, roomId, false);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getLastMessageInfo() : DataBase Helper Error");
			throw ae;
		}

		return info;
	}

	/**
	 * Sets message talkId in roomId to state and returns the DAO's result;
	 * updateSendFailMessageStatus uses the same DAO call with state 203.
	 */
	public static synchronized boolean modifyStatus(Context context, int talkId, int roomId, int state, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			return dao.updateMessageStatus(ownerId, talkId, roomId, state);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> modifySatus() : DataBase Helper Error");
			throw ae;
		}

		return false;
	}

	/**
	 * Returns the stored member for userSeq, or the DAO's value when there is none.
	 */
	public static synchronized UserProfile getMemberInfo(Context context, int userSeq) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		UserProfile model = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			model = dao.selectMemberInfo(userSeq);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
			throw ae;
		}

		return model;
	}

	/**
	 * Deletes the room's messages using its expire time, read from alarmOption as in
	 * getTimerRemainTime, and returns the DAO's long. A null alarmOption comes back as a wrapped
	 * NullPointerException.
	 */
	public static synchronized long removeExpireTimeMessage(Context context, TalkRoom roomInfo) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		long result = 0;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			result = dao.deleteExpireMessage(roomInfo.roomId, roomInfo.alarmOption.getExpireTime());
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Reads one message by tid for the owner; the same lookup feeds getRoomInfoByMessage and the
	 * read-count updates.
	 */
	public static synchronized TalkMessage getMessageInfo(Context context, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		TalkMessage info = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			info = dao.selectMessageInfo(ownerId, tid);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
			throw ae;
		}

		return info;
	}

	/**
	 * Deletes the message, then its attachment rows by tid with the flag true; room-wide deletes
	 * elsewhere pass a roomId with false. Returns the attachment delete's result, and no
	 * transaction joins the two calls.
	 */
	public static synchronized boolean removeMessage(Context context, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		boolean result = false;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.deleteMessage3(ownerId, tid);
			result = dao.deleteAttachementFiles(tid, true);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Reads one page of the room's messages, starting at position and holding at most limit rows.
	 */
	public static synchronized ArrayList<TalkMessage> getMessageList(Context context, int roomId, int position, int limit, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			messages = dao.selectMessageListPage(ownerId, roomId, position, limit);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
			throw ae;
		}

		return messages;
	}

	/**
	 * Deletes each message and its attachment rows in one transaction, skipping a tid of 0.
	 * Returns true, or throws once finally has ended the transaction and closed the helper.
	 */
	public static synchronized boolean removeMessages(Context context, int[] tids, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			for (int tid : tids) {
				if (tid != 0) {
					dao.deleteMessage3(ownerId, tid);
					dao.deleteAttachementFiles(tid, true);
				}
			}
			dbHelper.markTransactionSuccessful();
			dbHelper.endTransaction();
		} catch (DbException e) {
			throw e;
		} catch (DatabaseException ge) {
			ex = new DbException(ge);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Transaction Exception");
		} catch (Exception e) {
			ex = new DbException(e);
			((DbException) ex).setErrorMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}

		if (ex == null)
			return true;
		else
			throw (DbException) ex;
	}

	/**
	 * Reads the room's messages after insertTime, passing tid to selectMessageListAfter as well.
	 */
	public static synchronized ArrayList<TalkMessage> getMessageListAfter(Context context, int roomId, long insertTime, int tid, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		ArrayList<TalkMessage> messages = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			messages = dao.selectMessageListAfter(ownerId, roomId, insertTime, tid);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
			throw ae;
		}

		return messages;
	}

	/**
	 * Deletes messages older than beforeTime, passing the String straight to the DAO with no room
	 * or owner argument. Returns true whenever nothing is thrown.
	 */
	public static synchronized boolean removeMessageBeforeDate(Context context, String beforeTime) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.deleteMessageBeforeDate(beforeTime);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeMessageBeforeDate() : DataBase Helper Error");
			throw ae;
		}

		return true;
	}

	/**
	 * Reads up to limit attachment messages in the room, bounded by insertTime. Failures print,
	 * log and return the empty list, while a null from the DAO is returned as is.
	 */
	public static synchronized List<TalkMessage> getAttachMessageListAll(Context context, int roomId, long insertTime, int limit, int ownerId) {
		List<TalkMessage> list = new ArrayList<TalkMessage>();
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			list = dao.selectAttachMessageListToRoom2(ownerId, roomId, insertTime, limit);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return list;
	}

	/**
	 * Deletes the attachment rows stored for the attachment's message.
	 */
	public static synchronized boolean deleteAttachFile(Context context, AttachFile attachFile) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		boolean result = false;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			result = dao.deleteAttachementFiles(attachFile.getTid(), true);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> deleteAttachFile() : DataBase Helper Error");
			throw ae;
		}

		return result;
	}

	/**
	 * Deletes the room's messages through deleteMessage and then its attachment rows room-wide;
	 * the room row itself stays. Returns the attachment delete's result.
	 */
	public static synchronized boolean removeRoomMessages(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		boolean isDeleteAttachInfo = false;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			dao.deleteMessage(ownerId, roomId);
			isDeleteAttachInfo = dao.deleteAttachementFiles(roomId, false);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
			throw ae;
		}

		return isDeleteAttachInfo;
	}

	/**
	 * Returns the room's total attachment-message count. Failures print, log and return 0.
	 */
	public static synchronized int getAttachMessageTotalCount(Context context, int roomId, int ownerId) {
		TalkDatabaseHelper dbHelper = null;
		int size = 0;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getReadableDatabase());
			size = dao.selectAttachMessageTotalCount(ownerId, roomId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return size;
	}

	/**
	 * Deletes the room with its messages and attachment rows. Room -1 is a room not made yet here, while -1 to
	 * deleteAttachementFiles means every room, so its attachment rows stay.
	 */
	public static synchronized boolean removeRoomAndMessages(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		boolean isRoomDelete = false;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			// The returned flag reflects only this room delete; the message and attachment deletes
			// run whatever it says.
			isRoomDelete = dao.deleteRoom(ownerId, roomId);
			dao.deleteRoomMessage(ownerId, roomId);
			if (roomId != -1) {
				dao.deleteAttachementFiles(roomId, false);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeRoomAndMessages() : DataBase Helper Error");
			throw ae;
		}

		return isRoomDelete;
	}

	/**
	 * Unlike removeRoomAndMessages, a failed room delete stops before any message is touched and
	 * throws "Remove Failure". The returned flag is the attachment delete's result.
	 */
	public static synchronized boolean removeRoom(Context context, int roomId, int ownerId) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		Exception ex = null;
		boolean isDeleteAttachInfo = false;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			TalkDao dao = new TalkDao(context, dbHelper.getWritableDatabase());
			// 1. 해당 Room 삭제
			boolean isRoomDelete = dao.deleteRoom(ownerId, roomId);
			if (isRoomDelete) {
				// 2. 해당 Room에 대한 전체 메시지 삭제 처리 후, 첨부 파일에 대한 목록도 삭제해야함
				dao.deleteRoomMessage(ownerId, roomId);
				// 3. 해당 Message에서 첨부파일을 소유했던 것에 대해서 삭제 처리
				isDeleteAttachInfo = dao.deleteAttachementFiles(roomId, false);
			} else {
				DbException ae = new DbException();
				ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
				throw ae;
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			ex = e;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		if (ex != null) {
			DbException ae = new DbException(ex);
			ae.setErrorMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
			throw ae;
		}

		return isDeleteAttachInfo;
	}
}
