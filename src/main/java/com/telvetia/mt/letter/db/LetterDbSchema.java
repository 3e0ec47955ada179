/*
 * Holds the table, column and file names of the letter database and builds the statements that
 * create it. Column names are public constants so other code can use the same strings in its
 * queries. createTableStatements joins them into five CREATE TABLE and eight CREATE INDEX
 * statements and returns them as one list, with all tables first and all indexes after. The
 * content table is at the centre: the read-info and attachment tables point at its letter_id with
 * cascading deletes. Content rows also carry the same thread_id column name as the room table's
 * key, though no foreign key links those two.
 */
package com.telvetia.mt.letter.db;

import java.util.Arrays;
import java.util.List;

public class LetterDbSchema {
	
	/**
	 * Columns of the attachment table named by attachTable. Each name begins with an underscore,
	 * and _letter_id is the column that ties an attachment row to a letter_content row.
	 */
	public static final String attachLetterId = "_letter_id";
	public static final String attachId = "_id";
	public static final String attachName = "_name";
	public static final String attachUrl = "_url";
	public static final String attachSize = "_size";
	public static final String attachType = "_type";
	public static final String attachLocalSavePath = "_local_save_path";
	public static final String attachTable = "letter_attach";
	
	/**
	 * Columns of the user info table. It is keyed by the text user_id, so inserting a second row
	 * with the same id conflicts with the primary key.
	 */
	public static final String userInfoTable = "letter_user_info";
	public static final String userId = "user_id";
	public static final String userName = "user_name";
	public static final String userPosition = "user_position";
	public static final String userDept = "user_dept";
	
	/**
	 * Read table: one row for each letter id and user id pair, with the date kept as text. No
	 * primary key is declared, so nothing in the schema stops duplicate pairs.
	 */
	public static final String readInfoTable = "letter_read_info";
	public static final String readInfoUserId = "_user_id";
	public static final String readInfoDate = "_date";
	public static final String readInfoLetterId = "_letter_id";
	
	/**
	 * The state constants below are plain integers 1 to 5 and take no part in the statements built
	 * by createTableStatements.
	 */
	public static final String databaseFileName = "letter.db3";
	public static final int stateOne = 1;
	public static final int stateTwo = 2;
	public static final int stateThree = 3;
	public static final int stateFour = 4;
	public static final int stateFive = 5;
	
	/**
	 * Room columns. thread_id is the integer primary key, and the content table uses the same
	 * column name to place each letter in a room.
	 */
	public static final String roomTable = "letter_room";
	public static final String roomThreadId = "thread_id";
	public static final String roomSubject = "subject";
	public static final String roomIsPin = "is_pin";
	public static final String roomPinRegDate = "pin_reg_date";
	public static final String roomSettings = "settings";
	public static final String roomUpdateDate = "update_date";
	
	/**
	 * Several content names repeat room names (thread_id, subject, is_pin, pin_reg_date). That is
	 * valid because they belong to another table, but a query joining the two needs table
	 * qualifiers.
	 */
	public static final String contentTable = "letter_content";
	public static final String contentLetterId = "letter_id";
	public static final String contentThreadId = "thread_id";
	public static final String contentSenderTitle = "senderTitle";
	public static final String contentSubject = "subject";
	public static final String contentType = "type";
	public static final String contentSender = "sender";
	public static final String contentBody = "content";
	public static final String contentReceiverIds = "receiver_ids";
	public static final String contentCcIds = "cc_ids";
	public static final String contentReceiverReadIds= "receiver_read_ids";
	public static final String contentIsRead = "is_read";
	public static final String contentDeliveryTime = "delivery_time";
	public static final String contentSearchContent = "searchContent";
	public static final String contentSearchUser = "searchUser";
	public static final String contentIsPin = "is_pin";
	public static final String contentPinRegDate = "pin_reg_date";
	public static final String contentSendState = "send_state";
	
