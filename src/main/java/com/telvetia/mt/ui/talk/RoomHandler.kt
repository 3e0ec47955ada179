package com.telvetia.mt.ui.talk

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Message
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.protocol.talk.PPROOM010Requester
import com.wemeets.meettalk.yura.R

@SuppressLint("HandlerLeak")
class RoomHandler(private val fragment: TalkRoomFragment3) : BaseFragment.MessageHandler() {

    /**
     * The message object is cast unchecked, so any message whose what is 12470 must carry a
     * PPROOM010Requester.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            12470 -> {
                val requester = msg.obj as PPROOM010Requester
                if (requester.isSuccess) {
                    // Only a favorite value of exactly 1 counts as favorite; any other value is
                    // stored as not favorite.
                    TalkDAOFactory.modifyRoomInfo(
                        fragment.requireContext(),
                        requester.roomInfo,
                        requester.isFavorite == 1
                    )
                    // This runs after the save, so the stored room info already matches what the
                    // event carries.
                    TalkRoomFragment3.postEvent(
                        524309,
                        requester.roomInfo.roomId,
                        0,
                        requester.roomInfo,
                        requester.isFavorite == 1
                    )
                } else {
                    // On failure the requester status is shown in the alert text.
                    fragment.dialogManager.showAlert(
                        fragment.getString(R.string.error_result_code, requester.status),
                        fragment.getString(R.string.confirm)
                    ) { dialog ->
                        onDialogConfirm(dialog)
                    }
                }
            }
        }
    }

    private fun onDialogConfirm(dialog: DialogInterface) {
    }
}
