/*
 * Stores letters in a local SQLite database and reads them back, with their sender, TO and CC
 * receivers and attachments spread over TB_LETTER, TB_RECEIVER, TB_RECEIVER_USER and TB_ATTACH.
 * Writes enter through insertLetterInfo, which runs insertLetter, insertSender, insertUser and
 * insertAttach inside one transaction, while later flag and content changes update single rows
 * keyed by _letter_id. Reads either build a full Letter by chaining per-table queries off one
 * TB_LETTER row, or return flat LetterMeta and LetterAttachment lists from joins. All methods
 * share the one connection opened in the constructor, whose file is first moved in from external
 * storage if an older copy sits there.
 */
package com.telvetia.mt.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telvetia.mt.util.Logger
import com.telvetia.mt.database2.LETTER_TABLES
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.model.letterdata.LetterAttachment
import com.telvetia.mt.model.letterdata.LetterMeta
import com.telvetia.mt.protocol.letter.LETTER102_getLetterUserInfo
import java.io.File

class LetterDao(val context: Context) {
    /**
     * Opened once when the DAO is built: constructing Helper runs moveExternalDb, and
     * writableDatabase creates the file and runs onCreate on first use. It is never reopened, so
     * after close a new LetterDao is needed.
     */
    private val database: SQLiteDatabase = Helper(context).writableDatabase

    @Synchronized
    fun insertLetterInfo(item: Letter) {
        // All four writes share one transaction. If any step throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole letter back. The exception is only logged, so
        // the caller gets no error.
        this.beginTransaction()
        try {
            this.insertLetter(item)
            this.insertSender(item.sender)
            this.insertUser(item.letterId, item.toList, item.ccList)
            this.insertAttach(item)

            this.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.error(TAG, "insertLetterInfo" + e.message)
            if (Logger.isDebugMode()) {
                e.printStackTrace()
            }
        } finally {
            this.endTransaction()
        }
    }

    @Synchronized
    fun insertLetterInfo(list: List<Letter>) {
        // The whole list is one transaction, so one failing letter rolls back every letter in the
        // batch, including those written before it.
        this.beginTransaction()
        try {
            for (item in list) {
                this.insertLetter(item)
                this.insertSender(item.sender)
                this.insertUser(item.letterId, item.toList, item.ccList)
                this.insertAttach(item)
            }

            this.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.error(TAG, "insertLetterInfo" + e.message)
            if (Logger.isDebugMode()) {
                e.printStackTrace()
            }
        } finally {
            this.endTransaction()
        }
    }

    /**
     * Exposed so callers can group several DAO calls. Each call must be paired with
     * endTransaction, and the work is committed only if setTransactionSuccessful ran before it.
     */
    fun beginTransaction() {
        this.database.beginTransaction()
    }

    fun setTransactionSuccessful() {
        this.database.setTransactionSuccessful()
    }

    fun endTransaction() {
        this.database.endTransaction()
    }

    @Synchronized
    fun updatePin(letterId: String, isPin: Boolean, pinDate: String) {
        val values = ContentValues()
        values.put("_pin", if (isPin) 1 else 0)
        values.put("_pin_dt", pinDate)
        this.database.update("TB_LETTER", values, "_letter_id=?", arrayOf<String>(letterId))
    }

    @Synchronized
    fun updateContent(letterId: String, content: String, contentText: String, contentSummary: String) {
        val values = ContentValues()
        values.put("_content", content)
        values.put("_content_text", contentText)
        values.put("_content_summary", contentSummary)
        this.database.update("TB_LETTER", values, "_letter_id=?", arrayOf<String?>(letterId))
    }

    @Synchronized
    fun updateRecall(letterId: String) {
        val values = ContentValues()
        values.put("_recall", 1)
        this.database.update("TB_LETTER", values, "_letter_id=?", arrayOf<String>(letterId))
    }

    @Synchronized
    fun updateRead(letterId: String, isRead: Boolean) {
        val values = ContentValues()
        values.put("_read", if (isRead) 1 else 0)
        this.database.update("TB_LETTER", values, "_letter_id=?", arrayOf<String>(letterId))
    }

