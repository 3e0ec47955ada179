package com.telvetia.mt.ui.todo

import com.telvetia.mt.dto.AddressDTO

/**
 * Has no empty check, so an empty list throws IndexOutOfBoundsException.
 */
internal class FirstDeptNameProvider(private val mergeList: List<AddressDTO>) : () -> String {
    override operator fun invoke()
        = mergeList[0].displayNameDept
}
