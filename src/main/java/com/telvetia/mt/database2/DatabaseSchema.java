/*
 * Supplies the SQL that builds and removes a local SQLite store for chat rooms, messages, members,
 * read marks, bookmarks, notices, policy and stickers, plus status codes shared by that SQL and
 * its callers. Each schema method returns a new array that creates a table and then its indexes,
 * or creates a view. Every create statement is guarded by IF NOT EXISTS, so running an array again
 * leaves existing objects as they are. Each drop method returns matching DROP statements guarded
 * by IF EXISTS. The two views read TB_TALKS, TB_TALK_ROOMS and TB_TALK_MEMBER, so those tables
 * must exist before the views are queried; the class holds no state beyond constants.
 */
package com.telvetia.mt.database2;

public class DatabaseSchema {
    /**
     * STATUS_UNREAD is concatenated into VIEW_TALK_ROOMS, but TB_NOTICE.STATUS and TB_TALKS.STATUS
     * carry the value 101 as a literal DEFAULT. Changing this constant without those literals
     * makes new rows default to a code the unread counts no longer match.
     */
    public static final int STATUS_UNREAD = 101;
    public static final int STATUS_READ = 102;
    public static final int STATUS_SENT = 201;
    public static final int STATUS_FAILED = 202;
    /**
     * STATUS_DELETED is concatenated into VIEW_TALK_ROOMS, where it keeps deleted talks out of the
     * five last-message columns.
     */
    public static final int STATUS_DELETED = 203;
    public static final int STATUS_HIDDEN = 204;
    /**
     * Twenty seconds expressed in milliseconds (20000 / 1000 = 20).
     */
    public static final long TIMEOUT_MS = 20000L;

