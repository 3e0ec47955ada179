/*
 * Titles a set of talk rooms from the first room's lastMessage, and adds the count of the other
 * rooms when there are several; the list must be non-empty.
 */
package com.telvetia.mt.ui.todo

import com.telvetia.mt.model.talk.TalkRoom
import com.wemeets.meettalk.yura.R

internal class TitleProvider(private val mergeList: List<TalkRoom>, private val activity: TodoWriteActivity) : () -> String {
    override operator fun invoke() = if (mergeList.size > 1) {
        activity.getString(
            R.string.talk_multi_title_cnt,
            mergeList[0].lastMessage,
            (mergeList.size - 1).toString()
        )
    } else {
        mergeList[0].lastMessage
    }
}
