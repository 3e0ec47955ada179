/*
 * Shows a loaded room list in the talk room fragment: hides the header, applies checked room ids
 * passed once in the arguments, refills the adapter in the chosen sort order and toggles the empty
 * layout.
 */
package com.telvetia.mt.ui.talk

import android.view.View
import com.telvetia.meettalk.databinding.TalkRoomSearchFragmentBinding
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.utils.RoomSortHelper
import kotlin.jvm.internal.Ref

internal suspend fun roomListLoadCoroutine(
    fragment: TalkRoomFragment3,
    roomList: Ref.ObjectRef<List<TalkRoom>>
) {
    fragment.binding.headerLayout.root.visibility = View.GONE
    fragment.arguments?.let {
        if (it.containsKey("ROOM_CHECKED_IDs")) {
            val checkedRoomIds: List<Int>? =
                it.getStringArray("ROOM_CHECKED_IDs")?.map { id -> id.toInt() }
            fragment.listAdapter.setCheckItem(checkedRoomIds)
            // The checked ids are only applied once
            it.putStringArray("ROOM_CHECKED_IDs", null)
        }
    }
    fragment.listAdapter.clearAndAdd(
        roomList.element,
        if (fragment.isSearchMode) RoomSortHelper.RoomSortOrder.NONE else fragment.userSession.getRoomSort()
    )
    fragment.showEmptyLayout(roomList.element.isEmpty())
}
