/*
 * Builds a title from user profiles: an empty list gives "", one profile gives its
 * displayNameWithDept, and several use the talk_multi_title resource.
 */
package com.telvetia.mt.ui.todo

import com.telvetia.mt.model.UserProfile
import com.wemeets.meettalk.yura.R

internal class DeptTitleProvider(private val mergeList: List<UserProfile>, private val activity: TodoWriteActivity) : () -> String {
    override operator fun invoke() = when {
        mergeList.isEmpty() -> ""
        // For three profiles, the resource gets the first displayName and "2", the count of the
        // others.
        mergeList.size > 1 -> {
            activity.getString(
                R.string.talk_multi_title,
                mergeList[0].displayName,
                (mergeList.size - 1).toString()
            )
        }
        else -> {
            mergeList[0].displayNameWithDept
        }
    }
}
