package com.telvetia.mt.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.telvetia.mt.database2.SyncSchemaKt;
import com.telvetia.mt.f.inbox.ChatRoomParcel;
import com.telvetia.mt.f.inbox.RoomMemberDto;
import com.telvetia.mt.f.inbox.TalkMessageInfo;
import com.telvetia.mt.messaging.notice.NoticeMessage;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.PPTALK200Requester;
import com.telvetia.mt.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backup file: a SQLite file (SyncSchema's tables) holding rooms, messages, users and letters in the
 * form the server lists them (PPROOM000, PPTALK200, LETTER101), so a restore stores them as a sync does.
 * The file is opened when the DAO is made; open() creates the tables and starts the writing transaction.
 */
public class SyncDao {
	private final Context context;
	private final String databasePath;
	private final SQLiteDatabase database;

	public SyncDao(Context context, String path) {
		this.context = context;
		this.databasePath = path;
		new File(path).getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	public String getDatabasePath() {
		return databasePath;
	}

	/** Creates the backup tables and begins the transaction the rows are written in. */
	public void open() {
		for (String statement : SyncSchemaKt.getSyncTables()) {
			database.execSQL(statement);
		}
		database.setVersion(SyncSchemaKt.getSyncVersion());
		beginTransaction();
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void commitTransaction() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		if (database.inTransaction()) {
			database.endTransaction();
		}
	}

	public void close() {
		endTransaction();
		database.close();
	}

	/** A room as PPROOM000 lists it; its last message columns are filled by attachMessage. */
	public void insertRoom(TalkRoom room) {
		JsonObject ext = new JsonObject();
		ext.addProperty("fixed", room.isHidden ? 1 : 0);
		ext.addProperty("alarmOff", room.alarmOption != null && !room.alarmOption.isAlarm() ? 1 : 0);
		database.execSQL("INSERT INTO TB_SYNC_ROOM(roomId, roomName, badgeCnt, roomLeader, roomType, roomTitleImgUrl, memberType, memberIds, lastMsg, lastMsgDate, lastMsgType, extJsonStr)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {room.roomId, room.lastMessage, room.unreadMessageCount, room.messageCount, room.roomType, room.senderName,
						room.unreadCount, room.memberIds, room.content, String.valueOf(room.updateTime), room.contentType, ext.toString()});
	}

	/** A message of the room as PPTALK200 lists it; the newest one a room gets is its last message. */
	public void attachMessage(TalkRoom room, TalkMessage message) {
		String msgId = message.type == TalkMessage.TYPE_EVENT && message.talkInfo == null ? "" : message.getNotificationKey(room);
		AttachFile file = message.user;
		boolean sticker = file != null && file.getContentType() == 11;
		UserProfile sender = message.file;
		String sendDate = String.valueOf(message.timestamp);
		database.execSQL("INSERT INTO TB_SYNC_TALK(roomId, msgID, tID, readYN, recvUserID, msgType, sticker, msg, printMsg, fileType, fileName, thumbnailUrl,"
						+ " downloadUrl, pcDownloadUrl, fileSize, sendUserIdnfr, sendName, sendPosition, sendPhotoUrl, sendDate, expireDate)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {room.roomId, msgId, message.talkId, message.viewMode == 101 ? 0 : 1, message.targetIds, message.type,
						sticker ? file.getOriginFileName() : "", message.message, message.displayText,
						file == null || sticker ? 0 : file.getContentType(), file == null || sticker ? "" : file.getOriginFileName(),
						file == null || sticker ? "" : file.getOriginThumb(), file == null || sticker ? "" : file.getFilePath(),
						file == null || sticker ? "" : file.getPcDownUrl(), file == null || sticker ? 0 : StringUtils2.toLong(file.getFileSize()),
						message.senderId, sender == null ? "" : sender.getName(), sender == null ? "" : sender.getDeptName(),
						sender == null ? "" : sender.getPictureUrl(), sendDate, file == null || sticker ? "" : file.getFileValidDuration()});
		database.execSQL("UPDATE TB_SYNC_ROOM SET lastTalkId = ?, lastType = ?, lastMsg = ?, lastMsgDate = ?, lastMsgType = ?, lastSenderId = ?,"
						+ " lastSenderName = ?, lastSenderPosition = ?, lastSenderPhotoUrl = ? WHERE roomId = ? AND lastTalkId < ?",
				new Object[] {message.talkId, msgId, message.message, sendDate, message.type, message.senderId, sender == null ? "" : sender.getName(),
						sender == null ? "" : sender.getDeptName(), sender == null ? "" : sender.getPictureUrl(), room.roomId, message.talkId});
	}

	/** A room member or message sender; one row a user. */
	public void insertUser(UserProfile user) {
		if (user == null) {
			return;
		}
		String position = TextUtils.isEmpty(user.getPosition()) ? user.getDeptName() : user.getPosition();
		database.execSQL("INSERT OR REPLACE INTO TB_SYNC_USER(userIdnfr, name, position, pictureUrl) VALUES(?, ?, ?, ?)",
				new Object[] {user.getId(), user.getName(), position, user.getPictureUrl()});
	}

	/** A letter as LETTER101 lists it, with its thread, people and files. */
	public void insertLetter(Letter letter) {
		Cursor thread = database.rawQuery("SELECT 1 FROM TB_SYNC_LETTER_THREAD WHERE threadId = ?", new String[] {letter.getThreadId()});
		try {
			if (!thread.moveToFirst()) {
				database.execSQL(SyncSchemaKt.letterThreadInsert, new Object[] {letter.getSubject(), letter.getThreadId()});
			}
		} finally {
			thread.close();
		}
		database.execSQL(SyncSchemaKt.letterInsert, new Object[] {letter.getLetterId(), letter.getThreadId(), letter.getDeliveryDate(),
				letter.getContent(), letter.getSubject(), letter.isRead() ? "Y" : "N", letter.getSender().getUserId(), userIds(letter.getToList()),
				userIds(letter.getCcList()), letter.getSenderTitle(), 0, 0});
		insertLetterUser(letter.getSender());
		for (LetterAddress user : letter.getToList()) {
			insertLetterUser(user);
		}
		for (LetterAddress user : letter.getCcList()) {
			insertLetterUser(user);
		}
		for (LetterAttachment file : letter.getAttachList()) {
			database.execSQL(SyncSchemaKt.letterFileInsert, new Object[] {file.getId(), letter.getLetterId(), file.getName(), file.getUrl(),
					file.getThumbUrl(), file.getSize(), file.getType()});
		}
	}

	private void insertLetterUser(LetterAddress user) {
		try {
			database.execSQL(SyncSchemaKt.letterUserInsert, new Object[] {user.getUserId(), user.getName(), user.getPosition(), user.getDeptName()});
		} catch (SQLiteConstraintException alreadyStored) {
			// one row a user
		}
	}

	private static String userIds(List<LetterAddress> users) {
		List<String> ids = new ArrayList<>();
		for (LetterAddress user : users) {
			ids.add(String.valueOf(user.getUserId()));
		}
		return TextUtils.join(",", ids);
	}

	/** The rooms as PPROOM000 gives them, each with its members. */
	public List<ChatRoomParcel> getRoomList() {
		List<ChatRoomParcel> rooms = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * FROM TB_SYNC_ROOM", null);
		try {
			while (cursor.moveToNext()) {
				ChatRoomParcel room = new ChatRoomParcel();
				room.roomId = cursor.getInt(cursor.getColumnIndexOrThrow("roomId"));
				room.title = cursor.getString(cursor.getColumnIndexOrThrow("roomName"));
				room.kind = cursor.getInt(cursor.getColumnIndexOrThrow("badgeCnt"));
				room.status = cursor.getInt(cursor.getColumnIndexOrThrow("roomLeader"));
				room.level = cursor.getShort(cursor.getColumnIndexOrThrow("roomType"));
				room.ownerName = cursor.getString(cursor.getColumnIndexOrThrow("roomTitleImgUrl"));
				room.priority = cursor.getShort(cursor.getColumnIndexOrThrow("memberType"));
				room.version = cursor.getInt(cursor.getColumnIndexOrThrow("lastTalkId"));
				room.description = cursor.getString(cursor.getColumnIndexOrThrow("lastType"));
				room.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("lastMsg"));
				room.thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("lastMsgDate"));
				room.maxUsers = cursor.getShort(cursor.getColumnIndexOrThrow("lastMsgType"));
				room.minUsers = cursor.getShort(cursor.getColumnIndexOrThrow("lastReadCnt"));
				room.createTime = cursor.getInt(cursor.getColumnIndexOrThrow("lastSenderId"));
				room.lastMessage = cursor.getString(cursor.getColumnIndexOrThrow("lastSenderName"));
				room.lastSender = cursor.getString(cursor.getColumnIndexOrThrow("lastSenderPosition"));
				room.extra = cursor.getString(cursor.getColumnIndexOrThrow("lastSenderPhotoUrl"));
				room.lastTime = cursor.getString(cursor.getColumnIndexOrThrow("extJsonStr"));
				String memberIds = cursor.getString(cursor.getColumnIndexOrThrow("memberIds"));
				if (!TextUtils.isEmpty(memberIds)) {
					for (String id : memberIds.split(",")) {
						room.members.add(member(id.trim()));
					}
				}
				rooms.add(room);
			}
		} finally {
			cursor.close();
		}
		return rooms;
	}

	private RoomMemberDto member(String id) {
		RoomMemberDto member = new RoomMemberDto();
		member.userId = Integer.parseInt(id);
		Cursor cursor = database.rawQuery("SELECT name, position, pictureUrl FROM TB_SYNC_USER WHERE userIdnfr = ?", new String[] {id});
		try {
			if (cursor.moveToFirst()) {
				member.name = cursor.getString(0);
				member.position = cursor.getString(1);
				member.pictureUrl = cursor.getString(2);
			}
		} finally {
			cursor.close();
		}
		return member;
	}

	/**
	 * Up to count messages of the room sent after date ("" from the first), oldest first, as PPTALK200
	 * gives them, with the read lists their extJsonStr holds.
	 */
	public Pair<List<TalkMessageInfo>, Map<Integer, List<ReadInfo>>> getMessages(ChatRoomParcel room, String date, int count) {
		PPTALK200Requester parser = new PPTALK200Requester(context);
		List<TalkMessageInfo> messages = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * FROM TB_SYNC_TALK WHERE roomId = ? AND sendDate > ? ORDER BY sendDate LIMIT ?",
				new String[] {String.valueOf(room.roomId), date, String.valueOf(count)});
		try {
			while (cursor.moveToNext()) {
				TalkMessageInfo info = new TalkMessageInfo();
				info.roomId = cursor.getInt(cursor.getColumnIndexOrThrow("roomId"));
				info.msgId = cursor.getString(cursor.getColumnIndexOrThrow("msgID"));
				info.talkId = cursor.getInt(cursor.getColumnIndexOrThrow("tID"));
				info.readYn = cursor.getShort(cursor.getColumnIndexOrThrow("readYN"));
				info.recvUserId = cursor.getString(cursor.getColumnIndexOrThrow("recvUserID"));
				info.readUserId = cursor.getString(cursor.getColumnIndexOrThrow("readUserID"));
				info.readCnt = cursor.getShort(cursor.getColumnIndexOrThrow("readCnt"));
				info.msgType = cursor.getShort(cursor.getColumnIndexOrThrow("msgType"));
				info.sticker = cursor.getString(cursor.getColumnIndexOrThrow("sticker"));
				info.msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
				info.fileType = cursor.getShort(cursor.getColumnIndexOrThrow("fileType"));
				info.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
				info.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailUrl"));
				info.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl"));
				info.pcDownloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("pcDownloadUrl"));
				info.fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("fileSize"));
				info.sendUserId = cursor.getInt(cursor.getColumnIndexOrThrow("sendUserIdnfr"));
				info.sendName = cursor.getString(cursor.getColumnIndexOrThrow("sendName"));
				info.sendPosition = cursor.getString(cursor.getColumnIndexOrThrow("sendPosition"));
				info.sendPhotoUrl = cursor.getString(cursor.getColumnIndexOrThrow("sendPhotoUrl"));
				info.sendDate = cursor.getString(cursor.getColumnIndexOrThrow("sendDate"));
				info.expireDate = cursor.getString(cursor.getColumnIndexOrThrow("expireDate"));
				parser.setJsonMessage(info, cursor.getString(cursor.getColumnIndexOrThrow("extJsonStr")));
				messages.add(info);
			}
		} finally {
			cursor.close();
		}
		return Pair.create(messages, parser.getReadInfoMap());
	}

	/** Up to count letters after the letter id lastId ("" from the first), as LETTER101 gives them. */
	public List<NoticeMessage> getLetters(String lastId, int count) {
		List<NoticeMessage> letters = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * FROM TB_SYNC_LETTER WHERE ? = '' OR noticeId > ? ORDER BY noticeId LIMIT ?",
				new String[] {lastId, lastId, String.valueOf(count)});
		try {
			while (cursor.moveToNext()) {
				NoticeMessage letter = new NoticeMessage();
				letter.noticeId = cursor.getString(cursor.getColumnIndexOrThrow("noticeId"));
				letter.threadId = cursor.getString(cursor.getColumnIndexOrThrow("threadId"));
				letter.date = StringUtils2.toLong(cursor.getString(cursor.getColumnIndexOrThrow("date")));
				letter.contents = cursor.getString(cursor.getColumnIndexOrThrow("contents"));
				letter.subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
				letter.readYn = cursor.getString(cursor.getColumnIndexOrThrow("readYn"));
				letter.sender = letterUser(cursor.getString(cursor.getColumnIndexOrThrow("senderId")));
				letter.receivers = letterUsers(cursor.getString(cursor.getColumnIndexOrThrow("receiverIds")));
				letter.cc = letterUsers(cursor.getString(cursor.getColumnIndexOrThrow("ccIds")));
				letter.senderTitle = cursor.getString(cursor.getColumnIndexOrThrow("senderTitle"));
				letter.deleted = cursor.getInt(cursor.getColumnIndexOrThrow("isDelete"));
				letter.attachment = letterFiles(letter.noticeId);
				letters.add(letter);
			}
		} finally {
			cursor.close();
		}
		return letters;
	}

	private List<TalkUser> letterUsers(String ids) {
		List<TalkUser> users = new ArrayList<>();
		if (!TextUtils.isEmpty(ids)) {
			for (String id : ids.split(",")) {
				users.add(letterUser(id));
			}
		}
		return users;
	}

	private TalkUser letterUser(String id) {
		TalkUser user = new TalkUser(id);
		Cursor cursor = database.rawQuery("SELECT name, position, deptName FROM TB_SYNC_LETTER_USER WHERE userIdnfr = ?", new String[] {id});
		try {
			if (cursor.moveToFirst()) {
				user.name = cursor.getString(0);
				user.position = cursor.getString(1);
				user.dept = cursor.getString(2);
			}
		} finally {
			cursor.close();
		}
		return user;
	}

	private BaseResponse letterFiles(String letterId) {
		BaseResponse files = new BaseResponse();
		files.baseUrl = "";
		files.files = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT id, name, url, size, type FROM TB_SYNC_LETTER_FILE WHERE noticeId = ?", new String[] {letterId});
		try {
			while (cursor.moveToNext()) {
				BaseResponse.FileItem file = new BaseResponse.FileItem();
				file.fileId = cursor.getInt(0);
				file.fileName = cursor.getString(1);
				file.filePath = cursor.getString(2);
				file.fileSize = cursor.getLong(3);
				file.fileType = cursor.getInt(4);
				files.files.add(file);
			}
		} finally {
			cursor.close();
		}
		return files;
	}
}