	/**
	 * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove entries. Every
	 * statement uses IF NOT EXISTS, so running the list again on an existing database leaves
	 * existing tables as they are: a column added here will not reach a table that was already
	 * created.
	 */
	public static List<String> createTableStatements() {
		StringBuilder roomSb = new StringBuilder();
		roomSb.append("CREATE TABLE IF NOT EXISTS ").append(roomTable).append("(");
		roomSb.append(roomThreadId).append(" INTEGER PRIMARY KEY , ");
		roomSb.append(roomSubject).append(" TEXT DEFAULT '', ");
		roomSb.append(roomIsPin).append(" INTEGER DEFAULT 0, ");
		roomSb.append(roomPinRegDate).append(" INTEGER DEFAULT 0, ");
		roomSb.append(roomSettings).append(" TEXT DEFAULT '', ");//스레드 설정정보
		// The last column has no trailing comma before the closing parenthesis. Adding a column
		// after it means appending a comma and space here first.
		roomSb.append(roomUpdateDate).append(" INTEGER DEFAULT 0");
		roomSb.append(")");
		
		StringBuilder contentSb = new StringBuilder();
		contentSb.append("CREATE TABLE IF NOT EXISTS ").append(contentTable).append("(");
		contentSb.append(contentLetterId).append(" INTEGER PRIMARY KEY, ");
		// Every letter must name a thread. No foreign key to the room table is declared, so the
		// value is not checked against existing rooms.
		contentSb.append(contentThreadId).append(" INTEGER NOT NULL, ");
		contentSb.append(contentSubject).append(" TEXT DEFAULT '', ");
		contentSb.append(contentType).append(" INTEGER DEFAULT 0, ");
		contentSb.append(contentSender).append(" TEXT DEFAULT '', ");
		contentSb.append(contentBody).append(" TEXT DEFAULT '', ");
		contentSb.append(contentReceiverIds).append(" TEXT DEFAULT '', ");
		contentSb.append(contentCcIds).append(" TEXT DEFAULT '', ");
		contentSb.append(contentReceiverReadIds).append(" TEXT DEFAULT '', ");
		contentSb.append(contentIsRead).append(" INTEGER DEFAULT 0, ");
		contentSb.append(contentSendState).append(" INTEGER DEFAULT 0, ");
		contentSb.append(contentDeliveryTime).append(" INTEGER DEFAULT 0, ");
		contentSb.append(contentSearchContent).append(" TEXT DEFAULT '', ");
		contentSb.append(contentSearchUser).append(" TEXT DEFAULT '', ");
		contentSb.append(contentIsPin).append(" INTEGER DEFAULT 0, ");
		contentSb.append(contentPinRegDate).append(" TEXT NULL DEFAULT '' ");
		contentSb.append(")");
		
		// The fragment ends in a comma, so the next column follows straight after it. The read
		// statement comes out as _letter_id INTEGER REFERENCES letter_content(letter_id) ON DELETE
		// CASCADE,_user_id TEXT, _date TEXT DEFAULT ''.
		String fkStatement = String.format("REFERENCES %s(%s) ON DELETE CASCADE,", contentTable, contentLetterId);
		String readInfoStatement = "CREATE TABLE IF NOT EXISTS " + readInfoTable +
					"(" + readInfoLetterId + " INTEGER " + fkStatement + readInfoUserId + " TEXT, " +
					readInfoDate + " TEXT DEFAULT '')"; 
		
		StringBuilder userInfoSb = new StringBuilder();
		userInfoSb.append("CREATE TABLE IF NOT EXISTS ").append(userInfoTable).append("(");
		// The user id is text, the same type as the user id column of the read table.
		userInfoSb.append(userId).append(" TEXT PRIMARY KEY, ");
		userInfoSb.append(userName).append(" TEXT DEFAULT '', ");
		userInfoSb.append(userPosition).append(" TEXT DEFAULT '', ");
		userInfoSb.append(userDept).append(" TEXT DEFAULT ''");
		userInfoSb.append(")");
		
		// This is the same clause as fkStatement, built again for attachments, so an attachment
		// row is declared to go with its letter. As with the read table, the _id column starts
		// right after the comma.
		String contentFK = String.format("REFERENCES %s(%s) ON DELETE CASCADE,", contentTable, contentLetterId);
		StringBuilder attachSb = new StringBuilder();
		attachSb.append("CREATE TABLE IF NOT EXISTS ").append(attachTable).append("(");
		attachSb.append(attachLetterId).append(" INTEGER ").append(contentFK);
		attachSb.append(attachId).append(" TEXT, ");
		attachSb.append(attachName).append(" TEXT DEFAULT '', ");
		attachSb.append(attachUrl).append(" TEXT DEFAULT '', ");
		attachSb.append(attachSize).append(" INTEGER DEFAULT 0, ");
		attachSb.append(attachType).append(" INTEGER DEFAULT 0, ");
		attachSb.append(attachLocalSavePath).append(" TEXT DEFAULT '' ");
		attachSb.append(")");
		
		// Secondary indexes follow; each one names a table that comes earlier in the returned
		// list.
		String roomlikeSub = "CREATE INDEX IF NOT EXISTS room_subject ON " + roomTable + " (" + roomSubject + ")";
		String roomPin = "CREATE INDEX IF NOT EXISTS room_pin ON " + roomTable + " (" + roomIsPin + ")";
		
		// content_thread_id serves fetching all letters of one room, and content_delivery_time
		// serves ordering letters by time.
		String contentThreadIndex = "CREATE INDEX IF NOT EXISTS content_thread_id ON " + contentTable + " (" + contentThreadId + ")";
		String contentUpdate = "CREATE INDEX IF NOT EXISTS content_delivery_time ON " + contentTable + " (" + contentDeliveryTime + ")";
		
		String attachLetter = "CREATE INDEX IF NOT EXISTS attach_letter_id ON " + attachTable + " (" + attachLetterId + ")";
		// Attachments are indexed both by their owning letter and by their own _id, which the
		// schema does not declare unique.
		String attachFile = "CREATE INDEX IF NOT EXISTS attach_file_id ON " + attachTable + " (" + attachId + ")";
		
		String contentIsPinIndex = "CREATE INDEX IF NOT EXISTS content_is_pin ON " + contentTable + " (" + contentIsPin + ")";
		
		// The composite index on letter id then user id serves lookups by letter alone and by
		// letter plus user, but not by user alone.
		String readInfoReadStatement = "CREATE INDEX IF NOT EXISTS read ON " + readInfoTable +
				 " (" + readInfoLetterId + "," + readInfoUserId + ")";
		
		// The array order is the order callers receive: all five tables first, then the eight
		// indexes.
		return Arrays
				.asList(new String[] {roomSb.toString(),readInfoStatement,
						contentSb.toString(), userInfoSb.toString(), attachSb.toString(),
						roomlikeSub, roomPin, contentThreadIndex, contentUpdate, attachLetter, attachFile, contentIsPinIndex
						, readInfoReadStatement});
	}
	
}
