/*
 * Opens the app's single shared "tmt.db" connection and brings its schema from any older version
 * up to version 22. Opening the database in the constructor makes SQLiteOpenHelper call
 * onConfigure, then onCreate for a new file or onUpgrade for an older one. onUpgrade picks the
 * branch matching the stored version and runs each later migration step in order; every step
 * catches and logs its own errors, so one failed step does not stop the rest. The transaction
 * methods wrap the same cached connection that getWritableDatabase hands out, and close is a no-op
 * so that connection stays open for all callers.
 */
package com.telvetia.mt.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvetia.mt.AppState;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.TalkTableMigrator;

import java.util.List;

public class TalkDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = TalkDatabaseHelper.class.getSimpleName();
	
	public static final String DATABASE_NAME = "tmt.db";
	
	/**
	 * VERSION_22 is the version passed to SQLiteOpenHelper; the lower constants name the stored
	 * versions that onUpgrade has a branch for.
	 */
	public static final int VERSION_22 = 22;
	public static final int VERSION_21 = 21;
	public static final int VERSION_20 = 20;
	public static final int VERSION_19 = 19;
	public static final int VERSION_18 = 18;
	public static final int VERSION_17 = 17;
	public static final int VERSION_16 = 16;
	public static final int VERSION_15 = 15;
	public static final int VERSION_14 = 14;
	public static final int VERSION_13 = 13;
	public static final int VERSION_12 = 12;
	public static final int VERSION_11 = 11;
	public static final int VERSION_10 = 10;
	public static final int VERSION_9 = 9;
	public static final int VERSION_8 = 8;
	public static final int VERSION_7 = 7;
	public static final int VERSION_6 = 6;
	public static final int VERSION_5 = 5;
	public static final int VERSION_4 = 4;
	public static final int VERSION_3 = 3;
	public static final int VERSION_2 = 2;
	public static final int VERSION_1 = 1;

	/**
	 * Lazily created by getInstance and never cleared, so one helper and one connection serve the
	 * whole process.
	 */
	private static TalkDatabaseHelper instance = null;
	
	/**
	 * Opened once in the constructor; getWritableDatabase and the transaction methods all use this
	 * same object.
	 */
	private SQLiteDatabase database = null;

    /**
     * Kept for onCreate and migrateDataForVersion, which pass it to
     * TalkTableMigrator.initializeData.
     */
    private Context context;
	
	private TalkDatabaseHelper(Context context) throws SQLiteException {
		super(context, DATABASE_NAME, null, VERSION_22);
        this.context = context;

		// Calling the parent's getWritableDatabase here is what triggers onConfigure and onCreate
		// or onUpgrade, so schema work finishes before getInstance returns; an SQLiteException
		// from opening propagates to the caller and no instance is stored.
		database = super.getWritableDatabase();
	}
	
	/**
	 * Synchronized so two threads cannot build two helpers; only the first call's context is used,
	 * and later arguments are ignored.
	 */
	public static synchronized TalkDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TalkDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Used only when upgrading from version 1: rebuilds the talk room tables and copies their rows
	 * back, logging rather than throwing a DbException.
	 */
	private void migrateData(SQLiteDatabase db) {

		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);
		try {
			migrationHelper.upgradeTalkRoomTables();
			migrationHelper.restoreTalkRoomData();

		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	private void addTalkListSyncColumn(SQLiteDatabase db) {
		//컬럼추가
		try {
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD TALK_LIST_SYNC INTEGER NOT NULL DEFAULT 0");
		} catch (SQLiteException e) {		
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
		
		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);
		try {
			migrationHelper.upgradeTalkRoomTables();
			migrationHelper.restoreTalkRoomData();	
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * For oldVersion 4 only, tables are backed up, restored and reset with initial data before the
	 * talk tables are rebuilt; every caller then gets upgradeTalkTables followed by
	 * restoreTalkData.
	 */
	private void migrateDataForVersion(int oldVersion, SQLiteDatabase db) {
		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);
		try {

			/*
			 * VERSION 4일때만 백업 및 초기화 작업
			 */
			if (oldVersion == VERSION_4) {
				migrationHelper.backupTables();
				migrationHelper.restoreTables();

				migrationHelper.initializeData(context);
				// Dropping the existing controller after initializeData means nothing keeps using
				// state from before the reset.
				if (AppState.controller != null) {
					AppState.controller = null;
				}
			}

			migrationHelper.upgradeTalkTables();
			migrationHelper.restoreTalkData();
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/*
	 * ogTag 필드 추가
	 */
	private void addOgTagColumn(SQLiteDatabase db) {
		// Adds OGTAG to TB_TALKS, then rebuilds the talk tables and restores their rows.
		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);
		try {
			db.execSQL("ALTER TABLE TB_TALKS ADD OGTAG NULL DEFAULT ''");

			migrationHelper.upgradeTalkTables();
			migrationHelper.restoreTalkData();
			Logger.info(TAG, "***** ogTag 필드 추가됨 !");
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * All four ALTERs share one try, so if the first one fails the later columns are not added and
	 * the talk tables are not rebuilt.
	 */
	private void addOriginalTalkColumns(SQLiteDatabase db) {
		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);
		try {
			db.execSQL("ALTER TABLE TB_TALKS ADD ORG_TALK_ID INTEGER NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE TB_TALKS ADD ORG_USER_NAME TEXT NOT NULL DEFAULT ''");
			db.execSQL("ALTER TABLE TB_TALKS ADD ORG_USER_POSITION TEXT NOT NULL DEFAULT ''");
			db.execSQL("ALTER TABLE TB_TALKS ADD ORG_MESSAGE TEXT NOT NULL DEFAULT ''");

			migrationHelper.upgradeTalkTables();
			migrationHelper.restoreTalkData();
			Logger.info(TAG, "***** ORG_TALK_ID, ORG_USER_NAME, ORG_USER_POSITION, ORG_MESSAGE 필드 추가됨 !");
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Catches Exception rather than DbException, so an SQLiteException such as a duplicate column
	 * is logged instead of ending onUpgrade; for example, from version 13 createMeetingTables
	 * already makes TB_DOC_MEETING with extJson, and this ALTER then fails and is only logged.
	 */
	private void addExtJsonColumn(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE TB_DOC_MEETING ADD extJson TEXT");

			Logger.info(TAG, "***** extJson 필드 추가됨 !");
		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Adds the pin columns and then runs DatabaseSchema's drop statements for talk rooms before
	 * its creation statements, so the rebuilt statements run after IS_PIN and PIN_DATE exist.
	 */
	private void addRoomPinColumns(SQLiteDatabase db) {

		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);

		try {
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_PIN INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD PIN_DATE TEXT DEFAULT ''");

			Logger.info(TAG, "***** IS_PIN, PIN_DATE 필드 추가됨 !");

			String[] dropStatements = DatabaseSchema.dropTalkRoomsViewSql();
			for (String statement : dropStatements) {
				db.execSQL(statement);
			}

			String[] schemaStatements = DatabaseSchema.talkRoomsViewSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Same drop-then-rebuild sequence as addRoomPinColumns, run after IS_FAVORITE and
	 * APPROVAL_STATUS are added; new rows default to 0 and 1.
	 */
	private void addRoomFavoriteColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_FAVORITE INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD APPROVAL_STATUS INTEGER DEFAULT 1");

			Logger.info(TAG, "***** extJson 필드 추가됨 !");

			String[] dropStatements = DatabaseSchema.dropTalkRoomsViewSql();
			for (String statement : dropStatements) {
				db.execSQL(statement);
			}

			String[] schemaStatements = DatabaseSchema.talkRoomsViewSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Adds IS_LEAVE and repeats the talk rooms drop-then-rebuild so the rebuilt statements see the
	 * new column.
	 */
	private void addRoomLeaveColumn(SQLiteDatabase db) {

		try {
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_LEAVE INTEGER DEFAULT 0");
			Logger.info(TAG, "***** extJson 필드 추가됨 !");

			String[] dropStatements = DatabaseSchema.dropTalkRoomsViewSql();
			for (String statement : dropStatements) {
				db.execSQL(statement);
			}

			String[] schemaStatements = DatabaseSchema.talkRoomsViewSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Runs MeetingSchema's meeting list before its attachment list, so TB_DOC_MEETING exists
	 * before the table whose meeting_id refers to it; IF NOT EXISTS makes a repeat run harmless.
	 */
	private void createMeetingTables(SQLiteDatabase db) {

		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);

		try {
			List<String> tableSql = MeetingSchema.getMeetingTableSql();

			for(String s : tableSql) {
				db.execSQL(s);
			}

			tableSql = MeetingSchema.getAttachTableSql();
			for(String s : tableSql) {
				db.execSQL(s);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}


	/**
	 * Adds RECEIVER_MEMBER_IDS to TB_TALKS, then drops and rebuilds using DatabaseSchema's talks
	 * statements rather than the talk rooms ones.
	 */
	private void addReceiverColumnAndScripts(SQLiteDatabase db) {

		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);

		try {
			db.execSQL("ALTER TABLE TB_TALKS ADD RECEIVER_MEMBER_IDS TEXT NOT NULL DEFAULT ''");

			String[] dropStatements = DatabaseSchema.dropTalksViewSql();
			for (String statement : dropStatements) {
				db.execSQL(statement);
			}

			String[] schemaStatements = DatabaseSchema.talksViewSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}


	/**
	 * Adds IS_SEND_LOCK and rebuilds the talk rooms statements in the same drop-then-create order
	 * as the other room column steps.
	 */
	private void addSendLockColumn(SQLiteDatabase db) {

		try {
			db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_SEND_LOCK INTEGER DEFAULT 0");
			Logger.info(TAG, "***** IS_SEND_LOCK 필드 추가됨 !");

			String[] dropStatements = DatabaseSchema.dropTalkRoomsViewSql();
			for (String statement : dropStatements) {
				db.execSQL(statement);
			}

			String[] schemaStatements = DatabaseSchema.talkRoomsViewSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Adds MY_MENTION_YN with default 'N' so existing rows get a value, then rebuilds the talk
	 * tables and restores their data.
	 */
	private void addMentionColumn(SQLiteDatabase db) {

		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);

		try {
			db.execSQL("ALTER TABLE TB_TALKS ADD MY_MENTION_YN TEXT NOT NULL DEFAULT 'N'");

			migrationHelper.upgradeTalkTables();
			migrationHelper.restoreTalkData();

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Runs DatabaseSchema.talkReadSchema statements in order; a failure stops the remaining
	 * statements and is logged.
	 */
	private void runSchemaScripts(SQLiteDatabase db) {

		try {
			String[] schemaStatements = DatabaseSchema.talkReadSchema();
			for (String statement : schemaStatements) {
				db.execSQL(statement);
			}

		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}



	/**
	 * Marks the current transaction for commit only when one is open, so calling it without
	 * beginTransaction does nothing; failures are wrapped in a DatabaseException with a fixed
	 * message.
	 */
	public void markTransactionSuccessful() throws DatabaseException {
		try {
			if (database.inTransaction()) {
				database.setTransactionSuccessful(); 
			}
		} catch (Exception e) {
			DatabaseException qe = new DatabaseException(e);
			qe.setErrorMessage("Exception in setTransactionSuccessful");
			throw qe;
		}
	}
	
	/**
	 * The inTransaction check stops nesting: a second call while a transaction is open on this
	 * thread starts nothing, so callers use begin, work, markTransactionSuccessful, then
	 * endTransaction.
	 */
	public void beginTransaction() throws DatabaseException {
		try {
			if (!database.inTransaction()) {
				database.beginTransaction(); 
			}		
		} catch (Exception e) {
			DatabaseException qe = new DatabaseException(e);
			qe.setErrorMessage("Exception in beginTransaction");
			throw qe;
		}
	}
	
	/**
	 * Ends the open transaction, committing only if markTransactionSuccessful was called and
	 * otherwise rolling back; errors are logged rather than thrown, so this can run in a finally
	 * block.
	 */
	public void endTransaction() {
		try {
			if (database.inTransaction()) {
				database.endTransaction(); 
			}	
		} catch (Exception e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the connection cached in the constructor instead of asking SQLiteOpenHelper again,
	 * so every caller shares one object.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return database;
	}
	
	// 공유 인스턴스이므로 닫지 않음
	@Override
	public void close() {		
	}
	
	/**
	 * The null check covers the field before it has been assigned; otherwise it reports the cached
	 * connection's own state.
	 */
	public boolean isOpen(){
		if (database == null){
			return false;
		} else {
			return database.isOpen();
		}
	}

	/**
	 * Foreign keys must be on for each connection before use, or MeetingSchema's ON DELETE CASCADE
	 * would not remove attachment rows.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.setForeignKeyConstraintsEnabled(true);
	}
	
	/**
	 * For a new database file: creates all tables through TalkTableMigrator and fills initial data
	 * using the stored context; a DbException is logged, not thrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		TalkTableMigrator migrationHelper = new TalkTableMigrator(db);

		try {
			migrationHelper.createTables();
			migrationHelper.initializeData(context);
		} catch (DbException e) {
			if (Logger.isDebugMode()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Each branch starts at the step that follows the stored version and runs every later step in
	 * the same order, ending with addMentionColumn; for example, oldVersion 19 runs
	 * runSchemaScripts, addRoomLeaveColumn and addMentionColumn, while 21 runs only
	 * addMentionColumn.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug(TAG, "oldVersion ==> " + oldVersion);
		Logger.debug(TAG, "newVersion ==> " + newVersion);
		
		// Only upgrades are handled; a stored version equal to VERSION_22, or any value outside 1
		// to 21, matches no branch and changes nothing.
		if (oldVersion < newVersion) {

			// Version 1 is the only path that starts with migrateData before the version 2 steps.
			if (oldVersion == VERSION_1) {
				migrateData(db);
				addTalkListSyncColumn(db);
				migrateDataForVersion(oldVersion, db);
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);

			} else if (oldVersion == VERSION_2) {
				addTalkListSyncColumn(db);
				migrateDataForVersion(oldVersion, db);
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);

			} else if (oldVersion == VERSION_3) {
				migrateDataForVersion(oldVersion, db);
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);

			} else if (oldVersion == VERSION_4 || oldVersion == VERSION_5 || oldVersion == VERSION_6) {
				migrateDataForVersion(oldVersion, db);
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);

			} else if (oldVersion == VERSION_7 || oldVersion == VERSION_8 || oldVersion == VERSION_9) {
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_10) {
				addOgTagColumn(db);
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_11) {
				noOpMigration(db);
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_12) {
				addOriginalTalkColumns(db);
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_13) {
				addRoomPinColumns(db);
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_14) {
				createMeetingTables(db);
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_15) {
				addReceiverColumnAndScripts(db);
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_16) {
				addSendLockColumn(db);
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_17) {
				addExtJsonColumn(db);
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_18) {
				addRoomFavoriteColumns(db);
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_19) {
				runSchemaScripts(db);
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_20) {
				addRoomLeaveColumn(db);
				addMentionColumn(db);
			} else if (oldVersion == VERSION_21) {
				addMentionColumn(db);
			}
		}
	}

	private void noOpMigration(SQLiteDatabase db) {

	}

}
