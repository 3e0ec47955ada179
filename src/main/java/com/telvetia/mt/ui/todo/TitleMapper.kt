package com.telvetia.mt.ui.todo

import com.telvetia.mt.dto.database.TalkRoomDTO

/**
 * Maps a talk room to its title wherever a (TalkRoomDTO) -> String is expected.
 */
internal object TitleMapper : (TalkRoomDTO) -> String {
    override operator fun invoke(item: TalkRoomDTO)
            = item.title
}
