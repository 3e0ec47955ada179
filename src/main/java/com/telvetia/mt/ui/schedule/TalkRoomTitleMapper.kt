/*
 * Function object that uses a TalkRoom's lastMessage text as its label.
 */
package com.telvetia.mt.ui.schedule

import com.telvetia.mt.model.talk.TalkRoom

object TalkRoomTitleMapper : (TalkRoom) -> String {
    override fun invoke(room: TalkRoom): String = room.lastMessage
}