    @Synchronized
    fun updateReceiverRead(letterId: String, userId: Int, readDate: String) {
        val values = ContentValues()
        values.put("_read", 1)
        values.put("_read_dt", readDate)
        this.database.update(
            "TB_RECEIVER", values,
            "_letter_id=? AND _user_id=?",
            arrayOf<String?>(letterId, userId.toString() + "")
        )
    }

    /**
     * Records where a downloaded attachment was saved. insertAttach never rewrites an existing
     * attachment row, so this path survives later inserts of the same letter.
     */
    fun updateAttachSavePath(letterId: String, fileId: Int, savePath: String) {
        val values = ContentValues()
        values.put("_local_path", savePath)
        this.database.update(
            "TB_ATTACH", values,
            "_letter_id=? AND _id=?",
            arrayOf<String?>(letterId, fileId.toString() + "")
        )
    }

    /**
     * Refreshes the name, position and department of users already stored. A user with no row is
     * not added. tb_receiver_user is the same table as TB_RECEIVER_USER, since SQLite table names
     * ignore case.
     */
    fun updateUserInfo(list: List<LETTER102_getLetterUserInfo.User>?) {
        if (list == null) return

        try {
            this.database.beginTransaction()

            for (user in list) {
                val values = ContentValues()
                values.put("_name", user.getName())
                values.put("_position", user.getPosition())
                values.put("_dept", user.getDeptName())

                this.database.update("tb_receiver_user", values, "_id=?", arrayOf<String?>(user.getUserId().toString() + ""))
            }

            this.database.setTransactionSuccessful()
        } catch (e: Exception) {
            // Any exception aborts the loop, and endTransaction then rolls back every update made
            // in this call.
            e.printStackTrace()
        } finally {
            this.database.endTransaction()
        }
    }

    /**
     * isOpen guards against closing twice.
     */
    fun close() {
        if (this.database.isOpen()) {
            this.database.close()
        }
    }

