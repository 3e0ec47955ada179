/*
 * Supplies one label for a merged list of profiles, formatted through the activity's string
 * resources.
 */
package com.telvetia.mt.ui.schedule

import com.telvetia.mt.model.UserProfile
import com.wemeets.meettalk.yura.R

class MultiDeptNameSupplier(
        private val mergeList: List<UserProfile>,
        private val activity: NScheduleWriteActivity
) : () -> String {
    override fun invoke(): String {
        // Four profiles pass the first displayName and "3" to talk_multi_title, while a single
        // profile returns its displayNameWithDept; the list must not be empty.
        return if (mergeList.size > 1) activity.getString(R.string.talk_multi_title, mergeList[0].displayName, (mergeList.size - 1).toString())
        else mergeList[0].displayNameWithDept
    }
}
