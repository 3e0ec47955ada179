/*
 * Stores push messages in a local SQLite table and tracks a processing state for each row. One
 * shared instance holds a single writable database handle, and openDatabase must run before any
 * other call. insertPushItems writes each batch under a fresh group id with state 0 and an
 * encrypted payload. selectPushItemGroups and selectPushItemsByState read rows back by group, and
 * cursorToPushItem decrypts their payloads. updatePushItemState and updatePushItemStates advance
 * the state, and deletePushItemsBefore prunes rows by registration time; every data method except
 * openDatabase and logAllPushItems is synchronized on the instance.
 */
package app.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.push.db.PushItemSchema.PushItemColumns;
import app.push.db.model.PushItem;
import com.telvetia.mt.util.Logger;
import app.push.util.PayloadCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Push Item DAO
 */
public class PushItemDao
{
    private static final String TAG = "b";

    /* Singleton instance */
    private static PushItemDao mInstance = new PushItemDao();

    /* Database Object */
    private SQLiteDatabase database = null;

    /**
     * This one formatter produces the "yyyy-MM-dd HH:mm:ss" text for reg_date, state_update_date
     * and the delete cutoff, in the device's default time zone. Because all three share one
     * format, SQLite's datetime() can parse and compare them.
     */
    private SimpleDateFormat dateFormat;

    public PushItemDao()
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Return Singleton instance.
     *
     * @return PushItemDao
     */
    public static PushItemDao getInstance()
    {
        return mInstance;
    }

