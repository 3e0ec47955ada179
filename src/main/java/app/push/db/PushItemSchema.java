/*
 * Declares the SQLite file name and version, the column names of the single push-item table, and
 * the SQL that builds it. The DAO's helper runs createStatements in order when the database is
 * first created. That yields the table definition followed by three non-unique indexes on
 * msg_uuid, group_id and reg_date, which support the DAO's lookups by UUID, by group and by
 * registration time.
 */
package app.push.db;

import java.util.Arrays;
import java.util.List;

public class PushItemSchema
{
    /** Database Version Number */
    public static final int DATABASE_VERSION = 1;

    /** Database Name  */
    public static final String DATABASE_NAME = "push-item.dat";

    /**
     * Push Data Table (TB_PUSH_ITEM)
     */
    public class PushItemColumns
    {
        /** Table Name */
        public static final String TABLE_NAME = "TB_PUSH_ITEM";

        /** AUTOINCREMENT ID */
        public static final String ID = "id";

        /** Push Message UUID */
        public static final String MSG_UUID = "msg_uuid";

        /** PUSH_ITEM Action Type */
        public static final String ACTION = "action";

        /** APP Package Name */
        public static final String APPLICATION_PACKAGE_NAME = "applicationPackageName";

        /** PUSH_ITEM 요약 여부 */
        public static final String SUMMARY_YN = "summary_yn";

        /** PUSH_ITEM 요약 카운트 */
        public static final String SUMMARY_CNT = "summary_cnt";

        /** PUSH_ITEM Group ID */
        public static final String GROUP_ID = "group_id";

        /** Push Message payload (stored encoded) */
        public static final String PAYLOAD = "payload";

        /** Push State */
        public static final String STATE = "state";

        /** Push Item State Comment */
        public static final String STATE_COMMENT = "state_comment";

        /** Push Item State Update Date */
        public static final String STATE_UPDATE_DATE = "state_update_date";

        /** Push Item Regist Date */
        public static final String REG_DATE = "reg_date";
    }

    /**
     * The table statement comes first because each index needs the table to exist, and IF NOT
     * EXISTS makes a rerun harmless. The index statements spell out table and column names
     * literally rather than using PushItemColumns, so renaming a column means editing both places.
     */
    public static List<String> createStatements()
    {
        return Arrays.asList(createTbPushMessage(),
                "CREATE INDEX IF NOT EXISTS msgUuid ON TB_PUSH_ITEM (msg_uuid)",
                "CREATE INDEX IF NOT EXISTS groupId ON TB_PUSH_ITEM (group_id)",
                "CREATE INDEX IF NOT EXISTS regDate ON TB_PUSH_ITEM (reg_date)");
    }


    /**
     * msg_uuid has no UNIQUE constraint, so only the DAO's lookup before each insert keeps
     * duplicates out. Columns declared NOT NULL without a default (msg_uuid, summary_yn,
     * summary_cnt, payload, reg_date) must be supplied on every insert, and insertPushItems
     * supplies all of them. When omitted, group_id defaults to -1 and state to 0.
     */
    private static String createTbPushMessage()
    {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE IF NOT EXISTS ")
                .append(PushItemColumns.TABLE_NAME)
                .append("(")
                .append(PushItemColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(PushItemColumns.MSG_UUID).append(" TEXT NOT NULL, ")
                .append(PushItemColumns.ACTION).append(" TEXT DEFAULT '', ")
                .append(PushItemColumns.APPLICATION_PACKAGE_NAME).append(" TEXT DEFAULT '', ")
                .append(PushItemColumns.SUMMARY_YN).append(" TEXT NOT NULL, ")
                .append(PushItemColumns.SUMMARY_CNT).append(" INTEGER NOT NULL, ")
                .append(PushItemColumns.GROUP_ID).append(" INTEGER DEFAULT -1, ")
                .append(PushItemColumns.PAYLOAD).append(" TEXT NOT NULL, ")
                .append(PushItemColumns.STATE).append(" INTEGER DEFAULT 0, ")
                .append(PushItemColumns.STATE_COMMENT).append(" TEXT DEFAULT '', ")
                .append(PushItemColumns.STATE_UPDATE_DATE).append(" TEXT DEFAULT '', ")
                .append(PushItemColumns.REG_DATE).append(" TEXT NOT NULL")
                .append(")");

        return query.toString();
    }

}