    /**
     * Runs outside a transaction, so each delete commits by itself. An exception is printed and
     * skips the deletes after it.
     */
    fun deleteAll() {
        try {
            this.database.delete("TB_LETTER", null, null)
            this.database.delete("TB_RECEIVER", null, null)
            this.database.delete("TB_RECEIVER_USER", null, null)
            this.database.delete("TB_ATTACH", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the letter row, its receiver links and its attachments together. User rows stay,
     * because one user row can serve many letters.
     */
    @Synchronized
    fun deleteLetterInfo(letterId: String) {
        this.beginTransaction()
        this.database.delete("TB_LETTER", "_letter_id=?", arrayOf<String>(letterId))
        this.database.delete("TB_RECEIVER", "_letter_id=?", arrayOf<String>(letterId))
        this.database.delete("TB_ATTACH", "_letter_id=?", arrayOf<String>(letterId))
        this.setTransactionSuccessful()
        this.endTransaction()
    }

    @SuppressLint("Range")
    @Synchronized
    fun selectLetter(letterId: String): Letter? {
        // A null column list selects every column, which makeLetterContentDto needs.
        val cursor = this.database.query(
            "TB_LETTER", null,
            "_letter_id=?", arrayOf<String>(letterId),
            null as String?, null as String?, null as String?
        )
        var item: Letter? = null
        try {
            // Only the first matching row is used. With no match, null is returned.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                item = makeLetterContentDto(cursor)
            }
        } finally {
            cursor.close()
        }
        return item
    }

    @SuppressLint("Range")
    @Synchronized
    fun selectSearchContent(searchWord: String): List<String> {
        // The word is wrapped in %…% for a substring match. % or _ inside searchWord also act as
        // wildcards. An empty word gives "%%", which matches every row whose _content_text is not
        // NULL.
        val cursor = this.database.query(
            "TB_LETTER", arrayOf<String?>("_letter_id"),
            "_content_text LIKE ?", arrayOf<String?>("%$searchWord%"),
            null as String?, null as String?, null as String?
        )
        val letterIdList = ArrayList<String>()
        try {
            // moveToNext returns false on an empty cursor, so no match yields an empty list.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
                letterIdList.add(letterId)
            }
        } finally {
            cursor.close()
        }
        return letterIdList
    }

    @Synchronized
    fun selectMeta(userId: Int): List<LetterMeta> {
        // receiverName joins every TO and CC receiver as "name position", separated by '|'. For
        // example, two receivers (N1, P1) and (N2, P2) give "N1 P1|N2 P2". Because || on a NULL
        // yields NULL and GROUP_CONCAT skips NULLs, a receiver with a NULL name or position is
        // left out, and IFNULL turns a letter with none into ''.
        val sql = """
            select
                _letter_id as letterId
                , _subject as subject
                , _sender_title as senderTitle
                , _content_summary as contentSummary
                , case
                    when user._name is null then ''
                    when user._dept is not null then user._name || ' ' || user._position || ' /' || user._dept
                    else user._name || ' ' || user._position end as senderName
                , IFNULL((
                    select GROUP_CONCAT(user._name || ' ' || user._position, '|')
                    from tb_receiver recv
                    inner join tb_receiver_user user on recv._user_id = user._id
                    where recv._letter_id = t._letter_id
                ), '') as receiverName
                , t._delivery_dt as deliveryDate
                , case when (select count(*) from tb_attach a where a._letter_id = t._letter_id) > 0 then 1 else 0 end as isAttach
                , case when _sender = ? then 1 else 0 end as isSend
                , _read as isRead
                , _recall as isRecall
                , _pin as isPin
                , _pin_dt as pinDate
            from tb_letter t
                left outer join tb_receiver_user user on user._id = _sender
        """.trimIndent()
        val cursor = this.database.rawQuery(sql, arrayOf(userId.toString()))
        val result: MutableList<LetterMeta> = ArrayList<LetterMeta>()
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result.add(makeLetterMeta(cursor))
            }
        } finally {
            cursor.close()
        }
        return result
    }

    fun selectUserIds(): List<Int> {
        // Lists every stored user id, such as senders and receivers of any letter. A caller can
        // pass these to a user info request and feed the answer to updateUserInfo.
        val sql = "select user._id as id\nfrom tb_receiver_user user"
        val cursor = this.database.rawQuery(sql, emptyArray<String?>())
        val result: MutableList<Int> = ArrayList<Int>()
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result.add(Integer.valueOf(cursor.getInt(0)))
            }
        } finally {
            cursor.close()
        }
        return result
    }

    /**
     * letterId must parse as an Int, or toInt throws NumberFormatException before any query runs.
     * An empty type list applies no type filter.
     */
    fun selectAttachList(letterId: String, type: List<Int>): List<LetterAttachment> {
        var filter = ""
        val letterIdInt: Int = letterId.toInt()
        // "where 1=1" lets every filter be appended as " AND …" without checking whether it comes
        // first.
        val sql = "select \nl._delivery_dt,\na.*\nfrom tb_letter l\ninner join tb_attach a on a._letter_id = l._letter_id\nwhere 1=1"
        val args = ArrayList<String?>()
        // -888 selects the attachments of all letters
        if (letterIdInt != -888) {
            filter += " AND l._letter_id = ?"
            args.add(letterId)
        }
        if (!type.isEmpty()) {
            filter += " AND ("
            var first = true
            // The loop only counts elements to emit one placeholder each; the values themselves
            // are added in order afterwards. For example, letterId "42" with types [1, 3] gives "
            // AND l._letter_id = ? AND (a._type = ? OR a._type = ?)" with args ["42", "1", "3"].
            // The args line up because the letter id is added first.
            val iterator: Iterator<Int> = type.iterator()

            while (iterator.hasNext()) {
                iterator.next()
                if (!first) filter += " OR "

                filter += "a._type = ?"
                first = false
            }

            filter += ")"
            args.addAll(type.map { it.toString() }.toList())
        }

        // Rows come back sorted by the letter's _delivery_dt, largest first.
        val cursor = this.database.rawQuery("$sql$filter order by l._delivery_dt desc", args.toTypedArray<String?>())
        val result: MutableList<LetterAttachment> = ArrayList<LetterAttachment>()
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result.add(makeLetterAttach(cursor))
            }
        } finally {
            cursor.close()
        }
        return result
    }

    /**
     * replace acts as INSERT OR REPLACE, so an existing row for this user id is overwritten with
     * the newest sender details.
     */
    private fun insertSender(sender: LetterAddress) {
        val values = ContentValues()
        values.put("_id", sender.userId)
        values.put("_name", sender.name)
        values.put("_position", sender.position)
        values.put("_dept", sender.deptName)
        values.put("_company", sender.company)
        this.database.replace("TB_RECEIVER_USER", null, values)
    }

    /**
     * TO entries are written before CC entries. Each receiver gets a link row in TB_RECEIVER and a
     * user row in TB_RECEIVER_USER. readYn "Y" is stored as 1 and any other value as 0.
     */
    fun insertUser(letterId: String, toList: List<LetterAddress>, ccList: List<LetterAddress>) {
        for (dto in toList + ccList) {
            var values = ContentValues()
            values.put("_letter_id", letterId)
            values.put("_user_id", dto.userId)
            values.put("_type", dto.recvType)
            values.put("_read", if ("Y" == dto.readYn) 1 else 0)
            values.put("_read_dt", dto.readDate)
            this.database.replace("TB_RECEIVER", null, values)

            values = ContentValues()
            values.put("_id", dto.userId)
            values.put("_name", dto.name)
            values.put("_position", dto.position)
            values.put("_dept", dto.deptName)
            values.put("_company", dto.company)
            this.database.replace("TB_RECEIVER_USER", null, values)
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when a constraint rejects the row. An
     * already stored letter therefore keeps its old row, while its sender, receivers and new
     * attachments are still written.
     */
    private fun insertLetter(item: Letter) {
        val values = ContentValues()
        values.put("_letter_id", item.letterId)
        values.put("_thread_id", item.threadId)
        values.put("_sender_title", item.senderTitle)
        values.put("_subject", item.subject)
        values.put("_content", item.content)
        values.put("_content_text", item.contentText)
        values.put("_content_summary", item.contentSummary)
        values.put("_delivery_dt", item.deliveryDate)
        values.put("_sender", item.sender.userId)
        values.put("_type", item.type)
        values.put("_read", if (item.isRead) 1 else 0)
        values.put("_pin", if (item.isPin) 1 else 0)
        values.put("_pin_dt", item.pinDate)
        this.database.insert("TB_LETTER", null, values)
    }

    /**
     * Each attachment is looked up by letter id and attachment id first, so inserting the same
     * letter again never duplicates attachments or overwrites a saved _local_path.
     */
    private fun insertAttach(item: Letter) {
        for (attach in item.attachList) {
            val cursor = this.database.query(
                "TB_ATTACH", arrayOf("_id"),
                "_letter_id=? AND _id=?", arrayOf<String>(item.letterId, attach.id.toString() + ""),
                null as String?, null as String?, null as String?
            )
            try {
                // insert only attachments not stored yet
                if (cursor.getCount() == 0) {
                    val values = ContentValues()
                    values.put("_letter_id", item.letterId)
                    values.put("_id", attach.id)
                    values.put("_name", attach.name)
                    values.put("_url", attach.url)
                    values.put("_thumb_url", attach.thumbUrl)
                    values.put("_size", attach.size)
                    values.put("_type", attach.type)
                    values.put("_local_path", attach.localPath)
                    this.database.insert("TB_ATTACH", null, values)
                }
            } finally {
                cursor.close()
            }
        }
    }

    @SuppressLint("Range")
    private fun selectUser(userId: Int): LetterAddress {
        val sql = """
            select user._id as id
                , user._name as name
                , user._position as position
                , user._dept as deptName
                , user._company as company
            from tb_receiver_user user
            where user._id = ?
        """.trimIndent()
        val cursor = this.database.rawQuery(sql, arrayOf<String>(userId.toString()))
        var result: LetterAddress? = null
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result = makeLetterUserDto(cursor)
            }
        } finally {
            cursor.close()
        }
        if (result == null) {
            result = LetterAddress(-1, "", "", "", "", "", "", "", "", "")
        }
        return result
    }

    @SuppressLint("Range")
    private fun selectReceiverUser(letterId: String, type: String): List<LetterAddress> {
        val sql = """
            select recv._user_id as id
                , user._name as name
                , user._position as position
                , user._dept as deptName
                , user._company as company
                , recv._type as recvType
                , recv._read as read
                , recv._read_dt as readDate
            from tb_receiver recv
            inner join tb_receiver_user user on recv._user_id = user._id
            where recv._letter_id = ? and recv._type = ?
        """.trimIndent()
        val cursor = this.database.rawQuery(sql, arrayOf<String>(letterId, type))
        val result: MutableList<LetterAddress> = ArrayList<LetterAddress>()
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result.add(makeLetterUserDto(cursor))
            }
        } finally {
            cursor.close()
        }
        return result
    }

    @SuppressLint("Range")
    private fun makeLetterContentDto(cursor: Cursor): Letter {
        val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
        val threadId = cursor.getString(cursor.getColumnIndex("_thread_id"))
        val senderTitle = cursor.getString(cursor.getColumnIndex("_sender_title"))
        val letterTitle = cursor.getString(cursor.getColumnIndex("_subject"))
        val contentHtml = cursor.getString(cursor.getColumnIndex("_content"))
        val contentText = cursor.getString(cursor.getColumnIndex("_content_text"))
        val contentSummary = cursor.getString(cursor.getColumnIndex("_content_summary"))
        val sender = this.selectUser(cursor.getInt(cursor.getColumnIndex("_sender")))
        val to = this.selectReceiverUser(letterId, "TO")
        val cc = this.selectReceiverUser(letterId, "CC")
        val attach = this.selectAttach(letterId)
        val deliveryDate = cursor.getString(cursor.getColumnIndex("_delivery_dt"))
        val type = cursor.getInt(cursor.getColumnIndex("_type"))
        val isRead = cursor.getInt(cursor.getColumnIndex("_read")) == 1
        val isPin = cursor.getInt(cursor.getColumnIndex("_pin")) == 1
        val pinDate = cursor.getString(cursor.getColumnIndex("_pin_dt"))

        // The Letter constructor takes threadId before letterId, which is the reverse of the order
        // the columns are read in.
        return Letter(
            threadId,
            letterId,
            senderTitle,
            letterTitle,
            contentHtml,
            contentText,
            contentSummary,
            sender,
            to,
            cc,
            attach,
            deliveryDate,
            type, isRead, isPin, pinDate
        )
    }

    @SuppressLint("Range")
    private fun makeLetterMeta(cursor: Cursor): LetterMeta {
        val letterId = cursor.getString(cursor.getColumnIndex("letterId"))
        val subject = cursor.getString(cursor.getColumnIndex("subject"))
        val senderTitle = cursor.getString(cursor.getColumnIndex("senderTitle"))
        val contentSummary = cursor.getString(cursor.getColumnIndex("contentSummary"))
        val senderName = cursor.getString(cursor.getColumnIndex("senderName"))
        val receiverName = cursor.getString(cursor.getColumnIndex("receiverName"))
        val deliveryDate = cursor.getString(cursor.getColumnIndex("deliveryDate"))
        val isAttach = cursor.getInt(cursor.getColumnIndex("isAttach")) == 1
        val isSend = cursor.getInt(cursor.getColumnIndex("isSend")) == 1
        val isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == 1
        val isPin = cursor.getInt(cursor.getColumnIndex("isPin")) == 1
        val pinDate = cursor.getString(cursor.getColumnIndex("pinDate"))

        return LetterMeta(
            letterId,
            subject,
            senderTitle,
            contentSummary,
            senderName,
            receiverName,
            deliveryDate,
            isAttach,
            isSend,
            isRead,
            isPin,
            pinDate
        )
    }

    @SuppressLint("Range")
    private fun makeLetterAttach(cursor: Cursor): LetterAttachment {
        val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
        val id = cursor.getInt(cursor.getColumnIndex("_id"))
        val name = cursor.getString(cursor.getColumnIndex("_name"))
        val url = cursor.getString(cursor.getColumnIndex("_url"))
        val thumbUrl = cursor.getString(cursor.getColumnIndex("_thumb_url"))
        val size = cursor.getLong(cursor.getColumnIndex("_size"))
        val type = cursor.getInt(cursor.getColumnIndex("_type"))
        val localPath = cursor.getString(cursor.getColumnIndex("_local_path"))
        val result = LetterAttachment(letterId, id, name, url, thumbUrl, size, type, localPath)
        // the delivery date column only exists when joined with tb_letter
        if (cursor.getColumnIndex("_delivery_dt") >= 0) {
            val deliveryDate = cursor.getString(cursor.getColumnIndex("_delivery_dt"))
            result.deliveryDate = deliveryDate
        }

        return result
    }

    @SuppressLint("Range")
    private fun selectAttach(letterId: String): List<LetterAttachment> {
        val cursor = this.database.query(
            "TB_ATTACH", null as Array<String?>?,
            "_letter_id=?", arrayOf<String?>(letterId),
            null as String?, null as String?, null as String?
        )
        val result: MutableList<LetterAttachment> = ArrayList<LetterAttachment>()
        try {
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                result.add(makeLetterAttach(cursor))
            }
        } finally {
            cursor.close()
        }

        return result
    }

    @SuppressLint("Range")
    private fun makeLetterUserDto(cursor: Cursor): LetterAddress {
        val recvTypeColumnIndex = cursor.getColumnIndex("recvType")
        val readColumnIndex = cursor.getColumnIndex("read")
        val readDateColumnIndex = cursor.getColumnIndex("readDate")
        val userId = cursor.getInt(cursor.getColumnIndex("id"))
        val userName = cursor.getString(cursor.getColumnIndex("name"))
        val posName = cursor.getString(cursor.getColumnIndex("position"))
        val deptName = cursor.getString(cursor.getColumnIndex("deptName"))
        val coName = cursor.getString(cursor.getColumnIndex("company"))
        // read 1 maps to "Y"; a missing column or any other value maps to "N".
        val msg = if (readColumnIndex == -1 || cursor.getInt(readColumnIndex) != 1) "N" else "Y"
        val readDate = if (readDateColumnIndex > 0) cursor.getString(readDateColumnIndex) else ""
        val recvType = if (recvTypeColumnIndex > 0) cursor.getString(recvTypeColumnIndex) else ""

        return LetterAddress(userId, userName, posName, deptName, coName, msg, readDate, recvType, "", "")
    }

    /**
     * The file lives in the app's private database directory. The version is 1 and onUpgrade does
     * nothing, so raising the version alone leaves existing tables unchanged.
     */
    inner class Helper(context: Context) : SQLiteOpenHelper(
        context,
        moveExternalDb(context, "nletter_11.db"),
        null as SQLiteDatabase.CursorFactory?, 1
    ) {
        /**
         * Runs only when the database file is first created, executing each LETTER_TABLES
         * statement in list order.
         */
        override fun onCreate(db: SQLiteDatabase?) {
            for (sql in LETTER_TABLES) {
                db!!.execSQL(sql)
            }
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        /**
         * Log tag used by the insert methods.
         */
        val TAG = LetterDao::class.java.simpleName

        /**
         * Moves a database left in the external files directory into the private database
         * directory, so stored letters are kept, and returns the name to open.
         */
        private fun moveExternalDb(context: Context, name: String): String {
            // With no external files directory, such as when external storage is unavailable,
            // nothing is moved and the name is returned as is.
            val dir = context.getExternalFilesDir(null as String?) ?: return name
            val target = context.getDatabasePath(name)
            // Moves files only when an external main file exists and no private one does, so an
            // existing private database is never overwritten.
            if (File(dir, name).exists() && !target.exists()) {
                // The main file is copied last. If the move stops partway, the private main file
                // is still absent, so the next start repeats the whole move.
                for (suffix in listOf("-wal", "-journal", "")) {
                    val src = File(dir, name + suffix)
                    if (src.exists()) {
                        src.copyTo(File(target.path + suffix), true)
                        src.delete()
                    }
                }
            }
            // A bare name makes SQLiteOpenHelper open the file in the app's database directory,
            // where the files were moved.
            return name
        }
    }
}