    /**
     * IDX uses AUTOINCREMENT, so SQLite never hands out an id again, even after the highest row is
     * deleted. TID and ROOM_ID are indexed for lookups by talk and by room. The table name
     * spelling TB_ATTACHEMENT must match dropAttachmentSql exactly, or the drop silently does
     * nothing.
     */
    public static String[] attachmentSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_ATTACHEMENT ( IDX INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TID INTEGER NOT NULL DEFAULT 0, ROOM_ID INTEGER NOT NULL, USERIDNFR INTEGER NOT NULL DEFAULT 0, DELIVERY_TIME INTEGER NOT NULL DEFAULT 0, ATTACHMENT TEXT NULL DEFAULT '', TEMP2 TEXT, TEMP3 TEXT, TEMP4 TEXT, TEMP5 TEXT)" ,
                "CREATE INDEX IF NOT EXISTS ATTACH_TID ON TB_ATTACHEMENT (TID)" ,
                "CREATE INDEX IF NOT EXISTS ATTACH_ROOM_ID ON TB_ATTACHEMENT (ROOM_ID)"
        };
    }

    /**
     * USERIDNFR is the primary key, so each user has one row. VIEW_TALKS joins
     * TB_TALKS.SENDER_USERIDNFR to this key, so a talk whose sender has no row here is absent from
     * that view.
     */
    public static String[] talkMemberSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_TALK_MEMBER ( " +
                    "USERIDNFR INTEGER PRIMARY KEY NOT NULL DEFAULT 0, " +
                    "NAME TEXT NULL  DEFAULT '', " +
                    "COMPANY TEXT NULL  DEFAULT '', " +
                    "PARENT_NAME TEXT NULL  DEFAULT '', " +
                    "DEPT_NAME TEXT NULL  DEFAULT '', " +
                    "TASK TEXT NULL  DEFAULT '', " +
                    "POSITION TEXT NULL  DEFAULT '', " +
                    "DUTY TEXT NULL  DEFAULT '', " +
                    "EMAIL TEXT NULL  DEFAULT '', " +
                    "MOBILE TEXT NULL  DEFAULT '', " +
                    "OFFICE TEXT NULL  DEFAULT '', " +
                    "HOME TEXT NULL  DEFAULT '', " +
                    "PIC_URL TEXT NULL  DEFAULT '', " +
                    "COMMENT TEXT NULL  DEFAULT '', " +
                    "TEMP1 TEXT, " +
                    "TEMP2 TEXT, " +
                    "TEMP3 TEXT, " +
                    "TEMP4 TEXT, " +
                    "TEMP5 TEXT)"
        };
    }

    /**
     * SERVER_SEQ as primary key allows one row per server sequence number. STATUS defaults to 101,
     * the value of STATUS_UNREAD, so a notice inserted without a status starts unread.
     */
    public static String[] noticeSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_NOTICE ( " +
                    "SERVER_SEQ  INTEGER PRIMARY KEY NOT NULL DEFAULT 0, " +
                    "TITLE TEXT NULL DEFAULT '', " +
                    "CONTENTS TEXT NULL DEFAULT '', " +
                    "STATUS INTEGER NOT NULL DEFAULT 101, " +
                    "REG_DATE INTEGER NOT NULL DEFAULT 0, " +
                    "TEMP1 TEXT, " +
                    "TEMP2 TEXT, " +
                    "TEMP3 TEXT, " +
                    "TEMP4 TEXT, " +
                    "TEMP5 TEXT)"
        };
    }

    /**
     * GROUP_COCD is the primary key, giving one policy row per group code. The integer limits all
     * default to 0 when a row is inserted without them.
     */
    public static String[] policySchema() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_POLICY ( " +
                        "GROUP_COCD TEXT PRIMARY KEY NOT NULL DEFAULT '', " +
                        "LOCKSCREEN_NO_UNCHECK VARCHAR(1) NOT NULL DEFAULT N, " +
                        "LOCKSCREEN_NOSHOW_MIN INTEGER NOT NULL DEFAULT 0, " +
                        "LOCK_PASSWD_MODIFY_DATE INTEGER NOT NULL DEFAULT 0, " +
                        "LOCK_PASSWD_SELF_FORMAT VARCHAR(1) NOT NULL DEFAULT N, " +
                        "MAX_LOCK_PASSWD_FAIL INTEGER NOT NULL DEFAULT 0, " +
                        "AUTO_TALK_DELETE_DATE INTEGER NOT NULL DEFAULT 0, " +
                        "MAX_NOT_LOGIN_DATE INTEGER NOT NULL DEFAULT 0, " +
                        "TEMP1 TEXT, " +
                        "TEMP2 TEXT, " +
                        "TEMP3 TEXT, " +
                        "TEMP4 TEXT, " +
                        "TEMP5 TEXT)"
        };
    }

    /**
     * There is no primary key or unique index, so the same bookmark can be stored more than once.
     * The four single-column indexes serve lookups by room, talk, bookmark id and registration
     * time.
     */
    public static String[] talkBookmarkSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_TALK_BOOKMARK ( " +
                    "ROOM_ID INTEGER NOT NULL, " +
                    "TALK_ID INTEGER NOT NULL, " +
                    "BOOKMARK_ID INTEGER NOT NULL, " +
                    "MSG_ID TEXT, " +
                    "MSG TEXT, " +
                    "MSG_DATE INTEGER, " +
                    "MSG_SENDER INTEGER, " +
                    "REG_DATE INTEGER)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX01 ON TB_TALK_BOOKMARK (ROOM_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX02 ON TB_TALK_BOOKMARK (TALK_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX03 ON TB_TALK_BOOKMARK (BOOKMARK_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX04 ON TB_TALK_BOOKMARK (REG_DATE)"
        };
    }

    /**
     * The unique index over (ROOM_ID, TALK_ID, USER_ID) allows one read record per user per talk
     * in a room. A second plain INSERT of the same triple, e.g. (3, 40, 7), fails with a
     * constraint error.
     */
    public static String[] talkReadSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_TALK_READ ( " +
                    "ROOM_ID INTEGER NOT NULL, " +
                    "TALK_ID INTEGER NOT NULL DEFAULT 0, " +
                    "USER_ID INTEGER NOT NULL DEFAULT 0, " +
                    "DATE INTEGER NOT NULL DEFAULT 0 )",
                "CREATE UNIQUE INDEX IF NOT EXISTS TB_TALK_READ_IDX01 ON TB_TALK_READ (ROOM_ID, TALK_ID, USER_ID)"
        };
    }

    /**
     * ROOM_ID is the primary key, so each room has one row. Because the statement uses IF NOT
     * EXISTS, adding a column to this string does not alter a table that already exists. An
     * existing database keeps the old column set until the table is dropped and recreated.
     * APPROVAL_STATUS defaults to 1, while the other flag columns default to 0.
     */
    public static String[] talkRoomsSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_TALK_ROOMS ( " +
                    "ROOM_ID INTEGER PRIMARY KEY NOT NULL, " +
                    "USERIDNFR INTEGER NOT NULL DEFAULT 0, " +
                    "TERMINAL_TYPE INTEGER NOT NULL DEFAULT 0," +
                    "ROOM_TYPE INTEGER NOT NULL DEFAULT 0, " +
                    "MEMBER_TYPE INTEGER NOT NULL DEFAULT 0, " +
                    "TITLE TEXT NULL DEFAULT '', " +
                    "HOST_ID INTEGER NOT NULL DEFAULT 0, " +
                    "PICTURE_URL TEXT NULL DEFAULT '', " +
                    "GROUP_ID TEXT NULL DEFAULT '', " +
                    "MEMBER_IDS TEXT NULL DEFAULT '', " +
                    "MEMBER_INFO TEXT NULL DEFAULT '', " +
                    "SETTINGS TEXT NOT NULL DEFAULT '', " +
                    "NOTICE_INFO TEXT NOT NULL DEFAULT '', " +
                    "LAST_UPDATE_TIME INTEGER NOT NULL DEFAULT 0, " +
                    "TALK_LIST_SYNC INTEGER NOT NULL DEFAULT 0, " +
                    "IS_PIN INTEGER DEFAULT 0, " +
                    "PIN_DATE TEXT NULL DEFAULT '', " +
                    "IS_SEND_LOCK INTEGER DEFAULT 0, " +
                    "IS_FAVORITE INTEGER DEFAULT 0, " +
                    "APPROVAL_STATUS INTEGER DEFAULT 1, " +
                    "IS_LEAVE INTEGER DEFAULT 0, " +
                    "TEMP1 TEXT, " +
                    "TEMP2 TEXT, " +
                    "TEMP3 TEXT, " +
                    "TEMP4 TEXT, " +
                    "TEMP5 TEXT)",
                "CREATE INDEX IF NOT EXISTS ROOM_USERIDNFR ON TB_TALK_ROOMS (USERIDNFR)",
                "CREATE INDEX IF NOT EXISTS ROOM_ROOM_TYPE ON TB_TALK_ROOMS (ROOM_TYPE)",
                "CREATE INDEX IF NOT EXISTS ROOM_MEMBER_IDS ON TB_TALK_ROOMS (MEMBER_IDS)"
        };
    }

    /**
     * VIEW_TALK_ROOMS renames every room column to camelCase and adds seven correlated subqueries
     * over TB_TALKS. Only rooms with ROOM_ID above 0, or exactly -999, are listed, so rooms with
     * id 0 or -5 are hidden.
     */
    public static String[] talkRoomsViewSchema() {
        // unReadCount counts the room's talks with STATUS equal to STATUS_UNREAD and MAIN_TYPE
        // 100; unReadMentionCount also requires MY_MENTION_YN = 'Y'. The five last* columns repeat
        // one filter (SUB_TYPE not 99, STATUS not STATUS_DELETED) and one order (DELIVERY_TIME,
        // then TID, both descending), so they describe the same row. For example, with TIDs 5 and
        // 7 both at time 1000, all five come from TID 7. Editing one subquery alone would mix
        // rows. A room with no qualifying talk gets NULL for these columns and 0 for the counts.
        return new String[] {
                "CREATE VIEW IF NOT EXISTS VIEW_TALK_ROOMS AS " +
                        "SELECT TR.ROOM_ID AS roomId, TR.USERIDNFR AS userIdnfr, TR.TERMINAL_TYPE AS terminalType, TR.ROOM_TYPE AS roomType, " +
                        "TR.MEMBER_TYPE AS memberType, TR.TITLE AS title, TR.HOST_ID AS hostId, TR.PICTURE_URL AS pictureUrl, TR.GROUP_ID AS groupId, " +
                        "TR.MEMBER_IDS AS memberIds, TR.MEMBER_INFO AS memberInfo, TR.SETTINGS AS settings, TR.NOTICE_INFO AS noticeInfo, " +
                        "TR.LAST_UPDATE_TIME AS lastUpdateTime, TR.TALK_LIST_SYNC AS talkListSync, TR.IS_PIN AS isPin, TR.PIN_DATE AS pinDate, " +
                        "TR.IS_SEND_LOCK AS isSendLock, TR.IS_FAVORITE AS isFavorite, TR.APPROVAL_STATUS AS approvalStatus, TR.IS_LEAVE AS isLeave, " +
                        "(SELECT COUNT(1) FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.STATUS = " + STATUS_UNREAD + " AND TS.MAIN_TYPE = 100 ) AS unReadCount, " +
                        "(SELECT COUNT(1) FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.STATUS = " + STATUS_UNREAD + " AND TS.MAIN_TYPE = 100 AND TS.MY_MENTION_YN = 'Y' ) AS unReadMentionCount, " +
                        "(SELECT TS.MESSAGE FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.SUB_TYPE <> 99 AND TS.STATUS <> " + STATUS_DELETED + " ORDER BY TS.DELIVERY_TIME DESC, TS.TID DESC LIMIT 1 ) AS lastMessage, " +
                        "(SELECT TS.MAIN_TYPE FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.SUB_TYPE <> 99 AND TS.STATUS <> " + STATUS_DELETED + " ORDER BY TS.DELIVERY_TIME DESC, TS.TID DESC LIMIT 1 ) AS lastMainType, " +
                        "(SELECT TS.SUB_TYPE FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.SUB_TYPE <> 99 AND TS.STATUS <> " + STATUS_DELETED + " ORDER BY TS.DELIVERY_TIME DESC, TS.TID DESC LIMIT 1 ) AS lastSubType, " +
                        "(SELECT TS.MESSAGE_TYPE FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.SUB_TYPE <> 99 AND TS.STATUS <> " + STATUS_DELETED + " ORDER BY TS.DELIVERY_TIME DESC, TS.TID DESC LIMIT 1 ) AS lastMessageType, " +
                        "(SELECT TS.DELIVERY_TIME FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.SUB_TYPE <> 99 AND TS.STATUS <> " + STATUS_DELETED + " ORDER BY TS.DELIVERY_TIME DESC, TS.TID DESC LIMIT 1 ) AS lastDeliveryTime " +
                        "FROM TB_TALK_ROOMS TR " +
                        "WHERE (TR.ROOM_ID > 0 OR TR.ROOM_ID = -999)"
        };
    }

    /**
     * TID is the primary key, so a talk stored twice with the same TID conflicts instead of
     * duplicating. The defaults tie into VIEW_TALK_ROOMS: a row inserted without MAIN_TYPE or
     * STATUS gets 100 and 101, exactly the pair the unread counts match, so it counts as unread.
     * MESSAGE, ATTACHMENT, OGTAG and MESSAGE_UUID declare no type, so SQLite stores values in them
     * as given, without conversion.
     */
    public static String[] talksSchema() {
        return new String[] {
            "CREATE TABLE IF NOT EXISTS TB_TALKS ( " +
                    "TID INTEGER PRIMARY KEY NOT NULL DEFAULT 0, " +
                    "USERIDNFR INTEGER NOT NULL DEFAULT 0, " +
                    "TALK_ROOM_ID INTEGER NOT NULL, " +
                    "SENDER_USERIDNFR INTEGER NOT NULL DEFAULT 0, " +
                    "MAIN_TYPE INTEGER NOT NULL DEFAULT 100, " +
                    "SUB_TYPE INTEGER NOT NULL DEFAULT 10, " +
                    "MESSAGE_TYPE INTEGER NOT NULL DEFAULT 0, " +
                    "MESSAGE NULL DEFAULT '', " +
                    "ATTACHMENT NULL DEFAULT '', " +
                    "OGTAG NULL DEFAULT '', " +
                    "STATUS INTEGER NOT NULL DEFAULT 101, " +
                    "STATUS_MEMBER_IDS TEXT NOT NULL DEFAULT '', " +
                    "DELIVERY_TIME INTEGER NOT NULL DEFAULT 0, " +
                    "ATTACHMENT_COUNT INTEGER NOT NULL DEFAULT 0, " +
                    "MESSAGE_UUID NULL DEFAULT ''," +
                    "ORG_TALK_ID INTEGER NOT NULL DEFAULT 0, " +
                    "ORG_USER_NAME TEXT NOT NULL DEFAULT '', " +
                    "ORG_USER_POSITION TEXT NOT NULL DEFAULT '', " +
                    "ORG_MESSAGE TEXT NOT NULL DEFAULT '', " +
                    "TEMP5 TEXT, " +
                    "RECEIVER_MEMBER_IDS TEXT NOT NULL DEFAULT '',"+
                    "MY_MENTION_YN TEXT NOT NULL DEFAULT 'N')",
                "CREATE INDEX IF NOT EXISTS TALKS_USERIDNFR ON TB_TALKS (USERIDNFR)",
                "CREATE INDEX IF NOT EXISTS TALKS_TALK_ROOM_ID ON TB_TALKS (TALK_ROOM_ID)",
                "CREATE INDEX IF NOT EXISTS TALKS_STATUS ON TB_TALKS (STATUS)",
                "CREATE INDEX IF NOT EXISTS TALKS_DELIVERY_TIME ON TB_TALKS (DELIVERY_TIME)"
        };
    }

    /**
     * VIEW_TALKS pairs each talk with its sender's profile through an inner join on
     * SENDER_USERIDNFR = USERIDNFR. Because the member key is unique, each talk appears at most
     * once, and talks whose sender is missing from TB_TALK_MEMBER are left out. MY_MENTION_YN is
     * not among the view's columns.
     */
    public static String[] talksViewSchema() {
        return new String[] {
                "CREATE VIEW IF NOT EXISTS VIEW_TALKS AS " +
                        "SELECT TS.TID AS tid, TS.USERIDNFR AS userIdnfr, TS.TALK_ROOM_ID AS roomId, TS.SENDER_USERIDNFR AS senderIdnfr, " +
                        "TS.MAIN_TYPE AS mainType, TS.SUB_TYPE AS subType, TS.MESSAGE_TYPE AS messageType, TS.MESSAGE AS message, TS.ATTACHMENT AS attachment, " +
                        "TS.OGTAG AS ogtag, TS.STATUS AS status, TS.STATUS_MEMBER_IDS AS statusMemberIds, TS.DELIVERY_TIME AS deliveryTime, " +
                        "TS.ATTACHMENT_COUNT AS attachmentCount, TS.MESSAGE_UUID AS messageUuid, TS.ORG_TALK_ID AS orgTalkId, TS.ORG_USER_NAME AS orgUserName, " +
                        "TS.ORG_USER_POSITION AS orgUserPosition, TS.ORG_MESSAGE AS orgMessage, TS.TEMP5 AS temp5, TS.RECEIVER_MEMBER_IDS AS receiverMemberIds, " +
                        " TM.NAME AS senderName, TM.COMPANY AS senderCompany, TM.PARENT_NAME AS senderParentName, TM.DEPT_NAME AS senderDeptName, " +
                        "TM.TASK AS senderTask, TM.POSITION AS senderPosition, TM.DUTY AS senderDuty, TM.EMAIL AS senderEmail, TM.MOBILE AS senderMobile, " +
                        "TM.OFFICE AS senderOffice, TM.HOME AS senderHome, TM.PIC_URL AS senderPicUrl, TM.COMMENT AS senderComment " +
                        "FROM TB_TALKS TS, TB_TALK_MEMBER TM " +
                        "WHERE TS.SENDER_USERIDNFR = TM.USERIDNFR"
        };
    }

    /**
     * Sticker catalogue and recently sent stickers, with only the columns RecentStickerDao reads.
     */
    public static String[] stickerSchema() {
        // TB_EMOTICON_STICKER has no key, so duplicate rows are possible. In
        // TB_RECENT_EMOTICON_STICKER, IDX is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite
        // may reuse the id of a deleted highest row.
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_EMOTICON_STICKER ( RESOURCE_ID INTEGER, CATE_CODE INTEGER, IS_VISIBLE TEXT )",
                "CREATE TABLE IF NOT EXISTS TB_RECENT_EMOTICON_STICKER ( IDX INTEGER PRIMARY KEY, TYPE INTEGER, CONTENTS TEXT, " +
                        "RESOURCE_ID INTEGER, RESIZE_RESOURCE_ID INTEGER, STRING_RESOURCE_ID INTEGER )"
        };
    }

    /**
     * The table is dropped first, and SQLite removes a table's indexes along with it. IF EXISTS
     * keeps the following DROP INDEX statements from failing once those indexes are already gone.
     */
    public static String[] dropAttachmentSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_ATTACHEMENT",
                "DROP INDEX IF EXISTS ATTACH_TID",
                "DROP INDEX IF EXISTS ATTACH_ROOM_ID"
        };
    }

    /**
     * VIEW_TALKS reads this table, so querying that view fails with a missing-table error until
     * talkMemberSchema runs again.
     */
    public static String[] dropTalkMemberSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_MEMBER"
        };
    }

    /**
     * The table and all stored notices are removed; noticeSchema recreates an empty table.
     */
    public static String[] dropNoticeSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_NOTICE"
        };
    }

    /**
     * All policy rows are removed; policySchema recreates an empty table.
     */
    public static String[] dropPolicySql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_POLICY"
        };
    }

    /**
     * The named indexes go with the table in SQLite, and IF EXISTS lets each statement run even
     * when nothing is left.
     */
    public static String[] dropTalkBookmarkSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_BOOKMARK",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX01",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX02",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX03"
        };
    }

    /**
     * The unique index goes with the table. After recreation the same (room, talk, user) triple
     * can be inserted again.
     */
    public static String[] dropTalkReadSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_READ",
                "DROP INDEX IF EXISTS TB_TALK_READ_IDX01"
        };
    }

    /**
     * Dropping TB_TALK_ROOMS leaves VIEW_TALK_ROOMS defined but unusable until the table exists
     * again; dropTalkRoomsViewSql removes the view itself.
     */
    public static String[] dropTalkRoomsSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_ROOMS",
                "DROP INDEX IF EXISTS ROOM_USERIDNFR",
                "DROP INDEX IF EXISTS ROOM_ROOM_TYPE",
                "DROP INDEX IF EXISTS ROOM_MEMBER_IDS"
        };
    }

    /**
     * Only the view definition is removed; the room and talk tables keep their rows, and
     * talkRoomsViewSchema can recreate it.
     */
    public static String[] dropTalkRoomsViewSql() {
        return new String[] {
                "DROP VIEW IF EXISTS VIEW_TALK_ROOMS"
        };
    }

    /**
     * Both VIEW_TALK_ROOMS and VIEW_TALKS read TB_TALKS, so neither view can be queried after
     * these statements until TB_TALKS is recreated.
     */
    public static String[] dropTalksSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALKS",
                "DROP INDEX IF EXISTS TALKS_USERIDNFR",
                "DROP INDEX IF EXISTS TALKS_TALK_ROOM_ID",
                "DROP INDEX IF EXISTS TALKS_STATUS",
                "DROP INDEX IF EXISTS TALKS_DELIVERY_TIME"
        };
    }

    /**
     * Only the view definition is removed; TB_TALKS and TB_TALK_MEMBER keep their rows, and
     * talksViewSchema can recreate it.
     */
    public static String[] dropTalksViewSql() {
        return new String[] {
                "DROP VIEW IF EXISTS VIEW_TALKS"
        };
    }
}
