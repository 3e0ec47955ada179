package com.telvetia.mt.ui.todo

import com.telvetia.mt.model.talk.TalkRoom

/**
 * Maps a talk room to its title wherever a (TalkRoom) -> String is expected.
 */
internal object TitleMapper : (TalkRoom) -> String {
    override operator fun invoke(item: TalkRoom)
            = item.lastMessage
}
