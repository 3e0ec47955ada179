/*
 * Stores letters, rooms, attachments, users and read receipts in one SQLite file behind a
 * process-wide singleton whose public instance methods are all synchronized on that instance. open
 * must run before any other call, because every method uses the db field that open fills and close
 * clears. Writers copy model fields into ContentValues columns, and readers rebuild the same
 * models through the private read helpers. readContentDetail also calls getAttachments and
 * getUser, so one content row brings in its attachment and user rows. Most methods catch and print
 * exceptions and then return an empty, null, zero or false result instead of throwing.
 */
package com.telvetia.mt.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.letter.db.LetterDbSchema;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.ChatMessage;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.TalkNotice;
import com.telvetia.mt.model.letterdata.TalkRequest;
import com.telvetia.mt.model.letterdata.TalkRoomInfo;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.protocol.letter.LETTER102_getLetterUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterDatabase {

    private static final String TAG = "e";
    /**
     * Created when the class loads; the instance holds no database until open is called on it.
     */
    private static LetterDatabase INSTANCE = new LetterDatabase();
    /**
     * Null until open and again after close. Every query and write dereferences it, so calling
     * them before open throws NullPointerException, which most methods catch and print.
     */
    private SQLiteDatabase db = null;

    /**
     * Returns the single shared instance without opening anything; callers still have to call open
     * once with an Application.
     */
    public static LetterDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Opens letter.db3 at schema version 5. SQLiteOpenHelper calls onConfigure first, then
     * onCreate for a new file, or onUpgrade when the stored version is lower than 5.
     */
    public class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // This version number is what onUpgrade migrates toward; raising it needs a matching
            // new case that adds the new columns for every older version.
            super(context, "letter.db3", null, 5);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failing statement ends the loop and is caught here, so onCreate returns normally
            // and the statements after it are not run.
            try {
                for (String query : LetterDbSchema.createTableStatements()) {
                    Log.e(TAG, "onCreate, query : " + query);
                    db.execSQL(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case runs every migration from that old version up to 5, in order, with an
            // explicit break instead of fall-through. For example, oldVersion 3 runs
            // addCcIdsColumn and then addSenderTitleColumn, while oldVersion 1 runs all four.
            // Version 5 and unknown values reach default and change nothing.
            switch (oldVersion) {
                case 1:
                    addLocalSavePathColumn(db);
                    addPinColumns(db);
                    addCcIdsColumn(db);
                    addSenderTitleColumn(db);
                    break;

                case 2:
                    addPinColumns(db);
                    addCcIdsColumn(db);
                    addSenderTitleColumn(db);
                    break;

                case 3:
                    addCcIdsColumn(db);
                    addSenderTitleColumn(db);
                    break;

                case 4:
                    addSenderTitleColumn(db);
                    break;

                default:
                    break;
            }
        }

        /**
         * The DEFAULT '' clause gives rows that already exist an empty string in the new column
         * instead of null.
         */
        private void addLocalSavePathColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE letter_attach ADD _local_save_path TEXT DEFAULT ''");
        }

        private void addPinColumns(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE letter_content ADD is_pin INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE letter_content ADD pin_reg_date TEXT DEFAULT ''");
            // IF NOT EXISTS lets this statement run against a file that already has the index
            // without failing; the index backs the is_pin sort used in queryContents.
            db.execSQL("CREATE INDEX IF NOT EXISTS content_is_pin ON letter_content (is_pin)");
        }

        private void addCcIdsColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE letter_content ADD cc_ids TEXT DEFAULT ''");
        }

        private void addSenderTitleColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE letter_content ADD senderTitle TEXT DEFAULT ''");
        }
    }

    /**
     * Only the first call opens the file; later calls do nothing while db is non-null. The
     * Application context keeps the helper from holding an Activity.
     */
    public synchronized void open(Application application) {
        if (db == null) {
            DbHelper helper = new DbHelper(application);
            // getWritableDatabase is what triggers onCreate or onUpgrade. Nothing here catches its
            // exceptions, so they reach the caller and db stays null.
            db = helper.getWritableDatabase();
        }
    }

    /**
     * Clears the field after closing so that a later open creates a fresh helper and connection.
     */
    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /************************************************************************************
     * Method to insert
     ************************************************************************************/
    public synchronized void insertRoom(ChatMessage chatMessage) {
        // Writes one letter_room row from the message's fields as mapped here: text into
        // thread_id, sender into subject, deleted as 1 or 0 into is_pin, and time into
        // update_date. readRoomDetail reads the same columns back into the same fields, so the two
        // methods must change together.
        try {
            ContentValues values = new ContentValues();
            values.put("thread_id", chatMessage.text);
            values.put("subject", chatMessage.sender);
            values.put("is_pin", chatMessage.deleted ? 1 : 0);
            // An empty roomId stores 0. A roomId that is not a decimal int throws
            // NumberFormatException, which the catch below absorbs, so no row is inserted at all.
            values.put("pin_reg_date", TextUtils.isEmpty(chatMessage.roomId) ? 0 : Integer.parseInt(chatMessage.roomId));
            // The settings column holds extra as Gson JSON, and readRoomDetail parses it back as
            // RoomOption. A null extra serializes to the text null, which parses back to null.
            values.put("settings", new Gson().toJson(chatMessage.extra));
            values.put("update_date", chatMessage.time);
            db.insert("letter_room", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertContent(TalkRoomInfo room) {
        // Maps a TalkRoomInfo onto one letter_content row, and readContentDetail applies the
        // reverse mapping. letter_id comes from roomName and is the key that every per-content
        // update and delete matches on.
        try {
            ContentValues values = new ContentValues();
            values.put("letter_id", room.roomName);
            values.put("thread_id", room.roomId);

            values.put("senderTitle", room.creator);
            values.put("subject", room.createdAt);
            values.put("type", room.roomType);
            values.put("sender", room.imageUrl);
            values.put("content", room.lastMessage);

            // A null list leaves its column out of the insert entirely, and readContentDetail
            // turns an empty or missing value into an empty list.
            if (room.members != null) {
                // The ids are joined with commas; for example, members [7, 12] become "7,12", and
                // readContentDetail splits that back on commas.
                values.put("receiver_ids", TextUtils.join(",", room.members));
            }

            if (room.invitedMembers != null) {
                values.put("cc_ids", TextUtils.join(",", room.invitedMembers));
            }

            if (room.leftMembers != null) {
                values.put("receiver_read_ids", TextUtils.join(",", room.leftMembers));
            }

            // muted is stored as is_read 1 or 0, and unreadCount as send_state. updatedAt goes
            // into delivery_time, the column that every range, paging and ordering query in this
            // class compares against.
            values.put("is_read", room.muted ? 1 : 0);
            values.put("send_state", room.unreadCount);
            values.put("delivery_time", room.updatedAt);

            // topic and notice go into searchContent and searchUser, the two columns that
            // findContent, searchContents and queryContents match with LIKE.
            values.put("searchContent", room.topic);
            values.put("searchUser", room.notice);
            db.insert("letter_content", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertAttachment(ChatAttachment chatAttachment) {
        // The pair (_letter_id, _id) is how getAttachment and updateAttachmentLocalSavePath find
        // this row again. _local_save_path is not set here; updateAttachmentLocalSavePath fills it
        // later.
        try {
            ContentValues values = new ContentValues();
            values.put("_letter_id", chatAttachment.fileName);
            values.put("_id", chatAttachment.filePath);
            values.put("_name", chatAttachment.fileType);
            values.put("_url", chatAttachment.fileUrl);
            values.put("_size", chatAttachment.fileSize);
            values.put("_type", chatAttachment.fileSeq);
            db.insert("letter_attach", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertUser(TalkUser user) {
        // Inserts without checking for an existing user_id; updateUser and updateUserInfoList are
        // the methods that change a row already stored.
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", user.userId);
            values.put("user_name", user.name);
            values.put("user_position", user.position);
            values.put("user_dept", user.dept);
            db.insert("letter_user_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************************************
     * Method to update
     ************************************************************************************/
    public synchronized void updateRoomDate(String roomId, long date) {
        // Rows are matched on thread_id. update_date is the last sort key of getRoomDetailList, so
        // this changes where the room appears among rooms with the same pin state. No matching row
        // means no change.
        try {
            ContentValues values = new ContentValues();
            values.put("update_date", date);
            db.update("letter_room", values, "thread_id = ?", new String[]{roomId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateContentRead(String id, boolean read) {
        // is_read 0 is what getUnreadCount and the unread_count subquery count, so marking a row
        // read removes it from both totals.
        try {
            ContentValues values = new ContentValues();
            values.put("is_read", read ? 1 : 0);
            db.update("letter_content", values, "letter_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean updateContentPin(String id, boolean isPin) {
        // Content pins store the current epoch milliseconds as text, or an empty string when
        // unpinned. queryContents sorts is_pin DESC and then pin_reg_date DESC, so the most
        // recently pinned rows come first. Returns true only when at least one row matched the
        // letter_id.
        try {
            ContentValues values = new ContentValues();
            values.put("is_pin", isPin ? 1 : 0);
            values.put("pin_reg_date", isPin ? System.currentTimeMillis() + "" : "");
            int update = db.update("letter_content", values, "letter_id=?", new String[]{id});
            return update > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean updateContent(String id, String content, String topic, String notice, List<String> receivers, List<String> invites) {
        // content, topic and notice are always written, so a null argument stores NULL. The two id
        // lists are written only when non-null, which leaves the stored ones untouched. Returns
        // true when a row matched.
        try {
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("searchContent", topic);
            values.put("searchUser", notice);

            if (receivers != null) {
                values.put("receiver_ids", TextUtils.join(",", receivers));
            }
            if (invites != null) {
                values.put("cc_ids", TextUtils.join(",", invites));
            }

            int ret = db.update("letter_content", values, "letter_id=?", new String[]{id});
            return ret > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void updateReceiverReadIds(String id, List<String> readers) {
        // Unlike the other writers this has no try block, so exceptions reach the caller. readers
        // must be non-null, because TextUtils.join throws NullPointerException on a null list.
        ContentValues values = new ContentValues();
        values.put("receiver_read_ids", TextUtils.join(",", readers));
        db.update("letter_content", values, "letter_id=?", new String[]{id});
    }

    public synchronized void updateAttachmentLocalSavePath(String letterId, String uniqueId, String savePath) {
        // Both keys must match, because _id alone can repeat across letters. readAttachment hands
        // the stored path to setThumbnail.
        try {
            ContentValues values = new ContentValues();
            values.put("_local_save_path", savePath);
            String selection = "_letter_id = ? AND _id = ? ";
            db.update("letter_attach", values, selection, new String[]{letterId, uniqueId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateRoomSettings(String id, RoomOption option) {
        // Replaces the whole settings JSON with the given option, in the same format that
        // insertRoom writes and readRoomDetail parses.
        try {
            ContentValues values = new ContentValues();
            values.put("settings", new Gson().toJson(option));
            db.update("letter_room", values, "thread_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateRoomPin(String roomId, boolean pin) {
        // Room pins store epoch milliseconds as a long, or 0 when unpinned, while content pins
        // store text and an empty string. getRoomDetailList orders rooms on this value after
        // is_pin.
        try {
            ContentValues values = new ContentValues();
            values.put("is_pin", pin ? 1 : 0);
            values.put("pin_reg_date", pin ? System.currentTimeMillis() : 0L);
            db.update("letter_room", values, "thread_id = ?", new String[]{roomId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateUser(TalkUser user) {
        // Matches on user.userId and changes only name, position and dept. An id with no stored
        // row changes nothing and inserts nothing.
        try {
            ContentValues values = new ContentValues();
            values.put("user_name", user.name);
            values.put("user_position", user.position);
            values.put("user_dept", user.dept);
            db.update("letter_user_info", values, "user_id = ?", new String[]{user.userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateUserInfoList(List<LETTER102_getLetterUserInfo.User> updateUsers) {
        // All updates share one transaction. An exception partway through skips
        // setTransactionSuccessful, so endTransaction rolls back every update already made in the
        // loop.
        try {
            db.beginTransaction();
            for (LETTER102_getLetterUserInfo.User user : updateUsers) {
                ContentValues values = new ContentValues();
                values.put("user_name", user.getName());
                values.put("user_position", user.getPosition());
                values.put("user_dept", user.getDeptName());
                // The numeric userId is turned into text for the bind argument. A result of 0
                // means that user is not stored; it is logged but not inserted.
                int update = db.update("letter_user_info", values, "user_id = ?", new String[]{"" + user.getUserId()});
                Logger.log(TAG, "updateUserInfo, userId : " + user.getUserId() + ", update : " + update);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /************************************************************************************
     * Method to delete
     ************************************************************************************/
    public synchronized void deleteContentsByThread(String roomId) {
        // Deletes every content row of the thread in a single statement inside a transaction; the
        // letter_room row itself is left for deleteRoom.
        try {
            db.beginTransaction();
            db.delete("letter_content", "thread_id = ?", new String[]{roomId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int deleteContents(List<String> ids) {
        // For example, three ids give "letter_id IN(?,?,?)", with the ids bound in list order. ids
        // must be non-null, because this line runs before the try block.
        String query = "letter_id IN(" + placeholders(ids.size()) + ")";
        String[] args = ids.toArray(new String[0]);

        int del = 0;
        try {
            db.beginTransaction();
            // A list longer than SQLite's bound-parameter limit makes this throw; the exception is
            // caught and the method returns 0.
            del = db.delete("letter_content", query, args);
            Logger.log(TAG, "deleteContent, del : " + del);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return del;
    }

    public synchronized void deleteRoom(String id) {
        // Removes only the letter_room row; the thread's content rows stay unless
        // deleteContentsByThread is also called.
        try {
            db.beginTransaction();
            db.delete("letter_room", "thread_id = ?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int deleteExpiredContents(String date) {
        // Only rows in thread -100 are ever removed here, and only those whose delivery_time is at
        // or before date. Returns the number deleted, or 0 on failure.
        int del = 0;
        String query = "delivery_time <= ? AND thread_id = -100";
        try {
            db.beginTransaction();
            del = db.delete("letter_content", query, new String[]{date});
            Logger.log(TAG, "deleteContentExpire, del : " + del);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return del;
    }

    public synchronized void deleteAll() {
        // Empties five tables but keeps their schema. Each delete is a separate statement outside
        // any transaction, so a failure leaves the earlier tables emptied and the later ones
        // intact.
        try {
            db.delete("letter_room", null, null);
            db.delete("letter_content", null, null);
            db.delete("letter_user_info", null, null);
            db.delete("letter_attach", null, null);
            db.delete("letter_read_info", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void dropTables() {
        // IF EXISTS lets a repeated call, or a call on a partly built file, run without throwing.
        try {
            db.execSQL("DROP TABLE IF EXISTS letter_room");
            db.execSQL("DROP TABLE IF EXISTS letter_content");
            db.execSQL("DROP TABLE IF EXISTS letter_user_info");
            db.execSQL("DROP TABLE IF EXISTS letter_attach");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************************************
     * Method for dump
     ************************************************************************************/
    private void dumpTable(String tableName) {
        // Logs one header line of column names, then one line per row, with each cell padded to 15
        // characters, or 30 for _url, and separated by a slash. isFirst is true only on the first
        // row, so the header prints once, and an empty table logs only the banner.
        try {
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            Log.e(TAG, "============ TABLE(" + tableName + ") ============");
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                if (cursor.isFirst()) {
                    String col = "";
                    String[] columnNames = cursor.getColumnNames();
                    for (String columnName : columnNames) {
                        if ("_url".equals(columnName)) {
                            col += padColumn(columnName, 30) + "/";
                        } else {
                            col += padColumn(columnName, 15) + "/";
                        }
                    }
                    Log.e(TAG, " Col : " + col);
                }

                String row = "";
                String[] columnNames = cursor.getColumnNames();
                for (String columnName : columnNames) {
                    if ("_url".equals(columnName)) {
                        row += padColumn(cursor.getString(cursor.getColumnIndex(columnName)), 30) + "/";
                    } else {
                        row += padColumn(cursor.getString(cursor.getColumnIndex(columnName)), 15) + "/";
                    }
                }
                Log.e(TAG, " Row : " + row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs four tables and then the distinct user ids, all at error level under the shared tag.
     */
    public synchronized void dumpAllTables() {
        dumpTable("letter_room");
        dumpTable("letter_content");
        dumpTable("letter_attach");
        dumpTable("letter_user_info");
        Log.e(TAG, "userIds : " + getUserIds());
    }

    /**
     * Cuts longer strings down to width characters and pads shorter ones on the right with spaces,
     * so "abc" at width 5 becomes "abc" followed by two spaces. A null value stays null and prints
     * as null when concatenated.
     */
    private String padColumn(String str, int width) {
        if (str != null) {
            if (str.length() > width) {
                str = str.substring(0, width);
            } else {
                for (int len = str.length(); len < width; len++) {
                    str += " ";
                }
            }
        }
        return str;
    }

    /************************************************************************************
     * Method to search
     ************************************************************************************/
    public synchronized boolean hasRoom(String id) {
        // True when at least one row has the thread_id; false when none match or the query fails.
        boolean has = false;
        try {
            String query = "thread_id = ?";
            Cursor cursor = db.query("letter_room", null, query, new String[]{id}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    public synchronized boolean hasUser(String userId) {
        // Same check as hasRoom, applied to letter_user_info by user_id.
        boolean has = false;
        try {
            String query = "user_id = ?";
            Cursor cursor = db.query("letter_user_info", null, query, new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    public synchronized TalkNotice getContent(String id) {
        // Returns the first row with the letter_id, fully expanded by readContentDetail, or null
        // when none matches or the query fails.
        TalkNotice content = null;
        try {
            String query = "letter_id=?";
            Cursor cursor = db.query("letter_content", null, query, new String[]{id}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                content = readContentDetail(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public synchronized TalkNotice findContent(String roomId, long time, String notice, String topic) {
        // Finds the newest content in the room that is strictly older than time and has type 100
        // or 200. Each clause ends with a space so that an appended "AND" joins cleanly. The
        // optional filters match substrings case-insensitively; for example, topic "ab" adds
        // UPPER(searchContent) LIKE '%AB%'. Percent and underscore in the input act as LIKE
        // wildcards.
        TalkNotice content = null;
        try {
            String selection = "thread_id =? AND  delivery_time < ? AND (type = ? OR type = ?) ";

            List<String> args = new ArrayList<>();
            args.add(roomId);
            args.add(String.valueOf(time));
            args.add(String.valueOf(100));
            args.add(String.valueOf(200));

            if (!TextUtils.isEmpty(topic)) {
                selection += "AND UPPER(searchContent) LIKE ? ";
                args.add("%" + topic.toUpperCase() + "%");
            }
            if (!TextUtils.isEmpty(notice)) {
                selection += "AND UPPER(searchUser) LIKE ? ";
                args.add("%" + notice.toUpperCase() + "%");
            }

            String[] selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);

            Cursor cursor = db.query("letter_content", null, selection, selectionArgs,
                    null, null, "delivery_time DESC");
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                content = readContentDetail(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public synchronized List<TalkNotice> searchContents(long date, int limit, String query) {
        // Returns at most limit rows of type 100 or 200 whose searchContent or searchUser contains
        // query, ignoring case, newest first. A date of 0 or less means no upper bound; otherwise
        // only rows strictly before date are kept, so passing the oldest delivery_time of one
        // result continues below it. query must be non-null, because toUpperCase runs outside the
        // try.
        List<TalkNotice> list = new ArrayList<>();

        String selection;
        List<String> args = new ArrayList<>();

        if (date <= 0) {
            selection = "(type = ? OR type = ?)" +
                    " AND ( UPPER(searchContent) LIKE ? OR " +
                    "UPPER(searchUser) LIKE ? )";
            args.add(String.valueOf(100));
            args.add(String.valueOf(200));
            args.add("%" + query.toUpperCase() + "%");
            args.add("%" + query.toUpperCase() + "%");
        } else {
            selection = "delivery_time < ? AND " +
                    "(type = ? OR type = ?)" +
                    " AND ( UPPER(searchContent) LIKE ? OR " +
                    "UPPER(searchUser) LIKE ? )";
            args.add(String.valueOf(date));
            args.add(String.valueOf(100));
            args.add(String.valueOf(200));
            args.add("%" + query.toUpperCase() + "%");
            args.add("%" + query.toUpperCase() + "%");
        }

        String[] selectionArgs = new String[args.size()];
        args.toArray(selectionArgs);

        try {
            Cursor cursor = db.query("letter_content", null, selection, selectionArgs,
                    null, null, "delivery_time DESC", String.valueOf(limit));

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readContentDetail(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public synchronized List<TalkNotice> queryContents(String threadId, long contentId, int limit, int type, String query) {
        // Builds an AND of optional filters: thread, delivery_time at or before contentId, and an
        // exact type. With no type and no thread the result is limited to types 200 and 100; with
        // a thread but no type, every type is returned. For example, threadId "5", contentId 0,
        // type 0 and an empty query give just "thread_id=?". An empty selection applies no WHERE
        // clause at all.
        List<TalkNotice> list = new ArrayList<>();
        try {
            String selection = "";
            List<String> args = new ArrayList<>();

            if (!TextUtils.isEmpty(threadId)) {
                selection = "thread_id=?";
                args.add(threadId);
            }

            if (contentId > 0) {
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                selection += "delivery_time <= ?";
                args.add(String.valueOf(contentId));
            }

            if (type > 0) {
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                selection += "type = ?";
                args.add(String.valueOf(type));
            } else if (TextUtils.isEmpty(threadId)) {
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                selection += "(type = ? OR type = ? )";
                args.add(String.valueOf(200));
                args.add(String.valueOf(100));
            }

            // 검색쿼리를 추가한다.
            if (!TextUtils.isEmpty(query)) {
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                // This search uses plain LIKE on three columns, which SQLite matches
                // case-insensitively only for ASCII letters, unlike the UPPER comparisons used in
                // findContent and searchContents.
                selection += "( searchContent LIKE ? OR " +
                        "searchUser LIKE ? OR " +
                        "subject LIKE ? " +
                        ")";
                args.add("%" + query + "%");
                args.add("%" + query + "%");
                args.add("%" + query + "%");
            }

            String[] selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);
            Log.e(TAG, " selectionArgs : " + selectionArgs + ", selection : " + selection);

            // Pinned rows come first, the most recent pin leads within them, and delivery_time
            // breaks the remaining ties newest first.
            String orderBy = String.format("%s DESC, %s DESC, %s DESC",
                    "is_pin",
                    "pin_reg_date",
                    "delivery_time");

            Cursor cursor = db.query("letter_content", null, selection, selectionArgs,
                    null, null, orderBy, String.valueOf(limit));

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readContentDetail(cursor));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized List<TalkNotice> getContentsAfter(long startContentId, int limit) {
        // Returns up to limit rows with delivery_time strictly greater than startContentId, oldest
        // first; a value of 0 or less applies no lower bound. Each row is expanded by
        // readContentDetail, which runs more queries per row.
        List<TalkNotice> list = new ArrayList<>();
        try {
            String selection = "";
            List<String> args = new ArrayList<>();

            if (startContentId > 0) {
                selection = "delivery_time > ?";
                args.add("" + startContentId);
            }

            String[] selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);

            Log.e(TAG, " selectionArgs : " + selectionArgs + ", selection : " + selection);
            String orderBy = String.format("%s", "delivery_time");

            Cursor cursor = db.query("letter_content", null, selection, selectionArgs, null, null, orderBy, String.valueOf(limit));
            // The CursorWindow constructor that takes a size exists only from API 28, so older
            // versions read through the cursor's default window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Larger cursor window so that big rows fit
                long size = 10 * 1024 * 1024;
                // 10 * 1024 * 1024 is 10,485,760 bytes. setWindow has to come before the first
                // getCount or move, because those calls fill the window that is installed at that
                // moment.
                CursorWindow cursorWindow = new CursorWindow("test", size);
                ((AbstractWindowedCursor) cursor).setWindow(cursorWindow);
                while (((AbstractWindowedCursor) cursor).getCount() > 0 && ((AbstractWindowedCursor) cursor).moveToNext()) {
                    list.add(readContentDetail(cursor));
                }
            } else {
                while (cursor.getCount() > 0 && cursor.moveToNext()) {
                    list.add(readContentDetail(cursor));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized List<TalkNotice> getContentsSince(String id, long date) {
        // Returns every row newer than date, newest first and with no limit. A null id searches
        // all threads; any other id, including an empty string, is matched exactly against
        // thread_id.
        List<TalkNotice> list = new ArrayList<>();
        try {
            String selection;
            String[] args;

            if (id == null) {
                selection = "delivery_time > ?";
                args = new String[]{String.valueOf(date)};
            } else {
                selection = "thread_id=? AND delivery_time > ?";
                args = new String[]{id, String.valueOf(date)};
            }
            Cursor cursor = db.query("letter_content", null, selection, args,
                    null, null, "delivery_time DESC", null);

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readContentDetail(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized List<TalkNotice> getContentsInRange(String id, long max, long min) {
        // Both bounds are inclusive, and max is bound before min to match the order of the
        // placeholders. If max is less than min, no row can match and the list is empty.
        List<TalkNotice> list = new ArrayList<>();
        try {
            String selection = "thread_id=? AND delivery_time <= ? AND " +
                    "delivery_time >= ?";
            String[] args = new String[]{id, String.valueOf(max), String.valueOf(min)};

            Cursor cursor = db.query("letter_content", null, selection, args,
                    null, null, "delivery_time DESC", null);

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readContentDetail(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized int getContentCount() {
        // COUNT(*) always yields exactly one row, so moveToNext succeeds on any working query. The
        // finally block closes the cursor even when reading the value fails.
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM letter_content", null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public synchronized int getRoomCount() {
        // Counts only rooms whose thread_id is greater than 0, so rows with zero or negative ids
        // are left out of the total.
        int count = 0;
        try {
            String query = "thread_id > 0";
            Cursor cursor = db.query("letter_room",
                    new String[]{"count(*)"}, query, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public synchronized int getUnreadCount(String roomId) {
        // Counts unread rows of type 100 only, across all threads when roomId is empty, or within
        // one thread otherwise. The unread_count in getRoomDetailList counts both 100 and 200, so
        // the two totals can differ.
        int count = 0;
        try {
            String columns = String.format("count(%s)", "letter_id");
            String selection;
            String[] args;

            if (TextUtils.isEmpty(roomId)) {
                selection = "type = ? AND is_read = ?";
                args = new String[]{String.valueOf(100), String.valueOf(0)};
            } else {
                selection = "type = ? AND is_read = ? AND " +
                        "thread_id = ? ";
                args = new String[]{String.valueOf(100), String.valueOf(0), roomId};
            }

            Cursor cursor = db.query("letter_content", new String[]{columns}, selection, args,
                    null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public synchronized List<TalkRequest> getRoomDetailList(String roomId) {
        // One query returns each room with two extra columns. unread_count counts rows of type 100
        // or 200 with is_read 0 in that thread. content takes the row with the highest letter_id
        // and joins its content, the token and its type, so "hi" with type 200 becomes
        // "hi@TOKEN=TMT200". If content is NULL the whole join is NULL.
        List<TalkRequest> list = new ArrayList<>();
        String query = "SELECT room.*, " +
                " (select count(case when is_read = 0 then 1 end)" +
                " from letter_content" +
                " where thread_id = room.thread_id" +
                " and (type = 200 or type = 100)) as unread_count, " +
                " (select content || '@TOKEN=TMT' || type" +
                " from letter_content" +
                " where thread_id = room.thread_id and (type = 200 or type = 100)" +
                " order by letter_id desc limit 1) as content" +
                " FROM letter_room room ";
        String[] args = null;
        // An empty or null roomId lists every room, and args stays null because the SQL then has
        // no placeholder.
        if (!TextUtils.isEmpty(roomId)) {
            query += "WHERE thread_id = ? ";
            args = new String[]{roomId};
        }
        query += String.format("order by room.%s desc, room.%s desc, room.%s desc", "is_pin",
                "pin_reg_date", "update_date");

        Logger.log(TAG, "getRoomDetailList, query :" + query);

        try {
            Cursor cursor = db.rawQuery(query, args);
            // readRoomDetail fills retryCount from unread_count and splits the joined content
            // column into error and pageSize.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readRoomDetail(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized ChatMessage getRoom(String roomId) {
        // The plain table has no unread_count or content column, so readRoomDetail skips those
        // branches, and only the ChatMessage part of the result is returned. Returns null when the
        // room is not found.
        ChatMessage room = null;
        try {
            String query = "thread_id = ?";
            Cursor cursor = db.query("letter_room",
                    null, query, new String[]{roomId}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                TalkRequest detail = readRoomDetail(cursor);
                room = detail.message;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return room;
    }

    public synchronized ChatAttachment getAttachment(String letterId, String uniqueId) {
        // Returns the attachment matching both keys, or null when none matches or the query fails.
        ChatAttachment attachment = null;
        try {
            String query = "_letter_id=? AND _id=?";

            String[] args = new String[]{letterId, uniqueId};
            Cursor cursor = db.query("letter_attach",
                    null, query, args, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                attachment = readAttachment(cursor);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    public synchronized List<ChatAttachment> getAttachments(String letterId) {
        // Returns every attachment stored under the letter id in table order; the list is empty
        // when none exist or the query fails.
        List<ChatAttachment> list = new ArrayList<>();
        try {
            String query = "_letter_id=?";
            String[] args = new String[]{letterId};
            Cursor cursor = db.query("letter_attach",
                    null, query, args, null, null, null);

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(readAttachment(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized List<Integer> getUserIds() {
        // GROUP BY user_id makes each id appear once. Values are read with getInt, so stored ids
        // are expected to be numeric.
        List<Integer> list = new ArrayList<>();
        try {
            String groupBy = "user_id";
            String[] columns = {"user_id"};

            Cursor cursor = db.query("letter_user_info",
                    columns, null, null, groupBy, null, null);

            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized TalkUser getUser(String userId) {
        // Returns null when no row has the id. readContentDetail adds that null to its user lists
        // as it is.
        TalkUser user = null;
        try {
            String query = "user_id = ?";
            Cursor cursor = db.query("letter_user_info", null, query, new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                user = readUser(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /************************************************************************************
     * Method to read
     ************************************************************************************/
    private ChatAttachment readAttachment(Cursor cursor) {
        // Builds the attachment from six columns in constructor order, then returns whatever
        // setThumbnail returns when given the stored local save path.
        ChatAttachment attachment = new ChatAttachment(
                cursor.getString(cursor.getColumnIndex("_letter_id")),
                cursor.getString(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("_name")),
                cursor.getString(cursor.getColumnIndex("_url")),
                cursor.getLong(cursor.getColumnIndex("_size")),
                cursor.getInt(cursor.getColumnIndex("_type")));
        return attachment.setThumbnail(cursor.getString(cursor.getColumnIndex("_local_save_path")));
    }

    private TalkUser readUser(Cursor cursor) {
        // Column order has to follow the TalkUser constructor: id, name, position, dept.
        TalkUser user = new TalkUser(
                cursor.getString(cursor.getColumnIndex("user_id")),
                cursor.getString(cursor.getColumnIndex("user_name")),
                cursor.getString(cursor.getColumnIndex("user_position")),
                cursor.getString(cursor.getColumnIndex("user_dept")));
        return user;
    }

    private TalkRequest readRoomDetail(Cursor cursor) {
        // Reverses insertRoom: thread_id goes to text, subject to sender, is_pin equal to 1 to
        // deleted, and pin_reg_date to roomId as text, so a pinned room's roomId holds the pin
        // time in milliseconds.
        TalkRequest request = new TalkRequest();
        request.message = new ChatMessage();
        request.message.text = cursor.getString(cursor.getColumnIndex("thread_id"));
        request.message.sender = cursor.getString(cursor.getColumnIndex("subject"));
        request.message.deleted = cursor.getInt(cursor.getColumnIndex("is_pin")) == 1;
        request.message.roomId = cursor.getString(cursor.getColumnIndex("pin_reg_date"));
        request.message.extra = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("settings")), RoomOption.class);
        request.message.time = cursor.getLong(cursor.getColumnIndex("update_date"));

        // getColumnIndex returns -1 when the column is absent, so these blocks run only for
        // cursors from getRoomDetailList, which adds unread_count and content.
        if (cursor.getColumnIndex("unread_count") >= 0) {
            request.retryCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
        }

        // "content" holds the last content and its type joined by a token
        if (cursor.getColumnIndex("content") >= 0) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            // Without the token the split gives one part, and the whole string goes to error. With
            // it, the text before goes to error and the type after goes to pageSize. For example,
            // an empty content of type 100 gives "@TOKEN=TMT100", which yields error "" and
            // pageSize 100.
            if (!TextUtils.isEmpty(content) && content.split("@TOKEN=TMT").length != 1) {
                String[] split = content.split("@TOKEN=TMT");
                request.error = split[0];
                request.pageSize = Integer.parseInt(split[1]);
            } else {
                request.error = content;
            }
        }
        return request;
    }

    private TalkNotice readContentDetail(Cursor cursor) {
        // Reverses insertContent column by column, then loads related rows. Each getAttachments
        // and getUser call is a nested synchronized call on this same instance, which works
        // because Java monitors are reentrant.
        TalkNotice notice = new TalkNotice();
        notice.talk = new TalkRoomInfo();
        notice.talk.roomId = cursor.getString(cursor.getColumnIndex("thread_id"));
        notice.talk.roomName = cursor.getString(cursor.getColumnIndex("letter_id"));
        notice.talk.creator = cursor.getString(cursor.getColumnIndex("senderTitle"));
        notice.talk.createdAt = cursor.getString(cursor.getColumnIndex("subject"));
        notice.talk.roomType = cursor.getInt(cursor.getColumnIndex("type"));
        notice.talk.lastMessage = cursor.getString(cursor.getColumnIndex("content"));
        notice.talk.imageUrl = cursor.getString(cursor.getColumnIndex("sender"));
        notice.talk.muted = cursor.getInt(cursor.getColumnIndex("is_read")) == 1;
        notice.talk.unreadCount = cursor.getInt(cursor.getColumnIndex("send_state"));
        notice.talk.updatedAt = cursor.getLong(cursor.getColumnIndex("delivery_time"));
        notice.talk.topic = cursor.getString(cursor.getColumnIndex("searchContent"));
        notice.talk.notice = cursor.getString(cursor.getColumnIndex("searchUser"));
        notice.talk.pinned = cursor.getInt(cursor.getColumnIndex("is_pin")) == 1;
        notice.talk.password = cursor.getString(cursor.getColumnIndex("pin_reg_date"));

        Log.e(TAG, " makeLetterContentDto : " + notice.talk.roomName + ", date : " + notice.talk.updatedAt);

        String receiverIds = cursor.getString(cursor.getColumnIndex("receiver_ids"));
        if (!TextUtils.isEmpty(receiverIds)) {
            // Arrays.asList returns a fixed-size list, so calling add or remove on members,
            // invitedMembers or leftMembers throws UnsupportedOperationException.
            notice.talk.members = Arrays.asList(receiverIds.split(","));
        } else {
            notice.talk.members = new ArrayList<>();
        }

        String ccIds = cursor.getString(cursor.getColumnIndex("cc_ids"));
        if (!TextUtils.isEmpty(ccIds)) {
            notice.talk.invitedMembers = Arrays.asList(ccIds.split(","));
        } else {
            notice.talk.invitedMembers = new ArrayList<>();
        }

        String receiverReadIds = cursor.getString(cursor.getColumnIndex("receiver_read_ids"));
        if (!TextUtils.isEmpty(receiverReadIds)) {
            notice.talk.leftMembers = Arrays.asList(receiverReadIds.split(","));
        } else {
            notice.talk.leftMembers = new ArrayList<>();
        }

        // Attachments are keyed by the content's letter_id, which readContentDetail holds in
        // roomName.
        notice.files = getAttachments(notice.talk.roomName);

        // The sender column holds a user id, read here into imageUrl, and it is looked up as a
        // user.
        if (!TextUtils.isEmpty(notice.talk.imageUrl)) {
            notice.sender = getUser(notice.talk.imageUrl);
        }

        // Every id costs one getUser query, so a row with n members and m invited ids runs n + m +
        // 2 extra queries. Ids that are not stored give null entries, so the lists keep the same
        // length as the id lists.
        if (notice.talk.members != null) {
            notice.recipients = new ArrayList<>();
            for (String userId : notice.talk.members) {
                TalkUser user = getUser(userId);
                notice.recipients.add(user);
            }
        }

        if (notice.talk.invitedMembers != null) {
            notice.readers = new ArrayList<>();
            for (String userId : notice.talk.invitedMembers) {
                TalkUser user = getUser(userId);
                notice.readers.add(user);
            }
        }

        return notice;
    }

    /************************************************************************************
     * Method to insert readInfo
     ************************************************************************************/
    public synchronized void insertReadInfo(String letterId, String userId, String date) {
        // Stores one read date per letter and user pair; getReadDate and getReadUserList read it
        // back by those two keys.
        try {
            ContentValues values = new ContentValues();
            values.put("_letter_id", letterId);
            values.put("_user_id", userId);
            values.put("_date", date);
            db.insert("letter_read_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized String getReadDate(String letterId, String userId) {
        // Returns the date of the first matching row, or an empty string when none matches or the
        // query fails; the result is never null.
        String date = null;

        try {
            String query = "_letter_id=? AND _user_id=?";

            String[] args = new String[]{letterId, userId};
            Cursor cursor = db.query("letter_read_info",
                    null, query, args, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                date = cursor.getString(cursor.getColumnIndex("_date"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        date = TextUtils.isEmpty(date) ? "" : date;
        return date;
    }

    /**
     * Returns the raw handle, or null before open. Work done through it does not hold this
     * instance's lock, so it can run at the same time as the synchronized methods.
     */
    public synchronized SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * Joins count question marks with commas, so 3 gives "?,?,?" and 0 gives an empty string.
     */
    private String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public synchronized List<LetterAddress> getReadUserList(String letterId, List<String> list, String mode) {
        // letterId is bound first because its placeholder comes first in the SQL text, followed by
        // the user ids. For example, list ["7","9"] gives args [letterId, "7", "9"]. IFNULL turns
        // a missing read row into an empty string. Ids with no letter_user_info row are left out
        // of the result, and the rows have no defined order.
        String query = "select * \n" +
                "   ,IFNULL((  select _date \n" +
                "       from letter_read_info read\n" +
                "       where _letter_id = ? and read._user_id = user.user_id limit 1), '') as readDate\n" +
                "from letter_user_info user\n" +
                "where user.user_id in(" + placeholders(list.size()) + ")";
        String[] args = new String[list.size() + 1];
        args[0] = letterId;
        for (int i = 0; i < list.size(); i++) {
            args[i + 1] = list.get(i);
        }

        Cursor cursor = null;
        List<LetterAddress> users = new ArrayList<>();
        try {
            cursor = db.rawQuery(query, args);
            // An empty date becomes the read flag "N" and any other date becomes "Y"; mode is
            // passed through to each LetterAddress unchanged.
            while (cursor != null && cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndex("readDate"));
                LetterAddress user = new LetterAddress(cursor.getInt(cursor.getColumnIndex("user_id")),
                        cursor.getString(cursor.getColumnIndex("user_name")),
                        cursor.getString(cursor.getColumnIndex("user_position")),
                        cursor.getString(cursor.getColumnIndex("user_dept")),
                        "",
                        TextUtils.isEmpty(date) ? "N" : "Y",
                        date,
                        mode, "", "");
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return users;
    }
}
