/*
 * Function object that turns a UserProfile into its displayNameWithDept label.
 */
package com.telvetia.mt.ui.schedule

import com.telvetia.mt.model.UserProfile

object AddressDeptNameMapper : (UserProfile) -> String {
    override fun invoke(address: UserProfile): String = address.displayNameWithDept
}
