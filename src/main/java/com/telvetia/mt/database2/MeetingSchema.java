/*
 * Supplies the SQL for the meeting tables and their indexes, plus statements that remove them.
 * TB_DOC_MEETING_ATTACH rows point at TB_DOC_MEETING through meeting_id, and each table gets an
 * index on the column it is looked up by. TalkDatabaseHelper runs the creation lists in order when
 * upgrading an older database.
 */
package com.telvetia.mt.database2;

import java.util.Arrays;
import java.util.List;

public class MeetingSchema {

    /**
     * The table comes before its index in the list because CREATE INDEX fails on a table that does
     * not exist yet; IF NOT EXISTS lets the list run again on a database that already has both.
     */
    public static List<String> getMeetingTableSql() {

        return Arrays.asList("CREATE TABLE IF NOT EXISTS TB_DOC_MEETING"
                        + " ( "
                        + "meeting_id INTEGER PRIMARY KEY NOT NULL, "
                        + "talk_id INTEGER NOT NULL, "
                        + "room_id INTEGER NOT NULL, "
                        + "title TEXT, "
                        + "status INTEGER NOT NULL DEFAULT 1, "
                        + "end_date TEXT, "
                        + "reg_date TEXT,"
                        + "extJson TEXT"
                        + " )",
                "CREATE INDEX IF NOT EXISTS MEETING_TID"
                        + " ON TB_DOC_MEETING (talk_id)"
        );
    }

    /**
     * ON DELETE CASCADE removes a meeting's attachment rows when the meeting row is deleted, but
     * SQLite only enforces it while foreign keys are switched on for the connection.
     */
    public static List<String> getAttachTableSql() {

        return Arrays.asList("CREATE TABLE IF NOT EXISTS TB_DOC_MEETING_ATTACH"
                        + " ( "
                        + "file_id INTEGER NOT NULL, "
                        + "meeting_id INTEGER REFERENCES TB_DOC_MEETING(meeting_id) " + "ON DELETE CASCADE, "
                        + "name TEXT NOT NULL, "
                        + "size INTEGER NOT NULL DEFAULT 0, "
                        + "thumbnail TEXT, "
                        + "url TEXT, "
                        + "tdv_seq INTEGER NOT NULL, "
                        + "pdf_name TEXT, "
                        + "pdf_url TEXT, "
                        + "pdf_size INTEGER"
                        + " )",
                "CREATE INDEX IF NOT EXISTS MEETING_ATTACH_MEETING_ID"
                        + " ON TB_DOC_MEETING_ATTACH (meeting_id)"
        );

    }

    /**
     * Each statement uses IF EXISTS, so the array can run on a database where some or none of
     * these objects exist; SQLite also drops a table's indexes along with the table, so the DROP
     * INDEX lines then simply do nothing.
     */
    public static String[] getDropStatements() {

        return new String[] {
                "DROP TABLE IF EXISTS TB_DOC_MEETING",
                "DROP INDEX IF EXISTS MEETING_TID",
                "DROP TABLE IF EXISTS TB_DOC_MEETING_ATTACH",
                "DROP INDEX IF EXISTS MEETING_ATTACH_MEETING_ID"
        };
    }


}
