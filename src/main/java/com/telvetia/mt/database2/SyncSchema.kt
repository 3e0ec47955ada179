/*
 * Defines the SQLite schema for a sync database as plain SQL text: a file name, a version number,
 * an ordered list of DDL statements and parameterized inserts for the letter tables. The DDL list
 * creates seven tables and then two indexes, so running it in order creates each table before an
 * index refers to it. Most columns default to an empty string or zero, so an insert that leaves
 * them out stores those values instead of NULL.
 */
package com.telvetia.mt.database2

val syncName = "sync.db"

val syncVersion = 1

/**
 * The list is filled once, during top-level initialization, and its order is the order the
 * statements run in. Callers must keep the tables ahead of the indexes.
 */
val syncTables = arrayListOf<String>().apply {

    // roomId is INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid, so each room
    // id can appear at most once. trimIndent removes the shared leading whitespace from the
    // multi-line literal.
    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_ROOM(
            roomId INTEGER PRIMARY KEY
            , roomName TEXT DEFAULT ''
            , badgeCnt INTEGER DEFAULT 0
            , roomLeader INTEGER DEFAULT 0
            , roomType INTEGER DEFAULT 0
            , roomTitleImgUrl TEXT DEFAULT ''
            , memberType INTEGER DEFAULT 0
            , memberIds TEXT DEFAULT ''
            , lastTalkId INTEGER DEFAULT 0
            , lastType TEXT DEFAULT ''
            , lastMsg TEXT DEFAULT ''
            , lastMsgDate TEXT DEFAULT ''
            , lastMsgType INTEGER DEFAULT 0
            , lastReadCnt INTEGER DEFAULT 0
            , lastSenderId INTEGER DEFAULT 0
            , lastSenderName TEXT DEFAULT ''
            , lastSenderPosition TEXT DEFAULT ''
            , lastSenderPhotoUrl TEXT DEFAULT ''
            , extJsonStr TEXT DEFAULT ''
        )
        """.trimIndent())

    // This table has no primary key, so the same message can be stored twice. Lookups by room use
    // IX_SYNC_TALK_O1, which is created at the end of the list.
    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_TALK(
            roomId INTEGER DEFAULT 0
            , msgID TEXT DEFAULT ''
            , tID INTEGER DEFAULT 0
            , readYN INTEGER DEFAULT 0
            , recvUserID TEXT DEFAULT ''
            , readUserID TEXT DEFAULT ''
            , readCnt INTEGER DEFAULT 0
            , msgType INTEGER DEFAULT 0
            , sticker TEXT DEFAULT ''
            , msg TEXT DEFAULT ''
            , printMsg TEXT DEFAULT ''
            , fileType INTEGER DEFAULT 0
            , fileName TEXT DEFAULT ''
            , thumbnailUrl TEXT DEFAULT ''
            , downloadUrl TEXT DEFAULT ''
            , pcDownloadUrl TEXT DEFAULT ''
            , fileSize INTEGER DEFAULT 0
            , sendUserIdnfr INTEGER DEFAULT 0
            , sendName TEXT DEFAULT ''
            , sendPosition TEXT DEFAULT ''
            , sendPhotoUrl TEXT DEFAULT ''
            , sendDate TEXT DEFAULT ''
            , expireDate TEXT DEFAULT ''
            , extJsonStr TEXT DEFAULT ''
        )
        """.trimIndent())

    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_USER(
            userIdnfr INTEGER PRIMARY KEY
            , name TEXT DEFAULT ''
            , position TEXT DEFAULT ''
            , pictureUrl TEXT DEFAULT ''
            , extJsonStr TEXT DEFAULT ''
        )
        """.trimIndent())

    // threadId has no DEFAULT, so a row inserted without it holds NULL. letterThreadInsert binds
    // subject first and threadId second.
    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_THREAD(
             subject TEXT DEFAULT ''
            , threadId INTEGER
        )
        """.trimIndent())

    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER(
            noticeId INTEGER
            , threadId INTEGER
            , date TEXT DEFAULT ''
            , contents TEXT DEFAULT ''
            , subject TEXT DEFAULT ''
            , readYn TEXT DEFAULT ''
            , senderId INTEGER 
            , receiverIds TEXT DEFAULT ''
            , ccIds TEXT DEFAULT ''
            , senderTitle TEXT DEFAULT ''
            , isRecall INTEGER DEFAULT 0
            , isDelete INTEGER DEFAULT 0
        )
        """.trimIndent())

    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_FILE(
            id INTEGER
            , noticeId INTEGER
            , name TEXT DEFAULT ''
            , url TEXT DEFAULT ''
            , thumbnailUrl TEXT DEFAULT ''
            , size INTEGER
            , type INTEGER
        )
        """.trimIndent())

    // userIdnfr is the primary key, so letterUserInsert with an id that already exists fails with
    // a constraint error and does not replace the row.
    add("""
        CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_USER(
            userIdnfr INTEGER PRIMARY KEY
            , name TEXT DEFAULT ''
            , position TEXT DEFAULT ''
            , deptName TEXT DEFAULT ''
        )
        """.trimIndent())

    // These index statements have no IF NOT EXISTS, so running them on a database that already has
    // the indexes raises an error.
    add("CREATE INDEX IX_SYNC_TALK_O1 ON TB_SYNC_TALK (roomId)")
    add("CREATE INDEX IX_TB_SYNC_LETTER_FILE_O1 ON TB_SYNC_LETTER_FILE (noticeId)")
}

const val letterThreadInsert = "INSERT INTO TB_SYNC_LETTER_THREAD(subject, threadId)VALUES(?, ?)"

/**
 * The twelve placeholders are bound by position in the listed column order. For example, the 7th
 * value goes to senderId and the last two go to isRecall and isDelete.
 */
const val letterInsert = "INSERT INTO TB_SYNC_LETTER(noticeId, threadId, date, contents, subject, readYn, senderId, receiverIds, ccIds, senderTitle, isRecall, isDelete)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
const val letterUserInsert = "INSERT INTO TB_SYNC_LETTER_USER(userIdnfr, name, position, deptName)VALUES(?, ?, ?, ?)"
const val letterFileInsert = "INSERT INTO TB_SYNC_LETTER_FILE(id, noticeId, name, url, thumbnailUrl, size, type)VALUES(?, ?, ?, ?, ?, ?, ?)"
