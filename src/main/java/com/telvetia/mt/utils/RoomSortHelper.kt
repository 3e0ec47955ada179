package com.telvetia.mt.utils

import android.content.Context
import com.telvetia.mt.model.talk.TalkRoom
import com.wemeets.meettalk.yura.R

/**
 * Orders and filters the talk room list.
 */
class RoomSortHelper {

    /**
     * Room list orders. value is what the preferences store; NONE keeps the given order.
     */
    enum class RoomSortOrder(val value: Int, private val labelRes: Int) {
        NONE(0, 0),
        LATEST(1, R.string.talk_room_sort_latest),
        UNREAD(2, R.string.talk_room_sort_unread),
        FAVORITE(3, R.string.talk_room_sort_favorite);

        fun label(): Int = labelRes

        /** Position in the sort dialog, which lists LATEST, UNREAD, FAVORITE. */
        fun getIndex(): Int = ordinal - 1

        companion object {
            fun fromValue(value: Int): RoomSortOrder = values().firstOrNull { it.value == value } ?: LATEST
        }
    }

    companion object {
        /**
         * Sorts in place: pinned rooms (isHidden) first, the latest pinned (extra: pin time) first,
         * then newest last message first, with unread rooms or favourite rooms (isNew) ahead for
         * UNREAD and FAVORITE.
         */
        @JvmStatic
        fun sort(rooms: MutableList<TalkRoom>, order: RoomSortOrder) {
            val pinned = compareByDescending<TalkRoom> { it.isHidden }.thenByDescending { it.extra?.toLongOrNull() ?: 0L }
            val latest = compareByDescending<TalkRoom> { it.lastTime }
            when (order) {
                RoomSortOrder.NONE -> {}
                RoomSortOrder.LATEST -> rooms.sortWith(pinned.then(latest))
                RoomSortOrder.UNREAD -> rooms.sortWith(pinned.thenByDescending { it.unreadMessageCount > 0 }.then(latest))
                RoomSortOrder.FAVORITE -> rooms.sortWith(pinned.thenByDescending { it.isNew }.then(latest))
            }
        }

        /**
         * The rooms whose title or last message contains the keyword, ignoring case.
         */
        @JvmStatic
        fun filterByKeyword(context: Context, rooms: List<TalkRoom>, keyword: String): List<TalkRoom> {
            val key = keyword.trim().lowercase()
            return rooms.filter {
                (it.getLastMessageText(context) ?: "").lowercase().contains(key) || (it.displayText ?: "").lowercase().contains(key)
            }
        }
    }
}