    /**
     * Builds the schema from PushItemSchema.createStatements when the database file is first
     * created. One try wraps the whole loop, so a failing statement is logged, the statements
     * after it are skipped, and opening still succeeds.
     */
    public class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context)
        {
            super(context, PushItemSchema.DATABASE_NAME, null, PushItemSchema.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                List<String> listQuery = PushItemSchema.createStatements();
                for ( String query : listQuery ) {
                    Log.e(TAG, "onCreate, query : " + query);
                    db.execSQL(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }

    /**
     * open Database
     * @param context Context
     */
    public void openDatabase(Context context)
    {
        // The null check makes later calls reuse the first handle, and any context passed after
        // that is ignored.
        if (this.database == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            this.database = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Delete push items registered before the given date
     * @param date Date
     */
    public synchronized void deletePushItemsBefore(Date date)
    {
        // datetime() parses both the stored text and the cutoff, and the test is strict. A row
        // stamped one second before the cutoff is removed, while a row stamped exactly at the
        // cutoff stays.
        String whereClause = String.format("datetime(%s) < datetime('%s')", PushItemColumns.REG_DATE, dateFormat.format(date));

        try {
            int deleteCount = database.delete(PushItemColumns.TABLE_NAME, whereClause, null);
            Logger.info("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] deletePushItem, deleteCount : " + deleteCount);
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] deletePushItem, Exception", e);
        }
    }

    /**
     * Insert Push Message
     * @param listItem List<PushItem>
     */
    public synchronized void insertPushItems(List<PushItem> listItem, List<String> listOldMsgUuid)
    {
        // Recording the size first lets the catch block remove only the UUIDs this call appended,
        // keeping the caller's earlier entries.
        int oldUuidCount = listOldMsgUuid.size();
        try {
            // One transaction per batch. All inserted rows share newGroupId and commit together.
            // On an exception nothing from the batch is kept and the entries this call added to
            // listOldMsgUuid are removed.
            database.beginTransaction();

            ContentValues values = null;
            Pair<Integer, Boolean> res = null;

            // An empty table yields 0, so the first batch gets group 1; if the highest group is 5,
            // the batch gets 6. The id is taken even when every item is skipped, and then it
            // simply goes unused.
            int newGroupId = selectMaxGroupId() + 1;

            for (PushItem item : listItem) {
                if (TextUtils.isEmpty(item.msgUuid)) { // Invalid Message UUID
                    continue;
                }

                // The lookup runs inside the open transaction, so it also sees rows inserted
                // earlier in this batch. If a UUID appears twice in listItem, the second copy
                // finds the first (state 0), is skipped, and is not added to listOldMsgUuid.
                res = findExistingItem(item.msgUuid);
                // 기존재하는 데이터 skip. 단, 최종 State가 2 또는 4인 데이터인 경우 msgUuid를 목록에 추가한다.
                if (res.first != -1) {
                    if (res.second) {
                        listOldMsgUuid.add(item.msgUuid);
                    }
                    continue;
                }

                // Encode Payload
                String aesEncodedPayload = PayloadCipher.encrypt("PAYLOAD_CIPHER_KEY", item.payload);

                values = new ContentValues();
                values.put(PushItemColumns.MSG_UUID, item.msgUuid);
                values.put(PushItemColumns.ACTION, item.action);
                values.put(PushItemColumns.APPLICATION_PACKAGE_NAME, item.applicationPackageName);
                values.put(PushItemColumns.SUMMARY_YN, item.summaryYn);
                values.put(PushItemColumns.SUMMARY_CNT, item.summaryCnt);
                values.put(PushItemColumns.GROUP_ID, newGroupId);
                values.put(PushItemColumns.PAYLOAD, aesEncodedPayload);
                // New rows start at state 0 with an empty comment and update date. reg_date holds
                // the insert time that deletePushItemsBefore compares against.
                values.put(PushItemColumns.STATE, 0);
                values.put(PushItemColumns.STATE_COMMENT, "");
                values.put(PushItemColumns.STATE_UPDATE_DATE, "");
                values.put(PushItemColumns.REG_DATE, dateFormat.format(new Date()));

                database.insert(PushItemColumns.TABLE_NAME, null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] insertPushItem, Exception", e);
            // clear() on the subList view removes those trailing entries from listOldMsgUuid
            // itself.
            listOldMsgUuid.subList(oldUuidCount, listOldMsgUuid.size()).clear();
        } finally {
            // Without the success mark set, ending the transaction rolls back every row of the
            // batch.
            database.endTransaction();
        }
    }


    /**
     * Returns (row id, whether the state is 2 or 4), or (-1, false) when nothing matches or the
     * query throws, so a failed lookup reads as "not stored". msg_uuid is not unique, and only the
     * first row the cursor returns is examined.
     */
    public synchronized Pair<Integer, Boolean> findExistingItem(String msgUuid)
    {
        Pair<Integer, Boolean> res = null;

        Cursor cursor = null;

        try {
            String[] args = {msgUuid};
            cursor = database.query(PushItemColumns.TABLE_NAME, null,
                    PushItemColumns.MSG_UUID + "= ?", args, null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                int state = cursor.getInt(cursor.getColumnIndex(PushItemColumns.STATE));
                int id = cursor.getInt(cursor.getColumnIndex(PushItemColumns.ID));

                Logger.info("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, state : " + state);

                res = Pair.create(id, (
                        state == 2
                        || state == 4
                    )
                );
            } else {
                res = Pair.create(-1, false);
            }
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, Exception", e);
            res = Pair.create(-1, false);
        } finally {
            Logger.info("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, finally");
            if (cursor != null) cursor.close();
        }

        return res;
    }

    /**
     * Gets the single highest group_id by passing "DESC limit 1" through the orderBy argument. It
     * returns 0 for an empty table or on any error.
     */
    public synchronized int selectMaxGroupId()
    {
        int newGroupId = 0;
        Cursor cursor = null;
        try {
            cursor = database.query(
                PushItemColumns.TABLE_NAME,
                new String[] { PushItemColumns.GROUP_ID },
                null,
                null,
                null,
                null,
                PushItemColumns.GROUP_ID + " DESC limit 1" // ORDER BY GROUP_ID DESC limit 1
            );

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                newGroupId = cursor.getInt(0);
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] selectMaxGroupId, Exception", e);
        }

        return newGroupId;
    }

    /**
     * Reads every row, with payloads decrypted, and writes each field to the Android log at error
     * level. Unlike the other readers, it is not synchronized.
     */
    public void logAllPushItems()
    {
        List<PushItem> listItem = new ArrayList<PushItem>();

        Cursor cursor = null;
        try {
            Log.e(TAG, "----------- Test Item Log -----------");
            String query = "SELECT * FROM " + PushItemColumns.TABLE_NAME;

            PushItem item;
            cursor = database.rawQuery(query, null);

            while(cursor.getCount() > 0 && cursor.moveToNext()) {
                item = cursorToPushItem(cursor);

                Log.e(TAG, "id : " + item.id);
                Log.e(TAG, "msgUuid : " + item.msgUuid);
                Log.e(TAG, "summaryYn : " + item.summaryYn + ", summaryCnt : " + item.summaryCnt);
                Log.e(TAG, "groupId : " + item.groupId);
                Log.e(TAG, "payload : " + item.payload);
                Log.e(TAG, "regDate : " + item.regDate);
                Log.e(TAG, "state : " + item.state + ", stateComment : " + item.stateComment + ", stateUpdateDate : " + item.stateUpdateDate);
                Log.e(TAG, "---------------------------------");
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] selectNewPushItemList, Exception", e);
        }
    }

    public synchronized List<PushItem> selectPushItemsByState(int state)
    {
        return selectPushItemGroups(state, false);
    }


    /**
     * The subquery collects, in ascending order, the group ids that have at least one row in the
     * given state. Without getAll, LIMIT 1 keeps only the smallest id, which is the earliest
     * batch. The outer query then returns every row of those groups, whatever each row's own
     * state. For example, if group 3 has rows in states 0 and 2 and group 4 has one row in state
     * 0, state 0 without getAll returns both rows of group 3. The result is empty when nothing
     * matches or on error.
     */
    public synchronized List<PushItem> selectPushItemGroups(int state, boolean getAll){
        List<PushItem> listItem = new ArrayList<PushItem>();

        String query = "SELECT * FROM " +
                PushItemColumns.TABLE_NAME +
                " WHERE " +
                PushItemColumns.GROUP_ID + " in (" +
                "    SELECT " + PushItemColumns.GROUP_ID +
                "     FROM " + PushItemColumns.TABLE_NAME +
                "     WHERE " + PushItemColumns.STATE + " = " + state +
                "    ORDER by " + PushItemColumns.GROUP_ID + " " +
                (getAll ? ")" : "LIMIT 1 )");


        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);

            while(cursor.getCount() > 0 && cursor.moveToNext()) {
                listItem.add(cursorToPushItem(cursor));
            }
            
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] selectNewPushItemList, Exception", e);
        }

        return listItem;
    }


    /**
     * Columns are looked up by name, so their order in the table does not matter. If decryption
     * throws, payload keeps the stored encrypted text and the read still returns the item.
     */
    private PushItem cursorToPushItem(Cursor cursor)
    {
        PushItem item = new PushItem();
        item.id = cursor.getInt(cursor.getColumnIndex(PushItemColumns.ID)); 
        item.msgUuid = cursor.getString(cursor.getColumnIndex(PushItemColumns.MSG_UUID));
        item.action = cursor.getString(cursor.getColumnIndex(PushItemColumns.ACTION));
        item.applicationPackageName = cursor.getString(cursor.getColumnIndex(PushItemColumns.APPLICATION_PACKAGE_NAME));
        item.summaryYn = cursor.getString(cursor.getColumnIndex(PushItemColumns.SUMMARY_YN));
        item.summaryCnt = cursor.getInt(cursor.getColumnIndex(PushItemColumns.SUMMARY_CNT));
        item.groupId = cursor.getInt(cursor.getColumnIndex(PushItemColumns.GROUP_ID));
        item.payload = cursor.getString(cursor.getColumnIndex(PushItemColumns.PAYLOAD));
        item.state = cursor.getInt(cursor.getColumnIndex(PushItemColumns.STATE));
        item.stateComment = cursor.getString(cursor.getColumnIndex(PushItemColumns.STATE_COMMENT));
        item.stateUpdateDate = cursor.getString(cursor.getColumnIndex(PushItemColumns.STATE_UPDATE_DATE));
        item.regDate = cursor.getString(cursor.getColumnIndex(PushItemColumns.REG_DATE));

        try {
            // Decode Payload
            item.payload = PayloadCipher.decrypt("PAYLOAD_CIPHER_KEY", item.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns false when no row has that id or the update throws. The update also stamps
     * state_update_date with the current time.
     */
    public synchronized boolean updatePushItemState(int pushItemId, int state, String stateComment)
    {
        String[] whereArgs = {String.valueOf(pushItemId)};

        try {
            ContentValues values = new ContentValues();
            values.put(PushItemColumns.STATE, state);
            values.put(PushItemColumns.STATE_COMMENT, stateComment);
            values.put(PushItemColumns.STATE_UPDATE_DATE, dateFormat.format(new Date()));

            int row = database.update(PushItemColumns.TABLE_NAME, values, PushItemColumns.ID + "=?", whereArgs);
            if (row <= 0) {
                return false;
            }

        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] updatePushItemState, Exception", e);
            return false;
        }

        return true;
    }

    public synchronized boolean updatePushItemStates(List<Integer> idList, int state, String stateComment)
    {
        // The ids are joined into a literal list; for example, [3, 7] gives "id IN ( 3,7 )". They
        // are Integers, so no quoting is needed.
        String whereClause = PushItemColumns.ID + " IN ( " + TextUtils.join(",", idList) + " )";

        int row = 0;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(PushItemColumns.STATE, state);
            values.put(PushItemColumns.STATE_COMMENT, stateComment);
            values.put(PushItemColumns.STATE_UPDATE_DATE, dateFormat.format(new Date()));

            row = database.update(PushItemColumns.TABLE_NAME, values, whereClause, null);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] insertPushItem, Exception", e);
        } finally {
            database.endTransaction();
        }

        // Returns true when any listed id matched, so a partial match still counts as success. If
        // an exception occurs, row stays 0 and false is returned.
        return (row > 0);
    }
}
