/*
 * Backs up local talk rooms, messages, letters and member records to the server and restores them
 * from it. backupStart and restoreStart queue their work on one single-thread executor, so the
 * processing steps of the two run in call order and never overlap. Backup copies local data into a
 * SQLite file in a sync folder beside the database directory, zips it and uploads it, then sends a
 * backup request whose reply comes back through networkHandler. Restore downloads the zip from the
 * URL saved by a successful backup, unzips it, writes its contents locally and starts a sync. Both
 * report through a (status, code) lambda and the companion's progress steps.
 */
package com.telvetia.mt.service

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import com.telvetia.mt.app.AppConfig
import com.telvetia.mt.config.ServerConfig
import com.telvetia.mt.common.net.ErrorResult
import com.telvetia.mt.util.Logger
import com.telvetia.mt.util.NetworkUtils
import com.telvetia.mt.database2.DatabaseException
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.dao.SyncDao
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.BaseResponse
import com.telvetia.mt.model.talk.TalkMessage
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.error.CodedException
import com.telvetia.mt.connection.TasClient
import com.telvetia.mt.net.http.FileTransferClient
import com.telvetia.mt.net.http.MultipartRequest
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.talk.PPBACKUP0_BackupDB
import com.telvetia.mt.thread.handler.HandlerThreadHelper
import com.telvetia.mt.utils.ZipUtil
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TalkSyncDatabaseService(val context: Context) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val userId = AppPreferences.getInstance().getUserIdNfr()
    /**
     * Backup requests are built with this handler on its own thread, named after the current
     * thread's CPU time in milliseconds, and NetworkHandler passes their replies to the request's
     * result listener.
     */
    val networkHandler: Handler = NetworkHandler(HandlerThreadHelper.newHandlerThread(SystemClock.currentThreadTimeMillis().toString()).looper)

    /**
     * Deletes only the direct entries of the sync folder and logs each result; it does not
     * recurse, so File.delete returns false for a non-empty subfolder. Zips downloaded by a
     * restore stay here until the next backup runs this.
     */
    private fun deleteSyncDirFiles() {
        val dir = File(context.getDatabasePath("T").parent, "sync")
        if (dir.isDirectory && dir.exists()) {
            dir.listFiles()?.forEach {
                Logger.debug(TAG, "${it.name}::${it.delete()}")
            }
        }
    }

    private fun backupProcess(
        databaseName: String,
        listener: (status: Boolean, code: Int) -> Unit,
        progress: (step: Int) -> Unit
    ) {
        // The sync folder is cleared before the new database is built in it, and the result
        // listener is set before requestToServer so the reply can reach it. A CodedException keeps
        // its code; any other exception, including the not-connected case, becomes ERROR_UNKNOWN.
        // Success is reported later by BackupResultListener, not here.
        try {
            progress(PROGRESS_CREATE_BACKUP)
            deleteSyncDirFiles()
            val compressFile = ZipUtil.compressFileByBackup(convertLocalToSync(databaseName))
                ?: throw CodedException(ERROR_ZIP_COMPRESS) // 업로드 파일 생성 오류
            progress(PROGRESS_SERVER_UPLOAD)
            // The server's file id for the uploaded zip, which the backup request carries.
            val fileCode: Int = uploadFile(compressFile)
            val backupRequest = PPBACKUP0_BackupDB(context, networkHandler, fileCode)
            backupRequest.makeTasRequest()
            backupRequest.resultListener = BackupResultListener(listener)
            requestToServer(backupRequest)
        } catch (e: CodedException) {
            listener(false, e.code)
        } catch (e: Exception) {
            listener(false, ERROR_UNKNOWN)
        }
    }

    @Throws(CodedException::class)
    private fun convertLocalToSync(databaseName: String): String {
        // Builds the backup database at sync/<databaseName> and returns its path. Any failure is
        // rethrown as CodedException(ERROR_UNKNOWN); the finally ends the transaction and closes
        // the DAO on both paths, after the commit on success.
        val dbPath = File(context.getDatabasePath("T").parent, "sync/$databaseName").absolutePath
        val syncDao = SyncDao(context, dbPath)
        try {
            syncDao.open()

            // Insertion order is kept, so users are written room by room in the order the rooms
            // were read.
            val roomHashMap: MutableMap<Int, TalkRoom> = LinkedHashMap()
            getLetterList { letter -> syncDao.insertLetter(letter) }
            getTalkRoomList { room: TalkRoom ->
                syncDao.insertRoom(room)
                roomHashMap[room.roomId] = room
            }
            // Only messages whose seqNo is a key of roomHashMap are attached; the rest are left
            // out of the backup.
            getTalkMessageList { message: TalkMessage ->
                if (roomHashMap.containsKey(message.seqNo)) {
                    val room = roomHashMap.get(message.seqNo)
                    syncDao.attachMessage(room!!, message)
                }
            }
            // A member id shared by several rooms is looked up and inserted once per room.
            for ((_, room) in roomHashMap.entries) {
                room.attachment?.let { syncDao.insertUser(it) }
                room.getMemberIds()?.forEach { id ->
                    syncDao.insertUser(
                        TalkDAOFactory.getMemberInfo(context, id.toInt())
                    )
                }
            }

            syncDao.commitTransaction()
            return syncDao.databasePath
        } catch (e: Exception) {
            throw CodedException(ERROR_UNKNOWN)
        } finally {
            syncDao.endTransaction()
            syncDao.close()
        }
    }

    @Throws(DatabaseException::class)
    private fun getTalkRoomList(roomHandler: (TalkRoom) -> Unit) {
        // A null room list yields no callbacks.
        val roomList = TalkDAOFactory.getRoomList2(context, userId, false)
        roomList?.forEach {
            roomHandler(it)
        }
    }

    /**
     * Each meta letter id is resolved through the repository; ids with no stored letter are
     * skipped.
     */
    private fun getLetterList(letterComsumer: (letter: Letter) -> Unit) {
        val letterRepository = LetterRepository.getInstance()
        letterRepository.getMetaLetterIds().forEach {
            letterRepository.get(it)?.let { letter ->
                letterComsumer(letter)
            }
        }
    }

    @Throws(DatabaseException::class)
    private fun getTalkMessageList(messageHandler: (TalkMessage) -> Unit) {
        // Pages through all messages 300 at a time, with lastId as cursor. The first call uses -1
        // and includes system chatting; later calls exclude it. Example: if page one ends at
        // talkId 1200, page two is requested with lastId 1200 and false. An empty page ends the
        // loop.
        var lastId = -1
        var includeSystemChatting = true
        while (true) {
            val messageList = TalkDAOFactory.getMessageAll(
                context, userId, lastId, 300, includeSystemChatting
            )
            messageList.forEach { messageHandler(it) }
            if (messageList.size == 0) break
            lastId = messageList.last().talkId
            Logger.debug(TAG, "getTalkMessageList, last tid=$lastId")
            includeSystemChatting = false
        }
    }

    @Throws(CodedException::class)
    private fun uploadFile(destFile: File): Int {
        val parameters: MutableMap<String, String> = HashMap()
        // A false first element raises ERROR_HTTP_UPLOAD; otherwise the second element is cast to
        // BaseResponse and the fileId of its first file is returned.
        parameters["regId"] = userId.toString()
        parameters["file-type"] = "ETC"
        val fileParts = Collections.singletonList(
            FileTransferClient.FilePart("file", destFile.name, destFile.absolutePath)
        )
        val uploadSync = MultipartRequest.uploadSync(
            parameters,
            fileParts,
            AppConfig.UploadUrls.keepDbUploadUrl(),
            ""
        )
        if (!uploadSync.first) {
            throw CodedException(ERROR_HTTP_UPLOAD)
        }
        return (uploadSync.second as BaseResponse).files.get(0).fileId
    }

    @Throws(Exception::class)
    private fun requestToServer(request: ErrorResult) {
        // With no connection a plain Exception is thrown, which backupProcess turns into
        // ERROR_UNKNOWN.
        if (!NetworkUtils.isConnected(context)) {
            throw Exception()
        }
        TasClient.getInstance().openSession(context, request)
    }

    private fun restoreProcess(
        listener: (status: Boolean, code: Int) -> Unit,
        progress: (step: Int) -> Unit
    ) {
        // The outer try catches failures from creating TalkSyncManager and from startPush in the
        // inner finally.
        try {
            val syncService = TalkSyncManager(context)
            try {
                val downloadUrl = AppPreferences.getInstance().getBackupDbUrl()
                // An empty stored URL reports ERROR_BACKUP_NOT_FOUND without downloading anything.
                if (downloadUrl.isNotEmpty()) {
                    syncService.stopPush()
                    progress(PROGRESS_DOWNLOAD)
                    val downFile = downloadFile(downloadUrl)
                    progress(PROGRESS_SERVER_SYNC)
                    val uncompressSqliteFile = ZipUtil.uncompressFileByBackup(downFile)
                        ?: throw CodedException(ERROR_ZIP_UNCOMPRESS) // 압축 해제 오류
                    convertSyncToLocal(syncService, uncompressSqliteFile)
                    progress(PROGRESS_MIGRATION)
                    // Success is reported later by RestoreResultListener. Progress runs 1 for the
                    // download, 2 for the unzip and local write, and 3 before this sync.
                    syncService.syncRoomsAndLetters(RestoreResultListener(listener), true)
                } else {
                    listener(false, ERROR_BACKUP_NOT_FOUND)
                }
            } catch (e: CodedException) {
                listener(false, e.code)
            } catch (e: Exception) {
                Logger.error(TAG, "restoreProcess", e)
                listener(false, ERROR_UNKNOWN)
            } finally {
                // Runs on every path, including the empty-URL branch where push was never
                // stopped.
                syncService.startPush()
            }
        } catch (e: CodedException) {
            listener(false, e.code)
        } catch (e: Exception) {
            Logger.error(TAG, "restoreProcess", e)
            listener(false, ERROR_UNKNOWN)
        }
    }

    @Throws(CodedException::class, IOException::class)
    private fun downloadFile(url: String): File {
        // Writes the backup to sync/<current millis>D.zip, creating the folder if needed. A
        // non-successful HTTP status raises ERROR_HTTP_DOWNLOAD, and IOExceptions reach
        // restoreProcess as ERROR_UNKNOWN. The whole body is read into memory before it is
        // written.
        val client = FileTransferClient(ServerConfig.getFileUrl())
        val response: Response<ResponseBody> = client.fetchFile(url).execute()
        if (!response.isSuccessful) {
            throw CodedException(ERROR_HTTP_DOWNLOAD) // 다운로드 오류(http)
        }
        val targetFile = File(
            context.getDatabasePath("T").parent,
            "sync/" + System.currentTimeMillis() + "D.zip"
        )
        targetFile.parentFile?.mkdirs()
        targetFile.createNewFile()
        FileOutputStream(targetFile).use { fos ->
            val fileChannel = fos.channel
            fileChannel.write(
                ByteBuffer.wrap(response.body()!!.bytes())
            )
        }
        return targetFile
    }

    @Throws(CodedException::class)
    private fun convertSyncToLocal(syncService: TalkSyncManager, restoreDb: File) {
        // Reads the unzipped backup through its own DAO and writes rooms, then each room's
        // messages, then letters through the sync manager and repository. Any exception is logged
        // and rethrown as CodedException(ERROR_SYNC), and the DAO is closed on every path.
        val syncDao = SyncDao(context, restoreDb.absolutePath)
        syncDao.beginTransaction()
        try {
            Logger.debug(TAG, "QWEASD STEP START")
            var pastDate: String
            val roomList = syncDao.roomList
            Logger.debug(TAG, "QWEASD STEP 1")
            // 대화방 정보 저장
            syncService.saveRooms(syncService.parseRoomInfos(roomList))
            Logger.debug(TAG, "QWEASD STEP 2")
            for (room in roomList) {
                // A room with id -9999 is saved with the others above but gets no messages
                // restored.
                if (room.roomId == -9999) continue
                val roomInfo = TalkDAOFactory.getRoomInfo2(context, room.roomId, userId)
                // 대화 내역 저장
                pastDate = ""
                var size = 0
                var readMillis: Long = 0
                var insertMillis: Long = 0
                // Messages are read 500 at a time, starting from an empty date and using the last
                // message's sendDate as the next cursor; an empty page ends the room. readMillis,
                // insertMillis and size only feed the log.
                while (true) {
                    val start = System.currentTimeMillis()
                    val talkInfo = syncDao.getMessages(room, pastDate, 500)
                        .also {
                            readMillis += (System.currentTimeMillis() - start)
                        }
                    if (talkInfo.first.isEmpty()) break
                    val start2 = System.currentTimeMillis()
                    val oldDate = talkInfo.first.last().sendDate
                    syncService.insertTalkMessages(
                        roomInfo,
                        ArrayList(talkInfo.first),
                        talkInfo.second
                    )
                    pastDate = oldDate
                    insertMillis += (System.currentTimeMillis() - start2)
                    size += talkInfo.first.size
                }
                Logger.debug(
                    TAG, "QWEASD STEP 2... roomId=${room.roomId}, size=$size, test1=$readMillis, test2=$insertMillis"
                )
            }

            // 쪽지 데이터 복구 진행
            val letters: MutableList<Letter> = ArrayList()
            val letterRepository = LetterRepository.getInstance()
            // Letter meta is cleared first and rebuilt by initMeta once all pages are written.
            letterRepository.clearMeta()
            pastDate = ""
            // Letters are read 5 per page, with the last noticeId as cursor; each page is stored
            // by addOnlyDB and then cleared, so letters never holds more than one page.
            while (true) {
                val letterList = syncDao.getLetters(pastDate, 5)
                if (letterList.isEmpty()) break
                pastDate = letterList.last().noticeId
                letterList.forEach { item ->
                    if (item.deleted == 1) {
                        letterRepository.removeMeta(item.noticeId)
                    } else {
                        val cacheText = letterRepository.convertContentText(item.contents)
                        val summary = letterRepository.convertContentSummary(cacheText)
                        var read = "Y" == item.readYn
                        // 보낸 쪽지는 200, 받은 쪽지는 100
                        val status = if (AppPreferences.getInstance(context)
                                .getUserIdNfr() == item.sender.userId.toInt()) {
                            read = true
                            200
                        } else {
                            100
                        }
                        letters.add(
                            Letter(
                                item.threadId,
                                item.noticeId,
                                item.senderTitle,
                                item.subject,
                                item.contents,
                                cacheText,
                                summary,
                                LetterAddress(
                                    item.sender.userId.toInt(), item.sender.name,
                                    item.sender.position, item.sender.dept,
                                    item.sender.company, "", "", "", "", ""
                                ),
                                item.getReceivers(),
                                item.getCc(),
                                item.getAttachmentFiles(),
                                "${item.date}",
                                status,
                                read,
                                false,
                                ""
                            )
                        )
                    }
                }
                letterRepository.addOnlyDB(letters)
                letters.clear()
            }
            letterRepository.initMeta()
            Logger.debug(TAG, "QWEASD STEP 4")
        } catch (e: Exception) {
            Logger.error(TAG, "convertSyncToLocal", e)
            throw CodedException(ERROR_SYNC)
        } finally {
            syncDao.close()
        }
    }

    /**
     * Queues a backup and returns at once; listener and progress are called from the executor
     * thread, and a backup reply from the handler thread.
     */
    fun backupStart(
        databaseName: String,
        listener: (status: Boolean, code: Int) -> Unit,
        progress: (step: Int) -> Unit
    ) {
        executor.execute { backupProcess(databaseName, listener, progress) }
    }

    /**
     * Queued behind any backup or restore that is still pending.
     */
    fun restoreStart(
        listener: (status: Boolean, code: Int) -> Unit,
        progress: (step: Int) -> Unit
    ) {
        executor.execute { restoreProcess(listener, progress) }
    }

    companion object {
        val TAG = TalkSyncDatabaseService::class.java.simpleName

        /**
         * 0 means success, negative values name the failing step and ERROR_UNKNOWN covers other
         * exceptions.
         */
        const val ERROR_SUCCESS = 0
        const val ERROR_SYNC = -1
        const val ERROR_ZIP_COMPRESS = -2 // 압축 실패
        const val ERROR_ZIP_UNCOMPRESS = -3 // 압축 해제 오류
        const val ERROR_HTTP_UPLOAD = -4 // 업로드 오류(http)
        const val ERROR_HTTP_DOWNLOAD = -5 // 다운로드 오류(http)
        const val ERROR_BACKUP1 = -6
        const val ERROR_BACKUP0 = -7 // 백업 실패(서버)
        const val ERROR_DB_INSERT = -8
        const val ERROR_BACKUP_NOT_FOUND = -9 // 서버 데이터 없음
        const val ERROR_UNKNOWN = 500 // 예외 발생

        /**
         * Backup emits steps 1 and 2 and restore emits 1, 2 and 3, and the two share values, so a
         * progress callback must know which operation it belongs to.
         */
        const val PROGRESS_CREATE_BACKUP = 1
        const val PROGRESS_SERVER_UPLOAD = 2
        const val PROGRESS_MIGRATION = 3
        const val PROGRESS_DOWNLOAD = 1
        const val PROGRESS_SERVER_SYNC = 2
    }
}
