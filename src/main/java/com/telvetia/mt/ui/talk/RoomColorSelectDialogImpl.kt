/*
 * Applies a color picked in the room color dialog to a talk room, marks the room as colored unless
 * white was chosen, refreshes that room's row in the fragment list and saves the room through the
 * DAO; cancelling changes nothing.
 */
package com.telvetia.mt.ui.talk

import android.content.Context
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.talk.ColorItem
import com.telvetia.mt.model.talk.TalkRoom
import com.wemeets.meettalk.yura.R

class RoomColorSelectDialogImpl(
    roomInfo: TalkRoom,
    private val fragment: TalkRoomFragment3,
    context: Context
) : TalkRoomColorSelectDialog(context, roomInfo) {
    override fun onColorConfirmed(roomInfo: TalkRoom, color: ColorItem?) {
        // A null color leaves the room unchanged and unsaved.
        if (color == null) return
        // White stands for no custom room color
        roomInfo.alarmOption.setColor(color.getColorResId() != R.color.RGB_FFFFFFFF)
        roomInfo.alarmOption.setColorResource(color.getColorResId())
        fragment.listAdapter.notifyItemChanged(fragment.listAdapter.list.indexOf(roomInfo))
        TalkDAOFactory.modifyRoomInfo(fragment.requireContext(), roomInfo, roomInfo.roomId, BaseFragment.myUserId)
    }
    override fun onColorCancelled() {}
}
