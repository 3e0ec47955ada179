/*
 * Returns the first profile's displayNameWithDept, so the list must be non-empty or indexing
 * throws.
 */
package com.telvetia.mt.ui.todo

import com.telvetia.mt.model.UserProfile

internal class FirstDeptNameProvider(private val mergeList: List<UserProfile>) : () -> String {
    override operator fun invoke()
        = mergeList[0].displayNameWithDept
}
