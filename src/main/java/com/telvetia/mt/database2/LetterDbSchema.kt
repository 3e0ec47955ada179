/*
 * Names the letter database file and its version, and gives the table and column names that
 * queries use for letters, their receivers, receiver users and attachments. The column constants
 * only mirror the strings hard-coded in the CREATE statements of LETTER_TABLES, so a rename must
 * be made in both places or queries stop matching the schema. Several tables share column strings
 * such as _letter_id and _type, so a constant from one table's group also matches the same column
 * in another table.
 */
package com.telvetia.mt.database2

// db info
const val DB_LETTER_NAME = "nletter_11.db"
const val DB_LETTER_VERSION = 1

// letter table info
const val TB_LETTER = "TB_LETTER"
/**
 * This is the TEXT primary key of TB_LETTER, so each letter id appears only once. The receiver and
 * attachment tables also hold a _letter_id column, but declare no foreign key.
 */
const val TB_LETTER_letter_id = "_letter_id"
const val TB_LETTER_thread_id = "_thread_id"
const val TB_LETTER_sender_title = "_sender_title"
const val TB_LETTER_subject = "_subject"
const val TB_LETTER_content = "_content"
const val TB_LETTER_content_text = "_content_text"
const val TB_LETTER_content_summary = "_content_summary"
const val TB_LETTER_delivery_dt = "_delivery_dt"
const val TB_LETTER_sender = "_sender"
const val TB_LETTER_type = "_type"
const val TB_LETTER_read = "_read"
const val TB_LETTER_pin = "_pin"
const val TB_LETTER_pin_dt = "_pin_dt"
const val TB_LETTER_recall = "_recall"

// receiver table info
const val TB_RECEIVER = "TB_RECEIVER"
/**
 * This column and _user_id together form a unique index, so a second row for the same letter and
 * user violates the constraint.
 */
const val TB_RECEIVER_letter_id = "_letter_id"
const val TB_RECEIVER_user_id = "_user_id"
const val TB_RECEIVER_type = "_type"
const val TB_RECEIVER_read = "_read"
const val TB_RECEIVER_read_dt = "_read_dt"

// receiver_user table info
const val TB_RECEIVER_USER = "TB_RECEIVER_USER"
const val TB_RECEIVER_USER_id = "_id"
const val TB_RECEIVER_USER_name = "_name"
const val TB_RECEIVER_USER_position = "_position"
const val TB_RECEIVER_USER_dept = "_dept"
const val TB_RECEIVER_USER_company = "_company"

// attach table info
const val TB_ATTACH = "TB_ATTACH"
const val TB_ATTACH_letter_id = "_letter_id"
const val TB_ATTACH_id = "_id"
const val TB_ATTACH_name = "_name"
const val TB_ATTACH_url = "_url"
const val TB_ATTACH_thumb_url = "_thumb_url"
const val TB_ATTACH_size = "_size"
const val TB_ATTACH_type = "_type"
const val TB_ATTACH_local_path = "_local_path"

/**
 * When run in list order, each index statement comes after the table it indexes. TB_LETTER _type
 * is an INTEGER column, while TB_RECEIVER _type is TEXT with a default of 'TO'. The attachment
 * index is not unique, so repeated letter and id pairs are allowed.
 */
val LETTER_TABLES = arrayListOf(
    "CREATE TABLE IF NOT EXISTS TB_LETTER(\n" + "    _letter_id TEXT PRIMARY KEY\n" +
            "    , _thread_id TEXT DEFAULT ''\n" + "    , _sender_title TEXT DEFAULT ''\n" +
            "    , _subject TEXT DEFAULT ''\n" + "    , _content TEXT DEFAULT ''\n" +
            "    , _content_text TEXT DEFAULT ''\n" + "    , _content_summary TEXT DEFAULT ''\n" +
            "    , _delivery_dt TEXT DEFAULT ''\n" + "    , _sender INTEGER DEFAULT -1\n" +
            "    , _type INTEGER DEFAULT 0\n" + "    , _read INTEGER DEFAULT 0\n" +
            "    , _pin INTEGER DEFAULT 0\n" + "    , _pin_dt TEXT DEFAULT ''\n" +
            "    , _recall INTEGER DEFAULT 0\n" + ")",

    "CREATE TABLE IF NOT EXISTS TB_RECEIVER(\n" + "    _letter_id TEXT\n" +
            "    , _user_id INTEGER\n" + "    , _type TEXT DEFAULT \'TO\'\n" +
            "    , _read INTEGER DEFAULT 0\n" + "    , _read_dt TEXT DEFAULT ''\n" + ")",

    "CREATE UNIQUE INDEX TB_RECEIVER_IDX01 ON TB_RECEIVER (_letter_id, _user_id)",

    "CREATE TABLE IF NOT EXISTS TB_RECEIVER_USER(\n" + "    _id INTEGER PRIMARY KEY\n" +
            "    , _name TEXT DEFAULT ''\n" + "    , _position TEXT DEFAULT ''\n" +
            "    , _dept TEXT DEFAULT ''\n" + "    , _company TEXT DEFAULT ''\n" + ")",

    "CREATE TABLE IF NOT EXISTS TB_ATTACH(\n" + "    _letter_id TEXT\n" +
            "    , _id INTEGER\n" + "    , _name TEXT DEFAULT ''\n" + "    , _url TEXT DEFAULT ''\n" +
            "    , _thumb_url TEXT DEFAULT ''\n" + "    , _size INTEGER DEFAULT 0\n" +
            "    , _type INTEGER DEFAULT 0\n" + "    , _local_path TEXT DEFAULT ''\n" + ")",

    "CREATE INDEX TB_ATTACH_IDX01 ON TB_ATTACH (_letter_id, _id)",
)
