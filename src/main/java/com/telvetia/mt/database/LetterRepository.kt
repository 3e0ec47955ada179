/*
 * Keeps a sorted in-memory index of letter metadata in step with the letter database and serves
 * filtered, paged lists from it. One shared instance is created lazily under a lock, and its
 * constructor loads the stored metas for the current user. Most updates change the cached
 * LetterMeta first and then write the same change through LetterDao. Content search runs in two
 * steps: the first page of a search gathers matching letter ids from the database, and later pages
 * reuse that set. The companion also holds two shared selection lists of profiles and addresses.
 */
package com.telvetia.mt.database

import android.annotation.SuppressLint
import android.content.Context
import com.telvetia.mt.TMTApplication
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.letterdata.LetterListType
import com.telvetia.mt.model.letterdata.LetterMeta
import com.telvetia.mt.model.letterdata.LetterSearchType
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.letter.LETTER102_getLetterUserInfo
import com.telvetia.mt.utils.html.HtmlUtils

class LetterRepository(val context: Context) {

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: LetterRepository? = null
        /**
         * These selection lists live in the companion, so they outlast any single repository
         * instance, and closeDatabase does not clear them.
         */
        private val selectStaticList = mutableListOf<UserProfile>()
        private val selectLetterUserList = mutableListOf<LetterAddress>()

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists. After
         * that, the context passed here is ignored.
         */
        fun init(context: Context) = instance ?: synchronized(this) {
            instance ?: LetterRepository(context).also { instance = it }
        }

        /**
         * The repository of the running app, created on first use.
         */
        fun getInstance(): LetterRepository = init(TMTApplication.appContext)

        /**
         * Closes the letter database before its files are removed; the next getInstance opens it again.
         */
        fun closeDatabase() = synchronized(this) {
            // Dropping the instance discards its cached metas; the next repository rebuilds them
            // through initMeta.
            instance?.letterDao?.close()
            instance = null
        }

        /**
         * A null list throws NullPointerException because of the non-null assertion.
         */
        fun addSelectStaticList(list: List<UserProfile>?) = selectStaticList.addAll(list!!)

        fun addSelectLetterUserList(list: List<LetterAddress>?) = selectLetterUserList.addAll(list!!)

        fun clearSelectStaticList() = selectStaticList.clear()

        fun clearSelectLetterUserList() = selectLetterUserList.clear()

        /**
         * Returns the live backing list, so later add or clear calls are visible to anyone holding
         * it.
         */
        fun getSelectStaticList(): List<UserProfile> = selectStaticList

