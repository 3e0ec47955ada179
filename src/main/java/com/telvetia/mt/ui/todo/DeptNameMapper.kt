/*
 * Returns the profile's displayNameWithDept wherever a (UserProfile) -> String function is
 * expected.
 */
package com.telvetia.mt.ui.todo

import com.telvetia.mt.model.UserProfile

internal object DeptNameMapper: (UserProfile) -> String {
    override operator fun invoke(item: UserProfile)
            = item.displayNameWithDept
}
