package com.telvetia.mt.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvetia.mt.database2.DatabaseSchema;
import com.telvetia.mt.database2.MeetingSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the tables of tmt.db and rebuilds them on upgrade. A rebuild renames the table to a
 * backup, creates it again with the column definitions of DatabaseSchema for the columns the old
 * table had, copies the rows back and drops the backup; columns added by later versions are left
 * to TalkDatabaseHelper's ALTER steps.
 */
public class TalkTableMigrator {

	private static final String BACKUP_SUFFIX = "_BAK";

	private final SQLiteDatabase db;

	public TalkTableMigrator(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTables() throws DbException {
		try {
			for (String[] schema : tableSchemas()) {
				run(schema);
			}
			run(MeetingSchema.getMeetingTableSql().toArray(new String[0]));
			run(MeetingSchema.getAttachTableSql().toArray(new String[0]));
			run(DatabaseSchema.stickerSchema());
			createViews();
		} catch (Exception e) {
			throw dbException(e, "CREATE Exception ==> createTables() : Create Talk Tables");
		}
	}

	/**
	 * Policy rows are written for the account that signs in, so a new or reset database starts
	 * without any; TalkDatabaseHelper drops the cached policy after the reset.
	 */
	public void initializeData(Context context) throws DbException {
		try {
			db.delete("TB_POLICY", null, null);
		} catch (Exception e) {
			throw dbException(e, "DELETE Exception ==> initializeData() : Delete Policy Data From TB_POLICY Table");
		}
	}

	/**
	 * True when every talk table is present.
	 */
	public boolean tablesExist() {
		for (String[] schema : tableSchemas()) {
			if (columns(tableName(schema)).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes the rows of every talk, meeting and sticker table; the tables stay.
	 */
	public void clearTables() throws DbException {
		try {
			for (String[] schema : tableSchemas()) {
				db.delete(tableName(schema), null, null);
			}
			db.delete("TB_DOC_MEETING_ATTACH", null, null);
			db.delete("TB_DOC_MEETING", null, null);
			db.delete("TB_RECENT_EMOTICON_STICKER", null, null);
		} catch (Exception e) {
			throw dbException(e, "DELETE Exception ==> clearTables() : Delete Talk Tables Data");
		}
	}

	public void backupTables() throws DbException {
		for (String[] schema : tableSchemas()) {
			backup(tableName(schema));
		}
	}

	public void restoreTables() throws DbException {
		for (String[] schema : tableSchemas()) {
			restore(schema);
		}
	}

	public void upgradeTalkRoomTables() throws DbException {
		backup("TB_TALK_ROOMS");
	}

	public void restoreTalkRoomData() throws DbException {
		restore(DatabaseSchema.talkRoomsSchema());
	}

	public void upgradeTalkTables() throws DbException {
		backup("TB_TALKS");
	}

	public void restoreTalkData() throws DbException {
		restore(DatabaseSchema.talksSchema());
	}

	private static String[][] tableSchemas() {
		return new String[][] {
				DatabaseSchema.talkRoomsSchema(),
				DatabaseSchema.talksSchema(),
				DatabaseSchema.talkMemberSchema(),
				DatabaseSchema.attachmentSchema(),
				DatabaseSchema.noticeSchema(),
				DatabaseSchema.policySchema(),
				DatabaseSchema.talkBookmarkSchema(),
				DatabaseSchema.talkReadSchema()
		};
	}

	/**
	 * The views are dropped first: a rename would otherwise rewrite them to point at the backup.
	 */
	private void backup(String table) throws DbException {
		try {
			run(DatabaseSchema.dropTalkRoomsViewSql());
			run(DatabaseSchema.dropTalksViewSql());
			if (!columns(table).isEmpty()) {
				db.execSQL("DROP TABLE IF EXISTS " + table + BACKUP_SUFFIX);
				db.execSQL("ALTER TABLE " + table + " RENAME TO " + table + BACKUP_SUFFIX);
			}
		} catch (Exception e) {
			throw dbException(e, "ALTER Exception ==> backup() : Backup " + table + " Table");
		}
	}

	private void restore(String[] schema) throws DbException {
		String table = tableName(schema);
		try {
			List<String> oldColumns = columns(table + BACKUP_SUFFIX);
			if (oldColumns.isEmpty()) {
				run(schema);
			} else {
				Map<String, String> definitions = columnDefinitions(schema[0]);
				List<String> newDefinitions = new ArrayList<>();
				for (String column : oldColumns) {
					String definition = definitions.get(column.toUpperCase());
					newDefinitions.add(definition != null ? definition : column);
				}
				String columnList = TextUtils.join(", ", oldColumns);
				db.execSQL("CREATE TABLE " + table + " ( " + TextUtils.join(", ", newDefinitions) + " )");
				db.execSQL("INSERT INTO " + table + " (" + columnList + ") SELECT " + columnList + " FROM " + table + BACKUP_SUFFIX);
				db.execSQL("DROP TABLE " + table + BACKUP_SUFFIX);
				for (int i = 1; i < schema.length; i++) {
					db.execSQL(schema[i]);
				}
			}
			createViews();
		} catch (Exception e) {
			throw dbException(e, "INSERT Exception ==> restore() : Restore " + table + " Table Data");
		}
	}

	private void createViews() {
		run(DatabaseSchema.dropTalkRoomsViewSql());
		run(DatabaseSchema.talkRoomsViewSchema());
		run(DatabaseSchema.dropTalksViewSql());
		run(DatabaseSchema.talksViewSchema());
	}

	private List<String> columns(String table) {
		List<String> columns = new ArrayList<>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/**
	 * Splits "CREATE TABLE ... ( COL TYPE ..., COL TYPE ... )" into its column definitions, keyed
	 * by column name.
	 */
	private static Map<String, String> columnDefinitions(String createSql) {
		Map<String, String> definitions = new HashMap<>();
		String body = createSql.substring(createSql.indexOf('(') + 1, createSql.lastIndexOf(')'));
		for (String definition : body.split(",")) {
			definition = definition.trim();
			definitions.put(definition.split("\\s+")[0].toUpperCase(), definition);
		}
		return definitions;
	}

	private static String tableName(String[] schema) {
		return schema[0].replace("CREATE TABLE IF NOT EXISTS ", "").split("[\\s(]+")[0];
	}

	private void run(String[] statements) {
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}

	private static DbException dbException(Exception e, String message) {
		DbException exception = new DbException(e);
		exception.setErrorMessage(message);
		return exception;
	}
}