        fun getSelectLetterUserList(): List<LetterAddress> = selectLetterUserList
    }

    private val letterDao = LetterDao(context)

    private val preferences = AppPreferences.getInstance(context)

    /**
     * metaList keeps the display order and metaMap finds entries by letterId; both refer to the
     * same objects. removeMeta takes an entry out of the map only, so the list filters on
     * isDetached.
     */
    private val metaList = mutableListOf<LetterMeta>()
    private val metaMap = mutableMapOf<String, LetterMeta>()
    private val contentSearchLetterList = mutableListOf<String>()
    /**
     * Pinned letters come first, then the most recent pinDate, then letterId, all descending.
     * Unpinned letters have an empty pinDate.
     */
    val letterSort: Comparator<LetterMeta> = compareByDescending<LetterMeta> { it.isPin }
        .thenByDescending { it.pinDate }
        .thenByDescending { it.letterId }

    init {
        // The list starts from the letters already stored.
        initMeta()
    }

    @Synchronized
    fun updateAttachSavePath(key: String, fileId:Int, savePath: String) {
        letterDao.updateAttachSavePath(key, fileId, savePath)
    }

    @Synchronized // 편지 본문 update
    fun updateContent(key: String, content: String, toList: List<LetterAddress>, ccList: List<LetterAddress>) {
        // An unknown key changes neither the cache nor the database.
        getMeta(key)?.also { meta ->
            val contentText = convertContentText(content)
            meta.summary = convertContentSummary(contentText)
            meta.receiver = LetterMeta.build(toList, ccList)

            letterDao.updateContent(key, content, contentText, meta.summary)
            letterDao.insertUser(key, toList, ccList)
        }
    }

    @Synchronized
    fun updatePin(key: String, isPin: Boolean) {
        getMeta(key)?.also { meta ->
            meta.isPin = isPin
            // Pin order has changed, so the whole list is sorted again.
            meta.pinDate = if (isPin) System.currentTimeMillis().toString() else ""
            metaList.sortWith(letterSort)
            letterDao.updatePin(key, meta.isPin, meta.pinDate)
        }
    }

    @Synchronized
    fun updateRead(key: String, isRead: Boolean) {
        getMeta(key)?.also { meta ->
            meta.isRead = isRead
            letterDao.updateRead(key, isRead)
            // Marking a letter read also records the current user as a reader, with a timestamp to
            // the millisecond. Marking it unread leaves that record in place.
            if (isRead) letterDao.updateReceiverRead(key, preferences.getUserIdNfr(), DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"))
        }
    }

    @Synchronized
    fun remove(key: String) = removeMeta(key).also { letterDao.deleteLetterInfo(key) }

    @Synchronized
    fun updateReceiverRead(key: String, userId: Int, readDate: String) {
        letterDao.updateReceiverRead(key, userId, readDate)
    }

    fun updateUserInfo(list: List<LETTER102_getLetterUserInfo.User>?) {
        letterDao.updateUserInfo(list)
    }

    @Synchronized
    fun add(item: Letter) {
        // addMeta ignores an id that is already cached, but the database insert still runs.
        addMeta(LetterMeta.from(item))
        letterDao.insertLetterInfo(item)
    }

    @Synchronized
    fun addOnlyDB(list: List<Letter>) {
        // Only the database is written here; the cache picks these letters up on the next
        // initMeta.
        letterDao.insertLetterInfo(list)
    }

    fun beginTransaction() = letterDao.beginTransaction()

    /**
     * Keeps what was written since beginTransaction.
     */
    fun endTransaction() {
        // Marks the transaction successful before ending it, so it must follow a matching
        // beginTransaction.
        letterDao.setTransactionSuccessful()
        letterDao.endTransaction()
    }

    /**
     * ALL accepts every item; each other type tests one flag.
     */
    fun checkListType(item: LetterMeta, type: LetterListType) =
        (type == LetterListType.ALL)
            || (type == LetterListType.RECEIVE && !item.isSend)
            || (type == LetterListType.SEND && item.isSend)
            || (type == LetterListType.UNREAD && !item.isRead)
            || (type == LetterListType.ATTACH && item.hasAttach)

    @Synchronized
    fun clearMeta() {
        metaMap.clear()
        metaList.clear()
    }

    fun convertContentSummary(contentText: String): String {
        // For example, 150 characters of text become the first 100; text of 100 characters or
        // fewer is kept whole.
        return if (contentText.length > 100) contentText.substring(0, 100) else contentText
    }

    /**
     * Style tags are removed first, and the remaining HTML is then turned into plain text.
     */
    fun convertContentText(content: String) = HtmlUtils.fromHtml(HtmlUtils.removeStyleTags(content)).toString()

    @Synchronized
    fun deleteAll() {
        Logger.debug("LetterRepository", "deleteAll")
        clearMeta()
        letterDao.deleteAll()
    }

    @Synchronized
    fun get(letterId: String) = letterDao.selectLetter(letterId)

    @Synchronized
    fun getAttachList(letterId:String, type : List<Int>)= letterDao.selectAttachList(letterId, type)

    @Synchronized
    fun getMeta(key: String) = metaMap[key]

    /**
     * Detached entries stay in metaList, so they are counted until the next initMeta.
     */
    fun getMetaCount() = metaList.size

    @Synchronized
    fun getMetaLetterIds(): List<String> = ArrayList<String>(metaMap.size).apply {
        for (entry in metaMap) add(entry.key)
    }

    @Synchronized
    fun getMetaList(listType: LetterListType, searchType: LetterSearchType, searchWord: String, lastItemKey: String, perPage: Int): List<LetterMeta> {
        var result = mutableListOf<LetterMeta>()
        var index = 0
        // The content match set is refreshed only on a first page (empty lastItemKey) for ALL or
        // CONTENT searches.
        if (searchWord.isNotEmpty() && lastItemKey.isEmpty()) {
            if (LetterSearchType.ALL == searchType || LetterSearchType.CONTENT == searchType) {
                contentSearchLetterList.clear()
                contentSearchLetterList.addAll(letterDao.selectSearchContent(searchWord))
            }
        }

        // An empty, unknown or detached lastItemKey gives null here, so indexOf returns -1 and
        // scanning starts from the top.
        val lastItemIndex = metaList.indexOf(getMeta(lastItemKey))
        for (item in metaList) {
            // Paging example: with perPage 20 and the last shown item at index 19, only items from
            // index 20 on are considered.
            if (!item.isDetached && (lastItemIndex == -1 || index > lastItemIndex) && checkListType(item, listType) && checkSearch(item, searchType, searchWord.lowercase())) {
                result.add(item)
                // A perPage of zero or less returns every match.
                if (perPage > 0 && result.size == perPage) break
            }
            index++
        }
        return result
    }

    @Synchronized
    fun getMetaUnreadCount() = metaList.filter { !it.isDetached && checkListType(it, LetterListType.UNREAD) }.count()

    @Synchronized
    fun initMeta() {
        clearMeta()
        // Loads the metas for the current user's id.
        metaList.addAll(letterDao.selectMeta(preferences.getUserIdNfr()))
        metaList.sortWith(letterSort)
        // The map is filled after sorting; both views share the same objects.
        for (item in metaList) metaMap[item.letterId] = item
    }

    @Synchronized
    fun updateRecall(key: String) {
        removeMeta(key)
        letterDao.deleteLetterInfo(key)
    }

    /**
     * This method takes no lock itself; remove and updateRecall call it while holding the lock.
     */
    fun removeMeta(key: String) = metaMap.remove(key)?.apply { isDetached = true }

    fun selectUserIds() = letterDao.selectUserIds()

    private fun addMeta(meta: LetterMeta) {
        if (metaMap[meta.letterId] == null) {
            metaList.add(meta)
            // The whole list is sorted again on each add.
            metaList.sortWith(letterSort)
            metaMap[meta.letterId] = meta
        }
    }

    private fun checkSearch(meta: LetterMeta, searchType: LetterSearchType, searchWord: String): Boolean {
        // An empty search word matches every letter.
        if (searchWord.isEmpty()) return true

        // CONTENT depends on the id set gathered by getMetaList. Any other type, ALL included,
        // also matches on sender, receiver or title.
        return when (searchType) {
            LetterSearchType.CONTENT -> contentSearchLetterList.contains(meta.letterId)
            LetterSearchType.SENDER -> meta.sender.lowercase().contains(searchWord)
            LetterSearchType.RECEIVER -> meta.receiver.lowercase().contains(searchWord)
            else -> contentSearchLetterList.contains(meta.letterId) || meta.sender.lowercase().contains(searchWord) || meta.receiver.lowercase().contains(searchWord) || meta.title.lowercase().contains(searchWord)
        }
    }
}
