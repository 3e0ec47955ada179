/*
 * Describes the emoticon record store: a separate database file name, its schema version, and the
 * SQL that creates its single table.
 */
package com.telvetia.mt.database2;

import java.util.Arrays;
import java.util.List;

public class EmoticonSchema {
    public static final String DATABASE_NAME = "emoticon.db3";

    public static final int VERSION = 1;

    public static final String TABLE_NAME = "emoticon_record";
    public static final String COLUMN_DOMAIN = "domain";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATE = "date";

    /**
     * Returns a one-element list so callers can run it with the same loop used for MeetingSchema's
     * statement lists; domain is the primary key, so each domain holds at most one row, and
     * missing type and date fall back to '' and 0.
     */
    public static List<String> getCreateTableSql() {

        return Arrays.asList("CREATE TABLE IF NOT EXISTS " +
                EmoticonSchema.TABLE_NAME +
                "(" +
                EmoticonSchema.COLUMN_DOMAIN + " TEXT PRIMARY KEY , " +
                EmoticonSchema.COLUMN_TYPE + " TEXT DEFAULT '', " +
                EmoticonSchema.COLUMN_DATE + " INTEGER DEFAULT 0 " +
        ")"
        );
    }

}
