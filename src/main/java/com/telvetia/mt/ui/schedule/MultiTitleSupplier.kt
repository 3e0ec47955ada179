/*
 * Supplies one label for merged talk rooms, built from their lastMessage text through the
 * activity's string resources.
 */
package com.telvetia.mt.ui.schedule

import com.telvetia.mt.model.talk.TalkRoom
import com.wemeets.meettalk.yura.R

class MultiTitleSupplier(
        private val mergeList: List<TalkRoom>,
        private val activity: NScheduleWriteActivity
) : () -> String {
    override fun invoke(): String {
        // Two rooms pass the first room's lastMessage and "1" to talk_multi_title_cnt, while one
        // room returns its lastMessage directly; the list must not be empty.
        return if (mergeList.size > 1) activity.getString(R.string.talk_multi_title_cnt, mergeList[0].lastMessage, (mergeList.size - 1).toString())
        else mergeList[0].lastMessage
    }
}
